// Stand-in for DCloud's H5+ runtime (io.dcloud.common.util): finds the running Application
// through the platform's ActivityThread.
package io.dcloud.common.util;

import android.content.Context;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
