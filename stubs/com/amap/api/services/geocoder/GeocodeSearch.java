// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): reverse geocoding, handed on
// to the host's geocoder (see HostGeocoder).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.HostGeocoder;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final HostGeocoder mGeocoder;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mGeocoder = new HostGeocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Only one address is asked of the host geocoder, and the query's radius and coordinate
        // type play no part, unlike the SDK's search around the point.
        mGeocoder.find(query.getPoint(), null, 1, (addresses, code) -> {
            if (mListener == null) {
                return;
            }
            RegeocodeAddress address = addresses.isEmpty() ? null
                    : new RegeocodeAddress(HostGeocoder.format(addresses.get(0)));
            mListener.onRegeocodeSearched(new RegeocodeResult(query, address), code);
        });
    }
}
