// Stand-in for the AMap search SDK (com.amap.api.services.poisearch): a place's detail record.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
