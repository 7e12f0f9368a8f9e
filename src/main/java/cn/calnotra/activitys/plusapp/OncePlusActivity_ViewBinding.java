/*
 * ButterKnife binding that assigns the two FrameLayout fields of OncePlusActivity from the given
 * view and clears them again on unbind.
 */
package cn.calnotra.activitys.plusapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class OncePlusActivity_ViewBinding<T extends OncePlusActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OncePlusActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a FrameLayout, and the
    // quoted field name appears in that error.
    target.appLayout = Utils.findRequiredViewAsType(source, R.id.app_layout, "field 'appLayout'", FrameLayout.class);
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appLayout = null;
    target.root_view = null;

    this.target = null;
  }
}
