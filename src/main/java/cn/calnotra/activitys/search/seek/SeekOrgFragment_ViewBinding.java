/*
 * Connects SeekOrgFragment to its layout. The constructor finds each view by id and casts it into
 * the matching field. It also gives the back, clean and cancel views click listeners that call the
 * fragment's onClick, and unbind undoes all of this.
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

public class SeekOrgFragment_ViewBinding<T extends SeekOrgFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which checks it to catch a second unbind.
   */
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131757346;

  private View view2131757348;

  private View view2131757349;

  @UiThread
  public SeekOrgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view raises an error whose message uses the quoted description; castView reports a
    // view of the wrong type the same way.
    view = Utils.findRequiredView(source, R.id.org_back_iv, "field 'orgBackIv' and method 'onClick'");
    target.orgBackIv = Utils.castView(view, R.id.org_back_iv, "field 'orgBackIv'", ImageView.class);
    view2131757346 = view;
    // The listener passes the clicked view to onClick, whose switch picks the action by the view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchOrgEt = Utils.findRequiredViewAsType(source, R.id.search_org_et, "field 'searchOrgEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_org_clean, "field 'searchOrgClean' and method 'onClick'");
    target.searchOrgClean = Utils.castView(view, R.id.search_org_clean, "field 'searchOrgClean'", ImageView.class);
    view2131757348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.org_cancel_tv, "field 'orgCancelTv' and method 'onClick'");
    target.orgCancelTv = Utils.castView(view, R.id.org_cancel_tv, "field 'orgCancelTv'", TextView.class);
    view2131757349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.orgListView = Utils.findRequiredViewAsType(source, R.id.org_listview, "field 'orgListView'", RecyclerView.class);
    target.orgNoResultTv = Utils.findRequiredViewAsType(source, R.id.org_no_result_tv, "field 'orgNoResultTv'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orgBackIv = null;
    target.searchOrgEt = null;
    target.searchOrgClean = null;
    target.orgCancelTv = null;
    target.orgListView = null;
    target.orgNoResultTv = null;
    target.layoutProgress = null;

    // Removing the listeners stops these views from calling into the fragment.
    view2131757346.setOnClickListener(null);
    view2131757346 = null;
    view2131757348.setOnClickListener(null);
    view2131757348 = null;
    view2131757349.setOnClickListener(null);
    view2131757349 = null;

    // target is cleared last, marking the bindings as released.
    this.target = null;
  }
}
