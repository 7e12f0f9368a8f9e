/*
 * Runs one end-to-end Robolectric scenario. Alice picks two files written to external storage and
 * sends them from the chat's function panel. Bob's separate device client must receive both file
 * messages. After Bob logs into the same app, he opens one file, and the downloaded bytes are
 * compared with the original. The chooser and download steps run by hand: the chooser is built
 * from the intent the chat started for result, and its result is fed back with receiveResult.
 * Message rows are found by scanning the chat list's visible children for a view object stored as
 * a tag. myFiles also rebuilds the file list from saved state to check that it survives
 * recreation.
 */
package cn.calnotra.activitys.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cn.calnotra.activitys.DownloadFileActivity;
import cn.calnotra.activitys.fileexplorer.LocaleFileMainActivity;
import cn.calnotra.activitys.minefile.MineFileCatalogActivity;
import cn.calnotra.activitys.offlinefile.FriendOfflineFilesActitivty;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.im.protocol.OfflineFileMsgBodyBean;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.chatmsg.FromOfflineFileMsgView;
import cn.calnotra.view.chatmsg.ToOfflineFileMsgView;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在聊天界面经功能面板的"文件"选两个本地文件发给乙：文件传到文件服务，发出的文件行显示它们，乙的另一台设备收到
 * 文件消息，甲的"我发出的文件"列出它们；乙随后在应用上登录，与甲的聊天里有两个收到的文件行，点开一个后下载到的文件
 * 与原文件字节相同，乙的"我接收的文件"列出它们；转屏后文件列表仍在
 */
@RunWith(RobolectricTestRunner.class)
public class FileMessageScreenTest {

    @Test
    public void filesChosenAndSentReachBobWhoDownloadsOneAfterLoggingIn() throws Exception {
        // External storage must report mounted before the two files are written into its directory
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        // Bob's second device connects to the in-process server before the app reconnects.
        // bobInbox is the list the later checks read for the messages that device receives; a
        // CopyOnWriteArrayList can be iterated while it is appended to.
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        reconnect(host);
        int alice = register("13800000401", "甲", "pwd-a");
        int bob = register("13800000402", "乙", "pwd-b");
        // Bob's device is logged in before Alice sends, so the two file messages have somewhere to
        // arrive.
        deviceLogin(bobDevice, "13800000402", "pwd-b");
        // These bytes are kept because Bob's download of 报表.txt is compared with them at the end.
        // 合同.txt is only listed and never downloaded, so its content is not kept.
        byte[] bytes = "季度报表：收入 12.5 万\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(Environment.getExternalStorageDirectory(), "报表.txt").toPath(), bytes);
        Files.write(new File(Environment.getExternalStorageDirectory(), "合同.txt").toPath(),
                "合同第一条\n".getBytes(StandardCharsets.UTF_8));

        login("13800000401", "pwd-a", alice);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 功能面板 -> 文件 -> 在本地文件里勾选报表.txt 和合同.txt -> 确定
        pause();
        // The function panel opens first; the "文件" entry is then found by its text inside the
        // panel's view flow.
        chat.findViewById(R.id.chat_img_select).performClick();
        idle();
        withText(chat.findViewById(R.id.chatbottom_function_viewflow), "文件").performClick();
        // 选择界面盖在聊天界面上(不经 AppHost.follow：它会换掉聊天界面)，选完后结果交回聊天界面
        Intent request = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult()).intent;
        // The same start is also taken off the application's started-activity queue, so it is not
        // left there for a later step.
        shadowOf(host.app).getNextStartedActivity();
        // The chooser receives the exact request intent, so whatever extras the chat put in it
        // reach the chooser; setup drives it through create, start and resume.
        LocaleFileMainActivity chooser = Robolectric.buildActivity(LocaleFileMainActivity.class, request).setup().get();
        ListView files = (ListView) chooser.findViewById(R.id.file_listview);
        for (String name : new String[]{"报表.txt", "合同.txt"}) {
            // The loop waits until a row showing the name exists. The adapter position is derived
            // from the view itself, because child index and adapter position differ once the list
            // scrolls.
            View fileRow = waitFor(() -> withText(files, name));
            int position = files.getPositionForView(fileRow);
            files.performItemClick(fileRow, position, files.getItemIdAtPosition(position));
        }
        pause();
        chooser.findViewById(R.id.file_btn_ok).performClick();
        ShadowActivity chooserShadow = shadowOf(chooser);
        // RESULT_OK shows that the chooser finished with a choice rather than a cancel. Its result
        // intent is then passed to the chat under the original request, as the framework would do.
        assertEquals(Activity.RESULT_OK, chooserShadow.getResultCode());
        shadowOf(chat).receiveResult(request, chooserShadow.getResultCode(), chooserShadow.getResultIntent());

        // 发出的文件行显示文件名，乙的另一台设备收到文件服务上的下载地址
        assertEquals("报表.txt", waitFor(() -> row(chat, R.id.to_msg_offlinefile, ToOfflineFileMsgView.class, "报表.txt")));
        assertEquals("合同.txt", waitFor(() -> row(chat, R.id.to_msg_offlinefile, ToOfflineFileMsgView.class, "合同.txt")));
        // The lambda yields null until exactly two messages have arrived, one per file.
        waitFor(() -> bobInbox.size() == 2 ? true : null);
        OfflineFileMsgBodyBean body = null;
        // Every received message must come from Alice and point at the file server. The loop keeps
        // the body for 报表.txt, because its filepath and filename are needed later to locate Bob's
        // download.
        for (MessageItem got : bobInbox) {
            assertEquals(alice, got.getSenderId());
            OfflineFileMsgBodyBean b = new Gson().fromJson(got.getContent(), OfflineFileMsgBodyBean.class);
            assertTrue(b.filepath, b.filepath.startsWith(WebServer.baseUrl() + "/files/"));
            body = "报表.txt".equals(b.filename) ? b : body;
        }

        // 甲的 我的文件 -> 我发出的文件 列出两个文件
        myFiles(host, "我发出的文件", "报表.txt", "合同.txt");

        // 乙在应用上登录，与甲的聊天里有两个收到的文件行；点开(在 Wi-Fi 上)就下载，下到的字节与原文件相同
        await(new Logout(), null);
        login("13800000402", "pwd-b", bob);
        pause();
        OpenChatActivityUtil.openChatActivityByUser(alice, host.app);
        ChatActivity bobsChat = (ChatActivity) host.follow(2000);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This fake NetworkInfo reports connected Wi-Fi. It is set both as the Wi-Fi entry and as
        // the active network, so a lookup by type and a lookup of the active network give the same
        // answer.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Waiting for the second row as well means both received rows are in the list before the
        // first press.
        waitFor(() -> row(bobsChat, R.id.from_msg_offlinefile, FromOfflineFileMsgView.class, "合同.txt"));
        // 长按收到的文件：出现操作菜单，不打开下载界面(按住时消息列表换上了新的行，这次按压就落空：那就像人一样再按一次)
        Dialog menu = waitFor(() -> {
            pause();
            longPress(receivedFile(bobsChat, "报表.txt"));
            // peekNextStartedActivity leaves the queue untouched. A long press that opened the
            // download screen fails here at once.
            assertNull(shadowOf(host.app).peekNextStartedActivity());
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() ? latest : null;
        });
        // The menu is dismissed before the plain click, so the click goes to the message list
        // rather than the dialog.
        menu.dismiss();
        pause();
        receivedFile(bobsChat, "报表.txt").performClick();
        DownloadFileActivity download = (DownloadFileActivity) host.follow(2000);
        TextView button = (TextView) download.findViewById(R.id.downloadfile_btn_download);
        // The download is treated as finished once the button shows the "open" string.
        waitFor(() -> download.getString(R.string.open).equals(String.valueOf(button.getText())) ? true : null);
        // The saved file is located from the download screen's fileLoaderOptions path plus the URL
        // and name taken from the 报表.txt message body above.
        File saved = DiscUtil.getDiscFile(download.fileLoaderOptions.filePath, body.filepath, body.filename);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        // 乙的 我的文件 -> 我接收的文件 列出两个文件
        myFiles(host, "我接收的文件", "报表.txt", "合同.txt");
    }

    /** 手指按在 view 上，停过长按的时间再松开 */
    private static void longPress(View view) {
        // One down time is shared by both events, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The main looper runs 200 ms past the long-press timeout while the finger is still down,
        // so the pending long-press callback fires. For example, a 500 ms timeout advances the
        // looper 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The UP event lands at the same point, (1,1) inside the view, as the DOWN event.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** 我的文件 -> 点 category 那一行，等文件列表显示 names */
    private static void myFiles(AppHost host, String category, String... names) throws Exception {
        pause();
        ActivityUtil.toCompanyOfflineFileActivity(host.app);
        // The catalog is the next screen the app started.
        MineFileCatalogActivity catalog = (MineFileCatalogActivity) host.follow(2000);
        ListView rows = (ListView) catalog.findViewById(R.id.minefilecatalog_lv_);
        // The category row is found by its label; its adapter position is then derived from the
        // row view for performItemClick.
        View row = withText(rows, category);
        int position = rows.getPositionForView(row);
        pause();
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        FriendOfflineFilesActitivty list = (FriendOfflineFilesActitivty) host.follow(2000);
        View decor = list.getWindow().getDecorView();
        for (String name : names) {
            waitFor(() -> withText(decor, name));
        }
        // 转屏：界面重建后仍列出这些文件
        Bundle saved = new Bundle();
        // A separate instance is built with the list screen's intent only to capture its saved
        // state. It is then torn down through pause, stop and destroy, as a rotation would do.
        Robolectric.buildActivity(FriendOfflineFilesActitivty.class, list.getIntent()).setup().saveInstanceState(saved).pause().stop().destroy();
        // setup(saved) creates a fresh instance from that bundle, so its list must come back after
        // recreation.
        ActivityController<FriendOfflineFilesActitivty> turned = Robolectric.buildActivity(FriendOfflineFilesActitivty.class, list.getIntent()).setup(saved);
        View again = turned.get().getWindow().getDecorView();
        for (String name : names) {
            waitFor(() -> withText(again, name));
        }
        // The rebuilt instance is torn down, so it does not outlive the helper.
        turned.pause().stop().destroy();
    }

    /** 消息列表里显示 name 的收到的文件行上按下去的那块(每次重新找：列表刷新后同一个 View 可能画着另一条消息) */
    private static View receivedFile(ChatActivity chat, String name) throws Exception {
        // The lambda cannot assign a local variable, so the matched row is handed out through this
        // AtomicReference.
        AtomicReference<View> found = new AtomicReference<>();
        waitFor(() -> row(chat, R.id.from_msg_offlinefile, FromOfflineFileMsgView.class, name, found));
        // The inner view is looked up on the row matched in this call, so a click never lands on a
        // recycled view now showing another message.
        return found.get().findViewById(R.id.chatmessage_layout_form_file);
    }

    /**
     * This overload serves callers that need only the text; the matched row view is discarded.
     */
    private static String row(ChatActivity chat, int tagId, Class<?> type, String text) {
        return row(chat, tagId, type, text, new AtomicReference<>());
    }

    /** 消息列表里由 type 画出、显示 text 的一行(记在 found 里)，返回 text；没有时为 null */
    private static String row(ChatActivity chat, int tagId, Class<?> type, String text, AtomicReference<View> found) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Only visible children are scanned, so a row scrolled out of view counts as missing. The
        // first child whose tagId tag is an instance of type and that shows text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (type.isInstance(child.getTag(tagId)) && withText(child, text) != null) {
                found.set(child);
                return text;
            }
        }
        // A null result lets waitFor callers treat "no such row yet" as not done.
        return null;
    }
}
