/*
 * Changes a password by sending the old and new passwords to the remote updatePassword method and
 * waiting for a BaseResult, with applySchedulers composed onto the returned Observable.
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
 * 修改密码
 */
public class UpdatePasswordRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "updatePassword";
    public final static String SERVICENAME = UserService.class.getName();

    public UpdatePasswordRequest() {
        super();
    }

    /**
     * 修改密码
     */
    public Observable<BaseResult> updatePassword(final String oldPassword, final String newPassword) {
        return wrap(() -> {
            // The old password must come first; swapping the two adds would send the new password
            // in the old password's position.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(oldPassword);
            paramValueList.add(newPassword);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
