/*
 * Approves a user's request to join a group as a use case. Params store the user number and group
 * number as longs together with the apply code, and the build step narrows both numbers to int for
 * the request.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.AcceptUserApplyGroupRequest;

import rx.Observable;

/**
 * 同意用户入群申请
 */
public class AcceptUserApplyGroup extends UseCase<BaseResult, AcceptUserApplyGroup.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // The casts keep only the low 32 bits of each long, so a value fits unchanged only within
        // the int range. The argument order matches the Params fields: user, apply code, group.
        return new AcceptUserApplyGroupRequest().acceptUserApplyGroup((int) params.userNumber, params.applyCode, (int) params.groupNumber);
    }

    public static class Params {
        public final long userNumber;
        public final String applyCode;
        public final long groupNumber;

        private Params(long userNumber, String applyCode, long groupNumber) {
            this.userNumber = userNumber;
            this.applyCode = applyCode;
            this.groupNumber = groupNumber;
        }

        /**
         * Accepts longs even though the request takes ints; the narrowing happens later in
         * buildUseCaseObservable.
         */
        public static Params toParams(long userNumber, String applyCode, long groupNumber) {
            return new Params(userNumber, applyCode, groupNumber);
        }
    }
}
