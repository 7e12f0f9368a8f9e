/*
 * Wraps native audio calls with ring-tone and routing logic, kept in one shared instance.
 * Phone.init must set the context before load_rings reads the assets. play_ring marks an outgoing
 * ring so that on_timer, driven by PhoneEvent's beat events, can stop it once remote_vad reports
 * voice. The chosen sound mode is stored here and read by Player to pick its output stream.
 * set_handfree switches AudioManager routing between Bluetooth SCO, speaker and earpiece.
 */
package com.belnovik;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;

public class AudioSession {
	public static final int RING_CALLOUT = 0;
	public static final int RING_CALLIN = 1;
	public static final int RING_BUSY = 2;
	public static final int MODE_MEDIA = 1;
	public static final int MODE_CALL = 2;
	public static final AudioSession instance = new AudioSession();
	
	/**
	 * Set only when the outgoing ring started successfully, and cleared by on_timer or stop_ring.
	 */
	boolean is_callout_ringing = false;
	int mAudioMode = MODE_CALL;

	void load_rings() {
		AssetManager asset = Phone.CONTEXT.getAssets();
		
		load_wave(RING_CALLOUT, asset, "callout.wav");
		load_wave(RING_CALLIN, asset, "callin.wav");
		load_wave(RING_BUSY, asset, "busy.wav");
	}

	void on_timer() {
		// Stop the outgoing ring once voice is detected from the remote side.
		if (is_callout_ringing && remote_vad()) {
			stop_wave(RING_CALLOUT);
			is_callout_ringing = false;
		}
	}

	public boolean play_ring(int ring_type) {
		// Playback is stopped first through the same stop_wave(-1) call that stop_ring uses.
		stop_wave(-1);

		boolean result = true;
		switch (ring_type) {
		case RING_CALLOUT:
			result = play_wave2(RING_CALLOUT, 30, 50);
			if (result)
				is_callout_ringing = true;
			break;

		case RING_CALLIN:
			result = play_wave2(RING_CALLIN, 30, -1);
			break;

		case RING_BUSY:
			result = play_wave2(RING_BUSY, 0, 100);
			break;

		// An unknown ring type returns false without playing anything, even though playback was
		// already stopped above.
		default:
			result = false;
			break;
		}

		return result;
	}

	public void stop_ring() {
		stop_wave(-1);
		is_callout_ringing = false;
	}

	/**
	 * Gives true when the adapter exists, is enabled and either the A2DP or the headset profile
	 * reports STATE_CONNECTED; with no adapter or a disabled one it gives false.
	 */
	static boolean is_bluetooth_connected() {
		boolean result = false;

		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba != null) {
			if (ba.isEnabled()) {
				int a2dp = ba
						.getProfileConnectionState(BluetoothProfile.A2DP);
				int headset = ba
						.getProfileConnectionState(BluetoothProfile.HEADSET);

				result = a2dp == BluetoothProfile.STATE_CONNECTED
						|| headset == BluetoothProfile.STATE_CONNECTED;
			}
		}

		return result;
	}

	public void set_sound_mode(int mode) {
        // The mode is stored before the native setup so that get_sound_mode reflects it; Player
        // reads that value once, when its loop starts.
        mAudioMode = mode;
		setup_audio_channel(mode);
	}
	
	public int get_sound_mode() {
		return mAudioMode;
	}

	public void set_handfree(boolean handfree) {
		// Nothing to switch before Phone.init has given the audio session a context.
		if (Phone.CONTEXT == null)
			return;
		AudioManager am = (AudioManager) Phone.CONTEXT
				.getSystemService(Context.AUDIO_SERVICE);

		// This is the default mode; only hands-free in MODE_MEDIA without Bluetooth drops to
		// MODE_NORMAL. For example, handfree true in MODE_CALL with no Bluetooth keeps
		// MODE_IN_COMMUNICATION with the speaker on.
		int mode = AudioManager.MODE_IN_COMMUNICATION;

		if (is_bluetooth_connected()) {
			am.startBluetoothSco();
			am.setBluetoothScoOn(true);
		} else {
			if (handfree) {
				if (mAudioMode == MODE_MEDIA)
					mode = AudioManager.MODE_NORMAL;
			}
		}

		am.setMode(mode);
		// The speakerphone follows the argument even when Bluetooth SCO was started above.
		am.setSpeakerphoneOn(handfree);
	}
	
	public static void set_mic_mute(boolean mute) {
		if (Phone.CONTEXT == null)
			return;
		AudioManager am = (AudioManager) Phone.CONTEXT
				.getSystemService(Context.AUDIO_SERVICE);
		am.setMicrophoneMute(mute);
	}

	public static native void setup_audio_channel(int mode);

	public static native boolean mic_test();

	public static native void set_playout_mute(boolean mute);

	public static native boolean is_playout_mute();

	public static native void set_record_mute(boolean mute);

	public static native boolean is_record_mute();

	public static native boolean load_wave(int type, AssetManager asset,
			String fileName);

	public static native boolean load_wave(int type, String fileName);

	public static native void unload_wave(int type);

	public static native boolean play_wave2(int type, int play_ms, int wait_ms);

	public static native void stop_wave(int type);

	public static native int get_channel_state(int speakers);
	
	public static native boolean remote_vad();
}
