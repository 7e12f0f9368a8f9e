/*
 * Fetches one business type by code and version. When the server answers OK with a type, it stores
 * that type in the current user's database before the result reaches the subscriber.
 */
package pro.simba.domain.interactor.biznotify;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizTypeResult;
import pro.simba.imsdk.request.service.biznotifyservice.GetBizTypeRequest;

import rx.Observable;

/**
 * 获取业务类型信息，成功后保存到本地业务类型表
 */
public class GetBizType extends UseCase<BizTypeResult, GetBizType.Params> {

    @Override
    protected Observable<BizTypeResult> buildUseCaseObservable(Params params) {
        return new GetBizTypeRequest().getBizType(params.typeCode, params.version)
                .doOnNext(result -> {
                    // A null result, non-OK code or missing type skips the write. The result is
                    // still emitted unchanged, so the subscriber must check the code.
                    if (result != null && result.getResultCode() == Constant.OK && result.getBizType() != null) {
                        // insertOrReplace replaces a row with the same primary key, so fetching a
                        // type again refreshes it rather than duplicating it.
                        PersonDaoManager.getInstance().getSession().getBizTypeTableDao()
                                .insertOrReplace(BizNotifyDataMapper.bizType2Table(result.getBizType()));
                    }
                });
    }

    /**
     * Built only through toParams; the short version is passed unchanged to the request.
     */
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
