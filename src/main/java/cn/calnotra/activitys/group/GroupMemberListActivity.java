/*
 * Shows the members of one group, read from the local group member table, and lets the user search
 * them, open a chat or profile, pick one for the caller, or swipe a row to promote, demote or
 * remove a member. Startup reads the intent, caches the group, binds views and listeners, shows
 * the stored rows at once, then fetches members from the network and reloads the table when that
 * fetch ends. Every reload goes through resetAdapter, which for TYPE_NORMAL orders rows into
 * owner, admin and regular sections and inserts a header row before each section. The flags
 * isDelete and isGetFromNet coordinate that network reload with member removal, and EventBus
 * events close the screen or reload rows when the group changes elsewhere.
 */
package cn.calnotra.activitys.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MyUserInfoActivity;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.adapter.GroupMemberListAdapter;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.PinYinHelper;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.QuickAlphabeticBar;
import cn.calnotra.view.SearchEditText;

import com.apkfuns.logutils.LogUtils;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.GetGroupMembers;
import pro.simba.domain.interactor.group.subscriber.GetGroupMembersSubscriber;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GroupMembersResult;
import pro.simba.imsdk.request.service.groupservice.CancelManagerRequest;
import pro.simba.imsdk.request.service.groupservice.RemoveMemberFromGroupRequest;
import pro.simba.imsdk.request.service.groupservice.SetupManagerRequest;
import pro.simba.imsdk.types.GroupMemberIdentity;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Works in two modes: in choose mode (intent extra "choose") tapping a member returns its id and
 * name to the caller through setResult; otherwise taps open chats or profiles and the header menu
 * is offered.
 */
public class GroupMemberListActivity extends SimbaHeaderActivity {
    /**
     * Intent extra keys read by initIntentData: GROUPID holds the group id as a long, GROUPNAME
     * the title, MEMBERTYPE the mode, which defaults to TYPE_NORMAL; only TYPE_NORMAL enables role
     * sorting, the header menu dialog and the cached-group check.
     */
    public static final String GROUPID = "gid";
    public static final String GROUPNAME = "title";
    public static final String MEMBERTYPE = "type";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_OTHER = 3;
    /**
     * True when the caller asked to pick a member; it leaves the current user out of the list,
     * changes the title and turns row taps into returning a result.
     */
    boolean mBoolChoose = false;

    private QuickAlphabeticBar alpha;

    protected GroupMemberListAdapter mAdapter;

    private SearchEditText searchEditText;
    protected SwipeMenuListView mListView;
    private String groupName;
    /**
     * Group from GroupCacheManager, loaded by validateGroup; it must be set before initComponent
     * so the header dialog can be built from its enterId, invitation flag and count.
     */
    private GroupBean mGroup = null;

    private LinearLayout searchLayout;
    private RecyclerView mRecyclerView;
    private TextView noSearchResult;
    private GroupSearchUserAdapter atSearchUserAdapter;
    private LinearLayout progressLayout;
    /**
     * Initialised to null and handed to the search adapter when it is created and whenever
     * clearAdapter resets it.
     */
    private List<GroupRelationBean> lists = null;
    private TextView cancelView;
    private ImageView cleanView;
    public String mSearchKey;
    private TextView tv_fastposition;
    /**
     * Result size written by the background search task and read in onNext on the main thread to
     * choose between the result list and the no-result text.
     */
    private int total = 0;
    LinearLayout search_layout;
    RightMenuDialog dialog;
    ImageView header_iv_right_add;
    /**
     * Set once a removal has been requested; from then on an unforced network result no longer
     * reloads the rows, so it cannot overwrite a list a removal has already trimmed.
     */
    private boolean isDelete = false;
    /**
     * Set when the startup network fetch has reloaded the rows; while it is still false,
     * deleteMember starts its own forced network refresh after a removal.
     */
    private boolean isGetFromNet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmember);
        // Must run before initComponent: it sets gid, type and mBoolChoose and, through
        // validateGroup, mGroup, which initComponent needs for the header dialog and later steps
        // need to filter and sort rows.
        initIntentData();
        initComponent();
        initComponentValue();
        initEvent();

        // initComponentValue has already queued a table read, so stored rows appear first; this
        // unforced fetch then asks the server for the current members.
        refreshGroupMembers(false);
    }

    /**
     * Current network member fetch; replaced on each refresh and unsubscribed before a new one
     * starts and in onDestroy.
     */
    private GetGroupMembers getGroupMembers;

    /**
     * Fetches the group's members from the server, then reloads the list from the local table
     * through refreshGroupMember. With forceRefresh true the reload always happens; otherwise it
     * happens only while no removal has been requested, and isGetFromNet is then recorded. For
     * example, if the user removes a member before the startup fetch returns, deleteMember
     * replaces that fetch with a forced one, and any unforced result is ignored because isDelete
     * is set.
     */
    private void refreshGroupMembers(final boolean forceRefresh) {
        // Drops the previous fetch so only the latest request's callbacks can trigger a reload.
        if (getGroupMembers != null) {
            getGroupMembers.unsubscribe();
        }
        getGroupMembers = new GetGroupMembers();

        getGroupMembers.execute(new GetGroupMembersSubscriber(gid) {
            @Override
            public void onError(Throwable e) {
                // A failed fetch still reloads the stored rows so the screen shows whatever the
                // table holds.
                refreshGroupMember();
                super.onError(e);
            }

            @Override
            public void onNext(GroupMembersResult groupMembersResult) {
                super.onNext(groupMembersResult);
                if (forceRefresh) {
                    refreshGroupMember();
                } else {
                    if (!isDelete) {
                        isGetFromNet = true;
                        refreshGroupMember();
                    }
                }
            }
        }, GetGroupMembers.Params.toParams(gid));
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        // The dialog is built only for TYPE_NORMAL with a cached group; resetAdapter shows the
        // button that opens it only for TYPE_NORMAL outside choose mode.
        if (type == TYPE_NORMAL && this.mGroup != null) {
            dialog = new RightMenuDialog(this, (int) gid, mGroup.enterId, mGroup.isOpenInvitation(), mGroup.count);
        }

        header_iv_right_add = (ImageView) findViewById(R.id.header_iv_right_add);
        header_iv_right_add.setImageResource(R.drawable.nav_more);
        alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        searchLayout = (LinearLayout) findViewById(R.id.search_linearlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.search_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Search results use a RecyclerView overlay separate from the swipe list.
        atSearchUserAdapter = new GroupSearchUserAdapter(lists);
        mRecyclerView.setAdapter(atSearchUserAdapter);
        noSearchResult = (TextView) findViewById(R.id.no_result_tv);
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress);

        search_layout = (LinearLayout) findViewById(R.id.header_search_bar_layout);
        // The search bar id comes from the pro.simba.imsdk resource package, unlike the other
        // views found here.
        searchEditText = (SearchEditText) findViewById(pro.simba.imsdk.R.id.search_bar);
        cancelView = (TextView) findViewById(R.id.search_cancel_tv);
        cleanView = (ImageView) findViewById(R.id.search_clean);

        mListView = (SwipeMenuListView) findViewById(R.id.group_list);
        tv_fastposition = (TextView) findViewById(R.id.fast_position);
        mListView.setCacheColorHint(0);

        // Hidden here; sortList may later show mRightLayout when the current account is the owner
        // or an admin.
        mRightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the group each time the screen returns, so a group gone from the cache while
        // the user was elsewhere sends the screen back.
        validateGroup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGroupEvent event) {
        // Closes only when the quit event is for the group shown here.
        if (event.getGid() == gid) {
            this.finish();
        }
    }

    /**
     * Calls onBackPressed when gid is 0, and in TYPE_NORMAL also when the cached group is missing
     * or has gid 0; a group that is found stays in mGroup for the dialog and the adapter.
     */
    protected void validateGroup() {
        if (gid == 0) {
            onBackPressed();
        }
        if (type == TYPE_NORMAL) {
            mGroup = GroupCacheManager.getInstance().getGroup(gid);
            if (mGroup == null || mGroup.gid == 0) {
                onBackPressed();
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Tapping the header search bar opens the search overlay and focuses its input.
        search_layout.setOnClickListener((View v) -> {
                searchLayout.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
        });

        header_iv_right_add.setOnClickListener(v -> {
                dialog.show();
        });

        // Builds the swipe actions of a row from the view type the list reports for it; the order
        // in which items are added decides the index passed to the click listener below, so both
        // must change together.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0: { //普通群成员
                        createMenu0(menu);
                        break;
                    }
                    case 1: { //管理员
                        createMenu1(menu);
                        break;
                    }
                    case 2: { //只有删除
                        createMenu2(menu);
                        break;
                    }
                }
            }

            /**
             * 普通群成员
             * 设置管理员、删除
             */
            private void createMenu0(SwipeMenu menu) {
                // Adds index 0, set admin (80dp, grey), then index 1, remove (60dp, red);
                // createMenu1 uses the same layout with cancel admin as index 0.
                SwipeMenuItem setAdminItem = new SwipeMenuItem(getActivity());
                setAdminItem.setBackground(new ColorDrawable(Color.rgb(0xbb, 0xbb, 0xbb)));
                setAdminItem.setWidth(UIUtils.dp2px(getActivity(), 80));
                setAdminItem.setTitle("设置管理员");
                setAdminItem.setTitleColor(Color.WHITE);
                setAdminItem.setTitleSize(14);
                menu.addMenuItem(setAdminItem);

                SwipeMenuItem removeItem = new SwipeMenuItem(getActivity());
                removeItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x5E, 0x5E)));
                removeItem.setWidth(UIUtils.dp2px(getActivity(), 60));
                removeItem.setTitle("删除");
                removeItem.setTitleColor(Color.WHITE);
                removeItem.setTitleSize(14);
                menu.addMenuItem(removeItem);
            }

            /**
             * 管理员
             * 取消管理员、删除
             */
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem cancelItem = new SwipeMenuItem(getActivity());
                cancelItem.setBackground(new ColorDrawable(Color.rgb(0xbb, 0xbb, 0xbb)));
                cancelItem.setWidth(UIUtils.dp2px(getActivity(), 80));
                cancelItem.setTitle("取消管理员");
                cancelItem.setTitleColor(Color.WHITE);
                cancelItem.setTitleSize(14);
                menu.addMenuItem(cancelItem);

                SwipeMenuItem removeItem = new SwipeMenuItem(getActivity());
                removeItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x5E, 0x5E)));
                removeItem.setWidth(UIUtils.dp2px(getActivity(), 60));
                removeItem.setTitle("删除");
                removeItem.setTitleColor(Color.WHITE);
                removeItem.setTitleSize(14);
                menu.addMenuItem(removeItem);
            }

            /**
             * 只有删除
             */
            private void createMenu2(SwipeMenu menu) {
                // Only index 0 exists here, so the listener treats index 0 of view type 2 as
                // removal.
                SwipeMenuItem removeItem = new SwipeMenuItem(getActivity());
                removeItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x5E, 0x5E)));
                removeItem.setWidth(UIUtils.dp2px(getActivity(), 60));
                removeItem.setTitle("删除");
                removeItem.setTitleColor(Color.WHITE);
                removeItem.setTitleSize(14);
                menu.addMenuItem(removeItem);
            }

        };
        mListView.setMenuCreator(creator);

        // The view type selects which menu was shown and index which of its items was pressed,
        // following the order createMenu0, createMenu1 and createMenu2 add them; server results
        // arrive asynchronously.
        mListView.setOnMenuItemClickListener((int position, SwipeMenu menu, int index) -> {

            // Positions without adapter data and null entries do nothing.
            if (mAdapter.getItem(position) == null) {
                return false;
            }

            GroupRelationBean contact = (GroupRelationBean) mAdapter.getItem(position);
            if (contact == null) {
                return false;
            }

            switch (menu.getViewType()) {
                case 0: { //普通群成员
                    if (index == 0) { //设置管理员

                        // Counts the admins in the displayed list; header rows carry
                        // GROUP_MEMBER_IDENTITY_NULL and are not counted. For example, with
                        // group_admin_max set to 3 and three admins shown, the toast appears and
                        // no request is sent.
                        int count = 0;
                        for (GroupRelationBean bean : mAdapter.getList()) {
                            if (bean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN) {
                                count++;
                            }
                        }

                        if (count >= getResources().getInteger(R.integer.group_admin_max)) {
                            ToastUtils.display(this, "群管理员已达设置上限，请删减后再试");
                            break;
                        }

                        // The server's message is toasted for any non-null result; only on OK is
                        // the row switched to admin in place and redrawn, without a reload.
                        addSubscribe(new SetupManagerRequest().setupManager((int) gid, (int) contact.userid).subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseResult result) {
                                if (result == null) {
                                    return;
                                }
                                ToastUtils.display(GroupMemberListActivity.this, result.getResultMessage());
                                switch (result.getResultCode()) {
                                    case Constant.OK: {
                                        contact.setMemberType(GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN);
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }));
                    } else if (index == 1) { //删除群成员
                        // Passes the row position so the adapter can drop exactly that row once
                        // the server accepts.
                        deleteMember((int) gid, (int) contact.userid, position);
                    }
                    break;
                }
                case 1: { //管理员
                    if (index == 0) { //取消管理员

                        // Mirrors the promotion flow: on OK the row is set back to a normal member
                        // in place.
                        addSubscribe(new CancelManagerRequest().cancelManager((int) gid, (int) contact.userid).subscribe(new Subscriber<BaseResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(BaseResult result) {
                                if (result == null) {
                                    return;
                                }
                                ToastUtils.display(GroupMemberListActivity.this, result.getResultMessage());
                                switch (result.getResultCode()) {
                                    case Constant.OK: {
                                        contact.setMemberType(GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL);
                                        mAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }));
                    } else if (index == 1) { //删除群成员
                        deleteMember((int) gid, (int) contact.userid, position);
                    }
                    break;
                }
                case 2: { //只有删除
                    if (index == 0) { //删除群成员
                        deleteMember((int) gid, (int) contact.userid, position);
                    }
                    break;
                }
            }

            return false;
        });

        searchEditText.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
            @Override
            public void searchKey(String key) {
                // Trims the key and keeps it in mSearchKey; a blank key starts no search.
                // Otherwise results are hidden, the progress view shown, and search fills the
                // overlay when done.
                String searchKey = key.trim();
                mSearchKey = searchKey;
                if (searchKey.length() > 0) {
                    clearAdapter();
                    mRecyclerView.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    search(searchKey, gid);
                }
            }

            @Override
            public void textChange(String text) {
                // Typing only shows the clear icon; emptying the field resets the results and
                // hides the no-result text without closing the overlay.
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

            @Override
            public void cancelSearch() {
            }
        });

        // Cancel clears the text, hides the keyboard, resets results and closes the overlay; the
        // clear icon below does the same but keeps the overlay open.
        cancelView.setOnClickListener((View view) -> {
                searchEditText.setText("");
                KeyBoardUtil.hideSoftInput(searchEditText);
                clearAdapter();
                searchLayout.setVisibility(View.GONE);
        });
        cleanView.setOnClickListener((View view) -> {
                searchEditText.setText("");
                clearAdapter();
                mRecyclerView.setVisibility(View.VISIBLE);
        });

        // A showSearch row opens the search overlay with the keyboard; the current user's row
        // opens their own profile unless choosing, where it does nothing; any other row with a
        // positive userid is returned to the caller in choose mode or opens a chat; rows with a
        // userid of 0 or less do nothing.
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                if (mAdapter.getItem(position) == null) {
                    return;
                }
                GroupRelationBean groupRelation = mAdapter.getList().get(position);
                if (groupRelation == null) {
                    return;
                }
                if (groupRelation.showSearch) {
                    searchLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    noSearchResult.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    searchEditText.requestFocus();
                    KeyBoardUtil.showKeyBoard(searchEditText);
                } else {
                    // Checked before the positive-id branch, so tapping one's own row never calls
                    // choose.
                    if (groupRelation.userid == GlobalVarData.getInstance().getUserid()) {
                        if (!mBoolChoose) {
                            Intent intent = new Intent(GroupMemberListActivity.this, MyUserInfoActivity.class);
                            startActivity(intent);
                        }
                        return;
                    }
                    if (groupRelation.userid > 0) {
                        if (mBoolChoose) {
                            choose(groupRelation.userid, groupRelation.username);
                            return;
                        }
                        OpenChatActivityUtil.openChatActivityByUser(groupRelation.userid, GroupMemberListActivity.this);
                    }
                }
        });

        // In choose mode a search result is returned to the caller the same way choose does;
        // otherwise it opens the member's profile rather than a chat.
        atSearchUserAdapter.setOnRecyclerViewItemClickListener((View view, int position) -> {
            GroupRelationBean user = atSearchUserAdapter.getItem(position);
            if (mBoolChoose) {
                Intent intent = new Intent();
                intent.putExtra("userid", user.userid);
                intent.putExtra("username", user.username);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ActivityUtil.toUserInfoActivity(getActivity(), user.userid);
            }
        });

        // Touching the results hides the keyboard; returning false leaves the touch to the list so
        // scrolling and item taps still work.
        mRecyclerView.setOnTouchListener((View v, MotionEvent event) -> {
                KeyBoardUtil.hideSoftInput(searchEditText);
                return false;
        });
    }

    /**
     * 删除群成员
     */
    private void deleteMember(final int gid, final int userId, final int position) {
        // Set before the request so that an unforced network result arriving later no longer
        // reloads the old rows.
        isDelete = true;
        addSubscribe(new RemoveMemberFromGroupRequest().removeMemberFromGroup(gid, userId).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResult baseResult) {
                if (baseResult != null) {
                    ToastUtils.display(GroupMemberListActivity.this, baseResult.getResultMessage());
                    switch (baseResult.getResultCode()) {
                        case Constant.OK:
                        // OK and code 501 are handled alike: the member is deleted from the local
                        // member table under the key gid_userId, for example "12_345" for group 12
                        // and user 345, and the row at position is dropped from the adapter.
                        case 501: {
                            DaoFactory.getInstance().getGroupMemberDao().deleteMemberByKey(gid + "_" + userId);
                            mAdapter.removeMemeber(position);

                            // If the startup fetch has not yet reloaded the list, a forced refresh
                            // rebuilds it from the server's data; forcing bypasses the isDelete
                            // check.
                            if (!isGetFromNet) {
                                refreshGroupMembers(true);
                            }
                            break;
                        }
                    }
                } else {
                    // A null result only shows the failure toast; the list is left as is.
                    ToastUtils.display(GroupMemberListActivity.this, "操作失败");
                }
            }
        }));
    }

    /**
     * Returns the picked member to the caller under the extras userid (a long) and username, then
     * closes.
     */
    private void choose(long userid, String userName) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        intent.putExtra("username", userName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Group id from the intent as a long; it is narrowed to int for the server requests and the
     * header dialog.
     */
    long gid;
    private int type;
    private void initIntentData() {
        Intent intent = getIntent();
        // Without extras the mode is TYPE_NORMAL and gid is 0; a gid of 0 finishes the screen and
        // skips reading the choose flag and checking the group.
        type = intent.getIntExtra(MEMBERTYPE, TYPE_NORMAL);
        gid = intent.getLongExtra(GROUPID, 0L);
        groupName = intent.getStringExtra(GROUPNAME);

        if (gid == 0) {
            finish();
        } else {
            mBoolChoose = intent.getBooleanExtra("choose", false);
            validateGroup();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards onStop to the search bar found in initComponent.
        searchEditText.onStop();
    }

    @Override
    protected void initComponentValue() {
        // Choose mode uses a fixed title and hides the base search view; otherwise the group name
        // from the intent is shown.
        if (mBoolChoose) {
            mTitleText.setText("选择@的人");
            mRightSearchView.setVisibility(View.GONE);
        } else {
            mTitleText.setText(groupName);
        }
        // Queues the first table read so stored members appear before the network fetch started in
        // onCreate returns.
        refreshGroupMember();
    }

    /**
     * Reads the group's members from the local table on the shared thread pool, ordered by
     * Indexer, then Pinyin, then UserMember, maps them to GroupRelationBean and hands them to
     * resetAdapter on the UI thread. In choose mode the current user is left out. A null query
     * result ends the task without touching the screen, and the UI step is skipped when mListView
     * is not set.
     */
    public void refreshGroupMember() {
        SimbaApplication.simbaThreadpool.execute(new Runnable() {
            @Override
            public void run() {
                List<GroupRelationBean> list;
                if (!mBoolChoose) {
                    List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession()
                            .getGroupMemberTableDao().queryBuilder()
                            .where(GroupMemberTableDao.Properties.GroupNumber.eq(gid))
                            .orderAsc(GroupMemberTableDao.Properties.Indexer)
                            .orderAsc(GroupMemberTableDao.Properties.Pinyin)
                            .orderAsc(GroupMemberTableDao.Properties.UserMember)
                            .list();
                    if (groupMemberTables == null) {
                        return;
                    }

                    list = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
                } else {
                    List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession()
                            .getGroupMemberTableDao().queryBuilder()
                            .where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)
                                    , GroupMemberTableDao.Properties.UserMember.notEq(GlobalVarData.getInstance().getCurrentUserId()))
                            .orderAsc(GroupMemberTableDao.Properties.Indexer)
                            .orderAsc(GroupMemberTableDao.Properties.Pinyin)
                            .orderAsc(GroupMemberTableDao.Properties.UserMember)
                            .list();
                    if (groupMemberTables == null) {
                        return;
                    }

                    list = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListView != null) {
                            resetAdapter(list);
                        }
                    }
                });
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshGroupInfoEvent event) {
        // The sticky event is cleared before the gid check, so an event for another group is
        // consumed as well.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null && event.gid == gid) {
            // Runs the query on the main thread. In choose mode the second condition leaves out
            // the current user; otherwise it repeats the group filter, so every member is
            // returned. Rows are ordered by Indexer and Pinyin only.
            List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession()
                    .getGroupMemberTableDao().queryBuilder()
                    .where(GroupMemberTableDao.Properties.GroupNumber.eq(gid), mBoolChoose
                            ? GroupMemberTableDao.Properties.UserMember.notEq(GlobalVarData.getInstance().getCurrentUserId())
                            : GroupMemberTableDao.Properties.GroupNumber.eq(gid))
                    .orderAsc(GroupMemberTableDao.Properties.Indexer)
                    .orderAsc(GroupMemberTableDao.Properties.Pinyin)
                    .list();
            if (groupMemberTables == null) {
                return;
            }
            resetAdapter(GroupDataMapper.transformGroupRelationBean(groupMemberTables));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshGroupMemberEvent event) {
        // A sync refresh for this group reloads rows off the main thread through
        // refreshGroupMember.
        if (event != null && event.groupId == gid) {
            refreshGroupMember();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncExitGroupUIEvent event) {
        if (event != null) {
            if (event.groupId == gid) {
                finish();
            }
            // Cleared for every event, whether or not it matched this group.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

	/**
	 * Current user's role in the group, read once from the member table when the adapter is first
	 * created; it is normal when no row is found and is not read again.
	 */
	GroupMemberIdentity myIdentity;
    /**
     * Rebuilds the displayed list from a fresh member list. A null or empty list is ignored,
     * leaving the current rows. The adapter is created on first use with mBoolChoose, myIdentity
     * and mGroup and reused after. For TYPE_NORMAL rows are reordered into role sections, then
     * addNullItem inserts section headers, and the alphabet bar is wired to the list.
     */
    private void resetAdapter(List<GroupRelationBean> list) {
        if (null == list || list.size() == 0) {
            return;
        }

        // The more button appears only for TYPE_NORMAL outside choose mode.
        if (type == TYPE_NORMAL && !mBoolChoose) {
            header_iv_right_add.setVisibility(View.VISIBLE);
        } else {
            header_iv_right_add.setVisibility(View.GONE);
        }

        if (mAdapter == null) {
            if (myIdentity == null) {
                GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumberAndUserNumber(gid, GlobalVarData.getInstance().getCurrentUserId());
                if (groupMemberTable != null) {
                    myIdentity = groupMemberTable.getMemberIdentity();
                } else {
                    myIdentity = GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL;
                }
            }
            mAdapter = new GroupMemberListAdapter(this, mBoolChoose, myIdentity, mGroup);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setAlpha(alpha);
        // sortList writes the section labels into indexer, so it must run before addNullItem,
        // which places headers by indexer.
        if (type == TYPE_NORMAL) {
            sortList(list);
        }
        addNullItem(list);
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();

        alpha.initFastposition(tv_fastposition);
        alpha.setListView(mListView);
        alpha.setVisibility(View.VISIBLE);

        // Hides the bar when the adapter reports no rows.
        if (mAdapter.getCount() == 0) {
            alpha.setVisibility(View.GONE);
        } else {
            alpha.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts a header row, marked GROUP_MEMBER_IDENTITY_NULL and carrying the indexer, before the
     * first row of each indexer value; a later row with an indexer already seen gets no header.
     * Example: [A owner, B admin, C admin] becomes [owner header, A, admin header, B, C]: after
     * each insert the loop moves on to the shifted member, whose indexer is already in the map.
     */
    private void addNullItem(List<GroupRelationBean> list) {
        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            // For rows without an indexer, pinyin and pinyin2 are filled from the username when
            // the helper returns exactly two parts.
            if (list.get(i).indexer == null) {
                String[] arrays = PinYinHelper.getPinYinToArrays(list.get(i).username);
                if (arrays != null && arrays.length == 2) {
                    list.get(i).setPinyin(arrays[0]);
                    list.get(i).setPinyin2(arrays[1]);
                }
            }
            String indexer = list.get(i).indexer;
            // alphaIndexer maps each indexer to the position of its header; only its keys are
            // consulted here.
            if (!alphaIndexer
                    .containsKey(indexer)) {
                alphaIndexer.put(indexer, i);
                GroupRelationBean header = new GroupRelationBean();
                header.indexer = indexer;
                header.setMemberType(GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NULL);
                list.add(i, header);
            }
        }
    }

    /**
     * Rebuilds the list in role order: the first owner found with indexer set to the owner label,
     * then every admin labelled as admin, then every normal member with indexer unchanged. Rows
     * with any other member type are left out. When the current account is the owner or an admin,
     * mRightLayout is shown.
     */
    private void sortList(List<GroupRelationBean> list) {
        List<GroupRelationBean> sorted = new ArrayList<>();
        //群主
        for (GroupRelationBean bean : list) {
            if (bean.getMemberType() != GroupMemberIdentity.GROUP_MEMBER_IDENTITY_SUPER) {
                continue;
            }
            bean.indexer = "群主";
            sorted.add(bean);

            if (bean.userid == GlobalVarData.getInstance().getAccount().getUserId()) {
                mRightLayout.setVisibility(View.VISIBLE);
            }

            // Stops at the first owner, so at most one owner row is kept.
            break;
        }

        //管理员
        for (GroupRelationBean bean : list) {
            if (bean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_ADMIN) {
                bean.indexer = "管理员";
                sorted.add(bean);

                if (bean.userid == GlobalVarData.getInstance().getAccount().getUserId()) {
                    mRightLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        //普通成员
        for (GroupRelationBean bean : list) {
            if (bean.getMemberType() == GroupMemberIdentity.GROUP_MEMBER_IDENTITY_NORMAL) {
                bean.getIndexer();
                sorted.add(bean);
            }
        }

        // Refills the caller's list in place so resetAdapter goes on working with the same object.
        list.clear();
        list.addAll(sorted);
    }

    /**
     * Resets the search results to the lists field and redraws them; does nothing before the
     * search adapter exists.
     */
    protected void clearAdapter() {
        if (atSearchUserAdapter != null) {
            atSearchUserAdapter.setNewData(lists);
            atSearchUserAdapter.notifyDataSetChanged();
        }
    }

    private void search(String key, long id) {
        // Filters the displayed members on the computation scheduler and shows the results on the
        // main thread. The size goes into total, which onNext uses to choose between results and
        // the no-result text; an error shows the no-result text. The filter's elapsed time is
        // logged in milliseconds.
        Observable.create((Subscriber<? super GroupSearchResult> subscriber) -> {
                long startTime = System.currentTimeMillis();
                List<GroupRelationBean> list = getData(key, id);
                total = list.size();
                subscriber.onNext(new GroupSearchResult(list));
                LogUtils.d("call:" + (System.currentTimeMillis() - startTime) + " ms");
                subscriber.onCompleted();
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GroupSearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mRecyclerView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                noSearchResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(GroupSearchResult searchResult) {
                if (total == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.VISIBLE);
                } else {
                    // Creates the search adapter only if it is missing; it is normally built in
                    // initComponent.
                    if (atSearchUserAdapter == null) {
                        atSearchUserAdapter = new GroupSearchUserAdapter(searchResult.userInfoBeanList);
                        mRecyclerView.setAdapter(atSearchUserAdapter);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    noSearchResult.setVisibility(View.GONE);
                    atSearchUserAdapter.setNewData(searchResult.userInfoBeanList);
                    atSearchUserAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Matches rows of the adapter list against the lowercased key: a row matches when its pinyin,
     * pinyin2, userid digits, memberAlias or username contains the key. Rows with userid 0 are
     * skipped, and haveMap keeps a member from being added twice. Example: key "Li" becomes "li"
     * and matches pinyin "lisi"; key "10" matches userid 2105.
     */
    private List<GroupRelationBean> getData(String filter, long gid) {
        String s = filter.toLowerCase();
        List<GroupRelationBean> groupRelations = mAdapter.getList();

        List<GroupRelationBean> userInfoList = new ArrayList<>();
        Map<Long, Integer> haveMap = new HashMap<Long, Integer>();
        boolean isAdd = false;
        for (GroupRelationBean groupRelationBean : groupRelations) {
            if (groupRelationBean.userid != 0) {
                isAdd = false;
                if (groupRelationBean.getPinyin().toLowerCase().contains(s) || groupRelationBean.getPinyin2().toLowerCase().contains(s) || ("" + groupRelationBean.userid).contains(s)) {
                    isAdd = true;
                }
                if (groupRelationBean.memberAlias != null && groupRelationBean.memberAlias.toLowerCase().contains(s)) {
                    isAdd = true;
                }
                if (groupRelationBean.username != null && groupRelationBean.username.toLowerCase().contains(s)) {
                    isAdd = true;
                }
                if (isAdd && !haveMap.containsKey(groupRelationBean.userid)) {
                    haveMap.put(groupRelationBean.userid, 1);
                    userInfoList.add(groupRelationBean);
                }
            }
        }
        return userInfoList;
    }

    public String getSearchFilterKey(String key) {
        String filter = "";
        if (key != null) {
            filter = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
        }
        return filter.trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribes the last network fetch; earlier ones were already unsubscribed by
        // refreshGroupMembers.
        if (getGroupMembers != null) {
            getGroupMembers.unsubscribe();
        }
    }
}
