/*
 * Runs the main contacts tab: a pull-to-refresh list of entries taken from NewContactItemManager,
 * a banner showing organization update status, and a grid menu of add actions toggled from the
 * title bar. Pulling down starts DownloadAllEnterFile's refresh. Its progress comes back as
 * integer EventBus events, which onEventMainThread(Integer) turns into header, banner and list
 * updates. onViewCreated must run initComponent before initEvent, because the listeners attach to
 * views looked up there; it then registers for connectivity changes and starts the delayed guide
 * popup, whose stream is kept in the shared subscription field so hide() can cancel it.
 */
package cn.calnotra.activitys.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.PhoneContactActivity;
import cn.calnotra.activitys.event.RefreshChatContactEvent;
import cn.calnotra.activitys.event.RefreshNewContactEvent;
import cn.calnotra.activitys.friendgroup.FriendActivity;
import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.activitys.org.CreateOrgActivity;
import cn.calnotra.activitys.search.seek.SeekActivity;
import cn.calnotra.adapter.AddFunctionMenuAdapter;
import cn.calnotra.adapter.ContactAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.AddMenuItem;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.manager.OrganizationLoadManager;
import cn.calnotra.receiver.ConnectivityReceiverHandle;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.SmoothScrollUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.CommonGuidePopup;
import cn.calnotra.view.SimbaClassicDefaultHeader;

import com.jakewharton.rxbinding.view.RxView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.enter.DownloadAllEnterFile;
import pro.simba.domain.manager.EnterManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新的联系人
 */
public class ContactFragment extends BaseMainFragment implements ConnectivityReceiverHandle.ConnectivityCallBackHandle {

    /**
     * Returned by getFragmentTag to identify this fragment.
     */
    public static final String TAG = "CON";

    @BindView(R.id.header)
    RelativeLayout header;

    // 列表
    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Built in initComponent; handlers that can run before or around view creation check it for
     * null before touching it.
     */
    private ContactAdapter mAdapter = null;
    private TextView mTvLoadNote;
    private ImageView failImageView;
    private LinearLayout updateOrganizationLayout;
    /**
     * Created in registeBroad and cancelled in onDestroy through unRegister; stays null if the
     * view was never created.
     */
    ConnectivityReceiverHandle conReceiveHandle = null;
    private ViewGroup mMenuLayout;
    private GridView mMenuGridView;
    private AddFunctionMenuAdapter mMenuAdapter;
    /**
     * Pull header whose fail state, completion and last-update time are driven both by the pull
     * handler and by the integer events.
     */
    SimbaClassicDefaultHeader mPtrClassicHeader;//下拉刷新组件
    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout rotateHeaderListViewFrame;

    private void showGuide() {
        // The guide flag is read on the calling thread and cleared on a computation thread before
        // the one-second wait, so the guide is offered at most once even when the popup is later skipped.
        final boolean guide = SharePrefs.getBoolGuideAddGroup();
        // defer postpones the flag check and the one-second sleep until subscription, so they run
        // on the computation thread rather than the UI thread.
        subscription = Observable.defer(() -> {
            boolean needGuide = guide;
            if (needGuide) {
                SharePrefs.setBoolGuideAddGroup(false);
                try {
                    Thread.sleep(1000);//延时1秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Emits true only after the flag was cleared and the delay elapsed; the false
                // branch returns at once without sleeping.
                return Observable.just(needGuide);
            }
            return Observable.just(false);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(needGuide -> {
                    if (needGuide) {
                        try {
                            // The popup is shown only if the fragment is still attached, not
                            // hidden, and the anchor icon has been laid out (height above zero);
                            // otherwise the chance is lost because the flag is already cleared.
                            if (isAdded() && !isHidden() && mRightImg2 != null && mRightImg2.getHeight() != 0) {
                                CommonGuidePopup p = new CommonGuidePopup(getActivity(), mRightImg2, getString(R.string.guide_addgroup));
                                // The vertical offset is minus half the gap between the icon view
                                // and its drawable, e.g. a 48 px view with a 24 px drawable gives
                                // -(48-24)/2 = -12, lifting the popup 12 px.
                                p.show(0, -(mRightImg2.getHeight() - mRightImg2.getDrawable().getBounds().height()) / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        // Handed to the base class's addSubscribe while also kept in subscription for hide().
        addSubscribe(subscription);

    }

    /**
     * The null check covers the case where registeBroad never ran because no view was created.
     */
    private void unRegister() {
        if (conReceiveHandle != null) {
            conReceiveHandle.cancelRegisterReceive();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_contacts, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Cancels only the pending guide stream; other subscriptions and the header click stream are
     * untouched.
     */
    public void hide() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before initEvent attaches listeners to them, or those listeners
        // would hit null fields.
        initComponent(view);
        initEvent();
        //网络状态意外中断处理
        registeBroad();
        showGuide();
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        // The first right icon is hidden and the second becomes the add-menu toggle that
        // rightImgClick2 and setRightImgStatus animate.
        mRightImg1.setVisibility(View.GONE);
        mRightImg2.setVisibility(View.VISIBLE);
        mRightImg2.setImageResource(R.drawable.icon_arrow_up_normal);

        mTvLoadNote = (TextView) view.findViewById(R.id.contact_tv_loadnote);
        failImageView = (ImageView) view.findViewById(R.id.loadingIndicatorView);
        mMenuLayout = (ViewGroup) view.findViewById(R.id.layout_menu);
        mMenuGridView = (GridView) view.findViewById(R.id.gridview_menu);

        // 去掉列表背景色
        mListView.setCacheColorHint(0);

        updateOrganizationLayout = (LinearLayout) view.findViewById(R.id.layout_newversion);
        mAdapter = new ContactAdapter(getActivity());
        // The adapter gets the manager's list here; later updates either pass the list again
        // (RefreshNewContactEvent) or just call notifyDataSetChanged.
        mAdapter.setList(NewContactItemManager.getInstance().getList());
        mListView.setAdapter(mAdapter);


        mNewContactRbt.setChecked(true);
        mTitleText.setText(R.string.contact);
        fragmentid = 3;

        initPtrFrame();

        // 组织架构更新失败
        if (GlobalVarData.getInstance().getOrgDownloadState() == 5) {
            showOrganizationLoadFalse();
        }

        //初始化所有联系人
        NewContactItemManager.getInstance().initContacts();

        // 初始化富企号
        EnterManager.getInstance().initEnterManager();
    }

    private void dismissGridMenu() {
        if (mMenuLayout.getVisibility() == View.VISIBLE)
            mMenuLayout.setVisibility(View.GONE);

        setRightImgStatus();
    }

    /**
     * The frame refreshes on release rather than mid-pull, needs a pull of 1.2 times the header
     * height, keeps the header visible while refreshing, and takes 200 ms to close the frame and
     * 1000 ms to close the header.
     */
    protected void initPtrFrame() {
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getContext());
        mPtrClassicHeader.setDownStr("下拉更新组织架构");
        mPtrClassicHeader.setUpStr("释放更新组织架构");
        rotateHeaderListViewFrame.setHeaderView(mPtrClassicHeader);
        rotateHeaderListViewFrame.addPtrUIHandler(mPtrClassicHeader);
        rotateHeaderListViewFrame.setResistance(1.0f);

        rotateHeaderListViewFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        rotateHeaderListViewFrame.setDurationToClose(200);
        rotateHeaderListViewFrame.setDurationToCloseHeader(1000);

        rotateHeaderListViewFrame.setPullToRefresh(false);
        rotateHeaderListViewFrame.setKeepHeaderWhenRefresh(true);
        rotateHeaderListViewFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is at its first row and the library
                // agrees the content can be pulled down, so pulling inside a scrolled list just
                // scrolls.
                return mListView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Any stale banner is hidden before the network check, so an offline pull shows
                // only the toast and fail header.
                hideUpdateOrganizationLayout();
                // 断网
                if (!NetWorkUtils.isAvailable(getContext())) {
                    ToastUtils.display(getContext(), R.string.network_disconnect);
                    mPtrClassicHeader.setRefreshFail();
                    refreshComplete();
                    return;
                }
                // If the download does not start, the header is failed and closed here at once;
                // otherwise it stays open until an integer event ends it.
                boolean started = DownloadAllEnterFile.getInstance().pullDownRefreshDownload();
                if (!started) {
                    // 下拉刷新失败
                    mPtrClassicHeader.setRefreshFail();
                    refreshComplete();
                }
            }
        });
        // The key includes the current user id, so each account keeps its own last-update time.
        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() + "org_update_time");
    }

    /**
     * Shows the banner only while the download state equals 5 and hides it for every other state.
     */
    private void showOrgDownLoadStatus() {
        if (GlobalVarData.getInstance().getOrgDownloadState() == 5) {
            updateOrganizationLayout.setVisibility(View.VISIBLE);
        } else {
            updateOrganizationLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshNewContactEvent event) {
        if (event != null && mAdapter != null) {
            mAdapter.setList(NewContactItemManager.getInstance().getList());
            mAdapter.notifyDataSetChanged();
            // The sticky event is removed only after being applied; while mAdapter is null it
            // stays sticky and can still be delivered later.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Saves the update time and shows the finished header first, then closes the frame after 1000
     * ms so the result stays visible; the delayed block rechecks the frame for null.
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

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        super.onEventMainThread(event);
        // Codes not listed here fall through with no effect beyond the base class handling.
        switch (event) {
            case 3:
                // Reloading contacts is skipped while the organization load is still running.
                if (!OrganizationLoadManager.getInstance().isLoading()) {
                    NewContactItemManager.getInstance().initContacts();
                }
                break;
            case 5:
                // Unlike refreshComplete, this closes the frame immediately; the note text and
                // fail icon then override what showOrganizationLoadFalse just set.
                mPtrClassicHeader.setRefreshFail();
                rotateHeaderListViewFrame.refreshComplete();
                showOrganizationLoadFalse();
                mTvLoadNote.setText(getString(R.string.note_for_org_updatefalse));
                mTvLoadNote.setVisibility(View.VISIBLE);
                updateOrganizationLayout.setVisibility(View.VISIBLE);
                failImageView.setVisibility(View.VISIBLE);
                break;
            // Codes 6 and 7 perform the same steps: finish the header, reload contacts, hide
            // banner and fail icon.
            case 6:
                refreshComplete();
                NewContactItemManager.getInstance().initContacts();
                updateOrganizationLayout.setVisibility(View.GONE);
                failImageView.setVisibility(View.GONE);
                break;
            case 7:
                refreshComplete();
                NewContactItemManager.getInstance().initContacts();
                updateOrganizationLayout.setVisibility(View.GONE);
                failImageView.setVisibility(View.GONE);
                break;
            case 8:// 刷新列表
                // Only redraws the existing rows; no reload happens and nothing runs while
                // loading.
                if (!OrganizationLoadManager.getInstance().isLoading() && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 9:
                EventBusUtil.onEventMainThreadOrgLocalRefresh();
                if (!OrganizationLoadManager.getInstance().isLoading()) {
                    // When not loading, the banner reappears if state 5 is recorded and contacts
                    // are reloaded; while loading, the pull header is opened instead.
                    if (GlobalVarData.getInstance().getOrgDownloadState() == 5) {
                        showOrganizationLoadFalse();
                    }
                    NewContactItemManager.getInstance().initContacts();
                } else {
                    rotateHeaderListViewFrame.autoRefresh(true);
                }
                break;
            case 16:
                EventBusUtil.onEventMainThreadOrgDefaultRefresh();

                if (!OrganizationLoadManager.getInstance().isLoading()) {
                    NewContactItemManager.getInstance().initContacts();
                }
                updateOrganizationLayout.setVisibility(View.GONE);
                break;
            case 17:
                // Shows the same prompt banner as refreshUserData, asking the user to pull down to
                // update.
                refreshComplete();
                // 显示提示更新条
                updateOrganizationLayout.setVisibility(View.VISIBLE);
                mTvLoadNote.setText("组织架构有变更，请下拉更新");
                mTvLoadNote.setVisibility(View.VISIBLE);
                failImageView.setVisibility(View.GONE);
                break;
            case 18:
                // The updating note is written only while a load is running; otherwise this code
                // does nothing.
                if (OrganizationLoadManager.getInstance().isLoading()) {
                    updateOrganizationLayout.setVisibility(View.VISIBLE);
                    failImageView.setVisibility(View.GONE);
                    mTvLoadNote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updateing));
                }
                break;
            case 19:
                // The header text is set before auto refresh so the open header shows the
                // automatic-update wording.
                mPtrClassicHeader.setUpdateingStr("自动更新...");
                rotateHeaderListViewFrame.autoRefresh(true);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // throttleFirst drops taps arriving within 500 ms of an accepted tap; an accepted tap
        // scrolls to the top only when the list has items and is not already there.
        RxView.clicks(header).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {
                if (mAdapter.getCount() == 0)
                    return;

                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                if (firstVisiblePosition > 0)
                    SmoothScrollUtil.smoothScrollToPositionFromTop(mListView, 0);
            }
        });

        mMenuLayout.setOnClickListener(v -> dismissGridMenu());

        // Each menu entry carries its own click listener, which is invoked with the tapped grid
        // cell.
        mMenuGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mAdapter != null) {
                AddMenuItem discover = (AddMenuItem) mMenuAdapter.getItem(position);
                discover.onClickListener.onClick(view);
            }
        });

        // Without network the tap is ignored and the banner stays; with network it is hidden and a
        // refresh is triggered.
        updateOrganizationLayout.setOnClickListener(view -> {
            if (NetWorkUtils.isAvailable(getActivity())) {
                hideUpdateOrganizationLayout();
                rotateHeaderListViewFrame.autoRefresh(true);
            }
        });

        mListView.setOnItemClickListener((parent, view, position, id) -> {
            NewContactItem item = (NewContactItem) mAdapter.getItem(position);
            if (item != null) {
                // Routes by the item's type code; types not listed here do nothing. Types 2 and 3
                // both open the organization screen, with an empty department id for 2 and the
                // item's department id for 3.
                switch (item.type) {
                    case 33:
                        ActivityUtil.toActivity(getActivity(), SeekActivity.class);
                        break;
                    case 2:
                        ActivityUtil.toOrganizationActivity(getActivity(), "", item.enterid, "");
                        break;
                    case 3:
                        ActivityUtil.toOrganizationActivity(getActivity(), item.departid, item.enterid, "");
                        break;
                    case 8:
                        // Relies on the item's mChatContact being set for type 8, since its
                        // sessionId is read directly.
                        OpenChatActivityUtil.openChatActivityByUser(item.mChatContact.sessionId, getActivity());
                        break;
                    case 4:
                        ActivityUtil.toActivity(getActivity(), FriendActivity.class);
                        break;
                    case 5:
                        ActivityUtil.toActivity(getActivity(), GroupListActivity.class);
                        break;
                    case 7:
                        ActivityUtil.toActivity(getActivity(), PhoneContactActivity.class);
                        break;
                    case 13:
                        ActivityUtil.toActivity(mContext, CreateOrgActivity.class);
                        break;
                    case 14:
                        String joinUrl = SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_JOIN_ORGANIZATION_URL);
                        ActivityUtil.toWebViewActivity(getActivity(), joinUrl);
                        break;
                }
            }
        });

    }

    /**
     * isShown also reflects ancestor visibility, so the banner is only touched when it is actually
     * on screen.
     */
    public void hideUpdateOrganizationLayout() {
        if (updateOrganizationLayout.isShown())
            updateOrganizationLayout.setVisibility(View.GONE);
    }

    /**
     * The note text is chosen by current network availability; the fail icon is always hidden and
     * the banner always shown.
     */
    public void showOrganizationLoadFalse() {
        if (NetWorkUtils.isAvailable(getActivity())) {
            mTvLoadNote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse));
        } else {
            mTvLoadNote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse1));
        }
        failImageView.setVisibility(View.GONE);
        updateOrganizationLayout.setVisibility(View.VISIBLE);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshChatContactEvent event) {

    }

    @Override
    public void refreshUserData() {
        super.refreshUserData();
        // The prompt needs both the global update flag and the resource switch
        // is_need_update_enters; if either is false the banner is hidden.
        if (GlobalVarData.getInstance().updateOrging && getResources().getBoolean(R.bool.is_need_update_enters)) {
            updateOrganizationLayout.setVisibility(View.VISIBLE);
            failImageView.setVisibility(View.GONE);
            mTvLoadNote.setText("组织架构有变更，请下拉更新");
            mTvLoadNote.setVisibility(View.VISIBLE);
        } else {
            updateOrganizationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserData();
        // 更新信息
        if (EventConstant.onResume_NeedUpOrg) {
            EventBus.getDefault().post(17);
            EventConstant.onResume_NeedUpOrg = false;
        }

        // Clears the guide flag on resume, so a guide not yet read by showGuide will not be
        // offered later.
        if (SharePrefs.getBoolGuideAddGroup()) {
            SharePrefs.setBoolGuideAddGroup(false);
        }
        showOrgDownLoadStatus();
        onRefreshAdapter();
    }

    @Override
    public void rightImgClick1() {
        super.rightImgClick1();
        ActivityUtil.toActivity(getActivity(), SeekActivity.class);
    }

    @Override
    protected void rightImgClick2() {
        // Toggles the menu; opening it also closes any refresh header, creates the grid adapter on
        // first use, and reloads its data via initData on later openings.
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
        } else {
            mMenuLayout.setVisibility(View.VISIBLE);
            rotateHeaderListViewFrame.refreshComplete();
            if (mMenuAdapter == null) {
                mMenuAdapter = new AddFunctionMenuAdapter(getActivity());
                mMenuGridView.setAdapter(mMenuAdapter);
            } else {
                mMenuAdapter.initData();
            }
            mMenuAdapter.notifyDataSetChanged();
        }
        setRightImgStatus();
    }

    /**
     * Sets the title and rotates the arrow icon to match menu visibility; setFillAfter keeps the
     * icon at its end angle after the animation finishes.
     */
    private void setRightImgStatus() {
        Animation rateAction = null;
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mTitleText.setText(getString(R.string.add));
            rateAction = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.rate_start);
        } else {
            mTitleText.setText(R.string.contact);
            rateAction = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.rate_end);
        }
        rateAction.setFillAfter(true);
        mRightImg2.startAnimation(rateAction);
        Interpolator lin = new LinearInterpolator();
        rateAction.setInterpolator(lin);
    }

    /**
     * Hides the menu if it exists and resets the title and icon rotation.
     */
    public void onkeyBack() {
        if (mMenuLayout != null) {
            mMenuLayout.setVisibility(View.GONE);
        }
        setRightImgStatus();
    }

    /**
     * Returns true when there is no menu or the menu is open, and false only when the menu exists
     * but is hidden.
     */
    public boolean isCanKeyBack() {
        if (mMenuLayout == null) {
            return true;
        }
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void onNetIsAviable() {
        //如果网络重新连接上了，组织架构还是处于更新失败状态，则需要显示更新失败，并且允许手动更新
        if (NetWorkUtils.isAvailable(getActivity()) && GlobalVarData.getInstance().getOrgDownloadState() == 5) {
            mTvLoadNote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse));
            failImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetIsUnaviable() {
        // Same recheck: the offline note is written and the fail icon hidden only if the network
        // is really unavailable.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            mTvLoadNote.setText(TextUtil.getResourceStr(getActivity(), R.string.note_for_org_updatefalse1));
            failImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // 解绑网络状态监听
        unRegister();
        super.onDestroy();
    }

    //用户在线状态发生改变
    @Override
    public void userStatusChange(int userid) {
        // Redraws only when the recent-contact list has entries, since the status change is shown
        // there.
        if (NewContactItemManager.getInstance().mRecentContactList.size() > 0) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onRefreshAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void repeatClick() {
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        // Scrolls to the top whenever the reported first position is not -1, even when already at
        // the top.
        if (firstVisiblePosition != -1) {
            SmoothScrollUtil.smoothScrollToPositionFromTop(mListView, 0);
        }
    }

    /**
     * Holds the guide stream created in showGuide and cancelled in hide().
     */
    Subscription subscription;

    /**
     * Registers this fragment as the callback target, so onNetIsAviable and onNetIsUnaviable
     * receive connectivity changes until onDestroy cancels it.
     */
    private void registeBroad() {
        conReceiveHandle = new ConnectivityReceiverHandle(getActivity());
        conReceiveHandle.setConnectivityCallBackHandle(this);
        conReceiveHandle.registerReceive();
    }
}
