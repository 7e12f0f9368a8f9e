/*
 * Starts each screen listed in screens with the extras its callers pass, and records whether the
 * screen stays open, closes, or closes and starts another screen. Before each start, signedIn puts
 * a current user, one friend and one group into the global state and the caches, because an
 * earlier screen may have cleared them. The observed outcome is compared with CLOSING, where a
 * missing key means the screen should stay. Mismatches and thrown errors are collected into one
 * string so that a single failing screen does not hide the others, and the test asserts at the end
 * that this string is empty.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.calnotra.activitys.org.ATSelectOrgMemberActivity;
import cn.calnotra.activitys.org.OrganizationActivity;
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
 * 走界面的测试不经过的界面用调用者传的 extras 都能启动(没有数据时自行关闭也算启动成功)；
 * 走界面的测试打开过的界面不在这里再启动一次
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /**
     * Builds an explicit Intent from a class literal, for screens whose class this test can
     * reference directly.
     */
    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Builds an Intent from a class name string, so the class is not referenced at compile time;
     * activityClass later resolves it with Class.forName.
     */
    private static Intent intent(String cls) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), cls);
    }

    private static Map<String, Intent> screens() {
        // A LinkedHashMap keeps insertion order, so screens start in the listed order and failures
        // are reported in that order.
        Map<String, Intent> screens = new LinkedHashMap<>();
        screens.put("register", intent(RegisterActivity.class));
        // CLOSING expects MainActivity to close to the login screen, because the test clears the
        // account's login token before the loop.
        screens.put("main", intent(MainActivity.class).putExtra(MainActivity.CHILDID, 1));
        screens.put("record", intent(NewRecordTimesActivity.class));
        screens.put("organization", intent(OrganizationActivity.class).putExtra("depart", "").putExtra("enter", 1L)
                .putExtra("start_name", ""));
        screens.put("atSelect", intent(ATSelectOrgMemberActivity.class).putExtra(OrganizationActivity.DEPART, "")
                .putExtra(OrganizationActivity.ENTER, 1L));
        screens.put("video", intent(VideoActivity.class).putExtra("isIncoming", false));
        screens.put("brametoWXEntry", intent("cn.brameto.activity.wxapi.WXEntryActivity"));
        screens.put("AuxiliaryFunctionActivity", intent("cn.calnotra.activitys.AuxiliaryFunctionActivity"));
        screens.put("BizGroupActivity", intent("cn.calnotra.activitys.BizGroupActivity"));
        screens.put("ChatFontSizeSetActivity", intent("cn.calnotra.activitys.ChatFontSizeSetActivity"));
        screens.put("ForwardActivity", intent("cn.calnotra.activitys.ForwardActivity"));
        screens.put("ImproveUserInfoActivity", intent("cn.calnotra.activitys.ImproveUserInfoActivity"));
        screens.put("MobileAuthenticationActivity", intent("cn.calnotra.activitys.MobileAuthenticationActivity").putExtra("commitString", "k1"));
        screens.put("NewContactDetailActivity", intent("cn.calnotra.activitys.NewContactDetailActivity"));
        screens.put("NoDisturbingActivity", intent("cn.calnotra.activitys.NoDisturbingActivity"));
        screens.put("SoundActivity", intent("cn.calnotra.activitys.SoundActivity"));
        screens.put("VoipSetActivity", intent("cn.calnotra.activitys.VoipSetActivity"));
        screens.put("WhiteBoardActivity", intent("cn.calnotra.activitys.WhiteBoardActivity"));
        screens.put("SimbaBaseActivity", intent("cn.calnotra.activitys.base.SimbaBaseActivity"));
        screens.put("CallinfoAcitvity", intent("cn.calnotra.activitys.call.CallinfoAcitvity").putExtra("PhoneNum", "13800000000").putExtra("UserName", "张三"));
        screens.put("CallingActivity", intent("cn.calnotra.activitys.call.CallingActivity").putExtra("whichActivity", "DialActivity"));
        screens.put("IncomingActivity", intent("cn.calnotra.activitys.call.IncomingActivity").putExtra("isIncoming", true));
        screens.put("GroupMemberListActivity", intent("cn.calnotra.activitys.group.GroupMemberListActivity").putExtra("type", 1).putExtra("gid", 20000001L).putExtra("title", "群成员"));
        screens.put("ModifyGroupImageActivity", intent("cn.calnotra.activitys.group.ModifyGroupImageActivity").putExtra("groupid", 20000001L));
        // The group message from groupMsg carries a group id and an admin id that match the group
        // and the friend that signedIn caches.
        screens.put("RequestGroupActivity", intent("cn.calnotra.activitys.group.RequestGroupActivity").putExtra("msg", groupMsg()).putExtra("id", "m3").putExtra("sys", "{}").putExtra("typeName", "群通知").putExtra("content", "申请入群").putExtra("type", "apply-group"));
        screens.put("SelectUserCreateGroupActivity", intent("cn.calnotra.activitys.group.SelectUserCreateGroupActivity").putExtra("max", 1000).putExtra("groupId", 20000001L).putExtra("isAdd", true));
        screens.put("NewConferenceMainActivity", intent("cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity").putExtra("MODE", 3));
        // The cast selects the Parcelable overload of putExtra for the notice contact built by
        // contact.
        screens.put("NoticeMergeDetailActivity", intent("cn.calnotra.activitys.notice.NoticeMergeDetailActivity").putExtra("notice_detail", (android.os.Parcelable) contact()));
        screens.put("DownLoadFilesActitivty", intent("cn.calnotra.activitys.offlinefile.DownLoadFilesActitivty"));
        screens.put("AddMemberByContactActivity", intent("cn.calnotra.activitys.org.AddMemberByContactActivity").putExtra("name_depid", "d1").putExtra("name_enterid", 1L));
        screens.put("AddMemberSomeFalseActivity", intent("cn.calnotra.activitys.org.AddMemberSomeFalseActivity"));
        screens.put("ChooseDepartmentActivity", intent("cn.calnotra.activitys.org.ChooseDepartmentActivity").putExtra("departid", "d1").putExtra("enterid", 1L));
        screens.put("EditDepartActivity", intent("cn.calnotra.activitys.org.EditDepartActivity").putExtra("deptid", "d1").putExtra("depname", "研发部").putExtra("enterid", 1L));
        screens.put("EnterInfoActivity", intent("cn.calnotra.activitys.org.EnterInfoActivity").putExtra("departid", "d1").putExtra("departname", "研发部").putExtra("enterId", 1L));
        screens.put("ModifyOrganizationNameActivity", intent("cn.calnotra.activitys.org.ModifyOrganizationNameActivity").putExtra("enterid", 1L));
        screens.put("OncePlusActivity", intent("cn.calnotra.activitys.plusapp.OncePlusActivity").putExtra("appUrl", "http://127.0.0.1/app").putExtra("appName", "应用").putExtra("param", "").putExtra("data", ""));
        screens.put("AllShareSpaceActivity", intent("cn.calnotra.activitys.sharespace.AllShareSpaceActivity").putExtra("f_id", 0L).putExtra("folderName", "共享").putExtra("clantype", 1));
        screens.put("SSOUserRegisterActivity", intent("cn.calnotra.activitys.sso.SSOUserRegisterActivity").putExtra("thirdLoginUserInfo", new cn.calnotra.activitys.sso.model.ThirdLoginUserInfo()));
        // This entry comes from joinEnter, which gets the Intent through the app's own launcher
        // method instead of building one here.
        screens.put("JoinEnterActivity", joinEnter());
        screens.put("ActivityTopicList", intent("com.quareto.sociax.t4.android.topic.ActivityTopicList").putExtra("share_url", "http://127.0.0.1/s"));
        screens.put("SimbaContactDetailActivity", intent("cn.calnotra.activitys.contactdetail.SimbaContactDetailActivity").putExtra("from", "simba").putExtra("cid", "").putExtra("name", "李四").putExtra("number", "10000002"));
        screens.put("WXEntryActivity", intent("cn.taltafen.oapro.wxapi.WXEntryActivity"));
        return screens;
    }

    private static cn.calnotra.bean.GroupSysMsg groupMsg() {
        cn.calnotra.bean.GroupSysMsg msg = new cn.calnotra.bean.GroupSysMsg();
        // These ids match the group 20000001 and the friend 10000002 that signedIn stores, so the
        // screen can find them in the caches.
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

    /**
     * Holds the expected outcome per screen key: "closes", or "closes to" followed by the class
     * name in the outcome string built in the test. Keys absent from this map are expected to
     * stay.
     */
    private static final Map<String, String> CLOSING = new LinkedHashMap<>();

    static {
        CLOSING.put("register", "closes");
        CLOSING.put("main", "closes to cn.calnotra.activitys.LoginActivity");
        CLOSING.put("video", "closes");
        CLOSING.put("brametoWXEntry", "closes");
        CLOSING.put("WXEntryActivity", "closes");
        CLOSING.put("BizGroupActivity", "closes");
        // This entry is removed at the start of the test when its close-to-login condition cannot
        // hold.
        CLOSING.put("ForwardActivity", "closes to cn.calnotra.activitys.LoginActivity");
        CLOSING.put("ChooseDepartmentActivity", "closes");
        CLOSING.put("EditDepartActivity", "closes");
        CLOSING.put("ActivityTopicList", "closes to com.quareto.sociax.t4.android.InitActivity");
    }

    /** 组织邀请：系统消息界面用 JoinEnterActivity.toJoinEnterActivity 打开，消息作为 Parcelable 传过去 */
    private static Intent joinEnter() {
        // The JSON carries the enter id, inviter number and invitation code that EnterMsgParser
        // reads for the invite-enter event.
        String data = "{\"enterId\":1,\"userNumber\":10000002,\"invitationCode\":\"i1\"}";
        cn.calnotra.bean.SysMsgBean sm = new cn.calnotra.bean.SysMsgBean(pro.simba.domain.notify.parser.enter.EnterMsgParser
                .getEnterMsgDetail(data, "invite-enter"), data, "李四邀请你加入组织", "invite-enter", 1L);
        sm.msgid = "m2";
        sm.setSenderName("李四");
        // The launcher starts the screen on the application, so the Intent is taken back from the
        // application's shadow as its next started activity.
        cn.calnotra.activitys.org.JoinEnterActivity.toJoinEnterActivity(RuntimeEnvironment.getApplication(), sm, "组织消息");
        // 宿主把 Intent 打包成 Parcel 交给新界面
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back makes the Parcelable message arrive
        // as a newly created object; setDataPosition(0) rewinds the Parcel before reading.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The test's class loader lets the extras unmarshal the app's Parcelable bean classes when
        // the screen reads them.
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
        // The friend and the group go into shared caches that outlive each screen; putting them
        // back before every start restores entries that a screen may have removed.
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
        // The forward screen switches to login only when offline and with no auto-login account.
        // So when the client is online, or the last saved account has a user id and auto-login,
        // ForwardActivity is expected to stay.
        if (cn.calnotra.im.com.AotImCom.getInstance().isOnLine() || (saved != null && saved.getUserId() != 0 && saved.isAutoLogin())) {
            CLOSING.remove("ForwardActivity");
        }
        // Collects one line per mismatch and a trimmed stack trace per exception, so every screen
        // still runs after an earlier failure.
        StringBuilder failed = new StringBuilder();
        for (Map.Entry<String, Intent> screen : screens().entrySet()) {
            // Restoring the signed-in state on each iteration keeps one screen's cleanup from
            // changing the next screen's outcome.
            signedIn();
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(activityClass(screen.getValue()), screen.getValue()).setup();
                // Idling the main looper runs posted work, such as a deferred finish, before the
                // outcome is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(screen.getKey(), controller.get());
                // 没有调用者手里的数据(公司、部门、通话、登录令牌)时界面自行关闭，有的转到下一个界面
                Intent next = shadowOf(controller.get()).getNextStartedActivity();
                // A screen that finishes after starting LoginActivity yields "closes to" plus that
                // component's short class name. One that finishes with no Intent or no component
                // yields "closes", and any other screen yields "stays".
                String outcome = controller.get().isFinishing() ? "closes" + (next == null || next.getComponent() == null
                        ? "" : " to " + next.getComponent().getShortClassName()) : "stays";
                // Missing keys default to "stays", so CLOSING lists only the screens expected to
                // close.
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
                // Only the first 12 lines of the trace are kept, which is enough to show where the
                // error was thrown without flooding the failure message.
                for (int i = 0; i < Math.min(st.length, 12); i++) failed.append(st[i]).append("\n");
            }
        }
        // Comparing with the empty string makes JUnit print every collected failure in a single
        // message.
        assertEquals("", failed.toString());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Resolves the component's class name to a class; a missing class fails as an
            // AssertionError, which the per-screen catch records under that key.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
