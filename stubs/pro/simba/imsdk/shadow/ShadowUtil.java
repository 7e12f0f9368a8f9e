package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.Util;
import pro.simba.imsdk.server.ImServer;

/**
 * Robolectric shadow standing in for the native imsdk library's server-time functions: the
 * in-memory IM server runs on this machine, so its time is the local clock.
 */
@Implements(value = Util.class, isInAndroidSdk = false)
public class ShadowUtil {

    @Implementation
    public static long getNowTimeSeconds() {
        return ImServer.nowMillis() / 1000;
    }

    @Implementation
    public static long getNowTimeMilliseconds() {
        return ImServer.nowMillis();
    }

    @Implementation
    public static long getNowTimeMicroseconds() {
        return ImServer.nowMillis() * 1000;
    }
}
