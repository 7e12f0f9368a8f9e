// Stand-in for the AMap location SDK (com.amap.api.location): hands the request on to the host's
// android.location.LocationManager (GPS for high accuracy or device sensors, else the network
// provider, else any enabled one) and passes each fix to the listener as an AMapLocation.
// Without permission or an enabled provider no fix arrives.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        String provider = chooseProvider();
        if (provider == null) {
            // With no usable provider this stub returns silently and the listener never hears of
            // it, unlike the AMap SDK, which reports a failed start through onLocationChanged with
            // a nonzero error code.
            return;
        }
        try {
            mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0f, mPlatformListener,
                    Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            // A missing location permission is only logged here; the AMap SDK instead hands the
            // listener an AMapLocation whose getErrorCode is nonzero.
            android.util.Log.w("AMapLocationClient", "no location permission", e);
        }
    }

    public void stopLocation() {
        if (mStarted) {
            mLocationManager.removeUpdates(mPlatformListener);
            mStarted = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private String chooseProvider() {
        if (mLocationManager == null) {
            return null;
        }
        String preferred = mOption.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (mLocationManager.isProviderEnabled(preferred)) {
            return preferred;
        }
        // When the preferred provider is off, this stub falls back to any enabled provider, even
        // in Device_Sensors mode, where the AMap SDK uses GPS alone.
        List<String> enabled = mLocationManager.getProviders(true);
        return enabled.isEmpty() ? null : enabled.get(0);
    }

    private void deliver(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
