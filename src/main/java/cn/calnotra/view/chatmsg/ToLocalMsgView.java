/*
 * Renders an outgoing location message in the chat list: it inflates its row layout, finds the
 * location frame and address label, and fills the label from the message content. Tapping the
 * frame opens LocationOverlayActivity with the message's coordinates. Long presses on the frame go
 * to the shared long-click handler from the base classes.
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
 * 发送的地理位置视图
 *
 */
public class ToLocalMsgView extends ToMsgBaseView {
	protected FrameLayout mLocalLayout;
   	protected TextView mAddressNameText;
   	
	
	public ToLocalMsgView(Context context, MessageOperationListener listener) {
		super(context, listener);
	}

	@Override
	protected void initView(View convertView) {
		super.initView(convertView);
		mLocalLayout = (FrameLayout) convertView.findViewById(R.id.chatmessage_layout_to_local);
		mAddressNameText = (TextView) convertView.findViewById(R.id.chatmessage_text_to_addressName);
		
		// Stores this object on the row under the to_msg_local key, so code holding only the row
		// view can get back to this holder.
		convertView.setTag(R.id.to_msg_local, this);
	}

	@Override
	protected View inflateView() {
		return mInflater.inflate(R.layout.list_say_item_to_local, null);
	}

	@Override
	public void initComponentValue(int position, SimbaChatMessage msg) {
		super.initComponentValue(position, msg);
		
		displayMessageLocal(msg);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		mLocalLayout.setOnLongClickListener(mLongClickListener);
		mLocalLayout.setOnClickListener(localClickListener);
	}
	
	 /**
	  * Reads msg when tapped, not when the listener is created. It passes the raw mContent as
	  * addressname, while the label shows that text after TextUtil.getFliteStr.
	  */
	 View.OnClickListener localClickListener = new View.OnClickListener(){
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(mContext, LocationOverlayActivity.class);
 			
 			LocationMsgBodyBean location = msg.getLocationMsgBody();
 			intent.putExtra("title", true);
 			intent.putExtra("lat", location.lat);
 			intent.putExtra("lng", location.lng);
 			intent.putExtra("addressname", msg.mContent);
 			
 			mContext.startActivity(intent);
 		}};

 		
 	 protected void displayMessageLocal(SimbaChatMessage msg){
 		mAddressNameText.setText(TextUtil.getFliteStr(msg.mContent));
 		
 	 }
 	 
 	 
	
}
