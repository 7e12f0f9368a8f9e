/*
 * Looks up one user's public profile by user number. The two public entry points share the private
 * request method and differ only in the scheduler transformer they compose onto the result. The
 * request sends the number as a single decimal string to the remote getPublicInfo method and waits
 * for the reply parsed as PublicInfoResult.
 */
package pro.simba.imsdk.request.service.userservice;

import java.util.ArrayList;
import java.util.List;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.UserService;

import rx.Observable;

/**
 * 获取用户的公开信息
 */
public class GetPublicInfoRequest extends RxBaseRequest<PublicInfoResult> {

    public final static String METHODNAME = "getPublicInfo";
    public final static String SERVICENAME = UserService.class.getName();

    public GetPublicInfoRequest() {
        super();
    }

    public Observable<PublicInfoResult> getPublicInfo(final long userNumber) {
        return request(userNumber).compose(applySchedulers());
    }

    /**
     * 同 {@link #getPublicInfo(long)}，结果在后台线程上交付
     */
    public Observable<PublicInfoResult> getPublicInfoObservableToBackground(final long userNumber) {
        return request(userNumber).compose(applySchedulersIo());
    }

    private Observable<PublicInfoResult> request(final long userNumber) {
        return wrap(() -> {
            // 用户号是 int(UserService.getPublicInfo)：超出的号码(如手机号)不是用户，不查，同查询失败
            if (userNumber != (int) userNumber) {
                // Example: 2147483648 casts to -2147483648, so the comparison fails and no remote
                // call is made.
                return null;
            }
            List<String> paramValueList = new ArrayList<String>(1);
            paramValueList.add(userNumber + "");
            int reqid = AotImClient.getInstance().remoteInvoke(SERVICENAME, METHODNAME, paramValueList);
            return waitNetWorkProcess(reqid, PublicInfoResult.class);
        });
    }
}
