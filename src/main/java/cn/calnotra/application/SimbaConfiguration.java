/*
 * Holds app-wide constants and the startup steps the main process hands to the shared thread pool.
 * Several constants are built from SimbaApplication.mContext during class initialisation, so the
 * class may first be referenced only after that context is set. initConfig queues startServices,
 * which starts the IM service, registers WeChat, sets the file base path, update channel, cache,
 * screen size and file-loader options. initLogWriteFile routes logs to per-process files, and
 * getUrlByKey reads configured URLs with a fallback.
 */
package cn.calnotra.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import cn.calnotra.activitys.sso.WeChat;
import cn.calnotra.cache.ProgressBarCache;
import cn.calnotra.lib.Config;
import cn.calnotra.service.AotImService;
import cn.calnotra.util.ACache;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.UIUtils;
import cn.brameto.versionUpdate.UpdateConfig;
import cn.brameto.versionUpdate.baidu.BaiduUpdateImpl;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;

import java.io.File;

import pro.simba.utils.ConfigManager;
import pro.simba.imsdk.R;

/**
 * @description : 程序配置管理
 */
public class SimbaConfiguration {

	/**
	 * Action names are the package name plus a suffix, so package "a.b" gives "a.b_IM", keeping
	 * these broadcasts apart from other apps.
	 */
	public static final String SIMBA_BROAD_ACTION_IM = SimbaApplication.mContext.getPackageName() + "_IM";
	public static final String SIMBA_BROAD_ACTION_MULTIPROCESS = SimbaApplication.mContext.getPackageName() + "_FACEOUT";
	public static final String SIMBA_BROAD_ACTION_VOIP = SimbaApplication.mContext.getPackageName() + "_CALL";
	public static final String SIMBA_BROAD_VOIP_REGIST = SimbaApplication.mContext.getPackageName() + "_VOIPREGIST";
	public static final String SIMBA_BROAD_SIP_PROCESS = SimbaApplication.mContext.getPackageName() + "_SIP_PROCESS";
	public static final String SIMBA_BROAD_SIP_SAVE_RECORD = SimbaApplication.mContext.getPackageName() + "SIP_SAVE_RECORD";

	public static final String SIMBA_BROAD_ACTION_NOTIFI = "cn.calnotra.activity.notifi";
	public static final String SIMBA_BROAD_ACTION_VOIP_CALL = "cn.calnotra.activity.action.voip.call";

	public static final String RECEIVEFILE_PATH = "receive file";
	public static final String OFFLINEFILE_PATH = "offline file";
	public static final String SHARESPACE_PATH = "share space file";

	/**
	 * Folder name from the app_name resource, used under external storage for log files.
	 */
	public static final String DEFAULT_BASE_PATH = SimbaApplication.mContext.getResources().getString(pro.simba.imsdk.R.string.app_name);

	public static final int VIDEOCALL_APP_VERSION = 1;

	public static final int GUID_VERSION = 1;// guid版本

	public static final String VIDEO_PATH = "videos";
	public static final int DISCOVER_FUN_VERSION_CODE = 68;

	public static final int ORG_XML_UPDATE_VERSION = 1;
	public static String VOIP_LOGS = Environment.getExternalStorageDirectory().getPath() + "/" + SimbaApplication.mContext.getResources().getString(pro.simba.imsdk.R.string.app_name) + "/logs/voip";

	/**
	 * startServices runs on the pool so onCreate does not wait for it; the progress cache is
	 * created on the calling thread.
	 */
	public static void initConfig(Application application, Context context) {
		//开启另外线程进行操作
		SimbaApplication.simbaThreadpool.execute(()->startServices(context));
		ProgressBarCache.getInstance();
	}

	static void startServices(Context context) {
		// The IM service starts first; if starting it throws, startAotImServer kills the process.
		startAotImServer();

		/* 微信初始化 */
		WeChat.getIWXAPIInstance(context,context.getString(cn.taltafen.oapro.R.string.customstr_wx_key));

		FileHelper.setBasePath(context.getString(pro.simba.imsdk.R.string.app_name));

		initUpdateImpl(context);

		initACache(context);
		/* 以当前分辨率保存屏幕宽高 */
		UIUtils.getScreenWidth(context);

		FileLoaderConfig.initFileLoaderOptions();

		if(SimbaApplication.mContext.getResources().getBoolean(cn.taltafen.oapro.R.bool.tsq_is_online)){
		}
	}

	/**
	 * Cache creation is queued as its own pool task; a RuntimeException there is printed and does
	 * not affect startServices.
	 */
	private static void initACache(Context context) {
		SimbaApplication.simbaThreadpool.execute(()->{
			try {
				ACache.getInstance(context);
			}catch (RuntimeException e){
				e.printStackTrace();
			}
				});
	}

	/**
	 * Description : 开启日志写本地文件
	 */
	public static void initLogWriteFile() {
		StringBuilder logPath = new StringBuilder();
		logPath.append(Environment.getExternalStorageDirectory());
		logPath.append(File.separator + DEFAULT_BASE_PATH);
		logPath.append(File.separator + "logs");
		String tempProcsessName = PackUtils.getCurProcessName(SimbaApplication.mContext);
		// The suffix is the part after the colon: "pkg:sns" gives "_sns" and files named
		// "%d{yyyy-MM-dd}_sns.log", while the main process, with no colon, gets no suffix.
		if (tempProcsessName.indexOf(":") != -1) {
			tempProcsessName = "_" + tempProcsessName.substring(tempProcsessName.indexOf(":") + 1);
		} else {
			tempProcsessName = "";
		}
		int logLevel;
		// Debug builds write VERBOSE and above to file, other builds DEBUG and above.
		if (Config.isDebug(SimbaApplication.mContext)) {
			logLevel = Log.VERBOSE;
		} else {
			logLevel = Log.DEBUG;
		}

		LogUtils.getLog2FileConfig()
				.configLog2FileEnable(true)
				.configLog2FilePath(logPath.toString())
				.configLog2FileNameFormat("%d{yyyy-MM-dd}" + tempProcsessName + ".log")
				.configLog2FileLevel(logLevel)
				.configLogFileEngine(new LogFileEngineFactory());
		LogUtils.i("************************************initLogWriteFile************************************");
	}

	/**
	 * Description : 主进程中用于启动服务器
	 */
	public static void startAotImServer() {
		try {
			Intent service = new Intent(SimbaApplication.mContext, AotImService.class);
			SimbaApplication.mContext.startService(service);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception or error while starting the service kills the current process.
			Process.killProcess(Process.myPid());
		} catch (Error e) {
			e.printStackTrace();
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * 开启strict模式,可以在log中看到哪些操作被认为未妥善处理。仅适用于API Level 9 及以上
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private static void enabledStrictMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectAll().penaltyLog().penaltyDeath().build());
		}
	}

	private static void initUpdateImpl(Context context) {
		int updateChannel = context.getResources().getInteger(cn.taltafen.oapro.R.integer.update_channel);
		// Channel 1 selects the Baidu update implementation; every other value uses the default
		// one.
		switch (updateChannel) {

			case 1:
				UpdateConfig.init(context,new BaiduUpdateImpl());
				break;
			default:
				UpdateConfig.init(context);
				break;
		}
	}

	public static String getUrlByKey(String key) {
		return getUrlByKey(key, "");
	}

	public static String getUrlByKey(String key, String defaultStr) {
		// A null or empty config value returns the default; the one-argument form uses an empty
		// string as default.
		String url = ConfigManager.getInstance().getConfigValue(key);
		if (url == null || url.length() == 0) {
			return defaultStr;
		}
		return url;
	}

}
