package cn.calnotra.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.receiver.BootBroadcastReceiver;
import cn.calnotra.receiver.CallReceiverHandle;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.PhoneFloatView;
import cn.calnotra.view.VideoFloatView;

import com.belnovik.Phone;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Hosts the SIP phone. It receives requests from IPCsiphoneTool through mMessenger and reacts to
 * call-state callbacks from CallReceiverHandle.
 */
public class VoipService extends Service implements CallReceiverHandle.CallStateBackHandle {

	private static final String TAG = "VoipService";
	private CallReceiverHandle callReceiverHandle;

	public static class CurrentUserInfo {
		public long userid;
		public String name = "";
		public String simbaId = "";
		public String mobile = "";
	}

	private static CurrentUserInfo currentUserInfo = new CurrentUserInfo();
	private final Messenger mMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Keeps the replyTo of the latest message. Each request overwrites it.
			messenger = msg.replyTo;
			IPCsiphoneTool.onSiphoneProgressHandle(msg, VoipService.this);
		}
	});
	Messenger messenger;

	public static boolean isStartTiming = false;

	// While timing is on, broadcasts the connected time every 500 ms
	public static Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loop re-queues itself every 500 ms only while isStartTiming is true. Once it is
			// false no further message is queued, so restarting needs a new message to
			// timeHandler.
			if (VoipService.isStartTiming) {
				CallReceiverHandle.sendBroad_handleConnectedTimeAndStates(Phone.getInstanceOpt().currentLine);
				VoipService.timeHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	/**
	 * Skips the call when the last success was within 105 s. With a success at t=0, a call at 100
	 * s does nothing and a call at 106 s re-registers. last_register_success_time starts at 0, so
	 * the first call always proceeds. sipServer is filled only when empty, and _initOnly runs only
	 * if the phone is not yet initialized, reusing the credentials already on Phone. Before the init
	 * message has brought the account (Phone.user empty) there is nothing to register: starting
	 * the phone then would register it as account "0", and the init would only re-register that.
	 */
	public static void flush_register(String server, String stun_srv) {
		if (TextUtil.isEmpty(Phone.getInstanceOpt().user)) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - last_register_success_time > 105 * 1000) {
			if (TextUtil.isEmpty(Phone.getInstanceOpt().sipServer)) {
				Phone.getInstanceOpt().sipServer = server;
				if (!Phone.getInstanceOpt().isInited) {
					Phone.getInstanceOpt()._initOnly(RegexUtils.getLong(Phone.getInstanceOpt().user), Phone.getInstanceOpt().pwd, Phone.getInstanceOpt().isMd5, server, stun_srv);
				}
			}
			Phone.getInstanceOpt().reRegister();
		}
	}

	static long last_register_success_time = 0;

	/**
	 * Restarts the 105 s window that flush_register checks.
	 */
	public static void on_register_success() {
		last_register_success_time = System.currentTimeMillis();
		SimbaLog.w("siphone", "sip register success..");
	}

	private static AudioManager mAudioManager;

	/**
	 * Created lazily from the application context. The method is synchronized so only one instance
	 * is ever stored.
	 */
	public synchronized static AudioManager getAudioManager() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		return mAudioManager;
	}

	@Override
	public void onTrimMemory(int level) {
	}

	private void keepAotimService() {
		String packageName = PackUtils.getPackageName(this);
		if (!PackUtils.isProessRunning(this, packageName)) {
			Context context = this != null ? this : SimbaApplication.mContext;
			Intent service = new Intent(context, AotImService.class);
			context.startService(service);
		}
	}

	public static void loadSiphoneLib() {
		Phone.init(SimbaApplication.mContext);
	}

	public VoipService() {
	}

	/**
	 * Called by the system when the service is first created. Do not call
	 * this method directly.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The SQLCipher native libraries must be loaded before any encrypted database is opened in
		// this process.
		SQLiteDatabase.loadLibs(this);
		callReceiverHandle = new CallReceiverHandle(this);
		callReceiverHandle.setCallHandle(this);
		callReceiverHandle.registerReceive();
	}

	private static final int WAKE_REQUEST_CODE = 6666;
	private static final int GRAY_SERVICE_ID = -1001;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Below API 18 the service goes foreground with an empty notification. From API 18 on,
		// GrayInnerService is started instead and goes foreground with the same id.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			startForeground(GRAY_SERVICE_ID, new Notification());
		} else {
			Intent innerIntent = new Intent(this, GrayInnerService.class);
			startService(innerIntent);
		}

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent wakeIntent = new Intent();
		wakeIntent.setAction(BootBroadcastReceiver.GRAY_WAKE_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Fires first now and then about every 5 minutes, waking the device. The same request code
		// and action give an equal PendingIntent, so repeated start commands replace the alarm
		// rather than adding another.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_INTERVAL, pendingIntent);
		// The system restarts the service after killing it, possibly with a null intent. That is
		// fine because intent is never read here.
		return START_STICKY;
	}

	/**
	 * Called by the system to notify a Service that it is no longer used and is being removed.  Do not call
	 * this method directly.
	 */
	@Override
	public void onDestroy() {
		callReceiverHandle.cancelRegisterReceive();
		super.onDestroy();
	}

	private void isAuthLogin() {
		new Message();
	}

	/**
	 * Return the communication channel to the service.
	 *
	 * @param intent The Intent that was used to bind to this service.
	 * @return Return an IBinder through which clients can call on to the
	 * service.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private static final int ALARM_INTERVAL = 5 * 60 * 1000;

	/**
	 * Starts this Service in the background.<br />
	 * Equiavalent to calling <code>startService(new Intent(context, this))</code>
	 *
	 * @param context The Context to start the service in.
	 */
	public static void startService(Context context) {
		try {
			// A null context falls back to the application context. Any failure to start is
			// swallowed silently.
			Context ctx = (context == null ? SimbaApplication.mContext : context);
			Intent service = new Intent(ctx, VoipService.class);
			ctx.startService(service);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops a running Service in the background<br />
	 * Equiavalent to calling <code>stopService(new Intent(context, this))</code>
	 *
	 * @param context The Context to stop the service in.
	 */
	public static void stopService(Context context) {
		Context ctx = (context == null ? SimbaApplication.mContext : context);
		Intent service = new Intent(ctx, VoipService.class);
		ctx.stopService(service);
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#handleRefreshCallRecord()
	 */
	@Override
	public void handleRefreshCallRecord() {
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#handleConnectedTimeAndStates(int)
	 */
	@Override
	public void handleConnectedTimeAndStates(int line) {
		PhoneFloatView.refreshTime();
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onLineClosed(int, java.lang.String)
	 */
	@Override
	public void onLineClosed(int line, String currentPhoneNum) {
		NotificationCall.getInstance().cancelNotificationCall();
		NotificationCall.getInstance().cancelNotificationIncoming();
		TmActivityUtil.sendCloseFloatView();
		PhoneFloatView.destroyView();
		VideoFloatView.destroyView();
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onConnected(int, java.lang.String)
	 */
	@Override
	public void onConnected(int line, String currentPhoneNum) {
		if (Phone.getInstanceOpt() != null && Phone.getInstanceOpt().getCurrentLineState() != null) {
			currentPhoneNum = RegexUtils.removeNonNumber(Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneNum());
		}
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onCalloutRing(int, java.lang.String)
	 */
	@Override
	public void onCalloutRing(int line, String currentPhoneNum) {
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onCalloutFalse(int, java.lang.String)
	 */
	@Override
	public void onCalloutFalse(int line, String currentPhoneNum) {

		// Each step is null-checked because the line state or its cache state may be absent. The
		// call notification is cancelled only for video calls, while the float views are always
		// removed.
		if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLineState().getCacheState() != null && Phone.getInstanceOpt().getCurrentLineState().getCacheState().isVideocall()) {
			NotificationCall.getInstance().cancelNotificationCall();
		}
		PhoneFloatView.destroyView();
		VideoFloatView.destroyView();
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onStreamLost(int)
	 */
	@Override
	public void onStreamLost(int timeout) {
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onChangeResolution(int, java.lang.String)
	 */
	@Override
	public void onChangeResolution(int videoMode, String currentPhoneNum) {
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onChangeUI(boolean)
	 */
	@Override
	public void onChangeUI(boolean isCameraFront) {
	}

	/* (non-Javadoc)
	 * @see cn.calnotra.receiver.CallReceiverHandle.CallStateBackHandle#onMicOpenFalse()
	 */
	@Override
	public void onMicOpenFalse() {
	}

	public static CurrentUserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	/**
	 * Started by VoipService on API 18 and above. It must only be started, because onBind throws.
	 */
	public static class GrayInnerService extends Service {

		@Override
		public void onCreate() {
			SimbaLog.i(TAG, "InnerService -> onCreate");
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startForeground(GRAY_SERVICE_ID, new Notification());
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			throw new UnsupportedOperationException("Not yet implemented");
		}

		@Override
		public void onDestroy() {
			SimbaLog.i(TAG, "InnerService -> onDestroy");
			super.onDestroy();
		}
	}
}
