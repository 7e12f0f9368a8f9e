/*
 * Sends a request to join a group as a use case, forwarding the group number and the reason text
 * from Params to a new request on each execution.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.request.service.groupservice.ApplyUserJoinGroupRequest;

import rx.Observable;

/**
 * 申请加入群
 */
public class ApplyUserJoinGroup extends UseCase<ApplyGroupResult, ApplyUserJoinGroup.Params> {

    @Override
    protected Observable<ApplyGroupResult> buildUseCaseObservable(Params params) {
        // The reason is forwarded as given, whether null or empty. The result type is
        // ApplyGroupResult rather than BaseResult.
        return new ApplyUserJoinGroupRequest().applyUserJoinGroup(params.groupNumber, params.reason);
    }

    public static class Params {
        public final long groupNumber;
        public final String reason;

        private Params(long groupNumber, String reason) {
            this.groupNumber = groupNumber;
            this.reason = reason;
        }

        /**
         * This is the only factory for Params, whose constructor is private.
         */
        public static Params toParams(long groupNumber, String reason) {
            return new Params(groupNumber, reason);
        }
    }
}
