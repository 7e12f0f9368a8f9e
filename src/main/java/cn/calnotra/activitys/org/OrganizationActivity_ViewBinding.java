/*
 * Binds four views of an OrganizationActivity by id when constructed: a loading indicator, a note
 * text, a new-version layout and a pull-to-refresh frame. unbind clears those fields and the
 * target reference, so a second unbind throws IllegalStateException.
 */
package cn.calnotra.activitys.org;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class OrganizationActivity_ViewBinding<T extends OrganizationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrganizationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is missing or has the
    // wrong type.
    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorView, "field 'loadingIndicatorView'", ImageView.class);
    target.contactTvLoadnote = Utils.findRequiredViewAsType(source, R.id.contact_tv_loadnote, "field 'contactTvLoadnote'", TextView.class);
    target.layoutNewversion = Utils.findRequiredViewAsType(source, R.id.layout_newversion, "field 'layoutNewversion'", LinearLayout.class);
    target.rotateHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingIndicatorView = null;
    target.contactTvLoadnote = null;
    target.layoutNewversion = null;
    target.rotateHeaderListViewFrame = null;

    // Dropping the reference releases the activity and marks the bindings as cleared.
    this.target = null;
  }
}
