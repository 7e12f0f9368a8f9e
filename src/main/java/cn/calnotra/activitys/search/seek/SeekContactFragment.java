/*
 * Searches the local user table for a typed key and shows matching contacts in a paged list,
 * opening a chat when a row is tapped. A submitted key is escaped and passed to search, which on a
 * single background thread counts the matches, resets the offset and reads the first page through
 * getData; the main thread then fills the adapter or shows the no-result text. When the adapter
 * asks for more, searchNextPage reads the next page from currentIndex and appends it. Both queries
 * check isCancel against the current searchKey so results for an outdated key are dropped, and the
 * live query is kept in subscription so a new search or onDestroyView can cancel it.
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
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The adapter configured in initComponent calls onLoadMoreRequested when it needs another page.
 */
public class SeekContactFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = SeekContactFragment.class.getName();

    /**
     * Rows asked for per query, also handed to the adapter as its load-more page size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Searches and page loads run one at a time, in the order they were asked for, as they all
     * read and write total and currentIndex.
     */
    private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    @BindView(R.id.contact_back_iv)
    ImageView contactBackIv;
    @BindView(R.id.search_contact_et)
    SearchEditText searchContactEt;
    @BindView(R.id.search_contact_clean)
    ImageView searchContactClean;
    @BindView(R.id.contact_cancel_tv)
    TextView contactCancelTv;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.contact_listview)
    RecyclerView contactRecycView;
    @BindView(R.id.contact_no_result_tv)
    TextView contactNoResultTv;

    /**
     * The running search or next-page query is kept here, and search() drops it before starting
     * over.
     */
    private Subscription subscription;

    /**
     * Number of rows matching the current key, set by search; getData uses it to size the last
     * page, searchNextPage uses it to decide whether more pages exist, and zero makes search show
     * the no-result text.
     */
    private int total = 0;

    /**
     * Item count the adapter held before the latest page was appended, reset to 0 when a new key
     * is submitted.
     */
    private int mCurrentCounter = 0;

    private SearchRcycAdapter searchRcycAdapter;

    /**
     * Offset of the next row to read, reset by search and advanced by getData, both on the search
     * thread.
     */
    private int currentIndex = 0;

    /**
     * Last submitted key, trimmed but not escaped, or the key restored in onResume; isCancel
     * compares queries against its escaped form and getData highlights matches with it as is.
     */
    public String searchKey;

    /**
     * Shared empty list the adapter is pointed at whenever results are cleared.
     */
    private List<SearchResultBean> emptyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_contacts, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A key handed over by SeekActivity fills the field; a null, empty or unchanged key leaves
        // the field and current results alone.
        String key = ((SeekActivity)getActivity()).dataToFragment();
        if (key != null && !"".equals(key)) {
            if (searchKey != null && key.equals(searchKey)) {
                return;
            }
            searchContactEt.setText(key);
            searchKey = key;
        }
    }

    /**
     * Drops a pending query so its result does not reach a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe();
    }

    protected void initComponent() {
        // The adapter starts with no data and is wired for paging before it is attached to the
        // list.
        KeyBoardUtil.showKeyBoard(searchContactEt);
        searchRcycAdapter = new SearchRcycAdapter(null);
        contactRecycView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRcycAdapter.setOnLoadMoreListener(this);
        searchRcycAdapter.openLoadMore(PAGE_SIZE, true);
        contactRecycView.setAdapter(searchRcycAdapter);
    }

    /**
     * True once the filter being queried no longer contains the current key, escaped the same way,
     * meaning the user has typed something else. Results for such a filter are dropped. Also true
     * before any search.
     */
    private boolean isCancel(String fileter) {
        return searchKey == null || !fileter.contains(getSearchFilterKey(searchKey));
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
        // Only a submitted key starts a query; cancelSearch does nothing and text changes only
        // toggle views.
        searchContactEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {

            @Override
            public void searchKey(String key) {
                // Blank keys are ignored. A new key resets the paging offset (currentIndex in
                // search) and clears the list before the first page loads.
                searchKey = key.trim();
                if (searchKey.length() > 0) {
                    mCurrentCounter = 0;
                    clearAdapter();
                    contactNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void cancelSearch() {}

            @Override
            public void textChange(String text) {
                if (text != null) {
                    if (text.length() > 0) {
                        searchContactClean.setVisibility(View.VISIBLE);
                    } else {
                        // An emptied field clears the results and hides the list, progress, clear
                        // button and no-result text, while searchKey keeps its last value.
                        clearAdapter();
                        layoutProgress.setVisibility(View.GONE);
                        searchContactClean.setVisibility(View.GONE);
                        contactRecycView.setVisibility(View.GONE);
                        contactNoResultTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping a row opens a chat with that result's user; a missing item or a result without a
        // user does nothing.
        searchRcycAdapter.setOnRecyclerViewItemClickListener((view, i) -> {
            Object obj = searchRcycAdapter.getItem(i);
            if(obj == null) {
                return;
            }
            SearchResultBean sr = (SearchResultBean) obj;
            if(sr.user != null) {
                OpenChatActivityUtil.openChatActivityByUser(sr.user.userid, getActivity());
            }
        });

        // Any touch on the list hides the keyboard; returning false leaves scrolling and item
        // clicks to the list.
        contactRecycView.setOnTouchListener((view, motionEvent) -> {
            KeyBoardUtil.hideSoftInput(searchContactEt);
            return false;
        });
    }

    @OnClick({R.id.contact_back_iv, R.id.search_contact_clean, R.id.contact_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // Back clears the field, removes this fragment and hides the activity's fragment
            // container, whereas cancel finishes the activity.
            case R.id.contact_back_iv:
                searchContactEt.setText("");
                getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.content_fragment).setVisibility(View.GONE);
                break;
            case R.id.search_contact_clean:
                searchContactEt.setText("");
                break;
            case R.id.contact_cancel_tv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the adapter when more rows are wanted; posting to the list runs the query after
     * this callback returns, with searchKey escaped as for the first search.
     */
    @Override
    public void onLoadMoreRequested() {
        // 加载更多
        contactRecycView.post(() -> searchNextPage(getSearchFilterKey(searchKey)));
    }

    /**
     * Does nothing before initComponent has created the adapter.
     */
    private void clearAdapter() {
        if (searchRcycAdapter != null) {
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getData runs on the search thread, where it advances currentIndex. The page is appended on
     * the main thread.
     */
    private void searchNextPage(String key) {
        // Unlike search, nothing is cancelled or reset first, so the page continues from the
        // currentIndex left by the previous read; an outdated key ends in onError, which leaves
        // the list as it is.
        subscription = Observable.create((Observable.OnSubscribe<SearchResult>) subscriber -> {
            synchronized (SeekContactFragment.this) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                List<SearchResultBean> list = getData(key);
                if(isCancel(key)) {
                    subscriber.onError(new Throwable());
                } else {
                    subscriber.onNext(new SearchResult(total, list));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SearchResult searchKey) {
                if (!SeekContactFragment.this.isAdded() && isCancel(key)) {
                    return;
                }
                // Records the list size before this page is appended.
                mCurrentCounter = searchRcycAdapter.getData().size();

                // More pages are offered while the offset of the next page is below total.
                boolean isLoadMore = currentIndex < total;
                searchRcycAdapter.notifyDataChangedAfterLoadMore(searchKey.list, isLoadMore);
            }
        });
    }

    /**
     * Escapes a key for the database filter by doubling single quotes and putting a slash before %
     * and _, then trims; null gives an empty string. For example, it's 50%_off becomes it''s
     * 50/%/_off.
     */
    public String getSearchFilterKey(String key) {
        String filter = "";
        if (key != null) {
            filter = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return filter.trim();
    }

    /**
     * Does nothing when no query is held or the held one has already finished.
     */
    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Under the fragment lock on the search thread it drops an outdated key with onError,
     * otherwise it counts matches into total and reads the first page from offset 0. With 45
     * matches and the 20 requested rows returned, currentIndex ends at 20, so searchNextPage keeps
     * offering pages until it reaches 45.
     */
    private void search(String key) {
        // Cancels a pending search or next-page query so it cannot append to the new results.
        unsubscribe();
        subscription = Observable.create((Observable.OnSubscribe<SearchResult>) subscriber -> {
            synchronized (SeekContactFragment.this) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (isCancel(key)) {
                    subscriber.onError(new Throwable());
                    return;
                }
                currentIndex = 0;
                total = DaoFactory.getInstance().getUserInfoDao().searchUserCountByKey(key);
                List<SearchResultBean> list = getData(key);
                subscriber.onNext(new SearchResult(total, list));
                subscriber.onCompleted();
            }
        }).subscribeOn(SEARCH_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // Errors raised while querying end here and show the no-result text in place of
                // the list.
                layoutProgress.setVisibility(View.GONE);
                contactNoResultTv.setVisibility(View.VISIBLE);
                contactRecycView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(SearchResult searchKey) {
                // Results arriving after the fragment has left its activity, or for a key that is
                // no longer current, are ignored.
                if (!SeekContactFragment.this.isAdded() || isCancel(key)) {
                    return;
                }
                // total, not the size of the page, chooses between the list and the no-result
                // text; the adapter is created here only if initComponent has not made one.
                if (contactRecycView != null && total != 0) {
                    if (searchRcycAdapter == null) {
                        searchRcycAdapter = new SearchRcycAdapter(searchKey.list);
                        contactRecycView.setAdapter(searchRcycAdapter);
                    }

                    layoutProgress.setVisibility(View.GONE);
                    contactNoResultTv.setVisibility(View.GONE);
                    contactRecycView.setVisibility(View.VISIBLE);
                    searchRcycAdapter.setNewData(searchKey.list);
                    searchRcycAdapter.notifyDataSetChanged();
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    contactNoResultTv.setVisibility(View.VISIBLE);
                    contactRecycView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads one page from currentIndex: PAGE_SIZE rows while at least that many remain, otherwise
     * total % PAGE_SIZE. With total 45, reads at offsets 0 and 20 ask for 20 rows and the read at
     * 40 asks for 5. Each kept user gets its nickname highlighted with the raw searchKey, and its
     * mobile as well when the mobile contains the filter.
     */
    private List<SearchResultBean> getData(String filter) {
        List<UserInfoBean> list;
        List<SearchResultBean> newList = new ArrayList<>();
        if (total - currentIndex >= PAGE_SIZE) {
            list = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(filter, currentIndex, PAGE_SIZE));
        } else {
            list = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(filter, currentIndex, total % PAGE_SIZE));
        }

        if (list != null) {
            for (UserInfoBean user : list) {
                // Rows with no user or with userid 0 are dropped. currentIndex counts every row
                // read, so it stays the offset of the next page.
                if (user != null && user.userid != 0) {
                    user.setHighLightString(HighlightTextHelper.getHighlightSpannable(user.getNickName(), searchKey));
                    if (user.mobile != null && user.mobile.contains(filter)) {
                        user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile, searchKey);
                    }
                    SearchResultBean result = new SearchResultBean(user);
                    newList.add(result);
                }
                currentIndex++;
            }
        }
        return newList;
    }


}
