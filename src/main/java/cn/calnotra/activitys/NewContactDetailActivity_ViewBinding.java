/*
 * Fills NewContactDetailActivity's annotated view fields from a root view, wires the free-call
 * row's clicks to freeCall, and undoes both in unbind. Each id is looked up with
 * Utils.findRequiredView or findRequiredViewAsType, which throws with the quoted field description
 * when a view is missing or has the wrong type. unbind nulls every field and removes the click
 * listener. It works only once: a second call finds target null and throws IllegalStateException.
 */
package cn.calnotra.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class NewContactDetailActivity_ViewBinding<T extends NewContactDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the free-call row.
   */
  private View viewRlFreeCall;

  @UiThread
  public NewContactDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.layoutUserdetail = Utils.findRequiredViewAsType(source, R.id.layout_userdetail, "field 'layoutUserdetail'", FrameLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewTablayoutLine = Utils.findRequiredView(source, R.id.view_tablayout_line, "field 'viewTablayoutLine'");
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.imageFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'imageFace'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textSimba = Utils.findRequiredViewAsType(source, R.id.text_simba, "field 'textSimba'", TextView.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
    // The row is fetched once as a plain View, cast for the field and reused for the listener,
    // which is why the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.rl_free_call, "field 'rlFreeCall' and method 'freeCall'");
    target.rlFreeCall = Utils.castView(view, R.id.rl_free_call, "field 'rlFreeCall'", RelativeLayout.class);
    viewRlFreeCall = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so rapid taps start only one call screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freeCall();
      }
    });
    target.lvBottomLine = Utils.findRequiredView(source, R.id.lv_bottom_line, "field 'lvBottomLine'");
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    target.rlFreeMsg = Utils.findRequiredViewAsType(source, R.id.rl_free_msg, "field 'rlFreeMsg'", RelativeLayout.class);
    target.llLabelBottom = Utils.findRequiredViewAsType(source, R.id.ll_label_bottom, "field 'llLabelBottom'", LinearLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUserdetail = null;
    target.tabs = null;
    target.viewTablayoutLine = null;
    target.viewpager = null;
    target.imageFace = null;
    target.textName = null;
    target.textSimba = null;
    target.tvCall = null;
    target.rlFreeCall = null;
    target.lvBottomLine = null;
    target.tvSend = null;
    target.rlFreeMsg = null;
    target.llLabelBottom = null;
    target.rlBottom = null;

    // Removing the listener drops its reference to the target activity.
    viewRlFreeCall.setOnClickListener(null);
    viewRlFreeCall = null;

    // target is cleared last, so any later unbind hits the guard above.
    this.target = null;
  }
}
