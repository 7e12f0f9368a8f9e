package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.fragment.main.MyFragment;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.UserPublicInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.taltafen.oapro.Walks;

import static cn.taltafen.oapro.Walks.*;

/**
 * 已登录的用户在主界面点“我的”标签，点自己的头像行进入个人信息界面，点昵称行改昵称、
 * 点签名行改签名并保存；服务器上的资料和个人信息界面、“我的”标签都显示新值
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditScreenTest {

    @Test
    public void userEditsOwnNicknameAndSignature() throws Exception {
        idle();
        AppHost host = new AppHost();
        int me = register("13800000301", "老张", "pwd-z");

        // 从桌面启动登录 → 主界面 → “我的”标签 → 自己的头像行(点在名字上) → 个人信息界面
        MainActivity main = start(host, "13800000301", "pwd-z");
        tap(main, R.id.main_rbt_my);
        // “我”标签按 main_bottom_tag_ordre 打开 MyFragment(标签号 7)
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("7") instanceof MyFragment ? true : null,
                "“我”标签没有打开 MyFragment");
        Walks.tap(main.getWindow().getDecorView(), "老张");
        MyUserInfoActivity info = (MyUserInfoActivity) host.follow(2000);

        // 昵称行 → 修改界面，改名保存
        edit(host, info, R.id.userinfo_layout_nickname, "老张", "张三丰");
        assertEquals("张三丰", waitFor(() -> serverInfo(me).getNickName().equals("张三丰") ? "张三丰" : null));
        // 签名行 → 修改界面，写签名保存
        edit(host, info, R.id.userinfo_layout_sign, null, "太极");
        assertEquals("太极", waitFor(() -> "太极".equals(serverInfo(me).getPersonalSignature()) ? "太极" : null));
        assertEquals("张三丰", serverInfo(me).getNickName());

        // 个人信息界面、当前用户和用户缓存都是新值
        waitFor(() -> "太极".equals(text(info, R.id.userinfo_text_sign)) ? true : null);
        assertEquals("张三丰", text(info, R.id.userinfo_text_nickname));
        assertEquals("张三丰", GlobalVarData.getInstance().getCurrentUser().nickname);
        assertEquals("张三丰", UserCacheManager.getInstance().getUserInfoByUserId(me).nickname);
        // “我的”标签的头像行显示新昵称
        waitFor(() -> "张三丰".equals(text(main, R.id.text_name)) ? true : null);
    }

    /** 点个人信息界面的一行，在打开的修改界面里把旧值改成新值并保存，回到个人信息界面 */
    private static void edit(AppHost host, MyUserInfoActivity info, int row, String old, String value) throws Exception {
        Thread.sleep(600);
        info.findViewById(row).performClick();
        Activity alert = host.follow(2000);
        assertTrue(alert instanceof AlertDataValueActivity);
        EditText edit = (EditText) alert.findViewById(R.id.alert_edit);
        assertEquals(old == null ? "" : old, edit.getText().toString());
        edit.setText(value);
        tap(alert, R.id.header_btn_right);
        assertTrue(alert.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserPublicInfo serverInfo(int userNumber) {
        return ImServer.get().accounts.getPublicInfo(userNumber).getResult();
    }

    /** 应用忽略 500 毫秒内的连续点击，像用户一样隔一会儿再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    /** 让主线程处理消息，直到 condition 给出非空结果(最多 10 秒) */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        return waitFor(condition, "timed out");
    }

    private static <T> T waitFor(Callable<T> condition, String failure) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(failure + "; latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
