/*
 * Shows one company's organization tree as a stack of department screens, with a breadcrumb strip
 * on top, pull-to-refresh that re-downloads the company's organization data, and a member search
 * panel whose search bar is shown only in @ mode. Going into a department, either through a
 * NextDepartEvent or a breadcrumb click, adds a NavigationTitleItem and may push the id onto
 * departIdList. Back pops that stack. switchOrganizationFragment hides every cached
 * DepartSubNodeFragment and then shows or creates the one keyed by the target department id.
 * Integer events posted on the EventBus end or restart the refresh. Search runs its database
 * queries on the io scheduler, pages through the fields total, currentIndex and mCurrentCounter,
 * and delivers its results on the main thread.
 */
package cn.calnotra.activitys.org;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.org.adapter.ATSearchUserAdapter;
import cn.calnotra.activitys.org.adapter.NavigationTitleAdapter;
import cn.calnotra.activitys.org.bean.NavigationTitleItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.activitys.org.fragment.DepartSubNodeFragment;
import cn.calnotra.activitys.search.seek.SearchResult;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.DepartRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.CommonGuidePopup;
import cn.calnotra.view.SearchEditText;
import cn.calnotra.view.SimbaClassicDefaultHeader;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.domain.interactor.enter.DownloadOneEnterFile;
import pro.simba.utils.mapper.DeptMemberMapper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 组织架构页（普通模式和@模式）
 */
public class OrganizationActivity extends SimbaHeaderActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * 参数常量
     */
    public static final int CON = 18;
    /**
     * Keys used for the launching Intent extras and for the saved-instance Bundle, so initData and
     * onRestoreInstanceState read the same names that onSaveInstanceState writes.
     */
    public static final String ENTER = "enter";
    public static final String DEPART = "depart";
    public static final String MODE = "mode";
    public static final String STARTNAME = "start_name";

    /**
     * 普通模式和@模式
     */
    public static final int COMMON_MODE = 0, AT_MODE = 1;
    /**
     * Row count of one enterprise-mode search page, and the page size handed to the adapter's
     * load-more setup.
     */
    private static final int PAGE_SIZE = 20;
    private SearchEditText searchEditText;
    private LinearLayout mSearchBarLayout;
    private LinearLayout searchLayout;
    private TextView cancelView;
    private ImageView cleanView;
    private TextView searchBarTv;
    private Button closeButton;

    /**
     * 搜索结果的listview
     */
    private RecyclerView mRecyclerView;
    private ATSearchUserAdapter atSearchUserAdapter;
    /**
     * Handed to the adapter when it is built and again by clearAdapter whenever the result list is
     * reset.
     */
    private List<UserInfoBean> lists = null;
    /**
     * 搜索结果为空的提示
     */
    private TextView noSearchResult;

    /**
     * 搜索加载progress
     */
    private LinearLayout progressLayout;

    /**
     * 导航
     */
    NavigationTitleAdapter mNavigationAdapter;
    /**
     * Horizontal breadcrumb strip that renders mNavigationList through mNavigationAdapter.
     */
    TwoWayGridView mNavigationGridView;
    /**
     * Breadcrumb items in order: the start label with id "18", then the company, then the
     * departments that initNavigationData or NextDepartEvent add. The last item is treated as the
     * department currently shown.
     */
    List<NavigationTitleItem> mNavigationList = null;

    /**
     * 传入参数
     */
    public String departid = null;
    public long enterid = 0;
    private int showMode = COMMON_MODE;

    /**
     * 搜索分页加载参数
     */
    private int total = 0;
    private int mCurrentCounter = 0;
    private int currentIndex = 0;
    public String mSearchKey;

    /**
     * 是否整个部门下的成员
     */
    public boolean isDepart = false;
    /**
     * Accumulator filled by the recursive department search. searchKey replaces it with a new list
     * before each department search, because getDepartRelation only appends to it.
     */
    private List<UserInfoBean> userInfoList;

    /**
     * 离线切换，更新组织架构时使用
     */
    private View orgTreeInclude;
    private SimbaClassicDefaultHeader mPtrClassicHeader;
    /**
     * These views are injected by ButterKnife.bind in onCreate, which runs before initComponent
     * and initPtrFrame use them.
     */
    @BindView(R.id.contact_tv_loadnote)
    TextView contactTvLoadnote;
    @BindView(R.id.loadingIndicatorView)
    ImageView loadingIndicatorView;
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout rotateHeaderListViewFrame;
    @BindView(R.id.layout_newversion)
    LinearLayout layoutNewversion;

    /**
     * 记录依次进入的部门
     */
    private List<String> departIdList = new ArrayList<>();

    /**
     * Label of the first breadcrumb. initNavigationData sets it to "联系人" when it is null or empty.
     */
    private String startName = null;

    /**
     * The fragment made visible by the last switchOrganizationFragment call. The pull-to-refresh
     * check inspects its views.
     */
    private DepartSubNodeFragment departSubNodeFragment = null;
    private FragmentManager fragmentManager;
    /**
     * Cache of department fragments keyed by department id. A refresh event clears it, so the next
     * switch builds a fresh fragment.
     */
    Map<String, DepartSubNodeFragment> mFragments = new HashMap();

    /**
     * Holds whichever was assigned last, the guide subscription or the current search. unsubscribe
     * cancels only that one.
     */
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orgination);
        ButterKnife.bind(this);

        // initData has to run first because initComponent reads showMode and departid. initEvent
        // runs after initComponent because it attaches listeners to the views found there.
        initData(savedInstanceState);
        initComponent();
        initEvent();

        //组织架构设置引导
        showGuide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        searchEditText.setCancel(false);
    }

    /**
     * Checks the one-shot guide preference on the io thread and clears it in the same step, so the
     * guide can appear at most once and only in common mode. Any timeout or error reaches the
     * error action and is only printed.
     */
    private void showGuide() {
        addSubscribe(subscription = Observable
                .defer(new Func0<Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call() {
                        boolean showGuide = SharePrefs.getBoolGuideOrgSet() && showMode == COMMON_MODE;

                        if (showGuide) {
                            // The flag is cleared before the popup is tried, so a later early
                            // return on the main thread still counts as the guide having been
                            // used.
                            SharePrefs.setBoolGuideOrgSet(false);
                            return Observable.just(showGuide);
                        }

                        return Observable.just(false);
                    }
                })
                .timeout(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean showGuide) {
                                   if (showGuide) {
                                       try {
                                           // A height of 0 means the right button has not been
                                           // laid out yet, so no anchor position can be computed
                                           // and the popup is skipped.
                                           if (isFinishing() || mRightBtn == null || mRightBtn.getHeight() == 0) {
                                               return;
                                           }

                                           CommonGuidePopup guidePopup = new CommonGuidePopup(getActivity(), mRightBtn, getString(R.string.guide_orgset));
                                           // Centres the popup vertically on the button's text.
                                           // For example, a button height of 48 and a font height
                                           // of 20 give an offset of -(48 - 20) / 2 = -14.
                                           guidePopup.showForOrgSet(-(mRightBtn.getHeight() - UIUtils.getFontHeight(mRightBtn.getTextSize())) / 2);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        })
        );
    }


    /**
     * 初始化组件
     */
    @Override
    protected void initComponent() {
        super.initComponent();
        orgTreeInclude = findViewById(R.id.organization_tree_include);

        mSearchBarLayout = (LinearLayout) findViewById(R.id.header_search_bar_layout);
        searchBarTv = (TextView) findViewById(R.id.header_search_bar_tv);
        // The header search bar is visible only in @ mode. In common mode the search panel cannot
        // be opened from here.
        if (OrganizationActivity.this.showMode == AT_MODE) {
            mSearchBarLayout.setVisibility(View.VISIBLE);
            searchBarTv.setText("搜索名字、拼音、手机号");
        } else {
            mSearchBarLayout.setVisibility(View.GONE);
        }
        this.closeButton = (Button) this.findViewById(R.id.header_close_btn);
        this.searchLayout = (LinearLayout) findViewById(R.id.search_linearlayout);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.search_listview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        atSearchUserAdapter = new ATSearchUserAdapter(lists);
        atSearchUserAdapter.setOnLoadMoreListener(this);
        // Turns on load-more with PAGE_SIZE, so scrolling to the end of the results calls
        // onLoadMoreRequested.
        atSearchUserAdapter.openLoadMore(PAGE_SIZE, true);
        mRecyclerView.setAdapter(atSearchUserAdapter);

        this.noSearchResult = (TextView) findViewById(R.id.no_result_tv);
        this.progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
        // This id comes from the SDK's R class rather than the app's own.
        this.searchEditText = (SearchEditText) findViewById(pro.simba.imsdk.R.id.search_bar);
        this.cancelView = (TextView) findViewById(R.id.search_cancel_tv);
        this.cleanView = (ImageView) findViewById(R.id.search_clean);

        mNavigationGridView = (TwoWayGridView) this.findViewById(R.id.organization_navigation_gridview);
        // A transparent selector, so tapping a breadcrumb draws no highlight.
        mNavigationGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mNavigationAdapter = new NavigationTitleAdapter(this);
        mNavigationGridView.setAdapter(mNavigationAdapter);

        mRightBtn.setText("详情");
        mRightBtn.setVisibility(View.VISIBLE);

        // The breadcrumb must be built before switching, because switchOrganizationFragment reads
        // mNavigationList.size(). When the company is not cached, the list is left empty instead
        // of null. The switch passes true, so the starting department becomes the first entry of
        // departIdList.
        initNavigationData();
        //默认加载departid对应的部门
        switchOrganizationFragment(departid, true);
        useLeft = true;
        mBackText.setVisibility(View.GONE);
        //默认隐藏离线提示
        layoutNewversion.setVisibility(View.GONE);
        // The header key set in initPtrFrame uses enterid, which initData has already filled in.
        initPtrFrame();
    }

    /**
     * Values from a saved state take precedence over the Intent. Without either, enterid falls
     * back to 0 and showMode to COMMON_MODE.
     */
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            departid = savedInstanceState.getString(DEPART);
            enterid = savedInstanceState.getLong(ENTER);
            showMode = savedInstanceState.getInt(MODE);
            startName = savedInstanceState.getString(STARTNAME);
        } else {
            departid = getIntent().getStringExtra(DEPART);
            enterid = getIntent().getLongExtra(ENTER, 0);
            showMode = getIntent().getIntExtra(MODE, COMMON_MODE);
            startName = getIntent().getStringExtra(STARTNAME);
        }

    }

    /**
     * Pops one department off departIdList. For example, [A, B, C] makes departid B and leaves [A,
     * B], and the close button stays visible because two entries remain. With one entry or fewer
     * the activity finishes instead.
     */
    @Override
    protected void onUseLeftBtnClick() {
        super.onUseLeftBtnClick();
        if (departIdList != null && departIdList.size() > 1) {
            // The new current department is the entry below the top one, read before the top one
            // is removed.
            departid = departIdList.get(departIdList.size() - 2);
            departIdList.remove(departIdList.size() - 1);
            if (departIdList.size() > 1) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setText("关闭");
            } else {
                closeButton.setVisibility(View.GONE);
            }
        } else {//退出界面
            //关闭脏数据刷新loadding
            rotateHeaderListViewFrame.refreshComplete();
            finish();
        }

        // departid may have changed, so the breadcrumb is rebuilt from its parent chain. Passing
        // false keeps the id that was just popped from being pushed again.
        initNavigationData();

        switchOrganizationFragment(departid, false);
    }

    /**
     * 初始化下拉刷新
     */
    protected void initPtrFrame() {
        // Resistance 1, a refresh that triggers once the pull reaches 1.2 times the header height,
        // and close durations of 200 ms and 1000 ms. Refresh starts on release, not while pulling,
        // and the header stays visible during a refresh.
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getActivity());
        rotateHeaderListViewFrame.setHeaderView(mPtrClassicHeader);
        rotateHeaderListViewFrame.addPtrUIHandler(mPtrClassicHeader);

        rotateHeaderListViewFrame.setResistance(1);
        rotateHeaderListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotateHeaderListViewFrame.setDurationToClose(200);
        rotateHeaderListViewFrame.setDurationToCloseHeader(1000);
        rotateHeaderListViewFrame.setPullToRefresh(false);
        rotateHeaderListViewFrame.setKeepHeaderWhenRefresh(true);
        rotateHeaderListViewFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull is allowed only when the visible content cannot scroll further up. The
                // check uses the fragment's list, its empty layout, or the tree container,
                // whichever is showing. With no current fragment a pull never starts.
                if (departSubNodeFragment != null) {
                    if (departSubNodeFragment.mListView != null && departSubNodeFragment.mListView.isShown()) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, departSubNodeFragment.mListView, header);
                    } else if (departSubNodeFragment.mEmptyLayout != null && departSubNodeFragment.mEmptyLayout.isShown()) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, departSubNodeFragment.mEmptyLayout, header);
                    } else {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, orgTreeInclude, header);
                    }
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                //进入加载时隐藏提示
                hideUpdateOrganizationLayout();
                //如果无网络
                if (!NetWorkUtils.isAvailable(getActivity())) {
                    // Without network the refresh ends at once and the header shows its failure
                    // state.
                    ToastUtils.display(getActivity(), R.string.network_disconnect);
                    refreshComplete();
                    mPtrClassicHeader.setRefreshFail();
                    return;
                }
                // When refreshOneEnter returns false there is nothing to wait for, so the refresh
                // ends here. Otherwise the header stays until a later call ends it, as integer
                // events 6, 7 and 5 do.
                boolean needShowLoading = DownloadOneEnterFile.getInstance().refreshOneEnter(enterid);
                if (!needShowLoading) {
                    refreshComplete();
                }
            }
        });
        // The key combines the current user id and the company id, so each user and company pair
        // keeps its own last-update time.
        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() + "someone_org_update_time" + enterid);
    }

    /**
     * Saves the update time and marks the header complete right away, then closes the frame 1000
     * ms later so the completed state stays visible. The null check covers a frame that is gone by
     * the time the delayed task runs.
     */
    private void refreshComplete() {
        mPtrClassicHeader.saveUpdateTime();
        mPtrClassicHeader.onUIRefreshComplete(rotateHeaderListViewFrame);
        rotateHeaderListViewFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rotateHeaderListViewFrame != null)
                    rotateHeaderListViewFrame.refreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // Opens the info page for the last breadcrumb, which is the department on screen. An item
        // with a null id stands for the company, so the company id is passed as the department id.
        if (mNavigationList != null && mNavigationList.size() > 0)
        {
            NavigationTitleItem item = mNavigationList.get(mNavigationList.size() - 1);
            if (item != null) {
                //重置loadding样式到刷新
                rotateHeaderListViewFrame.refreshComplete();
                if (item.departid != null) {
                    //执行有部门信息
                    ActivityUtil.toDepartInfoActivity(this, enterid, item.departid, item.departName);
                } else {
                    ActivityUtil.toDepartInfoActivity(this, enterid, "" + enterid, item.departName);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same pop-one-department logic as the header's left button.
        onUseLeftBtnClick();
    }

    /**
     * 隐藏组织架构更新提示
     */
    private void hideUpdateOrganizationLayout() {
        if (layoutNewversion.isShown()) {
            layoutNewversion.setVisibility(View.GONE);
        }
    }

    /**
     * 处理组织架构下载与刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer eventAction) {
        super.onEventMainThread(eventAction);
        // Codes 6 and 7 end the refresh and hide the banner. Only 6 also rebuilds the breadcrumb
        // and reloads the current department. Codes 9 and 19 start a refresh programmatically.
        // Code 5 marks a failure and shows the banner.
        switch (eventAction) {
            case 6:
                refreshComplete();
                initNavigationData();
                // False, because the current department is already on departIdList.
                switchOrganizationFragment(departid, false);
                layoutNewversion.setVisibility(View.GONE);
                break;
            case 7:
                refreshComplete();
                layoutNewversion.setVisibility(View.GONE);
                break;
            case 9:
                rotateHeaderListViewFrame.autoRefresh(true);
                break;
            // Ends the frame at once instead of through the delayed refreshComplete, so the
            // failure header and the banner appear together.
            case 5:
                mPtrClassicHeader.setRefreshFail();
                rotateHeaderListViewFrame.refreshComplete();
                showOrganizationLoadFalse();
                break;
            case 19:
                // Changes the header text before starting the automatic refresh.
                mPtrClassicHeader.setUpdateingStr("自动更新...");
                rotateHeaderListViewFrame.autoRefresh(true);
                break;
            default:
                break;
        }
    }

    /**
     * 部门被移除消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncExitEnterUIEvent exitEnterUI) {
        // A sticky subscription, so an event posted before this activity registered is still
        // delivered. The activity closes when the event is for this company and has no department,
        // when the current department is empty or the company root, or when it matches the
        // department being removed. For example, with enterid 100 and departid "100", any event
        // for company 100 closes it.
        if (exitEnterUI != null) {
            if (exitEnterUI.enterId == enterid) {
                if (TextUtil.isEmpty(exitEnterUI.departId) ||
                        TextUtil.isEmpty(this.departid) ||
                        this.departid.equals("" + enterid) ||
                        exitEnterUI.departId.equals(this.departid)) {
                    rotateHeaderListViewFrame.refreshComplete();
                    finish();
                }
            }
            // Removed after handling whether or not it matched, so the same sticky event is not
            // delivered again.
            EventBus.getDefault().removeStickyEvent(exitEnterUI);
        }
    }

    /**
     * 刷新企业组织架构
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent refresh) {
        // Only the cache and the breadcrumb are reset. The fragment on screen is kept, and a new
        // one is built the next time a department is switched to.
        if (refresh != null) {
            if (refresh.enterId == enterid) {
                clearFragmentsCache();
                //更新部门架构
                initNavigationData();
            }
        }
    }

    /**
     * 清空fragment缓存，这样当组织架构刷新时，会重新生成目标界面
     */
    public void clearFragmentsCache() {
        mFragments.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NextDepartEvent event) {
        // An item already in mNavigationList, as judged by NavigationTitleItem's equals, is
        // ignored, so a repeated event does not add a duplicate breadcrumb or push its id again.
        if (event != null) {
            NavigationTitleItem item = new NavigationTitleItem(event.departid, event.title);
            if (!mNavigationList.contains(item)) {
                mNavigationList.add(item);
                mNavigationAdapter.notifyDataSetChanged();
                setTitle(event.title);
                switchOrganizationFragment(event.departid, true);
                // Scrolling to getCount() brings the newly added last breadcrumb into view.
                mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
            }
        }
    }


    /**
     * 显示组织架构加载失败提示
     */
    private void showOrganizationLoadFalse() {
        // The failure text depends on whether the network is currently available.
        if (NetWorkUtils.isAvailable(getActivity())) {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse));
        } else {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse1));
        }

        //隐藏旋转
        loadingIndicatorView.setVisibility(View.GONE);
        //显示
        layoutNewversion.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the four values that initData and onRestoreInstanceState read back.
        outState.putString(DEPART, departid);
        outState.putLong(ENTER, enterid);
        outState.putInt(MODE, showMode);
        outState.putString(STARTNAME, startName);
    }

    /**
     * 初始化导航条
     * 第一层：startName（默认为联系人）
     * 第二层：根据enterId查询出的企业名
     * 第三层以上：根据departId查询出的部门名
     */
    protected void initNavigationData() {
        // Example: with startName empty, company 100 named X, and departid "7", the list becomes
        // ("18", "联系人"), ("100", X), followed by the parent departments that getParentDeparts
        // fills in, in the order it gives them. If the company is not cached, the list stays empty
        // and the adapter is not updated.
        mNavigationList = new ArrayList<NavigationTitleItem>();

        CompanyBean com = CompanyCacheManager.getInstance().getCompany(enterid);
        if (com != null) {
            if (startName == null || startName.equals("")) {
                startName = "联系人";
            }
            // The id "18" marks the start label. A click on it in the breadcrumb finishes the
            // activity.
            NavigationTitleItem item1 = new NavigationTitleItem("18", startName);
            mNavigationList.add(item1);
            NavigationTitleItem item2 = new NavigationTitleItem(com.enterId + "", com.getName());
            mNavigationList.add(item2);// 企业名

            // On first load with no department given, the company root becomes the current
            // department and the title is the company name.
            if (departid == null) {
                //界面第一次加载时进行初始化 防止重复添加
                departid = com.enterId + "";
                setTitle(com.getName());
            } else {
                List<DepartBean> departs = new ArrayList<DepartBean>();
                DepartCacheManager.getInstance().getParentDeparts(departs, departid, enterid);
                setTitle(DepartCacheManager.getInstance().getDepartName(departid, enterid));
                if (departs != null) {
                    for (DepartBean depart : departs) {
                        NavigationTitleItem item = new NavigationTitleItem(depart.departId, depart.departName);
                        mNavigationList.add(item);
                    }
                }
            }
            mNavigationAdapter.setList(mNavigationList);
            mNavigationAdapter.notifyDataSetChanged();
            mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so mFragments already holds the fragment created there.
        // setTitle(null) shows the default title, or the @ title in @ mode.
        setTitle(null);
        departid = savedInstanceState.getString(DEPART);
        enterid = savedInstanceState.getLong(ENTER);
        showMode = savedInstanceState.getInt(MODE);
        startName = savedInstanceState.getString(STARTNAME);
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            FragmentTransaction restoredFt = getSupportFragmentManager().beginTransaction();
            for (Fragment fg : restored) {
                // Fragments that the FragmentManager recreated from the saved state are not in
                // mFragments. Removing them keeps them from stacking under the fragment this
                // activity manages.
                if (fg instanceof DepartSubNodeFragment && !mFragments.containsValue(fg)) {
                    restoredFt.remove(fg);
                }
            }
            // A commit that allows state loss, because this runs during restoration.
            restoredFt.commitAllowingStateLoss();
        }
        // False, because onCreate already pushed this department onto departIdList.
        switchOrganizationFragment(departid, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        searchEditText.onStop();
    }

    @Override
    protected void setTitle(String v) {
        // In @ mode the title is fixed and the argument is ignored. An empty argument falls back
        // to the default organization title.
        if (this.showMode == AT_MODE) {
            mTitleText.setText("选择@的人");
        } else if (TextUtil.isEmpty(v)) {
            mTitleText.setText(R.string.organization_title);
        } else {
            mTitleText.setText(v);
        }
    }

    /**
     * 切换导航部门
     */
    protected void switchOrganizationFragment(String departid, boolean isAddDepartId) {
        // Example: with departid null and enterid 100, the target becomes "100", the company root.
        // All cached fragments are hidden, then the cached fragment for the target is shown if it
        // is still added, or a new one is created, tagged with the id and stored in mFragments.
        if (departid == null) {
            departid = enterid + "";
        }
        this.departid = departid;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //先隐藏所有的fragment
        hideFragment(ft);
        DepartSubNodeFragment fg = null;
        if (mFragments.containsKey(departid)) {
            fg = mFragments.get(departid);
        }
        // A cached fragment that is no longer added is replaced with a new one, and put overwrites
        // the old map entry.
        if (fg != null && fg.isAdded()) {
            ft.show(fg);
        } else {
            fg = new DepartSubNodeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("depart", departid);
            bundle.putLong("enterid", enterid);
            bundle.putInt("mode", showMode);
            // The @-all option is offered only when this activity is an ATSelectOrgMemberActivity
            // and the breadcrumb has at most one item.
            bundle.putBoolean("showAtAll", OrganizationActivity.this.getActivity() instanceof ATSelectOrgMemberActivity && mNavigationList.size() <= 1);
            mFragments.put(departid, fg);
            fg.setArguments(bundle);
            ft.add(R.id.container, fg, departid + "");
        }
        this.departSubNodeFragment = fg;
        // A commit that allows state loss, so the switch can also run from event callbacks that
        // may arrive after the state is saved.
        ft.commitAllowingStateLoss();

        if (isAddDepartId) {
            departIdList.add(departid);
        }
        // The close button, which finishes the whole activity, appears once more than one
        // department is on the stack.
        if (departIdList.size() > 1) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText("关闭");
        } else {
            closeButton.setVisibility(View.GONE);
        }
        //@所有 隐藏导航部门菜单
        if (getActivity() instanceof ATSelectOrgMemberActivity && mNavigationList.size() <= 1)
            mNavigationGridView.setVisibility(View.GONE);
        else
            mNavigationGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the fragments tracked in mFragments.
     */
    public void hideFragment(FragmentTransaction ft) {
        for (Fragment fg : mFragments.values()) {
            ft.hide(fg);
        }
    }


    /**
     * 初始化事件监听
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        /**
         * 顶部搜索按钮点击事件
         */
        this.mSearchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search panel in its initial state, with the result list shown, no
                // empty text, no progress, and the keyboard up.
                searchLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                noSearchResult.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                searchEditText.requestFocus();
                KeyBoardUtil.showKeyBoard(searchEditText);
            }
        });

        layoutNewversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner retries only when the network is available. Otherwise the tap does
                // nothing.
                if (NetWorkUtils.isAvailable(getActivity())) {
                    hideUpdateOrganizationLayout();
                    rotateHeaderListViewFrame.autoRefresh(true);
                }
            }
        });

        this.searchEditText.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {

            @Override
            public void searchKey(String key) {
                // The key is trimmed, and an empty key starts no search. A new search resets all
                // paging counters and the adapter before querying, so a new key does not keep
                // offsets from the previous one.
                String v = key.trim();
                mSearchKey = v;
                if (v.length() > 0) {
                    total = 0;
                    currentIndex = 0;
                    mCurrentCounter = 0;
                    clearAdapter();
                    mRecyclerView.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    //根据部门id查询其部门下成员
                    if (isDepart) {
                        userInfoList = new ArrayList<>();
                        // The escaped key goes to the database query, while mSearchKey keeps the
                        // raw key for highlighting.
                        search(getSearchFilterKey(v), departid);
                    } else {
                        // In company mode the id is the company id as a string. search turns it
                        // back into a long with RegexUtils.getLong.
                        search(getSearchFilterKey(v), enterid + "");
                    }
                }

            }

            @Override
            public void cancelSearch() {
            }

            @Override
            public void textChange(String text) {
                // Clearing the text also clears the results and hides the no-result message.
                if (text != null) {
                    if (text.length() > 0) {
                        cleanView.setVisibility(View.VISIBLE);
                    } else {
                        clearAdapter();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        cleanView.setVisibility(View.GONE);
                        noSearchResult.setVisibility(View.GONE);
                    }
                }
            }
        });

        //取消按钮点击事件
        this.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the text, hides the keyboard, empties the results, and closes the
                // panel.
                searchEditText.setText("");
                KeyBoardUtil.hideSoftInput(searchEditText);
                clearAdapter();
                searchLayout.setVisibility(View.GONE);
            }
        });

        //清空按钮点击事件
        this.cleanView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                clearAdapter();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        mNavigationGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                //点击最后一项时不处理
                if (position != (mNavigationAdapter.getCount() - 1)) {
                    // A click on the last item does nothing because that department is already
                    // shown. The first item, with id "18", closes the activity.
                    NavigationTitleItem item = mNavigationList.get(position);
                    if ("18".equals(item.departid)) {
                        finish();
                        return;
                    }
                    if (DepartCacheManager.getInstance().isCompanyDepartid(item.departid)) {
                        setTitle(item.departName);
                    } else {
                        if (DepartCacheManager.getInstance().isCompanyDepartid(item.departid)) {
                            setTitle(item.departName);
                        } else {
                            setTitle(R.string.organization_title);
                        }

                        //删除position 之后的值
                        int count;
                        // Removes every item after the clicked one. For example, size 5 with
                        // position 1 removes indices 4, 3 and 2, leaving 2 items with count ending
                        // at 2.
                        for (count = mNavigationList.size(); count > position + 1; count--) {
                            mNavigationList.remove(count - 1);
                        }
                        //@所有 中导航栏只有一层时隐藏
                        if (OrganizationActivity.this.getActivity() instanceof ATSelectOrgMemberActivity && count <= 1)
                            mNavigationGridView.setVisibility(View.GONE);
                        else
                            mNavigationGridView.setVisibility(View.VISIBLE);
                        mNavigationAdapter.notifyDataSetChanged();
                        mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
                    }
                    // Finds where the clicked department sits in the back stack and drops every
                    // entry above it. For example, [100, 7, 9] with a click on "7" gives
                    // stackIndex 1 and leaves [100, 7]. An id not found on the stack, giving -1,
                    // is pushed instead.
                    int stackIndex = departIdList.lastIndexOf(item.departid);
                    // The root opened from the contacts list is on the stack as "".
                    if (stackIndex < 0 && (enterid + "").equals(item.departid)) {
                        stackIndex = departIdList.lastIndexOf("");
                    }
                    while (stackIndex >= 0 && departIdList.size() > stackIndex + 1) {
                        departIdList.remove(departIdList.size() - 1);
                    }
                    // The second argument is true only when the id was not on the stack, so an id
                    // already there is not pushed twice.
                    switchOrganizationFragment(item.departid, stackIndex < 0);
                    //删除position 之后的值
                    int count = mNavigationList.size();
                    // The breadcrumb is truncated again here so the branch above that skips
                    // truncation also ends at the clicked item. After the earlier truncation this
                    // loop removes nothing.
                    for (int i = count; i > position + 1; i--) {
                        mNavigationList.remove(i - 1);
                    }
                    mNavigationAdapter.notifyDataSetChanged();
                    mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
                }
            }
        });


        atSearchUserAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A result only takes effect when the host is an ATSelectOrgMemberActivity, which
                // receives the user's id and nickname.
                Object obj = atSearchUserAdapter.getItem(position);
                if (obj != null) {
                    UserInfoBean user = (UserInfoBean) obj;
                    if (OrganizationActivity.this.getActivity() != null && OrganizationActivity.this.getActivity() instanceof ATSelectOrgMemberActivity) {
                        ((ATSelectOrgMemberActivity) OrganizationActivity.this.getActivity()).selectMember(user.userid, user.nickname);
                    }
                }

            }
        });
        /**
         * 点击搜索结果的任意一行，关闭软键盘
         */
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the results hides the keyboard. Returning false lets scrolling and
                // item clicks continue as usual.
                KeyBoardUtil.hideSoftInput(searchEditText);
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close finishes the activity at any depth, without popping departments one at a
                // time.
                finish();
            }
        });
    }

    /**
     * 取消订阅
     */
    protected void unsubscribe() {
        // Cancels only the subscription currently held, which may be the guide or the latest
        // search.
        if (null != subscription) {
            if (!subscription.isUnsubscribed())
                subscription.unsubscribe();
        }
    }

    protected void clearAdapter() {
        if (atSearchUserAdapter != null) {
            // Resets the adapter to lists and redraws it.
            atSearchUserAdapter.setNewData(lists);
            atSearchUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索
     */
    private void search(String key, String id) {
        // Cancels the previous search, or the guide, so an older result cannot arrive after a
        // newer one. The query runs on the io scheduler and the result is handled on the main
        // thread, where onError and onCompleted do nothing.
        unsubscribe();
        subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                List<UserInfoBean> userInfos = null;
                long beginTime = System.currentTimeMillis();
                if (isDepart) {
                    userInfos = getDepartRelation(key, id, enterid);
                    // In department mode total is the size of the accumulated list, because the
                    // results come as one list with no pages.
                    total = userInfos.size();
                } else {
                    int searchCount = DaoFactory.getInstance().getEnterUserDao().searchUserCountByKeyAndEnterId(key, RegexUtils.getLong(id));
                    // total was reset to 0 in searchKey, so it starts as the matching count.
                    // getData may then lower it when it drops the current user from the page.
                    total += searchCount;
                    userInfos = getData(key, RegexUtils.getLong(id));
                }
                subscriber.onNext(new SearchResult(userInfos));
                LogUtils.d("call:" + (System.currentTimeMillis() - beginTime) + " ms");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                // Example: if the only match is the current user, the count is 1, getData lowers
                // total to 0, and the no-result text is shown.
                if (total == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.VISIBLE);
                } else {
                    if (atSearchUserAdapter == null) {
                        atSearchUserAdapter = new ATSearchUserAdapter(searchResult.userInfoBeanList);
                        mRecyclerView.setAdapter(atSearchUserAdapter);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.GONE);
                    // Replaces the adapter data with the first page, or the whole department list
                    // in department mode.
                    atSearchUserAdapter.setNewData(searchResult.userInfoBeanList);
                    atSearchUserAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 搜索下一页
     */
    private void searchNextPage(String key, long enterid) {
        Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                List<UserInfoBean> userInfos = getData(key, enterid);
                subscriber.onNext(new SearchResult(userInfos));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                // Compares the size from before this page was added. Example with total 45:
                // mCurrentCounter is 0 and 20 rows are shown, so more is reported and the counter
                // becomes 40. Next, 40 < 45, so more is reported and the counter becomes 45. The
                // next request gives 45 < 45, which is false, so loading stops.
                boolean isHasMore = mCurrentCounter < total;
                atSearchUserAdapter.notifyDataChangedAfterLoadMore(searchResult.userInfoBeanList, isHasMore);
                mCurrentCounter = atSearchUserAdapter.getData().size();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView, so the load runs on a later main-thread pass rather than
        // inside the adapter's own callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Department results are loaded whole, so only enterprise mode fetches later pages.
                if (isDepart) {
                    atSearchUserAdapter.notifyDataChangedAfterLoadMore(new ArrayList<UserInfoBean>(), false);
                    return;
                }
                searchNextPage(getSearchFilterKey(mSearchKey), enterid);
            }
        });
    }

    /**
     * 关键字查询企业用户列表
     */
    private List<UserInfoBean> getData(String filter, long enterid) {
        // Fetches the page at currentIndex. A full page of PAGE_SIZE is read when at least that
        // many rows remain, otherwise total % PAGE_SIZE rows. For example, total 45 with
        // currentIndex 20 reads 20 rows, and with currentIndex 40 reads 5.
        List<UserInfoBean> userInfoBeanList = null;
        // This placeholder stays as the newly built bean unless the current user shows up in the
        // page. The check of its userid after the loop decides whether anything is removed.
        UserInfoBean my_self = new UserInfoBean();

        if (total - currentIndex >= PAGE_SIZE) {
            userInfoBeanList = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchUserByKeyAndEnterId(filter, enterid, currentIndex, PAGE_SIZE));
        } else {
            userInfoBeanList = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchUserByKeyAndEnterId(filter, enterid, currentIndex, total % PAGE_SIZE));
        }
        if (userInfoBeanList != null) {
            for (UserInfoBean user : userInfoBeanList) {
                if (user != null) {
                    // Rows with userid 0 are skipped and do not advance currentIndex.
                    if (user.userid == 0) {
                        continue;
                    }
                    if (user.userid == GlobalVarData.getInstance().getCurrentUserId()) {
                        // The current user is left out of the results, so one fewer match is
                        // expected overall.
                        total--;
                        my_self = user;

                    }
                    // Highlighting uses the raw mSearchKey, while the mobile check uses the
                    // escaped filter.
                    user.setHighLightString(HighlightTextHelper.getHighlightSpannable(user.getNickName(), mSearchKey));
                    if (user.mobile != null && user.mobile.contains(filter)) {
                        user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile, mSearchKey);
                    }
                    // Advances once for every non-null row with a nonzero id, including the
                    // current user, so the next page starts right after the rows already read.
                    currentIndex++;
                }
            }
            if (my_self.userid != 0) {
                // Removes the current user's bean from the page once the loop is done.
                userInfoBeanList.remove(my_self);
            }
        }
        return userInfoBeanList;
    }

    /**
     * 根据部门id查询其部门下的成员
     */
    private List<UserInfoBean> getDepartRelation(String filter, String departid, long enterid) {
        // For each member of the department, looks the user up by key and skips userid 0. It sets
        // the highlights, adds the user only when no entry in userInfoList has the same userid,
        // and leaves out the current user. Child departments then append to the same userInfoList.
        boolean isDiff = true;
        List<DepartRelationBean> departRelations = DeptMemberMapper.deptMember2DepartRelationBean(DaoFactory.getInstance().getDeptMemberDao().searchDeptMembersByDepartId(enterid, departid));
        UserInfoBean user;
        //根据关键字查询部门成员数据
        for (DepartRelationBean departRelationBean : departRelations) {
            user = EnterDataMapper.enterUserTable2Userinfo(DaoFactory.getInstance().getEnterUserDao().searchUserByKeyAndUserid(filter, departRelationBean.userid));
            if (user != null) {
                if (user.userid == 0) {
                    continue;
                }
                user.setHighLightString(HighlightTextHelper.getHighlightSpannable(user.getNickName(), mSearchKey));
                if (user.mobile != null && user.mobile.contains(filter))
                    user.highLightMobile = HighlightTextHelper.getHighlightSpannable(user.mobile, mSearchKey);
                for (int i = 0; i < userInfoList.size(); i++) {
                    if (userInfoList.get(i).userid == user.userid) {
                        isDiff = false;
                        break;
                    } else {
                        isDiff = true;
                    }
                }
                if (isDiff) {
                    if (user.userid != GlobalVarData.getInstance().getCurrentUserId()) {
                        userInfoList.add(user);
                    }
                }
            }
        }

        // Child departments are loaded as an Observable and subscribed through RxManager. Each
        // delivered child department is searched by a recursive call with its own id and company
        // id, so the whole subtree feeds one list.
        Observable<List<DepartmentTable>> observable = DaoFactory.getInstance().getDepartDao().searchDepartByParentId(departid);
        //递归查询子部门成员
        RxManager.getInstance().doSubscribe(observable, new Action1<List<DepartmentTable>>() {
            @Override
            public void call(List<DepartmentTable> departs) {
                for (DepartmentTable departmentTable : departs) {
                    getDepartRelation(filter, departmentTable.getDeptId(), departmentTable.getEnterpriseId());
                }
            }
        });

        return userInfoList;
    }

    /**
     * 转义关键字中的 '、%、_，用于模糊查询
     */
    public String getSearchFilterKey(String key) {
        // Doubles single quotes and puts '/' in front of % and _, so a LIKE query that uses '/' as
        // its escape character matches them literally. For example, a_b%' becomes a/_b/%''. A null
        // key gives an empty string.
        String filter = "";
        if (key != null) {
            filter = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return filter.trim();
    }

    @Override
    protected void onDestroy() {
        // Releases the RxManager subscriptions used for the recursive department search and the
        // search subscription before the activity is torn down.
        RxManager.getInstance().onUnsubscribe();
        unsubscribe();
        super.onDestroy();
    }
}
