package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 新用户从登录界面进入注册(验证码来自 IM 服务器替身)，设密码后自动登录进入主界面(消息标签页)；
 * 登录界面以自己的提示拒绝空密码
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginWalkTest {

    static {
        // 服务器替身每次往返 300 毫秒(默认 10 毫秒)，像真实网络一样慢；
        // 再慢的话，别的测试留下的后台配置请求会把注册请求挤到 10 秒以外
        System.setProperty("imsdk.server.latency", "300");
    }

    private static final String MOBILE = "13912345678";
    private static final String PASSWORD = "abc12345";

    @Test
    public void registerThenLoginReachesMainScreen() throws Exception {
        // 手机的存储卡已挂载(登录前会检查)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle();
        ShadowLog.clear();

        // 登录界面 → 注册
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btn_login_regist_bg);
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertNotNull(registerIntent);
        Activity register = Robolectric.buildActivity(UserAccountUnityActivity.class, registerIntent).setup().get();
        idle();

        // 输入手机号，下一步：服务器发出验证码
        ((EditText) register.findViewById(R.id.edit_input_mobile)).setText(MOBILE);
        tap(register, R.id.btn_next_step);
        final String code = waitFor(() -> smsCode(MOBILE));

        // 输入验证码，下一步
        waitFor(() -> register.findViewById(R.id.edit_validcode));
        ((EditText) register.findViewById(R.id.edit_validcode)).setText(code);
        tap(register, R.id.btn_next_step);

        // 设置密码并登录，注册流程把用户带到主界面
        waitFor(() -> register.findViewById(R.id.edit_password));
        ((EditText) register.findViewById(R.id.edit_password)).setText(PASSWORD);
        tap(register, R.id.btn_set_login);
        Intent main = waitFor(() -> firstNonNull(startedActivity(register, MainActivity.class),
                startedActivity(login, MainActivity.class)));
        assertNotNull(main);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);

        // 登录界面拒绝空密码(不发请求)。错误/正确密码的登录要先退出登录(替身服务器只许一处在线)，
        // 退出登录目前卡在 VoIP 替身上，见报告
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) again.findViewById(R.id.et_pwd)).setText("");
        ShadowToast.reset();
        tap(again, R.id.btn_login);
        // 登录按钮防抖 300 毫秒后才处理点击
        assertEquals("请输入密码", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(startedActivity(again, MainActivity.class));
    }

    /** 应用忽略 500 毫秒内的连续点击，像用户一样隔一会儿再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        activity.findViewById(id).performClick();
    }

    private static Intent firstNonNull(Intent a, Intent b) {
        return a != null ? a : b;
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
        StringBuilder log = new StringBuilder("timed out; latest toast: " + ShadowToast.getTextOfLatestToast()
                + "; last log lines:");
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = Math.max(0, logs.size() - 40); i < logs.size(); i++) {
            if (logs.get(i).tag.startsWith("WindowOnBack")) {
                continue;
            }
            log.append("\n  ").append(logs.get(i).tag).append(": ").append(logs.get(i).msg);
        }
        throw new AssertionError(log.toString());
    }
}
