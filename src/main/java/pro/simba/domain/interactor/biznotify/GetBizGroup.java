package pro.simba.domain.interactor.biznotify;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.request.service.biznotifyservice.GetBizGroupRequest;

import rx.Observable;

/**
 * 获取业务分组信息
 */
public class GetBizGroup extends UseCase<BizGroupResult, GetBizGroup.Params> {

    @Override
    protected Observable<BizGroupResult> buildUseCaseObservable(Params params) {
        return new GetBizGroupRequest().getBizGroup(params.groupCode, params.version);
    }

    public static class Params {
        public final String groupCode;
        public final short version;

        private Params(String groupCode, short version) {
            this.groupCode = groupCode;
            this.version = version;
        }

        public static Params toParams(String groupCode, short version) {
            return new Params(groupCode, version);
        }
    }
}
