/*
 * Binds SeekMsgFragment's four views from the inflated layout and sends taps on the back, clear
 * and cancel views to its onClick. Each required lookup throws if the id is missing or the view
 * has the wrong type. The clickable views are kept in fields so unbind can remove their listeners;
 * unbind then nulls everything and throws if called again.
 */
package cn.calnotra.activitys.search.seek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class SeekMsgFragment_ViewBinding<T extends SeekMsgFragment> implements Unbinder {
  /**
   * Fragment being bound; null after unbind.
   */
  protected T target;

  /**
   * Back view, kept so unbind can remove its listener.
   */
  private View view2131757342;

  private View view2131757344;

  private View view2131757345;

  @UiThread
  public SeekMsgFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.msg_back_iv, "field 'msgBackIv' and method 'onClick'");
    target.msgBackIv = Utils.castView(view, R.id.msg_back_iv, "field 'msgBackIv'", ImageView.class);
    view2131757342 = view;
    // Debounced so quick repeat taps don't each call onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchMsgEt = Utils.findRequiredViewAsType(source, R.id.search_msg_et, "field 'searchMsgEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_msg_clean, "field 'searchMsgClean' and method 'onClick'");
    target.searchMsgClean = Utils.castView(view, R.id.search_msg_clean, "field 'searchMsgClean'", ImageView.class);
    view2131757344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_cancel_tv, "field 'msgCancelTv' and method 'onClick'");
    target.msgCancelTv = Utils.castView(view, R.id.msg_cancel_tv, "field 'msgCancelTv'", TextView.class);
    view2131757345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgBackIv = null;
    target.searchMsgEt = null;
    target.searchMsgClean = null;
    target.msgCancelTv = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    view2131757342.setOnClickListener(null);
    view2131757342 = null;
    view2131757344.setOnClickListener(null);
    view2131757344 = null;
    view2131757345.setOnClickListener(null);
    view2131757345 = null;

    this.target = null;
  }
}
