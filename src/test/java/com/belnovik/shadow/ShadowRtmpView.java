/*
 * Stand-in for the RTMP player of the SIPhone2 native engine behind com.belnovik.av.RtmpView
 * (Robolectric shadow; kept with the tests because, as the shadow of a SurfaceView, it extends
 * Robolectric's ShadowSurfaceView, which only the test class path has). Keeps each player's url,
 * volume and state; no stream is fetched, so no frame is ever decoded.
 */
package com.belnovik.shadow;

import com.belnovik.av.RtmpView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.HashMap;
import java.util.Map;

@Implements(RtmpView.class)
public class ShadowRtmpView extends ShadowSurfaceView {

	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;

	public static class Player {
		public String url;
		public int volume = 100;
		public int state = STATE_IDLE;
	}

	private static final Map<Long, Player> players = new HashMap<>();
	private static long nextHandle = 1;

	@Implementation
	protected static synchronized long native_player_create() {
		long handle = nextHandle++;
		players.put(handle, new Player());
		return handle;
	}

	@Implementation
	protected static synchronized void native_player_destroy(long p) {
		players.remove(p);
	}

	@Implementation
	protected static synchronized boolean native_player_play(long p, String url) {
		Player player = players.get(p);
		if (player == null || url == null || url.isEmpty()) {
			return false;
		}
		player.url = url;
		player.state = STATE_PLAYING;
		return true;
	}

	@Implementation
	protected static synchronized void native_player_stop(long p) {
		Player player = players.get(p);
		if (player != null) {
			player.state = STATE_IDLE;
		}
	}

	@Implementation
	protected static synchronized void native_player_set_volume(long p, int volume) {
		Player player = players.get(p);
		if (player != null) {
			player.volume = volume;
		}
	}

	@Implementation
	protected static synchronized int native_player_state(long p) {
		Player player = players.get(p);
		return player == null ? STATE_IDLE : player.state;
	}

	/** No frame is ever ready. */
	@Implementation
	protected static boolean native_player_load(long p, byte[] buffer, int[] info) {
		return false;
	}

	@Implementation
	protected static boolean native_player_wait(long p, int timeout) {
		try {
			Thread.sleep(Math.max(0, Math.min(timeout, 100)));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	public static synchronized Player getPlayer(long p) {
		return players.get(p);
	}
}
