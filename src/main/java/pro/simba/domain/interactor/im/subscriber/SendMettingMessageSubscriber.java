/*
 * After a successful send, writes a local tip message into the session with the given id, using
 * the message id and text supplied at construction.
 */
package pro.simba.domain.interactor.im.subscriber;

import cn.calnotra.util.SimbaMessageGenerator;

import pro.simba.AotImClient;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.SendMessageResult;

/**
 * 会商邀请应答发送成功后，在与邀请人的会话里插入一条提示
 */
public class SendMettingMessageSubscriber extends DefaultSubscriber<SendMessageResult> {
    private final String msgid;
    private final long sessionid;
    private final String tip;

    public SendMettingMessageSubscriber(String msgid, long sessionid, String tip) {
        this.msgid = msgid;
        this.sessionid = sessionid;
        this.tip = tip;
    }

    @Override
    public void onNext(SendMessageResult sendMessageResult) {
        if (sendMessageResult != null && sendMessageResult.getResultCode() == Constant.OK) {
            // The client clock is read in microseconds and divided by 1000 to get milliseconds,
            // e.g. 5,000,000 µs becomes 5,000 ms.
            SimbaMessageGenerator.generatorUserMsg(msgid, sessionid, tip, 14, AotImClient.getInstance().getNowTimeMicroseconds() / 1000L, false);
        }
    }
}
