/*
 * Shows one company's department tree for editing, one department level at a time, inside a
 * pull-to-refresh frame. Each department visited gets an EditDepartSubNodeFragment, cached in
 * mFragments under its id. switchOrganizationFragment hides the cached fragments, removes added
 * ones that are no longer cached, and shows or adds the fragment for the target id. The breadcrumb
 * strip (mNavigationList in a TwoWayGridView) and departIdList, the stack of ids that back
 * navigation walks, are kept in step with the current departid. EventBus events drive drilling
 * into a sub-department, refresh outcomes, data edits and closing the screen, and pull-to-refresh
 * asks DownloadOneEnterFile to reload the company.
 */
package cn.calnotra.activitys.org;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import cn.calnotra.activitys.org.adapter.NavigationTitleAdapter;
import cn.calnotra.activitys.org.bean.NavigationTitleItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.activitys.org.fragment.EditDepartSubNodeFragment;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.SimbaClassicDefaultHeader;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.enter.DownloadOneEnterFile;

public class OrganizationEditActivity extends SimbaHeaderActivity {
    /**
     * Key for the department id in both the launch Intent and the saved state; DEPART_ENTER below
     * keys clanid_enter in the saved state only.
     */
    public static final String DEPART = "depart";

    public static final String DEPART_ENTER = "depart_enter";

    @BindView(R.id.contact_tv_loadnote)
    TextView contactTvLoadnote;

    private Button closeButton;
    private View orgTreeInclude;

    @BindView(R.id.loadingIndicatorView)
    ImageView loadingIndicatorView;
    @BindView(R.id.layout_newversion)
    LinearLayout layoutNewversion;
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout rotateHeaderListViewFrame;

    private SimbaClassicDefaultHeader mPtrClassicHeader;

    /**
     * Breadcrumb items: the company root first, with clanid_enter as its id, then the departments
     * from getParentDeparts when departid is set. initNavigationData rebuilds it, NextDepartEvent
     * appends to it and grid clicks trim it.
     */
    List<NavigationTitleItem> mNavigationList = null;
    TwoWayGridView mNavigationGridView;
    NavigationTitleAdapter mNavigationAdapter;
    CompanyBean bean;

    /**
     * 企业id 跳转过来的时候用
     */
    public long enterid = 0;

    /**
     * 部门id
     */
    public String departid;

    /**
     * 企业index
     */
    public long clanid_enter = 0;

    /**
     * One fragment per department id, reused when the user returns to that id. It is cleared on
     * SyncRefreshEnterEvent, so the next hideFragment removes the old fragments and new ones are
     * built.
     */
    Map<String, EditDepartSubNodeFragment> mFragments = new HashMap<String, EditDepartSubNodeFragment>();

    /**
     * Stack of shown department ids. Back pops it, and the close button is visible only while it
     * holds more than one id. Grid clicks push ids too, so the same id can appear more than once.
     */
    private List<String> departIdList = new ArrayList<String>();

    /**
     * The fragment currently shown; checkCanDoRefresh reads its list or empty view to decide
     * whether a pull may start.
     */
    private EditDepartSubNodeFragment departSubNodeFragment = null;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgination);
        ButterKnife.bind(this);

        // The order matters: initData resolves enterid and bean before initComponent builds the
        // navigation and the first fragment, and initEvent needs the views that initComponent
        // looks up.
        initData(savedInstanceState);
        initComponent();
        initEvent();
    }

    /**
     * Saved state takes precedence over the Intent, so a recreated activity keeps the department
     * it was showing. A missing enterid reads as 0; if the cache holds no company for it, bean
     * stays null and clanid_enter stays 0.
     */
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            departid = savedInstanceState.getString(DEPART);
            enterid = savedInstanceState.getLong("enterid");
        } else {
            departid = getIntent().getStringExtra(DEPART);
            enterid = getIntent().getLongExtra("enterid", 0);
        }
        // clanid_enter is the cached company's enterId; as a string it also serves as the root
        // department id.
        bean = CompanyCacheManager.getInstance().getCompany(enterid);
        if (bean != null) {
            clanid_enter = bean.enterId;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DEPART, departid);
        outState.putLong(DEPART_ENTER, clanid_enter);
        outState.putLong("enterid", enterid);
        // Copied into a new ArrayList because putStringArrayList requires that type.
        outState.putStringArrayList("departIdList", new ArrayList<String>(departIdList));
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        orgTreeInclude = findViewById(R.id.organization_tree_include);
        findViewById(R.id.header_search_bar_layout).setVisibility(View.GONE);
        closeButton = (Button) findViewById(R.id.header_close_btn);

        mNavigationGridView = (TwoWayGridView) findViewById(R.id.organization_navigation_gridview);
        mNavigationGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mNavigationAdapter = new NavigationTitleAdapter(this);
        mNavigationGridView.setAdapter(mNavigationAdapter);
        // initNavigationData may replace a null departid with the root id, so it must run before
        // switchOrganizationFragment reads departid.
        this.initNavigationData();

        // true pushes the first id, so the stack starts with one entry and the close button stays
        // hidden.
        switchOrganizationFragment(departid, true);

        mBackText.setVisibility(View.GONE);
        layoutNewversion.setVisibility(View.GONE);
        initPtrFrame();
    }

    protected void initPtrFrame() {
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getActivity());

        // header
        rotateHeaderListViewFrame.setHeaderView(mPtrClassicHeader);
        rotateHeaderListViewFrame.addPtrUIHandler(mPtrClassicHeader);
        rotateHeaderListViewFrame.setResistance(1.0f);
        // A refresh fires when the header is pulled past 1.2 times its height; with
        // pull-to-refresh off below, it fires on release rather than during the pull.
        rotateHeaderListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotateHeaderListViewFrame.setDurationToClose(200);
        rotateHeaderListViewFrame.setDurationToCloseHeader(1000);
        // default is false
        rotateHeaderListViewFrame.setPullToRefresh(false);
        // default is true
        rotateHeaderListViewFrame.setKeepHeaderWhenRefresh(true);

        rotateHeaderListViewFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Hides the banner first. With no network, the header is closed at once and marked
                // failed. If refreshOneEnter returns false, the header closes without a failure
                // mark. On true it stays open until an Integer event ends the refresh.
                hideUpdateOrganizationLayout();

                if (!NetWorkUtils.isAvailable(getActivity())) {

                    ToastUtils.display(getActivity(), R.string.network_disconnect);
                    refreshComplete();
                    mPtrClassicHeader.setRefreshFail();
                    return;

                }
                boolean isSucess = DownloadOneEnterFile.getInstance().refreshOneEnter(enterid);
                if (!isSucess) {
                    refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the current fragment's visible content is at its top:
                // its list if shown, else its empty layout, else the tree include. With no current
                // fragment, a refresh never starts.
                if (departSubNodeFragment != null) {
                    if (departSubNodeFragment.mListView != null && departSubNodeFragment.mListView.isShown()) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, departSubNodeFragment.mListView, header);
                    } else if (departSubNodeFragment.mEmptyLayout != null && departSubNodeFragment.mEmptyLayout.isShown()) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, departSubNodeFragment.mEmptyLayout, header);
                    }
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, orgTreeInclude, header);
                }
                return false;
            }
        });

        // The key joins the current user id, a fixed text and enterid, so each user and company
        // pair keeps its own last-refresh time.
        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() + "someone_org_update_time" + enterid);
    }

    /**
     * Saves the update time and resets the header UI now, then closes the frame one second later.
     * The null check covers the bound field being cleared before the delayed call runs.
     */
    private void refreshComplete() {
        mPtrClassicHeader.saveUpdateTime();
        mPtrClassicHeader.onUIRefreshComplete(rotateHeaderListViewFrame);
        rotateHeaderListViewFrame.postDelayed(() -> {
            if (rotateHeaderListViewFrame != null) {
                rotateHeaderListViewFrame.refreshComplete();
            }
        }, 1000);
    }

    private void hideUpdateOrganizationLayout() {
        if (layoutNewversion.isShown()) {
            layoutNewversion.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of two notes according to the current connectivity, hides the spinner and shows
     * the banner; a click on the banner (see initEvent) retries the refresh.
     */
    private void showOrganizationLoadFalse() {
        if (NetWorkUtils.isAvailable(getActivity())) {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse));
        } else {
            contactTvLoadnote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse1));
        }
        loadingIndicatorView.setVisibility(View.GONE);
        layoutNewversion.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the breadcrumbs from scratch. When bean is null, nothing is set, so the grid keeps
     * whatever list it had. A null departid becomes the root id and the title is set to the
     * generic one; otherwise the parents of departid, as getParentDeparts fills them, follow the
     * root.
     */
    private void initNavigationData() {
        mNavigationList = new ArrayList<NavigationTitleItem>();

        if (bean != null) {
            mNavigationList.add(new NavigationTitleItem(clanid_enter + "", bean.getName()));

            if (departid == null) {
                departid = clanid_enter + "";
                this.setTitle("管理部门和成员");
            } else {
                List<DepartBean> departs = new ArrayList<DepartBean>();
                DepartCacheManager.getInstance().getParentDeparts(departs, departid, enterid);

                if (departs != null) {
                    for (DepartBean depart : departs) {
                        mNavigationList.add(new NavigationTitleItem(depart.departId, depart.departName));
                    }
                }
            }

            mNavigationAdapter.setList(mNavigationList);
            mNavigationAdapter.notifyDataSetChanged();
            // Scrolls to the end so the deepest level stays in view.
            mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already run and pushed one id. The clear() below discards that entry in
        // favour of the saved stack, and the switch passes false so nothing is pushed again.
        this.setTitle("管理部门和成员");
        departid = savedInstanceState.getString(DEPART);
        clanid_enter = savedInstanceState.getLong(DEPART_ENTER);
        enterid = savedInstanceState.getLong("enterid");
        ArrayList<String> savedIds = savedInstanceState.getStringArrayList("departIdList");
        if (savedIds != null) {
            departIdList.clear();
            departIdList.addAll(savedIds);
        }

        // With no saved department, the company root id is shown.
        if (departid == null) {
            switchOrganizationFragment(clanid_enter + "", false);
        } else {
            switchOrganizationFragment(departid, false);
        }
    }

    /**
     * 切换fragment
     *
     * @param departid
     * @param isAddDepartId
     */
    protected void switchOrganizationFragment(String departid, boolean isAddDepartId) {
        // Hides every cached fragment so that only the target is visible. A cached fragment that
        // is already added is shown and told through onShow. Otherwise a new fragment is created
        // with the department id and enterid as arguments, cached under the id and added to
        // R.id.container with the id as its tag.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        hideFragment(ft);

        // This local shadows the field; the field is set from it after the branch.
        EditDepartSubNodeFragment departSubNodeFragment = null;
        if (mFragments.containsKey(departid)) {
            departSubNodeFragment = mFragments.get(departid);
        }

        if (departSubNodeFragment != null && departSubNodeFragment.isAdded()) {
            ft.show(departSubNodeFragment);

            departSubNodeFragment.onShow();
        } else {
            departSubNodeFragment = new EditDepartSubNodeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("departid", departid);
            bundle.putLong("enterid", enterid);

            // 保存在map中
            mFragments.put(departid, departSubNodeFragment);
            departSubNodeFragment.setArguments(bundle);

            ft.add(R.id.container, departSubNodeFragment, departid + "");
        }
        this.departSubNodeFragment = departSubNodeFragment;

        // commitAllowingStateLoss does not throw when called after state was saved, which event
        // handlers can do; the change may then be missing from the saved state.
        ft.commitAllowingStateLoss();
        // Only pushes when asked; the close button then follows the new stack size, visible from
        // two ids up.
        if (isAddDepartId) {
            departIdList.add(departid);
        }
        if (departIdList.size() > 1) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText("关闭");
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * @param event
     * @category 接收来自子部门到下级子部门
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NextDepartEvent event) {
        // departid is updated even when the item is already in the breadcrumbs. In that case,
        // detected through NavigationTitleItem equality, the list and the shown fragment stay as
        // they are.
        if (event != null) {
            departid = event.departid;

            NavigationTitleItem item = new NavigationTitleItem(event.departid, event.title);
            if (!mNavigationList.contains(item)) {
                mNavigationList.add(item);
                mNavigationAdapter.notifyDataSetChanged();
                mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());

                switchOrganizationFragment(event.departid, true);
            }

        }

    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered. It is
     * removed after handling so it is not delivered again, even when it concerned another company.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncExitEnterUIEvent event) {
        if (event != null) {
            if (event.enterId == enterid) {
                // The screen closes if the event names no department, no department is current,
                // the root is current, or the named one is current. For example, with enterid 100
                // and departid "100", any departId closes it.
                if (TextUtil.isEmpty(event.departId) || TextUtil.isEmpty(departid) || (departid.equals(enterid + "")) || event.departId.equals(departid)) {
                    rotateHeaderListViewFrame.refreshComplete();
                    finish();
                }
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event) {
        if (event != null) {
            if (event.enterId == enterid) {
                clearFragmentsCache();
                this.initNavigationData();
            }
        }
    }

    public void clearFragmentsCache() {
        mFragments.clear();
    }

    /**
     * @param event
     * @category 接收部门删除和修改完成的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventOrganizationData event) {
        if (event != null) {
            switch (event) {
                case ORGDATA_DEL_DEPART_FINISH:
                    finish();
                    break;

                // After an edit, the breadcrumbs are rebuilt and the current department is shown
                // again without pushing onto the stack.
                case ORGDATA_EDIT_DEPART_FINISH:
                    initNavigationData();
                    switchOrganizationFragment(departid, false);
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        // The base class handles the event first; only the codes below get extra handling here.
        super.onEventMainThread(event);
        switch (event) {
            // update failed
            case 5:
                mPtrClassicHeader.setRefreshFail();
                rotateHeaderListViewFrame.refreshComplete();
                showOrganizationLoadFalse();
                break;

            // update succeeded
            case 6:
                // Closes the header, rebuilds the breadcrumbs and shows departid again without
                // pushing; a cached, added fragment gets onShow.
                this.refreshComplete();
                initNavigationData();
                switchOrganizationFragment(departid, false);
                layoutNewversion.setVisibility(View.GONE);
                break;

            // update cancelled
            case 7:
                this.refreshComplete();
                layoutNewversion.setVisibility(View.GONE);
                break;

            // show loading
            case 9:
                // Opens the header and starts a refresh, which runs onRefreshBegin.
                rotateHeaderListViewFrame.autoRefresh(true);
                break;

            // automatic refresh
            case 19:
                mPtrClassicHeader.setUpdateingStr("自动更新...");
                rotateHeaderListViewFrame.autoRefresh(true);
                break;

            default:
                break;
        }
    }

    public void hideFragment(FragmentTransaction ft) {
        // Only queues hide and remove operations on ft; the caller commits them.
        for (Fragment fragment : mFragments.values()) {
            ft.hide(fragment);
        }
        // Department fragments that are no longer cached (dropped by a refresh or restored by the
        // system) are removed.
        List<Fragment> added = getSupportFragmentManager().getFragments();
        if (added != null) {
            for (Fragment fragment : added) {
                if (fragment instanceof EditDepartSubNodeFragment && !mFragments.containsValue(fragment)) {
                    ft.remove(fragment);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        layoutNewversion.setOnClickListener(view -> {
            // With no network, the click does nothing and the banner stays.
            if (NetWorkUtils.isAvailable(getActivity())) {
                hideUpdateOrganizationLayout();// 隐藏
                // 显示下拉刷新样式
                rotateHeaderListViewFrame.autoRefresh(true); // auto refresh
            }
        });

        mNavigationGridView.setOnItemClickListener((TwoWayAdapterView<?> parent, View view, final int position, long id) -> {
            // A click on the last item, the current level, is ignored. Otherwise the title becomes
            // the generic one for a company root id, or else the department name. The item is
            // shown with a push, and the breadcrumbs are cut after it.
            if (position != mNavigationAdapter.getCount() - 1) {
                NavigationTitleItem item = mNavigationList.get(position);

                if (DepartCacheManager.getInstance().isCompanyDepartid(item.departid)) {
                    setTitle("管理部门和成员");
                } else {
                    setTitle(item.departName);
                }

                departid = item.departid;
                switchOrganizationFragment(item.departid, true);

                // Removes from the end down to position + 1 items. For example, with 4 items and a
                // click on position 1, items 3 and 2 go and 2 remain. The stack still grows, so
                // back returns to the level the user just left.
                for (int size = mNavigationList.size(); size > position + 1; size--) {
                    mNavigationList.remove(size - 1);
                }

                mNavigationAdapter.notifyDataSetChanged();
                mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
            }
        });

        // The header's back area and the system back key share one behaviour.
        mLeftLayout.setOnClickListener(v -> backFunction());

        closeButton.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        backFunction();
    }

    /**
     * With more than one stacked id, the second-to-last becomes current and the last is popped.
     * For example, [100, D1, D2] becomes departid D1 with stack [100, D1], and the close button
     * stays visible. Otherwise the activity finishes. In both cases the breadcrumbs are rebuilt
     * and departid is shown without a push.
     */
    private void backFunction() {
        if (departIdList != null && departIdList.size() > 1) {
            departid = departIdList.get(departIdList.size() - 2);
            departIdList.remove(departIdList.size() - 1);

            if (departIdList.size() > 1) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setText("关闭");
            } else {
                closeButton.setVisibility(View.GONE);
            }
        } else {
            rotateHeaderListViewFrame.refreshComplete();
            finish();
        }
        initNavigationData();
        switchOrganizationFragment(departid, false);
    }
}
