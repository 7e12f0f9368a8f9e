/*
 * Converts conversation beans to conversation-record table rows and back, field by field, with
 * list helpers that call the single-item converters. Besides session id and type, which the bean
 * receives through its constructor, both directions copy the same nine fields. Only the
 * bean-to-table direction generates a primary key.
 */
package pro.simba.utils.mapper;

import cn.calnotra.bean.ChatContactBean;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.person.bean.ChatContactRecordTable;

/**
 * 会话与会话记录表之间的转换
 */
public class ChatContactMapper {

    /**
     * Null in gives null out.
     */
    public static ChatContactRecordTable chatContactBean2ChatContactTable(ChatContactBean bean) {
        if (bean == null) {
            return null;
        }
        ChatContactRecordTable table = new ChatContactRecordTable();
        table.sessionId = bean.sessionId;
        table.contactType = bean.type;
        table.contactName = bean.contactName;
        table.content = bean.content;
        table.msgid = bean.msgid;
        table.time = bean.time;
        table.isTop = bean.isTop;
        table.msgSendStatus = bean.msgSendStatus;
        table.msgTypeUrl = bean.msgTypeUrl;
        table.bizGroupCode = bean.bizGroupCode;
        table.pushMsgType = bean.pushMsgType;
        // Runs after every field is copied, so any key it derives sees the copied values.
        table.generatePrimaryKey();
        return table;
    }

    /**
     * Never returns null: a null list gives an empty list and null elements are dropped, so the
     * result can be shorter than the input.
     */
    public static List<ChatContactRecordTable> chatContactBeans2ChatContactTables(List<ChatContactBean> beans) {
        List<ChatContactRecordTable> tables = new ArrayList<>();
        if (beans != null) {
            for (ChatContactBean bean : beans) {
                if (bean != null) {
                    tables.add(chatContactBean2ChatContactTable(bean));
                }
            }
        }
        return tables;
    }

    public static ChatContactBean chatContactTable2ChatContactBean(ChatContactRecordTable table) {
        if (table == null) {
            return null;
        }
        // Session id and contact type go through the constructor; the other fields are assigned
        // afterwards.
        ChatContactBean bean = new ChatContactBean(table.sessionId, table.contactType);
        bean.contactName = table.contactName;
        bean.content = table.content;
        bean.msgid = table.msgid;
        bean.time = table.time;
        bean.isTop = table.isTop;
        bean.msgSendStatus = table.msgSendStatus;
        bean.msgTypeUrl = table.msgTypeUrl;
        bean.bizGroupCode = table.bizGroupCode;
        bean.pushMsgType = table.pushMsgType;
        return bean;
    }

    /**
     * Overload of the single-row name that takes a list, with the same null handling as the
     * bean-list converter above.
     */
    public static List<ChatContactBean> chatContactTable2ChatContactBean(List<ChatContactRecordTable> tables) {
        List<ChatContactBean> beans = new ArrayList<>();
        if (tables != null) {
            for (ChatContactRecordTable table : tables) {
                if (table != null) {
                    beans.add(chatContactTable2ChatContactBean(table));
                }
            }
        }
        return beans;
    }
}
