/*
 * Changes one member's display name within an enterprise, identified by enterprise id and user
 * number, and emits the service result unchanged.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.enterservice.EditEnterUserInfoRequest;

import rx.Observable;

/**
 * 修改企业成员信息
 */
public class EditEnterUserInfo extends UseCase<BaseResult, EditEnterUserInfo.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        return new EditEnterUserInfoRequest().editEnterUserInfo(params.enterId, params.userNumber, params.userName);
    }

    /**
     * Built only through toParams; the three values are passed to the request in field order.
     */
    public static class Params {
        public final long enterId;
        public final long userNumber;
        public final String userName;

        private Params(long enterId, long userNumber, String userName) {
            this.enterId = enterId;
            this.userNumber = userNumber;
            this.userName = userName;
        }

        public static Params toParams(long enterId, long userNumber, String userName) {
            return new Params(enterId, userNumber, userName);
        }
    }
}
