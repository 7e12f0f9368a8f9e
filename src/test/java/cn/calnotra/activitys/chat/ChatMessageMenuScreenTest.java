/*
 * Drives the long-press menu on a sent chat message. Alice recalls a text to Bob, then forwards
 * another text to Carol, and finally forwards text shared in from another app to Carol. Bob's and
 * Carol's devices are separate server clients whose received messages are collected in the two
 * inbox lists. The test asserts on those lists by position, so the order of sends matters. The
 * helpers find the sent row to long-press, the recent-contact row for a session, and the dialog
 * currently showing.
 */
package cn.calnotra.activitys.chat;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.chatmsg.ToTextMsgView;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 聊天消息的长按菜单：甲撤回发给乙的文字，这一行变成撤回提示，乙的设备收到撤回；
 * 甲再把一条消息转发给丙，丙的设备收到转发的文字
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuScreenTest {

    @Test
    public void sentTextRecalledAndAnotherForwardedToCarol() throws Exception {
        // Set before AppHost is created, so the app starts with external storage reported as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // A copy-on-write list lets the polling lambdas read an inbox by index and size while the
        // device client may be appending to it.
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        List<MessageItem> carolInbox = new CopyOnWriteArrayList<>();
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        ImServer.Client carolDevice = server.connect(device(carolInbox));
        reconnect(host);

        int alice = register("13800000311", "甲", "pwd-a");
        int bob = register("13800000312", "乙", "pwd-b");
        int carol = register("13800000313", "丙", "pwd-c");
        deviceLogin(bobDevice, "13800000312", "pwd-b");
        deviceLogin(carolDevice, "13800000313", "pwd-c");
        login("13800000311", "pwd-a", alice);
        // 甲先和丙聊过一句，丙便在甲的最近联系人里
        OpenChatActivityUtil.openChatActivityByUser(carol, host.app);
        ChatActivity withCarol = (ChatActivity) host.follow(2000);
        send(withCarol, "你好，丙");
        // This greeting is Carol's inbox entry 0, which is why the later forward and share are
        // expected at indexes 1 and 2.
        waitFor(() -> carolInbox.isEmpty() ? null : true);
        // Finishing this chat leaves the next follow to return the chat with Bob rather than the
        // Carol chat.
        withCarol.finish();
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 发一条，长按发出的一行，点"撤回"(首次先有提示，点确定)
        View sent = send(chat, "这条要撤回");
        // Bob's first message is kept so its msgid can be matched against the recall notice later.
        MessageItem got = waitFor(() -> bobInbox.isEmpty() ? null : bobInbox.get(0));
        sent.performLongClick();
        tap(dialog(), "撤回");
        // button1 confirms the notice that appears before a first recall; the forward
        // confirmations below use button2 instead.
        tap(dialog().findViewById(R.id.button1));
        // 这一行变成撤回提示，原文不再显示
        waitFor(() -> withText(chat.findViewById(R.id.chat_list), "你撤回了一条消息") != null
                && withText(chat.findViewById(R.id.chat_list), "这条要撤回") == null ? true : null);
        // The recall reaches Bob as a second message, index 1, and its JSON content names the
        // recalled message by the same msgid.
        MessageItem recall = waitFor(() -> bobInbox.size() < 2 ? null : bobInbox.get(1));
        assertEquals(MessageType.MSGTYPE_RECALL_MSG, recall.getMessageType());
        assertEquals(got.getMsgid(), new JSONObject(recall.getContent()).getString("msgid"));

        // 再发一条，长按点"转发"，在转发界面选丙，确认发送：丙的设备收到这段文字
        View forwardMe = send(chat, "转给丙看看");
        forwardMe.performLongClick();
        tap(dialog(), "转发");
        ForwardActivity forward = (ForwardActivity) host.follow(2000);
        // contactRow returns null after scrolling an off-screen row into view, so waitFor polls
        // again once the list has laid out the row.
        View carolRow = waitFor(() -> contactRow((ListView) forward.findViewById(R.id.selectcontact_listview), carol));
        tap(carolRow);
        tap(dialog().findViewById(R.id.button2));
        // 确认后转发界面打开与丙的聊天，由它发出
        assertTrue(host.follow(2000) instanceof ChatActivity);
        // Index 1 because Carol's inbox already holds the greeting at index 0; the sender must
        // still be Alice.
        MessageItem fwd = waitFor(() -> carolInbox.size() < 2 ? null : carolInbox.get(1));
        assertEquals(alice, fwd.getSenderId());
        assertEquals("转给丙看看", ContentMsgPackageHelper.parseContentMsgBody(fwd.getContent()).get(0).itemData);

        // 别的应用分享一段文字给本应用：在转发界面选丙，确认发送，丙的设备收到这段文字
        Intent share = new Intent(Intent.ACTION_SEND).setClass(host.app, ForwardActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "分享来的一段话");
        ForwardActivity shared = (ForwardActivity) host.open(share);
        // 进"我的好友"再返回，点搜索栏再取消，又进"我的好友"：好友页显示着，不是白屏；返回选丙
        View sharedWindow = shared.getWindow().getDecorView();
        tap(sharedWindow, "我的好友");
        tap(waitFor(() -> shown(sharedWindow, R.id.header_layout_left)));
        // The tap goes to the parent of the search bar's text view, not to the text view itself.
        tap((View) waitFor(() -> shown(sharedWindow, R.id.header_search_bar_tv)).getParent());
        tap(waitFor(() -> shown(sharedWindow, R.id.search_cancel_tv)));
        tap(sharedWindow, "我的好友");
        // Reaching the friend list again after the back and search-cancel round trip is what shows
        // the page is drawn, not blank.
        waitFor(() -> shown(sharedWindow, R.id.select_listview));
        tap(waitFor(() -> shown(sharedWindow, R.id.header_layout_left)));
        tap(waitFor(() -> contactRow((ListView) shared.findViewById(R.id.selectcontact_listview), carol)));
        tap(dialog().findViewById(R.id.button2));
        assertTrue(host.follow(2000) instanceof ChatActivity);
        // The shared text is Carol's third message, index 2, after the greeting and the forward.
        MessageItem text = waitFor(() -> carolInbox.size() < 3 ? null : carolInbox.get(2));
        assertEquals("分享来的一段话", ContentMsgPackageHelper.parseContentMsgBody(text.getContent()).get(0).itemData);
    }

    /** 在输入框写 text 点发送，返回发出的那一行里可长按的正文 */
    private static View send(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.chat_edittext_content)).setText(text);
        // After send is clicked, the lambda scans only the rows currently on screen. A row matches
        // when its to_msg_text tag holds a ToTextMsgView and it shows the exact text. It returns
        // the rich layout inside the row, which is the view that takes the long press, or null so
        // waitFor keeps polling.
        chat.findViewById(R.id.chat_btn_send).performClick();
        return waitFor(() -> {
            ListView list = (ListView) chat.findViewById(R.id.chat_list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.getTag(R.id.to_msg_text) instanceof ToTextMsgView && withText(child, text) != null) {
                    return child.findViewById(R.id.chatmessage_layout_to_richLayout);
                }
            }
            return null;
        });
    }

    /** 转发界面"最近联系人"里与 sessionId 的会话那一行(不在屏上时先滚到它) */
    private static View contactRow(ListView list, long sessionId) {
        // Positions are scanned through the adapter, so off-screen items are found too; the
        // session id is a long, and an int argument such as carol is widened before the
        // comparison.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof NewContactItem && ((NewContactItem) item).mChatContact != null
                    && ((NewContactItem) item).mChatContact.sessionId == sessionId) {
                // An off-screen match is selected and reported as null so the caller retries. An
                // on-screen match is mapped to its child index: with the first visible position at
                // 3, position 5 is child 2.
                if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
                    list.setSelection(p);
                    return null;
                }
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** 正显示着的对话框(长按菜单、确认框)的窗口 */
    private static View dialog() throws Exception {
        // Returns the decor view only while the most recent dialog is still showing, so a
        // dismissed earlier dialog is never returned and waitFor keeps polling.
        return waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }
}
