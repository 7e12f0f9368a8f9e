/*
 * Invites several users to one department of an enterprise in a single request and emits the
 * InviteUsersJoinEnterResult unchanged.
 */
package pro.simba.domain.interactor.enter;

import java.util.List;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;
import pro.simba.imsdk.request.service.enterservice.InviteUsersJoinEnterRequest;

import rx.Observable;

/**
 * 邀请多个用户加入企业
 */
public class InviteUsersJoinEnter extends UseCase<InviteUsersJoinEnterResult, InviteUsersJoinEnter.Params> {

    @Override
    protected Observable<InviteUsersJoinEnterResult> buildUseCaseObservable(Params params) {
        return new InviteUsersJoinEnterRequest().inviteUsersJoinEnter(params.mobiles, params.userNames, params.enterId, params.deptId);
    }

    /**
     * Built only through toParams. mobiles and userNames are separate caller-owned lists, held by
     * reference and sent as two arguments; nothing here checks that their sizes match.
     */
    public static class Params {
        public final List<String> mobiles;
        public final List<String> userNames;
        public final long enterId;
        public final String deptId;

        private Params(List<String> mobiles, List<String> userNames, long enterId, String deptId) {
            this.mobiles = mobiles;
            this.userNames = userNames;
            this.enterId = enterId;
            this.deptId = deptId;
        }

        public static Params toParams(List<String> mobiles, List<String> userNames, long enterId, String deptId) {
            return new Params(mobiles, userNames, enterId, deptId);
        }
    }
}
