/*
 * Classifies the active network as unavailable, Wi-Fi or mobile.
 */
package cn.calnotra.lib.ajax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @description : 网络状态
 */
public class HttpUtil {

	public enum NetworkState {
		UNAVAIL, WIFI, MOBILE
	}

	public static NetworkState getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network or one not yet connected all count as
		// UNAVAIL.
		if (info == null || !info.isConnected()) {
			return NetworkState.UNAVAIL;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
	}
}
