/*
 * Shows a location message that someone else sent in a chat. It lays out the row, shows the
 * filtered address name and hooks up taps on the location frame. initView must cache the frame
 * before initEvent attaches listeners to it. A tap opens LocationOverlayActivity with the
 * coordinates and the address text. A long press goes to the shared long-click listener.
 */
package cn.calnotra.view.chatmsg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.location.LocationOverlayActivity;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.im.bean.LocationMsgBodyBean;
import cn.calnotra.util.TextUtil;

/**
 * 会话中，其他人发送给我，位置消息
 */
public class FromLocalMsgView extends FromMsgBaseView
{
	/**
	 * Tappable frame around the location preview; null until initView has run.
	 */
	protected FrameLayout mLocalLayout;
	protected TextView mFromAddressNameText;
	
	public FromLocalMsgView(Context context, MessageOperationListener messageOperationListener)
	{
		super(context, messageOperationListener);
	}

	@Override
	protected View inflateView()
	{
		return mInflater.inflate(R.layout.list_say_item_from_local, null);
	}
	
	@Override
	public void initComponentValue(int position,SimbaChatMessage msg)
	{
		super.initComponentValue(position, msg);
		displayMessageLocal(msg);
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		// Both listeners need mLocalLayout from initView; if initEvent ran first this would throw
		// a NullPointerException.
		mLocalLayout.setOnLongClickListener(mLongClickListener);
		mLocalLayout.setOnClickListener(localClickListener);
	}
	
	@Override
	protected void initView(View convertView)
	{
		super.initView(convertView);
		mFromAddressNameText = (TextView) convertView.findViewById(R.id.chatmessage_text_form_addressName);
		mLocalLayout = (FrameLayout) convertView.findViewById(R.id.chatmessage_layout_form_local);
		// Also stores this holder under the location-specific key, next to the untagged
		// setTag(this) done by the base class.
		convertView.setTag(R.id.from_msg_local, this);
	}
	
	View.OnClickListener localClickListener = v -> {

		openLocationActivity(FromLocalMsgView.this,v);
	};
	
	/**
	 * Reads msg when the click happens, so a recycled row opens the message it was last bound to,
	 * not the one it was created for.
	 */
	private static void openLocationActivity(FromLocalMsgView fromLocalMsgView, View v)
	{
		Intent intent = new Intent(fromLocalMsgView.mContext, LocationOverlayActivity.class);
        LocationMsgBodyBean locationMsgBodyBean = fromLocalMsgView.msg.getLocationMsgBody();
        // The address passed on is the raw mContent, while the row shows the filtered version from
        // displayMessageLocal.
        intent.putExtra("title", true);
        intent.putExtra("lat", locationMsgBodyBean.lat);
        intent.putExtra("lng", locationMsgBodyBean.lng);
        intent.putExtra("addressname", fromLocalMsgView.msg.mContent);
        fromLocalMsgView.mContext.startActivity(intent);
	}
	
	protected void displayMessageLocal(SimbaChatMessage msg)
	{
		// Filters the text through getFliteStr before showing it.
		mFromAddressNameText.setText(TextUtil.getFliteStr(msg.mContent));
	}
}
