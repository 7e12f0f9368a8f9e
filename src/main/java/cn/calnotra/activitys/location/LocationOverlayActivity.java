/*
 * Shows a map page in one of two modes, chosen by whether the intent carried a coordinate. With a
 * coordinate it marks that point, titles the marker with the address, centres on it and stops
 * locating. Without one it takes one location fix, centres on it, and each camera move then
 * searches nearby POIs around the visible centre, filling the list. Tapping a list entry selects
 * it and moves the camera, which starts a new search. Send returns the selected entry, or the held
 * coordinate, as the activity result. mCurrentLocation, mSelectLocation, mLocationList and
 * firstMove link the fix, search, tap and reverse-geocode callbacks.
 */
package cn.calnotra.activitys.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.adapter.LocationAdapter;
import cn.calnotra.dialog.custom.LoadingProgressDialogBuilder;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.util.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图的Activity页
 */
public class LocationOverlayActivity extends SimbaHeaderActivity implements LocationSource, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private ImageView locatedImg;
    /**
     * Hold the coordinate passed in, -200 when none was given; each accepted fix overwrites them,
     * and Send falls back to them when nothing is selected.
     */
    public double mLongitude;
    public double mLatitude;
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String ADDRESSNAME = "addressname";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    private ListView mListView;
    private Dialog mDialog;

    /**
     * The entry Send returns; a fix, a list tap or a reverse-geocode result each replaces it.
     */
    private LocationMsgBodyBean mSelectLocation;
    /**
     * Put at the head of the list by the first two POI results after a fix; a list tap swaps in
     * the tapped entry, so that entry is the one put there.
     */
    private LocationMsgBodyBean mCurrentLocation;
    /**
     * Rows shown in the list and handed to the adapter, so a click position indexes straight into
     * it; each non-empty POI result clears and refills it.
     */
    private CopyOnWriteArrayList<LocationMsgBodyBean> mLocationList = new CopyOnWriteArrayList<LocationMsgBodyBean>();
    private LocationAdapter mAdapter;

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;
    private List<PoiItem> poiItems;// poi数据
    private PoiSearch poiSearch;
    public String title;
    public String mAddressName = "";

    // 第一页开始，默认
    private int currentPage = 0;
    /**
     * From the TYPE extra; controls whether the list and Send button show at start.
     */
    public boolean display = false;//是否显示周边信息
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private GeocodeSearch geocoderSearch;

    /**
     * Zoom used by every camera move this class makes.
     */
    private float levelZoom = 17f;

    // 定位后前两次周边搜索时把当前位置放在列表首位
    private int firstMove = 0;

    /**
     * Leaves TITLE out of the intent, so the page's title field reads back as null and the header
     * is not replaced.
     */
    public static void startLocationOverlayActivity(Context context, double latitude, double longitude, String address, boolean display) {
        Intent intent = new Intent(context, LocationOverlayActivity.class);
        intent.putExtra(TYPE, display);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(ADDRESSNAME, address);
        context.startActivity(intent);
    }

    public static void startLocationOverlayActivity(Context context, double latitude, double longitude, String address, String title, boolean display) {
        Intent intent = new Intent(context, LocationOverlayActivity.class);
        intent.putExtra(TYPE, display);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(ADDRESSNAME, address);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationoverlay);
        initData(getIntent());
        initComponent();
        initEvent();
        initComponentValue();
        mapView.onCreate(savedInstanceState);
        locatedImg.setVisibility(View.GONE);
        initMap();

        // The fix callback later makes the list and Send visible whatever this flag says.
        if (!display) {
            mListView.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
        }

        // -200 lies outside both latitude (-90..90) and longitude (-180..180), so this test means
        // a coordinate was passed in.
        if (mLatitude != -200 && mLongitude != -200) {//显示标点位置信息
            LatLng latLng = new LatLng(mLatitude, mLongitude);
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng);
            if (mAddressName != null && mAddressName.length() > 0) {
                String markerTitle = "";
                // Breaks long addresses into two marker lines: a 26-character address becomes its
                // first 20 characters, a newline, then the last 6.
                if (mAddressName.length() > 20) {
                    markerTitle += mAddressName.substring(0, 20) + "\n";
                    markerTitle += (mAddressName.substring(20, mAddressName.length()));
                } else {
                    markerTitle = mAddressName;
                }
                markerOptions.title(markerTitle);
            }
            Marker locationMarker = aMap.addMarker(markerOptions);
            locationMarker.showInfoWindow();
            //显示标点位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, levelZoom));
            locatedImg.setVisibility(View.GONE);
            if (title != null && title.length() > 0) {
                mTitleText.setText(title);
            }
            // setUpMap turned locating on; in this mode the page only shows the given point, so
            // the button is hidden and any started locating is stopped.
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            deactivate();

        } else {//显示当前位置信息
            mTitleText.setText(R.string.my_location);
            // The camera listener is set only here, so nearby POI searches run only when locating
            // the user.
            if (aMap != null) {
                aMap.setOnCameraChangeListener(this);
            }
        }
    }

    /**
     * @Overwrite SimbaHeaderActivity : initComponentValue
     */
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // Receives reverse-geocode results for getAddress through onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 初始化数据信息
     *
     * @param intent
     */
    protected void initData(Intent intent) {
        if (intent != null) {
            // -200 stands for "no coordinate" and is what onCreate tests for.
            mLatitude = intent.getDoubleExtra(LATITUDE, -200);
            mLongitude = intent.getDoubleExtra(LONGITUDE, -200);
            mAddressName = intent.getStringExtra(ADDRESSNAME);
            title = intent.getStringExtra(TITLE);
            display = intent.getBooleanExtra(TYPE, false);
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mapView = (MapView) findViewById(R.id.mapView);
        locatedImg = (ImageView) findViewById(R.id.img_located);

        // Send stays hidden until onCreate or a location fix shows it.
        mRightBtn.setText(R.string.send);
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText(R.string.location);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new LocationAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // A selected entry wins; otherwise the coordinate, title and address held by the page are
        // returned, which may still be the -200 values if neither a coordinate nor a fix ever
        // came.
        if (mSelectLocation != null) {
            Intent intent = new Intent();
            intent.putExtra(LATITUDE, mSelectLocation.lat);
            intent.putExtra(LONGITUDE, mSelectLocation.lng);
            intent.putExtra(TITLE, mSelectLocation.title);
            intent.putExtra(ADDRESSNAME, mSelectLocation.address);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(LATITUDE, mLatitude);
            intent.putExtra(LONGITUDE, mLongitude);
            intent.putExtra(TITLE, title);
            intent.putExtra(ADDRESSNAME, mAddressName);
            setResult(Activity.RESULT_OK, intent);
        }
        // Ends the page so the caller receives the result set above.
        onBackPressed();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map is fetched and configured only once, even if this is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * listview item事件处理
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            LocationMsgBodyBean location = mLocationList.get(position);
            // Ignores a null row and a tap on the entry already selected, compared by latitude and
            // longitude, so re-tapping does not move the camera again.
            if (location != null && (mSelectLocation == null || mSelectLocation.lat != location.lat ||
                    mSelectLocation.lng != location.lng)) {
                mSelectLocation = location;
                mCurrentLocation = location;
                LatLng latLng = new LatLng(mSelectLocation.lat, mSelectLocation.lng);
                // In locating mode this camera move fires onCameraChangeFinish and so a new POI
                // search around the tapped place.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, levelZoom));
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registers this activity as the map's location source, so enabling the my-location layer
        // makes the map call activate and later deactivate.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops locating when the page leaves the foreground; a fix that comes later is ignored
        // because mListener is null.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // Acts only on a successful fix while a listener is registered, i.e. between activate and
        // deactivate.
        if (mListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
            mCurrentLocation = new LocationMsgBodyBean();
            mCurrentLocation.title = aLocation.getPoiName();
            mCurrentLocation.address = aLocation.getAddress();
            mCurrentLocation.lat = aLocation.getLatitude();
            mCurrentLocation.lng = aLocation.getLongitude();
            mSelectLocation = mCurrentLocation;
            // The map's listener is told before deactivate clears it, which is what draws the blue
            // dot.
            mListener.onLocationChanged(aLocation);
            displayActivate(aLocation.getLatitude(), aLocation.getLongitude(), mCurrentLocation.title);
            // Stops after the first accepted fix, so this page takes one fix per activation.
            deactivate();
            locatedImg.setVisibility(View.VISIBLE);
            mLatitude = aLocation.getLatitude();
            mLongitude = aLocation.getLongitude();
            mRightBtn.setVisibility(View.VISIBLE);

            // Lets the next two POI results after this fix put the current location at the head of
            // the list.
            firstMove = 0;
        }
    }

    /**
     * Keeps the my-location marker at the camera's present bearing, centres on the fix at
     * levelZoom and shows the list; desc is not read.
     */
    private void displayActivate(double latitude, double longitude, String desc) {
        float bearing = aMap.getCameraPosition().bearing;
        aMap.setMyLocationRotateAngle(bearing);
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, levelZoom));
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Creates and starts a client only when none is running; deactivate sets it back to null
        // so a later activate starts a fresh one.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(5000);
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每5秒定位一次。
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用onDestroy()方法。
            // 注意：如果不调用onDestroy()方法，定位器会一直处于定位状态，仍然会定位和发起网络请求，持续消耗用户手机流量。
            mlocationClient.startLocation();// 启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Also called from onCreate, onPause and the fix callback, so it copes with no client and
        // leaves the client null for the next activate.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        showDialog();
        // Async reverse geocode around the point with range 200; the answer arrives in
        // onRegeocodeSearched while the loading dialog is showing.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 自定义infowindow的内容，返回null使用默认样式
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * 自定义infowindow窗口，返回null使用默认样式
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * 开始进行poi搜索
     */
    private void poiSearch(LatLonPoint lp) {
        // Built once with an empty keyword, page size 20 and page 0, then reused for each search,
        // so onPoiSearched compares results against this same object.
        if (query == null) {
            query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
        }
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Restricts the search to a 3000 radius around lp, the visible map centre.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));
            showDialog();
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Result codes here and in the other callbacks map 27 to the network-error text and 32 to the
     * key-error text; any other non-zero code is shown after the generic error text.
     */
    public void onPoiItemSearched(PoiItem result, int rCode) {
        dismissDialog();
        if (rCode == 0) {
            if (result == null) {
                ToastUtils.display(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtils.display(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.display(this, R.string.error_key);
        } else {
            ToastUtils.display(this, getString(R.string.error_other)
                    + rCode);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the loading dialog from outliving the visible page.
        dismissDialog();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops results whose query is not the current one.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        mLocationList.clear();
                        // For example, with firstMove 0 the list becomes current location plus 20
                        // POIs and firstMove becomes 1; from the third result on only POIs are
                        // listed.
                        if (firstMove < 2) {
                            mLocationList.add(mCurrentLocation);
                            firstMove++;
                        }
                        for (PoiItem item : poiItems) {
                            LocationMsgBodyBean location = new LocationMsgBodyBean(item);
                            mLocationList.add(location);
                        }
                        // Removes the head entry when its title equals the first POI's, so the
                        // current location is not listed twice; a null head entry, as when no fix
                        // has set mCurrentLocation, is skipped by the null checks.
                        if (mLocationList.size() > 1 && mLocationList.get(0) != null && mLocationList.get(1) != null
                                && mLocationList.get(0).title != null && mLocationList.get(1).title != null
                                && mLocationList.get(0).title.equals(mLocationList.get(1).title)) {
                            mLocationList.remove(0);
                        }
                        mAdapter.setList(mLocationList);
                        mAdapter.notifyDataSetChanged();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                    } else {
                        ToastUtils.display(this, R.string.no_result);
                    }
                }
            } else {
                ToastUtils.display(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtils.display(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.display(this, R.string.error_key);
        } else {
            ToastUtils.display(this, getString(R.string.error_other)
                    + rCode);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    private void showDialog() {
        // dismissDialog nulls mDialog, so each show builds a new dialog.
        if (mDialog == null) {
            mDialog = new LoadingProgressDialogBuilder(this);
        }
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Searches around the visible centre: with farLeft latitude 40.00 and nearRight latitude
        // 39.98 the centre latitude is 39.99, longitude averaged likewise.
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        double centerLatitude = (visibleRegion.farLeft.latitude + visibleRegion.nearRight.latitude) / 2;
        double centerLongitude = (visibleRegion.farLeft.longitude + visibleRegion.nearRight.longitude) / 2;
        LatLonPoint lp = new LatLonPoint(centerLatitude, centerLongitude);
        poiSearch(lp);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success the current location takes the queried point and the formatted address with
        // an empty title; the list is refreshed in case it holds that same object, and it becomes
        // the selection.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                String addressName = result.getRegeocodeAddress().getFormatAddress();
                if (mCurrentLocation != null) {
                    mCurrentLocation.lat = result.getRegeocodeQuery().getPoint().getLatitude();
                    mCurrentLocation.lng = result.getRegeocodeQuery().getPoint().getLongitude();
                    mCurrentLocation.address = addressName;
                    mCurrentLocation.title = "";
                    mAdapter.setList(mLocationList);
                    mAdapter.notifyDataSetChanged();
                    mSelectLocation = mCurrentLocation;
                }

            } else {
                ToastUtils.display(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtils.display(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtils.display(this, R.string.error_key);
        } else {
            ToastUtils.display(this, getString(R.string.error_other)
                    + rCode);
        }
    }

    
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int code) {
	}
    
}
