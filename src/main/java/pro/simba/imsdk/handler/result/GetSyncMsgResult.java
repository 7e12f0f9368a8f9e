/*
 * Sync message reply: BaseResult status plus a list of MessageItem and a hasMore flag, which
 * starts false.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.MessageItem;

/**
 * 同步消息结果
 */
public class GetSyncMsgResult extends BaseResult {
    /**
     * No default, so this stays null until setMessages is called.
     */
    private ArrayList<MessageItem> messages;
    private boolean hasMore = false;

    public ArrayList<MessageItem> getMessages() {
        return messages;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setMessages(ArrayList<MessageItem> messages) {
        this.messages = messages;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
