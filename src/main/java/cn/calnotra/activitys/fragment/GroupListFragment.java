package cn.calnotra.activitys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.DeleteGropMemberEvent;
import cn.calnotra.activitys.event.GroupItemLongClickEvent;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.adapter.GroupListAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.SimbaClassicDefaultHeader;
import cn.calnotra.view.bouncecircle.BounceCircle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.executor.JobExecutor;
import pro.simba.data.executor.UIThread;
import pro.simba.data.source.group.local.GroupLocalDataSource;
import pro.simba.domain.interactor.group.DissolveGroup;
import pro.simba.domain.interactor.group.GetGroupList;
import pro.simba.domain.interactor.group.QuitGroup;
import pro.simba.domain.interactor.group.subscriber.GetGroupSubscriber;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.UserGroupsResult;

import rx.Subscriber;

public class GroupListFragment extends SimbaBaseFragment implements View.OnClickListener {

    public static final String GETGROUPS = "getgroups";

    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout rotateHeaderListViewFrame;

    @BindView(R.id.group_pulltorefresh)
    ListView mGroupListView;

    @BindView(R.id.group_btn_create)
    Button createBtn;

    @BindView(R.id.group_btn_search)
    Button groupBtnSearch;

    @BindView(R.id.group_layout_nodata)
    LinearLayout nodataLayout;

    @BindView(R.id.group_content_layout)
    FrameLayout groupContentLayout;

    @BindView(R.id.loadingIndicatorView)
    ImageView loadingIndicatorView;

    @BindView(R.id.contact_tv_loadnote)
    TextView contactTvLoadnote;

    @BindView(R.id.layout_newversion)
    LinearLayout layoutNewversion;

    protected GroupListAdapter groupListAdapter;
    protected List<GroupBean> list;

    private Map<String, List<GroupBean>> data;

    private BounceCircle mCircle;
    private Context mContext;

    GroupBean group;


    private GetGroupList mGetGroupList;
    private QuitGroup mQuitGroup;
    private DissolveGroup mDissolveGroup;

    private SimbaClassicDefaultHeader mPtrClassicHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grouplist, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent(view);
        initEvent();
    }

    @Override
    protected void initEvent() {
        super.initEvent();


        mGroupListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

        layoutNewversion.setOnClickListener((v)->{
            if (NetWorkUtils.isAvailable(getActivity())) {
                hideUpdateOrganizationLayout();
                rotateHeaderListViewFrame.autoRefresh(true);
            }
        });


        // 拖动消息气泡结束后清除该会话的未读消息
        mCircle.setFinishListener(GroupListFragment::clearContactNotify);
    }

    private static void clearContactNotify(ChatContactBean contactBean) {
        MsgQueue.getInstance().clearContactMsg(contactBean);
        RecentSessionMaintainManager.clearBadgeContact(contactBean);
        NotificationMsg.getInstance().cancelNotifyAll();
        DaoFactory.getInstance().getMessageItemDao().updateMsgIsShow(contactBean.getSessionId(), contactBean.type);
    }


    protected void initPtrFrame() {
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getActivity());
        mPtrClassicHeader.setDownStr("下拉更新");
        mPtrClassicHeader.setUpStr("松开更新");
        rotateHeaderListViewFrame.setHeaderView(mPtrClassicHeader);
        rotateHeaderListViewFrame.addPtrUIHandler(mPtrClassicHeader);
        rotateHeaderListViewFrame.setResistance(1.0f);
        rotateHeaderListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotateHeaderListViewFrame.setDurationToClose(200);
        rotateHeaderListViewFrame.setDurationToCloseHeader(1000);
        rotateHeaderListViewFrame.setPullToRefresh(false);
        rotateHeaderListViewFrame.setKeepHeaderWhenRefresh(true);


        rotateHeaderListViewFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (nodataLayout != null && nodataLayout.isShown()) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, nodataLayout, header);
                } else {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGroupListView, header);
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideUpdateOrganizationLayout();
                long lastTime = SharePrefs.getLong(getActivity(), GlobalVarData.getInstance().getCurrentSimbaIdStr() + "refreshGroup", 0L);
                // 三分钟内不重复刷新
                if (System.currentTimeMillis() - lastTime < 180000L) {
                    refreshComplete();
                } else {
                    if (!NetWorkUtils.isAvailable(getActivity())) {
                        ToastUtils.display(getActivity(), R.string.network_disconnect);
                        refreshComplete();
                        mPtrClassicHeader.setRefreshFail();
                        return;
                    }
                    onRefresh();
                }
            }
        });

        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() + "group_update_time");

    }


    private void hideUpdateOrganizationLayout() {
        if (layoutNewversion.isShown()) {
            layoutNewversion.setVisibility(View.GONE);
        }
    }

    /**
     * 显示组织更新失败界面
     */
    private void showOrganizationLoadFalse() {
        if (NetWorkUtils.isAvailable(getActivity())) {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_group_updatefalse));
        } else {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_group_updatefalse1));
        }
        loadingIndicatorView.setVisibility(View.GONE);
        layoutNewversion.setVisibility(View.VISIBLE);
    }

    //停止下拉刷新
    private void refreshComplete() {
        SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr() + "refreshGroup", System.currentTimeMillis());
        mPtrClassicHeader.saveUpdateTime();
        mPtrClassicHeader.onUIRefreshComplete(rotateHeaderListViewFrame);
        rotateHeaderListViewFrame.postDelayed(() -> {
            if (rotateHeaderListViewFrame != null) {
                rotateHeaderListViewFrame.refreshComplete();
            }
        }, 1000L);
    }

    public void onRefresh() {
        if (!NetWorkUtils.isAvailable(mContext)) {
            handler.sendEmptyMessageDelayed(1, 100L);
        } else {
            mGetGroupList.execute(new GetGroupSubscriber() {
                @Override
                public void onCompleted() {
                    refreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    refreshComplete();
                    showOrganizationLoadFalse();
                    mPtrClassicHeader.setRefreshFail();
                    rotateHeaderListViewFrame.refreshComplete();
                }

                @Override
                public void onNext(UserGroupsResult userGroupsResult) {
                    super.onNext(userGroupsResult);
                    if (userGroupsResult != null && userGroupsResult.getResultCode() == Constant.OK) {
                        if (mGroupListView == null) {
                            return;
                        }
                        initData();
                    } else {
                        rotateHeaderListViewFrame.refreshComplete();
                        mPtrClassicHeader.setRefreshFail();
                        showOrganizationLoadFalse();
                    }
                    refreshComplete();
                }
            }, null);
        }
    }

    public void onRefreshComplete() {
        rotateHeaderListViewFrame.refreshComplete();
        initData();
    }

    @OnClick({R.id.group_btn_search})
    public void searchGroup() {
        SearchActivity.startSearchActivity(getActivity(), SearchActivity.TYPE_GROUP);
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        mContext = getActivity();

        mCircle = (BounceCircle) getView().findViewById(R.id.circle);

        groupListAdapter = new GroupListAdapter(mContext);
        mGroupListView.setAdapter(groupListAdapter);

        createBtn.setOnClickListener(this);

        nodataLayout.setVisibility(View.GONE);

        mGroupListView.setCacheColorHint(0);

        // 初始化Interactor
        mGetGroupList = new GetGroupList(JobExecutor.getInstance(), UIThread.getInstance());
        mQuitGroup = new QuitGroup();
        mDissolveGroup = new DissolveGroup();

        layoutNewversion.setVisibility(View.GONE);
        initPtrFrame();
    }


    public void initData() {
        if (data == null) {
            data = new HashMap<String, List<GroupBean>>();
        }else {
            data.clear();
        }
        SimbaApplication.simbaThreadpool.execute(() -> {
            GroupData.getInstance().initGroupData();
            list = GroupData.getInstance().getGroups();
            data = GroupData.getInstance().transGroupData(list);
            GroupCacheManager.getInstance().put(list);
            handler.sendEmptyMessage(0);
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshMsg();
                    break;
                case 1:
                    if (mGroupListView != null) {
                        rotateHeaderListViewFrame.refreshComplete();
                    }
                    break;
            }
        }
    };

    public void refreshMsg() {
        if (!isAdded())
            return;
        boolean isShow = false;
        if (list == null || list.size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            mGroupListView.setVisibility(View.GONE);
            isShow = true;
        } else {
            mGroupListView.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            groupListAdapter.setList(data);
            groupListAdapter.notifyDataSetChanged();
            rotateHeaderListViewFrame.refreshComplete();
            isShow = false;
        }
        if (getActivity() instanceof GroupListActivity) {
            ((GroupListActivity) getActivity()).isShowNoDataView(isShow);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View arg0) {
        ActivityUtil.toCreateGroupActivity(mContext, null);
    }


    private void quitGroup(final long gid) {
        if (NetWorkUtils.isAvailable(getActivity()) && AotImCom.getInstance().isOnLine()) {
            mQuitGroup.execute(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    dismissDialog();

                    if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                        GroupLocalDataSource.deleteGroup(gid);
                    } else if (baseResult != null) {
                        ToastUtils.display(getActivity(), baseResult.getResultMessage());
                        return;
                    }
                }
            }, QuitGroup.Params.toParams(gid));

        } else {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
        }
    }

    private void deleteGroup(final long gid) {
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
        } else {
            mDissolveGroup.execute(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    dismissDialog();

                    if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                        GroupManager.deleteGroup(gid);
                    } else if (baseResult != null){
                        ToastUtils.display(getActivity(), baseResult.getResultMessage());
                        return;
                    }
                }
            }, DissolveGroup.Params.toParams(gid));
        }
    }

    @Override
    public void receiveChatMsg() {
        super.receiveChatMsg();
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshUserData() {
        super.refreshUserData();
        initComponentValue();
        rotateHeaderListViewFrame.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final QuitGroupEvent event) {
        dismissDialog();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GroupItemLongClickEvent event) {
        if (event != null) {
            group = event.groupBean;
            if (group != null && (group.type == GroupBean.GROUPTYPE || group.type == GroupBean.GROUPTYPEINNER)) {
                group = GroupCacheManager.getInstance().getGroup(group.gid);

                final TextDialogBuilder builder = new TextDialogBuilder(mContext);
                final boolean isAdmin = group.isAdmin();
                if (isAdmin) {
                    builder.withTitle("解散群组");
                    builder.withMessageText(String.format("您确认要解散群组[%s]?", group.groupName));
                } else {
                    builder.withTitle("退出群组");
                    builder.withMessageText(String.format("您确认要退出群组[%s]?", group.groupName));
                }
                builder.isCancelableOnTouchOutside(true);
                builder.isCancelable(true);

                builder.withButton1Text(R.string.cancel);
                builder.withButton2Text(R.string.ok);
                builder.setButton1Click((view) -> builder.dismiss());
                builder.setButton2Click((view) -> {
                    showDialog();
                    if (isAdmin) {
                        deleteGroup(group.gid);
                    } else {
                        quitGroup(group.gid);
                    }

                    builder.dismiss();
                });
                builder.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RefreshGroupListEvent event) {
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SyncMsgEvent.SyncRefreshGroupListEvent event) {
        if (event != null) {
            initData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DeleteGropMemberEvent event) {
        dismissDialog();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mGetGroupList)
            mGetGroupList.unsubscribe();
        if (null != mQuitGroup)
            mQuitGroup.unsubscribe();
        if (null != mDissolveGroup)
            mDissolveGroup.unsubscribe();
    }
}
