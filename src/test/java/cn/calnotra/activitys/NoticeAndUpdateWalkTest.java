/*
 * Robolectric walk that runs the about screen's version checks and the message notifications
 * against the in-process IM server, with two extra server clients acting as the senders' devices.
 * The published and minimum versions are raised part way through by system properties, each set
 * before the about visits expected to react to it, so the order of steps matters. Messages are
 * sent directly on the server, and notifications are read from the notification manager's shadow.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 我 → 关于：IM 服务器替身发布的客户端版本不比本机新时，应用提示已是最新版；发布了新版本后再进关于，弹出新版本
 * 对话框，点“检查版本更新”也弹出。聊天界面没开着时收到的消息留下通知(发送者和正文)，两人发来后成了汇总；
 * 看过两人的会话、返回后，再来的一条又留下写着发送者和正文的通知；服务器要求的最低版本高于本机时，回到登录界面的
 * 强制更新对话框按返回键关不掉
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndUpdateWalkTest {

    @Test
    public void updateCheckAndMessageNotices() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 甲、乙的设备是服务器上的另两个客户端；本应用的 SDK 随后再连上，本进程的请求仍由它发出
        ImServer.Client jia = server.connect(device(new ArrayList<>()));
        ImServer.Client yi = server.connect(device(new ArrayList<>()));
        reconnect(host);
        // The returned number is the local user's id, used below as the target of each message.
        int me = register("13800000601", "老王", "pwd-w");
        register("13800000602", "甲", "pwd-a");
        register("13800000603", "乙", "pwd-b");
        deviceLogin(jia, "13800000602", "pwd-a");
        deviceLogin(yi, "13800000603", "pwd-b");
        // The app's user logs in last, after both sender devices are online.
        login("13800000601", "pwd-w", me);
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));

        // 我 → 关于：服务器上没有更新的版本，应用提示已是最新版
        ShadowToast.reset();
        // Toasts were reset just before, so the latest-version toast awaited next comes from this
        // visit.
        Activity about = openAbout(host, main);
        waitFor(() -> "当前已是最新版!".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        // 服务器发布了新版本；返回，再进关于：弹出新版本对话框，点稍后；马上(一秒内)点检查版本更新，又弹出
        System.setProperty("imsdk.latest.version", "99.0.0");
        assertEquals(main, host.back());
        Activity again = openAbout(host, main);
        withText(updateDialog().getWindow().getDecorView(), "稍后").performClick();
        again.findViewById(R.id.about_tv_update).performClick();
        // later() both waits for the reopened dialog and asserts that its later button closes it.
        later(updateDialog());
        assertEquals(main, host.back());

        // 回到主界面的消息页。聊天界面没开着：甲的消息留下写着甲和正文的通知；乙也发来后成了汇总
        main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        pause();
        main.findViewById(R.id.main_rbt_message).performClick();
        send(server, jia, me, "在吗");
        posted(host, "甲", "甲: 在吗");
        send(server, yi, me, "收到");
        // The second sender turns the notice into one summary under the assistant title, counting
        // two contacts and two messages.
        posted(host, "办公助手", "有2个联系人给你发过来2条消息");

        // 在消息页点开甲、乙的会话看过，返回
        read(host, main, "甲");
        read(host, main, "乙");

        // 乙再发来一条：通知写着乙和正文
        send(server, yi, me, "开会了");
        // After both chats were viewed, a new message yields a per-sender notice again instead of
        // the summary.
        posted(host, "乙", "乙: 开会了");

        // 服务器要求的最低版本高于本机：进关于，过一会儿点检查版本更新，应用回到登录界面，弹出的强制更新对话框按返回键关不掉
        System.setProperty("imsdk.minimum.version", "99.0.0");
        Activity third = openAbout(host, main);
        Thread.sleep(1000);
        third.findViewById(R.id.about_tv_update).performClick();
        // The forced update sends the app back to the login screen; follow gets a longer limit of
        // 5000 here.
        assertTrue(host.follow(5000) instanceof LoginActivity);
        Dialog force = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "强制更新") != null
                ? ShadowDialog.getLatestDialog() : null);
        // Back is pressed on the dialog itself, which must stay showing.
        force.onBackPressed();
        assertTrue(force.isShowing());
    }

    /** 正显示着的新版本对话框(版本 99.0.0) */
    private static Dialog updateDialog() throws Exception {
        // Yields the latest dialog only while it is showing and contains the 99.0.0 version line.
        return waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最新版本：99.0.0") != null
                ? ShadowDialog.getLatestDialog() : null);
    }

    /** 点对话框的“稍后” */
    private static void later(Dialog dialog) throws Exception {
        pause();
        withText(dialog.getWindow().getDecorView(), "稍后").performClick();
        // Checked right after the click, so the dialog must close synchronously.
        assertFalse(dialog.isShowing());
    }

    /** “我”标签里点“关于”行，打开关于界面 */
    private static Activity openAbout(AppHost host, MainActivity main) throws Exception {
        tapMine(main, "关于");
        Activity about = host.follow(2000);
        assertTrue(about instanceof AboutActivity);
        return about;
    }

    /** 消息页里点开 name 的会话，返回 */
    private static void read(AppHost host, MainActivity main, String name) throws Exception {
        ListView list = waitFor(() -> (ListView) main.findViewById(R.id.message_listview));
        View row = waitFor(() -> withText(list, name));
        pause();
        // The position comes from the row view, and the click passes that position and its item id
        // as a user tap would.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        Activity chat = host.follow(2000);
        assertTrue(chat instanceof ChatActivity);
        // Settles so the chat screen finishes opening before back is pressed, then settles again
        // for the return.
        host.settle(500);
        chat.onBackPressed();
        host.settle(200);
    }

    /** 发送者的设备给 to 发一条文字 */
    private static void send(ImServer server, ImServer.Client from, int to, String text) {
        String body = ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem(text, 1)));
        // Holds the server's monitor while sending, so this call does not run alongside other code
        // that locks the same server.
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(from, null, to, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_MSG, body, "").getResultCode());
        }
    }

    /**
     * 等收消息的线程贴出这条通知(这期间主线程不处理消息)，再让主线程处理完：通知仍在
     */
    private static void posted(AppHost host, String title, String text) throws Exception {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every 20 ms against a deadline 20_000 ms away; missing the deadline fails with the
        // title and text.
        long end = System.currentTimeMillis() + 20_000;
        while (!shows(nm, title, text)) {
            assertTrue("no notification " + title + " / " + text, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        host.settle(300);
        assertTrue("notification " + title + " / " + text + " gone", shows(nm, title, text));
    }

    private static boolean shows(NotificationManager nm, String title, String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing title or text into "null" instead of throwing, so
            // such notices simply do not match.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }
}
