package pro.simba.imsdk.request.service.enterservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetEnterUserInfoRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> getEnterUserInfo() { return null; }
}
