// Stand-in for the AMap location SDK (com.amap.api.location): a fix, taken from the host's
// android.location.LocationManager; address and POI name are empty (no AMap server here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return "";
    }

    public String getPoiName() {
        return "";
    }
}
