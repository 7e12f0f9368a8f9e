/*
 * Queries the running system about this app and other packages: which package or activity is on
 * top, whether a process is running or in the foreground, installed packages, version name,
 * manifest meta-data and permissions. It also launches other apps. Most queries go through
 * ActivityManager's running-task or running-process lists and take the first matching entry.
 * inRunningForeground samples foreground state after a one-second delay on the SimbaApplication
 * thread pool and stores the result in GlobalVarData and SimbaCache. Several methods read
 * SimbaApplication.mContext rather than a passed context, so that field must be set before they
 * are called.
 */
package cn.calnotra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.data.GlobalVarData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PackUtils {

	/**
	 * Timestamp in milliseconds of the last time inRunningForeground found the app not in the
	 * foreground; it is 0 until then.
	 */
	public static long  backRungingForegroundTime=0;
	
	/**
	 * Looks only at the top task via getRunningTasks(1). The result is true when the top
	 * activity's package is this package, or that name with ":tool" or ":siphone" appended, for
	 * example "a.b:tool" for package "a.b".
	 */
	public static boolean isTopActivity(Context context) {
		String packageName = context.getPackageName();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo.size() > 0) {
			String topPackage = taskInfo.get(0).topActivity.getPackageName();
			String toolName = packageName + ":tool";
			String siphoneName = packageName + ":siphone";
			if (packageName.equals(topPackage) || toolName.equals(topPackage) || siphoneName.equals(topPackage)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Same check as the overload above, but against the top activity's class name, so it is true
	 * when the given class is the one on top. An empty task list gives false.
	 */
	public static boolean isTopActivity(Class cls,Context context) {
		String className = cls.getName();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo.size() > 0) {
			String topClass = taskInfo.get(0).topActivity.getClassName();
			String toolName = className + ":tool";
			String siphoneName = className + ":siphone";
			if (className.equals(topClass) || toolName.equals(topClass) || siphoneName.equals(topClass)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static String getTopPackageName(Context mContext){
		String packageName = "";
		final ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Above KITKAT_WATCH the process list is scanned for a foreground process; otherwise the
		// package of the top running task is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
		    packageName = getActivePackages(activityManager);
		} else {
		    packageName = getActivePackagesCompat(activityManager);
		}
		return packageName;
	}
	
	/**
	 * Takes the package of the top activity in the single most recent task.
	 */
	private static String getActivePackagesCompat(final ActivityManager activityManager) {
	    final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
	    final ComponentName componentName = taskInfo.get(0).topActivity;
	    final String[] activePackages = new String[1];
	    activePackages[0] = componentName.getPackageName();
	    return activePackages[0];
	}

	/**
	 * Returns the first package of the first process with IMPORTANCE_FOREGROUND, in list order, or
	 * "" when no process matches.
	 */
	private static String getActivePackages(final ActivityManager activityManager) {
	    String topPackage="";
	    final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
	    for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
	        // 取第一个前台进程的首个包名
	        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
	                && processInfo.pkgList != null && processInfo.pkgList.length > 0) {
	            topPackage = processInfo.pkgList[0];
	            break;
	        }
	    }
	    return topPackage;
	}
	
	/**
	 * Compares full process names exactly. The loop does not stop at the first match, but the
	 * result is the same.
	 */
	public static boolean isProessRunning(Context context, String proessName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			if (info.processName.equals(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * 获取默认的launcher的apk包名
	 * 
	 * @param context
	 * @return launcher的apk包名
	 */
	public static String getLauncherPackageName(Context context) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = context.getPackageManager().resolveActivity(i, 0);
		// Resolves the default home activity. It returns "" when there is no activity info or when
		// the resolved package is "android".
		return res.activityInfo == null ? "" : res.activityInfo.packageName.equals("android") ? "" : res.activityInfo.packageName;
	}
	
	/**
	 * An uninstalled name throws NameNotFoundException, which is swallowed, so packageInfo stays
	 * null and the result is false.
	 */
	public static boolean hasPackageName(String packagename) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = SimbaApplication.mContext.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The context must be an Activity because of the cast. The method returns true as soon as the
	 * package is installed and the launch is posted to the UI thread. A failure inside the
	 * Runnable is swallowed and does not change the return value.
	 */
	public static boolean jumpPackage(final Context context, final String packagename, final String classname, final String param) {
		if (hasPackageName(packagename)) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent intent = new Intent();
						intent.setAction("Android.intent.action.MAIN");
						intent.setClassName(packagename, classname);
						intent.putExtra("param", param);
						context.startActivity(intent);
					} catch (Exception e) {
					} catch (Error e) {
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 启动一个App
	 * 
	 * @param context
	 * @param packageName
	 *            包名
	 */
	public static void jumpActivity(Context context, String packageName) {
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity, and in that case nothing starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	// 获取应用程序的版本号
	public static String getVersionName(Context context) {
		if (context == null) {
			return "";
		}
		String appVersionName = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			// If the lookup fails, the stack trace is printed and "" is returned.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appVersionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;

	}
	
	/**
	 * Returns null for a null context but "" when no task is listed, so callers must handle both.
	 */
	public static String getTopActivity(Context context) {
		if (context == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
		if (rt != null && !rt.isEmpty()) {
			return rt.get(0).topActivity.getClassName();
		} else {
			return "";
		}
	}
	
	public static int getMetaData(final Context paramContext,
             final String paramString) {
		// Returns 0 when the key is absent or the package lookup fails. It also returns 0 when any
		// other exception occurs while reading meta-data, as when the app declares no meta-data
		// Bundle.
		int version = 0;
		try {
			PackageManager localPackageManager = paramContext
					.getPackageManager();
			Bundle localBundle = localPackageManager.getApplicationInfo(
					paramContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			version = localBundle.getInt(paramString);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static boolean hasPermission(String permissionStr) {
		boolean hasPermission = false;
		try {
			PackageManager pm = SimbaApplication.mContext.getPackageManager();
			// checkPermission reports whether this app's own package holds the permission. Any
			// exception leaves the result false.
			boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permissionStr, SimbaApplication.mContext.getPackageName()));
			if (!permission) {
				hasPermission = false;
			} else {
				hasPermission = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasPermission;
	}
	
	
	public static void inRunningForeground() {
		SimbaApplication.simbaThreadpool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 缓冲时间
					Thread.sleep(1000);
					GlobalVarData.isBackRun = isRunningForeground(SimbaApplication.mContext);
					// isBackRun receives true when the app's process is in the foreground. A false
					// result marks the app as in the background and records the timestamp.
					if (!GlobalVarData.isBackRun) {
						// 如果是切换到后台运行 ，记录当前系统时间 戳
						backRungingForegroundTime=System.currentTimeMillis();
					}
					SimbaCache.getInstance().setAppForegroundRunning(GlobalVarData.isBackRun);
					// The event is posted only in the background case, and only when the cached
					// setting asks for a notification.
					if (!GlobalVarData.isBackRun && SimbaCache.getInstance().getAppBackRunningShowNotification()) {
						EventBus.getDefault().post(new AppBackRunningNotifiEvent(true));
					}
				} catch (Exception e) {

				}

			}
		});
	}
	

	/**
	 * 判断程序是否在前台运行
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isRunningForeground(Context con) {
		// Returns true only when a process whose name exactly equals the package name is at
		// IMPORTANCE_FOREGROUND. Processes named with a ":" suffix do not count.
		String packageName = PackUtils.getPackageName(con);
		ActivityManager activityManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取Android设备中所有正在运行的进程
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

		if (appProcessInfos != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * 获取当前应用的包名
	 * 
	 * @return 包名
	 */
	public static String getPackageName(Context con) {
		return con.getPackageName();
	}
	
	
	/**
	 * Finds this process's name by matching its pid against the running process list. It returns
	 * "" when the manager or list is null, when no pid matches, or when an exception or Error
	 * occurs.
	 */
	public static String getCurProcessName(Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			if (mActivityManager == null) {
				return "";
			}
			
			if (mActivityManager.getRunningAppProcesses() == null) {
				return "";
			}
			
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
