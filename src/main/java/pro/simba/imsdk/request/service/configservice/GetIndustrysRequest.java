package pro.simba.imsdk.request.service.configservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetIndustrysRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getIndustrys() { return null; }
}
