// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): routes the push client's log lines to
// the app's logger; there is no push log file to enable.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {

    private static LoggerInterface sLogger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }

    public static void enablePushFileLog(Context context) {
    }

    static void log(String content) {
        if (sLogger != null) {
            sLogger.log(content);
        }
    }
}
