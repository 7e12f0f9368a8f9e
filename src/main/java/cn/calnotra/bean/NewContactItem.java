/*
 * Row model for the contacts home list. type selects the row layout, and only the fields that
 * layout uses are filled.
 */
package cn.calnotra.bean;

import cn.calnotra.util.Contact;

/**
 * @description : 联系人首页列表项。type: 1 空行, 2 组织, 3 部门, 8 会话联系人, 9 标题, 其他为入口项
 */
public class NewContactItem {
	public int type;
	public int iconResid;
	public String title;
	public String subtitle;
	public long enterid;
	public String departid;
	/** 1 常用部门, 2 自己所在部门 */
	public int departType;
	public ChatContactBean mChatContact;
	public Contact mConferenceContact;

	public NewContactItem(int type) {
		this.type = type;
	}

	public NewContactItem(int type, int iconResid, String title, String subtitle) {
		this.type = type;
		this.iconResid = iconResid;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * Department rows add the department id to the plain entry fields; enterid is set separately
	 * through setEnterid.
	 */
	public NewContactItem(int type, String departid, int iconResid, String title, String subtitle) {
		this(type, iconResid, title, subtitle);
		this.departid = departid;
	}

	public NewContactItem(ChatContactBean chatContact) {
		this.type = 8;
		this.mChatContact = chatContact;
		// 列表行显示 title
		this.title = chatContact.getContactName();
	}

	/**
	 * Title row: type 9 with no icon and no subtitle.
	 */
	public static NewContactItem genertTitle(String title) {
		return new NewContactItem(9, 0, title, null);
	}

	/**
	 * Spacer row: type 1 with title and subtitle null and icon 0.
	 */
	public static NewContactItem genertEmpty() {
		return new NewContactItem(1, 0, null, null);
	}

	public void setEnterid(long enterid) {
		this.enterid = enterid;
	}
}
