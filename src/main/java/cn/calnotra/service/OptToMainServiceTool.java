/*
 * Turns app-side VoIP requests into EventBeanSiphone events, each tagged with one of
 * IPCsiphoneTool's WHAT codes plus the call details, and posts them on the default EventBus. Every
 * request goes through startAotImService. On one background thread, it first starts AotImService
 * if no running service has that class name, then posts the event. callVideo adds a mobile-network
 * confirmation and a camera and microphone permission check before a video request is posted.
 */
package cn.calnotra.service;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OptToMainServiceTool {
	/**
	 * Not throttled; initTimeLimit is the rate-limited form.
	 */
	public static void init() {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_init;
		startAotImService(eventBeanSiphone);
	}

	/**
	 * Time of the last accepted initTimeLimit request; starting at 0 lets the first one through.
	 */
	private static long preTime;

	// Ignores repeated init requests within 3 seconds
	public static void initTimeLimit() {
		// With an accepted request at t, one at t+2999 ms is ignored and one at t+3000 ms passes,
		// since the test is >=.
		if (System.currentTimeMillis() - preTime >= 3000) {
			preTime = System.currentTimeMillis();
			EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
			eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_init;
			startAotImService(eventBeanSiphone);
		}
	}

	/**
	 * A single worker thread, so each request's check, start and post run in submission order and
	 * never overlap.
	 */
	static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	public static void startAotImService(EventBeanSiphone eventBeanSiphone) {
		// If the check or start throws, the error is printed and that event is not posted.
		Observable.just(AotImService.class).observeOn(Schedulers.from(singleThreadExecutor)).subscribe(aotImServiceClass -> {
			// check if need start service.
			if (!isServiceRunning(SimbaApplication.mContext, aotImServiceClass.getName())) {
				// The event is posted in both branches; starting the service is the only
				// difference.
				Intent dynamicIntent = new Intent(SimbaApplication.mContext, AotImService.class);
				SimbaApplication.mContext.startService(dynamicIntent);
				EventBus.getDefault().post(eventBeanSiphone);
			} else {
				EventBus.getDefault().post(eventBeanSiphone);
			}
		}, throwable -> throwable.printStackTrace());
	}

	/**
	 * Compares each running service's class name exactly with className. Returns false for an
	 * empty list and true at the first match.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static void voipCall(String name, String simbaNumber) {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_call;
		// A name that merely repeats the number and has at least 8 characters is replaced by the
		// cached user name. Name and number "12345678" trigger the lookup, but "1234567" does not;
		// a null name is kept.
		if (name != null && name.equals(simbaNumber) && name.length() >= 8) {
			name = UserCacheManager.getInstance().getUserNameBySimbaId(simbaNumber);
		}
		// simbaid is left unset on the event in this overload.
		eventBeanSiphone.name = name;
		eventBeanSiphone.phoneNumber = simbaNumber;
		eventBeanSiphone.isVideoCall = false;
		startAotImService(eventBeanSiphone);
	}

	public static void voipCall(String name, String simbaNumber, long simbaid) {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_call;
		eventBeanSiphone.name = name;
		eventBeanSiphone.phoneNumber = simbaNumber;
		eventBeanSiphone.simbaid = simbaid;
		eventBeanSiphone.isVideoCall = false;
		startAotImService(eventBeanSiphone);
	}

	public static void callVideo(String name, String phoneNumber, Context context) {
		// On a mobile network the user must confirm first, and cancel only dismisses. On other
		// networks the permission check runs directly.
		if (NetWorkUtils.isMobileNetWork(context)) {
			TextDialogBuilder textDialogBuilder = new TextDialogBuilder(context);
			textDialogBuilder.withCustomTitleText("提示");
			textDialogBuilder.withCustomTitleGravity(Gravity.CENTER_HORIZONTAL);
			textDialogBuilder.withMessageText("在移动网络环境下会影响视频聊天质量，并产生手机流量，确定继续？");
			textDialogBuilder.withMessageTextSize(16);
			textDialogBuilder.withButton1Text("取消");
			textDialogBuilder.setSystemBar(R.color.status_bar_gray);
			textDialogBuilder.withButton2Text("确定");
			textDialogBuilder.withButton2TextColor(context.getResources().getColor(R.color.color_008ce9));
			textDialogBuilder.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textDialogBuilder.dismiss();
				}
			});
			textDialogBuilder.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The call is posted only if both CAMERA and RECORD_AUDIO are granted;
					// otherwise the permission dialog is shown. The confirm dialog closes either
					// way.
					if (PermissionUtil.selfPermissionGranted(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
						callVideoImediately(name, phoneNumber);
					} else {
						PermissionUtil.showCameraPermissionDialog(context);
					}
					textDialogBuilder.dismiss();
				}
			});
			textDialogBuilder.show();
		} else {
			if (PermissionUtil.selfPermissionGranted(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
				callVideoImediately(name, phoneNumber);
			} else {
				PermissionUtil.showCameraPermissionDialog(context);
			}
		}

	}

	/**
	 * Does no network prompt or permission check; callVideo does both before calling this.
	 */
	public static void callVideoImediately(String name, String phoneNumber) {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_call_video;
		eventBeanSiphone.name = name;
		eventBeanSiphone.phoneNumber = phoneNumber;
		eventBeanSiphone.isVideoCall = true;
		startAotImService(eventBeanSiphone);
	}

	public static void voipExit() {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_exit;
		startAotImService(eventBeanSiphone);
	}

	public static void voipLogout() {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_logout;
		startAotImService(eventBeanSiphone);
	}

	public static void reRegister() {
		EventBeanSiphone eventBeanSiphone = new EventBeanSiphone();
		eventBeanSiphone.what_willToSiphone = IPCsiphoneTool.WHAT_reRegister;
		startAotImService(eventBeanSiphone);
	}

}
