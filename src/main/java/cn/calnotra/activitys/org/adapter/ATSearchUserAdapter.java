/*
 * Binds user search results into list rows through the quick adapter's per-row convert callback.
 * Each row shows the user's avatar, a name, and a memo line filled from either the mobile match or
 * the user's department route.
 */
package cn.calnotra.activitys.org.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartRouteCacheManager;
import cn.calnotra.image.SimbaImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ATSearchUserAdapter extends BaseQuickAdapter<UserInfoBean> {
    public ATSearchUserAdapter(List<UserInfoBean> data) {
        super(R.layout.adapter_search_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        ImageView icon = helper.getView(R.id.adapter_search_user_item_img_icon);
        TextView memo = helper.getView(R.id.adapter_search_user_item_text_memo);

        SimbaImageLoader.displayUserImage(icon, item, ImageConfig.headerOptions);

        // A mobile match shows the highlighted name and mobile number. Otherwise the plain
        // nickname is shown and the memo view is handed to the department route cache to fill for
        // this user id.
        if(item.highLightMobile != null) {
            memo.setText(item.highLightMobile);
            helper.setText(R.id.adapter_search_user_item_text_name, item.getHighLightString());
        }else {
            helper.setText(R.id.adapter_search_user_item_text_name, item.getNickName());
            DepartRouteCacheManager.getInstance().setDepartRoutName(item.userid, memo);
        }
    }
}
