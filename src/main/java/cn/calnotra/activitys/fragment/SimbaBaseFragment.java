/*
 * Supplies lifecycle plumbing shared by fragments. onCreate registers with the default EventBus
 * and onDestroy unregisters. onStart and onStop register and unregister an
 * AotImCallReceiverHandle, whose callback interface is implemented by the four empty handlers at
 * the end for subclasses to override. Rx subscriptions passed to addSubscribe are released
 * together in onDestroy. One loading dialog reference is tracked, so repeated showDialog calls do
 * not stack dialogs and destruction dismisses whatever is left.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.receiver.AotImCallReceiverHandle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment 基类：注册 EventBus 与 IM 状态广播，收集 Rx 订阅并在销毁时释放，提供加载对话框
 */
public class SimbaBaseFragment extends Fragment implements AotImCallReceiverHandle.AotImCallStateBackHandle {

    /**
     * Set in onAttach and never cleared here.
     */
    protected Context mContext;

    protected CompositeSubscription mCompositeSubscription;

    protected AotImCallReceiverHandle mAotImCallReceiverHandle;

    private Dialog loadDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a fragment from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handle is created once and reused across start and stop cycles; only the receiver
        // registration follows the started lifetime.
        if (mAotImCallReceiverHandle == null) {
            mAotImCallReceiverHandle = new AotImCallReceiverHandle();
            mAotImCallReceiverHandle.setAotImCallStateBackHandle(this);
        }
        mAotImCallReceiverHandle.registerReceive(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAotImCallReceiverHandle != null) {
            mAotImCallReceiverHandle.unRegisterReceive(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered without a check because onCreate always registers.
        EventBus.getDefault().unregister(this);
        if (mCompositeSubscription != null) {
            // Unsubscribing the composite cancels every subscription added through addSubscribe in
            // one call.
            mCompositeSubscription.unsubscribe();
        }
        // Dismissed before super.onDestroy, so no tracked dialog outlives the fragment.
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
        // An unsubscribed composite would at once unsubscribe anything added to it, so a fresh one
        // replaces it. The same check creates the first one lazily.
        if (mCompositeSubscription == null || mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /** 初始化组件 */
    protected void initComponent(View view) {
    }

    /** 初始化组件的值 */
    protected void initComponentValue() {
    }

    /** 初始化事件 */
    protected void initEvent() {
    }

    public void showDialog() {
        if (getActivity() == null) {
            return;
        }
        // Returns early while a dialog is showing, so only one is tracked at a time.
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new LoadingProgressDialogBuilder(getActivity());
    }

    /** 带状态栏颜色的加载对话框，不可取消 */
    public void showDialog(int tinColor) {
        if (getActivity() == null) {
            return;
        }
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        ProgressDialogBuilder builder = new ProgressDialogBuilder(getActivity(), tinColor);
        builder.isCancelable(false).isCancelableOnTouchOutside(false);
        loadDialog = builder;
    }

    public void dismissDialog() {
        if (loadDialog != null) {
            // Clearing the reference lets the next showDialog build a new dialog.
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    @Override
    public void userStatusChange(int uid) {
    }

    @Override
    public void receiveSysMsg() {
    }

    @Override
    public void receiveChatMsg() {
    }

    @Override
    public void refreshUserData() {
    }
}
