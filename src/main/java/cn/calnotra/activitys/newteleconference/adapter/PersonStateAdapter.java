/*
 * Turns each member-state record into one text line: its time, four spaces, then the member's
 * identity followed by a message for the subscriber state, in a colour for some states.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PersonStateAdapter extends BaseQuickAdapter<MemberStateBean> {
    public PersonStateAdapter(List<MemberStateBean> data) {
        super(R.layout.item_new_tm_state, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MemberStateBean item) {
        String str = "";
        String time = item.getTime();
        TextView textView = helper.getView(R.id.tv_person_state);
        // Role 3 shows only the name, with no mobile and no state message, and sets no colour.
        if (item.getMemberRole() == 3){
            str = str + item.getMemberName();
        }else {
            // With no name the mobile is shown twice, as mobile[mobile]; otherwise name[mobile].
            // For example, state 3 gives time + "    A[mobile]已经离开".
            if (item.getMemberName() == null)  {
                str = str + item.getMobile() + "[" + item.getMobile() + "]";
            } else {
                str = str + item.getMemberName() + "[" + item.getMobile() + "]";
            }

            // Case 2 wraps the prefix in an inviting message. Unlisted states add
            // nothing, and only states 1–3 set a text colour.
            switch (item.getSubscriberState()) {
                case 1:
                    str = str + "加入会议";
                    textView.setTextColor(mContext.getResources().getColor(R.color.tm_blue));
                    break;
                case 2:
                    str = "正在邀请" + str + "加入会议...";
                    textView.setTextColor(mContext.getResources().getColor(R.color.tm_blue));
                    break;
                case 3:
                    str = str + "已经离开";
                    textView.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;
                case 4:
                    str = str + "已禁言";
                    break;
                case 5:
                    str = str + "已静音";
                    break;
                case 7:
                    str = str + "缺席会议，可点击头像尝试重拨";
                    break;
                case 8:
                    str = str + "号码无效，请确认并重新添加";
                    break;
            }
        }
        time = time + "    " + str;
        textView.setText(time);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positions) {
        // Keeps holders out of the recycled pool, so a colour set for states 1–3 is not carried
        // over to a row that sets none.
        holder.setIsRecyclable(false);
        super.onBindViewHolder(holder, positions);
    }
}
