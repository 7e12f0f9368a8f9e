/*
 * Fetches the business message templates for one type code and version. On an OK answer it saves
 * every returned template to the current user's database, then passes the result on to the
 * subscriber.
 */
package pro.simba.domain.interactor.biznotify;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizTemplateResult;
import pro.simba.imsdk.request.service.biznotifyservice.GetBizTemplateRequest;
import pro.simba.imsdk.types.BizTemplate;

import rx.Observable;

/**
 * 获取业务消息模板，成功后保存到本地模板表
 */
public class GetBizTemplate extends UseCase<BizTemplateResult, GetBizTemplate.Params> {

    @Override
    protected Observable<BizTemplateResult> buildUseCaseObservable(Params params) {
        return new GetBizTemplateRequest().getBizTemplate(params.typeCode, params.version)
                .doOnNext(bizTemplateResult -> {
                    // A null result, a non-OK code or a null template list skips saving. The
                    // result is still emitted, so subscribers check the code themselves.
                    if (bizTemplateResult != null && bizTemplateResult.getResultCode() == Constant.OK
                            && bizTemplateResult.getBizTemplates() != null) {
                        // An empty list writes nothing. Each template is written by its own
                        // insertOrReplace call, fetching the session again per template. For
                        // example, three templates mean three separate writes, and a failure on
                        // the second leaves the first already saved.
                        for (BizTemplate bizTemplate : bizTemplateResult.getBizTemplates()) {
                            // Rows with an existing primary key are replaced, so repeated fetches
                            // update templates in place.
                            PersonDaoManager.getInstance().getSession().getBizTemplateTableDao()
                                    .insertOrReplace(BizNotifyDataMapper.bizTemplate2Table(bizTemplate));
                        }
                    }
                });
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
