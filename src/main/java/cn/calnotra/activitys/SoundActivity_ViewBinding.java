/*
 * Assigns the six @BindView fields of a SoundActivity from a source view and clears them again in
 * unbind. The constructor looks up each view by id and expected type with
 * Utils.findRequiredViewAsType; the quoted field name identifies the field when a lookup fails.
 * The views SoundActivity finds with findViewById are not handled here.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;
import cn.calnotra.view.switchbutton.SwitchDialogButton;

public class SoundActivity_ViewBinding<T extends SoundActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SoundActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textDisturbing = Utils.findRequiredViewAsType(source, R.id.text_disturbing, "field 'textDisturbing'", TextView.class);
    target.soundTvNotifyDescribe = Utils.findRequiredViewAsType(source, R.id.sound_tv_notify_describe, "field 'soundTvNotifyDescribe'", TextView.class);
    target.soundCheckboxNotify = Utils.findRequiredViewAsType(source, R.id.sound_checkbox_notify, "field 'soundCheckboxNotify'", SwitchDialogButton.class);
    target.soundLayoutNotify = Utils.findRequiredViewAsType(source, R.id.sound_layout_notify, "field 'soundLayoutNotify'", RelativeLayout.class);
    target.soundCheckboxNotifyDetail = Utils.findRequiredViewAsType(source, R.id.sound_checkbox_notify_detail, "field 'soundCheckboxNotifyDetail'", SwitchButton.class);
    target.soundLayoutNotifyDetail = Utils.findRequiredViewAsType(source, R.id.sound_layout_notify_detail, "field 'soundLayoutNotifyDetail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls every bound field and then target, so a second call finds target null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textDisturbing = null;
    target.soundTvNotifyDescribe = null;
    target.soundCheckboxNotify = null;
    target.soundLayoutNotify = null;
    target.soundCheckboxNotifyDetail = null;
    target.soundLayoutNotifyDetail = null;

    this.target = null;
  }
}
