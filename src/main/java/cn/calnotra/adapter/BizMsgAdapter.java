package cn.calnotra.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.sysbean.BizTypeBean;
import cn.calnotra.im.msg.MsgQueue;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.view.bouncecircle.RoundNumber;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per business message type: last time, type name, remark, icon and unread badge.
 */
public class BizMsgAdapter extends BaseQuickAdapter<BizTypeBean>{
    public BizMsgAdapter(List<BizTypeBean> data) {
        super(R.layout.item_bizgroup_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BizTypeBean bizTypeTable) {
            baseViewHolder.setText(R.id.tv_time,bizTypeTable.getLastTime());
            baseViewHolder.setText(R.id.sysmsg_text_name, bizTypeTable.getTable().getTypeName());
            baseViewHolder.setText(R.id.sysmsg_text_content, bizTypeTable.getRemark());

            final ImageView img = baseViewHolder.getView(R.id.sysmsg_img_face);
            // The URL is trimmed before loading. A row with no URL keeps the image its recycled
            // view last showed.
            if(bizTypeTable.getTable().getTypeImgUrl() != null){
                ImageLoader.getInstance().displayImage(bizTypeTable.getTable().getTypeImgUrl().trim(), img, SimbaImageLoader.pushMsgOptions);
            }

            //红点
            RoundNumber unReadMessage = baseViewHolder.getView(R.id.number_count);
            // The unread number comes from the message queue for this type code, not from the
            // bean. The badge is shown only when that number is above 0.
            int count = MsgQueue.getInstance().getCountByBizType(bizTypeTable.getTable().getTypeCode());
            if (count >0){
                unReadMessage.setVisibility(View.VISIBLE);
                if(bizTypeTable.getCount() <= 99)
                    unReadMessage.setMessage(count + "");
                else
                    unReadMessage.setMessage("99+");
            }
            else if(bizTypeTable.getCount() == 0){
                // Hidden only when the bean's own count is also 0; otherwise the badge keeps its
                // previous visibility.
                unReadMessage.setVisibility(View.INVISIBLE);
            }

    }
}
