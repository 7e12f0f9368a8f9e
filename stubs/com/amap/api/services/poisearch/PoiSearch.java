// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): a place search, handed on to
// the host's geocoder (see HostGeocoder): with no keyword it lists the addresses at the bound's
// centre, else the addresses matching the keyword.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.HostGeocoder;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return pageSize == other.pageSize && pageNum == other.pageNum && eq(query, other.query)
                    && eq(category, other.category) && eq(city, other.city);
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.hashCode(new Object[]{query, category, city, pageSize, pageNum});
        }

        private static boolean eq(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        /**
         * The radius and the distance-sort flag are dropped, so only the centre is kept.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
        }
    }

    private final HostGeocoder mGeocoder;
    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mGeocoder = new HostGeocoder(context);
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        LatLonPoint center = mBound == null ? null : mBound.center;
        String keyword = mQuery.query;
        // With neither centre nor keyword, the listener hears success with an empty page before
        // searchPOIAsyn returns, not later on the main thread as in the SDK.
        if (center == null && (keyword == null || keyword.isEmpty())) {
            if (mListener != null) {
                mListener.onPoiSearched(new PoiResult(mQuery, new ArrayList<PoiItem>()), HostGeocoder.CODE_SUCCESS);
            }
            return;
        }
        int wanted = (mQuery.pageNum + 1) * mQuery.pageSize;
        // A keyword search ignores the bound, category and city. Paging is done by asking for
        // every row up to this page and keeping the last ones: page 1 of size 20 asks for 40 and
        // keeps rows 20 to 39.
        mGeocoder.find(center, keyword, wanted, (addresses, code) -> {
            ArrayList<PoiItem> page = new ArrayList<>();
            for (int i = mQuery.pageNum * mQuery.pageSize; i < addresses.size() && i < wanted; i++) {
                Address address = addresses.get(i);
                String text = HostGeocoder.format(address);
                String title = address.getFeatureName() != null ? address.getFeatureName() : text;
                page.add(new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()), title, text,
                        address.getAdminArea(), address.getLocality()));
            }
            if (mListener != null) {
                mListener.onPoiSearched(new PoiResult(mQuery, page), code);
            }
        });
    }
}
