// Stand-in for the helper class of the progressview library (com.white.progressview): keeps a
// time stamp per key in the app's preferences.
package com.white.progressview;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {

    private static final String PREFS = "progressview_interval";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getInterval(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setInterval(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
