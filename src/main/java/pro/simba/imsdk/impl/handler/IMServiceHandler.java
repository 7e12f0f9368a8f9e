/*
 * Implements IIMServiceHandler by forwarding each result to ResultHelper without changing any
 * state. The send-message result is the only one that supplies its method name explicitly. All
 * others use the reqid-only overload, where CallbackUtil resolves the name.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IIMServiceHandler;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetOfflineFileRecordResult;
import pro.simba.imsdk.handler.result.GetRoamingMsgResult;
import pro.simba.imsdk.handler.result.GetSessionListResult;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.handler.result.GetUserStatusResult;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * Forwarding order matters only inside ResultHelper: the status-code check and logging come first,
 * then the removal from CallbackUtil on success, then the callback.
 */
public class IMServiceHandler implements IIMServiceHandler {

    @Override
    public void onGetUserStatusResult(int reqid, GetUserStatusResult getUserStatusResult) {
        // A null result is dropped by ResultHelper, so the caller waiting on this reqid receives
        // no callback.
        ResultHelper.onNofity(reqid, getUserStatusResult);
    }

    @Override
    public void onChangeStatusResult(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onGetRoamingMsgResult(int reqid, GetRoamingMsgResult getRoamingMsgResult) {
        ResultHelper.onNofity(reqid, getRoamingMsgResult);
    }

    @Override
    public void onGetSyncMessageResult(int reqid, GetSyncMsgResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onKickoutResult(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onSendMessageResult(int reqid, SendMessageResult sendMessageResult) {
        // Naming the method routes delivery through CallbackUtil.callback(method, reqid, target),
        // and the result is serialized to a new String instead of the per-thread writer.
        ResultHelper.onNofity("onSendMessageResult", reqid, sendMessageResult);
    }

    @Override
    public void onSetTopContactResult(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onSubscribePushNotifyResult(int reqid, BaseResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onGetSessionListResult(int reqid, GetSessionListResult baseResult) {
        ResultHelper.onNofity(reqid, baseResult);
    }

    @Override
    public void onGetFileRecordResult(int reqid, GetOfflineFileRecordResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRecentSessionMaintainResult(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onSessionClearAllBadge(int reqid, BaseResult result) {
        // This answers a specific clear-badge request by reqid. The unsolicited clear-badge event
        // arrives instead through INotifyHandler.onSessionClearAllBadge() with no arguments.
        ResultHelper.onNofity(reqid, result);
    }
}
