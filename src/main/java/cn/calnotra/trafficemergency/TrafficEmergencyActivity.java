/*
 * Runs a full-screen traffic emergency consultation. It logs into a chat-room server, loads a
 * province list and a paged list of camera devices, and shows up to two video fragments: a local
 * preview and the room's shared picture. The user can also invite users into a room. Results from
 * TrafficOperation and ChatRoomOperation come back two ways: as EventBus events handled by the
 * onEventMainThread overloads, and as conference callbacks through TrafficUserEvent.CallBack
 * (onConfEvent, onUserImEvent). The share/preview fields, currentShare and currentRoomId are state
 * shared by these paths. onCreate must bind views before the init steps, and adapters must exist
 * before initEvent attaches listeners to them.
 */
package cn.calnotra.trafficemergency;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.protocol.InvitationMeetingMessageBody;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.trafficemergency.adapter.TrafficProvinceAdapter;
import cn.calnotra.trafficemergency.adapter.TrafficUserAdapter;
import cn.calnotra.trafficemergency.adapter.TrafficVideoAdapter;
import cn.calnotra.trafficemergency.bean.TrafficUserBean;
import cn.calnotra.trafficemergency.service.HttpManager;
import cn.calnotra.trafficemergency.service.model.DeviceInfo;
import cn.calnotra.trafficemergency.service.model.ProvinceInfo;
import cn.calnotra.trafficemergency.support.ChatRoomOperation;
import cn.calnotra.trafficemergency.support.TrafficOperation;
import cn.calnotra.trafficemergency.support.TrafficUserEvent;
import cn.calnotra.trafficemergency.support.TrafficUtil;
import cn.calnotra.trafficemergency.view.TrafficInviteUserDialog;
import cn.calnotra.trafficemergency.view.TrafficMapDialog;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.SimbaClassicDefaultHeader;

import com.belnovik.conf.RoomDesc;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.utils.ConfigManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrafficEmergencyActivity extends SimbaBaseActivity implements View.OnClickListener,
        View.OnTouchListener, BaseQuickAdapter.RequestLoadMoreListener, TrafficUserEvent.CallBack,AudioManager.OnAudioFocusChangeListener {

    private AudioManager mAudioManger;
    /**
     * Every view below is bound by ButterKnife.bind in onCreate, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.traffic_top_layout)
    RelativeLayout trafficTopLayout;
    @BindView(R.id.traffic_close_iv)
    ImageView trafficCloseIv;
    @BindView(R.id.traffic_title_tv)
    TextView trafficTitleTv;
    @BindView(R.id.traffic_rtmp_layout)
    RelativeLayout trafficRtmpLayout;
    @BindView(R.id.traffic_share_container)
    FrameLayout trafficShareContainer;
    @BindView(R.id.traffic_preview_container)
    FrameLayout trafficPreviewContainer;
    @BindView(R.id.traffic_bottom_layout)
    RelativeLayout trafficBottomLayout;
    @BindView(R.id.traffic_video_iv)
    ImageView trafficVideoIv;
    @BindView(R.id.traffic_loud_iv)
    ImageView trafficLoudIv;
    @BindView(R.id.traffic_mic_iv)
    ImageView trafficMicIv;
    @BindView(R.id.traffic_addmembers_iv)
    ImageView trafficAddmembersIv;
    @BindView(R.id.main_drawer_layout)
    DrawerLayout mainDrawerLayout;
    @BindView(R.id.main_left_drawer_layout)
    View mainLeftDrawerLayout;
    @BindView(R.id.main_right_drawer_layout)
    View mainRightDrawerLayout;
    @BindView(R.id.traffic_video_framelayout)
    FrameLayout trafficVideoFramelayout;
    @BindView(R.id.traffic_video_list_title)
    TextView trafficVideoListTitle;
    @BindView(R.id.traffic_video_list)
    RecyclerView trafficVideoList;
    @BindView(R.id.traffic_no_share_tv)
    TextView trafficNoShareTv;
    @BindView(R.id.traffic_user_list_title)
    TextView trafficUserListTitle;
    @BindView(R.id.traffic_header_list_view_frame)
    PtrClassicFrameLayout trafficHeaderListViewFrame;
    @BindView(R.id.traffic_user_list)
    RecyclerView trafficUserList;
    @BindView(R.id.traffic_addmember_layout)
    LinearLayout trafficAddmemberLayout;
    @BindView(R.id.traffic_video_empty)
    TextView trafficVideoEmpty;
    @BindView(R.id.traffic_province_layout)
    RelativeLayout trafficProvinceLayout;
    @BindView(R.id.traffic_province_tv)
    TextView trafficProvinceTv;
    @BindView(R.id.traffic_province_gv)
    GridView trafficProvinceGv;
    @BindView(R.id.traffic_province_empty_tv)
    TextView trafficProvinceEmptyTv;
    @BindView(R.id.traffic_video_local_layout)
    LinearLayout trafficVideoLocalLayout;

    /**
     * Pull-to-refresh header for the device list frame. refreshComplete() saves its last update
     * time under a key built from the current user id.
     */
    private SimbaClassicDefaultHeader mPtrClassicHeader;

    private TrafficVideoAdapter trafficVideoAdapter;
    private TrafficUserAdapter trafficUserAdapter;
    private TrafficProvinceAdapter trafficProvinceAdapter;

    /**
     * Fragment inside trafficPreviewContainer. When currentShare is 1 it plays the shared stream
     * instead of the preview. It is set to null whenever it is removed, so callers check the
     * layout state before using it.
     */
    private TrafficVideoFragment videoPreviewFragment;
    /**
     * Fragment inside trafficShareContainer. When currentShare is 1 it plays the preview stream,
     * and when currentShare is 2 it plays the shared stream. It is set to null after removal.
     */
    private TrafficVideoFragment videoShareFragment;

    private FragmentManager fragmentManager;
    /**
     * Meeting server address from configuration. initChatRoom replaces it with a fixed fallback
     * when the configured value is empty. The re-login timer in onConfEvent reuses it.
     */
    private  String chatRoomServer =  ConfigManager.getInstance().getConfigValue("aot_client_metting_server_url");
    /**
     * Stream, snapshot, serial and device of the picture shared with the room. They are filled
     * when a preview is promoted, or when a RefreshSubjectEvent names a different serial.
     */
    public String shareUrl = "";
    /**
     * Stream, snapshot, serial and device of the camera being previewed locally. They are cleared
     * when that preview is promoted to the shared picture.
     */
    public String previewUrl = "";
    public String shareSnapUrl = "";
    public String previewSnapUrl = "";
    public String shareSerial = "";
    public String previewSerial = "";
    /**
     * shareDevice and previewDevice supply the GIS coordinates for showMapFragment. Either may be
     * null, and the map then falls back to fixed coordinates.
     */
    public DeviceInfo shareDevice = null;
    public DeviceInfo previewDevice = null;

    /**
     * Display size read once in initComponentValue. It sizes the video containers (half width each
     * when both show) and the map dialog.
     */
    public int screenW = 0;
    public int screenH = 0;

    /**
     * Current device page from the last RefresDeviceEvent. Item clicks index into it, so it must
     * match what trafficVideoAdapter shows.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Members shown in the right drawer. It starts with the local user and is merged, sorted and
     * replaced by getChatUserList and the invite handlers.
     */
    private List<TrafficUserBean> userBeanList = new ArrayList<>();
    private List<ProvinceInfo> provinceInfoList = new ArrayList<>();

    /**
     * Page size for every device request. page stays 1 in this class, so each request asks for the
     * first 10 devices.
     */
    private static final int PAGESIZE = 10;
    /**
     * Id of the chat room joined or created. 0 means no room yet: invitations from
     * onActivityResult are not sent, and incoming meeting invitations may show a dialog.
     */
    private int currentRoomId = 0;
    private String trafficUrl = "";
    //请求企业id、部门id、指挥房间号
    public static final String TRAFFIC_URL = "traffic_url";
    public static final String TRAFFIC_ENTERID = "traffic_enterid";
    public static final String TRAFFIC_DEPT = "traffic_dept";
    public static final String TRAFFIC_ROOMID = "traffic_roomId";
    /**
     * Default enterprise id. initComponentValue keeps it only when the intent lacks
     * TRAFFIC_ENTERID, and resetParam can replace it.
     */
    private int enterId = 245351;
    private int deptId = 0;
    private int page = 1;
    /**
     * Selected province. -1 selects getAllVideoList, and any other value selects
     * getVideoByProvinceId. The same branch is repeated at every place the device list is
     * reloaded.
     */
    private int currentProvinceId = -1;
    /**
     * Whether the top and bottom bars come back when the left drawer closes. It is false while the
     * province picker is showing.
     */
    private boolean isShowOpera = true;
    /**
     * True when this screen joined an existing room. The first RefreshSubjectEvent without a
     * shared stream then shows trafficNoShareTv once and clears this flag.
     */
    private boolean isinviteJoin = false;
    /**
     * Which container holds the shared picture. 0 means none is shown, 1 means
     * trafficPreviewContainer, 2 means trafficShareContainer. The show, remove and resize methods
     * branch on it, together with which containers are visible.
     */
    private int currentShare = 0;

    /**
     * 最多可邀请的人数
     */
    private static final int INVITE_USER_MAX = 20;
    /**
     * Created on the main thread, so any message it receives refreshes the member adapter there.
     * onUserImEvent uses it so the refresh runs on the main thread whatever thread delivers the
     * callback. The message contents are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            trafficUserAdapter.setNewData(userBeanList);
            trafficUserAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, keep the screen on, and show over and wake a locked screen, so an incoming
        // consultation stays visible for its whole duration.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_trafficemergency);
        // The bind must come before the init calls below, because each of them dereferences bound
        // views.
        ButterKnife.bind(this);
        setNoSwipBackEnabled();
        // Order matters. initComponent builds the adapters that initEvent attaches listeners to.
        // initComponentValue then reads the intent ids that initVideoData sends in its requests.
        // The local user entry in initComponent is built before the intent's enterprise id is
        // read.
        initComponent();
        initEvent();
        initComponentValue();
        initChatRoom();
        initVideoData();



    }

    /**
     * Sets up the conference session: register for callbacks, start the event loop, log on, then
     * fix the audio routing and microphone.
     */
    private void initChatRoom() {
        //初始化视频通讯room服务；
        TrafficUserEvent.getInstance().setCallback(this);
        /**启动通知事件处理*/
        ChatRoomOperation.getInstance().startEventLoop(this.getActivity());
        if (TextUtil.isEmpty(chatRoomServer)){
            chatRoomServer = "203.0.113.10:10002";
        }
        /**登录会议服务器*/
        if (!ChatRoomOperation.getInstance().userLogon(chatRoomServer, GlobalVarData.getInstance().getCurrentSimbaIdStr())) {
            // A failed logon only shows a toast. The screen stays open, and the conference
            // callbacks in onConfEvent can still drive a later logon and room entry.
            ToastUtils.displayCustomToast(this.getActivity(), "连接失败，请重试或检查网络", Gravity.CENTER);
        }
        ChatRoomOperation.getInstance().setAudioMode(2);
        // Hands-free is switched on here. setHandfreeStatus(false) then only syncs the speaker
        // icon to that state without showing a toast.
        ChatRoomOperation.getInstance().setHandfree(true);
        setHandfreeStatus(false);
        // The mic icon in this class changes only when a RefreshMicStatusEvent arrives, not from
        // this call directly.
        addSubscribe(ChatRoomOperation.getInstance().setMicState(true));
    }

    /**
     * Requests the province list and the first device page. The grid and list on screen change
     * only when the matching onEventMainThread handlers receive results.
     */
    private void initVideoData() {
        addSubscribe(TrafficOperation.getTrafficProvince());
        if(currentProvinceId == -1){
            addSubscribe(TrafficOperation.getAllVideoList(enterId, deptId, page, PAGESIZE,currentProvinceId));
        }else{
            addSubscribe(TrafficOperation.getVideoByProvinceId(enterId, deptId, page, PAGESIZE,currentProvinceId));
        }

    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mAudioManger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        fragmentManager = getSupportFragmentManager();
        trafficVideoList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and the first RefresDeviceEvent fills it.
        trafficVideoAdapter = new TrafficVideoAdapter(getActivity(),null);
        trafficVideoList.setAdapter(trafficVideoAdapter);
        trafficUserList.setLayoutManager(new LinearLayoutManager(this));
        // The local user is seeded as the first member, so the member list is never empty at start
        // and the invite screen always gets the exclusion list.
        TrafficUserBean trafficUserBean = TrafficUserBean.createTrafficUserBean(GlobalVarData.getInstance().getCurrentUserId(),enterId,0);
        trafficUserBean.setUserStatus(3);
        userBeanList.add(trafficUserBean);
        trafficUserAdapter = new TrafficUserAdapter(userBeanList);
        trafficUserList.setAdapter(trafficUserAdapter);
        trafficProvinceAdapter = new TrafficProvinceAdapter(this.getActivity());
        trafficProvinceGv.setAdapter(trafficProvinceAdapter);
        initPtrFrame();

    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // getWidth and getHeight are read once here. The sizes are not updated later, so container
        // layouts assume the orientation at startup.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if(wm != null){
            Display display = wm.getDefaultDisplay();
            screenW= display.getWidth();
            screenH= display.getHeight();
        }

        // A transparent scrim keeps the video fully visible behind an open drawer.
        mainDrawerLayout.setScrimColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra(TRAFFIC_URL)){
                trafficUrl = intent.getStringExtra(TRAFFIC_URL);
            }
            // getIntExtra returns 0 when the key is missing, so the hasExtra checks that follow
            // restore the defaults. An extra sent explicitly as 0 is kept as 0.
            enterId = intent.getIntExtra(TRAFFIC_ENTERID,0);
            if(!intent.hasExtra(TRAFFIC_ENTERID)){ enterId = 245351; }
            deptId = intent.getIntExtra(TRAFFIC_DEPT,0);
            if(!intent.hasExtra(TRAFFIC_DEPT)){ deptId = 100002; }
            // Having a room id means this screen joins an existing room instead of creating one,
            // which isinviteJoin records.
            if(intent.hasExtra(TRAFFIC_ROOMID)){
                currentRoomId = intent.getIntExtra(TRAFFIC_ROOMID,0);
                isinviteJoin = true;
            }
        }
        // The HTTP client is initialized only when a base URL arrived in the intent. Otherwise
        // HttpManager keeps whatever state it already had.
        if(!TextUtil.isEmpty(trafficUrl)){
            HttpManager.getInstance().init(trafficUrl);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        trafficVideoIv.setOnClickListener(this);
        trafficAddmembersIv.setOnClickListener(this);
        trafficCloseIv.setOnClickListener(this);
        trafficLoudIv.setOnClickListener(this);
        trafficMicIv.setOnClickListener(this);
        trafficAddmemberLayout.setOnClickListener(this);
        trafficVideoLocalLayout.setOnClickListener(this);
        trafficProvinceEmptyTv.setOnClickListener(this);
        // Taps on the drawer layout toggle the bars and drawers in onTouch.
        mainDrawerLayout.setOnTouchListener(this);

        // The top and bottom bars consume all touches, so taps on them never reach the drawer
        // layout's toggle handler.
        trafficTopLayout.setOnTouchListener((view, motionEvent) -> true);
        trafficBottomLayout.setOnTouchListener((view, motionEvent) -> true);
        // Tapping outside the province grid (on release) closes the picker and reopens the left
        // drawer that opening the picker had closed.
        trafficProvinceLayout.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                isShowOpera = true;
                trafficProvinceLayout.setVisibility(View.GONE);
                openLeftLayout();
            }
            return true;
        });
        // Picking a camera makes it the local preview. The device already shared is ignored, so
        // one stream is never shown in both containers.
        trafficVideoAdapter.setOnRecyclerViewItemClickListener((view, position) -> {

            if(!NetWorkUtils.isAvailable(getActivity())){
                ToastUtils.displayCustomToast(this.getActivity(), "操作失败，请重试或检查网络",Gravity.CENTER);
                return;
            }
            // Guards against a click arriving after deviceList has been replaced by a shorter
            // page.
            if (deviceList == null || deviceList.size() == 0 || deviceList.size() <= position) {
                return;
            }
            final DeviceInfo deviceInfo = deviceList.get(position);
            if (deviceInfo != null && !deviceInfo.getSerial().equals(shareSerial)) {
                previewSnapUrl = deviceInfo.getSnapUrl();
                previewUrl = deviceInfo.getRtmp();
                previewSerial = deviceInfo.getSerial();
                previewDevice = deviceInfo;
                trafficVideoAdapter.setPreviewSerial(deviceInfo.getSerial());
                // If the device already carries a stream address, the preview shows at once.
                // Otherwise the address is requested, and the RtmpUrlEvent handler shows the
                // preview when it arrives.
                if(!TextUtil.isEmpty(previewUrl) ){
                    showPreVideoFragment();
                }else {
                    TrafficOperation.getDeviceRtmpUrl(previewSerial,deviceInfo.getCmsUrl(),deviceInfo.getChannel(),getActivity());
                }


            }
        });

        // Tapping a member re-sends the room invitation. This happens when the member is still
        // being invited and canInvite allows it, or when its operation code is 2, which
        // onUserImEvent writes when event 111 marks the user as left.
        trafficUserAdapter.setOnRecyclerViewItemClickListener((view,position) -> {
            if(!NetWorkUtils.isAvailable(getActivity())){
                ToastUtils.displayCustomToast(this.getActivity(), "操作失败，请重试或检查网络",Gravity.CENTER);
                return;
            }
            if (userBeanList == null || userBeanList.size() == 0 || userBeanList.size() <= position) {
                return;
            }
            final TrafficUserBean trafficUserBean = userBeanList.get(position);
            if (trafficUserBean != null && (trafficUserBean.getUserStatus() == TrafficUserBean.STATUS_INVITING||trafficUserBean.getUserOpera() == 2)) {
                if (trafficUserBean.canInvite()||trafficUserBean.getUserOpera() == 2) {
                    TrafficOperation.inviteUser(currentRoomId, shareSnapUrl, trafficUserBean.getUserId(),enterId,deptId);
                    ToastUtils.displayCustomToast(this.getActivity(), "已重新邀请",Gravity.CENTER);
                }
            }
        });

        // Selecting a province closes the picker, reopens the drawer and reloads the first device
        // page for that province. The network check runs first, so the picker stays open while
        // offline.
        trafficProvinceGv.setOnItemClickListener((adapterView, view, position, id) -> {
                    if(!NetWorkUtils.isAvailable(getActivity())){
                        ToastUtils.displayCustomToast(this.getActivity(), "操作失败，请重试或检查网络",Gravity.CENTER);
                        return;
                    }
                    isShowOpera = true;
                    trafficProvinceLayout.setVisibility(View.GONE);
                    openLeftLayout();
                    // The picker is already closed before this bounds check, so a stale position
                    // only skips the reload.
                    if (provinceInfoList == null || provinceInfoList.size() == 0 || provinceInfoList.size() <= position) {
                        return;
                    }
                    final ProvinceInfo provinceInfo = provinceInfoList.get(position);
                    trafficProvinceTv.setText(provinceInfo.getProvinceName());
                    currentProvinceId = provinceInfo.getProvinceId();
                    trafficProvinceAdapter.setSeletedProvince(currentProvinceId);
                    if(currentProvinceId == -1){
                        addSubscribe(TrafficOperation.getAllVideoList(enterId, deptId, page, PAGESIZE,currentProvinceId));
                    }else {
                        addSubscribe(TrafficOperation.getVideoByProvinceId(enterId, deptId, page, PAGESIZE,currentProvinceId));
                    }

                }
        );

        // Hides the bars while either drawer is open. On close, the bars return only if
        // isShowOpera allows it, so they stay hidden while the province picker is on screen.
        final ActionBarDrawerToggle drawerbar = new ActionBarDrawerToggle
                (this, mainDrawerLayout, com.yixia.camera.R.drawable.ic_launcher, R.string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                controllUI(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                controllUI(isShowOpera);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

            }

        };
        mainDrawerLayout.setDrawerListener(drawerbar);
    }


    /**
     * Configures the pull-to-refresh header above the device list. A pull reloads the first page
     * for the current province, and refreshComplete closes the header after the device event
     * arrives.
     */
    protected void initPtrFrame() {
        // header
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getActivity());
        mPtrClassicHeader.setDownStr("下拉更新");
        mPtrClassicHeader.setUpStr("松开更新");
        mPtrClassicHeader.setTitleTextColor(Color.WHITE);
        trafficHeaderListViewFrame.setHeaderView(mPtrClassicHeader);
        trafficHeaderListViewFrame.addPtrUIHandler(mPtrClassicHeader);
        trafficHeaderListViewFrame.setResistance(1);
        trafficHeaderListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        trafficHeaderListViewFrame.setDurationToClose(200);
        trafficHeaderListViewFrame.setDurationToCloseHeader(1000);

        // With pull-to-refresh off, the refresh starts on release after pulling 1.2 times the
        // header height, not during the pull.
        trafficHeaderListViewFrame.setPullToRefresh(false);
        trafficHeaderListViewFrame.setKeepHeaderWhenRefresh(true);

        trafficHeaderListViewFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Only the visible view decides whether the content can be pulled down: the list
                // when devices exist, the empty-state frame otherwise.
                if(trafficVideoList!= null && trafficVideoList.isShown()){
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, trafficVideoList, header);
                }else{
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, trafficVideoFramelayout, header);
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(currentProvinceId == -1){
                    addSubscribe(TrafficOperation.getAllVideoList(enterId, deptId, page, PAGESIZE,currentProvinceId));
                }else {
                    addSubscribe(TrafficOperation.getVideoByProvinceId(enterId, deptId, page, PAGESIZE,currentProvinceId));
                }

            }
        });

        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() +"traffic_video_update_time");

    }

    /**
     * Closes the header 1000 ms after updating its UI, so the completion state stays visible
     * briefly. It runs after every device event, including empty ones.
     */
    private void refreshComplete() {
        mPtrClassicHeader.saveUpdateTime();
        mPtrClassicHeader.onUIRefreshComplete(trafficHeaderListViewFrame);
        trafficHeaderListViewFrame.postDelayed(() -> trafficHeaderListViewFrame.refreshComplete(),1000);
    }

    /**
     * Shows previewUrl in whichever container does not hold the shared picture. If both containers
     * show, the non-shared fragment just replays. If only one shows, the missing container gets a
     * new fragment. If none shows, the preview container gets one. The containers are then
     * resized, and the adapter highlights are refreshed.
     */
    public void showPreVideoFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (trafficPreviewContainer.isShown() && trafficShareContainer.isShown()) {
            // Both containers show. With currentShare 1, the share container holds the preview;
            // with 2, the preview container does.
            if(currentShare == 1){
                videoShareFragment.rePlayVideo(previewUrl,previewSnapUrl);
                transaction.show(videoShareFragment);
            }else if(currentShare == 2){
                videoPreviewFragment.rePlayVideo(previewUrl,previewSnapUrl);
                transaction.show(videoPreviewFragment);
            }

        } else if (trafficPreviewContainer.isShown()) {
            // Only the preview container shows. With currentShare 0 it is the preview, so it
            // replays. With 1 it holds the shared picture, so the preview opens in the share
            // container and the existing fragment is told its size will change.
            if(currentShare == 0){
                videoPreviewFragment.rePlayVideo(previewUrl,previewSnapUrl);
                transaction.show(videoPreviewFragment);

            }else if(currentShare == 1){
               createShareFragment(transaction,previewUrl,previewSnapUrl,false,false);
                videoPreviewFragment.sendVideoSizeChange();
            }
        } else if (trafficShareContainer.isShown()) {
            // Mirror of the case above, with the share container as the only one showing.
            if(currentShare == 0){
                videoShareFragment.rePlayVideo(previewUrl,previewSnapUrl);
                transaction.show(videoShareFragment);
            }else if(currentShare == 2){
                createPreviewFragment(transaction,previewUrl,previewSnapUrl,false,false);
                videoShareFragment.sendVideoSizeChange();
            }
        } else {
            createPreviewFragment(transaction,previewUrl,previewSnapUrl,false,false);
        }
        transaction.commitAllowingStateLoss();
        // isPreLoad is false here, so both visible containers get their final half-width or
        // full-screen sizes.
        changeContainerSize(false);
        showRtmpLayout();
        trafficVideoAdapter.setPreviewSerial(previewSerial);
        trafficVideoAdapter.setShareSerial(shareSerial);
        trafficNoShareTv.setVisibility(View.GONE);
    }

    /**
     * Puts shareUrl into the shared position. isChange turns the current preview fragment into the
     * shared one instead of loading a new one; isSync also publishes the subject to the room and
     * shows a toast. Example: only the preview shows and currentShare is 0. With isChange, that
     * fragment becomes shared and currentShare becomes 1. Without it, a new share fragment is
     * added and currentShare becomes 2.
     */
    public void showShareVideoFragment(boolean isChange,boolean isSync) {
        boolean isPreLoad = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (trafficShareContainer.isShown() && trafficPreviewContainer.isShown()) {
            if(currentShare == 1){
                // Promoting while both show: the fragment holding the old shared picture is
                // removed and its container hidden. The preview fragment becomes shared, with
                // currentShare going 1 to 2 here and 2 to 1 in the branch below.
                if(isChange){
                    transaction.remove(videoPreviewFragment);
                    videoPreviewFragment = null;
                    trafficPreviewContainer.setVisibility(View.GONE);
                    videoShareFragment.changeToShare(false);
                    transaction.show(videoShareFragment);
                    videoShareFragment.sendVideoSizeChange();
                    currentShare = 2;
                }else {
                    videoPreviewFragment.rePlayVideo(shareUrl,shareSnapUrl);
                    transaction.show(videoPreviewFragment);
                }

            }else if(currentShare == 2){
                if(isChange){
                    transaction.remove(videoShareFragment);
                    videoShareFragment = null;
                    trafficShareContainer.setVisibility(View.GONE);
                    videoPreviewFragment.sendVideoSizeChange();
                    videoPreviewFragment.changeToShare(false);
                    transaction.show(videoPreviewFragment);
                    currentShare = 1;
                }else {
                    videoShareFragment.rePlayVideo(shareUrl,shareSnapUrl);
                    transaction.show(videoShareFragment);
                }

            }

        } else if (trafficPreviewContainer.isShown()) {
            if(currentShare == 0){
                if(isChange){
                    videoPreviewFragment.changeToShare(false);
                    transaction.show(videoPreviewFragment);
                    currentShare = 1;
                }else {
                    createShareFragment(transaction,shareUrl,shareSnapUrl,true,isPreLoad);
                    videoPreviewFragment.sendVideoSizeChange();
                    currentShare = 2;
                }

            }else if(currentShare == 1){
                // Only the shared picture shows (currentShare 1) and a new shared stream arrives.
                // The new fragment loads in the share container, kept at 1×1 by
                // changeContainerSize(true), while the old fragment shows its loading layout.
                isPreLoad = true;
                videoPreviewFragment.showLoadingLayout();
                createShareFragment(transaction,shareUrl,shareSnapUrl,true,isPreLoad);
                currentShare = 2;
            }
        } else if (trafficShareContainer.isShown()) {
            if(currentShare == 0){
                if(isChange){
                    videoShareFragment.changeToShare(false);
                    transaction.show(videoShareFragment);
                    currentShare = 2;
                }else {
                    createPreviewFragment(transaction,shareUrl,shareSnapUrl,true,isPreLoad);
                    videoShareFragment.sendVideoSizeChange();
                    currentShare = 1;
                }

            }else if(currentShare == 2){
                isPreLoad = true;
                videoShareFragment.showLoadingLayout();
                createPreviewFragment(transaction,shareUrl,shareSnapUrl,true,isPreLoad);
                currentShare = 1;
            }
        } else {
            createShareFragment(transaction,shareUrl,shareSnapUrl,true,isPreLoad);
            currentShare = 2;
        }
        transaction.commitAllowingStateLoss();
        // With isPreLoad true, only the loading container is shrunk. The visible one keeps its
        // current layout.
        changeContainerSize(isPreLoad);
        showRtmpLayout();
        trafficVideoAdapter.setPreviewSerial(previewSerial);
        trafficVideoAdapter.setShareSerial(shareSerial);
        trafficNoShareTv.setVisibility(View.GONE);
        if(isSync){
            // The subject is published only inside a room and with a known stream. The toast still
            // shows when nothing was published.
            if (currentRoomId != 0 && !TextUtil.isEmpty(shareUrl)) {
                addSubscribe(ChatRoomOperation.getInstance().setRoomSubject(shareSerial, shareUrl, shareSnapUrl,currentProvinceId));
            }
            ToastUtils.displayCustomToast(this.getActivity(), "已设为会商共享画面",Gravity.CENTER);
        }

    }

    /**
     * Removes whichever fragment is not the shared picture. When only one container shows and it
     * holds the shared picture (currentShare not 0), nothing is removed, so the shared stream
     * survives.
     */
    public void removePreviewVideoFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (trafficShareContainer.isShown() && trafficPreviewContainer.isShown()) {
            if(currentShare == 1){
                transaction.remove(videoShareFragment);
                videoShareFragment = null;
                trafficShareContainer.setVisibility(View.GONE);
                videoPreviewFragment.sendVideoSizeChange();
            }else if(currentShare == 2){
                transaction.remove(videoPreviewFragment);
                videoPreviewFragment = null;
                trafficPreviewContainer.setVisibility(View.GONE);
                videoShareFragment.sendVideoSizeChange();
            }
        } else if (trafficPreviewContainer.isShown()) {
            if(currentShare == 0){
                transaction.remove(videoPreviewFragment);
                videoPreviewFragment = null;
                trafficPreviewContainer.setVisibility(View.GONE);
            }
        } else if (trafficShareContainer.isShown()) {
            if(currentShare == 0){
                transaction.remove(videoShareFragment);
                videoShareFragment = null;
                trafficShareContainer.setVisibility(View.GONE);
            }

        }
        transaction.commitAllowingStateLoss();
        changeContainerSize(false);
        showRtmpLayout();
        trafficVideoAdapter.setPreviewSerial(previewSerial);
        trafficVideoAdapter.setShareSerial(shareSerial);
    }

    /**
     * The video area is shown only while at least one container is visible, which lets the layout
     * behind it show through otherwise.
     */
    private void showRtmpLayout() {
        if(trafficShareContainer.isShown() || trafficPreviewContainer.isShown()){
            trafficRtmpLayout.setVisibility(View.VISIBLE);
        }else {
            trafficRtmpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fragment for the share container. Arguments are passed through the Bundle under the
     * preview* keys whatever the role. The container is made visible before commit, so later
     * isShown checks already see it.
     */
    private void createShareFragment(FragmentTransaction transaction,String rtmpUrl,String snapUrl,boolean isShare,boolean isPreLoad){
        videoShareFragment = new TrafficVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("previewUrl", rtmpUrl);
        bundle.putString("previewSnapUrl", snapUrl);
        bundle.putBoolean("previewIsShare", isShare);
        bundle.putBoolean("previewIsPreload", isPreLoad);
        videoShareFragment.setArguments(bundle);
        transaction.add(R.id.traffic_share_container, videoShareFragment);
        trafficRtmpLayout.setVisibility(View.VISIBLE);
        trafficShareContainer.setVisibility(View.VISIBLE);
    }
    /**
     * Same as createShareFragment, but for the preview container and the videoPreviewFragment
     * field.
     */
    private void createPreviewFragment(FragmentTransaction transaction,String rtmpUrl,String snapUrl,boolean isShare,boolean isPreLoad){
        videoPreviewFragment = new TrafficVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("previewUrl", rtmpUrl);
        bundle.putString("previewSnapUrl", snapUrl);
        bundle.putBoolean("previewIsShare", isShare);
        bundle.putBoolean("previewIsPreload", isPreLoad);
        videoPreviewFragment.setArguments(bundle);
        transaction.add(R.id.traffic_preview_container, videoPreviewFragment);
        trafficRtmpLayout.setVisibility(View.VISIBLE);
        trafficPreviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the containers from screenW and screenH. When both show, each gets half the width, and
     * the shared picture goes on the right: currentShare 1 puts the preview container right, 2
     * puts the share container right. Example: on a 1920×1080 screen each half is 960×1080, and a
     * single container gets 1920×1080.
     */
    private void changeContainerSize(boolean isPreLoad) {
        if(isPreLoad){
            // A 1×1 size keeps the loading container attached, so its fragment can start playing
            // without covering the visible picture.
            RelativeLayout.LayoutParams preLoadParams = new RelativeLayout.LayoutParams(1,1);
            if(currentShare == 1){
                trafficPreviewContainer.setLayoutParams(preLoadParams);
            }else if(currentShare == 2){
                trafficShareContainer.setLayoutParams(preLoadParams);
            }

        }else {
            if (trafficShareContainer.isShown() && trafficPreviewContainer.isShown()) {
                RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(screenW/2, screenH);
                RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(screenW/2, screenH);
                if(currentShare == 1){
                    shareParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    trafficShareContainer.setLayoutParams(shareParams);
                    preViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    trafficPreviewContainer.setLayoutParams(preViewParams);
                }else if(currentShare == 2){
                    shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    trafficShareContainer.setLayoutParams(shareParams);
                    preViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    trafficPreviewContainer.setLayoutParams(preViewParams);
                }

            } else if (trafficShareContainer.isShown()) {
                RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(screenW, screenH);
                trafficShareContainer.setLayoutParams(shareParams);
            } else if (trafficPreviewContainer.isShown()) {
                RelativeLayout.LayoutParams preViewParams = new RelativeLayout.LayoutParams(screenW, screenH);
                trafficPreviewContainer.setLayoutParams(preViewParams);
            } else {
                trafficPreviewContainer.setVisibility(View.GONE);
                trafficShareContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a map at the chosen device's GIS position. The fixed coordinates are used when the
     * device or its GIS data is null.
     */
    public void showMapFragment(boolean isShareVideo) {
        double lat = 39.921791;
        double lng = 116.481248;
        if(isShareVideo){
            if(shareDevice != null && shareDevice.getGis() != null){
                lat = shareDevice.getGis().getLat();
                lng = shareDevice.getGis().getLng();
            }
        }else {
            if(previewDevice != null && previewDevice.getGis() != null){
                lat = previewDevice.getGis().getLat();
                lng = previewDevice.getGis().getLng();
            }
        }
        TrafficMapDialog trafficMapDialog = new TrafficMapDialog(getActivity(),screenW, screenH,lat,lng);
        trafficMapDialog.show();
    }

    /**
     * Slides the top and bottom bars in or out over 300 ms, then forwards the same flag to both
     * fragments. The offsets are relative to each bar's own height: -1 is one full height above, 1
     * is one full height below.
     */
    public void controllUI(boolean isShow) {
        TranslateAnimation topInAnimation;
        TranslateAnimation bottomInAnimation;
        TranslateAnimation topOutAnimation;
        TranslateAnimation bottomOutAnimation;
        if (isShow) {
            topInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0
            );
            bottomInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0
            );
            topInAnimation.setDuration(300);
            bottomInAnimation.setDuration(300);
            // The animation is attached before the visibility change, so it plays on that change.
            trafficTopLayout.setAnimation(topInAnimation);
            trafficBottomLayout.setAnimation(bottomInAnimation);
            trafficTopLayout.setVisibility(View.VISIBLE);
            trafficBottomLayout.setVisibility(View.VISIBLE);
        } else {
            topOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1
            );
            bottomOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1
            );
            topOutAnimation.setDuration(300);
            bottomOutAnimation.setDuration(300);
            trafficTopLayout.setAnimation(topOutAnimation);
            trafficBottomLayout.setAnimation(bottomOutAnimation);
            trafficTopLayout.setVisibility(View.GONE);
            trafficBottomLayout.setVisibility(View.GONE);
        }
        if (videoPreviewFragment != null) {
            videoPreviewFragment.opUIControll(isShow);
        }
        if (videoShareFragment != null) {
            videoShareFragment.opUIControll(isShow);
        }
    }

    private void setMicStatus(boolean micStatus) {
        if (micStatus) {
            trafficMicIv.setImageResource(R.drawable.traffic_mic_open);
            ToastUtils.displayCustomToast(this.getActivity(), "已开启麦克风",Gravity.CENTER);
        } else {
            trafficMicIv.setImageResource(R.drawable.traffic_mic_close);
            ToastUtils.displayCustomToast(this.getActivity(), "已关闭麦克风",Gravity.CENTER);
        }
    }

    /**
     * The icon follows the state kept in ChatRoomOperation, not a local field, so it stays correct
     * after any toggle.
     */
    private void setHandfreeStatus(boolean showToast) {
        if (ChatRoomOperation.getInstance().getHandfree()) {
            trafficLoudIv.setImageResource(R.drawable.traffic_loud_open);
            if(showToast){
                ToastUtils.displayCustomToast(this.getActivity(), "已开启扬声器",Gravity.CENTER);
            }

        } else {
            trafficLoudIv.setImageResource(R.drawable.traffic_loud_close);
            if(showToast){
                ToastUtils.displayCustomToast(this.getActivity(), "已关闭扬声器",Gravity.CENTER);
            }
        }
    }
    /**
     * True when at most one container is visible, meaning the picture fills the screen.
     */
    public boolean isFullScreen(){
        return  !trafficShareContainer.isShown() || !trafficPreviewContainer.isShown();
    }

    /**
     * Toggles the left drawer. Callers that only want to reopen it rely on it being closed at that
     * moment.
     */
    public void openLeftLayout() {
        if (mainDrawerLayout.isDrawerOpen(mainLeftDrawerLayout)) {
            mainDrawerLayout.closeDrawer(mainLeftDrawerLayout);
        } else {
            mainDrawerLayout.openDrawer(mainLeftDrawerLayout);
        }
    }

    public void openRightLayout() {
        if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
            mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
        } else {
            mainDrawerLayout.openDrawer(mainRightDrawerLayout);
        }
    }

    /**
     * Switches to another enterprise, department and room: reloads the first device page and
     * enters that room. isinviteJoin is set, so a room without a shared picture shows the no-share
     * notice once.
     */
    public void resetParam(int enterId, int deptId, int roomId) {
        this.enterId = enterId;
        this.deptId = deptId;
        this.currentRoomId = roomId;
        isinviteJoin = true;
        if(currentProvinceId == -1){
            addSubscribe(TrafficOperation.getAllVideoList(enterId, deptId, page, PAGESIZE,currentProvinceId));
        }else {
            addSubscribe(TrafficOperation.getVideoByProvinceId(enterId, deptId, page, PAGESIZE,currentProvinceId));
        }
        enterRoom();
    }

    @Override
    public void onClick(View view) {
        boolean no = false;
        switch (view.getId()) {
            case R.id.traffic_close_iv:
                onBackPressed();
                break;
            case R.id.traffic_video_iv:
                openLeftLayout();
                break;
            case R.id.traffic_loud_iv:
                // The conditional yields the negation of the current state, so each tap flips
                // hands-free and shows a toast for the new state.
                ChatRoomOperation.getInstance().setHandfree(!ChatRoomOperation.getInstance().getHandfree() ? true : no);
                setHandfreeStatus(true);
                break;
            case R.id.traffic_mic_iv:
                // Flips the microphone the same way. The icon and toast follow when a
                // RefreshMicStatusEvent arrives.
                addSubscribe(ChatRoomOperation.getInstance().setMicState(!ChatRoomOperation.getInstance().getMicState() ? true : no));

                break;
            case R.id.traffic_addmembers_iv:
                openRightLayout();
                break;
            case R.id.traffic_province_empty_tv:
                // Retries the province request and hides the retry text. The grid reappears only
                // when a RefreshProvinceEvent brings provinces.
                TrafficOperation.getTrafficProvince();
                trafficProvinceEmptyTv.setVisibility(View.GONE);
                break;
            case R.id.traffic_addmember_layout:
                // If a preview is selected and nothing is shared yet, the preview is promoted to
                // the shared picture and the preview fields are cleared. The promotion happens
                // immediately inside a room, or after room creation otherwise. The invite screen
                // opens either way.
                if(!TextUtil.isEmpty(previewSerial) && currentShare == 0){
                    shareSnapUrl = previewSnapUrl;
                    shareSerial = previewSerial ;
                    shareUrl =previewUrl ;
                    previewSerial = "";
                    previewSnapUrl = "";
                    previewUrl = "";
                    previewDevice = null;
                    if(currentRoomId == 0){

                        createAndEnterRoom(true);
                    }else {
                        showShareVideoFragment(true,true);
                    }
                    startInviteUserActivity();
                    return;
                }
                // The invite screen opens right away while room creation runs asynchronously.
                // onActivityResult sends invitations only once currentRoomId is non-zero.
                if(currentRoomId == 0){
                    createAndEnterRoom(false);
                }
                startInviteUserActivity();
                break;
            // Opens the province picker. It clears isShowOpera, so closing the drawer does not
            // bring the bars back, and toggles the drawer.
            case R.id.traffic_video_local_layout:
                trafficProvinceLayout.setVisibility(View.VISIBLE);
                isShowOpera = false;
                openLeftLayout();
                break;
        }
    }

    /**
     * Members that cannot be invited are passed under "enable_select_items". The picker is limited
     * to INVITE_USER_MAX users, and the result comes back to onActivityResult with request code 0.
     */
    private void startInviteUserActivity() {
        Intent intent = new Intent(this, SelectUserActivity.class);
        //多人选择，userid放入userids返回列表
        intent.putExtra("contact_type", SelectUserActivity.SELECT_USER_TYPE);
        if (userBeanList != null && userBeanList.size() > 0) {
            ArrayList<SelectMemberItem> disableMembers = new ArrayList<>();
            for (TrafficUserBean userBean : userBeanList) {
                if (userBean != null && userBean.getUserId() > 0 && !userBean.canInvite()) {
                    disableMembers.add(SelectMemberItem.createUserMember(userBean.getUserId()));
                }

            }
            intent.putExtra("enable_select_items", disableMembers);
            intent.putExtra("max", INVITE_USER_MAX);
        }
        startActivityForResult(intent, 0);
    }

    private void createAndEnterRoom(boolean isShareVideo) {
        // The room name is the current time in milliseconds, so each creation asks for a distinct
        // name.
        addSubscribe(ChatRoomOperation.getInstance().createAndEnterRoom("" + System.currentTimeMillis()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RoomDesc>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.displayCustomToast(getActivity(), "发起失败，请重试或检查网络",Gravity.CENTER);
            }

            @Override
            public void onNext(RoomDesc roomDesc) {
                if (roomDesc != null) {
                    // A returned id of 0 leaves the screen without a room, and refuseInvite is
                    // then not set.
                    currentRoomId = roomDesc.getID();
                    if(currentRoomId != 0){
                        ChatRoomOperation.getInstance().refuseInvite = true;
                    }

                    // If a shared stream already exists, it becomes the room subject right after
                    // creation. This way members joining later read it through getRoomSubject.
                    if (!TextUtil.isEmpty(shareUrl)) {
                        addSubscribe(ChatRoomOperation.getInstance().setRoomSubject(shareSerial, shareUrl, shareSnapUrl,currentProvinceId));
                    }
                    if (isShareVideo) {
                        showShareVideoFragment(true,true);
                    }
                    getChatUserList();

                }else {
                    ToastUtils.displayCustomToast(getActivity(), "发起失败，请重试或检查网络",Gravity.CENTER);
                }
            }
        }));
    }

    /**
     * Enters currentRoomId on an IO thread and handles the result on the main thread. On success
     * it loads members, reads the room subject and replays any pending preview. Any failure only
     * shows a toast.
     */
    private void enterRoom() {
        addSubscribe(ChatRoomOperation.getInstance().enterChatRoom(currentRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.displayCustomToast(getActivity(), "发起失败，请重试或检查网络",Gravity.CENTER);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        if(success){
                            // Entering with id 0 can still report success, so member and subject
                            // loading are skipped in that case.
                            if(currentRoomId != 0){
                                getChatUserList();
                                ChatRoomOperation.getInstance().refuseInvite = true;
                                addSubscribe(ChatRoomOperation.getInstance().getRoomSubject());
                            }
                            if(!TextUtil.isEmpty(previewUrl)){
                                showPreVideoFragment();
                            }
                        }else {
                            ToastUtils.displayCustomToast(getActivity(), "发起失败，请重试或检查网络",Gravity.CENTER);
                        }

                    }
                }));
    }


    /**
     * Required by RequestLoadMoreListener. Paging beyond the first page is not triggered from
     * here.
     */
    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Each selected user is invited to the current room and added with
                // STATUS_INVITING. Duplicates are skipped through List.contains, which depends on
                // TrafficUserBean equality. The list is then sorted before the adapter refresh.
                long[] userids = data.getLongArrayExtra("userids");
                if (userids != null && userids.length > 0) {
                    if (currentRoomId != 0) {
                        TrafficOperation.inviteUsers(currentRoomId, shareSnapUrl, userids,enterId,deptId);
                        for (long userId : userids) {
                            TrafficUserBean trafficUserBean = TrafficUserBean.createTrafficUserBean(userId,enterId,0);
                            if(trafficUserBean != null && !userBeanList.contains(trafficUserBean)){
                                trafficUserBean.setUserStatus(TrafficUserBean.STATUS_INVITING);
                                userBeanList.add(trafficUserBean);
                            }

                        }
                        TrafficUtil.sortUserList(userBeanList);
                        trafficUserAdapter.setNewData(userBeanList);
                        trafficUserAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    /**
     * Re-login timer started by conference event 1. It is replaced on each event 1 and stopped by
     * event 3 with arg 0.
     */
    private Subscription subscription;
    @Override
    public void onConfEvent(int eventCode, int arg) {
        switch (eventCode) {
            case 1:
                //再次登录
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // Observable.interval ticks every 4 seconds on RxJava's computation scheduler, so
                // userLogon repeats off the main thread until a later event 3 with arg 0
                // unsubscribes it.
                subscription = Observable.interval(4, TimeUnit.SECONDS).doOnNext(tick -> {
                    ChatRoomOperation.getInstance().userLogon(chatRoomServer, GlobalVarData.getInstance().getCurrentSimbaIdStr());

                }).subscribe();
                addSubscribe(subscription);

                break;
            case 3:
                // An arg of 0 ends the re-login polling and enters the room. Any other arg only
                // shows the connection-failure toast.
                if (arg == 0) {
					if(subscription != null){
						subscription.unsubscribe();
					}
                    //加入房间
                    enterRoom();

                } else {
                    ToastUtils.displayCustomToast(getActivity(), "连接失败，请重试或检查网络",Gravity.CENTER);
                }
                break;
            // Events 4 and 6 reload the member list. Event 5 re-reads the room subject.
            case 4:
            case 6:
                getChatUserList();
                break;
            case 5:
                addSubscribe(ChatRoomOperation.getInstance().getRoomSubject());
                break;
        }

    }

    @Override
    public void onUserImEvent(int eventCode, int roomId, int userId) {

        switch (eventCode) {
            case 111:
                // Only events for the current room update the list. The user is marked STATUS_LEFT
                // with operation code 2, which makes the member tappable for re-invitation.
                if (roomId == currentRoomId) {
                    TrafficUtil.refreshUserStatus(userBeanList, userId, TrafficUserBean.STATUS_LEFT, 2);
                    mHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * A tap (on release) on the drawer layout closes whichever drawer is open. If none is open, it
     * toggles the bars. Returning false leaves the touch for the drawer layout's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean yes = true;
        switch (view.getId()) {
            case R.id.main_drawer_layout:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mainDrawerLayout.isDrawerOpen(mainLeftDrawerLayout)) {
                        openLeftLayout();
                        break;
                    }
                    if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
                        openRightLayout();
                        break;
                    }
                    // The conditional yields the opposite of the bars' current visibility, so each
                    // tap shows or hides them.
                    controllUI(trafficTopLayout.getVisibility() == View.VISIBLE ? false : yes);
                }
                break;
        }
        return false;
    }

    @Override
    protected int getTinStatusBarResid() {
        return R.color.trans;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTinStatusBarResid();
        setColorBar();
        // Audio focus is requested each time the screen resumes, with this activity as the focus
        // listener.
        ChatRoomOperation.getInstance().requestFocus(mAudioManger, this);

    }

    /**
     * Stops the conference session: clears refuseInvite, stops the event loop, disconnects and
     * releases audio focus. It also removes the callback and clears the shared device cache, so no
     * data from this screen stays in those singletons.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatRoomOperation.getInstance().refuseInvite = false;
        ChatRoomOperation.getInstance().stopEventLoop();

        addSubscribe(ChatRoomOperation.getInstance().disconnect());
        ChatRoomOperation.getInstance().abandonFocus(mAudioManger,this);
        TrafficUserEvent.getInstance().unsetCallback(this);
        TrafficOperation.deviceInfosCache.clear();
    }

    /**
     * Back and the close icon both go through this confirmation, and only the positive button
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.traffic_simple_dialog,null);
        builder.setView(view);
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            finish();
            dialogInterface.dismiss();
        });
        builder.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }

    /**
     * Loads the room members for enterId, merges them into the current list with getMatchUserList,
     * sorts it and replaces userBeanList with the result. Errors are only printed.
     */
    private void getChatUserList() {
        addSubscribe(ChatRoomOperation.getInstance().getTrafficUserList(enterId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TrafficUserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<TrafficUserBean> roomUsers) {
                        userBeanList = TrafficUtil.getMatchUserList(userBeanList,roomUsers);
                        TrafficUtil.sortUserList(userBeanList);
                        trafficUserAdapter.setNewData(userBeanList);
                        trafficUserAdapter.notifyDataSetChanged();

                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RefreshProvinceEvent event) {
        if (event != null) {
            // The list reference from the event is kept as is, so grid positions index directly
            // into it in the click handler.
            provinceInfoList = event.provinceInfos;

            // An empty or null province list hides the grid and shows the retry text, whose click
            // requests the provinces again.
            if(provinceInfoList == null || provinceInfoList.size() == 0){
                trafficProvinceGv.setVisibility(View.GONE);
                trafficProvinceEmptyTv.setVisibility(View.VISIBLE);
            }else {
                if(trafficProvinceAdapter == null){
                    trafficProvinceAdapter = new TrafficProvinceAdapter(this.getActivity());
                }
                trafficProvinceAdapter.setList(provinceInfoList);
                trafficProvinceAdapter.setSeletedProvince(currentProvinceId);
                trafficProvinceGv.setVisibility(View.VISIBLE);
                trafficProvinceEmptyTv.setVisibility(View.GONE);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RefresDeviceEvent event) {
        if (event != null) {
            // The device list is replaced, not appended, which matches always requesting page 1.
            // The province adapter is also refreshed so its selection highlight stays in step.
            deviceList = event.deviceInfos;
            if (deviceList != null && deviceList.size() !=0 ) {
                trafficVideoList.setVisibility(View.VISIBLE);
                trafficVideoEmpty.setVisibility(View.GONE);
                trafficVideoAdapter.setNewData(deviceList);
                trafficVideoAdapter.notifyDataSetChanged();
                trafficProvinceAdapter.notifyDataSetChanged();

            }else {
                trafficVideoList.setVisibility(View.GONE);
                trafficVideoEmpty.setVisibility(View.VISIBLE);
            }

        }

        // Runs even for a null event or an empty list, so a pull-to-refresh started by the user
        // always closes.
        refreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RefreshUserEvent event) {
        if (event != null && event.userId != 0) {
            // A user event with STATUS_INVITING also sends the room invitation before the status
            // is updated locally.
            if(event.userStatus == TrafficUserBean.STATUS_INVITING){
                TrafficOperation.inviteUser(currentRoomId,shareSnapUrl,event.userId,enterId,deptId);
            }
            TrafficUtil.refreshUserStatus(userBeanList, event.userId, event.userStatus,event.userOpera);
            trafficUserAdapter.setNewData(userBeanList);
            trafficUserAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RtmpUrlEvent event) {
        // Completes a device click whose address had to be fetched. An empty address is ignored,
        // so the preview stays unchanged.
        if (event != null && !TextUtil.isEmpty(event.rtmpUrl)) {
            previewUrl = event.rtmpUrl;
            showPreVideoFragment();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvitationMeetingMessageBody event) {
        // A meeting invitation opens the non-cancelable dialog only when this screen has no room,
        // is the top activity, and no invite dialog is already showing. Later invitations are
        // dropped while one is open.
        if(event != null &&currentRoomId == 0 && PackUtils.getTopActivity(this).equals(this.getClass().getName())&&(trafficInviteUserDialog == null || !trafficInviteUserDialog.isShowing())){
            trafficInviteUserDialog = new TrafficInviteUserDialog(this,event.getTitle(),event.getImgurl(),event.getEnterid(),event.getDeptid(),event.getId(),event.getSender());
            trafficInviteUserDialog.setCancelable(false);
            trafficInviteUserDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RefreshSubjectEvent event) {
        // A new subject is applied only inside a room, with a stream address and a serial
        // different from the current share. It is shown without sync, so it is not published back
        // to the room.
        if (event != null && currentRoomId != 0 && event.roomSubject != null && !TextUtil.isEmpty(event.roomSubject.getRtmpUrl())) {
            if(!TextUtil.isEmpty(event.roomSubject.getSerial()) && !event.roomSubject.getSerial().equals(shareSerial)){

                shareSerial = event.roomSubject.getSerial();
                shareUrl = event.roomSubject.getRtmpUrl();
                shareSnapUrl = event.roomSubject.getSnapUrl();
                shareDevice = TrafficOperation.filteDeviceBySerial(shareSerial);
                trafficVideoAdapter.setShareSerial(shareSerial);
                showShareVideoFragment(false,false);
            }

        }else {
            // When there is no usable subject and this screen joined an existing room, the
            // no-share notice shows once, because the flag is cleared immediately.
            if(isinviteJoin){
                trafficNoShareTv.setVisibility(View.VISIBLE);
                isinviteJoin = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrafficUserEvent.RefreshMicStatusEvent event) {
        if (event != null) {
            setMicStatus(event.micStatus);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange){
            // Only a permanent loss of audio focus is handled, by releasing focus. Transient
            // losses leave playback as it is.
            case AudioManager.AUDIOFOCUS_LOSS:
                ChatRoomOperation.getInstance().abandonFocus(mAudioManger,this);
                break;
        }


    }
}
