/*
 * Fills each conference member row with name, phone, avatar, selection box and divider. When a
 * member has neither a user id nor a contact id, convert looks one up by phone number through
 * GetIdForHeadPhoto and writes it back to the item, so later binds of the same item skip the
 * lookup. isChoose, fixed at construction, decides whether the selection box is shown;
 * isShowNumber can be changed by callers to hide phone numbers.
 */
package cn.calnotra.activitys.newteleconference.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.bean.showData.ShowNormalStateBean;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.image.SimbaImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpandMemberAdapter extends BaseQuickAdapter<ShowNormalStateBean> {

    private boolean isChoose; //是否有选择
    /**
     * Read on every bind, so a change takes effect once the rows are redrawn.
     */
    public boolean isShowNumber = true;

    public ExpandMemberAdapter(boolean isChoose, List<ShowNormalStateBean> data) {
        super(R.layout.item_expand_member, data);
        this.isChoose = isChoose;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShowNormalStateBean item) {
        helper.setText(R.id.tv_name, item.getMemberName());
        /*电话*/
        TextView tv_num = helper.getView(R.id.tv_phone);
        tv_num.setText(item.getMobile());
        tv_num.setVisibility(isShowNumber?View.VISIBLE:View.GONE);
        /*头像*/
        ImageView iv_head = helper.getView(R.id.iv_head);
        // The placeholder goes in first because rows are reused; a member with no id found keeps
        // it instead of an earlier member's photo.
        iv_head.setImageResource(R.drawable.calling_default_head);
        //没有id时按手机号查找
        if (item.getUserid() == 0 && item.getContactId() == 0) {
            // Lookup order is user id, then contact id, then the value initMapUserid returns; the
            // first non-zero one is stored on the item.
            long userid = GetIdForHeadPhoto.getUserIdFrom(item.getMobile());
            if (userid != 0) {
                item.setUserid(userid);
            } else {
                long contactId = GetIdForHeadPhoto.getContactId(item.getMobile());
                if (contactId != 0) {
                    item.setContactId(contactId);
                } else {
                    item.setUserid(GetIdForHeadPhoto.initMapUserid(item.getMobile()));
                }
            }
        }
        // A user id takes priority over a contact id; if both are 0, only the placeholder stays.
        if (item.getUserid() != 0) {
            SimbaImageLoader.displayUnGrayImage(iv_head, item.userid, item.getMemberName());
        } else if (item.getContactId() != 0) {
            SimbaImageLoader.displayPhoneContactHeadImage(iv_head, item.contactId);
        }
        /*选择框*/
        ImageView iv_check = helper.getView(R.id.iv_CheckBox);
        View v_bottom_line = helper.getView(R.id.v_bottom_line);
        if (isChoose) {
            iv_check.setVisibility(View.VISIBLE);
            // States 0 and 1 show the plain box, 2 the blue one and 3 the gray one; any other
            // state leaves whatever image the reused view already had.
            if(item.getState()==1 || item.getState()==0){
                iv_check.setImageResource(R.drawable.checkbox);
            }else if (item.getState() == 2) {
                iv_check.setImageResource(R.drawable.checkbox_blue);
            }else if(item.getState() == 3) {
                iv_check.setImageResource(R.drawable.checkbox_gray);
            }
        } else {
            iv_check.setVisibility(View.GONE);
        }
        // The divider is hidden only under the row whose position equals the adapter's last index,
        // so the list ends without a trailing line.
        if (helper.getPosition() == ((getItemCount()) - 1)) {//最后一个
            v_bottom_line.setVisibility(View.GONE);
        } else {
            v_bottom_line.setVisibility(View.VISIBLE);
        }
    }
}
