/*
 * Plain Serializable holder for one business message, filled and read through getters and setters.
 * It has three ways to carry structured parts: the raw strings jsonString, formString and
 * richString, and the parsed lists multiContents, formList and richList. Time is stored in
 * seconds; NoticeAdapter2 multiplies it by 1000 before formatting. Type name and type image are
 * fallbacks that callers use when title or imageUrl are empty. getContact derives the conversation
 * from the whole bean through a new PushMessageBean on every call.
 */
package cn.calnotra.bean;

import java.io.Serializable;
import java.util.List;
import pro.simba.db.person.bean.BizGroupTable;
import pro.simba.db.person.bean.BizTypeTable;

/**
 * @description : 业务消息
 */
public class BusiMessageBean implements Serializable {
	private String msgId;
	private String busId;
	/**
	 * Seconds, not milliseconds.
	 */
	private long sendTime;
	private String msgType;
	/**
	 * Shown in place of an empty title.
	 */
	private String msgTypeName;
	/**
	 * Used when imageUrl is empty.
	 */
	private String msgTypeImgUrl;
	private String title;
	/**
	 * The message body text; unrelated to an Android Context.
	 */
	private String context;
	private String imageUrl;
	private String detailUrl;
	private String jsonString;
	/**
	 * Raw strings; the matching lists below hold their parsed items.
	 */
	private String formString;
	private String richString;
	private int attNum;
	private long enterId;
	private String enterName;
	private int isShow;
	private int uiType;
	private boolean sync;
	/**
	 * Related rows from the local database, carried along with the message.
	 */
	private BizTypeTable bizTypeTable;
	private BizGroupTable bizGroupTable;
	/**
	 * Stay null until set.
	 */
	private List<SubContent> multiContents;
	private List<Form> formList;
	private List<Rich> richList;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgTypeName() {
		return msgTypeName;
	}

	public void setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
	}

	public String getMsgTypeImgUrl() {
		return msgTypeImgUrl;
	}

	public void setMsgTypeImgUrl(String msgTypeImgUrl) {
		this.msgTypeImgUrl = msgTypeImgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getFormString() {
		return formString;
	}

	public void setFormString(String formString) {
		this.formString = formString;
	}

	public String getRichString() {
		return richString;
	}

	public void setRichString(String richString) {
		this.richString = richString;
	}

	public int getAttNum() {
		return attNum;
	}

	public void setAttNum(int attNum) {
		this.attNum = attNum;
	}

	public long getEnterId() {
		return enterId;
	}

	public void setEnterId(long enterId) {
		this.enterId = enterId;
	}

	public String getEnterName() {
		return enterName;
	}

	public void setEnterName(String enterName) {
		this.enterName = enterName;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getUiType() {
		return uiType;
	}

	public void setUiType(int uiType) {
		this.uiType = uiType;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public BizTypeTable getBizTypeTable() {
		return bizTypeTable;
	}

	public void setBizTypeTable(BizTypeTable bizTypeTable) {
		this.bizTypeTable = bizTypeTable;
	}

	public BizGroupTable getBizGroupTable() {
		return bizGroupTable;
	}

	public void setBizGroupTable(BizGroupTable bizGroupTable) {
		this.bizGroupTable = bizGroupTable;
	}

	public List<SubContent> getMultiContents() {
		return multiContents;
	}

	public void setMultiContents(List<SubContent> multiContents) {
		this.multiContents = multiContents;
	}

	public List<Form> getFormList() {
		return formList;
	}

	public void setFormList(List<Form> formList) {
		this.formList = formList;
	}

	public List<Rich> getRichList() {
		return richList;
	}

	public void setRichList(List<Rich> richList) {
		this.richList = richList;
	}

	/** 业务消息所在的会话(推送消息会话) */
	public ChatContactBean getContact() {
		// A new PushMessageBean is built on each call, so each call returns a fresh lookup.
		return new PushMessageBean(this).getContact();
	}

	/** 图文消息的一条子内容(由 multiContent 的 JSON 解析) */
	public static class SubContent implements Serializable {
	}

	/** 表单项(由 form 的 JSON 解析) */
	public static class Form implements Serializable {
	}

	/** 富文本项(由 rich 的 JSON 解析) */
	public static class Rich implements Serializable {
	}
}
