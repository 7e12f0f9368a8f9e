package cn.calnotra.adapter;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;

public class UnitUserDetailTabsAdapter extends FragmentPagerAdapter {
}
