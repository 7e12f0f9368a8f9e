/*
 * Edits a department's name, order value and remark within an enterprise. It sends all three every
 * time and emits the service result unchanged.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.EditDepartmentRequest;

import rx.Observable;

/**
 * 修改部门信息
 */
public class EditDepartment extends UseCase<BaseResult, EditDepartment.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new EditDepartmentRequest().editDepartment(params.enterId, params.deptId, params.deptName, params.order, params.remark);
    }

    /**
     * Built only through toParams. It has the same shape as AddDepartment's params, but deptId
     * names the department being edited rather than a parent.
     */
    public static class Params {
        public final long enterId;
        public final String deptId;
        public final String deptName;
        public final int order;
        public final String remark;

        private Params(long enterId, String deptId, String deptName, int order, String remark) {
            this.enterId = enterId;
            this.deptId = deptId;
            this.deptName = deptName;
            this.order = order;
            this.remark = remark;
        }

        public static Params toParams(long enterId, String deptId, String deptName, int order, String remark) {
            return new Params(enterId, deptId, deptName, order, remark);
        }
    }
}
