/*
 * Lists strings in rounded rows, picking a top, middle or bottom background from each item's
 * position so the rows form one grouped block.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import cn.taltafen.oapro.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberControlAdapter extends BaseQuickAdapter<String> {
    public MemberControlAdapter(List<String> data) {
        super(R.layout.tm_item_choosenum, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // indexOf returns the first match, so duplicate strings all get the background of their
        // first occurrence. With 3 items, index 0 gets top, 2 gets bottom and 1 gets middle.
        int i = mData.indexOf(item);
        int size = getItemCount();
        // A lone item gets the bottom background.
        if (size == 1) {//如果只有一个item
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.simba.dialog.R.drawable.x_itembottom_bg);
        } else if (i == 0) {//如果是第一个
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.simba.dialog.R.drawable.x_itemtop_bg);
        } else if (i == (size - 1)) {//如果是最后一个
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.simba.dialog.R.drawable.x_itembottom_bg);
        } else {
            helper.setBackgroundRes(R.id.tm_itemchoosenum_ll_bg, com.simba.dialog.R.drawable.x_itemmiddle_bg);
        }
        helper.setText(R.id.tm_itemchoosenum_tv_num, item);
    }
}
