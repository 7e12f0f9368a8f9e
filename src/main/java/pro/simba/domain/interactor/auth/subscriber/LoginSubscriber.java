/*
 * Handles the result of a login attempt and runs everything that follows it. onStart marks a login
 * as in progress and bumps a counter shared by every instance, and onNext routes the result by its
 * code. On success it persists and caches the account, token and profile, opens the per-user
 * database, fetches groups, friends and enterprises when their local tables are empty, and
 * notifies registered listeners and other processes. On failure it may retry with the last stored
 * account, send the user back to LoginActivity, mark the user offline and post a sticky
 * ImSdkLoginEvent for the UI. State is shared mostly through GlobalVarData, the status caches and
 * sticky EventBus events.
 */
package pro.simba.domain.interactor.auth.subscriber;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.taltafen.oapro.R;
import cn.calnotra.AotImUserStatusInfo;
import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.bean.UserImageBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.OfflineMsgGetStatusCache;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.im.status.ImStatusCacheManager;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.StackManager;
import cn.calnotra.view.MyFloatView;

import com.apkfuns.logutils.LogUtils;
import com.simba.push.PushServer;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import pro.simba.AotImClient;
import pro.simba.data.source.DataBaseManager;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.enter.DownloadAllEnterFile;
import pro.simba.domain.interactor.friendgroup.GetFriendGroupList;
import pro.simba.domain.interactor.group.GetGroupList;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.domain.manager.login.listener.ILoginListener;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.domain.notify.ImSdkNotifyHandlerImpl;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.request.service.enterservice.GetUserEntersRequest;
import pro.simba.imsdk.rx.exception.EmptyResultException;
import pro.simba.utils.ConfigManager;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginSubscriber extends DefaultSubscriber<LoginManager.UserLoginResult> {
    public String userName;
    public String passWord;
    /**
     * Passed to KitoutManager when result code 2002 leads to a kick-out; it stays false unless the
     * three-argument constructor sets it.
     */
    public boolean fromLoginActivity = false;
    public long startTime;

    /**
     * This class only ever increments it, in onStart, so it counts login attempts started by any
     * LoginSubscriber in this process rather than live sessions.
     */
    static AtomicInteger atomicInteger = new AtomicInteger();

    public LoginSubscriber(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    public LoginSubscriber(String userName, String passWord, boolean fromLoginActivity) {
        this.userName = userName;
        this.passWord = passWord;
        this.fromLoginActivity = fromLoginActivity;
    }

    /**
     * Leaves userName and passWord null, so saveAccount returns at once unless a subclass fills
     * them in, as QuickLoginSubscriber does from its AccountTable.
     */
    public LoginSubscriber() {
    }

    /**
     * True as soon as any login subscriber has started here, whether or not that login succeeded.
     */
    public static boolean isLogged() {

        return atomicInteger.get() > 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        atomicInteger.addAndGet(1);
        startTime = System.currentTimeMillis();
        // The in-progress flag is cleared again by onCompleted, onError, onLoginSuccee and
        // onLoginFail, so every way this subscriber ends resets it.
        ImLoginStatusManager.getInstance().setIsLogining(true);
    }

    @Override
    public void onCompleted() {
        ImLoginStatusManager.getInstance().setIsLogining(false);
        // Releases the notify handler's lock on completion; onError does the same, so the lock is
        // freed however the stream ends.
        ImSdkNotifyHandlerImpl.unLock();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        ImLoginStatusManager.getInstance().setIsLogining(false);
        ImSdkNotifyHandlerImpl.unLock();
        // Nothing is posted for an EmptyResultException or while the IM connection is already
        // online; otherwise the sticky event with code -1 also reaches UI subscribers that
        // register later.
        if (!(e instanceof EmptyResultException) && !AotImCom.getInstance().isOnLine()) {
            EventBus.getDefault().postSticky(new ImSdkLoginEvent(-1, SimbaApplication.mContext.getString(R.string.login_fail)));
        }
    }

    @Override
    public void onNext(LoginManager.UserLoginResult userLoginResult) {
        if (userLoginResult != null) {
            // Success needs both an OK code and the client's own success flag. An OK code without
            // that flag ends in onLoginFail, which swaps in the generic failure text and posts
            // code -1.
            if (userLoginResult!=null&&userLoginResult.resultCode == Constant.OK && AotImClient.getInstance().isLoginSuccee()) {
                onLoginSuccee(userLoginResult);
            } else if (userLoginResult!=null&&userLoginResult.resultCode == 2503) {
                //多设备登录
                AotImUserStatusInfo userStatus = new AotImUserStatusInfo();
                // For 2503 only the status cache changes: the current user gets Status 1, the same
                // value onLoginSuccee writes, and no event or listener call follows.
                userStatus.InnerID = GlobalVarData.getInstance().getCurrentSimbaId();
                userStatus.LoginType = 4;
                userStatus.Status = 1;
                ImStatusCacheManager.getInstance().put(userStatus);
            } else if (userLoginResult!=null&&userLoginResult.resultCode == 2800) {//token失效
                // Code 2800 bypasses onLoginFail, so neither listeners nor the status cache are
                // touched; only the server's code and message go to the UI.
                EventBus.getDefault().postSticky(new ImSdkLoginEvent(userLoginResult.resultCode, userLoginResult.resultMessage));
            } else {
                LogUtils.w(userLoginResult);
                onLoginFail(userLoginResult);
            }
        }
    }

    /**
     * 保存账户
     *
     * @param userLoginResult
     */
    @DebugLog
    public void saveAccount(final LoginManager.UserLoginResult userLoginResult) {
        // Without a user name nothing is saved, including the profile, the database init and the
        // token below.
        if (userName == null) {
            return;
        }
        try {
            // A stored row is updated, and a missing one is created and flags a first login.
            // Either way auto-login is switched on and this attempt's password, token and private
            // key overwrite the old values before the row becomes the global account and a success
            // event is posted.
            DaoFactory.getInstance().getAccountDao().searchByUserName(userName)
                    .subscribe(
                            account -> {
                                AccountTable mAccount = account;
                                if (mAccount == null) {
                                    mAccount = new AccountTable();
                                    GlobalVarData.getInstance().isFristLogin = true;
                                }
                                mAccount.setAutoLogin(1);

                                mAccount.setPassword(passWord);
                                mAccount.setUsername(userName);
                                mAccount.setToken(userLoginResult.token);
                                mAccount.setPrivateKey(userLoginResult.privateKey);
                                GlobalVarData.getInstance().setAccount(mAccount);

                                EventBus.getDefault().postSticky(new ImSdkLoginEvent(Constant.OK, SimbaApplication.mContext.getString(R.string.login_succee)));

                            }, throwable -> throwable.printStackTrace()
                    );

            UserInfoBean user = userLoginResult.userInfoBean;
            // When the server returned no profile, the locally stored row for this userid is used;
            // if that mapping also gives null, the image and user caches are left alone.
            if (user == null) {//网络失败读取本地
                user = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance()
                        .getUserInfoDao()
                        .searchByUserId(userLoginResult.userid));
            }

            if (user != null) {
                //保存用户头像
                UserImageTable userImageTable = new UserImageTable(userLoginResult.userid, user.faceUrl);
                UserImageCacheManager.getInstance().saveUserImage(userImageTable);
                UserImageBean userImageBean = new UserImageBean(user);
                UserImageCacheManager.getInstance().put(userImageBean);

                DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(user));

                UserCacheManager.getInstance().put(user);
            }

            // The per-user database is initialised for this userid, then the token is published
            // and a sticky UserObtainInfoEvent lets subscribers load the user's info.
            DataBaseManager.getInstance().init(SimbaApplication.mContext, userLoginResult.userid);
            UserLoginStatusManager.getInstance().setToken(userLoginResult.token);
            EventBus.getDefault().postSticky(new UserEvent.UserObtainInfoEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the profile is resolved before saveAccount uses it, and the current user
     * is set before startSnsService reads its face URL and sign.
     */
    protected void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        PushServer.hwPushEnableReceiveNotifyMsg(SimbaApplication.mContext, true);
        AotImUserStatusInfo userStatus = new AotImUserStatusInfo();
        userStatus.InnerID = userLoginResult.userid;
        userStatus.LoginType = 4;
        userStatus.Status = 1;

        LogUtils.i("登录成功");
        ImStatusCacheManager.getInstance().put(userStatus);

        ImLoginStatusManager.getInstance().setIsLogining(false);

        // The fallback profile is written back into the result so that saveAccount and every
        // listener see the same user object.
        UserInfoBean userInfoBean = userLoginResult.userInfoBean;
        if (userInfoBean == null) {
            userInfoBean = UserCacheManager.getInstance().getUserInfoByUserId(userLoginResult.userid);
            userLoginResult.userInfoBean = userInfoBean;
        }
        saveAccount(userLoginResult);
        MsgQueue.getInstance().displayNoShowMsg();
        //发送广播,用于多进程登录
        Intent intent = new Intent();
        // Other processes of the app receive param "login" with the userid; LogoutSubscriber sends
        // param "logout" on the same action.
        intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS);
        intent.putExtra("param", "login");
        intent.putExtra("userid", userLoginResult.userid);
        SimbaApplication.mContext.sendBroadcast(intent);
        if (userInfoBean != null) {
            // The account here is the one saveAccount set, if its lookup callback has run by now;
            // the profile's face URL is copied onto it.
            if (GlobalVarData.getInstance().getAccount() != null && userInfoBean != null && (GlobalVarData.getInstance().getAccount() != null)) {
                GlobalVarData.getInstance().getAccount().setPicUrl(userInfoBean.faceUrl);
            }
            GlobalVarData.getInstance().setCurrentUser(userInfoBean);
        }

        // Groups, friends and enterprises are fetched only when their local tables hold no rows,
        // so later logins rely on what is already stored.
        if (DaoFactory.getInstance().getGroupDao().searchAllCount() <= 0) {
            new GetGroupList().execGetGroupAndGroupMember();
        }

        if (DaoFactory.getInstance().getFriendDao().searchAllCount() <= 0) {
            new GetFriendGroupList().execute();
        }

        List<EnterTable> enterTables = DaoFactory.getInstance().getEnterDao().searchAll();
        // A null list skips the download; only an empty, non-null list starts it.
        if (enterTables != null && enterTables.size() <= 0) {
            DownloadAllEnterFile.getInstance().downLoadAllEnter();
        }

        ChatContactData.getInstance().initChatContacts(false);
        UserLoginStatusManager.getInstance().setAuth(true);
        List<ILoginListener> listeners = LoginManager.getInstance().getListeners();
        if (listeners != null) {
            for (ILoginListener listener : listeners) {
                // Each listener is wrapped in its own try, so an exception in one does not stop
                // the others from hearing of the login.
                try {
                    listener.onLoginSuccee(userLoginResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        startSnsService();
    }

    /**
     * 通知简讯
     */
    private void startSnsService() {
        // Runs only when the tsq_is_online resource is true. The broadcast is limited to this
        // app's package and carries the IM token, the colleague-server URL from config and, if a
        // current user is set, their head URL and sign.
        if (SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online)) {//启动同事圈服务
            Intent intent = new Intent();
            intent.setAction("android.intent.action.snsLogin");
            intent.setPackage(SimbaApplication.mContext.getPackageName());
            intent.putExtra("im_token", AotImCom.getInstance().getToken());
            String urlPath = ConfigManager.getInstance().getConfigValue("aot_colleague_server_url");

            intent.putExtra("hostUrl", urlPath);

            if (GlobalVarData.getInstance().getCurrentUser() != null) {
                intent.putExtra("HeadUrl", GlobalVarData.getInstance().getCurrentUser().faceUrl);
                intent.putExtra("sign", GlobalVarData.getInstance().getCurrentUser().sign);
            }

            SimbaApplication.mContext.sendBroadcast(intent);

            GetUserEntersRequest getUserEntersRequest = new GetUserEntersRequest();

            // The user's enterprises are fetched on a new thread and delivered on the main thread;
            // errors and completion are ignored.
            getUserEntersRequest.getUserEnters()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<UserEntersResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(UserEntersResult userEntersResult) {
                            // The flag is checked again on delivery, and the enterprise ids from
                            // the result are sent as a long array under the key "enter_id".
                            if (SimbaApplication.mContext.getResources().getBoolean(R.bool.tsq_is_online)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putLongArray("enter_id", GlobalVarData.getInstance().getEnterIdArray2(userEntersResult.getResult()));
                                intent.putExtras(bundle);
                                intent.setAction("com.quareto.enterid");
                                SimbaApplication.mContext.sendBroadcast(intent);
                            }
                        }
                    });
        }
    }

    /**
     * Specific result codes are handled first; unless case 206 returns early, the common steps
     * below always run: offline status, UI event, then listeners.
     */
    protected void onLoginFail(LoginManager.UserLoginResult userLoginResult) {
        switch (userLoginResult.resultCode) {
            case 206://修改密码
                // For 206 the last logged-in stored account logs in again with its saved
                // credentials, and the return skips the failure event and listeners. With no
                // stored account the common failure handling runs.
                AccountTable account = AccountManager.searchByLastLoginTime();
                if (account != null) {
                    ImLoginStatusManager.getInstance().reSetStatus();
                    GlobalVarData.getInstance().initCurrentUser(account);
                    LoginProxy.getInstance().login(account.getUsername(), account.getPassword());
                    return;
                }
                break;
            case 508://踢人的情况
                ActivityManager am = (ActivityManager) SimbaApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // The top task's top activity is read; an empty task list gives "", which does not
                // match LoginActivity, so the logout steps still run.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                String className = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
                // If the user is already on LoginActivity only the common failure handling runs;
                // otherwise the session is torn down and the login screen is opened.
                if (className != null && !className.equals(LoginActivity.class.getName())) {

                    //清除聊天离线消息获取缓存
                    OfflineMsgGetStatusCache.clear();
                    OptToMainServiceTool.voipLogout();
                    MyFloatView.destroyView();
                    NotificationMsg.getInstance().cancelNotifyAll();
                    GlobalVarData.getInstance().clearMoney();
                    SharePrefs.setAutoLogin(SimbaApplication.mContext, false);
                    EventBus.getDefault().post(new AppBackRunningNotifiEvent(false));

                    AccountTable accountTable = GlobalVarData.getInstance().getAccount();

                    // Stored credentials are wiped only when the global account is the one this
                    // subscriber logged in with. Its row keeps the username but loses the
                    // password, token, key and auto-login.
                    if (accountTable != null && accountTable.getUsername() != null && accountTable.getUsername().equals(userName)) {//保证登录的账户信息跟跳转过去的账户信息一致
                        accountTable.setPassword("");
                        accountTable.setAutoLogin(0);
                        accountTable.setPrivateKey("");
                        accountTable.setToken("");
                        DaoFactory.getInstance().getAccountDao().insert(accountTable);
                    }

                    StackManager.clear();
                    GlobalVarData.getInstance().setEmptyAccount();

                    Intent intent = new Intent(SimbaApplication.mContext, LoginActivity.class);
                    // NEW_TASK is needed because the start comes from the application context, and
                    // CLEAR_TOP drops any activities above an existing LoginActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("param", 1);
                    intent.putExtra("remark", userLoginResult.resultMessage);
                    SimbaApplication.mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
        // The user is marked offline (Status 0) only when a current user exists.
        if (!GlobalVarData.getInstance().isCurrentUserEmpty()) {
            AotImUserStatusInfo userStatus = new AotImUserStatusInfo();
            userStatus.InnerID = userLoginResult.userid;
            userStatus.LoginType = 4;
            userStatus.Status = 0;
            ImStatusCacheManager.getInstance().put(userStatus);
        }

        ImLoginStatusManager.getInstance().setIsLogining(false);
        //通知UI
        if (userLoginResult == null) {
            EventBus.getDefault().postSticky(new ImSdkLoginEvent(Constant.LOGIN_FAIL, SimbaApplication.mContext.getString(R.string.login_fail)));
        } else {
            String errmsg = userLoginResult.resultMessage;
            // A null message, one starting with "socket", or an OK code is replaced by the generic
            // failure text. For example, code OK with message "x" posts the generic text under
            // code -1.
            if (errmsg == null || errmsg.startsWith("socket") || userLoginResult.resultCode == Constant.OK) {
                errmsg = SimbaApplication.mContext.getString(R.string.login_fail);
            }
            if (userLoginResult.resultCode == 2002) {
                // Code 2002 also kicks the user out, passing whether the attempt came from
                // LoginActivity, and then posts the event.
                KitoutManager.getInstance().kitout(userLoginResult.resultMessage, fromLoginActivity);
                EventBus.getDefault().postSticky(new ImSdkLoginEvent(userLoginResult.resultCode, errmsg));
            } else {
                EventBus.getDefault().postSticky(new ImSdkLoginEvent(userLoginResult.resultCode == Constant.OK ? -1 : userLoginResult.resultCode, errmsg));
            }

        }
        List<ILoginListener> listeners = LoginManager.getInstance().getListeners();
        if (listeners != null) {
            for (ILoginListener listener : listeners) {
                // Listeners learn only that the login failed; the result itself is not passed to
                // them.
                listener.onLoginFail();
            }
        }

    }

}
