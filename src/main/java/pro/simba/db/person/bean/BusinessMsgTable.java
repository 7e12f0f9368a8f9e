/*
 * A greenDAO entity for one business message, keyed by the string msgId. It carries the business
 * id and type code, the sending enterprise's id and name, message and notice types, a template
 * code, and text in several forms: subject, summary, content, form, multiContent and rich. It also
 * holds an image URL, an attachment count, two links, a version, a send time and a show flag. The
 * class only stores values; it builds nothing from them.
 */
package pro.simba.db.person.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BusinessMsgTable {

    /**
     * A string key the caller supplies; SQLite does not generate it, so it must be set before
     * insert.
     */
    @Id
    private String msgId;

    private String businessId;

    private String bizTypeCode;

    /**
     * A primitive long, so an unset value is 0 rather than null.
     */
    private long enterId;

    private String enterName;

    private int msgType;

    private int noticeType;

    /**
     * A plain text code; nothing here checks it against BizTemplateTable.
     */
    private String templateCode;

    private String subject;

    private String summary;

    private String content;

    private String imageUrl;

    /**
     * A stored count; nothing in this class keeps it in step with any attachment list.
     */
    private int attachNum;

    private String form;

    private String multiContent;

    private String rich;

    private String linkUrl;

    private String pointLink;

    /**
     * A String here, unlike the int version fields of BizGroupTable, BizTemplateTable and
     * BizTypeTable, so versions cannot be compared across these tables without conversion.
     */
    private String version;

    private long sendTime;

    /**
     * An int here, while VerifyInfoTable's isShow is a boolean; this one keeps any stored integer,
     * not just 0 or 1.
     */
    private int isShow;

    /**
     * Takes all 21 fields in declaration order. Many neighbouring arguments share a type, such as
     * subject, summary and content, so a misordered call compiles and silently stores values in
     * the wrong fields.
     */
    public BusinessMsgTable(String msgId, String businessId, String bizTypeCode, long enterId, String enterName, int msgType, int noticeType, String templateCode, String subject, String summary, String content, String imageUrl, int attachNum, String form, String multiContent, String rich, String linkUrl, String pointLink, String version, long sendTime, int isShow) {
        this.msgId = msgId;
        this.businessId = businessId;
        this.bizTypeCode = bizTypeCode;
        this.enterId = enterId;
        this.enterName = enterName;
        this.msgType = msgType;
        this.noticeType = noticeType;
        this.templateCode = templateCode;
        this.subject = subject;
        this.summary = summary;
        this.content = content;
        this.imageUrl = imageUrl;
        this.attachNum = attachNum;
        this.form = form;
        this.multiContent = multiContent;
        this.rich = rich;
        this.linkUrl = linkUrl;
        this.pointLink = pointLink;
        this.version = version;
        this.sendTime = sendTime;
        this.isShow = isShow;
    }

    public BusinessMsgTable() {
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBizTypeCode() {
        return this.bizTypeCode;
    }

    public void setBizTypeCode(String bizTypeCode) {
        this.bizTypeCode = bizTypeCode;
    }

    public long getEnterId() {
        return this.enterId;
    }

    public void setEnterId(long enterId) {
        this.enterId = enterId;
    }

    public String getEnterName() {
        return this.enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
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

    public String getTemplateCode() {
        return this.templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getAttachNum() {
        return this.attachNum;
    }

    public void setAttachNum(int attachNum) {
        this.attachNum = attachNum;
    }

    public String getForm() {
        return this.form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getMultiContent() {
        return this.multiContent;
    }

    public void setMultiContent(String multiContent) {
        this.multiContent = multiContent;
    }

    public String getRich() {
        return this.rich;
    }

    public void setRich(String rich) {
        this.rich = rich;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPointLink() {
        return this.pointLink;
    }

    public void setPointLink(String pointLink) {
        this.pointLink = pointLink;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getIsShow() {
        return this.isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
