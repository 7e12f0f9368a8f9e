package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class OrgFunAdapter extends BaseAdapter {
}
