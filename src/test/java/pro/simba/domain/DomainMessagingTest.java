package pro.simba.domain;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.message.MessageManager;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 两个账号经注册界面所用的用例注册；甲登录后给乙发一条文字消息，退出；乙登录后，
 * 消息经 OnReceivedMessageHandler 到达乙，正文不变
 */
@RunWith(RobolectricTestRunner.class)
public class DomainMessagingTest {

    @Test
    public void textSentToAnOfflineAccountArrivesWhenItLogsIn() throws Exception {
        idle();
        int alice = register("13800000201", "甲", "pwd-a");
        int bob = register("13800000202", "乙", "pwd-b");

        login("13800000201", "pwd-a", alice);
        // 聊天界面发文字消息的方式
        SimbaChatMessage msg = new SimbaChatMessage();
        msg.mTime = GeneratorMsgIdUtil.getSDKNoewTime();
        msg.mContent = "你好，乙";
        msg.mContactType = 1;
        msg.mSimbaid = bob;
        msg.mSessionid = bob;
        msg.mMsgType = 1;
        msg.mFromId = alice;
        msg.msgid = GeneratorMsgIdUtil.generator();
        msg.mMsgSendStatus = 2;
        assertTrue(MessageManager.sendChatMessage(msg));
        assertEquals(0, (int) waitFor(() -> msg.mMsgSendStatus != 2 ? msg.mMsgSendStatus : null));
        await(new Logout(), null);

        login("13800000202", "pwd-b", bob);
        // OnReceivedMessageHandler 把收到的聊天消息交给 MsgQueue(未读队列)
        SimbaChatMessage got = waitFor(() -> {
            List<SimbaChatMessage> queued = MsgQueue.getInstance().getUserMsgs(alice);
            return queued == null || queued.isEmpty() ? null : queued.get(0);
        });
        assertEquals("你好，乙", got.mContent);
        assertEquals(alice, got.mFromId);
    }

    private static int register(String mobile, String name, String password) throws Exception {
        VerificationResult sent = await(new SendVerificationCodeForReg(), SendVerificationCodeForReg.Params.toParams(mobile));
        assertEquals(200, sent.getResultCode());
        CheckVerificationResult checked = await(new CheckVerificationCodeForReg(), CheckVerificationCodeForReg.Params
                .toParams(mobile, sent.getIdentificationCode(), smsCode(mobile)));
        assertEquals(200, checked.getResultCode());
        SetPwdResult set = await(new SetPwdForReg(), SetPwdForReg.Params
                .toParams(mobile, checked.getCommitKey(), checked.getUserNumber(), name, password));
        assertEquals(200, set.getResultCode());
        return (int) set.getUserNumber();
    }

    /** 登录界面的登录方式，等到应用以该账号在线 */
    private static void login(String account, String password, int userNumber) throws Exception {
        assertTrue(LoginManager.getInstance().userLogin(account, password));
        waitFor(() -> AotImCom.getInstance().isOnLine()
                && GlobalVarData.getInstance().getCurrentUserId() == userNumber ? true : null);
    }

    /** 执行用例，等它在主线程上交回结果 */
    private static <T, P> T await(UseCase<T, P> useCase, P params) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        useCase.execute(new DefaultSubscriber<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }
        }, params);
        return waitFor(result::get);
    }

    /** 服务器替身把验证码写在日志里(SMS to 手机号: 验证码 NNNNNN)，取最后一个 */
    private static String smsCode(String mobile) {
        Pattern pattern = Pattern.compile("SMS to " + mobile + ": 验证码 (\\d{6})");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImServer")) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 让主线程处理消息，直到 condition 给出非空结果(最多 10 秒) */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
