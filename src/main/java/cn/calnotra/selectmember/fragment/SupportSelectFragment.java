/*
 * Base for the member-picker tabs. The host passes each tab the shared selected-member set, the
 * single-click callback, the multi-select flag and the contact type through the setters. The tab
 * stays registered on the default EventBus from onCreate to onDestroy, so subclasses receive the
 * two events they override. A loading dialog reference is kept so it can be closed when the tab
 * goes away.
 */
package cn.calnotra.selectmember.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.AdapterSelectSet;

/**
 * 选人页面各个Tab的基类：保存共用的已选集合、单选回调、是否多选和要显示的联系人类型，
 * 在存活期间接收EventBus事件
 */
public class SupportSelectFragment extends Fragment {

	/** 所有Tab共用的已选成员集合 */
	protected AdapterSelectSet<SelectMemberItem> mSelectSet;
	/** 单选模式下点击成员的回调 */
	protected SingleClickListener mSingleClickListener;
	/** true为多选（带勾选框），false为单选 */
	protected boolean isCheckModule;
	/** 要显示的联系人类型 */
	protected int showContactType;
	/**
	 * Null whenever no dialog is held; dismissDialog resets it so the next showDialog builds a
	 * fresh one.
	 */
	private Dialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus throws when the same subscriber registers twice, so the check guards repeated
		// onCreate calls. Registration works for every subclass because this class already
		// declares @Subscribe methods.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Dismissing here keeps a dialog from outliving its tab.
		dismissDialog();
		super.onDestroy();
	}

	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
		this.mSelectSet = selectSet;
	}

	public void setSingleClickListener(SingleClickListener singleClickListener) {
		this.mSingleClickListener = singleClickListener;
	}

	public void setIsCheckModule(boolean isCheckModule) {
		this.isCheckModule = isCheckModule;
	}

	public void setContactType(int showContactType) {
		this.showContactType = showContactType;
	}

	public void showDialog() {
		// A new dialog is built only when none is held or the held one is not showing, so repeated
		// calls while it is visible keep the same one.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new LoadingProgressDialogBuilder(getActivity());
		}
	}

	public void dismissDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * 已选成员变化，有列表的Tab覆盖此方法刷新勾选状态
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
	}

	/**
	 * 成员在线状态变化，有列表的Tab覆盖此方法刷新
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserStatusEvent event) {
	}
}
