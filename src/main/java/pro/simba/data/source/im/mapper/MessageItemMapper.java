package pro.simba.data.source.im.mapper;

import cn.calnotra.bean.SimbaChatMessage;

import java.util.ArrayList;
import java.util.List;

import pro.simba.db.message.bean.MessageItemTable;

/**
 * 聊天消息与消息表之间的转换
 */
public class MessageItemMapper {

    public static MessageItemTable transformSimbaChatMessage(SimbaChatMessage msg) {
        if (msg == null) {
            return null;
        }
        MessageItemTable table = new MessageItemTable();
        table.setMsgid(msg.msgid);
        table.setSessionId(msg.mSessionid);
        table.setSessionType(msg.mContactType);
        table.setSenderId(msg.mFromId);
        table.setSenderName(msg.mSenderName);
        table.setMessageType(msg.mMsgType);
        // 没有消息体的提示与系统消息(如 SimbaMessageGenerator 生成的群通知)存其显示文字
        table.setContent(msg.bodyContent != null ? msg.bodyContent : msg.mContent);
        table.setTimestamp(msg.mTime);
        table.setShowStatus(msg.mShow);
        table.setMsgSendStatus(msg.mMsgSendStatus);
        return table;
    }

    public static List<MessageItemTable> transformSimbaChatMessage(List<SimbaChatMessage> msgs) {
        List<MessageItemTable> tables = new ArrayList<>();
        if (msgs != null) {
            for (SimbaChatMessage msg : msgs) {
                if (msg != null) {
                    tables.add(transformSimbaChatMessage(msg));
                }
            }
        }
        return tables;
    }

    public static SimbaChatMessage transformMessageItem(MessageItemTable table) {
        if (table == null) {
            return null;
        }
        SimbaChatMessage msg = new SimbaChatMessage();
        msg.msgid = table.getMsgid();
        msg.mSessionid = table.getSessionId();
        msg.mContactType = table.getSessionType();
        msg.mFromId = table.getSenderId();
        msg.mSenderName = table.getSenderName();
        msg.mMsgType = table.getMessageType();
        msg.bodyContent = table.getContent();
        switch (msg.mMsgType) {
            case 1: case 2: case 3: case 4: case 7: case 9: case 13:
                break;
            default:
                msg.mContent = table.getContent();
        }
        msg.mTime = table.getTimestamp();
        msg.mShow = table.getShowStatus();
        msg.mMsgSendStatus = table.getMsgSendStatus();
        return msg;
    }

    public static List<SimbaChatMessage> transformMessageItems(List<MessageItemTable> tables) {
        List<SimbaChatMessage> msgs = new ArrayList<>();
        if (tables != null) {
            for (MessageItemTable table : tables) {
                if (table != null) {
                    msgs.add(transformMessageItem(table));
                }
            }
        }
        return msgs;
    }
}
