/*
 * Searches the local group table for a typed key and lists the matching groups in pages so the
 * user can pick one. A search key from the edit box triggers search. It counts the matches on one
 * shared background thread, loads the first page through getData, and hands that page to the main
 * thread to fill the adapter. Reaching the list end calls onLoadMoreRequested, which appends the
 * next page through searchNextPage. getData advances currentIndex and skippedCount and may lower
 * total, so each query starts where the last one stopped. Tapping a row passes the group's gid and
 * name to mSingleClickListener.
 */
package cn.calnotra.selectmember.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the adapter's load-more listener, so reaching the end of the list comes back
 * here through onLoadMoreRequested.
 */
public class SelectSearchGroupFragment extends SupportSelectFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.group_back_iv)
    ImageView groupBackIv;
    @BindView(R.id.search_group_et)
    SearchEditText searchGroupEt;
    @BindView(R.id.search_group_clean)
    ImageView searchGroupClean;
    @BindView(R.id.group_cancel_tv)
    TextView groupCancelTv;
    @BindView(R.id.group_listview)
    RecyclerView groupListView;
    @BindView(R.id.group_no_result_tv)
    TextView groupNoResultTv;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    /**
     * Also the load-more page size given to the adapter and the most rows getData asks for in one
     * query.
     */
    private static final   int PAGE_SIZE = 20;                  //每页显示个数
    // Searches and page loads run one at a time, in the order they were asked for, as they all
    // read and write total, currentIndex and skippedCount.
    private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Created in initComponent; search builds a new one only if this is still null.
     */
    private SearchRcycAdapter searchRcycAdapter;
    /**
     * Holds the trimmed but unescaped key; getData uses it for highlighting, while queries get the
     * escaped form from getSearchFilterKey.
     */
    public String searchKey;
    /**
     * Starts as the match count from searchCountByKey and drops by one for each row getData
     * discards; load-more stays on only while fewer rows than this are shown.
     */
    private int total = 0;

    /**
     * Rows shown after the latest page load; set to 0 when a new search starts.
     */
    private int mCurrentCounter = 0;
    //查询下标
    private int currentIndex = 0;
    // Rows dropped so far; added to currentIndex to form the query offset.
    private int skippedCount = 0;

    //空的对象
    private List<SearchResultBean> emptyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_group,container,false);
        // Fills the @BindView fields from this layout; onViewCreated and everything after it rely
        // on them being set.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initEvent, because initEvent attaches the row click listener to the
        // adapter that initComponent creates.
        initComponent();
        initEvent();
        if (null != getArguments()) {
            searchKey = getArguments().getString("search_key");
            if (searchKey != null && !"".equals(searchKey)) {
                // Pre-fills the box with a key passed in the arguments under "search_key"; a
                // missing or empty value leaves the box blank.
                searchGroupEt.setText(searchKey);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending query so its result is not delivered to views from the layout that is
        // being torn down.
        unsubscribe();
    }

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The most recent search or next-page subscription; null until the first query.
     */
    Subscription subscription;

    protected void initComponent() {
        //设置焦点切换到最前面
        searchGroupEt.requestFocus();

        KeyBoardUtil.showKeyBoard(searchGroupEt);

        // Starts with no data; rows arrive only through setNewData and
        // notifyDataChangedAfterLoadMore.
        searchRcycAdapter = new SearchRcycAdapter(null);
        groupListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchRcycAdapter.setOnLoadMoreListener(this);
        searchRcycAdapter.openLoadMore(PAGE_SIZE, true);

        groupListView.setAdapter(searchRcycAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        searchGroupEt.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        searchGroupEt.setCancel(false);
    }

    private void initEvent() {
        searchGroupEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
            @Override
            public void searchKey(String key) {
                // A key made only of whitespace trims to empty and starts no search.
                searchKey = key.trim();
                if (searchKey.length() > 0) {
                    // The counters are reset (currentIndex and skippedCount in search) because
                    // getData reads its offset from them.
                    mCurrentCounter = 0;
                    // Old rows are cleared and the progress view shown at once; the search
                    // callback hides it again when results arrive.
                    clearAdapter();
                    groupNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    // The query gets the escaped key, while searchKey keeps the plain text for
                    // highlighting.
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void cancelSearch() {

            }

            @Override
            public void textChange(String key) {
                // A non-empty key only shows the clean button, and searching waits for the
                // searchKey callback. An empty key hides the list, progress view, no-result label
                // and clean button, and empties the adapter.
                if (key != null) {
                    if (key.length() > 0) {
                        searchGroupClean.setVisibility(View.VISIBLE);
                    } else {
                        clearAdapter();
                        layoutProgress.setVisibility(View.GONE);
                        searchGroupClean.setVisibility(View.GONE);
                        groupListView.setVisibility(View.GONE);
                        groupNoResultTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Rows without a group are ignored; for a group row the gid and name are reported as
        // ContactType.GROUPTYPE.
        searchRcycAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            SearchResultBean sr = searchRcycAdapter.getItem(position);
            if (sr != null) {
                if(sr.group != null){
                    // 2: 群组
                    mSingleClickListener.onSingleClick(ContactType.GROUPTYPE, sr.group.gid, sr.group.groupName);
                }
            }
        });

        // Touching the list hides the keyboard; returning false leaves the touch to the list so
        // scrolling and row clicks still work.
        groupListView.setOnTouchListener((v, event) -> {
            KeyBoardUtil.hideSoftInput(searchGroupEt);
            return false;
        });

    }

    /**
     * Back clears the box and the shared SEARCH_GROUP key, posts CONTACT on the default EventBus,
     * and shows the activity's header view. Clean only empties the box. Cancel finishes the
     * activity.
     */
    @OnClick({R.id.group_back_iv, R.id.search_group_clean, R.id.group_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_back_iv:
                searchGroupEt.setText("");
                EventConstant.SelectContactEvent.SEARCH_GROUP.searchKey = "";
                EventBus.getDefault().post(EventConstant.SelectContactEvent.CONTACT);
                getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                break;
            case R.id.search_group_clean:
                searchGroupEt.setText("");
                break;
            case R.id.group_cancel_tv:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting defers searchNextPage to a later pass of the main loop instead of running it
        // inside the adapter's callback.
        groupListView.post(new Runnable() {
            @Override
            public void run() {
                // Reuses the current searchKey, escaped again the same way search escaped it.
                searchNextPage(getSearchFilterKey(searchKey));
            }
        });
    }

    /**
     * 清空列表
     */
    private void clearAdapter() {
        if (searchRcycAdapter != null) {
            // Gives the adapter the fragment's shared empty list in place of the current rows.
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下一页
     */
    private void searchNextPage(final String key) {
        // The latest search or next-page subscription is stored, so unsubscribe() cancels it.
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // Runs on SEARCH_SCHEDULER after any earlier search, so currentIndex, skippedCount
                // and total continue from that search's state; total passed on is the value after
                // getData may have lowered it.
                List<SearchResultBean> list = getData(key);
                subscriber.onNext(new SearchResult(total, list));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<SearchResult>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(SearchResult searchResult) {
                                if (isAdded()) {
                                    // Rows already shown plus the new page. For example, 40 shown,
                                    // 5 new and a total of 45 gives 45, which is not below 45, so
                                    // load-more is turned off.
                                    mCurrentCounter = searchRcycAdapter.getData().size() + searchResult.list.size();
                                    boolean enable = mCurrentCounter < total;
                                    searchRcycAdapter.notifyDataChangedAfterLoadMore(searchResult.list, enable);
                                }
                            }

                        }
                );
    }

    /**
     * 特殊字符过滤
     *
     * @param key
     */
    private String getSearchFilterKey(String key) {
        // Doubles single quotes and puts '/' before '%' and '_', then trims; null becomes "". For
        // example, a_b'c becomes a/_b''c.
        String filterKey = "";
        if (key != null) {
            filterKey = key.replace("'", "''");
            filterKey = filterKey.replace("%", "/%");
            filterKey = filterKey.replace("_", "/_");
        }
        return filterKey.trim();
    }

    private void search(final String key) {
        // Cancels a pending search or next-page load so it cannot show rows from the previous key.
        unsubscribe();
        // Counts the matches and then loads the first page, both on the search thread.
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // Resetting here rather than on the caller's thread keeps the reset in line with
                // the other queued queries on the same single thread.
                currentIndex = 0;
                skippedCount = 0;
                // The count is narrowed to int; getData may lower it as it drops rows.
                total = (int) DaoFactory.getInstance().getGroupDao().searchCountByKey(key);
                List<SearchResultBean> list = getData(key);
                subscriber.onNext(new SearchResult(total, list));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<SearchResult>() {
                            @Override
                            public void onNext(SearchResult searchResult) {
                                if (isAdded()) {
                                    // A total of zero shows the no-result label instead of the
                                    // list.
                                    if (groupListView != null && total != 0) {
                                        if (searchRcycAdapter == null) {
                                            searchRcycAdapter = new SearchRcycAdapter(searchResult.list);
                                            groupListView.setAdapter(searchRcycAdapter);
                                        }
                                        layoutProgress.setVisibility(View.GONE);
                                        groupNoResultTv.setVisibility(View.GONE);
                                        groupListView.setVisibility(View.VISIBLE);
                                        // Replaces any earlier rows with the first page; later
                                        // pages are appended in searchNextPage.
                                        searchRcycAdapter.setNewData(searchResult.list);
                                        searchRcycAdapter.notifyDataSetChanged();
                                    } else {
                                        layoutProgress.setVisibility(View.GONE);
                                        groupNoResultTv.setVisibility(View.VISIBLE);
                                        groupListView.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }
                );
    }

    /**
     * 分页查询数据
     * @param key
     * @return
     */
    private List<SearchResultBean> getData(String key) {
        List<SearchResultBean> newList = new ArrayList<>();

        List<GroupBean> groups = null;
        List<GroupTable> groupTables;
        int size = PAGE_SIZE;
        // On the last partial page only the remainder is requested. With total 45 and currentIndex
        // 40, size is 45 - 40 = 5.
        if (total - currentIndex < PAGE_SIZE) {
            size = total - currentIndex;
        }
        // currentIndex counts only rows kept, so the rows dropped so far are added back to reach
        // the database offset. For example, 20 kept and 2 dropped give offset 22.
        groupTables = DaoFactory.getInstance().getGroupDao().searchByKey(key, currentIndex + skippedCount, size);
        if(groupTables != null){
            groups = GroupDataMapper.transGroupsGroupBean(groupTables);
        }
        if (groups != null) {
            for (GroupBean bean : groups) {
                // A null row or a row with gid 0 is skipped rather than shown, and total is
                // lowered so the paging checks match the rows that can appear.
                if (bean != null && bean.gid != 0) {
                    // Highlights the plain searchKey within the group name, not the escaped key
                    // used in the query.
                    bean.setHighLightString(HighlightTextHelper.getHighlightSpannable(bean.groupName, searchKey));
                    SearchResultBean result = new SearchResultBean(bean);
                    newList.add(result);
                    currentIndex++;
                } else {
                    skippedCount++;
                    total = total - 1;
                }
            }
        }
        return newList;
    }
}
