/*
 * Finishes a logout request: whether the request emits a result or fails, the same teardown runs.
 * It cancels Rx work, stops the request engine, drops sticky events, tells other processes, blanks
 * the saved credentials of the current account, and clears caches and the activity stack. A
 * finally block then resets login status, clears the current user, closes the loading dialog and
 * opens LoginActivity in a fresh task. The Context given to the constructor must be an Activity,
 * because toActivity casts it in order to finish it.
 */
package pro.simba.domain.interactor.auth.subscriber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.LoginActivity;
import cn.calnotra.activitys.event.AppBackRunningNotifiEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.util.StackManager;
import cn.calnotra.util.ValidateImLoginTasks;
import cn.calnotra.webview.lighting.Utils;

import com.apkfuns.logutils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.manager.userstatus.UserLoginStatusManager;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.request.service.RequestEngin;

import rx.Subscriber;

public class LogoutSubscriber extends Subscriber<BaseResult> {

    Context mContext;
    LoadingProgressDialogBuilder loadDialog;

    public LogoutSubscriber(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoadingDialog();
        LogUtils.i("LogoutSubscriber onStart");

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failed logout request still logs the user out locally, just as a result does.
        onLogout();
    }

    @Override
    public void onNext(BaseResult o) {
        onLogout();
    }

    private void onLogout() {
        try {
            RxManager.getInstance().onAllUnsubscribe();
            UserLoginStatusManager.getInstance().setAuth(false);
            RequestEngin.getInstance().stop();
            // Dropping sticky events stops earlier ones, such as LoginSubscriber's login events,
            // from reaching the LoginActivity opened below.
            EventBus.getDefault().removeAllStickyEvents();
            Intent intent = new Intent();
            intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS);
            intent.putExtra("param", "logout");
            SimbaApplication.mContext.sendBroadcast(intent);
            CallRecordCacheManager.clearCache();
            // 切换账号时清除密码(保存账号)
            if (GlobalVarData.getInstance().getAccount() != null) {
                AccountTable account = GlobalVarData.getInstance().getAccount();
                account.setAutoLogin(0);
                account.setToken("");
                account.setPrivateKey("");
                account.setPassword("");

                AccountManager.save(GlobalVarData.getInstance().getAccount());
                GlobalVarData.getInstance().setEmptyAccount();
            }
            DaoFactory.getInstance().getMessageItemDao().updateMsgSendStatus(2, 0);
            ValidateImLoginTasks.getInstance().cancelTask();
            StackManager.clear();
            //clear images
            ImageLoader.getInstance().clearMemoryCache();
            Utils.clear();

            GlobalVarData.getInstance().clearMoney();//退出登录金额清零

        } catch (Exception e) {
            e.printStackTrace();
            // The return still runs the finally block, so the dialog is closed and the login
            // screen opens even when teardown fails partway.
            return;
        } finally {
            UserLoginStatusManager.getInstance().clear();
            EventBus.getDefault().post(new AppBackRunningNotifiEvent(false));
            GlobalVarData.getInstance().setCurrentUser(null);
            dismissLoadingDialog();
            toActivity();
        }

    }

    protected void toActivity(){
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK starts LoginActivity as the only activity in a fresh
        // task, and the calling activity is finished as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("onLogout", true);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    public void showLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.show();
        } else {
            loadDialog = new LoadingProgressDialogBuilder(mContext);
        }
    }

    public void dismissLoadingDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            // Nulling it lets the next showLoadingDialog build a new dialog.
            loadDialog = null;
        }
    }
}
