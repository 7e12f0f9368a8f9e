/*
 * Runs one long Robolectric scenario about friend requests and friend groups. Alice, Bob and Carol
 * take turns using the app, with a Logout between users. Carol and Dave also have device clients
 * on the in-process server. Their server calls are made directly through server.accounts and
 * server.chats while holding the server's monitor. Screens the app opens are followed through
 * host.follow. Screens started for result are built by hand and answered with receiveResult.
 * Checks read both the UI and the server, so each step is confirmed on screen and in stored state.
 */
package cn.calnotra.activitys.friendgroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.SysMsgActivity;
import cn.calnotra.activitys.search.AlertAuthMsgActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.search.seek.SeekActivity;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.FriendGroupsResult;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendGroupsRequest;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendsRequest;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在添加好友界面按手机号搜到乙，改验证消息后发出好友申请；丙从自己的设备也申请加乙。乙登录后在验证消息里
 * 打开丙的申请拒绝，在甲那一行上同意：丙登录后在验证消息里看到乙的拒绝。乙在搜索界面搜到刚加的甲；在我的好友里甲在默认分组下，
 * 乙新建分组、改名，长按甲把他移进去。丙再申请加丁，丁在自己的设备上同意并随即发来一句话：
 * 丙的消息页里丁那一行显示这句话
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendScreenTest {

    @Test
    public void friendRequestsAreAcceptedOrRefusedAndFriendsSitInTheirGroups() throws Exception {
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 丙、丁各有一台设备(服务器上的另一个客户端)；本应用的 SDK 随后再连上
        ImServer.Client carolDevice = server.connect(device(new CopyOnWriteArrayList<>()));
        List<MessageItem> daveInbox = new CopyOnWriteArrayList<>();
        // Both devices connect before reconnect(host), as the comment above requires.
        ImServer.Client daveDevice = server.connect(device(daveInbox));
        reconnect(host);
        int alice = register("13800000301", "爱丽丝", "pwd-a");
        int bob = register("13800000302", "鲍勃", "pwd-b");
        int carol = register("13800000303", "卡罗尔", "pwd-c");
        int dave = register("13800000304", "大卫", "pwd-d");
        login("13800000301", "pwd-a", alice);

        // 好友列表的搜索入口打开添加好友界面，输入乙的手机号(输入停顿后自动搜索)
        Thread.sleep(600);
        ActivityUtil.toAddFriendActivity(host.app, "");
        SearchActivity search = (SearchActivity) host.follow(2000);
        ((EditText) search.findViewById(R.id.edit_search_key)).setText("13800000302");
        // Settling 600 ms gives the automatic search, which fires after a typing pause, time to
        // run.
        host.settle(600);
        waitFor(() -> search.findViewById(R.id.searchfriend_layout_userinfo).isShown() ? true : null);
        assertEquals("鲍勃", text(search, R.id.searchfriend_text_name));

        // 点验证消息进入修改界面，改写后返回搜索结果
        tap(search.findViewById(R.id.searchfriend_text_authmsg));
        // The search screen starts the auth message editor for result; the editor is built here
        // and its result handed back below.
        Intent alertIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity alert = Robolectric.buildActivity(AlertAuthMsgActivity.class, alertIntent).setup().get();
        ((EditText) alert.findViewById(R.id.alert_edit)).setText("我是爱丽丝，一起加个好友");
        tap(alert.findViewById(R.id.header_btn_right));
        // The header's right button saves the new message and closes the editor.
        assertTrue(alert.isFinishing());
        shadowOf(search).receiveResult(alertIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        assertEquals("我是爱丽丝，一起加个好友", text(search, R.id.searchfriend_text_authmsg));

        // 断网时点添加：提示网络已断开，添加按钮仍可点；联网后再添加
        ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is remembered so it can be restored after the offline
        // attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the app sees itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(search.findViewById(R.id.searchfriend_btn_add));
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
        // The add button stays enabled after a failed attempt, so the user can try again.
        assertTrue(search.findViewById(R.id.searchfriend_btn_add).isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);

        // 添加
        ShadowToast.reset();
        tap(search.findViewById(R.id.searchfriend_btn_add));
        assertEquals("您的添加好友请求已经发送,正在等待对方验证!", waitFor(ShadowToast::getTextOfLatestToast));
        await(new Logout(), null);

        // 乙登录，验证消息里有甲的好友申请；丙随后从自己的设备申请加乙
        login("13800000302", "pwd-b", bob);
        // The lambda yields null while the local verify-message table is empty, so this waits for
        // Alice's request to arrive.
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().isEmpty() ? null : true);
        // Calls for Carol's device are made while holding the server's monitor.
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(carolDevice, "13800000303", "pwd-c").getResultCode());
            assertEquals(Constant.OK, server.accounts.applyForFriend(carolDevice, bob, "我是卡罗尔", 0).getResultCode());
        }
        // Two stored verify messages mean both Alice's and Carol's requests have arrived.
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().size() == 2 ? true : null);
        SysMsgActivity sysMsg = openSysMsg(host, "好友验证");
        ListView rows = sysMsg.findViewById(R.id.sysmsg_list);

        // 拒绝丙
        tapRow(rows, "卡罗尔");
        AddFriendActivity refuse = (AddFriendActivity) host.follow(2000);
        assertEquals("卡罗尔", text(refuse, R.id.add_text_name));
        assertEquals("我是卡罗尔", text(refuse, R.id.add_text_authcontent));
        tap(refuse.findViewById(R.id.add_btn_rejuct));
        // Rejecting closes the request screen; the wait ends when it is finishing.
        waitFor(() -> refuse.isFinishing() ? true : null);

        // 甲那一行上点“同意”
        int aliceRow = waitFor(() -> rowOf(rows, "爱丽丝"));
        // The adapter builds a fresh row for Alice's position with no convertView. Its agree
        // button is clicked even though that copy is not the one attached to the list.
        View agree = rows.getAdapter().getView(aliceRow, null, rows).findViewById(R.id.btn_agree);
        assertEquals("我是爱丽丝，一起加个好友", text(rows, aliceRow, R.id.sysmsg_text_content));
        pause();
        agree.performClick();
        // Bob's friendship is checked locally first, then on the server, which must list exactly
        // one friend: Alice.
        waitFor(() -> FriendManager.isFriend(alice) ? true : null);
        FriendsResult bobsFriends = await(new GetFriendsRequest().getFriends());
        assertEquals(1, bobsFriends.getResult().size());
        assertEquals(alice, bobsFriends.getResult().get(0).getFriendNumber());

        // 搜索界面按名字搜到刚加的甲
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, SeekActivity.class);
        SeekActivity seek = (SeekActivity) host.follow(2000);
        ((EditText) seek.findViewById(R.id.search_et)).setText("爱丽丝");
        RecyclerView results = seek.findViewById(R.id.search_listview);
        // Settling inside the lambda gives each retry time for the search to run after typing.
        waitFor(() -> {
            host.settle(100);
            return withText(results, "爱丽丝");
        });

        // 我的好友：甲在默认分组下
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, FriendActivity.class);
        FriendActivity friends = (FriendActivity) host.follow(2000);
        ListView tree = ((PullToRefreshListView) friends.findViewById(R.id.friendgroup_pulltorefresh)).getRefreshableView();
        tapRow(tree, "我的好友");
        // Alice must sit on the row right below the expanded group. If "我的好友" is row 0, Alice must
        // be row 1.
        assertEquals(rowOf(tree, "我的好友") + 1, (int) waitFor(() -> rowOf(tree, "爱丽丝")));

        // 右上角新建分组
        tap(friends.findViewById(R.id.header_img_right1));
        saveGroupName(host, "同学");
        waitFor(() -> rowOf(tree, "同学"));

        // 长按分组改名
        longPressRow(tree, "同学");
        saveGroupName(host, "大学同学");
        waitFor(() -> rowOf(tree, "大学同学"));

        // 长按甲，选“大学同学”，甲移到该分组下
        longPressRow(tree, "爱丽丝");
        Dialog move = ShadowDialog.getLatestDialog();
        pause();
        withText(move.getWindow().getDecorView(), "大学同学").performClick();
        // Once Alice has moved, she vanishes from the tree because the target group is still
        // collapsed. Expanding it must show her directly below it.
        waitFor(() -> rowOf(tree, "爱丽丝") == null ? true : null);
        tapRow(tree, "大学同学");
        assertEquals(rowOf(tree, "大学同学") + 1, (int) waitFor(() -> rowOf(tree, "爱丽丝")));
        FriendGroupsResult groups = await(new GetFriendGroupsRequest().getFriendGroups());
        // The server must list the renamed group second, and Bob's only friend must carry that
        // group's id.
        assertEquals("大学同学", groups.getResult().get(1).getGroupName());
        assertEquals(groups.getResult().get(1).getGroupId(), await(new GetFriendsRequest().getFriends()).getResult().get(0).getFgroupId());
        await(new Logout(), null);

        // 丙登录：验证消息里是乙的拒绝
        login("13800000303", "pwd-c", carol);
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().isEmpty() ? null : true);
        SysMsgActivity carolsMsgs = openSysMsg(host, "好友验证");
        tapRow(carolsMsgs.findViewById(R.id.sysmsg_list), "鲍勃");
        AddFriendActivity refused = (AddFriendActivity) host.follow(2000);
        assertEquals("拒绝了你的好友申请", text(refused, R.id.add_text_title));
        assertEquals("鲍勃", text(refused, R.id.add_text_name));

        // 丙申请加丁，丁在自己的设备上同意并随即发来一句话：丙的消息页里丁那一行显示这句话
        deviceLogin(daveDevice, "13800000304", "pwd-d");
        // ApplyForFriend here runs as Carol, who is logged into the app, and must return 200.
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(dave, "我是卡罗尔", 0)).getResultCode());
        // Each inbox message's content is JSON whose "data" field holds another JSON text. The
        // optString default "{}" turns a missing field into an empty object. The first message
        // with an applyCode supplies it; until then the lambda yields null.
        String applyCode = waitFor(() -> {
            for (MessageItem m : daveInbox) {
                JSONObject data = new JSONObject(new JSONObject(m.getContent()).optString("data", "{}"));
                if (data.has("applyCode")) {
                    return data.getString("applyCode");
                }
            }
            return null;
        });
        synchronized (server) {
            // Dave accepts Carol's request with that code, again under the server's monitor.
            assertEquals(Constant.OK, server.accounts.acceptUserApplyFriend(daveDevice, applyCode, carol, 0).getResultCode());
        }
        waitFor(() -> FriendManager.isFriend(dave) ? true : null);
        host.settle(300);
        // The text is packed as one message item into a content body, the same format the server
        // forwards to Carol.
        String body = ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem("你好，卡罗尔", 1)));
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(daveDevice, null, carol, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_MSG, body, "").getResultCode());
        }
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        ListView sessions = main.findViewById(R.id.message_listview);
        // Both lookups must resolve to the same row index, which means Dave's session row shows
        // his message.
        assertEquals(waitFor(() -> rowOf(sessions, "大卫")), waitFor(() -> rowOf(sessions, "你好，卡罗尔")));
    }

    /** 在打开的分组名称界面里填名字、保存，等界面关闭 */
    private static void saveGroupName(AppHost host, String name) throws Exception {
        // The name screen must be the next screen the app started before this helper runs.
        ModifyFriendGroupActivity modify = (ModifyFriendGroupActivity) host.follow(2000);
        ((EditText) modify.findViewById(R.id.friendgroup_edit_groupname)).setText(name);
        tap(modify.findViewById(R.id.header_btn_right));
        // The helper returns only after the screen is finishing, so the next step sees the saved
        // name.
        waitFor(() -> modify.isFinishing() ? true : null);
    }

    /** 列表第 position 行里那个 id 的文字 */
    private static String text(ListView list, int position, int id) {
        // With a null convertView the adapter builds a new row, so the text can be read for any
        // position, even one scrolled off screen.
        return String.valueOf(((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
