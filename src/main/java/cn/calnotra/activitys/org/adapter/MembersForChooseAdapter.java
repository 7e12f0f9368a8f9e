/*
 * Shows the chosen contacts as items with a head image and name, one per list entry.
 */
package cn.calnotra.activitys.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选联系人的横向列表(头像与姓名)，点击一项可移除
 */
public class MembersForChooseAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Contact> list = new ArrayList<>();

    public MembersForChooseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy, and null becomes an empty list; setList does
     * not notify observers.
     */
    public void setList(List<Contact> list) {
        this.list = list == null ? new ArrayList<Contact>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    /**
     * Rows are recycled, but both views are looked up with findViewById on every bind because no
     * holder is stored; both are reset each time, so nothing carries over from the previous
     * contact.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_members_for_choose_item, parent, false);
        }
        Contact contact = list.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.member_choose_iv_head);
        TextView name = (TextView) convertView.findViewById(R.id.member_choose_tv_name);
        SimbaImageLoader.displayPhoneContactHeadImage(head, contact);
        name.setText(contact.getName());
        return convertView;
    }
}
