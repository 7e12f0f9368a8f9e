/*
 * Leaves a group as a use case, forwarding the group number from Params to a new quit request on
 * each execution.
 */
package pro.simba.domain.interactor.group;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.QuitGroupRequest;

import rx.Observable;

/**
 * 退出群组
 */
public class QuitGroup extends UseCase<BaseResult, QuitGroup.Params> {

    @Override
    protected Observable<BaseResult> buildUseCaseObservable(Params params) {
        // Only the request is sent here; the shown code makes no change to local group data.
        return new QuitGroupRequest().quitGroup(params.groupNumber);
    }

    public static class Params {
        public final long groupNumber;

        private Params(long groupNumber) {
            this.groupNumber = groupNumber;
        }

        /**
         * The only Params factory, because the constructor is private.
         */
        public static Params toParams(long groupNumber) {
            return new Params(groupNumber);
        }
    }
}
