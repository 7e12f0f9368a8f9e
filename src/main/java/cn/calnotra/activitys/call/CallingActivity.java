/*
 * Runs the in-call screen for a call held by the Phone singleton. On creation it reads the current
 * line state, either sends an invite or answers an incoming call, and fills in the name, number
 * and avatar from several lookups. A CallReceiverHandle registered in onCreate passes call events
 * (connected, remote ringing, failure, line closed, periodic time and state ticks) to the callback
 * methods at the end of the class. Those callbacks update the timer, signal icon and controls, and
 * they schedule the activity's close. Buttons toggle mute and speaker through Phone and
 * SiphoneOperater with flip animations, and hang-up runs a chain of animations before finishing.
 * Lifecycle methods manage a proximity wake lock, the ongoing-call notification, a floating call
 * view and a bound MessengerService that is asked on destroy to show or cancel a permission
 * dialog.
 */
package cn.calnotra.activitys.call;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.receiver.CallReceiverHandle;
import cn.calnotra.service.VoipService;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CheckNumberUtils;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.SystemSetSharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.PhoneFloatView;

import com.belnovik.Phone;
import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.ExplodeAnimation;
import com.easyandroidanimations.library.FadeOutAnimation;
import com.easyandroidanimations.library.RotationAnimation;
import com.easyandroidanimations.library.ScaleOutAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.easyandroidanimations.library.TransferAnimation;
import com.mitatec.SIPhoneCacheState;
import com.mitatec.SIPhoneLineState;
import com.mitatec.SiphoneOperater;
import com.skyfishjy.library.RippleBackground;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.concurrent.TimeUnit;

import pro.simba.domain.manager.UserImageManager;
import pro.simba.domain.manager.UserInfoManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 正在通话页面
 */

public class CallingActivity extends SimbaBaseActivity implements View.OnClickListener, CallReceiverHandle.CallStateBackHandle {

    /**
     * Value of the NAME_FROM extra for an outgoing call started inside the app. initIntentData
     * sends an invite only when the extra equals this and a number is known.
     */
    public static final String CALLPHONE = "DialActivity";        //拨打电话的标志

    /**
     * Intent extra key for the launch source. It is compared with CALLPHONE and with
     * IncomingActivity's class name.
     */
    public static final String NAME_FROM = "whichActivity";

    public static final String VALUE_FROM_NOTI = "notifivation";

    private Context ctx;
    private View view_dial = null;            //拨号
    private TextView tv_phonenum;            //电话号码
    private SensorManager sensorManager;    //距离传感器
    private boolean isSpeaker = false;        //是否为扬声器状态
    private String mFrom = "";            //启动源
    private ImageView iv_dialpad;                        //键盘展示
    private TextView mNameText;                        //姓名
    private ImageView iv_head;                        //头像
    private TextView tv_stream_lost;                //网络状况文字
    private LinearLayout mLeftBack;                        //返回键
    private ImageView iv_callSignal;                            //通话信号标识

    /**
     * Set when the call-failure path runs. onPause then tears the call down instead of posting a
     * notification, and onLineClosed skips its own delayed finish because showCallingUI has
     * already scheduled one.
     */
    boolean isShowCallFalseUI = false;            //展示【呼叫失败】的提示
    /**
     * Set by onHangUp and cleared again in onResume. It suppresses the floating view in onStop,
     * the notification in onPause and the remote-hang-up toast, and it decides which dialog
     * message onDestroy sends.
     */
    boolean isMyHangup = false;                    //我主动挂断
    /**
     * Gates the floating call view that onStop creates when the user leaves the screen mid-call.
     */
    boolean isNeedShowPhoneView = true;        //是否显示手机显示中页面，防止UI闪
    /**
     * Snapshot of the line's failure cache, filled once by onCalloutFalse. When it is non-null and
     * isShowCallFalseUI is set, onPause hangs up and finishes.
     */
    SIPhoneCacheState cache = null;

    /**
     * True once the call is answered or connected. It decides whether onHangUp plays the exit
     * animation or finishes at once, and it gates the remote-hang-up toast in onLineClosed.
     */
    private boolean isTalking = false;            //是否正在通话
    /**
     * Set in onConnected. handleConnectedTimeAndStates waits 3000 ms after this moment before it
     * shows the weak-signal text.
     */
    private long acceptTime; //接收时间

    /**
     * Once-per-second subscription that animates the waiting text during an outgoing call. It is
     * dropped on failure, hang-up and destroy, and it is replaced each time initViewState enters
     * the callout branch.
     */
    private Subscription waitInfo;

    private CallReceiverHandle callReceiverHandle;

    /**
     * Balance dialog from showCallingUI. Dismissing it finishes the activity.
     */
    private android.app.Dialog dialog;

    private PowerManager localPowerManager = null;
    /**
     * Created in initComponent. It stays null when no PowerManager is returned, and the sensor
     * listener then does nothing.
     */
    private PowerManager.WakeLock localWakeLock = null;

    /**
     * Last proximity reading acted on. Together with isHeld it keeps a repeated near reading from
     * acquiring the lock a second time.
     */
    private float preValue = Float.MIN_VALUE;
    /**
     * Tracks whether the listener has acquired localWakeLock. onPause resets it after releasing
     * the lock.
     */
    private boolean isHeld = false;

    /**
     * Proximity listener. A reading of 0.0 (something near) acquires the screen-off wake lock, and
     * any other reading releases it. For example, readings 0, 0, 5 acquire once, skip the second 0
     * because isHeld is true and preValue matches, and then release on 5.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;
            if (localWakeLock == null) {
                return;
            }
            int typeValue = sensorEvent.sensor.getType();
            switch (typeValue) {
                case Sensor.TYPE_PROXIMITY:
                    if (values[0] == 0.0) {
                        // A repeated near reading while the lock is already held is skipped, so
                        // acquire is not called twice in a row.
                        if (isHeld && preValue == values[0]) {
                            return;
                        }
                        preValue = values[0];
                        localWakeLock.acquire();
                        isHeld = true;
                    } else {
                        if (isHeld && preValue == values[0]) {
                            return;
                        }
                        preValue = values[0];
                        // With reference counting off, release() drops the lock at once however
                        // many acquires came before. It also does not throw when the lock is not
                        // held, as on the first far reading after the screen opens.
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.release();
                        isHeld = false;
                    }

                    break;
            }
        }
    };

    private LinearLayout layout_text_time_name; //计时的文字和L姓名
    private LinearLayout ll_calling_keyboard_icon;//输入键盘按钮
    private LinearLayout ll_calling_mic_off_normal;//麦克风
    private LinearLayout ll_calling_mic_off_press;//麦克风
    private LinearLayout ll_calling_hf_normal;//免提
    private LinearLayout ll_calling_hf_press;//免提
    private TextView calling_text_phonenum;//计时的文字
    public String name; //关联人姓名
    public String phoneNum;    //电话
    private TextView tv_calling_waitinfo;//等待提示
    /**
     * Messenger to MessengerService, set while the service is bound. It is used only when isConn
     * is true.
     */
    private Messenger mService;

    private boolean isConn = false;

    /**
     * Binding callbacks. isConn records whether the service is bound, and onStart, sendEvent,
     * sendCancelEvent and onDestroy all check it before they bind, send or unbind.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = new Messenger(service);
            isConn = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            isConn = false;
        }
    };
    /**
     * Container for the in-call controls. It is hidden while an outgoing call waits for an answer
     * and shown once the call is talking or being answered.
     */
    private View keyLayout;
    LinearLayout layout_keyboard;
    ImageView iv_calling_hangoff;
    ImageView iv_calling_mute;
    TextView tv_calling_mute;
    ImageView iv_calling_talking;
    TextView tv_calling_talking;
    private View view_control;
    private TextView tv_keyboard_hide;
    public TextView tv_keyboard_searchinfo;
    private TextView tv_calling_hang_cancel;
    /**
     * Ensures the dial-pad helper is built only on the first keypad tap.
     */
    boolean haveInitKey = false;
    /**
     * Set by onLineClosed. When the line was closed by an event, onDestroy does not ask the
     * service to show the permission dialog.
     */
    boolean isCloseByOther = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // initComponent must run before initIntentData, which writes to the bound views. The call
        // receiver is registered before initIntentData can send an invite or answer.
        setContentView(R.layout.activity_calling);

        initComponent();
        registReceiver();
        initIntentData(getIntent(), savedInstanceState);
        // Lets the call screen show over the lock screen, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Swipe-to-go-back from the base activity is turned off for this screen.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent runs the same setup without a saved bundle. It can start or answer a call
        // again only if the line is neither talking nor calling out.
        initIntentData(intent, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the hang-up flag each time the screen returns to the foreground.
        isMyHangup = false;
        //验证麦克风权限
        if (!PermissionUtil.selfPermissionGranted(CallingActivity.this, Manifest.permission.RECORD_AUDIO)) {
            // The dialog only prompts; the rest of onResume runs either way.
            PermissionUtil.showAudioPermissionDialog(CallingActivity.this);
        }


        // Registered here and unregistered in onPause, so the proximity wake lock works only while
        // this screen is in the foreground.
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        // Removes the floating call view that onStop may have created.
        PhoneFloatView.destroyView();
        if (isTalking) {
            tv_calling_waitinfo.setVisibility(View.INVISIBLE);
        }
        // Copies an active speaker mode from SiphoneOperater into isSpeaker. A false mode leaves
        // isSpeaker unchanged.
        if (SiphoneOperater.isSpeankMode()) {
            SiphoneOperater.setIsSpeakMode(true);
            isSpeaker = true;
        }
        // Removes the call notification that onPause may have posted.
        NotificationCall.getInstance().cancelNotificationCall();
        // Rebuilds the controls from the line state, since the call may have changed while the
        // screen was hidden.
        initViewState();
    }

    /**
     * Asks the bound MessengerService to show its permission dialog. Nothing is sent when the
     * service is not bound, and a RemoteException is only printed.
     */
    void sendEvent() {
        try {
            android.os.Message msgFromClient = android.os.Message.obtain(null, MessengerService.MSG_SHOW_PERMISSION_DIALOG);
            if (isConn) mService.send(msgFromClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of sendEvent that asks the service to cancel the permission dialog.
     */
    void sendCancelEvent() {
        try {
            android.os.Message msgFromClient = android.os.Message.obtain(null, MessengerService.MSG_CANCEL_PERMISSION_DIALOG);
            if (isConn) mService.send(msgFromClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the user leaves the screen while the call is still talking or calling out, and the
        // app may draw over other apps, a floating call view is created. onResume destroys it
        // again. Any exception from the line state is swallowed.
        if (isNeedShowPhoneView && Phone.getInstanceOpt().getCurrentLineState() != null) {
            try {
                if (!isMyHangup
                        && (Phone.getInstanceOpt().getCurrentLineState().isTalking()
                        || Phone.getInstanceOpt().getCurrentLineState().isCallouting())
                        && RxPermissions.checkSystemWindowAlertPermission(getActivity())) {
                    PhoneFloatView.createView();//用户退出到后台,添加一个显示
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // initIntentData takes these values from the line state, not from this bundle.
        outState.putString("phoneNum", phoneNum);
        outState.putString("name", name);
        super.onSaveInstanceState(outState);
    }

    public void registReceiver() {
        // The handle forwards call events to the CallStateBackHandle methods of this activity.
        // onDestroy unregisters it.
        callReceiverHandle = new CallReceiverHandle(this);
        callReceiverHandle.setCallHandle(this);
        callReceiverHandle.registerReceive();
    }


    public void initIntentData(Intent intent, Bundle savedInstanceState) {
        // Name and number are resolved in layers, with later steps overriding earlier ones. The
        // line-state name and number come first, then the incoming number for a ringing or talking
        // line, then the failure cache when a failed call is being shown.
        if (Phone.getInstanceOpt().getCurrentLineState() != null) {
            name = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneUserName();
            phoneNum = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneNum();
        }

        if (Phone.getInstanceOpt().getCurrentLineState() != null && (Phone.getInstanceOpt().getCurrentLineState().isRing() || Phone.getInstanceOpt().getCurrentLineState().isTalking())) {
            // For a ringing or talking line the number comes from get_incall_number on the current
            // line and replaces the value read just above.
            phoneNum = Phone.getInstanceOpt().get_incall_number(Phone.getInstanceOpt().getCurrentLine());
        }

        // mFrom may be null when the extra is missing; both branches below check for that.
        mFrom = intent.getStringExtra(CallingActivity.NAME_FROM);
        // Acting only when the line is neither talking nor calling out keeps a repeated intent
        // from sending a second invite or answering twice.
        if (Phone.getInstanceOpt().getCurrentLineState() != null
                && !Phone.getInstanceOpt().getCurrentLineState().isTalking()
                && !Phone.getInstanceOpt().getCurrentLineState().isCallouting()) {
            // Outgoing call: the invite goes out on regLine, and the controls stay hidden behind
            // the waiting text until onConnected.
            if (mFrom != null && mFrom.equals(CALLPHONE) && phoneNum != null) {//处理自己拨打电话拨打
                startCall(Phone.getInstanceOpt().regLine);
                keyLayout.setVisibility(View.INVISIBLE);
                tv_calling_waitinfo.setVisibility(View.VISIBLE);
            } else if (mFrom != null
                    && mFrom.equals(IncomingActivity.class.getName()) && phoneNum != null) {//来电接听
                // Answering from IncomingActivity: the call counts as talking at once, the
                // controls are shown, earpiece mode is set and talkStartTime is cleared before
                // answer() is called on currentLine.
                isTalking = true;
                keyLayout.setVisibility(View.VISIBLE);
                tv_calling_waitinfo.setVisibility(View.INVISIBLE);
                SiphoneOperater.setIsSpeakMode(false);
                if (Phone.getInstanceOpt().getCurrentLineState() != null) {
                    Phone.getInstanceOpt().getCurrentLineState().talkStartTime = 0;
                }
                Phone.getInstanceOpt().answer(Phone.getInstanceOpt().currentLine, false);
            }
        }

        if (Phone.getInstanceOpt().getCurrentLineState() != null) {
            // When the line flags a failed call, name and number come from its cache state, the
            // contact-id map is primed for that number and the failure UI runs. That UI closes the
            // screen after 2 seconds or when its dialog is dismissed.
            if (Phone.getInstanceOpt().getCurrentLineState().getCacheState() != null && Phone.getInstanceOpt().getCurrentLineState().isNeedCallfaseUI) {
                name = Phone.getInstanceOpt().getCurrentLineState().getCacheState().getName();
                phoneNum = Phone.getInstanceOpt().getCurrentLineState().getCacheState().getNumber();
                GetIdForHeadPhoto.initMapUserid(phoneNum);
                isShowCallFalseUI = true;
                showCallingUI(isShowCallFalseUI);
            }
        } else {
            // With no line state at all, only the plain control view is shown.
            showCallingUI(false);
        }
        //设置电话号码
        if (phoneNum != null && !phoneNum.equals("")) {
            // The number is shown as formatted by CheckNumberUtils. A null or empty number leaves
            // the view as laid out.
            tv_phonenum.setVisibility(View.VISIBLE);
            tv_phonenum.setText(CheckNumberUtils.checkNumber(phoneNum, false));
        }
        mNameText.setText(name);

        //设置头像
        long userNumber = 0L;
        boolean isSimbaNumber = false;
        // Avatar source order: a currentCallSimbaid from Phone that is neither -1 nor 0, otherwise
        // a database lookup of the number through UserInfoManager. On a match, the id is the
        // number parsed by RegexUtils.getLong.
        if (Phone.getInstanceOpt().currentCallSimbaid != -1 && Phone.getInstanceOpt().currentCallSimbaid != 0) {//电话设置ID方式
            isSimbaNumber = true;
            userNumber = Phone.getInstanceOpt().currentCallSimbaid;
        } else {//查询数据库方式

            isSimbaNumber = UserInfoManager.searchByUserId(phoneNum, SimbaApplication.mContext);

            if (isSimbaNumber) {
                userNumber = RegexUtils.getLong(phoneNum);
            }
        }

        // Teleconference numbers get the fixed meeting image and label, overriding the name set
        // above.
        if (CommonUtil.isTeleconferenceNumber(phoneNum)) {
            SimbaImageLoader.displayImage(iv_head, R.drawable.default_meeting);
            mNameText.setText(R.string.teleconference);
        } else if (isSimbaNumber) {
            SimbaImageLoader.displayUnGrayImage(iv_head, userNumber, name);
        } else {

            // Other numbers use the contacts photo when getContactId returns a non-zero id.
            // Otherwise an async lookup by number runs on the io scheduler, and its result is
            // applied on the main thread; a null result or an error falls back to the name-based
            // image with id 0.
            long contactId = GetIdForHeadPhoto.getContactId(phoneNum);
            if (contactId != 0) {//通讯录方式
                SimbaImageLoader.displayPhoneContactHeadImage(iv_head, contactId);
            } else if (phoneNum != null) {//网络方式
                UserCacheManager.getInstance().getUserInfoByPhoneNumber(phoneNum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userInfoBean -> {
                            if (userInfoBean != null) {
                                // The looked-up nickname replaces the shown name. The name field
                                // itself is unchanged and still feeds the fallback images.
                                mNameText.setText(userInfoBean.getNickName());

                                // A stored picture URL for the user id is used first; without one,
                                // the image is drawn from the user id and name.
                                String picUrl = UserImageManager.searchByUserId(userInfoBean.userid + "", SimbaApplication.mContext);
                                if (picUrl != null) {
                                    SimbaImageLoader.displayImage(iv_head, picUrl, ImageConfig.headerOptions);
                                } else {
                                    SimbaImageLoader.displayUnGrayImage(iv_head, userInfoBean.userid, name);
                                }

                            } else {
                                SimbaImageLoader.displayUnGrayImage(iv_head, 0L, name);
                            }

                        }, throwable -> {
                            SimbaImageLoader.displayUnGrayImage(iv_head, 0L, name);
                        });
            }
        }

        // When no separate name is known (the name equals the number), the number becomes the
        // title. An eight-character number is looked up with getUserNameBySimbaId, and the number
        // line is hidden only if that lookup gives back the number itself; any other length shows
        // the number as the title and hides the number line.
        if (phoneNum != null && phoneNum.equals(name)) {
            if (phoneNum.length() == 8) {
                mNameText.setText(UserCacheManager.getInstance().getUserNameBySimbaId(phoneNum));
                if (mNameText.getText().toString().equals(phoneNum)) {
                    tv_phonenum.setVisibility(View.INVISIBLE);
                } else {
                    tv_phonenum.setVisibility(View.VISIBLE);
                }
            } else {
                mNameText.setText(phoneNum);
                tv_phonenum.setVisibility(View.INVISIBLE);
            }
        }
        // A numberAddress longer than one character replaces the number line's text and forces it
        // visible. It runs last, so it overrides every visibility choice above.
        if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLineState().numberAddress.length() > 1) {
            tv_phonenum.setVisibility(View.VISIBLE);
            tv_phonenum.setText(Phone.getInstanceOpt().getCurrentLineState().numberAddress);

        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the ticker, unregister call events, stop the ripple and clear
        // RxManager subscriptions. After that, the service is told to show or cancel its dialog
        // and is then unbound.
        if (waitInfo != null && !waitInfo.isUnsubscribed())
            waitInfo.unsubscribe();
        callReceiverHandle.cancelRegisterReceive();
        setHeadSafeAnimation(false);
        RxManager.getInstance().onUnsubscribe();
        try {
            // If the user did not hang up and the line is still calling out or talking, the
            // service shows its permission dialog unless an event closed the line. Otherwise the
            // dialog is cancelled. A null line state throws here and lands in the catch, which
            // skips the unbind below.
            if (isMyHangup == false && (Phone.getInstanceOpt().getCurrentLineState().isCallout() || Phone.getInstanceOpt().getCurrentLineState().isTalking())) {
                if (isConn && !isCloseByOther)
                    sendEvent();
            } else {
                if (isConn) sendCancelEvent();
            }

            // Unbinding only while bound matters, because unbindService throws for a connection
            // that is not registered.
            if (mConn != null && isConn) {
                unbindService(mConn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initViewDial() {
        // Builds the dial-pad helper with the formatted number. The search-info text loses its
        // drawables and is shown; handleConnectedTimeAndStates later writes the call time into it.
        NewCallingDialViewHelp dialViewHelp = new NewCallingDialViewHelp(this,
                TextUtil.formatPhoneNumber(phoneNum));
        dialViewHelp.initUI();
        tv_keyboard_searchinfo.setCompoundDrawables(null, null, null, null);
        tv_keyboard_searchinfo.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initComponent() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (localPowerManager != null) {
            // While held, this kind of wake lock turns the screen off whenever the proximity
            // sensor reports something near, such as the user's ear.
            localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Simba");
        }
        ll_calling_keyboard_icon = (LinearLayout) findViewById(R.id.ll_calling_keyboard_icon);
        ll_calling_mic_off_normal = (LinearLayout) findViewById(R.id.ll_calling_mic_normal);
        ll_calling_mic_off_press = (LinearLayout) findViewById(R.id.ll_calling_mic_press);
        ll_calling_hf_normal = (LinearLayout) findViewById(R.id.ll_calling_hf_nromal);
        ll_calling_hf_press = (LinearLayout) findViewById(R.id.ll_calling_hf_press);
        layout_text_time_name = (LinearLayout) findViewById(R.id.layout_text_time_name);
        layout_keyboard = (LinearLayout) findViewById(R.id.layout_keyboard);
        // The keypad starts hidden until showNumberLayout slides it in.
        layout_keyboard.setVisibility(View.INVISIBLE);
        calling_text_phonenum = (TextView) findViewById(R.id.calling_text_phonenum);
        tv_calling_waitinfo = (TextView) findViewById(R.id.tv_calling_waitinfo);
        view_control = findViewById(R.id.calling_view_control);
        iv_dialpad = (ImageView) findViewById(R.id.calling_keyboard_icon);
        mLeftBack = (LinearLayout) findViewById(R.id.header_layout_left);
        iv_calling_hangoff = (ImageView) findViewById(R.id.iv_calling_hangoff);
        iv_calling_mute = (ImageView) findViewById(R.id.iv_calling_mute);
        tv_calling_mute = (TextView) findViewById(R.id.tv_calling_mute);
        iv_calling_talking = (ImageView) findViewById(R.id.iv_calling_talking);
        tv_calling_talking = (TextView) findViewById(R.id.tv_calling_talking);
        keyLayout = findViewById(R.id.calling_layout_more);
        tv_keyboard_hide = (TextView) findViewById(R.id.tv_keyboard_hide);
        mNameText = (TextView) findViewById(R.id.calling_text_name);
        iv_callSignal = (ImageView) findViewById(R.id.calling_iv_call_signal);
        tv_stream_lost = (TextView) findViewById(R.id.calling_stream_lost_tv);
        tv_phonenum = (TextView) findViewById(R.id.calling_text_phonenum);
        iv_head = (ImageView) findViewById(R.id.calling_iv_head);
        tv_keyboard_searchinfo = (TextView) findViewById(R.id.tv_keyboard_searchinfo);
        tv_calling_hang_cancel = (TextView) findViewById(R.id.tv_calling_hang_cancel);
        // Listeners are attached last, after every view they need has been found.
        initEvent();
    }

    /**
     * Starts or stops the ripple around the avatar on the R.id.content view. initViewState starts
     * it on every resume, and onDestroy stops it.
     */
    private void setHeadSafeAnimation(boolean isOpen) {
        if (isOpen) {
            RippleBackground v = (RippleBackground) findViewById(R.id.content);
            v.startRippleAnimation();
        } else {
            RippleBackground v = (RippleBackground) findViewById(R.id.content);
            v.stopRippleAnimation();
        }
    }

    private void setSystemCallBtnState(boolean enable) {
        Drawable d = null;
        if (enable) {
            d = getResources().getDrawable(R.drawable.i_calling_systemcall);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            d = getResources().getDrawable(R.drawable.i_calling_systemcall);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
    }

    /**
     * Rebuilds the controls from the current line state; onResume and onConnected call it. Three
     * cases apply: not talking and not calling out (an answered incoming call), calling out
     * (waiting text and cancel label), and talking (controls plus the current mute state). Any
     * exception, such as a null line state, is swallowed and leaves the views as they were.
     */
    private void initViewState() {
        setHeadSafeAnimation(true);
        UserInfoBean user = null;
        try {
            if (!Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
                if (!Phone.getInstanceOpt().getCurrentLineState().isCallout()) { //真实的来电接听
                    //系统拨打不可点击
                    setSystemCallBtnState(false);
                    // An incoming call that is being answered gets the full controls and the
                    // hang-up label, with the waiting-stage icons hidden.
                    keyLayout.setVisibility(View.VISIBLE);
                    iv_calling_mute.setVisibility(View.INVISIBLE);
                    iv_calling_talking.setVisibility(View.INVISIBLE);
                    tv_calling_talking.setVisibility(View.INVISIBLE);
                    tv_calling_mute.setVisibility(View.INVISIBLE);
                    isTalking = true;
                    tv_calling_hang_cancel.setText("挂断");
                } else { //呼叫电话
                    //系统拨打可点击
                    setSystemCallBtnState(true);
                    // Outgoing and not yet answered: the controls are hidden, the waiting text and
                    // the cancel label are shown, and the standalone mute and speaker icons stay
                    // usable.
                    keyLayout.setVisibility(View.INVISIBLE);
                    tv_calling_waitinfo.setVisibility(View.VISIBLE);
                    tv_calling_hang_cancel.setText("取消");
                    iv_calling_mute.setVisibility(View.VISIBLE);
                    iv_calling_talking.setVisibility(View.VISIBLE);
                    tv_calling_talking.setVisibility(View.VISIBLE);
                    tv_calling_mute.setVisibility(View.VISIBLE);
                    // Any earlier ticker is dropped first, so repeated resumes keep only one
                    // running.
                    if (waitInfo != null && !waitInfo.isUnsubscribed()) {
                        waitInfo.unsubscribe();
                    }
                    // interval emits 0, 1, 2, … once per second, the first after one second, and
                    // is observed on the main thread for setText. Tick n picks the dots by n mod
                    // 4: 1 gives three, 2 gives two, 3 gives one and 0 gives two, so the text
                    // cycles 3, 2, 1, 2.
                    waitInfo = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long number) {
                            if (number % 4 == 1) {
                                tv_calling_waitinfo.setText("正在等待对方接受邀请...");
                            } else if (number % 4 == 2) {
                                tv_calling_waitinfo.setText("正在等待对方接受邀请..");
                            } else if (number % 4 == 3) {
                                tv_calling_waitinfo.setText("正在等待对方接受邀请.");
                            } else if (number % 4 == 0) {
                                tv_calling_waitinfo.setText("正在等待对方接受邀请..");
                            }
                        }
                    });
                }
            } else {
                iv_calling_mute.setVisibility(View.INVISIBLE);
                iv_calling_talking.setVisibility(View.INVISIBLE);
                tv_calling_talking.setVisibility(View.INVISIBLE);
                tv_calling_mute.setVisibility(View.INVISIBLE);
                tv_calling_waitinfo.setVisibility(View.INVISIBLE);
                keyLayout.setVisibility(View.VISIBLE);
                isTalking = true;
                tv_calling_hang_cancel.setText("挂断");
                // The mic toggle shows its pressed view while the line's outgoing sound is muted
                // and its normal view otherwise.
                if (Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute) {
                    ll_calling_mic_off_press.setVisibility(View.VISIBLE);
                    ll_calling_mic_off_normal.setVisibility(View.INVISIBLE);
                } else {
                    ll_calling_mic_off_press.setVisibility(View.INVISIBLE);
                    ll_calling_mic_off_normal.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // The speaker toggle always follows SiphoneOperater's mode, even when the try block above
        // failed.
        if (SiphoneOperater.isSpeankMode()) {
            ll_calling_hf_press.setVisibility(View.VISIBLE);
            ll_calling_hf_normal.setVisibility(View.INVISIBLE);
        } else {
            ll_calling_hf_press.setVisibility(View.INVISIBLE);
            ll_calling_hf_normal.setVisibility(View.VISIBLE);
        }

        // The number is parsed with RegexUtils.getInt and looked up as a cached user id. A cached
        // user with a non-zero id switches the system-call state off.
        int simbaid = RegexUtils.getInt(phoneNum);
        user = UserCacheManager.getInstance().getUserInfoByUserId(simbaid);
        if (user != null && user.userid != 0) {
            setSystemCallBtnState(false);
        } else {
            setSystemCallBtnState(true);
        }

    }

    /**
     * 展开拨号键盘
     */
    private void showNumberLayout() {
        // 监听呼叫状态，接通才可点击，未接通点击无效
        if (Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
            // 展示键盘
            if (!haveInitKey) {
                // The keypad opens only while talking, so a tap during callout does nothing. The
                // helper is built on the first such tap, and later taps only show it again.
                initViewDial();
                haveInitKey = true;
            }
            // Rotates the dial icon, then slides the keypad in.
            hideKeyboard(false);
        }
    }

    @Override
    protected void initEvent() {
        ll_calling_keyboard_icon.setOnClickListener(this);
        ll_calling_mic_off_normal.setOnClickListener(this);
        ll_calling_mic_off_press.setOnClickListener(this);
        ll_calling_hf_normal.setOnClickListener(this);
        ll_calling_hf_press.setOnClickListener(this);
        tv_keyboard_hide.setOnClickListener(this);
        mLeftBack.setOnClickListener(this);
        iv_calling_hangoff.setOnClickListener(this);
        iv_calling_mute.setOnClickListener(this);
        iv_calling_talking.setOnClickListener(this);
    }


    /**
     * Toggles mute from the line's isSoundOutMute flag. When not muted, it flips the normal view
     * to the pressed one and mutes the mic; when muted, it flips back and unmutes. Nothing happens
     * when VoipService has no AudioManager.
     */
    private void setMute() {
        if (VoipService.getAudioManager() != null) {
            if (!Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute) {
                setMuteByBoolean(false);
                Phone.getInstanceOpt().setMicMute(true);
            } else {
                setMuteByBoolean(true);
                Phone.getInstanceOpt().setMicMute(false);
            }
        }
    }


    /**
     * 静音 true
     */
    private void setMuteByBoolean(Boolean isSilence) {
        // false flips from the normal view to the pressed one, and true flips back.
        if (!isSilence) {
            flipit(ll_calling_mic_off_normal, ll_calling_mic_off_press);
        } else {
            flipit(ll_calling_mic_off_press, ll_calling_mic_off_normal);
        }
    }

    /**
     * 播放动画进行切换
     */
    private void flipit(final LinearLayout view1, final LinearLayout view2) {
        // Two-stage flip about the Y axis. view1 turns from 0 to 90 degrees, edge-on, and only
        // when that ends is it hidden while view2 turns from -90 to 0 and is shown, so the two
        // faces never appear together.
        final ObjectAnimator visToInvis = ObjectAnimator.ofFloat(view1, "rotationY", 0f, 90f);
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(view2, "rotationY", -90f, 0f);
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                view1.setVisibility(View.INVISIBLE);
                invisToVis.start();
                view2.setVisibility(View.VISIBLE);
            }
        });
        visToInvis.start();
    }

    /**
     * 切换手机或免提
     */
    private void toggleSpeakerStatus() {
        // The icon and isSpeaker always toggle. The audio mode in SiphoneOperater changes only
        // while VoipService has an AudioManager.
        if (!isSpeaker) {
            flipit(ll_calling_hf_normal, ll_calling_hf_press);
            isSpeaker = true;
        } else {
            flipit(ll_calling_hf_press, ll_calling_hf_normal);
            isSpeaker = false;
        }
        if (VoipService.getAudioManager() != null) {
            SiphoneOperater.setIsSpeakMode(isSpeaker);
        }
    }


    private int startCall(int line) {
        // Marks the line as calling out and sets earpiece mode. Then it invites on the given line
        // with the number and name held in the line state.
        Phone.getInstanceOpt().getCurrentLineState().setCallout(true);
        SiphoneOperater.setIsSpeakMode(false);
        int code = Phone.getInstanceOpt().invite(line, Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneNum(), Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneUserName(), false);
        // A non-zero code from invite sets the line's calling-out flag. The code is returned to
        // the caller unchanged.
        if (code != 0) {
            Phone.getInstanceOpt().getCurrentLineState().setIsCallouting(true);
        }
        return code;
    }


    public void onHangUp() {
        // The ticker is stopped and isMyHangup is set before hangup, so lifecycle steps and
        // callbacks that follow treat the end as the user's own.
        if (waitInfo != null && !waitInfo.isUnsubscribed()) {
            waitInfo.unsubscribe();
        }
        isMyHangup = true;
        Phone.getInstanceOpt().hangup(Phone.getInstanceOpt().currentLine);
        Phone.getInstanceOpt().resetCurrentLineForRelease(Phone.getInstanceOpt().currentLine);
        // A talking call exits through animations: the keypad explodes first over 500 ms if it is
        // visible, then hangOffAnimation runs. A call that never connected finishes at once.
        if (isTalking) {
            if (layout_keyboard.getVisibility() == View.VISIBLE) {
                //收起小键盘
                new ExplodeAnimation(layout_keyboard).setDuration(500).setListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hangOffAnimation();
                    }
                }).animate();
            } else {
                hangOffAnimation();
            }
        } else {
            finish();
        }


    }

    void hangOffAnimation() {
        try {
            // Takes whichever of the normal or pressed speaker and mute views is visible. Both
            // move toward the keyboard icon over 800 ms.
            LinearLayout handsFreeView = null;
            LinearLayout muteView = null;
            if (ll_calling_hf_normal != null) {
                if (ll_calling_hf_normal.getVisibility() == View.VISIBLE) {
                    handsFreeView = ll_calling_hf_normal;
                } else {
                    handsFreeView = ll_calling_hf_press;
                }
            }

            if (ll_calling_mic_off_normal != null) {
                if (ll_calling_mic_off_normal.getVisibility() == View.VISIBLE) {
                    muteView = ll_calling_mic_off_normal;
                } else {
                    muteView = ll_calling_mic_off_press;
                }
            }
            if (handsFreeView != null && muteView != null) {
                new TransferAnimation(handsFreeView).setDestinationView(ll_calling_keyboard_icon).setDuration(800).animate();
                new TransferAnimation(muteView).setDuration(800).setDestinationView(ll_calling_keyboard_icon).setListener(
                        animation -> {
                            try {
                                if (keyLayout != null) new ExplodeAnimation(keyLayout).setExplodeMatrix(33).animate();
                                if (iv_head != null)
                                    new SlideOutAnimation(iv_head).setDirection(3).setDuration(500).animate();
                                if (iv_calling_hangoff != null)
                                    new ScaleOutAnimation(iv_calling_hangoff).setDuration(400).animate();
                                if (layout_text_time_name != null)
                                    new FadeOutAnimation(layout_text_time_name).setDuration(400).setListener(new AnimationListener() {

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            finish();
                                        }
                                    }).animate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                ).animate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the animations fails, the activity finishes at once.
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // isFastDoubleClick filters rapid repeat taps, and a filtered click is ignored entirely.
        if (!CommonUtil.isFastDoubleClick()) {        //防止频繁点击
            switch (v.getId()) {
                case R.id.header_layout_left:
                    onBackPressed();
                    break;
                case R.id.ll_calling_mic_normal:
                case R.id.ll_calling_mic_press:
                    setMute();//静音
                    break;
                case R.id.ll_calling_keyboard_icon: //数字键盘
                    showNumberLayout();
                    break;
                case R.id.ll_calling_hf_press:     //免提or手持
                case R.id.ll_calling_hf_nromal:     //免提or手持
                    toggleSpeakerStatus();
                    break;
                // The standalone mute icon used during callout toggles the mic directly and swaps
                // its image instead of flipping views.
                case R.id.iv_calling_mute:
                    if (VoipService.getAudioManager() != null) {
                        if (Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute == false) {
                            iv_calling_mute.setImageResource(R.drawable.calling_mic_off_pressed);
                            Phone.getInstanceOpt().setMicMute(true);
                        } else {
                            iv_calling_mute.setImageResource(R.drawable.calling_mic_off_normal);
                            Phone.getInstanceOpt().setMicMute(false);
                        }
                    }
                    break;
                case R.id.iv_calling_hangoff:
                    onHangUp();
                    break;
                case R.id.iv_calling_talking:
                    if (VoipService.getAudioManager() != null) {
                        // The new speaker state is the inverse of SiphoneOperater's mode, not of
                        // isSpeaker, so the icon matches the actual mode.
                        isSpeaker = !SiphoneOperater.isSpeankMode();
                        SiphoneOperater.setIsSpeakMode(isSpeaker);
                        if (isSpeaker) {
                            iv_calling_talking.setImageResource(R.drawable.calling_hf_pressed);
                        } else {
                            iv_calling_talking.setImageResource(R.drawable.calling_hf_normal);
                        }

                    }
                    break;
                case R.id.tv_keyboard_hide:
                    hideKeyboard(true);
                    break;
            }
        }

    }

    private void hideKeyboard(boolean isHide) {
        try {
            if (isHide) {
                //收起小键盘
                if (Build.VERSION.SDK_INT > 23) {
                    layout_keyboard.setVisibility(View.INVISIBLE);
                } else {
                    new SlideOutAnimation(layout_keyboard).setDuration(300).setDirection(4).animate();
                }
            } else {
                // Rotate dial icon
                new RotationAnimation(iv_dialpad).setDuration(300).setPivot(0).setListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //显示小键盘
                        new SlideInAnimation(layout_keyboard).setDuration(300).setDirection(4).animate();
                    }
                }).animate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Call mode "1" routes the volume keys to the music stream; any other value, including
        // null, uses the voice-call stream. Volume keys are consumed while VoipService has an
        // AudioManager; other keys go to the base class.
        String callMode = SystemSetSharePrefs.getCallMode();
        if (VoipService.getAudioManager() == null) {
            result = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (callMode != null && callMode.equals("1")) {
                VoipService.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            } else {
                VoipService.getAudioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (callMode != null && callMode.equals("1")) {
                VoipService.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            } else {
                VoipService.getAudioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The sensor listener is dropped and any held wake lock is released, so the screen is not
        // held off while the activity is paused.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        if (localWakeLock != null) {
            if (localWakeLock.isHeld()) {
                localWakeLock.release();
            }
            // isHeld is cleared even when the lock was not held, so the next near reading after
            // resume acquires it again.
            isHeld = false;
        }

        // On the failure path with a cache snapshot, a line that is still flagged as callout has
        // its cache cleared and is hung up and released, and the screen finishes.
        if (isShowCallFalseUI && cache != null) {
            if (Phone.getInstanceOpt().getCurrentLineState() != null && (Phone.getInstanceOpt().getCurrentLineState().isCallout())) {
                Phone.getInstanceOpt().getCurrentLineState().clearCache();
                Phone.getInstanceOpt().hangup(Phone.getInstanceOpt().currentLine);
                Phone.getInstanceOpt().resetCurrentLineForRelease(Phone.getInstanceOpt().currentLine);
                finish();
            }
        } else { //未呼叫失败且仍在通话或呼出中时，显示通知栏
            if (!isMyHangup && Phone.getInstanceOpt().getCurrentLineState() != null && (Phone.getInstanceOpt().getCurrentLineState().isTalking() || Phone.getInstanceOpt().getCurrentLineState().isCallouting())) {
                NotificationCall.getInstance().toggleNotification();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Removes the notification that onPause posted once the screen comes back.
        NotificationCall.getInstance().cancelNotificationCall();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MessengerService is bound only when the app cannot draw over other apps, since onStop's
        // floating view needs that permission. Binding is skipped when already bound.
        if (!RxPermissions.checkSystemWindowAlertPermission(getActivity())) {
            if (!isConn) {
                Intent intent = new Intent(this, MessengerService.class);
                bindService(intent, mConn, BIND_AUTO_CREATE);
            }
        }

    }

    /**
     * Picks the active or plain hold icon and sizes it to its intrinsic bounds.
     */
    private void setHoldBtn(boolean isHold) {
        Drawable d = null;
        if (isHold) {
            d = getResources().getDrawable(R.drawable.i_calling_hold_active);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        } else {
            d = getResources().getDrawable(R.drawable.i_calling_hold);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
    }

    @Override
    public void handleRefreshCallRecord() {
    }


    private void toCallFalseAct() {
        // Routes the failure callback into the failure variant of showCallingUI.
        showCallingUI(true);
    }

    private void showCallingUI(boolean isNeedCallFalseUI) {
        // Failure path: a cache param of "402" shows the balance dialog and returns early, leaving
        // the close to the dialog's dismissal. Other failures toast the reason if one is present
        // and schedule a finish 2000 ms later.
        if (isNeedCallFalseUI)//呼叫失败2秒退出
        {
            if (Phone.getInstanceOpt().getCurrentLineState() != null && Phone.getInstanceOpt().getCurrentLineState().getCacheState() != null) {
                String failReason = Phone.getInstanceOpt().getCurrentLineState().getCacheState().getFalseReason();
                String param = Phone.getInstanceOpt().getCurrentLineState().getCacheState().getParam();
                if ("402".equals(param)) {
                    dialog = DialogUtil.showNoMoneyDialog(this, "提示", "账户余额不足", "我知道了", "了解更多", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The second dialog button opens a web view with the URL configured
                            // under MB_AUDIOCONFERENCE_GUIDE_URL.
                            ActivityUtil.toWebViewActivity(CallingActivity.this, SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_AUDIOCONFERENCE_GUIDE_URL));
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    if (!TextUtils.isEmpty(failReason))
                        ToastUtils.displayInMid(SimbaApplication.mContext, failReason);
                }
            }
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        // Shows the control view and hides view_dial when it is set; the "402" path returns before
        // this point.
        view_control.setVisibility(View.VISIBLE);
        if (view_dial != null)
            view_dial.setVisibility(View.INVISIBLE);
    }

    /**
     * Any message finishes the activity. Both delayed closes post what 0 with a 2000 ms delay.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            finish();
        }
    };

    @Override
    public void handleConnectedTimeAndStates(int line) {
        // Acts only for a positive line number whose line state is talking. Elapsed seconds are
        // (now − talkStartTime) / 1000; for example, 75 400 ms gives 75, which
        // formatCallingTimeStr turns into the timer text for both the main label and the keypad.
        if (line > 0) {
            SIPhoneLineState state = Phone.getInstanceOpt().getCurrentLineState();
            if (state.isTalking()) {
                long time = System.currentTimeMillis();
                calling_text_phonenum.setText(CommonUtil.formatCallingTimeStr((time - state.talkStartTime) / 1000));
                calling_text_phonenum.setVisibility(View.VISIBLE);
                iv_callSignal.setVisibility(View.VISIBLE);
                tv_keyboard_searchinfo.setText(CommonUtil.formatCallingTimeStr((time - state.talkStartTime) / 1000));
                // The signal level sets the quality icon. Levels below 3 show the weak-network
                // text only once 3000 ms have passed since acceptTime; for example, a tick 2000 ms
                // after connecting keeps it hidden, and one at 3500 ms shows it.
                int level = Phone.getInstanceOpt().get_signal_level(line);

                SimbaVoipUtils.setSiphoneQuality(iv_callSignal, level);
                if (level < 3) {
                    //接通3秒后才提示信号差
                    if (System.currentTimeMillis() - acceptTime >= 3000) {
                        tv_stream_lost.setVisibility(View.VISIBLE);
                    } else {
                        tv_stream_lost.setVisibility(View.INVISIBLE);
                    }

                } else {
                    tv_stream_lost.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onLineClosed(int line, String param) {
        // Marks the line as closed by an event, which changes what onDestroy sends, and stops any
        // ringing.
        isCloseByOther = true;
        Phone.getInstanceOpt().stopRing();
        if (line == Phone.getInstanceOpt().getCurrentLine()) {
            // A param of "0" during a talking call the user did not end shows the remote-hang-up
            // toast.
            if (param.equals("0") && isMyHangup == false && isTalking) {//对方挂断通话
                ToastUtils.displayInMid(CallingActivity.this, this.getString(R.string.videocall_behangup));
            }
            // The delayed close is skipped when the failure UI is shown, because showCallingUI has
            // already scheduled one or left it to the dialog.
            if (!isShowCallFalseUI)//呼叫失败2秒退出
                handler.sendEmptyMessageDelayed(0, 2000);

            Phone.getInstanceOpt().resetCurrentLineForRelease(line);
        }
    }

    @Override
    public void onChangeResolution(int line, String resolu) {
    }

    @Override
    public void onConnected(int line, String param) {
        // Records when the call connected for the weak-signal delay. The explicit settings after
        // initViewState apply the talking layout whichever branch initViewState took.
        acceptTime = System.currentTimeMillis();
        setHoldBtn(false);
        initViewState();
        keyLayout.setVisibility(View.VISIBLE);
        isTalking = true;
        tv_calling_waitinfo.setVisibility(View.INVISIBLE);
        iv_calling_mute.setVisibility(View.INVISIBLE);
        iv_calling_talking.setVisibility(View.INVISIBLE);
        tv_calling_talking.setVisibility(View.INVISIBLE);
        tv_calling_mute.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCalloutRing(int line, String param) {
        // The signal icon stays hidden while the remote side is ringing.
        iv_callSignal.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCalloutFalse(int line, String param) {
        // Stops the waiting-text ticker and switches to the failure path.
        if (waitInfo != null) {
            waitInfo.unsubscribe();
        }


        isShowCallFalseUI = true;
        // The line's failure cache is copied only once. If the line has no cache state, the method
        // returns before any failure UI, but cache is already non-null, so a later call skips the
        // copy and goes straight to toCallFalseAct.
        if (cache == null) {
            cache = new SIPhoneCacheState();
            SIPhoneCacheState state = Phone.getInstanceOpt().getCurrentLineState().getCacheState();
            if (state == null)
                return;
            cache.setName(state.getName());
            cache.setFalseReason(state.getFalseReason());
            cache.setIsVideocall(state.isVideocall());
            cache.setNumber(state.getNumber());
        }
        toCallFalseAct();
    }


    @Override
    public void onStreamLost(int line) {
        // Shows a long toast each time the stream-lost event arrives.
        ToastUtils.displayInMidLong(this, "对方网络信号不稳定");
    }


    @Override
    public void onChangeUI(boolean isLand) {

    }

    @Override
    public void onMicOpenFalse() {
        // Shows the audio permission dialog when opening the microphone fails.
        PermissionUtil.showAudioPermissionDialog(CallingActivity.this);
    }


}
