package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class LocationAdapter extends BaseAdapter {
}
