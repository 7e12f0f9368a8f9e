package pro.simba.imsdk.request.service.enterservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class GetEnterVersionsRequest extends RxBaseRequest<BaseResult> {
}
