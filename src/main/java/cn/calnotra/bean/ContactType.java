/*
 * Integer type codes for conversation-list entries, matching the type field of ChatContactBean.
 */
package cn.calnotra.bean;

/**
 * 首页上的消息类型
 *
 */
public class ContactType {

    /**
	 * 所有消息
	 */
	public static final int AllMSGTYPE = 0;
    /**
	 * 点对点/单聊
	 */
	public static final int USERTYPE = 1;
	
	/**
	 * 群聊类型
	 */
	public static final int GROUPTYPE = 2;

    /**
	 * 系统消息
	 */
	public static final int SYSTEMMSGTYPE = 5;

	/**
	 * 网络不可用
	 */
	public static final int NETWORK_DISCONNECT = 8;
	
	/**
	 * Push-message entries, which keep their own stored name.
	 */
	public static final int PUSHMSGTYPE = 9;
	
	public static final int SEARCHTYPE = 51;
	
	
}
