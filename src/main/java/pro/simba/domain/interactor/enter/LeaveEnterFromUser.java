/*
 * Lets the current user leave an enterprise; only the enterprise id is sent, and the result is
 * emitted unchanged.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.LeaveEnterFromUserRequest;

import rx.Observable;

/**
 * 用户退出企业
 */
public class LeaveEnterFromUser extends UseCase<BaseResult, LeaveEnterFromUser.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new LeaveEnterFromUserRequest().leaveEnterFromUser(params.enterId);
    }

    /**
     * Built only through toParams; no user number is needed.
     */
    public static class Params {
        public final long enterId;

        private Params(long enterId) {
            this.enterId = enterId;
        }

        public static Params toParams(long enterId) {
            return new Params(enterId);
        }
    }
}
