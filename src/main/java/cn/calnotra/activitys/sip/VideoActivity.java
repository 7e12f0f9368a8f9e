/*
 * Runs the video call screen for the current SIP line. On creation it wakes the screen over the
 * lock screen, wires the view helper and the incoming-call panel, registers a call-state receiver
 * and builds the presenter. handleIntent then either shows the accept/hangup panel or starts the
 * camera and the presenter's work. Call-state callbacks from the receiver update the status,
 * resolution, signal icon and elapsed-time title, while a main-thread Handler ticks the timer once
 * a second. Back and the back button only move the task behind, so the call keeps running;
 * hang-up, line close and a failed callout finish the screen.
 */
package cn.calnotra.activitys.sip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.receiver.CallReceiverHandle;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.incoming.OnIncomingControlLisener;
import cn.calnotra.view.incoming.ViewVideoIncoming;

import com.belnovik.Phone;

/**
 * 视频通话界面：呼出(call_from=call)、接听(call_from=IncomingActivity)、回到进行中的通话，
 * 以及直接来电(isIncoming=true，先显示接听/挂断)
 */
public class VideoActivity extends SimbaBaseActivity implements VideoContract.View,
        CallReceiverHandle.CallStateBackHandle, OnIncomingControlLisener, View.OnClickListener {

    /**
     * Set only through setPresenter; handleIntent, onClickAccept and both reject handlers call it.
     */
    private VideoContract.Presenter presenter;
    private final VideoCallViewHelp viewHelp = new VideoCallViewHelp();
    private CallReceiverHandle callReceiverHandle;
    private ViewVideoIncoming viewVideoIncoming;
    /**
     * Created with the activity on the main thread, so timeRunnable's UI updates run there.
     */
    private final Handler handler = new Handler();
    /**
     * Kept across camera switches so a later startCamera (new intent, accept) opens the side last
     * chosen.
     */
    private boolean isFrontCamera = true;
    /**
     * Refreshed from the current line state on every handleIntent.
     */
    private String name;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on, show-when-locked and turn-screen-on let the call appear and stay visible
        // over a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_video);
        setNoSwipBackEnabled();
        receiverType = 1;
        viewHelp.initComponent(this);
        viewHelp.initComponentValue();
        viewVideoIncoming = (ViewVideoIncoming) findViewById(R.id.videocall_view_incoming);
        initEvent();
        // The receiver forwards call state to this activity's CallStateBackHandle methods; it is
        // unregistered in onDestroy.
        callReceiverHandle = new CallReceiverHandle(this);
        callReceiverHandle.setCallHandle(this);
        callReceiverHandle.registerReceive();
        // Built before handleIntent because handleIntent calls presenter.startWork, and the
        // presenter field is filled only through setPresenter.
        new VideoPresenter(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest extras rather than the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // With no current line there is no call to show, so the screen closes at once.
        if (Phone.getInstanceOpt().getCurrentLineState() == null) {
            finish();
            return;
        }
        name = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneUserName();
        phoneNum = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneNum();
        boolean isIncoming = intent.getBooleanExtra("isIncoming", false);
        // The panel is shown only while the line is still ringing; an isIncoming intent that
        // arrives after the ringing has stopped falls through to the normal call path.
        if (isIncoming && Phone.getInstanceOpt().getCurrentLineState().isRing()) {
            showIncoming();
        } else {
            if (viewVideoIncoming != null) {
                viewVideoIncoming.setVisibility(View.GONE);
            }
            // The second argument tells the preview whether the line is already talking, for
            // example true when returning to a call in progress.
            viewHelp._preview.startCamera(isFrontCamera, Phone.getInstanceOpt().getCurrentLineState().isTalking());
            presenter.startWork(name, phoneNum, viewHelp);
        }
    }

    private void showIncoming() {
        if (viewVideoIncoming == null) {
            return;
        }
        viewVideoIncoming.setVisibility(View.VISIBLE);
        viewVideoIncoming.initValue(phoneNum, null, name);
        viewVideoIncoming.initEvent();
        viewVideoIncoming.setOnIncomingControlLisener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        viewHelp.btn_hangup.setOnClickListener(this);
        viewHelp.btn_mute.setOnClickListener(this);
        viewHelp.btn_changecamera.setOnClickListener(this);
        viewHelp.btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == viewHelp.btn_hangup) {
            hangup();
        } else if (v == viewHelp.btn_mute) {
            // Mute state lives in the line state, not here: it is flipped, pushed to the
            // microphone and written back before the view values are re-initialised.
            boolean mute = !Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute;
            Phone.getInstanceOpt().setMicMute(mute);
            Phone.getInstanceOpt().getCurrentLineState().isSoundOutMute = mute;
            viewHelp.initComponentValue();
        } else if (v == viewHelp.btn_changecamera) {
            isFrontCamera = !isFrontCamera;
            // Only the local flag and the preview are switched; the talking state tells the
            // preview whether a call is live.
            viewHelp._preview.changeCamera(Phone.getInstanceOpt().getCurrentLineState().isTalking());
        } else if (v == viewHelp.btn_back) {
            // Moves the whole task behind instead of finishing, so the call continues.
            moveTaskToBack(true);
        }
    }

    private void hangup() {
        // Hangs up and releases the current line before finishing; onCalloutFalse ends here too.
        Phone.getInstanceOpt().hangup(Phone.getInstanceOpt().currentLine);
        Phone.getInstanceOpt().resetCurrentLineForRelease(Phone.getInstanceOpt().currentLine);
        finish();
    }

    // ---- VideoContract.View ----

    @Override
    public void setPresenter(VideoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setUserInfo(String name, String phoneNum) {
        viewHelp.tv_username.setText(name);
        viewHelp.tv_simbaid.setText(phoneNum);
        // The avatar is keyed by the number parsed as a long, with the name passed alongside.
        SimbaImageLoader.displayUnGrayImage(viewHelp.iv_avatar, RegexUtils.getLong(phoneNum), name);
    }

    @Override
    public void showWaitUI() {
        viewHelp.showWaitUI();
    }

    @Override
    public void dismissWaitUI() {
        viewHelp.dismissWaitUI();
    }

    @Override
    public void setStatus(String status) {
        viewHelp.setStatus(status);
    }

    @Override
    public void resetTime() {
        // Removing first keeps a single timer chain; posting without it while a chain is running
        // would tick the title twice per second.
        handler.removeCallbacks(timeRunnable);
        handler.post(timeRunnable);
    }

    /**
     * Recomputes the elapsed seconds on each tick (a talkStartTime 65000 ms ago gives 65) and
     * reposts itself after 1000 ms; once the line stops talking or disappears, it stops
     * rescheduling.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (Phone.getInstanceOpt().getCurrentLineState() != null
                    && Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
                long seconds = (System.currentTimeMillis() - Phone.getInstanceOpt().getCurrentLineState().talkStartTime) / 1000;
                viewHelp.setTitle(CommonUtil.formatCallingTimeStr(seconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void reSizeSfV() {
        // Picks the layout parameters from the current configuration, so both views are laid out
        // again for the orientation in force now.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewHelp.setLandScapeParams();
        } else {
            viewHelp.setPortraitParams();
        }
    }

    @Override
    public void finishIncoming() {
        // The incoming notification is cancelled before finishing so that it does not outlive the
        // screen.
        NotificationCall.getInstance().cancelNotificationIncoming();
        finish();
    }

    // ---- 来电按钮 ----

    /** @return 是否已接听 */
    @Override
    public boolean onClickAccept() {
        // Returns false without touching the view when the line has gone, so the panel stays as it
        // is.
        if (Phone.getInstanceOpt().getCurrentLineState() == null) {
            return false;
        }
        viewVideoIncoming.setVisibility(View.GONE);
        NotificationCall.getInstance().cancelNotificationIncoming();
        // The camera starts with talking set to true because the call is being answered now.
        viewHelp._preview.startCamera(isFrontCamera, true);
        presenter.answer();
        viewHelp.dismissWaitUI();
        return true;
    }

    @Override
    public boolean onClickHangup() {
        presenter.reject(callReceiverHandle);
        return true;
    }

    /** 视频来电不用短信回复，直接挂断 */
    @Override
    public boolean onClickSendMsg() {
        presenter.reject(callReceiverHandle);
        // Rejects exactly like onClickHangup but reports false to the panel.
        return false;
    }

    // ---- 通话状态 ----

    /** 通话中每 500 毫秒一次(VoipService 的计时)：标题显示通话时长，信号图标显示信号强度，同语音通话界面 */
    @Override
    public void handleConnectedTimeAndStates(int line) {
        // Line numbers of 0 or less are ignored; the signal icon shows the level reported for this
        // line.
        if (line > 0 && Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
            long seconds = (System.currentTimeMillis() - Phone.getInstanceOpt().getCurrentLineState().talkStartTime) / 1000;
            viewHelp.setTitle(CommonUtil.formatCallingTimeStr(seconds));
            SimbaVoipUtils.setSiphoneQuality(viewHelp.iv_signal, Phone.getInstanceOpt().get_signal_level(line));
        }
    }

    /** 同语音通话界面：通话记录由保存记录时的 CALLS_RECORD_CHANGE 刷新，这里不用做什么 */
    @Override
    public void handleRefreshCallRecord() {
    }

    @Override
    public void onLineClosed(int line, String reason) {
        // Stops the ticker before finishing so that it does not run against a closed line.
        handler.removeCallbacks(timeRunnable);
        ToastUtils.display(this, "通话已结束");
        finish();
    }

    @Override
    public void onConnected(int line, String nickname) {
        // The start time is set here, and both the ticker and handleConnectedTimeAndStates measure
        // from it.
        Phone.getInstanceOpt().getCurrentLineState().talkStartTime = System.currentTimeMillis();
        viewHelp.dismissWaitUI();
        viewHelp.setStatus(getString(R.string.videocall_conected));
        reSizeSfV();
        // Starts the once-a-second title timer.
        resetTime();
    }

    @Override
    public void onCalloutRing(int line, String nickname) {
        viewHelp.setStatus(getString(R.string.videocall_unconected));
    }

    @Override
    public void onCalloutFalse(int line, String reason) {
        ToastUtils.display(this, "呼叫失败");
        // A failed callout still hangs up and releases the line before the screen closes.
        hangup();
    }

    @Override
    public void onChangeResolution(int line, String resolution) {
        viewHelp.tv_params.setText(resolution);
    }

    @Override
    public void onStreamLost(int line) {
        // The lost-stream label is only ever shown here; nothing in this class hides it again.
        viewHelp.tv_stream_lost.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMicOpenFalse() {
        ToastUtils.display(this, "麦克风打开失败");
    }

    @Override
    public void onChangeUI(boolean changeToBig) {
        reSizeSfV();
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and unregisters the receiver before the base teardown.
        handler.removeCallbacks(timeRunnable);
        if (callReceiverHandle != null) {
            callReceiverHandle.cancelRegisterReceive();
        }
        super.onDestroy();
    }
}
