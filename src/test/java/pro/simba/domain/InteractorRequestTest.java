package pro.simba.domain;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.imsdk.handler.result.VerificationResult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InteractorRequestTest {

    /** An interactor's request goes through the SDK to the IM stand-in and its answer reaches the subscriber. */
    @Test
    public void registrationCodeRequestIsAnswered() throws Exception {
        // SimbaApplication binds AotImService, which connects the SDK to the IM stand-in.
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
