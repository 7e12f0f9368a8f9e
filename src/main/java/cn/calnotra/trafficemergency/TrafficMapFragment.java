/*
 * Shows a map that locates the device once, centres the camera on that fix and lists points of
 * interest around whatever area the map shows. The fragment acts as its own location source:
 * enabling the my-location layer lets the map call activate(), which starts a location client. The
 * first fix without an error in onLocationChanged moves the camera, and deactivate() then stops
 * the client. Each finished camera move computes the centre of the view and starts an asynchronous
 * POI search within 3000 m. In onPoiSearched the results rebuild mLocationList, with the current
 * fix at the head for the first two result sets after each fix. The fragment forwards its own
 * lifecycle calls to the MapView, and views must be bound before any of them run.
 */
package cn.calnotra.trafficemergency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.adapter.LocationAdapter;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * package:cn.calnotra.trafficemergency
 * file:TrafficMapFragment.java
 * description：视频会议地图fragment
 */
public class TrafficMapFragment extends SimbaBaseFragment
        implements View.OnClickListener,
        LocationSource,
        AMap.InfoWindowAdapter,
        PoiSearch.OnPoiSearchListener,
        AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        AMapLocationListener {
    public String title;

    public String mAddressName = "";
    /**
     * -200 lies outside every valid latitude and longitude, so until onLocationChanged stores a
     * fix these values can't be mistaken for a real coordinate.
     */
    public double mLatitude = -200;
    public double mLongitude = -200;

    private List<PoiItem> poiItems;
    private PoiResult poiResult;
    /**
     * Page index given to the query when it is first built; nothing here changes it, so each
     * search asks for page 0.
     */
    private int currentPage = 0;


    public boolean display = false;

    /**
     * Built once by poiSearch() and reused for every search; onPoiSearched accepts only results
     * whose query equals this object.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private GeocodeSearch geocoderSearch;
    private AMap aMap;

    /**
     * Set by activate() and cleared by deactivate(); while it is null, onLocationChanged discards
     * incoming fixes.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Exists only between activate() and deactivate(); activate() creates a client only when this
     * is null, so repeated activation doesn't start a second one.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Zoom level applied by displayActivate() when the camera jumps to a fix.
     */
    private float levelZoom = 17;

    /**
     * The same list object is handed to the adapter, so clear, add and remove here change what the
     * adapter holds. Iterators see a snapshot taken when they were created.
     */
    private CopyOnWriteArrayList<LocationMsgBodyBean> mLocationList = new CopyOnWriteArrayList<>();
    /**
     * Newest fix, or the reverse-geocoded point; onPoiSearched may place this very object at the
     * head of mLocationList.
     */
    private LocationMsgBodyBean mCurrentLocation;
    private LocationMsgBodyBean mSelectLocation;

    /**
     * Counts the POI result sets that received mCurrentLocation at their head since the last fix;
     * onLocationChanged resets it to 0.
     */
    private int firstMove = 0;

    @BindView(R.id.traffic_map_title_tv)
    TextView trafficMapTitleTv;
    @BindView(R.id.traffic_map_close_iv)
    ImageView trafficMapCloseIv;
    @BindView(R.id.traffic_mapView)
    MapView trafficMapView;
    @BindView(R.id.traffic_img_located)
    ImageView trafficImgLocated;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding twice
     * throws.
     */
    Unbinder unbinder;

    private LocationAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_traffic_video_map, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView must get onCreate before initMap() asks it for the map.
        trafficMapView.onCreate(savedInstanceState);
        // initComponent has to precede initEvent, which registers the listener on the
        // geocoderSearch created there; reversing them would dereference null.
        initComponent(view);
        initEvent();
        initComponentValue();
        initMap();
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        geocoderSearch = new GeocodeSearch(getActivity());
        mAdapter = new LocationAdapter(getActivity());
        // Hidden until onLocationChanged accepts the first fix.
        trafficImgLocated.setVisibility(View.GONE);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        getArguments();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        trafficMapCloseIv.setOnClickListener(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Runs setup once per created view; onDestroyView() clears aMap.
        if (aMap == null) {
            aMap = trafficMapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        // Initial rotation only; displayActivate() replaces it with the camera bearing on each
        // accepted fix.
        aMap.setMyLocationRotateAngle(180);
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setMyLocationEnabled(true);


        // Both callbacks go to this fragment; onCameraChangeFinish is what drives each POI search.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        trafficMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // trafficMapView is null once onDestroyView has unbound the views, and the fragment can
        // still be paused after that.
        if (trafficMapView != null) {
            trafficMapView.onPause();
        }
        // Stops the location client whenever the fragment pauses, even if no fix has arrived yet.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The state can be saved after onDestroyView has cleared the view, hence the null check.
        if (trafficMapView != null) {
            trafficMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 先销毁地图，unbind 会把 trafficMapView 置空
        if (trafficMapView != null) {
            trafficMapView.onDestroy();
        }
        // Dropping aMap makes initMap() configure the map of the next created view afresh.
        aMap = null;
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Drops null fixes, failed fixes and any fix that arrives after deactivate() has cleared the listener.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {

            // A fresh object per fix, so an entry of mLocationList that still holds the old fix
            // keeps its old values.
            mCurrentLocation = new LocationMsgBodyBean();
            mCurrentLocation.title = aMapLocation.getPoiName();
            mCurrentLocation.address = aMapLocation.getAddress();
            mCurrentLocation.lat = aMapLocation.getLatitude();
            mCurrentLocation.lng = aMapLocation.getLongitude();

            mSelectLocation = mCurrentLocation;

            // The map listener must be told before deactivate() clears mListener a few lines down.
            mListener.onLocationChanged(aMapLocation);
            // Moving the camera here is what later triggers onCameraChangeFinish and a POI search
            // around the fix.
            displayActivate(aMapLocation.getLatitude(), aMapLocation.getLongitude(), mCurrentLocation.title);
            // Stopping at once makes each activation yield one fix, even though the client was set
            // to repeat every 5000 ms.
            deactivate();
            trafficImgLocated.setVisibility(View.VISIBLE);
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
            // The next two POI result sets will start with this fix.
            firstMove = 0;
        }
    }

    private void displayActivate(double latitude, double longitude, String desc){
        // Aligns the location marker's rotation with the current camera bearing before moving the
        // camera.
        float bearing=aMap.getCameraPosition().bearing;
        aMap.setMyLocationRotateAngle(bearing);
        LatLng myLocation =new LatLng(latitude,longitude);
        // moveCamera jumps without animation to the fix at zoom levelZoom (17).
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation,levelZoom));
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods leaves marker info windows to the map's default
        // rendering.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre is the midpoint of the far-left and near-right corners of the visible region.
        // For example, latitudes 39.92 and 39.90 give 39.91.
        VisibleRegion visibleRegion=aMap.getProjection().getVisibleRegion();
        LatLngBounds latLngBounds=visibleRegion.latLngBounds;//最大的矩形区域

        //地图移动后的中心点坐标
        double latitude = (visibleRegion.farLeft.latitude + visibleRegion.nearRight.latitude)/2;
        double longitude = (visibleRegion.farLeft.longitude + visibleRegion.nearRight.longitude)/2;

        LatLonPoint lp = new LatLonPoint(latitude, longitude);

        // Every finished camera move, whether from a gesture or from displayActivate(), starts a
        // new asynchronous search.
        poiSearch(lp);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stored before the client starts so that the first fix has a listener to report to.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位，在 deactivate() 中停止并销毁
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        // Cleared first so that a fix already queued is ignored by onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A result code of 0 is the only path that updates location data; 27 and 32 show the
        // network and key error strings, and any other code is appended to the generic error text.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                final String addressName = result.getRegeocodeAddress().getFormatAddress();

                // Without a prior fix there is no object to fill, and the address is discarded.
                if(mCurrentLocation != null){
                    // Coordinates come from the point of the query, not the address, so they match
                    // exactly what was looked up.
                    mCurrentLocation.lat = result.getRegeocodeQuery().getPoint().getLatitude();
                    mCurrentLocation.lng = result.getRegeocodeQuery().getPoint().getLongitude();
                    mCurrentLocation.address = addressName;
                    // An empty title replaces the place name, leaving the formatted address as the
                    // only label.
                    mCurrentLocation.title = "";

                    // mLocationList may hold mCurrentLocation by reference, so refreshing the
                    // adapter shows the changed address without rebuilding the list.
                    mAdapter.setList(mLocationList);
                    mAdapter.notifyDataSetChanged();

                    mSelectLocation = mCurrentLocation;
                }

            } else {
                ToastUtils.display(getActivity(), R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtils.display(getActivity(), R.string.error_network);
        }else if (rCode == 32) {
            ToastUtils.display(getActivity(), R.string.error_key);
        } else {
            ToastUtils.display(getActivity(), getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from any query other than the stored one are ignored without a message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键词相关的建议城市
                    // With no POIs, mLocationList keeps its previous contents; a toast appears
                    // only if there are no suggested cities either.
                    if (poiItems != null && poiItems.size() > 0) {
                        mLocationList.clear();

                        if (firstMove < 2) {
                            // mCurrentLocation can still be null if a search finishes before the
                            // first fix, and the list then holds a null head, which the checks
                            // below allow for.
                            mLocationList.add(mCurrentLocation);
                            firstMove++;
                        }

                        for (PoiItem item : poiItems) {
                            LocationMsgBodyBean location = new LocationMsgBodyBean(item);
                            mLocationList.add(location);
                        }
                        // If the fix and the first POI share a title, for example both "Station",
                        // the fix at index 0 is dropped so the place isn't listed twice.
                        if(mLocationList.size() > 1) {
                            if(mLocationList.get(0) != null && mLocationList.get(1) != null && mLocationList.get(0).title != null
                                    && mLocationList.get(1).title != null && mLocationList.get(0).title.equals(mLocationList.get(1).title)){
                                mLocationList.remove(0);
                            }
                        }

                        mAdapter.setList(mLocationList);
                        mAdapter.notifyDataSetChanged();
                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        ToastUtils.display(getActivity(), R.string.no_result);
                    }
                }
            } else {
                ToastUtils.display(getActivity(), R.string.no_result);
            }
        } else if (rcode == 27) {
            ToastUtils.display(getActivity(), R.string.error_network);
        }else if (rcode == 32) {
            ToastUtils.display(getActivity(), R.string.error_key);
        } else {
            ToastUtils.display(getActivity(), getString(R.string.error_other) + rcode);
        }

    }

    private void poiSearch(LatLonPoint lp) {
        // The query is built lazily on the first search, with at most 20 items per page, and is
        // never rebuilt.
        if (query == null) {
            query = new PoiSearch.Query("", "", "");
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查第一页
        }
        // A null point skips the search but still leaves the query created.
        if (lp != null) {
            // A new PoiSearch per call binds the shared query to this search and registers this
            // fragment for its result.
            poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));// 设置搜索区域为以lp点为圆心，其周围3000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }
}
