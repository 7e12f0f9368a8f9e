/*
 * Handles one broadcast action delivered to every process, dispatching on the "param" extra. Log
 * init runs in any process, while logout and exit act only in the process whose name ends in
 * "siphone". Unknown params and other actions are ignored.
 */
package cn.calnotra.application.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.PackUtils;

/**
 * @description : 多进程广播(登录、注销、退出、日志),每个进程都注册一份
 */
public class MultiProcessBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Checks the action as well as the intent, since the receiver may be registered for
		// others.
		if (intent == null || !SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS.equals(intent.getAction())) {
			return;
		}
		String param = intent.getStringExtra("param");
		String procseeName = PackUtils.getCurProcessName(context);
		// A null process name counts as not the siphone process.
		boolean siphone = procseeName != null && procseeName.endsWith("siphone");
		if ("init_Log".equals(param)) {
			SimbaConfiguration.initLogWriteFile();
		} else if ("logout".equals(param)) {
			if (siphone) {
				SiphoneProcessLogic.getInstance().faceout(context);
			}
		} else if ("exit".equals(param)) {
			// On exit, the siphone process runs its logout handling before onExit.
			if (siphone) {
				SiphoneProcessLogic.getInstance().faceout(context);
				SiphoneProcessLogic.getInstance().onExit();
			}
		}
	}
}
