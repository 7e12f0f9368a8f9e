/*
 * Adds a list of user numbers to one department of an enterprise and emits the service result
 * unchanged, without any local write.
 */
package pro.simba.domain.interactor.enter;

import java.util.List;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.AddUserToDeptRequest;

import rx.Observable;

/**
 * 添加成员到部门
 */
public class AddUserToDept extends UseCase<BaseResult, AddUserToDept.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new AddUserToDeptRequest().addUserToDept(params.enterId, params.deptId, params.userNumbers);
    }

    /**
     * Built only through toParams. It holds the caller's list reference, not a copy, so changes
     * made to that list before execute still reach the request.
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
