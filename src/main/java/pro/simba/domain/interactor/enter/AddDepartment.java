/*
 * Sends an add-department request naming the enterprise, parent department, new name, an order
 * value and a remark. It emits the AddDepartmentResult unchanged and writes nothing locally.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.AddDepartmentResult;
import pro.simba.imsdk.request.service.enterservice.AddDepartmentRequest;

import rx.Observable;

/**
 * 添加部门
 */
public class AddDepartment extends UseCase<AddDepartmentResult, AddDepartment.Params> {

    @Override
    protected Observable<AddDepartmentResult> buildUseCaseObservable(Params params) {
        return new AddDepartmentRequest().addDepartment(params.enterId, params.parentDeptId, params.deptName, params.order, params.remark);
    }

    /**
     * Built only through toParams. The five values are stored as given, without checks, and passed
     * to the request in the same order as the constructor arguments.
     */
    public static class Params {
        public final long enterId;
        public final String parentDeptId;
        public final String deptName;
        public final int order;
        public final String remark;

        private Params(long enterId, String parentDeptId, String deptName, int order, String remark) {
            this.enterId = enterId;
            this.parentDeptId = parentDeptId;
            this.deptName = deptName;
            this.order = order;
            this.remark = remark;
        }

        public static Params toParams(long enterId, String parentDeptId, String deptName, int order, String remark) {
            return new Params(enterId, parentDeptId, deptName, order, remark);
        }
    }
}
