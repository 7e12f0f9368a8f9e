/*
 * Cancels the "Other" push subscription with a no-argument remote call and returns the BaseResult
 * reply as an Observable run on the message pool. No lock is taken, so this can run alongside the
 * locked subscribe requests.
 */
package pro.simba.imsdk.request.service.imservice;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.IMService;

import rx.Observable;

public class UnSubscribePushByOtherRequest extends RxBaseRequest<BaseResult> {

    public static final String SERVICENAME = IMService.class.getName();
    public static final String METHODNAME = "unSubscribePushByOther";

    public Observable<BaseResult> unSubscribePushByOther() {

        return wrap(() -> {
            int reqid = AotImClient.getInstance()
                    .remoteInvoke(SERVICENAME, METHODNAME);
            // This overload passes a null lock, so nothing is released afterwards.
            BaseResult result = waitNetWorkProcess(reqid, BaseResult.class);
            return result;
        }).compose(applySchedulersMessageIo());
    }
}
