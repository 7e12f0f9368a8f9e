/*
 * Records the outcome of sending one chat message. On success it sets status 0, replaces the local
 * time with the server time in seconds, updates the contact, image and message rows, and saves the
 * session timestamp. On failure or error it sets status 1 and saves the message. Both paths put
 * the message in the send-status cache on the shared thread pool. Failure code 1404 also inserts a
 * group notice with the server message, and codes 500 or 501 in a group chat delete the group and
 * post a sticky quit event.
 */
package pro.simba.domain.interactor.im.subscriber;

import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.SendMessageMsgidCache;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.send.ImMessageSendStatusCache;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.SimbaMessageGenerator;

import com.apkfuns.logutils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.data.source.im.mapper.MessageItemMapper;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.message.SessionTimeStampManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.types.SessionType;

public class SendMessageSubscriber extends DefaultSubscriber<SendMessageResult> {
    SimbaChatMessage msg;

    public SendMessageSubscriber(SimbaChatMessage msg) {
        this.msg = msg;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Apart from printing the throwable, onError treats every error as a send failure.
        sendFail();
        e.printStackTrace();
    }

    @Override
    public void onNext(SendMessageResult sendMessageResult) {
        super.onNext(sendMessageResult);

        if (sendMessageResult != null && sendMessageResult.getResultCode() == Constant.OK) {
            sendSuccee(sendMessageResult);

        } else {
            sendFail();
            if (sendMessageResult != null) {
                switch (sendMessageResult.getResultCode()) {
                    case 1404:
                        // The notice is timestamped one unit after the failed message's mTime.
                        SimbaMessageGenerator.generatorGroupMsg(msg.mSessionid, sendMessageResult.getResultMessage(),
                                msg.mTime + 1, false);
                        break;
                    case 500:
                    case 501:
                        if (msg.mContactType == ContactType.GROUPTYPE) {
                            GroupManager.deleteGroup(msg.mSessionid);
                            EventBus.getDefault().postSticky(new QuitGroupEvent(msg.mSessionid, sendMessageResult.getResultMessage()));
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private void sendFail() {
        if (msg != null) {
            msg.mMsgSendStatus = 1;
            ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
            DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
            SimbaApplication.simbaThreadpool.execute(() -> {
                ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
            });
        }
    }

    private void sendSuccee(SendMessageResult sendMessageResult) {
        // The server timestamp is divided by 1000, so it is read as milliseconds. For example,
        // 2005000 against a local 2000 seconds gives an interval of 5, and only gaps above 1000
        // are logged.
        long interval = (sendMessageResult.getTimestamp() / 1000 - AotImClient.getInstance().getNowTimeSeconds());
        if (interval > 1000) {
            LogUtils.w(String.format("msgid = %s,interval=%s", msg.msgid, interval));
        }
        // The msgid is removed only on success; sendFail leaves the entry in place.
        SendMessageMsgidCache.getInstance().remove(msg.msgid);

        msg.mMsgSendStatus = 0;// 发送成功状态
        // Set before the contact, image and message updates below, so all of them store the server
        // time.
        msg.mTime = sendMessageResult.getTimestamp() / 1000;// 服务端时间
        ChatContactData.getInstance().updateContactMsgSendStatus(msg.getContact(true));
        // 更新发送图片的时间
        DaoFactory.getInstance().getMessageImageItemDao().updateTimeByMsgId(msg.msgid, msg.mTime);
        DaoFactory.getInstance().getMessageItemDao().insert(MessageItemMapper.transformSimbaChatMessage(msg));
        SimbaApplication.simbaThreadpool.execute(() -> {
            ImMessageSendStatusCache.getInstance().put(msg.msgid, msg);
        });
        // Passes the raw millisecond timestamp, not the mTime value in seconds.
        saveSessionTimeStamp(sendMessageResult.getTimestamp());


    }

    private void saveSessionTimeStamp(long timestamp) {
        // Contact type 1 maps to the user session and 2 to the group session; any other type keeps
        // the user default.
        int sessionType = SessionType.SESSION_TYPE_USER.getValue();
        switch (msg.mContactType) {
            case 1:
                sessionType = SessionType.SESSION_TYPE_USER.getValue();
                break;
            case 2:
                sessionType = SessionType.SESSION_TYPE_GROUP.getValue();
                break;
            default:
                break;
        }
        SessionTimeStampManager.getInstance().save(msg.mSessionid, sessionType, timestamp);
    }
}
