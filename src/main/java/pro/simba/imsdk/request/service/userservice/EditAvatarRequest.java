/*
 * Changes the current user's avatar through the user service and emits a BaseResult. The lambda
 * given to wrap sends the avatar URL as the only positional string through
 * AotImClient.remoteInvoke. It returns what waitNetWorkProcess yields for the request id, and
 * applySchedulers is composed on top.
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
 * 修改当前用户头像
 */
public class EditAvatarRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editAvatar";
    public final static String SERVICENAME = UserService.class.getName();

    public EditAvatarRequest() {
        super();
    }

    /**
     * 修改头像
     */
    public Observable<BaseResult> editAvatar(final String avatarUrl) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(1);
            // The URL is added as is, so a null URL stays null in the list.
            paramValueList.add(avatarUrl);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
