package pro.simba.imsdk;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pro.simba.AotImClient;
import pro.simba.AotSDKApplicationLogic;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.request.service.authservice.LoginWithAccountPwdRequest;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl;
import pro.simba.imsdk.shadow.ShadowAuthService;
import pro.simba.imsdk.shadow.ShadowBizNotifyService;
import pro.simba.imsdk.shadow.ShadowConfigService;
import pro.simba.imsdk.shadow.ShadowEnterService;
import pro.simba.imsdk.shadow.ShadowFriendGroupService;
import pro.simba.imsdk.shadow.ShadowGroupService;
import pro.simba.imsdk.shadow.ShadowIMService;
import pro.simba.imsdk.shadow.ShadowRuntime;
import pro.simba.imsdk.shadow.ShadowUserService;
import pro.simba.imsdk.shadow.ShadowUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request issued through RxBaseRequest goes over the AIDL stub to the SDK, and the answer the
 * SDK gives to its handler for that reqid comes back through ResultHelper, CallbackUtil and
 * IAotImSdkCallBack to the waiting request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "pro.simba.imsdk",
        shadows = {ShadowRuntime.class, ShadowUtil.class, ShadowAuthService.class, ShadowUserService.class,
                ShadowConfigService.class, ShadowEnterService.class, ShadowGroupService.class, ShadowIMService.class,
                ShadowFriendGroupService.class, ShadowBizNotifyService.class})
public class ImSdkRequestTest {

    @Before
    public void bindSdk() {
        // 承载 SDK 的一方：初始化 SDK 并经 AIDL 存根提供服务
        Runtime.initialize(new SDKSettings("", "", ""), new SDKHandler());
        CoreService.initSDK = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AotSDKApplicationLogic.SDK_SERVICE_CLASS), new AotImCoreServiceStubImpl());
        AotSDKApplicationLogic.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestGetsTheAnswerForItsReqid() {
        ConfigsResult result = new GetConfigsNoLoginRequest().getConfigsNoLogin(0).toBlocking().first();

        assertEquals(Constant.OK, result.getResultCode());
        assertEquals("im_server", result.getConfigs().get(0).getUrlType());
        assertTrue(result.getConfigs().get(0).getUrl().startsWith("127.0.0.1:"));
    }

    @Test
    public void failedLoginReachesTheCallerAndLeavesClientLoggedOut() {
        LoginResult result = new LoginWithAccountPwdRequest().loginWithAccountPwd("13900000000", "secret").toBlocking().first();

        assertEquals(404, result.getResultCode());
        assertFalse(AotImClient.getInstance().isLoginSuccee());
    }
}
