/*
 * Searches companies and departments by a typed key and shows them in one paged list, companies
 * first and then departments. Each search runs on a single background thread. search() counts
 * matching companies and departments into companyCount and total, resets currentIndex and loads
 * the first page through getData. Scrolling to the end then reaches onLoadMoreRequested, whose
 * searchNextPage loads later pages from that shared offset. Results return on the main thread,
 * where they replace or extend the adapter's rows, and tapping a row opens the organization screen
 * for that department or company.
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
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * As the adapter's load-more listener, it has onLoadMoreRequested called when the list needs
 * another page.
 */
public class SeekOrgFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.org_back_iv)
    ImageView orgBackIv;
    @BindView(R.id.search_org_et)
    SearchEditText searchOrgEt;
    @BindView(R.id.search_org_clean)
    ImageView searchOrgClean;
    @BindView(R.id.org_cancel_tv)
    TextView orgCancelTv;
    @BindView(R.id.org_listview)
    RecyclerView orgListView;
    @BindView(R.id.org_no_result_tv)
    TextView orgNoResultTv;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;

    /**
     * Created empty in initComponent; search() builds one only if it is still null when results
     * arrive.
     */
    private SearchRcycAdapter searchRcycAdapter;


    /**
     * Holds the trimmed key as typed, without the escaping from getSearchFilterKey; onResume
     * compares against it and getData highlights with it.
     */
    public String searchKey;


    /**
     * Set by each search() and lowered in getData for every department row it drops;
     * searchNextPage compares the loaded row count with it.
     */
    private int total = 0;//获总的组织结构 = 公司 + 部门
    private int delayMillis = 1000;
    /**
     * Reset when a new search starts and recomputed by searchNextPage after each page it appends.
     */
    private int mCurrentCounter = 0;//当前组织结构加载的个数
    /**
     * Rows fetched so far, companies first. While companies remain it is the company offset;
     * after them, currentIndex - companyCount is the department offset.
     */
    private int currentIndex = 0;//插入公司，当前index
    private static final int PAGE_SIZE = 20;
    /**
     * Searches and page loads run one at a time, in the order they were asked for, as they all
     * read and write total, companyCount and currentIndex.
     */
    private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Counted once per search; getData uses it to split the running offset between the company
     * query and the department query.
     */
    private int companyCount = 0;//公司总个数


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_org, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent runs first because initEvent attaches a click listener to the adapter that
        // initComponent creates.
        initComponent();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Takes the key handed over by SeekActivity; a null or empty key leaves the search box as
        // it is.
        String key = ((SeekActivity) getActivity()).dataToFragment();
        if (key != null && !"".equals(key)) {

            //判断上次出来的数据和这次是否一样,一样不需要重新查询
            if (searchKey == null || !key.equals(searchKey)) {
                searchOrgEt.setText(key);
                // Recording the key here makes a later resume with the same key skip this block.
                searchKey = key;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a page load still in flight so its result is not delivered after the view is
        // gone; results from search() are instead dropped by the isAdded check in its onNext.
        unsubscribe();
    }

    /**
     * Only the stream started by searchNextPage is kept in subscription.
     */
    protected void unsubscribe() {
        if ((subscription != null) && (subscription.isUnsubscribed() == false)) {
            subscription.unsubscribe();
        }
    }

    protected void initComponent() {
        searchOrgEt.requestFocus();
        KeyBoardUtil.showKeyBoard(searchOrgEt);

        // Starts with no rows; they come later from search and searchNextPage.
        searchRcycAdapter = new SearchRcycAdapter(null);
        orgListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRcycAdapter.setOnLoadMoreListener(this);
        // Load-more is opened with the same PAGE_SIZE that getData uses for its page queries.
        searchRcycAdapter.openLoadMore(PAGE_SIZE, true);
        orgListView.setAdapter(searchRcycAdapter);

    }

    @Override
    public void onStop() {
        super.onStop();
        searchOrgEt.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        searchOrgEt.setCancel(false);
    }

    private void initEvent() {
        searchOrgEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
            @Override
            public void searchKey(String key) {//触发搜索
                // The raw key is trimmed and stored, and its escaped form is built only when the
                // query runs, so a blank or spaces-only key starts nothing.
                searchKey = key.trim();
                if (searchKey.length() > 0) {

                    //初始化index (currentIndex in search)
                    mCurrentCounter = 0;
                    // The previous key's rows are cleared before the spinner is shown, so they are
                    // not left on screen during the new search.
                    clearAdapter();

                    orgNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void textChange(String key) {
                // A null key is ignored; an empty one returns the screen to its blank state by
                // clearing rows and hiding the list, spinner, clean button and no-result text.
                if (key == null) {
                    return;
                }
                if (key.length() > 0) {
                    searchOrgClean.setVisibility(View.VISIBLE);
                } else {
                    clearAdapter();
                    layoutProgress.setVisibility(View.GONE);
                    searchOrgClean.setVisibility(View.GONE);
                    orgListView.setVisibility(View.GONE);
                    orgNoResultTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void cancelSearch() {

            }
        });

        searchRcycAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Object obj = searchRcycAdapter.getItem(position);
                if (obj != null) {
                    // A department row is checked first and passes both its departId and enterId,
                    // while a company row passes an empty departId with its enterId.
                    SearchResultBean sr = (SearchResultBean) obj;
                    if (sr.depart != null) {
                        ActivityUtil.toOrganizationActivity(getActivity(),
                            sr.depart.departId, sr.depart.enterId, "搜索");
                    } else if (sr.company != null) {
                        ActivityUtil.toOrganizationActivity(getActivity(), "",
                            sr.company.enterId, "搜索");
                    }
                }
            }
        });

        orgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideSoftInput(searchOrgEt);
                // Returning false lets the list still handle the touch, so it keeps scrolling
                // while the keyboard is hidden.
                return false;
            }
        });
    }

    @OnClick({R.id.org_back_iv, R.id.search_org_clean, R.id.org_cancel_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.org_back_iv:
                searchOrgEt.setText("");
                getFragmentManager().beginTransaction().remove(this).commit();
                getActivity().findViewById(R.id.content_fragment).setVisibility(View.GONE);
                break;
            case R.id.search_org_clean:
                searchOrgEt.setText("");
                break;
            case R.id.org_cancel_tv:
                // Cancel closes the whole activity, not only this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // The page load is posted to the list's message queue instead of starting inside the
        // adapter's callback, and it reuses the escaped form of the current searchKey.
        orgListView.post(new Runnable() {
            @Override
            public void run() {
                searchNextPage(getSearchFilterKey(searchKey));
            }
        });
    }

    /**
     * One shared empty list is handed to the adapter whenever its rows are cleared.
     */
    private List<SearchResultBean> emptyList = new ArrayList<>();

    private void clearAdapter() {
        if (searchRcycAdapter != null) {
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    private Subscription subscription;

    //搜索更多条目数据
    private void searchNextPage(String searchKey) {
        final String key = searchKey;

        // Any earlier page load still running is cancelled first, so only the newest request
        // reports back.
        unsubscribe();
        //创建一个被观察者
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // Taking the same lock as search() keeps getData's reads and writes of
                // currentIndex and total together with the result they produce.
                synchronized (SeekOrgFragment.this) {
                    List<SearchResultBean> list = getData(key);
                    subscriber.onNext(new SearchResult(total, list));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(SEARCH_SCHEDULER)                   // 指定 subscribe() 发生在搜索线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SearchResult result) {
                        // A result arriving after the fragment has left its activity is dropped.
                        if (!isAdded())
                            return;

                        // This counts rows already shown plus the page being added.
                        // Loading stays enabled while that count is below total.
                        mCurrentCounter = searchRcycAdapter.getData().size() + result.list.size();
                        boolean isEnable = true;
                        // Example: total 78 with 60 rows shown and an 18-row page gives 78, which
                        // is not below 78, so load-more is turned off.
                        if (mCurrentCounter < total) {
                            isEnable = true;
                        } else {
                            isEnable = false;
                        }
                        // Appends the page and enables or disables load-more in one call.
                        searchRcycAdapter.notifyDataChangedAfterLoadMore(result.list, isEnable);
                    }
                });
    }

    /**
     * Doubles single quotes and puts a slash before % and _, then trims the result. Example: a_b'
     * becomes a/_b''. A null key gives an empty string.
     */
    private String getSearchFilterKey(String key) {
        String filterKey = "";
        if (key != null) {
            filterKey = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return filterKey.trim();
    }

    //搜索数据并将之显示出来
    private void search(String searchKey) {
        final String key = searchKey;
        Observable.<SearchResult>create(subscriber -> {
            synchronized (SeekOrgFragment.this) {
                // The counts are computed only here, on the search thread. searchNextPage reuses
                // companyCount and total from the latest search.
                currentIndex = 0;
                companyCount = DaoFactory.getInstance().getEnterDao().searchCountByKey(key);
                // total counts companies and departments before any filtering; getData may lower
                // it while building the first page.
                total = companyCount + DaoFactory.getInstance().getDepartDao()
                        .searchCountByKey(key);

                List<SearchResultBean> list = getData(key);

                subscriber.onNext(new SearchResult(total, list));
            }
            subscriber.onCompleted();

        }).subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SearchResult searchResult) {

                        // Results for a fragment that is no longer attached are dropped.
                        if (!isAdded())
                            return;

                        // When nothing matches, the spinner and list are hidden and the no-result
                        // text is shown.
                        if (orgListView == null || total == 0) {
                            layoutProgress.setVisibility(View.GONE);
                            orgNoResultTv.setVisibility(View.VISIBLE);
                            orgListView.setVisibility(View.GONE);
                            return;
                        }

                        if (searchRcycAdapter == null) {
                            searchRcycAdapter = new SearchRcycAdapter(searchResult.list);
                            orgListView.setAdapter(searchRcycAdapter);
                        }
                        layoutProgress.setVisibility(View.GONE);
                        orgNoResultTv.setVisibility(View.GONE);
                        orgListView.setVisibility(View.VISIBLE);
                        // setNewData replaces the rows, so a new search does not append to the
                        // previous key's results.
                        searchRcycAdapter.setNewData(searchResult.list);
                        searchRcycAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取数据
     */
    private List<SearchResultBean> getData(String key) {

        // Builds one page starting at currentIndex and advances currentIndex by each row it adds.
        // Example with 45 companies and 33 departments: pages one and two hold 20 companies each,
        // reaching 40; page three takes 5 companies and then 15 departments from offset 0,
        // reaching 60; the next page asks for the last 18 departments from offset 15.
        List<SearchResultBean> newList = new ArrayList<>();

        List<DepartBean> departs;
        List<CompanyBean> companys;

        // While at least PAGE_SIZE companies remain, a page holds only companies; with 45
        // companies that covers offsets 0 and 20.
        if (companyCount - currentIndex >= PAGE_SIZE) {//公司的数量超过每页加载的个数，先显示公司
            //公司
            companys = EnterMapper.enterTable2CompanyBean(DaoFactory
                    .getInstance().getEnterDao().searchByKey(key, currentIndex,
                            PAGE_SIZE));
            if (companys != null) {
                for (CompanyBean item : companys) {
                    if (item != null) {
                        // Highlighting uses the raw searchKey field, not the escaped key used for
                        // the query.
                        item.setHighLightString(HighlightTextHelper
                                .getHighlightSpannable(item.getName(), searchKey));
                        SearchResultBean sr = new SearchResultBean(item);
                        newList.add(sr);
                        currentIndex++;
                    }
                }
            }
        } else {//先显示混插的公司加部门,公司的显示数量：companyCount % PAGE_SIZE

            //公司
            companys = EnterMapper.enterTable2CompanyBean(DaoFactory
                    .getInstance().getEnterDao().searchByKey(key, currentIndex,
                            companyCount % PAGE_SIZE));
            // The company limit is companyCount % PAGE_SIZE, the rest left after the full company
            // pages; with 45 that is 5, and with a multiple such as 40 the limit is 0.
            if (companys != null) {
                for (CompanyBean item : companys) {
                    if (item != null) {
                        item.setHighLightString(HighlightTextHelper
                                .getHighlightSpannable(item.getName(), searchKey));
                        SearchResultBean sr = new SearchResultBean(item);
                        newList.add(sr);
                        // Each company moves the offset on, so the department query below starts
                        // at currentIndex - companyCount.
                        currentIndex++;
                    }
                }
            }

            //部门
            if (total - currentIndex > PAGE_SIZE) {//剩余的部门数目大于20个
                //部门
                departs = DepartmentMapper.departmentTable2DepartBean(DaoFactory
                        .getInstance().getDepartDao()
                        .searchByKey(key, currentIndex - companyCount, PAGE_SIZE - newList.size()));
            } else {//剩余的部门数目小于等于20个
                // Here the department count asked for is the number of departments remaining.
                // Example: 33 departments with 15 loaded gives 18.
                departs = DepartmentMapper.departmentTable2DepartBean(DaoFactory
                        .getInstance().getDepartDao()
                        .searchByKey(key, currentIndex - companyCount, total - currentIndex));
            }

            if (departs != null) {
                for (DepartBean item : departs) {
                    //部门
                    if (item == null || TextUtil.isEmpty(item.departId)) {
                        // Each dropped row lowers total, so the loaded count that searchNextPage
                        // compares with total can still reach it.
                        total--;  //总数要减去过滤掉的item
                        continue;
                    }
                    item.setHighLightString(HighlightTextHelper
                            .getHighlightSpannable(item.departName, searchKey));
                    SearchResultBean sr = new SearchResultBean(item, 0);
                    newList.add(sr);
                    currentIndex++;
                }
            }

        }
        return newList;
    }


    /**
     * Does nothing while no key has been entered.
     */
    public void refreshOrgData() {
        if (!TextUtil.isEmpty(searchKey)) {
            // This reruns the first page for the current key from offset 0 (currentIndex in
            // search).
            search(getSearchFilterKey(searchKey));
        }
    }

}
