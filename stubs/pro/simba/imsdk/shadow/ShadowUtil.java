package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.Util;

/**
 * Robolectric shadow standing in for the native imsdk library's server-time functions: the
 * in-memory IM server runs on this machine, so its time is the local clock.
 */
@Implements(value = Util.class, isInAndroidSdk = false)
public class ShadowUtil {

    @Implementation
    public static long getNowTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    @Implementation
    public static long getNowTimeMilliseconds() {
        return System.currentTimeMillis();
    }

    @Implementation
    public static long getNowTimeMicroseconds() {
        return System.currentTimeMillis() * 1000;
    }
}
