/*
 * Binds the offline-file fragment's view fields to views found in an inflated layout, and later
 * clears them. The constructor looks up each layout id in the given root view and assigns the
 * result to the matching field on the target. `unbind` nulls those same fields and then drops the
 * target reference. Calls must come in that order, and a second `unbind` throws.
 */
package cn.calnotra.activitys.offlinefile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class OfflineFileFragment_ViewBinding<T extends OfflineFileFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`; null is the marker that the bindings are
   * already cleared.
   */
  protected T target;

  @UiThread
  public OfflineFileFragment_ViewBinding(T target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails when the id is absent from `source` or the view is not of the
    // given class. The quoted string names the field in that failure message, so each lookup must
    // succeed before the next field is assigned.
    target.layoutCloudPlv = Utils.findRequiredViewAsType(source, R.id.layoutCloud_plv, "field 'layoutCloudPlv'", PullToRefreshListView.class);
    target.layoutCloudIvNodata = Utils.findRequiredViewAsType(source, R.id.layoutCloud_iv_nodata, "field 'layoutCloudIvNodata'", ImageView.class);
    target.layoutCloudTvNoteSmall = Utils.findRequiredViewAsType(source, R.id.layoutCloud_tv_noteSmall, "field 'layoutCloudTvNoteSmall'", TextView.class);
    target.layoutCloudPsv = Utils.findRequiredViewAsType(source, R.id.layoutCloud_psv, "field 'layoutCloudPsv'", LinearLayout.class);
    // `line` is bound as a plain `View` with no type check, so any view with this id is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.layoutCloudTextDownload = Utils.findRequiredViewAsType(source, R.id.layoutCloud_text_download, "field 'layoutCloudTextDownload'", TextView.class);
    target.layoutCloudLayoutDownload = Utils.findRequiredViewAsType(source, R.id.layoutCloud_layout_download, "field 'layoutCloudLayoutDownload'", LinearLayout.class);
    target.layoutCloudTextTranspond = Utils.findRequiredViewAsType(source, R.id.layoutCloud_text_transpond, "field 'layoutCloudTextTranspond'", TextView.class);
    target.layoutCloudLayoutTranspond = Utils.findRequiredViewAsType(source, R.id.layoutCloud_layout_transpond, "field 'layoutCloudLayoutTranspond'", LinearLayout.class);
    target.filesLayoutoperator = Utils.findRequiredViewAsType(source, R.id.files_layoutoperator, "field 'filesLayoutoperator'", LinearLayout.class);
    target.layoutCloudTvSelectSize = Utils.findRequiredViewAsType(source, R.id.layoutCloud_tv_selectSize, "field 'layoutCloudTvSelectSize'", TextView.class);
    target.layoutCloudTvSendFiles = Utils.findRequiredViewAsType(source, R.id.layoutCloud_tv_sendFiles, "field 'layoutCloudTvSendFiles'", TextView.class);
    target.layoutCloudBottomForSendFile = Utils.findRequiredViewAsType(source, R.id.layoutCloud_bottom_ForSendFile, "field 'layoutCloudBottomForSendFile'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind; the target is null only after a previous `unbind` reached
    // its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutCloudPlv = null;
    target.layoutCloudIvNodata = null;
    target.layoutCloudTvNoteSmall = null;
    target.layoutCloudPsv = null;
    target.line = null;
    target.layoutCloudTextDownload = null;
    target.layoutCloudLayoutDownload = null;
    target.layoutCloudTextTranspond = null;
    target.layoutCloudLayoutTranspond = null;
    target.filesLayoutoperator = null;
    target.layoutCloudTvSelectSize = null;
    target.layoutCloudTvSendFiles = null;
    target.layoutCloudBottomForSendFile = null;

    // Clearing the reference last makes any later `unbind` hit the check above.
    this.target = null;
  }
}
