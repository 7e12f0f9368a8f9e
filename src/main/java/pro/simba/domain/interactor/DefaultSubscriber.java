/*
 * Subscriber whose callbacks all do nothing, so subclasses override only what they need. isCancel
 * lets them stop work once the login status manager no longer reports the user as authenticated,
 * independent of the Rx subscription state.
 */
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
     * 用户已退出登录时，不再处理后续结果。结果交完后 rx 会自行取消订阅，而子类在 onNext 之后
     * 还要接着处理(如同步会话列表后再取离线消息)，所以这里不看 isUnsubscribed()
     */
    public boolean isCancel() {
        return !UserLoginStatusManager.getInstance().isAuth();
    }
}
