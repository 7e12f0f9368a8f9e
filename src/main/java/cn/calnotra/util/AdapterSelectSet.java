/*
 * Selection state for multi-select lists, kept in separate lists for directly chosen members,
 * chosen departments, items that may not be changed, and an expanded member list filled by outside
 * code. contains reports the disabled state ahead of the selected state, and SelectMemberItem
 * department items go to the department list. add enforces maxSelectCount on direct members only,
 * while checkChooseUserCount checks the expanded total before submission. Mutators are
 * synchronized on the instance.
 */
package cn.calnotra.util;

import android.widget.CheckBox;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.SelectMemberItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @description : 列表多选的已选集合。部门项(SelectMemberItem 的部门类型)单独存放;
 * 禁选项(如已在群里的成员)不能增删。contains 返回 0 未选, 1 已选, 2 禁选。
 */
public class AdapterSelectSet<T> {
	public static final int UNSELECTED = 0;
	public static final int SELECTED = 1;
	public static final int DISABLE = 2;

	/**
	 * Directly chosen non-department items; only this list counts toward maxSelectCount and
	 * getSize.
	 */
	private final List<T> mSelectList = new ArrayList<T>();
	/**
	 * Chosen department items, kept apart so they never use up the member limit.
	 */
	private final ArrayList<T> mDepartSelectSet = new ArrayList<T>();
	/**
	 * Filled only through allSelectedListAdd; clear empties it, but add and remove leave it as it
	 * is.
	 */
	private final List<T> mAllSelectUserList = new ArrayList<T>();
	private List<T> mDisableSelectSet = new ArrayList<T>();
	private int maxSelectCount = Integer.MAX_VALUE;

	public static void setCheckBoxStatus(CheckBox checkBox, int status) {
		if (checkBox == null) {
			return;
		}
		// Disabled items show as checked but greyed out.
		checkBox.setChecked(status == SELECTED || status == DISABLE);
		checkBox.setEnabled(status != DISABLE);
	}

	private boolean isDepart(T item) {
		return item instanceof SelectMemberItem && ((SelectMemberItem) item).mType == SelectMemberItem.TYPE_DEPART;
	}

	private List<T> listOf(T item) {
		return isDepart(item) ? mDepartSelectSet : mSelectList;
	}

	public void setMaxSelectCount(int maxSelectCount) {
		this.maxSelectCount = maxSelectCount;
	}

	public void setDisableSelectSet(Collection<T> disables) {
		mDisableSelectSet = new ArrayList<T>(disables);
	}

	public List<T> getDisableSelectSet() {
		return mDisableSelectSet;
	}

	public boolean isDisableItem(T item) {
		return mDisableSelectSet.contains(item);
	}

	public int contains(T item) {
		// An item that is both disabled and selected reports DISABLE.
		if (isDisableItem(item)) {
			return DISABLE;
		}
		return hasSelect(item) ? SELECTED : UNSELECTED;
	}

	public boolean hasSelect(T item) {
		return item != null && listOf(item).contains(item);
	}

	/** 加入一项; 禁选项、已选项或超过最多可选数时返回 false */
	public synchronized boolean add(T item) {
		if (item == null || isDisableItem(item) || hasSelect(item)) {
			return false;
		}
		// With maxSelectCount 3 and three members chosen, a fourth member is refused with a toast,
		// while a department is still accepted.
		if (!isDepart(item) && mSelectList.size() >= maxSelectCount) {
			ToastUtils.display(SimbaApplication.mContext, "最多只能选择" + maxSelectCount + "个");
			return false;
		}
		return listOf(item).add(item);
	}

	/** 加入一项, 不受最多可选数限制(部门带入的成员) */
	public synchronized void addAll(T item) {
		if (item != null && !isDisableItem(item) && !hasSelect(item)) {
			listOf(item).add(item);
		}
	}

	public synchronized boolean remove(T item) {
		if (item == null || isDisableItem(item)) {
			return false;
		}
		// Removal goes by equals, so an equal object removes the stored one.
		return listOf(item).remove(item);
	}

	/** 已选则移除, 未选则加入 */
	public boolean toggle(T item) {
		return hasSelect(item) ? remove(item) : add(item);
	}

	public synchronized void clear() {
		mSelectList.clear();
		mDepartSelectSet.clear();
		mAllSelectUserList.clear();
	}

	public int getSize() {
		return mSelectList.size();
	}

	public List<T> getSelectList() {
		return mSelectList;
	}

	public T[] getSelects(T[] array) {
		return mSelectList.toArray(array);
	}

	public ArrayList<T> getmDepartSelectSet() {
		return mDepartSelectSet;
	}

	/** 直接选的项加上所选部门里的成员(由 SelectSetUtil.setAllSelectedList 计算) */
	public List<T> getAllSelectUserList() {
		return mAllSelectUserList;
	}

	public synchronized void allSelectedListAdd(T item) {
		if (item != null && !mAllSelectUserList.contains(item)) {
			mAllSelectUserList.add(item);
		}
	}

	public int getAllSelectSetCount() {
		return mAllSelectUserList.size();
	}

	/** 所选部门带入的成员数(不含直接选中的) */
	public int getAllDeptMemberCount() {
		// Example: 2 direct picks and an expanded list of 10 give 8; clamped to 0 while the
		// expanded list is still empty.
		return Math.max(0, mAllSelectUserList.size() - mSelectList.size());
	}

	public boolean hasSelectedUser() {
		return !mSelectList.isEmpty() || !mDepartSelectSet.isEmpty();
	}

	/** 选了部门或成员时返回 true */
	public boolean checkDeptAndUserCount() {
		if (!hasSelectedUser()) {
			ToastUtils.display(SimbaApplication.mContext, "请选择联系人");
			return false;
		}
		return true;
	}

	/** 部门展开后的总人数不超过最多可选数时返回 true */
	public boolean checkChooseUserCount() {
		// Counts the expanded list, so departments can push the total past the limit even though
		// add accepted each of them.
		if (mAllSelectUserList.size() > maxSelectCount) {
			ToastUtils.display(SimbaApplication.mContext, "最多只能选择" + maxSelectCount + "人");
			return false;
		}
		return true;
	}
}
