/*
 * Drives a teleconference screen that switches between a start panel and a control panel. The
 * launch mode from the intent picks the member-selection fragment and decides whether to create a
 * conference, reconnect to a running one, or just wait. Creation goes through ShortWebSocket. Its
 * CreateOrReservedConfEvent result opens the LongWebSocket control link, whose EventBus events
 * sync mute and record state, start the elapsed-time title and close the screen when an ending
 * state arrives. Singletons (TmCache, TmCurrnetStateNew, LongWebSocket) carry conference state
 * between calls, and a bound MessengerService plus a floating view cover leaving the screen during
 * a meeting.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.newteleconference.bean.NormalMemberBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.StringResultBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.MeetingStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.CancelRemoveModeEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.RecoveryTextStateEvent;
import cn.calnotra.activitys.newteleconference.event.ShortWebSocketEvent.CreateOrReservedConfEvent;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;
import cn.calnotra.activitys.newteleconference.net.webSocket.ShortWebSocket;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.ui.fragment.SelectMemberFragment;
import cn.calnotra.activitys.plusapp.messagerservice.MessengerService;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.MyFloatView;

import com.apkfuns.logutils.LogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.easydarwin.easyclient.EasyclientConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NewConferenceMainActivity extends SimbaHeaderActivity {

    /**
     * Values for the "MODE" intent extra read in initData. initComponentValue switches on them,
     * and an absent extra falls back to FROMNORMAL.
     */
    public static final int FROMMAIN = 1;
    public static final int FROMHISTORY = 2;
    public static final int FROMNORMAL = 3;
    public static final int FROMMEETING = 4;

    @BindView(R.id.conf_control_layout)
    LinearLayout conf_control_layout;
    @BindView(R.id.conf_start_layout)
    LinearLayout conf_start_layout;
    @BindView(R.id.iv_start_conf)
    ImageView iv_start_conf;
    @BindView(R.id.ll_calling_mic_normal)
    LinearLayout ll_calling_mic_off_normal;
    @BindView(R.id.ll_calling_mic_press)
    LinearLayout ll_calling_mic_off_press;
    @BindView(R.id.ll_calling_hf_nromal)
    LinearLayout ll_calling_hf_normal;
    @BindView(R.id.ll_calling_hf_press)
    LinearLayout ll_calling_hf_press;
    @BindView(R.id.ll_calling_keyboard_icon)
    LinearLayout ll_calling_keyboard_icon;
    @BindView(R.id.view_bottom_line)
    View line;
    @BindView(R.id.conf_recoder)
    LinearLayout recoderLayout;
    @BindView(R.id.conf_all_mute)
    LinearLayout muteLayout;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.tv_mute)
    TextView tvMute;

    /**
     * Rebuilt on every initComponentValue call and swapped into frame_select_member, so each new
     * intent replaces the previous fragment.
     */
    private SelectMemberFragment selectMemberFragment;
    /**
     * Elapsed-time ticker. setTime only starts one while this is null, and it is unsubscribed but
     * never reset to null, so the ticker cannot start twice within one instance.
     */
    private Subscription subTime;
    private int MODE;
    /**
     * Conference id from the "TMID" extra; only the FROMMEETING branch uses it, to reconnect
     * control.
     */
    private String Tmid = "";
    /**
     * Set to true once createConf has sent a create request.
     */
    boolean isCreating = false;

    /**
     * Messenger to the bound MessengerService. It is valid only while isConn is true, and mConn
     * maintains both.
     */
    private Messenger mService;
    private boolean isConn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_conference_main);

        // Views must be bound before initComponentValue touches them.
        ButterKnife.bind(this);

        // initData runs before initComponentValue because that method switches on the MODE read
        // here.
        initData();

        initComponent();

        initEvent();

        initComponentValue();
    }

    /**
     * Called from onCreate and again from onNewIntent after setIntent, so MODE and Tmid always
     * reflect the latest intent.
     */
    private void initData() {
        MODE = getIntent().getIntExtra("MODE", FROMNORMAL);
        Tmid = getIntent().getStringExtra("TMID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in initData return this new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        initData();
        initComponentValue();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mBackText.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // The header's right button opens HistoryConfActivity through onRightBtnClick; branches
        // that hide it block that route.
        mRightBtn.setText("历史会议");
        mRightBtn.setVisibility(View.VISIBLE);

        switch (MODE) {
            case FROMMAIN://从主页面来
                // FROMMAIN creates the conference at once from the members already held in
                // TmCache; createConf does not read the fragment built here.
                selectMemberFragment = new SelectMemberFragment().newInstance(true ,true ,true);
                createConf();
                break;
            case FROMHISTORY://从历史会议来
                showCall();
                selectMemberFragment = new SelectMemberFragment().newInstance(true ,true ,false);
                break;
            case FROMNORMAL://从普通会话/群聊来
                TmActivityUtil.isMeeting(false);
                selectMemberFragment = new SelectMemberFragment().newInstance(true ,false ,false);
                break;
            case FROMMEETING://从会议悬浮来
                selectMemberFragment = new SelectMemberFragment().newInstance(true ,false ,true);
                // FROMMEETING rejoins a running conference: control is reconnected for Tmid and
                // the history button is hidden.
                checkConfID(Tmid);
                showControl();
                mRightBtn.setVisibility(View.INVISIBLE);
                break;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_select_member, selectMemberFragment);
        // commitAllowingStateLoss does not throw when the activity state is already saved, which
        // can be the case when onNewIntent delivers an intent.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 检测会议id连接会控
     * @param tmid id
     */
    private void checkConfID(String tmid) {
        mRightBtn.setVisibility(View.INVISIBLE);
        // Exceptions from the socket calls are swallowed, so the text-state reset and the control
        // panel below happen even if connecting threw.
        try {
            // An existing control socket is reused when it is joined to the same conference id. A
            // different id closes it first, so only one conference is connected at a time.
            if (LongWebSocket.getInstance().isConnetioned()) {
                if (LongWebSocket.getInstance().tmConfId.equals(tmid)) {
                    //连接上的时候
                    LongWebSocket.getInstance().openControl();
                } else {
                    //断开连接再连入
                    LongWebSocket.getInstance().closeConnection();
                    LongWebSocket.getInstance().startConnection(tmid);
                }
            } else {
                //未连接则直接连入
                LongWebSocket.getInstance().startConnection(tmid);
            }

        } catch (Exception e){}

        //恢复所有初始化的数据
        EventBus.getDefault().post(new RecoveryTextStateEvent());
        showControl();

    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        startActivity(new Intent(this , HistoryConfActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MeetingStateEvent event) {
        // A running meeting reconnects control through checkConfID. Otherwise only the socket's
        // connected flag is cleared, without closing it, then the start panel returns and the
        // shared state is reset.
        if (event.isMeeting()) {
            checkConfID(event.getConfID());
        } else {
            if (LongWebSocket.getInstance().isConnetioned()) {
                LongWebSocket.getInstance().isConnetioned = false;
            }
            showCall();
            TmCurrnetStateNew.getInstance().stateClear();
        }
    }

    @OnClick(R.id.iv_start_conf)
    public void startConf(View v) {
        if (checkNetwork()) {
            // CancelRemoveModeEvent is posted even when createConf returned early because no
            // members were selected.
            createConf();
            //开启会议取消移出模式
            EventBus.getDefault().post(new CancelRemoveModeEvent());
        }
    }

    private boolean checkNetwork() {
        boolean result = true;

        // A result of 0 counts as no network: a toast is shown and false is returned.
        if (NetWorkUtils.netWorkAvailable(this) == 0) {
            ToastUtils.display(getActivity(),"网络连接失败，请检查网络");
            result = false;
        }

        return result;
    }


    /**
     * 开启会议
     */
    private void createConf() {
        List<NormalMemberBean> list = new ArrayList<>();
        // Index 0 of the cached list is never invited, so a size of 1 means nothing else is
        // selected and the method stops with a toast. Only size 1 is rejected here.
        List<MemberStateBean> members = TmCache.getLst_beanForStartTm();
        int size = members.size();
        if(size == 1){
            ToastUtils.display(getActivity(),"请选择参会人员");
            return;
        }
        for(int i = 1;i < size;i++){ //从下标1开始
            // Only entries with memberRole 2 are invited. Their numbers lose every "-" and every
            // "+86", so "+86-10-1234" becomes "101234".
            if(members.get(i).getMemberRole() == 2){ // 角色 参与人员
                list.add(new NormalMemberBean(members.get(i).getMemberName(),members.get(i).getConfPhoneNum().replaceAll("-","").replace("+86","")));
            }
        }

        String name = "";
        try {
            // The subject is the current user's name joined with the first one or two invitees by
            // "、". If the list is empty, list.get(0) throws and the catch keeps the initial value.
            if(list.size() >= 2){
                name = GlobalVarData.getInstance().getCurrentUserName()+"、"+ list.get(0).getMemberName()+"、"+ list.get(1).getMemberName();
            }else{
                name = GlobalVarData.getInstance().getCurrentUserName()+"、"+ list.get(0).getMemberName();
            }
        }catch (Exception ignored){}
        // Subjects longer than 20 characters keep only their first 20, e.g. a 26-character join is
        // cut to 20.
        if(name.length() > 20){
            name = name.substring(0,20);
        }
        String mainNum;
        // The attend number stored for the current user id is used when set; otherwise the id
        // itself becomes the main number.
        if (!TextUtils.isEmpty(SharePrefs.getTmAttendNumber(GlobalVarData.getInstance().getCurrentSimbaId()+""))) {
            mainNum = SharePrefs.getTmAttendNumber(GlobalVarData.getInstance().getCurrentSimbaId()+"");
        } else {
            mainNum = GlobalVarData.getInstance().getCurrentSimbaId()+"";
        }

        // The subject is stored locally right away, while the server reply arrives later as
        // CreateOrReservedConfEvent.
        ShortWebSocket.getInstance().createConferenceNow(name, mainNum, 1, list);
        TmCurrnetStateNew.getInstance().setSubject(name);
        isCreating = true;
        return;
    }

    /**
     * 主持静音
     */
    @OnClick({R.id.iv_calling_mic_off,
            R.id.iv_calling_mic_off_cancel})
    public void onMicOffClick(View v) {
        // Sends mute-all on (1) or off (0) over the control socket, updates the label, posts a
        // local notice line and flips the button face. The UI changes without waiting for a server
        // reply.
        if (v.getId() ==R.id.iv_calling_mic_off) {
            LongWebSocket.getInstance().muteAll(1);
            tvMute.setText("取消全场禁言");
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean("你已禁止全场发言","",3,0)));
            onFlipAnim(ll_calling_mic_off_normal,ll_calling_mic_off_press);
        } else {
            LongWebSocket.getInstance().muteAll(0);
            tvMute.setText("全场禁言");
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean("你已取消禁止全场发言","",3,0)));
            onFlipAnim(ll_calling_mic_off_press, ll_calling_mic_off_normal);
        }
    }

    /**
     * 结束会议
     */
    @OnClick({R.id.iv_conf_hangup})
    public void onConfOverClick(View v) {
        // When control is disconnected, a reconnect starts and the user is asked to retry instead
        // of ending the conference.
        if (!LongWebSocket.getInstance().isConnetioned) {
            ToastUtils.displayMind(getActivity(), "已断开会控，正在重新连接，请稍后再试...");
            LongWebSocket.getInstance().reContract();
        } else {
            DialogUtil.showCancelOrOkDialog(this, "提示", "是否结束会议？", dialogView -> {
                // After ending is sent, isMeeting is cleared so onDestroy will not request the
                // floating window. The screen closes when ConferenceStateEvent reports an ending
                // state; the 15-second timer only shows a failure toast.
                LongWebSocket.getInstance().ConfOver();
                ToastUtils.display(this, "正在退出...");
                isMeeting = false;
                if (!NetWorkUtils.isAvailable(SimbaApplication.mContext))
                    ToastUtils.displayMind(getActivity(),"网络已断开，请检查");
                finishAfter15Sec();
            }).show();
        }
    }


    /**
     *会议录音
     */
    @OnClick({R.id.iv_calling_hf,
            R.id.iv_calling_hf_cancel})
    public void onRecordClick(View v) {
        // Same pattern as onMicOffClick, for recording: 1 starts and 0 pauses, then the views
        // flip.
        if (v.getId() == R.id.iv_calling_hf) {
            LongWebSocket.getInstance().recordConf(1);
            tvRecord.setText("暂停会议录音");
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean("你已开启会议录音","",3,0)));
            onFlipAnim(ll_calling_hf_normal,ll_calling_hf_press);
        } else {
            LongWebSocket.getInstance().recordConf(0);
            tvRecord.setText("会议录音");
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean("你已暂停会议录音","",3,0)));
            onFlipAnim(ll_calling_hf_press, ll_calling_hf_normal);
        }
    }

    //websocket 部分
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CreateOrReservedConfEvent event) {
        // On code "200", the new id is stored with state 2, and the control panel and "creating"
        // title are shown. The long control socket is then opened for that id, and its events
        // drive the rest of the screen.
        if (event.getMsgCode().equals("200")) {
            showControl();
            TmCache.clear_Lst_bean_textState();
            mRightBtn.setVisibility(View.INVISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            TmCurrnetStateNew.getInstance().setCurrentTmId(event.getConfID() + "");
            TmCurrnetStateNew.getInstance().setCurrentConferenceState(2);
            EventBus.getDefault().post(new MemberStateEvent(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),"会议创建成功，正在召集参会人","",3)));
            mTitleText.setText("会议创建中...");
            try {
                LongWebSocket.getInstance().startConnection(TmCurrnetStateNew.getInstance().getCurrentTmId());
            } catch (Exception e1) {
            }
            return;
        } else {
            // Any other code clears the shared state and maps known codes to fixed messages,
            // falling back to the server message. Code "353" gets a dialog whose second button
            // opens the guide URL in a web view.
            TmCurrnetStateNew.getInstance().stateClear();
            String msg;
            if (event.getMsgCode().equals("302")) {
                msg = "用户信息异常，请重新登录再试";
            } else if (event.getMsgCode().equals("353")) {
                msg = "账户余额不足";
            } else if (event.getMsgCode().equals("430") || event.getMsgCode().equals("201")) {
                msg = "服务器繁忙，请稍后再试";
            } else {
                msg = event.getMsg();
            }
            if (event.getMsgCode().equals("353")) {
                DialogUtil.showNoMoneyDialog(this, "提示", msg, "我知道了", "了解更多", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toWebViewActivity(NewConferenceMainActivity.this, SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_AUDIOCONFERENCE_GUIDE_URL));
                    }
                }).show();
            } else {
                DialogUtil.showOkDialog(this, "提示", msg);
            }
            return;
        }
    }


    /**
     * 处理用户权限控制
     */

    void sendPermissionEvent() {
        try {
            // The message is sent only while bound; obtained with a null handler, it has no local
            // target and only travels through the Messenger.
            Message msgFromClient = Message.obtain(null, MessengerService.MSG_SHOW_PERMISSION_DIALOG);
            if (isConn)
                mService.send(msgFromClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }}
    /**
     * 切换界面到会议中
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterConfControlEvent event) {
        // Setting isMeeting here is what later makes onDestroy ask the service for the
        // floating-window permission dialog.
        isMeeting = true;
        // 切换 会议状态
        int mute = event.getMute();
        int record = event.getRecordStatus();
        // Mute and record views are set straight from the server values, without the flip
        // animation, so a reconnect shows the real state.
        if (mute == 1) {
            ll_calling_mic_off_press.setVisibility(View.VISIBLE);
            ll_calling_mic_off_normal.setVisibility(View.GONE);
            tvMute.setText("取消全场禁言");
        } else {
            ll_calling_mic_off_press.setVisibility(View.GONE);
            ll_calling_mic_off_normal.setVisibility(View.VISIBLE);
            tvMute.setText("全场禁言");
        }
        if (record == 1) {
            tvRecord.setText("暂停会议录音");
            ll_calling_hf_normal.setVisibility(View.GONE);
            ll_calling_hf_press.setVisibility(View.VISIBLE);
        } else {
            tvRecord.setText("会议录音");
            ll_calling_hf_normal.setVisibility(View.VISIBLE);
            ll_calling_hf_press.setVisibility(View.GONE);
        }
        //设置时间
        List<MemberStateBean> members = event.getMembers();
        // The ticker starts from the enter time of the first member with role 1; if no member has
        // that role, no ticker starts here.
        for (MemberStateBean bean : members) {
            if (bean.getMemberRole() == 1) {
                setTime(bean.getEnterTime());
                break;
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TmTimeEvent event) {
        // setTime ignores this once a ticker runs, so only the first non-zero time counts.
        setTime(event.getTime());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringResultBean event) {
        ToastUtils.display(this, event.getResult());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConferenceStateEvent event) {
        // These state codes are treated as the conference having ended; any other state is ignored
        // here.
        int state = event.getConferenceState();
        // 会议结束的各状态
        if (state == 21 ||
                state == 4 ||
                state == 30 ||
                state == 42 ||
                state == 43 ||
                state == 46) {
            if (subTime != null && !subTime.isUnsubscribed()) {
                subTime.unsubscribe();
            }
            mTitleText.setText("会议已结束，正在退出... ");
            TmCurrnetStateNew.getInstance().stateClear();
            finishAfter3Sec();
            // Clearing isMeeting keeps onDestroy from requesting the floating window when the
            // delayed finish runs.
            isMeeting = false;
        }
    }

    private void finishAfter15Sec() {
        // Emits once after 15 seconds on the main thread and only shows a toast; the subscription
        // is registered through addSubscribe.
        addSubscribe(Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long i) {
                        ToastUtils.displayMind(getActivity(), "网络请求失败，请稍后再试");
                    }
                }));
    }

    private void finishAfter3Sec() {
        // Closes the activity 3 seconds after an ending state, leaving the "ended, exiting" title
        // visible in the meantime.
        addSubscribe(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long i) {
                        finish();
                    }
                }));
    }

    /**
     * 设置计时
     *
     * @param time 服务器时间
     */
    private void setTime(long time) {
        // Only the first call with a non-zero time starts the ticker and reveals the record and
        // mute controls.
        if (subTime == null && time != 0) {
            recoderLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.VISIBLE);
            // A future server time is replaced by the local clock so the count never starts
            // negative. Time = now + 5000 gives -5 < 0, so counting starts from now; time = now -
            // 65000 gives 65, so the first tick shows 66 seconds. Integer division truncates
            // toward zero, so a time under one second ahead passes unchanged.
            long realTime = (System.currentTimeMillis() - time) / 1000 < 0 ? System.currentTimeMillis() : time;
            subTime = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Long i) {
                            // Each tick recomputes elapsed seconds from the wall clock rather than
                            // counting ticks, so late ticks do not make the display drift.
                            mTitleText.setText("会议进行中 " + CommonUtil.formatCallingTimeStr(((System.currentTimeMillis() - realTime) / 1000)));

                        }
                    });
        }

    }

    // 会议状态下悬浮窗口
    @Override
    protected void onPause() {
        super.onPause();
        // Only in conference state 3 does leaving the screen show a floating view, and only with
        // overlay permission. The listener is told the permission result either way.
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState() == 3) {
            boolean hasPermission = RxPermissions.checkSystemWindowAlertPermission(getActivity());
            if (hasPermission) {
                MyFloatView.createView();
            }
            // 回调监听
            if (EasyclientConfig.getInstance().getConferenceStateListener() != null) {
                EasyclientConfig.getInstance().getConferenceStateListener().windowPermisson(hasPermission);
            }
        }
    }

    //  bind conf service
    @Override
    protected void onResume() {
        // MessengerService is bound only when overlay permission is missing and no binding exists
        // yet. The floating view is removed on every return to the screen.
        if (!RxPermissions.checkSystemWindowAlertPermission(getActivity()) && !isConn) {
            Intent intent = new Intent(getActivity(), MessengerService.class);
            getActivity().bindService(intent, mConn, BIND_AUTO_CREATE);
        }
        MyFloatView.destroyView();
        super.onResume();

    }


    /**
     * 翻转效果
     * @param view1
     * @param view2
     */
    private void onFlipAnim(final LinearLayout view1,final LinearLayout view2) {
        // view1 rotates from 0 to 90 degrees around Y. When that ends, view1 is hidden and view2
        // turns from -90 to 0 and is shown, so the two faces read as one card flipping.
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(view1, "rotationY", 0f, 90f);
        final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(view2, "rotationY", -90f, 0f);
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                view1.setVisibility(View.GONE);
                invisToVis.start();
                view2.setVisibility(View.VISIBLE);
            }
        });
        visToInvis.start();
    }


    /**
     * The start and control panels are exclusive: showCall and showControl each show one and hide
     * the other.
     */
    public void showCall(){
        conf_control_layout.setVisibility(View.GONE);
        conf_start_layout.setVisibility(View.VISIBLE);
    }

    public void showControl(){
        conf_start_layout.setVisibility(View.GONE);
        conf_control_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps mService and isConn in step with the binding state.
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

    @Override
    protected void onDestroy() {
        RxManager.getInstance().onUnsubscribe();
        // Stops the elapsed-time ticker and closes the control socket if it is connected.
        if (subTime != null && !subTime.isUnsubscribed()) {
            subTime.unsubscribe();
        }
        RxManager.getInstance().onUnsubscribe();
        if(LongWebSocket.getInstance().isConnetioned()) {
            LongWebSocket.getInstance().closeConnection();
        }
        super.onDestroy();
        // While bound and still in a meeting, the permission request is sent before unbindService
        // releases the connection.
        if (isConn) {
            if (isMeeting) {
                LogUtils.d("发送 会议 悬浮");
                // 处理 会控悬浮逻辑
                sendPermissionEvent();
            }
            unbindService(mConn);
        }

    }

    /**
     * True between EnterConfControlEvent and an ending state or hang-up; onDestroy reads it.
     */
    boolean isMeeting = false;
}
