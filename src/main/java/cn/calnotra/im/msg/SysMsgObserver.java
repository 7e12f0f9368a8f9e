package cn.calnotra.im.msg;

import cn.calnotra.bean.SysMsgBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description : 未读的系统(验证)消息, MsgQueue 收到系统消息时放到这里
 */
public class SysMsgObserver {
	private static SysMsgObserver instance;
	private final List<SysMsgBean> msgLists = new CopyOnWriteArrayList<SysMsgBean>();

	private SysMsgObserver() {
	}

	public static synchronized SysMsgObserver getInstance() {
		if (instance == null) {
			instance = new SysMsgObserver();
		}
		return instance;
	}

	public List<SysMsgBean> getMsgLists() {
		return msgLists;
	}
}
