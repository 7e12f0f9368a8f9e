/*
 * Receives callbacks from the IM SDK and routes each to the app's own managers. Incoming messages
 * are either handled at once by OnReceivedMessageHandler or, while a login is in progress, parked
 * in a shared static list until unLock() replays them. User and network status go to an
 * OnUserStatusUpdateHandler instance. Login results are handed to a LoginSubscriber on a
 * background scheduler. Kickout, session changes and clear-all-badge events update caches, the
 * database and the UI through broadcasts and EventBus.
 */
package pro.simba.domain.notify;

import cn.calnotra.activitys.MainActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.cache.ATCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.SharePrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.auth.subscriber.LoginSubscriber;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.domain.manager.message.UnReadNumberManager;
import pro.simba.imsdk.handler.result.KickoutResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.RecentSessionUpdateResult;
import pro.simba.imsdk.service.handler.ImSdkNotifyHandler;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.NetworkStatus;
import pro.simba.imsdk.types.UserStatus;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ImSdkNotifyHandlerImpl implements ImSdkNotifyHandler {
    /**
     * Holds messages that arrived during login; shared by all instances and guarded by the class
     * monitor in every method that touches it.
     */
    private static List<MessageItem> parkedMessages = new ArrayList<>();
    OnUserStatusUpdateHandler onUserStatusUpdateHandler = new OnUserStatusUpdateHandler();

    /**
     * Replays each parked message in arrival order through the normal receive path, while holding
     * the class lock. The list is not emptied here, so call clear() afterwards or the same
     * messages will be handled again on the next replay.
     */
    public static void unLock() {
        synchronized (ImSdkNotifyHandlerImpl.class) {
            if (parkedMessages != null) {
                for (MessageItem item : parkedMessages) {
                    OnReceivedMessageHandler.onReceivedMessage(item);
                }
            }
        }
    }

    public static void clear() {
        synchronized (ImSdkNotifyHandlerImpl.class) {
            if (parkedMessages != null) {
                parkedMessages.clear();
            }
        }
    }


    @Override
    public void onReceivedMessage(MessageItem message) {
        // Checked before taking the lock, so a message that arrives just as login ends is handled
        // directly rather than parked.
        if (ImLoginStatusManager.getInstance().isLoginIng()) {
            synchronized (ImSdkNotifyHandlerImpl.class) {
                parkedMessages.add(message);
            }
        } else {
            OnReceivedMessageHandler.onReceivedMessage(message);
        }
    }

    @Override
    public void onUserStatusUpdate(List<UserStatus> userStatusList) {
        onUserStatusUpdateHandler.onUserStatusUpdate(userStatusList);
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        // Copies the SDK result field by field into the login manager's own result type, so
        // LoginSubscriber never depends on SDK classes.
        LoginManager.UserLoginResult userLogin = new LoginManager.UserLoginResult();
        userLogin.token = loginResult.getToken();
        userLogin.privateKey = loginResult.getPrivateKey();
        userLogin.isNewClinet = loginResult.getIsNewClient();
        userLogin.resultCode = loginResult.getResultCode();
        userLogin.resultMessage = loginResult.getResultMessage();
        userLogin.userid = loginResult.getUserNumber();
        AccountTable account = GlobalVarData.getInstance().getAccount();
        // With no stored account there are no credentials to pass, and the result is dropped.
        if (account != null) {
            // The subscriber runs on the computation pool, so login follow-up never runs on the
            // SDK callback thread.
            Observable.just(userLogin).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation()).subscribe(new LoginSubscriber(account.getUsername(), account.getPassword()));
        }
    }

    @Override
    public void onNetworkStatusUpdate(NetworkStatus networkStatus) {
        onUserStatusUpdateHandler.onNetworkStatusUpdate(networkStatus);
    }

    @Override
    public void onKickout(KickoutResult kickoutResult) {
        //强制退出
        if (kickoutResult != null) {
            KitoutManager.getInstance().kitout(kickoutResult.getRemark());
            // Remembers which main fragment was showing, keyed per current user id, so that user's
            // next session can restore it.
            SharePrefs.set(SimbaApplication.mContext, "ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(), MainActivity.getFirstFragmentTag());
        }
    }

    @Override
    public void onRecentSessionUpdate(RecentSessionUpdateResult recentSessionUpdateResult) {
        // A missing option means there is nothing to apply, so no broadcast is sent either.
        if (recentSessionUpdateResult == null || recentSessionUpdateResult.getSessionOption() == null) {
            return;
        }
        // The contact is identified by session id plus app-side session type. Two sessions with
        // the same id but different types are treated as different contacts.
        ChatContactBean contactBean = new ChatContactBean(recentSessionUpdateResult.getSessionId(), SessionTypeMapper.transform(recentSessionUpdateResult.getSessionType()));
        switch (recentSessionUpdateResult.getSessionOption()) {
            case CLEAR_BADGE:
                MsgQueue.getInstance().clearBadge(contactBean);
                break;
            case FIX_STICK:
                RecentSessionMaintainManager.toggleSetTopStatusBy(contactBean, true);
                break;
            case UNDO_FIX_STICK:
                RecentSessionMaintainManager.toggleSetTopStatusBy(contactBean, false);
                break;
            case REMOVE_CONTACT:
                ChatContactData.getInstance().removeContact(contactBean);
                MsgQueue.getInstance().clearContactMsg(contactBean);
                // Options not listed here fall through without local changes but still trigger the
                // broadcast.
                break;
        }
        AotImCallReceiverHandle.sendBroadcast(256);
    }

    @Override
    public void onSessionClearallbadge() {
        // Both message tables are marked as shown before the in-memory caches are cleared, so a
        // reload from the database does not bring badges back.
        DaoFactory.getInstance().getBusinessMsgDao().updateAllMsgIsShow();
        DaoFactory.getInstance().getMessageItemDao().updateAllMsgIsShow();
        ATCacheManager.clear();
        NotificationMsg.getInstance().cancelNotifyAll();
        MsgQueue.getInstance().clear();
        UnReadNumberManager.getInstance().clearAllUnRead();
        // Posts a bare Integer, so only EventBus subscribers that accept Integer events receive
        // it.
        EventBus.getDefault().post(4099);
    }

}
