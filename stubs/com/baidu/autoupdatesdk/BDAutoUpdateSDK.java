// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): Baidu's update server is not
// reachable, so a check compares the app's version with the client version published by the IM
// server stand-in (its version config) and offers that version when it is newer, or answers "no
// update" (both infos null); the answer comes on the main thread. A download fails at once (there is
// no package to fetch), and installing hands the APK to the host's package installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.VersionInfo;

public class BDAutoUpdateSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final String current = versionName(context);
        new Thread(() -> {
            VersionInfo published = ImServer.get().configs.getLatestVersion(current).getResult();
            final AppUpdateInfo info = newer(published.getLatestVersion(), current)
                    ? new AppUpdateInfo(published.getLatestVersion(), published.getUpdateContent()) : null;
            MAIN.post(() -> callback.onCheckUpdateCallback(info, null));
        }, "bdupdate-check").start();
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        MAIN.post(() -> callback.onFail(new IllegalStateException("update server not reachable"), "更新包下载失败"));
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the dotted version a is above b, number by number ("6.10" is above "6.9.5"). */
    static boolean newer(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
