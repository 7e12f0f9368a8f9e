/*
 * Callbacks for events that arrive without a request, such as incoming messages, status changes,
 * network changes and kickouts. None of them takes a reqid, so they cannot be matched to a pending
 * call.
 */
package pro.simba.imsdk.handler;

import java.util.ArrayList;

import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

public interface INotifyHandler {
    void onUserStatusUpdate(ArrayList<UserStatus> list);

    void onReceivedMessage(MessageItem item);

    void onNetworkStatusUpdate(NetworkStatus status);

    void onKickout(KickoutResult result);

    void onRecentSessionUpdate(RecentSessionUpdateResult result);
    
    void onSessionClearAllBadge();
}
