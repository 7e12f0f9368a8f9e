/*
 * Connects a ModifyMobileAuthenticationFragment to its inflated layout. The constructor finds the
 * send-code button, the mobile and code inputs, the bound-mobile label, the check box and the
 * submit button, and writes them into the fragment's fields. It attaches debounced click listeners
 * that call the fragment's sendValidCode, modifyBindMobile and toProtocolActivity. The three
 * clickable views are also kept here so that unbind can detach their listeners. unbind then nulls
 * every field the constructor set and can run only once.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.checkbox.SmoothCheckBox;

public class ModifyMobileAuthenticationFragment_ViewBinding<T extends ModifyMobileAuthenticationFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the two below hold the clickable views (send-code button, submit button,
   * protocol text, in constructor order) only so unbind can remove their listeners.
   */
  private View view2131757228;

  private View view2131757018;

  private View view2131757275;

  @UiThread
  public ModifyMobileAuthenticationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both the field and the click handler come from this one lookup, so a missing view fails here
    // with a message naming both.
    view = Utils.findRequiredView(source, R.id.btn_send_validcode, "field 'btnSendValidcode' and method 'sendValidCode'");
    target.btnSendValidcode = Utils.castView(view, R.id.btn_send_validcode, "field 'btnSendValidcode'", Button.class);
    view2131757228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendValidCode();
      }
    });
    target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", EditText.class);
    target.editValidcode = Utils.findRequiredViewAsType(source, R.id.edit_validcode, "field 'editValidcode'", EditText.class);
    target.textBindMobile = Utils.findRequiredViewAsType(source, R.id.text_bindMobile, "field 'textBindMobile'", TextView.class);
    // This lookup uses an id from the imsdk R class, while every other lookup here uses the app's
    // R class.
    target.checkBox = Utils.findRequiredViewAsType(source, pro.simba.imsdk.R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'submitBtn' and method 'modifyBindMobile'");
    target.submitBtn = Utils.castView(view, R.id.btn_ok, "field 'submitBtn'", TextView.class);
    view2131757018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyBindMobile();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_protocol, "method 'toProtocolActivity'");
    view2131757275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toProtocolActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSendValidcode = null;
    target.editMobile = null;
    target.editValidcode = null;
    target.textBindMobile = null;
    target.checkBox = null;
    target.submitBtn = null;

    // Detaching the listeners stops the anonymous classes, which capture target, from reaching the
    // fragment after unbinding.
    view2131757228.setOnClickListener(null);
    view2131757228 = null;
    view2131757018.setOnClickListener(null);
    view2131757018 = null;
    view2131757275.setOnClickListener(null);
    view2131757275 = null;

    this.target = null;
  }
}
