package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class GroupListAdapter extends BaseAdapter {
}
