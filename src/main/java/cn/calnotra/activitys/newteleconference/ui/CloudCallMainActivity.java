/*
 * Shows a member picker fragment above a strip of call action icons and starts the call type whose
 * icon is tapped. The selected count arrives through SelectMemberCountEvent on the main thread.
 * showIcon then swaps between three icon lists and, for a count of 2, normally takes the entry at
 * index 1 of TmCache's start list as the target in data. A tap maps the icon label to its string
 * resource and runs a voip, video, system dialer or meeting branch. Problems are written in red to
 * tv_toast, and backNormalState redraws the icons for the current count three seconds later,
 * restoring the gray hint.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.newteleconference.adapter.SlideIconAdapter;
import cn.calnotra.activitys.newteleconference.api.TeleconferenceService;
import cn.calnotra.activitys.newteleconference.bean.HttpResult;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.AllConferencesBean;
import cn.calnotra.activitys.newteleconference.bean.showData.IconStateBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.GetDataFromAdapterEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberCountEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.net.httpRequest.HttpWork;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.rx.RxSubscriber;
import cn.calnotra.activitys.newteleconference.ui.fragment.SelectMemberFragment;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.service.OptToMainServiceTool;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.ToastUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 通话视图展开
 */
public class CloudCallMainActivity extends SimbaHeaderActivity {

    /**
     * Screen size in pixels, read in onCreate before initData. Both initData and initView compare
     * its product with the same threshold, so they pick the same layout.
     */
    int mDisplayWidth;
    int mDisplayHeight;
    @BindView(R.id.tv_toast)
    TextView tv_toast;
    @BindView(R.id.view_bottom_line)
    View line;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.rv_slide_icon)
    RecyclerView rv_icon;
    /**
     * Built in initData, so initData must run before initView sets it on the list and before
     * initEvent attaches the click handler.
     */
    SlideIconAdapter adapter;
    /**
     * Taken from the "hadChoose" extra, false when the extra is absent, and handed to the member
     * fragment.
     */
    boolean hadChoose;


    /**
     * Target member for two-party calls. It is set only by isSimbaID and read by the single-target
     * branches and by checkVideoLightOrGray, which need it to be non-null.
     */
    MemberStateBean data;//isiimba_id

    private LinearLayoutManager layoutManager;
    /**
     * Attached only in the single-row horizontal layout. onScrolled records the last fully visible
     * position. When the scroll state changes, reaching the final icon (index 4 when five show)
     * hides the left arrow and shows the right one. Having index 3 last does the reverse, and any
     * other position leaves the arrows unchanged.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(lastVisibleItem == adapter.getItemCount()-1){
                iv_left.setVisibility(View.INVISIBLE);
                iv_right.setVisibility(View.VISIBLE);
            }else if(lastVisibleItem == 3){
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisibleItem = findLastVisibleItemPosition();
        }
    };


    /**
     * Icon sets for counts of 1 or less, more than 2, and exactly 2. Each has four entries, or
     * five when is_show_teleconference adds the meeting icon. The two-member set uses the _l
     * drawables, and the multi-member set gives the video entry cloudy_video with a true flag.
     */
    List<IconStateBean> normalStateBean = new ArrayList<>();
    List<IconStateBean> moreStateBean = new ArrayList<>();
    List<IconStateBean> twoStateBean = new ArrayList<>();
    /**
     * Selected count as reported by the fragment. It starts at 1, and taps are refused with a
     * prompt until it exceeds 1.
     */
    private int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_call_main);

        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        mDisplayWidth = mDisplay.getWidth();
        mDisplayHeight = mDisplay.getHeight();

        // Bound before initData, which measures iv_left. initData in turn comes before
        // initComponent, initView and initEvent because it creates the adapter.
        ButterKnife.bind(this);
        initData();
        initComponent();
        initView();
        initEvent();
    }

    private void initView() {
        line.setVisibility(View.GONE);
        mBackText.setVisibility(View.GONE);
        //这是展开视图，直接生成SelectMemberFragment
        SelectMemberFragment selectMemberFragment = new SelectMemberFragment().newInstance(false, hadChoose, false);
        // 通过FragmentManager获取当前Activity中的Fragment
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // 把要显示的Fragment添加到FragmentManager中
        fragmentTransaction.add(R.id.frame_select_member, selectMemberFragment);
        // Commits even after the state has been saved, without throwing IllegalStateException; the
        // added fragment can be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        // Pixel area picks the layout. For example, 720x1280 = 921600 > 727040 gives a vertical
        // grid of 4 columns (5 with the meeting icon) with both arrows hidden. 480x800 = 384000
        // gives one horizontal row with the left arrow shown and the scroll listener attached. The
        // local count here is a column count, separate from the field.
        if(mDisplayWidth * mDisplayHeight > 727040){
            int count = 4;
            if (getResources().getBoolean(R.bool.is_show_teleconference)){
                count = 5;
            }
            layoutManager = new GridLayoutManager(this,count,LinearLayoutManager.VERTICAL,false);
            iv_left.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        }else{
            layoutManager = new GridLayoutManager(this,1,LinearLayoutManager.HORIZONTAL,false);
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
            rv_icon.addOnScrollListener(mScrollListener);
        }

        rv_icon.setLayoutManager(layoutManager);
        rv_icon.setAdapter(adapter);

    }

    /**
     * Counts only fully visible items and returns -1 when none is fully visible, so a partly shown
     * last icon does not trigger the arrow swap.
     */
    public int findLastVisibleItemPosition(){
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * The left arrow jumps to the last icon and swaps which arrow is visible; toRight below goes
     * back to position 0.
     */
    @OnClick({R.id.iv_left})
    public void toLeft(View v){
        iv_left.setVisibility(View.INVISIBLE);
        iv_right.setVisibility(View.VISIBLE);
        rv_icon.scrollToPosition(adapter.getItemCount()-1);
    }

    @OnClick({R.id.iv_right})
    public void toRight(View v){
        iv_right.setVisibility(View.INVISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        rv_icon.scrollToPosition(0);
    }
    @OnClick({R.id.iv_title_back})
    public void back(View v){
        onBackPressed();
    }

    public void initData(){
        hadChoose = getIntent().getBooleanExtra("hadChoose", false);

        normalStateBean.add(new IconStateBean(R.drawable.cloudy_phone_selector,getString(R.string.business_phone),false));
        normalStateBean.add(new IconStateBean(R.drawable.cloudy_network_selector,getString(R.string.business_phone1),false));
        normalStateBean.add(new IconStateBean(R.drawable.cloudy_video_selector,getString(R.string.business_phone2),false));
        if (getResources().getBoolean(R.bool.is_show_teleconference)){
            normalStateBean.add(new IconStateBean(R.drawable.cloudy_meeting_selector,getString(R.string.business_phone3),false));
        }
        normalStateBean.add(new IconStateBean(R.drawable.cloudy_mb_selector,getString(R.string.business_phone4),false));
        twoStateBean.add(new IconStateBean(R.drawable.cloudy_phone_l_selector,getString(R.string.business_phone),false));
        twoStateBean.add(new IconStateBean(R.drawable.cloudy_network_l_selector,getString(R.string.business_phone1),false));
        twoStateBean.add(new IconStateBean(R.drawable.cloudy_video_l_selector,getString(R.string.business_phone2),false));
        if (getResources().getBoolean(R.bool.is_show_teleconference)){
            twoStateBean.add(new IconStateBean(R.drawable.cloudy_meeting_l_selector,getString(R.string.business_phone3),false));
        }
        twoStateBean.add(new IconStateBean(R.drawable.cloudy_mb_l_selector,getString(R.string.business_phone4),false));
        moreStateBean.add(new IconStateBean(R.drawable.cloudy_phone_selector,getString(R.string.business_phone),false));
        moreStateBean.add(new IconStateBean(R.drawable.cloudy_network_selector,getString(R.string.business_phone1),false));
        moreStateBean.add(new IconStateBean(R.drawable.cloudy_video,getString(R.string.business_phone2),true));
        if (getResources().getBoolean(R.bool.is_show_teleconference)){
            moreStateBean.add(new IconStateBean(R.drawable.cloudy_meeting_l_selector,getString(R.string.business_phone3),false));
        }
        moreStateBean.add(new IconStateBean(R.drawable.cloudy_mb_selector,getString(R.string.business_phone4),false));


        // Measures iv_left with unspecified specs to get its natural width before layout. The
        // small-screen adapter receives this width together with the display width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        iv_left.measure(widthSpec, heightSpec); // 手动调用measure()
        int arrowWidth = iv_left.getMeasuredWidth(); // 获得布局文件中的测量宽度
        if(mDisplayWidth * mDisplayHeight > 727040) {
            adapter = new SlideIconAdapter(false, normalStateBean);
        }else{
            adapter = new SlideIconAdapter(true, normalStateBean, mDisplayWidth, arrowWidth);
        }


    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Dispatches on the tapped icon's label. Positions past the current list size are sent to
        // the prompt branch instead.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if(count >1 && position<adapter.getItemCount()){
                checkWhatButton(adapter.getItem(position).getText());
            }else{
                ToastUtils.display(SimbaApplication.mContext,"请选择联系人");
            }
        });
    }

    /**
     * Asks for RECORD_AUDIO first, and errors from the request are dropped. When granted, a count
     * of 2 dials the target's bindMobile through voipCall, or shows a red notice when it is 0; a
     * count above 2 suggests a meeting. When refused, the common permission dialog opens. The
     * subscription is kept in the field so onDestroy can cancel it.
     */
    protected void openBusinessPhone(){
        RxPermissions rxPermissions=new RxPermissions(this);
        subscription = rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(aBoolean -> {
            if(aBoolean) {
                // checkNetwork returns nothing, so the branches below run whether or not the
                // offline notice was shown.
                checkNetwork();
                if(count ==2)	{
                    if(data.getBindMobile()!=0)	{
                        //业务电话
                        OptToMainServiceTool.voipCall(data.getMemberName(),data.getBindMobile()+"",data.getSimbaID());
                    }	else	{
                        tv_toast.setText("用户没有填写或设置公开手机号码。");
                        tv_toast.setTextColor(getResources().getColor(R.color.red));
                        backNormalState();
                    }
                } else if(count >2) {
                    tv_toast.setText("电话暂不支持多人，建议使用会议");
                    tv_toast.setTextColor(getResources().getColor(R.color.red));
                    backNormalState();
                }
            }else {
                PermissionUtil.showCommonPermissionDialog(this);
            }
        },throwable -> {});
    }

    /**
     * Maps a label back to its resource id so checkWhatButton can switch on R.string constants.
     * Labels are compared with the current localized strings; an unmatched label yields 1 and ends
     * in the default branch.
     */
    private int getStringID(String btnName){
        int num = 1;
        if(getString(R.string.business_phone).equals(btnName)){
            return R.string.business_phone;
        }
        if(getString(R.string.business_phone1).equals(btnName)){
            return R.string.business_phone1;
        }
        if(getString(R.string.business_phone2).equals(btnName)){
            return R.string.business_phone2;
        }
        if(getString(R.string.business_phone3).equals(btnName)){
            return R.string.business_phone3;
        }
        if(getString(R.string.business_phone4).equals(btnName)){
            return R.string.business_phone4;
        }
        return num;
    }

    /**
     * The business phone label is handled before the switch because it waits on the asynchronous
     * permission request; the other labels run straight away.
     */
    private void checkWhatButton(String btnName){
        String businessPhone = getString(R.string.business_phone);
        if(businessPhone.equals(btnName)){
            openBusinessPhone();
        }else
            switch (getStringID(btnName)){
                // Voice call needs a count of 2 and a nonzero ID on the target.
                case R.string.business_phone1:
                    checkNetwork();
                    if(count ==2) {
                            if(data.getSimbaID()!=0) {
                                //语音通话
                                OptToMainServiceTool.voipCall(data.getMemberName(),data.getSimbaID()+"");
                            }	else	{
                                tv_toast.setText("不是有效的注册ID号");
                                tv_toast.setTextColor(getResources().getColor(R.color.red));
                                backNormalState();
                            }
                    } else if(count >2) {
                        tv_toast.setText("电话暂不支持多人，建议使用会议");
                        tv_toast.setTextColor(getResources().getColor(R.color.red));
                        backNormalState();
                    }
                    break;
                case R.string.business_phone2:
                    //视频通话
                    checkNetwork();
                    // Video starts only for a count of 2 with a nonzero ID; the other cases show
                    // no notice.
                    if(count ==2) {
                            if(data.getSimbaID()!=0) {
                                //视频通话
                                OptToMainServiceTool.callVideo(data.getMemberName(),data.getSimbaID()+"",CloudCallMainActivity.this);
                            }
                    } else if(count >2) {

                    }
                    break;
                case R.string.business_phone3:
                    //会议
                    checkNetwork();
                    try {
                        // Requests the first page of up to 15 conferences with me set to 1. Any
                        // exception thrown while setting this up is discarded.
                        checkIsMeeting(1, 1, 15);
                    }catch (Exception e){
                    }
                    break;
                case R.string.business_phone4:
                    //普通电话
                    if(count ==2) {
                            if(data.getBindMobile()!=0) {
                                //业务电话
                                SimbaVoipUtils.startSystemCall(data.getBindMobile() + "",getActivity());
                            }	else	{
                                tv_toast.setText("用户没有填写或设置公开手机号码。");
                                tv_toast.setTextColor(getResources().getColor(R.color.red));
                                backNormalState();
                            }
                    } else if(count >2) {
                        tv_toast.setText("电话暂不支持多人，建议使用会议");
                        tv_toast.setTextColor(getResources().getColor(R.color.red));
                        backNormalState();
                    }
                    break;
                default:
                    break;

            }
    }

    /**
     * Fetches conferences with the login token, and nothing happens if HttpWork returns no
     * service. doSubscribe1 unwraps the HttpResult on JobExecutor and delivers it on the main
     * thread. The subscription is registered with the activity through addSubscribe.
     */
    private void checkIsMeeting(int me, int currentPage, int pageSize) {
        TeleconferenceService service = HttpWork.getInstance().create(TeleconferenceService.class);
        if(service != null){
            Observable<HttpResult<AllConferencesBean>> observable = service.getAll(AotImCom.getInstance().getToken(),me,currentPage,pageSize);
            this.addSubscribe(RxManager.getInstance().doSubscribe1(observable, new RxSubscriber<AllConferencesBean>(false) {
                @Override
                protected void _onNext(AllConferencesBean conferences) {
                    Intent intent = new Intent(CloudCallMainActivity.this, NewConferenceMainActivity.class);
                    // With at least one conference, for example a list of 2, the first entry's
                    // tmConfId is passed as TMID in FROMMEETING mode. With an empty list, the
                    // fragment is asked for the selection and the screen opens in FROMMAIN mode.
                    if(conferences.getResultList().size() > 0){
                        Toast toast = Toast.makeText(getApplicationContext(), "您有正在进行的会议，正在进入中...", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        intent.putExtra("MODE",NewConferenceMainActivity.FROMMEETING);
                        intent.putExtra("TMID",conferences.getResultList().get(0).getTmConfId()+"");
                    }else{
                        //获取选择人集合
                        EventBus.getDefault().post(new GetDataFromAdapterEvent());
                        intent.putExtra("MODE",NewConferenceMainActivity.FROMMAIN);
                    }
                    CloudCallMainActivity.this.startActivity(intent);
                }
                @Override
                protected void _onError() {
                    // A failed lookup gets a red re-login notice and a delayed reset.
                    tv_toast.setText("用户信息异常，请重新登录再试");
                    tv_toast.setTextColor(getResources().getColor(R.color.red));
                    backNormalState();
                }
            }));

        }

    }

    private void checkNetwork() {
        // A return of 0 from netWorkAvailable is treated as offline; only the notice and the
        // delayed reset follow.
        if(NetWorkUtils.netWorkAvailable(this)==0) {  //没有网络的情况下
            tv_toast.setText("网络连接失败，请检查网络");
            tv_toast.setTextColor(getResources().getColor(R.color.red));
            backNormalState();
        }
    }

    private void showIcon(int size){
        // The text goes back to gray on every call because notices set it to red. For example, a
        // count of 3 shows the multi-member set, and 0 or 1 shows the normal set.
        tv_toast.setTextColor(getResources().getColor(R.color.gray));
        if(size == 2){
            isSimbaID();
            tv_toast.setText("继续添加人员可发起多方电话会议");
            adapter.setNewData(twoStateBean);
            checkVideoLightOrGray();
        }else if(size > 2){
            adapter.setNewData(moreStateBean);
            tv_toast.setText("最多可发起32人的电话会议");
        }else{
            adapter.setNewData(normalStateBean);
            tv_toast.setText("请添加人员以发起通话或会议");
        }
    }

    /**
     * Recolors the icons in the adapter's current list in place, based on data. A zero ID picks
     * the plain video and voice selectors, and a nonzero ID picks the _l ones; a nonzero
     * bindMobile picks the _l phone and ordinary phone selectors. Video, voice and ordinary phone
     * are matched by fixed Chinese labels, and the business phone by its resource string.
     */
    private void checkVideoLightOrGray() {
        List<IconStateBean> icons = adapter.getData();
        for(IconStateBean bean:icons){
            if(bean.getText().equals("视频通话")){
                if(data.getSimbaID() == 0){
                    bean.setBgId(R.drawable.cloudy_video_selector);
                }else{
                    bean.setBgId(R.drawable.cloudy_video_l_selector);
                }
            }
            if(bean.getText().equals("语音通话")){
                if(data.getSimbaID() == 0){
                    bean.setBgId(R.drawable.cloudy_network_selector);
                }else{
                    bean.setBgId(R.drawable.cloudy_network_l_selector);
                }
            }
            if(bean.getText().equals(getString(R.string.business_phone))){
                if(data.getBindMobile() !=0){
                    bean.setBgId(R.drawable.cloudy_phone_l_selector);
                }else{
                    bean.setBgId(R.drawable.cloudy_phone_selector);
                }
            }
            if(bean.getText().equals("普通电话")){
                if(data.getBindMobile() !=0){
                    bean.setBgId(R.drawable.cloudy_mb_l_selector);
                }else{
                    bean.setBgId(R.drawable.cloudy_mb_selector);
                }
            }
        }
    }

    private void isSimbaID() {
        //验证isimba_id
        if (TmCache.getLst_beanForStartTm().size() > 1) {
            data = TmCache.getLst_beanForStartTm().get(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectMemberCountEvent event) {
        // Stores the count for the click handler and redraws the icons.
        count = event.getCount();
        showIcon(count);
    }

    /**
     * Holds only the permission request, which unSubscription cancels in onDestroy.
     */
    private Subscription subscription;
    private void backNormalState(){
        // Each call starts its own 3 second timer, delivered on the main thread. It then redraws
        // with the count at that moment, which clears the red notice; timer errors are ignored.
        addSubscribe(Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onNext(Long number) {
                        showIcon(count);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending permission request so its callback is not delivered after destroy.
        unSubscription();
    }

    public void unSubscription(){
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
