/*
 * Wraps AMap location and POI search for callers that want results as JSON strings. Creating an
 * instance starts locating at once; the first callback releases the client, and a successful one
 * sends an AddressBean as JSON to the OnLocationGot listener. searchPOI runs a keyword search
 * within a radius and sends a JSON list of POIBean to the OnPOIResultLisenter when results arrive.
 * Search state lives in static fields shared by all instances.
 */
package cn.calnotra.activitys.location;

import android.content.Context;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.util.TextUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils implements AMapLocationListener {


    /**
     * Receives the one location fix as JSON of an AddressBean.
     */
    public interface OnLocationGot {
        void callBackReturnLocation(String data);
    }

    /**
     * Called from the location callback, so set it before the first fix can arrive, right after
     * construction.
     */
    OnLocationGot listener;

    //位置监听
    public void setGetListener(OnLocationGot listener) {
        this.listener = listener;
    }

    /**
     * 返回POI结果
     */
    public interface OnPOIResultLisenter {
        void callBackReturnPOI(String data);
    }

    /**
     * 周边搜索接口
     */
    OnPOIResultLisenter poiResultLisenter;

    /**
     * Receives JSON of the POIBean list for searchPOI results.
     */
    public void setPOIListener(OnPOIResultLisenter listener) {
        this.poiResultLisenter = listener;
    }


    /**
     * The client field has no initializer, so on a new instance the branch always runs and
     * locating starts here.
     */
    public LocationUtils(Context context) {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用onDestroy()方法。
            // 注意：如果不调用onDestroy()方法，定位器会一直处于定位状态，仍然会定位和发起网络请求，持续消耗用户手机流量。
            mlocationClient.startLocation();// 启动定位
        }
    }

    /**
     * Safe to call twice: the second call finds the client null and only clears it again.
     */
    public void Destroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 搜索周边POI
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param round     搜索区域
     */
    public void searchPOI(String latitude, String longitude, int round, String keyWord) {
        // Coordinates come as text; Double.parseDouble throws on null or non-numeric input before
        // any search starts.
        LatLonPoint lp = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
        poiSearch(lp, round, keyWord);
    }

    /**
     * Static, so each search from any instance replaces these; a result is delivered only while
     * its query equals the latest one.
     */
    static PoiSearch poiSearch;
    static PoiSearch.Query query;
    static PoiResult poiResult; // poi返回的结果
    static List<PoiItem> poiItems;
    static int currentPage = 0;

    /**
     * 开始进行poi搜索
     */
    public void poiSearch(LatLonPoint lp, int round, String keyWord) {
        // Built afresh on every call, so each call's keyWord is applied. round is used as the
        // radius of the search bound.
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        if (lp != null) {
            // Uses the application context, so the search does not hold on to the caller's
            // context.
            poiSearch = new PoiSearch(SimbaApplication.mContext, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    if (rCode == 0) {
                        if (result != null && result.getQuery() != null) {// 搜索poi的结果
                            // A result for an older query is dropped without a callback.
                            if (result.getQuery().equals(query)) {// 是否是同一条
                                poiResult = result;
                                poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                                if (poiItems != null && poiItems.size() > 0) {
                                    List<POIBean> pois = new ArrayList<>();

                                    for (PoiItem item : poiItems) {
                                        POIBean poi = new POIBean();
                                        // Numbers become text by string concatenation, e.g. 39.9
                                        // becomes "39.9".
                                        poi.setLatitude(item.getLatLonPoint().getLatitude() + "");
                                        poi.setLongitude(item.getLatLonPoint().getLongitude() + "");
                                        poi.setTitle(item.getTitle());
                                        poi.setDescription(TextUtil.getFliteStr(item.getProvinceName()) +
                                                TextUtil.getFliteStr(item.getCityName()) +
                                                TextUtil.getFliteStr(item.getDirection()) +
                                                TextUtil.getFliteStr(item.getSnippet()));
                                        pois.add(poi);
                                    }

                                    Gson gson = new Gson();
                                    // Called only when at least one POI came back; an error code,
                                    // a stale query or an empty result gives no callback.
                                    poiResultLisenter.callBackReturnPOI(gson.toJson(pois));
                                } else if (suggestionCities != null
                                        && suggestionCities.size() > 0) {
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
                }
            });
            poiSearch.setBound(new PoiSearch.SearchBound(lp, round, true));
            poiSearch.searchPOIAsyn();
        }
    }

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // A trailing space is appended to the address; coordinates are turned into strings
            // like the POI ones.
            AddressBean data = new AddressBean();
            data.setAddress(aMapLocation.getAddress() + " ");
            data.setLatitude(aMapLocation.getLatitude() + "");
            data.setLongitude(aMapLocation.getLongitude() + "");

            Gson gson = new Gson();
            listener.callBackReturnLocation(gson.toJson(data));
        }
        // This runs even on a null fix, so each instance reports at most one location. A null or
        // failed fix produces no callback.
        Destroy();
    }

}
