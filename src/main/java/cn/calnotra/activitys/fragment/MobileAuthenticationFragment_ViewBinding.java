/*
 * Connects MobileAuthenticationFragment to its layout through ButterKnife. The constructor finds
 * each required view by id, casts it, stores it in the fragment's field, and attaches click
 * listeners that call sendValidCode, authentication and toProtocolActivity. unbind reverses this
 * by nulling the fields and detaching the listeners, and it may run only once.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.checkbox.SmoothCheckBox;

public class MobileAuthenticationFragment_ViewBinding<T extends MobileAuthenticationFragment> implements Unbinder {
  protected T target;

  /**
   * The view fields hold the three clickable views so that unbind can detach their listeners.
   */
  private View view2131757228;

  private View view2131757276;

  private View view2131757275;

  @UiThread
  public MobileAuthenticationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A findRequired call fails with the quoted description when the id is absent from source, so
    // every view listed here must exist in the layout.
    View view;
    target.editUsername = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUsername'", EditText.class);
    target.imgValidStatusName = Utils.findRequiredViewAsType(source, R.id.img_valid_status_name, "field 'imgValidStatusName'", ImageView.class);
    target.editMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'editMobile'", EditText.class);
    target.imgValidStatusMobile = Utils.findRequiredViewAsType(source, R.id.img_valid_status_mobile, "field 'imgValidStatusMobile'", ImageView.class);
    target.editValidcode = Utils.findRequiredViewAsType(source, R.id.edit_validcode, "field 'editValidcode'", EditText.class);
    // The send button is both a field and a click target, so it is found once and then cast to
    // Button.
    view = Utils.findRequiredView(source, R.id.btn_send_validcode, "field 'btnSendValidcode' and method 'sendValidCode'");
    target.btnSendValidcode = Utils.castView(view, R.id.btn_send_validcode, "field 'btnSendValidcode'", Button.class);
    view2131757228 = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes before the previous one's
    // reset has run, so a rapid double tap does not call the method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendValidCode();
      }
    });
    // The checkbox id comes from pro.simba.imsdk.R rather than the app's R.
    target.checkbox = Utils.findRequiredViewAsType(source, pro.simba.imsdk.R.id.checkbox, "field 'checkbox'", SmoothCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'authentication'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    view2131757276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authentication();
      }
    });
    // The protocol text has no field; it is looked up only to attach its click handler.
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's view fields are null, so fragment code must not use them once
    // unbound.
    target.editUsername = null;
    target.imgValidStatusName = null;
    target.editMobile = null;
    target.imgValidStatusMobile = null;
    target.editValidcode = null;
    target.btnSendValidcode = null;
    target.checkbox = null;
    target.btnSubmit = null;

    // Detaching the listeners stops the views from calling back into the fragment.
    view2131757228.setOnClickListener(null);
    view2131757228 = null;
    view2131757276.setOnClickListener(null);
    view2131757276 = null;
    view2131757275.setOnClickListener(null);
    view2131757275 = null;

    this.target = null;
  }
}
