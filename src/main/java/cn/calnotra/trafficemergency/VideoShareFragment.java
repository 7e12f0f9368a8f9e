/*
 * Plays the shared video stream in the emergency screen, together with a snapshot image, a
 * spinning loading overlay and map and volume buttons. The stream and snapshot URLs come from the
 * arguments or from rePlayVideo. Player callbacks post messages to mHandler, which hides the
 * overlay on states 0 and 2 and sizes the player from the host TrafficEmergencyActivity's screen
 * fields. sendVideoSizeChange lets the host ask for that resize on its own, and onDestroyView
 * stops and releases the player before the bindings are cleared.
 */
package cn.calnotra.trafficemergency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.trafficemergency.view.TrafficVolumeDialog;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.belnovik.av.RtmpView;

/**
 *   应急通信 视频共享
 */

public class VideoShareFragment extends SimbaBaseFragment implements View.OnClickListener {
    @BindView(R.id.traffic_share_title_tv)
    TextView trafficShareTitleTv;
    @BindView(R.id.traffic_share_map_iv)
    ImageView trafficShareMapIv;
    @BindView(R.id.traffic_share_volume_iv)
    ImageView trafficShareVolumeIv;
    @BindView(R.id.traffic_share_rtmpview)
    RtmpView trafficShareRtmpView;
    /**
     * Bound in onCreateView and unbound once in onDestroyView; a second unbind throws.
     */
    Unbinder unbinder;
    @BindView(R.id.traffic_video_loading_static_iv)
    ImageView trafficVideoLoadingStaticIv;
    @BindView(R.id.traffic_video_loading_move_iv)
    ImageView trafficVideoLoadingMoveIv;
    @BindView(R.id.traffic_video_loading_tv)
    TextView trafficVideoLoadingTv;
    @BindView(R.id.traffic_video_loading_layout)
    RelativeLayout trafficVideoLoadingLayout;
    @BindView(R.id.traffic_share_snap_iv)
    ImageView trafficShareSnapIv;

    /**
     * Filled from the arguments when the view is created, or replaced by rePlayVideo.
     */
    private String videoUrl, snapUrl;

    /**
     * Created on the first press of the volume button for the current view and cleared in
     * onDestroyView.
     */
    private TrafficVolumeDialog trafficVolumeDialog;
    /**
     * Argument keys read in initComponentValue: VIDEO_URL for the stream and SHARE_SNAP_URL for
     * the snapshot image.
     */
    public static final String VIDEO_URL = "video_url";
    public static final String SHARE_SNAP_URL = "shareSnapUrl";

    /**
     * Resize message code, kept apart from the state codes 0, 1 and 2 that go through the same
     * handler.
     */
    public static final int SHARE_RTMP_SIZE_CHANGE = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_video_share, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent registers the player callback before initComponentValue starts playback, so
        // the earliest state changes reach mHandler.
        initComponent(view);
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        // Loading spinner: one turn about the image's centre every 3000 ms, repeating forever at
        // constant speed; a state message 0 or 2 hides the overlay that holds it.
        Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(3000);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setInterpolator(new LinearInterpolator());
        trafficVideoLoadingMoveIv.startAnimation(operatingAnim);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        Bundle bundle = getArguments();
        // Without arguments both URLs stay null; each is used only when TextUtil.isEmpty rejects
        // it.
        if (bundle != null) {
            videoUrl = bundle.getString(VIDEO_URL);
            snapUrl=bundle.getString(SHARE_SNAP_URL);
        }

        if(!TextUtil.isEmpty(snapUrl)){
            SimbaImageLoader.displayImage(trafficShareSnapIv,snapUrl);
        }
        if (!TextUtil.isEmpty(videoUrl)) {
            trafficShareRtmpView.Play(videoUrl);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        trafficShareMapIv.setOnClickListener(this);
        trafficShareVolumeIv.setOnClickListener(this);

        trafficShareRtmpView.SetCallback(new RtmpView.Callback() {
            @Override
            public void OnRtmpResolutionChanged(RtmpView rtmpView, int size) {
                // The callback posts to mHandler rather than touching views, so layout and
                // visibility work runs on the handler's thread.
                Message shareMessage = mHandler.obtainMessage(SHARE_RTMP_SIZE_CHANGE, Integer.valueOf(size));
                mHandler.sendMessage(shareMessage);
            }
            @Override
            public void OnRtmpStateChanged(RtmpView rtmpView, int state) {
                // States 0, 1 and 2 are forwarded under the same numbers; any other state is
                // dropped.
                switch (state){
                    case 0:
                        mHandler.sendEmptyMessage(0);
                        break;
                    case 1:
                        mHandler.sendEmptyMessage(1);
                        break;
                    case 2:
                        mHandler.sendEmptyMessage(2);
                        break;
                }
            }
        });
    }

    /**
     * Uses the looper of the thread that constructs the fragment. Messages can land after unbind,
     * hence the null checks on the view fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHARE_RTMP_SIZE_CHANGE:
                    int size = msg.arg1;
                    // High and low 16 bits of arg1, so 0x050002D0 gives 1280 by 720; both are
                    // replaced below whenever the player view is bound.
                    int width = size >> 16;
                    int height = (size & 0x0000ffff);
                    if (null != trafficShareRtmpView) {
                        // Sized from the host's screen: outside full screen a 1920 by 1080 screen
                        // gives a 960 by 540 view with top and bottom margins of 270, while full
                        // screen takes the whole 1920 by 1080 with no margins set here.
                        width = ((TrafficEmergencyActivity) getActivity()).screenW;
                        height = ((TrafficEmergencyActivity) getActivity()).screenH;
                        boolean isFull = ((TrafficEmergencyActivity) getActivity()).isFullScreen();
                        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(trafficShareRtmpView.getLayoutParams());
                        if (!isFull) {
                            width /= 2;
                            height /= 2;
                            layout.topMargin = height / 2;
                            layout.bottomMargin = height / 2;
                        }
                        layout.width = width;
                        layout.height = height;
                        trafficShareRtmpView.setLayoutParams(layout);
                    }
                    break;
                // 0 and 2 hide the loading overlay; 1 has no case, so it leaves the overlay as it
                // is.
                case 0:
                    if (trafficVideoLoadingLayout != null) {
                        trafficVideoLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (trafficVideoLoadingLayout != null) {
                        trafficVideoLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop the player before unbinding, which clears the view fields
        if(trafficShareRtmpView!=null){
            trafficShareRtmpView.Stop();
            trafficShareRtmpView.release();
        }
        // Dropping the dialog makes the next view build one around its own player rather than the
        // released one.
        trafficVolumeDialog = null;
        unbinder.unbind();
    }

    /**
     * Switches the view to another stream: the URLs are replaced, the snapshot reloads when its
     * URL is non-empty, and the player restarts when bound. Unlike the preview fragment's version,
     * this does not change the player's visibility.
     */
    public void rePlayVideo(String videoUrl,String snapUrl) {
        this.videoUrl = videoUrl;
        this.snapUrl=snapUrl;

        if(!TextUtil.isEmpty(snapUrl)){
            SimbaImageLoader.displayImage(trafficShareSnapIv,snapUrl);
        }
        if (trafficShareRtmpView != null) {
            trafficShareRtmpView.Play(videoUrl);
        }
    }

    /**
     * Posts an empty resize message so mHandler re-fits the player to the host's current screen
     * fields and full-screen flag; its arg1 is 0, but the screen size replaces the decoded values
     * anyway.
     */
    public void sendVideoSizeChange(){
        if(mHandler!=null){
            mHandler.sendEmptyMessage(SHARE_RTMP_SIZE_CHANGE);
        }
    }

    /**
     * Shows or hides the title, map and volume controls together. The fields are used without null
     * checks, so call this only while the view is bound.
     */
    public void shareUIControll(boolean isShow) {
        if (isShow) {
            trafficShareTitleTv.setVisibility(View.VISIBLE);
            trafficShareMapIv.setVisibility(View.VISIBLE);
            trafficShareVolumeIv.setVisibility(View.VISIBLE);
        } else {
            trafficShareTitleTv.setVisibility(View.GONE);
            trafficShareMapIv.setVisibility(View.GONE);
            trafficShareVolumeIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.traffic_share_volume_iv:
                // Built on first use per view and reused, keeping the player it was given.
                if(trafficVolumeDialog==null){
                    trafficVolumeDialog=new TrafficVolumeDialog(getActivity(),"共享画面音量设置",trafficShareRtmpView);
                }
                trafficVolumeDialog.show();
                break;
            case R.id.traffic_share_map_iv:
                // Without network a toast is shown and the map is not opened.
                if(!NetWorkUtils.isAvailable(getActivity())){
                    ToastUtils.displayInMid(getActivity(),"操作失败，请重试或检查网络");
                    return;
                }
                ((TrafficEmergencyActivity) getActivity()).showMapFragment(true);
                break;
        }
    }
}
