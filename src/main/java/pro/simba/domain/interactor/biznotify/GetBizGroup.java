/*
 * Fetches one business group by code and version. When the server answers OK with a group, it
 * writes that group to the current user's database before the result reaches the subscriber.
 */
package pro.simba.domain.interactor.biznotify;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizGroupResult;
import pro.simba.imsdk.request.service.biznotifyservice.GetBizGroupRequest;

import rx.Observable;

/**
 * 获取业务分组信息，成功后保存到本地业务分组表
 */
public class GetBizGroup extends UseCase<BizGroupResult, GetBizGroup.Params> {

    @Override
    protected Observable<BizGroupResult> buildUseCaseObservable(Params params) {
        return new GetBizGroupRequest().getBizGroup(params.groupCode, params.version)
                .doOnNext(result -> {
                    // A null result, a non-OK code or a missing group skips the write. The result
                    // is still emitted unchanged either way, so the subscriber must check the code
                    // itself.
                    if (result != null && result.getResultCode() == Constant.OK && result.getBizGroup() != null) {
                        // insertOrReplace overwrites any row with the same primary key, so
                        // fetching the same group again refreshes the stored copy instead of
                        // adding a duplicate row.
                        PersonDaoManager.getInstance().getSession().getBizGroupTableDao()
                                .insertOrReplace(BizNotifyDataMapper.bizGroup2Table(result.getBizGroup()));
                    }
                });
    }

    /**
     * Built only through toParams; version is a short, passed unchanged to the request.
     */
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
