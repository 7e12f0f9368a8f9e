/*
 * Lets the call process tell the main process that its registration succeeded, through a
 * package-limited broadcast that sets GlobalVarData.voipRegister. Registration is tracked so that
 * register and cancel are safe to repeat.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;

/**
 * @description : 网络电话进程注册成功后通知主进程(GlobalVarData.voipRegister)
 */
public class VoipRegistReceiverHandle extends BroadcastReceiver {
	private final Context context;
	/**
	 * Stops a second registration and stops unregistering when not registered, which would throw.
	 */
	private boolean isRegister = false;

	public VoipRegistReceiverHandle(Context context) {
		this.context = context;
	}

	/** 网络电话进程里调用 */
	public static void sendBroadRegSuccess(Context context) {
		Intent intent = new Intent(SimbaConfiguration.SIMBA_BROAD_VOIP_REGIST);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void registerReceive() {
		if (!isRegister) {
			// This call passes no export flag, unlike IPCdataReceiverHandle.
			context.registerReceiver(this, new IntentFilter(SimbaConfiguration.SIMBA_BROAD_VOIP_REGIST));
			isRegister = true;
		}
	}

	public void cancelRegisterReceive() {
		if (isRegister) {
			context.unregisterReceiver(this);
			isRegister = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && SimbaConfiguration.SIMBA_BROAD_VOIP_REGIST.equals(intent.getAction())) {
			// This receiver only ever sets the flag to true.
			GlobalVarData.getInstance().voipRegister = true;
		}
	}
}
