/*
 * Runs the member search panel shared by the selection fragments: typed text is escaped, queried
 * on one background thread and shown page by page in a RecyclerView with load-more. A search
 * queries the user table by key, or, once prepareSearchView has been given enterprise ids, each of
 * those enterprises, and merges the rows. search, searchNextPage and onLoadMoreRequested share
 * searchKey, total, currentIndex and mCurrentCounter: search resets and sets them, load-more
 * compares mCurrentCounter with total, and searchNextPage continues from currentIndex. A result is
 * dropped by isCancel once searchKey has moved on, and initComponent must run before initEvent and
 * the search methods, which use the views it finds.
 */
package cn.calnotra.selectmember.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.search.seek.SearchResult;
import cn.calnotra.adapter.SelectUserAdapter;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseSelectUserFragment extends SupportSelectFragment implements BaseQuickAdapter.RequestLoadMoreListener{

	private static final String TAG = BaseSelectUserFragment.class.getName();
	
	/**
	 * Rows per query page; also the load-more page size handed to the search adapter.
	 */
	protected static final int PAGE_SIZE = 20;

	/**
	 * Searches and page loads run one at a time, in the order they were asked for, as they all
	 * read and write total and currentIndex.
	 */
	private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

	protected FrameLayout mSearchContainLayout;
	protected LinearLayout mSearchLayout;
	protected ImageView mClean;

	protected TextView mCancel;
	protected RecyclerView mSearchListView;
	protected SelectUserAdapter mSearchAdapter;
	protected LinearLayout mSearchEmptyLayout;
	protected TextView mSearchEmptyText;
	protected LinearLayout mProgressLayout;
	protected SearchEditText mSearchBar;
	protected long[] enterids;
	public String searchKey;
	/**
	 * Match count for the current key: a count query in the plain search, the merged first-page
	 * size in the per-enterprise search; load-more stops once mCurrentCounter reaches it.
	 */
	protected int total = 0;
	/**
	 * Rows the search adapter holds for the current key, read back from the adapter after each
	 * page is shown.
	 */
	protected int mCurrentCounter = 0;
	/**
	 * Query offset for the next page; advanced once per row read by getData or kept by getDataByEnterId.
	 */
	protected int currentIndex = 0;

	/**
	 * Built lazily by showDialog and nulled by dialogDismiss, so the next showDialog makes a new
	 * one.
	 */
	protected Dialog dialog = null;

	protected void dialogDismiss(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void showDialog(){
		if(dialog == null){
			dialog = new LoadingProgressDialogBuilder(getActivity());
		}
		dialog.show();
	}

	/**
	 * Forwards to the search adapter only if it exists yet; otherwise initComponent passes the
	 * listener on when it builds the adapter.
	 */
	@Override
	public void setSingleClickListener(SingleClickListener mSingleClickListener) {
		super.setSingleClickListener(mSingleClickListener);
		if(null != mSearchAdapter){
			mSearchAdapter.setSingleClickListener(mSingleClickListener);
		}
	}

	protected void initComponent(View view)
	{
	
		mSearchContainLayout = (FrameLayout)view.findViewById(R.id.search_layout_contain);
		mSearchEmptyLayout = (LinearLayout)view.findViewById(R.id.search_layout_empty);
		mProgressLayout = (LinearLayout)view.findViewById(R.id.layout_progress);
		mSearchLayout = (LinearLayout)view.findViewById(R.id.search_ll);
		mSearchEmptyText = (TextView)view.findViewById(R.id.search_text_emptyresult);
		mSearchListView = (RecyclerView)view.findViewById(R.id.search_listview);
		mCancel = (TextView)view.findViewById(R.id.search_cancel_tv);
		mClean = (ImageView)view.findViewById(R.id.search_clean);
		mSearchBar = (SearchEditText)view.findViewById(pro.simba.imsdk.R.id.search_bar);

		// Starts with no rows; search and searchNextPage fill it later.
		mSearchAdapter = new SelectUserAdapter(null);
		// 设置为线性布局
		mSearchListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// 设置上拉监听器
		mSearchAdapter.setOnLoadMoreListener(this);

		// Turns on load-more with PAGE_SIZE as the page size; requests come back through
		// onLoadMoreRequested, registered just above.
		mSearchAdapter.openLoadMore(PAGE_SIZE, true);
		mSearchAdapter.setIsCheckModule(isCheckModule);
		mSearchAdapter.setSingleClickListener(mSingleClickListener);
		mSearchAdapter.setAdpaterSelectSet(mSelectSet);

		mSearchListView.setAdapter(mSearchAdapter);

	}

	/**
	 * Also redraws the search list so its check marks follow the new set.
	 */
	@Override
	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> mSelectSet) {
		this.mSelectSet = mSelectSet;

		if(null != mSearchAdapter){
			mSearchAdapter.setAdpaterSelectSet(mSelectSet);
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setIsCheckModule(boolean isCheckModule) {
		this.isCheckModule = isCheckModule;
		if(null != mSearchAdapter){
			mSearchAdapter.setIsCheckModule(isCheckModule);
		}
	}
	
	protected void cancelBtnClick(){
		mSearchBar.setText("");
		dismissSearchLayout();
	}
	
	
	protected void initEvent(){
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelBtnClick();
			}
		});
		
		mClean.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View v) {
				mSearchBar.setText("");
			}
		});
		
		// Setting a listener makes the empty view clickable, so taps on it stop there instead of
		// reaching views behind it.
		mSearchEmptyLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				switch (arg0.getId()) {
					default:
						break;
				}
			}
		});
		// 搜索框内容listview滑动收起键盘
		mSearchListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtil.hideSoftInput(mSearchBar);
				// Returning false leaves the touch to the list, so it still scrolls after the
				// keyboard is hidden.
				return false;
			}
		});

		mSearchBar.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
													 @Override
													 public void searchKey(String text) {
														 // Whitespace-only input trims to empty and starts no
														 // search.
														 if (text != null) {
															 searchKey = text.trim();
															 if (searchKey.length() > 0) {
																 // Both counters restart at zero (currentIndex in
																 // search) so the new key is paged from its first row.
																 mCurrentCounter = 0;
																 // search receives the escaped form, which isCancel
																 // later compares with the escaped form of searchKey.
																 search(getSearchFilterKey(searchKey));
															 }
														 }
													 }

													 @Override
													 public void textChange(String text) {

														 // Non-empty text shows the progress layout and hides
														 // old results until search's onNext shows the new
														 // ones; empty text clears the adapter rows and hides
														 // the panel's content.
														 if(text.length() > 0){
															 mClean.setVisibility(View.VISIBLE);
															 mProgressLayout.setVisibility(View.VISIBLE);
															 mSearchEmptyLayout.setVisibility(View.GONE);
															 mSearchEmptyText.setVisibility(View.GONE);
															 mSearchListView.setVisibility(View.GONE);
														 }else{
															 if (mSearchAdapter != null) {
																 mSearchAdapter.setNewData(new ArrayList<>());
																 mSearchAdapter.notifyDataSetChanged();

															 }
															 mClean.setVisibility(View.GONE);
															 mSearchListView.setVisibility(View.GONE);
															 mSearchEmptyLayout.setVisibility(View.GONE);
															 mProgressLayout.setVisibility(View.GONE);
														 }
													 }

													 @Override
													 public void cancelSearch() {
													 }
												 }
		);
	}
	
	
	/**
	 * Ids stored here switch search and searchNextPage to per-enterprise queries; null or empty
	 * ids keep the plain user search.
	 */
	public void prepareSearchView(long[] enterids)
	{
		this.enterids = enterids;
		mSearchContainLayout.setVisibility(View.VISIBLE);
		mSearchLayout.setVisibility(View.VISIBLE);
		mSearchEmptyLayout.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.GONE);
		mSearchBar.requestFocus();
		KeyBoardUtil.showKeyBoard(mSearchBar);

	}
	
	/**
	 * When hosted by SelectUserActivity, restores its bottom bar and title, then hides the search
	 * views and the keyboard.
	 */
	public void dismissSearchLayout()
	{
		Activity act = getActivity();
		if(act != null && act instanceof SelectUserActivity)
		{
			SelectUserActivity selectUserActivity = (SelectUserActivity) act;
			
			if(selectUserActivity.selectMembersBottomLayout != null)
			{
				selectUserActivity.selectMembersBottomLayout.setVisibility(View.VISIBLE);
			}
			selectUserActivity.showTitle();
		}
		
		mSearchLayout.setVisibility(View.GONE);
		mSearchContainLayout.setVisibility(View.GONE);
		mSearchEmptyText.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.GONE);
		KeyBoardUtil.hideSoftInput(mSearchBar);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mSearchBar != null){
			mSearchBar.onStop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mSearchBar != null){
			mSearchBar.setCancel(false);
		}
	}

	private boolean isCancel(String fileter){
		// True when searchKey is null or its filter form differs from the given string, so stale
		// results are dropped.
		return (searchKey == null)
				|| !getSearchFilterKey(searchKey).equals(fileter);
	}
	
	/**
	 * Loads the page after currentIndex for key; the query runs before the staleness check, so a
	 * stale page is still read but reported as an error, which the empty onError ignores.
	 */
	private void searchNextPage(final String key) {
		Observable.create(new Observable.OnSubscribe<SearchResult>() {
			@Override
			public void call(Subscriber<? super SearchResult> subscriber) {
				List<SearchResultBean> list = null;
				if (enterids != null && enterids.length > 0) {
					list = new ArrayList<SearchResultBean>();
					// Each enterprise is queried from the same offset and next keeps the furthest
					// offset any reached, then duplicates are merged as in search; e.g. start 20
					// with enterprises keeping 20 and 7 rows leaves currentIndex at 40.
					int start = currentIndex;
					int next = start;
					for (long id : enterids) {
						currentIndex = start;
						list.addAll(getDataByEnterId(key, id));
						next = Math.max(next, currentIndex);
					}
					currentIndex = next;
					//去除重复的id
					list = new ArrayList(new HashSet(list));
				} else {
					list = getData(key);
				}

				if(isCancel(key)){
					subscriber.onError(new Throwable());
				} else {
					subscriber.onNext(new SearchResult(total, list));
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.Observer<SearchResult>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(SearchResult result) {
						if (!isAdded() || isCancel(key)) {
							return;
						}

						// isMore uses the count from before this page is added: with total 45 and
						// 20 rows shown, isMore is true and the counter then becomes 40 from the
						// adapter.
						boolean isMore = mCurrentCounter < total;
						mSearchAdapter.notifyDataChangedAfterLoadMore(result.list, isMore);
						mCurrentCounter = mSearchAdapter.getData().size();
					}
			})
		;
	}

	/**
	 * Prefixes [, ], %, &, _, ( and ) with / and doubles / and single quotes; / is handled first
	 * so slashes added by later replacements are not doubled again, e.g. a_b becomes a/_b and 50%
	 * becomes 50/%.
	 */
	public String getSearchFilterKey(String key){
		String filter = "";
		if (key != null) {
			filter = key.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
		}
		return filter.trim();
	}
	
	private void search(final String key)
	{
		Observable.create(new Observable.OnSubscribe<SearchResult>() {
			@Override
			public void call(Subscriber<? super SearchResult> subscriber) {
				long time = System.currentTimeMillis();
				// A key that is already stale is dropped before any query; the error goes to the
				// empty onError.
				if(isCancel(key)){
					subscriber.onError(new Throwable());
					return;
				}
				// A new key always pages from the first row.
				currentIndex = 0;
				List<SearchResultBean> list = null;
				if (enterids != null && enterids.length > 0) {
					list = new ArrayList<SearchResultBean>();
					int start = currentIndex;
					int next = start;
					// Sets total to one page for now so getDataByEnterId fetches a full PAGE_SIZE
					// per enterprise (20 - 0 >= 20); the merged size replaces it below.
					total = start + PAGE_SIZE;
					for (long id : enterids) {
						currentIndex = start;
						list.addAll(getDataByEnterId(key, id));
						next = Math.max(next, currentIndex);
					}
					currentIndex = next;
					//去除重复的id
					list = new ArrayList(new HashSet(list));
					// Here total is the merged first-page size, not a count of every match.
					total = list.size();
				} else {
					// Counting first gives getData its bound: it fetches a full page, or only
					// total - currentIndex rows near the end.
					total = DaoFactory.getInstance().getUserInfoDao().searchUserCountByKey(key);
					list = getData(key);
				}
				subscriber.onNext(new SearchResult(total,list));
				SimbaLog.d(TAG, "call:" + (System.currentTimeMillis()-time) + " ms");
				subscriber.onCompleted();
			}
		}).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new rx.Observer<SearchResult>() {
					

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
			}

			@Override
			public void onNext(SearchResult result) {
				if (!isAdded() || isCancel(key)) {
					return;
				}

				// Zero matches show the empty message instead of the list.
				if (total == 0) {
					mSearchListView.setVisibility(View.GONE);
					mSearchEmptyLayout.setVisibility(View.VISIBLE);
					mSearchEmptyText.setVisibility(View.VISIBLE);
				} else {

					// If the adapter is missing, rebuilds it with the same listener, mode and set
					// that initComponent uses.
					if(mSearchAdapter ==null){
						mSearchAdapter = new SelectUserAdapter(result.list);
						mSearchAdapter.setIsCheckModule(isCheckModule);
						mSearchAdapter.setSingleClickListener(mSingleClickListener);
						mSearchAdapter.setAdpaterSelectSet(mSelectSet);
						mSearchListView.setAdapter(mSearchAdapter);
					}
					mSearchListView.setVisibility(View.VISIBLE);
					mSearchEmptyLayout.setVisibility(View.GONE);
					mSearchEmptyText.setVisibility(View.GONE);
					mSearchAdapter.setNewData(result.list);
					mSearchAdapter.notifyDataSetChanged();
					// Sets the counter that onLoadMoreRequested and searchNextPage compare with
					// total.
					mCurrentCounter = mSearchAdapter.getData().size();

				}
				mProgressLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Reads one page of users matching filter from currentIndex, skips null and zero-id rows, and
	 * highlights searchKey in the nickname, and in the mobile when it contains filter.
	 */
	private List<SearchResultBean> getData(String filter)
	{
		List<SearchResultBean> newList = new ArrayList<>();

		List<UserInfoBean> list = null;
		// Fetches a full page while at least PAGE_SIZE rows remain; otherwise it fetches the
		// remainder. For example, total 45 and currentIndex 40 fetch 45 - 40 = 5 rows.
		if ((total - currentIndex) >= PAGE_SIZE) {
			list = UserInfoMapper.userInfoTable2UserInfoBean(
					DaoFactory.getInstance().getUserInfoDao()
							.searchUserByKey(filter,currentIndex,PAGE_SIZE)
			);
		} else {
			list = UserInfoMapper.userInfoTable2UserInfoBean(
					DaoFactory.getInstance().getUserInfoDao()
							.searchUserByKey(filter,currentIndex,total - currentIndex)
			);
		}

		if (list != null) {
			for (UserInfoBean user : list) {
				currentIndex++;
				// Null users and userid 0 are skipped but still advance currentIndex.
				if(user==null||(user!=null&&user.userid==0)){
					continue;
				}
				user.setHighLightString(HighlightTextHelper.getHighlightSpannable(user
						.getNickName(), searchKey));
				if(user.mobile!=null&&user.mobile.contains(filter)){
					user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile
							, searchKey);
				}
				SearchResultBean searchResultBean = new SearchResultBean(user);
				newList.add(searchResultBean);
			}
		}
		return newList;
	}
	/**
	 * Same row handling as getData but for one enterprise; the short branch asks for total %
	 * PAGE_SIZE rows, and currentIndex advances only for kept rows.
	 */
	private List<SearchResultBean> getDataByEnterId(String filter,long enterId)
	{
		List<SearchResultBean> resultList = new ArrayList<>();
		List<UserInfoBean> newList;
		if ((total - currentIndex) >= PAGE_SIZE) {
			newList = EnterDataMapper.enterUserTable2Userinfo(
					DaoFactory.getInstance().getEnterUserDao()
							.searchUserByKeyAndEnterId(filter,enterId,currentIndex,PAGE_SIZE)
			);
		} else {
			newList = EnterDataMapper.enterUserTable2Userinfo(
					DaoFactory.getInstance().getEnterUserDao()
							.searchUserByKeyAndEnterId(filter,enterId,currentIndex,total%PAGE_SIZE)
			);
		}


		if (newList != null) {
			for (UserInfoBean user : newList) {
				if(user==null||(user!=null&&user.userid==0)){
					continue;
				}
				user.setHighLightString(HighlightTextHelper
						.getHighlightSpannable(user.getNickName(), searchKey));
				if(user.mobile!=null&&user.mobile.contains(filter)){
					user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile
							, searchKey);
				}
				SearchResultBean searchResultBean = new SearchResultBean(user);
				resultList.add(searchResultBean);
				currentIndex++;
			}
		}
		return resultList;
	}

	/**
	 * Redraws the search list on a contact toggle only while the search panel is on screen.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {

		if(null != event && mSearchContainLayout != null && mSearchContainLayout.isShown() && mSearchAdapter!=null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Posted to the list's queue so the check and any adapter change run on the main thread after
     * the adapter's current callback returns.
     */
    @Override
    public void onLoadMoreRequested() {
        mSearchListView.post(new Runnable() {
			public void run() {
				// Once every counted row is shown, tells the adapter there are no more pages;
				// otherwise loads the next page for the current searchKey.
				if (mCurrentCounter >= total) {
					//数据全部加载完毕
					mSearchAdapter.notifyDataChangedAfterLoadMore(false);
				} else {
					searchNextPage(getSearchFilterKey(searchKey));
				}
			}

		});
    }
}
