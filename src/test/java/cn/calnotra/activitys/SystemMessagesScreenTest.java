/*
 * Runs a walk with three registered users, where the app under test and two extra ImServer clients
 * cover group join requests, group invitations, and enterprise applications and invitations. The
 * extra clients act through server calls made inside synchronized(server), and the messages they
 * receive go into copy-on-write inboxes that the test scans. The app side is driven through its
 * screens (group list, search, group info, the system message lists and the join screens), and
 * relogin switches which user the app is signed in as. Later steps depend on earlier ones; for
 * example, the verify message count is expected to grow from two to three.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.activitys.group.JoinGroupActivity;
import cn.calnotra.activitys.org.JoinEnterActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.search.SearchGroupInfoActivity;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.imsdk.types.MessageItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 乙在群列表里查找甲的“项目组”：群资料显示群主甲的号码和人数，乙申请加入；甲在自己的设备上同意，
 * 乙的群列表里随即有了这个群。甲再邀请乙加入“设计组”：乙的群系统消息里这条邀请写着甲和群名。
 * 乙是“星河科技”的管理员，丙从自己的设备申请加入：乙在组织验证里接受，丙成了企业成员。乙拒绝设计组的邀请，
 * 丙登录后在组织验证里接受甲的“云海科技”的邀请：甲登录后，群系统消息和组织验证里有这两条答复
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesScreenTest {

    @Test
    public void groupSearchJoinApplicationInvitationAndEnterpriseApplication() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 甲、丙各有一台设备(服务器上的另一个客户端)；本应用的 SDK 随后再连上
        List<MessageItem> aliceInbox = new CopyOnWriteArrayList<>();
        List<MessageItem> carolInbox = new CopyOnWriteArrayList<>();
        ImServer.Client aliceDevice = server.connect(device(aliceInbox));
        ImServer.Client carolDevice = server.connect(device(carolInbox));
        // The two extra clients connect first, and only then does reconnect bring the app's own
        // client back.
        reconnect(host);
        int alice = register("13800000501", "甲", "pwd-a");
        int bob = register("13800000502", "乙", "pwd-b");
        int carol = register("13800000503", "丙", "pwd-c");

        // 甲在自己的设备上建“项目组”(拉上丙)和“设计组”
        int project;
        int design;
        // The extra devices' actions run inside synchronized(server) before the app logs in as the
        // second user.
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(aliceDevice, "13800000501", "pwd-a").getResultCode());
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(carolDevice, "13800000503", "pwd-c").getResultCode());
            // The project group is created with the third user as an initial member, which is why
            // the group info later shows a member count of 2.
            project = (int) server.groups.addGroup(aliceDevice, "项目组", (short) 0, 0, true, "",
                    new ArrayList<>(Collections.singletonList(carol))).getGroupInfo().getGroupNumber();
            design = (int) server.groups.addGroup(aliceDevice, "设计组", (short) 0, 0, true, "", new ArrayList<>())
                    .getGroupInfo().getGroupNumber();
        }
        login("13800000502", "pwd-b", bob);

        // 群列表(还没有群)的“查找群”，输入群名，点结果打开群资料：群主甲的号码，两名成员
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, GroupListActivity.class);
        GroupListActivity list = (GroupListActivity) host.follow(2000);
        tap(waitFor(() -> shown(list.getWindow().getDecorView(), R.id.group_btn_search)));
        SearchActivity search = (SearchActivity) host.follow(2000);
        ((EditText) search.findViewById(R.id.edit_search_key)).setText("项目组");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // On each try the lambda settles the host for 100 ms, and it returns the first row only
        // once results exist and one of them shows the group name.
        tap(waitFor(() -> {
            host.settle(100);
            return found.getChildCount() > 0 && withText(found, "项目组") != null ? found.getChildAt(0) : null;
        }));
        SearchGroupInfoActivity info = (SearchGroupInfoActivity) host.follow(2000);
        // The creator line shows the creator's nickname followed by their number in parentheses.
        assertEquals("甲(" + alice + ")", text(info, R.id.text_group_createname));
        assertEquals("2", text(info, R.id.text_member_count));

        // 申请加入；甲在自己的设备上同意：乙的群列表里有了项目组
        tap(info.findViewById(R.id.layout_join_group));
        waitFor(() -> info.isFinishing() ? true : null);
        // The apply code is read from the apply-group notice in the first user's inbox; the
        // notice's data field is itself a JSON string, so it is parsed a second time.
        int applyCode = waitFor(() -> {
            for (MessageItem m : aliceInbox) {
                JSONObject notice = new JSONObject(m.getContent());
                if ("apply-group".equals(notice.optString("eventCode"))) {
                    return new JSONObject(notice.getString("data")).getInt("applyCode");
                }
            }
            return null;
        });
        synchronized (server) {
            assertEquals(Constant.OK, server.groups.acceptUserApplyGroup(aliceDevice, project, String.valueOf(bob), applyCode).getResultCode());
        }
        // Waiting for the group row in the local database confirms that the acceptance reached the
        // app before the list is opened.
        waitFor(() -> DaoFactory.getInstance().getGroupDao().loadByGroupNumber(project));
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, GroupListActivity.class);
        GroupListActivity groups = (GroupListActivity) host.follow(2000);
        waitFor(() -> {
            host.settle(100);
            return withText(groups.getWindow().getDecorView(), "项目组");
        });

        // 甲邀请乙加入设计组：群系统消息里的邀请写着甲和设计组
        synchronized (server) {
            assertEquals(Constant.OK, server.groups.inviteUserJoinGroup(aliceDevice, design, bob, "").getResultCode());
        }
        // The verify message count reaching 2 marks the invitation's arrival; the enterprise
        // application later raises it to 3.
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().size() == 2 ? true : null);
        ListView groupNotices = openSysMsg(host, "群系统消息").findViewById(R.id.sysmsg_list);
        tapRow(groupNotices, "设计组");
        JoinGroupActivity invite = (JoinGroupActivity) host.follow(2000);
        assertEquals("设计组", text(invite, R.id.add_text_name));
        assertEquals("\"甲\"邀请你加入群\"设计组\".", text(invite, R.id.add_text_authcontent));
        // 乙拒绝：邀请界面关上
        tap(invite.findViewById(R.id.add_btn_rejuct));
        waitFor(() -> invite.isFinishing() ? true : null);

        // 乙的企业：丙从自己的设备申请加入，乙在组织验证里接受，丙成了企业成员
        int enterId;
        synchronized (server) {
            // server.current() is used as the creator while the app is signed in as the second
            // user, who becomes the enterprise's administrator.
            enterId = server.enters.createEnter(server.current(), "星河科技", "星河", 1, "").getEnterId();
            assertEquals(Constant.OK, server.enters.applyJoinEnter(carolDevice, enterId, "我是丙").getResultCode());
        }
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().size() == 3 ? true : null);
        ListView enterNotices = openSysMsg(host, "组织验证").findViewById(R.id.sysmsg_list);
        tapRow(enterNotices, "丙申请加入星河科技：我是丙");
        JoinEnterActivity join = (JoinEnterActivity) host.follow(2000);
        tap(join.findViewById(R.id.joinenter_btn_agree));
        // The lambda returns true once the agree button is hidden, which marks the acceptance as
        // handled.
        waitFor(() -> join.findViewById(R.id.joinenter_btn_agree).isShown() ? null : true);
        List<Integer> carolsEnters = new ArrayList<>();
        synchronized (server) {
            for (EnterInfo e : server.enters.getUserEnters(carolDevice).getResult()) {
                carolsEnters.add(e.getEnterId());
            }
        }
        // The third user must belong to exactly the new enterprise and to no other.
        assertEquals(Collections.singletonList(enterId), carolsEnters);
        // 回到组织验证再打开这条申请：已接受，不再有接受、拒绝按钮
        join.onBackPressed();
        // Going back must update the list row to show the request as accepted before the same
        // request is reopened.
        waitFor(() -> rowOf(enterNotices, "已接受"));
        tapRow(enterNotices, "丙申请加入星河科技：我是丙");
        JoinEnterActivity handled = (JoinEnterActivity) host.follow(2000);
        assertFalse(handled.findViewById(R.id.joinenter_btn_agree).isShown());
        assertFalse(handled.findViewById(R.id.joinenter_btn_rejuct).isShown());
        // The applicant's own device must also receive the apply-enter-accept event.
        assertTrue(waitFor(() -> {
            for (MessageItem m : carolInbox) {
                if ("apply-enter-accept".equals(new JSONObject(m.getContent()).optString("eventCode"))) {
                    return true;
                }
            }
            return null;
        }));

        // 甲的“云海科技”邀请丙：丙在本应用登录，在组织验证里接受；甲再登录，验证消息里有乙和丙的答复
        int cloud;
        synchronized (server) {
            cloud = server.enters.createEnter(aliceDevice, "云海科技", "云海", 1, "").getEnterId();
            assertEquals(Constant.OK, server.enters.inviteUserJoinEnter(aliceDevice, "13800000503", "丙", cloud, "").getResultCode());
        }
        // relogin switches the app to the third user, so the invitation is accepted through the
        // app's screens instead of through a server call.
        relogin(host, "13800000503", "pwd-c", carol);
        tapRow(openSysMsg(host, "组织验证").findViewById(R.id.sysmsg_list), "甲邀请你加入云海科技");
        JoinEnterActivity accept = (JoinEnterActivity) host.follow(2000);
        tap(accept.findViewById(R.id.joinenter_btn_agree));
        waitFor(() -> accept.findViewById(R.id.joinenter_btn_agree).isShown() ? null : true);
        // Switching back to the first user brings up the replies from both invited users in that
        // user's message lists.
        relogin(host, "13800000501", "pwd-a", alice);
        tapRow(openSysMsg(host, "群系统消息").findViewById(R.id.sysmsg_list), "乙拒绝加入群设计组");
        JoinGroupActivity refused = (JoinGroupActivity) host.follow(2000);
        assertEquals("乙拒绝加入群：\"设计组\".", text(refused, R.id.add_text_authcontent));
        ListView answers = openSysMsg(host, "组织验证").findViewById(R.id.sysmsg_list);
        waitFor(() -> rowOf(answers, "丙已接受邀请，加入了云海科技"));
    }

    private static String text(Activity activity, int id) {
        // Reads the TextView's text as a String for comparison with the expected screen text.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
