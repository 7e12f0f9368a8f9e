/*
 * Shows the user's recent group chats as a list, with a search entry row on top, and reloads it
 * whenever the fragment resumes or a group event arrives. initData reads recent group contacts and
 * their group records on the shared thread pool, then posts the built list through handler to the
 * main thread, where refreshMsg either hands it to groupAdapter or shows the empty layout.
 * initComponent must run before initEvent, since the bounce circle listener is set on the view
 * found there. Row taps open either the search screen or the group chat, and dragging a badge away
 * through the bounce circle clears that contact's unread state.
 */
package cn.calnotra.activitys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.DeleteGropMemberEvent;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.search.seek.SeekActivity;
import cn.calnotra.adapter.GroupAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.notification.NotificationMsg;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.bouncecircle.BounceCircle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.domain.interactor.group.DissolveGroup;
import pro.simba.domain.interactor.group.QuitGroup;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;

/**
 * 消息页面的群
 */
public class GroupRecentListFragment extends SimbaBaseFragment{

	/**
	 * Last list delivered by handler; it keeps its previous value when a load fails, since the
	 * failure message carries no object.
	 */
	protected GroupAdapter groupAdapter;
	protected List<GroupBean> list;
	private Context mContext;
	/**
	 * Shared with groupAdapter so row badges can be dragged off; its finish listener is set in
	 * initEvent.
	 */
	private BounceCircle mCircle;

	@BindView(R.id.group_recent_pulltorefresh)
	ListView mGroupListView;
	@BindView(R.id.group_recent_layout_nodata)
	LinearLayout nodataLayout;

	/**
	 * Created in onViewCreated and unsubscribed in onDestroyView.
	 */
	private QuitGroup mQuitGroup;
	private DissolveGroup mDissolveGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recentgrouplist, container, false);
		// Binding here fills mGroupListView and nodataLayout, which initComponent and initEvent
		// use next.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initComponent comes first because it finds mCircle and creates groupAdapter, and
		// initEvent dereferences both.
		initComponent(view);
		initEvent();

		mQuitGroup = new QuitGroup();
		mDissolveGroup = new DissolveGroup();
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		mGroupListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Object obj = groupAdapter.getItem(position);
            if (obj != null) {
                GroupBean bean = (GroupBean) obj;
                // The virtual entry built in initData sits at position 0 and routes to the search
                // screen instead of a chat.
                if(bean.type == GroupBean.VIRTUAL){
                    SeekActivity.toSeekActivity(getActivity(), 3);
                }else {
                    OpenChatActivityUtil.openChatActivityByGroup(bean.gid, bean.groupName, mContext);
                }
            }
        });

        mCircle.setFinishListener((ChatContactBean bean) -> {
            // Runs after a badge drag finishes: drops queued messages for the contact, then clears
            // its badge and all notifications, and hides its row in the message list.
            MsgQueue.getInstance().clearContactMsg(bean);
            //清理小红点
            RecentSessionMaintainManager.clearBadgeContact(bean);
            //清通知
            NotificationMsg.getInstance().cancelNotifyAll();
            //在消息列表中隐藏这个消息
            DaoFactory.getInstance().getMessageItemDao().updateMsgIsShow(bean.getSessionId(), bean.type);
        });
	}

	/**
	 * 刷新请求数据
	 * */
	public void onRefreshComplete(){
		initData();
	}
	
	@Override
	protected void initComponent(View view) {
		super.initComponent(view);

		mContext = getActivity();
		// getView() returns the view only after onCreateView has returned, which is why this runs
		// from onViewCreated.
		mCircle = (BounceCircle) getView().findViewById(R.id.circle);

		groupAdapter = new GroupAdapter(mContext,0);

		groupAdapter.setCircle(mCircle,getActivity());

		mGroupListView.setAdapter(groupAdapter);

		nodataLayout.setVisibility(View.GONE);
	}

	public void initData() {
		
		// Each load fills its own list on the worker thread. The handler hands it to list on the
		// main thread, and refreshMsg passes that instance to the adapter.
		final List<GroupBean> result = new ArrayList<>();

		SimbaApplication.simbaThreadpool.execute(() -> {
			try {
				List<ChatContactRecordTable> recentList = new ArrayList<>();
                // Only group-type contacts are fetched; their sessionIds are the group numbers
                // looked up below.
                List<ChatContactRecordTable> commonList = DaoFactory.getInstance().getChatContactDao().searchContactByContactType(ContactType.GROUPTYPE, 15);
                if (commonList != null && commonList.size() > 0) {
                    recentList.addAll(commonList);
                }

				if (recentList.size() > 0) {

					List<Long> sessionIds = new ArrayList<Long>();
					for (ChatContactRecordTable bean : recentList) {
						if (null != bean) {
							sessionIds.add(bean.sessionId);
						}
					}

					List<GroupTable> groups = DaoFactory.getInstance().getGroupDao().loadByGroupNumbers(sessionIds);
					if (null != groups && groups.size() > 0) {
						// Walking sessionIds rather than groups keeps the contact query order, and
						// a session whose group row is missing is dropped; for sessionIds [7, 3,
						// 9] and groups {3, 7}, result becomes [7, 3].
						for (Long l : sessionIds) {
							long groupid = l;

							for (GroupTable group : groups) {
								if (null != group) {
									if(group.getGroupNumber() == groupid){
										result.add(GroupDataMapper.transGroupBean(group));
										break;
									}
								}
							}
						}
					}
				}


				// 列表首项为搜索入口
				if(result.size()>0)
				{
					// The search row is added only to a non-empty list, so an empty result still
					// shows nodataLayout; with [7, 3] the list becomes [search, 7, 3].
					if(result.get(0)==null || result.get(0).type != GroupBean.VIRTUAL)
					{
						result.add(0, new GroupBean(GroupBean.VIRTUAL));
					}
				}
				handler.obtainMessage(0, result).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty message leaves list unchanged, so refreshMsg redraws the previous data.
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Created on the main thread along with the fragment, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					list = (List<GroupBean>) msg.obj;
				}
				refreshMsg();
				break;
			}
		}
	};

	public void refreshMsg(){
		// A load may finish after the fragment is detached; isAdded guards the view updates.
		if(isAdded())
		{
			if (list == null || list.size() == 0) {
				nodataLayout.setVisibility(View.VISIBLE);
				mGroupListView.setVisibility(View.GONE);
			}else {
				mGroupListView.setVisibility(View.VISIBLE);
				nodataLayout.setVisibility(View.GONE);
				groupAdapter.setList(list);
				groupAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Drops results still queued for delivery, so none touches the views while stopped;
		// onResume loads again.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void receiveChatMsg() {
		super.receiveChatMsg();
		// Redraws rows from the current list without reloading from the database.
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshUserData() {
		super.refreshUserData();
		initComponentValue();
	}

	@Override
	public void onResume() {
		super.onResume();
		//回来时更新下数据
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QuitGroupEvent event) {
		dismissDialog();
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshGroupListEvent event) {
		initData();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMsgEvent.SyncRefreshGroupListEvent event) {
		initData();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeleteGropMemberEvent event) {
		// Only closes the dialog; member deletion does not reload the list.
		dismissDialog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the group use cases' subscriptions together with the view.
		if (mQuitGroup != null) {
			mQuitGroup.unsubscribe();
		}
		if (mDissolveGroup != null) {
			mDissolveGroup.unsubscribe();
		}

	}

}
