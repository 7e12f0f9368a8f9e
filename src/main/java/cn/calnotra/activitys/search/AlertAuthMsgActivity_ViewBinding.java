/*
 * Binds and releases the views of AlertAuthMsgActivity. The constructor looks up each id in source
 * and stores the view in the matching field of the target. unbind sets those fields, and its own
 * target reference, back to null.
 */
package cn.calnotra.activitys.search;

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
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class AlertAuthMsgActivity_ViewBinding<T extends AlertAuthMsgActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AlertAuthMsgActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.headerBtnLeft = Utils.findRequiredViewAsType(source, R.id.header_btn_left, "field 'headerBtnLeft'", ImageView.class);
    target.headerTextBack = Utils.findRequiredViewAsType(source, R.id.header_text_back, "field 'headerTextBack'", TextView.class);
    target.headerLayoutLeft = Utils.findRequiredViewAsType(source, R.id.header_layout_left, "field 'headerLayoutLeft'", LinearLayout.class);
    target.headerTextTitle = Utils.findRequiredViewAsType(source, R.id.header_text_title, "field 'headerTextTitle'", TextView.class);
    target.headerBtnRight = Utils.findRequiredViewAsType(source, R.id.header_btn_right, "field 'headerBtnRight'", Button.class);
    target.headerIvRightSearch = Utils.findRequiredViewAsType(source, R.id.header_iv_right_search, "field 'headerIvRightSearch'", ImageView.class);
    target.headerLayoutRight = Utils.findRequiredViewAsType(source, R.id.header_layout_right, "field 'headerLayoutRight'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.alertEdit = Utils.findRequiredViewAsType(source, R.id.alert_edit, "field 'alertEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerBtnLeft = null;
    target.headerTextBack = null;
    target.headerLayoutLeft = null;
    target.headerTextTitle = null;
    target.headerBtnRight = null;
    target.headerIvRightSearch = null;
    target.headerLayoutRight = null;
    target.header = null;
    target.alertEdit = null;

    this.target = null;
  }
}
