/*
 * Extends the base activity with swipe-back control, a loading dialog, a broadcast receiver for IM
 * call state and an ActivityHelper exposed through ActivityProxy. The receiver's lifetime depends
 * on receiverType: with 0 it is registered in onStart and unregistered in onStop; with 1 it is
 * registered on the first start and unregistered in onDestroy. isRegistReceiverBroad tracks
 * whether an unregister is due. Each creation also sets the auto-login preference. The call-state
 * and Integer event callbacks are empty hooks for subclasses.
 */
package cn.calnotra.activitys.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.lib.ActivityHelper;
import cn.calnotra.lib.ActivityProxy;
import cn.calnotra.receiver.AotImCallReceiverHandle;
import cn.calnotra.util.SharePrefs;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类
 */

public class SimbaBaseActivity extends BaseActivity implements AotImCallReceiverHandle.AotImCallStateBackHandle,ActivityProxy  {

    private SwipeBackLayout mSwipeBackLayout;
    protected boolean isAutoLink = true;
    private Dialog loadDialog;


    protected AotImCallReceiverHandle mAotImCallReceiverHandle;

    //0 onStart注册 onStop注销; 1 onDestroy注销
    protected int receiverType = 0;
    public String TAG = SimbaBaseActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read after super.onCreate, which sets up the swipe-back helper this layout comes from.
        mSwipeBackLayout =  getSwipeBackLayout();
        // Every activity creation stores auto-login as true.
        setIsAutoLogin();
        // Created here and released in onDestroy; getHelper returns null before onCreate.
        actHelper = new ActivityHelper(SimbaBaseActivity.this);

    }

    public void showLoadingDialog() {

        // An existing dialog is shown again only if it is already showing; otherwise a new dialog
        // is built and kept in loadDialog.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.show();
        } else {
            loadDialog = new LoadingProgressDialogBuilder(this);
        }
    }

    /**
     * 广播是否已注册
     */
    protected boolean isRegistReceiverBroad = false;

    /**
     * The first call creates the handle, makes this activity its callback and registers it
     * whatever receiverType holds. Later calls register again only for type 0. For example, with
     * type 0, each onStart registers and each onStop unregisters; with type 1, the receiver stays
     * registered until onDestroy.
     */
    protected void registReceiverBroad() {

        if (mAotImCallReceiverHandle == null) {
            //注册广播
            mAotImCallReceiverHandle = new AotImCallReceiverHandle();
            mAotImCallReceiverHandle.setAotImCallStateBackHandle(this);
            mAotImCallReceiverHandle.registerReceive(this);
            isRegistReceiverBroad = true;

        } else {
            if (receiverType == 0) {
                mAotImCallReceiverHandle.registerReceive(this);
                isRegistReceiverBroad = true;
            }
        }
    }

    public void dismissLoadingDialog() {

        if (loadDialog != null) {
            loadDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog.
            loadDialog = null;
        }
    }

    protected void setNoSwipBackEnabled() {
        mSwipeBackLayout.setEnableGesture(false);
    }

    protected void setSwipBack(boolean onEnabled) {
        mSwipeBackLayout.setEnableGesture(onEnabled);
    }

    protected void setIsAutoLogin() {
        SharePrefs.setAutoLogin(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registReceiverBroad();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        // The helper is released after the base teardown has unregistered the bus and cancelled
        // subscriptions.
        actHelper.onDestroy();
        // Only type 1 unregisters here; type 0 was already unregistered in onStop.
        if ((receiverType == 1) && isRegistReceiverBroad) {
            if (mAotImCallReceiverHandle != null) {
                mAotImCallReceiverHandle.unRegisterReceive(SimbaBaseActivity.this);
            }
            isRegistReceiverBroad = false;
        }

    }

    @Override
    public void onBackPressed() {

        // Back always finishes this activity directly.
        finish();
    }

    /**
     * 初始化组件
     *
     */
    @Override
    protected void initComponent() {

    }

    /**
     *
     * initComponentValue:初始化组件的值
     */
    protected void initComponentValue() {
    }


    /**
     * 初始化事件
     *
     */
    @Override
    protected void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Left-edge swipe tracking is set again on every resume.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While not finishing, the dialog is hidden but kept; when finishing, onDestroy dismisses
        // it and clears the reference.
        if (loadDialog != null && !isFinishing()) {

            loadDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The flag check stops a second unregister if onStop runs again without a register in
        // between.
        if ((receiverType == 0) && isRegistReceiverBroad) {

            if (mAotImCallReceiverHandle != null) {
                mAotImCallReceiverHandle.unRegisterReceive(SimbaBaseActivity.this);
            }
            isRegistReceiverBroad = false;
        }
    }

    @Override
    public void refreshUserData() {

    }

    @Override
    public void receiveChatMsg() {

    }

    @Override
    public void receiveSysMsg() {

    }

    @Override
    public void userStatusChange(int status) {

    }

    /**
     * 组织数据加载进度等整数事件，默认不处理，子类按需覆盖
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer type) {
    }

    /** 用于Activity之间传递变量等ActivityProxy扩展*/
    protected ActivityHelper actHelper;
    @Override
    public ActivityHelper getHelper() {
        return actHelper;
    }
    @Override
    public Activity getActivity() {
        return this;
    }
}
