/*
 * Binds SeekGroupFragment's views from the inflated layout and sends taps on the back, clear and
 * cancel views to its onClick. The constructor looks up each id in source; the required lookups
 * throw if a view is missing or of the wrong type. The three clickable views are also kept in
 * fields so unbind can take their listeners off. unbind nulls every bound field and listener, and
 * calling it a second time throws.
 */
package cn.calnotra.activitys.search.seek;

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

public class SeekGroupFragment_ViewBinding<T extends SeekGroupFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Back view, kept only so unbind can remove its listener.
   */
  private View view2131757336;

  /**
   * Clear view, kept for unbind.
   */
  private View view2131757338;

  /**
   * Cancel view, kept for unbind.
   */
  private View view2131757339;

  @UiThread
  public SeekGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.group_back_iv, "field 'groupBackIv' and method 'onClick'");
    target.groupBackIv = Utils.castView(view, R.id.group_back_iv, "field 'groupBackIv'", ImageView.class);
    view2131757336 = view;
    // The debouncing listener keeps quick repeat taps from each calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchGroupEt = Utils.findRequiredViewAsType(source, R.id.search_group_et, "field 'searchGroupEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_group_clean, "field 'searchGroupClean' and method 'onClick'");
    target.searchGroupClean = Utils.castView(view, R.id.search_group_clean, "field 'searchGroupClean'", ImageView.class);
    view2131757338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_cancel_tv, "field 'groupCancelTv' and method 'onClick'");
    target.groupCancelTv = Utils.castView(view, R.id.group_cancel_tv, "field 'groupCancelTv'", TextView.class);
    view2131757339 = view;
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
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupBackIv = null;
    target.searchGroupEt = null;
    target.searchGroupClean = null;
    target.groupCancelTv = null;
    target.groupListView = null;
    target.groupNoResultTv = null;
    target.layoutProgress = null;

    // Listeners are removed so the views no longer call into the fragment.
    view2131757336.setOnClickListener(null);
    view2131757336 = null;
    view2131757338.setOnClickListener(null);
    view2131757338 = null;
    view2131757339.setOnClickListener(null);
    view2131757339 = null;

    this.target = null;
  }
}
