/*
 * ButterKnife binding that fills the activity's customseekbar field from the view tree and clears
 * it again on unbind.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.CustomSeekbar;

public class ChatFontSizeSetActivity_ViewBinding<T extends ChatFontSizeSetActivity>
    implements Unbinder {
  protected T target;

  @UiThread
  public ChatFontSizeSetActivity_ViewBinding(T target, View source) {
    this.target = target;



    // Finding this view is required, and the description string names the field in the error
    // raised when it is missing.
    target.customseekbar = Utils.findRequiredViewAsType(source, R.id.customseekbar, "field 'customseekbar'", CustomSeekbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.customseekbar = null;

    this.target = null;
  }
}
