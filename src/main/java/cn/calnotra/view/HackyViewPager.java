package cn.calnotra.view;

import android.support.v4.view.ViewPager;
import android.content.Context;
import android.util.AttributeSet;

public class HackyViewPager extends ViewPager {
}
