/*
 * Lets the user type a key, searches the local user table for matching users, shows the matches as
 * a paged list and passes a tapped user's id and nickname to mSingleClickListener. Text from
 * SearchEditText is trimmed into searchKey, escaped by getSearchFilterKey, and handed to search,
 * which on SEARCH_SCHEDULER counts the matches, reads the first page through getData and shows it
 * on the main thread. Reaching the list end calls onLoadMoreRequested, which runs searchNextPage
 * to append the next page from currentIndex. total and currentIndex are shared by both paths,
 * guarded by the single-thread scheduler and by locking the fragment. isCancel drops any result
 * whose key no longer matches searchKey.
 */
package cn.calnotra.selectmember.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.search.seek.SearchRcycAdapter;
import cn.calnotra.activitys.search.seek.SearchResult;
import cn.calnotra.activitys.search.seek.SeekContactFragment;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search screen for picking one contact. Results are paged from the user table PAGE_SIZE rows at a
 * time, and queries run one at a time on SEARCH_SCHEDULER.
 */
public class SelectSearchContactFragment extends SupportSelectFragment implements BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Tag for the timing line that search logs.
     */
    public static final String TAG=SeekContactFragment.class.getName();
    /**
     * Used both as the adapter's load-more page size and as the row limit of each database query.
     */
    private static final int PAGE_SIZE=20;
    /**
     * Searches and page loads run one at a time, in the order they were asked for, as they all
     * read and write total and currentIndex.
     */
    private static final Scheduler SEARCH_SCHEDULER=Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Last submitted text after trimming. isCancel compares each request's key with it, and
     * getData highlights names and numbers against this unescaped form.
     */
    public String searchKey;
    @BindView(R.id.contact_back_iv)
    ImageView contactBackIv;
    @BindView(R.id.search_contact_et)
    SearchEditText searchContactEt;
    @BindView(R.id.search_contact_clean)
    ImageView searchContactClean;
    @BindView(R.id.contact_cancel_tv)
    TextView contactCancelTv;
    @BindView(R.id.contact_listview)
    RecyclerView contactRecycView;
    @BindView(R.id.contact_no_result_tv)
    TextView contactNoResultTv;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    private SearchRcycAdapter searchRcycAdapter;
    /**
     * Match count from searchUserCountByKey, less one for each skipped row; load-more stays on
     * while fewer rows than this are shown.
     */
    private int total = 0;
    /**
     * Rows in the list after the last appended page, counted in searchNextPage.
     */
    private int mCurrentCounter = 0;
    /**
     * Offset of the next row to fetch. It goes up for every fetched row, shown or skipped.
     */
    private int currentIndex=0;

    /**
     * Holds only the next-page subscription; search and onDestroy cancel it through unsubscribe.
     */
    private Subscription subscription;
    /**
     * Shared empty list handed to the adapter when the results are cleared.
     */
    private List<SearchResultBean> emptyList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_contacts, container, false);
        // Views must be bound here, before onViewCreated runs initComponent and initEvent.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent must come first, since initEvent sets the item-click listener on the
        // adapter it creates.
        initComponent();
        initEvent();

        if(getArguments()!=null) {
            searchKey = getArguments().getString("search_key");
            // A missing or empty search_key leaves the field blank.
            if(searchKey!=null&&!"".equals(searchKey))
            {
                searchContactEt.setText(searchKey);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending next-page load so it cannot append to a destroyed list.
        unsubscribe();
    }

    protected void initComponent()
    {
        searchContactEt.requestFocus();
        KeyBoardUtil.showKeyBoard(searchContactEt);

        // The adapter starts with no data; each search replaces its contents with setNewData.
        searchRcycAdapter=new SearchRcycAdapter(null);
        contactRecycView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRcycAdapter.setOnLoadMoreListener(this);
        // Load-more is turned on with PAGE_SIZE as the page size, so reaching the end of the list
        // calls onLoadMoreRequested.
        searchRcycAdapter.openLoadMore(PAGE_SIZE,true);
        contactRecycView.setAdapter(searchRcycAdapter);
    }

    // 搜索内容已变化或为空时返回 true
    private boolean isCancel(String fileter)
    {
        // True when the key the request was started with no longer matches the current searchKey,
        // or searchKey is null. Results from such a superseded request are dropped.
        return searchKey==null||!fileter.equals(getSearchFilterKey(searchKey));
    }

    @Override
    public void onStop() {
        super.onStop();
        searchContactEt.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        searchContactEt.setCancel(false);
    }

    private void initEvent() {
        searchContactEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {


            @Override
            public void searchKey(String key) {
                // Paging state is reset (currentIndex in search) so getData starts at row 0. A
                // blank or whitespace-only key starts no search.
                searchKey=key.trim();
                // Resets the counter and clears the list so old results don't show while the new
                // count runs.
                if(searchKey.length()>0) {
                    mCurrentCounter=0;
                    clearAdapter();
                    contactNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void cancelSearch() {


            }

            @Override
            public void textChange(String text) {
                if(text!=null)
                {
                    if(text.length()>0)
                    {
                        searchContactClean.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Emptying the field clears the list and hides the list, progress,
                        // no-result text and clear icon; searchKey itself is left unchanged.
                        clearAdapter();
                        layoutProgress.setVisibility(View.GONE);
                        searchContactClean.setVisibility(View.GONE);
                        contactRecycView.setVisibility(View.GONE);
                        contactNoResultTv.setVisibility(View.GONE);

                    }
                }
            }
        });

        // A tap on a row that has no bean or no user does nothing; otherwise the user is reported
        // with USERTYPE, its userid and nickname.
        searchRcycAdapter.setOnRecyclerViewItemClickListener((view, i) -> {
            SearchResultBean sr=searchRcycAdapter.getItem(i);
            if(sr!=null)
            {
                if(sr.user!=null)
                {
                    mSingleClickListener.onSingleClick(ContactType.USERTYPE,sr.user.userid,sr.user.nickname);
                }
            }
        });
        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // take clicks.
        contactRecycView.setOnTouchListener((view, motionEvent) -> {
            KeyBoardUtil.hideSoftInput(searchContactEt);

            return false;
        });

    }

    @OnClick({R.id.contact_back_iv, R.id.search_contact_clean, R.id.contact_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_back_iv:
                // Back clears the field and the key stored on SEARCH_CONTACT, posts CONTACT on
                // EventBus and shows the activity's header view again.
                searchContactEt.setText("");
                EventConstant.SelectContactEvent.SEARCH_CONTACT.searchKey="";
                EventBus.getDefault().post(EventConstant.SelectContactEvent.CONTACT);
                getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                break;
            case R.id.search_contact_clean:
                searchContactEt.setText("");
                break;
            case R.id.contact_cancel_tv:
                // Cancel closes the whole activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page load is queued on the list's handler rather than started inside the adapter's
        // callback.
        contactRecycView.post(new Runnable() {
            @Override
            public void run() {
                searchNextPage(getSearchFilterKey(searchKey));
            }
        });
    }

    private void clearAdapter()
    {
        // Does nothing before initComponent has created the adapter.
        if(searchRcycAdapter!=null) {
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    private void searchNextPage(final String key)
    {
        // The cancel check runs again after the page is fetched, so a key superseded during the
        // read is never shown. The error it raises is ignored.
        subscription=Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                List<SearchResultBean> list;
                // Locking the fragment keeps this read from running at the same time as search,
                // which resets currentIndex and total.
                synchronized (SelectSearchContactFragment.this) {
                    list= isCancel(key)?new ArrayList<>():getData(key);
                }
                if(isCancel(key)){
                    subscriber.onError(new Throwable());
                }else{
                    // total is read after getData, so rows skipped on this page are already taken
                    // off.
                    subscriber.onNext(new SearchResult(total,list));
                    subscriber.onCompleted();
                }
            }}).subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SearchResult result) {
                        if(isAdded()||!isCancel(key)) {
                            // This size counts the new page as well. Load-more stays enabled
                            // while it is below total, e.g. 40 shown of 45.
                            mCurrentCounter=searchRcycAdapter.getData().size()+result.list.size();
                            boolean loadMoreEnable=mCurrentCounter<total;
                            searchRcycAdapter.notifyDataChangedAfterLoadMore(result.list,loadMoreEnable);
                        }
                    }
                });
    }

    public String getSearchFilterKey(String key)
    {
        // Null gives an empty key, which search and the page loads then use.
        String filter="";
        if(key!=null)
        {
            // Escapes for a SQL LIKE pattern: a single quote is doubled and % and _ get a '/'
            // before them, so "a_b%" becomes "a/_b/%" and "O'Neil" becomes "O''Neil"; the result
            // is trimmed.
            filter=key.replace("'", "''")
                    .replace("%", "/%")
                    .replace("_", "/_");
        }
        return filter.trim();
    }

    protected void unsubscribe()
    {
        if(subscription!=null&&!subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
    }

    private void search(final String key)
    {
        // Drops any next-page load still pending for the previous key so it cannot append to the
        // new results.
        unsubscribe();
        Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                synchronized (SelectSearchContactFragment.this) {
                    long start=System.currentTimeMillis();
                    // A key already superseded when the job runs skips the database; onError then
                    // drops the error through its own isCancel check.
                    if(isCancel(key)){
                        subscriber.onError(new Throwable());
                        return;
                    }
                    // A new search starts at row 0 and takes a fresh count before the first page
                    // is read.
                    currentIndex=0;
                    total= DaoFactory.getInstance().getUserInfoDao().searchUserCountByKey(key);

                    // getData may lower total for skipped rows before the result is built.
                    List<SearchResultBean> list= getData(key);
                    subscriber.onNext(new SearchResult(total,list));
                    SimbaLog.d(TAG,"call:"+(System.currentTimeMillis()-start)+" ms");
                    subscriber.onCompleted();
                }
            }}).subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any other failure, such as an exception thrown by the query, shows the
                        // no-result text in place of the list.
                        if(isCancel(key)) {
                            return;
                        }
                        layoutProgress.setVisibility(View.GONE);
                        contactNoResultTv.setVisibility(View.VISIBLE);
                        contactRecycView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SearchResult result) {
                        if(isAdded()&&!isCancel(key)) {
                            // total of 0, whether from no matches or because every row was
                            // skipped, shows the no-result text.
                            if(contactRecycView!=null&&total!=0) {
                                if (searchRcycAdapter == null) {
                                    searchRcycAdapter = new SearchRcycAdapter(result.list);
                                    contactRecycView.setAdapter(searchRcycAdapter);
                                }
                                layoutProgress.setVisibility(View.GONE);
                                contactNoResultTv.setVisibility(View.GONE);
                                contactRecycView.setVisibility(View.VISIBLE);
                                searchRcycAdapter.setNewData(result.list);
                                searchRcycAdapter.notifyDataSetChanged();
                            }else{
                                layoutProgress.setVisibility(View.GONE);
                                contactNoResultTv.setVisibility(View.VISIBLE);
                                contactRecycView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 获取自己的数据源
     */
    private List<SearchResultBean> getData(String filter) {
        List<SearchResultBean> newList = new ArrayList<>();
        List<UserInfoBean> list;
        // At most PAGE_SIZE rows are fetched from currentIndex. Skipped rows lower total, so the
        // rows left can exceed total-currentIndex; the query returns only the rows that remain.
        if(total-currentIndex>=PAGE_SIZE) {
            list = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(
                    filter, currentIndex, PAGE_SIZE));
        }else {
            list = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(
                    filter, currentIndex, PAGE_SIZE));
        }
        if (list != null) {
            for (UserInfoBean user : list) {
                // Null rows and rows with userid 0 are dropped and taken off total; e.g. with
                // total 45, a page of 20 holding 2 such rows yields 18 beans, leaves total at 43
                // and moves currentIndex on by 20.
                if(user!=null&&user.userid!=0) {
                    // The nickname is highlighted against the raw searchKey, not the escaped
                    // filter.
                    user.setHighLightString(HighlightTextHelper.getHighlightSpannable(user
                            .getNickName(), searchKey));
                    //手机号高亮
                    if (user.mobile != null && user.mobile.contains(filter))
                        user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile, searchKey);

                    SearchResultBean result = new SearchResultBean(user);
                    newList.add(result);
                }else{
                    total--;
                }
                currentIndex++;
            }
        }
        return newList;
    }

}
