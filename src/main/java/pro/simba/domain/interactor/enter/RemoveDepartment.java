/*
 * Deletes one department of an enterprise by id and emits the service result unchanged; nothing
 * local is changed.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.RemoveDepartmentRequest;

import rx.Observable;

/**
 * 删除部门
 */
public class RemoveDepartment extends UseCase<BaseResult, RemoveDepartment.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new RemoveDepartmentRequest().removeDepartment(params.enterId, params.deptId);
    }

    /**
     * Built only through toParams; both values are passed as given.
     */
    public static class Params {
        public final long enterId;
        public final String deptId;

        private Params(long enterId, String deptId) {
            this.enterId = enterId;
            this.deptId = deptId;
        }

        public static Params toParams(long enterId, String deptId) {
            return new Params(enterId, deptId);
        }
    }
}
