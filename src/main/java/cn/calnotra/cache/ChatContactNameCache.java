/*
 * Caches conversation names keyed by type and session id, filling misses from the contact bean
 * itself.
 */
package cn.calnotra.cache;

import cn.calnotra.bean.ChatContactBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 会话名称(用户昵称、群名等)缓存, 按会话(类型+会话id)
 */
public class ChatContactNameCache {
	private static ChatContactNameCache instance;
	private final ConcurrentHashMap<String, String> names = new ConcurrentHashMap<String, String>();

	private ChatContactNameCache() {
	}

	public static synchronized ChatContactNameCache getInstance() {
		if (instance == null) {
			instance = new ChatContactNameCache();
		}
		return instance;
	}

	public String getContactName(ChatContactBean contact) {
		if (contact == null) {
			return "";
		}
		String key = contact.type + "_" + contact.sessionId;
		String name = names.get(key);
		// On a miss, the name is read from the contact and stored only when non-null, since
		// ConcurrentHashMap rejects null values. Later calls reuse the stored name even if the
		// contact's name changes, until clear() is called.
		if (name == null) {
			name = contact.getContactName();
			if (name != null) {
				names.put(key, name);
			}
		}
		return name;
	}

	public void clear() {
		names.clear();
	}
}
