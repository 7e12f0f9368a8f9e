/*
 * On a successful login, sends one GetBizType request for each business type already stored
 * locally, and on an OK reply overwrites that row with the server's version. A failed login does
 * nothing.
 */
package pro.simba.domain.manager.login.listener;

import pro.simba.data.source.biznotify.mapper.BizNotifyDataMapper;
import pro.simba.db.person.bean.BizTypeTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.biznotify.GetBizType;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BizTypeResult;

/**
 * 登录成功后更新本地已有的业务通知类型
 */
public class GetBizListener implements ILoginListener {
    @Override
    public void onLoginSuccee(LoginManager.UserLoginResult userLoginResult) {
        // An empty table sends no requests, and types the server has but the table lacks are not
        // fetched here.
        for (BizTypeTable bizTypeTable : PersonDaoManager.getInstance().getSession().getBizTypeTableDao().loadAll()) {
            new GetBizType().execute(new DefaultSubscriber<BizTypeResult>() {
                @Override
                public void onNext(BizTypeResult bizTypeResult) {
                    if (bizTypeResult != null && bizTypeResult.getResultCode() == Constant.OK && bizTypeResult.getBizType() != null) {
                        // insertOrReplace overwrites the row with the same key instead of adding a
                        // duplicate.
                        PersonDaoManager.getInstance().getSession().getBizTypeTableDao()
                                .insertOrReplace(BizNotifyDataMapper.bizType2Table(bizTypeResult.getBizType()));
                    }
                }
            }, GetBizType.Params.toParams(bizTypeTable.getTypeCode(), (short) 0));
        }
    }

    @Override
    public void onLoginFail() {
    }
}
