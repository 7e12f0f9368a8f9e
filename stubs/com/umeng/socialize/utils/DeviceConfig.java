// Stand-in for the Umeng share SDK (com.umeng.socialize.utils): holds the application context,
// set when a ShareAction is made.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context;
}
