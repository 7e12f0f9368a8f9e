package pro.simba.imsdk.server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.SdkAwait;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.request.service.authservice.LoginWithAccountPwdRequest;
import pro.simba.imsdk.request.service.authservice.LogoutRequest;
import pro.simba.imsdk.request.service.imservice.SendMessageRequest;
import pro.simba.imsdk.request.service.userservice.CheckVerificationCodeForRegRequest;
import pro.simba.imsdk.request.service.userservice.SendVerificationCodeForRegRequest;
import pro.simba.imsdk.request.service.userservice.SetPwdForRegRequest;
import pro.simba.imsdk.service.handler.ImSdkNotifyHandler;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.SessionType;
import pro.simba.imsdk.types.UserStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Accounts registered through the SDK's requests exchange a text message over the IM server
 * stand-in; it reaches the receiving account through the SDK's notify path.
 */
@RunWith(RobolectricTestRunner.class)
public class ImServerMessagingTest {
    private static final Pattern SMS_CODE = Pattern.compile("验证码 (\\d{6})");

    private final BlockingQueue<MessageItem> received = new LinkedBlockingQueue<>();

    @Before
    public void listen() {
        AotSDKApplicationLogic.getInstance().setNotifyHandler(new ReceivedMessages());
    }

    @Test
    public void textSentToAnOfflineAccountArrivesWhenItLogsIn() throws Exception {
        int alice = register("13800000101", "甲", "pwd-a");
        int bob = register("13800000102", "乙", "pwd-b");
        assertEquals(Constant.OK, SdkAwait.result(new LoginWithAccountPwdRequest().loginWithAccountPwd("13800000101", "pwd-a")).getResultCode());

        SendMessageResult sent = SdkAwait.result(new SendMessageRequest().sendMessage("m-1", bob, SessionType.SESSION_TYPE_USER,
                MessageType.MSGTYPE_MSG, "[{\"itemData\":\"你好，乙\",\"itemType\":1}]", ""));
        assertEquals(Constant.OK, sent.getResultCode());
        SdkAwait.result(new LogoutRequest().logout());
        SdkAwait.result(new LoginWithAccountPwdRequest().loginWithAccountPwd("13800000102", "pwd-b"));

        MessageItem message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("[{\"itemData\":\"你好，乙\",\"itemType\":1}]", message.getContent());
        assertEquals(alice, message.getSenderId());
        assertEquals(alice, message.getSessionId());
        assertEquals(MessageType.MSGTYPE_MSG, message.getMessageType());
        SdkAwait.result(new LogoutRequest().logout());
    }

    private int register(String mobile, String name, String password) throws Exception {
        VerificationResult sent = SdkAwait.result(new SendVerificationCodeForRegRequest().sendVerificationCodeForReg(mobile));
        assertEquals(Constant.OK, sent.getResultCode());
        CheckVerificationResult checked = SdkAwait.result(new CheckVerificationCodeForRegRequest()
                .checkVerificationCodeForReg(mobile, sent.getIdentificationCode(), smsCode(mobile)));
        assertEquals(Constant.OK, checked.getResultCode());
        SetPwdResult set = SdkAwait.result(new SetPwdForRegRequest()
                .setPwdForReg(mobile, checked.getCommitKey(), checked.getUserNumber(), name, password));
        assertEquals(Constant.OK, set.getResultCode());
        return (int) set.getUserNumber();
    }

    /**
     * 短信网关（服务器日志）发给 mobile 的最后一个验证码
     */
    private static String smsCode(String mobile) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImServer")) {
            Matcher m = SMS_CODE.matcher(item.msg);
            if (item.msg.startsWith("SMS to " + mobile) && m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    private class ReceivedMessages implements ImSdkNotifyHandler {
        @Override
        public void onReceivedMessage(MessageItem message) {
            received.add(message);
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
        }

        @Override
        public void onKickout(KickoutResult kickoutResult) {
        }

        @Override
        public void onSessionClearallbadge() {
        }

        @Override
        public void onRecentSessionUpdate(RecentSessionUpdateResult result) {
        }

        @Override
        public void onUserStatusUpdate(List<UserStatus> statuses) {
        }

        @Override
        public void onNetworkStatusUpdate(NetworkStatus status) {
        }
    }
}
