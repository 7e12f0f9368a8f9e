// Stand-in for the AMap location SDK (com.amap.api.location): a fix, taken from the host's
// android.location.LocationManager; address and POI name are empty (no AMap server here).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    // Every fix here comes from the host's LocationManager: none is a failed one.
    public int getErrorCode() {
        return 0;
    }

    public String getAddress() {
        return "";
    }

    public String getPoiName() {
        return "";
    }
}
