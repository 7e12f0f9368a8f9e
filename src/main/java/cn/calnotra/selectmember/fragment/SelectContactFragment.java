/*
 * Builds the entry list of a member picker: organizations with their common and own departments,
 * then shortcut rows and recent contacts, chosen by showContactType or, for the H5 type, by bit
 * flags in area. The "enter_id" and "choose_area" arguments are read in onViewCreated before
 * initComponent, initEvent and initChatContact run, so the list builders see them. initList
 * queries the database on an RxJava io thread and hands the result to the adapter on the main
 * thread, while initListByArea builds on the calling thread. The adapter shares the selection set,
 * single-click listener and check mode from BaseSelectUserFragment, and EventBus events refresh or
 * rebuild the list.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.activitys.group.SelectUserCreateGroupActivity;
import cn.calnotra.adapter.SelectContactAdapter;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.adapter.SelectTmMemberActivity;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.CommonUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.utils.mapper.ChatContactMapper;
import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectContactFragment extends BaseSelectUserFragment {
	private ListView mListView;
	private SelectContactAdapter mAdapter = null;

    /**
     * Reused by initListByArea, which clears it instead of replacing it; a CopyOnWriteArrayList.
     */
    private List<NewContactItem> mList;

    ImageView leftBackImage;

    /**
     * Subscription of the latest initList run; each call overwrites it, and onDestroy unsubscribes
     * it.
     */
    Subscription subscription;

    /**
     * When it holds at least one id, only these organizations are listed and every other section
     * is skipped.
     */
    private long[] enterids;

    /**
     * Bit flags read only by initListByArea; stays 0 when "choose_area" is absent, which with no
     * enterids gives an empty list.
     */
    private int area;

    public SelectContactFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public SelectContactFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
        super();
        // Adapters created later in initChatContact receive this set there.
        this.mSelectSet = selectSet;
		if (mAdapter != null) {
			mAdapter.setAdpaterSelectSet(mSelectSet);
		}
		if (mSearchAdapter != null) {
			mSearchAdapter.setAdpaterSelectSet(mSelectSet);
		}
    }

	@Override
	public void setSingleClickListener(SingleClickListener singleClickListener) {
		this.mSingleClickListener = singleClickListener;
		if (mSearchAdapter != null) {
			mSearchAdapter.setSingleClickListener(mSingleClickListener);
		}
		if (mAdapter != null) {
			mAdapter.setSingleClickListener(mSingleClickListener);
		}
	}

	@Override
	public void setIsCheckModule(boolean isCheckModule) {

		// The stored flag reaches an adapter created later through initChatContact.
		super.setIsCheckModule(isCheckModule);
		if (mAdapter != null) {
			mAdapter.setIsCheckModule(isCheckModule);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newselectcontact,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initChatContact because both list builders depend on enterids
        // and area.
        if (getArguments()!=null){
            if (getArguments().containsKey("enter_id")){
                enterids = getArguments().getLongArray("enter_id");
            }
            if (getArguments().containsKey("choose_area")){
                area = getArguments().getInt("choose_area");
            }
        }
		initComponent(view);
		initEvent();
		initChatContact();
	}

	@Override
	public void setAdapterSelectSet(
			AdapterSelectSet<SelectMemberItem> selectSet) {
		super.setAdapterSelectSet(selectSet);
		mAdapter.setAdpaterSelectSet(mSelectSet);
		mAdapter.notifyDataSetChanged();
	}

    /**
     * Configures the adapter with the listener, check mode and selection set before either builder
     * calls setList, so the first drawn rows already reflect selection state.
     */
    public void initChatContact(){
        mAdapter = new SelectContactAdapter(getActivity());
		if (mSearchAdapter != null) {
			mSearchAdapter.setSingleClickListener(mSingleClickListener);
		}
        mAdapter.setSingleClickListener(mSingleClickListener);
		mAdapter.setIsCheckModule(isCheckModule);
        mListView.setAdapter(mAdapter);
        mAdapter.setAdpaterSelectSet(mSelectSet);
        // 按传入的范围 area 构建列表
        if (showContactType == SelectUserActivity.H5_SELECT_TYPE){
            initListByArea();
        }else {
            initList();
        }
    }

    @Override
    public void onDestroy() {

        // Unsubscribing keeps a pending background build from delivering to the adapter after the
        // fragment is destroyed.
        if(subscription != null){
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    protected void initList() {
        // defer postpones all database queries until subscription, so they run on the io
        // scheduler, not the main thread.
        subscription = Observable
            .defer(
                () -> {
                    List<CompanyBean> companyBeans;
                    List<NewContactItem> newContactItems = new ArrayList<NewContactItem>();
                    List<ChatContactBean> recentContactList;
                    // With explicit enterprise ids, only those organizations and their departments
                    // are listed; friends, groups and recent contacts are left out.
                    if (enterids != null && enterids.length >=1){

                        newContactItems.add(NewContactItem.genertTitle("组织通讯录"));
                        for (long enterid : enterids) {
                            CompanyBean companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance()
                                .getEnterDao()
                                .search(enterid));
                            // Ids with no enterprise record are skipped without a row.
                            if (companyBean != null) {
                                NewContactItem newContactItem =
                                    new NewContactItem(2, R.drawable.chooser_org,
                                        companyBean.getName(), getString(R.string.organization_title));
                                newContactItem.setEnterid(companyBean.enterId);
                                newContactItems.add(newContactItem);
                                NewContactItemManager.addCommanDepart(newContactItems, companyBean.enterId); // 常用部门
                                NewContactItemManager.addMyDepart(newContactItems, companyBean.enterId); // 我的部门

                            }
                        }
                    }else {
                        // Without explicit ids, every stored enterprise is listed; a null result
                        // adds neither the title nor any organization row.
                        companyBeans = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance()
                            .getEnterDao()
                            .searchAll());

                        /** 添加组织列表 */
                        if (companyBeans != null) {
                            newContactItems.add(NewContactItem.genertTitle("组织通讯录"));
                            // Sorted in place, so the rows follow the sorted order.
                            CommonUtil.sortOrgContact(companyBeans);

                            for (int i = 0; i < companyBeans.size(); i++) {
                                CompanyBean companyBean = companyBeans.get(i);
                                NewContactItem newContactItem =
                                    new NewContactItem(2, R.drawable.chooser_org,
                                        companyBean.getName(), getString(R.string.organization_title));
                                newContactItem.setEnterid(companyBean.enterId);
                                newContactItems.add(newContactItem);
                                NewContactItemManager.addCommanDepart(newContactItems, companyBean.enterId); // 常用部门
                                NewContactItemManager.addMyDepart(newContactItems, companyBean.enterId); // 我的部门

                                // 不是最后一个公司添加空item
                                if (i != companyBeans.size() - 1) {
                                    newContactItems.add(NewContactItem.genertEmpty());
                                }

                            }
                        }

                        // Each case appends sections after the organizations; a showContactType
                        // not listed here gets organizations only.
                        switch (showContactType) {
                            case SelectUserActivity.FORWARD_TYPE:
                                newContactItems.add(NewContactItem.genertEmpty());
                                // 我的好友
                                newContactItems.add(
                                    new NewContactItem(4, R.drawable.chooser_friend,
                                        "我的好友", ""));

                                newContactItems.add(NewContactItem.genertEmpty());
                                newContactItems.add(
                                    new NewContactItem(5, R.drawable.icon_contact_group,
                                        "我的群组", ""));

                                // 最近联系人
                                recentContactList = ChatContactMapper.chatContactTable2ChatContactBean(
                                    DaoFactory.getInstance()
                                        .getChatContactDao()
                                        .searchChatContact());
                                newContactItems.add(NewContactItem.genertEmpty());
                                newContactItems.add(NewContactItem.genertTitle("最近联系人"));
                                // Forwarding puts a row for the current user's own session first,
                                // then recent contacts whose sessionId differs from it, so the
                                // user's own entry shows once at the top.
                                ChatContactBean deviceContact = new ChatContactBean(ContactType.USERTYPE);
                                deviceContact.sessionId = GlobalVarData.getInstance()
                                    .getCurrentSimbaId();
                                newContactItems.add(new NewContactItem(deviceContact));
                                if (recentContactList != null && recentContactList.size() > 0) {
                                    // 添加最近联系人
                                    for (ChatContactBean chatContact : recentContactList) {
                                        // 去除自己
                                        if (chatContact.sessionId != GlobalVarData.getInstance()
                                            .getCurrentSimbaId()) {
                                            newContactItems.add(new NewContactItem(chatContact));
                                        }
                                    }
                                }
                                break;
                            case SelectUserActivity.SELECT_USER_TYPE:
                            case SelectUserActivity.SELECT_DEPART_TYPE:
                                newContactItems.add(NewContactItem.genertEmpty());
                                // 我的好友
                                newContactItems.add(
                                    new NewContactItem(4, R.drawable.chooser_friend,
                                        "我的好友", ""));
                                // 最近联系人
                                recentContactList =ChatContactMapper.chatContactTable2ChatContactBean(
                                    DaoFactory.getInstance()
                                        .getChatContactDao()
                                        .searchContactByContactType(ContactType.USERTYPE));
                                // Only the first entry whose session id equals the current user's
                                // is removed. For example [self, A] becomes [A], giving a spacer,
                                // the title and A, while [self] becomes empty and the section is
                                // left out.
                                if (recentContactList != null && recentContactList.size() > 0) {
                                    for (int i = 0; i < recentContactList.size(); i++) {
                                        if (recentContactList.get(i) != null && recentContactList.get(i).getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                                            recentContactList.remove(i);
                                            break;
                                        }
                                    }
                                    if (recentContactList.size() > 0) {
                                        newContactItems.add(NewContactItem.genertEmpty());
                                        newContactItems.add(NewContactItem.genertTitle("最近联系人"));
                                        for (ChatContactBean chatContact : recentContactList) {
                                            newContactItems.add(new NewContactItem(chatContact));
                                        }
                                    }
                                }
                                break;
                            // The conference picker adds friends, phone contacts, meeting history
                            // and manual input rows before recent contacts.
                            case SelectUserActivity.CONFERENCE_CONTACT_TYPE:
                                newContactItems.add(NewContactItem.genertEmpty());
                                // 我的好友
                                newContactItems.add(
                                    new NewContactItem(4, R.drawable.chooser_friend,
                                        "我的好友", ""));

                                // 手机通讯录
                                newContactItems.add(new NewContactItem(7, R.drawable.chooser_contacts, "手机通讯录", ""));

                                newContactItems.add(NewContactItem.genertEmpty());
                                //历史会议
                                newContactItems.add(new NewContactItem(11, R.drawable.contact_history, "历史会议", ""));
                                //手动输入
                                newContactItems.add(new NewContactItem(10, R.drawable.contact_add, "手工输入", ""));

                                // 最近联系人
                                recentContactList =ChatContactMapper.chatContactTable2ChatContactBean(
                                    DaoFactory.getInstance()
                                        .getChatContactDao()
                                        .searchContactByContactType(ContactType.USERTYPE));
                                // Same self-removal and empty-section rule as the user and
                                // department case.
                                if (recentContactList != null && recentContactList.size() > 0) {
                                    for (int i = 0; i < recentContactList.size(); i++) {
                                        if (recentContactList.get(i) != null && recentContactList.get(i).getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                                            recentContactList.remove(i);
                                            break;
                                        }
                                    }
                                    if (recentContactList.size() > 0) {
                                        newContactItems.add(NewContactItem.genertEmpty());
                                        newContactItems.add(NewContactItem.genertTitle("最近联系人"));
                                        for (ChatContactBean chatContact : recentContactList) {
                                            newContactItems.add(new NewContactItem(chatContact));
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // The finished list is emitted once.
                    return Observable.just(newContactItems);
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(newContactItems -> {
                // Runs on the main thread; an error only prints the stack trace and leaves the
                // adapter's previous list in place.
                mAdapter.setList(newContactItems);
                mAdapter.notifyDataSetChanged();
            }, Throwable::printStackTrace);

    }


    /**
     * Builds on the calling thread, database queries included; from onViewCreated that is the main
     * thread.
     */
    private void initListByArea() {
        if (mList == null) {
            mList = new CopyOnWriteArrayList<>();
        } else {
            mList.clear();
        }
        // Explicit enterprise ids take precedence, and area is then ignored.
        if (enterids != null && enterids.length >=1){
            mList.add(NewContactItem.genertTitle("组织通讯录"));
            for (long enterid: enterids){
                CompanyBean companyBean = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance()
                        .getEnterDao()
                        .search(enterid));
                if (companyBean !=null){
                    NewContactItem newContactItem = new NewContactItem(2, R.drawable.chooser_org, companyBean.getName(), getString(R.string.organization_title));
                    newContactItem.setEnterid(companyBean.enterId);
                    mList.add(newContactItem);
                    NewContactItemManager.addCommanDepart(mList, companyBean.enterId); // 常用部门
                    NewContactItemManager.addMyDepart(mList, companyBean.enterId); // 我的部门
                }
            }
        }else {
            /** 添加组织列表 */
            if ((area & 2)!=0){
                // The organization section appears only when bit value 2 is set. For example area
                // 3 sets bits 1 and 2, giving organizations then recent contacts, with no friends,
                // phone contacts or groups.
                List<CompanyBean> companyBeans = EnterMapper.enterTable2CompanyBean(DaoFactory.getInstance().getEnterDao().searchAll());
                if (companyBeans != null) {
                    mList.add(NewContactItem.genertTitle("组织通讯录"));
                    CommonUtil.sortOrgContact(companyBeans);

                    for (int i = 0; i < companyBeans.size(); i++) {
                        CompanyBean companyBean = companyBeans.get(i);
                        NewContactItem newContactItem = new NewContactItem(2, R.drawable.chooser_org, companyBean.getName(), getString(R.string.organization_title));
                        newContactItem.setEnterid(companyBean.enterId);
                        mList.add(newContactItem);
                        NewContactItemManager.addCommanDepart(mList, companyBean.enterId); // 常用部门
                        NewContactItemManager.addMyDepart(mList, companyBean.enterId); // 我的部门

                        // 不是最后一个公司添加空item
                        if (i != companyBeans.size() - 1) {
                            mList.add(NewContactItem.genertEmpty());
                        }

                    }
                }
            }
            // Sections always appear in this order whatever the bits: organizations (2), friends
            // (8), phone contacts (0x10), groups (4), recent contacts (1).
            if ((area & 8)!=0) {
                mList.add(NewContactItem.genertEmpty());
                // 我的好友
                mList.add(new NewContactItem(4, R.drawable.chooser_friend, "我的好友", ""));
            }
            // This row has no spacer before it, so with bit 8 also set it sits directly under the
            // friends row.
            if ((area & 0x10) != 0){
                mList.add(new NewContactItem(7, R.drawable.chooser_contacts, "手机通讯录", ""));
            }
            if ((area & 4) != 0){
                mList.add(NewContactItem.genertEmpty());
                mList.add(new NewContactItem(5, R.drawable.icon_contact_group, "我的群组", ""));
            }
            // Recent contacts apply the same first-match self-removal as initList and add the
            // title only if entries remain.
            if ((area & 1)!=0){
                List<ChatContactBean> recentContactList =ChatContactMapper.chatContactTable2ChatContactBean(
                        DaoFactory.getInstance()
                                .getChatContactDao()
                                .searchContactByContactType(ContactType.USERTYPE));
                if (recentContactList != null && recentContactList.size() > 0) {
                    for (int i = 0; i < recentContactList.size(); i++) {
                        if (recentContactList.get(i) != null && recentContactList.get(i).getSessionId() == GlobalVarData.getInstance().getCurrentSimbaId()) {
                            recentContactList.remove(i);
                            break;
                        }
                    }
                    if (recentContactList.size() > 0) {
                        mList.add(NewContactItem.genertEmpty());
                        mList.add(NewContactItem.genertTitle("最近联系人"));
                        for (ChatContactBean chatContact : recentContactList) {
                            mList.add(new NewContactItem(chatContact));
                        }
                    }
                }
            }

        }
        // The adapter receives the same mList object each time, which is why the list is cleared
        // rather than replaced.
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initComponent(View view) {
		// super runs first, since mCancel and the search views used later come from the base
		// class.
		super.initComponent(view);
		leftBackImage = (ImageView) view.findViewById(R.id.header_btn_left);
		mListView = (ListView) view.findViewById(R.id.selectcontact_listview);
        mCancel.setText("确定");
		leftBackImage.setVisibility(View.VISIBLE);
		// Posts the title so the host can set its header for this screen.
		EventBus.getDefault().post(SelectUserTitle.SELECT_CONTACT_TITLE);
	}

	@Override
	protected void cancelBtnClick() {
        if (getActivity()!=null&&getActivity() instanceof SelectUserCreateGroupActivity){
            ((SelectUserCreateGroupActivity)getActivity()).onSureBtnClick();
        }else if (getActivity()!=null&&getActivity() instanceof SelectTmMemberActivity){
            ((SelectTmMemberActivity)getActivity()).onSureBtnClick();
        }else {
            ((SelectUserActivity)getActivity()).onSureBtnClick();
        }
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		// Going back clears the search text before hiding the search layout.
		leftBackImage.setOnClickListener(v -> {
			mSearchBar.setText("");
			dismissSearchLayout();
		});

		// Image loading pauses both while scrolling and while flinging, keeping the list smooth.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		// A tapped search result is reported only when a single-click listener is set and the row
		// carries a user.
		mSearchAdapter
				.setOnRecyclerViewItemClickListener((v, position) -> {
					if (mSingleClickListener != null) {
						// position indexes the search results, whose rows are users.
						SearchResultBean searchResultBean = mSearchAdapter.getItem(position);
						if (searchResultBean != null && searchResultBean.user != null) {
							mSingleClickListener.onSingleClick(ContactType.USERTYPE,
									searchResultBean.user.userid, searchResultBean.user.getNickName());
						}
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    @Override
	public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
		super.onEventMainThread(event);
		// A null event also refreshes; only REMOVE_EVENT_NO_NOTIFY skips the redraw.
		if (event == null
                || (!event.equals(SelectUserActivity.ToggleContactEvent.REMOVE_EVENT_NO_NOTIFY))) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent userStatusEvent) {
		super.onEventMainThread(userStatusEvent);
		// User status changes only redraw the rows; the list itself is not rebuilt.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer type){
        // Only 16 triggers a rebuild, and it goes through initList whatever showContactType is;
        // other values are ignored.
        switch (type){
            case 16:
                initList();
                break;
        }
    }
}
