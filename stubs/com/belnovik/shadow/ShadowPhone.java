/*
 * Stand-in for the SIPhone2 native VoIP/SIP engine behind com.belnovik.Phone (Robolectric shadow).
 * It keeps the engine's state in memory: the started flag, options, a registration line for the
 * SIP server of the app's setting (accepted only when it is this machine: 127.0.0.1/localhost),
 * call lines with number, video flag and state, DTMF digits. Events go back through the app's own
 * Phone.event_callback -> PhoneEvent, as the native engine does. No audio or video is carried.
 * A run drives the remote side with remoteRinging/remoteAnswer/remoteHangup/raiseIncomingCall,
 * finding a call's line by the other side's number (lineOf).
 */
package com.belnovik.shadow;

import android.content.Context;

import com.belnovik.AudioSession;
import com.belnovik.Phone;
import com.belnovik.PhoneEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(Phone.class)
public class ShadowPhone {

	/** Event codes of PhoneEvent. */
	public static final int EVENT_INCOMING_CALL = 1;
	public static final int EVENT_CONNECTED = 2;
	public static final int EVENT_REGISTER_STATE = 3;
	public static final int EVENT_CLOSED = 4;
	public static final int EVENT_STREAM_LOST = 5;

	/** SIP answers used as register state and close reasons. */
	public static final int SIP_OK = 200;
	public static final int SIP_NOT_FOUND = 404;
	public static final int SIP_TIMEOUT = 408;
	public static final int SIP_BUSY = 486;
	public static final int SIP_UNAVAILABLE = 503;

	/** A line of the engine. */
	public static class Line {
		public final int id;
		public final int type;
		public String number;
		public boolean video;
		public boolean ringing;
		public boolean connected;
		public final List<Integer> dtmf = new ArrayList<>();

		Line(int id, int type, String number, boolean video) {
			this.id = id;
			this.type = type;
			this.number = number;
			this.video = video;
		}
	}

	private static boolean started;
	private static final Map<Integer, String> options = new HashMap<>();
	private static final Map<Integer, Line> lines = new LinkedHashMap<>();
	private static int nextLine = 1;
	private static String server;
	private static String account;
	private static boolean registered;

	@Implementation
	protected static boolean init(Context context) {
		if (context == null) {
			return false;
		}
		// Same steps as Phone.init without loading libSIPhone2.
		ReflectionHelpers.setStaticField(Phone.class, "CONTEXT", context);
		if (ReflectionHelpers.getStaticField(Phone.class, "event") == null) {
			ReflectionHelpers.setStaticField(Phone.class, "event", new PhoneEvent());
		}
		ReflectionHelpers.callInstanceMethod(AudioSession.instance, "load_rings");
		return true;
	}

	@Implementation
	protected static String test(String val) {
		return val;
	}

	@Implementation
	protected static synchronized boolean startup() {
		started = true;
		return true;
	}

	@Implementation
	protected static synchronized void cleanup() {
		reset();
	}

	@Implementation
	protected static synchronized boolean set_option(int option, String value) {
		options.put(option, value);
		return true;
	}

	/**
	 * Opens a registration line. The server answers 200 when it is this machine, 503 otherwise.
	 */
	@Implementation
	protected static int reg(String serverAddr, String acc, String password, int flag) {
		Line line;
		synchronized (ShadowPhone.class) {
			if (!started || serverAddr == null || acc == null || acc.isEmpty()) {
				return Phone.INVALID_LINE;
			}
			server = serverAddr;
			account = acc;
			line = new Line(nextLine++, Phone.LINE_IS_REGISTER, acc, false);
			lines.put(line.id, line);
		}
		answerRegister(line.id);
		return line.id;
	}

	@Implementation
	protected static boolean reg(int lineId) {
		synchronized (ShadowPhone.class) {
			Line line = lines.get(lineId);
			if (line == null || line.type != Phone.LINE_IS_REGISTER) {
				return false;
			}
		}
		answerRegister(lineId);
		return true;
	}

	private static void answerRegister(int lineId) {
		boolean ok = isThisMachine(server);
		synchronized (ShadowPhone.class) {
			registered = ok;
		}
		post(lineId, EVENT_REGISTER_STATE, ok ? SIP_OK : SIP_UNAVAILABLE);
	}

	static boolean isThisMachine(String address) {
		if (address == null) {
			return false;
		}
		String host = address.replaceFirst("^sip:", "");
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		return host.equals("127.0.0.1") || host.equals("localhost") || host.startsWith("127.");
	}

	/**
	 * Places a call to uri (sip:number@server). Returns the new line, or 0 when not registered.
	 */
	@Implementation
	protected static int invite(int lineId, String uri, boolean isVideo) {
		synchronized (ShadowPhone.class) {
			if (!registered || uri == null || uri.isEmpty()) {
				return Phone.INVALID_LINE;
			}
			String number = uri.replaceFirst("^sip:", "");
			int at = number.indexOf('@');
			if (at >= 0) {
				number = number.substring(0, at);
			}
			Line line = new Line(nextLine++, Phone.LINE_IS_CALLOUT, number, isVideo);
			lines.put(line.id, line);
			return line.id;
		}
	}

	@Implementation
	protected static boolean accept(int lineId, boolean isVideo) {
		synchronized (ShadowPhone.class) {
			Line line = lines.get(lineId);
			if (line == null || line.type != Phone.LINE_IS_CALLIN || line.connected) {
				return false;
			}
			line.ringing = false;
			line.connected = true;
			line.video = line.video && isVideo;
		}
		post(lineId, EVENT_CONNECTED, 0);
		return true;
	}

	/**
	 * Ends a call line (closed event with code 0) or drops a registration.
	 */
	@Implementation
	protected static void hangup(int lineId) {
		Line line;
		synchronized (ShadowPhone.class) {
			line = lines.get(lineId);
			if (line == null) {
				return;
			}
			if (line.type == Phone.LINE_IS_REGISTER) {
				lines.remove(lineId);
				registered = false;
				return;
			}
		}
		close(lineId, 0);
	}

	@Implementation
	protected static synchronized boolean send_dtmf(int lineId, int digit) {
		Line line = lines.get(lineId);
		if (line == null || !line.connected) {
			return false;
		}
		line.dtmf.add(digit);
		return true;
	}

	@Implementation
	protected static synchronized String get_info_s(int lineId, int type) {
		Line line = lines.get(lineId);
		if (line == null) {
			return "";
		}
		switch (type) {
			case Phone.INFO_NUMBER:
				return line.number;
			case Phone.INFO_REMOTE_IP:
				return line.connected ? "127.0.0.1" : "";
			default:
				return "";
		}
	}

	@Implementation
	protected static synchronized int get_info_i(int lineId, int type) {
		Line line = lines.get(lineId);
		if (line == null) {
			return 0;
		}
		switch (type) {
			case Phone.INFO_LINE_TYPE:
				return line.type;
			case Phone.INFO_VIDEO_MODE:
				return line.video ? 1 : 0;
			case Phone.INFO_SIGNAL_LEVEL:
				return line.connected ? 5 : 0;
			default:
				return 0;
		}
	}

	// ---------------------------------------------------------------- remote side, driven by a run

	/** The callee's phone rings (no event: the caller hears its own ring tone). */
	public static synchronized boolean remoteRinging(int lineId) {
		Line line = lines.get(lineId);
		if (line == null || line.type != Phone.LINE_IS_CALLOUT) {
			return false;
		}
		line.ringing = true;
		return true;
	}

	/** The callee answers an outgoing call. */
	public static boolean remoteAnswer(int lineId) {
		synchronized (ShadowPhone.class) {
			Line line = lines.get(lineId);
			if (line == null || line.type != Phone.LINE_IS_CALLOUT || line.connected) {
				return false;
			}
			line.ringing = false;
			line.connected = true;
		}
		post(lineId, EVENT_CONNECTED, 1);
		return true;
	}

	/** The other side hangs up or rejects with a SIP code (0 for a normal hang-up). */
	public static boolean remoteHangup(int lineId, int code) {
		synchronized (ShadowPhone.class) {
			if (!lines.containsKey(lineId)) {
				return false;
			}
		}
		close(lineId, code);
		return true;
	}

	/**
	 * The caller number calls the account to. Returns the new line, or 0 when this phone isn't
	 * registered as to.
	 */
	public static int raiseIncomingCall(String number, String to, boolean isVideo) {
		Line line;
		synchronized (ShadowPhone.class) {
			if (!registered || !account.equals(to)) {
				return Phone.INVALID_LINE;
			}
			line = new Line(nextLine++, Phone.LINE_IS_CALLIN, number, isVideo);
			line.ringing = true;
			lines.put(line.id, line);
		}
		post(line.id, EVENT_INCOMING_CALL, isVideo ? 1 : 0);
		return line.id;
	}

	/** The media stream of a call is lost. */
	public static void loseStream(int lineId) {
		post(lineId, EVENT_STREAM_LOST, 0);
	}

	/**
	 * The call line to or from that number, 0 when there is none: the other side knows its call by
	 * its number.
	 */
	public static synchronized int lineOf(String number) {
		for (Line line : lines.values()) {
			if (line.type != Phone.LINE_IS_REGISTER && line.number.equals(number)) {
				return line.id;
			}
		}
		return Phone.INVALID_LINE;
	}

	public static synchronized Line getLine(int lineId) {
		return lines.get(lineId);
	}

	public static synchronized boolean isRegistered() {
		return registered;
	}

	public static synchronized String getServer() {
		return server;
	}

	public static synchronized String getAccount() {
		return account;
	}

	public static synchronized String getOption(int option) {
		return options.get(option);
	}

	/** Current connected line, or null. */
	static synchronized Line connectedLine() {
		for (Line line : lines.values()) {
			if (line.connected) {
				return line;
			}
		}
		return null;
	}

	public static synchronized void reset() {
		started = false;
		registered = false;
		server = null;
		account = null;
		options.clear();
		lines.clear();
		nextLine = 1;
	}

	private static void close(int lineId, int code) {
		// The event snapshots the line info first, then the line is gone.
		post(lineId, EVENT_CLOSED, code);
		synchronized (ShadowPhone.class) {
			lines.remove(lineId);
		}
	}

	private static void post(int lineId, int code, int param) {
		ReflectionHelpers.callStaticMethod(Phone.class, "event_callback",
				ClassParameter.from(int.class, lineId),
				ClassParameter.from(int.class, code),
				ClassParameter.from(int.class, param));
	}
}
