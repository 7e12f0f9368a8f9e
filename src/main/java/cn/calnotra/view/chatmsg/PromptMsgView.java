/*
 * Renders a chat row that holds only a notice line. The base class drives inflation, view binding,
 * event setup and per-message binding. This subclass supplies the prompt layout, binds its two
 * views, and fills the text from the message's known content on each bind.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.util.TextUtil;

import pro.simba.domain.manager.message.MessageManager;

/**
 * 提示消息
 * 
 * @category 用于显示消息提示,如：消息恢复，消息删除提示等
 */
public class PromptMsgView extends MsgBaseView
{
	protected RelativeLayout mPromptLayout;
	protected TextView mPromptText;
	
	public PromptMsgView(Context context,MessageOperationListener messageOperationListener) {
		super(context,messageOperationListener);
	}

	@Override
	protected void initEvent()
	{
		// Relies on initView having already bound mPromptLayout.
		mPromptLayout.setOnLongClickListener(mLongClickListener);
	}

	
	@Override
	protected View inflateView()
	{
		View view=mInflater.inflate(R.layout.list_say_item_prompt, null);
		return view;
	}

	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		
		mPromptLayout=(RelativeLayout) convertView.findViewById(R.id.chatmessage_layout_prompt);
		mPromptText=(TextView) convertView.findViewById(R.id.chatmessage_text_prompt);
	}
	
	@Override
	public void initComponentValue(int position,SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayPromptText(msg);
	}

	public void displayPromptText(SimbaChatMessage msg)
	{
		// Runs on every bind, so a reused row always replaces the previous notice text.
		mPromptText.setText(TextUtil.getFliteStr(MessageManager.getKnownMsgContent(msg)));
	}

}
