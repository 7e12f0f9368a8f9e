/*
 * ButterKnife binding for FromTextMsgView. The constructor looks up the RichLayout in source and
 * stores it on the target's field. unbind clears that field and drops the target, so the binder
 * can be used once.
 */
package cn.calnotra.view.chatmsg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class FromTextMsgView_ViewBinding<T extends FromTextMsgView> implements Unbinder {
  protected T target;

  @UiThread
  public FromTextMsgView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or is not a RichLayout.
    target.chatmessageLayoutFormRichLayout = Utils.findRequiredViewAsType(source, R.id.chatmessage_layout_form_richLayout, "field 'chatmessageLayoutFormRichLayout'", RichLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatmessageLayoutFormRichLayout = null;

    this.target = null;
  }
}
