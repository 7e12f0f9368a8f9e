package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class ContacItemInfoAdapter extends BaseAdapter {
}
