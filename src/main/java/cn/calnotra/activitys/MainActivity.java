/*
 * Hosts the main tabbed screen: one activity that swaps a set of tab fragments inside a single
 * container and reacts to back keys, connectivity changes and bus events. On creation it picks the
 * starting tab from an intent extra, a saved bundle or a per-account preference, then sends the
 * user to LoginActivity if the stored account lacks a token or private key. switchFragment is the
 * single path for changing tabs: it records mPreFragmentId, hides every created fragment, then
 * shows or adds the target in one transaction. The same login check runs again on each resume.
 * Version checks start at creation, and bus events can force the user back to the login screen.
 */
package cn.calnotra.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.MainOncePlusActivity;
import cn.calnotra.activitys.event.NetEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.activitys.event.VersionUpdateEvent;
import cn.calnotra.activitys.fragment.main.AppFragment;
import cn.calnotra.activitys.fragment.main.ContactFragment;
import cn.calnotra.activitys.fragment.main.DiscoverFragment;
import cn.calnotra.activitys.fragment.main.H5Fragment;
import cn.calnotra.activitys.fragment.main.H5PlusFragment;
import cn.calnotra.activitys.fragment.main.MessageFragment;
import cn.calnotra.activitys.fragment.main.MyFragment;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.DestroyFloatViewEvent;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.ExitDialog;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.manager.AccountManager;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.receiver.ConnectivityReceiverHandle;
import cn.calnotra.util.AppSwitchForegroundSchema;
import cn.calnotra.util.BadeNumberUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIHelper;
import cn.calnotra.util.UserInfoUtil;
import cn.calnotra.util.ValidateImLoginTasks;
import cn.calnotra.view.MyFloatView;
import cn.brameto.versionUpdate.UpdateAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.config.subscriber.GetLatestSubscriber;
import pro.simba.domain.manager.login.KitoutManager;
import pro.simba.imsdk.request.service.configservice.GetLatestVersionRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity also receives network availability callbacks from the ConnectivityReceiverHandle it
 * registers in initComponent, and turns them into NetEvent posts on the event bus.
 */
public class MainActivity extends MainOncePlusActivity implements ConnectivityReceiverHandle.ConnectivityCallBackHandle {

    public static final String TAG = "MainActivity";

    /**
     * Bundle key under which onSaveInstanceState stores the current tab id, read back by
     * initStatus.
     */
    public static final String POSITION = "position";
    /**
     * Intent extra holding a tab id; when present in the launching or new intent, it decides which
     * tab initFragment opens.
     */
    public static final String CHILDID = "chldid";

    /**
     * Copied into the H5Plus fragment's arguments as "update". Switching to the H5 tab sets it to
     * true, and reCreateH5Plus sets it to false just before it rebuilds the H5Plus fragment.
     */
    public boolean update = true;

    ConnectivityReceiverHandle conReceiveHandle = null;
    /**
     * Creation timestamp in milliseconds, passed to the foreground-switch and IM-validation
     * helpers so they can relate later events to this instance.
     */
    long createTime = 0;

    Handler handler = new Handler();

    private FragmentManager mFragmentManager;
    /**
     * Reassigned for every tab switch; only the transaction from the latest switchFragment call is
     * kept here.
     */
    private FragmentTransaction mFragmentTransaction;


    /**
     * Each tab fragment is created on first use and then reused by hiding and showing it; a null
     * field means that tab has not been added yet.
     */
    private ContactFragment mContactFragment;
    private AppFragment mAppFragment;
    private MessageFragment messageFragmentent;
    private MyFragment mMyFragment;
    private H5Fragment mH5Fragment;
    private DiscoverFragment mDiscoverFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before any other setup so onResume and onRestart can pass it along.
        createTime = System.currentTimeMillis();

        setContentView(R.layout.activity_main);
        getSwipeBackLayout().setEnableGesture(false);
        mFragmentManager = getSupportFragmentManager();
        initComponent();
        initEvent();

        // A tab id from the launching intent takes priority. Otherwise initStatus restores the
        // saved tab or the last tab stored for this account.
        if(getIntent() != null && getIntent().hasExtra(CHILDID)){
            initFragment(getIntent());
        }else{
            initStatus(savedInstanceState);
        }

        // The tab is already chosen before this check, but a missing account, token or private key
        // still sends the user to LoginActivity. The early return skips auto-login, clearing
        // notifications and the version check.
        AccountTable account = GlobalVarData.getInstance().getAccount();
        if( account == null || TextUtil.isEmpty(account.getToken()) || TextUtil.isEmpty(account.getPrivateKey())){
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        UIHelper.autoLogin();
        NotificationCall.canelAll(SimbaApplication.mContext);

        clientVersionUpdate();
    }

    /**
     * Maps a stored tab tag such as "MSG" or "CON" to its tab id. An unknown or empty tag falls
     * back to the first configured tab and also records it as the current tab.
     */
    private void judgeExtPre(String preTag){
        switch (preTag) {
            case "MSG":
                switchFragment(MESSAGE_FRAGMENT_ID);
                break;
            case "MY":
                switchFragment(MY_FRAGMENT_ID);
                break;
            case "APP":
                switchFragment(APP_FRAGMENT_ID);
                break;
            case "CON":
                switchFragment(CONTACT_FRAGMENT_ID);
                break;
            case "H5":
                switchFragment(H5_FRAGMENT_ID);
                break;
            case "H5PLUS":
                switchFragment(H5Plus_FRAGMENT_ID);
                break;
            case "DISCOVER":
                switchFragment(DISCOVER_FRAGMENT_ID);
                break;
            default:
                mPreFragmentId = getFirstFragmentId();
                switchFragment(mPreFragmentId);
                break;
        }
    }

    /**
     * Turns the first number in the configured bottom-tab order into a tab id. A number that
     * matches no known tab id gives the message tab.
     */
    protected int getFirstFragmentId(){
        int firstFragmentId = MESSAGE_FRAGMENT_ID;

        // The sort number and the tab id are compared directly, so the configured order string
        // must hold tab ids.
        int firstSortNo = getFirstFragmentSortNo();
        switch (firstSortNo) {
            case MESSAGE_FRAGMENT_ID:
                firstFragmentId = MESSAGE_FRAGMENT_ID;
                break;
            case CONTACT_FRAGMENT_ID:
                firstFragmentId = CONTACT_FRAGMENT_ID;
                break;
            case APP_FRAGMENT_ID:
                firstFragmentId = APP_FRAGMENT_ID;
                break;
            case DISCOVER_FRAGMENT_ID:
                firstFragmentId = DISCOVER_FRAGMENT_ID;
                break;
            case H5_FRAGMENT_ID:
                firstFragmentId = H5_FRAGMENT_ID;
                break;
            case MY_FRAGMENT_ID:
                firstFragmentId = MY_FRAGMENT_ID;
                break;

            case H5Plus_FRAGMENT_ID:
                firstFragmentId = H5Plus_FRAGMENT_ID;
                break;
            default:
                break;
        }

        return firstFragmentId;
    }

    /**
     * Static counterpart of getFirstFragmentId that returns a tag string instead. Only the sort
     * numbers 1, 3, 4, 5 and 7 have their own tag; any other number, and any case where no number
     * is found, gives "MSG".
     */
    public static String getFirstFragmentTag(){
        String firstFragmentTag = "MSG";

        int firstSortNo = getFirstFragmentSortNo();
        switch (firstSortNo) {
            case 1:
                firstFragmentTag = "MSG";
                break;
            case 3:
                firstFragmentTag = "CON";
                break;
            case 4:
                firstFragmentTag = "DISCOVER";
                break;
            case 5:
                firstFragmentTag = "H5";
                break;
            case 7:
                firstFragmentTag = "MY";
                break;
            default:
                break;
        }

        return firstFragmentTag;
    }

    /**
     * Reads the bottom-tab order resource and returns the first item that parses to a nonzero int.
     * It returns 1 when the resource is empty or no item parses to a nonzero value.
     */
    protected static int getFirstFragmentSortNo(){
        int firstSortNo = 1;
        Resources resource = SimbaApplication.mContext.getResources();
        String sortOrdre = resource.getString(R.string.main_bottom_tag_ordre);
        // Fallback order used when the resource string is empty.
        if(TextUtil.isEmpty(sortOrdre)){
            sortOrdre = "1|3|4|5";
        }
        // String.split takes a regular expression, and "|" alone matches the empty string, so this
        // splits between every character. With "1|3|4|5" the items are "1", "|", "3" and so on,
        // and the loop returns at the first item that parses to a nonzero value.
        String[] items = sortOrdre.split("|");
        if(items != null && items.length > 0){
            for (String sortNo : items) {
                if(TextUtil.isEmpty(sortNo)){
                    continue;
                }
                int sortNoInt = RegexUtils.getInt(sortNo);
                if(sortNoInt != 0){
                    return sortNoInt;
                }
            }
        }

        return firstSortNo;
    }

    /**
     * With no saved state, the tab comes from the "ExtOn" preference for the current account id;
     * otherwise it comes from the id stored under POSITION.
     */
    protected void initStatus(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            String preTag = SharePrefs.get(SimbaApplication.mContext, "ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(), "");

            judgeExtPre(preTag);

        } else {

            // onRestoreInstanceState also calls initStatus, so a restored activity can run
            // switchFragment twice. The second call returns early when that tab is already shown
            // and attached.
            mPreFragmentId = savedInstanceState.getInt(POSITION);
            switchFragment(mPreFragmentId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the current tab id is written into the bundle here.
        outState.putInt(POSITION, mPreFragmentId);
    }

    @Override
    protected void onDestroy() {
        //如果appFragment的WebView还在,销毁
        try {
            // The app and H5 fragments get their onDestroy called directly, and their fields are
            // cleared, before the activity itself is torn down. Any exception is printed so that
            // the receiver is still unregistered afterwards.
            if(mAppFragment != null && mAppFragment.isAdded()){
                mAppFragment.onDestroy();
                mAppFragment = null;
            }
            if(mH5Fragment != null && mH5Fragment.isAdded()){
                mH5Fragment.onDestroy();
                mH5Fragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unregisters the connectivity receiver that initComponent registered.
        if(conReceiveHandle != null){
            conReceiveHandle.cancelRegisterReceive();
        }

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the foreground-switch handling one second after the activity restarts, passing the
        // creation time.
        handler.postDelayed(() -> AppSwitchForegroundSchema.switchForeground(createTime),1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Notifies the package helper when the activity leaves the screen; what it records is not
        // shown.
        PackUtils.inRunningForeground();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same login conditions as onCreate, plus a missing user id and the kick-out flag, are
        // checked on a computation thread, and the result is handled on the main thread. The
        // subscription is handed to addSubscribe.
        addSubscribe(Observable.defer(() -> {
            if(GlobalVarData.getInstance().getCurrentUser() == null || GlobalVarData.getInstance().getCurrentUser().userid == 0
                    || KitoutManager.getInstance().isKitout
                    || GlobalVarData.getInstance().getAccount() == null
                    || TextUtil.isEmpty(GlobalVarData.getInstance().getAccount().getToken())
                    || TextUtil.isEmpty(GlobalVarData.getInstance().getAccount().getPrivateKey())){
                return  Observable.just(true);
            }else{
                return Observable.just(false);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean isToLogin) {
                // true means the session is unusable, so the user goes to login and this activity
                // finishes. Otherwise auto-login stays enabled, the IM connection is validated,
                // notification 8 is cleared and the badge count is reset.
                if(isToLogin){
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    SharePrefs.setAutoLogin(SimbaApplication.mContext, true);
                    ValidateImLoginTasks.getInstance().validateImOnLine(createTime);
                    NotificationMsg.getInstance().cancelNotify(8);
                    BadeNumberUtil.getInstance().resetBadgeNumber();
                }
            }
        }));
    }

    private void showImproveInfoDialog(Context ctx){
        // One-shot dialog: the flag is cleared before the other checks, so one set of the flag
        // leads to at most one attempt, whether or not the dialog is actually shown.
        boolean isShow = SharePrefs.get(SimbaApplication.mContext, "isShowImproveInfoDialog", false);

        if(!isShow){
            return ;
        }
        SharePrefs.set(SimbaApplication.mContext, "isShowImproveInfoDialog", false);

        boolean noAvatar = UserInfoUtil.checkAvatar();
        boolean noNickname = UserInfoUtil.checkNickName();
        // Shown only when the avatar or nickname check returns true, and only when no dialog from
        // this builder is already showing.
        if((noAvatar || noNickname)
                && (textDialogBuilder == null || !textDialogBuilder.isShowing())){

            textDialogBuilder = new TextDialogBuilder(ctx);
            StringBuilder sb = new StringBuilder();
            sb.append("设置头像和姓名").append("\n");
            sb.append("更方便你的伙伴找到你").append("\n");
            textDialogBuilder.withMessageText(sb.toString());
            textDialogBuilder.withMessageTextSize(16);
            textDialogBuilder.withMessageTextGravity(Gravity.CENTER_HORIZONTAL);
            textDialogBuilder.withCustomTitleText("完善个人信息");
            textDialogBuilder.withCustomTitleGravity(Gravity.CENTER_HORIZONTAL);
            textDialogBuilder.withButton1Text("稍后设置");
            textDialogBuilder.setSystemBar(R.color.status_bar_gray);
            textDialogBuilder.withButton2Text("立即完善");
            textDialogBuilder.withButton2TextColor(ctx.getResources().getColor(R.color.color_008ce9));
            // The "later" button only closes the dialog and keeps the builder. The other button
            // opens ImproveUserInfoActivity and clears the builder reference.
            textDialogBuilder.setButton1Click((View v) -> textDialogBuilder.dismiss());

            textDialogBuilder.setButton2Click((View v) -> {
                Intent intent = new Intent(MainActivity.this,ImproveUserInfoActivity.class);
                MainActivity.this.startActivity(intent);
                textDialogBuilder.dismiss();
                textDialogBuilder = null;
            });
            textDialogBuilder.show();
        }
    }

    public void initFragment(Intent intent){
        // An id of 0, or a missing extra, falls back to the stored per-account tag, the same path
        // as a fresh start.
        int firstId = intent.getIntExtra(CHILDID, 0);
        if(firstId != 0){
            switchFragment(firstId);
        }else{
            String preTag = SharePrefs.get(SimbaApplication.mContext, "ExtOn" + GlobalVarData.getInstance().getCurrentSimbaIdStr(), "");

            judgeExtPre(preTag);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the saved tab after the framework restores state.
        initStatus(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Lets a new intent for the running activity switch tabs through the CHILDID extra.
        initFragment(intent);
    }

    @Override
    public void initComponent() {
        super.initComponent();
        // The handle reports connectivity changes back through onNetIsAviable and onNetIsUnaviable
        // and is unregistered in onDestroy.
        conReceiveHandle = new ConnectivityReceiverHandle(this);
        conReceiveHandle.setConnectivityCallBackHandle(this);
        conReceiveHandle.registerReceive();
    }

    /**
     * 监听返回以及菜单事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holds the value returned to the framework. It stays true when the back key is consumed
        // here, and takes the superclass result in the branches that delegate.
        boolean backKey = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The message and contact tabs get first chance at the back key when they report that
            // they can step back. The H5Plus tab passes it to the superclass.
            if(mPreFragmentId == MESSAGE_FRAGMENT_ID && messageFragmentent != null
                    && messageFragmentent.isCanKeyBack()){
                messageFragmentent.onkeyBack();
            }
            else if(mPreFragmentId == CONTACT_FRAGMENT_ID && mContactFragment != null
                    && mContactFragment.isCanKeyBack()){
                mContactFragment.onkeyBack();
            }else if (mPreFragmentId == H5Plus_FRAGMENT_ID){
                backKey = super.onKeyDown(keyCode, event);
            }
            else {
                // Double-press handling: the first press, or one more than 2000 ms after the last,
                // only shows a toast and records the time. A second press within 2000 ms moves the
                // task to the background instead of finishing the activity.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, R.string.press_it_again_will_exit_interface, Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    moveTaskToBack(true);
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the exit dialog from the bottom and is always consumed.
            new ExitDialog(this,Gravity.BOTTOM).show();
            return true;
        }
        else {
            backKey = super.onKeyDown(keyCode, event);
        }

        return backKey;
    }

    public void switchFragment(int fragmentId) {
        //过滤到没有在设置里面的，用第一个标签替换
        if(!getResources().getString(R.string.main_bottom_tag_ordre).contains("" + fragmentId)){
            fragmentId = getFirstFragmentId();
        }

         // First pass: returns early when the requested tab is already current and its fragment is
         // attached, so repeat taps do nothing. Otherwise the id is recorded in mPreFragmentId.
         switch (fragmentId) {
         case MESSAGE_FRAGMENT_ID:
         if(mPreFragmentId == fragmentId && messageFragmentent != null
         && messageFragmentent.isAdded()
         && messageFragmentent.getActivity() != null){
         return ;
         }else{
         mPreFragmentId = fragmentId;
         }
         break;
         case CONTACT_FRAGMENT_ID:
         if(mPreFragmentId == fragmentId && mContactFragment != null
         && mContactFragment.isAdded()
         && mContactFragment.getActivity() != null){
         return ;
         }else {
         mPreFragmentId = fragmentId;
         }
         break;
         case MY_FRAGMENT_ID:
         if(mPreFragmentId == fragmentId && mMyFragment != null
         && mMyFragment.isAdded()
         && mMyFragment.getActivity() != null){
         return ;
         }else {
         mPreFragmentId = fragmentId;
         }
         break;

         case APP_FRAGMENT_ID:
         if(mPreFragmentId == fragmentId && mAppFragment != null
         && mAppFragment.isAdded()
         && mAppFragment.getActivity() != null){
         return;
         }else{
         mPreFragmentId = fragmentId;
         }
         break;

        case H5Plus_FRAGMENT_ID:
        if (mPreFragmentId == fragmentId && mH5PlusFragment != null
        		&& mH5PlusFragment.isAdded()
        		&& mH5PlusFragment.getActivity() != null){
        	return;
        }else{
        	mPreFragmentId = fragmentId;
        }
        break;

         // The discover tab has no early return, so selecting it again still runs a new
         // transaction.
         case DISCOVER_FRAGMENT_ID:
         mPreFragmentId = fragmentId;
         break;

         case H5_FRAGMENT_ID:
                if(mPreFragmentId == fragmentId && mH5Fragment != null
                        && mH5Fragment.isAdded()
                        && mH5Fragment.getActivity() != null){
                    return;
                }else{
                    mPreFragmentId = fragmentId;
                }
                break;

         // An id that matches no known tab is recorded as the first configured tab. The second
         // switch then shows the message fragment through its default branch.
         default:
            mPreFragmentId = getFirstFragmentId();
            break;
         }

        // Second pass: one transaction hides every created fragment, then shows or adds the target
        // and commits. Added fragments are tagged with their id as a string.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        hideFragments(mFragmentTransaction);

        switch (fragmentId) {
        case MESSAGE_FRAGMENT_ID:
         if (messageFragmentent != null
             && messageFragmentent.isAdded()
             && messageFragmentent.getActivity() != null) {

         mFragmentTransaction.show(messageFragmentent);
         } else {
         messageFragmentent = MessageFragment.newInstance();
         mFragmentTransaction.add(R.id.content, messageFragmentent, fragmentId + "");
         }
         messageFragmentent.switchFragmentSaveTag();
         break;

         case CONTACT_FRAGMENT_ID:
         if (mContactFragment != null
             && mContactFragment.isAdded()
             && mContactFragment.getActivity() != null) {
         mFragmentTransaction.show(mContactFragment);
         } else {
             mContactFragment = new ContactFragment();
         mFragmentTransaction.add(R.id.content, mContactFragment, fragmentId + "");
         }
         mContactFragment.switchFragmentSaveTag();
         break;

         case APP_FRAGMENT_ID:
         if (mAppFragment != null
                 && mAppFragment.isAdded()
                 && mAppFragment.getActivity() != null) {
            mFragmentTransaction.show(mAppFragment);
             // A reused app fragment gets its own show call in addition to the transaction show;
             // hideFragments makes the matching hide call.
             mAppFragment.show();
         } else {
         mAppFragment = AppFragment.newInstance();
         mFragmentTransaction.add(R.id.content, mAppFragment, fragmentId + "");
         }
         mAppFragment.switchFragmentSaveTag();
         break;

         case MY_FRAGMENT_ID:
         if (mMyFragment != null
         && mMyFragment.isAdded()
         && mMyFragment.getActivity() != null) {
         mFragmentTransaction.show(mMyFragment);
         } else {
         mMyFragment = new MyFragment();
         mFragmentTransaction.add(R.id.content, mMyFragment, fragmentId + "");
         }
         mMyFragment.switchFragmentSaveTag();
         break;

         case DISCOVER_FRAGMENT_ID:
             if (mDiscoverFragment != null
                     && mDiscoverFragment.isAdded()
                     ) {
                 mFragmentTransaction.show(mDiscoverFragment);
             } else {
                 mDiscoverFragment = new DiscoverFragment();
                 mFragmentTransaction.add(R.id.content, mDiscoverFragment, fragmentId + "");
             }
             mDiscoverFragment.switchFragmentSaveTag();
             break;

         case H5_FRAGMENT_ID:
            if (mH5Fragment != null
                    && mH5Fragment.isAdded()
                    && mH5Fragment.getActivity() != null) {
                mFragmentTransaction.show(mH5Fragment);
                // A reused H5 fragment is asked to reShow. Each visit to this tab also sets update
                // back to true for the next H5Plus build.
                mH5Fragment.reShow();
            } else {
                mH5Fragment = H5Fragment.newInstance();
                mFragmentTransaction.add(R.id.content, mH5Fragment, fragmentId + "");
            }
            mH5Fragment.switchFragmentSaveTag();
            update = true;
             break;

        case H5Plus_FRAGMENT_ID:
            if (mH5PlusFragment != null && mH5PlusFragment.isAdded()
                    && mH5PlusFragment.getActivity() != null){
                mFragmentTransaction.show(mH5PlusFragment);
                // A reused H5Plus fragment only rechecks whether its app is running; arguments are
                // built only when a new fragment is created.
                mH5PlusFragment.reCheckAppRunning();
            }else{
                mH5PlusFragment = new H5PlusFragment();
                mFragmentTransaction.add(R.id.content, mH5PlusFragment, fragmentId + "");
                // The arguments are built after the add call has been queued, and are only set
                // when they are not null.
                final Bundle initH5PlusParam = initH5PlusParam();
                if (initH5PlusParam == null){
                    // Without valid parameters the outer transaction is abandoned without a
                    // commit. The nested call builds and commits its own transaction for the
                    // message tab.
                    switchFragment(MESSAGE_FRAGMENT_ID);
                    return;
                }
                mH5PlusFragment.setArguments(initH5PlusParam);
            }
            mH5PlusFragment.switchFragmentSaveTag();
            break;
         default:
             if (messageFragmentent != null
                     && messageFragmentent.isAdded()
                     && messageFragmentent.getActivity() != null) {

                 mFragmentTransaction.show(messageFragmentent);
             } else {
                 messageFragmentent = MessageFragment.newInstance();
                 mFragmentTransaction.add(R.id.content, messageFragmentent, fragmentId + "");
             }
             messageFragmentent.switchFragmentSaveTag();
         break;
         }

        // Uses the state-loss-allowing commit, so the switch still goes through after state has
        // been saved, for example when called from onNewIntent.
        mFragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Clearing the field makes switchFragment treat H5Plus as not created, so it adds a new
     * fragment whose "update" argument is false.
     */
    public void reCreateH5Plus(){
        mH5PlusFragment = null;
        update = false;
        switchFragment(H5Plus_FRAGMENT_ID);
    }


    private Bundle initH5PlusParam(){
        Bundle bundle = new Bundle();
        // The config value is expected to be a JSON object carrying at least "url" and optionally
        // "verson".
        String urlStr = SimbaConfiguration.getUrlByKey("mb_huaxiaomi_app_url");
        // A null config value skips parsing and returns an empty bundle, not null, so the fragment
        // is still added without a url.
        if (urlStr != null){
            try {
                JSONObject jsonObject = new JSONObject(urlStr);
                String params = jsonObject.optString("url");
                if (TextUtil.isEmpty(params)) {
                    ToastUtils.display(this, "参数无效");
                    return null;
                } else {
                    bundle.putString("urlType", "mb_huaxiaomi_app_url");
                    bundle.putString("url", params);
                    bundle.putBoolean("update", update);
                    // appId is the text between the last slash and the last dot. For example,
                    // "a/b/demo.html" gives slash 3 and dot 8, so appId is "demo".
                    int index_1 = params.lastIndexOf("/");
                    int index_2 = params.lastIndexOf(".");
                    // No appId is stored when either mark is missing or the last dot comes before
                    // the last slash, as in "a.b/c".
                    if (index_1 != -1 && index_2 != -1 && index_2 > index_1){
                        String appId = params.substring(index_1 + 1, index_2);
                        bundle.putString("appId", appId);
                    }
                    bundle.putString("verson", jsonObject.optString("verson"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.display(this, "参数无效,请联系管理员检查配置参数");
                return null;
            } catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        // null is returned only on an empty url or on a parse or other exception. Each of these
        // except the generic exception also shows a toast.
        return bundle;
    }

    @Override
    public void onStart() {
        super.onStart();

        initComponentValue();
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        // Every fragment created so far is queued for hiding, whichever one is about to be shown.
        // The contact, app and message fragments also get their own hide call.
        if (ft != null) {
            if (mContactFragment != null) {
                mContactFragment.hide();
                ft.hide(mContactFragment);
            }
            if (mAppFragment != null) {
                mAppFragment.hide();
                ft.hide(mAppFragment);
            }
            if (mH5Fragment != null){
                ft.hide(mH5Fragment);
            }
            if (messageFragmentent != null) {
                messageFragmentent.hide();
                ft.hide(messageFragmentent);
            }
            if (mMyFragment != null) {
                ft.hide(mMyFragment);
            }
            if (mDiscoverFragment != null) {
                ft.hide(mDiscoverFragment);
            }
            if (mH5PlusFragment != null){
                ft.hide(mH5PlusFragment);
            }
        }
    }

    /**
     * 启动时检查版本更新
     */
    public void clientVersionUpdate() {
        // On Wi-Fi the update agent runs its silent update. On other networks only a request for
        // the latest version is sent, with the current version name, and its result is handled on
        // a computation thread.
        if(NetWorkUtils.isWifiNetWork(MainActivity.this)){
            //wifi
            UpdateAgent.getInstance().silenceUpdateAction(MainActivity.this);
        }else{
            //using GetLatestVersionRequest
            final String versionName = PackUtils.getVersionName(getActivity());
            new GetLatestVersionRequest().getLatestVersion(versionName)
                    .observeOn(Schedulers.computation())
                    .subscribe(new GetLatestSubscriber(versionName));
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTime = 0;

    /**
     * Kept as a field so showImproveInfoDialog can tell whether a dialog is already showing and
     * the button lambdas can dismiss it.
     */
    TextDialogBuilder textDialogBuilder;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.FouceUpdateEvent event){
        // A forced-update event shows a toast and then resets the session through
        // fouceUpdateLoginActivity.
        ToastUtils.display(SimbaApplication.mContext, "有重要更新，请升级客户端");
        fouceUpdateLoginActivity();
    }

    private void fouceUpdateLoginActivity(){
        AccountTable account = GlobalVarData.getInstance().getAccount();
        if (account != null){
            // The auto-login value is set and saved on the stored account before the in-memory
            // data is cleared, so the login screen reads the updated account.
            account.setAutoLogin(2);
            AccountManager.save(account);
        }

        GlobalVarData.getInstance().clearMoney();

        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("param", 4);
        // Clearing the task makes the login screen the only activity left, and this activity also
        // finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNetIsAviable() {
        // Forwards connectivity callbacks to the rest of the app as NetEvent posts on the default
        // bus.
        EventBus.getDefault().post(NetEvent.NetStateEvent.Aviable);
    }

    @Override
    public void onNetIsUnaviable() {
        // Losing the network also removes the floating view before the event is posted.
        MyFloatView.destroyView();
        EventBus.getDefault().post(NetEvent.NetStateEvent.Unaviable);
    }

    /**
     * 获取用户信息后
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserEvent.UserObtainInfoEvent event){
        if(event.errcode == 0){
                // Runs only for a successful user-info result. The dialog is also gated by the
                // "existOrgGuideDialog" preference and the is_need_improve_userinfo resource flag.
                boolean hasExist = SharePrefs.get(SimbaApplication.mContext, "existOrgGuideDialog", false);
                if(!hasExist && getActivity().getResources().getBoolean(R.bool.is_need_improve_userinfo)){
                    showImproveInfoDialog(MainActivity.this);
                    EventBus.getDefault().post(new UserEvent.ImproveUserInfoEvent());
                }

        }
        // The sticky event is removed after it is handled, whatever the result code, so it is not
        // delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(VersionUpdateEvent event){
        // Sticky version events open the update agent with the force flag and change log held in
        // GlobalVarData.
        UpdateAgent.getInstance().update(MainActivity.this,null, GlobalVarData.getInstance().isFoceUpdate(),GlobalVarData.getInstance().getVersionChangeLog(),false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DestroyFloatViewEvent event){
        // Sticky request to remove the floating view. This event is not removed here, so later
        // registrations receive it again.
        MyFloatView.destroyView();
    }


}
