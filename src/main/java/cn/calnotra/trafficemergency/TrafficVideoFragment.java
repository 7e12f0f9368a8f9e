/*
 * Plays one RTMP stream in a bound player view and covers it with a spinning loading overlay until
 * the player reports state 0 or a resolution change. Player callbacks are posted to a Handler,
 * which hides the overlay or resizes the player. Resizing uses the host activity's screen size:
 * full size in full screen, otherwise half size with top and bottom margins. Arguments set the
 * URL, share mode and preload flag before playback starts. Clicks read and write the preview and
 * share fields of the host TrafficEmergencyActivity, and onDestroyView stops the player, clears
 * queued messages and unbinds the views.
 */
package cn.calnotra.trafficemergency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.trafficemergency.view.TrafficVolumeDialog;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.belnovik.av.RtmpView;

/**
 * 视频预览  OR 视频共享 Fragment (视频长连接操作)
 *
 */
public class TrafficVideoFragment extends SimbaBaseFragment implements View.OnClickListener {

    /**
     * Set by ButterKnife in onCreateView and set back to null by unbind in onDestroyView, which is
     * why the handler and lifecycle code check some of them for null.
     */
    @BindView(R.id.traffic_preview_title_tv)
    TextView trafficPreviewTitleTv;
    @BindView(R.id.traffic_preview_map_iv)
    ImageView   trafficPreviewMapIv;
    @BindView(R.id.traffic_preview_share_iv)
    ImageView trafficPreviewShareIv;
    @BindView(R.id.traffic_preview_close_iv)
    ImageView trafficPreviewCloseIv;
    @BindView(R.id.traffic_preview_rtmpview)
    RtmpView  trafficPreviewRtmpView;
    @BindView(R.id.traffic_preview_volume_iv)
    ImageView trafficPreviewVolumeIv;
    @BindView(R.id.traffic_preview_op_layout)
    LinearLayout trafficPreViewOpLayout;
    @BindView(R.id.traffic_preview_loading_static_iv)
    ImageView trafficPreviewLoadingStaticIv;
    @BindView(R.id.traffic_preview_loading_move_iv)
    ImageView trafficPreviewLoadingMoveIv;
    @BindView(R.id.traffic_preview_loading_tv)
    TextView  trafficPreviewLoadingTv;
    @BindView(R.id.traffic_preview_loading_layout)
    RelativeLayout trafficPreviewLoadingLayout;
    @BindView(R.id.traffic_preview_snap_iv)
    ImageView trafficPreviewSnapIv;
    /**
     * Kept from bind so onDestroyView can release the view references exactly once.
     */
    Unbinder unbinder;

    /**
     * Host cached in initComponent; onClick reads and writes its preview and share fields
     * directly, so the fragment must be attached to a TrafficEmergencyActivity.
     */
    private TrafficEmergencyActivity trafficEmergencyActivity;
    /**
     * Address of the stream last started; rePlayVideo compares against it to skip replaying the
     * same stream.
     */
    private String rtmpUrl;
    private String snapUrl;
    private TrafficVolumeDialog volumeDialog;
    /**
     * Argument keys read by initComponentValue; a missing boolean reads as false, a missing string
     * as null.
     */
    public static final String PREVIEW_URL = "previewUrl";
    public static final String PREVIEW_SNAP_URL = "previewSnapUrl";
    public static final String PREVIEW_IS_SHARE = "previewIsShare";
    public static final String PREVIEW_IS_PRELOAD ="previewIsPreload";

    /**
     * Share mode hides the close and share buttons, changes the volume dialog title and is passed
     * to showMapFragment.
     */
    private boolean isShareVideo = false;
    /**
     * With share mode also set, the first size-change message removes the preview fragment instead
     * of halving the player, then clears this flag so it happens once.
     */
    private boolean isPreLoad = false;
    /**
     * Message code for a resolution change; state callbacks use codes 0 to 2, so this value must
     * not overlap them.
     */
    public static final int PERVIEW_RTMP_SIZE_CHANGE = 10;

    /**
     * Created with the constructing thread's looper, so player callbacks are moved onto that
     * thread before any view is touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Only state 0 hides the overlay; messages 1 and 2 are posted but match no case,
                // so the overlay stays as it is.
                case 0:
                    if(trafficPreviewLoadingLayout != null) {
                        trafficPreviewLoadingLayout.setVisibility(View.GONE);
                    }
                    break;

                // sendVideoSizeChange posts this too.
                case PERVIEW_RTMP_SIZE_CHANGE:
                    //rtmp播放大小改变
                    if(trafficPreviewRtmpView !=null) {
                        int w = ((TrafficEmergencyActivity) getActivity()).screenW;
                        int h = ((TrafficEmergencyActivity) getActivity()).screenH;
                        boolean isFullScreen = ((TrafficEmergencyActivity) getActivity()).isFullScreen();
                        // Copies the current params so any layout rules besides size and margins
                        // are kept.
                        RelativeLayout.LayoutParams lp_preview = new RelativeLayout.LayoutParams(trafficPreviewRtmpView.getLayoutParams());
                        // A preloaded share view keeps the full screen size and asks the host to
                        // drop the separate preview fragment.
                        if(isPreLoad && isShareVideo){
                            trafficEmergencyActivity.removePreviewVideoFragment();
                            isPreLoad = false;
                        }else if(!isFullScreen){//屏幕不是全屏状态，才需要进行宽高的缩放
                            //上下留白为了实现居中效果
                            w = w/2;
                            h = h/2;
                            lp_preview.topMargin = h/2;
                            lp_preview.bottomMargin = h/2;
                        }
                        // In full screen or in the preload-share branch, w and h are still the
                        // full screen size.
                        lp_preview.width = w;
                        lp_preview.height = h;
                        trafficPreviewRtmpView.setLayoutParams(lp_preview);
                        trafficPreviewRtmpView.setVisibility(View.VISIBLE);
                        // A resolution change means frames are arriving, so the overlay is hidden
                        // here as well as on state 0.
                        trafficPreviewLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_video_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * initEvent registers the player callback before initComponentValue starts playback, so early
     * state events reach the handler.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent(view);
        initEvent();
        initComponentValue();
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        trafficEmergencyActivity = (TrafficEmergencyActivity) getActivity();

        // Spins the loading icon about its centre, one turn every 3 seconds at constant speed,
        // repeating until the view goes away.
        Animation rotateAnima = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnima.setDuration(3000);
        rotateAnima.setRepeatCount(Animation.INFINITE);
        rotateAnima.setInterpolator(new LinearInterpolator());
        trafficPreviewLoadingMoveIv.startAnimation(rotateAnima);
    }
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        Bundle bundle = getArguments();
        if(bundle != null){
            rtmpUrl = bundle.getString(PREVIEW_URL);
            snapUrl = bundle.getString(PREVIEW_SNAP_URL);
            isShareVideo = bundle.getBoolean(PREVIEW_IS_SHARE);
            isPreLoad = bundle.getBoolean(PREVIEW_IS_PRELOAD);
        }
        // Playback starts only for a non-empty URL; otherwise the player waits for rePlayVideo.
        if(!TextUtil.isEmpty(rtmpUrl)) {
            trafficPreviewRtmpView.Play(rtmpUrl);
        }
        // Share mode from the arguments also shows the overlay until the stream reports state 0 or
        // a resolution change.
        if(isShareVideo){
            changeToShare(true);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        trafficPreviewShareIv.setOnClickListener(this);
        trafficPreviewCloseIv.setOnClickListener(this);
        trafficPreviewMapIv.setOnClickListener(this);
        trafficPreviewVolumeIv.setOnClickListener(this);

        trafficPreviewRtmpView.SetCallback(new RtmpView.Callback()
        {
            public void OnRtmpResolutionChanged(RtmpView rtmpView, int iSize)
            {
                // iSize travels as msg.obj, but the handler sizes the player from the host's
                // screen size instead.
                Message msg = mHandler.obtainMessage(PERVIEW_RTMP_SIZE_CHANGE, iSize);
                mHandler.sendMessage(msg);
            }

            public void OnRtmpStateChanged(RtmpView rtmpView, int iState)
            {
                // States 0 to 2 are forwarded using the state itself as the message code; other
                // states are dropped.
                switch (iState)
                {
                    case 0:
                        mHandler.sendEmptyMessage(0);
                        break;
                    case 1:
                        mHandler.sendEmptyMessage(1);
                        break;
                    case 2:
                        mHandler.sendEmptyMessage(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the player on each resume, since the close button hides it.
        if(trafficPreviewRtmpView!=null){
            trafficPreviewRtmpView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the stream while the view field is still bound.
        if(trafficPreviewRtmpView!=null){
            trafficPreviewRtmpView.Stop();
            trafficPreviewRtmpView.release();
        }
        // Drops queued messages so no resize runs after unbind has cleared the view fields.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        // Dropped so a recreated view builds a new dialog around its new player.
        volumeDialog = null;
    }

    /*
     * 隐藏与显示视频操作视图
     */
    public void opUIControll(boolean isShow){
        if(isShow){
            trafficPreViewOpLayout.setVisibility(View.VISIBLE);
        }else{
            trafficPreViewOpLayout.setVisibility(View.GONE);
        }
    }

    public void rePlayVideo(String rtmpUrl, String snapUrl){
        // A repeated URL returns without replaying; the argument must be non-null or equals
        // throws.
        if(rtmpUrl.equals(this.rtmpUrl)){
            return;
        }
        this.rtmpUrl = rtmpUrl;
        this.snapUrl = snapUrl;
        // With the view unbound, only the URLs are stored and nothing plays.
        if(trafficPreviewRtmpView!=null){
            trafficPreviewRtmpView.Play(rtmpUrl);
            trafficPreviewRtmpView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The overlay stays until state 0 or a resolution change hides it.
     */
    public void showLoadingLayout(){
        trafficPreviewLoadingLayout.setVisibility(View.VISIBLE);
        trafficPreviewLoadingTv.setText("正在切换，请稍等...");
    }

    public void changeToShare(boolean showLoading){
        isShareVideo = true;
        trafficPreviewCloseIv.setVisibility(View.GONE);
        trafficPreviewShareIv.setVisibility(View.GONE);
        // true keeps the overlay until the stream reports back; false hides it at once.
        if(showLoading){
            trafficPreviewLoadingLayout.setVisibility(View.VISIBLE);
        }else{
            trafficPreviewLoadingLayout.setVisibility(View.GONE);
        }

        trafficPreviewTitleTv.setText("共享画面");
    }

    /**
     * Reapplies sizing with the current screen values, for example after full screen changes,
     * through the same handler case.
     */
    public void sendVideoSizeChange() {
        if(mHandler!=null){
            mHandler.sendEmptyMessage(PERVIEW_RTMP_SIZE_CHANGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.traffic_preview_volume_iv:
                //设置音量 - 弹出对话框
                if(volumeDialog == null){
                    volumeDialog = new TrafficVolumeDialog(getActivity(),"预览画面音量设置",trafficPreviewRtmpView);
                }
                volumeDialog.setVolumeTitle(isShareVideo? "共享画面音量设置" : "预览画面音量设置");
                volumeDialog.show();
                trafficEmergencyActivity.controllUI(false);
                break;

            case R.id.traffic_preview_map_iv:
                //显示地图Fragment
                if(!NetWorkUtils.isAvailable(getActivity())){
                    ToastUtils.displayCustomToast(getActivity(),"操作失败，请重试或检查网络",Gravity.CENTER);
                    return;
                }
                trafficEmergencyActivity.showMapFragment(isShareVideo);
                trafficEmergencyActivity.controllUI(false);
                break;

            case R.id.traffic_preview_share_iv:
                //预览共享
                if(!NetWorkUtils.isAvailable(getActivity())){
                    ToastUtils.displayCustomToast(getActivity(),"操作失败，请重试或检查网络",Gravity.CENTER);
                    return;
                }
                // The preview stream becomes the share stream; copying must come before clearing
                // below, or the share fields would receive the emptied values.
                trafficEmergencyActivity.shareUrl = trafficEmergencyActivity.previewUrl;
                trafficEmergencyActivity.shareSnapUrl = trafficEmergencyActivity.previewSnapUrl;
                trafficEmergencyActivity.shareSerial = trafficEmergencyActivity.previewSerial;
                trafficEmergencyActivity.shareDevice = trafficEmergencyActivity.previewDevice;

                //清空预览url
                trafficEmergencyActivity.previewSerial = "";
                trafficEmergencyActivity.previewSnapUrl = "";
                trafficEmergencyActivity.previewUrl = "";
                trafficEmergencyActivity.previewDevice = null;
                trafficEmergencyActivity.showShareVideoFragment(true,true);
                break;

            case R.id.traffic_preview_close_iv:
                //关闭预览
                if(trafficPreviewRtmpView!=null){
                    trafficPreviewRtmpView.setVisibility(View.GONE);
                }
                trafficEmergencyActivity.previewSnapUrl = "";
                trafficEmergencyActivity.previewUrl = "";
                trafficEmergencyActivity.previewSerial = "";
                trafficEmergencyActivity.previewDevice = null;
                trafficEmergencyActivity.removePreviewVideoFragment();
                break;
        }
    }
}
