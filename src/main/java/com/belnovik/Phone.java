/*
 * Static entry point to the native phone library. init stores the context, loads the library and
 * creates the single PhoneEvent once, then loads the ring tones. It must come before setCallback,
 * which fails while no PhoneEvent exists. Native methods cover registration, calls and per-line
 * queries, and event_callback hands line events to PhoneEvent.process for dispatch to the
 * registered callback. A lazily created operator object is shared through getInstanceOpt.
 */
package com.belnovik;

import android.content.Context;

import com.mitatec.SiphoneOperater;

public class Phone {
	public static final int OPTION_NAME_STUN_SERVER = 1;
	public static final int OPTION_NAME_SIP_ENCRYPT = 2;
	public static final int OPTION_NAME_LOG_PATH = 3;
	public static final int INFO_LINE_TYPE = 2;
	public static final int INFO_NUMBER = 1;
	public static final int INFO_VIDEO_MODE = 3;
	public static final int INFO_REMOTE_IP = 4;
	public static final int INFO_SIGNAL_LEVEL = 5;
	/**
	 * INVALID_LINE and LINE_IS_NULL share the value 0.
	 */
	public static final int INVALID_LINE = 0;
	public static final int LINE_IS_NULL = 0;
	public static final int LINE_IS_REGISTER = 1;
	public static final int LINE_IS_CALLOUT = 2;
	public static final int LINE_IS_CALLIN = 3;

	static Context CONTEXT = null;
	static PhoneEvent event = null;

	public static boolean setCallback(PhoneEvent.Callback cb) {
		if (event == null)
			return false;
		return event.setCallback(cb);
	}

	public static void unsetCallback(PhoneEvent.Callback cb) {
		if (event != null)
			event.unsetCallback(cb);
	}

	public static final String SIPHONE_VER = "siphone_ver";
	public static final String SIPHONE_BUILD_TIME = "build_time";
	public static final String SIPHONE_INFO = "siphone_info";

	public static boolean init(Context context) {
		boolean result = false;
		if (context != null) {
			try {
				// The context is stored on every call. The library load and PhoneEvent creation
				// happen only while event is null, so later calls just swap the context and reload
				// the rings.
				CONTEXT = context;

				if (event == null) {
					System.loadLibrary("SIPhone2");

					event = new PhoneEvent();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return result;
			}

			AudioSession.instance.load_rings();

			result = true;
		}

		return result;
	}

	public static native String test(String val);

	private static String enum_local_ip(int index) {
		return LocalAddress.getAt(index);
	}

	public static native boolean startup();

	public static native void cleanup();

	public static native boolean set_option(int option, String value);

	/**
	 * Requires a prior successful init, because event is used without a null check.
	 */
	private static void event_callback(int line, int event_code, int param) {
		event.process(line, event_code, param);
	}

	public static native boolean accept(int line, boolean is_video);

	public static native void hangup(int line);

	public static native int reg(String serverAddr, String account,
			String password, int line);

	public static native boolean reg(int line);

	public static native boolean send_dtmf(int line, int digit);

	public static native String get_info_s(int line, int type);

	public static native int get_info_i(int line, int type);

	public static native int invite(int line, String callout_number,
			boolean is_video);

	private static SiphoneOperater siphoneOperater = null;

	public static synchronized SiphoneOperater getInstanceOpt() {
		if (siphoneOperater == null) {
			siphoneOperater = new SiphoneOperater();
		}
		return siphoneOperater;
	}

	/**
	 * Dropping the reference makes the next getInstanceOpt build a new operator.
	 */
	public static void clearOperater() {
		if (siphoneOperater != null) {
			siphoneOperater = null;
		}
	}
}
