// Stand-in for the AMap map SDK (com.amap.api.maps.model): a placed marker; showing its info
// window has the map ask its InfoWindowAdapter for the view and put it on the map view.
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final Consumer<Marker> mShowInfoWindow;
    private final String mTitle;

    public Marker(MarkerOptions options, Consumer<Marker> showInfoWindow) {
        mShowInfoWindow = showInfoWindow;
        mTitle = options.getTitle();
    }

    public String getTitle() {
        return mTitle;
    }

    public void showInfoWindow() {
        mShowInfoWindow.accept(this);
    }
}
