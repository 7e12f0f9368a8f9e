package cn.calnotra.activitys.plusapp;

import cn.calnotra.activitys.plusapp.event.CreatePlusAppEvent;

import io.dcloud.common.DHInterface.ICore;

import org.greenrobot.eventbus.EventBus;

/**
 * H5+ 运行时内核状态的监听：内核就绪后发出 CreatePlusAppEvent，宿主界面随后取令牌并启动应用
 */
public class SimbaPlusCoreListener implements ICore.ICoreStatusListener {

    @Override
    public void onCoreReady(ICore core) {
        EventBus.getDefault().post(new CreatePlusAppEvent());
    }

    @Override
    public void onCoreInitEnd(ICore core) {
    }

    @Override
    public boolean onCoreStop() {
        return false;
    }
}
