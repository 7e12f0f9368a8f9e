/*
 * Runs the member-picker's search screen, which searches contacts, groups, companies and
 * departments for a typed key and lists the matches in sections. Each non-blank key from the
 * search box is escaped and passed to search(), which runs getAllData() on an IO thread and hands
 * the flat section list to the adapter on the main thread. getAllData() builds every section the
 * same way: a title row, up to three result rows, a "more" row when a fourth match exists, and a
 * divider. Tapping a row, a "more" row or a type icon only posts an EventBus event or calls
 * mSingleClickListener; the picking itself happens elsewhere. The single subscription field is
 * cancelled before each new search, when the box is emptied and on destroy.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.search.seek.SearchResult;
import cn.calnotra.activitys.search.seek.SeekListViewItem;
import cn.calnotra.activitys.search.seek.SeekResultAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.EnterMapper;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选人模块搜索界面
 */
public class SelectSearchFragment extends SupportSelectFragment {

    /**
     * Passed to each DAO search as the row limit and used as the cutoff in getAllData(): counters
     * start at 1, so rows 1 to 3 are shown and the fourth match becomes a "more" row.
     */
    public static final int LIMIT = 4;
    /**
     * 搜索关键字
     */
    private String highLightKey = "";

    @BindView(R.id.search_et)
    SearchEditText searchEt;
    @BindView(R.id.type_org_iv)
    ImageView typeOrgIv;
    @BindView(R.id.type_contacts_iv)
    ImageView typeContactsIv;
    @BindView(R.id.type_group_iv)
    ImageView typeGroupIv;
    @BindView(R.id.search_clean)
    ImageView searchClean;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.search_listview)
    RecyclerView searchRecyclerView;
    @BindView(R.id.search_cancel_tv)
    TextView searchCancelTv;
    @BindView(R.id.content_fragment)
    FrameLayout contentFragment;
    @BindView(R.id.no_result_tv)
    TextView noResultTv;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;

    /**
     * Created empty in initComponent(); initEvent() attaches the item click listener to this
     * instance, and search() rebuilds it only if it is null.
     */
    private SeekResultAdapter mSearchAdapter;

    /**
     * Shared empty list used to blank the adapter at the start of each search, so rows from the
     * previous key are not shown while the new query runs.
     */
    private List<SearchResultBean> emptyList = new ArrayList<>();

    //********************************************** view lifecycle *************************************

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_search, container, false);
        // Fills the @BindView fields from the inflated layout; none of them can be used before
        // this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initEvent(), which registers a click listener on the adapter that
        // initComponent() creates.
        initComponent(view);
        initEvent();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the soft keyboard each time the fragment resumes, so the user can type straight
        // away.
        KeyBoardUtil.showKeyBoard(searchEt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running search so its result is not delivered to a destroyed view.
        unsubscribe();
    }

    //********************************************** init component *************************************

    @OnClick({R.id.search_clean, R.id.search_cancel_tv, R.id.type_org_iv, R.id.type_contacts_iv, R.id.type_group_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clean:
                searchEt.setText("");
                break;
            case R.id.search_cancel_tv:
                // Cancel returns to the contact view: it posts CONTACT, shows the activity header
                // again (hidden in initComponent()) and clears the box.
                EventBus.getDefault().post(EventConstant.SelectContactEvent.CONTACT);
                getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                searchEt.setText("");
                break;
            case R.id.type_org_iv:
                // Each type icon only posts its search event; this fragment does not run that
                // search itself.
                EventBus.getDefault().post(EventConstant.SelectContactEvent.SEARCH_ORG);
                break;
            case R.id.type_contacts_iv:
                EventBus.getDefault().post(EventConstant.SelectContactEvent.SEARCH_CONTACT);
                break;
            case R.id.type_group_iv:
                EventBus.getDefault().post(EventConstant.SelectContactEvent.SEARCH_GROUP);
                break;
            default:
                break;
        }
    }

    protected void initComponent(View view) {
        // Hides the host activity's header while searching; it is shown again on cancel or when a
        // department or company row is tapped.
        getActivity().findViewById(R.id.header).setVisibility(View.GONE);
        // Starts with no data; rows arrive through setNewData() in search().
        mSearchAdapter = new SeekResultAdapter(null);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchRecyclerView.setAdapter(mSearchAdapter);
    }

    protected void initEvent() {

        //搜索框变化
        searchEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
            @Override
            public void searchKey(String key) {
                // Blank or whitespace-only keys are ignored here; clearing the box is handled by
                // textChange().
                if (key.trim().length() > 0) {
                    //每次刷新搜索先刷新listview空数据，可以防止出现上次搜索结果没，有数据这次却没有搜索结果。
                    if (mSearchAdapter != null) {
                        mSearchAdapter.setNewData(emptyList);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                    // The trimmed raw key is kept for highlighting and for "more" events, while
                    // search() receives the escaped form from getSearchFilterKey().
                    highLightKey = key.trim();
                    noResultTv.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    // Progress stays visible until onNext() swaps it for the list or the no-result
                    // text.
                    layoutProgress.setVisibility(View.VISIBLE);
                    search(getSearchFilterKey(key));
                }
            }

            @Override
            public void cancelSearch() {
            }

            @Override
            public void textChange(String text) {
                if (text != null) {
                    if (text.length() > 0) {
                        searchClean.setVisibility(View.VISIBLE);
                    } else {
                        // Emptying the box cancels the pending search, so a late result cannot
                        // bring the list back, and restores the layout shown before any search.
                        unsubscribe();
                        layoutProgress.setVisibility(View.GONE);
                        searchClean.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //RV的点击
        mSearchAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int i) {
                // Guards against a position past the end of the current data.
                if (i < mSearchAdapter.getItemCount()) {
                    SearchResultBean sr = mSearchAdapter.getItem(i);
                    if (sr != null) {
                        switch (sr.type) {
                            case SearchResultBean.USERTYPE:
                                if (sr.user != null) {
                                    //通知联系人选择
                                    mSingleClickListener.onSingleClick(ContactType.USERTYPE, sr.user.userid, sr.user.nickname);
                                }
                                break;
                            case SearchResultBean.GROUPTYPE:
                                if (sr.group != null) {
                                    // A group row does nothing when no single-click listener is
                                    // set.
                                    if (mSingleClickListener == null) {
                                        return;
                                    }
                                    mSingleClickListener.onSingleClick(ContactType.GROUPTYPE, sr.group.gid, sr.group.groupName);
                                }
                                break;
                            case SearchResultBean.DEPARTTYPE:
                                // Company and department rows both land here. A department sends
                                // its own enterId and departId; a company sends its enterId as
                                // both, e.g. enterId 12 gives departid "12".
                                EventConstant.SelectContactEvent event = EventConstant.SelectContactEvent.UNIT;
                                if (sr.depart != null) {
                                    event.enterId = sr.depart.enterId;
                                    event.departid = sr.depart.departId;
                                } else if (sr.company != null) {
                                    event.enterId = sr.company.enterId;
                                    event.departid = "" + sr.company.enterId;
                                }
                                EventBus.getDefault().post(event);
                                getActivity().findViewById(R.id.header).setVisibility(View.VISIBLE);
                                break;

                            // The "more" type is set by getAllData(): 0 for contacts, 2 for
                            // groups, 1 for both companies and departments. Each posts the
                            // matching search event carrying the trimmed key.
                            case SearchResultBean.MORETYPE:
                                //需要区分是那种搜索   还是点击更多搜索
                                if (sr.viewItem != null) {
                                    //用户信息搜索数量>3
                                    if (sr.viewItem.getSeekMoreType() == 0) {
                                        EventConstant.SelectContactEvent contactEvent = EventConstant.SelectContactEvent.SEARCH_CONTACT;
                                        contactEvent.searchKey = highLightKey;
                                        EventBus.getDefault().post(contactEvent);
                                    }
                                    //群信息搜索数量>3
                                    else if (sr.viewItem.getSeekMoreType() == 2) {
                                        EventConstant.SelectContactEvent groupEvent = EventConstant.SelectContactEvent.SEARCH_GROUP;
                                        groupEvent.searchKey = highLightKey;
                                        EventBus.getDefault().post(groupEvent);
                                    }
                                    //企业信息搜索数量>3
                                    else if (sr.viewItem.getSeekMoreType() == 1) {
                                        EventConstant.SelectContactEvent orgEvent = EventConstant.SelectContactEvent.SEARCH_ORG;
                                        orgEvent.searchKey = highLightKey;
                                        EventBus.getDefault().post(orgEvent);
                                    }

                                }
                                break;
                            default:
                                break;
                        }
                    }
                }


            }
        });

        //RV的touch 事件
        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the list; returning false lets the list still
                // scroll and take clicks.
                KeyBoardUtil.hideSoftInput(searchEt);
                return false;
            }
        });
    }

    //*************************************** 具体搜索实现逻辑 ****************************************************

    private String getSearchFilterKey(String key) {
        // Null gives an empty key. Single quotes are doubled and % and _ get a slash before them,
        // e.g. "a_b%" becomes "a/_b/%"; the result is trimmed.
        String processedKey = "";
        if (key != null) {
            processedKey = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return processedKey.trim();
    }

    /**
     * The one in-flight search; replaced by each search() and cancelled through unsubscribe().
     */
    protected Subscription subscription;

    /**
     * 搜索结果
     *
     * @param key
     */
    private void search(final String key) {

        // Cancels the previous search first, so an older, slower query cannot overwrite the rows
        // of the newer key.
        unsubscribe();
        subscription = Observable
                .create(new Observable.OnSubscribe<SearchResult>() {
                    @Override
                    public void call(Subscriber<? super SearchResult> subscriber) {
                        // Runs on an IO scheduler; getAllData() reads highLightKey, which
                        // searchKey() sets on the main thread before calling search().
                        List<SearchResultBean> list = getAllData(key);
                        // The total counts title, "more" and divider rows too, so it is zero only
                        // when no section had any match.
                        subscriber.onNext(new SearchResult(list.size(), list));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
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
                        // 0表示关键词查询没有结果
                        if (searchRecyclerView == null || searchResult.total == 0) {
                            layoutProgress.setVisibility(View.GONE);
                            noResultTv.setVisibility(View.VISIBLE);
                            searchRecyclerView.setVisibility(View.GONE);
                        } else {
                            //如果为空，应该先创建
                            if (mSearchAdapter == null) {
                                mSearchAdapter = new SeekResultAdapter(searchResult.list);
                                searchRecyclerView.setAdapter(mSearchAdapter);
                            }
                            layoutProgress.setVisibility(View.GONE);
                            noResultTv.setVisibility(View.GONE);
                            searchRecyclerView.setVisibility(View.VISIBLE);
                            // Replaces the blank data set at the start of the search with the new
                            // rows.
                            mSearchAdapter.setNewData(searchResult.list);
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    protected void unsubscribe() {
        // Skips an already cancelled subscription, so calling this repeatedly or before any search
        // is harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * 搜索逻辑
     *
     * @param searchText
     * @return
     */
    private List<SearchResultBean> getAllData(String searchText) {
        // Start time for the duration logged at the end.
        long begin = System.currentTimeMillis();
        List<SearchResultBean> searchList = new ArrayList<SearchResultBean>();
        //联系人
        List<UserInfoBean> userInfoList = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(searchText, LIMIT));
        if (userInfoList != null && userInfoList.size() > 0) {
            //增加"联系人"
            SeekListViewItem title = new SeekListViewItem();
            title.setTitle(getString(R.string.tv_contacts_str));
            title.setType(SearchResultBean.TITLETYPE);
            SearchResultBean resultBean = new SearchResultBean(title);
            // Item types are used the same way in every section: 110106 for titles, 110107 for
            // result rows, 110108 for "more" rows and 110109 for dividers.
            resultBean.setItemType(110106);
            searchList.add(resultBean);

            int count = 1;
            for (UserInfoBean info : userInfoList) {

                // Null entries and user id 0 are skipped and do not advance count, so a skipped
                // entry does not use up one of the three shown rows.
                if (info == null || info.userid == 0) {
                    continue;
                }

                // With four valid matches, counts 1 to 3 add rows and count 4 adds the "more" row;
                // with three matches there is no "more" row.
                if (count < LIMIT) {
                    //设置高亮
                    info.setHighLightString(HighlightTextHelper.getHighlightSpannable(info.getNickName(), highLightKey));
                    // The mobile number is highlighted only when it contains the escaped search
                    // text.
                    if (info.mobile != null && info.mobile.contains(searchText)) {
                        info.highLightMobile = HighlightTextHelper.getHighlightSpannable(info.mobile, highLightKey);
                    }

                    SearchResultBean result = new SearchResultBean(info);
                    result.setItemType(110107);
                    searchList.add(result);
                } else if (count == LIMIT) {
                    //点击更多,限制最多搜索条数
                    SeekListViewItem more = new SeekListViewItem();
                    more.setType(SearchResultBean.MORETYPE);
                    more.setSeekMoreType(0);
                    SearchResultBean result = new SearchResultBean(more);
                    result.setItemType(110108);
                    searchList.add(result);
                }
                count++;
            }
            //分割线
            SeekListViewItem bottomLine = new SeekListViewItem();
            bottomLine.setType(SearchResultBean.EMPTYTYPE);
            SearchResultBean bottomResult = new SearchResultBean(bottomLine);
            bottomResult.setItemType(110109);
            searchList.add(bottomResult);
        }

        //群
        List<GroupBean> groupList = null;
        // Null tables leave groupList null, which skips the whole group section.
        List<GroupTable> tables = DaoFactory.getInstance().getGroupDao().searchByKey(searchText, LIMIT);
        if (tables != null) {
            groupList = GroupDataMapper.transGroupsGroupBean(tables);
        }
        if (groupList != null && groupList.size() > 0) {
            //增加"群组"
            SeekListViewItem groupTitle = new SeekListViewItem();
            groupTitle.setTitle(getString(R.string.tv_group_str));
            groupTitle.setType(SearchResultBean.TITLETYPE);
            SearchResultBean groupResultBean = new SearchResultBean(groupTitle);
            groupResultBean.setItemType(110106);
            searchList.add(groupResultBean);

            int groupCount = 1;

            // Unlike the other sections, this loop stops at the "more" row, so later group entries
            // are never read.
            for (GroupBean group : groupList) {
                if (group == null || group.gid == 0) {
                    continue;
                }
                if (groupCount < LIMIT) {
                    //设置高亮
                    group.setHighLightString(HighlightTextHelper.getHighlightSpannable(group.groupName, highLightKey));

                    SearchResultBean gResult = new SearchResultBean(group);
                    gResult.setItemType(110107);
                    searchList.add(gResult);
                } else if (groupCount == LIMIT) {
                    //点击更多,限制最多搜索条数
                    SeekListViewItem groupMore = new SeekListViewItem();
                    groupMore.setType(SearchResultBean.MORETYPE);
                    groupMore.setSeekMoreType(2);
                    SearchResultBean groupResult = new SearchResultBean(groupMore);
                    groupResult.setItemType(110108);
                    searchList.add(groupResult);
                    break;
                }
                groupCount++;
            }
            //分割线
            SeekListViewItem bottomLine = new SeekListViewItem();
            bottomLine.setType(SearchResultBean.EMPTYTYPE);
            SearchResultBean bottomResult = new SearchResultBean(bottomLine);
            bottomResult.setItemType(110109);
            searchList.add(bottomResult);
        }

        // Shared by the company and department loops, so both together show at most three rows
        // under one "organization" heading and one "more" row.
        int realUnitCount = 1;
        //企业
        List<CompanyBean> companyList = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByKey(searchText, LIMIT));

        if (companyList != null && companyList.size() > 0) {
            //增加"企业"
            SeekListViewItem unitTitle = new SeekListViewItem();
            unitTitle.setTitle(getString(R.string.tv_org_str));
            unitTitle.setType(SearchResultBean.TITLETYPE);
            SearchResultBean unitResultBean = new SearchResultBean(unitTitle);
            unitResultBean.setItemType(110106);
            searchList.add(unitResultBean);

            for (CompanyBean company : companyList) {
                if (company == null || company.enterId == 0) {
                    continue;
                }

                // Four valid companies give three rows, then a "more" row and divider at count 4,
                // leaving realUnitCount at 5, so departments are not searched.
                if (realUnitCount < LIMIT) {
                    //设置高亮
                    company.setHighLightString(HighlightTextHelper.getHighlightSpannable(company.getName(), highLightKey));

                    SearchResultBean cResult = new SearchResultBean(company);
                    cResult.setItemType(110107);
                    searchList.add(cResult);
                } else if (realUnitCount == LIMIT) {
                    //点击更多,限制最多搜索条数
                    SeekListViewItem companyMore = new SeekListViewItem();
                    companyMore.setType(SearchResultBean.MORETYPE);
                    companyMore.setSeekMoreType(1);
                    SearchResultBean companyMoreResult = new SearchResultBean(companyMore);
                    companyMoreResult.setItemType(110108);
                    searchList.add(companyMoreResult);

                    //分割线
                    SeekListViewItem bottomLine = new SeekListViewItem();
                    // The company divider is added here only when a "more" row was added;
                    // otherwise the department block adds it.
                    bottomLine.setType(SearchResultBean.EMPTYTYPE);
                    SearchResultBean bottomResult = new SearchResultBean(bottomLine);
                    bottomResult.setItemType(110109);
                    searchList.add(bottomResult);
                }
                realUnitCount++;
            }

        }


        //部门
        if (realUnitCount <= LIMIT) {
            // Reached only while realUnitCount is at most LIMIT, i.e. while fewer than four valid
            // companies were counted.
            List<DepartBean> departList = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchByKey(searchText, LIMIT));

            if (departList != null && departList.size() > 0) {
                //没有企业结果时增加"企业"标题
                if (realUnitCount == 1) {
                    // A count of 1 means no company row was added, so departments need their own
                    // heading.
                    SeekListViewItem unitTitle = new SeekListViewItem();
                    unitTitle.setTitle(getString(R.string.tv_org_str));
                    unitTitle.setType(SearchResultBean.TITLETYPE);
                    SearchResultBean unitResultBean = new SearchResultBean(unitTitle);
                    unitResultBean.setItemType(110106);
                    searchList.add(unitResultBean);
                }

                for (DepartBean depart : departList) {
                    if (depart == null || TextUtil.isEmpty(depart.departId)) {
                        continue;
                    }

                    // With three companies shown, realUnitCount is already 4, so the first valid
                    // department adds only the "more" row; with one company shown, two department
                    // rows fit before it.
                    if (realUnitCount < LIMIT) {
                        //设置高亮
                        depart.setHighLightString(HighlightTextHelper.getHighlightSpannable(depart.departName, highLightKey));

                        // The extra argument selects the department constructor; the item click
                        // handler reads it back through sr.depart.
                        SearchResultBean dResult = new SearchResultBean(depart, 0);
                        dResult.setItemType(110107);
                        searchList.add(dResult);
                    } else if (realUnitCount == LIMIT) {
                        //点击更多,限制最多搜索条数
                        SeekListViewItem departMore = new SeekListViewItem();
                        departMore.setType(SearchResultBean.MORETYPE);
                        departMore.setSeekMoreType(1);
                        SearchResultBean departMoreResult = new SearchResultBean(departMore);
                        departMoreResult.setItemType(110108);
                        searchList.add(departMoreResult);
                    }
                    realUnitCount++;
                }

                //分割线
                SeekListViewItem bottomLine = new SeekListViewItem();
                bottomLine.setType(SearchResultBean.EMPTYTYPE);
                SearchResultBean bottomResult = new SearchResultBean(bottomLine);
                bottomResult.setItemType(110109);
                searchList.add(bottomResult);
            } else if (realUnitCount > 1) {
                //分割线
                SeekListViewItem bottomLine = new SeekListViewItem();
                // No departments matched but company rows were added, so their section still gets
                // its closing divider.
                bottomLine.setType(SearchResultBean.EMPTYTYPE);
                SearchResultBean bottomResult = new SearchResultBean(bottomLine);
                bottomResult.setItemType(110109);
                searchList.add(bottomResult);
            }
        }
        long end = System.currentTimeMillis();
        // Logs how long the whole search took in milliseconds.
        SimbaLog.i("SelectSearchFragment", String.format("call:%s", (end - begin) + " ms"));
        return searchList;
    }

}
