/*
 * Accepts an enterprise invitation by sending the enterprise id, user number and invitation code,
 * and emits the service result unchanged; nothing is stored locally.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.AcceptEnterInviteRequest;

import rx.Observable;

/**
 * 接受企业邀请
 */
public class AcceptEnterInvite extends UseCase<BaseResult, AcceptEnterInvite.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // enterId is narrowed from long to int here. A value above Integer.MAX_VALUE wraps: for
        // example, 2147483648 is sent as -2147483648.
        return new AcceptEnterInviteRequest().acceptEnterInvite((int) params.enterId, params.userNumber, params.invitationCode);
    }

    /**
     * Built only through toParams; all three values are passed as given when execute builds the
     * observable.
     */
    public static class Params {
        public final long enterId;
        public final long userNumber;
        public final String invitationCode;

        private Params(long enterId, long userNumber, String invitationCode) {
            this.enterId = enterId;
            this.userNumber = userNumber;
            this.invitationCode = invitationCode;
        }

        public static Params toParams(long enterId, long userNumber, String invitationCode) {
            return new Params(enterId, userNumber, invitationCode);
        }
    }
}
