/*
 * Runs a member picker in which users and departments chosen from several sources all collect into
 * one shared AdapterSelectSet that is handed to every fragment. onCreate seeds that set from
 * intent extras, shows the contact fragment, then wires header buttons; from then on EventBus
 * events drive everything: SelectContactEvent swaps fragments, ToggleContactEvent and
 * UserStatusEvent refresh the bottom count, and SelectUserTitle and SelectSearchEvent adjust the
 * header. Confirming passes the set to SelectSetUtil behind a loading dialog, and a
 * SureSelectedEvent later builds the result intent and finishes. Each start posts a close event so
 * other open instances finish.
 */
package cn.calnotra.selectmember;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SelectUserActivityCloseEvent;
import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.activitys.newteleconference.ui.fragment.HistoryTmFragment;
import cn.calnotra.adapter.SelectedHeaderAdapter;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.bean.SelectedDepart;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.selectmember.event.RightButtonEvent;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.selectmember.fragment.ManualInputFragment;
import cn.calnotra.selectmember.fragment.SelectContactFragment;
import cn.calnotra.selectmember.fragment.SelectDepartFragment;
import cn.calnotra.selectmember.fragment.SelectFriendFragment;
import cn.calnotra.selectmember.fragment.SelectGroupMemberFragment;
import cn.calnotra.selectmember.fragment.SelectLocalContactsFragment;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.SelectSetUtil;
import cn.calnotra.util.SimbaLog;
import cn.calnotra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择联系人页面
 */
public class SelectUserActivity extends SimbaHeaderActivity {

	/**
	 * Intent extra keys; USERIDS, DEPARTIDS and REQUESTCODE are read from the incoming intent and
	 * also written into the result intent, while SELECTEDUSERCOUNT is only written to the result.
	 */
	public static final String REQUESTCODE = "requestCode";
	public static final String USERIDS = "userids";
	public static final String DEPARTIDS = "departids";
	public static final String SELECTEDUSERCOUNT = "selected_user_count";
	public static final String USERID = "userid";
	public static final String AREA = "choose_area";
	public static final String CONTACT_TYPE = "contact_type";
	public static final String SELECT_ITEMS = "select_items";
	public static final String ENTERID = "enter_id";
	public static final String DISABLE_SELECT_ITEMS = "enable_select_items";
	public static final String MAX = "max";

	/**
	 * Values for the CONTACT_TYPE extra, kept in mShowContactType; they decide bottom bar
	 * visibility, the count text format and how the result intent is built.
	 */
	public static final int FORWARD_TYPE = 1;
	public static final int SELECT_USER_TYPE = 2;// 选择聊天联系人 活着单个联系人聊天
	public static final int CONFERENCE_CONTACT_TYPE = 3; // 选择会议联系人
	public static final int SELECT_DEPART_TYPE = 4; // 选择部门
	public static final int H5_SELECT_TYPE = 5; // h5请求选择联系人
	public static final int SELECT_ONE_USER_TYPE = 6; // h5请求选择联系人 单选

	/**
	 * Used only as fragment tags, turned into strings with + "" when a fragment is added or
	 * replaced.
	 */
	private static final int CONTACT_FRAGMENTID = 1;
	private static final int FRIENDS_FRAGMENTID = 2;
	private static final int GROUPS_FRAGMENTID = 3;
	private static final int DISCUSSIONS_FRAGMENTID = 4;
	private static final int UNIT_FRAGMENTID = 5;
	private static final int MANUAL_FRAGMENTID = 6;
	private static final int CONFERENCE_HISTORY_FRAGMENTID = 8;
	private static final int PHONECONTACT_FRAGMENTID = 9;
	private static final int ALL_SELECTED_MEMBERS = 10;

	/**
	 * Stays null unless the ENTERID extra is present and non-null; passed to the contact
	 * fragment's arguments and to every prepareSearchView call.
	 */
	public long[] enterIds;// 选择企业号
	public long userid = 0;
	/**
	 * Echoed back unchanged in the result intent under REQUESTCODE.
	 */
	public int requestCode = 0;
	public int area; // 选择对象区域
	/**
	 * Extra or resource limit minus one, see initData; also drives the "可选" figure in the bottom
	 * text.
	 */
	public int max;

	private SelectFriendFragment mSelectFriendFragment;
	private SelectGroupMemberFragment mSelectGroupMemberFragment;

	private SelectDepartFragment mNewSelectDepartFragment;
	private ManualInputFragment mManualInputFragment;
	private SelectLocalContactsFragment mLocalContactsFragment;
	private HistoryTmFragment mHistoryFragment;

	protected SelectContactFragment mSelectContactFragment;

	protected FragmentManager mFragmentManager; // fragment管理器
	protected FragmentTransaction mFragmentTransaction; // fragment事务

	// 界面元素
	protected ImageView headerLeftIv;
	protected Button headerLeftBtn;

	// 已选用户集合
	protected AdapterSelectSet<SelectMemberItem> mSelectSet = new AdapterSelectSet<SelectMemberItem>();
	protected SelectedHeaderAdapter mAdapter = null;

	/**
	 * Field default only; initData overwrites it with the CONTACT_TYPE extra, falling back to
	 * SELECT_DEPART_TYPE rather than this value.
	 */
	private int mShowContactType = SELECT_USER_TYPE;

	public LinearLayout selectMembersBottomLayout;
	protected LinearLayout selectAllLayout;
	private TextView selectMembersCountTv;
	/**
	 * Passed to each fragment that takes setIsCheckModule.
	 */
	protected boolean isCheckModule = true; // 多选
	/**
	 * Shown by setHeaderDefaultTitle on the contact page.
	 */
	protected String title = "选择用户";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initData fills mSelectSet before initComponent gives its list to the
		// adapter and the first fragment, and initEvent needs the views initComponent finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectuser);

		mFragmentManager = getSupportFragmentManager();

		initData();
		initComponent();
		initEvent();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tags the event with this instance's toString; any other instance receiving it finishes,
		// while this one ignores its own.
		EventBus.getDefault().post(new SelectUserActivityCloseEvent(toString()));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectUserActivityCloseEvent event) {
		if (event != null) {
			// Same string means the event came from this instance, so it must not close itself.
			if (event.activityStr != null && event.activityStr.equals(toString()))
				return;
			super.finish();
		}
	}

	/**
	 * 进入该界面初始化已选集合数据
	 */
	protected void initData() {
		if (getIntent() != null) {
			requestCode = getIntent().getIntExtra(SelectUserActivity.REQUESTCODE, 0);
			// A missing CONTACT_TYPE extra yields SELECT_DEPART_TYPE, not the field's
			// SELECT_USER_TYPE default.
			mShowContactType = getIntent().getIntExtra(SelectUserActivity.CONTACT_TYPE, SELECT_DEPART_TYPE);
			// One is taken off whichever limit applies; for example a MAX extra of 50 gives max
			// 49, and with no extra the limit_tm_members resource is used minus one.
			max = getIntent().getIntExtra(SelectUserActivity.MAX, getResources().getInteger(R.integer.limit_tm_members)) - 1;
			long[] userids = getIntent().getLongArrayExtra(SelectUserActivity.USERIDS);
			@SuppressWarnings("unchecked")
			ArrayList<SelectedDepart> departids = getIntent().getParcelableArrayListExtra(SelectUserActivity.DEPARTIDS);

			// enterIds is only assigned when the extra exists and holds a non-null array.
			if (getIntent().hasExtra(SelectUserActivity.ENTERID)) {
				if (getIntent().getLongArrayExtra(SelectUserActivity.ENTERID) != null)
					enterIds = getIntent().getLongArrayExtra(SelectUserActivity.ENTERID);
			}
			// Selection area defaults to 2 when the extra is absent.
			area = getIntent().getIntExtra(AREA, 2);

			// 禁用项目
			ArrayList<SelectMemberItem> arrays = getIntent().getParcelableArrayListExtra(DISABLE_SELECT_ITEMS);
			if (mSelectSet != null) {
				if (arrays != null)
					mSelectSet.setDisableSelectSet(arrays);
				mSelectSet.setMaxSelectCount(max);
			}

			// 已选用户
			arrays = getIntent().getParcelableArrayListExtra(SELECT_ITEMS);
			if (arrays != null) {
				for (SelectMemberItem selectMemberItem : arrays) {
					if (mSelectSet != null) {
						if (selectMemberItem != null) {
							SimbaLog.i(TAG, selectMemberItem.toString());
						}
						mSelectSet.add(selectMemberItem);
					}
				}
			}

			// 待选用户
			if (userids != null && userids.length > 0) {
				for (long simbaId : userids) {
					// Zero ids are skipped; each other id becomes a user item.
					if (simbaId != 0) {
						SelectMemberItem item = SelectMemberItem.createUserMemberBySimbaid(simbaId);
						mSelectSet.add(item);
					}
				}
			}
			// 待选部门
			if (departids != null && departids.size() > 0) {
				for (SelectedDepart depart : departids) {
					if (depart != null) {
						// A department is added only when its id is non-empty and its enterprise
						// id is non-zero.
						if (!TextUtil.isEmpty(depart.getDepartId()) && depart.getEnterId() != 0) {
							SelectMemberItem item = SelectMemberItem.createDepartItem(depart.getDepartId(), depart.getEnterId());
							mSelectSet.add(item);
						}
					}
				}
			}
			// Views are not looked up yet, so this guarded call changes nothing here;
			// initComponent repeats it once the count TextView exists.
			setSelectedBottomStatus();
		}
	}

	/**
	 * 隐藏所有fragment
	 * 
	 * @param transaction
	 *            fragment事务
	 */
	protected void hideFragments(final FragmentTransaction transaction) {
		// Hides every fragment created so far within the caller's transaction; a new fragment
		// field must be added here or it stays visible under the next page.
		if (transaction != null) {
			if (mSelectFriendFragment != null) {
				transaction.hide(mSelectFriendFragment);
			}
			if (mNewSelectDepartFragment != null) {
				transaction.hide(mNewSelectDepartFragment);
			}
			if (mSelectGroupMemberFragment != null) {
				transaction.hide(mSelectGroupMemberFragment);
			}
			if (mSelectContactFragment != null) {
				transaction.hide(mSelectContactFragment);
			}
			if (mHistoryFragment != null) {
				transaction.hide(mHistoryFragment);
			}
			if (mManualInputFragment != null) {
				transaction.hide(mManualInputFragment);
			}
			if (mLocalContactsFragment != null) {
				transaction.hide(mLocalContactsFragment);
			}
			if (allSelectedFragment != null) {
				transaction.hide(allSelectedFragment);
			}
		}
	}

	protected void setHeaderTitle(String headtitle) {
		mTitleText.setText(headtitle);
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		// The header swaps the back arrow and back text for a black "取消" text button plus a
		// visible "确定" right button.
		headerLeftIv = (ImageView) findViewById(R.id.header_btn_left);
		headerLeftBtn = (Button) findViewById(R.id.header_cancel_btn);

		headerLeftIv.setVisibility(View.GONE);
		mBackText.setVisibility(View.GONE);

		headerLeftBtn.setText("取消");
		headerLeftBtn.setTextColor(getResources().getColor(R.color.black));
		headerLeftBtn.setVisibility(View.VISIBLE);
		selectAllLayout = (LinearLayout) findViewById(R.id.select_all_member_layout);
		selectMembersBottomLayout = (LinearLayout) findViewById(R.id.select_members_bottom);
		selectMembersCountTv = (TextView) findViewById(R.id.select_members_count_tv);
		mRightLayout.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.VISIBLE);
		// 设置确定按钮
		mRightBtn.setText("确定");

		// The adapter is given the set's select list directly.
		mAdapter = new SelectedHeaderAdapter(this);
		if (mSelectSet != null) {
			mAdapter.setList(mSelectSet.getSelectList());
		}
		// 联系人模式
		switchSelectContactFragment();
		setSelectedBottomStatus();
	}

	/**
	 * 设置头部标题
	 * 
	 * @param headtitleid
	 */
	protected void setHeaderTitle(int headtitleid) {
		mTitleText.setText(headtitleid);
	}

	/**
	 * 选择联系人模式
	 */
	public void switchSelectContactFragment() {
		// 根据选择方式初始化不同的联系人列表view
		if (mShowContactType != SELECT_ONE_USER_TYPE) {
			selectMembersBottomLayout.setVisibility(View.VISIBLE);
		} else {
			selectMembersBottomLayout.setVisibility(View.GONE);
		}

		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Always builds a new contact fragment, and replace removes the fragments currently in
		// R.id.content.
		mSelectContactFragment = new SelectContactFragment(mSelectSet);
		Bundle bundle = new Bundle();
		if (enterIds != null) {
			bundle.putLongArray(ENTERID, enterIds);
		}
		bundle.putInt(AREA, area);
		mSelectContactFragment.setArguments(bundle);
		mSelectContactFragment.setContactType(mShowContactType);
		mSelectContactFragment.setIsCheckModule(isCheckModule);
		mFragmentTransaction.replace(R.id.content, mSelectContactFragment, CONTACT_FRAGMENTID + "");
		// commitAllowingStateLoss avoids an exception when called after state has been saved, at
		// the cost of that change possibly being lost.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Rebuilds the contact page after a restore so the container holds a fragment bound to
		// this instance's selection set.
		switchSelectContactFragment();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final RightButtonEvent event) {
		// 执行确认按钮
		onSureBtnClick();
	}

	private LoadingProgressDialogBuilder loadingProgressDialogBuilder;

	/**
	 * 确认按钮被点击时的逻辑
	 */
	public void onSureBtnClick() {
		// Nothing happens when the set's count check fails; otherwise the dialog is built once,
		// reused on later clicks, and dismissed by the SureSelectedEvent handler.
		if (mSelectSet != null && mSelectSet.checkDeptAndUserCount()) {
			if (loadingProgressDialogBuilder == null) {
				loadingProgressDialogBuilder = new LoadingProgressDialogBuilder(this, R.color.status_bar_gray);
			}
			loadingProgressDialogBuilder.show();
			// Hands the whole selection to SelectSetUtil; the result intent is built only in the
			// SureSelectedEvent handler.
			SelectSetUtil.setAllSelectedList(mSelectSet);
		}

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The right button and a RightButtonEvent both land in onSureBtnClick; tapping the count
		// text posts ALL_SELECTED_MEMBERS, which this activity's own SelectContactEvent subscriber
		// turns into the selected-items page.
		mRightBtn.setOnClickListener(v -> onSureBtnClick());
		headerLeftBtn.setOnClickListener(v -> onLeftBtnClick());
		selectMembersCountTv.setOnClickListener(v -> EventBus.getDefault().post(EventConstant.SelectContactEvent.ALL_SELECTED_MEMBERS));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final SelectUserTitle event) {
		if (event != null) {
			// The soft keyboard is hidden before the title changes.
			KeyBoardUtil.hideSoftInput(mTitleText);

			switch (event) {
			case SELECT_FRIEND_TITLE:
				setHeaderTitle(R.string.select_friend);
				break;
			case SELECT_GROUP_TITLE:
				setHeaderTitle(R.string.select_group);
				break;
			case SELECT_UNIT_TITLE:
				setHeaderTitle(R.string.select_unit);
				break;
			case SELECT_CONTACT_TITLE:
				setHeaderDefaultTitle();
				break;
			default:
				// Titles without a fixed string resource take their text from the event itself.
				setHeaderTitle(event.getTitle());
				break;
			}
		}
	}

	/**
	 * 隐藏标题
	 */
	private void hideTitle() {
		findViewById(R.id.header).setVisibility(View.GONE);
	}

	/**
	 * 显示标题
	 */
	public void showTitle() {
		findViewById(R.id.header).setVisibility(View.VISIBLE);
	}

	/**
	 * 处理标题
	 * 
	 * @param event
	 */
	protected void handTitleForSearch(SelectUserTitle event) {
		// Each known page gets a search-icon listener that hides the header and opens that
		// fragment's search view; SELECT_UNIT_TITLE gets an empty listener.
		switch (event) {
		case SELECT_FRIEND_TITLE:
			showTitle();
			mRightSearchView.setVisibility(View.VISIBLE);
			mRightSearchView.setOnClickListener(v -> {
				hideTitle();
				// Not null-checked; this case is only reached from the FRIENDS branch after the
				// friend fragment exists.
				mSelectFriendFragment.prepareSearchView(enterIds);
			});
			break;
		case SELECT_GROUP_TITLE:
			showTitle();
			mRightSearchView.setVisibility(View.VISIBLE);
			mRightSearchView.setOnClickListener(v -> {
				hideTitle();
				if (mSelectGroupMemberFragment != null) {
					mSelectGroupMemberFragment.prepareSearchView(enterIds);
				}
			});
			break;
		case SELECT_UNIT_TITLE:
			showTitle();
			mRightSearchView.setVisibility(View.INVISIBLE);
			mRightSearchView.setOnClickListener(v -> {
			});
			break;
		case SELECT_CONTACT_TITLE:
			showTitle();
			mRightSearchView.setVisibility(View.VISIBLE);
			mRightSearchView.setOnClickListener(v -> {
				hideTitle();
				mSelectContactFragment.prepareSearchView(enterIds);
			});
			break;
		default:
			mRightSearchView.setVisibility(View.INVISIBLE);
			showTitle();
			break;
		}
		mRightSearchView.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final EventConstant.SelectContactEvent event) {
		// Central page switch: one transaction hides all fragments, resets the header and bottom
		// bar to defaults, then shows the requested fragment or creates it with the shared set and
		// adds it with its tag.
		if (event != null) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			hideFragments(mFragmentTransaction);

			// 根据选择方式初始化不同的联系人列表view
			if (mShowContactType != SELECT_ONE_USER_TYPE) {
				selectMembersBottomLayout.setVisibility(View.VISIBLE);
			} else {
				selectMembersBottomLayout.setVisibility(View.GONE);
			}
			selectAllLayout.setVisibility(View.GONE);
			// 设置按钮可见
			mRightBtn.setVisibility(View.VISIBLE);
			// 设置确定按钮
			mRightBtn.setText("确定");
			headerLeftBtn.setVisibility(View.GONE);
			headerLeftIv.setVisibility(View.VISIBLE);
			switch (event) {
			// On first visit the fragment is only added; the title and search setup run only when
			// it already exists.
			case FRIENDS:
				if (mSelectFriendFragment != null) {
					setHeaderTitle(R.string.select_friend);
					mFragmentTransaction.show(mSelectFriendFragment);
					mSelectFriendFragment.dismissSearchLayout();
					handTitleForSearch(SelectUserTitle.SELECT_FRIEND_TITLE);
				} else {
					mSelectFriendFragment = new SelectFriendFragment(mSelectSet);
					mSelectFriendFragment.setIsCheckModule(isCheckModule);
					mFragmentTransaction.add(R.id.content, mSelectFriendFragment, FRIENDS_FRAGMENTID + "");
				}
				break;
			case UNIT:
				// The select-all bar appears on the department page for every type except
				// SELECT_USER_TYPE.
				if (mShowContactType == SELECT_USER_TYPE) {
					selectAllLayout.setVisibility(View.GONE);
				} else {
					selectAllLayout.setVisibility(View.VISIBLE);
				}

				if (mNewSelectDepartFragment != null) {
					setHeaderTitle(R.string.select_unit);
					mNewSelectDepartFragment.setShowContactType(mShowContactType);
					// An existing department fragment is pointed at the event's department and
					// enterprise; a new one receives the same values through the "enterId" and
					// "depart" arguments.
					mNewSelectDepartFragment.refreshDepartid(event.departid, event.enterId);
					handTitleForSearch(SelectUserTitle.SELECT_UNIT_TITLE);
					mFragmentTransaction.show(mNewSelectDepartFragment);
				} else {
					mNewSelectDepartFragment = new SelectDepartFragment(mSelectSet);
					Bundle bundle = new Bundle();
					bundle.putLong("enterId", event.enterId);
					bundle.putString("depart", event.departid);
					mNewSelectDepartFragment.setArguments(bundle);
					mNewSelectDepartFragment.setIsCheckModule(isCheckModule);
					mNewSelectDepartFragment.setShowContactType(mShowContactType);
					mFragmentTransaction.add(R.id.content, mNewSelectDepartFragment, UNIT_FRAGMENTID + "");
				}
				break;
			case GROUPS:
				if (mSelectGroupMemberFragment != null) {
					setHeaderTitle(R.string.select_group);
					mFragmentTransaction.show(mSelectGroupMemberFragment);
					mSelectGroupMemberFragment.dismissSearchLayout();
					handTitleForSearch(SelectUserTitle.SELECT_GROUP_TITLE);
				} else {
					mSelectGroupMemberFragment = new SelectGroupMemberFragment(mSelectSet);
					mSelectGroupMemberFragment.setIsCheckModule(isCheckModule);
					mFragmentTransaction.add(R.id.content, mSelectGroupMemberFragment, GROUPS_FRAGMENTID + "");
				}
				break;
			case CONTACT:
				// The contact page is the root, so it shows the cancel button instead of the back
				// arrow.
				headerLeftBtn.setVisibility(View.VISIBLE);
				headerLeftIv.setVisibility(View.GONE);
				if (mSelectContactFragment != null) {
					mFragmentTransaction.show(mSelectContactFragment);
					mSelectContactFragment.dismissSearchLayout();
					handTitleForSearch(SelectUserTitle.SELECT_CONTACT_TITLE);
				} else {
					mSelectContactFragment = new SelectContactFragment(mSelectSet);
					mSelectContactFragment.setIsCheckModule(isCheckModule);
					mSelectContactFragment.setContactType(mShowContactType);
					mFragmentTransaction.add(R.id.content, mSelectContactFragment, CONTACT_FRAGMENTID + "");
				}
				setHeaderDefaultTitle();

				break;
			case PHONECONTACT:
				setHeaderTitle("手机联系人");
				if (mLocalContactsFragment != null) {
					mFragmentTransaction.show(mLocalContactsFragment);
					handTitleForSearch(SelectUserTitle.SELECT_PHONE_CONTACT_TITLE);
				} else {
					mLocalContactsFragment = new SelectLocalContactsFragment();
					mLocalContactsFragment.setAdapterSelectSet(mSelectSet);

					mFragmentTransaction.add(R.id.content, mLocalContactsFragment, PHONECONTACT_FRAGMENTID + "");
				}
				break;
			case CONFERENCE_HISTORY:
				setHeaderTitle("历史会议");

				if (mHistoryFragment != null) {
					mFragmentTransaction.show(mHistoryFragment);
					handTitleForSearch(SelectUserTitle.SELECT_CONFERENCE_HISTORY_TITLE);
				} else {
					// newInstance is called on a freshly constructed HistoryTmFragment, passing
					// true.
					mHistoryFragment = new HistoryTmFragment().newInstance(true);
					mHistoryFragment.setAdapterSelectSet(mSelectSet);
					mFragmentTransaction.add(R.id.content, mHistoryFragment, CONFERENCE_HISTORY_FRAGMENTID + "");
				}
				break;
			case MANUAL_INPUT:
				setHeaderTitle("手工输入");

				if (mManualInputFragment != null) {
					mFragmentTransaction.show(mManualInputFragment);
					handTitleForSearch(SelectUserTitle.SELECT_MANUAL_TITLE);
				} else {
					mManualInputFragment = new ManualInputFragment(mSelectSet);
					mFragmentTransaction.add(R.id.content, mManualInputFragment, MANUAL_FRAGMENTID + "");
				}
				break;
			case ALL_SELECTED_MEMBERS:
				// The selected-items page hides the confirm button and bottom bar; hideKeyBoard
				// runs on the fragment right after it is shown or added, before the commit.
				setHeaderTitle("已选择");
				showTitle();
				mRightBtn.setVisibility(View.GONE);
				selectMembersBottomLayout.setVisibility(View.GONE);
				if (allSelectedFragment != null) {
					mFragmentTransaction.show(allSelectedFragment);
				} else {
					allSelectedFragment = new AllSelectedFragment(mSelectSet);
					mFragmentTransaction.add(R.id.content, allSelectedFragment, ALL_SELECTED_MEMBERS + "");
				}
				allSelectedFragment.hideKeyBoard();
				break;
			}
			// A single commit applies the hide-all step together with the show or add.
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 设置默认标题
	 */
	protected void setHeaderDefaultTitle() {
		setHeaderTitle(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnResult = false;
		// Back on any page other than the contact page returns to it instead of leaving;
		// mSelectContactFragment is set in initComponent, so it exists here.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSelectContactFragment.isHidden()) {
			onEventMainThread(EventConstant.SelectContactEvent.CONTACT);
			returnResult = true;
		} else {
			returnResult = super.onKeyDown(keyCode, event);
		}
		return returnResult;
	}

	@Override
	protected void onLeftBtnClick() {
		// Cancel or arrow behaves like back: return to the contact page first, leave only from
		// there.
		if (mSelectContactFragment.isHidden()) {
			onEventMainThread(EventConstant.SelectContactEvent.CONTACT);
		} else {
			super.onBackPressed();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ToggleContactEvent event) {
		if (event != null) {
			// ADD, REMOVE and REMOVE_NO_NOTIFY refresh the count text and the header adapter;
			// DELETE_EVENT falls through the switch and changes nothing here.
			switch (event) {
			case REMOVE_EVENT:
			case ADD_EVENT:
			case REMOVE_EVENT_NO_NOTIFY:
				setSelectedBottomStatus();
				if (mAdapter != null && mSelectSet != null && mSelectSet.getSelectList() != null) {
					mAdapter.setList(mSelectSet.getSelectList());
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final UserStatusEvent event) {
		// The base class handles the status change first, then the count text and list are
		// redrawn.
		super.onEventMainThread(event);
		this.setSelectedBottomStatus();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final SelectSearchEvent event) {
		if (event != null) {
			// The bottom bar is hidden for any search and shown again only for contact search.
			selectMembersBottomLayout.setVisibility(View.GONE);
			switch (event) {
			case CONTACT_SEARCH:
				selectMembersBottomLayout.setVisibility(View.VISIBLE);
				if (mSelectContactFragment != null) {
					hideTitle();
					mSelectContactFragment.prepareSearchView(enterIds);
				}
				break;
			case FRIENDS_SEARCH:
				if (mSelectFriendFragment != null) {
					hideTitle();
					mSelectFriendFragment.prepareSearchView(enterIds);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * ///////////////////////////////////////////////////////////////
	 * ToggleContactEvent 切换选择用户事件 SelectSearchEvent
	 * 切换到搜索事件 SureSelectedEvent 确认选择事件/////////////////////////////////////////////////////////////
	 */

	public enum SureSelectedEvent {
		SureSelected(), // 完成选择
		SURE_CHOOSE_EVENT; // 确定选择
	}

	public enum SelectSearchEvent {
		CONTACT_SEARCH(), // 联系人搜索
		FRIENDS_SEARCH; // 好友搜索
	}

	/**
	 * Posted when the selection changes; this activity uses them only to refresh the bottom bar
	 * and adapter.
	 */
	public enum ToggleContactEvent {
		ADD_EVENT(), // 添加选择事件
		REMOVE_EVENT(), // 移除选择事件
		DELETE_EVENT(), // 删除选择事件
		REMOVE_EVENT_NO_NOTIFY;// 删除不通知事件
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectOneUser selectOneUser) {
		if (selectOneUser != null) {
			userid = selectOneUser.userid;
			onSureBtnClick();
		}
	}

	public static class SelectOneUser {
		/**
		 * Read directly by the enclosing activity through nested-class private access.
		 */
		private long userid;

		public SelectOneUser(long userid) {
			this.userid = userid;
		}
	}

	/**
	 * 完成选择事件，返回选择结果
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final SureSelectedEvent event) {
		// Builds the result. Example for SureSelected with 2 users and 1 department: USERIDS holds
		// 2 ids, DEPARTIDS one SelectedDepart, SELECTEDUSERCOUNT is 2 plus that department's
		// member count.
		if (event != null) {
			Intent intent = new Intent();
			switch (event) {
			// 直接返回用户id列表
			case SureSelected:
				if (loadingProgressDialogBuilder != null) {
					loadingProgressDialogBuilder.dismiss();
				}
				int i = 0;
				// Sized by getSize() and filled from getSelectList() in list order.
				long[] userids = new long[(mSelectSet.getSize())];
				List<SelectMemberItem> userList = mSelectSet.getSelectList();
				for (SelectMemberItem user : userList) {
					userids[i++] = user.userid;
				}

				// DEPARTIDS is only put when at least one department is selected.
				if (mSelectSet.getmDepartSelectSet().size() > 0) {
					ArrayList<SelectedDepart> departList = new ArrayList<SelectedDepart>();
					for (SelectMemberItem departItem : mSelectSet.getmDepartSelectSet()) {
						SelectedDepart depart = new SelectedDepart();
						depart.setDepartId(departItem.departid);
						depart.setEnterId(departItem.enterid);
						depart.setDepartName(departItem.name);
						departList.add(depart);
					}
					intent.putExtra(DEPARTIDS, departList);
				}

				intent.putExtra(USERIDS, userids);
				intent.putExtra(SELECTEDUSERCOUNT, mSelectSet.getSelectList().size() + mSelectSet.getAllDeptMemberCount());
				intent.putExtra(REQUESTCODE, requestCode);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case SURE_CHOOSE_EVENT:
				if (loadingProgressDialogBuilder != null) {
					loadingProgressDialogBuilder.dismiss();
				}
				if (mSelectSet != null) {
					// A failed count check returns with the dialog already dismissed, leaving the
					// activity open.
					if (!mSelectSet.checkChooseUserCount()) {
						return;
					}

					i = 0;
					long[] userIds = null;
					// Single-user returns only the recorded id; H5 reposts as SureSelected so the
					// first case builds its result; other types take ids from
					// getAllSelectUserList, sized by getAllSelectSetCount.
					if (mShowContactType == SELECT_ONE_USER_TYPE) {
						userIds = new long[] { userid };
					} else if (mShowContactType == H5_SELECT_TYPE) {
						EventBus.getDefault().post(SureSelectedEvent.SureSelected);
						return;
					} else {
						userIds = new long[(mSelectSet.getAllSelectSetCount())];
						List<SelectMemberItem> list = mSelectSet.getAllSelectUserList();
						for (SelectMemberItem item : list) {
							userIds[i++] = item.userid;
						}

						if (mSelectSet.getmDepartSelectSet().size() > 0) {
							ArrayList<SelectedDepart> departList = new ArrayList<SelectedDepart>();
							for (SelectMemberItem departItem : mSelectSet.getmDepartSelectSet()) {
								SelectedDepart depart = new SelectedDepart();
								depart.setDepartId(departItem.departid);
								depart.setEnterId(departItem.enterid);
								depart.setDepartName(departItem.name);
								departList.add(depart);
							}
							intent.putExtra(DEPARTIDS, departList);
						}
					}
					intent.putExtra(USERIDS, userIds);
				}
				// If mSelectSet is null the result carries only the request code.
				intent.putExtra(REQUESTCODE, requestCode);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	private AllSelectedFragment allSelectedFragment;

	/**
	 * Writes the bottom count text and enables it, which makes tapping it open the selected-items
	 * page, only when something is selected, except in the department branch, which always enables
	 * it.
	 */
	private void setSelectedBottomStatus() {
		if (mSelectSet != null && selectMembersCountTv != null) {
			// Example: max 49 and a disabled set of 3 items give disableMembers 2, so the text
			// shows "可选47人".
			int maxMembers = max;
			int selectedMembers = mSelectSet.getSelectList().size() + mSelectSet.getAllDeptMemberCount();
			int disableMembers = 0;
			if (mSelectSet.getDisableSelectSet() != null && mSelectSet.getDisableSelectSet().size() > 0) {
				disableMembers = mSelectSet.getDisableSelectSet().size() - 1;
			}
			// Person-selection types show only the select-list size, while department, H5 and
			// conference types count department members too and append the department count when
			// any department is picked.
			if (mShowContactType != SELECT_DEPART_TYPE && mShowContactType != H5_SELECT_TYPE && mShowContactType != CONFERENCE_CONTACT_TYPE) {
				// 处理人员选择
				if (mSelectSet.getSelectList() != null && mSelectSet.getSelectList().size() > 0) {
					selectMembersCountTv.setText("已选" + mSelectSet.getSelectList().size() + "人" + ",可选" + (maxMembers - disableMembers) + "人");
					selectMembersCountTv.setEnabled(true);
				} else {
					selectMembersCountTv.setText("已选" + 0 + "人" + ",可选" + (maxMembers - disableMembers) + "人");
					selectMembersCountTv.setEnabled(false);
				}
			} else if (mSelectSet.getmDepartSelectSet() != null && mSelectSet.getmDepartSelectSet().size() > 0) {
				// A max of zero or less drops the "可选" part, e.g. when the MAX extra is 1.
				if (maxMembers > 0) {
					selectMembersCountTv.setText("已选" + selectedMembers + "人," + "可选" + (maxMembers - disableMembers) + "人(其中有" + mSelectSet.getmDepartSelectSet().size() + "个部门,含子部门)");
				} else {
					selectMembersCountTv.setText("已选" + selectedMembers + "人" + "(其中有" + mSelectSet.getmDepartSelectSet().size() + "个部门)");
				}
				selectMembersCountTv.setEnabled(true);
			} else {
				if (maxMembers > 0) {
					selectMembersCountTv.setText("已选" + selectedMembers + "人" + ",可选" + (maxMembers - disableMembers) + "人");
				} else {
					selectMembersCountTv.setText("已选" + selectedMembers + "人");
				}
				if (selectedMembers > 0) {
					selectMembersCountTv.setEnabled(true);
				} else {
					selectMembersCountTv.setEnabled(false);
				}
			}
		}
	}

}
