package pro.simba.imsdk.request.service.configservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetEnterConfigsRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getEnterConfigs() { return null; }
}
