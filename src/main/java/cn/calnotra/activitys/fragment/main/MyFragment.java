/*
 * Shows the tab titled "我": a list of items from MyItemsData rendered by MyFragmentAdapter. The
 * list is reloaded when the view is created, on each resume and on several EventBus events. The
 * "同事圈" item also shows an unread count from CircleMsgEvent and a red dot from SmallRedEvent, both
 * set on item objects inside the adapter's list.
 */
package cn.calnotra.activitys.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.adapter.MyFragmentAdapter;
import cn.calnotra.bean.MyFragmentItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.MyItemsData;
import cn.calnotra.util.SharePrefs;

import com.simba.model.event.CircleMsgEvent;
import com.simba.model.event.SmallRedEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页 我的
 */

public class MyFragment extends BaseMainFragment {
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;
    public static final String TAG = "MY";
    @BindView(R.id.listview)
    ListView listview;
    MyFragmentAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding comes before initComponent, which sets the adapter on listview.
        unbinder = ButterKnife.bind(this, view);
        initComponent(view);
        initEvent();
        return view;
    }

    @Override
    @Subscribe
    public void onEventMainThread(CircleMsgEvent circleMsgEvent) {
        if (circleMsgEvent != null) {
            int msgCount = circleMsgEvent.getCount();
            // The count is kept in unreadMessage as well as applied to the list.
            unreadMessage = msgCount;
            setUnreadNotice(msgCount);
        }
    }

    /**
     * Updates only the first shown item (isShow == 1) whose descript is "同事圈". The adapter
     * refreshes only when the count changes, e.g. from 3 to 5 but not from 5 to 5.
     */
    private void setUnreadNotice(final int count) {
        List<MyFragmentItem> items = adapter.getmList();
        for (MyFragmentItem bean : items) {
            if ((bean.descript.equals("同事圈") && bean.isShow == 1)) {
                if(bean.getCount()!=count){
                    bean.setCount(count);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(SmallRedEvent smallRedEvent) {
        // The stored time is keyed per current Simba id. A stored 0 means no earlier time and no
        // red dot; otherwise the dot shows only when the event's time is later, e.g. stored 100
        // and event 150 show it.
        long lastTime = SharePrefs.getInt(getActivity(), "lasttime:" + GlobalVarData.getInstance().getCurrentSimbaIdStr(), 0);
        Boolean isShowSmallRed = false;
        if (lastTime == 0) {
            isShowSmallRed = false;
        } else {
            isShowSmallRed = lastTime < smallRedEvent.getLastTime();
        }
        lastTime = smallRedEvent.getLastTime();
        List<MyFragmentItem> items = adapter.getmList();
        for (MyFragmentItem bean : items) {
            // Unlike setUnreadNotice, this matches on title, updates every matching shown item and
            // refreshes the adapter for each one, storing the event's time on it.
            if ("同事圈".equals(bean.title) && bean.isShow == 1) {
                bean.setShowRedPoint(isShowSmallRed);
                bean.setLastTime(lastTime);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        mMyRbt.setChecked(true);
        adapter = new MyFragmentAdapter(getActivity());
        listview.setAdapter(adapter);
        fragmentid = 7;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponentValue();
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        mTitleText.setText("我");
        // The whole item list is reloaded from MyItemsData each time this runs: on view creation,
        // on resume and for the user events below.
        adapter.setList(MyItemsData.getInstance().getList());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        initComponentValue();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听到用户信息完成的event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UserObtainInfoEvent event) {
        // Ignored unless the event concerns the current Simba id. Because the subscription is
        // sticky, an event posted before registration still arrives.
        if (event != null && GlobalVarData.getInstance().getCurrentSimbaId() == event.simbaid) {
            initComponentValue();
        }

    }

    /**
     * 刷新个人信息界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshUserInfoEvent eve) {
        // Refreshes only when the event is for the current user id.
        if (eve != null && GlobalVarData.getInstance().getCurrentUserId() == eve.userId) {
            initComponentValue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyFragmentItem myFragmentItem){
        // Any posted MyFragmentItem triggers a full reload; the event's own fields are not used.
        adapter.setList(MyItemsData.getInstance().getList());
        adapter.notifyDataSetChanged();
    }

}
