/*
 * Binds CloudCallMainActivity's view fields and click handlers to views found under a source view,
 * and undoes this on unbind. The constructor looks up each required id, stores the view in the
 * target, and gives the left arrow, right arrow and header back text a debouncing listener that
 * calls toLeft, toRight or back on the target. Those three views are also kept here so unbind can
 * detach their listeners before it drops the target.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class CloudCallMainActivity_ViewBinding<T extends CloudCallMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the iv_left listener; the next two fields do the same for
   * iv_right and header_text_back.
   */
  private View view2131755336;

  private View view2131755338;

  private View view2131755309;

  @UiThread
  public CloudCallMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is absent, so the layout must
    // contain every id used below.
    target.tv_toast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tv_toast'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'toLeft'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
    view2131755336 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap calls toLeft once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLeft(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'toRight'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    view2131755338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRight(p0);
      }
    });
    target.rv_icon = Utils.findRequiredViewAsType(source, R.id.rv_slide_icon, "field 'rv_icon'", RecyclerView.class);
    target.line = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'line'");
    // header_text_back has no target field; it is looked up only to attach the back handler.
    view = Utils.findRequiredView(source, R.id.header_text_back, "method 'back'");
    view2131755309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target is null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_toast = null;
    target.iv_left = null;
    target.iv_right = null;
    target.rv_icon = null;
    target.line = null;

    // Removing the listeners stops the views from keeping the anonymous listeners, and through
    // them the target, reachable.
    view2131755336.setOnClickListener(null);
    view2131755336 = null;
    view2131755338.setOnClickListener(null);
    view2131755338 = null;
    view2131755309.setOnClickListener(null);
    view2131755309 = null;

    this.target = null;
  }
}
