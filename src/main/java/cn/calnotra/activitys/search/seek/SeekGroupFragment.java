/*
 * Shows group search results for a typed key and pages them in from the group DAO as the list
 * scrolls. The edit text's search callback escapes the key and calls search, which, on the single
 * search thread, counts matches, resets the paging counters and reads the first page through
 * getData, then replaces the adapter's rows on the main thread. The adapter's load-more callback
 * calls searchNextPage, which reads the next page through the same getData and appends it, keeping
 * the more flag on while shown rows are under total. getData drops groups with no gid, lowering
 * total and counting the skips so later offsets still line up. Clearing the text cancels pending
 * work and hides the list; onResume takes a new key from the hosting SeekActivity.
 */
package cn.calnotra.activitys.search.seek;

import android.app.Fragment;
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
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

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
 * 搜索界面 群Fragment
 */
public class SeekGroupFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows per DAO page, also passed to openLoadMore together with true when the adapter is set
     * up.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Searches and page loads run one at a time, in the order they were asked for, as they all
     * read and write total, currentIndex and skippedCount.
     */
    private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());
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
     * Created empty in initComponent; search replaces its rows with the first page and
     * searchNextPage appends later pages.
     */
    private SearchRcycAdapter searchRcycAdapter;
    /**
     * Each search and each page load stores its subscription here, and unsubscribe cancels
     * whichever was stored last.
     */
    Subscription subscription;
    /**
     * Match count from the DAO, lowered in getData for each row it skips. It is written on the
     * search thread and read on the main thread.
     */
    private int total = 0;
    /**
     * Row count after the last page load, compared with total to decide whether more pages remain;
     * set to 0 when a new key is searched.
     */
    private int mCurrentCounter = 0;
    /**
     * Offset for the next DAO page, not counting skipped rows. It moves forward once for each row
     * getData keeps.
     */
    private int currentIndex = 0;
    /**
     * Rows getData has skipped since the last search. Added to currentIndex for the DAO offset.
     */
    private int skippedCount = 0;
    /**
     * Unescaped key: trimmed in the search callback or copied from the activity in onResume,
     * escaped again for each query and used as is for highlighting in getData.
     */
    public String searchKey;
    /**
     * Passed to setNewData by clearAdapter to empty the list.
     */
    private List<SearchResultBean> emptyList = new ArrayList<SearchResultBean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_group, container, false);
        // Fills the @BindView fields and click handlers from the inflated view, which
        // onViewCreated and the later callbacks rely on.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent has to come first, as initEvent sets the item click listener on the
        // adapter it creates.
        initComponent();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast means the host activity has to be a SeekActivity.
        String searchKeyNew = ((SeekActivity) getActivity()).dataToFragment();
        // Only a non-empty key that differs from the stored one is applied, so coming back with
        // the same key leaves the field and results as they are.
        if (searchKeyNew != null && !"".equals(searchKeyNew) && (searchKey == null || !searchKeyNew.equals(searchKey))) {
            searchGroupEt.setText(searchKeyNew);
            searchKey = searchKeyNew;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending result so it can't reach views after they are torn down.
        unsubscribe();
    }

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected void initComponent() {
        // The keyboard opens on the search field as soon as the view is ready.
        KeyBoardUtil.showKeyBoard(searchGroupEt);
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
                // Trimmed first, so a key of only spaces starts no search.
                searchKey = key.trim();
                if (searchKey.length() > 0) {
                    // A new key restarts paging at offset 0 (currentIndex in search) with an empty
                    // list.
                    mCurrentCounter = 0;

                    clearAdapter();

                    // The no-result text is hidden and the spinner shown until search's onNext
                    // decides what to display.
                    groupNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void cancelSearch() {

            }

            @Override
            public void textChange(String text) {
                // Non-empty text just shows the clear button; empty text cancels pending work,
                // empties the list and hides list, spinner, no-result text and clear button.
                if (text != null) {
                    if (text.length() > 0) {
                        searchGroupClean.setVisibility(View.VISIBLE);
                    } else {
                        unsubscribe();
                        clearAdapter();
                        layoutProgress.setVisibility(View.GONE);
                        searchGroupClean.setVisibility(View.GONE);
                        groupListView.setVisibility(View.GONE);
                        groupNoResultTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Only rows that carry a group open a chat; other rows ignore the tap.
        searchRcycAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            SearchResultBean searchResultBean = searchRcycAdapter.getItem(position);
            if (searchResultBean != null) {
                if (searchResultBean.group != null) {
                    OpenChatActivityUtil.openChatActivityByGroup(searchResultBean.group.gid, searchResultBean.group.groupName,
                            getActivity());
                }
            }
        });
        //列表 触摸event
        groupListView.setOnTouchListener((view, motionEvent) -> {
            // Touching the list hides the keyboard; returning false lets the RecyclerView still
            // scroll and handle the touch.
            KeyBoardUtil.hideSoftInput(searchGroupEt);
            return false;
        });
    }

    @OnClick({R.id.group_back_iv, R.id.search_group_clean, R.id.group_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Back clears the field, removes this fragment and hides the activity's
            // content_fragment container.
            case R.id.group_back_iv://返回
                //清除搜索编辑框
                searchGroupEt.setText("");
                getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.content_fragment).setVisibility(View.GONE);
                break;
            case R.id.search_group_clean:
                //清除搜索编辑框
                searchGroupEt.setText("");
                break;
            case R.id.group_cancel_tv:
                // Cancel closes the whole activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting runs the page load on the main thread after the current callback returns,
        // reading searchKey at that time.
        groupListView.post(() -> {
            searchNextPage(getSearchFilterKey(searchKey));
        });
    }

    private void clearAdapter() {
        if (searchRcycAdapter != null) {
            // Does nothing when no adapter exists yet.
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    private void searchNextPage(String key) {
        // No counters are reset here, so getData continues from the offset the previous search or
        // page left; on SEARCH_SCHEDULER it also waits for any queued search to finish first.
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                List<SearchResultBean> items = getData(key);
                subscriber.onNext(new SearchResult(total, items));
                subscriber.onCompleted();
            }
        }).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                // The result can arrive after the fragment is detached; then it is dropped.
                if (isAdded()) {
                    // Counts the rows already shown plus the new page, so the more flag compares
                    // every row against total.
                    mCurrentCounter = searchRcycAdapter.getData().size() + searchResult.list.size();

                    // Example with total 45: after pages of 20 and 20, a page of 5 gives 45, and
                    // 45 < 45 is false, so loading stops.
                    boolean isBoolean = mCurrentCounter < total;

                    searchRcycAdapter.notifyDataChangedAfterLoadMore(searchResult.list, isBoolean);
                }
            }
        });
    }

    /**
     * Doubles single quotes and puts a slash before % and _, then trims; null gives an empty
     * string. Example: 50%_a'b becomes 50/%/_a''b.
     */
    private String getSearchFilterKey(String str) {
        String filterStr = "";
        if (str != null) {
            filterStr = str.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return filterStr.trim();
    }

    /**
     * Cancels the previous search or page load first so its result can't land after this one.
     */
    private void search(String key) {
        unsubscribe();
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // total has to be set before getData, which uses it to size the page.
                total = (int) DaoFactory.getInstance().getGroupDao().searchCountByKey(key);
                // Counters are reset on the search thread, so page loads already queued there
                // finish with the old values first.
                currentIndex = 0;
                skippedCount = 0;
                List<SearchResultBean> items = getData(key);
                subscriber.onNext(new SearchResult(total, items));
                subscriber.onCompleted();
            }
        }).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                if (isAdded()) {
                    // A total of 0 shows the no-result text instead of the list.
                    if (groupListView == null || total == 0) {
                        layoutProgress.setVisibility(View.GONE);
                        groupNoResultTv.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.GONE);
                    } else {
                        // Builds a fresh adapter holding the first page if none exists.
                        if (searchRcycAdapter == null) {
                            searchRcycAdapter = new SearchRcycAdapter(searchResult.list);
                            groupListView.setAdapter(searchRcycAdapter);
                        }
                        layoutProgress.setVisibility(View.GONE);
                        groupNoResultTv.setVisibility(View.GONE);
                        groupListView.setVisibility(View.VISIBLE);
                        // Replaces any rows from a previous key with the first page.
                        searchRcycAdapter.setNewData(searchResult.list);
                        searchRcycAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Runs on the search thread. Reads one page starting at currentIndex and wraps each group for
     * the adapter.
     */
    private List<SearchResultBean> getData(String key) {
        List<SearchResultBean> items = new ArrayList<>();
        int pageSize = 0;

        // Example with total 45: at offsets 0 and 20 the page is 20 rows. At offset 40, 45 - 40 =
        // 5 is under 20, so the page is 5.
        pageSize = total - currentIndex < PAGE_SIZE ? total - currentIndex : PAGE_SIZE;

        List<GroupBean> groups = null;
        // The offset adds skipped rows back in. Example: if the first page of 20 kept 18 and
        // skipped 2, the next read starts at 18 + 2 = 20.
        List<GroupTable> groupTables = DaoFactory.getInstance().getGroupDao().searchByKey(key, currentIndex + skippedCount, pageSize);
        if (groupTables != null) {
            groups = GroupDataMapper.transGroupsGroupBean(groupTables);
        }
        if (groups != null) {
            for (GroupBean groupBean : groups) {
                // Null entries and groups with gid 0 are left out; lowering total keeps pageSize
                // and the more flag counting only kept rows.
                if (groupBean != null && groupBean.gid != 0) {
                    // Highlights with the raw searchKey rather than the escaped key used in the
                    // query.
                    android.text.SpannableStringBuilder highLightString = HighlightTextHelper.getHighlightSpannable(groupBean.groupName, searchKey);
                    groupBean.setHighLightString(highLightString);
                    SearchResultBean bean = new SearchResultBean(groupBean);
                    items.add(bean);
                    currentIndex++;
                } else {
                    total--;
                    skippedCount++;
                }
            }
        }

        return items;
    }

    /**
     * Reruns the first-page search with the stored key; does nothing while the key is empty.
     */
    public void refreshGroupData() {
        if (!TextUtil.isEmpty(searchKey)) {
            search(getSearchFilterKey(searchKey));
        }
    }

    /**
     * Observer whose onNext passes each value to onGreenDaoNext and drops any exception it throws;
     * its own onCompleted and onError do nothing and don't call the other abstract methods.
     */
    abstract class GreenDaoObserver<T> implements Observer<T> {
        public abstract void onGreenDaoNext(T t);

        public abstract void onGreenDaoError(Throwable throwable);

        public abstract void onGreenDaoCompleted();

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onNext(T t) {
            try {
                onGreenDaoNext(t);
            } catch (Exception e) {
            }
        }
    }
}
