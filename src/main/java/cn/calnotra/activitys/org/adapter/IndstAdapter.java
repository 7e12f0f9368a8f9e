/*
 * Lists industries for choosing one, marking with a check image the row whose id equals the
 * current industry id and giving the final row its own divider line. A new row view is inflated on
 * every getView call instead of reusing convertView.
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

import java.util.List;

import pro.simba.imsdk.types.IndustryInfo;

public class IndstAdapter extends BaseAdapter{

    Context mContext;
    
    List<IndustryInfo> mList_indst;
    
    /**
     * Id of the selected industry, compared with IndustryInfo.getId; a value matching no id leaves
     * every row unmarked.
     */
    int currentIndust = 0;
    
    public IndstAdapter(Context context, List<IndustryInfo> mList_indst,int currentIndust){
        this.mContext=context;
        this.mList_indst=mList_indst;
        this.currentIndust = currentIndust;
    }
    @Override
    public int getCount() {
        return mList_indst != null ? mList_indst.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList_indst != null ? mList_indst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_indust_item, parent, false);
        // 名字
        TextView tv_name = (TextView) itemView.findViewById(R.id.adapter_indust_tv_name);
       //选中
        ImageView iv_selecte = (ImageView) itemView.findViewById(R.id.adapter_indust_iv_select);
        
        View view_line = itemView.findViewById(R.id.adapter_indust_view_line);
        
        View view_line_last =  itemView.findViewById(R.id.adapter_indust_view_linelast);
        
        IndustryInfo info = mList_indst.get(position);
        
        tv_name.setText(info.getName());
        
        // INVISIBLE rather than GONE keeps the check image's space, so names line up whether or
        // not they are marked.
        if(info.getId() == currentIndust){
            iv_selecte.setVisibility(View.VISIBLE);
        }else{
            iv_selecte.setVisibility(View.INVISIBLE);
        }
        
        // Only the last row swaps the inner divider for the last-line one, e.g. with 5 items,
        // position 4 shows view_line_last.
        if(position == getCount() - 1) {
            view_line.setVisibility(View.GONE);
            view_line_last.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.VISIBLE);
            view_line_last.setVisibility(View.GONE);
        }
        
        
        return itemView;

    }
}
