// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): Baidu's update server is not
// reachable, so every check answers "no update" (both infos null) on the main thread, a download
// fails at once, and installing hands the APK to the host's package installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class BDAutoUpdateSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        MAIN.post(() -> callback.onCheckUpdateCallback(null, null));
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        MAIN.post(() -> callback.onFail(new IllegalStateException("no update offered"), "没有可下载的更新"));
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
