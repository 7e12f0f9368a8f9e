/*
 * Shows one level of an organization tree for picking contacts: a list of child departments and
 * members, a breadcrumb strip running from the company down to the current department, and a
 * select-all checkbox. Tapping a breadcrumb, tapping a department row (through NextDepartEvent) or
 * calling setParentTreeNode changes departid and calls initData. initData builds the rows on a
 * thread pool and posts an InitDataEvent back, and only the result with the latest sequence number
 * is applied. isCheckedMap keeps one flag per shown row, and the select-all checkbox copies those
 * rows into or out of the shared selection set mSelectSet. Selection changes are broadcast with
 * ToggleContactEvent and AllSelectedFragment.UpdateUI.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.ForwardActivity;
import cn.calnotra.activitys.org.adapter.DepartAdapter;
import cn.calnotra.activitys.org.adapter.NavigationTitleAdapter;
import cn.calnotra.activitys.org.bean.NavigationTitleItem;
import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.activitys.org.constructor.DepartSubNodeConstructor;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.UserUnitPhoneCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.SelectSetUtil;

import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.utils.mapper.EnterMapper;

/**
 * 部门联系人选择 用户 群成员 本enter/全enter
 *
 */
public class SelectDepartFragment extends SupportSelectFragment {

    private static final String TAG = SelectDepartFragment.class.getName();
    /**
     * Argument keys read in onViewCreated, before initComponent starts the first load with these
     * values.
     */
    public static final String DEPART = "depart";
    public static final String ENTERID = "enterId";
    /**
     * 导航列表
     */
    List<NavigationTitleItem> mNavigationList = null;
    /**
     * 组织结构列表
     */
    List<NewDepartSubNodeItem> mList;
    /**
     * 最近一次加载的序号
     */
    private int mLoadSeq = 0;
    /**
     * enterid
     */
    private long enterId = 0;
    /**
     * 当前departid
     */
    private String departid;
    /**
     * 底部组织机构导航栏
     */
    TwoWayGridView mNavigationGridView;
    NavigationTitleAdapter mNavigationAdapter;
    /**
     * 中间列表
     */
    ListView mListView;
    DepartAdapter mDepartAdapter;

    //Head Header
    protected LinearLayout mSearchBarLayout;
    //Empty Layout
    protected LinearLayout mEmptyLayout;
    protected TextView searchBarTv;

    /**
     * 全选
     */
    LinearLayout selectAllLayout;
    CheckBox selectAllCheckBox;
    /**
     * One flag per row of the current list, keyed by departid for departments and by the decimal
     * userid for members; it is rebuilt all false when a load result is applied, and set all true
     * by the select-all checkbox.
     */
    private Map<String, Boolean> isCheckedMap;
    /**
     * 联系人显示类别
     */
    private int mShowContactType = SelectUserActivity.SELECT_USER_TYPE;

    public SelectDepartFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a set passed here is
     * lost on recreation and must be supplied again through setAdapterSelectSet.
     */
    @SuppressLint("ValidFragment")
    public SelectDepartFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
        mSelectSet = selectSet;
    }

    /**
     * Only the stored value changes here when the adapter already exists; before the view exists,
     * initComponent passes mShowContactType to the new adapter.
     */
    public void setShowContactType(int type) {
        this.mShowContactType = type;
        if (mDepartAdapter != null) {
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化checkbox
     */
    @Override
    public void setIsCheckModule(boolean isCheckModule) {
        // The flag only reaches the adapter in initComponent.
        this.isCheckModule = isCheckModule;
    }

    @Override
    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
        // If the adapter does not exist yet, initComponent hands the stored set to it later.
        this.mSelectSet = selectSet;
        if (mDepartAdapter != null)
            mDepartAdapter.setAdpaterSelectSet(this.mSelectSet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_newselectdepart, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initComponent because initComponent loads data using departid
        // and enterId.
        if (getArguments() != null) {
            if (getArguments().containsKey(DEPART))
                departid = getArguments().getString(DEPART);
            if (getArguments().containsKey(ENTERID))
                enterId = getArguments().getLong(ENTERID);
        }
        // Created before initComponent because the load result handler clears and refills this
        // map.
        isCheckedMap = new HashMap<>();
        initComponent();
        initEvent();
    }

    /**
     * 根据enterid或者clanid初始化视图
     */
    public void initDepartViewByEnterClanid(String departid, long enterId) {
        this.enterId = enterId;
        this.departid = departid;
        // When the company is found, initNavigationData calls initData itself, so the call below
        // queues a second load; only the later sequence number is applied.
        initNavigationData();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host to show the unit title each time this fragment becomes visible.
        EventBus.getDefault().post(SelectUserTitle.SELECT_UNIT_TITLE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {

        if (event == null) {
            return;
        }
        // While hidden, the list is not redrawn; check states refresh on the next toggle event
        // after the fragment is shown.
        if (isHidden()) {
            return;
        }
        if (mDepartAdapter != null) {
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化控件
     */
    protected void initComponent() {

        // These two views are looked up in the activity's layout, not the fragment's, so the host
        // activity must contain them.
        this.selectAllLayout = (LinearLayout) getActivity().findViewById(R.id.select_all_member_layout);
        this.selectAllCheckBox = (CheckBox) getActivity().findViewById(R.id.select_all_member_checkbox);

        this.mSearchBarLayout = (LinearLayout) getView().findViewById(R.id.header_search_bar_layout);
        this.searchBarTv = (TextView) getView().findViewById(R.id.header_search_bar_tv);
        this.mSearchBarLayout.setVisibility(View.GONE);

        this.mListView = (ListView) getView().findViewById(R.id.organization_listview);
        this.mDepartAdapter = new DepartAdapter(getActivity());
        this.mListView.setAdapter(mDepartAdapter);

        this.mEmptyLayout = (LinearLayout) getView().findViewById(R.id.organization_layout_nohasmsg);

        this.mNavigationGridView = (TwoWayGridView) getView().findViewById(R.id.organization_navigation_gridview);
        // ColorDrawable(0) is fully transparent, so tapped breadcrumb cells show no highlight.
        this.mNavigationGridView.setSelector(new ColorDrawable(0));
        mNavigationAdapter = new NavigationTitleAdapter(getActivity());

        // The adapter gets the selection set, check mode and contact type before the first load,
        // so rows draw with the right checkbox state.
        this.mDepartAdapter.setAdpaterSelectSet(mSelectSet);
        this.mDepartAdapter.setIsCheckModule(isCheckModule);
        this.mDepartAdapter.setShowContactType(mShowContactType);

        this.mNavigationGridView.setAdapter(mNavigationAdapter);

        initNavigationData();
        initData();
    }

    /**
     * 刷新当前界面，显示完整组织机构
     * enterid 必传 departid可为空
     */
    public void refreshDepartid(String departid, long enterid) {
        this.departid = departid;
        this.enterId = enterid;

        initNavigationData();
        initData();
    }

    /**
     * 加载navigation数据
     */
    private void initNavigationData() {

        // The list is created and attached before any lookup, so the adapter has a list even when
        // the method returns early below.
        if (mNavigationList == null) {
            mNavigationList = new ArrayList<>();
            mNavigationAdapter.setList(mNavigationList);
        }

        // A null departid means the company root, written as the enterId string; for example,
        // enterId 42 gives "42".
        if (departid == null) {
            departid = "" + enterId;
        }

        // The company is looked up by enterId first. Failing that, the department cache gives an
        // enterId to look up in the company cache. If both fail, the method returns, and the
        // breadcrumb and list stay as they were.
        CompanyBean companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao()
                .searchByEnterid(enterId));
        if (companyBean == null) {
            DepartBean bean = DepartCacheManager.getInstance().getDepart(departid, enterId);
            if (bean == null) {
                return;
            } else {
                companyBean = CompanyCacheManager.getInstance().getCompany(bean.enterId);
                if (companyBean == null) {
                    return;
                }
            }
        }
        // A fresh list replaces the old one, and the first entry is always the company, with the
        // enterId string as its id.
        mNavigationList = new ArrayList<>();
        enterId = companyBean.enterId;
        mNavigationList.add(new NavigationTitleItem(companyBean.enterId + "", companyBean.getName()));
        if (departid == null) {
            departid = "" + companyBean.enterId;
        } else {
            List<DepartBean> list = new ArrayList<>();
            // getParentDeparts fills the list with the department chain for departid; entries
            // equal to one already present are skipped, so the company entry is not repeated.
            DepartCacheManager.getInstance().getParentDeparts(list, departid, enterId);
            if (list != null) {
                for (DepartBean departBean : list) {
                    final NavigationTitleItem item = new NavigationTitleItem(departBean.departId, departBean.departName);
                    if (!mNavigationList.contains(item)) {
                        mNavigationList.add(item);
                    }
                }

            }
        }

        // The new list is attached, and the strip scrolls to its end so the current level stays
        // visible.
        mNavigationAdapter.setList(mNavigationList);
        mNavigationAdapter.notifyDataSetChanged();
        mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
        initData();
    }

    /**
     * 初始化部门人员
     */
    public void initData() {

        // The company root is passed to the builder as an empty departid; for example, enterId 42
        // with departid "42" loads with "".
        if (departid == null || departid.equals("" + enterId)) {
            departid = "";
        }

        setIsCheckModule(isCheckModule);
        // departid and enterId are read when the task is queued. The result is carried by
        // InitDataEvent and handled on the main thread by onEventMainThread(InitDataEvent),
        // which keeps only the latest load.
        final String loadDepartid = departid;
        final long loadEnterId = enterId;
        // The increment happens on the main thread, so every call gets a higher number than the
        // results already queued.
        final int loadSeq = ++mLoadSeq;
        // The rows are built off the main thread; the event carries the snapshot values, so later
        // changes to departid do not affect this load.
        SimbaApplication.simbaThreadpool.execute(() -> {

            List<NewDepartSubNodeItem> list = DepartSubNodeConstructor.buildDepartSubNodes(loadDepartid, loadEnterId);
            EventBus.getDefault().post(new InitDataEvent(list, loadSeq));

        });
    }


    /**
     * 返回到上级组织机构
     */
    public boolean setParentTreeNode() {

        boolean parentNode = false;
        // At least two entries are needed; for example, with [Company, Sales, East], East at index
        // 2 is removed and Sales at index 1 becomes the current department. It returns false at
        // the company root so the caller can handle back itself.
        if (mNavigationList.size() >= 2) {
            int index = mNavigationList.size() - 1;
            mNavigationList.remove(index);
            NavigationTitleItem bean = mNavigationList.get(index - 1);
            departid = bean.departid;
            mNavigationAdapter.notifyDataSetChanged();
            mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
            initData();
            parentNode = true;
        }
        return parentNode;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final InitDataEvent event) {
        // Stale results are dropped; if loads 3 and 4 are queued and load 3 finishes last, its
        // event is ignored.
        if (event.seq != mLoadSeq) {
            return;
        }
        mList = event.list;

        // A null or empty result shows the empty layout instead of the list.
        if (mList == null || mList.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            // Only department and member rows get a flag; rows of other types are left out of the
            // map and of select-all.
            isCheckedMap.clear();

            for (NewDepartSubNodeItem item : mList) {
                if (item.type == NewDepartSubNodeItem.TYPE_DEPART) {
                    isCheckedMap.put(item.departid, false);
                } else if (item.type == NewDepartSubNodeItem.TYPE_MEMBER) {
                    isCheckedMap.put(item.userid + "", false);
                }

            }

            mDepartAdapter.setList(mList);
            mDepartAdapter.setMap(isCheckedMap);
            mDepartAdapter.notifyDataSetChanged();
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 界面事件
     */
    protected void initEvent() {
        //选择全组织机构
        this.selectAllLayout.setOnClickListener(v -> {
            // Toggling the checkbox here fires its change listener below.
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
            } else {
                selectAllCheckBox.setChecked(true);
            }
        });
        this.selectAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // When the enter DAO has no company for enterId, the current department itself is also
            // added or removed as a selection item.
            CompanyBean companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao()
                    .searchByEnterid(enterId));
            if (isChecked) {
                Set<String> key = isCheckedMap.keySet();
                Iterator<String> it = key.iterator();
                while (it.hasNext()) {
                    String keyId = it.next();
                    isCheckedMap.put(keyId, true);
                }

                if (companyBean == null && mSelectSet != null) {
                    mSelectSet.addAll(SelectMemberItem.createDepartItem(departid, enterId));
                }

                // Each shown row is added: departments by departid and enterid, members by userid.
                // If mSelectSet is null, the method returns before any event is posted or the list
                // is redrawn.
                if (mList != null) {
                    if (mSelectSet == null) {
                        return;
                    }
                    for (NewDepartSubNodeItem item : mList) {
                        switch (item.type) {
                            case NewDepartSubNodeItem.TYPE_DEPART:
                                mSelectSet.addAll(SelectMemberItem.createDepartItem(item.departid, item.enterid));
                                break;
                            case NewDepartSubNodeItem.TYPE_MEMBER:
                                mSelectSet.addAll(SelectMemberItem.createUserMember(item.userid));

                                break;
                        }
                    }
                }
                EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());

            } else {//全部不选中
                if (companyBean == null) {
                    mSelectSet.remove(SelectMemberItem.obtainDepartItem(departid, enterId));
                }

                // Rows are removed only when SelectSetUtil.isAllSelected reports the map as fully
                // selected. Otherwise only the events are posted, so an uncheck caused by
                // onEventMainThread(UpdataAllCheckBox) leaves the remaining rows selected.
                if (SelectSetUtil.isAllSelected(isCheckedMap)) {
                    if (mList != null) {
                        for (NewDepartSubNodeItem item : mList) {
                            switch (item.type) {
                                case NewDepartSubNodeItem.TYPE_DEPART:
                                    mSelectSet.remove(SelectMemberItem.createDepartItem(item.departid, item.enterid));
                                    break;
                                case NewDepartSubNodeItem.TYPE_MEMBER:
                                    mSelectSet.remove(SelectMemberItem.createUserMember(item.userid));
                                    break;
                            }
                        }
                        for (Map.Entry<String, Boolean> entry : isCheckedMap.entrySet()) {
                            entry.setValue(false);
                        }

                        EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                        EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                    }
                } else {
                    EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                    EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                }
            }
            // Redraws rows so their checkboxes follow the updated selection set.
            mDepartAdapter.notifyDataSetChanged();
        });

        //开始优化模式，快速滑动，不显示头像
        this.mListView.setOnScrollListener(
                UserUnitPhoneCacheManager.getInstance().getPauseOnScrollListener()
        );
        this.mNavigationGridView.setOnItemClickListener((TwoWayAdapterView<?> parent, View arg1, int position, long arg3) -> {

            // Tapping the last entry, the current level, does nothing. Otherwise every entry after
            // the tapped one is removed; for example, with 4 entries and position 1, indices 3 and
            // then 2 are removed, leaving entries 0 and 1.
            if (position != mNavigationAdapter.getCount() - 1) {
                NavigationTitleItem bean = mNavigationList.get(position);
                departid = bean.departid;

                //删除当前层级下的视图
                for (int i = mNavigationList.size(); i > position + 1; i--) {
                    mNavigationList.remove(i - 1);
                }
                mNavigationAdapter.notifyDataSetChanged();
                initData();
                mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
            }

        });

        // Image loading pauses both while the list scrolls and while it flings.
        this.mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        this.mListView.setOnItemClickListener((AdapterView<?> adapter, View view, int position, long arg3) -> {
            // mList is replaced on the main thread when a load result arrives, so the
            // position is checked against mList.
            if (mList != null && position < mList.size()) {
                // The position is read from mList because it is replaced only on the main thread.
                // A department row posts NextDepartEvent, which onEventMainThread(NextDepartEvent)
                // turns into a deeper level; a member row reports a USERTYPE click to
                // mSingleClickListener.
                NewDepartSubNodeItem item = mList.get(position);
                switch (item.type) {
                    case NewDepartSubNodeItem.TYPE_DEPART:
                        EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
                        break;
                    case NewDepartSubNodeItem.TYPE_MEMBER:
                        if (mSingleClickListener != null) {
                            mSingleClickListener.onSingleClick(ContactType.USERTYPE, item.userid, item.getNodeTitle());
                        }

                        break;
                }
            }
        });

        this.mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        this.mSearchBarLayout.setOnClickListener(v -> {
            //转发时不能点击
            if (!(getActivity().getClass().getName().equals(ForwardActivity.class.getName()))) {
                EventBus.getDefault().post(SelectUserTitle.SELECT_UNIT_TITLE);
            }
        });
    }


    /**
     * 更新全选checkobox
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdataAllCheckBox event) {
        if (event != null) {
            // CompoundButton fires its change listener only when the state actually changes, so
            // this runs the select-all listener only when the map's all-selected state differs
            // from the checkbox.
            selectAllCheckBox.setChecked(SelectSetUtil.isAllSelected(isCheckedMap));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NextDepartEvent event) {
        if (event != null) {
            // Adds the department as the newest breadcrumb unless an equal entry exists, then
            // makes it current and loads its rows.
            final NavigationTitleItem item = new NavigationTitleItem(event.departid, event.title);
            if (!mNavigationList.contains(item)) {
                mNavigationList.add(item);
            }
            mNavigationAdapter.notifyDataSetChanged();
            //更新departid标记，并查询
            departid = event.departid;
            initData();
            mNavigationGridView.smoothScrollToPosition(mNavigationAdapter.getCount());
        }
    }

    /**
     * Event with no data, used only as a signal to resync the select-all checkbox.
     */
    public static class UpdataAllCheckBox {

    }

    /**
     * Carries the built rows together with the sequence number of the load that produced them.
     */
    class InitDataEvent {
        final List<NewDepartSubNodeItem> list;
        final int seq;

        InitDataEvent(List<NewDepartSubNodeItem> list, int seq) {
            this.list = list;
            this.seq = seq;
        }
    }
}
