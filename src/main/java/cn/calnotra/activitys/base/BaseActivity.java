/*
 * Base activity that manages event-bus registration, status-bar tinting, storage permissions and
 * Rx subscriptions for every screen built on it. onCreate registers the activity with EventBus and
 * StackManager. onStart reapplies the tint and asks for storage access; a denial logs the user out
 * and returns to SplashActivity. Subscriptions go into one composite, and onDestroy cancels it
 * after unregistering from the bus and dismissing any dialogs. Bus handlers show a floating-window
 * permission dialog, load contacts and show meeting invitations, and the invitation and permission
 * dialogs appear only while this activity is on top.
 */
package cn.calnotra.activitys.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.SplashActivity;
import cn.calnotra.activitys.event.CancelShowPermissionDialogEvent;
import cn.calnotra.activitys.event.ShowPermissionDialogEvent;
import cn.calnotra.activitys.newteleconference.manager.LocalAllContactsCache;
import cn.calnotra.activitys.newteleconference.ui.dialog.PermissionDialog;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.im.protocol.InvitationMeetingMessageBody;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.trafficemergency.view.TrafficInviteUserDialog;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.StackManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.auth.subscriber.LogoutSubscriber;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends SwipeBackActivity {
    /**
     * Colour resource for the status-bar tint, read through getTinStatusBarResid so subclasses can
     * replace either the field or the getter.
     */
    public  int	tinColorResid = R.color.status_bar_gray;

    /**
     * Holds every subscription passed to addSubscribe and is created lazily there.
     */
    protected CompositeSubscription mCompositeDisposable;

    /**
     * When false, onResume paints the status bar soft_gray after the normal tint from onStart.
     */
    private boolean isTint=true;
    public  Subscription subscription;
    /**
     * Cleared by the CancelShowPermissionDialogEvent handler.
     */
    public boolean isCanShowPermissionDialog = true;
    protected TrafficInviteUserDialog trafficInviteUserDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister in onDestroy; from here on, this activity's and its
        // subclasses' @Subscribe methods receive posted events.
        EventBus.getDefault().register(this);
        StackManager.put(this);
    }

    PermissionDialog permissionDialog;
    /**
     * Because the event is sticky, it is still delivered if it was posted before this activity
     * registered. It compares getLocalClassName with the class name of the running task's top
     * activity and skips processes whose name ends in "siphone".
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowPermissionDialogEvent event) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String nowActivity = cn.getClassName();
        String processName = PackUtils.getCurProcessName(this);
        if (getLocalClassName().equals(nowActivity)
                && !processName.endsWith("siphone")) {
            //当前界面在最顶部且没有悬浮窗权限时提示
            if (!RxPermissions.checkSystemWindowAlertPermission(this)) {
                // Built once per activity and reused, so repeated events never stack several
                // dialogs.
                if (permissionDialog == null) {
                    permissionDialog = new PermissionDialog(this);
                }
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
        }
        // Removing the sticky event means only the first activity to receive it handles it,
        // whether or not a dialog was shown.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelShowPermissionDialogEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        isCanShowPermissionDialog = false;
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Runs on every start, so the tint is reapplied each time the activity becomes visible
        // again.
        setColorBar();
        requestPermissions();
    }

    /**
     * 请求权限
     */
    protected void requestPermissions(){
        // Simple class names are compared, so SplashActivity, and any class with the same simple
        // name, skips the request.
        if (!this.getClass().getSimpleName().equals(SplashActivity.class.getSimpleName())) {
            RxPermissions permissions = new RxPermissions(this);
            // RxPermissions emits a single Boolean for both permissions, and it is true only when
            // both are granted.
            subscription = permissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // A denial logs out; the LogoutSubscriber's toActivity callback then
                            // opens SplashActivity from this activity.
                            if(!aBoolean){
                                new Logout().execute(new LogoutSubscriber(BaseActivity.this){
                                    @Override
                                    public void toActivity() {
                                        Intent intent = new Intent(BaseActivity.this,SplashActivity.class);
                                        BaseActivity.this.startActivity(intent);
                                    }
                                },null);
                            }
                        }
                    });
            // Stored in the composite so that unSubscribe in onDestroy cancels the request if the
            // activity dies before the user answers.
            addSubscribe(subscription);
        }
    }
    protected void setEnableTint(boolean isTint){
        this.isTint = isTint;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The colour always comes from getTinStatusBarResid whatever isTint holds; isTint only affects
     * the extra tint applied in onResume.
     */
    protected void setColorBar(){
        setSystemBar();
        if (isTint) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(getTinStatusBarResid());
        }else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(getTinStatusBarResid());
        }
    }

    /**
     * From KitKat on, the translucent status flag lets the colour view that SystemBarTintManager
     * places behind the status bar show through.
     */
    protected void setSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
             window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintResource(R.color.gray);
        }
    }

    protected int getTinStatusBarResid(){
        return tinColorResid;
    }

    /**
     * 初始化组件
     */
    protected void initComponent() {

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Runs on every resume, not only the first, so the main-service registration is renewed
        // each time the screen returns.
        OptToMainServiceTool.reRegister();
        // Because this runs after onStart's tint, soft_gray wins for activities that called
        // setEnableTint(false).
        if(!isTint) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.soft_gray);
        }

        ImageLoader.getInstance().resume();
        ((SimbaApplication) getApplication()).cancelReceiveActivity();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops bus handlers from opening new dialogs while the activity is
        // torn down.
        EventBus.getDefault().unregister(this);
        if (trafficInviteUserDialog!=null){
            trafficInviteUserDialog.dismiss();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        unSubscribe();
        super.onDestroy();
    }

    /**
     * Declaring Object as the parameter makes EventBus deliver every posted event here; it is
     * empty so subclasses can override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
    }

    /**
     * 初始化事件
     */
    protected void initEvent() {

    }

    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.unsubscribe();
        }
    }

    public void addSubscribe(Subscription subscription) {
        // An unsubscribed RxJava 1 CompositeSubscription unsubscribes anything added to it at
        // once, so a fresh composite is made after unSubscribe has run.
        if (mCompositeDisposable == null||mCompositeDisposable.isUnsubscribed()) {
            mCompositeDisposable = new CompositeSubscription();
        }
        mCompositeDisposable.add(subscription);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.ContactChangeEvent event) {
        if (event !=null){
            switch (event){
                case LOAD_CONTACT:
                    LocalAllContactsCache.getInstance().isLoadFinish = false;
                    LocalAllContactsCache.getInstance().startLoadData(this);
                    break;
                case NEED_RELOAD:
                    LocalAllContactsCache.needReloadContact = true;
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvitationMeetingMessageBody event) {
        if (event!=null){
            // The dialog shows only when this class is the top activity and no invitation dialog
            // is already showing; it cannot be cancelled, so the back key does not dismiss it.
            if (PackUtils.getTopActivity(this).equals(this.getClass().getName())){
                if (trafficInviteUserDialog==null||!trafficInviteUserDialog.isShowing()){
                    trafficInviteUserDialog = new TrafficInviteUserDialog(this,event.getTitle(),event.getImgurl(),event.getEnterid(),
                            event.getDeptid(),event.getId(),event.getSender());
                    trafficInviteUserDialog.setCancelable(false);
                    trafficInviteUserDialog.show();
                }
            }
        }
    }
}
