// Stand-in for the AMap search SDK (com.amap.api.services.core): its searches run on AMap's
// servers, which are not reachable here, so they are handed on to the host's android.location.Geocoder
// on a worker thread and answered on the main thread. Result code 0 is success, 27 a network error.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HostGeocoder {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK_ERROR = 27;

    public interface Answer {
        void onAnswer(List<Address> addresses, int code);
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final Geocoder mGeocoder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HostGeocoder(Context context) {
        mGeocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
    }

    /** Addresses at the point (keyword empty) or matching the keyword. */
    public void find(final LatLonPoint point, final String keyword, final int maxResults, final Answer answer) {
        WORKER.execute(() -> {
            List<Address> found;
            int code = CODE_SUCCESS;
            try {
                if (!Geocoder.isPresent()) {
                    found = Collections.emptyList();
                    code = CODE_NETWORK_ERROR;
                } else if (keyword == null || keyword.isEmpty()) {
                    found = mGeocoder.getFromLocation(point.getLatitude(), point.getLongitude(), maxResults);
                } else {
                    found = mGeocoder.getFromLocationName(keyword, maxResults);
                }
            } catch (IOException | IllegalArgumentException e) {
                found = Collections.emptyList();
                code = CODE_NETWORK_ERROR;
            }
            final List<Address> result = found == null ? Collections.<Address>emptyList() : found;
            final int resultCode = code;
            mMainHandler.post(() -> answer.onAnswer(result, resultCode));
        });
    }

    /** The address lines joined, e.g. "北京市东城区东长安街". */
    public static String format(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
