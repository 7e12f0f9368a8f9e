/*
 * Sends and receives IM state broadcasts under the SIMBA_BROAD_ACTION_IM action. The static
 * sendBroadcast overloads pack a state code and an optional string or Serializable payload into an
 * Intent and send it through the application context. A registered instance unpacks the Intent in
 * onReceive and passes it to handleState. handleState maps known state codes to the single
 * AotImCallStateBackHandle set on it. registerReceive and unRegisterReceive track registration in
 * a flag, so repeated calls do nothing.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.util.RegexUtils;

import java.io.Serializable;

public class AotImCallReceiverHandle extends BroadcastReceiver {
	private static final String TAG = "AotImCallReceiverHandle";

	public static final String STATE = "state";
	public static final String SERIALIZABLEPARAM = "serializable";
	public static final String PARAM = "param";
	public static final String USERKEY = "userkey";

	/**
	 * Set and cleared only by registerReceive and unRegisterReceive, which keeps them from
	 * registering or unregistering twice.
	 */
	private boolean isRegister = false;


	private AotImCallStateBackHandle mAotImCallStateBackHandle;

	public void setAotImCallStateBackHandle(AotImCallStateBackHandle mCallStateBackHandle) {
		this.mAotImCallStateBackHandle = mCallStateBackHandle;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			try {
				// A missing state extra gives 0, which falls into the default branch and does
				// nothing.
				int imState = intent.getIntExtra(STATE, 0);
				String param = intent.getStringExtra(PARAM);
				// The userkey and serializable extras are read, but the values are thrown away;
				// only state and param reach handleState.
				intent.getIntExtra(USERKEY, 0);
				intent.getSerializableExtra(SERIALIZABLEPARAM);
				handleState(imState, param);
			} catch (Exception e) {
				Log.e(TAG, "handle im state broadcast failed", e);
			} catch (Error e) {
				Log.e(TAG, "handle im state broadcast failed", e);
			}
		}
	}

	public void handleState(int imState, String param) {
		switch (imState) {
		// Codes 48 and 49 share one branch, and param is turned into the int passed to
		// userStatusChange using RegexUtils.getInt.
		case 48:
		case 49:
			if (mAotImCallStateBackHandle != null)
				mAotImCallStateBackHandle.userStatusChange(RegexUtils.getInt(param));
			break;
		case 256:
			if (mAotImCallStateBackHandle != null)
				mAotImCallStateBackHandle.receiveChatMsg();
			break;
		case 257:
			if (mAotImCallStateBackHandle != null)
				mAotImCallStateBackHandle.receiveSysMsg();
			break;
		case 16:
			if (mAotImCallStateBackHandle != null)
				mAotImCallStateBackHandle.refreshUserData();
			break;
		default:
			break;
		}
	}

	public static void sendBroadcast(int imState, String param, int userkey) {
		Intent intent = new Intent();
		intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_IM);
		intent.putExtra(STATE, imState);
		intent.putExtra(PARAM, param);
		intent.putExtra(USERKEY, userkey);
		SimbaApplication.mContext.sendBroadcast(intent);
	}

	public static void sendBroadcast(int imState, String param) {
		Intent intent = new Intent();
		intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_IM);
		intent.putExtra(STATE, imState);
		intent.putExtra(PARAM, param);

		SimbaApplication.mContext.sendBroadcast(intent);
	}

	/**
	 * This overload puts no PARAM extra in the Intent, so the receiving side passes a null param
	 * to handleState.
	 */
	public static void sendBroadcast(int imState, Serializable objectParam) {
		Intent intent = new Intent();
		intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_IM);

		intent.putExtra(STATE, imState);
		intent.putExtra(SERIALIZABLEPARAM, objectParam);

		SimbaApplication.mContext.sendBroadcast(intent);
	}

	public static void sendBroadcast(int imState) {
		// Same as sendBroadcast(imState, "", 0): an empty param and userkey 0.
		sendBroadcast(imState, "", 0);
	}

	public void registerReceive(Context context) {
		if (!isRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SimbaConfiguration.SIMBA_BROAD_ACTION_IM);
			context.registerReceiver(this, intentFilter);
			isRegister = true;
		}
	}

	public void unRegisterReceive(Context context) {
		// A null context is ignored and leaves the flag unchanged.
		if (context == null) {
			return;
		}
		if (isRegister) {
			context.unregisterReceiver(this);
			isRegister = false;
		}
	}

	/**
	 * call back interface
	 */
	public interface AotImCallStateBackHandle {

		public void userStatusChange(int uid);

		public void receiveSysMsg();

		public void receiveChatMsg();

		public void refreshUserData();
	}

}
