package pro.simba.imsdk.request.service.configservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetLatestVersionRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getLatestVersion() { return null; }
}
