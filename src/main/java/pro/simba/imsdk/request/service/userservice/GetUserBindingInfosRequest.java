package pro.simba.imsdk.request.service.userservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetUserBindingInfosRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getUserBindingInfos() { return null; }
}
