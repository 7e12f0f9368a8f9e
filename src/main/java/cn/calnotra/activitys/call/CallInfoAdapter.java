/*
 * Binds a sectioned list of call records, where header rows show a day string and item rows show a
 * call-type label, a duration and a time. Each item row unwraps the CallRecordBean held in the
 * SectionCall's t field. The label is red for missed calls and gray for all others.
 */
package cn.calnotra.activitys.call;

import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.CallRecordBean;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.TimeUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

public class CallInfoAdapter extends BaseSectionQuickAdapter<SectionCall> {

    public CallInfoAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionCall sectionCall) {
        baseViewHolder.setText(R.id.item_call_info_header, sectionCall.header+"");
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionCall item) {
        // Every non-header SectionCall is assumed to wrap a CallRecordBean. call_type is compared
        // with equals on the record's field, so a null call_type throws a NullPointerException.
        CallRecordBean record = (CallRecordBean) item.t;
        /** 通话类型 */
        String type = "";
        if (record.call_type.equals("in")) {
            type = "呼入";
        } else if (record.call_type.equals("out")) {
            type = "呼出";
        } else if (record.call_type.equals("miss")) {
            type = "未接来电";
        }

        /** 判断附加说明 */
        if (record.call_time == 0 && record.call_type.equals("out")) {
            type = "已取消的通话";
        }
        helper.setText(R.id.item_call_info_type, type);
        TextView text_type = helper.getView(R.id.item_call_info_type);
        // The color is set on both branches because RecyclerView reuses row views, so a red color
        // from an earlier missed-call row would otherwise stay on the reused view.
        if (record.call_type.equals("miss")){
            text_type.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            text_type.setTextColor(mContext.getResources().getColor(R.color.gray));
        }

        // Missed calls clear the duration text; every other type shows call_time formatted as
        // a duration.
        if(!record.call_type.equals("miss")){
            helper.setText(R.id.item_call_info_duration, CommonUtil.formatLongToTimeStr(record.call_time));
        } else {
            helper.setText(R.id.item_call_info_duration, "");
        }
        long time = record.system_time;
        // Date(long) reads system_time as milliseconds since the epoch.
        helper.setText(R.id.item_call_info_time, (TimeUtils.getMsgHourFormatStr(new Date(time), 4)));
    }
}
