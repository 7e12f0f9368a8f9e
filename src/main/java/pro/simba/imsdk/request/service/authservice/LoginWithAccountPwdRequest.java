package pro.simba.imsdk.request.service.authservice;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import rx.Observable;

public class LoginWithAccountPwdRequest extends RxBaseRequest<BaseResult> {
    public Observable<BaseResult> loginWithAccountPwd() { return null; }
}
