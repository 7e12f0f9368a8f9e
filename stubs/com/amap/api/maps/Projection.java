// Stand-in for the AMap map SDK (com.amap.api.maps): turns the camera into the shown map area.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

    private final AMap mMap;

    Projection(AMap map) {
        mMap = map;
    }

    /**
     * The area around the camera target that a web-Mercator map of the view's size shows at the
     * camera zoom (256-pixel tiles, 2^zoom tiles around the world).
     */
    public VisibleRegion getVisibleRegion() {
        LatLng target = mMap.getCameraPosition().target;
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, mMap.getCameraPosition().zoom));
        double halfWidth = mMap.viewWidth() / 2.0 * degreesPerPixel;
        double halfHeight = mMap.viewHeight() / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(target.latitude));
        LatLng nearLeft = new LatLng(target.latitude - halfHeight, target.longitude - halfWidth);
        LatLng nearRight = new LatLng(target.latitude - halfHeight, target.longitude + halfWidth);
        LatLng farLeft = new LatLng(target.latitude + halfHeight, target.longitude - halfWidth);
        LatLng farRight = new LatLng(target.latitude + halfHeight, target.longitude + halfWidth);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
