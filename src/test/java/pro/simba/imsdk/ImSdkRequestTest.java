package pro.simba.imsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.ConfigsResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.request.service.authservice.LoginWithAccountPwdRequest;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A request issued through RxBaseRequest goes over the AIDL stub of the service hosting the SDK,
 * and the answer the SDK gives its handler for that reqid comes back through ResultHelper,
 * CallbackUtil and IAotImSdkCallBack to the waiting request.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSdkRequestTest {

    @Test
    public void requestGetsTheAnswerForItsReqid() throws Exception {
        ConfigsResult result = SdkAwait.result(new GetConfigsNoLoginRequest().getConfigsNoLogin(0));

        assertEquals(Constant.OK, result.getResultCode());
        assertEquals("im_server", result.getConfigs().get(0).getUrlType());
        assertTrue(result.getConfigs().get(0).getUrl().startsWith("127.0.0.1:"));
    }

    @Test
    public void failedLoginReachesTheCallerAndLeavesClientLoggedOut() throws Exception {
        LoginResult result = SdkAwait.result(new LoginWithAccountPwdRequest().loginWithAccountPwd("13900000000", "secret"));

        assertEquals(404, result.getResultCode());
        assertFalse(AotImClient.getInstance().isLoginSuccee());
    }
}
