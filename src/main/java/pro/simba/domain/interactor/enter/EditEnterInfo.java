/*
 * Sends an edited enterprise info object to the enterprise service and emits the result unchanged.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.EditEnterInfoRequest;
import pro.simba.imsdk.types.EnterInfo;

import rx.Observable;

/**
 * 修改企业信息
 */
public class EditEnterInfo extends UseCase<BaseResult, EditEnterInfo.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new EditEnterInfoRequest().editEnterInfo(params.enterInfo);
    }

    /**
     * Built only through toParams. It keeps the caller's EnterInfo reference, so changes made
     * before execute are sent.
     */
    public static class Params {
        public final EnterInfo enterInfo;

        private Params(EnterInfo enterInfo) {
            this.enterInfo = enterInfo;
        }

        public static Params toParams(EnterInfo enterInfo) {
            return new Params(enterInfo);
        }
    }
}
