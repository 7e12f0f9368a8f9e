package cn.calnotra.activitys.chat;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.bean.MsgItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.chatmsg.FromTextMsgView;
import cn.calnotra.view.chatmsg.ToTextMsgView;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.handler.INotifyHandler;
import pro.simba.imsdk.handler.ISDKHandler;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在聊天界面给乙发文字：发出的一行显示正文，乙的设备(IM 服务器替身上的另一个客户端)收到；
 * 乙从自己的设备回复，回复以收到的一行出现在甲的聊天界面
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void textTypedAndSentReachesBobAndBobsReplyShows() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        idle();
        ImServer server = ImServer.get();
        // 乙的设备是服务器上的另一个客户端；本应用的 SDK 随后按宿主服务的方式再连上，本进程的请求仍由它发出
        List<MessageItem> bobInbox = new CopyOnWriteArrayList<>();
        ImServer.Client bobDevice = server.connect(device(bobInbox));
        pro.simba.imsdk.Runtime.initialize(new SDKSettings(host.app.getFilesDir().getAbsolutePath(),
                CoreService.DEFAULT_SERVICE_URL, CoreService.DEFAULT_IM_SERVICE_URL), new SDKHandler());

        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");

        // 乙在自己的设备上登录
        synchronized (server) {
            assertEquals(Constant.OK, server.accounts.loginWithAccountPwd(bobDevice, "13800000302", "pwd-b").getResultCode());
        }

        // 甲登录，按应用的方式打开与乙的聊天
        assertTrue(LoginManager.getInstance().userLogin("13800000301", "pwd-a"));
        waitFor(() -> AotImCom.getInstance().isOnLine()
                && GlobalVarData.getInstance().getCurrentUserId() == alice ? true : null);
        OpenChatActivityUtil.openChatActivityByUser(bob, host.app);
        ChatActivity chat = (ChatActivity) host.follow(2000);

        // 输入文字，点发送：发出的一行显示正文，乙的设备收到
        ((EditText) chat.findViewById(R.id.chat_edittext_content)).setText("你好，乙");
        assertTrue(chat.findViewById(R.id.chat_btn_send).isShown());
        chat.findViewById(R.id.chat_btn_send).performClick();
        assertEquals("你好，乙", waitFor(() -> row(chat, R.id.to_msg_text, ToTextMsgView.class, "你好，乙")));
        MessageItem got = waitFor(() -> bobInbox.isEmpty() ? null : bobInbox.get(0));
        assertEquals(alice, got.getSenderId());
        assertEquals("你好，乙", ContentMsgPackageHelper.parseContentMsgBody(got.getContent()).get(0).itemData);

        // 乙从自己的设备回复，回复出现在甲的聊天界面
        String body = ContentMsgPackageHelper.packContentMsgBody(Collections.singletonList(new MsgItem("你好，甲", 1)));
        synchronized (server) {
            assertEquals(Constant.OK, server.chats.sendMessage(bobDevice, null, alice, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_MSG, body, "").getResultCode());
        }
        assertEquals("你好，甲", waitFor(() -> row(chat, R.id.from_msg_text, FromTextMsgView.class, "你好，甲")));
    }

    /** 消息列表里由 type 画出、显示 text 的一行，返回 text；没有时为 null */
    private static String row(ChatActivity chat, int tagId, Class<?> type, String text) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (type.isInstance(child.getTag(tagId)) && hasText(child, text)) {
                return text;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
