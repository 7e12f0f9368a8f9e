package pro.simba.imsdk.request.service.groupservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class SetupManagerRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> setupManager() { return null; }
}
