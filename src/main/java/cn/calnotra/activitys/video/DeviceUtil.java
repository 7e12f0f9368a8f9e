/*
 * Checks Build.VERSION.SDK_INT against fixed version codes so callers can gate features by API
 * level.
 */
package cn.calnotra.activitys.video;

import android.os.Build;

/**
 * 按系统版本判断可用的功能
 */
public class DeviceUtil {

    /** 3.0 及以上(AsyncTask 可用线程池并行执行) */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** 2.3 及以上(可切换前后摄像头) */
    public static boolean hasGingerBread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
