/*
 * Carries a message's send time, type and content, all set together through the constructor.
 */
package pro.simba.domain.event;

/**
 * 一批同步的系统消息处理完后，最新一条可显示的系统消息
 */
public class ShowSysMsgContact {
    public long sendTime;
    public String type;
    public String content;

    public ShowSysMsgContact(long sendTime, String type, String content) {
        this.sendTime = sendTime;
        this.type = type;
        this.content = content;
    }
}
