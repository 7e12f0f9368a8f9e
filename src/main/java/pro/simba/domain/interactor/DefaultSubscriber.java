package pro.simba.domain.interactor;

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
}
