/*
 * Shows reply buttons for an incoming call that the user is declining. Three canned replies send
 * their own button label as a message to the caller, one opens a chat with that user for a custom
 * reply, and one just closes. Every handled button ends in dismiss(), and an optional
 * OnSendImListener is notified with an empty string before a reply is sent or the chat is opened.
 */
package cn.calnotra.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.taltafen.oapro.R;
import cn.calnotra.receiver.IPCdataReceiverHandle;
import cn.calnotra.util.OpenChatActivityUtil;

/**
 * 包 名 ：cn.calnotra.dialog
 * 类描述：呼叫方式拒接，提供快速回复
 */
public class VideoIncomingChatDialog extends SupportDialog implements View.OnClickListener{

	private Context mContext;
	private Button cancelBtn;
	private Button sorryBtn;
	private Button comeBtn;
	private Button callLateBtn;
	private Button selfDefineBtn;
	private IncomingMoreDialog.OnSendImListener onSendImListener;

	/**
	 * Id of the caller; it addresses both the sent message and the opened chat.
	 */
	private long userid;

	public VideoIncomingChatDialog(Context context,int style,long userid) {
		super(context);
		mContext = context;
		mOp = style;
		this.userid = userid;
	}
	
	public void setOnSendImListener(IncomingMoreDialog.OnSendImListener onSendImListener){
		this.onSendImListener = onSendImListener;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initComponent, or findViewById returns null and initEvent
		// fails.
		setContentView(R.layout.dialog_videoincomingchat);
		initComponent();
		initEvent();
	}
	
	/**
	 * 初始化组件
	 */
	private void initComponent(){
		cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
		sorryBtn = (Button) findViewById(R.id.dialog_btn_sorry);
		comeBtn = (Button) findViewById(R.id.dialog_btn_come);
		callLateBtn = (Button) findViewById(R.id.dialog_btn_call_late);
		selfDefineBtn = (Button) findViewById(R.id.dialog_btn_self_define);
	}
	
	/**
	 * 事件相关
	 */
	private void initEvent(){
		cancelBtn.setOnClickListener(this);
		sorryBtn.setOnClickListener(this);
		comeBtn.setOnClickListener(this);
		callLateBtn.setOnClickListener(this);
		selfDefineBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.dialog_btn_cancel:
				 dismiss();
				break;
			case R.id.dialog_btn_sorry:
			case R.id.dialog_btn_come:
			case R.id.dialog_btn_call_late:
				if(onSendImListener!=null){
					onSendImListener.onSendIm("");
				}
				// The message is the button's displayed text, so changing a label in the layout
				// changes what is sent; userid+"" turns an id such as 42 into "42".
				Button btn = (Button)v;
				String content = (String) btn.getText();
				IPCdataReceiverHandle.siphone_sendMsg(userid+"", content);
				dismiss();
			   break;
			case R.id.dialog_btn_self_define:
				 if(onSendImListener!=null){
					onSendImListener.onSendIm("");
				 }
				OpenChatActivityUtil.openChatActivityByUser(userid,mContext);
				dismiss();	
				break;
			default:
					break;
		}
		
	}

}
