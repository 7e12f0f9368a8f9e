/*
 * Checks that a link in a received text opens unchanged in the in-app browser. A second account's
 * separate client sends the logged-in user a text that embeds a URL, and the test opens that chat
 * and waits for the row. It clicks the first HttpURLSpan in that row and asserts that the
 * BrowserActivity which follows reports exactly the sent URL. linkText finds the span's TextView
 * by walking the row's view tree.
 */
package cn.calnotra.activitys.chat;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import cn.calnotra.activitys.BrowserActivity;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.widget.emojitextview.HttpURLSpan;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲发来一条带网址的文字：乙在聊天界面点这个网址，内置浏览器打开的就是这个网址本身
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkScreenTest {

    @Test
    public void linkInAReceivedTextOpensAsWritten() throws Exception {
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // The sender's client is connected to the server before reconnect(host), so the sender is
        // a separate client and the app's own SDK connection comes afterwards.
        ImServer.Client jiaDevice = server.connect(device(new ArrayList<>()));
        reconnect(host);
        int me = register("13800000701", "乙", "pwd-b");
        int jia = register("13800000702", "甲", "pwd-a");
        deviceLogin(jiaDevice, "13800000702", "pwd-a");
        login("13800000701", "pwd-b", me);

        String link = "http://www.example.com/news.html";
        // The body is packed with the app's own content format: a single MsgItem of type 1 whose
        // text is a short prefix plus the link.
        String body = ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem("看看 " + link, 1)));
        // Holding the server's monitor keeps this direct call into server.chats from interleaving
        // with any other code that synchronizes on the same server object.
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(jiaDevice, null, me, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_MSG, body, "").getResultCode());
        }
        OpenChatActivityUtil.openChatActivityByUser(jia, host.app);
        // follow(2000) returns the next activity the app starts; the cast fails the test if
        // anything other than a ChatActivity opens.
        ChatActivity chat = (ChatActivity) host.follow(2000);
        View row = waitFor(() -> withText(chat.findViewById(R.id.chat_list), "看看 " + link));

        // 点消息里的网址
        TextView text = linkText(row);
        assertNotNull(text);
        pause();
        ((Spanned) text.getText()).getSpans(0, text.length(), HttpURLSpan.class)[0].onClick(text);
        BrowserActivity browser = (BrowserActivity) host.follow(2000);
        assertEquals(link, browser.getUrl());
    }

    /** 这一行里带网址的文字 */
    private static TextView linkText(View view) {
        // The search is pre-order and depth-first: the view itself matches if it is a TextView
        // whose text is Spanned and carries at least one HttpURLSpan. Otherwise each child is
        // searched in order and the first hit wins. A non-matching leaf fails the ViewGroup check
        // in the loop condition and yields null.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), HttpURLSpan.class).length > 0) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView hit = linkText(((ViewGroup) view).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
