/*
 * Sends the Authentication call with user number, token and private key. It takes the
 * Authentication lock from RequestEngin before sending and hands it to waitNetWorkProcess with the
 * reqid. isQuickLogining and unLock read and drop that same map entry.
 */
package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.AuthService;

import rx.Observable;

/**
 * 用已保存的 token 和私钥快速登录（鉴权）。同一时间只进行一次，进行中时 isQuickLogining() 为 true
 */
public class AuthenticationRequest extends RxBaseRequest<LoginResult> {

    public final static String METHODNAME = "Authentication";
    public final static String SERVICENAME = AuthService.class.getName();

    public AuthenticationRequest() {
        super();
    }

    public Observable<LoginResult> authentication(final long userNumber, final String token, final String privateKey) {
        return wrap(() -> {
            ReentrantLock lock = RequestEngin.getInstance().getLockForUri(METHODNAME);
            // Blocks here while another thread holds this lock. start() runs only after the lock
            // is taken, and it clears the stop flag.
            lock.lock();
            RequestEngin.getInstance().start();
            List<String> paramValueList = new ArrayList<String>(3);
            // userNumber goes as its decimal string, so 10001 becomes "10001". The order is
            // number, token, key.
            paramValueList.add(userNumber + "");
            paramValueList.add(token);
            paramValueList.add(privateKey);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, LoginResult.class, lock);
        }).compose(applyLoginSchedulers());
    }

    public static boolean isQuickLogining() {
        // getLockForUri creates an unlocked lock if none is mapped, so after unLock or stop() this
        // reads false until a new authentication locks again.
        return RequestEngin.getInstance().getLockForUri(METHODNAME).isLocked();
    }

    /**
     * 丢弃鉴权锁，下一次鉴权不再等待之前未结束的请求
     */
    public static void unLock() {
        RequestEngin.getInstance().cancelReentrantLock(METHODNAME);
    }
}
