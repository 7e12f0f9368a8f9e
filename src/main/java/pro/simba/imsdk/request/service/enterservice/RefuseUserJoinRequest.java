package pro.simba.imsdk.request.service.enterservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class RefuseUserJoinRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> refuseUserJoin() { return null; }
}
