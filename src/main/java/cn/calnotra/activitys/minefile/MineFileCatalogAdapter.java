/*
 * Binds the file-category entries to a ListView with three row layouts: a spacer, a section title
 * and a text row with an optional icon. getItemViewType turns each entry's type into a view type,
 * and getView inflates the matching layout and fills it from the entry. The item id is the
 * position, which is what the activity's click handler uses to find the tapped entry.
 */
package cn.calnotra.activitys.minefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;

import java.util.List;

public class MineFileCatalogAdapter extends BaseAdapter {

    /**
     * Shared with the caller, so its order and contents decide what is shown without any copying.
     */
    List<MineFileCatalogBean> mListBean;
    Context mContext;

    public MineFileCatalogAdapter(List<MineFileCatalogBean> mListBean, Context mContext) {
        this.mListBean = mListBean;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every value getItemViewType can return, which here is 0, 1 or 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Entry type 1 maps to view type 2 (title) and type 2 to view type 1 (text row); type 0 and
     * any unknown type fall through to 0, the spacer.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        switch (mListBean.get(position).getType()) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 1;
                break;
        }
        return type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemType = getItemViewType(position);
        MineFileCatalogBean mineFileCatalogBean = mListBean.get(position);
        switch (itemType) {
            case 0:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_minefilecatalog_empty, parent, false);
                break;
            case 1:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_minefilecatalog_item, parent, false);
                TextView tv_txt = (TextView) convertView.findViewById(R.id.item_minefilecatalog_tv_txt);
                ImageView iv_icon = (ImageView) convertView.findViewById(R.id.item_minefilecatalog_iv_icon);
                View view_line = convertView.findViewById(R.id.item_minefilecatalog_view_line);
                tv_txt.setText(mineFileCatalogBean.getText());
                // A resource id of 0 or less means no icon, so the image is hidden and takes no
                // space instead of showing an empty slot.
                if(mineFileCatalogBean.getImgRes()>0){
                    iv_icon.setImageResource(mineFileCatalogBean.getImgRes());
                    iv_icon.setVisibility(View.VISIBLE);
                }else{
                    iv_icon.setVisibility(View.GONE);
                }
                break;
            case 2:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_minefilecatalog_title, parent, false);
                TextView tv_title = (TextView) convertView.findViewById(R.id.item_minefilecatalog_tv_title);
                View view_line_title = convertView.findViewById(R.id.item_minefile_title_line);
                tv_title.setText(mineFileCatalogBean.getText());
                break;
        }

        return convertView;
    }


}
