package pro.simba.imsdk.request.service.imservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetFileRecordTotalRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getFileRecordTotal() { return null; }
}
