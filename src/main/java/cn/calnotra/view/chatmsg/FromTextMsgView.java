/*
 * Shows a text or rich-content message that someone else sent. The whole message body is drawn by
 * RichLayout.showImageContent. initView finds the RichLayout, tags the row and sends long presses
 * on the layout and its inner views to the shared listener. The avatar and name come from
 * FromMsgBaseView.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;

import butterknife.BindView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;

/**
 * 会话中，其他人发送给我
 */
public class FromTextMsgView extends FromMsgBaseView
{
	/**
	 * Filled both by the ButterKnife binding class and by findViewById in initView.
	 */
	@BindView(R.id.chatmessage_layout_form_richLayout)
	RichLayout chatmessageLayoutFormRichLayout;
	
	public FromTextMsgView(Context context, MessageOperationListener messageOperationListener)
	{
		super(context, messageOperationListener);
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayMySendText(msg);
	}

	@Override
	protected View inflateView()
	{
		return mInflater.inflate(R.layout.list_say_item_from_text, null);
	}
	
	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		chatmessageLayoutFormRichLayout = (RichLayout) convertView.findViewById(R.id.chatmessage_layout_form_richLayout);
		convertView.setTag(R.id.from_msg_text, this);
		// Long press on the layout itself.
		chatmessageLayoutFormRichLayout.setOnLongClickListener(mLongClickListener);
		//为RichLayout 内部控件设置长按事件
		chatmessageLayoutFormRichLayout.setLongClickListener(mLongClickListener);
	}

	public void displayMySendText(SimbaChatMessage msg)
	{
		// Skips drawing when initView has not set the layout.
		if(chatmessageLayoutFormRichLayout != null)
		{
			chatmessageLayoutFormRichLayout.showImageContent(msg);
		}
	}
	
	@Override
	protected void initEvent()
	{
		// Adds no handlers of its own; the long-click setup happens in initView.
		super.initEvent();
	}
}
