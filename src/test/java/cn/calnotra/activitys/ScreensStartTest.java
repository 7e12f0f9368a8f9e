package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl;
import pro.simba.imsdk.shadow.ShadowAuthService;
import pro.simba.imsdk.shadow.ShadowConfigService;
import pro.simba.imsdk.shadow.ShadowIMService;
import pro.simba.imsdk.shadow.ShadowRuntime;
import pro.simba.imsdk.shadow.ShadowUserService;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各主要界面用调用者传的 extras 都能启动(没有数据时自行关闭也算启动成功)
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pro.simba.imsdk",
        shadows = {ShadowRuntime.class, ShadowConfigService.class, ShadowAuthService.class,
                ShadowUserService.class, ShadowIMService.class})
public class ScreensStartTest {

    @Before
    public void bindSdkService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AotSDKApplicationLogic.SDK_SERVICE_CLASS), new AotImCoreServiceStubImpl());
        AotSDKApplicationLogic.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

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
                Activity activity = Robolectric.buildActivity(activityClass(screen.getValue()), screen.getValue())
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(screen.getKey(), activity);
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
