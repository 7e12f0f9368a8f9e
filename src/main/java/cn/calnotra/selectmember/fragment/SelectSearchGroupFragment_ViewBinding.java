/*
 * Connects SelectSearchGroupFragment's view fields and its onClick method to views in its inflated
 * layout, and undoes the link in unbind. The constructor looks up each view by id and casts it to
 * the field's type. For the three clickable views it also keeps a reference and sets a listener
 * that forwards clicks to target.onClick. unbind nulls the fields, removes those listeners and
 * drops target.
 */
package cn.calnotra.selectmember.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.SearchEditText;

public class SelectSearchGroupFragment_ViewBinding<T extends SelectSearchGroupFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View groupBackIvView;

  private View searchGroupCleanView;

  private View groupCancelTvView;

  @UiThread
  public SelectSearchGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error naming this field and method if the layout has no view with
    // the id.
    view = Utils.findRequiredView(source, R.id.group_back_iv, "field 'groupBackIv' and method 'onClick'");
    target.groupBackIv = Utils.castView(view, R.id.group_back_iv, "field 'groupBackIv'", ImageView.class);
    groupBackIvView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in a single step.
    target.searchGroupEt = Utils.findRequiredViewAsType(source, R.id.search_group_et, "field 'searchGroupEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_group_clean, "field 'searchGroupClean' and method 'onClick'");
    target.searchGroupClean = Utils.castView(view, R.id.search_group_clean, "field 'searchGroupClean'", ImageView.class);
    searchGroupCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_cancel_tv, "field 'groupCancelTv' and method 'onClick'");
    target.groupCancelTv = Utils.castView(view, R.id.group_cancel_tv, "field 'groupCancelTv'", TextView.class);
    groupCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupListView = Utils.findRequiredViewAsType(source, R.id.group_listview, "field 'groupListView'", RecyclerView.class);
    target.groupNoResultTv = Utils.findRequiredViewAsType(source, R.id.group_no_result_tv, "field 'groupNoResultTv'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.groupBackIv = null;
    target.searchGroupEt = null;
    target.searchGroupClean = null;
    target.groupCancelTv = null;
    target.groupListView = null;
    target.groupNoResultTv = null;
    target.layoutProgress = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    groupBackIvView.setOnClickListener(null);
    groupBackIvView = null;
    searchGroupCleanView.setOnClickListener(null);
    searchGroupCleanView = null;
    groupCancelTvView.setOnClickListener(null);
    groupCancelTvView = null;

    this.target = null;
  }
}
