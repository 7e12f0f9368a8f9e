/*
 * Classifies the device's current connectivity and manages Wi-Fi-related settings.
 * netWorkAvailable first checks that the active network is available and connected. It then probes
 * Wi-Fi, mobile and Ethernet in that priority order and returns one of the NETWORK_TYPE constants,
 * and isWifiNetWork and isMobileNetWork compare against that result. setWifiDormancy saves the
 * current Wi-Fi sleep policy in private SharedPreferences before forcing it to "never", and
 * restoreWifiDormancy writes the saved value back, so a restore only means something after a set.
 */
package cn.calnotra.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetWorkUtils {
	/**
	 * 网络连接不可用
	 */
	public static final int NETWORK_TYPE_NONE = 0;
	
	/**
	 * 网络连接可用为wifi
	 */
	public static final int NETWORK_TYPE_WIFI = 1;
	
	/**
	 * 网络连接可用为移动网络
	 */
	public static final int NETWOKR_TYPE_MOBILE = 2;
	
	/**
	 * 网络连接可用为以太网
	 */
	public static final int NETWORK_TYPE_ETHERNET = 3;
	
	
	/**
	 * Returns one of the four type constants. If the active network is connected but none of
	 * Wi-Fi, mobile or Ethernet reports CONNECTED, the result stays at its initial value
	 * NETWORK_TYPE_NONE (0).
	 */
	public static int netWorkAvailable(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			
			// The order of checks breaks ties: if Wi-Fi and mobile both report CONNECTED, the
			// result is NETWORK_TYPE_WIFI.
			if(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED){
				//wifi的状态为已连接
				netType = NETWORK_TYPE_WIFI;
			}else if(gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED){
				//mobile的状态为已连接
				netType = NETWOKR_TYPE_MOBILE;
			}else if(ethernet != null && ethernet.getState() == NetworkInfo.State.CONNECTED){
				//ethernet的状态为已连接
				netType = NETWORK_TYPE_ETHERNET;
			}
			
		} else {
			netType = NETWORK_TYPE_NONE;
		}
		return netType;
	}

	public static boolean isWifiNetWork(Context context) {
		if (netWorkAvailable(context) == NETWORK_TYPE_WIFI) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isMobileNetWork(Context context) {
		if (netWorkAvailable(context) == NETWOKR_TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike netWorkAvailable, this only checks the active network without classifying it. It
	 * returns false instead of throwing if the service lookup or query fails, because the catch
	 * leaves available at false.
	 */
	public static boolean isAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager == null) return available;
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				available = true;
			} else {
				available = false;
			}
		}catch(Exception e) {
			
		}
		return available;
	}

	/**
	 * 设置wifi永不休眠
	 * 
	 * @param context
	 */
	public static void setWifiDormancy(Context context) {
		// Reads the current policy, defaulting to 0 when the setting is absent. The value is saved
		// even when it is already "never", so a later restore reproduces whatever was there.
		int value = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
		//保存wifi休眠状态
		SharedPreferences pre = context.getSharedPreferences("string.wifi_sleep_policy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("wifi_sleep_policy_default", value);
        editor.commit();
        
		// The system value is only written when it differs from "never", which avoids a redundant
		// settings write.
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) {			
            Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}

	}
	
	/**
	 * 恢复wifi休眠
	 * 
	 * @param mContext
	 */
	public static void restoreWifiDormancy(Context mContext){
		//读取wifi休眠状态
		SharedPreferences pre = mContext.getSharedPreferences("string.wifi_sleep_policy", Context.MODE_PRIVATE);
		// If setWifiDormancy was never called, nothing was stored and 0 is written back as the
		// policy.
		int defaultValue = pre.getInt("wifi_sleep_policy_default", 0);
		Settings.System.putInt(mContext.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defaultValue);
	}
	
	/**
	 * 跳到系统网络设置界面
	 * 
	 * @param mContext
	 */
	public static void settingNetWork(Context mContext) {
		try {
			// A failure to launch the Wi-Fi settings screen, such as an ActivityNotFoundException,
			// is only printed and is not reported to the caller.
			Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			mContext.startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
