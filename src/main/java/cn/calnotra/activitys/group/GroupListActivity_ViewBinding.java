/*
 * Wires the seven @BindView fields of GroupListActivity to views found under a source view, and
 * clears them again on unbind. The constructor looks up each id with Utils.findRequiredViewAsType,
 * which fails with a message naming the field when a view is missing or has the wrong type. unbind
 * sets every field and the stored target to null, so a second call throws IllegalStateException.
 */
package cn.calnotra.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class GroupListActivity_ViewBinding<T extends GroupListActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards.
   */
  protected T target;

  @UiThread
  public GroupListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.groupBtnCreate = Utils.findRequiredViewAsType(source, R.id.group_btn_create, "field 'groupBtnCreate'", Button.class);
    target.groupBtnSearch = Utils.findRequiredViewAsType(source, R.id.group_btn_search, "field 'groupBtnSearch'", Button.class);
    target.grouplistNodataLayout = Utils.findRequiredViewAsType(source, R.id.grouplist_nodata_layout, "field 'grouplistNodataLayout'", LinearLayout.class);
    target.grouplistLayout = Utils.findRequiredViewAsType(source, R.id.grouplist_layout, "field 'grouplistLayout'", LinearLayout.class);
    target.groupScrollviewNodata = Utils.findRequiredViewAsType(source, R.id.group_scrollview_nodata, "field 'groupScrollviewNodata'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewpager = null;
    target.groupBtnCreate = null;
    target.groupBtnSearch = null;
    target.grouplistNodataLayout = null;
    target.grouplistLayout = null;
    target.groupScrollviewNodata = null;

    // Dropping the target releases the activity and marks the bindings as cleared.
    this.target = null;
  }
}
