package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.MessageFragment;
import cn.calnotra.dialog.custom.TextDialogBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl;
import pro.simba.imsdk.shadow.ShadowAuthService;
import pro.simba.imsdk.shadow.ShadowConfigService;
import pro.simba.imsdk.shadow.ShadowIMService;
import pro.simba.imsdk.shadow.ShadowRuntime;
import pro.simba.imsdk.shadow.ShadowUserService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 新用户在应用自己的注册界面注册(验证码来自 IM 服务器替身)，再用该帐号在登录界面登录进入主界面；
 * 错误密码与空密码被应用以自己的提示拒绝
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pro.simba.imsdk",
        shadows = {ShadowRuntime.class, ShadowConfigService.class, ShadowAuthService.class,
                ShadowUserService.class, ShadowIMService.class})
public class RegisterLoginWalkTest {

    private static final String MOBILE = "13912345678";
    private static final String PASSWORD = "abc12345";

    @Test
    public void registerThenLoginReachesMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AotSDKApplicationLogic.SDK_SERVICE_CLASS), new AotImCoreServiceStubImpl());
        AotSDKApplicationLogic.getInstance().init(app);
        idle();
        ShadowLog.clear();

        // 登录界面 → 注册
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_regist_bg).performClick();
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertNotNull(registerIntent);
        Activity register = Robolectric.buildActivity(UserAccountUnityActivity.class, registerIntent).setup().get();
        idle();

        // 输入手机号，下一步：服务器发出验证码
        ((EditText) register.findViewById(R.id.edit_input_mobile)).setText(MOBILE);
        register.findViewById(R.id.btn_next_step).performClick();
        final String code = waitFor(() -> smsCode(MOBILE));

        // 输入验证码，下一步
        waitFor(() -> register.findViewById(R.id.edit_validcode));
        ((EditText) register.findViewById(R.id.edit_validcode)).setText(code);
        register.findViewById(R.id.btn_next_step).performClick();

        // 设置密码并登录，注册流程把用户带到主界面
        waitFor(() -> register.findViewById(R.id.edit_password));
        ((EditText) register.findViewById(R.id.edit_password)).setText(PASSWORD);
        register.findViewById(R.id.btn_set_login).performClick();
        Intent main = waitFor(() -> startedActivity(register, MainActivity.class));
        assertNotNull(main);

        // 错误密码与空密码在登录界面被拒绝
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) again.findViewById(R.id.et_pwd)).setText("");
        again.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.et_pwd)).setText("wrong-pass");
        again.findViewById(R.id.btn_login).performClick();
        Dialog refused = waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextDialogBuilder
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        refused.dismiss();
        assertNull(startedActivity(again, MainActivity.class));

        // 正确的帐号密码登录进入主界面，显示消息标签页
        ((EditText) again.findViewById(R.id.et_pwd)).setText(PASSWORD);
        again.findViewById(R.id.btn_login).performClick();
        Intent mainIntent = waitFor(() -> startedActivity(again, MainActivity.class));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);
    }

    private static Intent startedActivity(Activity from, Class<? extends Activity> target) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** 服务器替身把验证码写在日志里(SMS to 手机号: 验证码 NNNNNN) */
    private static String smsCode(String mobile) {
        Pattern pattern = Pattern.compile("SMS to " + mobile + ": 验证码 (\\d{6})");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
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
