/*
 * Starts VoipService when the device finishes booting or when the wake action defined here
 * arrives, and ignores every other action.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.service.VoipService;

/**
 * @description : 开机和 VoipService 定时唤醒(GRAY_WAKE_ACTION)时把网络电话服务拉起来
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The action used for the periodic wake-up.
	 */
	public static final String GRAY_WAKE_ACTION = "cn.calnotra.receiver.GRAY_WAKE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// A null action fails both equals checks, so nothing is started.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || GRAY_WAKE_ACTION.equals(action)) {
			VoipService.startService(context);
		}
	}
}
