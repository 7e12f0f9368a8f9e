/*
 * Lists what the video call presenter may ask of its screen (user info, wait UI, status, a timer
 * restart, a re-layout, closing after an incoming call) and what the screen asks of the presenter:
 * start work with the view helper, answer, or reject through the call receiver handle.
 */
package cn.calnotra.activitys.sip;

import android.app.Activity;

import cn.calnotra.receiver.CallReceiverHandle;

/**
 * 视频通话界面与其 Presenter 的约定
 */
public interface VideoContract {

    interface View {
        void setPresenter(Presenter presenter);

        Activity getActivity();

        void setUserInfo(String name, String phoneNum);

        void showWaitUI();

        void dismissWaitUI();

        void setStatus(String status);

        /** 重新开始显示通话时长 */
        void resetTime();

        /** 按当前方向重新排布预览与远端画面 */
        void reSizeSfV();

        void finishIncoming();
    }

    interface Presenter {
        void startWork(String name, String phoneNum, VideoCallViewHelp viewHelp);

        void reject(CallReceiverHandle callReceiverHandle);

        void answer();
    }
}
