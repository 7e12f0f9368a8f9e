package cn.calnotra.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.calnotra.activitys.contactdetail.LocalContactDetailActivity;
import cn.calnotra.activitys.fileexplorer.LocaleFileMainActivity;
import cn.calnotra.activitys.friendgroup.AddFriendActivity;
import cn.calnotra.activitys.minefile.MineFileCatalogActivity;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.activitys.org.ATSelectOrgMemberActivity;
import cn.calnotra.activitys.org.OrganizationActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.activitys.sip.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各主要界面用调用者传的 extras 都能启动(没有数据时自行关闭也算启动成功)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static Map<String, Intent> screens() {
        Map<String, Intent> screens = new LinkedHashMap<>();
        screens.put("splash", intent(SplashActivity.class));
        screens.put("guide", intent(GuideActivity.class));
        screens.put("login", intent(LoginActivity.class));
        screens.put("register", intent(RegisterActivity.class));
        screens.put("registerFlow", intent(UserAccountUnityActivity.class).putExtra("user_opType", "user_register")
                .putExtra("phone_number", ""));
        screens.put("main", intent(MainActivity.class).putExtra(MainActivity.CHILDID, 1));
        screens.put("searchGroup", intent(SearchActivity.class).putExtra(SearchActivity.TYPE, 1).putExtra(SearchActivity.KEY, ""));
        screens.put("searchUser", intent(SearchActivity.class).putExtra(SearchActivity.TYPE, 0).putExtra(SearchActivity.KEY, "10000001"));
        screens.put("localContact", intent(LocalContactDetailActivity.class).putExtra("from", "contact")
                .putExtra("cid", "1").putExtra("name", "张三").putExtra("number", "13800000000"));
        screens.put("fileCatalog", intent(LocaleFileMainActivity.class).putExtra(LocaleFileMainActivity.TYPE, 2));
        screens.put("record", intent(NewRecordTimesActivity.class));
        screens.put("addFriend", intent(AddFriendActivity.class).putExtra("id", "m1").putExtra("typeName", "好友验证")
                .putExtra("msg", "{\"userNumber\":10000002,\"nickName\":\"李四\",\"applyCode\":\"c1\"}")
                .putExtra("type", "apply-friend").putExtra("content", "我是李四").putExtra("result", 0));
        screens.put("organization", intent(OrganizationActivity.class).putExtra("depart", "").putExtra("enter", 1L)
                .putExtra("start_name", ""));
        screens.put("atSelect", intent(ATSelectOrgMemberActivity.class).putExtra(OrganizationActivity.DEPART, "")
                .putExtra(OrganizationActivity.ENTER, 1L));
        screens.put("mineFiles", intent(MineFileCatalogActivity.class));
        screens.put("cloudCall", intent(CloudCallMainActivity.class));
        screens.put("video", intent(VideoActivity.class).putExtra("isIncoming", false));
        return screens;
    }

    @Test
    public void eachScreenStartsWithItsCallersExtras() {
        for (Map.Entry<String, Intent> screen : screens().entrySet()) {
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(activityClass(screen.getValue()), screen.getValue()).setup();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(screen.getKey(), controller.get());
                // 关掉界面，让它退出 EventBus 等全局订阅，不影响后面的测试
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                throw new AssertionError(screen.getKey() + " failed to start", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
