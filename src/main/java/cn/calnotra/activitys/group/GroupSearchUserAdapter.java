/*
 * Binds one group member per row of a search result list. The member's alias is used when it is
 * non-empty, otherwise the username. The chosen name is both the row text and the name passed to
 * the avatar loader. The memo view is always hidden.
 */
package cn.calnotra.activitys.group;

import android.view.View;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TextUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GroupSearchUserAdapter extends BaseQuickAdapter<GroupRelationBean> {
    public GroupSearchUserAdapter(List<GroupRelationBean> data) {
        super(R.layout.adapter_search_user_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupRelationBean item) {
        final ImageView headerImg = helper.getView(R.id.adapter_search_user_item_img_icon);
        // The alias takes priority even when the username is also set. An alias of null or empty
        // falls through to the username branch.
        if (!TextUtil.isEmpty(item.memberAlias)) {
            helper.setText(R.id.adapter_search_user_item_text_name, item.memberAlias);
            SimbaImageLoader.displayUserImage(headerImg, item.getAvatar(), item.memberAlias, true, ImageConfig.headerOptions);
        } else {
            helper.setText(R.id.adapter_search_user_item_text_name, item.username);
            SimbaImageLoader.displayUserImage(headerImg, item.getAvatar(), item.username, true, ImageConfig.headerOptions);
        }


        helper.getView(R.id.adapter_search_user_item_text_memo).setVisibility(View.GONE);

    }
}
