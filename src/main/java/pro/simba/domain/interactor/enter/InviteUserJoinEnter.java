/*
 * Invites one user to an enterprise by mobile number and name, with department ids and a position.
 * It emits the InviteUserJoinEnterResult unchanged and writes nothing locally.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.imsdk.request.service.enterservice.InviteUserJoinEnterRequest;

import rx.Observable;

/**
 * 邀请一个用户加入企业
 */
public class InviteUserJoinEnter extends UseCase<InviteUserJoinEnterResult, InviteUserJoinEnter.Params> {

    @Override
    protected Observable<InviteUserJoinEnterResult> buildUseCaseObservable(Params params) {
        return new InviteUserJoinEnterRequest().inviteUserJoinEnter(params.mobile, params.userName, params.enterId, params.deptIds, params.position);
    }

    /**
     * Built only through toParams. deptIds is a single String passed as given, and the request
     * takes the mobile and name before enterId.
     */
    public static class Params {
        public final String mobile;
        public final String userName;
        public final long enterId;
        public final String deptIds;
        public final String position;

        private Params(String mobile, String userName, long enterId, String deptIds, String position) {
            this.mobile = mobile;
            this.userName = userName;
            this.enterId = enterId;
            this.deptIds = deptIds;
            this.position = position;
        }

        public static Params toParams(String mobile, String userName, long enterId, String deptIds, String position) {
            return new Params(mobile, userName, enterId, deptIds, position);
        }
    }
}
