package pro.simba.domain.manager.message;

import android.content.Context;

import cn.calnotra.bean.SimbaChatMessage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.AotImClient;
import pro.simba.domain.interactor.im.subscriber.RecallMsgSubscriber;
import pro.simba.imsdk.request.service.imservice.SendMessageRequest;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

/**
 * 撤回消息：发送一条撤回类型的消息，消息体带被撤回消息的msgid
 */
public class RecallMessageManager {

    private static final RecallMessageManager ourInstance = new RecallMessageManager();

    /**
     * 正在撤回的消息，同一条消息撤回结果返回前不重复发送
     */
    private static final Set<String> recalling = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static RecallMessageManager getInstance() {
        return ourInstance;
    }

    private RecallMessageManager() {
    }

    public void recallMessage(String msgid, int sessionid, SessionType sessionType, Context context) {
        if (msgid == null || !recalling.add(msgid)) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("msgid", msgid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SendMessageRequest().sendMessage(AotImClient.getInstance().makeUniqueMsgId(), sessionid, sessionType,
                MessageType.MSGTYPE_RECALL_MSG, body.toString(), "")
                .doOnTerminate(() -> recalling.remove(msgid))
                .subscribe(new RecallMsgSubscriber(msgid, sessionid, sessionType, context));
    }

    public static void stopRecallMessage(SimbaChatMessage msg) {
        if (msg != null) {
            recalling.remove(msg.msgid);
        }
    }
}
