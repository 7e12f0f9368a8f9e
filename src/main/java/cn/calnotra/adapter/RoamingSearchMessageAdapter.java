/*
 * Shows roaming message search results, with the keyword highlighted in each message's content.
 * Pages are appended with addFootList; clearData empties the list before a new search.
 * setSearchContent sets the keyword used the next time rows are bound. Rows reuse the chat contact
 * layout and look up their views on every bind.
 */
package cn.calnotra.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.HighlightTextHelper;
import cn.calnotra.util.TimeUtils;

/**
 * 漫游消息搜索结果：发送人头像、名称、时间和高亮了关键字的内容，新的一页接在末尾
 */
public class RoamingSearchMessageAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SimbaChatMessage> mList = new ArrayList<>();
	private String mSearchContent;

	public RoamingSearchMessageAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends a page to the end; null is ignored. The caller must refresh the list view.
	 */
	public void addFootList(List<SimbaChatMessage> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * Used as the highlight keyword; rows already on screen change only after they are rebound.
	 */
	public void setSearchContent(String searchContent) {
		mSearchContent = searchContent;
	}

	public void clearData() {
		mList.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SimbaChatMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so the findViewById calls below run on each bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chatcontact_item, null);
		}
		SimbaChatMessage msg = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.adapter_chatcontact_item_img_icon);
		TextView name = (TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_name);
		TextView content = (TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_msgcontent);
		TextView time = (TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_time);
		// Badge, send status and member count belong to the shared layout but are unused here;
		// they are hidden or cleared every time.
		convertView.findViewById(R.id.adapter_chatcontact_item_number_count).setVisibility(View.GONE);
		convertView.findViewById(R.id.adapter_chatcontact_item_img_send_status).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.adapter_chatcontact_item_text_count)).setText("");
		SimbaImageLoader.displayUnGrayImage(icon, msg.mFromId, msg.mSenderName);
		name.setText(msg.mSenderName);
		time.setText(TimeUtils.getMsgTime(msg.mTime));
		SpannableStringBuilder highlight = HighlightTextHelper.getHighlightSpannable(msg.getContent(), mSearchContent);
		// When the helper returns null, the plain content is shown without highlighting.
		content.setText(highlight != null ? highlight : msg.getContent());
		return convertView;
	}
}
