/*
 * Handles the reply to setting a company as the user's default. Only a non-null OK result does
 * anything: it stores the company's enterId as the current user's default-org flag, makes the
 * company the global default, and posts an org-default refresh event. Errors go straight to the
 * base class.
 */
package pro.simba.domain.interactor.enter.subscriber;

import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.SharePrefs;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

public class SetMasterEnterSubscriber extends DefaultSubscriber<BaseResult> {
    CompanyBean companyBean;

    public SetMasterEnterSubscriber(CompanyBean companyBean) {
        this.companyBean = companyBean;
    }

    @Override
    public void onNext(BaseResult baseResult) {
        if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
            SharePrefs.setDefaultOrgFlag(GlobalVarData.getInstance().getCurrentUserId(), companyBean.enterId);
            GlobalVarData.getInstance().setDefaultCompany(companyBean);

            EventBusUtil.postOrgDefaultRefresh();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
