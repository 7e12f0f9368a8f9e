/*
 * Renders one selected user per row with the search user item layout: an avatar, the nickname, and
 * a signature line that is hidden when there is nothing to show.
 */
package cn.calnotra.activitys.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.image.SimbaImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HaveSelcetedAdapter extends BaseQuickAdapter<UserInfoBean> {

    public HaveSelcetedAdapter(List<UserInfoBean> data) {
        super(R.layout.adapter_search_user_item  , data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserInfoBean userInfoBean) {

        ImageView imageFace = baseViewHolder.getView(R.id.adapter_search_user_item_img_icon);
        TextView sign = baseViewHolder.getView(R.id.adapter_search_user_item_text_memo);

        // A userid of 0 gets the fixed default face instead of a loaded avatar.
        if(userInfoBean.userid == 0L){
            imageFace.setImageResource(R.drawable.face_famale);
        }else {
            SimbaImageLoader.displayImage(imageFace, userInfoBean.userid, userInfoBean.getNickName());
        }

        baseViewHolder.setText(R.id.adapter_search_user_item_text_name, userInfoBean.getNickName());
        // The signature row is shown only for a non-null signature that is not blank after
        // trimming; null, empty and whitespace-only values all hide it, so a recycled row never
        // keeps another user's text visible.
        if (userInfoBean.sign != null) {
            if (!userInfoBean.sign.trim().equals("")) {
                baseViewHolder.setText(R.id.adapter_search_user_item_text_memo, "" + userInfoBean.sign);
                sign.setVisibility(View.VISIBLE);
            } else {
                sign.setVisibility(View.GONE);
            }
        } else {
            sign.setVisibility(View.GONE);
        }
    }
}
