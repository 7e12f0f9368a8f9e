/*
 * Shows one video stream in the emergency screen, together with a snapshot image, a spinning
 * loading overlay and buttons for map, share, close and volume. The stream and snapshot URLs come
 * from the fragment arguments or from rePlayVideo. Player callbacks post messages to mHandler,
 * which hides the overlay and sizes the player from the host TrafficEmergencyActivity's screen
 * fields. The click handlers read and clear preview fields on that host activity, which is the
 * state this fragment shares with it. onDestroyView stops and releases the player before the view
 * bindings are cleared.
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
 * 应急指挥 视频预览
 */

public class VideoPreviewFragment extends SimbaBaseFragment implements View.OnClickListener{

    /**
     * Argument key for the stream URL, read in initComponentValue; PREVIEW_SNAP_URL below is the
     * key for the snapshot image URL.
     */
    public static final String PREVIEW_URL = "previewUrl";
    public static final String PREVIEW_SNAP_URL = "previewSnapUrl";

    /**
     * Message code for resizing, kept apart from the player state codes 0, 1 and 2 that go through
     * the same handler, so the switch can tell them apart.
     */
    public static final int PERVIEW_RTMP_SIZE_CHANGE = 10;

    @BindView(R.id.traffic_preview_title_tv)
    TextView trafficPreviewTitleTv;
    @BindView(R.id.traffic_preview_map_iv)
    ImageView trafficPreviewMapIv;
    @BindView(R.id.traffic_preview_share_iv)
    ImageView trafficPreviewShareIv;
    @BindView(R.id.traffic_preview_close_iv)
    ImageView trafficPreviewCloseIv;
    @BindView(R.id.traffic_preview_rtmpview)
    RtmpView trafficPreviewRtmpView;
    @BindView(R.id.traffic_preview_volume_iv)
    ImageView trafficPreviewVolumeIv;
    @BindView(R.id.traffic_preview_loading_static_iv)
    ImageView trafficPreviewLoadingStaticIv;
    @BindView(R.id.traffic_preview_loading_move_iv)
    ImageView trafficPreviewLoadingMoveIv;
    @BindView(R.id.traffic_preview_loading_tv)
    TextView trafficPreviewLoadingTv;
    @BindView(R.id.traffic_preview_loading_layout)
    RelativeLayout trafficPreviewLoadingLayout;
    @BindView(R.id.traffic_preview_snap_iv)
    ImageView trafficPreviewSnapIv;
    /**
     * Set in onCreateView and used once in onDestroyView; a second unbind throws, so each bind
     * must pair with exactly one unbind.
     */
    Unbinder unbinder;

    /**
     * Filled from the arguments when the view is created, or replaced by rePlayVideo.
     */
    private String rtmpUrl;
    private String snapUrl;

    /**
     * Host activity cached in initComponent; the click handlers read and write its preview and
     * share fields through it.
     */
    private  TrafficEmergencyActivity trafficEmergencyActivity;
    /**
     * Null until the volume button is first pressed for the current view; cleared again in
     * onDestroyView.
     */
    private TrafficVolumeDialog volumeDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_video_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent registers the player callback before initComponentValue calls Play, so state
        // and resolution changes from the very start of playback reach mHandler.
        initComponent(view);
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        // This cast throws ClassCastException if the fragment is hosted by any other activity, and
        // the click handlers depend on the reference.
        trafficEmergencyActivity = (TrafficEmergencyActivity) getActivity();

        // Loading spinner: one full turn about the image's centre every 3000 ms, repeated forever
        // with a linear interpolator so the speed stays constant; a state message 0 or 2 hides the
        // overlay that holds it.
        Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setDuration(3000);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setInterpolator(new LinearInterpolator());
        trafficPreviewLoadingMoveIv.startAnimation(operatingAnim);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // With no arguments both URLs stay null; each URL is used only when TextUtil.isEmpty
        // rejects it, otherwise the snapshot and overlay stay as laid out.
        Bundle bundle = getArguments();
        if(bundle != null){
            rtmpUrl = bundle.getString(PREVIEW_URL);
            snapUrl=bundle.getString(PREVIEW_SNAP_URL);
        }

        if(!TextUtil.isEmpty(snapUrl)){
            SimbaImageLoader.displayImage(trafficPreviewSnapIv,snapUrl);
        }

        if(!TextUtil.isEmpty(rtmpUrl)){
            trafficPreviewRtmpView.Play(rtmpUrl);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        trafficPreviewShareIv.setOnClickListener(this);
        trafficPreviewCloseIv.setOnClickListener(this);
        trafficPreviewMapIv.setOnClickListener(this);
        trafficPreviewVolumeIv.setOnClickListener(this);

        trafficPreviewRtmpView.SetCallback(new RtmpView.Callback() {
            @Override
            public void OnRtmpResolutionChanged(RtmpView rtmpView, int size) {
                // The callback posts to mHandler instead of touching views, so layout and
                // visibility changes run on the handler's thread.
                Message message = mHandler.obtainMessage(PERVIEW_RTMP_SIZE_CHANGE, Integer.valueOf(size));
                mHandler.sendMessage(message);
            }

            @Override
            public void OnRtmpStateChanged(RtmpView rtmpView, int state) {
                // Each known state is forwarded as a message with the same number; any other state
                // value is dropped here.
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
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Messages can arrive after onDestroyView has cleared the view
     * fields, which is why those fields are null-checked before use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PERVIEW_RTMP_SIZE_CHANGE:
                    int size = msg.arg1;
                    // Splits arg1 into its high and low 16 bits, so 0x050002D0 gives 1280 and 720;
                    // both values are overwritten below whenever the player view is bound.
                    int width = size >> 16;
                    int height = (size & 0x0000ffff);
                    if (null != trafficPreviewRtmpView) {
                        // The player is sized from the host's screen, not from the stream: with
                        // screenW 1920 and screenH 1080 outside full screen, the view becomes 960
                        // by 540 with top and bottom margins of 270, while full screen uses the
                        // whole 1920 by 1080 with no margins set here.
                        width = ((TrafficEmergencyActivity) getActivity()).screenW;
                        height = ((TrafficEmergencyActivity) getActivity()).screenH;
                        boolean isFull = ((TrafficEmergencyActivity)getActivity()).isFullScreen();
                        // A new params object built from the current one and applied with
                        // setLayoutParams, so the view is laid out again at the new size.
                        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(trafficPreviewRtmpView.getLayoutParams());
                        if (!isFull) {
                            width /= 2;
                            height /= 2;
                            layout.topMargin = height / 2;
                            layout.bottomMargin = height / 2;
                        }
                        layout.width = width;
                        layout.height = height;
                        trafficPreviewRtmpView.setLayoutParams(layout);
                    }
                    break;
                // States 0 and 2 both hide the loading overlay and reveal the player; message 1
                // has no case here, so it leaves the overlay as it is.
                case 0:
                    if (trafficPreviewLoadingLayout != null) {
                        trafficPreviewLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (trafficPreviewLoadingLayout != null) {
                        trafficPreviewLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The share and close buttons hide the player with GONE; returning to the fragment shows
        // it again, and the check skips this when no view is bound.
        if(trafficPreviewRtmpView != null){
            trafficPreviewRtmpView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop the player before unbinding, which clears the view fields
        if(trafficPreviewRtmpView!=null){
            trafficPreviewRtmpView.Stop();
            trafficPreviewRtmpView.release();
        }
        unbinder.unbind();
        // Dropping the dialog makes the next view build a new one around its own player instead of
        // the released one.
        volumeDialog = null;
    }


    /**
     * Switches the existing view to another stream: both URLs are replaced, the snapshot reloads
     * when its URL is non-empty, and the player restarts and is shown again even if share or close
     * had hidden it. With no bound player, playback is skipped.
     */
    public void rePlayVideo(String videoUrl,String snapUrl) {
        this.rtmpUrl=videoUrl;
        this.snapUrl=snapUrl;

        if(!TextUtil.isEmpty(snapUrl)){
            SimbaImageLoader.displayImage(trafficPreviewSnapIv,snapUrl);
        }

        if(trafficPreviewRtmpView!=null){
            trafficPreviewRtmpView.Play(videoUrl);
            trafficPreviewRtmpView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the five overlay controls together; the player, snapshot and loading overlay are
     * left untouched. The fields are used without null checks, so call this only while the view is
     * bound.
     */
    public void previewUIControll(boolean isShow){
        if(isShow){
            trafficPreviewTitleTv.setVisibility(View.VISIBLE);
            trafficPreviewMapIv.setVisibility(View.VISIBLE);
            trafficPreviewShareIv.setVisibility(View.VISIBLE);
            trafficPreviewCloseIv.setVisibility(View.VISIBLE);
            trafficPreviewVolumeIv.setVisibility(View.VISIBLE);
        }else{
            trafficPreviewTitleTv.setVisibility(View.GONE);
            trafficPreviewMapIv.setVisibility(View.GONE);
            trafficPreviewShareIv.setVisibility(View.GONE);
            trafficPreviewCloseIv.setVisibility(View.GONE);
            trafficPreviewVolumeIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.traffic_preview_volume_iv:
                // Created once per view and reused. It keeps the player it was built with.
                if (volumeDialog==null){
                    volumeDialog=new TrafficVolumeDialog(getActivity(),"预览画面音量设置",trafficPreviewRtmpView);
                }
                volumeDialog.show();
                break;

            case R.id.traffic_preview_map_iv:
                // Map and share both need the network; without it a toast is shown and nothing
                // else changes.
                if(!NetWorkUtils.isAvailable(getActivity())){
                    ToastUtils.displayInMid(getActivity(),"操作失败，请重试或检查网络");
                    return;
                }
                // The argument is false from this fragment and true from the share fragment's map
                // button.
                trafficEmergencyActivity.showMapFragment(false);
                break;
            case R.id.traffic_preview_share_iv: {
                if (!NetWorkUtils.isAvailable(getActivity())) {
                    ToastUtils.displayInMid(getActivity(), "操作失败，请重试或检查网络");
                    return;
                }

                // The player is only hidden, not stopped; onResume or rePlayVideo shows it again.
                if (trafficPreviewRtmpView != null) {
                    trafficPreviewRtmpView.setVisibility(View.GONE);
                }

                // The current preview's URL, snapshot and serial are copied into the share fields
                // before being cleared; clearing first would hand empty strings to the share side.
                trafficEmergencyActivity.shareUrl = trafficEmergencyActivity.previewUrl;
                trafficEmergencyActivity.shareSnapUrl = trafficEmergencyActivity.previewSnapUrl;
                trafficEmergencyActivity.shareSerial = trafficEmergencyActivity.previewSerial;

                trafficEmergencyActivity.previewSerial = "";
                trafficEmergencyActivity.previewSnapUrl = "";
                trafficEmergencyActivity.previewUrl = "";
            }
            break;

            case R.id.traffic_preview_close_iv:
                // Close hides the player and empties the preview URL, snapshot and serial on the
                // host; the stream itself is not stopped here.
                if(trafficPreviewRtmpView!=null){
                    trafficPreviewRtmpView.setVisibility(View.GONE);
                }
                trafficEmergencyActivity.previewSnapUrl = "";
                trafficEmergencyActivity.previewUrl = "";
                trafficEmergencyActivity.previewSerial = "";
                break;
        }
    }
}
