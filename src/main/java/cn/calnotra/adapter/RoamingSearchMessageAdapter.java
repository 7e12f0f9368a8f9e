package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class RoamingSearchMessageAdapter extends BaseAdapter {
}
