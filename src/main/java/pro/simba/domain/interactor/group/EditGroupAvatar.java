/*
 * Changes a group's avatar and applies the change locally only after the server accepts it. The
 * subscription is kept in a field so that unsubscribe can cancel the most recent call. Results
 * fall into three cases: OK updates, saves and broadcasts the group; a failure with a message
 * shows that message; any other failure shows a generic text.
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
import pro.simba.imsdk.request.service.groupservice.EditGroupAvatarRequest;

import rx.Subscriber;
import rx.Subscription;

/**
 * 群头像修改请求
 */
public class EditGroupAvatar {

    /**
     * Each call to execEditGroupAvatar overwrites this field, so unsubscribe reaches only the
     * latest request.
     */
    private Subscription subscription;

    public Subscription execEditGroupAvatar(final GroupBean group, final String avatar) {
        // The gid is narrowed to int for the request, keeping only its low 32 bits.
        subscription = new EditGroupAvatarRequest()
                .editGroupAvatar((int) group.gid, avatar)
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only show a toast. No event is posted and the bean is unchanged.
                        ToastUtils.display(SimbaApplication.mContext, "修改失败");
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        if (result != null && result.getResultCode() == Constant.OK) {
                            // The bean is mutated before it is saved, and the caller's GroupBean
                            // reference sees the new URL.
                            group.picUrl = avatar;
                            GroupManager.saveGroupInfo(group);
                            ToastUtils.display(SimbaApplication.mContext, "修改成功");
                            // Listeners refresh by group id after the local save, so they read the
                            // updated record.
                            EventBus.getDefault().post(new RefreshGroupInfoEvent(group.gid));
                        } else if (result != null && !TextUtil.isEmpty(result.getResultMessage())) {
                            ToastUtils.display(SimbaApplication.mContext, result.getResultMessage());
                            // Result code 500 with a message also removes the group from local
                            // storage. A 500 with an empty message falls through to the generic
                            // branch instead, and nothing is deleted.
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
     * Safe to call repeatedly or before any execution: it skips a null or already-unsubscribed
     * subscription.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
