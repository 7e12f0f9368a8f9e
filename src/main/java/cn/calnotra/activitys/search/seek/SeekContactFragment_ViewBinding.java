/*
 * Connects the fragment's fields to the views in its layout and sends clicks on the back, clear
 * and cancel views to the fragment's onClick through debouncing listeners. The constructor must
 * run on the inflated root before the fragment uses its fields; unbind clears those fields and
 * listeners and works only once, as a second call throws.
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

/**
 * Holds the fragment being bound; unbind sets it to null, which is how a repeated unbind is
 * detected.
 */
public class SeekContactFragment_ViewBinding<T extends SeekContactFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the back view found in the constructor so unbind can remove its click listener.
   */
  private View view2131757330;

  /**
   * Keeps the clear view so unbind can remove its click listener.
   */
  private View view2131757332;

  /**
   * Keeps the cancel view so unbind can remove its click listener.
   */
  private View view2131757333;

  @UiThread
  public SeekContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contact_back_iv, "field 'contactBackIv' and method 'onClick'");
    target.contactBackIv = Utils.castView(view, R.id.contact_back_iv, "field 'contactBackIv'", ImageView.class);
    view2131757330 = view;
    // A debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchContactEt = Utils.findRequiredViewAsType(source, R.id.search_contact_et, "field 'searchContactEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_contact_clean, "field 'searchContactClean' and method 'onClick'");
    target.searchContactClean = Utils.castView(view, R.id.search_contact_clean, "field 'searchContactClean'", ImageView.class);
    view2131757332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_cancel_tv, "field 'contactCancelTv' and method 'onClick'");
    target.contactCancelTv = Utils.castView(view, R.id.contact_cancel_tv, "field 'contactCancelTv'", TextView.class);
    view2131757333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactRecycView = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'contactRecycView'", RecyclerView.class);
    target.contactNoResultTv = Utils.findRequiredViewAsType(source, R.id.contact_no_result_tv, "field 'contactNoResultTv'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactBackIv = null;
    target.searchContactEt = null;
    target.searchContactClean = null;
    target.contactCancelTv = null;
    target.contactRecycView = null;
    target.contactNoResultTv = null;
    target.layoutProgress = null;

    view2131757330.setOnClickListener(null);
    view2131757330 = null;
    view2131757332.setOnClickListener(null);
    view2131757332 = null;
    view2131757333.setOnClickListener(null);
    view2131757333 = null;

    this.target = null;
  }
}
