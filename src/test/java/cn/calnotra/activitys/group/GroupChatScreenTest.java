/*
 * Drives one group scenario through the app under Robolectric against the in-process IM server: a
 * creator builds a three-person group, a member logs in, sees the join notice and sends text that
 * must reach the other two members' device clients, and the creator then renames the group from
 * the group-info screens. The two extra device clients connect before the app's SDK reconnects,
 * and their inboxes are CopyOnWriteArrayLists so the test can read them while deliveries append.
 * Later steps reuse activities obtained earlier, so the order of logins, screens and taps matters:
 * the rename, refresh and avatar checks all act on the same GroupInfoActivity instance.
 */
package cn.calnotra.activitys.group;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲建群拉乙、丙；乙登录后在群聊里看到入群通知，发一句话，甲、丙的设备收到；
 * 甲从群聊进群资料，改群名：服务器上的群名改了，群资料界面显示新名；点群头像弹出选照片的对话框；
 * 丙另建一群拉甲：甲本机存下这个群
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatScreenTest {

    @Test
    public void memberSeesJoinNoticeAndChatsThenCreatorRenamesTheGroup() throws Exception {
        // Marks external storage as mounted before the host is built, so code that checks the
        // storage state sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 甲、丙各有一台设备(服务器上的另一个客户端)；本应用的 SDK 随后再连上
        List<MessageItem> aliceInbox = new CopyOnWriteArrayList<>();
        List<MessageItem> carolInbox = new CopyOnWriteArrayList<>();
        ImServer.Client aliceDevice = server.connect(device(aliceInbox));
        ImServer.Client carolDevice = server.connect(device(carolInbox));
        reconnect(host);

        int alice = register("13800000401", "甲", "pwd-a");
        int bob = register("13800000402", "乙", "pwd-b");
        int carol = register("13800000403", "丙", "pwd-c");

        // 甲在本机登录，以建群界面的请求建群，退出
        login("13800000401", "pwd-a", alice);
        // The group is created with the same request the create-group screen uses, with the two
        // other users as initial members; the returned group number identifies the group in every
        // later lookup, on the server and in the app.
        long gid = await(new AddGroupRequest().addGroup("项目组", (short) 0, 0, true, "", new ArrayList<>(Arrays.asList(bob, carol))))
                .getGroupInfo().getGroupNumber();
        // Logging the creator out of the app frees it for the member's login; from here the
        // creator is represented by the device client.
        await(new Logout(), null);

        // Both devices log in before the member sends anything, so both inboxes can receive the
        // message.
        deviceLogin(aliceDevice, "13800000401", "pwd-a");
        deviceLogin(carolDevice, "13800000403", "pwd-c");

        // 乙登录：服务器发来的入群通知成了会话列表里该群的最后一条，打开群聊，是其中一行系统消息
        login("13800000402", "pwd-b", bob);
        // Scans the chat contacts for the group session, matching type, session id and exact last
        // content; the lambda yields null until such an entry exists.
        waitFor(() -> {
            for (ChatContactBean c : ChatContactData.getInstance().getChatContacts()) {
                if (c.type == ContactType.GROUPTYPE && c.sessionId == gid && "甲邀请你加入了群项目组".equals(c.content)) {
                    return true;
                }
            }
            return null;
        });
        Thread.sleep(600);
        OpenChatActivityUtil.openChatActivityByGroup(gid, "项目组", host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);
        waitFor(() -> withText(chat.findViewById(R.id.chat_list), "甲邀请你加入了群项目组"));

        // 乙发文字，甲、丙的设备都收到
        ((EditText) chat.findViewById(R.id.chat_edittext_content)).setText("大家好");
        chat.findViewById(R.id.chat_btn_send).performClick();
        // Each inbox is checked in turn: its last item must come from the member, and the first
        // item of its parsed content body must be the sent text.
        for (List<MessageItem> inbox : Arrays.asList(aliceInbox, carolInbox)) {
            MessageItem got = waitFor(() -> inbox.isEmpty() ? null : inbox.get(inbox.size() - 1));
            assertEquals(bob, got.getSenderId());
            assertEquals("大家好", ContentMsgPackageHelper.parseContentMsgBody(got.getContent()).get(0).itemData);
        }
        await(new Logout(), null);

        // 甲登录，打开群聊，点右上角进群资料，点群名称进修改界面，改名，完成
        login("13800000401", "pwd-a", alice);
        Thread.sleep(600);
        OpenChatActivityUtil.openChatActivityByGroup(gid, "项目组", host.app);
        ChatActivity creatorChat = (ChatActivity) host.follow(2000);
        tap(creatorChat.findViewById(R.id.header_btn_right));
        GroupInfoActivity info = (GroupInfoActivity) host.follow(2000);
        // Waits until the info screen shows the current name before tapping rename, so the later
        // checks for the new name can only pass after the edit.
        waitFor(() -> "项目组".contentEquals(((TextView) info.findViewById(R.id.groupinfo_tv_name_content)).getText()) ? true : null);
        tap(info.findViewById(R.id.groupinfo_layout_name));
        AlertGroupDataValueActivity edit = (AlertGroupDataValueActivity) host.follow(2000);
        ((EditText) edit.findViewById(R.id.alert_edit)).setText("新项目组");
        tap(edit.findViewById(R.id.header_btn_right));

        // Checks the server first, reading the group through the creator's device client, then
        // both name views on the still-open info screen.
        waitFor(() -> "新项目组".equals(server.groups.getGroupInfo(aliceDevice, (int) gid).getGroupInfo().getName()) ? true : null);
        waitFor(() -> "新项目组".contentEquals(((TextView) info.findViewById(R.id.groupinfo_tv_name_content)).getText())
                && "新项目组".contentEquals(((TextView) info.findViewById(R.id.groupinfo_tv_groupname)).getText()) ? true : null);
        assertTrue(edit.isFinishing());

        // 服务器上的群名两次被改，每次之后在群资料界面点右上角的更新：两次都显示服务器上的新名
        for (String name : Arrays.asList("项目一组", "项目二组")) {
            // Each round renames the group directly on the server (expecting result code 200) and
            // then taps refresh, so the displayed name can only come from a fresh fetch; two
            // different names rule out a stale match.
            assertEquals(200, server.groups.edit(server.current(), (int) gid, g -> g.setName(name)).getResultCode());
            tap(info.findViewById(R.id.header_btn_right));
            waitFor(() -> name.contentEquals(((TextView) info.findViewById(R.id.groupinfo_tv_name_content)).getText()) ? true : null);
        }

        // 群主点群头像：弹出选照片的对话框，不是改群名
        tap(info.findViewById(R.id.layout_group_face));
        // For the group owner, tapping the avatar must open SelectPhotoDialog rather than the
        // rename screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectPhotoDialog);

        // 丙另建一群拉甲，服务器发来入群通知和甲入群的同步通知：本机还没有的这个群存进群表
        long gid2 = server.groups.addGroup(carolDevice, "小组", (short) 0, 0, true, "", new ArrayList<>(Arrays.asList(alice))).getGroupInfo().getGroupNumber();
        // The sync payload is a JSON object built by concatenating the second group's number and
        // the creator's user number; afterwards the local group table must hold a row for that
        // group carrying the name given on the server.
        server.chats.sync(alice, "group", "group_member_add", "{\"groupNumber\":" + gid2 + ",\"userNumber\":" + alice + ",\"nickName\":\"甲\"}");
        assertEquals("小组", waitFor(() -> DaoFactory.getInstance().getGroupDao().loadByGroupNumber(gid2)).getName());
    }
}
