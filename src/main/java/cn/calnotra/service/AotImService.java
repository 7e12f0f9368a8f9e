/*
 * Keeps the IM runtime alive in the background and connects it to VoipService. In a process whose
 * name does not end with "siphone", onCreate does the setup. It initializes the IM SDK once,
 * registers with EventBus, starts and binds VoipService, registers the IPC and system broadcast
 * receivers, and fetches server configs and the latest version on the application thread pool. In
 * a process whose name does end with "siphone", it calls onDestroy instead. EventBeanSiphone
 * events are handled on a single-thread executor, and those that arrive while VoipService is not
 * bound are queued in list until onServiceConnected runs them. onDestroy undoes the setup, and if
 * VoipService's binder dies the whole process exits.
 */
package cn.calnotra.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.notification.NotificationCompat;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.receiver.IPCdataReceiverHandle;
import cn.calnotra.receiver.VoipRegistReceiverHandle;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.UIHelper;
import cn.calnotra.util.ValidateImLoginTasks;

import com.apkfuns.logutils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.config.subscriber.GetLatestSubscriber;
import pro.simba.domain.interactor.config.subscriber.GetNoLoginConfigsSubscriber;
import pro.simba.imsdk.R;
import pro.simba.imsdk.request.service.RetryWithDelay;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;
import pro.simba.imsdk.request.service.configservice.GetLatestVersionRequest;
import pro.simba.imsdk.request.service.imservice.DisconnectLongRequest;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

// 挂在后台的IM服务
public class AotImService extends ContactService {

	private static final String TAG = AotImService.class.getName() ;
	/**
	 * IM初始化是否成功
	 */
	private boolean initSucceeded = false;
	/**
	 * Runs the EventBeanSiphone handling one event at a time, in arrival order, off the main
	 * thread.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Callables waiting for the next VoipService connection. Copy-on-write, so onNext can remove
	 * entries while it loops over them.
	 */
	List<Callable<String>> list = new CopyOnWriteArrayList<>();
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected. While no connection is up it
	 * is null, so sends go through list instead.
	 */
	Messenger messenger = null ;
	/**
	 * True between onServiceConnected and onServiceDisconnected or onDestroy. It decides whether
	 * events are sent directly and whether onDestroy stops VoipService.
	 */
	private boolean isBinding = false ;
	/**
	 * True from bindService until onDestroy unbinds.
	 */
	private boolean sipBindCalled = false ;

	private IPCdataReceiverHandle ipcDataReceiverHandle;
	private VoipRegistReceiverHandle voipRegistReceive ;
	private ScreenOnReceiver mReceiver;
	private boolean receiverRegistered = false;
	/** IM SDK 的 AIDL 服务端, AotSDKApplicationLogic 绑定本服务后经它调用 SDK */
	private final pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl imCoreBinder = new pro.simba.imsdk.service.stub.AotImCoreServiceStubImpl();

	@Override
	public IBinder onBind(Intent intent) {
		// Every client that binds gets the same stub instance, so all binders share one IM core.
		return imCoreBinder;
	}

	private static final int WAKE_SERVICE_ID = -1111 ;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Below API 18 the service goes foreground with an empty Notification. From API 18 on it
		// only starts WakeGrayInnerService.
		int sdk = Build.VERSION.SDK_INT ;
    	if(sdk<Build.VERSION_CODES.JELLY_BEAN_MR2){
    		startForeground(WAKE_SERVICE_ID, new Notification());
    	} else {
    		Intent forgroundIntent = new Intent(this, WakeGrayInnerService.class) ;
    		startService(forgroundIntent) ;
    	}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Started from onStartCommand on API 18 and above. It logs its creation and then stops itself
	 * at once.
	 */
	public static class WakeGrayInnerService extends Service {
		@Override
		public void onCreate() {
			SimbaLog.i(TAG, "InnerService -> onCreate");
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent i, int f, int startId) {
			// 启动后立即结束自己
			stopSelf();
			return super.onStartCommand(i, f, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Binding to this inner service is not supported and throws.
			throw new UnsupportedOperationException("Not yet implemented");
		}

		@Override
		public void onDestroy() {
			SimbaLog.i(TAG, "InnerService -> onDestroy");
			super.onDestroy();
		}
	}

	/*
	 * 获取程序进行的全名
	 */
	private String getCurProcessName(Context context) {

		// Finds the process name by matching this process's pid against the running app processes.
		// It returns null if no entry matches or if any Exception or Error is thrown.
		try {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		String progressName = getCurProcessName(this);
		// A null name counts as the main process, so setup still runs when the lookup fails.
		if (progressName == null
				|| !progressName.endsWith("siphone")) {
			// IM SDK 在宿主服务里初始化一次
			if (!pro.simba.imsdk.service.CoreService.initSDK) {
				// The static CoreService.initSDK flag keeps Runtime.initialize to one call per
				// process, even if the service is created again.
				pro.simba.imsdk.Runtime.initialize(new pro.simba.imsdk.SDKSettings(getFilesDir().getAbsolutePath(),
						pro.simba.imsdk.service.CoreService.DEFAULT_SERVICE_URL, pro.simba.imsdk.service.CoreService.DEFAULT_IM_SERVICE_URL),
						new pro.simba.imsdk.impl.handler.SDKHandler());
				pro.simba.imsdk.service.CoreService.initSDK = true;
			}
			//注册到自己主进程的EventBus中
			EventBus.getDefault().register(this);

			//启动VoipService
			VoipService.startService(this);
			bindSipService();

			// 清空小米推送的通知
			MiPushClient.clearNotification(SimbaApplication.mContext);

			registReceiver();

			startForeground(0, null);

			// 开始的时候认为初始化成功
			initSucceeded = true;

			voipRegistReceive = new VoipRegistReceiverHandle(this);
			voipRegistReceive.registerReceive();

			//获取服务器配置（无登录）和最新版本
			SimbaApplication.simbaThreadpool.execute(() -> {
				int terminalType = 0;
				new GetConfigsNoLoginRequest().getConfigsNoLogin(terminalType)
						.retryWhen(new RetryWithDelay(5, 200))
						.subscribe(new GetNoLoginConfigsSubscriber());

				String currentClientVer = PackUtils.getVersionName(SimbaApplication.mContext);
				new GetLatestVersionRequest().getLatestVersion(currentClientVer)
							.subscribe(new GetLatestSubscriber(currentClientVer));
			});
		} else {
			// In the "siphone" process nothing above runs. The teardown skips its unbind and stop
			// steps because their flags are false, and it skips the receiver part because
			// initSucceeded is false.
			onDestroy();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		//不要回收
	}

	private void bindSipService() {
		Intent service = new Intent(this, VoipService.class);
		// The connection is reported asynchronously to mConnection. sipBindCalled is what tells
		// onDestroy to unbind.
		bindService(service, mConnection, BIND_AUTO_CREATE);
		sipBindCalled = true ;

	}

	/**
	 * 确保子进程启动
	 */
	final void bindSipService(Callable<String> callable){
		Intent service = new Intent(this,VoipService.class);
		bindService(service,mConnection,BIND_AUTO_CREATE);
		sipBindCalled = true ;
		if(list!=null){
			// The callable runs only after onServiceConnected plus its 500 ms delay. If no
			// connection is ever made, it stays queued.
			list.add(callable);
		}
	}

	private voipService mConnection = new voipService();

	class voipService implements ServiceConnection{

		/**
		 * Called when a connection to the VoipService has been established, with the IBinder of the communication channel to the service.
		 */
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The Messenger wraps the same binder that gets the death link below.
			messenger = new Messenger(service) ;
			isBinding = true ;
			voipService = service ;
			try {
				// If the link fails, the exception is only printed and a dead VoipService will not
				// trigger binderDied.
				service.linkToDeath(mDeathRecipient, 0);

			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Waits 500 ms after connecting, then drains list. Each callable is removed before it
			// is called, and an exception from one is printed without stopping the others.
			Observable.just(500).delay(500, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Integer>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
				}

				@Override
				public void onNext(Integer integer) {
					if(list!=null){
						for (Callable<String> tCallable : list) {
							list.remove(tCallable);
							try {
								tCallable.call();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) { 
			LogUtils.i("onServiceDisconnected") ;
			messenger = null ;
			isBinding = false ;
		}
	}

	IBinder voipService ;

	IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			// The null check makes the teardown run once, even if binderDied fires again.
			if(voipService == null){
				return ;
			}
			voipService.unlinkToDeath(mDeathRecipient, 0);
			voipService = null ;

			// Runs the full service teardown and then ends the whole process with status 0.
			onDestroy();
			System.exit(0);

		}
	};

	/**
	 * 解绑后台VoipService
	 */
	private void unBindSipService() {
		// mConnection is assigned when the object is created and never cleared, so this always
		// unbinds.
		if (mConnection != null) {
			unbindService(mConnection);
		}
	}

	/**
	 * 注册IPC通信广播，系统广播
	 * 
	 */
	public void registReceiver() {
		// The IPC receiver is registered only once. registerSystemReceiver runs on every call and
		// registers the same ScreenOnReceiver each time.
		if (!receiverRegistered) {
			receiverRegistered = true;
			ipcDataReceiverHandle = new IPCdataReceiverHandle(this);
			ipcDataReceiverHandle.registerReceive();
		}
		registerSystemReceiver();
	}

	/**
	 * 停止后台service
	 */
	@Override
	public void onDestroy() {
		// 先解绑后台VoipService
		if(sipBindCalled){
			// Unbinding comes first. VoipService is stopped only if a connection is up, and each
			// flag is reset so a second call does not repeat the step.
			unBindSipService() ;
			sipBindCalled = false ;
		}
		if(isBinding){
			// VoipService is stopped only if a connection is currently up.
			isBinding = false ;
			VoipService.stopService(this);
		}

		if(voipRegistReceive!=null)
			voipRegistReceive.cancelRegisterReceive();

		// EventBus is unregistered before the executor shuts down, so no new EventBeanSiphone
		// handling is queued. Tasks already submitted still finish.
		EventBus.getDefault().unregister(this);
		singleThreadExecutor.shutdown();

		// super.onDestroy in ContactService removes the contact and call-log observers.
		super.onDestroy();
		// 判断绑定初始化是否成功，否则不执行Service.stopForeground(true)
		if (initSucceeded) {
			if (receiverRegistered) {
				receiverRegistered = false;
				if (ipcDataReceiverHandle != null) {
					ipcDataReceiverHandle.cancelRegisterReceive();
				}
			}

			unRegister();
			// 取消在后台显示
			stopForeground(true);
		}
	}

	/**
	 * 接收VoipService操作事件
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBeanSiphone event){
		//检测Service是否启动
		//如果否，则首先启动并绑定
		//如果是，则直接向其操作消息
		Observable.just(VoipService.class)
				.observeOn(Schedulers.from(singleThreadExecutor))
				.subscribe(voipServiceClass -> {
					// Sends the event straight through the Messenger only when a connection is up
					// and VoipService is listed as running.
					if(isBinding&&OptToMainServiceTool.isServiceRunning(SimbaApplication.mContext, voipServiceClass.getName())){
						IPCsiphoneTool.onMainProgressHandle(messenger,event);
					}else{
						VoipService.startService(AotImService.this);
						// Otherwise it starts and binds VoipService. The send is deferred until
						// the connection is made, and it reads messenger at that time, after
						// onServiceConnected has set it.
						bindSipService(() -> {
							IPCsiphoneTool.onMainProgressHandle(messenger,event);
							return null;
						});
					}
				}, throwable -> {
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppBackRunningNotifiEvent event) {
		// When the app is running this posts the ongoing notification. Otherwise it drops
		// foreground state and removes that notification.
		if(event != null){
			if(event.isRunning)
				showNotification(this);
			else 
				stopForeground(true);
		}
	}
	/**
	 * 注册系统广播
	 */
	public void registerSystemReceiver() {
		// One ScreenOnReceiver instance is reused across registrations.
		if(mReceiver==null)
		   mReceiver = new ScreenOnReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Priority 1000 sits at the top of the range Android documents for IntentFilter priority.
		filter.setPriority(1000);
		registerReceiver(mReceiver, filter);
	}

	class ScreenOnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				if (!TextUtil.isEmpty(action) && (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(Intent.ACTION_SCREEN_ON))) { // 开屏或者网络变更，此时都去检测一下网络
					boolean networkAvailable = NetWorkUtils.isAvailable(AotImService.this);
					// If the network is up, it logs in again automatically, but only for a
					// logged-in auto-login user. It then starts the self-check timer whether or
					// not the login succeeds.
					if (networkAvailable) {
						// 网络变化重连
						// 用户登录才去监测网络
						if (!GlobalVarData.getInstance().isCurrentUserEmpty() && GlobalVarData.getInstance().isAutoLogin()){
							UIHelper.autoLogin();
							//无论是否成功，开启自检定时器
							ValidateImLoginTasks.getInstance().start(0);
						}
					} else {
						//手动关闭长连接
						new DisconnectLongRequest().disconnectLong().subscribe(new DefaultSubscriber<>());
						//当前用户不为空，并且不在登录中,cancel之前上传的
						if (!GlobalVarData.getInstance().isEmptyUser() && !ImLoginStatusManager.getInstance().isLoginIng()) {
							// Pending uploads are cancelled only when a user exists and no login
							// is in progress.
							FileUpload.getInstance().cancelUploadFile();
						}
						// Marks VoIP as unregistered so it is registered again after the
						// connection returns.
						GlobalVarData.getInstance().voipRegister = false;
					}
				}
			}
		}
	}

	public void unRegister() {
		// Only unregisters if registerSystemReceiver has created the receiver.
		if(mReceiver!=null)
		  unregisterReceiver(mReceiver);
	}

	/**
	 * 显示当前在运行按钮
	 */
	public static void showNotification(Service service) {
		// The cached user setting decides whether the notification is shown. If it is off, this
		// method does nothing.
		boolean showNotification = SimbaCache.getInstance().getAppBackRunningShowNotification();
		
		if (showNotification) {
			Intent resultIntent = new Intent();
			resultIntent.setAction("cn.calnotra.activity.notifi");
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. A tap sends the
			// "cn.calnotra.activity.notifi" broadcast.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			String title = service.getResources().getString(R.string.app_name);
			String userName = GlobalVarData.getInstance().getCurrentUserName();
			String text = "正在运行";
			// Without a user name, the title is the app name and the text is "正在运行". With user
			// name U, the title is U and the text is the app name followed by "正在运行".
			if(!TextUtil.isEmpty(userName)){
				title = userName;
				text = service.getResources().getString(R.string.app_name) + "正在运行";
			}

			Bitmap bitmap = BitmapFactory.decodeResource(SimbaApplication.mContext.getResources(), com.yixia.camera.R.drawable.ic_launcher);
			NotificationCompat.Builder builder = NotificationMsg.newBaseNotify(service, com.yixia.camera.R.drawable.ic_launcher, title, bitmap, pendingIntent, title, text);
			Notification notification = builder.build();
			// PRIORITY_MAX is set only from API 16, where the priority field exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.priority = Notification.PRIORITY_MAX;
			}

			// Ongoing and no-clear flags keep the user from swiping the notification away.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			// Uses -1111, the same id as WAKE_SERVICE_ID, so later calls replace this
			// notification.
			service.startForeground(-1111, notification);
		}

	}

}
