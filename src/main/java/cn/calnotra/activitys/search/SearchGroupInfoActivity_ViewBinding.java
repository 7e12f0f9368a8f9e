/*
 * Connects the group info screen's views to the target activity's fields by id and sends clicks on
 * the join area to target.joinGroup(). Every lookup is required, so a layout lacking any of these
 * ids makes the constructor throw instead of leaving a field null. unbind() reverses the binding
 * and may run only once; a second call throws IllegalStateException.
 */
package cn.calnotra.activitys.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

public class SearchGroupInfoActivity_ViewBinding<T extends SearchGroupInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the join view for unbind(), which must remove its click listener after the target's own
   * field has been cleared.
   */
  private View viewLayoutJoinGroup;

  @UiThread
  public SearchGroupInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'imageFace'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textGroupid = Utils.findRequiredViewAsType(source, R.id.text_groupid, "field 'textGroupid'", TextView.class);
    target.textGroupSynopsis = Utils.findRequiredViewAsType(source, R.id.text_group_synopsis, "field 'textGroupSynopsis'", TextView.class);
    target.textGroupCreatename = Utils.findRequiredViewAsType(source, R.id.text_group_createname, "field 'textGroupCreatename'", TextView.class);
    target.textMemberCount = Utils.findRequiredViewAsType(source, R.id.text_member_count, "field 'textMemberCount'", TextView.class);
    View view;
    // The join area is fetched once and used for both the typed FrameLayout field and the click
    // listener, so both refer to the same view.
    view = Utils.findRequiredView(source, R.id.layout_join_group, "field 'layoutJoinGroup' and method 'joinGroup'");
    target.layoutJoinGroup = Utils.castView(view, R.id.layout_join_group, "field 'layoutJoinGroup'", FrameLayout.class);
    viewLayoutJoinGroup = view;
    // The listener captures target, so it stays attached and can reach joinGroup until unbind()
    // sets the view's listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinGroup();
      }
    });
    target.collapsing = Utils.findRequiredViewAsType(source, R.id.collapsing, "field 'collapsing'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.layoutGroupSynopsis = Utils.findRequiredViewAsType(source, R.id.layout_group_synopsis, "field 'layoutGroupSynopsis'", LinearLayout.class);
    target.layoutClanCreater = Utils.findRequiredViewAsType(source, R.id.layout_clan_creater, "field 'layoutClanCreater'", LinearLayout.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target serves as the bound flag: it is non-null from construction until the first
    // unbind() completes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imageFace = null;
    target.textName = null;
    target.textGroupid = null;
    target.textGroupSynopsis = null;
    target.textGroupCreatename = null;
    target.textMemberCount = null;
    target.layoutJoinGroup = null;
    target.collapsing = null;
    target.appbar = null;
    target.layoutGroupSynopsis = null;
    target.layoutClanCreater = null;
    target.layoutEmpty = null;

    viewLayoutJoinGroup.setOnClickListener(null);
    viewLayoutJoinGroup = null;

    this.target = null;
  }
}
