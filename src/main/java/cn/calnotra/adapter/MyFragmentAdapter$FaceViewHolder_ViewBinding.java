/*
 * Connects a FaceViewHolder to the views of its row layout with ButterKnife. The constructor looks
 * up seven required views and stores six of them in the holder's fields. It attaches debounced
 * click listeners that call the holder's click and toUserInfo. The two clicked views are kept in
 * fields so unbind can detach their listeners. unbind then nulls the holder's fields and its own
 * target, so a second call throws.
 */
package cn.calnotra.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class MyFragmentAdapter$FaceViewHolder_ViewBinding<T extends MyFragmentAdapter.FaceViewHolder> implements Unbinder {
  protected T target;

  private View view2131758272;

  private View view2131755986;

  @UiThread
  public MyFragmentAdapter$FaceViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.userinfoImgFace = Utils.findRequiredViewAsType(source, R.id.userinfo_img_face, "field 'userinfoImgFace'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textId = Utils.findRequiredViewAsType(source, R.id.text_id, "field 'textId'", TextView.class);
    // The explain icon is both a field and a click source, so it is found once, cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.menu_big_number_explain, "field 'explainImage' and method 'click'");
    target.explainImage = Utils.castView(view, R.id.menu_big_number_explain, "field 'explainImage'", ImageView.class);
    view2131758272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
    target.faceCursorImg = Utils.findRequiredViewAsType(source, R.id.userinfo_img_face_cursor, "field 'faceCursorImg'", ImageView.class);
    target.nameMsgNoticeImg = Utils.findRequiredViewAsType(source, R.id.iv_nickname_msgnotice, "field 'nameMsgNoticeImg'", ImageView.class);
    // The face area is bound only for its click and no holder field refers to it. This field is
    // the only handle unbind has to clear its listener.
    view = Utils.findRequiredView(source, R.id.userinfo_layout_face, "method 'toUserInfo'");
    view2131755986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUserInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userinfoImgFace = null;
    target.textName = null;
    target.textId = null;
    target.explainImage = null;
    target.faceCursorImg = null;
    target.nameMsgNoticeImg = null;

    view2131758272.setOnClickListener(null);
    view2131758272 = null;
    view2131755986.setOnClickListener(null);
    view2131755986 = null;

    this.target = null;
  }
}
