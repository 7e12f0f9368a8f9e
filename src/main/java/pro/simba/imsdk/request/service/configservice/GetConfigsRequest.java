package pro.simba.imsdk.request.service.configservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetConfigsRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getConfigs() { return null; }
}
