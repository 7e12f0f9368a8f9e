/*
 * Defines the listener that receives SDK-wide events such as login results, kick-outs, session and
 * status updates, new messages and network changes, each passed as a typed value.
 */
package pro.simba.imsdk.service.handler;

import java.util.List;

import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

/**
 * Every method returns void, so an implementation cannot report anything back to its caller.
 */
public interface ImSdkNotifyHandler {

    //登录结果回调
    void onLoginResult(LoginResult loginResult);

    //被踢下线消息回调
    void onKickout(KickoutResult kickoutResult);


    // 应用内从最近联系人中移除通知
    void onSessionClearallbadge();

    //最近会话更新通知
    void onRecentSessionUpdate(RecentSessionUpdateResult result);

    //在线状态改变通知
    void onUserStatusUpdate(List<UserStatus> statuses);

    //接收到新的消息通知
    void onReceivedMessage(MessageItem message);

    //网路状态发变通知
    void onNetworkStatusUpdate(NetworkStatus status);


}
