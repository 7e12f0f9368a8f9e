package pro.simba.domain.manager.message;

import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.MsgItem;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.im.protocol.AudioRecordMessageBody;
import cn.calnotra.im.parser.ContentMsgPackageHelper;
import cn.calnotra.util.TextUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.domain.interactor.im.subscriber.SendMessageSubscriber;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.request.service.imservice.SendMessageRequest;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

/**
 * 聊天消息的组包、发送与显示文字
 * <p>
 * 本地消息类型(mMsgType)：1 文本，2 图片，3 语音，4 位置，7 文件，8 撤回提示，9 视频，13 链接，14 会商通知
 */
public class MessageManager {

    /**
     * 单条消息正文的最大字符数
     */
    private static final int MAX_MSG_LENGTH = 5000;

    private static final Gson gson = new Gson();

    /**
     * 按消息类型生成消息体，写入msg.bodyContent并返回
     */
    public static String buildMessageContent(SimbaChatMessage msg) {
        String body;
        switch (msg.mMsgType) {
            case 3: {
                // 时长随消息体发出(录音时记在 mDuration)
                AudioRecordMessageBody audio = msg.getAudioRecordMessageBody();
                if (audio != null && audio.time <= 0) {
                    audio.time = msg.getDuration();
                }
                body = gson.toJson(audio);
                break;
            }
            case 4: {
                // 位置消息显示的文字(mContent)即地址，收方从消息体的 address 取回
                LocationMsgBodyBean location = msg.getLocationMsgBody();
                if (location != null) {
                    location.address = msg.mContent;
                }
                body = gson.toJson(location);
                break;
            }
            case 7:
                body = gson.toJson(msg.getOfflineFile());
                break;
            case 9:
                body = gson.toJson(msg.getVideoBody());
                break;
            case 13:
                body = gson.toJson(msg.getLinkMessageBody());
                break;
            case 1:
            case 2: {
                List<MsgItem> items = msg.getMsgItems();
                if (items == null || items.isEmpty()) {
                    items = new ArrayList<>();
                    items.add(new MsgItem(msg.mContent, msg.mMsgType));
                }
                body = ContentMsgPackageHelper.packContentMsgBody(items);
                break;
            }
            default:
                body = msg.bodyContent != null ? msg.bodyContent : msg.mContent;
                break;
        }
        msg.bodyContent = body;
        return body;
    }

    /**
     * 发送聊天消息，结果由SendMessageSubscriber写回本地
     *
     * @return 请求已发出返回true
     */
    public static boolean sendChatMessage(SimbaChatMessage msg) {
        if (msg == null || TextUtil.isEmpty(msg.msgid)) {
            return false;
        }
        if (msg.bodyContent == null) {
            buildMessageContent(msg);
        }
        new SendMessageRequest().sendMessage(msg.msgid, (int) msg.mSessionid,
                SessionTypeMapper.transformSessionType(msg.mContactType), getImMessageType(msg), msg.bodyContent, "")
                .subscribe(new SendMessageSubscriber(msg));
        return true;
    }

    /**
     * 发送应急会商的邀请应答消息
     *
     * @param op 1 同意，2 拒绝
     */
    public static Observable<SendMessageResult> sendMeetingMsg(String msgid, long roomId, String snapUrl, long sessionid,
                                                               long time, int op, long enterId, long deptId) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", roomId);
            body.put("snapUrl", snapUrl);
            body.put("sender", GlobalVarData.getInstance().getCurrentSimbaId());
            body.put("time", time);
            body.put("op", op);
            body.put("enterid", enterId);
            body.put("deptid", deptId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SendMessageRequest().sendMessage(msgid, (int) sessionid, SessionType.SESSION_TYPE_USER,
                MessageType.MSGTYPE_METTING_MSG, body.toString(), "");
    }

    public static boolean validateMsgLength(String content) {
        return content == null || content.length() <= MAX_MSG_LENGTH;
    }

    /**
     * 保存消息中的图片地址，供查看聊天图片使用
     */
    public static void saveImageUrl(SimbaChatMessage msg) {
        if (msg == null || msg.getMsgItems() == null) {
            return;
        }
        for (MsgItem item : msg.getMsgItems()) {
            if (item != null && item.itemType == 2 && !TextUtil.isEmpty(item.itemData)) {
                MessageDaoManager.getInstance().getSession().getMessageImageItemTableDao().insertOrReplace(
                        new MessageImageItemTable(msg.msgid, msg.mSessionid, SessionTypeMapper.transformSessionType(msg.mContactType),
                                item.itemData, msg.mTime));
            }
        }
    }

    public static void saveImageUrls(List<SimbaChatMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (SimbaChatMessage msg : msgs) {
            saveImageUrl(msg);
        }
    }

    /**
     * 会话列表中显示的最后一条消息文字
     */
    public static String getLastMsgContent(SimbaChatMessage msg) {
        switch (msg.mMsgType) {
            case 1: {
                List<MsgItem> items = msg.getMsgItems();
                if (items == null || items.isEmpty()) {
                    return msg.mContent;
                }
                return ContentMsgPackageHelper.getDisplayContent(items);
            }
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[位置]";
            case 7:
                return "[文件]";
            case 9:
                return "[视频]";
            case 13:
                return "[链接]";
            default:
                return getKnownMsgContent(msg);
        }
    }

    /**
     * 其余类型消息的显示文字
     */
    public static String getKnownMsgContent(SimbaChatMessage msg) {
        if (!TextUtil.isEmpty(msg.mContent)) {
            return msg.mContent;
        }
        return "[当前版本暂不支持查看此消息]";
    }

    private static MessageType getImMessageType(SimbaChatMessage msg) {
        switch (msg.mMsgType) {
            case 3:
                return MessageType.MSGTYPE_AUDIO_OFFLINE;
            case 4:
                return MessageType.MSGTYPE_POSTION;
            case 7:
                return msg.mContactType == ContactType.GROUPTYPE ? MessageType.MSGTYPE_GROUP_FILE : MessageType.MSGTYPE_OFFLINE_FILE;
            case 9:
                return MessageType.MSGTYPE_VIDEO_OFFLINE;
            case 13:
                return MessageType.MSGTYPE_LINK_MSG;
            case 14:
                return MessageType.MSGTYPE_METTING_MSG;
            default:
                return MessageType.MSGTYPE_MSG;
        }
    }
}
