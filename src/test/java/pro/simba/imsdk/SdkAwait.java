package pro.simba.imsdk;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits in a test for the result of an SDK request, running the main looper meanwhile: the app
 * binds the SDK's service and delivers many results there.
 */
public final class SdkAwait {
    private SdkAwait() {
    }

    public static <T> T result(Observable<T> request) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        request.subscribe(outcome::set, outcome::set);
        long deadline = System.currentTimeMillis() + 15000;
        while (outcome.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError((Throwable) outcome.get());
        }
        @SuppressWarnings("unchecked") T result = (T) outcome.get();
        assertNotNull(result);
        return result;
    }
}
