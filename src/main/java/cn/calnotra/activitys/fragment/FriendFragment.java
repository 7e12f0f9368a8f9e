/*
 * Shows the user's friends as a collapsible tree of group and friend nodes in a pull-to-refresh
 * list, with an empty-state scroll view swapped in when there is nothing to show. initData takes
 * the shared FriendGroupData node list, puts a my-device entry at its head and hands it to
 * refreshMsg, which picks the visible view and rebinds the adapter. A pull starts
 * GetFriendGroupList when the network is up; its error path ends the refresh directly, and a
 * sticky FriendGroupEvent's code selects the success or failure handler, both of which stop the
 * spinners and rebuild the list. Taps expand groups or open chats; long presses edit a group or
 * move a friend through a server request.
 */
package cn.calnotra.activitys.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.FriendGroupEvent;
import cn.calnotra.activitys.friendgroup.ModifyFriendGroupActivity;
import cn.calnotra.adapter.FriendNodeAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.FriendNodeBean;
import cn.calnotra.bean.MyDeviceBean;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.StringArrayDailogBuilder;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.manager.FriendNodeManager;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.bouncecircle.BounceCircle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.executor.JobExecutor;
import pro.simba.data.executor.UIThread;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.friendgroup.GetFriendGroupList;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.db.person.bean.FriendGroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.request.service.friendgroupservice.ChangeFriendGroupRequest;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendFragment extends BaseMainHeaderFragment implements PullToRefreshBase.OnRefreshListener,View.OnClickListener{

    /**
     * Preference key whose stored value setUpdateTime reads as a millisecond timestamp of the last
     * group load; the default 0 means no label is shown.
     */
    public final static String GETFRIENDGROUPS = "getFriendGroups";
    private Context mContext;
    protected PullToRefreshListView friendGroupView;
    protected FriendNodeAdapter friendGroupAdapter;
    protected PullToRefreshScrollView nodataLayout;
    protected BounceCircle mCircle ;
    //添加好友按钮
    protected Button addFriendBtn;
    //获取好友组
    GetFriendGroupList getFriendGroupList;
    /**
     * Subscription of the current initData pipeline; a new one starts only when this is null or
     * already unsubscribed, so overlapping calls don't stack rebuilds.
     */
    private Subscription subscription;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Built once per fragment with a background job executor and a UI-thread poster; onDestroy
        // unsubscribes it.
        getFriendGroupList = new GetFriendGroupList(JobExecutor.getInstance(),UIThread.getInstance());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent must run first because initEvent attaches listeners to the views it looks
        // up, and it relies on getView(), which is only set once onCreateView has returned.
        initComponent(view);
        initEvent();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_friendgroup,container,false);
        return view;
    }

    @Override
    public void initEvent()
    {
        super.initEvent();
        mLeftLayout.setVisibility(View.VISIBLE);

        // Both the list and the empty-state view lead to the same onRefresh, so a pull works
        // whichever one is visible.
        friendGroupView.setOnRefreshListener(this);
        nodataLayout.setOnRefreshListener(this);
        addFriendBtn.setOnClickListener(this);

        //添加滚动监听器，滚动的时候listview停止加载头像
        friendGroupView.getRefreshableView().setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, false));

        friendGroupView.setOnItemClickListener((parent,view,position,id) -> {
                // The list position counts the pull-to-refresh header row, so one is subtracted to
                // get the adapter index; tapping position 3 reads item 2.
                Object object = friendGroupAdapter.getItem(position-1);
                if(object == null)
                {
                    return;
                }

                FriendNodeBean node = (FriendNodeBean)object;
                switch(node.mType)
                {
                    //群组和群组里的常联系人
                    case FriendNodeBean.TYPE_GROUP:
                    case 2:
                        // Expanding and collapsing change the shared FriendGroupData node list,
                        // which is then given to the adapter again and redrawn.
                        if(node.isExpanded())
                        {
                            FriendNodeManager.setCollNode(node, FriendGroupData.getInstance().getFriendNodes(), position);
                        }
                        else
                        {
                            FriendNodeManager.addChildNode(node, FriendGroupData.getInstance().getFriendNodes(), position - 1);
                        }
                        //刷新数据
                        friendGroupAdapter.setList(FriendGroupData.getInstance().getFriendNodes());
                        friendGroupAdapter.notifyDataSetChanged();
                        break;
                    case FriendNodeBean.TYPE_FRIEND:
                        OpenChatActivityUtil.openChatActivityByUser(node.getUserId(),mContext);
                        break;
                    case FriendNodeBean.TYPE_MY_DEVICE:
                        // The my-device row opens a chat with the current user's own id.
                        OpenChatActivityUtil.openChatActivityByUser(GlobalVarData.getInstance().getCurrentUserId(),mContext);
                        break;
                }
            });

        // Returning true on every path consumes the long press, so a tap is not also delivered.
        friendGroupView.getRefreshableView().setOnItemLongClickListener((parent,view,position,id) -> {
                Object object = friendGroupAdapter.getItem(position-1);
                if(object == null)
                {
                    return true;
                }

                FriendNodeBean node = (FriendNodeBean)object;
                switch(node.mType)
                {
                    case FriendNodeBean.TYPE_GROUP:
                        //分组id为0和-1的特殊好友组不可修改
                        if(node.getGroupid() == 0 || node.getGroupid() == -1)
                        {
                            return true;
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext,
                                ModifyFriendGroupActivity.class);

                        // The editor gets the group's id under "fgid" and its current name under
                        // "groupname"; the header button opens the same screen without these
                        // extras.
                        intent.putExtra("fgid", node.getGroupid());
                        intent.putExtra("groupname", node.getNodeName());
                        mContext.startActivity(intent);
                        break;
                    case FriendNodeBean.TYPE_FRIEND:
                        showMoveFriendDialog(node);
                        break;
                }

                return true;
            });

        // Called by the bounce circle with the contact whose badge was dismissed; the notification
        // step cancels all notifications, not just this contact's.
        mCircle.setFinishListener((ChatContactBean contact) -> {
                        //0.清理发送队列
                        MsgQueue.getInstance().clearContactMsg(contact);
                        //1.清理badge计数
                        RecentSessionMaintainManager.clearBadgeContact(contact);
                        //2.清除通知
                        NotificationMsg.getInstance().cancelNotifyAll();
                        //3.修改数据库
                        DaoFactory.getInstance().getMessageItemDao().updateMsgIsShow(contact.getSessionId(), contact.type);
        });
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        friendGroupView = (PullToRefreshListView) getView().findViewById(R.id.friendgroup_pulltorefresh);
        nodataLayout = (PullToRefreshScrollView) getView().findViewById(R.id.friendgroup_layout_nodata);
        mCircle = (BounceCircle) getView().findViewById(R.id.circle);
        friendGroupAdapter = new FriendNodeAdapter(mContext);
        friendGroupAdapter.setCircle(mCircle,getActivity());
        friendGroupView.setAdapter(friendGroupAdapter);
        addFriendBtn = (Button) getView().findViewById(R.id.friendgroup_btn_add);

        // A cache colour hint of 0 is fully transparent, so the list background shows through
        // while scrolling.
        friendGroupView.getRefreshableView().setCacheColorHint(0);
        // The empty state starts hidden; refreshMsg decides visibility once data is ready.
        nodataLayout.setVisibility(View.GONE);

        //新建好友分组
        mRightImg1.setVisibility(View.VISIBLE);
        mRightImg1.setImageResource(R.drawable.icon_menu_creategroup_bg);
        mRightImg1.setContentDescription("新建分组");
        mRightLayout2.setVisibility(View.VISIBLE);
        mRightImg2.setVisibility(View.VISIBLE);
        mRightImg2.setImageResource(R.drawable.icon_header_add_bg);
        mLeftBtn.setImageResource(R.drawable.icon_back_bg);
        mTitleText.setText("我的好友");
        mTitleText.setTextSize(UIUtils.dp2sp(SimbaApplication.mContext,18));
        // Loading at the end of view setup fills the list as soon as the views exist.
        initData();
    }

    /**
     * Set inside the initData pipeline to whatever FriendGroupData returns; refreshMsg reads it
     * afterwards.
     */
    private List<FriendNodeBean> list;
    public void initData()
    {
        if(subscription == null || subscription.isUnsubscribed())
        {
            // subscribeOn with the main-thread scheduler posts the build as a later message on the
            // UI thread rather than running it inline; an exception in the build goes to onError,
            // which only stops the spinners.
            addSubscribe(subscription = Observable.create(new Observable.OnSubscribe<List<FriendNodeBean>>() {
                @Override
                public void call(Subscriber<? super List<FriendNodeBean>> subscriber) {
                    list = FriendGroupData.getInstance().getFriendNodes();
                    //添加传输助手
                    MyDeviceBean myDevice = new MyDeviceBean("file",FriendNodeBean.TYPE_MY_DEVICE,0,"");
                    FriendNodeBean myDevices = new FriendNodeBean(myDevice);
                    // Guards against a second my-device row on repeat calls; whether an existing
                    // entry matches depends on FriendNodeBean equality.
                    if(!list.contains(myDevices))
                    {
                        // Index 0 keeps the device row above every group.
                        list.add(0,myDevices);
                    }
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<FriendNodeBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            friendGroupView.onRefreshComplete();
                            nodataLayout.onRefreshComplete();
                        }

                        @Override
                        public void onNext(List<FriendNodeBean> friendNodeBeen) {
                            // The emitted value is ignored; refreshMsg reads the field assigned
                            // just before emission.
                            refreshMsg();
                        }
                    }));
        }
    }

    public void refreshMsg()
    {
        // Callbacks can arrive after the fragment is detached; returning here keeps them from
        // touching its views.
        if(!isAdded())return;
        setUpdateTime();

        // A completed initData leaves at least the my-device entry in the list, so this empty
        // branch is reached only while the field is still unset.
        if (list == null || list.size() == 0)
        {
            //无数据
            nodataLayout.setVisibility(View.VISIBLE);
            friendGroupView.setVisibility(View.GONE);

            friendGroupView.onRefreshComplete();
            nodataLayout.onRefreshComplete();
        }
        else
        {
            friendGroupView.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);

            friendGroupView.setAdapter(friendGroupAdapter);
            friendGroupAdapter.setList(list);
            friendGroupAdapter.notifyDataSetChanged();
            friendGroupView.onRefreshComplete();

            nodataLayout.onRefreshComplete();
        }
    }

    final void setUpdateTime() {
        // Stored milliseconds become int seconds; 90,000 ms gives 90, and the default 0 gives 0,
        // which skips the label.
        int lastUpdateTime = (int) (SharePrefs.get(SimbaApplication.mContext, GETFRIENDGROUPS, 0L) / 1000);
        if (lastUpdateTime != 0) {
            String label = "最近更新 " + TimeUtils.pullRefreshTime(lastUpdateTime);
            friendGroupView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
    }

    /**
     * Used by the refresh error path: stops both spinners, then rebuilds from local data.
     */
    public void onRefreshComplete()
    {
        friendGroupView.onRefreshComplete();
        nodataLayout.onRefreshComplete();
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Offline, a toast shows and message 1 is posted 100 ms later to stop both spinners.
        if (!NetWorkUtils.isAvailable(mContext)) {
            ToastUtils.display(mContext, R.string.network_disconnect);
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            refresh();
        }
    }

    public void refresh() {
        // The null argument is the use case's parameter; this subscriber handles only errors.
        getFriendGroupList.execute(new DefaultSubscriber<String>(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onRefreshComplete();
            }
        }, null);
    }

    /**
     * Message 0 rebuilds the list and 1 stops the spinners; this class sends only 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshMsg();
                    break;
                case 1:
                    //停止刷新按钮动画
                    friendGroupView.onRefreshComplete();
                    nodataLayout.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // addFriendBtn is the only view registered with this listener, so any click opens the
        // add-friend screen.
        ActivityUtil.toAddFriendActivity(mContext, "");
    }


    @Override
    public void onDestroy() {
        // Cancels an in-flight group-list load before the fragment goes away.
        if(getFriendGroupList!=null){
            getFriendGroupList.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void receiveChatMsg() {
        super.receiveChatMsg();
        // Redraws existing rows without reloading the list.
        friendGroupAdapter.notifyDataSetChanged();
    }

    public void refreshFriendGroup()
    {
        //重新加载好友列表，刷新ui
        if(friendGroupView != null)
        {
            friendGroupView.onRefreshComplete();
            nodataLayout.onRefreshComplete();
            initData();
        }
    }

    /**
     * Being sticky, an event posted before this fragment subscribed is still delivered; removing
     * it afterwards stops it from being replayed on the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FriendGroupEvent event) {
        if(event == null) return;
        // Code 0 takes the success path, any other code the failure path; both end in initData,
        // but the failure path has no view null check.
        if(event.code == 0)
        {
            refreshFriendGroup();
        }
        else
        {
            refreshFriendGroupFail();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 获取好友组失败，更新UI
     */
    public void refreshFriendGroupFail()
    {
        friendGroupView.onRefreshComplete();
        nodataLayout.onRefreshComplete();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initComponent has run.
        if(friendGroupAdapter != null)
            friendGroupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void leftBtnClick() {
        super.leftBtnClick();
        // The header's left button finishes the hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void rightImgClick1() {
        super.rightImgClick1();
        // 不带分组 id 打开分组名称界面：保存时新建分组
        startActivity(new Intent(mContext, ModifyFriendGroupActivity.class));
    }

    /**
     * 长按好友：列出其他分组，点一个就把好友移过去(分组变化由服务器的 friend_group_change 同步通知带回)
     */
    private void showMoveFriendDialog(FriendNodeBean node) {
        StringArrayDailogBuilder dialog = new StringArrayDailogBuilder(mContext);
        dialog.withTitle("移动到分组");
        // Every stored friend group except the friend's current one becomes an item; with groups
        // 0, 5 and 7 and the friend in 5, the dialog lists 0 and 7.
        for (FriendGroupTable group : PersonDaoManager.getInstance().getSession().getFriendGroupTableDao().loadAll()) {
            if (group.getGroupId() == node.getGroupid()) {
                continue;
            }
            // Picking an item sends the move request for this friend and target group; success
            // shows nothing, and the list is not changed here.
            dialog.withItems(new StringArrayDailogBuilder.StringItem(group.getGroupName(), () ->
                    addSubscribe(new ChangeFriendGroupRequest().changeFriendGroup(node.getUserId(), (int) group.getGroupId())
                            .subscribe(result -> {
                                // A null result shows the generic failure text, any other non-OK
                                // result shows the server's message.
                                if (result == null || result.getResultCode() != Constant.OK) {
                                    ToastUtils.display(mContext, result == null ? "操作失败" : result.getResultMessage());
                                }
                            }, e -> ToastUtils.display(mContext, "操作失败")))));
        }
        // When the friend's group is the only one, no items exist and the dialog is not shown.
        if (dialog.getItemSize() > 0) {
            dialog.show();
        }
    }

    @Override
    protected void rightImgClick2() {
        super.rightImgClick2();
        // Leads to the same add-friend screen as addFriendBtn.
        ActivityUtil.toAddFriendActivity(getActivity(), "");
    }
}
