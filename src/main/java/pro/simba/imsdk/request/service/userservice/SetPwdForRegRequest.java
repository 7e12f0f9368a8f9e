/*
 * Sets the password during registration by sending mobile, commit key, user number, user name and
 * password to the remote setPwdForReg method. It waits for a SetPwdResult, with applySchedulers
 * composed onto the result.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 注册时设置密码
 */
public class SetPwdForRegRequest extends RxBaseRequest<SetPwdResult> {

    public final static String METHODNAME = "setPwdForReg";
    public final static String SERVICENAME = UserService.class.getName();

    public SetPwdForRegRequest() {
        super();
    }

    /**
     * 注册时设置密码
     */
    public Observable<SetPwdResult> setPwdForReg(final String mobile, final String commitKey, final long userNumber, final String userName, final String password) {
        return wrap(() -> {
            // These five positions mirror UserService.setPwdForReg, so inserting or reordering a
            // value shifts every later argument. The long user number travels as its decimal
            // string.
            List<String> paramValueList = new ArrayList<String>(5);
            paramValueList.add(mobile);
            paramValueList.add(commitKey);
            paramValueList.add(userNumber + "");
            paramValueList.add(userName);
            paramValueList.add(password);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, SetPwdResult.class);
        }).compose(applySchedulers());
    }
}
