/*
 * Searches companies and then departments by a typed key, and shows the matches as one paged list
 * for choosing a unit. A key from the search box goes through getSearchFilterKey into search. On
 * one background thread, search counts the matches in both tables and builds the first page with
 * getData. onLoadMoreRequested then calls searchNextPage for each later page. getData walks one
 * flat index across both tables, companies first, so total, companyCount and currentIndex are
 * shared state that only those background tasks change. Tapping a row posts a selection event on
 * EventBus, and the back button posts a return to contacts.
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
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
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
 * Acts as the adapter's load-more listener, so reaching the end of the list asks for the next
 * page.
 */
public class SelectSearchOrgFragment extends SupportSelectFragment implements BaseQuickAdapter.RequestLoadMoreListener{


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
     * Rows per page for getData; the same value is passed to the adapter's openLoadMore.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Searches and page loads run one at a time, in the order they were asked for, as they all
     * read and write total, companyCount and currentIndex.
     */
    private static final Scheduler SEARCH_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Number of matches in both tables together. getData lowers it for each department row it
     * skips, and page loads compare it with the rows shown to decide whether more pages exist.
     */
    private int total = 0;

    /**
     * The raw trimmed key, used for highlighting; queries use the escaped form from
     * getSearchFilterKey instead.
     */
    public String searchKey;
    /**
     * The query in flight; each search or page load unsubscribes it before replacing it.
     */
    private Subscription subscription;
    /**
     * Rows shown after the last page load; read and written only on the main thread.
     */
    private int mCurrentCounter = 0;
    /**
     * Flat position across both tables. Values below companyCount are company offsets; beyond
     * that, currentIndex - companyCount is the department offset.
     */
    private int currentIndex = 0;
    private int companyCount = 0;

    private SearchRcycAdapter searchRcycAdapter;

    /**
     * Shared list handed to the adapter whenever the results are cleared.
     */
    private List<SearchResultBean> emptyList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seek_org, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponent must run first, because initEvent registers an item click listener on the
        // adapter that initComponent creates.
        initComponent();
        initEvent();
        // A non-empty "search_key" argument prefills the search box.
        if (getArguments() != null){
            searchKey = getArguments().getString("search_key");
            if (searchKey != null && !"".equals(searchKey)){
                searchOrgEt.setText(searchKey);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending result from reaching this fragment's views after they are gone.
        unsubscribe();
    }

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }



    protected void initComponent() {

        searchOrgEt.requestFocus();
        KeyBoardUtil.showKeyBoard(searchOrgEt);

        // Starts with no rows; search fills it later through setNewData.
        searchRcycAdapter = new SearchRcycAdapter(null);

        orgListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRcycAdapter.setOnLoadMoreListener(this);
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
            public void cancelSearch() {
            }

            @Override
            public void searchKey(String key) {

                // Keys that are blank after trimming start no search.
                searchKey = key.trim();
                if (SelectSearchOrgFragment.this.searchKey.length() > 0) {
                    // Paging state is reset before a new key (currentIndex in search), so getData
                    // starts again from the first company.
                    mCurrentCounter = 0;
                    clearAdapter();
                    orgNoResultTv.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    // Queries use the escaped key, while searchKey keeps the raw text for
                    // highlighting.
                    search(getSearchFilterKey(searchKey));
                }
            }

            @Override
            public void textChange(String text) {
                if (text != null){
                    if (text.length()>0){
                        searchOrgClean.setVisibility(View.VISIBLE);
                    } else {
                        // Emptying the box clears the results and hides the list, the progress bar
                        // and the no-result text.
                        clearAdapter();
                        layoutProgress.setVisibility(View.GONE);
                        searchOrgClean.setVisibility(View.GONE);
                        orgListView.setVisibility(View.GONE);
                        orgNoResultTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        searchRcycAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                SearchResultBean sr = searchRcycAdapter.getItem(position);
                if (sr != null){
                    // The fields are written onto the shared UNIT constant before posting, so each
                    // tap overwrites the values from the last one.
                    EventConstant.SelectContactEvent event = EventConstant.SelectContactEvent.UNIT;
                    if (sr.depart != null) {
                        event.enterId = sr.depart.enterId;
                        event.departid = sr.depart.departId;
                    }else if (sr.company != null){
                        event.enterId = sr.company.enterId;
                        // A company row selects the company itself, so its enterId also serves as
                        // the department id.
                        event.departid = sr.company.enterId + "";
                    }
                    EventBus.getDefault().post(event);

                    getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                }
            }
        });

        orgListView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.hideSoftInput(searchOrgEt);
                // Returning false lets the list still handle the touch, so it scrolls while the
                // keyboard hides.
                return false;
            }

        });

    }

    @OnClick({R.id.org_back_iv, R.id.search_org_clean, R.id.org_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.org_back_iv:
                searchOrgEt.setText("");
                // The key kept on the SEARCH_ORG constant is cleared before the return to contacts
                // is posted.
                EventConstant.SelectContactEvent.SEARCH_ORG.searchKey = "";
                EventBus.getDefault().post(EventConstant.SelectContactEvent.CONTACT);

                getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                break;
            case R.id.search_org_clean:
                searchOrgEt.setText("");
                break;
            case R.id.org_cancel_tv:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs the next page load later on the main thread's queue instead of inside the adapter's
        // callback.
        orgListView.post(new Runnable() {
            @Override
            public void run() {
                searchNextPage(getSearchFilterKey(SelectSearchOrgFragment.this.searchKey));
            }
        });
    }

    private void clearAdapter() {
        if (searchRcycAdapter != null) {
            searchRcycAdapter.setNewData(emptyList);
            searchRcycAdapter.notifyDataSetChanged();
        }
    }

    private void searchNextPage(final String key) {
        // Cancels delivery of any earlier query's result, so only the latest page or search
        // reaches the list.
        unsubscribe();
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {

            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // Paging state is read and changed inside the lock, so a count and its page go out
                // together.
                synchronized (SelectSearchOrgFragment.this) {
                    List<SearchResultBean> list = getData(key);
                    subscriber.onNext(new SearchResult(total, list));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(SEARCH_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        // Drops the result if the fragment has been detached while the query ran.
                        if (!isAdded()) {
                            return;
                        }
                        // The size counts the new page as well. For example, with total 45 and
                        // 40 rows shown after this page, loading stays open.
                        mCurrentCounter = searchRcycAdapter.getData().size() + searchResult.list.size();
                        boolean loadMoreEnable = mCurrentCounter < total;
                        searchRcycAdapter.notifyDataChangedAfterLoadMore(searchResult.list, loadMoreEnable);

                    }
                });
    }

    /**
     * Escapes the key for the DAO queries: single quotes are doubled, and % and _ get a / in
     * front. For example, "a_b%" becomes "a/_b/%" and "it's" becomes "it''s". A null key gives "".
     */
    private String getSearchFilterKey(String key) {
        String search = "";
        if (key != null) {
            search = key.replace("'", "''")
                    .replace("%", "/%")
                    .replace("_", "/_");
        }
        return search.trim();
    }

    /**
     * Counts both tables on the search thread and then loads the first page. The two counts set
     * companyCount and total before getData runs.
     */
    private void search(final String key) {
        unsubscribe();
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                synchronized (SelectSearchOrgFragment.this) {
                    // Paging restarts at the first company for every new key.
                    currentIndex = 0;
                    companyCount = DaoFactory.getInstance().getEnterDao().searchCountByKey(key);
                    total = companyCount + DaoFactory.getInstance().getDepartDao().searchCountByKey(key);
                    List<SearchResultBean> list = getData(key);

                    subscriber.onNext(new SearchResult(total, list));
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(SEARCH_SCHEDULER)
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
                        if (!isAdded()) {
                            return;
                        }
                        // A total of zero shows the no-result text instead of an empty list.
                        if (orgListView != null && total != 0) {

                            if (searchRcycAdapter == null) {
                                searchRcycAdapter = new SearchRcycAdapter(searchResult.list);
                                orgListView.setAdapter(searchRcycAdapter);
                            }

                            layoutProgress.setVisibility(View.GONE);
                            orgNoResultTv.setVisibility(View.GONE);
                            orgListView.setVisibility(View.VISIBLE);

                            searchRcycAdapter.setNewData(searchResult.list);
                            searchRcycAdapter.notifyDataSetChanged();
                        } else {
                            layoutProgress.setVisibility(View.GONE);
                            orgNoResultTv.setVisibility(View.VISIBLE);
                            orgListView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Builds one page starting at currentIndex and advances currentIndex by each row it adds. A
     * full page is taken from companies while at least PAGE_SIZE remain. Otherwise it takes the
     * remaining companies, then fills the page with departments.
     */
    private List<SearchResultBean> getData(String filter) {
        List<SearchResultBean> newList = new ArrayList<>();
        if (companyCount - currentIndex >= PAGE_SIZE) {

            List<CompanyBean> companys = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByKey(filter, currentIndex, PAGE_SIZE));

            if (companys != null) {
                for (CompanyBean company : companys) {
                    if (company != null) {
                        company.setHighLightString(HighlightTextHelper.getHighlightSpannable(company.getName(), searchKey));
                        SearchResultBean result = new SearchResultBean(company);
                        newList.add(result);
                        currentIndex++;
                    }
                }
            }

        } else {
            // The remaining companies are companyCount % PAGE_SIZE. For example, with 45 companies
            // and currentIndex 40, this asks for 5 rows from offset 40.
            List<CompanyBean> companys = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao()
                    .searchByKey(filter, currentIndex, companyCount % PAGE_SIZE));
            if (companys != null) {
                for (CompanyBean company : companys) {
                    if (company != null) {
                        company.setHighLightString(HighlightTextHelper.getHighlightSpannable(company.getName(), searchKey));
                        SearchResultBean result = new SearchResultBean(company);
                        newList.add(result);
                        // Each company moves the index on, so currentIndex - companyCount is the
                        // offset into department rows.
                        currentIndex++;
                    }
                }
            }

            List<DepartBean> departs = null;
            // Continuing that example with 30 departments (total 75): after the 5 companies,
            // currentIndex is 45 and 30 remain. That is more than PAGE_SIZE, so 15 departments
            // fill the page from department offset 0. The next page takes the last 15 from offset
            // 15.
            if (total - currentIndex > PAGE_SIZE) {
                departs = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao()
                        .searchByKey(filter, currentIndex - companyCount, PAGE_SIZE - newList.size()));
            } else {
                departs = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao()
                        .searchByKey(filter, currentIndex - companyCount, total - currentIndex));
            }
            if (departs != null) {
                for (DepartBean depart : departs) {
                    if (depart != null && depart.departId != null) {
                        depart.setHighLightString(HighlightTextHelper.getHighlightSpannable(depart.departName, searchKey));
                        SearchResultBean result = new SearchResultBean(depart, 0);
                        newList.add(result);
                        currentIndex++;
                    } else {
                        // A skipped row does not advance currentIndex, and total shrinks instead,
                        // so the count compared against the shown rows still adds up.
                        total--;
                    }
                }
            }

        }
        return newList;

    }

}
