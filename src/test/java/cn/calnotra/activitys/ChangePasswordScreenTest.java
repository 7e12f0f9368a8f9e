/*
 * End-to-end Robolectric test of changing a password and logging in again, driven through the
 * shared walk helpers with one registered account. Each screen is taken from the host after the
 * tap that opened it. Each asynchronous result is awaited with a supplier that returns null until
 * its condition holds.
 */
package cn.calnotra.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        tapMine(main, "设置");
        SysConfigActivity settings = (SysConfigActivity) host.follow(2000);
        tap(settings.findViewById(R.id.set_layout_modifypassword));
        ModifyPasswordActivity modify = (ModifyPasswordActivity) host.follow(2000);

        // 输入旧密码和新密码，保存按钮随之可用；保存后界面关闭
        ((EditText) modify.findViewById(R.id.modifypassword_edit_oldpassword)).setText("old-pwd1");
        ((EditText) modify.findViewById(R.id.modifypassword_edit_newpassword)).setText("new-pwd2");
        assertTrue(modify.findViewById(R.id.btn_reset_pwd_keep).isEnabled());
        tap(modify.findViewById(R.id.btn_reset_pwd_keep));
        // The supplier reads the toast only once the screen is finishing, so the assertion checks
        // the toast present at close, not an earlier one.
        assertEquals("密码修改成功", waitFor(() -> modify.isFinishing() ? ShadowToast.getTextOfLatestToast() : null));

        // 设置界面 → 退出 → 退出登录，回到登录界面
        tap(settings.findViewById(R.id.set_btn_exit));
        Dialog exit = ShadowDialog.getLatestDialog();
        Thread.sleep(600);
        exit.findViewById(R.id.dialog_btn_logout).performClick();
        // Logout is checked through the intent the settings screen started; the test then opens
        // that intent on the host itself.
        Intent loginIntent = waitFor(() -> started(settings, LoginActivity.class));
        LoginActivity login = (LoginActivity) host.open(loginIntent);
        ((EditText) login.findViewById(R.id.et_account)).setText(MOBILE);

        // 旧密码被拒绝
        ((EditText) login.findViewById(R.id.et_pwd)).setText("old-pwd1");
        tap(login.findViewById(R.id.btn_login));
        // Yields true only when the latest dialog is showing the mismatch message, otherwise null
        // so the wait goes on.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码与用户名不匹配") ? true : null);
        // The rejected attempt must not have started the main screen.
        assertNull(started(login, MainActivity.class));
        // Closed so the second attempt runs with no error dialog on screen.
        ShadowDialog.getLatestDialog().dismiss();

        // 新密码登录进入主界面
        ((EditText) login.findViewById(R.id.et_pwd)).setText("new-pwd2");
        tap(login.findViewById(R.id.btn_login));
        // Passes once the login screen has started the main screen after the new password.
        waitFor(() -> started(login, MainActivity.class));
    }
}
