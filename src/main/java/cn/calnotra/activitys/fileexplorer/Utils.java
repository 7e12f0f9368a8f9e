/*
 * Reads the default display's metrics for the given activity and returns its width in pixels.
 */
package cn.calnotra.activitys.fileexplorer;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 文件与图片选择界面的工具
 */
public class Utils {

    /** 屏幕宽度(像素) */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
