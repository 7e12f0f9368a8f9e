/*
 * Applies enterprise sync messages to local state. Each public static handler takes a JSON payload
 * and a first-login flag, and most of them parse it with the shared Gson instance into a model.
 * The handlers then bring the enterprise, department, department-member and group tables, the
 * caches and the in-memory chat lists into line with the message. Most handlers return early on
 * empty content, on a null parse result, or when both the global first-login flag and the passed
 * flag are true. Table writes are queued through greenDAO async sessions with runInTx, and the
 * EventBus refresh events are posted inside the same Runnable after the write, so listeners read
 * the new rows; DaoFactory calls and cache clears made directly in a handler can run before that
 * queued transaction. When local rows are missing, several handlers fall back to downloading or
 * refreshing the whole enterprise.
 */
package pro.simba.domain.notify.parser.syncmsg.enter;

import android.text.TextUtils;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.CommonDepartManager;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SimbaMessageGenerator;
import cn.calnotra.util.TextUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.db.enter.EnterTableDao;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.GroupTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.enter.DownloadOneEnterFile;
import pro.simba.domain.interactor.group.GetGroupList;
import pro.simba.domain.notify.parser.syncmsg.enter.model.Children;
import pro.simba.domain.notify.parser.syncmsg.enter.model.Dept;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptCreate;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptInfoModify;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptMemberAdd;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptMemberInfoModifys;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptMemberRemove;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptMemberSort;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptRemove;
import pro.simba.domain.notify.parser.syncmsg.enter.model.DeptSort;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterAllModify;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterBuddyAdd;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterBuddyIdentityChange;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterBuddyInfoModify;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterBuddyLeave;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterCreate;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterDissolve;
import pro.simba.domain.notify.parser.syncmsg.enter.model.EnterInfoModify;
import pro.simba.domain.notify.parser.syncmsg.enter.model.Member;
import pro.simba.imsdk.types.BuddyIdentity;
import pro.simba.imsdk.types.GroupType;

/**
 * 处理企业同步消息
 */
public class EnterSyncHandle
{
	/**
	 * One Gson instance is shared by every handler. Gson instances are thread-safe, so concurrent
	 * sync messages can parse through it.
	 */
	private static Gson gson = new Gson();

	/*
	 * 企业信息变更（企业名称） 企业Id和企业名称
	 */
	public static void dispenseEnterInfoModify(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    // The skip happens only when both the global flag and the parameter are true, so a
		    // call with isFristLogin false still applies the change during the first login.
		    return;
		}
		// Gson can return null instead of a model, for example for a literal JSON null, so the
		// result is checked before any field is read.
		final EnterInfoModify bean = gson.fromJson(content, EnterInfoModify.class);
		if (bean == null)
		{
			return;
		}
		// If the enterprise is not stored locally, nothing is updated and no download is
		// triggered.
		final EnterTable table = DaoFactory.getInstance().getEnterDao().search(bean.getEnterId());
		if (table != null)
		{
			// Only non-empty values overwrite stored ones, so a sync message cannot blank a field.
			// Both pinyin forms are recomputed from the new name so that search and sorting follow
			// it. The in-memory company name changes at once, before the queued table write.
			if (null != bean.getEnterName() && !bean.getEnterName().equals(""))
			{
				table.setEnterName(bean.getEnterName());
				table.setPinyin(PinYinHelper.getPinYin(bean.getEnterName()));
				table.setPinyin2(PinYinHelper.getPinYinFirst(bean.getEnterName()));
				GlobalVarData.getInstance().updateOneCompanyName(bean.getEnterId(), bean.getEnterName());
			}

			if (null != bean.getShortName() && !bean.getShortName().equals(""))
			{
				table.setShortName(bean.getShortName());
			}

			if (null != bean.getSynopsis() && !bean.getSynopsis().equals(""))
			{
				table.setSynopsis(bean.getSynopsis());
			}
			
			//清理缓存
			CompanyCacheManager.getInstance().clearByGid(bean.getEnterId());
			
			// The row is written with insertOrReplace in a queued transaction, and the refresh
			// events follow inside the same Runnable, so they fire only after the write.
			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				
				@Override
				public void run() {
					EnterDaoManager.getInstance().getSession().getEnterTableDao().insertOrReplace(table);
					//通知刷新好友首页
					NewContactItemManager.getInstance().initContacts();
					//通知刷新企业首页
					EventBus.getDefault().postSticky(new SyncMsgEvent.SyncRefreshAppFragmentEnter());
					// The event carries the enterprise id, an empty department id (meaning the
					// whole enterprise) and an action tag that subscribers can match on.
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_info_modify"));
				}
			});
		}
	}

	/*
	 * 企业设置变更（暂无）
	 */
	public static void dispenseEnterSetupModify(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
	}

	/*
	 * 创建企业成功
	 */
	public static void dispenseEnterCreate(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content)){
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final EnterCreate bean = gson.fromJson(content, EnterCreate.class);
		if (bean == null)
		{
			return;
		}

		// The row holds only the enterprise id. Its other fields are filled by the enterprise
		// download started below.
		final EnterTable table=new EnterTable();
		table.setEnterId(bean.getEnterId());

		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				EnterDaoManager.getInstance().getSession().getEnterTableDao().insertOrReplace(table);
				EventBus.getDefault().post(17);
			}
		});

		//添加企业，然后就刷新一下企业列表
		DownloadOneEnterFile.getInstance().downLoadOneEnter((int) bean.getEnterId());
		// The group list is fetched again alongside the enterprise download.
		GetGroupList getGroupList=new GetGroupList();
		getGroupList.execGetGroup();

	}

	// 解散了企业
	public static void dispenseEnterDissolve(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final EnterDissolve bean = gson.fromJson(content, EnterDissolve.class);
		if (bean == null)
		{
			return;
		}
		/*
		 * 该企业下的所有聊天都不显示信息
		 */

		//从数据库中删除改企业
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// The enterprise row is deleted with a query on EnterId. After it, the cached
				// company list and the current company are cleared so the in-memory state no
				// longer points at the dissolved enterprise.
				EnterDaoManager.getInstance().getSession().getEnterTableDao().queryBuilder()
						.where(EnterTableDao.Properties.EnterId.eq(bean.getEnterId()))
						.buildDelete()
						.executeDeleteWithoutDetachingEntities();

				GlobalVarData.getInstance().clearCompanyList();
				GlobalVarData.getInstance().clearCurrentCompany(bean.getEnterId());

				//通知刷新好友首页
				NewContactItemManager.getInstance().initContacts();

				//通知刷新企业首页
				EventBus.getDefault().postSticky(new SyncMsgEvent.SyncRefreshAppFragmentEnter());
				// This exit event is sticky and carries an empty department id, so screens opened
				// later for any part of this enterprise can still react to the dissolution.
				EventBus.getDefault().postSticky(new SyncMsgEvent.SyncExitEnterUIEvent(bean.getEnterId(), ""));
			}
		});

		// Departments and department-member relations are deleted directly from the handler, so
		// this can happen before the queued enterprise deletion above has run.
		DaoFactory.getInstance().getDepartDao().deleteOneEnter(bean.getEnterId());
		DaoFactory.getInstance().getDeptMemberDao().deleteOneEnterRealtion(bean.getEnterId());

		// The groups are read here, before the queued GroupTable deletion below is submitted,
		// because their numbers are needed to clear chats, queues and member rows.
		List<GroupTable> tables = DaoFactory.getInstance().getGroupDao().searchByEnterId(bean.getEnterId());
		if (null != tables && tables.size() > 0) {
			// 从数据库中删除改企业群组
			List<Long> groupNumbers = new ArrayList<>();
			// For each non-null group, pending messages are dropped from the queue and a sticky
			// exit event removes it from the recent-chat UI. The group numbers are gathered for
			// the batch deletes that follow.
			for (GroupTable table : tables) {
				if (table != null) {
					groupNumbers.add(table.getGroupNumber());
					// 从消息接收列表中移除该群消息
					MsgQueue.getInstance().clearContactMsg(new ChatContactBean(table.getGroupNumber(), ContactType.GROUPTYPE));
					// 移除UI近期聊天里面的群聊天记录
					EventBus.getDefault().postSticky(new SyncMsgEvent.SyncExitGroupUIEvent(table.getGroupNumber()));
				}
			}
			// All member rows of the collected groups are removed in one call, and then the same
			// numbers are removed from the in-memory contact list.
			DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumbers(groupNumbers);
			// 从内存中移除群消息
			ChatContactData.getInstance().removeGroupContacts(groupNumbers);
		}
		// The group rows themselves are deleted in a person-database transaction, selected by
		// EnterId, and RefreshGroupListEvent is posted once the delete has run.
		PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				PersonDaoManager.getInstance().getSession().getGroupTableDao().queryBuilder()
						.where(GroupTableDao.Properties.EnterId.eq(bean.getEnterId()))
						.buildDelete()
						.executeDeleteWithoutDetachingEntities();
				EventBus.getDefault().post(new RefreshGroupListEvent());
			}
		});
	}

	// 企业扩充
	public static void dispenseEnterExpansion(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
	}

	// 更新企业中-用户联系人信息
	public static void dispenseEnterBuddyInfoModify(final String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final EnterBuddyInfoModify bean = gson.fromJson(content, EnterBuddyInfoModify.class);
		if (bean == null)
		{
			return;
		}

		// The enterprise user key is enterId and userNumber joined by an underscore, for example
		// enterprise 5 and user 1001 give "5_1001". The row is loaded on the calling thread, and
		// an unknown user ends the handler.
		final EnterUserTable enterUser = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().load(bean.getEnterId() + "_" + bean.getUserNumber());
        if(enterUser == null) {
            return;
        }

			// A new real name is copied to the user's display name in enterprise groups. The
			// update is made directly, before the enterUser row itself is written.
			if (!TextUtil.isEmpty(bean.getRealName())) {
				enterUser.setRealName(bean.getRealName());
				enterUser.setPinyin(PinYinHelper.getPinYin(bean.getRealName()));
				enterUser.setPinyin2(PinYinHelper.getPinYinFirst(bean.getRealName()));
				//更新群成员的昵称
				List<GroupMemberTable> members = DaoFactory.getInstance().getGroupMemberDao().searchByUserNumber(enterUser.getUserNumber());
				if (null != members && members.size() > 0) {
					List<Long> groupNumbers = new ArrayList<>();
					for (GroupMemberTable member : members) {
						// Group numbers are deduplicated and 0 is skipped. For example, member
						// rows in groups 12, 12, 0 and 30 give the list [12, 30].
						if (null != member && member.getGroupNumber() != 0 && groupNumbers.contains(member.getGroupNumber())==false) {
							groupNumbers.add(member.getGroupNumber());
						}
					}

					// The same list is cleared and refilled with only the loaded groups that pass
					// the type filter.
					List<GroupTable> groupTables = DaoFactory.getInstance().getGroupDao().loadByGroupNumbers(groupNumbers);
					if (null != groupTables && groupTables.size() > 0) {
						groupNumbers.clear();
						for (GroupTable table : groupTables) {
							// Only the all-staff, department and inner group types are renamed.
							// Other group types, such as normal groups, keep the nickname stored
							// for the member.
							if (table != null && table.getGroupNumber() != 0 &&
									(table.getGroupType() == GroupType.GROUP_TYPE_ALL ||
										table.getGroupType() == GroupType.GROUP_TYPE_DEPT ||
										table.getGroupType() == GroupType.GROUP_TYPE_INNER)) {
								groupNumbers.add(table.getGroupNumber());
							}
						}
						// The call uses the name and pinyin just set on enterUser. It is made even
						// when the filtered list is empty.
						DaoFactory.getInstance().getGroupMemberDao().updateMembersName(groupNumbers, enterUser.getUserNumber(), enterUser.getRealName(), enterUser.getPinyin(), enterUser.getPinyin2());
						EventBus.getDefault().post(new ChatActivity.RefreshChatUI());
						// One member-refresh event is posted for each renamed group, after a
						// single chat-screen refresh.
						for(long gid:groupNumbers){
							EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupMemberEvent(gid));
						}
					}
				}
			}

			// Each contact field is set only when the message carries a non-empty value, so a sync
			// message cannot clear these fields.
			if (!TextUtil.isEmpty(bean.getOfficePhone())) {
				enterUser.setOfficePhome(bean.getOfficePhone());
			}

			if (!TextUtil.isEmpty(bean.getOfficePhoneExt())) {
				enterUser.setOfficePhomeExt(bean.getOfficePhoneExt());
			}

			if (!TextUtil.isEmpty(bean.getFax())) {
				enterUser.setFax(bean.getFax());
			}

			if (!TextUtil.isEmpty(bean.getEmail())) {
				enterUser.setEmail(bean.getEmail());
			}

			if (!TextUtil.isEmpty(bean.getMobile())) {
				enterUser.setMobile(bean.getMobile());
			}

			// update is used instead of insertOrReplace because the row was loaded above and is
			// known to exist.
			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					EnterDaoManager.getInstance().getSession().getEnterUserTableDao().update(enterUser);

					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_buddy_info_modify"));
				}
			});
	}

	//企业用户身份变更
	public static void dispenseEnterBuddyIdentityChange(String content, boolean isFristLogin) {
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}

		final EnterBuddyIdentityChange bean = gson.fromJson(content, EnterBuddyIdentityChange.class);
		if (bean == null) {
			return;
		}
		// The key is built as enterId_userNumber, as in the info-modify handler. If no row is
		// found, the identity change is dropped.
		final EnterUserTable enterUser = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().load(bean.getEnterId() + "_" + bean.getUserNumber());
		if (enterUser != null) {
			//身份级别发生变化
			enterUser.setIdentity(BuddyIdentity.findByValue(bean.getIdentity()));

			// The identity from the message is mapped through BuddyIdentity.findByValue before
			// this queued update writes it.
			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					EnterDaoManager.getInstance().getSession().getEnterUserTableDao().update(enterUser);
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_buddy_identity_change"));
				}
			});
		}
	}

	// 添加企业用户联系人
	public static void dispenseEnterBuddyAdd(String content, String accessId, String action, boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		final EnterBuddyAdd bean = gson.fromJson(content, EnterBuddyAdd.class);
		if (bean == null)
		{
			return;
		}
		// When the added user is the current user, the whole enterprise is downloaded instead of
		// building rows one by one. The first-login skip is checked only on this branch.
		if (bean.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
			if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
			    return;
			}
			
			DownloadOneEnterFile.getInstance().downLoadOneEnter((int) bean.getEnterId());
		}
		else {
			// For any other user, the first-login flag is not checked here. It is passed on to the
			// message generator instead.
			EnterUserTable enterUser = new EnterUserTable();
			enterUser.setUserNumber((int) bean.getUserNumber());
			enterUser.setEnterId(bean.getEnterId());
			enterUser.setRealName(bean.getRealName());
			enterUser.setIdentity(BuddyIdentity.findByValue(bean.getIdentity()));
			enterUser.generatePrimaryKey();

			// The user row is queued as its own insertOrReplace, apart from the department rows
			// written later.
			EnterDaoManager.getInstance().startAsyncSession().insertOrReplace(enterUser);
			// A join message is generated in the enterprise-level conversation, keyed by the
			// enterprise id.
			SimbaMessageGenerator.generatorGroupMsg(enterUser.getEnterId(), accessId, action, isFristLogin);

			List<DeptMemberTable> deptMembers = new ArrayList<>();
			for (Dept dept : bean.getDepts())
			{
				DeptMemberTable deptMember = new DeptMemberTable();
				deptMember.setEnterId(bean.getEnterId());
				deptMember.setUserNumber(bean.getUserNumber());
				deptMember.generatePrimaryKey();
				deptMember.setDeptId(dept.getDeptId());
				deptMember.setSortNo(dept.getSortNo());
				deptMember.setIdentity(dept.getIdentity());
				deptMember.setPosition(dept.getPosition());
				deptMember.generatePrimaryKey();
				deptMembers.add(deptMember);

				//向部门群中添加一条成员加入或部门调入的消息
				int groupType;
				// An empty department id selects the enterprise-wide group, and any other id
				// selects that department's group. For example, deptId "" looks up an ALL group,
				// while "d7" looks up the DEPT group of d7.
				if (TextUtil.isEmpty(deptMember.getDeptId()))
				{
					groupType = GroupType.GROUP_TYPE_ALL.getValue();
				}
				else
				{
					groupType = GroupType.GROUP_TYPE_DEPT.getValue();
				}
				// If no matching group exists locally, no message is generated for that
				// department, but the member row is still kept.
				GroupTable groupTable = DaoFactory.getInstance().getGroupDao().searchByEnterIdAndDepartid(deptMember.getEnterId(), deptMember.getDeptId(), groupType);
				if (null != groupTable)
				{
					long groupNumber = groupTable.getGroupNumber();
					//添加部门成员添加聊天消息
					SimbaMessageGenerator.generatorGroupMsg(groupNumber, accessId, action, isFristLogin);
				}
			}

			// The department rows are written first, so calculateEnterNumber recounts the
			// enterprise with the new members included before contacts are rebuilt and the event
			// is posted.
			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().insertOrReplaceInTx(deptMembers);
					OrganizationEditManager.calculateEnterNumber(bean.getEnterId());
					//通知刷新好友首页
					NewContactItemManager.getInstance().initContacts();
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_buddy_add"));
				}
			});
		}
	}

	// 企业用户离开企业
	public static void dispenseEnterBuddyLeave(String content, String accessId, String action, boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		final EnterBuddyLeave bean = gson.fromJson(content, EnterBuddyLeave.class);
		if (bean == null)
		{
			return;
		}


		// The user's cached data is dropped before anything else. A leave message is then
		// generated in the enterprise conversation whatever the first-login state.
		UserCacheManager.getInstance().clearByUserid(bean.getUserNumber());

		//添加企业用户离开消息
		SimbaMessageGenerator.generatorGroupMsg(bean.getEnterId(), accessId, action, isFristLogin);
		List<GroupMemberTable> tables = DaoFactory.getInstance().getGroupMemberDao().searchByUserNumber(bean.getUserNumber());
		List<Long> groupNumbers = new ArrayList<>();
		List<String> keys = new ArrayList<>();

		// Only group memberships in this enterprise whose group type is not NORMAL are handled.
		// Memberships in normal groups stay.
		for (GroupMemberTable table : tables) {
			GroupTable groupTable = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(table.getGroupNumber());
			if (groupTable != null && groupTable.getGroupType() != GroupType.GROUP_TYPE_NORMAL && groupTable.getEnterId() == bean.getEnterId()) {
				// If the current user is the one leaving, the whole groups are marked for
				// deletion. For another user, only that user's member rows go, with a leave
				// message in each group and the user's queued messages cleared.
				if (bean.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
					groupNumbers.add(groupTable.getGroupNumber());
				}
				else {
					keys.add(table.getId());
					SimbaMessageGenerator.generatorGroupMsg(table.getGroupNumber(), accessId, action, isFristLogin);
					MsgQueue.getInstance().clearContactMsg(new ChatContactBean(table.getUserMember(), ContactType.USERTYPE));
				}
			}
		}

		// The deletions run unless both first-login flags are true. The messages generated above
		// were already created and were given the flag.
		if(!GlobalVarData.getInstance().isFristLogin||!isFristLogin){
		    // Department relations for this user and enterprise are deleted directly, before the
		    // queued transaction that removes the enterprise user, the groups and the member rows.
		    DaoFactory.getInstance().getDeptMemberDao().deleteOneUserOneEnter(bean.getUserNumber(), bean.getEnterId());
		    EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
		        @Override
		        public void run() {
		            EnterDaoManager.getInstance().getSession().getEnterUserTableDao().deleteByKey(bean.getEnterId() + "_" + bean.getUserNumber());
		            DaoFactory.getInstance().getGroupDao().deleteByGroupNumbers(groupNumbers);
		            DaoFactory.getInstance().getGroupMemberDao().deleteMemberByKeys(keys);
		            EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_buddy_leave"));
		        }
		    });
		}
	}
	
	
	/**
	 * 组织信息变更
	 * @param content
	 * @param isFristLogin
	 */
	public static void dispenseDeptInfoModify(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptInfoModify bean = gson.fromJson(content,  DeptInfoModify.class);
		if (bean == null)
		{
			return;
		}

		// The lookup takes the department id first and the enterprise id second.
		final DepartmentTable department = DaoFactory.getInstance().getDepartDao().searchDepart(bean.getDeptId(),bean.getEnterId());
		if(department == null){
			//该部门不存在 刷新企业
			DownloadOneEnterFile.getInstance().refreshOneEnter(bean.getEnterId());
		}else {
			// When the department is missing locally, the whole enterprise is refreshed instead.
			// Otherwise only non-empty name and synopsis values are applied, with the pinyin
			// recomputed from the name.
			if (!TextUtils.isEmpty(bean.getDeptName()))
			{
				department.setDeptName(bean.getDeptName());
				department.setPinyin(PinYinHelper.getPinYin(bean.getDeptName()));
				department.setPinyin2(PinYinHelper.getPinYinFirst(bean.getDeptName()));
			}
			if (!TextUtils.isEmpty(bean.getSynopsis()))
			{
				department.setSynopsis(bean.getSynopsis());
			}
			//判断该部门是否加入我的常用
			if(CommonDepartManager.getInstance().isCommonDepart(bean.getDeptId(), GlobalVarData.getInstance().getCurrentUserId(), bean.getEnterId()))
			{
				// The department is added again only when it is already marked common for the
				// current user. Departments not marked common are left alone.
				CommonDepartManager.getInstance().addMakeCommon(bean.getDeptId(), GlobalVarData.getInstance().getCurrentUserId(), bean.getEnterId());
			}

			// The department cache is cleared before the queued update writes the new row.
			DepartCacheManager.clear();

			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					EnterDaoManager.getInstance().getSession().getDepartmentTableDao().update(department);
					//通知刷新好友首页
					NewContactItemManager.getInstance().initContacts();
					// The refresh event is sticky and carries the department id, so screens for
					// this department registered later still receive it.
					EventBus.getDefault().postSticky(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), bean.getDeptId(), "dept_info_modify"));
				}
			});
		}
	}

	/*
	 * 部门创建
	 */
	public static void dispenseDeptCreate(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		
		final DeptCreate bean = gson.fromJson(content, DeptCreate.class);
		if (bean == null)
		{
			return;
		}
        
		final DepartmentTable table=new DepartmentTable();
		table.setDeptId(bean.getDeptId());
		table.setDeptName(bean.getDeptName());
		table.setParentId(bean.getParentDeptId());
		// A parent id of "0" is stored as an empty string, so root departments have an empty
		// parent. The department-sort handler uses the same convention when it looks up siblings.
		if("0".equals(table.getParentId())){
			table.setParentId("");
		}
		table.setEnterpriseId(bean.getEnterId());
		table.setSynopsis(bean.getSynopsis());
		// A sortNo of 0 means the message gave no order, so one is derived from the siblings
		// stored under the same parent.
		if(0 == bean.getSortNo()){
			//此处服务器没给排序号，在本地找一个
			List<DepartmentTable> departmentTables = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(
									table.getEnterpriseId(), table.getParentId());
			if(departmentTables != null && departmentTables.size() > 0){
				// The last sibling in the stored list gives the base. For example, if the last
				// sibling has sortNo 7 and a different id, the new department gets 8. If the last
				// sibling is this same department, already stored, it keeps 7.
				DepartmentTable lastTable = departmentTables.get(departmentTables.size()-1);
				if(!lastTable.getDeptId().equals(bean.getDeptId())){
					table.setSortNo(lastTable.getSortNo()+1);
				} else {
					table.setSortNo(lastTable.getSortNo());
				}
				
			} else {
				// With no stored siblings, the department gets 999.
				table.setSortNo(999);
			}
		} else {
			table.setSortNo(bean.getSortNo());
		}
		table.setPinyin(PinYinHelper.getPinYin(bean.getDeptName()));
		table.setPinyin2(PinYinHelper.getPinYinFirst(bean.getDeptName()));
		// The primary key is generated only after the enterprise id and department id are set.
		table.generatePrimaryKey();
		
		DepartCacheManager.clear();

		CompanyCacheManager.getInstance().clearByGid(bean.getEnterId());
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// insertOrReplace lets a repeated create message overwrite the row instead of
				// failing on the existing key.
				EnterDaoManager.getInstance().getSession().getDepartmentTableDao().insertOrReplace(table);
				EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), bean.getDeptId(), "dept_create"));
			}
		});
	}


	/*
	 * 部门删除
	 */
	public static void dispenseDeptRemove(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptRemove bean = gson.fromJson(content, DeptRemove.class);
		if (bean == null)
		{
			return;
		}
		//将该部门下的所有成员都移除
		DaoFactory.getInstance().getDeptMemberDao().deleteOneDepart(bean.getEnterId(), bean.getDeptId());
		//删除部门群
		GroupTable groupTable = DaoFactory.getInstance().getGroupDao().searchByEnterIdAndDepartid(bean.getEnterId(), bean.getDeptId(), GroupType.GROUP_TYPE_DEPT.getValue());
		// Only the department-type group of this department is removed. Its member rows are
		// deleted directly, and the group row goes in a person-database transaction that then
		// posts both group-list refresh events.
		if(null != groupTable){
			DaoFactory.getInstance().getGroupMemberDao().deleteByGroupNumber(groupTable.getGroupNumber());
			PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {
					GroupTableDao daoNormal = PersonDaoManager.getInstance().getSession().getGroupTableDao();
					// Group rows are keyed by group number, so deleteByKey removes exactly this
					// group.
					daoNormal.deleteByKey(groupTable.getGroupNumber());
				
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
					EventBus.getDefault().post(new RefreshGroupListEvent());

					//UI移除部门群相关的记录
					EventBus.getDefault().postSticky(new SyncMsgEvent.SyncExitGroupUIEvent(groupTable.getGroupNumber()));
				}
			});
			
			//从消息接收列表中移除该部门群消息
			MsgQueue.getInstance().clearContactMsg(new ChatContactBean(groupTable.getGroupNumber(), ContactType.GROUPTYPE));
			//从内存中移除该部门群消息
			ChatContactData.getInstance().removeContact(new ChatContactBean(groupTable.getGroupNumber(), ContactType.GROUPTYPE));
		}
		//判断该部门是否加入我的常用
		if(CommonDepartManager.getInstance().isCommonDepart(bean.getDeptId(), GlobalVarData.getInstance().getCurrentUserId(), bean.getEnterId()))
		{
			// The common-department mark of the current user is removed only if it was set.
			CommonDepartManager.getInstance().removeMakeCommon(bean.getDeptId(), GlobalVarData.getInstance().getCurrentUserId(), bean.getEnterId());
		}

		DepartCacheManager.clear();

		/*
		 * 清除通讯录信息
		 */
		CompanyCacheManager.getInstance().clearByGid(bean.getEnterId());
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				// The department key is enterId and deptId joined by an underscore, for example
				// "5_d7". The exit event that follows names the department, so screens showing it
				// can close.
				EnterDaoManager.getInstance().getSession().getDepartmentTableDao().deleteByKey(bean.getEnterId()+"_"+bean.getDeptId());
				NewContactItemManager.getInstance().initContacts();
				EventBus.getDefault().post(new SyncMsgEvent.SyncExitEnterUIEvent(bean.getEnterId(), bean.getDeptId()));

				EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), bean.getDeptId(), "dept_remove"));
			}
		});


	}

	/*
	 * 部门排序
	 */
	public static void dispenseDeptSort(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptSort bean = gson.fromJson(content, DeptSort.class);
		if (bean == null)
		{
			return;
		}

		final List<Children> childrens = bean.getChildrens();

		if(null != childrens && childrens.size() > 0){
			String deptId = "";
			// An empty id or "0" both mean the root, which matches the empty parent id stored by
			// the department-create handler.
			if(!TextUtil.isEmpty(bean.getDeptId()) && !bean.getDeptId().equals("0")){
				deptId = bean.getDeptId();
			}
			final List<DepartmentTable> departmentTables = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(bean.getEnterId(), deptId);
			if(null != departmentTables && departmentTables.size() > 0 ){
				final List<DepartmentTable> sortedDepartments=new ArrayList<>();
				// The outer loop follows the order of the message, so the output list follows the
				// message order too. Children with no matching local department are ignored, and
				// local departments not named keep their sortNo. For example, children [d2→1,
				// d1→2] give [d2 with 1, d1 with 2].
				for(Children children : childrens ){
					for(DepartmentTable departmentTable:departmentTables){
						if(null !=children.getDeptId() && children.getDeptId().equals(departmentTable.getDeptId())){
							departmentTable.setSortNo(children.getSortNo());
							sortedDepartments.add(departmentTable);
						}
					}
				}
				EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
					@Override
					public void run() {
						
						// Here the department cache is cleared inside the transaction, after the
						// write. If the message has no children at all, nothing is done.
						EnterDaoManager.getInstance().getSession().getDepartmentTableDao().insertOrReplaceInTx(sortedDepartments);
						DepartCacheManager.clear();
						NewContactItemManager.getInstance().initContacts();
						EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), bean.getDeptId(), "dept_sort"));
					}
				});
			}else {
			    //本地没有部门信息，重新拉取整个企业的信息
				DownloadOneEnterFile.getInstance().refreshOneEnter(bean.getEnterId());
			}
		}

	}
	
	/*
	 * 部门异动
	 */
	public static void dispenseDeptTransfer(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
	}

	/*
	 * 部门中成员信息修改
	 */
	public static void dispenseDeptMemberInfoModify(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptMemberInfoModifys bean = gson.fromJson(content, DeptMemberInfoModifys.class);

		final List<DeptMemberTable> modifiedMembers=new ArrayList<>();

		// The enterprise id is copied into a final local so the queued Runnable can read it.
		final long enterid = bean.getEnterId();
		
		if (bean.getDepts() != null)
		{
			for (Dept deptMemberInfoModify : bean.getDepts())
			{
				
				// Each entry is matched by enterprise, department and user. Entries with no stored
				// row are skipped.
				DeptMemberTable table = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(enterid, deptMemberInfoModify.getDeptId(),deptMemberInfoModify.getUserNumber());

				if(table !=null){

					// A Gson int field reads 0 both when the key is absent and when it is 0, so
					// the raw payload is searched for the key name to allow an explicit 0. The
					// search covers the whole payload: if any entry has sortNo, every matched
					// entry takes its parsed value, which is 0 where that entry lacks the key.
					// identity works the same way.
					if (content.contains("sortNo") || deptMemberInfoModify.getSortNo() != 0)
					{
						table.setSortNo(deptMemberInfoModify.getSortNo());
					}
					if (content.contains("identity")|| deptMemberInfoModify.getIdentity() != 0)
					{
						table.setIdentity(deptMemberInfoModify.getIdentity());
					}
					if (!TextUtils.isEmpty(deptMemberInfoModify.getPosition()))
					{
						table.setPosition(deptMemberInfoModify.getPosition());
					}

					modifiedMembers.add(table);

				}


			}

			// The department-member cache is cleared before the queued update writes the changes.
			// If depts is null, nothing is cleared or written.
			DepartCacheManager.getInstance().clearDeptMemberCache();

			EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
				@Override
				public void run() {

					EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().updateInTx(modifiedMembers);
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(enterid, "", "dept_member_info_modify"));
				}
			});
		}
	}

	/*
	 * 部门新增成员
	 */
	public static void dispenseDeptMemberAdd(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptMemberAdd deptMemberAdd = gson.fromJson(content,  DeptMemberAdd.class);
		if (deptMemberAdd == null)
		{
			return;
		}

		final List<DeptMemberTable> addedMembers=new ArrayList<>();
		for(Dept bean :deptMemberAdd.getDepts()){

			//部门下的成员发生变化，更新部门下的成员集合,更新该部门成员数量，还有更新用户关系
			DepartmentTable departmentTable = DaoFactory.getInstance().getDepartDao().searchDepart(bean.getDeptId(), deptMemberAdd.getEnterId());
			if(null != departmentTable){
				// An existing row is reused so that its fields are overwritten. A new row is
				// created when none exists, and insertOrReplace below covers both cases.
				DeptMemberTable table = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(deptMemberAdd.getEnterId(),bean.getDeptId(),bean.getUserNumber());
				if(null == table){table = new DeptMemberTable();}
				table.setEnterId(deptMemberAdd.getEnterId());
				table.setDeptId(bean.getDeptId());
				table.setUserNumber(bean.getUserNumber());
				table.setSortNo(bean.getSortNo());
				table.setIdentity(bean.getIdentity());
				table.setPosition(bean.getPosition());
				table.generatePrimaryKey();

				//如果是自己被添加进企业
				if(bean.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId())
				{
					// When the current user is added, the department is marked common and the
					// group list is fetched again, once for each such department entry.
					CommonDepartManager.getInstance().addMakeCommon(departmentTable.getDeptId(), bean.getUserNumber(), departmentTable.getEnterpriseId());
					GetGroupList getGroupList=new GetGroupList();
					getGroupList.execGetGroup();
				}
				addedMembers.add(table);
			}else {
				//本部门不存在 从企业中拉取一次组织架构
				boolean refreshStarted = DownloadOneEnterFile.getInstance().refreshOneEnter(deptMemberAdd.getEnterId());
				// When the refresh returns true, the method returns before anything in addedMembers is
				// written. When it returns false, this department is skipped and the loop
				// continues.
				if(refreshStarted) {
					return;
				}
			}

		}
		
		// The added rows are written before calculateEnterNumber recounts the enterprise, so the
		// count includes them.
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {

				EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().insertOrReplaceInTx(addedMembers);


				OrganizationEditManager.calculateEnterNumber(deptMemberAdd.getEnterId());
				//通知刷新好友首页
				NewContactItemManager.getInstance().initContacts();
				EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(deptMemberAdd.getEnterId(), "", "dept_member_add"));
			}
		});

	}

	/*
	 * 部门减少成员
	 */
	public static void dispenseDeptMemberRemove(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptMemberRemove bean = gson.fromJson(content, DeptMemberRemove.class);
		if (bean == null)
		{
			return;
		}

		List<String> deptMemberKeys = new ArrayList<>();
		List<String> groupMemberKeys = new ArrayList<>();
		for(Dept dept: bean.getDepts()) {
			// Department-member keys use the form enterId_deptId_userNumber, for example
			// "5_d7_1001".
			deptMemberKeys.add(bean.getEnterId() + "_" + dept.getDeptId() + "_" + dept.getUserNumber());
			GroupTable groupTable = DaoFactory.getInstance().getGroupDao().searchByEnterIdAndDepartid(bean.getEnterId(), dept.getDeptId(), GroupType.GROUP_TYPE_DEPT.getValue());
			//如果是自己被删除出部门
			if (dept.getUserNumber() == GlobalVarData.getInstance().getCurrentUserId()) {
				// When the current user is removed, the department's common mark is cleared and
				// its department group is deleted locally through GroupManager, followed by both
				// group-list refresh events.
				CommonDepartManager.getInstance().removeMakeCommon(dept.getDeptId(), dept.getUserNumber(), bean.getEnterId());
				if (groupTable != null) {
					GroupManager.deleteGroup(groupTable.getGroupNumber());
					EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshGroupListEvent());
					EventBus.getDefault().post(new RefreshGroupListEvent());
				}
			} else {
				if (groupTable != null) {
					// For another user, only that user's row in the department group is marked.
					// Its key is groupNumber_userNumber, for example "40_1001".
					groupMemberKeys.add(groupTable.getGroupNumber()+"_"+dept.getUserNumber());
				}

			}

		}
		// Group-member rows are deleted directly, before the queued transaction removes the
		// department-member rows and recounts the enterprise.
		DaoFactory.getInstance().getGroupMemberDao().deleteMemberByKeys(groupMemberKeys);
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().deleteByKeyInTx(deptMemberKeys);

				OrganizationEditManager.calculateEnterNumber(bean.getEnterId());
				//通知刷新好友首页
				NewContactItemManager.getInstance().initContacts();
				EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "dept_member_remove"));
			}
		});

	}

	/*
	 * 部门成员排序
	 */
	public static void dispenseDeptMemberSort(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final DeptMemberSort bean = gson.fromJson(content, DeptMemberSort.class);
		if (bean == null)
		{
			return;
		}

		final List<DeptMemberTable> list = new ArrayList<>();

		for(Member member: bean.getMembers()){
			// Members with no stored row in this department are skipped. The remaining rows get
			// their new sortNo and are written together with updateInTx.
			DeptMemberTable table = DaoFactory.getInstance().getDeptMemberDao().searchDeptMember(bean.getEnterId(),bean.getDeptId(),member.getUserNumber());
		    if(table == null){continue;}
			table.setSortNo(member.getSortNo());
			list.add(table);
		}
		EnterDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
			@Override
			public void run() {
				EnterDaoManager.getInstance().getSession().getDeptMemberTableDao().updateInTx(list);
				EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), bean.getDeptId(), "dept_member_sort"));
			}
		});

	}

	/*
	 * 部门成员异动
	 */
	public static void dispenseDeptMemberTransfer(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
	}

	/*
	 * 企业所有信息变更
	 */
	public static void dispenseEnterAllModify(String content,boolean isFristLogin)
	{
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		final EnterAllModify bean= gson.fromJson(content, EnterAllModify.class);
		if (bean == null)
		{
			return;
		}
		//重新从服务器拉取企业完整信息
		boolean downloadStarted = DownloadOneEnterFile.getInstance().downLoadOneEnter((int) bean.getEnterId());
		// downLoadOneEnter reports whether a download was started. The refresh event is posted
		// only when one was, so nothing is posted otherwise.
		if(downloadStarted){
			//通知刷新企业下面所有的界面
			EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshEnterEvent(bean.getEnterId(), "", "enter_all_modify"));
		}
	}
	
	
	/**
	 * 设置默认组织
	 * @param content
	 * @param isFristLogin
	 */
	public static void dispenseEnterDefaultModify(String content,boolean isFristLogin){
		if (TextUtils.isEmpty(content))
		{
			return;
		}
		//第一次登陆，同步消息不展示
		if(GlobalVarData.getInstance().isFristLogin&&isFristLogin){
		    return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(content);
			
			// Missing keys leave userNumber and enterId at 0. A value that is not a number makes
			// getLong throw, which the catch below absorbs.
			long userNumber = 0,enterId = 0;
			if(jsonObject.has("userNumber")){
				userNumber = jsonObject.getLong("userNumber");
			}
			
			if(jsonObject.has("enterId")){
				enterId = jsonObject.getLong("enterId");
			}
			
			//是否是本人设置默认企业
			if(userNumber == GlobalVarData.getInstance().getCurrentUserId()){
				//是否是企业存在
				CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(enterId);
				// The enterprise must be in the company cache. Otherwise the default is left
				// unchanged.
				if(companyBean != null)
				{
					//本地默认设置与现在设置有区别
					if(SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) != companyBean.enterId)
					{
						// The default is written only when it differs from the stored one. For
						// example, a stored default of 3 and a message naming enterprise 5 store
						// 5, set the default company and post the refresh. A stored default that
						// is already 5 does nothing.
						SharePrefs.setDefaultOrgFlag(GlobalVarData.getInstance().getCurrentUserId(), companyBean.enterId);
						GlobalVarData.getInstance().setDefaultCompany(companyBean);
						
						EventBusUtil.postOrgDefaultRefresh();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the JSON or applying the default is printed and dropped,
			// so the handler never throws to its caller.
			e.printStackTrace();
		}
		

	}
	
}
