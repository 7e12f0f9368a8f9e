/*
 * Handles the latest-version response by comparing its latest and minimum versions against the
 * running client version given to the constructor. It records the change log, the new-version
 * preference and both versions on UpdateAgent. It then either forces an update or posts a sticky
 * update notice. A null or non-OK result changes nothing.
 */
package pro.simba.domain.interactor.config.subscriber;

import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.activitys.event.VersionUpdateEvent;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ValidateImLoginTasks;
import cn.brameto.versionUpdate.UpdateAgent;

import com.apkfuns.logutils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.VersionResult;

public class GetLatestSubscriber extends DefaultSubscriber<VersionResult> {

    public String version;

    public GetLatestSubscriber(String version) {
        this.version = version;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onNext(VersionResult versionResult) {
        if ( versionResult != null &&  versionResult.getResultCode() ==  Constant.OK) {
            GlobalVarData.getInstance().setVersionChangeLog(versionResult.getResult().getUpdateContent());
            boolean isMinimumVersionValid = TextUtil.compareVersion(versionResult.getResult().getMinimumVersion(), version);
            boolean isLatestVersionValid = TextUtil.compareVersion(versionResult.getResult().getLatestVersion(), version);
            //保存有新版本
            if (!isLatestVersionValid) {
                // The stored value is built from the running version, not the latest one, so
                // "2.3.0" gives "version_2.3.0".
                SharePrefs.set(SimbaApplication.mContext, "client_new_version", "version_" + version);
            } else { //没有新版本
                SharePrefs.setHasNewVersion(SimbaApplication.mContext, false);
            }

            UpdateAgent.newVersion = versionResult.getResult().getLatestVersion();
            UpdateAgent.minVersion = versionResult.getResult().getMinimumVersion();

            //判断是否需要强制升级
            if (!isMinimumVersionValid) {
                LogUtils.e(versionResult);
                GlobalVarData.getInstance().setFoceUpdate(true);
                EventBus.getDefault().post(new EventConstant.FouceUpdateEvent());
                GlobalVarData.getInstance().clearMoney();
                Logout logoutUseCase = new Logout();
                logoutUseCase.execute(new DefaultSubscriber<>(), null);
                ImLoginStatusManager.getInstance().setIsLogining(false);
                ValidateImLoginTasks.getInstance().cancelTask();
                SharePrefs.setAutoLogin(SimbaApplication.mContext, false);
                EventBus.getDefault().post(new AppBackRunningNotifiEvent(false));
            } else {// 提示不需要强制升级
                // The event is posted sticky so that a subscriber registering after this response
                // still receives the notice.
                EventBus.getDefault().postSticky(new VersionUpdateEvent());
            }
        }
    }
}
