/*
 * Binds the views of ImageActivity to layout ids and wires the layout's click and long click to
 * the activity's methods. The constructor looks up the required views, casts them and sets the
 * listeners. unbind clears the fields and listeners and drops the target.
 */
package cn.calnotra.multimediaimage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.taltafen.oapro.R;
import com.bm.library.PhotoView;
import pl.droidsonroids.gif.GifImageView;

/**
 * 把 ImageActivity 的视图字段与点击、长按方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class ImageActivity_ViewBinding<T extends ImageActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the listeners it set on this view.
   */
  private View layoutView;

  @UiThread
  public ImageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoView'", PhotoView.class);
    // The description string is used in the error thrown when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout', method 'click', and method 'longClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", FrameLayout.class);
    layoutView = view;
    // The debouncing listener lets a click through only when no other debounced click is already
    // in progress.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The activity's return value decides whether the long click is consumed.
        return target.longClick();
      }
    });
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gifview, "field 'gifImageView'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.photoView = null;
    target.layout = null;
    target.gifImageView = null;
    layoutView.setOnClickListener(null);
    layoutView.setOnLongClickListener(null);
    layoutView = null;
    // Clearing target last makes any later unbind fail at the check above.
    this.target = null;
  }
}
