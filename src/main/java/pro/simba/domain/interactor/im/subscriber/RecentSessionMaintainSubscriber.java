/*
 * Applies a pin or unpin of a recent session to the local contact once the server confirms it. On
 * an OK reply the option chooses the new top state passed to RecentSessionMaintainManager. Any
 * other option, a null reply or a non-OK code leaves the local data unchanged.
 */
package pro.simba.domain.interactor.im.subscriber;

import cn.calnotra.bean.ChatContactBean;

import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;

/**
 * 最近会话维护(置顶、取消置顶)请求成功后，同步修改本地会话
 */
public class RecentSessionMaintainSubscriber extends DefaultSubscriber<BaseResult> {
    private final ChatContactBean contact;
    private final RecentSessionType sessionType;
    private final RecentSessionOption option;

    public RecentSessionMaintainSubscriber(ChatContactBean contact, RecentSessionType sessionType, RecentSessionOption option) {
        this.contact = contact;
        this.sessionType = sessionType;
        this.option = option;
    }

    @Override
    public void onNext(BaseResult baseResult) {
        // Local state changes only after the server accepts the request, so a failed request does
        // not alter the local list.
        if (baseResult == null || baseResult.getResultCode() != Constant.OK) {
            return;
        }
        switch (option) {
            case FIX_STICK:
                RecentSessionMaintainManager.toggleSetTopStatusBy(contact, true);
                break;
            case UNDO_FIX_STICK:
                RecentSessionMaintainManager.toggleSetTopStatusBy(contact, false);
                break;
            default:
                break;
        }
    }
}
