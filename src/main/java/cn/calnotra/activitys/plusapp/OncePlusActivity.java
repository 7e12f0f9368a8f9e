/*
 * Hosts one DCloud web app inside a fragment and forwards Android lifecycle, key, menu, result and
 * configuration events to the shared EntryProxy. Launch values come from the intent extras appUrl,
 * appName, param and data, and after recreation the first three come from saved state. A
 * CreatePlusAppEvent on the main thread binds MessengerService. Once it connects, a MSG_TOKEN
 * request goes out with mMessenger as the reply target. The reply hands token, enterId and the
 * filtered data pairs to OncePlusFragment, and createApp then starts the web app, while the splash
 * callbacks add and remove a view on root_view.
 */
package cn.calnotra.activitys.plusapp;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.plusapp.event.CreatePlusAppEvent;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.dcloudimageloader.core.ImageLoader;
import com.nostra13.dcloudimageloader.core.ImageLoaderConfiguration;
import com.nostra13.dcloudimageloader.core.assist.QueueProcessingType;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OncePlusActivity extends SimbaBaseActivity implements IOnCreateSplashView{
    /**
     * Launch values. Each may become null when the matching extra or saved key is missing, because
     * onCreate overwrites these initial empty strings.
     */
    String appUrl = "";
    String appName = "";
    String param = "";
    String data = "";
    EntryProxy mEntryProxy;
    @BindView(R.id.app_layout)
    FrameLayout appLayout;
    @BindView(R.id.root_view)
    FrameLayout root_view;

    /**
     * Found again by container id after recreation, otherwise created in initFragment. Both
     * createApp and the token reply use it.
     */
    OncePlusFragment oncePlusFragment;
    /**
     * Set only when onCreateSplash builds a splash; onCloseSplash removes this same view from
     * root_view.
     */
    View splashView = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUrl = getIntent().getStringExtra("appUrl");
        appName = getIntent().getStringExtra("appName");
        param = getIntent().getStringExtra("param");
        data = getIntent().getStringExtra("data");
        // After recreation, appUrl, appName and param come from the bundle written by
        // onSaveInstanceState, while data is read from the intent in both cases.
        if (savedInstanceState != null) {
            appUrl = savedInstanceState.getString("appUrl");
            appName = savedInstanceState.getString("appName");
            param = savedInstanceState.getString("param");
            data = getIntent().getStringExtra("data");
        }

        setContentView(R.layout.activity_plus_app);
        ButterKnife.bind(this);
        setNoSwipBackEnabled();
        // Must follow setContentView and ButterKnife.bind, because the fragment transaction
        // targets the app_layout container of the inflated layout.
        initFragment();
        //创建ImageLoader配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build(); //开始构建

        //完成ImageLoader初始化
        ImageLoader.getInstance().init(config);

        //初始化语音识别
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // 应用appid
                StringBuffer param = new StringBuffer();
                // SpeechUtility.createUtility receives its parameters as one comma-separated
                // string of key=value pairs. The subscribe call below runs this body on the
                // computation scheduler and discards any error.
                param.append("appid=YOUR_IFLYTEK_APPID");
                param.append(",force_login=true");
                // 设置参数
                SpeechUtility.createUtility(OncePlusActivity.this, param.toString());
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSpeechCreated(s), throwable -> {});


        // An existing proxy from getInstnace is reused. Only when it is null is a new one built
        // with SimbaPlusCoreListener, and either way onCreate is forwarded in WEBAPP integrated
        // mode.
        mEntryProxy = EntryProxy.getInstnace();
        if(mEntryProxy == null) {
            SimbaPlusCoreListener coreListener = new SimbaPlusCoreListener();
            mEntryProxy = EntryProxy.init(this, coreListener);
        }
        mEntryProxy.onCreate(this, savedInstanceState, SDK.IntegratedMode.WEBAPP, null);

    }
     static void onSpeechCreated(String s) {
     }
    /**
     * Reuses a fragment already in app_layout, such as one the fragment manager restored after
     * recreation. A new one replaces the container only when none is found or it is not added, and
     * commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private void initFragment() {
        oncePlusFragment = (OncePlusFragment) getSupportFragmentManager().findFragmentById(R.id.app_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (oncePlusFragment == null || !oncePlusFragment.isAdded()) {
            oncePlusFragment = new OncePlusFragment();

            transaction.replace(R.id.app_layout, oncePlusFragment);
            transaction.commitAllowingStateLoss();
        }

    }



    /**
     * Reapplies the same three keys that onCreate already read from the bundle; data is not part
     * of the saved state.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            appUrl = savedInstanceState.getString("appUrl");
            appName = savedInstanceState.getString("appName");
            param = savedInstanceState.getString("param");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only appUrl, appName and param are stored, so after recreation data is taken from the
        // intent again.
        outState.putString("appUrl", appUrl);
        outState.putString("appName", appName);
        outState.putString("param", param);
    }


    /**
     * Starts the token handshake. The web app is created only after the service reply reaches
     * mMessenger.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreatePlusAppEvent event) {
        bindServiceInvoked();
    }

    /**
     * Filled from the MSG_TOKEN reply and passed to the fragment through setParam(token, enterId).
     */
    String token;
    long enterId;

    /**
     * getActivity() on the fragment is non-null only after the transaction from initFragment has
     * attached it. Until then this method reposts itself every 100 ms on a Handler for the current
     * thread. A non-null param is handed over first because the fragment builds its launch
     * arguments from it inside createApp.
     */
    final void createApp() {
        if (oncePlusFragment != null && oncePlusFragment.getActivity() != null) {
            if(param!=null){
                oncePlusFragment.setParam(param);
            }
            oncePlusFragment.createApp(appUrl);
        } else {
            // 片段尚未就绪，稍后重试
            new Handler().postDelayed(() -> createApp(), 100);
        }
    }


    /**
     * Message code that identifies both the token request sent to the service and the reply
     * handled by mMessenger.
     */
    private static final int MSG_TOKEN = 0x110;
    private Messenger mService;

    //获取用户token和enterId
    private void getTokenAndEnterID() {
        try {
            // replyTo makes the service answer into mMessenger. Nothing is sent until
            // onServiceConnected has set isConn.
            Message msg = Message.obtain(null, MSG_TOKEN);
            msg.replyTo = mMessenger;
            if (isConn) {
                mService.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The Handler is created with the activity, so replies run on that thread. On MSG_TOKEN it
     * reads token and enterId from the reply bundle, copies extra pairs from data into the
     * fragment, then calls createApp.
     */
    private Messenger mMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOKEN:
                    token = msg.getData().getString("token");
                    enterId = msg.getData().getLong("enterId");
                    oncePlusFragment.setParam(token,enterId);

                    // data is split on & and then on =, and only pieces with exactly two parts are
                    // kept. Keys token and enterId are skipped in any letter case, so the service
                    // values win. For "a=1&Token=x&b&c=1=2" only a→1 is put: Token is skipped, b
                    // has no =, and c=1=2 splits into three parts.
                    if(data!=null){
                        String[] arrays = data.split("&");
                        for (String array : arrays) {
                            if(array!=null&&array.indexOf("=")!=-1){
                                String[] strs = array.split("=");
                                if(strs.length ==2){
                                    if(strs[0]==null||strs[0].equalsIgnoreCase("enterId")||strs[0].equalsIgnoreCase("token")){
                                        continue;
                                    }
                                    oncePlusFragment.put(strs[0],strs[1]);
                                }
                            }
                        }
                    }

                    createApp();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    });
    //service状态判断
    private boolean isConn = false;
    /**
     * On connect, the binder is wrapped in a Messenger and the token request goes out at once. On
     * disconnect, the Messenger is dropped and isConn cleared, so getTokenAndEnterID sends
     * nothing.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = new Messenger(service);
            isConn = true;
            getTokenAndEnterID();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isConn = false;
        }
    };
    private void bindServiceInvoked() {
        Intent intent = new Intent(this, MessengerService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mConn, BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The binding is released when the activity pauses. An exception from unbindService is
        // only logged, so the proxy still receives onPause.
        try {
            if (isConn) {
                unbindService(mConn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEntryProxy.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEntryProxy.onResume(this);
    }

    @SuppressLint("WrongConstant")
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents whose flags equal exactly this value are not forwarded to the proxy; all other
        // intents are.
        if(intent.getFlags() != 0x10600000){
            mEntryProxy.onNewIntent(this, intent);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The proxy's result alone decides whether the options menu is shown.
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The proxy sees the key first, and default handling runs only if it returns false.
        boolean ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyDown, new Object[]{keyCode, event});

        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;

        try {
            // Same order as onKeyDown, but an exception from the proxy also falls back to the
            // default key-up handling.
            ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyUp, new Object[]{keyCode, event});
            if (!ret) {
                ret = super.onKeyUp(keyCode, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean ret = mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onKeyLongPress, new Object[]{keyCode, event});

        if (!ret) {
            ret = super.onKeyLongPress(keyCode, event);
        }

        return ret;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // The proxy receives the orientation from the current resources rather than from
            // newConfig. A null proxy is skipped, and any exception is logged.
            int current = this.getResources().getConfiguration().orientation;
            if (mEntryProxy != null) {
                mEntryProxy.onConfigurationChanged(this, current);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Destruction reaches the proxy as its onStop call.
        mEntryProxy.onStop(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches the proxy as an array of request code, result code and intent.
        mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult, new Object[]{requestCode, resultCode, data});
    }

    @Override
    public Object onCreateSplash(Context context) {
        // For every appName except this literal, a view with the splash drawable is added as the
        // last child of root_view and returned as the splash. For that name, null is returned and
        // no view is made.
        if(!appName.equals("搜一搜")){
            splashView = new FrameLayout(context);
            splashView.setBackgroundResource(R.drawable.mix_start_html5);
            root_view.addView(splashView);
            return splashView;
        }
        return null;
    }
    @Override
    public void onCloseSplash() {
        // Removes whatever onCreateSplash stored in splashView.
        root_view.removeView(splashView);
    }
}
