package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.calnotra.activitys.contactdetail.LocalContactDetailActivity;
import cn.calnotra.activitys.fileexplorer.LocaleFileMainActivity;
import cn.calnotra.activitys.friendgroup.AddFriendActivity;
import cn.calnotra.activitys.minefile.MineFileCatalogActivity;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.activitys.org.ATSelectOrgMemberActivity;
import cn.calnotra.activitys.org.OrganizationActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.sip.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各主要界面用调用者传的 extras 都能启动(没有数据时自行关闭也算启动成功)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static Intent intent(String cls) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
    }

    private static Map<String, Intent> screens() {
        Map<String, Intent> screens = new LinkedHashMap<>();
        screens.put("splash", intent(SplashActivity.class));
        screens.put("guide", intent(GuideActivity.class));
        screens.put("login", intent(LoginActivity.class));
        screens.put("register", intent(RegisterActivity.class));
        screens.put("registerFlow", intent(UserAccountUnityActivity.class).putExtra("user_opType", "user_register")
                .putExtra("phone_number", ""));
        screens.put("main", intent(MainActivity.class).putExtra(MainActivity.CHILDID, 1));
        screens.put("searchGroup", intent(SearchActivity.class).putExtra(SearchActivity.TYPE, 1).putExtra(SearchActivity.KEY, ""));
        screens.put("searchUser", intent(SearchActivity.class).putExtra(SearchActivity.TYPE, 0).putExtra(SearchActivity.KEY, "10000001"));
        screens.put("localContact", intent(LocalContactDetailActivity.class).putExtra("from", "contact")
                .putExtra("cid", "1").putExtra("name", "张三").putExtra("number", "13800000000"));
        screens.put("fileCatalog", intent(LocaleFileMainActivity.class).putExtra(LocaleFileMainActivity.TYPE, 2));
        screens.put("record", intent(NewRecordTimesActivity.class));
        screens.put("addFriend", intent(AddFriendActivity.class).putExtra("id", "m1").putExtra("typeName", "好友验证")
                .putExtra("msg", "{\"userNumber\":10000002,\"nickName\":\"李四\",\"applyCode\":\"c1\"}")
                .putExtra("type", "apply-friend").putExtra("content", "我是李四").putExtra("result", 0));
        screens.put("organization", intent(OrganizationActivity.class).putExtra("depart", "").putExtra("enter", 1L)
                .putExtra("start_name", ""));
        screens.put("atSelect", intent(ATSelectOrgMemberActivity.class).putExtra(OrganizationActivity.DEPART, "")
                .putExtra(OrganizationActivity.ENTER, 1L));
        screens.put("mineFiles", intent(MineFileCatalogActivity.class));
        screens.put("cloudCall", intent(CloudCallMainActivity.class));
        screens.put("video", intent(VideoActivity.class).putExtra("isIncoming", false));
        screens.put("brametoWXEntry", intent("cn.brameto.activity.wxapi.WXEntryActivity"));
        screens.put("AboutActivity", intent("cn.calnotra.activitys.AboutActivity"));
        screens.put("AlertDataValueActivity", intent("cn.calnotra.activitys.AlertDataValueActivity").putExtra("type", 1).putExtra("userId", 10000001L).putExtra("title", "昵称").putExtra("alertValue", "张三"));
        screens.put("AuxiliaryFunctionActivity", intent("cn.calnotra.activitys.AuxiliaryFunctionActivity"));
        screens.put("BizGroupActivity", intent("cn.calnotra.activitys.BizGroupActivity"));
        screens.put("BrowserActivity", intent("cn.calnotra.activitys.BrowserActivity").putExtra("url", "http://127.0.0.1/").putExtra("title", "网页").putExtra("is_show_browser_header", true));
        screens.put("ChatFontSizeSetActivity", intent("cn.calnotra.activitys.ChatFontSizeSetActivity"));
        screens.put("DownloadFileActivity", intent("cn.calnotra.activitys.DownloadFileActivity").putExtra("filename", "a.txt").putExtra("filesize", 10L).putExtra("url", "http://127.0.0.1/a.txt").putExtra("filetype", 1).putExtra("contactid", 10000002L).putExtra("contactType", 1));
        screens.put("ForwardActivity", intent("cn.calnotra.activitys.ForwardActivity"));
        screens.put("ImproveUserInfoActivity", intent("cn.calnotra.activitys.ImproveUserInfoActivity"));
        screens.put("LoginSetActivity", intent("cn.calnotra.activitys.LoginSetActivity"));
        screens.put("MobileAuthenticationActivity", intent("cn.calnotra.activitys.MobileAuthenticationActivity").putExtra("commitString", "k1"));
        screens.put("ModifyPasswordActivity", intent("cn.calnotra.activitys.ModifyPasswordActivity"));
        screens.put("MyUserInfoActivity", intent("cn.calnotra.activitys.MyUserInfoActivity"));
        screens.put("NewContactDetailActivity", intent("cn.calnotra.activitys.NewContactDetailActivity"));
        screens.put("NoDisturbingActivity", intent("cn.calnotra.activitys.NoDisturbingActivity"));
        screens.put("PhoneContactActivity", intent("cn.calnotra.activitys.PhoneContactActivity"));
        screens.put("RoamingMsgActivity", intent("cn.calnotra.activitys.RoamingMsgActivity").putExtra("simbaid", 10000002L).putExtra("type", 0));
        screens.put("SoundActivity", intent("cn.calnotra.activitys.SoundActivity"));
        screens.put("SysConfigActivity", intent("cn.calnotra.activitys.SysConfigActivity"));
        screens.put("SysMsgActivity", intent("cn.calnotra.activitys.SysMsgActivity").putExtra("typeCode", "1").putExtra("typeName", "好友验证"));
        screens.put("UserInfoActivity", intent("cn.calnotra.activitys.UserInfoActivity").putExtra("userid", 10000002L));
        screens.put("VoipSetActivity", intent("cn.calnotra.activitys.VoipSetActivity"));
        screens.put("WhiteBoardActivity", intent("cn.calnotra.activitys.WhiteBoardActivity"));
        screens.put("SimbaBaseActivity", intent("cn.calnotra.activitys.base.SimbaBaseActivity"));
        screens.put("CallinfoAcitvity", intent("cn.calnotra.activitys.call.CallinfoAcitvity").putExtra("PhoneNum", "13800000000").putExtra("UserName", "张三"));
        screens.put("CallingActivity", intent("cn.calnotra.activitys.call.CallingActivity").putExtra("whichActivity", "DialActivity"));
        screens.put("DialActivity", intent("cn.calnotra.activitys.call.DialActivity").putExtra("index", 0));
        screens.put("IncomingActivity", intent("cn.calnotra.activitys.call.IncomingActivity").putExtra("isIncoming", true));
        screens.put("ChatActivity", intent("cn.calnotra.activitys.chat.ChatActivity").putExtra("contacttype", 1).putExtra("userid", 10000002L).putExtra("contactname", "李四"));
        screens.put("FriendActivity", intent("cn.calnotra.activitys.friendgroup.FriendActivity"));
        screens.put("ModifyFriendGroupActivity", intent("cn.calnotra.activitys.friendgroup.ModifyFriendGroupActivity").putExtra("fgid", 1L).putExtra("groupname", "同事"));
        screens.put("GroupListActivity", intent("cn.calnotra.activitys.group.GroupListActivity"));
        screens.put("GroupMemberListActivity", intent("cn.calnotra.activitys.group.GroupMemberListActivity").putExtra("type", 1).putExtra("gid", 20000001L).putExtra("title", "群成员"));
        screens.put("JoinGroupActivity", intent("cn.calnotra.activitys.group.JoinGroupActivity").putExtra("msg", groupMsg()).putExtra("id", "m2").putExtra("typeName", "群通知").putExtra("sys", "{}").putExtra("type", "invite-group"));
        screens.put("ModifyGroupImageActivity", intent("cn.calnotra.activitys.group.ModifyGroupImageActivity").putExtra("groupid", 20000001L));
        screens.put("RequestGroupActivity", intent("cn.calnotra.activitys.group.RequestGroupActivity").putExtra("msg", groupMsg()).putExtra("id", "m3").putExtra("sys", "{}").putExtra("typeName", "群通知").putExtra("content", "申请入群").putExtra("type", "apply-group"));
        screens.put("SelectUserCreateGroupActivity", intent("cn.calnotra.activitys.group.SelectUserCreateGroupActivity").putExtra("max", 1000).putExtra("groupId", 20000001L).putExtra("isAdd", true));
        screens.put("LocationOverlayActivity", intent("cn.calnotra.activitys.location.LocationOverlayActivity").putExtra("type", true).putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("addressname", "北京").putExtra("title", "位置"));
        screens.put("GroupSelectToTmActivity", intent("cn.calnotra.activitys.newteleconference.ui.GroupSelectToTmActivity").putExtra("MODE", 2).putExtra("TYPE", "GROUP").putExtra("GOCLOUD", false).putExtra("GID", 20000001L));
        screens.put("HistoryConfActivity", intent("cn.calnotra.activitys.newteleconference.ui.HistoryConfActivity"));
        screens.put("NewConferenceMainActivity", intent("cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity").putExtra("MODE", 3));
        screens.put("BsuiMessageActivity", intent("cn.calnotra.activitys.notice.BsuiMessageActivity").putExtra("notice_contact", (android.os.Parcelable) contact()));
        screens.put("BusiMsgListActivity", intent("cn.calnotra.activitys.notice.BusiMsgListActivity").putExtra("busi_msg_contact", (android.os.Parcelable) contact()));
        screens.put("NoticeMergeDetailActivity", intent("cn.calnotra.activitys.notice.NoticeMergeDetailActivity").putExtra("notice_detail", (android.os.Parcelable) contact()));
        screens.put("DownLoadFilesActitivty", intent("cn.calnotra.activitys.offlinefile.DownLoadFilesActitivty"));
        screens.put("FriendOfflineFilesActitivty", intent("cn.calnotra.activitys.offlinefile.FriendOfflineFilesActitivty").putExtra("SIMBA_ID", 10000002).putExtra("FILE_TYPE", 1));
        screens.put("AddDepartmentActivity", intent("cn.calnotra.activitys.org.AddDepartmentActivity").putExtra("name_departid", "d1").putExtra("enterid", 1L));
        screens.put("AddMemberByContactActivity", intent("cn.calnotra.activitys.org.AddMemberByContactActivity").putExtra("name_depid", "d1").putExtra("name_enterid", 1L));
        screens.put("AddMemberOneActivity", intent("cn.calnotra.activitys.org.AddMemberOneActivity").putExtra("name_depid", "d1").putExtra("name_enterid", 1L));
        screens.put("AddMemberSomeFalseActivity", intent("cn.calnotra.activitys.org.AddMemberSomeFalseActivity"));
        screens.put("ChooseDepartmentActivity", intent("cn.calnotra.activitys.org.ChooseDepartmentActivity").putExtra("departid", "d1").putExtra("enterid", 1L));
        screens.put("CreateOrgActivity", intent("cn.calnotra.activitys.org.CreateOrgActivity"));
        screens.put("EditDepartActivity", intent("cn.calnotra.activitys.org.EditDepartActivity").putExtra("deptid", "d1").putExtra("depname", "研发部").putExtra("enterid", 1L));
        screens.put("EditDepartMemberActivity", intent("cn.calnotra.activitys.org.EditDepartMemberActivity").putExtra("name_enterid", 1L).putExtra("name_depid", "d1").putExtra("name_simbaid", 10000002L));
        screens.put("EnterInfoActivity", intent("cn.calnotra.activitys.org.EnterInfoActivity").putExtra("departid", "d1").putExtra("departname", "研发部").putExtra("enterId", 1L));
        screens.put("ModifyOrganizationNameActivity", intent("cn.calnotra.activitys.org.ModifyOrganizationNameActivity").putExtra("enterid", 1L));
        screens.put("OrganizationEditActivity", intent("cn.calnotra.activitys.org.OrganizationEditActivity").putExtra("enterid", 1L));
        screens.put("OrganizationManagerActivity", intent("cn.calnotra.activitys.org.OrganizationManagerActivity").putExtra("enterid", 1L));
        screens.put("OncePlusActivity", intent("cn.calnotra.activitys.plusapp.OncePlusActivity").putExtra("appUrl", "http://127.0.0.1/app").putExtra("appName", "应用").putExtra("param", "").putExtra("data", ""));
        screens.put("SimbaPlusDownLoadActivity", intent("cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity").putExtra("urlType", "http://127.0.0.1/feedback").putExtra("appId", "a1").putExtra("appName", "问题反馈").putExtra("param", ""));
        screens.put("AlertAuthMsgActivity", intent("cn.calnotra.activitys.search.AlertAuthMsgActivity").putExtra("authmsg", "我是李四"));
        screens.put("SearchGroupInfoActivity", intent("cn.calnotra.activitys.search.SearchGroupInfoActivity").putExtra("picUrl", "").putExtra("GroupName", "测试群").putExtra("GroupId", 20000001).putExtra("MemberNumber", (short) 3).putExtra("creatorName", 10000002).putExtra("nickName", "李四").putExtra("clanSynopsis", "简介"));
        screens.put("SeekActivity", intent("cn.calnotra.activitys.search.seek.SeekActivity").putExtra("search_type", 0));
        screens.put("AllShareSpaceActivity", intent("cn.calnotra.activitys.sharespace.AllShareSpaceActivity").putExtra("f_id", 0L).putExtra("folderName", "共享").putExtra("clantype", 1));
        screens.put("ShareSpaceActivity", intent("cn.calnotra.activitys.sharespace.ShareSpaceActivity").putExtra("clan_id", 20000001L).putExtra("f_id", 0L).putExtra("F_NAME", "共享"));
        screens.put("SSOUserRegisterActivity", intent("cn.calnotra.activitys.sso.SSOUserRegisterActivity").putExtra("thirdLoginUserInfo", new cn.calnotra.activitys.sso.model.ThirdLoginUserInfo()));
        screens.put("VideoPreviewActivity", intent("cn.calnotra.activitys.video.VideoPreviewActivity").putExtra("path", "/sdcard/v.mp4").putExtra("hideBottom", true));
        screens.put("VideoRecordActivity", intent("cn.calnotra.activitys.video.VideoRecordActivity"));
        screens.put("ActivityHome", intent("com.quareto.sociax.t4.android.ActivityHome").putExtra("share_url", "http://127.0.0.1/s"));
        screens.put("BindAccountActivity", intent("com.quareto.sociax.t4.android.gift.BindAccountActivity").putExtra("alipay", true));
        screens.put("JoinEnterActivity", joinEnter());
        screens.put("GoldWithDrawActivity", intent("com.quareto.sociax.t4.android.gift.GoldWithDrawActivity"));
        screens.put("ActivityTopicList", intent("com.quareto.sociax.t4.android.topic.ActivityTopicList").putExtra("share_url", "http://127.0.0.1/s"));
        screens.put("ActivityCreateBase", intent("com.quareto.sociax.t4.android.weibo.ActivityCreateBase").putExtra("share_url", "http://127.0.0.1/s"));
        screens.put("SimbaContactDetailActivity", intent("cn.calnotra.activitys.contactdetail.SimbaContactDetailActivity").putExtra("from", "simba").putExtra("cid", "").putExtra("name", "李四").putExtra("number", "10000002"));
        screens.put("AlertGroupDataValueActivity", intent("cn.calnotra.activitys.group.AlertGroupDataValueActivity").putExtra(cn.calnotra.activitys.group.AlertGroupDataValueActivity.GROUPID, 20000001L).putExtra(cn.calnotra.activitys.group.AlertGroupDataValueActivity.GROUPTYPE, 1));
        screens.put("GroupInfoActivity", intent("cn.calnotra.activitys.group.GroupInfoActivity").putExtra("groupId", 20000001L));
        screens.put("TrafficEmergencyActivity", intent("cn.calnotra.trafficemergency.TrafficEmergencyActivity").putExtra("traffic_enterid", 1).putExtra("traffic_dept", 2).putExtra("traffic_roomId", 3));
        screens.put("WXEntryActivity", intent("cn.taltafen.oapro.wxapi.WXEntryActivity"));
        return screens;
    }

    private static cn.calnotra.bean.GroupSysMsg groupMsg() {
        cn.calnotra.bean.GroupSysMsg msg = new cn.calnotra.bean.GroupSysMsg();
        msg.groupid = 20000001L;
        msg.groupName = "测试群";
        msg.adminUserid = 10000002L;
        msg.adminName = "李四";
        return msg;
    }

    private static cn.calnotra.bean.ChatContactBean contact() {
        cn.calnotra.bean.ChatContactBean contact = new cn.calnotra.bean.ChatContactBean();
        contact.sessionId = 1L;
        contact.contactName = "通知";
        contact.bizGroupCode = "g1";
        return contact;
    }

    private static final Map<String, String> CLOSING = new LinkedHashMap<>();

    static {
        CLOSING.put("splash", "closes to cn.calnotra.activitys.GuideActivity");
        CLOSING.put("register", "closes");
        CLOSING.put("main", "closes to cn.calnotra.activitys.LoginActivity");
        CLOSING.put("video", "closes");
        CLOSING.put("brametoWXEntry", "closes");
        CLOSING.put("WXEntryActivity", "closes");
        CLOSING.put("BizGroupActivity", "closes");
        CLOSING.put("ForwardActivity", "closes to cn.calnotra.activitys.LoginActivity");
        CLOSING.put("ChooseDepartmentActivity", "closes");
        CLOSING.put("EditDepartActivity", "closes");
        CLOSING.put("ActivityHome", "closes to com.quareto.sociax.t4.android.InitActivity");
        CLOSING.put("ActivityTopicList", "closes to com.quareto.sociax.t4.android.InitActivity");
    }

    /** 组织邀请：系统消息界面用 JoinEnterActivity.toJoinEnterActivity 打开，消息作为 Parcelable 传过去 */
    private static Intent joinEnter() {
        String data = "{\"enterId\":1,\"userNumber\":10000002,\"invitationCode\":\"i1\"}";
        cn.calnotra.bean.SysMsgBean sm = new cn.calnotra.bean.SysMsgBean(pro.simba.domain.notify.parser.enter.EnterMsgParser
                .getEnterMsgDetail(data, "invite-enter"), data, "李四邀请你加入组织", "invite-enter", 1L);
        sm.msgid = "m2";
        sm.setSenderName("李四");
        cn.calnotra.activitys.org.JoinEnterActivity.toJoinEnterActivity(RuntimeEnvironment.getApplication(), sm, "组织消息");
        // 宿主把 Intent 打包成 Parcel 交给新界面
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(ScreensStartTest.class.getClassLoader());
        return delivered;
    }

    /** 界面都在登录之后才打开：当前用户 10000001，缓存里有好友 10000002 和群 20000001(前一个界面可能清了缓存) */
    private static void signedIn() {
        cn.calnotra.bean.UserInfoBean me = new cn.calnotra.bean.UserInfoBean();
        me.userid = 10000001L;
        me.nickname = "张三";
        me.mobile = "13800000000";
        cn.calnotra.data.GlobalVarData.getInstance().setCurrentUser(me);
        cn.calnotra.bean.UserInfoBean friend = new cn.calnotra.bean.UserInfoBean();
        friend.userid = 10000002L;
        friend.nickname = "李四";
        cn.calnotra.cache.UserCacheManager.getInstance().put(friend);
        cn.calnotra.bean.GroupBean group = new cn.calnotra.bean.GroupBean();
        group.gid = 20000001L;
        group.groupName = "测试群";
        group.synopsis = "简介";
        cn.calnotra.cache.GroupCacheManager.getInstance().put(group);
    }

    @Test
    public void eachScreenStartsWithItsCallersExtras() throws Exception {
        // 宿主授予清单里的权限
        new cn.taltafen.oapro.AppHost();
        // 当前账号没有登录令牌(前面的测试可能留下了登录过的账号)
        cn.calnotra.data.GlobalVarData.getInstance().setAccount(new pro.simba.db.common.bean.AccountTable());
        // 分享界面只在离线且没有可自动登录的已存账号时转到登录界面
        pro.simba.db.common.bean.AccountTable saved = cn.calnotra.manager.AccountManager.searchByLastLoginTime();
        if (cn.calnotra.im.com.AotImCom.getInstance().isOnLine() || (saved != null && saved.getUserId() != 0 && saved.isAutoLogin())) {
            CLOSING.remove("ForwardActivity");
        }
        StringBuilder failed = new StringBuilder();
        for (Map.Entry<String, Intent> screen : screens().entrySet()) {
            signedIn();
            // 组织管理界面由组织管理员界面为用户所在(已缓存)的组织打开，其他界面照旧没有这个组织
            cn.calnotra.bean.CompanyBean company = new cn.calnotra.bean.CompanyBean();
            company.enterId = 1L;
            company.name = "测试组织";
            if ("OrganizationEditActivity".equals(screen.getKey())) {
                cn.calnotra.cache.CompanyCacheManager.getInstance().put(company);
            } else {
                cn.calnotra.cache.CompanyCacheManager.getInstance().clearByGid(company.enterId);
            }
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(activityClass(screen.getValue()), screen.getValue()).setup();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(screen.getKey(), controller.get());
                // 没有调用者手里的数据(公司、部门、通话、登录令牌)时界面自行关闭，有的转到下一个界面
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                String outcome = controller.get().isFinishing() ? "closes" + (next == null || next.getComponent() == null
                        ? "" : " to " + next.getComponent().getShortClassName()) : "stays";
                String expected = CLOSING.containsKey(screen.getKey()) ? CLOSING.get(screen.getKey()) : "stays";
                if (!expected.equals(outcome)) {
                    failed.append(screen.getKey()).append(": ").append(outcome).append('\n');
                }
                // 关掉界面，让它退出 EventBus 等全局订阅，不影响后面的测试
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                java.io.StringWriter w = new java.io.StringWriter();
                e.printStackTrace(new java.io.PrintWriter(w));
                String[] st = w.toString().split("\n");
                failed.append(screen.getKey()).append(": ");
                for (int i = 0; i < Math.min(st.length, 12); i++) failed.append(st[i]).append("\n");
            }
        }
        assertEquals("", failed.toString());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
