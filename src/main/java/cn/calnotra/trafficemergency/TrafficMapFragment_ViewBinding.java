/*
 * Binds the four views TrafficMapFragment needs from its inflated layout into the fragment's
 * fields, and clears them again. The constructor runs after the layout exists, and each lookup
 * throws IllegalStateException if the id is missing or the view has another class. unbind() nulls
 * the same four fields and then target. The fragment must therefore finish calling trafficMapView
 * before it unbinds, and a second call throws.
 */
package cn.calnotra.trafficemergency;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;

import com.amap.api.maps.MapView;

/**
 * package:cn.calnotra.trafficemergency
 * file:TrafficMapFragment_ViewBinding.java
 * description： 视频会议地图Fragment Binding
 */
public class TrafficMapFragment_ViewBinding<T extends TrafficMapFragment> implements Unbinder {
    protected T target;

    @UiThread
    public TrafficMapFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.trafficMapTitleTv = Utils.findRequiredViewAsType(source, R.id.traffic_map_title_tv, "field 'trafficMapTitleTv'", TextView.class);
        target.trafficMapCloseIv = Utils.findRequiredViewAsType(source, R.id.traffic_map_close_iv, "field 'trafficMapCloseIv'", ImageView.class);
        target.trafficMapView = Utils.findRequiredViewAsType(source, R.id.traffic_mapView, "field 'trafficMapView'", MapView.class);
        target.trafficImgLocated = Utils.findRequiredViewAsType(source, R.id.traffic_img_located, "field 'trafficImgLocated'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.trafficMapTitleTv = null;
        target.trafficMapCloseIv = null;
        // Once this is null, the fragment's null checks on trafficMapView skip its MapView
        // lifecycle calls.
        target.trafficMapView = null;
        target.trafficImgLocated = null;

        this.target = null;
    }
}
