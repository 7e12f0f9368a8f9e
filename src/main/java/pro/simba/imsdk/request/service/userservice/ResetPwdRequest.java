/*
 * Resets a password by sending the mobile number, commit key, user number and new password to the
 * remote resetPwd method, in that order, and waiting for a BaseResult reply. applySchedulers is
 * composed onto the result.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 重置密码
 */
public class ResetPwdRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "resetPwd";
    public final static String SERVICENAME = UserService.class.getName();

    public ResetPwdRequest() {
        super();
    }

    /**
     * 重置密码
     */
    public Observable<BaseResult> resetPwd(final String mobile, final String commitKey, final long userNumber, final String password) {
        return wrap(() -> {
            // The order of these four values must match the parameter order of
            // UserService.resetPwd. The long user number is sent as its decimal string, e.g. 10086
            // becomes "10086".
            List<String> paramValueList = new ArrayList<String>(4);
            paramValueList.add(mobile);
            paramValueList.add(commitKey);
            paramValueList.add(userNumber + "");
            paramValueList.add(password);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
