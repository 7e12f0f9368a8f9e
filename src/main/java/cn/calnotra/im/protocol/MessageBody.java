/*
 * Base type for outgoing message bodies. Subclasses build the JSONObject to send in toMessage, and
 * toString prints that object. Builder gathers an ordered list of text, image, face and at items
 * from MsgItem records. It also holds a sender id that defaults to the current user's id in
 * decimal form.
 */
package cn.calnotra.im.protocol;

import cn.calnotra.bean.MsgItem;
import cn.calnotra.data.GlobalVarData;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 消息体抽象类
 **/
public abstract class MessageBody {
    /**
     * Null unless a subclass fills it. The Builder keeps its own separate list.
     */
    protected LinkedList<Item> contentMap = null;

    public String mid;

    public static final String TEXT_KEY = "text";
    public static final String IMG_KEY = "img";
    public static final String FACE_KEY = "face";
    public static final String AT_KEY = "at";
    public static final String CONTENT = "content";

    /**
     * 消息体转换成json对象，用于消息的发送
     *
     * @return
     */
    public abstract JSONObject toMessage();

    @Override
    public String toString() {
        JSONObject object = toMessage();
        // Gives an empty string when toMessage returns null, so toString never returns null.
        return object != null ? object.toString() : "";
    }

    /**
     * 使用建造者模式组装消息内容
     */
    public static class Builder {

        protected LinkedList<Item> contentMap = new LinkedList<>();
        public String sender;

        public Builder() {
            sender = "" + GlobalVarData.getInstance().getCurrentSimbaId();
        }

        public Builder addItem(MsgItem item) {
            initMap();
            // Item types 1, 2, 14 and 15 map to text, image, face and at entries. Any other type
            // is skipped without an error, and the builder is still returned for chaining.
            switch (item.itemType) {
                case 1:
                    contentMap.add(new Item(TEXT_KEY, item.itemData));
                    break;
                case 2:
                    // Only images carry a width and height. Other entries keep 0 for both.
                    contentMap.add(new Item(IMG_KEY, item.itemData, item.width, item.height));
                    break;
                case 14:
                    contentMap.add(new Item(FACE_KEY, item.itemData));
                    break;
                case 15:
                    contentMap.add(new Item(AT_KEY, item.itemData));
                    break;
            }
            return this;
        }

        /**
         * Replaces the default sender, which is the current user's id.
         */
        public Builder setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public Builder setMid(String mid) {
            return this;
        }

        private void initMap() {
            if (contentMap == null) {
                contentMap = new LinkedList<>();
            }
        }
    }

    /**
     * One key/value entry of the message content. The key is one of the *_KEY constants.
     */
    static class Item {
        String key;
        String value;
        int width;
        int height;

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public Item(String key, String value, int width, int height) {
            this.key = key;
            this.value = value;
            this.width = width;
            this.height = height;
        }
    }
}
