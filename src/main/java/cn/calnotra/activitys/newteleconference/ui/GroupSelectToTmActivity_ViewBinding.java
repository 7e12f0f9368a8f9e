/*
 * Assigns GroupSelectToTmActivity's count label and select-all layout from the source view, and
 * both ids must be present. unbind nulls these two fields and the target, after which a second
 * call throws IllegalStateException. No click listeners are bound here, because the activity
 * attaches its own.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class GroupSelectToTmActivity_ViewBinding<T extends GroupSelectToTmActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GroupSelectToTmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvHadSelect = Utils.findRequiredViewAsType(source, R.id.select_members_count_tv, "field 'tvHadSelect'", TextView.class);
    target.select_all_member_layout = Utils.findRequiredViewAsType(source, R.id.select_all_member_layout, "field 'select_all_member_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvHadSelect = null;
    target.select_all_member_layout = null;

    this.target = null;
  }
}
