/*
 * Has the enterprise remove one member by user number and emits the service result unchanged,
 * without local writes.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.LeaveEnterFromEnterRequest;

import rx.Observable;

/**
 * 企业移除成员
 */
public class LeaveEnterFromEnter extends UseCase<BaseResult, LeaveEnterFromEnter.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new LeaveEnterFromEnterRequest().leaveEnterFromEnter(params.enterId, params.userNumber);
    }

    /**
     * Built only through toParams; enterId and userNumber stay long.
     */
    public static class Params {
        public final long enterId;
        public final long userNumber;

        private Params(long enterId, long userNumber) {
            this.enterId = enterId;
            this.userNumber = userNumber;
        }

        public static Params toParams(long enterId, long userNumber) {
            return new Params(enterId, userNumber);
        }
    }
}
