package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.MessageFragment;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.auth.subscriber.LogoutSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
 * 新用户在应用自己的注册界面注册(验证码来自 IM 服务器替身)，再用该帐号在登录界面登录进入主界面；
 * 错误密码与空密码被应用以自己的提示拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginWalkTest {

    static {
        // 服务器替身每次往返 600 毫秒(默认 10 毫秒)，像真实网络一样慢于应用的 500 毫秒防连点间隔
        System.setProperty("imsdk.server.latency", "300");
    }

    private static final String MOBILE = "13912345678";
    private static final String PASSWORD = "abc12345";

    @Test
    public void registerThenLoginReachesMainScreen() throws Exception {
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

        // 退出登录回到登录界面(服务器替身只许一处在线，不退出就再登录会把自己踢下线)
        // (UIHelper.logout 的在线分支，不含 VoIP 注销)
        new Logout().execute(new LogoutSubscriber(register), null);
        Intent loginIntent = waitFor(() -> startedActivity(register, LoginActivity.class));

        // 错误密码与空密码在登录界面被拒绝
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) again.findViewById(R.id.et_account)).setText(MOBILE);
        ((EditText) again.findViewById(R.id.et_pwd)).setText("");
        ShadowToast.reset();
        tap(again, R.id.btn_login);
        // 登录按钮防抖 300 毫秒后才处理点击
        assertEquals("请输入密码", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        ((EditText) again.findViewById(R.id.et_pwd)).setText("wrong-pass");
        tap(again, R.id.btn_login);
        Dialog refused = waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextDialogBuilder
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        refused.dismiss();
        assertNull(startedActivity(again, MainActivity.class));

        // 正确的帐号密码登录进入主界面，显示消息标签页
        ((EditText) again.findViewById(R.id.et_pwd)).setText(PASSWORD);
        org.greenrobot.eventbus.EventBus.getDefault().register(new Spy());
        tap(again, R.id.btn_login);
        Intent mainIntent = waitFor(() -> startedActivity(again, MainActivity.class));
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);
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
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).tag.startsWith("WindowOnBack") || !logs.get(i).msg.toLowerCase().contains("login")) {
                continue;
            }
            log.append("\n  ").append(logs.get(i).tag).append(": ").append(logs.get(i).msg);
        }
        throw new AssertionError(log.toString());
    }

    public static class Spy {
        @org.greenrobot.eventbus.Subscribe(priority = 100, threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
        public void onEvent(Object o) throws Exception {
            System.out.println("DBG5 any " + o.getClass().getName() + " t=" + System.currentTimeMillis());
            if (!(o instanceof cn.calnotra.bean.ImSdkLoginEvent)) return;
            cn.calnotra.bean.ImSdkLoginEvent e = (cn.calnotra.bean.ImSdkLoginEvent) o;
            java.lang.reflect.Field f = cn.calnotra.util.CommonUtil.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            System.out.println("DBG5 event " + e.code + " now-last=" + (System.currentTimeMillis() - f.getLong(null)) + " top=" + cn.calnotra.util.PackUtils.getTopActivity(org.robolectric.RuntimeEnvironment.getApplication()));
        }
    }
}
