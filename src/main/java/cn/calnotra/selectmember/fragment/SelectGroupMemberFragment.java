/*
 * Shows group-member relations read from the person database as a selectable user list whose check
 * state comes from an AdapterSelectSet shared with other selection fragments. The rows are loaded
 * on the thread that calls onCreateView, after the views and adapter exist. Toggle events refresh
 * the adapter so check marks follow the shared set, and tapping a row looks up the member in the
 * user cache and reports a user-type contact with that user's nickname.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.adapter.SelectGroupMemberAdapter;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.AdapterSelectSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;

@SuppressLint("ValidFragment")
public class SelectGroupMemberFragment extends BaseSelectUserFragment {

	private static final String TAG = SelectGroupMemberFragment.class.getName();

	private ListView mListView = null;
	private SelectGroupMemberAdapter mAdapter = null;
	private List<GroupRelationBean> mList = null;

	/**
	 * Only this constructor turns on isCheckModule; the selection-set constructor leaves it
	 * unchanged.
	 */
	public SelectGroupMemberFragment() {
		isCheckModule = true;
	}

	/**
	 * Android recreates fragments through the no-argument constructor, so after recreation the set
	 * has to come through setAdapterSelectSet.
	 */
	public SelectGroupMemberFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
		mSelectSet = selectSet;
	}

	@Override
	public void setSingleClickListener(SingleClickListener mSingleClickListener) {
		this.mSingleClickListener = mSingleClickListener;
	}

	@Override
	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
		// If this runs before the view exists, mAdapter is still null and initComponent hands the
		// stored set to the adapter later.
		this.mSelectSet = selectSet;

		if (mAdapter != null) {
			mAdapter.setAdapterSelectSet(mSelectSet);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select, container, false);

		initComponent(view);
		initEvent();

		initData();

		return view;
	}

	protected void initData() {
		// 从数据库查询群成员信息
		List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().loadAll();
		// When the query yields null, mList stays null and the adapter receives no list.
		if (groupMemberTables != null) {
			mList = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
			mAdapter.setList(mList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(SelectUserTitle.SELECT_GROUP_TITLE);
	}

	@Override
	protected void initComponent(View view) {
		super.initComponent(view);

		mListView = (ListView) view.findViewById(R.id.select_listview);
		mAdapter = new SelectGroupMemberAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mAdapter.setAdapterSelectSet(mSelectSet);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
		// The parent handles the event first; then the list is redrawn so check marks match the
		// shared set after a toggle elsewhere.
		super.onEventMainThread(event);

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setOnItemClickListener((parent, view, position, id) -> {

			if (mSingleClickListener != null) {
				// The position indexes mList, the same list that was handed to the adapter.
				GroupRelationBean groupRelation = mList.get(position);
				if (groupRelation != null) {
					UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(groupRelation.userid);
					// A member with no cached user info produces no callback.
					if (user != null) {
						mSingleClickListener.onSingleClick(ContactType.USERTYPE, groupRelation.userid, user.getNickName());
					}
				}
			}
		});
	}
}
