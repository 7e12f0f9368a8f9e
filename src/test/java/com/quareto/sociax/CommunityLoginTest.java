package com.quareto.sociax;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.InitActivity;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.SnsProcessApplication;
import pro.simba.AotSDKApplicationLogic;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.notify.ImSdkNotifyHandlerImpl;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.VerificationResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 社区入口(同事圈进程): 没有社区用户时 InitActivity 经主程序的消息服务取 IM 令牌和社区地址，
 * 凭令牌授权登录社区，取回并保存社区用户后打开社区首页
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnsProcessApplication.class)
public class CommunityLoginTest {

    private static final String MOBILE = "13800000301";

    @Test
    public void initActivityLogsTheImUserIntoTheCommunityAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppHost();
        // Robolectric 只有一个进程: 主进程启动时所做的 SDK 初始化在这里做，再按登录界面的方式登录 IM
        AotSDKApplicationLogic.getInstance().init(app);
        AotSDKApplicationLogic.getInstance().setNotifyHandler(new ImSdkNotifyHandlerImpl());
        VerificationResult sent = await(new SendVerificationCodeForReg(), SendVerificationCodeForReg.Params.toParams(MOBILE));
        CheckVerificationResult checked = await(new CheckVerificationCodeForReg(), CheckVerificationCodeForReg.Params
                .toParams(MOBILE, sent.getIdentificationCode(), smsCode()));
        await(new SetPwdForReg(), SetPwdForReg.Params.toParams(MOBILE, checked.getCommitKey(), checked.getUserNumber(), "甲", "pwd-a"));
        assertTrue(LoginManager.getInstance().userLogin(MOBILE, "pwd-a"));
        waitFor(() -> AotImCom.getInstance().isOnLine()
                && GlobalVarData.getInstance().getCurrentUserId() == checked.getUserNumber() ? true : null);

        // 登录广播(LoginReceiver)也登录社区; 等它结束后当作社区进程新起、内存里还没有社区用户
        waitFor(() -> Quareto.getMy() != null && "甲".equals(Quareto.getMy().getUserName()) ? true : null);
        Quareto.setMy(null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 丢掉此前启动的界面
        }

        Robolectric.buildActivity(InitActivity.class).setup();
        ModelUser me = waitFor(Quareto::getMy);
        assertEquals("甲", me.getUserName());
        assertTrue(me.getUid() > 0);
        Intent home = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
    }

    /** 服务器替身把验证码写在日志里(SMS to 手机号: 验证码 NNNNNN) */
    private static String smsCode() {
        Pattern pattern = Pattern.compile("SMS to " + MOBILE + ": 验证码 (\\d{6})");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ImServer")) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }
}
