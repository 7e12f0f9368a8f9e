/*
 * Changes a group's avatar. The group number and then the avatar string are sent to
 * editGroupAvatar, and waitNetWorkProcess resolves the reply for the request id returned by
 * remoteInvoke into a BaseResult.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 修改群头像
 */
public class EditGroupAvatarRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editGroupAvatar";
    public final static String SERVICENAME = GroupService.class.getName();

    public EditGroupAvatarRequest() {
        super();
    }

    /**
     * 修改群头像
     */
    public Observable<BaseResult> editGroupAvatar(final int groupNumber, final String avatar) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(groupNumber + "");
            // The avatar string is forwarded as given; its format is not checked here.
            paramValueList.add(avatar);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
