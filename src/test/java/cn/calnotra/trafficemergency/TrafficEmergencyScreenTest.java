/*
 * Sets up three extra IM clients on the in-process ImServer for bob, carol and a second device of
 * alice's, each logging received messages into its own list. Through that second device alice and
 * bob become friends, then the app logs in as alice. Two meeting invitations are then sent into
 * the app. The refusal of carol's must reach carol with op 2 and the same meeting id, and the
 * acceptance of bob's must reach bob with op 1 and open the meeting screen. On that screen the
 * test checks the camera list, the filter by province and the stream address handed to the player
 * fragment.
 */
package cn.calnotra.trafficemergency;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovik.av.RtmpView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.MainActivity;
import cn.calnotra.trafficemergency.view.TrafficInviteUserDialog;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 丙邀请甲加入应急会商：甲的主界面弹出邀请，甲点拒绝，丙收到拒绝；乙再邀请，甲点接受，乙收到同意；
 * 会商界面从路况视频服务(网页服务替身)取到省份和视频列表，甲点一路视频，它的直播地址交给播放器
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficEmergencyScreenTest {

    @Test
    public void acceptedInvitationOpensMeetingWithProvincesAndVideos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // The inboxes are concurrent lists, since waitFor reads them from the test thread while
        // messages are added through the device callbacks.
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        List<MessageItem> carolInbox = new CopyOnWriteArrayList<>();
        ImServer.Client carolDevice = server.connect(device(carolInbox));
        ImServer.Client aliceOtherDevice = server.connect(device(new CopyOnWriteArrayList<>()));
        reconnect(host);
        int alice = register("13800000361", "甲", "pwd-a");
        int bob = register("13800000362", "乙", "pwd-b");
        int carol = register("13800000363", "丙", "pwd-c");
        // Direct calls on the server's account and chat services are made while holding the
        // server's monitor.
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(carolDevice, "13800000363", "pwd-c").getResultCode());
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(bobDevice, "13800000362", "pwd-b").getResultCode());
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(aliceOtherDevice, "13800000361", "pwd-a").getResultCode());
            assertEquals(Constant.OK, server.accounts.applyForFriend(aliceOtherDevice, bob, "我是甲", 0).getResultCode());
        }
        // 甲、乙是好友：甲在另一台设备上申请，乙在自己的设备上同意
        String applyCode = waitFor(() -> bobInbox.isEmpty() ? null : new JSONObject(new JSONObject(bobInbox.get(0)
                .getContent()).getString("data")).getString("applyCode"));
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.acceptUserApplyFriend(bobDevice, applyCode, alice, 0).getResultCode());
            // Alice's extra device goes offline once the friendship exists, so her later messages
            // are handled by the app's own connection.
            server.disconnect(aliceOtherDevice);
        }
        // Bob's inbox is emptied so that its last message later on can only be the reply to the
        // invitation.
        bobInbox.clear();
        login("13800000361", "pwd-a", alice);
        host.open(new Intent(host.app, MainActivity.class));

        // 丙的设备发来会商邀请(会商界面邀请成员时发出的消息)，甲点拒绝：丙收到这个会商的拒绝
        JSONObject carolInvite = new JSONObject().put("id", 7000).put("snapUrl", "").put("title", "丙：G4高速追尾应急会商")
                .put("sender", carol).put("time", System.currentTimeMillis() / 1000).put("op", 0).put("enterid", 245351)
                .put("deptid", 100002);
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(carolDevice, null, alice, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_METTING_MSG, carolInvite.toString(), "").getResultCode());
        }
        Dialog refused = waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrafficInviteUserDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        tap(refused.findViewById(R.id.traffic_invite_user_refuse));
        // The newest message in carol's inbox is taken as the reply.
        MessageItem refusal = waitFor(() -> carolInbox.isEmpty() ? null : carolInbox.get(carolInbox.size() - 1));
        assertEquals(MessageType.MSGTYPE_METTING_MSG, refusal.getMessageType());
        assertEquals(2, new JSONObject(refusal.getContent()).getInt("op"));
        assertEquals(7000, new JSONObject(refusal.getContent()).getInt("id"));

        // 乙的设备发来会商邀请
        JSONObject invite = new JSONObject().put("id", 7001).put("snapUrl", "").put("sender", bob)
                .put("time", System.currentTimeMillis() / 1000).put("op", 0).put("enterid", 245351).put("deptid", 100002);
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(bobDevice, null, alice, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_METTING_MSG, invite.toString(), "").getResultCode());
        }
        // The extra != refused check makes sure the wait picks up a new dialog rather than the one
        // already answered.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrafficInviteUserDialog
                && ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);

        // 接受：乙收到同意，会商界面打开
        tap(dialog.findViewById(R.id.traffic_invite_user_accept));
        TrafficEmergencyActivity traffic = (TrafficEmergencyActivity) host.follow(3000);
        assertNotNull(traffic);
        MessageItem accepted = waitFor(() -> bobInbox.isEmpty() ? null : bobInbox.get(bobInbox.size() - 1));
        assertEquals(MessageType.MSGTYPE_METTING_MSG, accepted.getMessageType());
        assertEquals(1, new JSONObject(accepted.getContent()).getInt("op"));

        // 左边的视频列表：路况视频服务上的摄像头
        RecyclerView videos = (RecyclerView) traffic.findViewById(R.id.traffic_video_list);
        pause();
        // This click opens the video list drawer.
        traffic.findViewById(R.id.traffic_video_iv).performClick();
        // 抽屉滑出要屏幕画几帧：过一会儿把窗口画出来(存一张截图)
        pause();
        AppHost.screenshot(traffic, new File("target/screens/traffic-videos.png"));
        waitFor(() -> row(videos, "京港澳高速杜家坎"));
        // Before any filter, the service supplies 4 cameras.
        assertEquals(4, videos.getAdapter().getItemCount());

        // 点"地区"：省份格子来自服务，选河北，列表只剩河北的摄像头
        pause();
        traffic.findViewById(R.id.traffic_video_local_layout).performClick();
        GridView provinces = (GridView) traffic.findViewById(R.id.traffic_province_gv);
        View hebei = waitFor(() -> withText(provinces, "河北"));
        assertNotNull(withText(provinces, "全部"));
        assertNotNull(withText(provinces, "广东"));
        pause();
        provinces.performItemClick(hebei, provinces.getPositionForView(hebei), 0);
        // (列表换成一行后才点：换之前的四行里也有涿州，那一行随即移走)
        View camera = waitFor(() -> videos.getAdapter().getItemCount() == 1 && videos.getChildCount() == 1
                ? row(videos, "京港澳高速涿州") : null);
        assertEquals("河北", String.valueOf(((TextView) traffic.findViewById(R.id.traffic_province_tv)).getText()));

        // 点这路视频：向服务要来直播地址，交给播放器
        tap(camera);
        String stream = "rtmp://127.0.0.1:1935/live/CAM130001_2";
        // The lambda returns null until a fragment sits in the preview container, then its
        // arguments must carry the expected stream address.
        Fragment player = waitFor(() -> traffic.getSupportFragmentManager().findFragmentById(R.id.traffic_preview_container));
        assertEquals(stream, player.getArguments().getString(TrafficVideoFragment.PREVIEW_URL));
        // The wait holds until the RtmpView inside the fragment reports a connection state other
        // than 0.
        waitFor(() -> ((RtmpView) player.getView().findViewById(R.id.traffic_preview_rtmpview)).GetConnectionState() != 0 ? true : null);
        assertTrue(traffic.findViewById(R.id.traffic_preview_container).isShown());
    }

    /** 列表里显示 text 的一行(列表的直接子视图)；没有时为 null */
    private static View row(RecyclerView list, String text) {
        // Only rows that are currently laid out are scanned, and the whole row is returned rather
        // than the matching text view, so a tap on it reaches the row itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
