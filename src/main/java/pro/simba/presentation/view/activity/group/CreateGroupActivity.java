/*
 * Reuses the user-selection screen for two flows, chosen by a group id read from the launching
 * intent. With a nonzero id, confirming invites the selected users into that existing group, up to
 * the configured member limit. With id 0, confirming checks the selection and shows a loading
 * dialog. The main-thread SureSelectedEvent handler then opens a one-to-one chat for a single
 * user, or filters companies on an IO thread and switches to the group-info fragment. From there
 * the group-type fragment can be opened and closed, and back presses step through these screens in
 * reverse. Each method that switches screens stores a new transaction in mFragmentTransaction
 * before calling hideFragments, which hides through that field.
 */
package pro.simba.presentation.view.activity.group;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.SelectSetUtil;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.domain.interactor.group.InviteUserJoinGroup;
import pro.simba.domain.utils.FilterSameEnterUtil;
import pro.simba.imsdk.handler.result.InviteGroupResult;
import pro.simba.presentation.view.fragment.group.SelectGroupTypeFragment;
import pro.simba.presentation.view.fragment.group.WriteGroupInfoFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建群组
 */
public class CreateGroupActivity extends SelectUserActivity {
	private static final int SELECT_GROUPTYPE = 101;
	private static final int WRITE_GROUPINFO = 100;
	/**
	 * Intent extra key for the target group; a missing extra reads as 0 and selects the create
	 * flow.
	 */
	private static final String CREATE_ACTIVITY_GID = "CREATE_ACTIVITY_GID";
	/**
	 * Created lazily by switchWriteGroupInfoFragment; null until the info page is first shown.
	 */
	WriteGroupInfoFragment writeGroupInfoFragment;
	SelectGroupTypeFragment selectGroupTypeFragment;
	/**
	 * 0 means create a new group; any other value means add members to that group.
	 */
	long groupId = 0;

	/**
	 * Built in initData only when groupId is nonzero, which is the only path that calls
	 * addMemberToGroup.
	 */
	private InviteUserJoinGroup mInviteUserJoinGroup;
	
	@Override
	protected void initData() {
		super.initData();
		groupId = getIntent().getIntExtra(CREATE_ACTIVITY_GID,0);
		if(groupId!=0) {
			mInviteUserJoinGroup = new InviteUserJoinGroup();
		}
	}

	@Override
	protected void setHeaderDefaultTitle() {
		setHeaderTitle("添加人员");
	}

	@Override
	public void onSureBtnClick() {
		// Add-members mode.
		if (groupId!=0){
			GroupTable groupTable= DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupId);
			// The group is missing from the local database, so this press does nothing but reset
			// groupId; the next press goes through the create flow.
			if (groupTable==null){
				groupId=0;
			} else {
				// Current member count from locally stored member rows.
				int count = DaoFactory.getInstance().getGroupMemberDao().searchByGroupNumber(groupId).size();
				int maxMembers = getResources().getInteger(R.integer.group_members_max);
				// When the group is exactly full, only the toast runs. Otherwise the loop invites
				// users until count reaches the limit. Example: limit 500, 498 members, 3
				// selected: two are invited, and the third hits the limit, shows the toast and
				// stops the loop.
				if(count!=maxMembers) {
					for (SelectMemberItem item : mSelectSet.getAllSelectUserList()) {
						if(count>=maxMembers){
							ToastUtils.display(this,"人数超出限制");
							break;
						}
						addMemberToGroup(groupId, item.userid, item.name);
						// The count grows even when addMemberToGroup skips a user who is already a
						// member, so reselected members still use up room under the limit.
						count++;
					}
					// Finishes without waiting for invite results; they are toasted with the
					// application context, so they can still appear after this screen closes.
					finish();
				} else {
					ToastUtils.display(this,"人数超出限制");
				}
				return;
			}

		} else {
			// On the info page, confirming submits the group with the selected users.
			if (writeGroupInfoFragment != null && writeGroupInfoFragment.isVisible()) {// 最后确定创建群组
				writeGroupInfoFragment
						.validLocalGroup(mSelectSet.getAllSelectUserList());// 还是判断是否有群名称
			} else {
				// On the selection page, the loading dialog stays up until the event handler or
				// the company-filter callbacks dismiss it.
				if (mSelectSet != null && mSelectSet.checkDeptAndUserCount()) {
					showLoadingDialog();
					SelectSetUtil.setAllSelectedList(mSelectSet);
				}
			}
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SureSelectedEvent event) {
		if (event != null) {
			switch (event) {
			case SURE_CHOOSE_EVENT:
				// An empty selection or a failed count check only dismisses the dialog, leaving
				// the user on the selection page.
				if (!mSelectSet.hasSelectedUser()) {
					dismissLoadingDialog();
				} else if (!mSelectSet.checkChooseUserCount()) {
					dismissLoadingDialog();
				} else {
					if (mSelectSet.getAllSelectSetCount() == 1) {
						// 如果只选择了一个用户，直接打开聊天界面
						SelectMemberItem selectMemberItem = mSelectSet
								.getAllSelectUserList().get(0);
						OpenChatActivityUtil.openChatActivityByUser(
								selectMemberItem.userid, CreateGroupActivity.this);
					} else {
						filterSameCompany();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Sends an invite only when no local member row exists for this user in the group; existing
	 * members are skipped silently.
	 */
	private void addMemberToGroup(long groupId, long userId, String name) {
		GroupMemberTable groupMemberTable = DaoFactory.getInstance().getGroupMemberDao()
				.searchByGroupNumberAndUserNumber(groupId,userId);
		if(groupMemberTable==null) {
			mInviteUserJoinGroup.execute(new Subscriber<InviteGroupResult>() {
				@Override
				public void onCompleted() {

				}
				@Override
				public void onError(Throwable e) {
					ToastUtils.display(getApplicationContext(), "操作失败，请稍后再试");
				}

				@Override
				public void onNext(InviteGroupResult inviteGroupResult) {
					ToastUtils.display(getApplicationContext(), inviteGroupResult.getResultMessage());
				}
			}, InviteUserJoinGroup.Params.toParams(groupId, userId,name));
		}
	}
	/**
	 * Runs the company filter on an IO thread and delivers the result on the main thread. Both
	 * success and error move to the info page, the error path with a null company list.
	 */
	private void filterSameCompany() {
		addSubscribe(FilterSameEnterUtil.filterSameEnter(
				mSelectSet.getAllSelectUserList())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Subscriber<ArrayList<CompanyBean>>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								dismissLoadingDialog();
								switchWriteGroupInfoFragment(null);
							}

							@Override
							public void onNext(ArrayList<CompanyBean> companyBeens) {
								switchWriteGroupInfoFragment(companyBeens);
								dismissLoadingDialog();
							}
						}));
	}

	/**
	 * Hides every fragment and sets the header up for the info page. An already added fragment is
	 * reused and only gets new companies when the list is non-null. Otherwise a new fragment is
	 * created, with the list, possibly null, passed as an argument.
	 */
	private void switchWriteGroupInfoFragment(ArrayList<CompanyBean> companyBeens) {
		mFragmentTransaction = mFragmentManager.beginTransaction();

		hideFragments(mFragmentTransaction);

		selectMembersBottomLayout.setVisibility(View.GONE);
		selectAllLayout.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("完成");

		headerLeftIv.setVisibility(View.VISIBLE);
		headerLeftBtn.setVisibility(View.GONE);
		setHeaderTitle("完善群资料");
		showTitle();

		if(writeGroupInfoFragment!=null&&writeGroupInfoFragment.isAdded()) {
			mFragmentTransaction.show(writeGroupInfoFragment);
			if(companyBeens!=null)
				writeGroupInfoFragment.setCompanys(companyBeens);
		}else {
			writeGroupInfoFragment = new WriteGroupInfoFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(WriteGroupInfoFragment.COMPANYS_PARAM, companyBeens);
			writeGroupInfoFragment.setArguments(bundle);
			mFragmentTransaction.add(R.id.content, writeGroupInfoFragment, "100");
		}
		// commitAllowingStateLoss does not throw if the activity state is already saved, which
		// matters here because this runs from async callbacks.
		mFragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	protected void hideFragments(FragmentTransaction transaction) {
		super.hideFragments(transaction);

		if (writeGroupInfoFragment != null) {
			mFragmentTransaction.hide(writeGroupInfoFragment);
		}
		if (selectGroupTypeFragment != null) {
			mFragmentTransaction.hide(selectGroupTypeFragment);
		}
	}


	@Override
	protected void onLeftBtnClick() {
		onBackPressed();
	}

	/**
	 * Shows the group-type page with the company list and current choice. A reused fragment gets
	 * them through setSelectCompany, a new one through its arguments.
	 */
	public void selectGroupType(ArrayList<CompanyBean> companyBeens ,CompanyBean selectedCompany) {
		mFragmentTransaction = mFragmentManager.beginTransaction();
		hideFragments(mFragmentTransaction);
		selectMembersBottomLayout.setVisibility(View.GONE);
		selectAllLayout.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		setHeaderTitle("群聊类型");

		if (selectGroupTypeFragment!=null&&selectGroupTypeFragment.isAdded()) {
			selectGroupTypeFragment.setSelectCompany(companyBeens, selectedCompany);
			mFragmentTransaction.show(selectGroupTypeFragment);
		} else {
			selectGroupTypeFragment = new SelectGroupTypeFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList(WriteGroupInfoFragment.COMPANYS_PARAM, companyBeens);
			bundle.putParcelable(WriteGroupInfoFragment.SELECTED_COMPANY,selectedCompany);
			selectGroupTypeFragment.setArguments(bundle);
			mFragmentTransaction.add(R.id.content,selectGroupTypeFragment,"101");
		}

		mFragmentTransaction.commitAllowingStateLoss();

	}

	@Override
	public void onBackPressed() {
		// Back steps in reverse order: from the type page to the info page, and from the info page
		// to contact selection. When the contact list is hidden, it is shown again. Only otherwise
		// does the default back run.
		if (selectGroupTypeFragment != null && selectGroupTypeFragment.isVisible()) {// 当前在选择群聊类型界面，关闭群聊类型界面
			setHeaderTitle("完善群资料");
			switchWriteGroupInfoFragment(null);
			return;
		} else if (writeGroupInfoFragment != null
				&& writeGroupInfoFragment.isVisible()) {
				setHeaderTitle("添加群成员");
				onEventMainThread(EventConstant.SelectContactEvent.CONTACT);
				return;
		} else if (mSelectContactFragment != null
				&& mSelectContactFragment.isHidden()) {
			onEventMainThread(EventConstant.SelectContactEvent.CONTACT);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Returns from the type page with the chosen company. If the info page was never created there
	 * is nowhere to return to, so the activity closes.
	 */
	public void switchSelectGroupType(CompanyBean companyBean) {
		if (writeGroupInfoFragment == null) {
			finish();
			return;
		}

		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.hide(selectGroupTypeFragment);
		mFragmentTransaction.show(writeGroupInfoFragment);
		mFragmentTransaction.commitAllowingStateLoss();
		writeGroupInfoFragment.switchSelectCompany(companyBean);
		setHeaderTitle("完善群资料");
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("确定");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null in create mode, since initData builds the invite use case only for a nonzero group
		// id.
		if (mInviteUserJoinGroup != null) {
			mInviteUserJoinGroup.unsubscribe();
		}
	}
}
