/*
 * Edits one member's name and duty within a department of an enterprise. It emits the service
 * result unchanged and writes nothing locally.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.EditDeptUserInfoRequest;

import rx.Observable;

/**
 * 修改部门成员信息
 */
public class EditDeptUserInfo extends UseCase<BaseResult, EditDeptUserInfo.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new EditDeptUserInfoRequest().editDeptUserInfo(params.enterId, params.deptId, params.userName, params.duty, params.userNumber);
    }

    /**
     * Built only through toParams. Unlike the field order here, the request receives the user
     * number last, after the name and duty.
     */
    public static class Params {
        public final long enterId;
        public final String deptId;
        public final String userName;
        public final String duty;
        public final long userNumber;

        private Params(long enterId, String deptId, String userName, String duty, long userNumber) {
            this.enterId = enterId;
            this.deptId = deptId;
            this.userName = userName;
            this.duty = duty;
            this.userNumber = userNumber;
        }

        public static Params toParams(long enterId, String deptId, String userName, String duty, long userNumber) {
            return new Params(enterId, deptId, userName, duty, userNumber);
        }
    }
}
