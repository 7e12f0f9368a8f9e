package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class SelectGroupAdapter extends BaseAdapter {
}
