/*
 * Relays incoming SDK events to the app by handing each one to ResultHelper.onNofity under a fixed
 * event key, and then logging it. Network status and kick-out events also update the shared
 * ClientData singleton before the event is relayed. Network status is stored there, and DISCONNECT
 * or a kick-out clears the login-success flag. User status lists have their null entries removed
 * in place before they are forwarded.
 */
package pro.simba.imsdk.impl.handler;

import com.apkfuns.logutils.LogUtils;

import java.util.ArrayList;

import pro.simba.imsdk.data.ClientData;
import pro.simba.imsdk.handler.INotifyHandler;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.impl.ResultHelper;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

public class NotifyHandler implements INotifyHandler {

    @Override
    public void onReceivedMessage(MessageItem item) {
        ResultHelper.onNofity("ON_RECEIVED_MESSAGE", item);
        LogUtils.i("onReceivedMessage:sessionid=" + item.getSessionId() + ",msgid=" + item.getMsgid());
    }

    @Override
    public void onUserStatusUpdate(ArrayList<UserStatus> statuses) {
        // If the list itself is null, the loop throws; the exception is caught and printed, and
        // null is still forwarded below.
        try {
            // Example: [a, null, null, b] removes at i=1 and steps back to 0, then i=1 again
            // removes the second null, leaving [a, b].
            for (int i = 0; i < statuses.size(); i++) {
                if (statuses.get(i) == null) {
                    statuses.remove(i);
                    // stay on this index, the next element has moved into it
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResultHelper.onNofity("ON_USER_STATUS_UPDATE", statuses);
        LogUtils.i(statuses);
    }

    @Override
    public void onNetworkStatusUpdate(NetworkStatus status) {
        // A null status leaves ClientData untouched but is still relayed to listeners.
        if (status != null) {
            ClientData.getInstance().setNetWorkStatus(status);
            if (status == NetworkStatus.DISCONNECT) {
                ClientData.getInstance().setLoginSuccee(false);
            }
        }

        ResultHelper.onNofity("ON_NETWORK_STATUS_UPDATE", status);
        LogUtils.i(status);
    }

    @Override
    public void onKickout(KickoutResult kickoutResult) {
        // The login flag is cleared before notifying, so listeners that read ClientData already
        // see the logged-out state.
        ClientData.getInstance().setLoginSuccee(false);
        ResultHelper.onNofity("ON_KICKOUT", kickoutResult);
        LogUtils.i(kickoutResult);
    }

    @Override
    public void onRecentSessionUpdate(RecentSessionUpdateResult recentSessionUpdateResult) {
        ResultHelper.onNofity("ON_RECENT_SESSION_UPDATE", recentSessionUpdateResult);
        LogUtils.i(recentSessionUpdateResult);
    }

    @Override
    public void onSessionClearAllBadge() {
        // This event carries no data, so an empty string is passed as the payload.
        ResultHelper.onNofity("onSessionClearallbadge", "");
        LogUtils.i("onSessionClearAllBadge");
    }

}
