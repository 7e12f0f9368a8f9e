/*
 * BaseResult status plus a list of MessageItem, null until setMessages is called.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.MessageItem;

/**
 * 漫游消息结果
 */
public class GetRoamingMsgResult extends BaseResult {
    private ArrayList<MessageItem> messages;

    public ArrayList<MessageItem> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<MessageItem> messages) {
        this.messages = messages;
    }
}
