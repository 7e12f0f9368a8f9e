/*
 * Shows the incoming-call screen for the Phone singleton's current line, using a voice or video
 * view according to the line's mode. Accept opens the calling or video activity, hangup rejects
 * the call, and the message button opens a quick-reply dialog that rejects once a reply is sent. A
 * CallReceiverHandle delivers call-state callbacks. When the current line closes, a voice call
 * posts a missed-call notification and the screen closes. isHome records whether the screen was
 * left without a decision: onStop then posts an incoming-call notification, and onResume clears it
 * again.
 */
package cn.calnotra.activitys.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.BaseActivity;
import cn.calnotra.activitys.sip.VideoActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.dialog.IncomingMoreDialog;
import cn.calnotra.dialog.VideoIncomingChatDialog;
import cn.calnotra.notification.NotificationCall;
import cn.calnotra.receiver.CallReceiverHandle;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.MsgPromptUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.view.incoming.OnIncomingControlLisener;
import cn.calnotra.view.incoming.ViewCallIncoming;
import cn.calnotra.view.incoming.ViewVideoIncoming;

import com.belnovik.Phone;

import pro.simba.domain.manager.UserImageManager;
import pro.simba.domain.manager.UserInfoManager;

import rx.Subscription;

public class IncomingActivity extends BaseActivity implements
		CallReceiverHandle.CallStateBackHandle, OnIncomingControlLisener
{
	/**
	 * The extra key and value that mark an activity started from the notification, which makes
	 * back go to the main activity.
	 */
	public static final String NAME_FROM = "FROM";
	public static final String VALUE_FROM_NOTI = "NOTI";
	
	/**
	 * Cleared by both finishing paths so that leaving through accept, reject or line closure posts
	 * no incoming-call notification in onStop.
	 */
	boolean isHome=true;
	private Context mContext;
	CallReceiverHandle callReceiverHandle=null;
	String name="";
	/**
	 * onLineClosed treats a closure as a remote hangup only while this is false.
	 */
	boolean isBehangup = false;
	boolean isSimbaNumber=false;
	ViewCallIncoming viewCallIncoming=null;
	ViewVideoIncoming viewVideoIncoming=null;
	private String in_number;
	int currentLine;
	boolean isVideoCall=false;
	String mFrom = "";
	/**
	 * Any message finishes the activity; onLineClosed uses it so the screen closes even if the
	 * close animation does not.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The line number is captured once. Later hangup, release and mode checks use this value,
		// while onLineClosed compares against the live current line.
		currentLine = Phone.getInstanceOpt().currentLine;
		// With no positive line, no content view, receiver or window flags are set up.
		if(currentLine>0){
			isVideoCall = Phone.getInstanceOpt().isVideoMode(currentLine);
			
			if(!isVideoCall){
				viewCallIncoming=new ViewCallIncoming(this);
				setContentView(viewCallIncoming);
			}else{
				viewVideoIncoming=new ViewVideoIncoming(this);
				setContentView(viewVideoIncoming);
			}

		    // The order matters: in_number must be read before initValue resolves the name, and
		    // the name before initComponentValue shows it.
		    initIntentData();
			mContext = this;
			registReceive();
			in_number = Phone.getInstanceOpt().get_incall_number(currentLine);

			initValue();
			initComponentValue();
			
			Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(name);
			
			
			// Keeps the screen on, shows the activity over the lock screen and turns the screen
			// on.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			
			
			// If the line is no longer ringing once setup is done, the screen closes immediately.
			if(!Phone.getInstanceOpt().getCurrentLineState().isRing()){
				finish();
			}
		}
	}
	
	/**
	 * Vibrates only when the ringer mode is silent; vibrate and normal modes do nothing here.
	 */
	private void checkAudio() {
    	AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isSilent = mAudioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT;
    	if(isSilent){
    		MsgPromptUtil.justVib();
    	}
	}

	private void initIntentData() {
		
		mFrom = getIntent().getStringExtra(NAME_FROM);
	}
	
	@Override
	public void onBackPressed() {
		
		// When opened from the notification, back goes to the main activity before this one is
		// finished.
		if (mFrom != null && mFrom.equals(VALUE_FROM_NOTI)) {
			
			ActivityUtil.toMainActivity(this);
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Pairs with onStop, which posts the incoming-call notification while the screen is
		// hidden.
		NotificationCall.getInstance().cancelNotificationIncoming();
	}

	protected void registReceive() {
		callReceiverHandle = new CallReceiverHandle(this);
		callReceiverHandle.registerReceive();
		callReceiverHandle.setCallHandle(this);
	}
	
	/**
	 * Name precedence is teleconference label, then app user, then the phone book entry. For an
	 * app user, the numeric id is also stored as the current call's id.
	 */
	public void initValue()
	{
		UserCacheManager.clear();
		isSimbaNumber= UserInfoManager.searchByUserId(in_number,SimbaApplication.mContext);
		if(CommonUtil.isTeleconferenceNumber(in_number)){
			name=getString(R.string.teleconference);
		}else if(isSimbaNumber){
			Phone.getInstanceOpt().currentCallSimbaid=RegexUtils.getLong(in_number);
			name=UserInfoManager.searchNameByUserId(in_number,SimbaApplication.mContext);
		}else{
			name=CommonUtil.getContactNameFromPhoneBook(this, in_number);
		}
	}
	

	/**
	 * The call-state receiver is unregistered before the line is hung up and released. The voice
	 * view then closes through its animation, and the video view finishes directly.
	 */
	private void reject() {
		callReceiverHandle.cancelRegisterReceive();
		Phone.getInstanceOpt().hangup(currentLine);
		Phone.getInstanceOpt().resetCurrentLineForRelease(currentLine);
		
		if(viewCallIncoming!=null){
			finishIncomingWithAnim(true);
		}else{
			finishIncoming();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The callReceiverHandle null check covers the path where currentLine was not positive and
		// no receiver was registered.
		if (waitsub != null && !waitsub.isUnsubscribed())
			waitsub.unsubscribe();
		if(callReceiverHandle!=null)
			callReceiverHandle.cancelRegisterReceive();
		
		if(viewCallIncoming!=null){
			viewCallIncoming.destroySub();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}
	private void initComponentValue()
	{
		if(viewCallIncoming!=null){
			viewCallIncoming.initUIvalue(isSimbaNumber,in_number,name);
			viewCallIncoming.initEvent();
			viewCallIncoming.setOnUIeventListener(this);
		}
		if(viewVideoIncoming!=null){
   		    String picUrl=UserImageManager.searchByUserId(in_number, SimbaApplication.mContext);
   		    viewVideoIncoming.initValue(in_number,picUrl,name);

			viewVideoIncoming.initEvent();
			viewVideoIncoming.setOnIncomingControlLisener(this);
		}
	
	}

	/**
	 * Only clears isHome and starts the voice view's close animation; it does not call finish
	 * itself.
	 */
	private  void finishIncomingWithAnim(boolean isBack) {
		    
		isHome = false;
			if(viewCallIncoming!=null)
				viewCallIncoming.closeAnim(isBack);
		
	}
	
	/**
	 * isHome is cleared before finish so that the onStop caused by finishing posts no
	 * notification.
	 */
	private void finishIncoming() {
		
		isHome = false;
		NotificationCall.getInstance().cancelNotificationIncoming();
		finish();
	}
	
	@Override
	protected void onStop()
	{
		if (isHome) {
			NotificationCall.getInstance().showNotification_incoming();
		}
		super.onStop();
	}
	
	@Override
	public void handleConnectedTimeAndStates(int callDuration)
	{
	}
	Subscription waitsub = null;
	@Override
	public void handleRefreshCallRecord()
	{
	}
	@Override
	public void onLineClosed(int lineNumber, String callId)
	{
		// 只处理当前通话的状态变更
		if (lineNumber == Phone.getInstanceOpt().getCurrentLine()) {
			if (!isBehangup) {// 如果被别人挂断了
				// Only voice calls post the missed-call notification, which names the caller
				// through the user cache by in_number. The accept button is disabled so it cannot
				// be pressed during the close.
				if(viewCallIncoming!=null && isVideoCall!=true){
					NotificationCall.getInstance().showNotificationMissPhone(String.format("您有一个来自\"%s\"的未接来电",UserCacheManager.getInstance().getUserNameBySimbaId(in_number)));
					viewCallIncoming.setBtn_acceptEnable(false);
				}

				finishIncomingWithAnim(true);

				// 通过 Handler 关闭来电界面
				mHandler.sendEmptyMessage(0);
			}
			// The closed line is released whether or not it counted as a remote hangup.
			Phone.getInstanceOpt().resetCurrentLineForRelease(lineNumber);
		}
	}
	@Override
	public void onConnected(int lineNumber, String callId)
	{
	}
	@Override
	public void onCalloutRing(int lineNumber, String callId)
	{
	}
	@Override
	public void onCalloutFalse(int lineNumber, String callId)
	{
	}
	@Override
	public void onStreamLost(int lineNumber)
	{
	}
	@Override
	public void onChangeResolution(int lineNumber, String strParam)
	{
	}
	@Override
	public void onChangeUI(boolean changeToBig)
	{
	}
	@Override
	public void onMicOpenFalse()
	{
	}



	@Override
	public boolean onClickHangup() {
		
		// A fast repeat tap returns false and does nothing.
		if(CommonUtil.isFastDoubleClick()){
			return false;
		}
		reject();
		return true;
	}

	@Override
	public boolean onClickAccept() {
		
		if(CommonUtil.isFastDoubleClick()){
			return false;
		}
		
		Intent intent;
		// The mode is read again at accept time. The video and voice activities receive this class
		// name under different extra keys, "call_from" and "whichActivity".
		if (Phone.getInstanceOpt().isVideoMode(currentLine)) {
			intent = new Intent(IncomingActivity.this,VideoActivity.class);
			intent.putExtra("call_from", IncomingActivity.class.getName());
		}else{
			intent = new Intent(IncomingActivity.this,CallingActivity.class);
			intent.putExtra("whichActivity", IncomingActivity.class.getName());
		}
		startActivity(intent);
		
		finishIncoming();
		
		return true;
	}



	@Override
	public boolean onClickSendMsg() {
	    // Both branches stop the ringtone before the dialog opens, and both reject the call once a
	    // reply is sent. The method always returns false.
	    if(Phone.getInstanceOpt().isVideoMode(currentLine)==false){
	    	IncomingMoreDialog dialog = new IncomingMoreDialog(this, Gravity.BOTTOM, name, in_number);
	    	Phone.getInstanceOpt().stopRing();
	    	dialog.show();
	    	dialog.setOnSendImListener((String string) -> reject());
	    }else{
	    	VideoIncomingChatDialog dialog = new VideoIncomingChatDialog(this, Gravity.BOTTOM, RegexUtils.getLong(in_number));
	    	Phone.getInstanceOpt().stopRing();
	    	dialog.show();
	    	dialog.setOnSendImListener((String string) -> reject());
	    }
		return false;
	}
}
