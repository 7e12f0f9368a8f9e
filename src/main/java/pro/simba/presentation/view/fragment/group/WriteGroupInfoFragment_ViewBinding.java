/*
 * Binds WriteGroupInfoFragment's view fields by id from the inflated layout and wires the
 * select-type row's click to selectGroupType through a debouncing listener; unbind reverses all of
 * it. Every lookup is required, so a layout missing any of these ids fails in the constructor. The
 * row's view is kept so its listener can be removed later.
 */
package pro.simba.presentation.view.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;

public class WriteGroupInfoFragment_ViewBinding<T extends WriteGroupInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after that
   * field is set to null.
   */
  private View layoutSelectGroupTypeView;

  @UiThread
  public WriteGroupInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editGroupname = Utils.findRequiredViewAsType(source, R.id.edit_groupname, "field 'editGroupname'", EditText.class);
    target.imageClear = Utils.findRequiredViewAsType(source, R.id.image_clear, "field 'imageClear'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_select_grouptype, "field 'layoutSelectGroupType' and method 'selectGroupType'");
    target.layoutSelectGroupType = Utils.castView(view, R.id.layout_select_grouptype, "field 'layoutSelectGroupType'", LinearLayout.class);
    layoutSelectGroupTypeView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so one burst of
    // taps calls selectGroupType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectGroupType();
      }
    });
    target.textGrouptype = Utils.findRequiredViewAsType(source, R.id.text_grouptype, "field 'textGrouptype'", TextView.class);
    target.imageMemberArrow = Utils.findRequiredViewAsType(source, R.id.image_member_arrow, "field 'imageMemberArrow'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.switchbuttonIspublic = Utils.findRequiredViewAsType(source, R.id.switchbutton_ispublic, "field 'switchbuttonIspublic'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editGroupname = null;
    target.imageClear = null;
    target.layoutSelectGroupType = null;
    target.textGrouptype = null;
    target.imageMemberArrow = null;
    target.textView = null;
    target.switchbuttonIspublic = null;

    layoutSelectGroupTypeView.setOnClickListener(null);
    layoutSelectGroupTypeView = null;

    this.target = null;
  }
}
