/*
 * Binds GroupRecentListFragment's list view and empty layout from the inflated view, and clears
 * both fields again on unbind.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class GroupRecentListFragment_ViewBinding<T extends GroupRecentListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GroupRecentListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type.
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.group_recent_pulltorefresh, "field 'mGroupListView'", ListView.class);
    target.nodataLayout = Utils.findRequiredViewAsType(source, R.id.group_recent_layout_nodata, "field 'nodataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroupListView = null;
    target.nodataLayout = null;

    this.target = null;
  }
}
