package cn.calnotra.trafficemergency.adapter;

import android.widget.BaseAdapter;

public class TrafficProvinceAdapter extends BaseAdapter {
}
