package pro.simba.imsdk.request.service.imservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class DisconnectLongRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> disconnectLong() { return null; }
}
