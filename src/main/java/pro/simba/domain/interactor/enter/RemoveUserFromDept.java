/*
 * Removes a list of user numbers from one department of an enterprise in a single request and
 * emits the service result unchanged.
 */
package pro.simba.domain.interactor.enter;

import java.util.List;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.RemoveUserFromDeptRequest;

import rx.Observable;

/**
 * 从部门移除成员
 */
public class RemoveUserFromDept extends UseCase<BaseResult, RemoveUserFromDept.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new RemoveUserFromDeptRequest().removeUserFromDept(params.enterId, params.deptId, params.userNumbers);
    }

    /**
     * Built only through toParams. It holds the caller's list reference rather than a copy, so
     * edits made before execute reach the request.
     */
    public static class Params {
        public final long enterId;
        public final String deptId;
        public final List<Long> userNumbers;

        private Params(long enterId, String deptId, List<Long> userNumbers) {
            this.enterId = enterId;
            this.deptId = deptId;
            this.userNumbers = userNumbers;
        }

        public static Params toParams(long enterId, String deptId, List<Long> userNumbers) {
            return new Params(enterId, deptId, userNumbers);
        }
    }
}
