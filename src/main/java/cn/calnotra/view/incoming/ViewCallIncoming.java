/*
 * Incoming voice-call screen. Only the one-argument constructor inflates the layout and binds
 * widgets; the other two store only the context, so their widget fields stay null. After
 * construction, the caller sets the control listener, calls initEvent to wire the reject, accept
 * and message buttons, and calls initUIvalue to fill in the name, number and avatar. initUIvalue
 * also starts a once-per-second timer that cycles the trailing dots of the invite text. Any button
 * press stops that timer. closeAnim animates both button icons into a target view and then
 * finishes the hosting activity.
 */
package cn.calnotra.view.incoming;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.call.IncomingActivity;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.TransferAnimation;
import com.skyfishjy.library.RippleBackground;

import java.util.concurrent.TimeUnit;

import pro.simba.domain.manager.UserImageManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ViewCallIncoming extends FrameLayout {
    Context context = null;

    private View btnReject;
    private View btnAccept;
    private TextView tv_phone_num;

    ImageView iv_reject_icon;
    ImageView iv_ok_icon;
    ImageView tv_target;
    TextView tv_title_head;
    ImageView iv_title_head;

    /**
     * Subscription to the dot-cycling timer, created in initUIvalue and used by the button
     * handlers and by destroySub.
     */
    Subscription waitInfo;

    private ImageView imageHead;
    private TextView tv_netnote;
    private TextView tv_name;
    private ImageView btnMsg;

    OnIncomingControlLisener controlLisener = null;

    public ViewCallIncoming(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public ViewCallIncoming(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewCallIncoming(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Makes the number line visible again, overriding the GONE that initUIvalue sets when the name
     * equals the number.
     */
    public void displayNumberAddress(String address) {
        tv_phone_num.setVisibility(View.VISIBLE);
        tv_phone_num.setText(address);
    }

    public void setBtn_acceptEnable(boolean isEnable) {
        btnAccept.setEnabled(isEnable);
    }

    public void initUIvalue(boolean isSimbaNumber, String inNumber, String name) {
        // interval emits 0, 1, 2, and so on, with the first value after one second, and each value
        // is handled on the main thread. Taking the value mod 4 gives 0→two dots, 1→three, 2→two,
        // 3→one, so the text pulses 2,3,2,1,2,3…
        waitInfo = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long number) {
                        if (number % 4 == 1) {
                            tv_netnote.setText("邀请你语音通话...");
                        } else if (number % 4 == 2) {
                            tv_netnote.setText("邀请你语音通话..");
                        } else if (number % 4 == 3) {
                            tv_netnote.setText("邀请你语音通话.");
                        } else if (number % 4 == 0) {
                            tv_netnote.setText("邀请你语音通话..");
                        }
                    }
                });

        // When there is no name, or the name is just the number, the number is shown as the name
        // and the separate number line is hidden.
        if (TextUtil.isEmpty(name) || name.equals(inNumber)) {
            //名字和电话号码一样的情况
            tv_name.setText(inNumber);
            tv_phone_num.setVisibility(View.GONE);
        } else {
            tv_name.setText(name);
            tv_phone_num.setText(inNumber);
            tv_phone_num.setVisibility(View.VISIBLE);
        }

        // Teleconference numbers always get the meeting picture, whatever isSimbaNumber says.
        if (CommonUtil.isTeleconferenceNumber(inNumber)) {
            SimbaImageLoader.displayImage(imageHead, R.drawable.default_meeting);
        } else {
            if (isSimbaNumber) {
                // The number is treated as a user id for the avatar lookup. If no URL is found, a
                // default image keyed by the number's numeric value is shown.
                String picUrl = UserImageManager.searchByUserId(inNumber, SimbaApplication.mContext);
                if (null == picUrl || picUrl.isEmpty()) {
                    SimbaImageLoader.displayUnGrayImage(imageHead, RegexUtils.getLong(inNumber));
                } else {
                    SimbaImageLoader.displayImage(imageHead, picUrl, ImageConfig.headerOptions);
                }
            } else {
                // Non-Simba numbers keep the layout's avatar, and the message button is hidden.
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnMsg.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initUI() {
        inflate(context, R.layout.activity_incoming_copy, this);

        tv_netnote = (TextView) this.findViewById(R.id.incoming_tv_netnote);
        btnMsg = (ImageView) this.findViewById(R.id.incoming_iv_msg);
        btnReject = this.findViewById(R.id.btn_reject);
        btnAccept = this.findViewById(R.id.btn_telephone_accept);
        tv_phone_num = (TextView) this.findViewById(R.id.tv_phone_num);
        tv_name = (TextView) this.findViewById(R.id.calling_text_name);
        imageHead = (ImageView) this.findViewById(R.id.calling_iv_head);
        tv_title_head = (TextView) this.findViewById(R.id.tv_new_call_head_title);
        tv_title_head.setVisibility(View.INVISIBLE);
        iv_title_head = (ImageView) this.findViewById(R.id.header_text_back);
        iv_title_head.setOnClickListener(v -> {
            // The back arrow needs this view's context to be an IncomingActivity; any other
            // context makes the cast throw.
            IncomingActivity parentActivity = (IncomingActivity) getContext();
            parentActivity.onBackPressed();
        });

        setHeadSafeAnimation(true);

        iv_reject_icon = (ImageView) findViewById(R.id.iv_reject_icon);
        iv_ok_icon = (ImageView) findViewById(R.id.iv_ok_icon);
        tv_target = (ImageView) findViewById(R.id.tv_target);
    }

    private void setHeadSafeAnimation(boolean isOpen) {
        if (isOpen) {
            RippleBackground v = (RippleBackground) findViewById(R.id.calling_ll_head);
            v.startRippleAnimation();
        } else {
            RippleBackground v = (RippleBackground) findViewById(R.id.calling_ll_head);
            v.stopRippleAnimation();
        }
    }

    public void initEvent() {
        // initUIvalue must have run before any of these buttons is pressed, because each handler
        // unsubscribes waitInfo directly.
        btnReject.setOnClickListener(v -> {
            waitInfo.unsubscribe();
            if (controlLisener != null)
                controlLisener.onClickHangup();
        });

        btnAccept.setOnClickListener(v -> {
            waitInfo.unsubscribe();
            if (controlLisener != null) {
                // The button is disabled only when the listener reports the call as accepted. A
                // refused accept leaves it enabled for another try.
                boolean accepted = controlLisener.onClickAccept();
                if (accepted)
                    btnAccept.setEnabled(false);
            }
        });

        btnMsg.setOnClickListener(v -> {
            waitInfo.unsubscribe();
            if (controlLisener != null) {
                controlLisener.onClickSendMsg();
            }
        });
    }

    public void setOnUIeventListener(OnIncomingControlLisener controlLisener) {
        this.controlLisener = controlLisener;
    }

    /**
     * A true argument also cancels the incoming-call notification. Both icons move onto tv_target
     * over 300 ms, but only the accept icon's end listener finishes the activity, and it casts the
     * stored context to Activity. If any step throws, the exception is printed and the activity is
     * not finished here.
     */
    public void closeAnim(boolean cancle) {
        try {
            if (cancle) {
                NotificationCall.getInstance().cancelNotificationIncoming();
            }
            new TransferAnimation(iv_reject_icon).setDestinationView(
                    tv_target).setDuration(300).animate();

            new TransferAnimation(iv_ok_icon)
                    .setDestinationView(tv_target)
                    .setDuration(300)
                    .setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ((Activity) context).finish();
                        }
                    }).animate();
            setHeadSafeAnimation(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the timer was never started or has already been unsubscribed, so it may be
     * called after a button press.
     */
    public void destroySub() {
        if (null != waitInfo && !waitInfo.isUnsubscribed()) {
            waitInfo.unsubscribe();
        }
    }

}
