/*
 * ButterKnife binder for SendLinkMsgDialog. The constructor looks up the four annotated views in
 * source and writes them into the dialog's package-private fields; unbind nulls those fields and
 * drops the target.
 */
package cn.calnotra.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class SendLinkMsgDialog_ViewBinding<T extends SendLinkMsgDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SendLinkMsgDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.transmitTextLinkmsgTitle = Utils.findRequiredViewAsType(source, R.id.transmit_text_linkmsg_title, "field 'transmitTextLinkmsgTitle'", TextView.class);
    target.transmitTextLinkmsgContent = Utils.findRequiredViewAsType(source, R.id.transmit_text_linkmsg_content, "field 'transmitTextLinkmsgContent'", TextView.class);
    target.transmitImgLinkmsg = Utils.findRequiredViewAsType(source, R.id.transmit_img_linkmsg, "field 'transmitImgLinkmsg'", ImageView.class);
    target.transmitTextLinkmsgFrom = Utils.findRequiredViewAsType(source, R.id.transmit_text_linkmsg_from, "field 'transmitTextLinkmsgFrom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.transmitTextLinkmsgTitle = null;
    target.transmitTextLinkmsgContent = null;
    target.transmitImgLinkmsg = null;
    target.transmitTextLinkmsgFrom = null;

    // Clearing target is what makes a later unbind throw.
    this.target = null;
  }
}
