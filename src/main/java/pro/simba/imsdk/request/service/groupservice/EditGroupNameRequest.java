package pro.simba.imsdk.request.service.groupservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class EditGroupNameRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> editGroupName() { return null; }
}
