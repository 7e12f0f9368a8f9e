/*
 * Bootstraps every process of the app. onCreate sets the static context, runs setup shared by all
 * processes (crash reporting, logging, the multi-process receiver, image loader and the shared
 * thread pool), prepares the database manager and server URLs, then branches on the current
 * process name into sns, siphone or main-process setup. The main path registers push callbacks and
 * initialises the IM SDK, whose reconnection callback resets login state and may log in again. The
 * static mContext and simbaThreadpool are read by other classes, so they must be set in that order
 * before use. Memory trims clear caches or schedule a delayed activity-stack clear through the
 * handler.
 */
package cn.calnotra.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.WindowManager;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.ImLoginEvent;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.activitys.push.PushClient;
import cn.calnotra.application.process.MultiProcessBroadcastReceiver;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.VoipService;
import cn.calnotra.trafficemergency.support.ChatRoomOperation;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.StackManager;
import cn.calnotra.util.UIHelper;
import cn.calnotra.util.brigeutil.ImageLoaderUtilImp;
import cn.calnotra.util.brigeutil.ShareUtilImp;

import com.apkfuns.logutils.LogUtils;
import com.belnovik.Phone;
import com.github.moduth.blockcanary.BlockCanary;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.service.SnsService;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.sqlcipher.database.SQLiteDatabase;

import org.easydarwin.easyclient.EasyClinApplication;
import org.easydarwin.easyclient.EasyclientConfig;
import org.greenrobot.eventbus.EventBus;

import pro.simba.AotSDKApplicationLogic;
import pro.simba.data.source.DataBaseManager;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.notify.ImSdkNotifyHandlerImpl;
import pro.simba.imsdk.request.service.authservice.AuthenticationRequest;
import pro.simba.imsdk.request.service.imservice.SubscribePushByHuaWeiRequest;
import pro.simba.imsdk.request.service.imservice.SubscribePushByOtherRequest;
import pro.simba.imsdk.request.service.imservice.SubscribePushByXiaoMiRequest;
import pro.simba.imsdk.request.service.imservice.UnSubscribePushByHuaWeiRequest;
import pro.simba.imsdk.request.service.imservice.UnSubscribePushByOtherRequest;
import pro.simba.imsdk.request.service.imservice.UnSubscribePushByXiaoMiRequest;
import pro.simba.imsdk.service.CoreService;

/**
 * @description : 程序入口
 */
public class SimbaApplication extends MultiDexApplication {
	/**
	 * Assigned in onCreate before commonInit; SimbaConfiguration builds static fields from it
	 * during class initialisation, so that class must not be referenced before this is set.
	 */
	public static Context mContext;
	public static long rootTime;
	/**
	 * Created at the end of commonInit with the image loader's executor factory (10 threads,
	 * priority 5, FIFO queue); every later execute call in onCreate and SimbaConfiguration depends
	 * on that having run.
	 */
	public static Executor simbaThreadpool; //线程池

	/**
	 * The same instance is registered in commonInit and unregistered in onTerminate.
	 */
	SimbaActivityLifecycleCallbacks activityLifecycleCallbacks = new SimbaActivityLifecycleCallbacks();

	@Override
	public void onCreate() {
		super.onCreate();
		/* 获取应用程序的上下文 */
		mContext = getApplicationContext();

        //公用的应用初始化
        commonInit();

		// Runs after commonInit, so the static context and thread pool already exist here.
		DataBaseManager.getInstance().init(mContext);

		// The process name picks the branch below; a null name falls through to the main-process
		// setup.
		String procseeName = PackUtils.getCurProcessName(mContext);

		// Server URLs are read from string resources into CoreService statics before the SDK init
		// reads them.
		CoreService.DEFAULT_SERVICE_URL = getString(R.string.customstr_lgs_serverUrl);
		CoreService.DEFAULT_IM_SERVICE_URL = getString(R.string.customstr_ims_serverUrl);

		// Library setup runs on the shared pool in every process, so it can overlap the
		// process-specific setup that follows.
		simbaThreadpool.execute(()->initLibraries(this));

		ChatRoomOperation.getInstance().loadConfLibrary();
		// SnsService is started from every process whenever the online flag resource is true.
		if (getApplicationContext().getResources().getBoolean(R.bool.tsq_is_online)) {
			getApplicationContext().startService(new Intent(getApplicationContext(), SnsService.class));
		}
		// A name ending in "sns" gets the social setup only when the online flag is set, otherwise
		// it falls to the else branch; a "siphone" suffix gets the SIP setup; any other process
		// gets the main setup and has all notifications cancelled.
		if (procseeName != null && procseeName.endsWith("sns") && getApplicationContext().getResources().getBoolean(R.bool.tsq_is_online)) {// sns进程
			snsProcsessInit();
		} else if (procseeName != null && procseeName.endsWith("siphone")) {
			siphoneProcseeInit();
		} else {
			mainProcseeInit();
			NotificationMsg.getInstance().cancelNotifyAll();

			//电信会议消息点击事件
			EasyclientConfig.getInstance().setListener(()->ActivityUtil.toConferenceMainActivity(mContext));
		}
	}

    /**
     * The pool is created last, after the receiver, logging and image loader are set up.
     */
    private void commonInit(){
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // Exceptions and errors from crash-report setup are printed so they do not abort onCreate.
        try {
            if(getString(R.string.buglyid) != null && !"".equals(getString(R.string.buglyid)) ) {
                initBugly();
            } else {
                initBugly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // 初始日志配置
        LogUtils.getLogConfig()
                .configAllowLog(true)
                .configTagPrefix(getString(pro.simba.imsdk.R.string.app_name))
                .configShowBorders(true)
                .configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}")
                .configLevel(1);

        // 判断写日志到本地
        if (SharePrefs.voipGet(mContext, "WriteFile", false)) {
            // Log files are written only when the VoIP preference "WriteFile" is true.
            SimbaConfiguration.initLogWriteFile();
        }

        // Reading SimbaConfiguration's action constant here triggers that class's initialisation,
        // which needs mContext already set.
        registFaceOutBroadcastReceiver();

        ImageConfig.initImageLoader(mContext);

        /**线程池 **/
        simbaThreadpool = DefaultConfigurationFactory.createExecutor(10, 5, QueueProcessingType.FIFO);

    }

	/**
	 * Builds a Bugly strategy whose callback attaches the current user id to crash reports, then
	 * starts reporting with the id from resources.
	 */
	private void initBugly() {
	    //bugly数据收集处理
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // The userid entry is added only when a current user exists, so reports without a
                // login carry an empty map.
                if(!GlobalVarData.getInstance().isCurrentUserEmpty()){
                    map.put("userid", "" + GlobalVarData.getInstance().getUserid());
                }
                LogUtils.i(String.format(
                    "onCrashHandleStart crashType=%s, errorType=%s," +
                                "errorMessage=%s, errorStack=%s",
                        crashType, errorType, errorMessage, errorStack));
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    LogUtils.i(String.format(
                        "onCrashHandleStart2GetExtraDatas crashType=%s, errorType=%s," +
                                    "errorMessage=%s, errorStack=%s",
                            crashType, errorType, errorMessage, errorStack));
                    // Extra data is a fixed UTF-8 byte string; null is returned if encoding
                    // throws.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(mContext, mContext.getString(R.string.buglyid), true, strategy);
    }

	/**
	 * Runs on a pool thread; it takes the application instance because LeakCanary installs against
	 * an Application, while the other libraries use the static context.
	 */
	static void initLibraries(SimbaApplication application) {
		/* 初始化电信会议 */
		EasyClinApplication.getInstance().init(mContext);

		// 卡顿检测
		BlockCanary.install(mContext, new AppBlockCanaryContext()).start();
		// 内存泄漏检测
		LeakCanary.install(application);

        ImageConfig.initImageLoader(mContext);
	}

	/**
	 * @Description : sns进程初始化配置
	 */
	private void snsProcsessInit() {
		// Gives the social module the shared image loader, messenger service class, cache folder
		// name, share tool and image helper; Quareto's onCreate runs after the loaders are
		// assigned.
		Quareto.setApplication(SimbaApplication.this);
		Quareto.getInstance().mImageLoader = ImageLoader.getInstance();
		BaseApplication.getInsetance().mImageLoader = ImageLoader.getInstance();
		Quareto.getInstance().onCreate();
		Quareto.getInstance().simbaMessengerService = MessengerService.class;
		BaseApplication.cacheDirName = getApplicationContext().getResources().getString(pro.simba.imsdk.R.string.app_name);
		Quareto.getInstance().shareTool = new ShareUtilImp(getApplicationContext());
		Quareto.setImageLoaderUtil(new ImageLoaderUtilImp());
	}

	/**
	 * @Description : 网络电话模块sip初始化
	 */
	private void siphoneProcseeInit() {
		VoipService.loadSiphoneLib();
		// Stores the SIP library's build time and version in the private "siphone_info"
		// preferences; commit writes them synchronously before the file-loader setup.
		SharedPreferences sp = getSharedPreferences("siphone_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("build_time", Phone.test("build-time"));
		et.putString("siphone_ver", Phone.test("ver"));
		et.commit();

        FileLoaderConfig.initFileLoaderOptions();
	}

	/**
	 * @Description : 主进程初始化中
	 */
	private void mainProcseeInit() {
		// SQLCipher native libraries are loaded first in the main process, ahead of configuration
		// and SDK init.
		initAccountDb();
		SimbaConfiguration.initConfig(this,mContext);

		//推送客户端初始化
        PushClient.getInstance()
                .registMiPush(getString(R.string.mipush_id), getString(R.string.mipush_key));
        // Once a push token arrives, subscription to the message push service is requested only
        // while IM is online, using the current user id.
        PushClient.getInstance().initPush(this, new PushClient.PushRegisterReceiveListener() {
            @Override
            public void registerReceived() {
                if (AotImCom.getInstance().isOnLine()) {
                    PushClient.getInstance().subscribeMPS(GlobalVarData.getInstance().getCurrentSimbaIdStr());
                }
            }

            @Override
            public void startAotImService() {
                UIHelper.autoLogin();
            }

			@Override
			public boolean undoSubscribeMPS(String platform, String registid, String packageName) {
				// "XM" and "HW" select their vendor requests and any other value the generic one;
				// the request result is not checked and true is always returned.
				if("XM".equals(platform)){
					new UnSubscribePushByXiaoMiRequest().unSubscribePushByXiaoMi().subscribe(new DefaultSubscriber<>());
				}else if("HW".equals(platform)){
					new UnSubscribePushByHuaWeiRequest().unSubscribePushByHuaWei().subscribe(new DefaultSubscriber<>());
				}else {
					new UnSubscribePushByOtherRequest().unSubscribePushByOther().subscribe(new DefaultSubscriber<>());
				}
				return true;
			}

			@Override
			public boolean subscribeMPS(String platform, String registid, String packageName) {
				// Xiaomi and generic subscriptions send the current user id, the Huawei one sends
				// the registration id; each passes the fixed arguments true, 0, 0.
				if("XM".equals(platform)){
					new SubscribePushByXiaoMiRequest().subscribePushByXiaoMi(GlobalVarData.getInstance().getCurrentSimbaIdStr(), packageName, true, 0, 0).subscribe(new DefaultSubscriber<>());
				}else if("HW".equals(platform)){
					new SubscribePushByHuaWeiRequest().subscribePushByHuaWei(registid, packageName, true, 0, 0).subscribe(new DefaultSubscriber<>());
				}else {
					new SubscribePushByOtherRequest().subscribePushByOther(GlobalVarData.getInstance().getCurrentSimbaIdStr(), packageName, true, 0, 0).subscribe(new DefaultSubscriber<>());
				}
				return true;
			}
		});

		// 初始化sdk
		initSdk();
	}

	private void initSdk() {
		String uri = LoginAdressTool.getLoginAddr();
		String[] arrays = uri.split(":");
		if (arrays.length == 2) {
			AotSDKApplicationLogic.getInstance().init(mContext, arrays[0], RegexUtils.getInt(arrays[1]));
		} else {
			AotSDKApplicationLogic.getInstance().init(mContext);
		}

		// IM host and port come from VoIP preferences with empty-string defaults; the port string
		// is parsed with RegexUtils before being passed on.
		String imServiceHost = SharePrefs.voipGet(mContext, "im_server_url", "");
		String imServicePort = SharePrefs.voipGet(mContext, "im_server_port", "");
		int port = RegexUtils.getInt(imServicePort);
		AotSDKApplicationLogic.getInstance().initImServiceHost(imServiceHost, port);

		// 设置 notify 监听
		AotSDKApplicationLogic.getInstance().setNotifyHandler(new ImSdkNotifyHandlerImpl());
		// 重连成功后回调
		AotSDKApplicationLogic.getInstance().setServiceReconnectionListener(() -> {
            // After a reconnect, cached IM status and login state are reset, the auth lock is
            // released and a sticky login event is posted for late subscribers; a re-login follows
            // only when a stored account exists, it is marked auto-login and the auto-login
            // preference is on.
            ImStatusCacheManager.getInstance().clear();
            AotImCom.getInstance().clear();
            ImLoginStatusManager.getInstance().reSetStatus();
            AuthenticationRequest.unLock();
            EventBus.getDefault().postSticky(new ImLoginEvent());
            if (GlobalVarData.getInstance().getAccount() != null && GlobalVarData.getInstance().getAccount().isAutoLogin() && SharePrefs.getAutoLogin(mContext)) {
                LogUtils.i("service disconnect relogin");
                LoginManager.getInstance().quickUserLogin(GlobalVarData.getInstance().getAccount());
            }
        });
	}

	/**
	 * Tests the debuggable bit in the application flags; any exception gives false.
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void initAccountDb() {
		SQLiteDatabase.loadLibs(this);
	}

	/**
	 * Returns the one LayoutParams instance held by the application, so every caller shares and
	 * changes the same object.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	/**
	 * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	static final long TIME_OUT = 15 * 60 * 1000;

	/**
	 * Message 0 clears the activity stack, but only if the app is still running in the background
	 * when it is delivered.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (GlobalVarData.isBackRun) {
				StackManager.clear();
			}

		}

	};

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Determine which lifecycle or system event was raised.
		switch (level) {

			/*
			 * The user interface has moved to the background.
			 */
			case TRIM_MEMORY_UI_HIDDEN:
				// When the UI is hidden, the user, department and group caches and the image
				// memory cache are emptied.
				UserCacheManager.clear();
				DepartCacheManager.clear();
				GroupCacheManager.getInstance().clear();
				ImageLoader.getInstance().getMemoryCache().clear();
				break;

			/*
			 * The device is running low on memory while the app is running.
			 * The event raised indicates the severity of the memory-related event.
			 */
			case TRIM_MEMORY_RUNNING_MODERATE:
			case TRIM_MEMORY_RUNNING_LOW:
			case TRIM_MEMORY_RUNNING_CRITICAL:
				break;

			/*
			 * The app is on the LRU list and the system is running low on memory.
			 * If the event is TRIM_MEMORY_COMPLETE, the process will be one of
			 * the first to be terminated.
			 */
			case TRIM_MEMORY_COMPLETE:
				// Any pending clear is removed first, so repeated COMPLETE events leave at most
				// one message queued, due TIME_OUT after the latest event.
				handler.removeMessages(0);
				if (GlobalVarData.isBackRun) {
					handler.sendEmptyMessageDelayed(0, TIME_OUT);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onTerminate() {
		// Removes the receiver and lifecycle callbacks registered in commonInit before stopping
		// services.
		mContext.unregisterReceiver(multiProcessBroadcastReceiver);
		unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
		String procseeName = PackUtils.getCurProcessName(mContext);
		String pageName = getPackageName();
		// SnsService is stopped only from the process named after the package, and the Quareto
		// service only from the sns process, both under the online flag.
		if (procseeName != null && procseeName.equals(pageName) && getApplicationContext().getResources().getBoolean(R.bool.tsq_is_online)) {
			getApplicationContext().stopService(new Intent(getApplicationContext(), SnsService.class));
		}
		if (procseeName != null && procseeName.endsWith("sns") && getApplicationContext().getResources().getBoolean(R.bool.tsq_is_online)) {
			Quareto.getInstance().stopService(mContext);
		}
		super.onTerminate();
	}

	MultiProcessBroadcastReceiver multiProcessBroadcastReceiver = new MultiProcessBroadcastReceiver();

	/**
	 * Listens for the package-specific multi-process action; the receiver is unregistered in
	 * onTerminate.
	 */
	private void registFaceOutBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS);
		mContext.registerReceiver(multiProcessBroadcastReceiver, filter);
	}

	/**
	 * Cancels a stack clear scheduled by onTrimMemory.
	 */
	public  void cancelReceiveActivity(){
		handler.removeMessages(0);
	}
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed before onCreate, so classes from secondary dex files can load once
		// setup starts.
		MultiDex.install(this);
	}
}
