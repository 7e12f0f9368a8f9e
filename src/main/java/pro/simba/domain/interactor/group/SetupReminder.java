/*
 * Turns on message reminders for one group without going through the UseCase base. The request is
 * subscribed to directly, and the local GroupBean is updated and saved only when the server
 * returns OK. Every outcome, success or failure, posts a RefreshGroupReminderEvent with the bean's
 * current reminder state, so the UI can show what is actually stored.
 */
package pro.simba.domain.interactor.group;

import cn.calnotra.activitys.event.RefreshGroupReminderEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.SetupReminderRequest;

import rx.Subscriber;
import rx.Subscription;

/**
 * 开启群消息提醒
 */
public class SetupReminder {

    /**
     * The Subscription is returned and not kept, so only the caller can cancel it. No scheduler is
     * set in this chain.
     */
    public Subscription execSetupReminder(final GroupBean group) {
        return new SetupReminderRequest()
                .setupReminder(group.gid)
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The bean is untouched on error, and the event carries the previous value
                        // so the UI can revert.
                        ToastUtils.display(SimbaApplication.mContext, "设置失败");
                        EventBus.getDefault().post(new RefreshGroupReminderEvent(group.gid, group.isReminder));
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        // A null result or any code other than OK counts as a failure and leaves
                        // isReminder as it was.
                        if (result != null && result.getResultCode() == Constant.OK) {
                            group.isReminder = true;
                            GroupManager.saveGroupInfo(group);
                        } else {
                            ToastUtils.display(SimbaApplication.mContext, "设置失败");
                        }
                        // This is posted on both branches. After success it carries true; after
                        // failure it carries the unchanged value.
                        EventBus.getDefault().post(new RefreshGroupReminderEvent(group.gid, group.isReminder));
                    }
                });
    }
}
