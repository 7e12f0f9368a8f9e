/*
 * Runs user login as RxJava chains in three forms: account and password, stored token with private
 * key, and verification code. Each server reply goes through loginHandler, which turns it into a
 * UserLoginResult. On success, loginHandler initialises the user's database and calls
 * obtainCurrentUser, which emits the profile from the local user cache when present and otherwise
 * fetches it from the server and stores it. The singleton also holds the login listeners
 * registered when it is created, exposed through getListeners.
 */
package pro.simba.domain.manager.login;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.DataBaseManager;
import pro.simba.data.source.user.mapper.UserDataMapper;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.auth.subscriber.LoginSubscriber;
import pro.simba.domain.interactor.auth.subscriber.QuickLoginSubscriber;
import pro.simba.domain.interactor.auth.subscriber.VerificationCodeLoginSubscriber;
import pro.simba.domain.manager.login.listener.EnterManagerListener;
import pro.simba.domain.manager.login.listener.GetBizListener;
import pro.simba.domain.manager.login.listener.GetConfigListener;
import pro.simba.domain.manager.login.listener.GetEnterConfigUrlListener;
import pro.simba.domain.manager.login.listener.GetSessionLIstener;
import pro.simba.domain.manager.login.listener.GetVersionListener;
import pro.simba.domain.manager.login.listener.ILoginListener;
import pro.simba.domain.manager.login.listener.InitLocalMsgTimeListener;
import pro.simba.domain.manager.login.listener.PushRegistListener;
import pro.simba.domain.manager.login.listener.VoipServiceListener;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.request.service.RetryWithDelay;
import pro.simba.imsdk.request.service.authservice.AuthenticationRequest;
import pro.simba.imsdk.request.service.authservice.LoginWithAccountPwdRequest;
import pro.simba.imsdk.request.service.authservice.LoginWithVerificationCodeRequest;
import pro.simba.imsdk.request.service.userservice.GetUserInfoRequest;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;

/**
 * @Description 登录类
 */

public class LoginManager {
    private static LoginManager instance;
    /**
     * Listeners in the order they were added; getListeners returns this same list, not a copy.
     */
    private List<ILoginListener> listenerList = new ArrayList<>();

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        // On the first call, creates the instance and registers nine listeners in a fixed order;
        // later calls return that instance untouched.
        if (null == instance) {
            instance = new LoginManager();
            instance.addListener(new InitLocalMsgTimeListener());
            instance.addListener(new GetBizListener());
            instance.addListener(new GetConfigListener());
            instance.addListener(new EnterManagerListener());
            instance.addListener(new GetSessionLIstener());
            instance.addListener(new PushRegistListener());
            instance.addListener(new VoipServiceListener());
            instance.addListener(new GetVersionListener());
            instance.addListener(new GetEnterConfigUrlListener());
        }
        return instance;
    }

    public void addListener(ILoginListener listener) {
        listenerList.add(listener);
    }

    public List<ILoginListener> getListeners() {
        return listenerList;
    }

    /**
     * 帐号密码登录操作
     *
     * @return 帐号和密码都不为空时返回 true
     */
    public boolean userLogin(String userAccount, String userPassword) {
        boolean checkAccountAndPwd = false;
        // Returns true whenever both fields are non-empty, even when login() yields null and
        // nothing is subscribed. The subscription is kept in RxManager.
        if (!TextUtil.isEmpty(userAccount) && !TextUtil.isEmpty(userPassword)) {
            Observable<UserLoginResult> loginObservable = login(userAccount, userPassword);
            if (loginObservable != null) {
                RxManager.getInstance().addAllSubscription(loginObservable.subscribe(new LoginSubscriber(userAccount, userPassword, true)));
            }
            checkAccountAndPwd = true;
        }
        return checkAccountAndPwd;
    }

    /**
     * quickLogin
     */
    public boolean quickUserLogin(AccountTable accountTable) {
        // Returns true in every case; with an empty token or private key, no request is made and
        // no QuickLoginSubscriber is created.
        if (TextUtil.isEmpty(accountTable.getToken()) || TextUtil.isEmpty(accountTable.getPrivateKey())) {
            return true;
        }
        // The outer RetryWithDelay(5, 0) resubscribes the whole chain from login() each time an
        // error reaches it, including that chain's own RetryWithDelay(3, 0) and the loginHandler
        // step.
        RxManager.getInstance().addAllSubscription(login(accountTable.getUserId().longValue(),
                accountTable.getToken(), accountTable.getPrivateKey())
                .retryWhen(new RetryWithDelay(5, 0))
                .subscribe(new QuickLoginSubscriber(accountTable)));
        return true;
    }

    public Observable<UserLoginResult> login(long userid, String token, String privateKey) {
        return new AuthenticationRequest().authentication(userid, token, privateKey)
                .retryWhen(new RetryWithDelay(3, 0))
                .flatMap(loginResult -> loginHandler(loginResult));
    }

    public Observable<UserLoginResult> login(String userAccount, String userPassword) {
        Observable<LoginResult> observable = new LoginWithAccountPwdRequest().loginWithAccountPwd(userAccount, userPassword);
        // Passes null through when the request returns no observable, which userLogin checks for.
        return null == observable ? null : observable.flatMap(loginResult -> loginHandler(loginResult));
    }

    /**
     * 验证码登录操作
     */
    public boolean verificationCodeLogin(String userAccount, String userCode, String checkImage) {
        // Always returns true; the request starts only when all three arguments are non-null.
        if (userAccount != null && userCode != null && checkImage != null) {
            loginWithVerificationCode(userAccount, userCode, checkImage).subscribe(new VerificationCodeLoginSubscriber(userAccount));
        }
        return true;
    }

    public Observable<UserLoginResult> loginWithVerificationCode(String userAccount, String userCode, String checkImage) {
        return new LoginWithVerificationCodeRequest().loginWithVerificationCode(userAccount, userCode, checkImage)
                .flatMap(loginResult -> loginHandler(loginResult));
    }

    private Observable<UserLoginResult> loginHandler(LoginResult loginResult) {
        Observable<UserLoginResult> observable;
        // Three outcomes: a null input emits a single null, a non-OK code emits the copied result
        // with no userInfoBean, and OK goes on to load the user.
        if (null != loginResult) {
            UserLoginResult userLoginResult = new UserLoginResult();
            userLoginResult.isNewClinet = loginResult.getIsNewClient();
            userLoginResult.userid = loginResult.getUserNumber();
            userLoginResult.resultCode = loginResult.getResultCode();
            userLoginResult.resultMessage = loginResult.getResultMessage();
            userLoginResult.privateKey = loginResult.getPrivateKey();
            userLoginResult.token = loginResult.getToken();
            /**
             * 登录成功
             */
            if (loginResult.getResultCode() == Constant.OK) {
                // Initialises the database for the returned user id before the user lookups in
                // obtainCurrentUser run.
                DataBaseManager.getInstance().init(SimbaApplication.mContext, userLoginResult.userid);
                observable = obtainCurrentUser(userLoginResult);
            } else {
                /**
                 * 其他错误码情况
                 */
                observable = Observable.just(userLoginResult);
            }
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }

    /**
     * 登录成功后调用，获取当前用户信息
     */
    public Observable<UserLoginResult> obtainCurrentUser(UserLoginResult userLoginResult) {
        //取现有缓存
        Observable<UserLoginResult> cache = Observable.create((Observable.OnSubscribe<UserLoginResult>) subscriber -> {
            // Always emits the same userLoginResult once. userInfoBean is set only on a cache hit
            // for the same userid. An exception is printed and the stream completes without an
            // item, so concat goes on to the server request.
            try {
                UserInfoBean cacheUser = UserCacheManager.getInstance().getUserInfoByUserId(userLoginResult.userid);
                if (cacheUser != null && cacheUser.userid == userLoginResult.userid) {
                    userLoginResult.userInfoBean = cacheUser;
                    userLoginResult.loadedFrom = LoadedFrom.DISC_CACHE;
                    SharePrefs.set(SimbaApplication.mContext, "isShowImproveInfoDialog", true);// 获取所缓存用户后->展示完善账号
                    subscriber.onNext(userLoginResult);
                } else {
                    subscriber.onNext(userLoginResult);
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onCompleted();
            } catch (Error error) {
                error.printStackTrace();
                subscriber.onCompleted();
            }
        });
        // concat subscribes to this only after the cache step completes without a matching item,
        // so a cache hit sends no user info request.
        Observable<UserLoginResult> serverGet = new GetUserInfoRequest().getUserInfo().flatMap(userInfoResult -> {
            Observable<UserLoginResult> observable;
            if (null != userInfoResult) {
                // On success, the profile is mapped, stored in the user table and the image cache,
                // and marked as NETWORK before it is emitted.
                if (userInfoResult.getResultCode() == Constant.OK && userInfoResult.getResult() != null) {
                    UserInfoBean userInfoBean = UserDataMapper.transUserInfo(userInfoResult.getResult());
                    DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(userInfoBean));
                    UserImageTable userImageTable = new UserImageTable();
                    userImageTable.setPicUrl(userInfoBean.faceUrl);
                    userImageTable.setUserid(userInfoBean.userid);
                    UserImageCacheManager.getInstance().saveUserImage(userImageTable);
                    userLoginResult.userInfoBean = userInfoBean;
                    userLoginResult.loadedFrom = LoadedFrom.NETWORK;
                    SharePrefs.set(SimbaApplication.mContext, "isShowImproveInfoDialog", true);// 登陆成功后展示完善用户信息对话框,保存值，表示可以显示对话框
                    observable = Observable.just(userLoginResult);
                } else {
                    // On an error code, emits a placeholder profile whose nickname is the user id
                    // as text: userid 1024 gives nickname "1024". loadedFrom keeps whatever it
                    // held before.
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.userid = userLoginResult.userid;
                    userInfoBean.nickname = userInfoBean.userid + "";
                    userLoginResult.userInfoBean = userInfoBean;
                    observable = Observable.just(userLoginResult);
                }
            } else {
                // A null reply emits null, which the takeFirst filter rejects, so the whole stream
                // completes without an item.
                observable = Observable.just(null);
            }
            return observable;
        });
        // Emits at most one item: the first whose userInfoBean carries the logged-in user id, and
        // completes empty if none does. Both steps emit the same userLoginResult object, so fields
        // set by either stay on it.
        return Observable.concat(cache, serverGet).takeFirst(userLoginResult1 -> userLoginResult1 != null && userLoginResult != null && userLoginResult1.userInfoBean != null && userLoginResult1.userInfoBean.userid == userLoginResult.userid);
    }

    /**
     * Login outcome passed down the chain: the codes, token and key copied from LoginResult, plus
     * the profile and its source. userInfoBean and loadedFrom stay null until obtainCurrentUser
     * sets them.
     */
    public static class UserLoginResult {
        public int userid;
        public String privateKey;       //用户密钥
        public String token;            //用户token信息
        public boolean isNewClinet;
        public int resultCode;
        public String resultMessage;
        public UserInfoBean userInfoBean;
        public LoadedFrom loadedFrom;
    }

    /**
     * Source of userInfoBean; only NETWORK and DISC_CACHE are assigned in this class.
     */
    public enum LoadedFrom {
        NETWORK, DISC_CACHE, NONE
    }
}
