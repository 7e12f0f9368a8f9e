/*
 * Connects a SelectSearchOrgFragment to its layout. It looks up each view by id in the given root,
 * casts it and stores it in the fragment's fields. The back, clear and cancel views get debounced
 * click listeners that all forward to the fragment's onClick. unbind later removes these listeners
 * and clears every field.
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

public class SelectSearchOrgFragment_ViewBinding<T extends SelectSearchOrgFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131757346;

  private View view2131757348;

  private View view2131757349;

  /**
   * The text given with each lookup names the field, and for clickable views the method, that
   * needs the view, for use in the error raised when the view is absent.
   */
  @UiThread
  public SelectSearchOrgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.org_back_iv, "field 'orgBackIv' and method 'onClick'");
    target.orgBackIv = Utils.castView(view, R.id.org_back_iv, "field 'orgBackIv'", ImageView.class);
    view2131757346 = view;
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

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orgBackIv = null;
    target.searchOrgEt = null;
    target.searchOrgClean = null;
    target.orgCancelTv = null;
    target.orgListView = null;
    target.orgNoResultTv = null;
    target.layoutProgress = null;

    // Detaching the listeners stops a late click from calling onClick on a fragment whose fields
    // are already null.
    view2131757346.setOnClickListener(null);
    view2131757346 = null;
    view2131757348.setOnClickListener(null);
    view2131757348 = null;
    view2131757349.setOnClickListener(null);
    view2131757349 = null;

    this.target = null;
  }
}
