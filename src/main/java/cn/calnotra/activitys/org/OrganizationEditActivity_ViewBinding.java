/*
 * ButterKnife view binding for OrganizationEditActivity. The constructor finds four views in
 * source by id and stores them in the target's fields; findRequiredViewAsType fails if a view is
 * missing or of the wrong type. unbind sets those fields and the target reference to null.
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

public class OrganizationEditActivity_ViewBinding<T extends OrganizationEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrganizationEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.loadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicatorView, "field 'loadingIndicatorView'", ImageView.class);
    target.contactTvLoadnote = Utils.findRequiredViewAsType(source, R.id.contact_tv_loadnote, "field 'contactTvLoadnote'", TextView.class);
    target.layoutNewversion = Utils.findRequiredViewAsType(source, R.id.layout_newversion, "field 'layoutNewversion'", LinearLayout.class);
    // The other views the activity uses, such as the close button, are looked up by the activity
    // itself rather than here.
    target.rotateHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, after the target was cleared, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingIndicatorView = null;
    target.contactTvLoadnote = null;
    target.layoutNewversion = null;
    target.rotateHeaderListViewFrame = null;

    this.target = null;
  }
}
