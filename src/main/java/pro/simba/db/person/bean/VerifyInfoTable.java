/*
 * Holds one notice as a greenDAO row keyed by the String msgId, with columns for type codes,
 * source, payload, timing and status. VerifyMsgDaoImpl reads these rows newest first by sendTime,
 * filters them by bizTypeCode, writes result through update, and flips isShow from false to true
 * through updeateShow. Storing a notice whose msgId already exists replaces that row, since
 * VerifyMsgDaoImpl inserts with insertOrReplace.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class VerifyInfoTable {

    /**
     * A text key, so it can be null on an empty-constructed row; VerifyMsgDaoImpl.search returns
     * null for a null id instead of loading.
     */
    @Id
    private String msgId;

    private int msgType;

    private int noticeType;

    private String eventCode;

    private String version;

    private String messageSource;

    private String data;

    private String bizTypeCode;

    /**
     * VerifyMsgDaoImpl sorts on this long in descending order, so the largest value comes first
     * and is the row searchLastMsg returns.
     */
    private long sendTime;

    private String content;

    private String businessId;

    private int countFlag;

    /**
     * Starts at 0 and is rewritten by VerifyMsgDaoImpl.update, which writes back every other
     * column of the row as it was loaded.
     */
    private int result;

    /**
     * Stays false until updeateShow marks it; that method selects only rows that are still false,
     * so rows already true are not rewritten.
     */
    private boolean isShow;

    public VerifyInfoTable(String msgId, int msgType, int noticeType, String eventCode, String version, String messageSource, String data, String bizTypeCode, long sendTime, String content, String businessId, int countFlag, int result, boolean isShow) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.noticeType = noticeType;
        this.eventCode = eventCode;
        this.version = version;
        this.messageSource = messageSource;
        this.data = data;
        this.bizTypeCode = bizTypeCode;
        this.sendTime = sendTime;
        this.content = content;
        this.businessId = businessId;
        this.countFlag = countFlag;
        this.result = result;
        this.isShow = isShow;
    }

    public VerifyInfoTable() {
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getNoticeType() {
        return this.noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getEventCode() {
        return this.eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMessageSource() {
        return this.messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBizTypeCode() {
        return this.bizTypeCode;
    }

    public void setBizTypeCode(String bizTypeCode) {
        this.bizTypeCode = bizTypeCode;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getCountFlag() {
        return this.countFlag;
    }

    public void setCountFlag(int countFlag) {
        this.countFlag = countFlag;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Named getIsShow rather than isIsShow, matching the IsShow property that VerifyMsgDaoImpl
     * queries by.
     */
    public boolean getIsShow() {
        return this.isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
