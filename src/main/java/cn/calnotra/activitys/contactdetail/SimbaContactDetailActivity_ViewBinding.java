/*
 * Connects the contact detail activity's fields to views found by id in a source view, wires six
 * clickable views to the activity's handlers, and undoes all of it on unbind. The constructor runs
 * on the UI thread. It fills each of the activity's view fields and keeps each clickable view in a
 * private field so that its listener can be removed later. Four of the clicks go to the activity's
 * onClick(View) with the clicked view, and two go to freeCall() and freeMsg(). unbind() can
 * succeed only once after construction; it nulls the activity's view fields, detaches the six
 * listeners and drops the target.
 */
package cn.calnotra.activitys.contactdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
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
import cn.calnotra.view.ChangeAphlaScrollView;
import cn.calnotra.view.WrapContentHeightViewPager;

public class SimbaContactDetailActivity_ViewBinding<T extends SimbaContactDetailActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind treats null here as a sign that the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Holds a clickable view only so that unbind can remove its listener; the five fields below
   * serve the same purpose for the other clickable views.
   */
  private View view2131755463;

  private View view2131755469;

  private View view2131756069;

  private View view2131756072;

  private View view2131756064;

  private View view2131756066;

  @UiThread
  public SimbaContactDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the view is missing or has
    // the wrong type.
    target.layoutUserdetail = Utils.findRequiredViewAsType(source, R.id.layout_userdetail, "field 'layoutUserdetail'", FrameLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewTablayoutLine = Utils.findRequiredView(source, R.id.view_tablayout_line, "field 'viewTablayoutLine'");
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", WrapContentHeightViewPager.class);
    target.imageFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'imageFace'", ImageView.class);
    // The view is looked up once and then cast, because the same View object is both stored in the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'iv_nav_back' and method 'onClick'");
    target.iv_nav_back = Utils.castView(view, R.id.iv_nav_back, "field 'iv_nav_back'", ImageView.class);
    view2131755463 = view;
    // The debouncing listener drops rapid repeated clicks before doClick runs, so the handler is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the single onClick handler can tell back, add-friend
        // and user-header clicks apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textSimba = Utils.findRequiredViewAsType(source, R.id.text_simba, "field 'textSimba'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'tv_add_friend' and method 'onClick'");
    target.tv_add_friend = Utils.castView(view, R.id.tv_add_friend, "field 'tv_add_friend'", TextView.class);
    view2131755469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_free_call, "field 'rlFreeCall' and method 'freeCall'");
    target.rlFreeCall = Utils.castView(view, R.id.rl_free_call, "field 'rlFreeCall'", RelativeLayout.class);
    view2131756069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // freeCall takes no argument, so the clicked view is not passed on.
        target.freeCall();
      }
    });
    target.lvBottomLine = Utils.findRequiredView(source, R.id.lv_bottom_line, "field 'lvBottomLine'");
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_free_msg, "field 'rlFreeMsg' and method 'freeMsg'");
    target.rlFreeMsg = Utils.castView(view, R.id.rl_free_msg, "field 'rlFreeMsg'", RelativeLayout.class);
    view2131756072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freeMsg();
      }
    });
    target.llLabelBottom = Utils.findRequiredViewAsType(source, R.id.ll_label_bottom, "field 'llLabelBottom'", LinearLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tv_contact_compnyinfo = Utils.findRequiredViewAsType(source, R.id.tv_contact_compnyinfo, "field 'tv_contact_compnyinfo'", TextView.class);
    target.userinfoLayout = Utils.findRequiredViewAsType(source, R.id.userinfo_layout, "field 'userinfoLayout'", LinearLayout.class);
    target.headerLinearLayout = Utils.findRequiredViewAsType(source, R.id.header_linearlayout, "field 'headerLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_user_back, "field 'ivUserBack' and method 'onClick'");
    target.ivUserBack = Utils.castView(view, R.id.iv_user_back, "field 'ivUserBack'", ImageView.class);
    view2131756064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_add_friend, "field 'tvUserAddFriend' and method 'onClick'");
    target.tvUserAddFriend = Utils.castView(view, R.id.tv_user_add_friend, "field 'tvUserAddFriend'", TextView.class);
    view2131756066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userHeaderBar = Utils.findRequiredViewAsType(source, R.id.user_header_bar, "field 'userHeaderBar'", RelativeLayout.class);
    target.headerFunctionLayout = Utils.findRequiredViewAsType(source, R.id.header_function_layout, "field 'headerFunctionLayout'", LinearLayout.class);
    target.changeAphlaScrollView = Utils.findRequiredViewAsType(source, R.id.changeAphlaScrollView, "field 'changeAphlaScrollView'", ChangeAphlaScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so a double unbind fails loudly instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field stops the activity from holding on to the view tree after unbind.
    target.layoutUserdetail = null;
    target.tabs = null;
    target.viewTablayoutLine = null;
    target.viewpager = null;
    target.imageFace = null;
    target.iv_nav_back = null;
    target.textName = null;
    target.textSimba = null;
    target.tv_add_friend = null;
    target.tvCall = null;
    target.rlFreeCall = null;
    target.lvBottomLine = null;
    target.tvSend = null;
    target.rlFreeMsg = null;
    target.llLabelBottom = null;
    target.rlBottom = null;
    target.tv_contact_compnyinfo = null;
    target.userinfoLayout = null;
    target.headerLinearLayout = null;
    target.ivUserBack = null;
    target.userNameTv = null;
    target.tvUserAddFriend = null;
    target.userHeaderBar = null;
    target.headerFunctionLayout = null;
    target.changeAphlaScrollView = null;

    // Each anonymous listener captures target, so it is removed here; otherwise a view would keep
    // a reference to the activity.
    view2131755463.setOnClickListener(null);
    view2131755463 = null;
    view2131755469.setOnClickListener(null);
    view2131755469 = null;
    view2131756069.setOnClickListener(null);
    view2131756069 = null;
    view2131756072.setOnClickListener(null);
    view2131756072 = null;
    view2131756064.setOnClickListener(null);
    view2131756064 = null;
    view2131756066.setOnClickListener(null);
    view2131756066 = null;

    // Cleared last, after the listeners are removed, so that the guard above rejects any later
    // call.
    this.target = null;
  }
}
