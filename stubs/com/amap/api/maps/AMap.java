// Stand-in for the AMap map SDK (com.amap.api.maps): the map behind a MapView. No tiles are drawn
// (the renderer and map data are not available); the camera, markers, info windows and the
// location source work as the callers expect: camera moves report to the camera listener, and
// enabling my-location activates the LocationSource.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public final class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener mCameraListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private View mInfoWindow;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = new CameraPosition(update.target, update.zoom, mCamera.tilt, mCamera.bearing);
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(mCamera);
            mCameraListener.onCameraChangeFinish(mCamera);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // Nothing is drawn, so the style has nothing to change.
    }

    public void setMyLocationRotateAngle(float angle) {
        // Nothing is drawn, so the marker has no angle to keep.
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    /** Turning my-location on activates the location source; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource == null) {
            return;
        }
        if (enabled) {
            // The map draws no position marker, so the fixes it is handed need no keeping.
            mLocationSource.activate(location -> { });
        } else {
            mLocationSource.deactivate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, this::showInfoWindow);
    }

    /** Puts the adapter's info window (or its contents) for the marker at the centre of the map view. */
    private void showInfoWindow(Marker marker) {
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow);
            mInfoWindow = null;
        }
        if (view != null) {
            mInfoWindow = view;
            mMapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    int viewWidth() {
        return mMapView.getWidth();
    }

    int viewHeight() {
        return mMapView.getHeight();
    }
}
