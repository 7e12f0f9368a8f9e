/*
 * Sends one message to a session through the IM service and emits a SendMessageResult. The lambda
 * given to wrap builds six positional strings, with the session and message types JSON-encoded,
 * and calls AotImClient.remoteInvoke. It then returns what waitNetWorkProcess yields for the
 * request id, and the stream uses applySchedulersSendMessage.
 */
package pro.simba.imsdk.request.service.imservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.SessionType;

import rx.Observable;

/**
 * 发送消息
 */
public class SendMessageRequest extends RxBaseRequest<SendMessageResult> {

    public final static String METHODNAME = "sendMessage";
    public final static String SERVICENAME = IMService.class.getName();

    public SendMessageRequest() {
        super();
    }

    /**
     * 发送消息
     */
    public Observable<SendMessageResult> sendMessage(final String msgId, final int sessionId, final SessionType sessionType, final MessageType msgType, final String body, final String extension) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(6);
            // The caller supplies msgId. msgId, body and extension are added as is, so any that
            // are null stay null in the list.
            paramValueList.add(msgId);
            paramValueList.add(sessionId + "");
            paramValueList.add(toJsonString(sessionType));
            paramValueList.add(toJsonString(msgType));
            paramValueList.add(body);
            paramValueList.add(extension);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, SendMessageResult.class);
        }).compose(applySchedulersSendMessage());
    }
}
