/*
 * Callback contract for messaging, status and session requests, keyed by request id.
 * IMServiceHandler implements it, and each method forwards its result to ResultHelper.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetOfflineFileRecordResult;
import pro.simba.imsdk.handler.result.GetRoamingMsgResult;
import pro.simba.imsdk.handler.result.GetSessionListResult;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.handler.result.GetUserStatusResult;
import pro.simba.imsdk.handler.result.SendMessageResult;

public interface IIMServiceHandler {
    // 通用
    void onGetUserStatusResult(int reqid, GetUserStatusResult result);

    void onChangeStatusResult(int reqid, BaseResult result);

    void onKickoutResult(int reqid, BaseResult result);

    void onSendMessageResult(int reqid, SendMessageResult result);

    void onGetSyncMessageResult(int reqid, GetSyncMsgResult result);

    void onSetTopContactResult(int reqid, BaseResult result);

    void onSubscribePushNotifyResult(int reqid, BaseResult result);

    void onGetRoamingMsgResult(int reqid, GetRoamingMsgResult result);

    void onGetSessionListResult(int reqid, GetSessionListResult result);

    void onGetFileRecordResult(int reqid, GetOfflineFileRecordResult result);

    void onRecentSessionMaintainResult(int reqid, BaseResult result);

    /**
     * This is the request-scoped counterpart of INotifyHandler.onSessionClearAllBadge(). It
     * carries a reqid and a result because it answers a specific call.
     */
    void onSessionClearAllBadge(int reqid, BaseResult result);
}
