/*
 * Accepts an invitation into a group as a use case. Params carry the invitation code, the group
 * number and the user number, and buildUseCaseObservable forwards them to one accept request.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.AcceptGroupApplyUserRequest;

import rx.Observable;

/**
 * 同意群邀请
 */
public class AcceptGroupApplyUser extends UseCase<BaseResult, AcceptGroupApplyUser.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // The argument order is invitation code, group number, user number. The user number is an
        // int here, while the group number stays a long.
        return new AcceptGroupApplyUserRequest().acceptGroupApplyUser(params.invitationCode, params.groupNumber, params.userNumber);
    }

    public static class Params {
        public final String invitationCode;
        public final long groupNumber;
        /**
         * This is an int, unlike the long user numbers used by the other use cases, so callers
         * holding a long must narrow it themselves.
         */
        public final int userNumber;

        private Params(String invitationCode, long groupNumber, int userNumber) {
            this.invitationCode = invitationCode;
            this.groupNumber = groupNumber;
            this.userNumber = userNumber;
        }

        /**
         * The only way to build Params because the constructor is private. All fields are final.
         */
        public static Params toParams(String invitationCode, long groupNumber, int userNumber) {
            return new Params(invitationCode, groupNumber, userNumber);
        }
    }
}
