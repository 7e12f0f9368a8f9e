/*
 * Keeps, per conversation, the text shown as its last message in the conversation list. putCache
 * stores text taken from a message or given directly. getLastMsg returns the cached text; on a
 * miss it reads the newest message from the message store, caches that message's text and can also
 * show it on a TextView. The static clear() empties the map for every conversation, and
 * clear(contact) empties it for one.
 */
package cn.calnotra.cache;

import android.widget.TextView;

import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.db.DaoFactory;

import java.util.concurrent.ConcurrentHashMap;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.manager.message.MessageManager;

/**
 * @description : 会话列表显示的最后一条消息文字, 按会话(类型+会话id)缓存; 没有缓存时从消息库取最后一条
 */
public class LastMsgCacheManager {
	private static LastMsgCacheManager instance;
	/**
	 * Keys come from key(). ConcurrentHashMap rejects null values, so missing text is stored as
	 * "".
	 */
	private static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

	private LastMsgCacheManager() {
	}

	public static synchronized LastMsgCacheManager getInstance() {
		if (instance == null) {
			instance = new LastMsgCacheManager();
		}
		return instance;
	}

	private static String key(ChatContactBean contact) {
		// E.g. type 2 with sessionId 35 gives "2_35". The type prefix keeps a user chat and a
		// group chat that share an id apart.
		return contact.type + "_" + contact.sessionId;
	}

	public void putCache(ChatContactBean contact, SimbaChatMessage msg) {
		if (contact != null && msg != null) {
			putCache(contact, MessageManager.getLastMsgContent(msg));
		}
	}

	public void putCache(ChatContactBean contact, String content) {
		if (contact != null) {
			cache.put(key(contact), content == null ? "" : content);
		}
	}

	/**
	 * 会话的最后一条消息文字; textView 不为空时显示到它上面
	 */
	public String getLastMsg(ChatContactBean contact, TextView textView) {
		if (contact == null) {
			return "";
		}
		String content = cache.get(key(contact));
		// A cached "" counts as a hit. A conversation with no messages therefore reaches the
		// database only once, until clear(contact) or putCache changes it.
		if (content == null) {
			SimbaChatMessage last = MessageItemMapper.transformMessageItem(
					DaoFactory.getInstance().getMessageItemDao().searchLastSingleMsg(contact.sessionId, contact.type));
			content = last != null ? MessageManager.getLastMsgContent(last) : "";
			cache.put(key(contact), content);
		}
		if (textView != null) {
			textView.setText(content);
		}
		return content;
	}

	public void clear(ChatContactBean contact) {
		if (contact != null) {
			cache.remove(key(contact));
		}
	}

	public static void clear() {
		cache.clear();
	}
}
