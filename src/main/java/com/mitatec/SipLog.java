/*
 * Forwards the module's log lines to Android's verbose Log.v level.
 */
package com.mitatec;

import android.util.Log;

/**
 * 语音模块的日志
 */
public class SipLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
