/*
 * Connects SearchUserFragment to its layout. The constructor looks up each view by id, stores it
 * in the matching fragment field, and attaches debounced click listeners that call the fragment's
 * click methods. The five clickable views are also kept in this object so that unbind can later
 * remove their listeners. unbind sets every field to null, detaches the listeners and clears
 * target, which makes a second unbind call fail.
 */
package cn.calnotra.activitys.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.SearchEditText;

public class SearchUserFragment_ViewBinding<T extends SearchUserFragment> implements Unbinder {
  /**
   * Set to null at the end of unbind; unbind checks it to detect a repeated call.
   */
  protected T target;

  /**
   * The five fields below keep the clickable views so unbind can detach their listeners; two of
   * them both route to alertAuthMsg.
   */
  private View view2131757322;

  private View view2131757323;

  private View view2131757314;

  private View view2131757187;

  private View view2131757321;

  @UiThread
  public SearchUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is not in the inflated layout or the view has a
    // different type; the quoted text names the field in that error.
    target.editSearchKey = Utils.findRequiredViewAsType(source, R.id.edit_search_key, "field 'editSearchKey'", SearchEditText.class);
    target.imageUserinfo = Utils.findRequiredViewAsType(source, R.id.image_userinfo, "field 'imageUserinfo'", ImageView.class);
    target.layoutNormal = Utils.findRequiredViewAsType(source, R.id.layout_normal, "field 'layoutNormal'", LinearLayout.class);
    target.layoutSearchEmptyResult = Utils.findRequiredViewAsType(source, R.id.layout_search_empty_result, "field 'layoutSearchEmptyResult'", LinearLayout.class);
    target.searchfriendImgFace = Utils.findRequiredViewAsType(source, R.id.searchfriend_img_face, "field 'searchfriendImgFace'", ImageView.class);
    target.searchfriendTextName = Utils.findRequiredViewAsType(source, R.id.searchfriend_text_name, "field 'searchfriendTextName'", TextView.class);
    target.searchfriendTextSign = Utils.findRequiredViewAsType(source, R.id.searchfriend_text_sign, "field 'searchfriendTextSign'", TextView.class);
    target.searchfriendItemLayout = Utils.findRequiredViewAsType(source, R.id.searchfriend_item_layout, "field 'searchfriendItemLayout'", LinearLayout.class);
    // Clickable views are found first as plain Views, then cast, because the same reference is
    // stored in the fragment, kept here and given a listener.
    view = Utils.findRequiredView(source, R.id.searchfriend_text_authmsg, "field 'searchfriendTextAuthmsg' and method 'alertAuthMsg'");
    target.searchfriendTextAuthmsg = Utils.castView(view, R.id.searchfriend_text_authmsg, "field 'searchfriendTextAuthmsg'", TextView.class);
    view2131757322 = view;
    // DebouncingOnClickListener calls doClick for one click and ignores further clicks that arrive
    // before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertAuthMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchfriend_btn_add, "field 'searchfriendBtnAdd' and method 'sendAddFriend'");
    target.searchfriendBtnAdd = Utils.castView(view, R.id.searchfriend_btn_add, "field 'searchfriendBtnAdd'", Button.class);
    view2131757323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAddFriend();
      }
    });
    target.searchfriendLayoutUserinfo = Utils.findRequiredViewAsType(source, R.id.searchfriend_layout_userinfo, "field 'searchfriendLayoutUserinfo'", LinearLayout.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'smsInviteJoinSimba'");
    target.btnInvite = Utils.castView(view, R.id.btn_invite, "field 'btnInvite'", Button.class);
    view2131757314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smsInviteJoinSimba();
      }
    });
    target.searchTextEmptyResult = Utils.findRequiredViewAsType(source, R.id.search_text_empty_result, "field 'searchTextEmptyResult'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.image_clear, "field 'imageClear' and method 'clearText'");
    target.imageClear = Utils.castView(view, R.id.image_clear, "field 'imageClear'", ImageView.class);
    view2131757187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearText();
      }
    });
    target.searchfriendLyaoutUser = Utils.findRequiredViewAsType(source, R.id.searchfriend_lyaout_user, "field 'searchfriendLyaoutUser'", LinearLayout.class);
    // Both the auth text and its container open the same editor, so a tap anywhere on the row
    // works.
    view = Utils.findRequiredView(source, R.id.searchfriend_layout_authmsg, "field 'searchfriendLayoutAuthmsg' and method 'alertAuthMsg'");
    target.searchfriendLayoutAuthmsg = Utils.castView(view, R.id.searchfriend_layout_authmsg, "field 'searchfriendLayoutAuthmsg'", LinearLayout.class);
    view2131757321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertAuthMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The fragment calls unbind once, in onDestroy; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments the fragment's view fields are null, which is what its null checks
    // guard against.
    target.editSearchKey = null;
    target.imageUserinfo = null;
    target.layoutNormal = null;
    target.layoutSearchEmptyResult = null;
    target.searchfriendImgFace = null;
    target.searchfriendTextName = null;
    target.searchfriendTextSign = null;
    target.searchfriendItemLayout = null;
    target.searchfriendTextAuthmsg = null;
    target.searchfriendBtnAdd = null;
    target.searchfriendLayoutUserinfo = null;
    target.layoutProgress = null;
    target.btnInvite = null;
    target.searchTextEmptyResult = null;
    target.progress = null;
    target.imageClear = null;
    target.searchfriendLyaoutUser = null;
    target.searchfriendLayoutAuthmsg = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    view2131757322.setOnClickListener(null);
    view2131757322 = null;
    view2131757323.setOnClickListener(null);
    view2131757323 = null;
    view2131757314.setOnClickListener(null);
    view2131757314 = null;
    view2131757187.setOnClickListener(null);
    view2131757187 = null;
    view2131757321.setOnClickListener(null);
    view2131757321 = null;

    // Cleared last, so a failure part-way through leaves target set.
    this.target = null;
  }
}
