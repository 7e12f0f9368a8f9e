/*
 * Binds the four LinearLayout rows of a ContactFunViewHolder, found inside the source view, to its
 * fields and sends debounced clicks on each row to the matching holder method. The constructor
 * looks up each required view, casts it into the target field, keeps the view in a private field
 * and attaches a click listener. unbind reverses this: it clears the target's fields, detaches
 * each listener and drops the target, so it succeeds only once.
 */
package cn.calnotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class ContactAdapter$ContactFunViewHolder_ViewBinding<T extends ContactAdapter.ContactFunViewHolder> implements Unbinder {
  /**
   * Stays set until unbind; null afterwards is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * This and the next three view fields keep the bound rows so unbind can detach their listeners
   * without going through the target.
   */
  private View view2131757907;

  private View view2131757908;

  private View view2131757909;

  private View view2131757910;

  @UiThread
  public ContactAdapter$ContactFunViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no such id, and the description string names both
    // the field and the click method in that error; each of the four rows repeats this find, cast,
    // store and listen sequence.
    view = Utils.findRequiredView(source, R.id.layout_my_friends, "field 'layoutMyFriends' and method 'toFriendsList'");
    target.layoutMyFriends = Utils.castView(view, R.id.layout_my_friends, "field 'layoutMyFriends'", LinearLayout.class);
    view2131757907 = view;
    // The debouncing listener suppresses rapid repeated clicks before doClick forwards to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFriendsList();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_contact_list, "field 'layoutContactList' and method 'toContactList'");
    target.layoutContactList = Utils.castView(view, R.id.layout_contact_list, "field 'layoutContactList'", LinearLayout.class);
    view2131757908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toContactList();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_group, "field 'layoutMyGroup' and method 'toGroupList'");
    target.layoutMyGroup = Utils.castView(view, R.id.layout_my_group, "field 'layoutMyGroup'", LinearLayout.class);
    view2131757909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGroupList();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_discuz, "field 'layoutMyDiscuz' and method 'toDiscuzList'");
    target.layoutMyDiscuz = Utils.castView(view, R.id.layout_my_discuz, "field 'layoutMyDiscuz'", LinearLayout.class);
    view2131757910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDiscuzList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than dereferencing the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutMyFriends = null;
    target.layoutContactList = null;
    target.layoutMyGroup = null;
    target.layoutMyDiscuz = null;

    view2131757907.setOnClickListener(null);
    view2131757907 = null;
    view2131757908.setOnClickListener(null);
    view2131757908 = null;
    view2131757909.setOnClickListener(null);
    view2131757909 = null;
    view2131757910.setOnClickListener(null);
    view2131757910 = null;

    // Cleared last so any later unbind call fails the check above.
    this.target = null;
  }
}
