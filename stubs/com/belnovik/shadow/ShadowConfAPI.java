/*
 * Stand-in for the conference (chat room) part of the SIPhone2 native engine behind
 * com.belnovik.conf.API (Robolectric shadow). Logon succeeds only for a conference server on this
 * machine (127.0.0.1/localhost). Rooms, the current room's subject and users and the microphone
 * state are kept in memory; events go into the message queue read by mq_wait/mq_poll. No audio.
 */
package com.belnovik.shadow;

import com.belnovik.conf.API;
import com.belnovik.conf.RoomDesc;
import com.belnovik.conf.UserDesc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Under Robolectric these bodies replace API's static methods, and all the state is static, so it
 * lasts until cleanup(). Each state change pushes a {code, argument} pair and calls notifyAll to
 * wake mq_wait. mq_wait waits at most min(delayMs, 1000) ms per call, so mq_wait(5000) on an empty
 * queue returns false after about one second. mq_poll then copies the pair into params. Logon
 * accepts only a server on this machine, and a proxy that is not a number gives uid 1.
 */
@Implements(API.class)
public class ShadowConfAPI {

	private static final Deque<int[]> queue = new ArrayDeque<>();
	private static final Map<Integer, RoomDesc> rooms = new LinkedHashMap<>();
	private static final Map<Integer, String> subjects = new LinkedHashMap<>();
	private static final List<UserDesc> users = new ArrayList<>();
	private static String server;
	private static int userId;
	private static String userName = "";
	private static int roomId;
	private static int nextRoomId = 1;
	private static boolean micOn;

	@Implementation
	protected static String ver() {
		return "SIPhone2 conf stand-in";
	}

	/**
	 * proxy carries the user's account; the uid is its number when it is one. The logon-done event
	 * carries 0 for success.
	 */
	@Implementation
	protected static synchronized boolean logon(String confSer, String proxy) {
		if (!ShadowPhone.isThisMachine(confSer)) {
			return false;
		}
		server = confSer;
		userName = proxy == null ? "" : proxy;
		try {
			userId = Integer.parseInt(userName);
		} catch (NumberFormatException e) {
			userId = 1;
		}
		push(API.EVENT_CONNECT_DONE, 0);
		push(API.EVENT_LOGON_DONE, 0);
		ShadowConfAPI.class.notifyAll();
		return true;
	}

	@Implementation
	protected static synchronized void disconnect() {
		if (server != null) {
			server = null;
			roomId = 0;
			users.clear();
			push(API.EVENT_DISCONNECT, 0);
			ShadowConfAPI.class.notifyAll();
		}
	}

	/** Waits at most delay_ms for an event. */
	@Implementation
	protected static synchronized boolean mq_wait(int delayMs) {
		if (queue.isEmpty() && delayMs > 0) {
			try {
				ShadowConfAPI.class.wait(Math.min(delayMs, 1000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return !queue.isEmpty();
	}

	/** params[0] is the event code, params[1] its argument. */
	@Implementation
	protected static synchronized boolean mq_poll(int[] params) {
		int[] event = queue.poll();
		if (event == null) {
			return false;
		}
		for (int i = 0; i < params.length && i < event.length; i++) {
			params[i] = event[i];
		}
		return true;
	}

	@Implementation
	protected static synchronized String get_name_by_uid(int uid) {
		for (UserDesc user : users) {
			if (user.getUid() == uid) {
				return user.getName();
			}
		}
		return uid == userId ? userName : String.valueOf(uid);
	}

	@Implementation
	protected static synchronized int get_userId() {
		return server == null ? 0 : userId;
	}

	@Implementation
	protected static synchronized int get_roomId() {
		return roomId;
	}

	@Implementation
	protected static synchronized boolean load_rooms() {
		return server != null;
	}

	@Implementation
	protected static synchronized int get_room_count() {
		return rooms.size();
	}

	@Implementation
	protected static synchronized RoomDesc get_room_desc(int index) {
		if (index < 0 || index >= rooms.size()) {
			return null;
		}
		return new ArrayList<>(rooms.values()).get(index);
	}

	@Implementation
	protected static synchronized RoomDesc new_room(String name, String title, boolean isprivate) {
		if (server == null) {
			return null;
		}
		RoomDesc room = new RoomDesc(nextRoomId++, name, title, isprivate);
		rooms.put(room.getID(), room);
		return room;
	}

	@Implementation
	protected static synchronized boolean enter_room(int id) {
		if (server == null || !rooms.containsKey(id)) {
			return false;
		}
		roomId = id;
		users.clear();
		users.add(new UserDesc(userId, userName, micOn));
		push(API.EVENT_USERS_CHANGED, id);
		push(API.EVENT_SUBJECT_CHANGED, id);
		ShadowConfAPI.class.notifyAll();
		return true;
	}

	@Implementation
	protected static synchronized boolean delete_room(int id) {
		if (rooms.remove(id) == null) {
			return false;
		}
		subjects.remove(id);
		if (roomId == id) {
			roomId = 0;
			users.clear();
			push(API.EVENT_ROOM_CLOSED, id);
			ShadowConfAPI.class.notifyAll();
		}
		return true;
	}

	@Implementation
	protected static synchronized String get_room_subject() {
		String subject = subjects.get(roomId);
		return subject == null ? "" : subject;
	}

	@Implementation
	protected static synchronized boolean set_room_subject(String sub) {
		if (roomId == 0) {
			return false;
		}
		subjects.put(roomId, sub);
		push(API.EVENT_SUBJECT_CHANGED, roomId);
		ShadowConfAPI.class.notifyAll();
		return true;
	}

	/** The speaking users: this user while the microphone is on. */
	@Implementation
	protected static synchronized int get_speakers(int[] outArray) {
		if (roomId == 0 || !micOn || outArray.length == 0) {
			return 0;
		}
		outArray[0] = userId;
		return 1;
	}

	@Implementation
	protected static synchronized void set_mic_on(boolean on) {
		micOn = on;
		if (roomId != 0) {
			users.clear();
			users.add(new UserDesc(userId, userName, micOn));
			push(API.EVENT_SPEAKER_CHANGED, userId);
			ShadowConfAPI.class.notifyAll();
		}
	}

	@Implementation
	protected static synchronized boolean get_mic_on() {
		return micOn;
	}

	@Implementation
	protected static synchronized int lock_user_list() {
		return users.size();
	}

	@Implementation
	protected static void unlock_user_list() {
	}

	@Implementation
	protected static synchronized UserDesc get_user_desc(int index) {
		return index >= 0 && index < users.size() ? users.get(index) : null;
	}

	@Implementation
	protected static synchronized void cleanup() {
		queue.clear();
		rooms.clear();
		subjects.clear();
		users.clear();
		server = null;
		userId = 0;
		userName = "";
		roomId = 0;
		nextRoomId = 1;
		micOn = false;
	}

	private static void push(int code, int param) {
		queue.add(new int[]{code, param});
	}
}
