// Stand-in for DCloud's H5+ runtime (io.dcloud.common.adapter.util): its logger, writing to android.util.Log.
package io.dcloud.common.adapter.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "DCloud";

    private Logger() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
