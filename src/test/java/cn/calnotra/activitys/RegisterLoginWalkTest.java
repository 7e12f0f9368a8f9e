/*
 * Walks a new user from app launch through the guide screen, registration with an SMS code and
 * automatic login, then through three later logins: by password after logout, after saving a
 * server address, and by SMS code. Each screen the app starts is opened from the Intent it
 * recorded, either through Robolectric.buildActivity or through AppHost.open. The order matters
 * because each step reads the Intent started by the screen before it. MOBILE and PASSWORD tie
 * registration to the later logins, and the push-token checks on ImServer tie login and logout to
 * the server's push subscription.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.main.MessageFragment;
import cn.calnotra.application.LoginAdressTool;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.UIHelper;
import cn.taltafen.oapro.AppHost;
import pro.simba.imsdk.server.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 从桌面启动应用，新用户经引导页到登录界面进入注册(验证码来自 IM 服务器替身)，设密码后自动登录进入主界面(消息标签页)；
 * 退出登录后，登录界面以自己的提示拒绝空密码和错误密码，用正确密码登录回到主界面；
 * 再退出后在服务器设置里保存登录地址，以短信验证码登录(先错后对)回到主界面
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginWalkTest {

    /**
     * Used by registration and by every later login step, so the password and SMS logins target
     * the account registered here.
     */
    private static final String MOBILE = "13912345678";
    private static final String PASSWORD = "abc12345";

    @Test
    public void registerThenLoginReachesMainScreen() throws Exception {
        // 手机的存储卡已挂载(登录前会检查)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle();
        // Clearing the log first means later lookups under the ImServer log tag see only messages
        // from this run.
        ShadowLog.clear();

        // 从桌面启动：欢迎界面 → 首次运行的引导页 → 跳过 → 登录界面 → 注册
        AppHost host = new AppHost();
        host.launch();
        Activity guide = host.follow(5000);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.skip_guide_tv).performClick();
        LoginActivity login = (LoginActivity) host.follow(2000);
        idle();
        tap(login.findViewById(R.id.btn_login_regist_bg));
        // The register screen is not followed through the host; it is built from the Intent the
        // login screen recorded, so its lifecycle is driven here with setup.
        Intent registerIntent = shadowOf(login).getNextStartedActivity();
        assertNotNull(registerIntent);
        Activity register = Robolectric.buildActivity(UserAccountUnityActivity.class, registerIntent).setup().get();
        idle();

        // 输入手机号，下一步：服务器发出验证码
        ((EditText) register.findViewById(R.id.edit_input_mobile)).setText(MOBILE);
        tap(register.findViewById(R.id.btn_next_step));
        final String code = waitFor(() -> smsCode(MOBILE));

        // 输入验证码；网络断了时点下一步只提示断网，下一步仍可再点；网络回来后再点下一步
        waitFor(() -> register.findViewById(R.id.edit_validcode));
        ((EditText) register.findViewById(R.id.edit_validcode)).setText(code);
        ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Removing the active network makes the next tap see no connection; the saved NetworkInfo
        // is restored before the second tap.
        shadowOf(cm).setActiveNetworkInfo(null);
        View next = register.findViewById(R.id.btn_next_step);
        tap(next);
        // The button staying enabled shows that the offline tap did not lock the step.
        assertTrue(next.isEnabled());
        shadowOf(cm).setActiveNetworkInfo(network);
        tap(next);

        // 设置密码并登录，注册流程把用户带到主界面
        waitFor(() -> register.findViewById(R.id.edit_password));
        ((EditText) register.findViewById(R.id.edit_password)).setText(PASSWORD);
        tap(register.findViewById(R.id.btn_set_login));
        // 应用在 500 毫秒内不重复跳转(与点击共用防连点计时)；真实网络上注册加登录总要更久，
        // 这里让主线程晚些处理服务器的回答
        Thread.sleep(600);
        // Either the register screen or the earlier login screen may have started the main screen,
        // so both are checked and the first non-null Intent is used.
        Intent main = waitFor(() -> firstNonNull(started(register, MainActivity.class),
                started(login, MainActivity.class)));
        assertNotNull(main);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);
        // 登录后应用向 IM 服务器替身订阅推送：服务器记着它的推送 token(别名)
        int me = (int) GlobalVarData.getInstance().getCurrentUserId();
        String token = GlobalVarData.getInstance().getCurrentSimbaIdStr();
        assertEquals(token, waitFor(() -> ImServer.get().pushToken(me)));

        // 用户按应用的方式退出登录，回到登录界面；推送订阅随之取消
        UIHelper.logout(mainActivity);
        // The lambda returns true only once the server holds no token for this user, so the wait
        // ends when the subscription is gone.
        waitFor(() -> ImServer.get().pushToken(me) == null ? true : null);
        Intent loginIntent = waitFor(() -> started(mainActivity, LoginActivity.class));
        LoginActivity again = (LoginActivity) host.open(loginIntent);
        ((EditText) again.findViewById(R.id.et_account)).setText(MOBILE);

        // 空密码不发请求，以应用自己的提示拒绝
        ((EditText) again.findViewById(R.id.et_pwd)).setText("");
        // Resetting toasts ensures that the latest toast read afterwards comes from this tap and
        // not from an earlier screen.
        ShadowToast.reset();
        tap(again.findViewById(R.id.btn_login));
        // 登录按钮防抖 300 毫秒后才处理点击
        assertEquals("请输入密码", waitFor(() -> ShadowToast.getTextOfLatestToast()));

        // 错误密码被服务器拒绝，登录界面弹出自己的提示
        ((EditText) again.findViewById(R.id.et_pwd)).setText(PASSWORD + "x");
        tap(again.findViewById(R.id.btn_login));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码与用户名不匹配") ? true : null);
        // No main screen Intent after the rejection confirms that the wrong password did not sign
        // in.
        assertNull(started(again, MainActivity.class));
        ShadowDialog.getLatestDialog().dismiss();

        // 正确密码登录进入主界面
        ((EditText) again.findViewById(R.id.et_pwd)).setText(PASSWORD);
        tap(again.findViewById(R.id.btn_login));
        Intent mainAgain = waitFor(() -> started(again, MainActivity.class));
        MainActivity main2 = (MainActivity) host.open(mainAgain);
        assertTrue(main2.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);
        // Logging in again must restore the same push token that registration set.
        assertEquals(token, waitFor(() -> ImServer.get().pushToken(me)));

        // 再次退出登录；忘记密码 → 服务器设置：拒绝 abc，保存本机地址(应用下次启动时读的就是它)
        UIHelper.logout(main2);
        LoginActivity third = (LoginActivity) host.open(waitFor(() -> started(main2, LoginActivity.class)));
        tap(third.findViewById(R.id.login_iv_forget_password));
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_service_set).performClick();
        Activity set = host.open(waitFor(() -> started(third, LoginSetActivity.class)));
        ((EditText) set.findViewById(R.id.loginset_edit_inputIP)).setText("abc");
        set.findViewById(R.id.loginset_btn_save).performClick();
        // Plain text is refused with a failure toast; the later address with a port is accepted
        // and read back through LoginAdressTool.
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.loginset_edit_inputIP)).setText("127.0.0.1:18080");
        set.findViewById(R.id.loginset_btn_save).performClick();
        assertEquals("需要退出并重新启动程序才能生效", ShadowToast.getTextOfLatestToast());
        assertEquals("127.0.0.1:18080", LoginAdressTool.getLoginAddr());
        set.onBackPressed();

        // 短信登录：服务器发出验证码；错误的验证码被拒绝，下一步可再点；正确的验证码进入主界面
        tap(third.findViewById(R.id.layout_sms_login));
        Activity sms = host.open(waitFor(() -> started(third, UserAccountUnityActivity.class)));
        ((EditText) sms.findViewById(R.id.edit_input_mobile)).setText(MOBILE);
        tap(sms.findViewById(R.id.btn_next_step));
        waitFor(() -> sms.findViewById(R.id.edit_validcode));
        // 服务器在另一线程发出登录验证码：等到这条(注册时的那条也在日志里)
        String loginCode = waitFor(() -> ShadowLog.getLogsForTag("ImServer").stream()
                .anyMatch(l -> l.msg.startsWith("SMS to " + MOBILE) && l.msg.endsWith("（login）")) ? smsCode(MOBILE) : null);
        ((EditText) sms.findViewById(R.id.edit_validcode)).setText(loginCode.equals("000000") ? "111111" : "000000");
        // The code typed just before this is chosen to differ from the real one (111111 if the
        // real code is 000000, otherwise 000000). Clearing earlier started Intents keeps an older
        // MainActivity Intent from passing the null check below.
        shadowOf(sms).clearNextStartedActivities();
        tap(sms.findViewById(R.id.btn_next_step));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(waitFor(() -> sms.findViewById(R.id.btn_next_step).isEnabled() ? true : null));
        assertNull(started(sms, MainActivity.class));
        ((EditText) sms.findViewById(R.id.edit_validcode)).setText(loginCode);
        tap(sms.findViewById(R.id.btn_next_step));
        // This is the same 600 ms delay as after registration, so the app's 500 ms guard against
        // repeated navigation has expired when the server answers.
        Thread.sleep(600);
        MainActivity main3 = (MainActivity) host.open(waitFor(() -> started(sms, MainActivity.class)));
        assertTrue(main3.getSupportFragmentManager().findFragmentByTag("1") instanceof MessageFragment);
    }

    /**
     * Returns a when it is non-null and b otherwise, and b may itself be null.
     */
    private static Intent firstNonNull(Intent a, Intent b) {
        return a != null ? a : b;
    }
}
