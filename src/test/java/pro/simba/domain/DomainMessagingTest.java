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

import static cn.taltafen.oapro.Walks.*;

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
}
