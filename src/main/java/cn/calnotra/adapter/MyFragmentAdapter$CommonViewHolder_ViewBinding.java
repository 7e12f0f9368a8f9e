/*
 * Connects a CommonViewHolder to the views of its row layout with ButterKnife. The constructor
 * finds five required child views, stores them in the holder's fields and gives the container a
 * debounced click listener that calls the holder's onClick. unbind clears those fields, detaches
 * the listener and drops the target, so it can be called only once per binding.
 */
package cn.calnotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.bouncecircle.RoundNumber;

public class MyFragmentAdapter$CommonViewHolder_ViewBinding<T extends MyFragmentAdapter.CommonViewHolder> implements Unbinder {
  protected T target;

  private View view2131758264;

  @UiThread
  public MyFragmentAdapter$CommonViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.menuImg = Utils.findRequiredViewAsType(source, R.id.menu_img, "field 'menuImg'", ImageView.class);
    target.menuTextTitle = Utils.findRequiredViewAsType(source, R.id.menu_text_title, "field 'menuTextTitle'", TextView.class);
    // The container is both a bound field and the click source, so it is looked up once, cast for
    // the field, and kept in a field so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.menu_layout_contain, "field 'menuLayoutContain' and method 'onClick'");
    target.menuLayoutContain = Utils.castView(view, R.id.menu_layout_contain, "field 'menuLayoutContain'", LinearLayout.class);
    view2131758264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.smallRed = Utils.findRequiredViewAsType(source, R.id.small_my_red, "field 'smallRed'", ImageView.class);
    target.roundNumber = Utils.findRequiredViewAsType(source, R.id.number_my_count, "field 'roundNumber'", RoundNumber.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.menuImg = null;
    target.menuTextTitle = null;
    target.menuLayoutContain = null;
    target.smallRed = null;
    target.roundNumber = null;

    view2131758264.setOnClickListener(null);
    view2131758264 = null;

    this.target = null;
  }
}
