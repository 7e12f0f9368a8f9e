/*
 * Presenter for the video call screen. When the screen starts, it reads the shared Phone line
 * state and the launching intent to decide whether to place a call, answer one, resume an ongoing
 * call or outgoing call, or close. It also rejects or answers an incoming call. All call actions
 * act on the Phone singleton's current line, and the view only gets UI updates.
 */
package cn.calnotra.activitys.sip;

import android.app.Activity;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.IncomingActivity;
import cn.calnotra.receiver.CallReceiverHandle;

import com.apkfuns.logutils.LogUtils;
import com.belnovik.Phone;
import com.mitatec.SiphoneOperater;

public class VideoPresenter implements VideoContract.Presenter {
    private static final String tag = "VideoCall";
    private VideoContract.View view;
    private Activity activity;

    /**
     * Registers itself with the view before reading the activity, so the view has its presenter as
     * soon as construction finishes.
     */
    public VideoPresenter(VideoContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        this.activity = view.getActivity();
    }

    /**
     * Requires a current line state, because it is read without a null check. A new call is
     * started only when the line is idle and has a number. The "call_from" extra then picks
     * outgoing or answering, and any other value does nothing. An idle line with a null number
     * reaches the final else and closes the activity.
     */
    @Override
    public void startWork(String name, String phoneNum, VideoCallViewHelp viewHelp) {

        String currentPhoneUserName = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneUserName();
        String currentPhoneNum = Phone.getInstanceOpt().getCurrentLineState().getCurrentPhoneNum();
        view.setUserInfo(currentPhoneUserName,currentPhoneNum);
        if (!Phone.getInstanceOpt().getCurrentLineState().isTalking() && !Phone.getInstanceOpt().getCurrentLineState().isCallouting() && currentPhoneNum != null) {
            String whichActivity = activity.getIntent().getStringExtra("call_from");
            if (whichActivity != null && whichActivity.equals("call")) {
                LogUtils.v("请求呼叫");
                view.showWaitUI();
                view.setStatus(activity.getResources().getString(R.string.videocall_unconected));
                Phone.getInstanceOpt().invite(Phone.getInstanceOpt().regLine, currentPhoneNum, currentPhoneUserName, true);
            } else if (whichActivity != null && whichActivity.equals(IncomingActivity.class.getName())) {
                LogUtils.v("请求接听");
                view.dismissWaitUI();
                SiphoneOperater.setIsSpeakMode(true);
                // Clears talkStartTime before answering, as answer() below also does.
                Phone.getInstanceOpt().getCurrentLineState().talkStartTime = 0;
                Phone.getInstanceOpt().answer(Phone.getInstanceOpt().currentLine, true);
            }
        } else if (Phone.getInstanceOpt().getCurrentLineState().isTalking()) {
            LogUtils.v("请求恢复通话");
            view.dismissWaitUI();
            view.resetTime();
            view.setStatus(activity.getResources().getString(R.string.videocall_conected));
            view.reSizeSfV();
        } else if (Phone.getInstanceOpt().getCurrentLineState().isCallouting()) {
            LogUtils.v("请求恢复呼出");
            view.showWaitUI();
            view.setStatus(activity.getResources().getString(R.string.videocall_unconected));
        } else {
            activity.finish();
        }
    }

    @Override
    public void reject(CallReceiverHandle callReceiverHandle) {
        callReceiverHandle.cancelRegisterReceive();
        Phone.getInstanceOpt().hangup(Phone.getInstanceOpt().currentLine);
        Phone.getInstanceOpt().resetCurrentLineForRelease(Phone.getInstanceOpt().currentLine);
        view.finishIncoming();
    }

    @Override
    public void answer() {
        SiphoneOperater.setIsSpeakMode(true);
        Phone.getInstanceOpt().getCurrentLineState().talkStartTime = 0;
        Phone.getInstanceOpt().answer(Phone.getInstanceOpt().currentLine, true);
    }
}
