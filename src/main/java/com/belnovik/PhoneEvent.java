/*
 * Turns line events into callback calls on the handler's thread. When an event is raised, process
 * builds a cache state with the line's number, video flag and line type, then posts it. Beat
 * events skip the queue and drive AudioSession.on_timer directly. handleMessage unmutes the
 * microphone on connect and, under the same lock used by setCallback and unsetCallback, passes the
 * event to on_event only when a callback is set.
 */
package com.belnovik;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.mitatec.SIPhoneCacheState;

public class PhoneEvent extends Handler {

	public interface Callback {
		void phone_event_register_state(int acc, int state);

        void phone_event_incoming_call(int line, boolean is_video);

        void phone_event_connected(int line, boolean is_callout);

        void phone_event_line_closed(int line, int error_code, SIPhoneCacheState cacheState);

        void phone_event_stream_lost(int line);
	}

	final static String TAG = "siphone";

	final static int EVENT_INCOMING_CALL = 1;
	final static int EVENT_CONNECTED = 2;
	final static int EVENT_REGISTER_STATE = 3;
	final static int EVENT_CLOSED = 4;
	final static int EVENT_STREAM_LOST = 5;
	final static int EVENT_BEAT = 6;

	Callback 	mCB = null;

	/**
	 * Holds a single callback, so a new one replaces the old; null is rejected with false.
	 */
	boolean setCallback(Callback cb) {
		if (cb == null)
			return false;

		synchronized (this) {
			mCB = cb;
		}
		return true;
	}

	/**
	 * Clears only when the same instance is passed, so a late unset from an old owner leaves a
	 * newer callback in place.
	 */
	void unsetCallback(Callback cb) {
		synchronized (this) {
			if (mCB == cb)
				mCB = null;
		}
	}

	/**
	 * Relies on handleMessage having checked mCB under the lock. Codes outside the five cases,
	 * including EVENT_BEAT, are ignored, and a nonzero param becomes true for the video and
	 * callout flags.
	 */
	void on_event(int code, int line, int param, SIPhoneCacheState cacheStateRet) {
		Log.v(TAG, "on_event: code=" + code + " line=" + line + " param=" + param);

		switch (code) {
		case EVENT_CONNECTED:
            LogUtils.d("-----------EVENT_CONNECTED-->" + param );
            mCB.phone_event_connected(line, param != 0);
			break;

		case EVENT_REGISTER_STATE:
            LogUtils.d("-----------EVENT_REGISTER_STATE-->" + param );
            mCB.phone_event_register_state(line, param);
			break;

		case EVENT_INCOMING_CALL:
            LogUtils.d("-----------EVENT_INCOMING_CALL-->" + param );
            // Hands-free is switched on before the callback runs.
            AudioSession.instance.set_handfree(true);
            mCB.phone_event_incoming_call(line, param != 0);
			break;

		case EVENT_CLOSED:
            LogUtils.d("-----------EVENT_CLOSED-->" + param );
            mCB.phone_event_line_closed(line, param, cacheStateRet);
			break;

		case EVENT_STREAM_LOST:
            LogUtils.d("-----------EVENT_STREAM_LOST-->" + param );
            mCB.phone_event_stream_lost(line);
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == EVENT_CONNECTED) {
			// Runs before the callback check, so the microphone is unmuted on connect even when no
			// callback is registered.
			AudioSession.set_mic_mute(false);
		}

		synchronized (this) {
			if (mCB != null) {
				SIPhoneCacheState cacheState = null;
				if (msg.obj != null) {
					cacheState = (SIPhoneCacheState)msg.obj;
				}
				on_event(msg.what, msg.arg1, msg.arg2, cacheState);
			}
		}
	}

	void process(int line, int code, int param) {
		if (code == EVENT_BEAT) {
			AudioSession.instance.on_timer();
		} else {
			SIPhoneCacheState cacheState = new SIPhoneCacheState();
			cacheState.setParam(""+param);
			cacheState.setNumber(Phone.get_info_s(line, Phone.INFO_NUMBER));
			cacheState.setIsVideocall(Phone.get_info_i(line, Phone.INFO_VIDEO_MODE) != 0);
			cacheState.setLineType(Phone.get_info_i(line, Phone.INFO_LINE_TYPE));

			Message msg = obtainMessage(code, line, param, cacheState);
			sendMessage(msg);
		}
	}
}
