/*
 * Connects the member-layout view of EnterInfoActivity to its departMemberLayoutOnClick method
 * through a debouncing click listener. unbind detaches the listener and drops both references.
 */
package cn.calnotra.activitys.org;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class EnterInfoActivity_ViewBinding<T extends EnterInfoActivity> implements Unbinder {
  protected T target;

  private View departMemberLayout;

  @UiThread
  public EnterInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.departinfo_layout_member, "method 'departMemberLayoutOnClick'");
    departMemberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.departMemberLayoutOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    departMemberLayout.setOnClickListener(null);
    departMemberLayout = null;

    target = null;
  }
}
