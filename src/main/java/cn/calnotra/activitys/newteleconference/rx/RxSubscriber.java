/*
 * Adapts an Rx Subscriber to two abstract hooks: each item goes to _onNext, and any error goes to
 * _onError after an optional toast.
 */
package cn.calnotra.activitys.newteleconference.rx;

import cn.calnotra.activitys.newteleconference.net.httpRequest.ApiException;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import rx.Subscriber;

/**
 * 会议接口的订阅者：成功交给 _onNext，失败交给 _onError；showErrorToast 为 true 时失败还提示原因
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    private final boolean showErrorToast;

    public RxSubscriber(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (showErrorToast) {
            // Only an ApiException shows its own message; any other throwable, such as a timeout,
            // shows the generic network text, and an empty message shows no toast.
            String msg = e instanceof ApiException ? e.getMessage() : "网络异常，请稍后再试";
            if (!TextUtil.isEmpty(msg)) {
                ToastUtils.display(SimbaApplication.mContext, msg);
            }
        }
        // Runs whether or not a toast was shown.
        _onError();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError();
}
