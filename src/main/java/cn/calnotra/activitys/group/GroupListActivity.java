/*
 * Shows the user's groups in two tabs, recent and all, and falls back to a pull-to-refresh empty
 * page when the local group table has no rows. onCreate reads the "type" extra, binds views with
 * ButterKnife and then runs initComponent, initEvent and initComponentValue. initComponent builds
 * the pager and picks the starting tab, initEvent wires the buttons and the add popup, and
 * initComponentValue chooses between the list and the empty page. Pulling the empty page runs
 * GetGroupList. An OK result reloads both fragments and checks the stored group count again. The
 * use case is unsubscribed in onDestroy.
 */
package cn.calnotra.activitys.group;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.GroupListFragment;
import cn.calnotra.activitys.fragment.GroupRecentListFragment;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.AotImUtils;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TimeUtils;
import cn.calnotra.view.CommonListPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.executor.JobExecutor;
import pro.simba.data.executor.UIThread;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.bean.UserInfoTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.GetGroupList;
import pro.simba.domain.interactor.group.subscriber.GetGroupSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.UserGroupsResult;

public class GroupListActivity extends SimbaHeaderActivity implements PullToRefreshBase.OnRefreshListener {
	/**
	 * Type value that opens the recent tab; any other value opens the "all" tab.
	 */
	public static final int RECENTLISTTYPE = 0;
	/**
	 * Extra key for the starting tab; a missing extra gives 0, the recent tab.
	 */
	private static final String TYPE = "type";
	@BindView(R.id.tabs)
	TabLayout tabs;
	@BindView(R.id.viewpager)
	ViewPager viewpager;
	@BindView(R.id.group_btn_create)
	Button groupBtnCreate;
	@BindView(R.id.group_btn_search)
	Button groupBtnSearch;
	@BindView(R.id.grouplist_nodata_layout)
	LinearLayout grouplistNodataLayout;
	@BindView(R.id.grouplist_layout)
	LinearLayout grouplistLayout;
	@BindView(R.id.group_scrollview_nodata)
	PullToRefreshScrollView groupScrollviewNodata;
	private GroupRecentListFragment groupRecentListFragment;
	private GroupListFragment groupListFragment;
	public int type;
	private GetGroupList mGetGroupList;
	private CommonListPopup commonListPopup;
	/**
	 * Title-tap counter used by the test-message trigger below.
	 */
	private int count = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouplist);
		type = getIntent().getIntExtra(TYPE, 0);
		// Binding must come before initComponent, which uses viewpager and tabs.
		ButterKnife.bind(this);
		initComponent();
		initEvent();
		initComponentValue();
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		mTitleText.setText("我的群组");

		// Any stored group shows the tabbed list; null or empty shows the empty page.
		List<GroupTable> list = DaoFactory.getInstance().getGroupDao().searchAll();
		//判断是否需要缺省页
		if (null != list && list.size() > 0) {
			isShowNoDataView(false);
		} else {
			isShowNoDataView(true);
		}
	}

	@Override
    protected void initEvent() {
		super.initEvent();
		groupScrollviewNodata.setOnRefreshListener(this);
		// A new popup is built on each tap. Labels, icons and listeners match by index: entry 0
		// searches groups and entry 1 starts a group chat.
		mRightAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<String> strings = new ArrayList<>();
				List<View.OnClickListener> clickListenerList = new ArrayList<>();
				strings.add("查找群　");
				strings.add("发起群聊");

				clickListenerList.add(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each entry dismisses the popup before leaving, so it is not left open
						// behind the next screen.
						if (commonListPopup != null)
							commonListPopup.dismissPopupWindow();
						SearchActivity.startSearchActivity(GroupListActivity.this, SearchActivity.TYPE_GROUP);
					}
				});

				clickListenerList.add(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (commonListPopup != null)
							commonListPopup.dismissPopupWindow();
						// Opens group creation with null as its second argument.
						ActivityUtil.toCreateGroupActivity(GroupListActivity.this, null);
					}
				});
				commonListPopup = new CommonListPopup(GroupListActivity.this, strings,
						new int[]{R.drawable.popup_list_search, R.drawable.popup_list_new},
						clickListenerList, R.layout.popup_commonlist);
				commonListPopup.showPopupWindow(mRightAddView);
			}
		});

		groupBtnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtil.toCreateGroupActivity(GroupListActivity.this, null);
			}
		});

		groupBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchActivity.startSearchActivity(getActivity(), SearchActivity.TYPE_GROUP);
			}
		});

		// Debug builds: every fifth tap on the title sends a test message to stored users
		mTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: taps 5, 10, 15 fire when the build is debuggable and reset count to 0;
				// otherwise count keeps rising.
				count++;
				if (count % 5 == 0 && SimbaApplication.isApkDebugable(getActivity())) {
					count = 0;
					// Runs on the shared thread pool because it reads the database and sleeps
					// between sends.
					SimbaApplication.simbaThreadpool.execute(new Runnable() {
						@Override
						public void run() {
							List<UserInfoTable> userList = PersonDaoManager.getInstance().getSession().getUserInfoTableDao().loadAll();
							if (null != userList && userList.size() > 0) {
								// The send count is the resource value capped by the number of
								// stored users; for example, a value of 10 with 4 users sends 4
								// messages.
								int members = getActivity().getResources().getInteger(R.integer.send_msg_test_members);
								// The current time is appended so repeated test runs give distinct
								// texts.
								String content = getActivity().getResources().getString(R.string.send_msg_test_content) + " (" + TimeUtils.parseDate(System.currentTimeMillis()) + ")";
								if (userList.size() < members) {
									members = userList.size();
								}
								for(int i=0;i<members;i++){
									UserInfoTable user = userList.get(i);
									if(null!=user) {
										AotImUtils.sendTextImMessage((int)user.getUserNumber(),content);
										try {
											// 100 ms pause between consecutive sends.
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		// After recreation the pager reuses the restored fragments, so take those when present.
		Fragment restoredRecent = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewpager.getId() + ":0");
		Fragment restoredAll = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewpager.getId() + ":1");
		// instanceof is false for null, so a new fragment is made when none was restored; keeping
		// these fields on the shown fragments lets onRefresh call initData on them.
		groupRecentListFragment = restoredRecent instanceof GroupRecentListFragment ? (GroupRecentListFragment) restoredRecent : new GroupRecentListFragment();
		groupListFragment = restoredAll instanceof GroupListFragment ? (GroupListFragment) restoredAll : new GroupListFragment();

		vpAdapter.addFragment(groupRecentListFragment,"最近群聊");
		vpAdapter.addFragment(groupListFragment, "全部群聊");
		viewpager.setAdapter(vpAdapter);
		// A limit of 2 keeps both pages alive while the other tab is shown.
		viewpager.setOffscreenPageLimit(2);
		tabs.setupWithViewPager(viewpager);

		if (type == RECENTLISTTYPE) {
			viewpager.setCurrentItem(0);
		} else {
			viewpager.setCurrentItem(1);
		}

		mRightAddView.setVisibility(View.VISIBLE);

		// The use case is built with the job executor and the UI thread executor; onRefresh reuses
		// this one instance.
		mGetGroupList = new GetGroupList(JobExecutor.getInstance(), UIThread.getInstance());
	}

	/**
	 * Keeps fragments and titles in two parallel lists; position indexes both, and the addFragment
	 * call order is the tab order.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragments = new ArrayList<>();
		private final List<String> mFragmentTitles = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}
	}

	/**
	 * Switches between the pull-to-refresh empty page and the tabbed list; exactly one of the two
	 * is visible.
	 */
	public void isShowNoDataView(boolean isShow) {
		if (isShow) {
			groupScrollviewNodata.setVisibility(View.VISIBLE);
			grouplistLayout.setVisibility(View.GONE);
		} else {
			groupScrollviewNodata.setVisibility(View.GONE);
			grouplistLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// With no network, the spinner stops at once and no request is made.
		if (!NetWorkUtils.isAvailable(getActivity())) {
			groupScrollviewNodata.onRefreshComplete();
		}else {
			mGetGroupList.execute(new GetGroupSubscriber() {
				@Override
				public void onCompleted() {
				}
	
				@Override
				public void onError(Throwable e) {
					if (refreshView != null) {
						refreshView.onRefreshComplete();
						groupScrollviewNodata.onRefreshComplete();
					}
				}
	
				@Override
				public void onNext(UserGroupsResult userGroupsResult) {
					if (null != userGroupsResult && userGroupsResult.getResultCode() == Constant.OK) {
						// The "last updated" label shows the current date and time in abbreviated
						// form.
						String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						groupScrollviewNodata.onRefreshComplete();
	
						if (null != groupListFragment) {
							groupListFragment.initData();
						}
	
						if (null != groupRecentListFragment) {
							groupRecentListFragment.initData();
						}
						// Counts the stored groups again after the refresh; zero keeps the empty
						// page.
						isShowNoDataView(DaoFactory.getInstance().getGroupDao().searchAllCount() == 0);
	
					} else {
						// A non-OK or null result only stops both spinners.
						refreshView.onRefreshComplete();
						groupScrollviewNodata.onRefreshComplete();
					}
				}
			}, null);
		}

	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops the refresh callbacks from touching this screen after it is
		// destroyed.
		super.onDestroy();
		if (null != mGetGroupList)
			mGetGroupList.unsubscribe();
	}

}
