package pro.simba.imsdk.server;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.Runtime;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.request.service.authservice.LoginWithAccountPwdRequest;
import pro.simba.imsdk.request.service.authservice.LogoutRequest;
import pro.simba.imsdk.request.service.imservice.SendMessageRequest;
import pro.simba.imsdk.request.service.userservice.CheckVerificationCodeForRegRequest;
import pro.simba.imsdk.request.service.userservice.SendVerificationCodeForRegRequest;
import pro.simba.imsdk.request.service.userservice.SetPwdForRegRequest;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.service.handler.ImSdkNotifyHandler;
import pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl;
import pro.simba.imsdk.shadow.ShadowAuthService;
import pro.simba.imsdk.shadow.ShadowIMService;
import pro.simba.imsdk.shadow.ShadowRuntime;
import pro.simba.imsdk.shadow.ShadowUserService;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.SessionType;
import pro.simba.imsdk.types.UserStatus;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts registered through the SDK's requests exchange a text message over the IM server
 * stand-in; it reaches the receiving account through the SDK's notify path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "pro.simba.imsdk",
        shadows = {ShadowRuntime.class, ShadowAuthService.class, ShadowUserService.class, ShadowIMService.class})
public class ImServerMessagingTest {
    private static final Pattern SMS_CODE = Pattern.compile("验证码 (\\d{6})");

    private final BlockingQueue<MessageItem> received = new LinkedBlockingQueue<>();

    @Before
    public void bindSdk() {
        Runtime.initialize(new SDKSettings("", "", ""), new SDKHandler());
        CoreService.initSDK = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AotSDKApplicationLogic.SDK_SERVICE_CLASS), new AotImCoreServiceStubImpl());
        AotSDKApplicationLogic.getInstance().init(app);
        AotSDKApplicationLogic.getInstance().setNotifyHandler(new ReceivedMessages());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textSentToAnOfflineAccountArrivesWhenItLogsIn() throws Exception {
        int alice = register("13800000101", "甲", "pwd-a");
        int bob = register("13800000102", "乙", "pwd-b");
        assertEquals(Constant.OK, await(new LoginWithAccountPwdRequest().loginWithAccountPwd("13800000101", "pwd-a")).getResultCode());

        SendMessageResult sent = await(new SendMessageRequest().sendMessage("m-1", bob, SessionType.SESSION_TYPE_USER,
                MessageType.MSGTYPE_MSG, "[{\"itemData\":\"你好，乙\",\"itemType\":1}]", ""));
        assertEquals(Constant.OK, sent.getResultCode());
        await(new LogoutRequest().logout());
        await(new LoginWithAccountPwdRequest().loginWithAccountPwd("13800000102", "pwd-b"));

        MessageItem message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("[{\"itemData\":\"你好，乙\",\"itemType\":1}]", message.getContent());
        assertEquals(alice, message.getSenderId());
        assertEquals(alice, message.getSessionId());
        assertEquals(MessageType.MSGTYPE_MSG, message.getMessageType());
        await(new LogoutRequest().logout());
    }

    private int register(String mobile, String name, String password) throws Exception {
        VerificationResult sent = await(new SendVerificationCodeForRegRequest().sendVerificationCodeForReg(mobile));
        assertEquals(Constant.OK, sent.getResultCode());
        CheckVerificationResult checked = await(new CheckVerificationCodeForRegRequest()
                .checkVerificationCodeForReg(mobile, sent.getIdentificationCode(), smsCode(mobile)));
        assertEquals(Constant.OK, checked.getResultCode());
        SetPwdResult set = await(new SetPwdForRegRequest()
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

    /**
     * 等待请求的结果；结果在主线程交付的请求需要处理主线程消息
     */
    private static <T extends BaseResult> T await(Observable<T> request) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.subscribe(outcome::set, outcome::set);
        long deadline = System.currentTimeMillis() + 10000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError((Throwable) outcome.get());
        }
        @SuppressWarnings("unchecked") T result = (T) outcome.get();
        assertNotNull(result);
        return result;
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
