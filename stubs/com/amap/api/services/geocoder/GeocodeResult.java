// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): a geocoding answer.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
