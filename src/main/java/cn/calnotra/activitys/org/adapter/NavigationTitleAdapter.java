/*
 * Shows department names as a navigation path from a list of NavigationTitleItem, reusing row
 * views through a HolderView. The first entry has no leading arrow, and the last entry's title is
 * disabled while the earlier ones stay enabled.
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
import cn.calnotra.activitys.org.bean.NavigationTitleItem;

import java.util.List;

public class NavigationTitleAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Public and set either by setList or directly; while null, getCount reports zero rows.
     */
    public List<NavigationTitleItem> mList = null;

    public NavigationTitleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so items must be read from mList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_titlenavigation_item, parent, false);
            holder = new HolderView();
            holder.mTitleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.mArrowImg = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        NavigationTitleItem item = mList.get(position);
        holder.mTitleText.setText(item.departName);
        // The arrow separates an entry from the one before it, so the first entry shows none.
        if (position == 0) {
            holder.mArrowImg.setVisibility(View.GONE);
        } else {
            holder.mArrowImg.setVisibility(View.VISIBLE);
        }
        // The final entry is disabled, e.g. with three entries position 2 is disabled and 0 and 1
        // stay enabled; a single entry is both arrowless and disabled.
        if (position == getCount()-1) {
            holder.mTitleText.setEnabled(false);
        } else {
            holder.mTitleText.setEnabled(true);
        }

        return convertView;
    }

    public void setList(List<NavigationTitleItem> list){
        mList = list;
    }
    
    class HolderView {
        TextView mTitleText;
        ImageView mArrowImg;
    }
}
