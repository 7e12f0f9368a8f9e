/*
 * Changes a member's name at enterprise level through EnterService's editEnterUserInfo. Enterprise
 * id, user number and the new name are sent as three positional strings, and the BaseResult is
 * emitted through applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 修改企业成员信息
 */
public class EditEnterUserInfoRequest extends RxBaseRequest<BaseResult> {

    public final static String METHODNAME = "editEnterUserInfo";
    public final static String SERVICENAME = EnterService.class.getName();

    public EditEnterUserInfoRequest() {
        super();
    }

    /**
     * 修改企业成员信息
     */
    public Observable<BaseResult> editEnterUserInfo(final long enterId, final long userNumber, final String userName) {
        return wrap(() -> {
            // Both longs are sent as decimal text, so enterId 12 and userNumber 345 give "12" and
            // "345"; the name is passed unchanged.
            List<String> paramValueList = new ArrayList<String>(3);
            paramValueList.add(enterId + "");
            paramValueList.add(userNumber + "");
            paramValueList.add(userName);
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, BaseResult.class);
        }).compose(applySchedulers());
    }
}
