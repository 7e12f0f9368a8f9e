/*
 * Drives one Robolectric walk through the profile screens: a registered user signs in, opens their
 * own profile from the "my" tab, and edits first the nickname and then the signature in the alert
 * edit screen. The test opens each editor through edit, which checks the pre-filled value, saves,
 * and asserts that the editor finishes. It then reads the server's public info through serverInfo
 * and the screen text through text to confirm that the new values reached the server, the caches
 * and both screens. The nickname is checked again after the signature edit, so saving the
 * signature must not undo the earlier nickname change.
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.UserPublicInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        tap(main.findViewById(R.id.main_rbt_my));
        tap(main.getWindow().getDecorView(), "老张");
        MyUserInfoActivity info = (MyUserInfoActivity) host.follow(2000);

        // 昵称行 → 修改界面，改名保存
        edit(host, info, R.id.userinfo_layout_nickname, "老张", "张三丰");
        // The lambda returns null until the server's nickname matches and returns the matching
        // string once it does, so the assertion compares against that string.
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
        tap(info.findViewById(row));
        Activity alert = host.follow(2000);
        assertTrue(alert instanceof AlertDataValueActivity);
        EditText edit = (EditText) alert.findViewById(R.id.alert_edit);
        // A field that was never filled in is expected to be empty, so a null old value is
        // compared as the empty string; the signature row passes null.
        assertEquals(old == null ? "" : old, edit.getText().toString());
        edit.setText(value);
        tap(alert.findViewById(R.id.header_btn_right));
        assertTrue(alert.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserPublicInfo serverInfo(int userNumber) {
        return ImServer.get().accounts.getPublicInfo(userNumber).getResult();
    }
}
