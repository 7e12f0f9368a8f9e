// Stand-in for the LogUtils logging library (com.apkfuns.logutils): writes to android.util.Log and,
// when the log-to-file config is enabled, hands each line to the configured file engine.
package com.apkfuns.logutils;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtils {

    private static final LogConfig sLogConfig = new LogConfig();
    private static final Log2FileConfig sLog2FileConfig = new Log2FileConfig();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return sLogConfig;
    }

    public static Log2FileConfig getLog2FileConfig() {
        return sLog2FileConfig;
    }

    public static void v(Object msg) { print(Log.VERBOSE, msg); }
    public static void d(Object msg) { print(Log.DEBUG, msg); }
    public static void i(Object msg) { print(Log.INFO, msg); }
    public static void w(Object msg) { print(Log.WARN, msg); }
    public static void e(Object msg) { print(Log.ERROR, msg); }

    public static void i(String format, Object... args) { print(Log.INFO, format(format, args)); }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static String toText(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                String name = element.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "LogUtils";
    }

    private static void print(int priority, Object msg) {
        if (!sLogConfig.allowLog || priority < sLogConfig.level) {
            return;
        }
        String prefix = sLogConfig.tagPrefix;
        String tag = (prefix == null || prefix.isEmpty()) ? callerTag() : prefix + "-" + callerTag();
        String text = toText(msg);
        Log.println(priority, tag, text);
        sLog2FileConfig.write(priority, tag, text);
    }

    /** Console settings. */
    public static class LogConfig {
        boolean allowLog = true;
        String tagPrefix;
        boolean showBorders;
        String formatTag;
        int level = Log.VERBOSE;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configTagPrefix(String tagPrefix) {
            this.tagPrefix = tagPrefix;
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }

        public LogConfig configFormatTag(String formatTag) {
            this.formatTag = formatTag;
            return this;
        }

        /** Lowest level printed; 1 and below print everything. */
        public LogConfig configLevel(int level) {
            this.level = level;
            return this;
        }
    }

    /** Settings for writing the log to a daily file. */
    public static class Log2FileConfig {
        boolean enable;
        String path;
        String nameFormat = "%d{yyyyMMdd}.txt";
        int level = Log.VERBOSE;
        LogFileEngine engine;

        public Log2FileConfig configLog2FileEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Log2FileConfig configLog2FilePath(String path) {
            this.path = path;
            return this;
        }

        public Log2FileConfig configLog2FileNameFormat(String nameFormat) {
            this.nameFormat = nameFormat;
            return this;
        }

        public Log2FileConfig configLog2FileLevel(int level) {
            this.level = level;
            return this;
        }

        public Log2FileConfig configLogFileEngine(LogFileEngine engine) {
            this.engine = engine;
            return this;
        }

        /** The file name format with each %d{pattern} replaced by today's date in that pattern. */
        String fileName() {
            StringBuilder out = new StringBuilder();
            String format = nameFormat;
            int from = 0;
            while (true) {
                int start = format.indexOf("%d{", from);
                int end = start < 0 ? -1 : format.indexOf('}', start);
                if (start < 0 || end < 0) {
                    out.append(format.substring(from));
                    return out.toString();
                }
                out.append(format, from, start);
                out.append(new SimpleDateFormat(format.substring(start + 3, end), Locale.getDefault()).format(new Date()));
                from = end + 1;
            }
        }

        synchronized void write(int priority, String tag, String text) {
            if (!enable || engine == null || path == null || priority < level) {
                return;
            }
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            engine.writeToFile(new File(dir, fileName()), time + " " + tag + ": " + text + "\n");
        }
    }
}
