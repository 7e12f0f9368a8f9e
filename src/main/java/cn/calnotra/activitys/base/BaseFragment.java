/*
 * Gives fragments three empty setup hooks and one CompositeSubscription that gathers Rx
 * subscriptions through addSubscribe. onDestroy unsubscribes them all.
 */
package cn.calnotra.activitys.base;

import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 简单的 Fragment 基类：子类实现界面、数据、事件的初始化，Rx 订阅在销毁时释放
 */
public class BaseFragment extends Fragment {

    protected CompositeSubscription mCompositeSubscription;

    /** 初始化界面 */
    public void initView() {
    }

    /** 初始化数据 */
    public void initData() {
    }

    /** 初始化事件 */
    public void initEvent() {
    }

    public void addSubscribe(Subscription subscription) {
        // An unsubscribed CompositeSubscription unsubscribes anything added later straight away,
        // so a fresh one is made in that case and on first use.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            // Unsubscribes every collected subscription before the fragment is destroyed, so their
            // callbacks no longer run.
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
