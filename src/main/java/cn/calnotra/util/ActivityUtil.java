/*
 * Starts the app's screens by building explicit Intents with named extras, and rewrites web links
 * before they are opened in the in-app browser. Almost every entry point first returns early when
 * CommonUtil.isFastDoubleClick() reports true, and most also return on a null context. The extra
 * keys written here must match exactly what each target screen reads. Some entry points also read
 * or seed shared state (the user cache, the local group-member table, the conference cache) before
 * launching. The URL helpers fill token, sid, enterId, gid and uid from the IM session, client
 * config and GlobalVarData. The WeChat helpers build SDK share requests for a friend chat or for
 * moments.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.AlertDataValueActivity;
import cn.calnotra.activitys.BizGroupActivity;
import cn.calnotra.activitys.BrowserActivity;
import cn.calnotra.activitys.DownloadFileActivity;
import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.activitys.LoginSetActivity;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.MobileAuthenticationActivity;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.activitys.NewRecordTimesActivity;
import cn.calnotra.activitys.UserAccountUnityActivity;
import cn.calnotra.activitys.UserInfoActivity;
import cn.calnotra.activitys.WhiteBoardActivity;
import cn.calnotra.activitys.contactdetail.LocalContactDetailActivity;
import cn.calnotra.activitys.contactdetail.SimbaContactDetailActivity;
import cn.calnotra.activitys.fileexplorer.LocaleFileMainActivity;
import cn.calnotra.activitys.group.AlertGroupDataValueActivity;
import cn.calnotra.activitys.group.GroupInfoActivity;
import cn.calnotra.activitys.group.GroupMemberListActivity;
import cn.calnotra.activitys.group.SelectUserCreateGroupActivity;
import cn.calnotra.activitys.minefile.MineFileCatalogActivity;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.activitys.notice.BsuiMessageActivity;
import cn.calnotra.activitys.notice.BusiMsgListActivity;
import cn.calnotra.activitys.notice.NoticeMergeDetailActivity;
import cn.calnotra.activitys.offlinefile.FriendOfflineFilesActitivty;
import cn.calnotra.activitys.org.AddDepartmentActivity;
import cn.calnotra.activitys.org.AddMemberByContactActivity;
import cn.calnotra.activitys.org.AddMemberOneActivity;
import cn.calnotra.activitys.org.ChooseDepartmentActivity;
import cn.calnotra.activitys.org.EditDepartActivity;
import cn.calnotra.activitys.org.EditDepartMemberActivity;
import cn.calnotra.activitys.org.EnterInfoActivity;
import cn.calnotra.activitys.org.OrganizationActivity;
import cn.calnotra.activitys.org.OrganizationManagerActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.sharespace.AllShareSpaceActivity;
import cn.calnotra.activitys.sharespace.ShareSpaceActivity;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UploadFileInfo;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.im.com.AotImCom;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.imsdk.types.ConfigInfo;
import pro.simba.presentation.view.activity.group.CreateGroupActivity;
import pro.simba.utils.ConfigManager;
import pro.simba.utils.mapper.UserInfoMapper;

public class ActivityUtil {

	/**
	 * Prefix for the transaction id of web-page share requests; buildTransaction appends the
	 * current time in milliseconds to it.
	 */
	private static final String TRANSACTION = "webpage";
	
	/**
	 * Needs an Activity rather than a Context because the recording screen is started for a
	 * result, which comes back to the caller's onActivityResult under requestcode.
	 */
	public static void toAudioRecordActivity(Activity context,int requestcode) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		} 
		Intent intent = new Intent();
		intent.setClass(context, NewRecordTimesActivity.class);
		context.startActivityForResult(intent, requestcode);
	}

	/**
	 * The group id travels as a long under "groupId", so the info screen must read it with the
	 * same key and type.
	 */
	public static void toGroupInfoActivity(Context context, long gid) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("groupId", gid);

		intent.setClass(context, GroupInfoActivity.class);
		context.startActivity(intent);

	}

	public static void toLoginSetActivity(Context context) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, LoginSetActivity.class);
		context.startActivity(intent);

	}

	/**
	 * The phone number goes under "phone_number" and the operation type under "user_opType"; the
	 * account screen picks its mode from the latter.
	 */
	public static void toUserAccountUnityActivity(Context context,
			String number, String opType) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("user_opType", opType);
		intent.putExtra("phone_number", number);

		intent.setClass(context, UserAccountUnityActivity.class);
		context.startActivity(intent);

	}

	/**
	 * The extra keys are the constants declared on AlertGroupDataValueActivity, so they stay in
	 * step with what that screen reads.
	 */
	public static void toAlertGroupDataActivity(Context context, long gId,
			int type) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra(AlertGroupDataValueActivity.GROUPID, gId);
		intent.putExtra(AlertGroupDataValueActivity.GROUPTYPE, type);
		intent.setClass(context, AlertGroupDataValueActivity.class);
		context.startActivity(intent);

	}

	/**
	 * memberType, gid and the title shown on the list go under "type", "gid" and "title".
	 */
	public static void toGroupMemberListActivity(Context context, long gId,
			int memberType, String name) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("type", memberType);
		intent.putExtra("gid", gId);
		intent.putExtra("title", name);
		intent.setClass(context, GroupMemberListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Returns true only when a screen was started. The signed-in user's own id opens
	 * MyUserInfoActivity, and any other id above 1 opens UserInfoActivity without consulting the
	 * cache. Ids 0 and 1 and negative ids return false, and so does a null context or a fast
	 * repeat tap. Example: userId 1 that is not the current user gives false and nothing opens.
	 */
	public static boolean toUserInfoActivity(Context context, long userId) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return false;
		}
		
		if (userId == GlobalVarData.getInstance().getCurrentUserId()) {
			Intent intent = new Intent(context, MyUserInfoActivity.class);
			context.startActivity(intent);
			return true;
		}

		if (userId > 1) {
			toChatUserInfoActivity(context, userId);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Variant for callers without an activity. FLAG_ACTIVITY_NEW_TASK is needed to start a screen
	 * from a non-activity Context. Unlike toUserInfoActivity(Context, long), another user opens
	 * only when UserCacheManager already holds a bean whose userid equals userId; otherwise it
	 * returns false.
	 */
	public static boolean toUserInfoActivityNewTask(Context context, long userId) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return false;
		}
		
		if (userId == GlobalVarData.getInstance().getCurrentUserId()) {
			Intent intent = new Intent(context, MyUserInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		if (userId > 1) {
			// A cache miss, or a cached bean carrying a different id, falls through to the final
			// false.
			UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(userId);
			
			if(user != null && user.userid == userId){
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("userid", userId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Like toUserInfoActivity(Context, long), but a cache miss is first repaired with a
	 * placeholder user built from userId and nickName. That placeholder goes into both the cache
	 * and the local user table.
	 */
	public static boolean toUserInfoActivity(Context context, long userId,
			String simbaid, String nickName) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return false;
		}

		if (userId == GlobalVarData.getInstance().getCurrentUserId()) {
			Intent intent = new Intent(context, MyUserInfoActivity.class);
			context.startActivity(intent);
			return true;
		}

		if (userId > 1) {
			UserInfoBean user = UserCacheManager.getInstance()
					.getUserInfoByUserId(userId);
			// The placeholder is built when the cache has no entry, or when the cached bean has
			// userid 0 and a non-empty simbaid. A cached bean with userid 0 and an empty simbaid
			// is kept, fails the check below and makes the method return false.
			if (user == null || (user.userid == 0 && !TextUtil.isEmpty(simbaid))) {
				user = new UserInfoBean();
				user.userid = userId;
				user.nickname = nickName;
				UserCacheManager.getInstance().put(user);
				// Pinyin is computed before the mapper converts the bean, so the inserted row is
				// built from the bean after that step.
				user.initPinYin(); // 更新pinyin
				DaoFactory.getInstance().getUserInfoDao()
						.insert(UserInfoMapper.userInfoBean2UserInfoTable(user));
			}
			
			// After a placeholder is created its userid equals userId, so that path always opens
			// the screen; only a kept cache entry can fail here.
			if (user != null && user.userid == userId) {
				toChatUserInfoActivity(context, userId);
				return true;
			}
		}

		return false;
	}

	/**
	 * 跳转到个人信息
	 * 
	 * @param context
	 * @param userId
	 */
	private static void toChatUserInfoActivity(Context context, long userId) {
		// Callers have already rejected a null context; this helper only repeats the double-click
		// guard.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("userid", userId);
		context.startActivity(intent);
	}

	/**
	 * Opens a group member's profile. If the first attempt returns false, it caches a minimal bean
	 * made from the relation's userid and username and tries once more. A null relation or userid
	 * 0 does nothing.
	 */
	public static void toUserInfoActivity(Context context, GroupRelationBean gr) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		if (context == null || gr == null || gr.userid == 0) {
			return;
		}

		if (!toUserInfoActivity(context, gr.userid)) {
			UserInfoBean user = new UserInfoBean();
			user.userid = gr.userid;
			user.setNickName(gr.username);

			UserCacheManager.getInstance().put(user);

			toUserInfoActivity(context, gr.userid);
		}
	}

	/**
	 * Generic edit-one-value screen; type selects which field is edited, and value is the text
	 * prefilled under "alertValue".
	 */
	public static void toAlertDataActivity(Context context, long userId,
			String value, String title, int type) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("userId", userId);
		intent.putExtra("title", title);
		intent.putExtra("alertValue", value);
		intent.setClass(context, AlertDataValueActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The system-message entry opens BizGroupActivity with no extras.
	 */
	public static void toSysMsgActivity(Context context) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent(context, BizGroupActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Starts any activity class with an empty Intent, still behind the null-context and
	 * double-click guards.
	 */
	public static void toActivity(Context context, Class cls) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
	
	/**
	 * Same as toActivity, plus the enterprise id as a long under "enterid" for screens scoped to
	 * one enterprise.
	 */
	public static void toActivityWithEnterid(Context context, Class cls,long enterid) {
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("enterid", enterid);
		context.startActivity(intent);
	}
	
	//跳转到组织管理界面
	public static void toOrgManagerActivity(Context context, long enterid) {
		// enterid is passed as a long under "enterid", the key the management screen reads.
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, OrganizationManagerActivity.class);
		intent.putExtra("enterid", enterid);
		context.startActivity(intent);
	}

	// 跳转到主界面（已在主界面时不跳转）
	public static void toMainActivity(Context context) {
		// The top-activity check is a substring match, so any top activity whose name contains
		// "MainActivity" also stops the launch. It runs before the null-context check.
		String activityName = PackUtils.getTopActivity(context);
		if (activityName != null && activityName.contains("MainActivity")) {
			return;
		}
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK lets non-activity contexts start the screen, and CLEAR_TOP removes screens
		// above an existing MainActivity instead of stacking a second one. "boot" is always set to
		// true.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("boot", true);
		context.startActivity(intent);
	}

	// 跳转到主界面（已在主界面时不跳转）
	public static void toMainActivity(Context context, Intent intent) {
		// Same rules as toMainActivity(Context), but reuses the caller's intent so its extras
		// reach MainActivity. Its component is retargeted and its flags are replaced, not merged,
		// by setFlags.
		String activityName = PackUtils.getTopActivity(context);
		if (activityName != null && activityName.contains("MainActivity")) {
			return;
		}
		if (context == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (intent == null) {
			intent = new Intent(context, MainActivity.class);
		} else {
			intent.setClass(context, MainActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("boot", true);
		context.startActivity(intent);
	}

	public static void toContactDeatailActivity(Context context, String from,
			String name, String number, String contact_id) {
		// An empty or null number stops the launch before the source is examined.
		if (CommonUtil.isFastDoubleClick() || context == null
				|| TextUtil.isEmpty(number)) {
			return;
		}

		// The source string picks the detail screen. "simba" gives the in-app contact page.
		// "callRecord" asks the user cache whether the number belongs to a known user. null,
		// "contact", "callRecord_phone" and any unlisted value all fall to the local-contact page.
		boolean isSimbaContact = false;
		if (from == null)
			isSimbaContact = false;
		else if (from.equals("simba"))
			isSimbaContact = true;
		else if (from.equals("contact"))
			isSimbaContact = false;
		else if (from.equals("callRecord"))
			isSimbaContact = UserCacheManager.getInstance().isUserNumber(number);
		else if (from.equals("callRecord_phone"))
			isSimbaContact = false;

		if (isSimbaContact) {
			toSimbaContactDetailActivity(context, from, name, number, contact_id);
		} else {
			toLocalContactDetailActivity(context, from, name, number, contact_id);
		}
	}

	public static void toContactDeatailActivityNewTask(Context context, String from,
			String name, String number, String contact_id) {
		// Same classification as toContactDeatailActivity, but both launches add NEW_TASK so a
		// non-activity context can use it; the intents are built inline instead of through the
		// private helpers.
		if (CommonUtil.isFastDoubleClick() || context == null
				|| TextUtil.isEmpty(number)) {
			return;
		}
		
		boolean isSimbaContact = false;
		if (from == null)
			isSimbaContact = false;
		else if (from.equals("simba"))
			isSimbaContact = true;
		else if (from.equals("contact"))
			isSimbaContact = false;
		else if (from.equals("callRecord"))
			isSimbaContact = UserCacheManager.getInstance().isUserNumber(number);
		else if (from.equals("callRecord_phone"))
			isSimbaContact = false;

		if (isSimbaContact) {
			Intent intent = new Intent(context, SimbaContactDetailActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("cid", contact_id);
			intent.putExtra("name", name);
			intent.putExtra("number", number);
			// SINGLE_TOP with CLEAR_TOP reuses a detail screen already in the task and clears the
			// screens above it rather than opening a duplicate.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, LocalContactDetailActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("cid", contact_id);
			intent.putExtra("name", name);
			intent.putExtra("number", number);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shared by toContactDeatailActivity for in-app contacts; it uses the same extra keys as the
	 * local variant so both detail screens read from, cid, name and number identically.
	 */
	private static void toSimbaContactDetailActivity(Context context,
			String from, String name, String number, String contact_id) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, SimbaContactDetailActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("cid", contact_id);
		intent.putExtra("name", name);
		intent.putExtra("number", number);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Local address-book contact page; the flags match the in-app variant but without NEW_TASK, so
	 * the context should be an activity.
	 */
	private static void toLocalContactDetailActivity(Context context,
			String from, String name, String number, String contact_id) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, LocalContactDetailActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("cid", contact_id);
		intent.putExtra("name", name);
		intent.putExtra("number", number);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * The parent department id goes under "name_departid" and the enterprise under "enterid".
	 */
	public static void toAddDepartmentActivity(Context context, String depid,
			long enterid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, AddDepartmentActivity.class);
		intent.putExtra("name_departid", depid);
		intent.putExtra("enterid", enterid);
		context.startActivity(intent);
	}

	/**
	 * Opens group creation with at most 1000 members. The given user is preselected when present
	 * with a non-zero id. The current user is listed under "enable_select_items", the same key
	 * toAddMemberForGroup fills with members who cannot be picked again.
	 */
	public static void toCreateGroupActivity(Context context, UserInfoBean user) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, CreateGroupActivity.class);

		if (user != null && user.userid != 0) {
			ArrayList<SelectMemberItem> selectList = new ArrayList<SelectMemberItem>();
			selectList.add(SelectMemberItem.createUserMember(user.userid));
			intent.putExtra("select_items", selectList);
		}

		intent.putExtra("max", 1000);
		
		ArrayList<SelectMemberItem> disableSelectList = new ArrayList<SelectMemberItem>();
		disableSelectList.add(SelectMemberItem.createUserMember(GlobalVarData.getInstance()
				.getCurrentUserId()));
		intent.putExtra("enable_select_items", disableSelectList);
		
		context.startActivity(intent);
	}

	/**
	 * Reads the group's members from the local person database on the calling thread, before the
	 * picker opens. If that query returns null, nothing is started.
	 */
	public static void toAddMemberForGroup(Activity activity, long groupId,
			long[] enterids) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, SelectUserCreateGroupActivity.class);
		List<GroupMemberTable> groupMemberTables = PersonDaoManager
				.getInstance().getSession().getGroupMemberTableDao()
				.queryBuilder()
				.where(GroupMemberTableDao.Properties.GroupNumber.eq(groupId))
				.list();

		if(groupMemberTables != null){
			List<GroupRelationBean> groupMemberList = GroupDataMapper
					.transformGroupRelationBean(groupMemberTables);
			// 已在群内的成员不可再选
			ArrayList<SelectMemberItem> disSelectedArrays = new ArrayList<SelectMemberItem>();
			
			if (groupMemberList != null) {
				for (GroupRelationBean member : groupMemberList) {
					disSelectedArrays.add(SelectMemberItem.createUserMember(member.userid));
				}
			}
			intent.putParcelableArrayListExtra(
					"enable_select_items", disSelectedArrays);
			if (enterids != null) {
				intent.putExtra("enter_id", enterids);
			}
			// The pick limit lets at most 100 more people join, capped at 1000 in total. Example:
			// 250 existing members gives 750 >= 100, so max is 350. 950 members gives 50 < 100, so
			// max is 1000.
			if (1000 - disSelectedArrays.size() >= 100) {
				intent.putExtra("max",
						(disSelectedArrays.size() + 100));
			} else {
				intent.putExtra("max", 1000);
			}
			// "isAdd" true together with "groupId" tells the picker it is adding to an existing
			// group rather than creating one.
			intent.putExtra("groupId", groupId);

			intent.putExtra("isAdd", true);
			activity.startActivity(intent);
		}
	}

	/**
	 * Despite the parameter name, any Context works here, since only startActivity is called.
	 */
	public static void toModifyDepNameActivity(Context activity, String depId,
			String depName, long enterid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, EditDepartActivity.class);
		intent.putExtra("deptid", depId);
		intent.putExtra("depname", depName);
		intent.putExtra("enterid", enterid);
		activity.startActivity(intent);
	}

	/**
	 * The chosen department comes back to the caller's onActivityResult under requestCode;
	 * departid is the current selection passed in.
	 */
	public static void toChooseDepartmentActivityForResult(Activity activity,
			int requestCode, String departid, long enterid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, ChooseDepartmentActivity.class);
		intent.putExtra("departid", departid);
		intent.putExtra("enterid", enterid);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * This screen reads the "name_" prefixed keys, unlike the plain "enterid" used by the
	 * department screens.
	 */
	public static void toAddDepartMemberActivity(Context activity, String depid,
			long enterid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, AddMemberOneActivity.class);
		intent.putExtra("name_depid", depid);
		intent.putExtra("name_enterid", enterid);
		activity.startActivity(intent);
	}

	/**
	 * The member's user id is sent as a long under "name_simbaid".
	 */
	public static void toEditDepartMemberActivity(Context activity,
			long enterid, String depid, long userid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, EditDepartMemberActivity.class);
		intent.putExtra("name_depid", depid);
		intent.putExtra("name_simbaid", userid);
		intent.putExtra("name_enterid", enterid);
		activity.startActivity(intent);
	}

	/**
	 * depid must be non-null, because equals is called on it.
	 */
	public static void toAddmemberByContactActivity(Activity activity,
			String depid, long enterid) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (activity == null) {
			return;
		}
		// A department id equal to the enterprise id stands for the top level and is sent as an
		// empty id. Example: enterid 42 with depid "42" sends "", while depid "7" is sent
		// unchanged.
		String departIdExtra = (depid).equals("" + enterid) ? "" : depid;
		Intent intent = new Intent(activity, AddMemberByContactActivity.class);
		intent.putExtra("name_depid", departIdExtra);
		intent.putExtra("name_enterid", enterid);
		activity.startActivity(intent);

	}

	/**
	 * Friend search is the search screen opened with mode 0 and the typed key.
	 */
	public static void toAddFriendActivity(Context context, String key) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		SearchActivity.startSearchActivity(context, 0, key);
	}


	/**
	 * Basic download screen entry with no contact context; the file type and size go under
	 * "filetype" and "filesize".
	 */
	public static void toDownLoadFileActivity(Context context, String url,
			String filename, long fileSize, int fileType) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DownloadFileActivity.class);
		intent.putExtra("filename", filename);
		intent.putExtra("filesize", fileSize);
		intent.putExtra("url", url);
		intent.putExtra("filetype", fileType);
		context.startActivity(intent);
	}

	/**
	 * Adds the owning contact and an arbitrary Serializable under "paramobject" for the download
	 * screen to hand back or act on.
	 */
	public static void toDownLoadFileActivity(Context context, String url,
			String filename, long fileSize, int fileType, long contactid,
			int contactType, Serializable obj) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DownloadFileActivity.class);
		intent.putExtra("filename", filename);
		intent.putExtra("filesize", fileSize);
		intent.putExtra("url", url);
		intent.putExtra("filetype", fileType);
		intent.putExtra("contactid", contactid);
		intent.putExtra("contactType", contactType);
		intent.putExtra("paramobject", obj);
		context.startActivity(intent);
	}

	/**
	 * Offline-file form; the server-side file id is added under "file_id", and the other extras
	 * match the contact variant.
	 */
	public static void toDownLoadOfflineFileActivity(Context context,
			long fileid, String url, String filename, long fileSize,
			int fileType, long contactid, int contactType, Serializable obj) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DownloadFileActivity.class);
		intent.putExtra("file_id", fileid);
		intent.putExtra("filename", filename);
		intent.putExtra("filesize", fileSize);
		intent.putExtra("url", url);
		intent.putExtra("filetype", fileType);
		intent.putExtra("contactid", contactid);
		intent.putExtra("contactType", contactType);
		intent.putExtra("paramobject", obj);
		context.startActivity(intent);
	}

	/**
	 * Reuses the friend offline-file screen in group mode by passing FILE_TYPE_GROUP with the
	 * group id; there is no null-context guard.
	 */
	public static void toGroupOfflineFilesActitivty(Context context, long groupId) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent(context, FriendOfflineFilesActitivty.class);
		intent.putExtra("GROUP_ID", groupId);
		intent.putExtra("FILE_TYPE", FriendOfflineFilesActitivty.FILE_TYPE_GROUP);
		context.startActivity(intent);
	}

	/**
	 * Same extras as the Serializable variant minus "paramobject"; contactid is stored as an int
	 * extra here, not a long.
	 */
	public static void toDownLoadFileActivity(Context context, String url,
			String filename, long fileSize, int fileType, int contactid,
			int contactType) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DownloadFileActivity.class);
		intent.putExtra("filename", filename);
		intent.putExtra("filesize", fileSize);
		intent.putExtra("url", url);
		intent.putExtra("filetype", fileType);
		intent.putExtra("contactid", contactid);
		intent.putExtra("contactType", contactType);
		context.startActivity(intent);
	}

	/**
	 * Empty or null URLs are ignored. The URL is passed through urlAppendParam, so links to the
	 * app's own hosts gain the session parameters before the browser sees them.
	 */
	public static void toWebViewActivity(Context context, String url,
			boolean isShowHeader) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null || TextUtil.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", urlAppendParam(url));
		intent.putExtra("is_show_browser_header", isShowHeader);
		context.startActivity(intent);
	}

	/**
	 * Shortcut that shows the browser header.
	 */
	public static void toWebViewActivity(Context context, String url) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		toWebViewActivity(context, url, true);
	}

	public static void toWebViewActivity(Context context, String url,
			String title, boolean isShowHeader) {
		// Only a null URL is rejected here; an empty string still opens the browser, unlike the
		// two-argument forms.
		if (CommonUtil.isFastDoubleClick() || context == null || url == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", urlAppendParam(url));
		intent.putExtra("title", title);
		intent.putExtra("is_show_browser_header", isShowHeader);
		context.startActivity(intent);
	}
	
	/**
	 * Fills the token, sid and uid placeholders only; nothing is appended and no host check is
	 * made.
	 */
	public static void toWebViewActivityNoAppend(Context context, String url,
			String title, boolean isShowHeader) {
		if (CommonUtil.isFastDoubleClick() || context == null || url == null) {
			return;
		}
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", urlOnlyAppendToken(url));
		intent.putExtra("title", title);
		intent.putExtra("is_show_browser_header", isShowHeader);
		context.startActivity(intent);
	}

	/**
	 * Pairs with scrawlActivitySetResult: the whiteboard returns the saved drawing's path to the
	 * caller's onActivityResult under requestCode.
	 */
	public static void toScrawlActivity(Activity context, int requestCode) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, WhiteBoardActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Called from the whiteboard itself. It returns the path under "canvas_filepath" with
	 * RESULT_OK and closes that screen; activity must be non-null.
	 */
	public static void scrawlActivitySetResult(Activity activity, String filePath) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("canvas_filepath", filePath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * File-picker mode 2 is the pick-and-return mode whose results come back through
	 * fileCatalogActivitySetResult.
	 */
	public static void toFileCatalogActivity(Activity context, int requestCode) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, LocaleFileMainActivity.class);
		intent.putExtra(LocaleFileMainActivity.TYPE, 2);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * RESULT_OK is sent even when filePaths is null. In that case the result intent has no
	 * "filepaths" extra, and the caller must allow for that.
	 */
	public static void fileCatalogActivitySetResult(Activity activity,
			String[] filePaths) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		if (filePaths != null) {
			intent.putExtra("filepaths", filePaths);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * fileNames is attached only together with non-null filePaths; the two arrays are expected to
	 * line up index by index.
	 */
	public static void fileCatalogActivitySetResult(Activity activity,
			String[] filePaths, String[] fileNames) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		if (filePaths != null) {
			intent.putExtra("filepaths", filePaths);
			intent.putExtra("filenames", fileNames);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * Opens the user's own file catalog; there is no null-context guard on this path.
	 */
	public static void toCompanyOfflineFileActivity(Context context) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, MineFileCatalogActivity.class);
		context.startActivity(intent);

	}

	/**
	 * The contact id goes under "SIMBA_ID" as an int, and file_type chooses between friend and
	 * group listings.
	 */
	public static void toFriendOfflineFilesActitivty(Context context,
			int simba, int file_type) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, FriendOfflineFilesActitivty.class);
		intent.putExtra("SIMBA_ID", simba);
		intent.putExtra("FILE_TYPE", file_type);
		context.startActivity(intent);

	}

	/**
	 * Opens one folder of a shared space: clan_id selects the space, f_id the folder and "F_NAME"
	 * its title.
	 */
	public static void toShareSpaceActitivty(Context context, long clan_id,
			long f_id, String f_name) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, ShareSpaceActivity.class);
		intent.putExtra("clan_id", clan_id);
		intent.putExtra("f_id", f_id);
		intent.putExtra("F_NAME", f_name);
		context.startActivity(intent);
	}
	
	/**
	 * 打开组织(部门)的共享空间: arg 里 teamInfoId 为空间 id, title 为标题
	 */
	public static void toSharedSpaceActivity(Activity activity, Bundle arg) {
		// arg must be non-null.
		if (activity == null || CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(activity, ShareSpaceActivity.class);
		// Every entry of arg is copied first, so the explicit extras written after it override any
		// keys the bundle already holds.
		intent.putExtras(arg);
		// The space id arrives as a string under "teamInfoId" and is converted with
		// RegexUtils.getLong; the folder id is fixed at 0.
		intent.putExtra("clan_id", RegexUtils.getLong(arg.getString("teamInfoId")));
		intent.putExtra("f_id", 0L);
		intent.putExtra("F_NAME", arg.getString("title"));
		activity.startActivity(intent);
	}

	/**
	 * Lists all shared spaces of one kind; clanType goes under "clantype" and the folder title
	 * under "folderName".
	 */
	public static void toAllShareSpaceActivity(Context context, long f_id, String f_name, int clanType){
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, AllShareSpaceActivity.class);
		intent.putExtra("f_id", f_id);
		intent.putExtra("folderName", f_name);
		intent.putExtra("clantype", clanType);
		context.startActivity(intent);
	}

	/**
	 * Opens a shared space by id only, without folder extras.
	 */
	public static void toShareSpaceActitivty(Context context, long clan_id) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(context, ShareSpaceActivity.class);
		intent.putExtra("clan_id", clan_id);
		context.startActivity(intent);
	}

	public static void toDepartInfoActivity(Context context, long enterId,
			String gid, String departName) {
		// Public entry that routes to the private enterprise-info launcher, so both guards run
		// twice on this path.
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		
		toEnterInfoActivity(context, enterId, gid, departName);
	}

	/**
	 * The department id travels as a string under "departid", while the enterprise id uses the
	 * camel-case key "enterId".
	 */
	private static void toEnterInfoActivity(Context context, long enterId,
			String gid, String departName) {
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}

		Intent intent = new Intent(context, EnterInfoActivity.class);
		intent.putExtra("departid", gid);
		intent.putExtra("departname", departName);
		intent.putExtra("enterId", enterId);
		context.startActivity(intent);
	}

	public static void toTranspondLocalFileMsgActivity(Context context,
			String[] filepaths) {
		// Forwards files picked by path. Paths that do not exist are skipped silently, so the
		// forward screen can open with an empty list.
		if (CommonUtil.isFastDoubleClick() || context == null
				|| filepaths == null) {
			return;
		}
		Intent intent = new Intent(context, ForwardActivity.class);
		intent.setType("file");
		ArrayList<UploadFileInfo> uploadFileInfos = new ArrayList<UploadFileInfo>();

		for (String path : filepaths) {

			File file = new File(path);

			UploadFileInfo uploadFileInfo = new UploadFileInfo();

			if (file != null && file.exists()) {
				// The display name comes from DiscUtil.getCacheFileRealName, not the raw file
				// name, so files kept in the cache show their real names.
				uploadFileInfo.fileName = DiscUtil.getCacheFileRealName(file);
				uploadFileInfo.filePath = file.getPath();
				uploadFileInfo.fileSize = file.length();
				uploadFileInfos.add(uploadFileInfo);
			}
		}
		intent.putExtra("file_params", uploadFileInfos);
		context.startActivity(intent);
	}

	/**
	 * A whole list is passed under "file_params"; the single-file forms below use "file_param".
	 */
	public static void toForwardFileActivity(Context context,
			ArrayList<UploadFileInfo> uploadFileInfos) {
		if (CommonUtil.isFastDoubleClick() || context == null
				|| uploadFileInfos == null) {
			return;
		}
		Intent intent = new Intent(context, ForwardActivity.class);
		intent.setType("file");
		intent.putExtra("file_params", uploadFileInfos);
		context.startActivity(intent);
	}

	/**
	 * The prepared UploadFileInfo is passed unchanged under "file_param".
	 */
	public static void toForwardFileActivity(Context context,
			UploadFileInfo uploadFileInfo) {
		if (CommonUtil.isFastDoubleClick() || context == null
				|| uploadFileInfo == null) {
			return;
		}
		Intent intent = new Intent(context, ForwardActivity.class);
		intent.setType("file");
		intent.putExtra("file_param", uploadFileInfo);
		context.startActivity(intent);
	}

	/**
	 * Builds the upload info from the file itself, using its plain name, its path and its current
	 * length.
	 */
	public static void toForwardFileActivity(Context context, File file) {
		if (CommonUtil.isFastDoubleClick()
				|| context == null || file == null) {
			return;
		}
		Intent intent = new Intent(context, ForwardActivity.class);
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		uploadFileInfo.fileName = file.getName();
		uploadFileInfo.filePath = file.getPath();
		uploadFileInfo.fileSize = file.length();
		intent.setType("file");
		intent.putExtra("file_param", uploadFileInfo);
		context.startActivity(intent);
	}

	/**
	 * SINGLE_TOP keeps a conference screen already on top from being stacked again, and NEW_TASK
	 * allows non-activity callers.
	 */
	public static void toConferenceMainActivity(Context context) {
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		Intent intent = new Intent(context, NewConferenceMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * context must be an Activity because of the cast. The conference cache is cleared and
	 * reloaded before the member picker starts, so the picker never shows a previous selection;
	 * the picker is started with request code 1.
	 */
	public static void toSelectToAllCallActivity(Context context) {
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		
		TmCache.clearAllBean();
		TmCache.initContactBeansForStartTm(false);
		
		TmActivityUtil.toSelectTmMemberActivityForResult((Activity)context, false, 1);
	}
	
	/**
	 * Opens the cloud-call main screen with the same launch flags as the conference screen.
	 */
	public static void toConferenceAllActivity(Context context){
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		
		Intent intent = new Intent(context, CloudCallMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the conference screen with the same flags as the one-argument form; the simbas and
	 * names arrays are not placed on the intent.
	 */
	public static void toConferenceMainActivity(Context context,
			long[] simbas, String[] names) {
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		Intent intent = new Intent(context, NewConferenceMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	
	public static void toSettings(Context context){
		// Opens the system Settings app, not an app screen.
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		 Intent intent = new Intent(Settings.ACTION_SETTINGS);
		 context.startActivity(intent);
	}
	//跳转到本地文件厂库
	public static void toFileExplorer(long clan_id,long fold_id,Context context) {
		// Opens the local file explorer inside a given space, using the same "clan_id" and "f_id"
		// keys as the shared-space screens.
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		Intent intent=new Intent();
		intent.putExtra("clan_id", clan_id);
		intent.putExtra("f_id", fold_id);
		intent.setClass(context, LocaleFileMainActivity.class);
		context.startActivity(intent);	
	}
	
	/**
	 * 文件列表选择(文件)
	 * @param context
	 */
	public static void toFileExplorerForUploadFileForH5(Context context,String uploadurl){
		// File-picker mode 3 is paired with "url_upload", the upload address supplied by the web
		// page that asked for a file.
		if (CommonUtil.isFastDoubleClick() || context == null) {
			return;
		}
		
		Intent intent=new Intent();
		intent.putExtra(LocaleFileMainActivity.TYPE, 3);
		intent.putExtra("url_upload", uploadurl);
		intent.setClass(context, LocaleFileMainActivity.class);
		context.startActivity(intent);	
	}
	
    
    /**
     * 获取事务(transaction)ID
     * 
     * @param type
     *            分享的类型(text webpage图文,即分享网页)
     * */
    private static String buildTransaction(String type) {
        // Gives each share request a distinct id from its type plus the current time in
        // milliseconds. Example: "webpage" at 12345 ms gives "webpage12345"; a null type gives
        // just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/**
	 * 分享接口
	 * @param context
	 * @param reqscene  朋友圈 - SendMessageToWX.Req.WXSceneTimeline, 微信好友 - SendMessageToWX.Req.WXSceneSession
	 */
	public static void toWX(Context context,int reqscene) {
		// Shares the app's recommendation page: the title, text and link are read from string
		// resources and passed to the full form.
		Resources res = context.getResources();
		toWX(context, reqscene, res.getString(R.string.wx_tuijian_title),
				res.getString(R.string.wx_tuijian_content),
				res.getString(R.string.wx_tuijian_url));
	}
	
	public static void toWX(Context context, int reqscene, String title, String description, String webpageUrl) {
        // The SDK handle is created with the app key from CustomVersionUtil on every call; nothing
        // is cached between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, CustomVersionUtil.getWxKey());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The launcher icon is decoded and converted to bytes as the share thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), com.yixia.camera.R.drawable.ic_launcher);
        msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(TRANSACTION);
        req.message = msg;
        req.scene = reqscene;
        api.sendReq(req);
        
    }
	
	/**
	 * Same request as toWX(Context, int, String, String, String), taking the URL first; scene
	 * picks a friend chat or moments.
	 */
	private static void shareWebToWX(Context context, String url, String title, String description, int reqscene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, CustomVersionUtil.getWxKey());
        WXWebpageObject webpage = new WXWebpageObject();
        Resources res = context.getResources();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), com.yixia.camera.R.drawable.ic_launcher);
        msg.thumbData = CommonUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(TRANSACTION);
        req.message = msg;
        req.scene = reqscene;
        api.sendReq(req);

    }
	
	/**
	 * 分享内容到微信好友
	 * @param context
	 * @param url
	 * @param title
	 * @param description
	 */
	public static void shareWebToWXfriend(Context context, String url, String title, String description) {
		// Sends to a single friend chat.
		shareWebToWX(context, url, title, description, SendMessageToWX.Req.WXSceneSession);
	}
	
	/**
	 * 分享消息到微信朋友圈
	 * @param context
	 * @param url
	 * @param title
	 * @param description
	 */
	public static void shareWebToWXgroup(Context context, String url, String title, String description) {
		// Posts to moments (the timeline scene).
		shareWebToWX(context, url, title, description, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	/**
	 * Plain-text share to a friend chat; description is shown by the receiving side along with the
	 * text.
	 */
	public static void shareTextToWXfriend(Context context, String text, String description) {
		shareTextToWX(context, text, description, SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * Plain-text share to moments.
	 */
	public static void shareTextToWXgroup(Context context, String text, String description) {
		shareTextToWX(context, text, description, SendMessageToWX.Req.WXSceneTimeline);
	}
	
	private static void shareTextToWX(Context context, String text, String description, int type) {
		// A null or empty text sends nothing.
		if (text == null || text.length() == 0) {
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(context, CustomVersionUtil.getWxKey());

		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = description;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Text shares use the "text" prefix so their transaction ids differ from web-page shares.
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = type;

		// 调用api接口发送数据到微信
		api.sendReq(req);

	}
	
	/**
	 * 发送邮件
	 * */
	public static void sendEmail(Activity act,String email)
	{
		// ACTION_SENDTO with a mailto: URI targets mail apps only; the subject and body are fixed
		// strings.
		Intent data=new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:"+email));
		data.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
		data.putExtra(Intent.EXTRA_TEXT, "这是内容");
		// If no app can handle the intent, startActivity throws; the exception is caught and a
		// toast is shown instead of crashing.
		try {
			act.startActivity(data);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.display(act, "手机中没有可以发送邮件的app");
		}
	}
	
	public static void toWebViewActivityAppendToken(Context context, String url) {
		// An empty URL is ignored. Parameters are appended here and again inside
		// toWebViewActivity; the second pass adds nothing, because by then token=, sid= and
		// enterId= are present and the placeholders are filled.
		if(!TextUtil.isEmpty(url)){
			toWebViewActivity(context, urlAppendParam(url)); 
		}
	}
	
	public static void toWebViewActivityAppendToken(Context context,
			String url, String title) {
		// No empty check here; the four-argument browser launch still rejects only a null URL.
		toWebViewActivity(context, urlAppendParam(url), title, true);
	}
	
	/**
	 * Same rewriting as urlAppendParam(String), except that no host check is made and enterId
	 * comes from the argument instead of the current company.
	 */
	public static String urlAppendParam(String url, long enterid){
		if (null == url) {
			url = "";
		}
		// A "token=#TOKEN" placeholder is replaced in place; otherwise a token is appended only
		// when no "token=" text occurs anywhere in the URL.
		if (url.indexOf("token=#TOKEN") != -1) {
			url = url.replace("token=#TOKEN",
							"token=" + AotImCom.getInstance().getToken());
		} else if (url.indexOf("token=") == -1) {
			// URLs under this attachment prefix that have no token are returned as they are,
			// before the sid, enterId and uid steps run.
			if (url.startsWith("http://bpm.customer.example:8003//BPM/YZSoft/Attachment")) {
				return url;
			}
			// Whether to join with "&" or "?" depends only on whether a "?" is already present.
			// Example: ".../p" gives ".../p?token=T", then "&sid=S", then "&enterId=7".
			if (url.indexOf("?") >= 0) {
				url = String.format("%s&token=%s", url,AotImCom.getInstance().getToken());
			} else {
				url = String.format("%s?token=%s", url,AotImCom.getInstance().getToken());
			}
		}
		
		if(url.indexOf("sid=#SID")!=-1){
			url = url.replace("sid=#SID", "sid="+CustomVersionUtil.str_client_sid());
		}else if(url.indexOf("sid=") == -1){
			int index = url.indexOf("?");
			if (index == -1) {
				url = String.format("%s?sid=%s", url,CustomVersionUtil.str_client_sid());
			}else{
				url = String.format("%s&sid=%s", url,CustomVersionUtil.str_client_sid());
			}
		}
		
		if(url.indexOf("enterId=#ENTERID")!=-1){
			url = url.replace("enterId=#ENTERID", "enterId="+enterid);
		}else if(url.indexOf("enterId=") == -1){
			int index = url.indexOf("?");
			if (index == -1) {
				url = String.format("%s?enterId=%s", url,enterid);
			}else{
				url = String.format("%s&enterId=%s", url,enterid);
			}
		}
		
		// uid is only filled when the "uid=#UID" placeholder is present; it is never appended.
		if(url.indexOf("uid=#UID")!=-1){
			url = url.replace("uid=#UID", "uid="+GlobalVarData.getInstance().getCurrentSimbaId());
		}
		
		return url;
	}
	
	/**
     * 给url追加参数  token、sid、enterId、uid；不是应用自己服务器的链接原样返回
     * @param url
     * @return
     */
    public static String urlAppendParam(String url) {
    	
    	// A null URL becomes "". That has no host, so it passes the host check and comes back as
    	// "?token=T&sid=S&enterId=E".
    	if(null == url){
    		url ="";
    	}
    	// Links to other hosts are returned untouched, so session tokens are only added to the
    	// app's own servers.
    	if (!isOwnHost(url)) {
    		return url;
    	}
    	if (url.indexOf("token=#TOKEN") != -1) {
			url = url.replace("token=#TOKEN",
							"token=" + AotImCom.getInstance().getToken());
		} else if (url.indexOf("token=") == -1) {
			
			// An attachment URL without a token skips every later step, the same as in the
			// two-argument form.
			if (url.startsWith("http://bpm.customer.example:8003//BPM/YZSoft/Attachment")) {
				return url;
			}
			
			if (url.indexOf("?") >= 0) {
				url = String.format("%s&token=%s", url,AotImCom.getInstance().getToken());
			} else {
				url = String.format("%s?token=%s", url,AotImCom.getInstance().getToken());
			}
		}
    	
    	if(url.indexOf("sid=#SID")!=-1){
			url = url.replace("sid=#SID", "sid="+CustomVersionUtil.str_client_sid());
		}else if(url.indexOf("sid=") == -1){
			int index = url.indexOf("?");
			if (index == -1) {
				url = String.format("%s?sid=%s", url,CustomVersionUtil.str_client_sid());
			}else{
				url = String.format("%s&sid=%s", url,CustomVersionUtil.str_client_sid());
			}
		}
    	
    	if(url.indexOf("enterId=#ENTERID")!=-1){
			// The enterprise id is the current company from GlobalVarData, both when filling the
			// placeholder and when appending.
			url = url.replace("enterId=#ENTERID", "enterId="+GlobalVarData.getInstance().getCurrentCompanyId());
		}else if(url.indexOf("enterId=") == -1){
			int index = url.indexOf("?");
			if (index == -1) {
				url = String.format("%s?enterId=%s", url,GlobalVarData.getInstance().getCurrentCompanyId());
			}else{
				url = String.format("%s&enterId=%s", url,GlobalVarData.getInstance().getCurrentCompanyId());
			}
		}
    	
    	if(url.indexOf("uid=#UID")!=-1){
			url = url.replace("uid=#UID", "uid="+GlobalVarData.getInstance().getCurrentSimbaId());
		}
    	return  url;
    }
	
	/**
	 * 链接的主机是否是应用自己的服务器(配置里的某个地址的主机), 没有主机的链接也算
	 */
	private static boolean isOwnHost(String url) {
		// A URL with no host, such as a relative path or "", counts as the app's own and returns
		// true.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return true;
		}
		// Hosts are gathered from both the person database and the account database configs; a
		// copy is made so addAll does not change the list returned by the manager.
		List<ConfigInfo> configs = new ArrayList<>(ConfigManager.getInstance().getConfigFromPersonDB());
		configs.addAll(ConfigManager.getInstance().getConfigFromAccountDB());
		for (ConfigInfo config : configs) {
			// Hosts are compared case-insensitively against each trimmed config URL. A config
			// whose URL has no parsable host never matches, because equalsIgnoreCase(null) is
			// false.
			if (config.getUrl() != null && host.equalsIgnoreCase(Uri.parse(config.getUrl().trim()).getHost())) {
				return true;
			}
		}
		return false;
	}
	
	public static String urlAppendGroupParam(String url, long gid) {
		// Fills placeholders only, never appends. Unlike the other rewriters it also fills
		// "gid=#GID" with the group id, and a null URL becomes "".
		if (null == url) {
			url = "";
		}
		 if (url.indexOf("token=#TOKEN") != -1) {
				url = url.replace("token=#TOKEN",
								"token=" + AotImCom.getInstance().getToken());
			}
			
	    	if(url.indexOf("sid=#SID")!=-1){
				url = url.replace("sid=#SID", "sid="+CustomVersionUtil.str_client_sid());
			}
	    	if(url.indexOf("gid=#GID")!=-1){
				url = url.replace("gid=#GID", "gid="+gid);
			}
	    	
	    	if(url.indexOf("uid=#UID")!=-1){
				url = url.replace("uid=#UID", "uid="+GlobalVarData.getInstance().getCurrentSimbaId());
			}
		
		return url;
	}
	
	/**
     * 替换url中的占位参数  只处理token、sid 和 uid
     * @param url
     * @return
     */
    public static String urlOnlyAppendToken(String url) {
    	// A null URL becomes "". Only the placeholders present are filled, so a URL without them
    	// comes back unchanged.
    	if(null == url){
    		url ="";
    	}
    	
    	 if (url.indexOf("token=#TOKEN") != -1) {
				url = url.replace("token=#TOKEN",
								"token=" + AotImCom.getInstance().getToken());
			}
			
	    	if(url.indexOf("sid=#SID")!=-1){
				url = url.replace("sid=#SID", "sid="+CustomVersionUtil.str_client_sid());
			}
	    	
	    	if(url.indexOf("uid=#UID")!=-1){
				url = url.replace("uid=#UID", "uid="+GlobalVarData.getInstance().getCurrentSimbaId());
			}
    	
    	return  url;
    }
    
    /**
     * 跳转到组织架构页面
     * @param context
     * @param departid
     * @param enterid
     */
    public static void toOrganizationActivity(Context context, String departid, long enterid, String startName){
    	// There is no null-context guard. departid and enterid go under the short keys "depart"
    	// and "enter", and startName is the label of the first level shown.
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	
    	Intent intent = new Intent(context, OrganizationActivity.class);
    	intent.putExtra("depart", departid);
    	intent.putExtra("enter", enterid);
    	intent.putExtra("start_name", startName);
    	context.startActivity(intent);
    }
    
    public static void toNoticeMergeActivity(Context context,ChatContactBean contactBean){
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	
    	// The cast picks the Parcelable overload of putExtra, so the bean travels as a Parcelable;
    	// it fails at runtime if the bean is not Parcelable.
    	Intent intent = new Intent(context, BsuiMessageActivity.class);
    	intent.putExtra("notice_contact", (Parcelable) contactBean);
    	context.startActivity(intent);
    }
    
    /**
     * Opens the same merged-notice screen identified by business group code, message type and name
     * instead of a contact bean.
     */
    public static void toNoticeMergeActivity(Context context,String bizGroupCode,String busiMsgType,String busiMsgName){
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	
    	Intent intent = new Intent(context, BsuiMessageActivity.class);
    	intent.putExtra("bizGroupCode", bizGroupCode);
    	intent.putExtra("busiMsgType", busiMsgType);
    	intent.putExtra("busiMsgName", busiMsgName);
    	context.startActivity(intent);
    }
    
    public static void toNoticeMergeDetailActivity(Context context,ChatContactBean contactBean){
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	
    	// The detail screen reads the bean as a Parcelable under "notice_detail".
    	Intent intent = new Intent(context, NoticeMergeDetailActivity.class);
    	intent.putExtra("notice_detail", (Parcelable) contactBean);
    	context.startActivity(intent);
    }
    
    public static void toBusiMsgListActivity(Context context,ChatContactBean contactBean){
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	
    	// The business message list reads the bean as a Parcelable under "busi_msg_contact".
    	Intent intent = new Intent(context, BusiMsgListActivity.class);
    	intent.putExtra("busi_msg_contact", (Parcelable) contactBean);
    	context.startActivity(intent);
    }
    
    public static void toMobileAuthenticationActivity(Context context,String commitKey){
    	if(CommonUtil.isFastDoubleClick()){
    		return;
    	}
    	// The commit key goes under "commitString" for the verification screen to submit.
    	Intent intent = new Intent(context, MobileAuthenticationActivity.class);
    	intent.putExtra("commitString", commitKey);
    	context.startActivity(intent);
    	
    }
    
    /**
     * 用系统浏览器打开网页
     * @param context
     * @param url
     */
    public static void toSystemExplorer(Context context,String url){
    	// The URL is opened as given, without filling any parameters and with no double-click
    	// guard. If no app handles ACTION_VIEW, the exception from startActivity reaches the
    	// caller.
    	Intent intent=new Intent();  
		intent.setAction(Intent.ACTION_VIEW);  
		Uri contentUrl = Uri.parse(url);  
		intent.setData(contentUrl);  
		context.startActivity(intent); 
    }
    
    public static void toWebViewActivityAppendToken(Context context,String url ,boolean isSystemExplorer){
    	// An empty URL does nothing. When isSystemExplorer is true the raw URL goes to an external
    	// browser; otherwise it opens in the in-app browser with the parameters appended.
    	if(!TextUtil.isEmpty(url)){
			if(!isSystemExplorer){
				toWebViewActivity(context, urlAppendParam(url));
			}else{
				toSystemExplorer(context, url);
			}
		}
    }

}
