/*
 * Shows a conference member grid and, when showState is set, a scrolling list of member state
 * messages under it. The three argument flags choose between an in-call view and a
 * member-management list, and they decide where the first data comes from. Members come from
 * TmCache and from the presenter's checkBindInfo into TmMemberAdapter, whose list ends with one or
 * two action tiles keyed by the mobile values "add", "minus" and "minused". Taps on the grid drive
 * a remove mode held in the adapter's delete flag. EventBus carries socket and selection events to
 * the presenter, and sendCount publishes the bound-member count back out.
 */
package cn.calnotra.activitys.newteleconference.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.adapter.PersonStateAdapter;
import cn.calnotra.activitys.newteleconference.adapter.TmMemberAdapter;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.LongSocketBaseEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.TmTimeEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.CancelRemoveModeEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.GetDataFromAdapterEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectBaseEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberAfterEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberCountEvent;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.manager.TmCurrnetStateNew;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;
import cn.calnotra.activitys.newteleconference.presenter.SelectMemberPresenter;
import cn.calnotra.activitys.newteleconference.ui.dialog.AnimationDialog;
import cn.calnotra.activitys.newteleconference.ui.dialog.NewTmChooseNumDialog;
import cn.calnotra.activitys.newteleconference.ui.dialog.NewTmControlMenuDialog;
import cn.calnotra.activitys.newteleconference.utils.WrapContentLinearLayoutManager;
import cn.calnotra.activitys.newteleconference.view.SelectMemberView;
import cn.calnotra.ui.mvp.BaseMvpFragment;
import cn.calnotra.util.ContactUtil;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;

import com.progress.animation.style.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SelectMemberView so the presenter can report back through the show, update and add
 * methods below.
 */
public class SelectMemberFragment extends BaseMvpFragment<SelectMemberView,SelectMemberPresenter> implements SelectMemberView{
    @BindView(R.id.conf_main_rv_showMember)
    RecyclerView rv_members;
    @BindView(R.id.conf_rv_personState)
    RecyclerView rv_member_state;
    @BindView(R.id.chatmessage_progressbar_he)
    AVLoadingIndicatorView mReceiveProgressBar;
    @BindView(R.id.lloading_layout)
    LinearLayout loading_layout;

    /**
     * Read from a resource in initData; putRemoveAndAdd compares the adapter size with it to
     * decide whether only a remove tile fits.
     */
    private int max;
    /**
     * Y position of the last ACTION_DOWN in remove mode; an ACTION_UP within 1 pixel of it counts
     * as a tap.
     */
    private float beY = 0;
    /**
     * False while the fragment is hidden, so GetDataFromAdapterEvent is then ignored.
     */
    private boolean isCanSee = true;
    private TmMemberAdapter adapter;
    private PersonStateAdapter stateAdapter;
    /**
     * When true, toastText shows nothing.
     */
    private boolean clickcloseconf = false;
    private boolean showState = true;   //是否在通话中   通话中显示所有人并显示状态
    private boolean hadChoose = true;  //判断是否需要重新根据不同参数获取数据
    private boolean isCreating = false;  //判断是否正在创建

    /**
     * initData clears this list and passes it to the adapter constructor; the isCreating branch
     * and the showError retry add cached members to it afterwards.
     */
    private List<MemberStateBean> data = new ArrayList<>();

    private View rootView;
    private AnimationDialog myDialog;

    /**
     * Packs the three flags into arguments that onCreate reads back; it returns a new fragment,
     * not this one.
     */
    public SelectMemberFragment newInstance(boolean showState,boolean hadChoose,boolean isCreating){
        Bundle bundle = new Bundle();
        bundle.putBoolean("showState",showState);
        bundle.putBoolean("hadChoose",hadChoose);
        bundle.putBoolean("isCreating",isCreating);

        SelectMemberFragment fragment = new SelectMemberFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built with arguments
        // such as those from newInstance.
        showState = getArguments().getBoolean("showState");
        hadChoose = getArguments().getBoolean("hadChoose");
        isCreating = getArguments().getBoolean("isCreating");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is created again.
        if (rootView==null){
            rootView = inflater.inflate(R.layout.fragment_select_member,null);
        }

        // A reused view may still be attached to its old container; it is detached first so it can
        // be returned and attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }

        ButterKnife.bind(this,rootView);

        // Registered once per view creation and unregistered in onDestroyView, which keeps the two
        // calls paired.
        EventBus.getDefault().register(this);

        initView();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData needs the views bound in onCreateView, and initEvent sets listeners on the
        // adapter that initData creates, so this order is required.
        initData();

        initEvent();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_select_member;
    }

    @Override
    protected void initView() {
        loading_layout.setVisibility(View.GONE);

        // Members are shown in a three-column vertical grid.
        rv_members.setLayoutManager(new GridLayoutManager(getActivity(),3, GridLayoutManager.VERTICAL,false));
        rv_member_state.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        // In member-management mode the state message list is hidden.
        if (!showState){
            rv_member_state.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        isCanSee = !hidden;
    }

    @Override
    protected void initData() {
        this.max = getResources().getInteger(R.integer.limit_tm_members);
        data.clear();
        // checkBindInfo may answer at once through showBindInfo, which needs the adapter.
        adapter = new TmMemberAdapter(data,!showState);
        // Three cases: hadChoose false rebuilds the cache and checks binding; hadChoose with
        // isCreating fills from the cache and adds tiles at once; hadChoose without isCreating
        // checks binding, and tiles are added later in showBindInfo.
        if (!hadChoose){
            //会议没有开启 并且 不是第一次进入
            TmCache.initContactBeansForStartTm(showState);
            mPresenter.checkBindInfo(TmCache.getLst_beanForStartTm());
        }else if (isCreating){
            //会议开启 但还没收到长连接 并且不是通话中的成员管理
            data.addAll(TmCache.getLst_beanForStartTm());
        }

        if (hadChoose&&!isCreating){
            //会议开启 并且已经收到长连接
            mPresenter.checkBindInfo(TmCache.getLst_beanForStartTm());
        }else if (hadChoose){
            // Reached only when hadChoose and isCreating are both true.
            putRemoveAndAdd();
        }

        rv_members.setAdapter(adapter);
        // Scrolls to the last item, where the action tiles sit.
        rv_members.scrollToPosition(adapter.getItemCount()-1);
        adapter.notifyDataSetChanged();

        // Starts empty; addStateText and recoveryTextState fill it.
        stateAdapter = new PersonStateAdapter(new ArrayList<>());
        stateAdapter.openLoadAnimation(1);
        rv_member_state.setAdapter(stateAdapter);
    }

    /**
     * Appends action tiles after the members: at max members only "minus", with one member only
     * "add", otherwise "add" and then "minus" unless creating. For example, five members while not
     * creating give seven items ending add, minus. It then refreshes the count.
     */
    private void putRemoveAndAdd(){
        if (adapter.getData().size()==max){
            adapter.add(adapter.getItemCount(),new MemberStateBean("移除","minus",0,0));
        }else if (adapter.getData().size()==1){
            adapter.add(adapter.getItemCount(),new MemberStateBean("邀请","add",0,0));
        }else {
            adapter.add(adapter.getItemCount(),new MemberStateBean("邀请","add",0,0));
            if (!isCreating){
                adapter.add(adapter.getItemCount(),new MemberStateBean("移除","minus",0,0));
            }
        }
        sendCount();
    }

    @Override
    public void hideLoading(){
        mReceiveProgressBar.hide();
        loading_layout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // Loading is hidden before the dialog so the spinner does not stay up behind it.
        hideLoading();
        // In the first listener, if the grid is still empty it falls back to the cached list
        // without a binding check and adds tiles. The second listener repeats checkBindInfo.
        DialogUtil.showCustomDialog(getActivity(),
                "提示",
                "获取用户信息失败", "取消","重试",
                v -> {
                    if (adapter.getData().size()==0){
                        TmCache.initContactBeansForStartTm(showState);
                        data.addAll(TmCache.getLst_beanForStartTm());
                        putRemoveAndAdd();
                    }
                }
                , v -> mPresenter.checkBindInfo(TmCache.getLst_beanForStartTm())
        ).show();
    }

    private void initEvent(){
        // In remove mode, a tap that reaches the grid's own touch listener ends remove mode.
        // Returning false leaves the event to the RecyclerView's own handling.
        rv_members.setOnTouchListener((v, event) -> {
            if (adapter.isDelete()){
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        beY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY()-beY>-1&&event.getY()-beY<1){
                            // With three items the last tile is dropped rather than reset; for
                            // example [member, add, minused] becomes [member, add].
                            if (adapter.getItemCount()==3){
                                adapter.remove(adapter.getItemCount()-1);
                            }else {
                                // Otherwise the last item is taken to be the "minused" tile and is
                                // turned back into the "移除"/"minus" tile.
                                MemberStateBean tile = adapter.getItem(adapter.getItemCount()-1);
                                tile.setMemberName("移除");
                                tile.setMobile("minus");
                            }
                            adapter.setDelete(false);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
            return false;
        });

        // Branch order matters: the tile checks come before the isDelete check, so tiles keep
        // working in remove mode. A member tapped in remove mode is deleted. Otherwise, in-call
        // with the socket connected opens the control menu, and any other case opens the
        // number-choice dialog.
        adapter.setOnRecyclerViewItemClickListener((view, i) -> {
            if ("add".equals(adapter.getItem(i).getMobile())) {
                //最后一个的操作是add

                if (TmCurrnetStateNew.getInstance().getCurrentConferenceState()==2){
                    ToastUtils.display(getActivity(), "会议创建中...");
                    return;
                }

                // Remove mode is left the same way as in the touch listener before the selection
                // screen opens.
                if (adapter.isDelete()) {
                    if (adapter.getItemCount() == 3) {
                        adapter.remove(adapter.getItemCount() - 1);
                    } else {
                        MemberStateBean tile = adapter.getItem(adapter.getItemCount() - 1);
                        tile.setMemberName("移除");
                        tile.setMobile("minus");
                    }
                    adapter.setDelete(false);
                    adapter.notifyDataSetChanged();
                }

                // Chosen-person data is reset before the selection activity starts, with request
                // code 0.
                TmCache.initChooseTmPersonData();
                if (showState){
                    // Only the in-call view passes the socket connection state; member management
                    // always passes false.
                    TmActivityUtil.toSelectTmMemberActivityForResult(getActivity(), LongWebSocket.getInstance().isConnetioned(), 0);
                }else {
                    TmActivityUtil.toSelectTmMemberActivityForResult(getActivity(), false, 0);
                }
            } else if (adapter.getItem(i).getMobile().equals("minus")) {
                //最后一个的操作是minus

                MemberStateBean tile = adapter.getItem(i);
                // Enters remove mode: the tile becomes "移除完成"/"minused" and the adapter's delete
                // flag is set so members can be removed.
                tile.setMemberName("移除完成");
                tile.setMobile("minused");
                adapter.setDelete(true);
                adapter.notifyDataSetChanged();
            } else if (adapter.getItem(i).getMobile().equals("minused")){
                //最后一个的操作是minused

                if (adapter.getItemCount()==3){
                    adapter.remove(adapter.getItemCount()-1);
                }else {
                    MemberStateBean tile = adapter.getItem(i);
                    tile.setMemberName("移除");
                    tile.setMobile("minus");
                }

                adapter.setDelete(false);
                adapter.notifyDataSetChanged();
            } else if (adapter.isDelete()) {
                //他们身边有个移除按钮
                if (adapter.getItem(i).getMemberRole()!=1){
                    // The cache entry is deleted before the adapter row so the size checks below
                    // read the updated cache.
                    TmCache.findOldBeanAndDele(adapter.getItem(i));
                    adapter.remove(i);

                    // When the cache falls to 31, an invite tile is put back just before the last
                    // tile. For example, removing one of 32 gives 31 and inserts "add" at size
                    // minus one.
                    if (TmCache.getLst_beanForStartTm().size()==31){
                        adapter.add(adapter.getItemCount()-1,new MemberStateBean("邀请","add",0,0));
                        adapter.notifyDataSetChanged();
                    }else if (TmCache.getLst_beanForStartTm().size()==1){
                        adapter.remove(adapter.getItemCount()-1);
                        adapter.setDelete(false);
                        adapter.notifyDataSetChanged();
                    }
                    sendCount();
                }
            } else if (LongWebSocket.getInstance().isConnetioned && showState) {
                //发现已经连接上长连接了

                if (TmCurrnetStateNew.getInstance().getCurrentConferenceState()==2){
                    ToastUtils.display(getActivity(), "会议创建中...");
                    return;
                }

                // A member whose subscriber state is 8 gets an invalid-number toast instead of the
                // menu.
                if (adapter.getItem(i).getSubscriberState() == 8) {
                    ToastUtils.display(getActivity(), "号码无效，无法进行操作");
                    return;
                }

                NewTmControlMenuDialog dialog = new NewTmControlMenuDialog(getActivity(), adapter.getItem(i));
                dialog.show();
            } else {
                // Role 2 opens the dialog with false and any other role with true; both also pass
                // the row position.
                if (adapter.getItem(i).getMemberRole()==2){
                    NewTmChooseNumDialog dialog = new NewTmChooseNumDialog(getActivity(), adapter.getItem(i),false,i);
                    dialog.show();
                }else {
                    NewTmChooseNumDialog dialog = new NewTmChooseNumDialog(getActivity(), adapter.getItem(i),true,i);
                    dialog.show();
                }
            }
        });
        // The top-left icon removes a member in the same way as a tap in remove mode, except the
        // re-added invite tile is built with 1 as its last argument.
        adapter.setOnRecyclerViewItemChildClickListener((mAdapter, view, i) -> {
            switch (view.getId()) {
                case R.id.itemConferencePersons_iv_LeftTop:
                    if (adapter.getItem(i).getMemberRole()!=1){
                        TmCache.findOldBeanAndDele(adapter.getItem(i));
                        adapter.remove(i);

                        if (TmCache.getLst_beanForStartTm().size()==31){
                            adapter.add(adapter.getItemCount()-1,new MemberStateBean("邀请","add",0,1));
                            adapter.notifyDataSetChanged();
                        }else if (TmCache.getLst_beanForStartTm().size()==1){
                            adapter.remove(adapter.getItemCount()-1);
                            adapter.setDelete(false);
                            adapter.notifyDataSetChanged();
                        }
                        sendCount();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return from another screen the grid is redrawn, the count is sent again, and any wait
        // dialog is closed and cleared.
        adapter.notifyDataSetChanged();
        sendCount();
        if (myDialog != null) {
            myDialog.dismiss();
            myDialog = null;
        }
    }

    /**
     * 附加的EvenetBus操作 更新会议中成员信息 为切换模式作准备
     */
    void sendCount() {
        // Runs only in member-management mode. The posted event also reaches this fragment, which,
        // if visible, copies role 1 and 2 members into the selection cache.
        if (!showState){
            //showState是false才是成员管理状态
            EventBus.getDefault().post(new GetDataFromAdapterEvent());
        }

        if (!showState){
            //和成员管理列表进行比对  当成员是已绑定电话状态的时候 才计入人数
            List<MemberStateBean> members = new ArrayList<>();
            // Counts items with role 1 or 2; for example, roles 1, 2, 2 plus a tile of another
            // role give a count of 3.
            int size = adapter.getItemCount(),count = 0;
            for (int i = 0; i < size; i++) {
                MemberStateBean bean = adapter.getItem(i);
                if (bean.getMemberRole()==1||bean.getMemberRole()==2){
                    members.add(bean);
                    count++;
                }
            }
            // The cache is overwritten with only the counted members.
            TmCache.setLst_bean_forstartTm(members);

            EventBus.getDefault().post(new SelectMemberCountEvent(count));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CancelRemoveModeEvent event){
        adapter.setDelete(false);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetDataFromAdapterEvent event){
        // Skipped while hidden, so only the visible fragment writes its members into the selection
        // cache.
        if (isCanSee){
            List<MemberStateBean> members = new ArrayList<>();
            for (MemberStateBean bean:adapter.getData()){
                if (bean.getMemberRole()==2||bean.getMemberRole()==1){
                    members.add(bean);
                }
            }
            TmCache.addTmStateToHaveSelect(members);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongSocketBaseEvent event){
        // Socket events reach the presenter only in the in-call view.
        if (showState){
            mPresenter.handleWebSocketEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TmTimeEvent event){
        // The dialog is dismissed but the field keeps its reference; onResume clears it.
        if (myDialog!=null){
            myDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectBaseEvent event){
        // SelectMemberAfterEvent is ignored in member-management mode; every other selection event
        // goes to the presenter.
        if (event instanceof SelectMemberAfterEvent&&!showState){
            //成员管理操作不触发
            return;
        }

        mPresenter.handleSelectEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the state messages so recoveryTextState can restore them later.
        if (showState){
            //控制状态显示控制
            TmCache.setLst_bean_textState(stateAdapter.getData());
        }
    }

    @Override
    protected SelectMemberPresenter initPresenter() {
        return new SelectMemberPresenter();
    }

    @Override
    protected void fetchData() {
    }

    @Override
    public void showLoading() {
        // The layout and the indicator are both made visible before the animation starts;
        // hideLoading reverses this.
        loading_layout.setVisibility(View.VISIBLE);
        mReceiveProgressBar.setVisibility(View.VISIBLE);
        mReceiveProgressBar.show();
    }

    @Override
    public void showBindInfo(List<MemberStateBean> data) {
        hideLoading();
        // The list is replaced and tiles are appended unless the conference state is 3 in the
        // in-call view; in that case the grid is left to updateMemberStates.
        if (TmCurrnetStateNew.getInstance().getCurrentConferenceState()!=3){
            adapter.setNewData(data);
            putRemoveAndAdd();
        }else if (!showState){
            adapter.setNewData(data);
            putRemoveAndAdd();
        }
    }

    @Override
    public void addPerson(List<MemberStateBean> data) {
        // The checked list comes back through showBindInfo; the scroll below runs first and so
        // targets the current last item.
        mPresenter.checkBindInfo(data);

        rv_members.scrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public void updateMemberState(MemberStateBean bean) {
        // Only the first member whose conference number equals the incoming mobile is updated.
        if (showState){
            List<MemberStateBean>update = adapter.getData();
            for (MemberStateBean member:update) {
                if (member.getConfPhoneNum().equals(bean.getMobile())) {
                    member.setSubscriberState(bean.getSubscriberState());
                    break;
                }
            }
            adapter.setNewData(update);
        }
    }

    @Override
    public void updateMemberStates(List<MemberStateBean> beans) {
        if (showState){
            List<MemberStateBean> list = adapter.getData();
            // In state 3 the grid is replaced with the incoming list, and an invite tile is
            // appended while it has fewer than 32 items.
            if (TmCurrnetStateNew.getInstance().getCurrentConferenceState()==3){
                adapter.setNewData(beans);
                if (adapter.getData().size()<32){
                    adapter.getData().add(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),"邀请","add",0));
                }
            }else {
                // Otherwise only shown members whose conference number appears in the update are
                // kept, with their state copied. A member matching two incoming entries is added
                // twice.
                List<MemberStateBean> keptMembers = new ArrayList<>();
                for (MemberStateBean member:list) {
                    for (MemberStateBean updated:beans) {
                        if (member.getConfPhoneNum().equals(updated.getConfPhoneNum())){
                            member.setSubscriberState(updated.getSubscriberState());
                            keptMembers.add(member);
                        }
                    }
                }

                // The cache receives the kept members before the invite tile is appended.
                TmCache.addTmStateToHaveSelect(keptMembers);
                if (keptMembers.size()<32){
                    keptMembers.add(new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),"邀请","add",0));
                }
                adapter.setNewData(keptMembers);
            }
        }
    }

    @Override
    public void addStateText(MemberStateBean bean) {
        if (showState){
            for (MemberStateBean shownState:stateAdapter.getData()) {
                // The hint message is added at most once.
                if (shownState.getMemberName().equals("你可以在会议中随时添加人员")&&bean.getMemberName().equals("你可以在会议中随时添加人员")){
                    return;
                }
            }

            // A message with the same name and state as the last one is skipped; repeats are
            // dropped only when consecutive.
            if (stateAdapter.getItemCount()!=0){
                MemberStateBean beforeBean = stateAdapter.getItem(stateAdapter.getItemCount() - 1);
                if (bean.getMemberName().equals(beforeBean.getMemberName())&&bean.getSubscriberState()==beforeBean.getSubscriberState()){
                    return;
                }
            }

            stateAdapter.add(stateAdapter.getItemCount(), bean);
            rv_member_state.scrollToPosition(stateAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void toastText(String msg) {
        if (!clickcloseconf) {
            ToastUtils.display(getActivity(), msg);
        }
    }

    @Override
    public void showWaitDialog(String phoneNum) {
        // Item 0 must exist. When its subscriber state is not 1, a meeting contact is added and a
        // new wait dialog replaces any open one.
        MemberStateBean bean = adapter.getItem(0);

        if (bean.getSubscriberState() != 1) {
            ContactUtil.addMeetingContact(getActivity(), SharePrefs.voipGet(getActivity(),
                    "aot_audioconference_caller_id", null), getString(pro.simba.imsdk.R.string.app_name) + getString(R.string.teleconference),
                    R.drawable.default_meeting);

            if (myDialog != null) {
                myDialog.dismiss();
            }
            myDialog = new AnimationDialog(getActivity(), phoneNum);
            myDialog.show();
        }
    }

    @Override
    public void changeConfPhone(String phoneNum,int position) {
        MemberStateBean member = adapter.getItem(position);
        // The row is updated in place and the same number is then written to the cache.
        member.setConfPhoneNum(phoneNum);
        adapter.notifyDataSetChanged();
        TmCache.changeConfNum(member,phoneNum);
    }

    @Override
    public void addMemberAfterStart() {
        if (showState){
            // The last item, the invite tile, is dropped, the chosen people are appended, and an
            // invite tile is added again while there are fewer than 32 items.
            List<MemberStateBean>data = adapter.getData();
            data.remove(adapter.getItemCount()-1);
            data.addAll(TmCache.getChooseTmPersonData());
            if (data.size()<32){
                data.add(adapter.getItemCount(),new MemberStateBean(TimeUtils.getNowOnlyTimeStr(),"邀请","add",0));
            }
            adapter.setNewData(data);

            rv_members.scrollToPosition(adapter.getItemCount()-1);
        }
    }

    @Override
    public void recoveryTextState() {
        if (showState){

            // Restores the messages saved in onPause and scrolls to the newest one.
            stateAdapter.setNewData(TmCache.getLst_bean_textState());
            rv_member_state.scrollToPosition(stateAdapter.getItemCount()-1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Presenter teardown and EventBus unregistering happen with the view, matching the
        // registration in onCreateView.
        mPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
