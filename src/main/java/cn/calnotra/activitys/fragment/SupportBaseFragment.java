/*
 * Handles the same EventBus registration, Rx subscription release and single loading dialog as
 * SimbaBaseFragment, without the IM receiver. It registers in onCreate, releases everything in
 * onDestroy, and tracks one dialog between showDialog and dismissDialog.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 支持库 Fragment 的基类：注册 EventBus，收集 Rx 订阅并在销毁时释放，提供加载对话框。
 * 初始化的方法由子类各自定义
 */
public class SupportBaseFragment extends Fragment {

    protected Context mContext;

    protected CompositeSubscription mCompositeSubscription;

    private Dialog loadDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips registering if already registered, since EventBus throws on a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 订阅 Object 使没有自己订阅方法的子类也能注册，空方法忽略所有事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
    }

    public void addSubscribe(Subscription subscription) {
        // Replaces a null or already unsubscribed composite, because adding to an unsubscribed one
        // would cancel the new subscription at once.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void showDialog() {
        // Does nothing when detached, or while the tracked dialog is still on screen.
        if (getActivity() == null || (loadDialog != null && loadDialog.isShowing())) {
            return;
        }
        loadDialog = new LoadingProgressDialogBuilder(getActivity());
    }

    public void dismissDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }
}
