/*
 * Incoming video-call screen. initValue fills in the avatar, name and number and starts the ripple
 * animation. initEvent routes the hangup, accept and chat taps to the control listener.
 */
package cn.calnotra.view.incoming;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.image.SimbaImageLoader;

import com.skyfishjy.library.RippleBackground;

/**
 * Incoming video call screen. Every constructor inflates the layout and binds the view fields.
 */
public class ViewVideoIncoming extends FrameLayout {
    Context context = null;

    View btn_hangup;
    View btn_accept;

    TextView tv_name;
    TextView tv_id;
    TextView tv_chat;
    ImageView iv_head;

    /**
     * Must be set through setOnIncomingControlLisener before any button is tapped, because the
     * initEvent handlers call it without a null check.
     */
    OnIncomingControlLisener onIncomingControlLisener = null;

    UserInfoBean userInfoBean = null;

    public ViewVideoIncoming(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public ViewVideoIncoming(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }

    public ViewVideoIncoming(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initUI();
    }

    private void initUI() {
        inflate(context, R.layout.view_videoincoming, this);

        btn_hangup = this.findViewById(R.id.videoincoming_btn_hangup);
        btn_accept = this.findViewById(R.id.videoincoming_btn_accept);

        iv_head = (ImageView) this.findViewById(R.id.videoincoming_iv_head);
        tv_name = (TextView) this.findViewById(R.id.videoincoming_tv_name);
        tv_id = (TextView) this.findViewById(R.id.videoincoming_tv_id);
        tv_chat = (TextView) this.findViewById(R.id.videoincoming_tv_chat_msg);
    }

    public void initValue(String in_number, String picUrl, String name) {
        // A null URL leaves the avatar that the layout defines; an empty URL is still passed to
        // the loader.
        if (picUrl != null) {
            SimbaImageLoader.displayImage(iv_head, picUrl, ImageConfig.headerOptions);
        }
        tv_name.setText(name);
        tv_id.setText(in_number);

        // The ripple container is the view with id content, looked up again on each initValue
        // call.
        RippleBackground v = (RippleBackground) this.findViewById(R.id.content);
        v.startRippleAnimation();
    }

    public void initEvent() {
        btn_hangup.setOnClickListener(v -> onIncomingControlLisener.onClickHangup());

        // The result of onClickAccept is ignored here. Unlike ViewCallIncoming, the accept button
        // stays enabled after a tap.
        btn_accept.setOnClickListener(v -> onIncomingControlLisener.onClickAccept());

        tv_chat.setOnClickListener(v -> onIncomingControlLisener.onClickSendMsg());
    }

    public void setOnIncomingControlLisener(OnIncomingControlLisener onIncomingControlLisener) {
        this.onIncomingControlLisener = onIncomingControlLisener;
    }
}
