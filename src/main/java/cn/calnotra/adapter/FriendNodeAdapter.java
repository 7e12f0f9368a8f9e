package cn.calnotra.adapter;

import android.widget.BaseAdapter;

public class FriendNodeAdapter extends BaseAdapter {
}
