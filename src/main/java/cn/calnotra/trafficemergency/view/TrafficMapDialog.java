/*
 * Shows an AMap map in a side panel that fills the right four-ninths of the screen at full height,
 * centred on a coordinate given to the constructor. The constructor sizes the window and stores
 * the coordinates. onCreate inflates the layout, forwards the lifecycle to the MapView, then
 * initMap registers this dialog as the map's location source and info window adapter. show resumes
 * the map and moves the camera. dismiss pauses the map, stops location and re-enables the host
 * activity's UI. After activate starts the location client, the first valid fix recentres the
 * camera, is stored as the new centre, and stops the client.
 */
package cn.calnotra.trafficemergency.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.trafficemergency.TrafficEmergencyActivity;
import cn.calnotra.util.TextUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class TrafficMapDialog extends Dialog implements View.OnClickListener, LocationSource, AMap.InfoWindowAdapter, AMapLocationListener {

    private TextView trafficMapTitleTv;
    private ImageView trafficMapCloseIv;
    private MapView trafficMapView;
    private RelativeLayout trafficMapLayout;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap;
    private LocationMsgBodyBean mCurrentLocation;
    private Context mContext;

    private int screenW = 0;
    private int screenH = 0;

    public String mAddressName = "";
    /**
     * The -200 defaults lie outside both coordinate ranges, and the constructor overwrites both.
     */
    public double mLatitude = -200;
    public double mLongitude = -200;
    public String mapTitle = "位置";
    public String title;
    public boolean display = false;

    /**
     * One zoom level is shared by show and displayActivate, so both recentre to the same scale.
     */
    private float levelZoom = 15f;

    public TrafficMapDialog(@NonNull Context context, int screenW, int screenH, double latitude, double longitude) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setBackgroundDrawableResource(R.color.trans);
            // requestFeature must run before any content is set, which is why it sits in the
            // constructor ahead of setContentView in onCreate.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.alpha = 1.0f;
            wl.dimAmount = 1.0f;
            // Multiplying before dividing keeps precision. For a 1920-pixel screen, 1920 * 4 / 9 =
            // 853, whereas 1920 / 9 * 4 would give 852.
            wl.width = screenW * 4 / 9;
            wl.height = screenH;
            wl.gravity = Gravity.RIGHT;
            window.setAttributes(wl);
            // Clearing the dim flag leaves the rest of the screen undimmed even though dimAmount
            // is set to 1.0.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        this.mContext = context;
        this.screenH = screenH;
        this.screenW = screenW;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_map_dialog);

        trafficMapTitleTv = (TextView) findViewById(R.id.traffic_map_title_tv);
        trafficMapCloseIv = (ImageView) findViewById(R.id.traffic_map_close_iv);
        trafficMapView = (MapView) findViewById(R.id.traffic_mapView);
        trafficMapLayout = (RelativeLayout) findViewById(R.id.traffic_map_layout);

        // MapView needs its own lifecycle calls. onCreate must reach it before getMap is called in
        // initMap.
        trafficMapView.onCreate(savedInstanceState);

        trafficMapCloseIv.setOnClickListener(this);

        trafficMapTitleTv.setText(mapTitle);

        // The content layout gets the same width and height as the window, so the panel fills it
        // exactly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenW * 4 / 9, screenH);
        trafficMapLayout.setLayoutParams(layoutParams);

        initMap();
    }

    /**
     * Null or empty titles are ignored. The text is applied only in onCreate, so this must be
     * called before the first show to take effect.
     */
    public void setTitle(String title) {
        if (!TextUtil.isEmpty(title)) {
            mapTitle = title;
        }
    }

    private void initMap() {
        if (aMap == null) {
            aMap = trafficMapView.getMap();
        }


        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        // 180 is only a starting angle; displayActivate replaces it with the camera bearing on the
        // first fix.
        aMap.setMyLocationRotateAngle(180);

        //设置定位资源
        aMap.setLocationSource(this);

        //隐藏默认定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.setInfoWindowAdapter(this);
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, so the MapView and aMap exist before
        // onResume and moveCamera use them.
        trafficMapView.onResume();


        LatLng latlng = new LatLng(mLatitude, mLongitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, levelZoom));
    }

    @Override
    public void dismiss() {
        // deactivate tolerates a null client, so closing works whether or not location was ever
        // started. Afterwards a TrafficEmergencyActivity host gets controllUI(true).
        super.dismiss();
        trafficMapView.onPause();

        deactivate();

        if (mContext instanceof TrafficEmergencyActivity) {
            ((TrafficEmergencyActivity) mContext).controllUI(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.traffic_map_close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only when none exists. While one is running, a repeated activate
        // only replaces the listener. The client asks for a high-accuracy fix every 5000 ms.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            //设置定位间隔和定位监听
            mLocationOption.setInterval(5000);
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 每隔固定时间发起一次定位请求
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared so that a late callback fails the check in onLocationChanged.
        // The client is nulled so the next activate builds a fresh one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Updates are taken only while activated and with a non-null location. The POI name,
        // address and coordinates are kept in mCurrentLocation.
        if (mListener != null && amapLocation != null) {

            mCurrentLocation = new LocationMsgBodyBean();
            mCurrentLocation.title = amapLocation.getPoiName();
            mCurrentLocation.address = amapLocation.getAddress();
            mCurrentLocation.lat = amapLocation.getLatitude();
            mCurrentLocation.lng = amapLocation.getLongitude();

            displayActivate(amapLocation.getLatitude(), amapLocation.getLongitude(), mCurrentLocation.title);

            // Stopping right after the first fix makes location one-shot. Storing the coordinates
            // afterwards means a later show centres on this position.
            deactivate();

            mLatitude = amapLocation.getLatitude();
            mLongitude = amapLocation.getLongitude();
        }
    }

    private void displayActivate(double latitude, double longitude, String desc) {
        //方向
        float bearing = aMap.getCameraPosition().bearing;
        aMap.setMyLocationRotateAngle(bearing);

        LatLng latlng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, levelZoom));
    }
}
