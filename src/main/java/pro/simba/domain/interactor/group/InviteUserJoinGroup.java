/*
 * Invites a user into a group as a use case. Params carry the group number, the invited user's
 * number and a reason, and all three are forwarded to a new invite request on each execution.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.imsdk.request.service.groupservice.InviteUserJoinGroupRequest;

import rx.Observable;

/**
 * 邀请用户加入群组
 */
public class InviteUserJoinGroup extends UseCase<InviteGroupResult, InviteUserJoinGroup.Params> {

    @Override
    protected Observable<InviteGroupResult> buildUseCaseObservable(Params params) {
        // The argument order is group number, user number, reason. Both numbers stay long here,
        // with no narrowing.
        return new InviteUserJoinGroupRequest().inviteUserJoinGroup(params.groupNumber, params.userNumber, params.reason);
    }

    public static class Params {
        public final long groupNumber;
        public final long userNumber;
        /**
         * The reason is forwarded as given, whether null or empty.
         */
        public final String reason;

        private Params(long groupNumber, long userNumber, String reason) {
            this.groupNumber = groupNumber;
            this.userNumber = userNumber;
            this.reason = reason;
        }

        /**
         * The constructor is private, so this factory is the only way to build Params; all fields
         * are final.
         */
        public static Params toParams(long groupNumber, long userNumber, String reason) {
            return new Params(groupNumber, userNumber, reason);
        }
    }
}
