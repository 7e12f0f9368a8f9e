/*
 * Base for chat and push messages. Subclasses supply the content, the send time and the
 * conversation entry; the base only holds the sync and contact-update flags.
 */
package cn.calnotra.bean;

/**
 * @description : 消息基类(聊天消息、推送消息)
 */
public abstract class MessageBean {
	/** 同步回来的消息 */
	protected boolean isSyncMsg = false;
	/** 收到时是否更新会话列表(离线同步消息不更新) */
	public boolean isUpdateContact = true;

	public void setSyncMsg(boolean isSyncMsg) {
		this.isSyncMsg = isSyncMsg;
	}

	public boolean isSyncMsg() {
		return isSyncMsg;
	}

	public abstract ChatContactBean getContact(boolean isNew);

	public abstract String getContent();

	public abstract long getSenderTime();
}
