package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.fragment.main.MyFragment;
import cn.calnotra.bean.MyFragmentItem;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.taltafen.oapro.Walks;

import static cn.taltafen.oapro.Walks.*;

/**
 * 已登录的用户在“我”标签点“设置”，点“修改密码”，输入旧密码和新密码保存；
 * 在设置界面退出登录后，登录界面拒绝旧密码、用新密码登录进入主界面
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordScreenTest {

    private static final String MOBILE = "13800000401";

    @Test
    public void userChangesPasswordThenLogsInWithNewOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle();
        AppHost host = new AppHost();
        register(MOBILE, "老李", "old-pwd1");

        // 从桌面启动登录 → 主界面 → “我”标签 → “设置”行 → 设置界面 → “修改密码”行
        MainActivity main = start(host, MOBILE, "old-pwd1");
        tap(main, R.id.main_rbt_my);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("7") instanceof MyFragment ? true : null);
        Walks.tap(waitFor(() -> menuRow(main, "设置")));
        SysConfigActivity settings = (SysConfigActivity) host.follow(2000);
        tap(settings, R.id.set_layout_modifypassword);
        ModifyPasswordActivity modify = (ModifyPasswordActivity) host.follow(2000);

        // 输入旧密码和新密码，保存按钮随之可用；保存后界面关闭
        ((EditText) modify.findViewById(R.id.modifypassword_edit_oldpassword)).setText("old-pwd1");
        ((EditText) modify.findViewById(R.id.modifypassword_edit_newpassword)).setText("new-pwd2");
        assertTrue(modify.findViewById(R.id.btn_reset_pwd_keep).isEnabled());
        tap(modify, R.id.btn_reset_pwd_keep);
        assertEquals("密码修改成功", waitFor(() -> modify.isFinishing() ? ShadowToast.getTextOfLatestToast() : null));

        // 设置界面 → 退出 → 退出登录，回到登录界面
        tap(settings, R.id.set_btn_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        Thread.sleep(600);
        exit.findViewById(R.id.dialog_btn_logout).performClick();
        Intent loginIntent = waitFor(() -> startedActivity(settings, LoginActivity.class));
        LoginActivity login = (LoginActivity) host.open(loginIntent);
        ((EditText) login.findViewById(R.id.et_account)).setText(MOBILE);

        // 旧密码被拒绝
        ((EditText) login.findViewById(R.id.et_pwd)).setText("old-pwd1");
        tap(login, R.id.btn_login);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码与用户名不匹配") ? true : null);
        assertNull(startedActivity(login, MainActivity.class));
        ShadowDialog.getLatestDialog().dismiss();

        // 新密码登录进入主界面
        ((EditText) login.findViewById(R.id.et_pwd)).setText("new-pwd2");
        tap(login, R.id.btn_login);
        waitFor(() -> startedActivity(login, MainActivity.class));
    }

    /** “我”标签列表里标题为 title 的一行(滚到它所在处)：人点的是这一行 */
    private static View menuRow(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) != null && title.equals(((MyFragmentItem) list.getItemAtPosition(i)).title)) {
                list.setSelection(i);
                idle();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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

    /** 应用忽略 500 毫秒内的连续点击，像用户一样隔一会儿再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        activity.findViewById(id).performClick();
        idle();
    }
}
