/*
 * Wires the nine view fields of a VideoShareFragment to the views in its inflated layout, and
 * clears them again. The constructor looks up each id under source and casts it to the field's
 * type, so the layout must contain all nine views with matching types. unbind nulls the same
 * fields and drops the target, after which a second unbind throws.
 */
package cn.calnotra.trafficemergency;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.ButterKnife;
import cn.taltafen.oapro.R;
import com.belnovik.av.RtmpView;

/**
 * 把 VideoShareFragment 的视图字段与点击方法绑定到布局中的视图(ButterKnife 在运行时按类名找到本类)；unbind 只能调用一次
 */
public class VideoShareFragment_ViewBinding<T extends VideoShareFragment> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public VideoShareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing under source
    // or the view has another type. A layout change therefore fails here at bind time rather than
    // as a later null field.
    target.trafficShareTitleTv = Utils.findRequiredViewAsType(source, R.id.traffic_share_title_tv, "field 'trafficShareTitleTv'", TextView.class);
    target.trafficShareMapIv = Utils.findRequiredViewAsType(source, R.id.traffic_share_map_iv, "field 'trafficShareMapIv'", ImageView.class);
    target.trafficShareVolumeIv = Utils.findRequiredViewAsType(source, R.id.traffic_share_volume_iv, "field 'trafficShareVolumeIv'", ImageView.class);
    target.trafficShareRtmpView = Utils.findRequiredViewAsType(source, R.id.traffic_share_rtmpview, "field 'trafficShareRtmpView'", RtmpView.class);
    target.trafficVideoLoadingStaticIv = Utils.findRequiredViewAsType(source, R.id.traffic_video_loading_static_iv, "field 'trafficVideoLoadingStaticIv'", ImageView.class);
    target.trafficVideoLoadingMoveIv = Utils.findRequiredViewAsType(source, R.id.traffic_video_loading_move_iv, "field 'trafficVideoLoadingMoveIv'", ImageView.class);
    target.trafficVideoLoadingTv = Utils.findRequiredViewAsType(source, R.id.traffic_video_loading_tv, "field 'trafficVideoLoadingTv'", TextView.class);
    target.trafficVideoLoadingLayout = Utils.findRequiredViewAsType(source, R.id.traffic_video_loading_layout, "field 'trafficVideoLoadingLayout'", RelativeLayout.class);
    target.trafficShareSnapIv = Utils.findRequiredViewAsType(source, R.id.traffic_share_snap_iv, "field 'trafficShareSnapIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is copied to a local first so the null check and the clearing below work on the
    // same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.trafficShareTitleTv = null;
    target.trafficShareMapIv = null;
    target.trafficShareVolumeIv = null;
    target.trafficShareRtmpView = null;
    target.trafficVideoLoadingStaticIv = null;
    target.trafficVideoLoadingMoveIv = null;
    target.trafficVideoLoadingTv = null;
    target.trafficVideoLoadingLayout = null;
    target.trafficShareSnapIv = null;
    // Clearing target last is what makes the check above fail on a repeated call.
    this.target = null;
  }
}
