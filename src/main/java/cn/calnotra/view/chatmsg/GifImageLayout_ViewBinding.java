/*
 * Binds GifImageLayout's two view fields by id, as ButterKnife's generated binder does;
 * findRequiredViewAsType fails if either view is absent or of another type.
 */
package cn.calnotra.view.chatmsg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.progress.animation.style.AVLoadingIndicatorView;

import pl.droidsonroids.gif.GifImageView;

public class GifImageLayout_ViewBinding<T extends GifImageLayout> implements Unbinder {
  protected T target;

  @UiThread
  public GifImageLayout_ViewBinding(T target, View source) {
    this.target = target;

      target.chatmessageImg = Utils.findRequiredViewAsType(source, R.id.chatmessage_img, "field 'chatmessageImg'", GifImageView.class);
      target.chatmessageProgressbarHe = Utils.findRequiredViewAsType(source, R.id.chatmessage_progressbar_he, "field 'chatmessageProgressbarHe'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding is allowed once: it nulls both fields and the target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.chatmessageImg = null;
      target.chatmessageProgressbarHe = null;

    this.target = null;
  }
}
