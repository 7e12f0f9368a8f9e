/*
 * Changes the alias shown for a friend. The friend's user number, as text, and the new alias are
 * sent as two positional arguments to editFriendAlias, and waitNetWorkProcess turns the reply for
 * the request id into a BaseResult.
 */
package pro.simba.imsdk.request.service.friendgroupservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.FriendGroupService;

import rx.Observable;

/**
 * 修改好友备注
 */
public class EditFriendAliasRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editFriendAlias";
    public final static String SERVICENAME = FriendGroupService.class.getName();

    public EditFriendAliasRequest() {
        super();
    }

    /**
     * 修改好友备注
     */
    public Observable<BaseResult> editFriendAlias(final long userNumber, final String alias) {
        return wrap(() -> {
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(userNumber + "");
            // The alias is passed through unchanged, so an empty string or null reaches the
            // service as it is.
            paramValueList.add(alias);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
