/*
 * Tracks message ids in a thread-safe set: append adds one, hasReqid checks for one and remove
 * drops one. Null ids are ignored everywhere and are never reported as present.
 */
package cn.calnotra.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 正在发送(已发出请求、等待结果)的消息 id
 */
public class SendMessageMsgidCache {
	private static SendMessageMsgidCache instance;
	/**
	 * A set view over a ConcurrentHashMap, so adds and lookups from different threads need no
	 * locking. Adding the same id twice keeps a single entry.
	 */
	private final Set<String> msgids = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	private SendMessageMsgidCache() {
	}

	public static synchronized SendMessageMsgidCache getInstance() {
		if (instance == null) {
			instance = new SendMessageMsgidCache();
		}
		return instance;
	}

	public void append(String msgid) {
		if (msgid != null) {
			msgids.add(msgid);
		}
	}

	public boolean hasReqid(String msgid) {
		return msgid != null && msgids.contains(msgid);
	}

	public void remove(String msgid) {
		if (msgid != null) {
			msgids.remove(msgid);
		}
	}
}
