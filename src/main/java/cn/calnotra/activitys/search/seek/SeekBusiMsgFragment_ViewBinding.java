/*
 * Binds SeekBusiMsgFragment's views onto its fields from the fragment's inflated root and sends
 * clicks on the back, clear and cancel views to its onClick(View). Every lookup is required, so a
 * layout lacking one of these ids fails at construction. Three private fields keep the clickable
 * views so unbind can remove their listeners. unbind nulls every bound field and then target,
 * after which another unbind throws.
 */
package cn.calnotra.activitys.search.seek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.SearchEditText;

public class SeekBusiMsgFragment_ViewBinding<T extends SeekBusiMsgFragment> implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which the guard there checks.
   */
  protected T target;

  /**
   * Back, clear and cancel views, kept only to detach their listeners in unbind.
   */
  private View view2131757324;

  private View view2131757326;

  private View view2131757327;

  @UiThread
  public SeekBusiMsgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each clickable view is found, cast into its field and remembered before its listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.busi_back_iv, "field 'busiBackIv' and method 'onClick'");
    target.busiBackIv = Utils.castView(view, R.id.busi_back_iv, "field 'busiBackIv'", ImageView.class);
    view2131757324 = view;
    // Clicks pass through a debouncing listener that filters rapid repeats before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchBusiEt = Utils.findRequiredViewAsType(source, R.id.search_busi_et, "field 'searchBusiEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_busi_clean, "field 'searchBusiClean' and method 'onClick'");
    target.searchBusiClean = Utils.castView(view, R.id.search_busi_clean, "field 'searchBusiClean'", ImageView.class);
    view2131757326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.busi_cancel_tv, "field 'busiCancelTv' and method 'onClick'");
    target.busiCancelTv = Utils.castView(view, R.id.busi_cancel_tv, "field 'busiCancelTv'", TextView.class);
    view2131757327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list, no-result text and both progress views get fields only and no listener.
    target.busiListview = Utils.findRequiredViewAsType(source, R.id.busi_listview, "field 'busiListview'", RecyclerView.class);
    target.busiNoResultTv = Utils.findRequiredViewAsType(source, R.id.busi_no_result_tv, "field 'busiNoResultTv'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.busiBackIv = null;
    target.searchBusiEt = null;
    target.searchBusiClean = null;
    target.busiCancelTv = null;
    target.busiListview = null;
    target.busiNoResultTv = null;
    target.progress = null;
    target.layoutProgress = null;

    // Listeners come off before the references are dropped so the views stop pointing back at the
    // fragment.
    view2131757324.setOnClickListener(null);
    view2131757324 = null;
    view2131757326.setOnClickListener(null);
    view2131757326 = null;
    view2131757327.setOnClickListener(null);
    view2131757327 = null;

    this.target = null;
  }
}
