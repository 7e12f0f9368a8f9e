/*
 * Binds the views of a password-setting fragment's layout to the target fragment's fields and
 * routes clicks on four of them to the target's single onClick method. The constructor looks up
 * each view in the given root and fails at once if one is missing or of the wrong type. It keeps
 * the clickable views in private fields. unbind reverses all of this: it nulls the target's
 * fields, detaches the click listeners and drops the target, so a second call throws.
 */
package cn.calnotra.activitys.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class PasswordSetFragment_ViewBinding<T extends PasswordSetFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding has already been
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the three View fields below serve
   * the same purpose for their views.
   */
  private View imgPasswordEyeView;

  private View btnSetLoginView;

  private View skipBtnView;

  private View imgMobileClearView;

  @UiThread
  public PasswordSetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not an
    // EditText, so a layout without this view fails here instead of later through a null field.
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditText.class);
    // The view is looked up once and then cast, because it is both stored in a field and given a
    // click listener; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.img_password_eye, "field 'imgPasswordEye' and method 'onClick'");
    target.imgPasswordEye = Utils.castView(view, R.id.img_password_eye, "field 'imgPasswordEye'", ImageView.class);
    imgPasswordEyeView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession. All four clickable
    // views forward to the same target.onClick, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_login, "field 'btnSetLogin' and method 'onClick'");
    target.btnSetLogin = Utils.castView(view, R.id.btn_set_login, "field 'btnSetLogin'", Button.class);
    btnSetLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip_login, "field 'skipBtn' and method 'onClick'");
    target.skipBtn = Utils.castView(view, R.id.btn_skip_login, "field 'skipBtn'", Button.class);
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.skipShowLayout = Utils.findRequiredViewAsType(source, R.id.skip_show_layout, "field 'skipShowLayout'", LinearLayout.class);
    target.skipPhoneTv = Utils.findRequiredViewAsType(source, R.id.skip_phone_tv, "field 'skipPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_mobile_clear, "field 'imgMobileClear' and method 'onClick'");
    target.imgMobileClear = Utils.castView(view, R.id.img_mobile_clear, "field 'imgMobileClear'", ImageView.class);
    imgMobileClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editNameLayout = Utils.findRequiredViewAsType(source, R.id.edit_name_layout, "field 'editNameLayout'", RelativeLayout.class);
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editTextName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws here instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.editPassword = null;
    target.imgPasswordEye = null;
    target.btnSetLogin = null;
    target.skipBtn = null;
    target.phoneTv = null;
    target.skipShowLayout = null;
    target.skipPhoneTv = null;
    target.imgMobileClear = null;
    target.editNameLayout = null;
    target.editTextName = null;

    // Removing the listeners breaks the link from each view to its anonymous listener, which
    // captures the target fragment.
    imgPasswordEyeView.setOnClickListener(null);
    imgPasswordEyeView = null;
    btnSetLoginView.setOnClickListener(null);
    btnSetLoginView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
    imgMobileClearView.setOnClickListener(null);
    imgMobileClearView = null;

    // Clearing the target last makes any later unbind hit the guard above.
    this.target = null;
  }
}
