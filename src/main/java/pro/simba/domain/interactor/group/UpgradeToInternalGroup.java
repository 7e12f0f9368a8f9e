/*
 * Upgrades a regular group to an internal group of a given enterprise, applying the change locally
 * only after the server accepts it. The subscription is stored in a field so that unsubscribe can
 * cancel the latest call. The outcomes are: OK sets the enterprise id and the internal type, then
 * saves and broadcasts the group; a failure with a message shows that message and, for code 500,
 * deletes the local group; any other failure shows a generic text.
 */
package pro.simba.domain.interactor.group;

import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.UpgradeToInternalGroupRequest;

import rx.Subscriber;
import rx.Subscription;

/**
 * 常规群升级为内部群请求
 */
public class UpgradeToInternalGroup {

    /**
     * Overwritten by each call, so unsubscribe affects only the most recent upgrade request.
     */
    private Subscription subscription;

    public Subscription execUpgradeToInternalGroup(final GroupBean group, final long enterId) {
        // Unlike the edit use cases, gid is passed here without an int cast.
        subscription = new UpgradeToInternalGroupRequest()
                .upgradeToInternalGroup(group.gid, enterId)
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only a toast is shown; the bean keeps its old enterId and type,
                        // and no event is sent.
                        ToastUtils.display(SimbaApplication.mContext, "修改失败");
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result != null && result.getResultCode() == Constant.OK) {
                            // Both fields are set before the single save, so the stored record
                            // never holds the new enterprise with the old type.
                            group.enterId = enterId;
                            group.type = GroupBean.GROUPTYPEINNER;
                            GroupManager.saveGroupInfo(group);
                            ToastUtils.display(SimbaApplication.mContext, "修改成功");
                            // The refresh event is posted only after the local save on success.
                            EventBus.getDefault().post(new RefreshGroupInfoEvent(group.gid));
                        } else if (result != null && !TextUtil.isEmpty(result.getResultMessage())) {
                            ToastUtils.display(SimbaApplication.mContext, result.getResultMessage());
                            // Code 500 with a non-empty message deletes the group locally. A 500
                            // with an empty message shows the generic text and keeps the group.
                            if (result.getResultCode() == 500) {
                                GroupManager.deleteGroup(group.gid);
                            }
                        } else {
                            ToastUtils.display(SimbaApplication.mContext, "修改失败");
                        }
                    }
                });
        return subscription;
    }

    /**
     * Does nothing when no request has been made or when the latest one is already unsubscribed,
     * so repeated calls are harmless.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
