/*
 * Asks the enterprise service whether the current user may create another enterprise; the answer
 * is read from the emitted result's code.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.CanCreateEnterRequest;

import rx.Observable;

/**
 * 查询当前用户是否还能创建企业
 */
public class CanCreateEnter extends UseCase<BaseResult, Void> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Void params) {
        return new CanCreateEnterRequest().canCreateEnter();
    }
}
