/*
 * Connects VideoPreviewFragment's annotated fields to the views of an inflated layout and clears
 * them again. The constructor looks up each of the eleven ids in source, checks its type and
 * stores it on target; unbind sets every one of those fields back to null and drops target, so a
 * second unbind throws.
 */
package cn.calnotra.trafficemergency;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.belnovik.av.RtmpView;

public class VideoPreviewFragment_ViewBinding<T extends VideoPreviewFragment> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public VideoPreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type, so the layout must contain every one of these views.
    target.trafficPreviewTitleTv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_title_tv, "field 'trafficPreviewTitleTv'", TextView.class);
    target.trafficPreviewMapIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_map_iv, "field 'trafficPreviewMapIv'", ImageView.class);
    target.trafficPreviewShareIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_share_iv, "field 'trafficPreviewShareIv'", ImageView.class);
    target.trafficPreviewCloseIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_close_iv, "field 'trafficPreviewCloseIv'", ImageView.class);
    target.trafficPreviewRtmpView = Utils.findRequiredViewAsType(source, R.id.traffic_preview_rtmpview, "field 'trafficPreviewRtmpView'", RtmpView.class);
    target.trafficPreviewVolumeIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_volume_iv, "field 'trafficPreviewVolumeIv'", ImageView.class);
    target.trafficPreviewLoadingStaticIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_static_iv, "field 'trafficPreviewLoadingStaticIv'", ImageView.class);
    target.trafficPreviewLoadingMoveIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_move_iv, "field 'trafficPreviewLoadingMoveIv'", ImageView.class);
    target.trafficPreviewLoadingTv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_tv, "field 'trafficPreviewLoadingTv'", TextView.class);
    target.trafficPreviewLoadingLayout = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_layout, "field 'trafficPreviewLoadingLayout'", RelativeLayout.class);
    target.trafficPreviewSnapIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_snap_iv, "field 'trafficPreviewSnapIv'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call; the fragment calls unbind once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these lines every bound field on the fragment is null, which the fragment's null
    // checks in its handler and lifecycle methods rely on.
    target.trafficPreviewTitleTv = null;
    target.trafficPreviewMapIv = null;
    target.trafficPreviewShareIv = null;
    target.trafficPreviewCloseIv = null;
    target.trafficPreviewRtmpView = null;
    target.trafficPreviewVolumeIv = null;
    target.trafficPreviewLoadingStaticIv = null;
    target.trafficPreviewLoadingMoveIv = null;
    target.trafficPreviewLoadingTv = null;
    target.trafficPreviewLoadingLayout = null;
    target.trafficPreviewSnapIv = null;

    this.target = null;
  }
}
