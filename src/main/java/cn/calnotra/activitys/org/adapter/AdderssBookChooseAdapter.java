/*
 * Fills a contact picker list from phone contacts and keeps a QuickAlphabeticBar in step with it.
 * setList builds a map from each pinyin indexer letter to the first row with that letter and hands
 * it to the bar; setAlpha passes the same map to a bar attached later. getView draws each row,
 * ticks the contacts found in ChooseContactFragment.list_choose, and shows a letter header only on
 * the first row of each letter group.
 */
package cn.calnotra.activitys.org.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.org.fragment.ChooseContactFragment;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.Contact;
import cn.calnotra.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从手机通讯录挑选成员：按字母分组显示联系人，已选中的(ChooseContactFragment.list_choose)打勾
 */
public class AdderssBookChooseAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Contact> list;
    /**
     * Maps each letter to its first row index; rebuilt on each setList.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    private QuickAlphabeticBar alpha;

    /** 当前搜索词，空串表示未搜索 */
    public String filterStr = "";

    public AdderssBookChooseAdapter(Context context, List<Contact> list, QuickAlphabeticBar alpha) {
        this.inflater = LayoutInflater.from(context);
        this.alpha = alpha;
        setList(list);
    }

    /**
     * A null list becomes empty. Example: indexers A, A, B, C give {A:0, B:2, C:3}. Only the first
     * row of a letter is kept, so the bar jumps correctly only when contacts are grouped by
     * indexer.
     */
    public void setList(List<Contact> list) {
        this.list = list == null ? new ArrayList<Contact>() : list;
        alphaIndexer = new HashMap<>();
        for (int i = 0; i < this.list.size(); i++) {
            String indexer = this.list.get(i).pingYinName.indexer;
            if (!alphaIndexer.containsKey(indexer)) {
                alphaIndexer.put(indexer, i);
            }
        }
        // The bar may still be null here; setAlpha supplies the map once a bar arrives.
        if (alpha != null) {
            alpha.setAlphaIndexer(alphaIndexer);
        }
    }

    public void setAlpha(QuickAlphabeticBar alpha) {
        this.alpha = alpha;
        if (alpha != null) {
            alpha.setAlphaIndexer(alphaIndexer);
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_select_localcontacts_item, parent, false);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView.findViewById(R.id.selectcontact_text_name);
            holder.number = (TextView) convertView.findViewById(R.id.selectcontact_text_title);
            holder.head = (ImageView) convertView.findViewById(R.id.itemLocalcontacts_iv_headimg);
            holder.check = (CheckBox) convertView.findViewById(R.id.itemLocalcontacts_tv_left);
            // 整行点击由列表处理
            holder.check.setClickable(false);
            // Not focusable either, so the row itself still receives list clicks.
            holder.check.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Contact contact = list.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getPhoneNum());
        SimbaImageLoader.displayPhoneContactHeadImage(holder.head, contact);
        // The tick is recomputed on every bind from the shared selection, so a recycled row never
        // keeps another contact's state.
        holder.check.setChecked(ChooseContactFragment.list_choose.contains(contact));

        String current = contact.pingYinName.indexer;
        // A blank sentinel for row 0 makes the first row show its header. Example: indexers A, A,
        // B show headers at rows 0 and 2 only.
        String previous = position > 0 ? list.get(position - 1).pingYinName.indexer : " ";
        if (!previous.equals(current)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(current);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView alpha;
        TextView name;
        TextView number;
        ImageView head;
        CheckBox check;
    }
}
