/*
 * Binds views for a fragment in the Butter Knife manner: the constructor finds four views in the
 * source view by id and stores them in the target's fields, and unbind sets those fields to null.
 * The constructor must run before unbind, and unbind works only once.
 */
package cn.calnotra.activitys.newteleconference.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.progress.animation.style.AVLoadingIndicatorView;

public class SelectMemberFragment_ViewBinding<T extends SelectMemberFragment> implements Unbinder {
  /**
   * Kept until unbind so that it can clear the target's fields.
   */
  protected T target;

  @UiThread
  public SelectMemberFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.rv_members = Utils.findRequiredViewAsType(source, R.id.conf_main_rv_showMember, "field 'rv_members'", RecyclerView.class);
    target.rv_member_state = Utils.findRequiredViewAsType(source, R.id.conf_rv_personState, "field 'rv_member_state'", RecyclerView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.lloading_layout, "field 'loading_layout'", LinearLayout.class);
    target.mReceiveProgressBar = Utils.findRequiredViewAsType(source, R.id.chatmessage_progressbar_he, "field 'mReceiveProgressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_members = null;
    target.rv_member_state = null;
    target.loading_layout = null;
    target.mReceiveProgressBar = null;

    this.target = null;
  }
}
