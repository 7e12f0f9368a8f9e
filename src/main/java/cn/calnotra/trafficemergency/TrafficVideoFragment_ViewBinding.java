/*
 * Connects the fragment's view fields to the inflated layout: the constructor looks up each view
 * by id in the source view and assigns it to the matching field of the target. unbind sets every
 * field back to null and forgets the target. The fragment gets this object from ButterKnife.bind
 * in onCreateView and calls unbind in onDestroyView, so the fields are usable only between those
 * two calls.
 */
package cn.calnotra.trafficemergency;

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

import com.belnovik.av.RtmpView;

/**
 * T lets subclasses of the fragment be bound through the same class.
 */
public class TrafficVideoFragment_ViewBinding<T extends TrafficVideoFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as spent.
   */
  protected T target;

  @UiThread
  public TrafficVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing from the layout or
    // the view has another type, so a layout change surfaces at bind time.
    target.trafficPreviewTitleTv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_title_tv, "field 'trafficPreviewTitleTv'", TextView.class);
    target.trafficPreviewMapIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_map_iv, "field 'trafficPreviewMapIv'", ImageView.class);
    target.trafficPreviewShareIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_share_iv, "field 'trafficPreviewShareIv'", ImageView.class);
    target.trafficPreviewCloseIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_close_iv, "field 'trafficPreviewCloseIv'", ImageView.class);
    target.trafficPreviewRtmpView = Utils.findRequiredViewAsType(source, R.id.traffic_preview_rtmpview, "field 'trafficPreviewRtmpView'", RtmpView.class);
    target.trafficPreviewVolumeIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_volume_iv, "field 'trafficPreviewVolumeIv'", ImageView.class);
    target.trafficPreViewOpLayout = Utils.findRequiredViewAsType(source, R.id.traffic_preview_op_layout, "field 'trafficPreViewOpLayout'", LinearLayout.class);
    target.trafficPreviewLoadingStaticIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_static_iv, "field 'trafficPreviewLoadingStaticIv'", ImageView.class);
    target.trafficPreviewLoadingMoveIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_move_iv, "field 'trafficPreviewLoadingMoveIv'", ImageView.class);
    target.trafficPreviewLoadingTv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_tv, "field 'trafficPreviewLoadingTv'", TextView.class);
    target.trafficPreviewLoadingLayout = Utils.findRequiredViewAsType(source, R.id.traffic_preview_loading_layout, "field 'trafficPreviewLoadingLayout'", RelativeLayout.class);
    target.trafficPreviewSnapIv = Utils.findRequiredViewAsType(source, R.id.traffic_preview_snap_iv, "field 'trafficPreviewSnapIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so the owner must call it once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding the destroyed view tree, which is why the
    // fragment checks them for null.
    target.trafficPreviewTitleTv = null;
    target.trafficPreviewMapIv = null;
    target.trafficPreviewShareIv = null;
    target.trafficPreviewCloseIv = null;
    target.trafficPreviewRtmpView = null;
    target.trafficPreviewVolumeIv = null;
    target.trafficPreViewOpLayout = null;
    target.trafficPreviewLoadingStaticIv = null;
    target.trafficPreviewLoadingMoveIv = null;
    target.trafficPreviewLoadingTv = null;
    target.trafficPreviewLoadingLayout = null;
    target.trafficPreviewSnapIv = null;

    // Clearing the target releases the fragment and makes any later unbind fail.
    this.target = null;
  }
}
