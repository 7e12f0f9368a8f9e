package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class GroupAdapter extends BaseAdapter {
}
