package pro.simba.domain.interactor.biznotify;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.request.service.biznotifyservice.GetBizTemplateRequest;

import rx.Observable;

/**
 * 获取业务消息模板
 */
public class GetBizTemplate extends UseCase<BizTemplateResult, GetBizTemplate.Params> {

    @Override
    protected Observable<BizTemplateResult> buildUseCaseObservable(Params params) {
        return new GetBizTemplateRequest().getBizTemplate(params.typeCode, params.version);
    }

    public static class Params {
        public final String typeCode;
        public final short version;

        private Params(String typeCode, short version) {
            this.typeCode = typeCode;
            this.version = version;
        }

        public static Params toParams(String typeCode, short version) {
            return new Params(typeCode, version);
        }
    }
}
