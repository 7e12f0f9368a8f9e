package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class AdderssBookAdapter extends BaseAdapter {
}
