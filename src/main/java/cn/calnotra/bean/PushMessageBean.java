/*
 * Turns a business push message into a message bean and builds conversation-list entries for it.
 * The constructor copies title, time, type and id from BusiMessageBean, preferring the business
 * group's name and image when one is attached. getContact packs these values into a
 * ChatContactBean of the push type.
 */
package cn.calnotra.bean;

import cn.calnotra.util.TextUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class PushMessageBean extends MessageBean implements Serializable{
	
	public String title;
	public long time;
	public String msg_type_name;
	public String msg_type_url;
	public int show = 0;
	public String msgType;
	public String msgid;

	public String bizGroupCode;
	public PushMessageBean(){
		
	}
	
	public PushMessageBean(BusiMessageBean busiMessageBean){
		// A non-empty type name prefixes the title, e.g. "Orders : Shipped"; otherwise the bare
		// title is used.
		if(!TextUtil.isEmpty(busiMessageBean.getMsgTypeName())){
			this.title = busiMessageBean.getMsgTypeName() + " : " + busiMessageBean.getTitle();
		}else{
			this.title = busiMessageBean.getTitle();
		}
		// e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
		this.time = busiMessageBean.getSendTime() * 1000L;//秒转换为毫秒
		this.msgType = busiMessageBean.getMsgType();
		
		this.isSyncMsg = busiMessageBean.isSync();
		this.msgid = busiMessageBean.getMsgId();
		
		// Without a business group, bizGroupCode stays null.
		if(busiMessageBean.getBizGroupTable() != null){
			this.msg_type_url = busiMessageBean.getBizGroupTable().getGroupImgUrl();
			this.msg_type_name = busiMessageBean.getBizGroupTable().getGroupName();
			this.bizGroupCode = busiMessageBean.getBizGroupTable().getGroupCode();
		}else{
			this.msg_type_url = busiMessageBean.getMsgTypeImgUrl();
			this.msg_type_name = busiMessageBean.getMsgTypeName();
		}
	}
	
	public int type;
	public int sender_nbr;
	public String sender_name;
	public String busi_code;
	
	public ChatContactBean getContact()
	{
		return getContact(true);
	}
	
	@Override
	public ChatContactBean getContact(boolean isNew) {
		ChatContactBean contact = new ChatContactBean();
		
		contact.type = ContactType.PUSHMSGTYPE;
		contact.contactName = msg_type_name;
		contact.time = time;
		contact.content = title;
		contact.pushMsgType = msgType;
		contact.msgTypeUrl = this.msg_type_url;
		contact.bizGroupCode = this.bizGroupCode;
		return contact;
	}

	@Override
	public String getContent() {
		return title;
	}

	@Override
	public long getSenderTime() {
		return time;
	}
	
	public Date getTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.getTime();
	}
}
