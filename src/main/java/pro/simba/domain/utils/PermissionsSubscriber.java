/*
 * RxJava subscriber that turns a permission result into one boolean callback: true only when
 * granted is true, false on denial, null or error.
 */
package pro.simba.domain.utils;

import rx.Subscriber;

/**
 * 权限申请结果：授权为true，拒绝或出错为false
 */
public abstract class PermissionsSubscriber extends Subscriber<Boolean> {

    public abstract void onPermission(boolean p);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onPermission(false);
    }

    @Override
    public void onNext(Boolean granted) {
        // A null emission counts as denied, which also avoids an unboxing NullPointerException.
        onPermission(granted != null && granted);
    }
}
