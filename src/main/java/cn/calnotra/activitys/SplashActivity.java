/*
 * Startup screen that decides where to go once write-storage permission is granted in onStart. It
 * opens the guide for a new version, the main screen when already logged in and online or when an
 * auto-login account exists, and otherwise the login screen. Timed jumps go through the handler: 1
 * second before the main attempt, 3 seconds before login. The isToActivity flag is set by each
 * jump and checked by the login, main and forced-update paths, so an EventBus event racing the
 * timer does not open a second screen. Without permission, no jump runs and a permission dialog is
 * shown.
 */
package cn.calnotra.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.ImSdkLoginEvent;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.push.ImLoginStatusManager;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CustomVersionUtil;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SdCardUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.VersionReadSharePrefsUtil;

import com.apkfuns.logutils.LogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.domain.utils.PermissionsSubscriber;
import pro.simba.imsdk.Constant;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 欢迎界面,程序全局变量初始化
 */

public class SplashActivity extends SimbaBaseActivity {

    /**
     * Delay in milliseconds before the TO_MAIN_ACTIVITY message is handled.
     */
    protected long LOGIN_INTERVAL = 1000; //控制登陆成功或者失败后，停留的时间
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.layout_splash)
    LinearLayout layoutSplash;
    //登陆失败跳入的类型
    protected final int TO_LOGIN_ACTIVITY = 0;
    //登陆成功后页面跳入的类型
    protected final int TO_MAIN_ACTIVITY = 2;
    protected boolean isLoginFail = false;
    //账户信息
    protected AccountTable mAccount;
    protected Subscription subscription;
    //防止进入程序后在这个页面停留
    protected AtomicBoolean isToActivity = null;
    /**
     * Set from the permission result; goToGuideActivity, goToMainActivity and goToLoginActivity do
     * nothing while it is false.
     */
    protected boolean hasPermission = false;
    long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Created in onCreate so it exists before onStart, the handler or any event handler reads
        // it.
        isToActivity = new AtomicBoolean(false);
        setNavigationBar();
        isAutoLink = false;
        receiverType = 0;

        setNoSwipBackEnabled();

        // Clears all notifications already shown when the app starts.
        NotificationMsg.getInstance().cancelNotifyAll();
    }

    @Override
    protected void onRestart () {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs on every onStart, so coming back to this screen after a denial asks
        // again.
        requestStorage().subscribe(new PermissionsSubscriber() {
            @Override
            public void onPermission(boolean p) {
                hasPermission = p;
                if (p) {
                    goToGuideActivity();
                    // Records that file writing is allowed, enables log-file writing, and sends a
                    // broadcast with the init_Log parameter.
                    SharePrefs.set(SplashActivity.this, "WriteFile", true);
                    SimbaConfiguration.initLogWriteFile();

                    Intent intent = new Intent();
                    intent.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_MULTIPROCESS);
                    intent.putExtra("param", "init_Log");
                    SimbaApplication.mContext.sendBroadcast(intent);
                } else {
                    // Opens the permission dialog only if none is showing, so repeated onStart
                    // calls do not stack dialogs.
                    if (dialog == null || !dialog.isShowing()) {
                        SharePrefs.set(SplashActivity.this, "WriteFile", false);
                        dialog = PermissionUtil.showWritePermissionDialog(getActivity(), "存储空间");
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setIsAutoLogin()
    {
        if (!(GlobalVarData.getInstance().isAutoLogin()))
        {
            SharePrefs.setAutoLogin(this, false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops any pending delayed jump so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private Observable requestStorage() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // The request runs on the computation scheduler and delivers on the main thread, because
        // the subscriber starts activities and shows dialogs.
        return rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 强制更新事件：取消保存密码
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEventMainThread(EventConstant.FouceUpdateEvent event)
    {
    	// Ignored once another jump has happened. Otherwise it sets savePassword to 2 on the
    	// current account and saves it. It then opens login with param 4, clears the task and
    	// finishes this screen.
    	if(event != null && !isToActivity.get() )
    	{
    		AccountTable account = GlobalVarData.getInstance().getAccount();
    		if(account!= null)
    		{
    			account.setSavePassword(2);
    			AccountManager.save(account);
    		}
    		if(!isToActivity.get())
    		{
    			isToActivity.set(true);
    			Intent intent = new Intent(this, LoginActivity.class);
		        intent.putExtra("param", 4);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(intent);
		        finish();

	    	}
	    }
    }

    @Override
    protected int getTinStatusBarResid() {
        return R.color.trans;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getTinStatusBarResid();
        setColorBar();
    }

    /**
     * 登录失败回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImSdkLoginEvent loginEvent){
        if(loginEvent != null){
            // Only failures act here: the server's result text, or a default, is shown before
            // trying the login jump, which goToLoginActivity still guards with the permission and
            // isToActivity checks.
            if(loginEvent.code != Constant.OK){
                ToastUtils.display(this, loginEvent.result != null ? loginEvent.result : "登录失败");
                goToLoginActivity();
            }
        }
    }

    private void goToMainActivity()
    {
        if(hasPermission && !isToActivity.get())
        {
	        // This method returns without jumping when another activity is on top or the account
	        // lacks a token or private key. The flag is not set then, so later jumps can still
	        // run.
	        String activity = PackUtils.getTopActivity(this);
	        // The top activity is matched by name containment.
	        if(activity!=null && !activity.contains("SplashActivity")){ return;}
	        AccountTable account = GlobalVarData.getInstance().getAccount();
	    	if(account == null || TextUtil.isEmpty(account.getToken()) || TextUtil.isEmpty(account.getPrivateKey())){return;}
            isToActivity.set(true);
            ActivityUtil.toMainActivity(this, getIntent());
            finish();
        }
    }

    private void goToLoginActivity()
    {
        // The flag is set before starting LoginActivity so the handler or an event cannot launch a
        // second one.
        if(hasPermission && !isToActivity.get()){
            isToActivity.set(true);
            Intent intent = new Intent(this, LoginActivity.class);
            // Param 5 is added only when the SD card is not available.
            if (!SdCardUtils.isAvailable()){
                intent.putExtra("param", 5);
            }
            // The new-task and clear-task flags empty the back stack, so back from login does not
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void goToGuideActivity()
    {
        if(hasPermission) {
            // The guide appears once: its flag is cleared before GuideActivity starts.
            if (VersionReadSharePrefsUtil.isShowNewVersionGuid() && CustomVersionUtil.boolean_isNeedGuide()) {
                VersionReadSharePrefsUtil.setShowNewVersionGuid(false);
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                isToActivity.set(true);
                finish();
            } else if (GlobalVarData.getInstance().isAutoLogin() && AotImCom.getInstance().isOnLine()) {
                handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, LOGIN_INTERVAL);
            } else {
                startTime = System.currentTimeMillis();
                //检查数据库中是否存在自动登录的账号
                mAccount = AccountManager.searchByLastLoginTime();
                // The newest account qualifies only with autoLogin equal to 1 and a non-empty
                // password. It becomes the current user, and the login status is reset before the
                // main jump is scheduled.
                if (mAccount != null && mAccount.getAutoLogin() == 1
                        && !TextUtil.isEmpty(mAccount.getPassword())) {

                    GlobalVarData.getInstance().initCurrentUser(mAccount);
                    ImLoginStatusManager.getInstance().reSetStatus();
                    handler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, LOGIN_INTERVAL);
                }
                //不存在自动登录的账号，则跳转到登录页面
                else {
                    //3s以后跳转
                    handler.sendEmptyMessageDelayed(TO_LOGIN_ACTIVITY, 3000);
                }
            }
        }
    }


    /**
     * Runs the delayed jumps. The login case calls goToLoginActivity, which has its own checks.
     * The main case is skipped once a jump has happened or while KitoutManager reports isKitout.
     */
    protected Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtils.i("splash jump:" + msg.what);
            switch (msg.what)
            {
                case TO_LOGIN_ACTIVITY:
                    goToLoginActivity();
                    break;
                case TO_MAIN_ACTIVITY:
                    if (!isToActivity.get() && !KitoutManager.getInstance().isKitout) {
                        goToMainActivity();
                    }
                    break;
            }
        }

    };

    /**
     * Permission dialog from PermissionUtil, kept so onStart can tell whether one is already
     * showing.
     */
    Dialog dialog;
}
