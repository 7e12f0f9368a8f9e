// Stand-in for the AMap map SDK (com.amap.api.maps): the map's on-screen controls.
package com.amap.api.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
        // No controls are drawn.
    }
}
