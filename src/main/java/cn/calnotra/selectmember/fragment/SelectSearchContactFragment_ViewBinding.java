/*
 * Connects SelectSearchContactFragment to its inflated layout: each field is looked up by id and
 * cast to its type, and clicks on the back, clear and cancel views go to the fragment's onClick.
 * unbind undoes all of this once and fails if called again.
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

public class SelectSearchContactFragment_ViewBinding<T extends SelectSearchContactFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; cleared at the end of unbind.
   */
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View contactBackIvView;

  private View searchContactCleanView;

  private View contactCancelTvView;

  @UiThread
  public SelectSearchContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.contact_back_iv, "field 'contactBackIv' and method 'onClick'");
    target.contactBackIv = Utils.castView(view, R.id.contact_back_iv, "field 'contactBackIv'", ImageView.class);
    contactBackIvView = view;
    // The debouncing listener drops a repeated click that comes before the main thread has run
    // again, so one tap gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchContactEt = Utils.findRequiredViewAsType(source, R.id.search_contact_et, "field 'searchContactEt'", SearchEditText.class);
    view = Utils.findRequiredView(source, R.id.search_contact_clean, "field 'searchContactClean' and method 'onClick'");
    target.searchContactClean = Utils.castView(view, R.id.search_contact_clean, "field 'searchContactClean'", ImageView.class);
    searchContactCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_cancel_tv, "field 'contactCancelTv' and method 'onClick'");
    target.contactCancelTv = Utils.castView(view, R.id.contact_cancel_tv, "field 'contactCancelTv'", TextView.class);
    contactCancelTvView = view;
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
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the fragment outlive its view without holding it.
    target.contactBackIv = null;
    target.searchContactEt = null;
    target.searchContactClean = null;
    target.contactCancelTv = null;
    target.contactRecycView = null;
    target.contactNoResultTv = null;
    target.layoutProgress = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through
    // them.
    contactBackIvView.setOnClickListener(null);
    contactBackIvView = null;
    searchContactCleanView.setOnClickListener(null);
    searchContactCleanView = null;
    contactCancelTvView.setOnClickListener(null);
    contactCancelTvView = null;

    this.target = null;
  }
}
