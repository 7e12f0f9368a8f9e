/*
 * Converts chat messages to message table rows and back. A row keeps the raw body, or the display
 * text when the message has no body. Loading puts the row content back as the body and rebuilds
 * the display text by message type. The list forms drop null elements and return an empty list for
 * a null list.
 */
package pro.simba.data.source.im.mapper;

import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.im.parser.AudioTalkMessageParse;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.im.protocol.AudioRecordMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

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

    /**
     * The output can be shorter than the input because null elements are skipped; for example, [a,
     * null, b] gives two rows.
     */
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
        // Set before the switch, whose branches build mContent from this body.
        msg.bodyContent = table.getContent();
        // 显示的文字(语音为本地录音)按消息体还原，与收到时的解析相同
        switch (msg.mMsgType) {
            case 1: case 2:
                // initMessageBody runs before getMsgItems, and the display text is built from
                // those items.
                msg.initMessageBody();
                msg.mContent = ContentMsgPackageHelper.getDisplayContent(msg.getMsgItems());
                break;
            case 3:
            case 4:
                // Any exception, such as invalid JSON, null content or a failure reading the audio
                // body, falls back to the raw content.
                try {
                    if (msg.mMsgType == 4) {
                        // Type 4 shows the JSON "address" field; optString gives "" when that
                        // field is absent.
                        msg.mContent = new JSONObject(table.getContent()).optString("address");
                    } else {
                        AudioRecordMessageBody audio = msg.getAudioRecordMessageBody();
                        // Type 3 shows the local recording path when localFile finds one, and
                        // otherwise the stored content. A missing audio body also ends in the
                        // stored content.
                        File file = audio == null ? null : AudioTalkMessageParse.localFile(audio.url);
                        msg.mContent = file != null ? file.getPath() : table.getContent();
                    }
                } catch (Exception e) {
                    // 还没有消息体的(如上传中的语音)存的是本地文件
                    msg.mContent = table.getContent();
                }
                break;
            // These types leave mContent unset here.
            case 7: case 9: case 13:
                break;
            default:
                // Any other type shows the stored content as it is.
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
