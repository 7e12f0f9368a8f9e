/*
 * Stand-in for the audio part of the SIPhone2 native engine behind com.belnovik.AudioSession
 * (Robolectric shadow): keeps the audio channel mode, microphone/playout mute, loaded and
 * playing ring waves. No sound is played.
 */
package com.belnovik.shadow;

import android.content.res.AssetManager;

import com.belnovik.AudioSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

/**
 * Under Robolectric, calls to each listed static method of AudioSession run these bodies instead.
 * All the state is static, so it carries over from one test to the next until reset() is called.
 * Channel state and remote voice follow whether ShadowPhone reports a connected line.
 */
@Implements(AudioSession.class)
public class ShadowAudioSession {

	private static int channelMode;
	private static boolean playoutMute;
	private static boolean recordMute;
	private static final Set<Integer> loaded = new HashSet<>();
	/** Wave playing now, -1 for none. */
	private static int playing = -1;

	@Implementation
	protected static synchronized void setup_audio_channel(int mode) {
		channelMode = mode;
	}

	@Implementation
	protected static boolean mic_test() {
		return true;
	}

	@Implementation
	protected static synchronized void set_playout_mute(boolean mute) {
		playoutMute = mute;
	}

	@Implementation
	protected static synchronized boolean is_playout_mute() {
		return playoutMute;
	}

	@Implementation
	protected static synchronized void set_record_mute(boolean mute) {
		recordMute = mute;
	}

	@Implementation
	protected static synchronized boolean is_record_mute() {
		return recordMute;
	}

	@Implementation
	protected static synchronized boolean load_wave(int type, AssetManager asset, String fileName) {
		loaded.add(type);
		return true;
	}

	@Implementation
	protected static synchronized boolean load_wave(int type, String fileName) {
		loaded.add(type);
		return true;
	}

	@Implementation
	protected static synchronized void unload_wave(int type) {
		loaded.remove(type);
	}

	@Implementation
	protected static synchronized boolean play_wave2(int type, int playMs, int waitMs) {
		if (!loaded.contains(type)) {
			return false;
		}
		playing = type;
		return true;
	}

	/** -1 stops whatever plays. */
	@Implementation
	protected static synchronized void stop_wave(int type) {
		if (type == -1 || type == playing) {
			playing = -1;
		}
	}

	@Implementation
	protected static int get_channel_state(int speakers) {
		return ShadowPhone.connectedLine() != null ? 1 : 0;
	}

	/** Remote voice is present once the outgoing call is answered. */
	@Implementation
	protected static boolean remote_vad() {
		return ShadowPhone.connectedLine() != null;
	}

	public static synchronized int getPlayingWave() {
		return playing;
	}

	public static synchronized int getChannelMode() {
		return channelMode;
	}

	public static synchronized void reset() {
		channelMode = 0;
		playoutMute = false;
		recordMute = false;
		loaded.clear();
		playing = -1;
	}
}
