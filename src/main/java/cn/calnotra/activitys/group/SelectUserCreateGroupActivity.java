/*
 * Member picker built on SelectUserActivity, used either to choose people for a new group or to
 * add people to an existing one. initData preselects the "userids" extra and reads the add-mode
 * flag and the group id. In create mode, confirming defers to the superclass. In add mode,
 * confirming shows a loading dialog and calls SelectSetUtil.setAllSelectedList, whose completion
 * arrives as a SURE_CHOOSE_EVENT. That event triggers addmemberToGroup, which filters out current
 * members and sends the invitation.
 */
package cn.calnotra.activitys.group;

import android.content.Intent;
import android.os.Bundle;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SelectSetUtil;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.InviteUserJoinGroup;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.InviteGroupsResult;
import pro.simba.imsdk.request.service.groupservice.InviteUsersJoinGroupRequest;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Subscriber;

public class SelectUserCreateGroupActivity extends SelectUserActivity {
	/**群组id的标识*/
	public static final String NAME_GROUPID="groupId";
	/**是否新增群成员的标识*/
	public static final String NAME_ISADD = "isAdd";
	/**新增群成员 */
	boolean isAddNewMember = false;
	/**群id*/
	long groupId = 0L;
	private InviteUserJoinGroup mInviteUserJoinGroup;
	
	/**
	 * When invoked, it returns the selection under the "members" extra with RESULT_OK and
	 * finishes.
	 */
	GetDataListener myListener ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInviteUserJoinGroup = new InviteUserJoinGroup();
	}
	
	@Override
	protected void initData() {
		super.initData();
		myListener = new GetDataListener() {
			
			@Override
			public void ReturnAndClose(ArrayList<SelectMemberItem> data) {
				Intent in = new Intent();
				in.putExtra("members", data);
				setResult(RESULT_OK, in);
				finish();
			}
		};
		// Any Exception or Error while reading the extras is only printed, leaving the defaults:
		// no preselection, create mode and group id 0.
		try {
			// 获取传入的联系人标识
			if (getIntent() != null) {
				long[] userids = getIntent().getLongArrayExtra("userids");
				if (userids != null) {
					for (long i : userids) {
						mSelectSet.add(SelectMemberItem.obtainUserMember(i));
					}
				}
				// The literal key matches NAME_ISADD.
				isAddNewMember = getIntent().getBooleanExtra("isAdd", false);
				groupId = getIntent().getLongExtra(NAME_GROUPID, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	@Override
	public void onSureBtnClick() {
		if (!NetWorkUtils.isAvailable(getActivity())) {
			ToastUtils.display(getActivity(), getString(R.string.network_disconnect));
		}else if(mSelectSet!=null && mSelectSet.checkDeptAndUserCount()){
			if(!isAddNewMember){
				super.onSureBtnClick();
			}else{
				showLoadingDialog();
				SelectSetUtil.setAllSelectedList(mSelectSet);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEventMainThread(SureSelectedEvent event) {
		if (event == null) {
			return;
		}
		switch (event) {
			case SURE_CHOOSE_EVENT:
				dismissLoadingDialog();
				// Invitation runs only when at least one user is selected.
				if(mSelectSet.hasSelectedUser()){
					addmemberToGroup();
				}
				break;
		}
	}
	
	/**
	 * 执行邀请好友操作
	 */
	private void addmemberToGroup(){
		if(mSelectSet.checkChooseUserCount()){
			// The group must exist in the local database; otherwise the method returns without any
			// message.
			GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load(groupId);
			if(groupTable == null){
				return;
			}
			GroupBean group = GroupDataMapper.transGroupBean(groupTable);
			// Current members are looked up by the group number of the mapped bean.
			List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
					.where(GroupMemberTableDao.Properties.GroupNumber.eq(group.gid))
					.list();
			if (groupMemberTables == null) {
				return;
			}
			List<GroupRelationBean> list_grbean = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
			ArrayList<SelectMemberItem> selectUsers = new ArrayList<SelectMemberItem>();
			List<Long> checkIdList = new ArrayList<Long>();
			ArrayList<Integer> addUsers = new ArrayList<Integer>();
			for (GroupRelationBean b : list_grbean) {
				checkIdList.add(b.userid);
			}
			SelectMemberItem sm;
			UserInfoBean user;
			// Entries that are null or have userid 0 are skipped. A user is added only if found in
			// the local user table, nonzero and not already a member. For example, selecting 5 and
			// 7 when 7 is a member invites only 5.
			for (int i = 0; i < mSelectSet.getAllSelectSetCount(); i++) {
				sm = mSelectSet.getAllSelectUserList().get(i);
				if(sm == null || sm.userid == 0){
					continue;
				}
				user = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByUserId(sm.userid));
				if (user!=null&&!(checkIdList.contains(user.userid))&&user.userid!=0) {
					selectUsers.add(sm);
					addUsers.add((int)user.userid);
				}
			}
			// Group and user ids are narrowed to int for the request, and the subscription is
			// registered through addSubscribe.
			addSubscribe(new InviteUsersJoinGroupRequest().inviteUsersJoinGroup((int)groupId,addUsers,"").subscribe(new Subscriber<InviteGroupsResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					ToastUtils.display(getActivity(), "添加成员失败，请重试");
				}

				@Override
				public void onNext(InviteGroupsResult inviteGroupResult) {
					if (inviteGroupResult != null) {
						ToastUtils.display(getActivity(),inviteGroupResult.getResultMessage());
						// OK closes the screen. 502 deletes the group locally, posts a
						// QuitGroupEvent and closes. Any other code only shows the server message
						// and keeps the picker open.
						switch (inviteGroupResult.getResultCode()){
							case Constant.OK:
								finish();
								break;
							case 502:
								GroupManager.deleteGroup(groupId);
								EventBus.getDefault().post(new QuitGroupEvent(groupId));
								finish();
								break;
							default:
								break;
						}

					}else{
						ToastUtils.display(getActivity(), "添加成员失败，请重试");
					}
				}
			}));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the InviteUserJoinGroup created in onCreate.
		if (mInviteUserJoinGroup!=null) {
			mInviteUserJoinGroup.unsubscribe();
		}
	}

	/**
	 * Callback for returning a selection to the caller and closing the picker.
	 */
	public interface GetDataListener{
		void ReturnAndClose(ArrayList<SelectMemberItem> data);
	}
	
	
}
