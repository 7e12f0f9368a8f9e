package cn.calnotra.selectmember.adapter;

import android.widget.BaseAdapter;

public abstract class SupportAdapter extends BaseAdapter {
}
