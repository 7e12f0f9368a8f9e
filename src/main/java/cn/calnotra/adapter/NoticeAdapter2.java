/*
 * Binds business messages into the item_bizgroup_layout row through BaseQuickAdapter, which calls
 * convert for each visible item. It shows time, name, text and image, falling back to the message
 * type's name and image when the message has none. The unread badge in the layout is always
 * hidden.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.BusiMessageBean;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.TimeUtils;

/**
 * 业务消息列表：发送时间、标题、内容和图片
 */
public class NoticeAdapter2 extends BaseQuickAdapter<BusiMessageBean> {

	public NoticeAdapter2(Context context, List<BusiMessageBean> data) {
		super(R.layout.item_bizgroup_layout, data);
	}

	@Override
	protected void convert(BaseViewHolder baseViewHolder, BusiMessageBean bean) {
		// Seconds are turned into milliseconds, e.g. 60 becomes 60000.
		baseViewHolder.setText(R.id.tv_time, TimeUtils.getMsgTime(bean.getSendTime() * 1000L)); // sendTime 为秒
		// An empty title falls back to the message type name.
		baseViewHolder.setText(R.id.sysmsg_text_name, TextUtils.isEmpty(bean.getTitle()) ? bean.getMsgTypeName() : bean.getTitle());
		baseViewHolder.setText(R.id.sysmsg_text_content, bean.getContext());
		ImageView img = baseViewHolder.getView(R.id.sysmsg_img_face);
		// Picks the message's own image, else the type's image; surrounding spaces are trimmed
		// before loading.
		String url = TextUtils.isEmpty(bean.getImageUrl()) ? bean.getMsgTypeImgUrl() : bean.getImageUrl();
		if (!TextUtils.isEmpty(url)) {
			SimbaImageLoader.displayImage(img, url.trim(), SimbaImageLoader.pushMsgOptions);
		} else {
			// Clears the image so a recycled row does not keep the previous message's picture.
			img.setImageDrawable(null);
		}
		baseViewHolder.getView(R.id.number_count).setVisibility(View.GONE);
	}
}
