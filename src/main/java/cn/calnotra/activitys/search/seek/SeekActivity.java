/*
 * Provides a global search screen: a single keyword search fills one sectioned result list, and
 * per-category fragments can be opened over it. Each submitted key is made safe for SQL LIKE
 * queries by getSearchFilterKey, then search runs getAllData on an IO thread and delivers the rows
 * to SeekResultAdapter on the main thread. getAllData queries contacts, groups, companies plus
 * departments, and public accounts, each capped at LIMIT rows. Tapping a row either opens a chat
 * or detail screen, or, for a "more" row, calls setCurrentFragment to show the matching full-list
 * fragment. The raw key is kept in the volatile highLightKey, written on the main thread and read
 * by the background search and the sync event handlers.
 */
package cn.calnotra.activitys.search.seek;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.BusiMessageData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.SearchEditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.utils.mapper.ChatContactMapper;
import pro.simba.utils.mapper.DepartmentMapper;
import pro.simba.utils.mapper.EnterMapper;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SeekActivity extends SimbaBaseActivity {
    /**
     * Intent extra key holding the fragment code to open on launch; 0 or a missing extra opens no
     * fragment.
     */
    public static final String SEARCH_TYPE = "search_type";
    @BindView(R.id.search_et)
    SearchEditText searchEt;
    @BindView(R.id.search_cancel_tv)
    TextView searchCancelTv;
    @BindView(R.id.search_clean)
    ImageView searchClean;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.no_result_tv)
    TextView noResultTv;
    @BindView(R.id.search_listview)
    RecyclerView searchRecyclerView;
    @BindView(R.id.type_org_iv)
    ImageView typeOrgIv;
    @BindView(R.id.type_contacts_iv)
    ImageView typeContactsIv;
    @BindView(R.id.type_group_iv)
    ImageView typeGroupIv;
    /**
     * Host container for the category fragments; setCurrentFragment makes it visible before adding
     * or showing a fragment.
     */
    @BindView(R.id.content_fragment)
    FrameLayout contentFragment;
    private FragmentManager fragmentManager;
    /**
     * Trimmed, unescaped search text: written on the main thread in searchKey and read on the IO
     * thread in getAllData, hence volatile.
     */
    private volatile String highLightKey;
    private SeekOrgFragment seekOrgFragment;
    private SeekContactFragment seekContactFragment;
    private SeekGroupFragment seekGroupFragment;
    private SeekMsgFragment seekMsgFragment;
    private SeekBusiMsgFragment seekBusiMsgFragment;
    /**
     * Shared empty list used to clear the adapter before each new search so stale rows disappear
     * while the progress view shows.
     */
    private List<SearchResultBean> emptyList = new ArrayList<>();
    private SeekResultAdapter mSearchAdapter;
    /**
     * Holds the latest search only; search unsubscribes the previous one before starting, so an
     * older, slower query cannot overwrite newer results.
     */
    protected Subscription subscription;
    /**
     * Per-section cap: it is passed to each DAO query and used as the counter threshold in
     * getAllData, where counters start at 1, so at most 3 entries appear before a "more" row.
     */
    public static final int LIMIT = 4;
    /**
     * Set from a tapped "more" row just before fragment 5 is opened, and read back through
     * pubFlgToFragment.
     */
    private int pubFlg = 0;
    private int searchType = 0;

    /**
     * Starts this screen with a preselected fragment code, using the same numbering as
     * setCurrentFragment (1 org, 2 contacts, 3 groups, 4 messages, 5 public accounts).
     */
    public static void toSeekActivity(Context context, int type) {
        Intent intent = new Intent(context, SeekActivity.class);
        intent.putExtra(SEARCH_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek);
        // Views must be bound before initComponent and initEvent, because both dereference the
        // bound fields.
        ButterKnife.bind(this);
        // initComponent must run before initEvent, since initEvent attaches a click listener to
        // mSearchAdapter, which is created here.
        initComponent();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTinStatusBarResid();
        setColorBar();
    }

    /**
     * Status bar color resource for this screen.
     */
    @Override
    protected int getTinStatusBarResid() {
        return R.color.white_status_bar;
    }

    @Override
    protected void onDestroy() {
        // Stopping the pending search first keeps onNext from touching views after the activity is
        // torn down.
        unsubscribe();
        super.onDestroy();
    }

    /**
     * Cancels the current search subscription if one is still active; calling it with none or an
     * already finished one does nothing.
     */
    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @OnClick({R.id.search_clean, R.id.search_cancel_tv, R.id.type_org_iv, R.id.type_contacts_iv, R.id.type_group_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clean:
                // Clearing the text triggers textChange with an empty string, which resets the
                // screen to its initial search layout.
                searchEt.setText("");
                break;
            case R.id.search_cancel_tv:
                finish();
                break;
            case R.id.type_org_iv:
                // The three type icons open the org, contacts and groups fragments directly,
                // without running a keyword search.
                setCurrentFragment(1);
                break;
            case R.id.type_contacts_iv:
                setCurrentFragment(2);
                break;
            case R.id.type_group_iv:
                setCurrentFragment(3);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        searchEt.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        searchEt.setCancel(false);
    }

    @Override
    protected void initComponent() {
        if (getIntent() != null && getIntent().hasExtra(SEARCH_TYPE)) {
            // Defaults to 0 if the extra has the wrong type, so no fragment is opened.
            searchType = getIntent().getIntExtra(SEARCH_TYPE, 0);
        }
        // Created with no data so the click listener in initEvent has an adapter to attach to;
        // search fills it later.
        mSearchAdapter = new SeekResultAdapter(null);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setAdapter(mSearchAdapter);
        if (searchType != 0) {
            // A nonzero launch type opens that category fragment at once; an unknown code still
            // makes the container visible but adds nothing.
            setCurrentFragment(searchType);
        }
    }

    @Override
    protected void initEvent() {
        searchEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {

            public void cancelSearch() {
            }

            public void searchKey(String s) {
                // Blank or whitespace-only input is ignored, so the previous results stay on
                // screen.
                if (s.trim().length() > 0) {
                    if (mSearchAdapter != null) {
                        mSearchAdapter.setNewData(emptyList);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                    // The highlight key keeps the raw trimmed text, while the query gets the
                    // escaped form; both are needed because highlighting matches displayed text,
                    // not SQL.
                    highLightKey = s.trim();
                    noResultTv.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    layoutProgress.setVisibility(View.VISIBLE);
                    // Progress shows until onNext replaces it with either the list or the
                    // no-result text.
                    search(getSearchFilterKey(s));
                }
            }

            public void textChange(String s) {
                if (s != null) {
                    // Any non-empty text only reveals the clear button; the search itself starts
                    // from searchKey.
                    if (s.length() > 0) {
                        searchClean.setVisibility(View.VISIBLE);
                    } else {
                        // Empty text returns to the initial state: progress, list and no-result
                        // text hidden, the search prompt layout shown.
                        layoutProgress.setVisibility(View.GONE);
                        searchClean.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

        mSearchAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Guards against a click position that no longer exists after the list was
                // replaced.
                if (i < mSearchAdapter.getItemCount()) {
                    Object item = mSearchAdapter.getItem(i);
                    if (item != null) {
                        SearchResultBean sr = (SearchResultBean) item;
                        int type = sr.type;
                        switch (type) {
                            // Contact rows open a one-to-one chat by user id; a row without a user
                            // does nothing.
                            case SearchResultBean.USERTYPE: {
                                if (sr.user != null) {
                                    OpenChatActivityUtil.openChatActivityByUser(sr.user.userid, SeekActivity.this);
                                }
                                break;
                            }

                            case SearchResultBean.GROUPTYPE: {
                                if (sr.group != null) {
                                    OpenChatActivityUtil.openChatActivityByGroup(sr.group.gid, sr.group.groupName, SeekActivity.this);
                                }
                                break;
                            }

                            // Department rows open the organization screen at that department;
                            // rows built from a company have no depart, so they fall back to the
                            // company with an empty department id.
                            case SearchResultBean.DEPARTTYPE: {
                                if (sr.depart != null) {
                                    ActivityUtil.toOrganizationActivity(getActivity(), sr.depart.departId, sr.depart.enterId, "搜索");
                                } else {
                                    if (sr.company != null) {
                                        ActivityUtil.toOrganizationActivity(getActivity(), "", sr.company.enterId, "搜索");
                                    }
                                }
                                break;
                            }

                            case SearchResultBean.BUSIMSGTYPE: {
                                if (sr.chatContactBean != null) {
                                    // A public-account row whose sessionId equals the current user
                                    // id opens as a normal chat; system-message contacts open the
                                    // system message screen; all others open the business message
                                    // list.
                                    if (sr.chatContactBean.sessionId == GlobalVarData.getInstance().getCurrentUserId()) {
                                        OpenChatActivityUtil.openChatActivityByContact(sr.chatContactBean, SeekActivity.this);
                                    } else if (sr.chatContactBean.type == ContactType.SYSTEMMSGTYPE) {
                                        ActivityUtil.toSysMsgActivity(SeekActivity.this);
                                    } else {
                                        ActivityUtil.toBusiMsgListActivity(SeekActivity.this, sr.chatContactBean);
                                    }
                                }
                                break;
                            }

                            // Maps "more" codes set in getAllData to fragments: 0 to contacts (2),
                            // 2 to groups (3), 1 to org (1), 3 to public accounts (5); any other
                            // code is ignored.
                            case SearchResultBean.MORETYPE: {
                                if (sr.viewItem != null) {
                                    if (sr.viewItem.getSeekMoreType() == 0) {
                                        setCurrentFragment(2);
                                    } else if (sr.viewItem.getSeekMoreType() == 2) {
                                        setCurrentFragment(3);
                                    } else if (sr.viewItem.getSeekMoreType() == 1) {
                                        setCurrentFragment(1);
                                    } else if (sr.viewItem.getSeekMoreType() == 3) {
                                        // pubFlg has to be stored before the fragment is shown so
                                        // that pubFlgToFragment returns the value of this row.
                                        pubFlg = sr.viewItem.getPubFlg();
                                        setCurrentFragment(5);
                                    }
                                }
                                break;
                            }

                            default:
                                break;
                        }
                    }
                }
            }
        });

        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list hides the keyboard; returning false leaves the event
                // unconsumed so scrolling and item clicks still work.
                KeyBoardUtil.hideSoftInput(searchEt);
                return false;
            }
        });
    }


    /**
     * Gives the current search text, trimmed but not escaped.
     */
    public String dataToFragment() {

        return searchEt.getText().toString().trim();
    }

    public int pubFlgToFragment() {
        return pubFlg;
    }

    /**
     * Shows the fragment for code f (1 org, 2 contacts, 3 groups, 4 messages, 5 public accounts),
     * creating it on first use and adding it to the container only once, then commits a single
     * transaction. Previously shown fragments are not hidden here.
     */
    private void setCurrentFragment(int f) {
        contentFragment.setVisibility(View.VISIBLE);
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (f) {
            case 1:
                if (seekOrgFragment == null) {
                    seekOrgFragment = new SeekOrgFragment();
                }
                // isAdded prevents adding the same instance twice, which the fragment manager
                // would reject, so repeated taps only re-show it.
                if (!seekOrgFragment.isAdded()) {
                    ft.add(R.id.content_fragment, seekOrgFragment);
                }
                ft.show(seekOrgFragment);
                break;
            case 2:
                if (seekContactFragment == null) {
                    seekContactFragment = new SeekContactFragment();
                }
                if (!seekContactFragment.isAdded()) {
                    ft.add(R.id.content_fragment, seekContactFragment);
                }
                ft.show(seekContactFragment);
                break;
            case 3:
                if (seekGroupFragment == null) {
                    seekGroupFragment = new SeekGroupFragment();
                }
                if (!seekGroupFragment.isAdded()) {
                    ft.add(R.id.content_fragment, seekGroupFragment);
                }
                ft.show(seekGroupFragment);
                break;
            case 4:
                if (seekMsgFragment == null) {
                    seekMsgFragment = new SeekMsgFragment();
                }
                if (!seekMsgFragment.isAdded()) {
                    ft.add(R.id.content_fragment, seekMsgFragment);
                }
                ft.show(seekMsgFragment);
                break;

            case 5:
                if (seekBusiMsgFragment == null) {
                    seekBusiMsgFragment = new SeekBusiMsgFragment();
                }
                if (!seekBusiMsgFragment.isAdded()) {
                    ft.add(R.id.content_fragment, seekBusiMsgFragment);
                }
                ft.show(seekBusiMsgFragment);
                break;
            default:
                break;
        }

        ft.commit();
    }


    // Escapes quotes and LIKE wildcards ('/' as escape character) for the search queries
    private String getSearchFilterKey(String key) {
        // Null input yields an empty string rather than a null key.
        String key2 = "";
        if (key != null) {
            // Order of replacements: single quotes are doubled, then % and _ get a '/' prefix. For
            // example, "50%_a'b" becomes "50/%/_a''b".
            key2 = key.replace("'", "''");
            key2 = key2.replace("%", "/%");
            key2 = key2.replace("_", "/_");
        }
        return key2.trim();
    }

    private void search(String s) {
        // Cancel first so only the latest query's result reaches the adapter.
        unsubscribe();
        subscription = Observable.<SearchResult>create(subscriber -> {
            // Runs on the IO thread through subscribeOn; all DAO queries in getAllData therefore
            // stay off the main thread.
            List<SearchResultBean> list = getAllData(s);
            subscriber.onNext(new SearchResult(list.size(), list));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @DebugLog
            @Override
            public void onNext(SearchResult searchResult) {
                // A total of 0 means no section had any match, because a section's title and end
                // rows are only added when it has results; that case shows the no-result text.
                if (searchRecyclerView != null && searchResult.total != 0) {
                    if (mSearchAdapter == null) {
                        // Only rebuilds the adapter if it is missing; normally the one from
                        // initComponent is reused and just gets new data.
                        mSearchAdapter = new SeekResultAdapter(searchResult.list);
                        searchRecyclerView.setAdapter(mSearchAdapter);
                    }
                    layoutProgress.setVisibility(View.GONE);
                    noResultTv.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    mSearchAdapter.setNewData(searchResult.list);
                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    layoutProgress.setVisibility(View.GONE);
                    noResultTv.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the flat sectioned list in a fixed order (contacts, groups, organizations, public
     * accounts). Each non-empty section adds a title row, up to 3 entries, a "more" row when a 4th
     * valid entry exists, and an end row; each row kind carries its own item type value. Entries
     * get highlight spans computed from highLightKey.
     */
    private List<SearchResultBean> getAllData(String filter) {
        System.currentTimeMillis();
        List<SearchResultBean> mSearchList = new ArrayList<>();
        // orgCount is shared by the company and department blocks so they form one organization
        // section with a single title and a single cap of LIMIT.
        int orgCount = 1;
        //1,搜索同事数据
        List<UserInfoBean> userInfos = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchUserByKey(filter, LIMIT));
        if (userInfos != null && userInfos.size() > 0) {
            SeekListViewItem titleItem = new SeekListViewItem();
            titleItem.setTitle(getString(R.string.tv_contacts_str));
            titleItem.setType(SearchResultBean.TITLETYPE);
            SearchResultBean titleRow = new SearchResultBean(titleItem);
            titleRow.setItemType(110106);
            mSearchList.add(titleRow);
            //分页处理
            int tf = 1;
            for (UserInfoBean uif : userInfos) {
                if (uif != null && uif.userid != 0) {
                    if (tf < LIMIT) {
                        uif.setHighLightString(HighlightTextHelper.getHighlightSpannable(uif.getNickName(), highLightKey));
                        // The mobile number is only highlighted when it contains the escaped
                        // filter, i.e. when the match came from the number rather than the name.
                        if (uif.mobile != null && uif.mobile.contains(filter)) {
                            uif.highLightMobile = HighlightTextHelper.getHighlightSpannable(uif.mobile, highLightKey);
                        }
                        SearchResultBean entryRow = new SearchResultBean(uif);
                        entryRow.setItemType(110107);
                        mSearchList.add(entryRow);
                    } else if (tf == LIMIT) {
                        SeekListViewItem moreItem = new SeekListViewItem();
                        moreItem.setType(SearchResultBean.MORETYPE);
                        moreItem.setSeekMoreType(0);
                        SearchResultBean moreRow = new SearchResultBean(moreItem);
                        moreRow.setItemType(110108);
                        mSearchList.add(moreRow);
                    }
                    tf++;
                }
            }
            SeekListViewItem endItem = new SeekListViewItem();
            endItem.setType(SearchResultBean.EMPTYTYPE);
            SearchResultBean endRow = new SearchResultBean(endItem);
            endRow.setItemType(110109);
            mSearchList.add(endRow);
        }
        //2,搜索组数据
        List<GroupBean> groups = null;
        List<GroupTable> searchByKey = DaoFactory.getInstance().getGroupDao().searchByKey(filter, LIMIT);
        if (searchByKey != null) {
            // The group query result is only mapped when non-null; a null result leaves groups
            // null and skips the section.
            groups = GroupDataMapper.transGroupsGroupBean(searchByKey);
        }

        if (groups != null && groups.size() > 0) {
            SeekListViewItem titleItem = new SeekListViewItem();
            titleItem.setTitle(getString(R.string.tv_group_str));
            titleItem.setType(SearchResultBean.TITLETYPE);
            SearchResultBean titleRow = new SearchResultBean(titleItem);
            titleRow.setItemType(110106);
            mSearchList.add(titleRow);
            int tf = 1;
            for (GroupBean gif : groups) {
                if (gif != null && gif.gid != 0l) {
                    if (tf < LIMIT) {
                        gif.setHighLightString(HighlightTextHelper.getHighlightSpannable(gif.groupName, highLightKey));
                        SearchResultBean entryRow = new SearchResultBean(gif);
                        entryRow.setItemType(110107);
                        mSearchList.add(entryRow);
                    } else if (tf == LIMIT) {
                        SeekListViewItem moreItem = new SeekListViewItem();
                        moreItem.setType(SearchResultBean.MORETYPE);
                        moreItem.setSeekMoreType(2);
                        SearchResultBean moreRow = new SearchResultBean(moreItem);
                        moreRow.setItemType(110108);
                        mSearchList.add(moreRow);
                        // Unlike the contact loop, the group loop stops at the "more" row.
                        break;
                    }
                    tf++;
                }
            }
            SeekListViewItem endItem = new SeekListViewItem();
            endItem.setType(SearchResultBean.EMPTYTYPE);
            SearchResultBean endRow = new SearchResultBean(endItem);
            endRow.setItemType(110109);
            mSearchList.add(endRow);
        }
        //3搜索企业
        List<CompanyBean> companys = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchByKey(filter, LIMIT));
        if (companys != null && companys.size() > 0) {
            SeekListViewItem titleItem = new SeekListViewItem();
            titleItem.setTitle(getString(R.string.tv_org_str));
            titleItem.setType(SearchResultBean.TITLETYPE);
            SearchResultBean titleRow = new SearchResultBean(titleItem);
            titleRow.setItemType(110106);
            mSearchList.add(titleRow);
            // Companies only add the end row themselves when the 4th company triggers "more"; with
            // fewer companies the end row is left to the department block so the shared section is
            // closed once.
            for (CompanyBean cpy : companys) {
                if (cpy != null && cpy.enterId != 0l) {
                    if (orgCount < LIMIT) {
                        cpy.setHighLightString(HighlightTextHelper.getHighlightSpannable(cpy.getName(), highLightKey));
                        SearchResultBean entryRow = new SearchResultBean(cpy);
                        entryRow.setItemType(110107);
                        mSearchList.add(entryRow);
                    } else if (orgCount == LIMIT) {
                        SeekListViewItem moreItem = new SeekListViewItem();
                        moreItem.setType(SearchResultBean.MORETYPE);
                        moreItem.setSeekMoreType(1);
                        SearchResultBean moreRow = new SearchResultBean(moreItem);
                        moreRow.setItemType(110108);
                        mSearchList.add(moreRow);
                        SeekListViewItem endItem = new SeekListViewItem();
                        endItem.setType(SearchResultBean.EMPTYTYPE);
                        SearchResultBean endRow = new SearchResultBean(endItem);
                        endRow.setItemType(110109);
                        mSearchList.add(endRow);
                    }
                    orgCount++;
                }
            }
        }
        //3搜索部门数据
        if (orgCount <= LIMIT) {
            List<DepartBean> departs = DepartmentMapper.departmentTable2DepartBean(DaoFactory.getInstance().getDepartDao().searchByKey(filter, LIMIT));
            if (departs != null && departs.size() > 0) {
                // orgCount of 1 means no company was added, so the organization title has to be
                // added here instead.
                if (orgCount == 1) {
                    SeekListViewItem titleItem = new SeekListViewItem();
                    titleItem.setTitle(getString(R.string.tv_org_str));
                    titleItem.setType(SearchResultBean.TITLETYPE);
                    SearchResultBean titleRow = new SearchResultBean(titleItem);
                    titleRow.setItemType(110106);
                    mSearchList.add(titleRow);
                }
                for (DepartBean dif : departs) {
                    if (dif != null && !TextUtil.isEmpty(dif.departId)) {
                        if (orgCount < LIMIT) {
                            dif.setHighLightString(HighlightTextHelper.getHighlightSpannable(dif.departName, highLightKey));
                            SearchResultBean entryRow = new SearchResultBean(dif, 0);
                            entryRow.setItemType(110107);
                            mSearchList.add(entryRow);
                        } else if (orgCount == LIMIT) {
                            SeekListViewItem moreItem = new SeekListViewItem();
                            moreItem.setType(SearchResultBean.MORETYPE);
                            moreItem.setSeekMoreType(1);
                            SearchResultBean moreRow = new SearchResultBean(moreItem);
                            moreRow.setItemType(110108);
                            mSearchList.add(moreRow);
                        }
                        orgCount++;
                    }
                }
                SeekListViewItem endItem = new SeekListViewItem();
                endItem.setType(SearchResultBean.EMPTYTYPE);
                SearchResultBean endRow = new SearchResultBean(endItem);
                endRow.setItemType(110109);
                mSearchList.add(endRow);
            } else if (orgCount > 1) {
                SeekListViewItem endItem = new SeekListViewItem();
                endItem.setType(SearchResultBean.EMPTYTYPE);
                SearchResultBean endRow = new SearchResultBean(endItem);
                endRow.setItemType(110109);
                mSearchList.add(endRow);
            }
        }
        //4.搜索公众号
        List<ChatContactBean> funcList = BusiMessageData.getInstance().searchBusi(highLightKey);
        if (funcList != null && funcList.size() > 0) {
            SeekListViewItem titleItem = new SeekListViewItem();
            titleItem.setTitle(getString(R.string.tv_func_str));
            titleItem.setType(SearchResultBean.TITLETYPE);
            SearchResultBean titleRow = new SearchResultBean(titleItem);
            titleRow.setItemType(110106);
            mSearchList.add(titleRow);
            int tf = 1;
            for (ChatContactBean ccb : funcList) {
                // Entries here have no null or id check, so every list element advances tf; the
                // 4th produces the "more" row with code 3 and pubFlg 0.
                if (tf < LIMIT) {
                    SearchResultBean entryRow = new SearchResultBean(ccb, filter);
                    entryRow.setItemType(110107);
                    mSearchList.add(entryRow);
                } else if (tf == LIMIT) {
                    SeekListViewItem moreItem = new SeekListViewItem();
                    moreItem.setType(SearchResultBean.MORETYPE);
                    moreItem.setSeekMoreType(3);
                    moreItem.setPubFlg(0);
                    SearchResultBean moreRow = new SearchResultBean(moreItem);
                    moreRow.setItemType(110108);
                    mSearchList.add(moreRow);
                }
                tf++;
            }
            SeekListViewItem endItem = new SeekListViewItem();
            endItem.setType(SearchResultBean.EMPTYTYPE);
            SearchResultBean endRow = new SearchResultBean(endItem);
            endRow.setItemType(110109);
            mSearchList.add(endRow);
        }
        ChatContactMapper.chatContactTable2ChatContactBean(DaoFactory.getInstance().getChatContactDao().loadAll());
        return mSearchList;
    }


    /**
     * Sticky subscription, so the last group-sync event is also received when the subscriber is
     * registered after it was posted; it re-runs the current search and refreshes the group
     * fragment if it exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshGroupListEvent event) {
        if (event == null) return;
        // Re-escapes the stored raw key, because highLightKey holds the unescaped text.
        if (!TextUtil.isEmpty(highLightKey)) {
            search(getSearchFilterKey(highLightKey));
        }
        if (seekGroupFragment != null) {
            seekGroupFragment.refreshGroupData();
        }
    }

    /**
     * Same as the group handler for enterprise sync: re-runs the active search, then refreshes the
     * org fragment if it was created.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event) {
        if (event == null) return;
        if (!TextUtil.isEmpty(highLightKey)) {
            search(getSearchFilterKey(highLightKey));
        }
        if (seekOrgFragment != null) {
            seekOrgFragment.refreshOrgData();
        }
    }
}
