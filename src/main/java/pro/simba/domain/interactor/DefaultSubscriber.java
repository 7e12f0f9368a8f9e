package pro.simba.domain.interactor;

import pro.simba.domain.manager.userstatus.UserLoginStatusManager;

import rx.Subscriber;

/**
 * 默认的空实现订阅者
 */
public class DefaultSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * 已取消订阅或用户已退出登录时，不再处理后续结果
     */
    public boolean isCancel() {
        return isUnsubscribed() || !UserLoginStatusManager.getInstance().isAuth();
    }
}
