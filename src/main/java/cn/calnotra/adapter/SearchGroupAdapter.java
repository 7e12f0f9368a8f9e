/*
 * Binds public group search results into the shared chat contact row via BaseQuickAdapter's
 * convert. It fills name, member count and synopsis, clears the time and hides the unread and
 * send-status parts. The avatar is loaded with the group name passed alongside.
 */
package cn.calnotra.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.image.SimbaImageLoader;
import pro.simba.imsdk.types.GroupPublicInfo;

/**
 * 搜索公开群的结果：群头像、群名、人数和简介
 */
public class SearchGroupAdapter extends BaseQuickAdapter<GroupPublicInfo> {

	public SearchGroupAdapter(List<GroupPublicInfo> data) {
		super(R.layout.adapter_chatcontact_item, data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, GroupPublicInfo info) {
		baseViewHolder.setText(R.id.adapter_chatcontact_item_text_name, info.getName());
		// The member count is wrapped in brackets, e.g. 25 becomes "(25)"; unlike GroupRowHolder,
		// 0 is shown too.
		baseViewHolder.setText(R.id.adapter_chatcontact_item_text_count, String.format("(%s)", info.getNumbers()));
		baseViewHolder.setText(R.id.adapter_chatcontact_item_text_msgcontent, info.getSynopsis());
		// Unused row parts are reset on each bind because views are recycled.
		baseViewHolder.setText(R.id.adapter_chatcontact_item_text_time, "");
		baseViewHolder.getView(R.id.adapter_chatcontact_item_number_count).setVisibility(View.GONE);
		baseViewHolder.getView(R.id.adapter_chatcontact_item_img_send_status).setVisibility(View.GONE);
		ImageView icon = baseViewHolder.getView(R.id.adapter_chatcontact_item_img_icon);
		SimbaImageLoader.displayImage(icon, info.getAvatar(), info.getName(), SimbaImageLoader.options);
	}
}
