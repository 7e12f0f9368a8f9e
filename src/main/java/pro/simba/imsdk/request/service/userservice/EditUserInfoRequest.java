/*
 * Updates the user's profile through the user service and emits a BaseResult. The lambda given to
 * wrap sends the UserInfo as one JSON string through AotImClient.remoteInvoke. It returns what
 * waitNetWorkProcess yields for the request id, and applySchedulers is composed on top.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;
import pro.simba.imsdk.types.UserInfo;

import rx.Observable;

/**
 * 修改用户信息
 */
public class EditUserInfoRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editUserInfo";
    public final static String SERVICENAME = UserService.class.getName();

    public EditUserInfoRequest() {
        super();
    }

    /**
     * 修改用户信息
     */
    public Observable<BaseResult> editUserInfo(final UserInfo userInfo) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // toJsonString turns the whole UserInfo into a single string, which is the list's only
            // entry.
            paramValueList.add(toJsonString(userInfo));
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
