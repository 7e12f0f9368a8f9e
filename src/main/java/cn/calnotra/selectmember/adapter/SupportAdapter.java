/*
 * Base class for member-selection list adapters. It holds the settings that the concrete adapters
 * read: the shared selection set, the single-click callback, whether multi-select is on, and which
 * contact type to show.
 */
package cn.calnotra.selectmember.adapter;

import android.widget.BaseAdapter;

import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.util.AdapterSelectSet;

/**
 * 选人列表适配器的基类：保存已选集合、单选回调、是否多选和要显示的联系人类型
 */
public abstract class SupportAdapter extends BaseAdapter {

	/**
	 * The selection set is passed in, so the adapter and its owner work on the same set.
	 */
	protected AdapterSelectSet<SelectMemberItem> mSelectSet;
	/**
	 * Used for single-click callbacks. It may be null until it is set.
	 */
	protected SingleClickListener mSingleClickListener;
	/** 默认多选(与 SelectUserAdapter 一样)：SelectFriendFragment 建好适配器后不再传入是否多选 */
	protected boolean isCheckModule = true;
	/**
	 * The value is 0 until setShowContactType is called.
	 */
	protected int showContactType;

	public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
		this.mSelectSet = selectSet;
	}

	public void setSingleClickListener(SingleClickListener singleClickListener) {
		this.mSingleClickListener = singleClickListener;
	}

	public void setIsCheckModule(boolean isCheckModule) {
		this.isCheckModule = isCheckModule;
	}

	public void setShowContactType(int showContactType) {
		this.showContactType = showContactType;
	}
}
