/*
 * Keeps, for each conversation, the last message that mentions the user. Entries are keyed by
 * conversation type and session id joined with an underscore, so each put replaces the earlier
 * message for that conversation. The map is static and concurrent, so every instance shares it,
 * and the static clear() empties it without the singleton.
 */
package cn.calnotra.cache;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.SimbaChatMessage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 群聊里 @我 的消息, 每个会话记最近一条, 打开会话时提示并可跳到该消息
 */
public class ATCacheManager {
	private static ATCacheManager instance;
	private static final ConcurrentHashMap<String, SimbaChatMessage> cache = new ConcurrentHashMap<String, SimbaChatMessage>();

	private ATCacheManager() {
	}

	public static synchronized ATCacheManager getInstance() {
		if (instance == null) {
			instance = new ATCacheManager();
		}
		return instance;
	}

	private static String key(ChatContactBean contact) {
		return contact.type + "_" + contact.sessionId;
	}

	public void put(ChatContactBean contact, SimbaChatMessage msg) {
		if (contact != null && msg != null) {
			cache.put(key(contact), msg);
		}
	}

	public boolean isContains(ChatContactBean contact) {
		return contact != null && cache.containsKey(key(contact));
	}

	/** 这条消息是 @我 的消息 */
	public boolean isContainsValue(SimbaChatMessage msg) {
		// Scans every stored message and relies on the message's own equals to find a match.
		return msg != null && cache.containsValue(msg);
	}

	public SimbaChatMessage getMsgid(ChatContactBean contact) {
		return contact == null ? null : cache.get(key(contact));
	}

	public void remove(ChatContactBean contact) {
		if (contact != null) {
			cache.remove(key(contact));
		}
	}

	public static void clear() {
		cache.clear();
	}
}
