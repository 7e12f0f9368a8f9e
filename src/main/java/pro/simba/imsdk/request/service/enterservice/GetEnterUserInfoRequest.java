/*
 * Fetches one member's enterprise information through EnterService's getEnterUserInfo. Enterprise
 * id and then user number are sent as strings, and the EnterUserInfoResult is emitted through
 * applySchedulers.
 */
package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.EnterService;

import rx.Observable;

/**
 * 获取企业成员信息
 */
public class GetEnterUserInfoRequest extends RxBaseRequest<EnterUserInfoResult> {

    public final static String METHODNAME = "getEnterUserInfo";
    public final static String SERVICENAME = EnterService.class.getName();

    public GetEnterUserInfoRequest() {
        super();
    }

    /**
     * 获取企业成员信息
     */
    public Observable<EnterUserInfoResult> getEnterUserInfo(final int enterId, final int userNumber) {
        return wrap(() -> {
            // Both ids are int here, while other member calls take long user numbers, so a value
            // above Integer.MAX_VALUE cannot reach this method without narrowing at the caller.
            List<String> paramValueList = new ArrayList<String>(2);
            paramValueList.add(enterId + "");
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, EnterUserInfoResult.class);
        }).compose(applySchedulers());
    }
}
