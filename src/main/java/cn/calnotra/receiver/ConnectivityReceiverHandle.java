/*
 * Registers for connectivity-change broadcasts on the context it was given and turns each one into
 * an available or unavailable callback. Registration is tracked so that register and cancel can
 * each be called more than once.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.calnotra.util.NetWorkUtils;

/**
 * @description : 网络连接变化的广播, 回调网络可用/不可用
 */
public class ConnectivityReceiverHandle extends BroadcastReceiver {
	private final Context context;
	/**
	 * Tracks registration so that repeated calls do nothing, since unregistering a receiver that
	 * is not registered throws IllegalArgumentException.
	 */
	private boolean isRegister = false;
	private ConnectivityCallBackHandle callBackHandle;

	public ConnectivityReceiverHandle(Context context) {
		this.context = context;
	}

	public void setConnectivityCallBackHandle(ConnectivityCallBackHandle callBackHandle) {
		this.callBackHandle = callBackHandle;
	}

	public void registerReceive() {
		if (!isRegister) {
			// Registers on the stored context, so that same context must be used when
			// unregistering.
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
		// A broadcast is dropped when no callback is set, so events that arrive before
		// setConnectivityCallBackHandle are lost.
		if (callBackHandle == null || intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		// The state is read again through NetWorkUtils rather than taken from the intent extras.
		if (NetWorkUtils.isAvailable(context)) {
			callBackHandle.onNetIsAviable();
		} else {
			callBackHandle.onNetIsUnaviable();
		}
	}

	public interface ConnectivityCallBackHandle {
		void onNetIsAviable();

		void onNetIsUnaviable();
	}
}
