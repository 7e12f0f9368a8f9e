package pro.simba.domain;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.imsdk.Runtime;
import pro.simba.imsdk.SDKSettings;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.impl.handler.SDKHandler;
import pro.simba.imsdk.service.CoreService;
import pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl;
import pro.simba.imsdk.shadow.ShadowRuntime;
import pro.simba.imsdk.shadow.ShadowUserService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "pro.simba.imsdk",
        shadows = {ShadowRuntime.class, ShadowUserService.class})
public class InteractorRequestTest {

    /** An interactor's request goes through the SDK to the IM stand-in and its answer reaches the subscriber. */
    @Test
    public void registrationCodeRequestIsAnswered() throws Exception {
        Runtime.initialize(new SDKSettings("", "", ""), new SDKHandler());
        CoreService.initSDK = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AotSDKApplicationLogic.SDK_SERVICE_CLASS), new AotImCoreServiceStubImpl());
        AotSDKApplicationLogic.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();

        final List<VerificationResult> results = new ArrayList<>();
        new SendVerificationCodeForReg().execute(new DefaultSubscriber<VerificationResult>() {
            @Override
            public void onNext(VerificationResult result) {
                results.add(result);
            }
        }, SendVerificationCodeForReg.Params.toParams("13800000001"));
        // UseCase delivers on the main looper.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, results.size());
        assertEquals(200, results.get(0).getResultCode());
    }
}
