/*
 * Pages one UserUnitDetailFragment per unit in the user list, each page titled with the unit name.
 * Every fragment gets the same user id and its own unit id as arguments. Item ids are unit ids, so
 * fragments stay tied to their unit rather than to a position.
 */
package cn.calnotra.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.activitys.fragment.UserUnitDetailFragment;
import cn.calnotra.bean.UserInfoBean;

/**
 * 联系人详情中按所在单位分页，每页显示该用户在一个单位里的信息，标题为单位名称
 */
public class UnitUserDetailTabsAdapter extends FragmentPagerAdapter {

	/**
	 * User id passed to every page.
	 */
	private final long mSimbaId;
	private List<UserInfoBean> mUnitUserList = new ArrayList<>();

	public UnitUserDetailTabsAdapter(FragmentManager fm, long simbaId) {
		super(fm);
		mSimbaId = simbaId;
	}

	public void setUnitUserList(List<UserInfoBean> unitUserList) {
		// Null becomes an empty list; the caller must call notifyDataSetChanged after changing it.
		mUnitUserList = unitUserList == null ? new ArrayList<UserInfoBean>() : unitUserList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment stored under this item id,
		// so the arguments set here are the only input a page gets.
		UserUnitDetailFragment fragment = new UserUnitDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(UserUnitDetailFragment.SIMBAID, mSimbaId);
		bundle.putLong(UserUnitDetailFragment.ENTERID, mUnitUserList.get(position).enterId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		// Uses the unit id as the fragment key; two entries with the same enterId would share one
		// fragment.
		return mUnitUserList.get(position).enterId;
	}

	@Override
	public int getCount() {
		return mUnitUserList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mUnitUserList.get(position).enterName;
	}
}
