/*
 * Keeps each message id's latest send status and hands a result to the one screen waiting for that
 * id. A screen registers with put(msgid, listener); when put(msgid, msg) or callback reports a
 * result, the status is stored, the listener is taken out of the map and run on the main thread,
 * and a MessageSendCheckEvent goes on the EventBus. A listener registered after its result has
 * arrived is not called, though get still returns the stored status.
 */
package cn.calnotra.im.send;

import cn.calnotra.bean.SimbaChatMessage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @description : 消息发送结果。结果到达时记下状态(mMsgSendStatus: 0 成功, 1 失败), 通知等待这条消息的
 * 界面(MessageSendStatusListener), 并发出 MessageSendCheckEvent 让聊天页刷新
 */
public class ImMessageSendStatusCache {
	/** 没有记录 */
	public static final int UNKNOWN = -1;

	private static ImMessageSendStatusCache instance;
	/**
	 * Main-looper handler, so listener callbacks run on the UI thread whatever thread reports the
	 * result.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * msgid to last mMsgSendStatus; concurrent maps let results and registrations arrive on
	 * different threads.
	 */
	private final ConcurrentHashMap<String, Integer> status = new ConcurrentHashMap<String, Integer>();
	private final ConcurrentHashMap<String, MessageSendStatusListener> listeners = new ConcurrentHashMap<String, MessageSendStatusListener>();

	private ImMessageSendStatusCache() {
	}

	public static synchronized ImMessageSendStatusCache getInstance() {
		if (instance == null) {
			instance = new ImMessageSendStatusCache();
		}
		return instance;
	}

	/** 消息的发送结果到达 */
	public void put(String msgid, SimbaChatMessage msg) {
		if (msgid == null || msg == null) {
			return;
		}
		status.put(msgid, msg.mMsgSendStatus);
		callback(msgid, msg);
	}

	/** 界面等待这条消息的发送结果 */
	public void put(String msgid, MessageSendStatusListener listener) {
		if (msgid != null && listener != null) {
			listeners.put(msgid, listener);
		}
	}

	/** 通知等待的界面(在主线程上，结果从线程池到达)和聊天页 */
	public void callback(String msgid, SimbaChatMessage msg) {
		if (msgid == null || msg == null) {
			return;
		}
		status.put(msgid, msg.mMsgSendStatus);
		// remove rather than get, so each listener fires at most once and is not kept after its
		// result.
		final MessageSendStatusListener listener = listeners.remove(msgid);
		if (listener != null) {
			MAIN.post(() -> listener.refresh(msg));
		}
		// Posted for every result, whether or not a listener was waiting.
		EventBus.getDefault().post(new MessageSendCheckEvent(msg));
	}

	public int get(String msgid) {
		Integer value = msgid == null ? null : status.get(msgid);
		// An unknown id or a null msgid both give UNKNOWN (-1).
		return value == null ? UNKNOWN : value;
	}

	public void remove(String msgid) {
		if (msgid != null) {
			status.remove(msgid);
			listeners.remove(msgid);
		}
	}

	public void clear() {
		status.clear();
		listeners.clear();
	}

	public interface MessageSendStatusListener {
		void refresh(SimbaChatMessage simbaChatMessage);
	}

	public static class MessageSendCheckEvent {
		public SimbaChatMessage msg;

		public MessageSendCheckEvent(SimbaChatMessage msg) {
			this.msg = msg;
		}
	}
}
