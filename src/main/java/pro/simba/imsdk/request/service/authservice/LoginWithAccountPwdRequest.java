/*
 * Account-and-password login: clears the RequestEngin stop flag, sends the account and then the
 * password, and waits on the returned reqid for a LoginResult. Unlike authentication it takes no
 * uri lock, so concurrent calls are not serialised here.
 */
package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.request.service.RequestEngin;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.AuthService;

import rx.Observable;

/**
 * 账号密码登录
 */
public class LoginWithAccountPwdRequest extends RxBaseRequest<LoginResult> {

    public final static String METHODNAME = "loginWithAccountPwd";
    public final static String SERVICENAME = AuthService.class.getName();

    public LoginWithAccountPwdRequest() {
        super();
    }

    /**
     * 账号密码登录
     */
    public Observable<LoginResult> loginWithAccountPwd(final String userAccount, final String userPassword) {
        return wrap(() -> {
            // start() runs before remoteInvoke, so the stop flag is already clear when the call
            // goes out.
            RequestEngin.getInstance().start();
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(userAccount);
            paramValueList.add(userPassword);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, LoginResult.class);
        }).compose(applyLoginSchedulers());
    }
}
