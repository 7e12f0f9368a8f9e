/*
 * Binds the conference screen's views and click handlers onto a NewConferenceMainActivity, then
 * later undoes that binding. The constructor looks up each view by id under the given source root
 * and stores it in a field on target. For clickable views it also attaches a
 * DebouncingOnClickListener that forwards the click to a method on target, and keeps the view in
 * one of its own fields. unbind uses those fields to detach the listeners and clears the target's
 * fields. Construct once with the inflated root, and call unbind once; a second call throws.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

/**
 * The type bound T lets the same binder fill the fields of NewConferenceMainActivity or of any
 * subclass of it.
 */
public class NewConferenceMainActivity_ViewBinding<T extends NewConferenceMainActivity> implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings are gone; unbind checks it before
   * doing anything else.
   */
  protected T target;

  /**
   * Holds the start-conference image so unbind can remove the listener attached to it; each of the
   * numbered View fields below does the same for one clickable view.
   */
  private View view2131756055;

  private View view2131756043;

  private View view2131756041;

  private View view2131756047;

  private View view2131756050;

  private View view2131756052;

  @UiThread
  public NewConferenceMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the quoted description names
    // the field and method in that error, so a layout missing this view fails at bind time rather
    // than later.
    view = Utils.findRequiredView(source, R.id.iv_start_conf, "field 'iv_start_conf' and method 'startConf'");
    // castView checks that the found view is an ImageView before assigning it, so a layout that
    // uses another widget type for this id also fails here.
    target.iv_start_conf = Utils.castView(view, R.id.iv_start_conf, "field 'iv_start_conf'", ImageView.class);
    view2131756055 = view;
    // The debouncing listener drops quick repeat clicks and hands the rest to doClick, so
    // startConf is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startConf(p0);
      }
    });
    // These views are bound without listeners; the activity only reads or changes them, so unbind
    // just nulls them.
    target.conf_control_layout = Utils.findRequiredViewAsType(source, R.id.conf_control_layout, "field 'conf_control_layout'", LinearLayout.class);
    target.conf_start_layout = Utils.findRequiredViewAsType(source, R.id.conf_start_layout, "field 'conf_start_layout'", LinearLayout.class);
    target.ll_calling_mic_off_normal = Utils.findRequiredViewAsType(source, R.id.ll_calling_mic_normal, "field 'll_calling_mic_off_normal'", LinearLayout.class);
    target.ll_calling_mic_off_press = Utils.findRequiredViewAsType(source, R.id.ll_calling_mic_press, "field 'll_calling_mic_off_press'", LinearLayout.class);
    target.ll_calling_hf_normal = Utils.findRequiredViewAsType(source, R.id.ll_calling_hf_nromal, "field 'll_calling_hf_normal'", LinearLayout.class);
    target.ll_calling_hf_press = Utils.findRequiredViewAsType(source, R.id.ll_calling_hf_press, "field 'll_calling_hf_press'", LinearLayout.class);
    target.ll_calling_keyboard_icon = Utils.findRequiredViewAsType(source, R.id.ll_calling_keyboard_icon, "field 'll_calling_keyboard_icon'", LinearLayout.class);
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.conf_all_mute, "field 'muteLayout'", LinearLayout.class);
    target.recoderLayout = Utils.findRequiredViewAsType(source, R.id.conf_recoder, "field 'recoderLayout'", LinearLayout.class);
    target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    // Bound as a plain View with no cast, because the code only needs it as a View.
    target.line = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'line'");
    // Only the click handler is wired here; this view is not stored on target, only in a local
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.iv_calling_mic_off, "method 'onMicOffClick'");
    view2131756043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicOffClick(p0);
      }
    });
    // The pressed mic image forwards to the same onMicOffClick as the normal one, so the handler
    // must work out the state itself from the view or activity fields.
    view = Utils.findRequiredView(source, R.id.iv_calling_mic_off_press, "method 'onMicOffClick'");
    view2131756041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicOffClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_conf_hangup, "method 'onConfOverClick'");
    view2131756047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfOverClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_calling_hf_press, "method 'onRecordClick'");
    view2131756050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_calling_hf, "method 'onRecordClick'");
    view2131756052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind; without this the listener fields below would already be null
    // and throw a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields lets it drop its references to the views once unbound.
    target.iv_start_conf = null;
    target.conf_control_layout = null;
    target.conf_start_layout = null;
    target.ll_calling_mic_off_normal = null;
    target.ll_calling_mic_off_press = null;
    target.ll_calling_hf_normal = null;
    target.ll_calling_hf_press = null;
    target.ll_calling_keyboard_icon = null;
    target.muteLayout = null;
    target.recoderLayout = null;
    target.tvMute = null;
    target.tvRecord = null;
    target.line = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable.
    view2131756055.setOnClickListener(null);
    view2131756055 = null;
    view2131756043.setOnClickListener(null);
    view2131756043 = null;
    view2131756041.setOnClickListener(null);
    view2131756041 = null;
    view2131756047.setOnClickListener(null);
    view2131756047 = null;
    view2131756050.setOnClickListener(null);
    view2131756050 = null;
    view2131756052.setOnClickListener(null);
    view2131756052 = null;

    // Cleared last, so a later unbind call hits the guard above instead of running again.
    this.target = null;
  }
}
