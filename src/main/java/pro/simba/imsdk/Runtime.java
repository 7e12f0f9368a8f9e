/*
 * Loads the native imsdk library the first time the class is used and exposes the native entry
 * points for setup, server address and shutdown.
 */
package pro.simba.imsdk;

import android.util.Log;

import pro.simba.imsdk.handler.ISDKHandler;

public final class Runtime {
	public static String version = "V1.0 2017-08-14 09:24";
	private static final String TAG = Runtime.class.getName();
	static {
		// This runs in the static initializer, so the library is already loaded before any native
		// method below can be reached.
		System.loadLibrary("imsdk");
		Log.i(TAG, "sdk init version:" + version);
	}
	public static native void initialize(SDKSettings settings, ISDKHandler handler);
	public static native void initIMSServer(String ipstr, int port);
	public static native void shutdown();
}
