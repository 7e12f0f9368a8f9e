// Stand-in for the AMap map SDK (com.amap.api.maps.model): how the device's own position is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
}
