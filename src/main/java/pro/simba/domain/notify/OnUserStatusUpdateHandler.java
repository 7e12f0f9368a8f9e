/*
 * Reacts to user-presence and network-state changes pushed from the IM SDK. Presence updates are
 * cached one by one. Network changes update the login-status manager and are broadcast as sticky
 * EventBus events. On CONNECTED they may start an automatic login; on DISCONNECT they reset the
 * status cache, the authentication lock, the connection state and the login state.
 */
package pro.simba.domain.notify;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.util.SharePrefs;

import com.apkfuns.logutils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.imsdk.request.service.authservice.AuthenticationRequest;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

public class OnUserStatusUpdateHandler {

    public void onUserStatusUpdate(List<UserStatus> userStatusList) {
        if (userStatusList != null) {
            for (UserStatus userStatus : userStatusList) {
                // Each status is stored separately; a null list is ignored.
                ImStatusCacheManager.getInstance().put(userStatus);
            }
        }
    }

    public void onNetworkStatusUpdate(NetworkStatus networkStatus) {
        LogUtils.i(networkStatus);
        //更新网络状态
        UserLoginStatusManager.getInstance().updateStatus(networkStatus);
        if (networkStatus != null) {
            switch (networkStatus) {
                case CONNECTED:
                    //自动登录
                    if (GlobalVarData.getInstance().getAccount() != null
                            && GlobalVarData.getInstance().getAccount().isAutoLogin()
                            && SharePrefs.getAutoLogin(SimbaApplication.mContext)) {
                        //没有登录已经登陆中,才进行登陆

                        if (!AotImCom.getInstance().isOnLine()
                                && !ImLoginStatusManager.getInstance().isLoginIng()) {
                            // Starts a quick login only when the account, the account flag and the
                            // stored preference all allow auto-login, and no session is online or
                            // already logging in. This prevents a second login from starting after
                            // repeated CONNECTED events.
                            LoginManager.getInstance().quickUserLogin(GlobalVarData
                                    .getInstance().getAccount());
                        }
                    }
                    break;
                case DISCONNECT:
                    // Resets all per-connection state so the next CONNECTED event starts a login
                    // from a clean state.
                    ImStatusCacheManager.getInstance().clear();
                    AuthenticationRequest.unLock();
                    AotImCom.getInstance().clear();
                    ImLoginStatusManager.getInstance().reSetStatus();
                    break;
            }
            // Sticky posting keeps the last status available to subscribers that register later.
            EventBus.getDefault().postSticky(networkStatus);
        }
    }
}
