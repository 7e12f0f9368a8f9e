/*
 * Sends a request that changes a group's identity-verification mode and reports the outcome with
 * toasts. The int identity is first turned into a GroupIdentityVerification, and the group id is
 * passed to the request as an int. Success posts a sticky group-info refresh event. A failure with
 * a server message shows that message, and result code 500 also deletes the group locally.
 */
package pro.simba.domain.interactor.group;

import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.groupservice.EditGroupIdentityVerificationRequest;
import pro.simba.imsdk.types.GroupIdentityVerification;

import rx.Subscriber;
import rx.Subscription;

/**
 * 群验证请求
 */

public class EditGroupIdentityVerification {

    /**
     * Returns the Subscription so the caller can unsubscribe before the reply arrives.
     */
    public Subscription execEditGroupIdentityVerification(final long gid, final int identity) {
        GroupIdentityVerification groupIdentityVerification = GroupIdentityVerification.findByValue(identity);

        Subscription subscription = new EditGroupIdentityVerificationRequest()
                .editGroupIdentityVerification((int) gid, groupIdentityVerification)
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.display(SimbaApplication.mContext, "设置失败");
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result != null && result.getResultCode() == Constant.OK) {
                            ToastUtils.display(SimbaApplication.mContext, "设置成功");
                            // A sticky post means a screen that registers later still receives the
                            // refresh for this gid.
                            EventBus.getDefault().postSticky(new RefreshGroupInfoEvent(gid));
                        } else if (result != null && !TextUtil.isEmpty(result.getResultMessage())) {

                            ToastUtils.display(SimbaApplication.mContext, result.getResultMessage());
                            // Code 500 is checked only when the result carries a non-empty
                            // message. A 500 with an empty message falls to the generic failure
                            // toast and keeps the group.
                            if (result.getResultCode() == 500) {
                                GroupManager.deleteGroup(gid);
                            }
                        } else {
                            ToastUtils.display(SimbaApplication.mContext, "设置失败");
                        }
                    }
                });
        return subscription;
    }
}
