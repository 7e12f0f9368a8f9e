/*
 * Connects UserInfoActivity's textAddFriend and layoutBottom fields to views found in a source
 * view, and sends clicks on layoutBottom to addOrRemoveFriend through a debouncing listener.
 * unbind clears both fields and the listener.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked view is kept so that unbind can remove its listener.
   */
  private View view2131755772;

  @UiThread
  public UserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textAddFriend = Utils.findRequiredViewAsType(source, R.id.text_add_friend, "field 'textAddFriend'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom' and method 'addOrRemoveFriend'");
    target.layoutBottom = Utils.castView(view, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    view2131755772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addOrRemoveFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textAddFriend = null;
    target.layoutBottom = null;

    view2131755772.setOnClickListener(null);
    view2131755772 = null;

    this.target = null;
  }
}
