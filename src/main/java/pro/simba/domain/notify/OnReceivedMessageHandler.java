/*
 * Parses and routes received IM messages, both live and offline-synced. System-notify and
 * user-defined messages carry JSON whose msgType and noticeType fields choose between the sync
 * dispenser, the verify-message parser and the business-message parser. All other messages are
 * chat. Live chat is parsed, pushed to MsgQueue observers and may raise a notification. Synced
 * chat is written to the database in one transaction, and an event reports how many messages were
 * stored.
 */
package pro.simba.domain.notify;

import cn.calnotra.activitys.event.SyncMsgQueryEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.util.ChatMsgParserUtil;
import cn.calnotra.notification.NotificationMsg;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.data.source.im.model.ReceiveMessageType;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.domain.notify.parser.BusinessMsgParserUtils;
import pro.simba.domain.notify.parser.SyncMsgParserDispense;
import pro.simba.domain.notify.parser.VerifyMsgParserUtils;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;

public class OnReceivedMessageHandler {
    /**
     * noticeType values from the message JSON, used by handleSysNotifyMessage.
     */
    public static final int BUSINESSMSG = 0x01;
    public static final int SYSTEMVERIFYMSG = 0x00;

    public static void onReceivedMessage(MessageItem message) {
        if (message == null) {
            return;
        }
        // Only Errors are caught here, and they are printed and swallowed. RuntimeExceptions from
        // the handlers reach the caller.
        try {
            if (message.getMessageType() == MessageType.MSGTYPE_SYSTEM_NOTIFY
                    || message.getMessageType() == MessageType.MSGTYPE_USER_DEFINE) {
                handleNotifyMessage(message, false, 0, 0);
            } else {
                handleNormalChatMsg(message);
            }
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    //离线消息处理
    public static void onReceivedSyncMessages(ArrayList<MessageItem> msgList) {
        if (msgList == null || msgList.size() == 0) {
            return;
        }

        //首先根据时间戳从小到大排序
        int length = msgList.size();
        // Sorts the caller's list in place by ascending timestamp with an O(n²) pairwise swap. For
        // timestamps [30,10,20]: i=0 swaps 30 and 10 to give [10,30,20]; i=1 swaps 30 and 20 to
        // give [10,20,30].
        for (int i = 0; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                if (msgList.get(i).getTimestamp() > msgList.get(j).getTimestamp()) {
                    MessageItem temp = msgList.get(i);
                    msgList.set(i, msgList.get(j));
                    msgList.set(j, temp);
                }
            }
        }

        // After sorting, the earliest message alone decides whether the whole batch is treated as
        // notify messages or as chat. The batch is never split by type.
        MessageItem message = msgList.get(0);
        int size = msgList.size();

        if (message == null) {
            return;
        }
        try {
            if (message.getMessageType() == MessageType.MSGTYPE_SYSTEM_NOTIFY
                    || message.getMessageType() == MessageType.MSGTYPE_USER_DEFINE) {
                List<MessageItem> businessMsgs = new ArrayList<>();
                //1 处理verify
                for (MessageItem itemMsg : msgList) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(itemMsg.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // optInt returns 0 when the field is missing, so a notice without msgType is
                    // handled as the sync type, and one without noticeType as a verify message.
                    int type = jsonObject.optInt("msgType");
                    int noticeType = jsonObject.optInt("noticeType");

                    if (message.getContent().contains("805408") || message.getContent().contains("805410")) {
                        LogUtils.i(message);
                    }
                    if (type == 0) {//同步消息类型
                        handleSyncNotifyMessage(jsonObject, itemMsg, true);
                    } else if (type == 1) {//系统消息通知
                        if (noticeType == 0) {
                            // Verify messages are parsed one at a time with their position in the
                            // batch. indexOf returns the first equal element, which is this item
                            // unless the list holds duplicates.
                            VerifyMsgParserUtils.parserSystemVerifyMsg(itemMsg, true, msgList.indexOf(itemMsg), size);
                        } else if (noticeType == 1) {
                            // Business notices are collected rather than parsed one by one, so
                            // they can be handed over in a single batch call after the loop.
                            businessMsgs.add(itemMsg);
                        }
                    }
                }

                if (businessMsgs.size() > 0) {
                    BusinessMsgParserUtils.parserBusinessMsgs(businessMsgs, true);
                }

            } else {
                handleNormalSyncChatMsgs(msgList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步离线消息
     *
     * @param messageItems
     */
    private static void handleNormalSyncChatMsgs(ArrayList<MessageItem> messageItems) {
        // Null parse results and recall messages are dropped. Every kept message is flagged as
        // synced before storage.
        ArrayList<SimbaChatMessage> simbaChatMessages = new ArrayList<SimbaChatMessage>();
        for (MessageItem message : messageItems) {
            SimbaChatMessage simbaChatMessage = ChatMsgParserUtil.parseMsg(message, ReceiveMessageType.SYNC_MESSAGE);
            if (simbaChatMessage != null) {
                if (message.getMessageType() != MessageType.MSGTYPE_RECALL_MSG) {
                    simbaChatMessage.setSyncMsg(true);
                    if (simbaChatMessage.mMsgType == 3) {
                        // Messages with mMsgType 3 are stored with mShow set to 2 instead of their
                        // parsed value.
                        simbaChatMessage.mShow = 2;
                    }
                    simbaChatMessages.add(simbaChatMessage);
                }
            }
        }
        // The insert and the event post run together in one asynchronous transaction, so this
        // method returns before the messages are stored.
        MessageDaoManager.getInstance().startAsyncSession().runInTx(() -> {
            DaoFactory.getInstance().getMessageItemDao().inserts(MessageItemMapper.transformSimbaChatMessage(simbaChatMessages));
            if (simbaChatMessages != null && simbaChatMessages.size() > 0) {
                SimbaChatMessage simbaChatMessage = simbaChatMessages.get(0);
                ChatContactBean contact = simbaChatMessage.getContact();
                // The event carries the contact of the earliest message and the total count, on
                // the assumption that the batch belongs to a single conversation.
                SyncMsgQueryEvent queryEvent = new SyncMsgQueryEvent(contact, simbaChatMessages.size());
                EventBus.getDefault().post(queryEvent);
            }
        });

    }

    public static void handleNormalChatMsg(MessageItem message) {
        // Parsing reports its result through a callback, and everything after it runs wherever the
        // parser invokes that callback.
        ChatMsgParserUtil.parserMsg(message, (simbaChatMessage) -> {
            if (simbaChatMessage != null) {
                if (message.getMessageType() != MessageType.MSGTYPE_RECALL_MSG) {
                    simbaChatMessage.setSyncMsg(false);
                    simbaChatMessage.isUpdateContact = true;
                    //通知观察者 刷新消息界面
                    MsgQueue.getInstance().notifyObservers(simbaChatMessage);

                    if (!simbaChatMessage.isSyncMsg()) {
                        // No notification is shown for the current user's own messages, or for
                        // groups whose cached entry has reminders turned off. A group missing from
                        // the cache still notifies.
                        if (simbaChatMessage.mFromId != GlobalVarData.getInstance().getCurrentUserId()) {
                            if ((simbaChatMessage.mContactType == ContactType.GROUPTYPE)) {
                                // 群消息免打扰时不弹通知
                                GroupBean groupBean = GroupCacheManager.getInstance().getGroup(simbaChatMessage.mSessionid);
                                if (groupBean != null && !groupBean.isReminder) {
                                    return;
                                }
                            }
                            NotificationMsg.getInstance().notificationMsg(simbaChatMessage);
                        }
                    }
                }
            }
        });
    }


    //处理通知类的消息
    public static void handleNotifyMessage(MessageItem message, boolean isSync, int index, int size) {
        try {
            // Malformed JSON is printed and the message is dropped. msgType values other than 0
            // and 1 are ignored.
            JSONObject jsonObject = new JSONObject(message.getContent());
            int type = jsonObject.optInt("msgType");
            if (type == 0) //同步消息类型
            {
                handleSyncNotifyMessage(jsonObject, message, isSync);
            } else if (type == 1) //系统消息通知
            {
                handleSysNotifyMessage(jsonObject, message, isSync, index, size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void handleSyncNotifyMessage(JSONObject jsonObject, MessageItem message, boolean isSync) {
        SyncMsgParserDispense.onDispense(jsonObject, message, isSync);
    }

    /**
     * isSync, index and size are passed through only to the verify parser's per-message call.
     * Business messages get only the sync flag.
     */
    private static void handleSysNotifyMessage(JSONObject jsonObject, MessageItem message, boolean isSync, int index, int size) {
        int noticeType = jsonObject.optInt("noticeType");
        switch (noticeType) {
            case SYSTEMVERIFYMSG://系统或者用户验证消息通知
                VerifyMsgParserUtils.parserSystemVerifyMsg(message, isSync, index, size);
                break;
            case BUSINESSMSG://业务消息
                BusinessMsgParserUtils.parserBusinessMsg(message, isSync);
                break;
        }
    }

}
