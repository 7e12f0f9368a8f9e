/*
 * Lists the locally stored groups and lets the user search them by keyword, reporting a tapped
 * group to the single-click listener as a group contact. Loading reads all group rows from the
 * person database on the shared thread pool, maps them to beans, appends them to mList and posts
 * to the handler, which hands the list to the main adapter. Search is driven by the search bar
 * listener: a non-empty trimmed query starts a SearchTask, whose listener shows a loading dialog
 * first and afterwards switches between the results list and the empty layout. Each resume posts
 * the group title event.
 */
package cn.calnotra.selectmember.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.adapter.SelectGroupAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.view.SearchBarWidgetStyle3;

import com.cn.task.GenericTask;
import com.cn.task.TaskAdapter;
import com.cn.task.TaskListener;
import com.cn.task.TaskParams;
import com.cn.task.TaskResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;

public class SelectGroupFragment extends SupportSelectFragment {

	private static final String TAG = SelectGroupFragment.class.getName();

	private ListView mListView = null;
	private SelectGroupAdapter mAdapter = null;
	/**
	 * Filled by the background load and handed to mAdapter, so the main list's click handler can
	 * index it by row position.
	 */
	private List<GroupBean> mList = null;

	/**
	 * Replaced each time a search finishes; the search list's click handler indexes it by row
	 * position.
	 */
	protected List<GroupBean> mSearchList;

	protected SelectGroupAdapter mSearchAdapter = null;

	protected FrameLayout mSearchContainLayout;
	protected ListView mSearchListView;
	protected TextView mSearchEmptyText;
	protected LinearLayout mSearchEmptyLayout;
	protected SearchBarWidgetStyle3 mSearchBar;
	/**
	 * Loading dialog for a running search; null means none is shown, which is what lets showDialog
	 * create a new one.
	 */
	protected Dialog dialog = null;

	/**
	 * The most recent search task, checked by searchChange so a new task starts only when none is
	 * running.
	 */
	protected GenericTask mSearchListTask;
	
	/**
	 * A Handler built without a looper binds to the thread that constructs the fragment, so
	 * handleMessage runs there rather than on the pool thread doing the load.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The load can finish after the fragment has been detached; in that case the adapter
			// is left alone.
			if (isAdded()) {
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public SelectGroupFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_group, container, false);

		// initComponent must run first because initEvent attaches listeners to the views it finds,
		// and initData's handler message uses mAdapter.
		initComponent(view);
		initEvent();

		initData();

		return view;
	}

	protected void initData() {

		// The list object is reused and cleared, so recreating the view reloads the groups instead
		// of appending a second copy.
		if (mList == null) {
			mList = new ArrayList<GroupBean>();
		} else {
			mList.clear();
		}

		// 使用数据库查询
		SimbaApplication.simbaThreadpool.execute(() -> {
			List<GroupTable> groupTables = PersonDaoManager.getInstance().getSession().getGroupTableDao().loadAll();
			if (groupTables != null) {
				List<GroupBean> groupList = GroupDataMapper.transGroupsGroupBean(groupTables);
				if (groupList != null && groupList.size() > 0) {
					mList.addAll(groupList);
				}

				// Sent only when the query returned a list; an empty list still reaches the
				// adapter, while a null result sends no message at all.
				handler.sendEmptyMessage(0);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posted on every resume so the host can show the group title whenever this page returns
		// to the front.
		EventBus.getDefault().post(SelectUserTitle.SELECT_GROUP_TITLE);
	}

	protected void initComponent(View view) {

		this.mSearchContainLayout = (FrameLayout) view.findViewById(R.id.search_layout_contain);
		mListView = (ListView) view.findViewById(R.id.select_listview);
		mSearchBar = (SearchBarWidgetStyle3) view.findViewById(pro.simba.imsdk.R.id.search_bar);
		mSearchEmptyLayout = (LinearLayout) view.findViewById(R.id.search_layout_empty);
		mSearchEmptyText = (TextView) view.findViewById(R.id.search_text_emptyresult);
		mSearchListView = (ListView) view.findViewById(R.id.search_listview);
		mAdapter = new SelectGroupAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mSearchAdapter = new SelectGroupAdapter(getActivity());
		mSearchListView.setAdapter(mSearchAdapter);
	}

	protected void initEvent() {

		// The two true flags pause image loading while the list is dragged and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setOnItemClickListener((parent, view, position, id) -> {

			if (mSingleClickListener != null) {
				GroupBean group = mList.get(position);
				if (group != null) {
					mSingleClickListener.onSingleClick(ContactType.GROUPTYPE, group.gid, group.groupName);
				}
			}
		});

		mSearchListView.setOnItemClickListener((parent, view, position, id) -> {

			if (mSingleClickListener != null) {
				GroupBean group = mSearchList.get(position);
				if (group != null) {
					mSingleClickListener.onSingleClick(ContactType.GROUPTYPE, group.gid, group.groupName);
				}
			}
		});

		// Only the empty layout has this listener, so a tap on the empty area cancels the search
		// bar.
		mSearchEmptyLayout.setOnClickListener(view -> {
			switch (view.getId()) {
				case R.id.search_layout_empty:
					mSearchBar.cancel();
					break;
				default:
					break;
			}
		});

		// Scroll events go to this list's own pause listener and to the shared one held by
		// DepartCacheManager.
		mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 设置惯性滑动不加载图片
			PauseOnScrollListener mPauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mPauseOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				DepartCacheManager.getInstance().getPauseOnScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the input, so starting to scroll the results
				// closes the input.
				mSearchBar.hideInputStatus();

				mPauseOnScrollListener.onScrollStateChanged(view, scrollState);
				DepartCacheManager.getInstance().getPauseOnScrollListener().onScrollStateChanged(view, scrollState);
			}
		});

		// 搜索条件修改监听
		mSearchBar.setOnSearchListener2(new SearchBarWidgetStyle3.OnSearchListener() {

			@Override
			public void onSearchChange(String search) {

				// A null query is ignored. Whitespace counts as empty: "  " trims to "", which
				// clears the results and shows the empty layout.
				if (search != null) {
					search = search.trim();
					if (search.length() > 0) {
						searchChange(search);
					} else {

						mSearchAdapter.setList(null);
						mSearchAdapter.notifyDataSetChanged();
						mSearchListView.setVisibility(View.GONE);
						mSearchEmptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onSearchCancel() {
				dismissSearchLayout();
			}

			@Override
			public void prepareSearch() {
				// The overlay is shown, but the list and the empty text stay hidden until a search
				// result decides which one appears.
				mSearchContainLayout.setVisibility(View.VISIBLE);
				mSearchEmptyText.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.GONE);
			}
		});
	}

	public void dismissSearchLayout() {
		mSearchContainLayout.setVisibility(View.GONE);
		mSearchEmptyText.setVisibility(View.GONE);
		mSearchBar.hideInputStatus();
	}

	private void searchChange(String filter) {
		// While a search is running, further query changes are dropped rather than queued: if "a"
		// is still running when "ab" is typed, no search for "ab" starts.
		if (mSearchListTask == null || mSearchListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mSearchListTask = new SearchTask();
			mSearchListTask.setListener(mSearchTaskListener);

			TaskParams params = new TaskParams();
			params.put("filter", filter);

			mSearchListTask.execute(params);
		}
	}

	public class SearchTask extends GenericTask {

		private List<GroupBean> results;

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			// Reads the value stored under "filter" by searchChange.
			String filter = (String) params[0].get("filter");
			results = new ArrayList<>();
			if (filter != null) {
				filter.replaceAll("%", "/%");
				filter.replaceAll("_", "/%");
			} else {
				// A null filter becomes an empty key before the database search.
				filter = "";
			}
			filter = filter.trim();
			List<GroupBean> list = null;
			// 使用数据库查询
			List<GroupTable> groupTables = DaoFactory.getInstance().getGroupDao().searchByKey(filter);
			if (groupTables != null) {
				list = GroupDataMapper.transGroupsGroupBean(groupTables);
			}
			if (list != null) {
				for (GroupBean group : list) {
					results.add(group);
				}
			}
			// OK is returned even when no rows match; an empty results list then shows the empty
			// layout.
			return TaskResult.OK;
		}
	}

	public TaskListener mSearchTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			showDialog();
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The dialog is dismissed and cleared so the next search's showDialog builds a new
			// one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (TaskResult.OK == result) {
				mSearchList = ((SearchTask) task).results;
				// No results: hide the list and show both the empty layout and its text.
				if (mSearchListView == null || mSearchList.size() == 0) {
					if (mSearchListView != null) {
						mSearchListView.setVisibility(View.GONE);
					}
					mSearchEmptyLayout.setVisibility(View.VISIBLE);
					mSearchEmptyText.setVisibility(View.VISIBLE);
				} else {

					if (mSearchAdapter == null) {
						mSearchAdapter = new SelectGroupAdapter(getActivity());
						mSearchListView.setAdapter(mSearchAdapter);
					} else {
						// mSearchAdapter is set in initComponent, so this branch normally passes
						// the results to the existing adapter.
						mSearchAdapter.setList(mSearchList);
					}

					mSearchListView.setVisibility(View.VISIBLE);
					mSearchEmptyText.setVisibility(View.GONE);
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	public void showDialog() {
		// Creating a dialog only when none exists keeps repeated calls from stacking several
		// dialogs.
		if (dialog == null) {
			dialog = new LoadingProgressDialogBuilder(getActivity());

			dialog.show();
		}

	}
}
