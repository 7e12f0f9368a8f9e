// Stand-in for the LogUtils logging library (com.apkfuns.logutils): writes to android.util.Log (tag
// built from the prefix and format tag, message framed when borders are on) and, when the
// log-to-file config is enabled, hands each line to the configured file engine.
package com.apkfuns.logutils;

import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Only the info level has a format-and-arguments form in this stub, while the library offers
     * one for each level.
     */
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

    /**
     * Anything but a throwable becomes String.valueOf here, whereas the library lays out arrays,
     * collections and maps itself.
     */
    private static String toText(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static StackTraceElement caller() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().startsWith(LogUtils.class.getName())) {
                return element;
            }
        }
        return null;
    }

    /**
     * The tag: the prefix, then the format tag with %d{pattern} as the time, %t as the thread and
     * %c{n} as the caller's class (its last n name parts), or the caller's class
     * name when no format tag is set.
     */
    private static String tag() {
        StackTraceElement caller = caller();
        String className = caller == null ? "LogUtils" : caller.getClassName();
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        String tag = simpleName;
        String format = sLogConfig.formatTag;
        if (format != null && !format.isEmpty()) {
            StringBuffer out = new StringBuffer();
            Matcher m = Pattern.compile("%d\\{([^}]*)\\}|%t|%c(?:\\{(-?\\d+)\\})?").matcher(format);
            while (m.find()) {
                String part;
                if (m.group().startsWith("%d")) {
                    part = new SimpleDateFormat(m.group(1), Locale.getDefault()).format(new Date());
                } else if (m.group().equals("%t")) {
                    part = Thread.currentThread().getName();
                } else {
                    part = classParts(className, m.group(2));
                }
                m.appendReplacement(out, Matcher.quoteReplacement(part));
            }
            m.appendTail(out);
            tag = out.toString();
        }
        String prefix = sLogConfig.tagPrefix;
        return (prefix == null || prefix.isEmpty()) ? tag : prefix + "-" + tag;
    }

    private static String classParts(String className, String count) {
        if (count == null) {
            return className;
        }
        String[] parts = className.split("\\.");
        int n = Math.min(Math.abs(Integer.parseInt(count)), parts.length);
        StringBuilder out = new StringBuilder();
        for (int i = parts.length - n; i < parts.length; i++) {
            out.append(out.length() == 0 ? "" : ".").append(parts[i]);
        }
        return out.toString();
    }

    private static String withBorders(String text) {
        String line = "════════════════════════════════════════";
        return "╔" + line + "\n║ " + text.replace("\n", "\n║ ") + "\n╚" + line;
    }

    private static void print(int priority, Object msg) {
        if (!sLogConfig.allowLog || priority < sLogConfig.level) {
            return;
        }
        String tag = tag();
        String text = toText(msg);
        Log.println(priority, tag, sLogConfig.showBorders ? withBorders(text) : text);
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
