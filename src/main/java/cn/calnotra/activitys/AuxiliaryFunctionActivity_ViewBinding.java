/*
 * Fills the two bound fields of AuxiliaryFunctionActivity from a source view and clears them again
 * in unbind. Utils.findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;

public class AuxiliaryFunctionActivity_ViewBinding<T extends AuxiliaryFunctionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AuxiliaryFunctionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.auxiliaryTextAppBackRunning = Utils.findRequiredViewAsType(source, R.id.auxiliary_text_app_back_running, "field 'auxiliaryTextAppBackRunning'", TextView.class);
    target.auxiliarySwitchAppBackRunning = Utils.findRequiredViewAsType(source, R.id.auxiliary_switch_app_back_running, "field 'auxiliarySwitchAppBackRunning'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.auxiliaryTextAppBackRunning = null;
    target.auxiliarySwitchAppBackRunning = null;

    this.target = null;
  }
}
