/*
 * Carries VoIP call events as broadcasts under the SIMBA_BROAD_ACTION_VOIP action. The static
 * sendBroad helpers encode an event as a state code, a line number and a string param. An instance
 * registered with registerReceive decodes these in onReceive and dispatches them in handleState to
 * one CallStateBackHandle. The State_ constants are the shared contract between senders and
 * handleState, so a new event needs a constant, a sender, a case and an interface method.
 * sendBroad_onIncomingCall is the exception and uses its own action with no state.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;

public class CallReceiverHandle extends BroadcastReceiver {

	/**
	 * Codes missing from this set, such as 0, match no case in handleState and are ignored.
	 */
	private static final int State_handleRefreshCallRecord = 1;
	private static final int State_handleConnectedTimeAndStates = 2;
	private static final int State_onLineClosed = 8;
	private static final int State_onConnected = 9;
	private static final int State_onCalloutRing = 11;
	private static final int State_onCalloutFalse = 13;
	private static final int State_onChangeResolution = 15;
	private static final int State_onChangeUI = 16;
	private static final int State_onMicOpenFalse = 17;
	private static final int State_onStreamLost = 18;


	/**
	 * Used by registerReceive and cancelRegisterReceive; set to null once the receiver is
	 * unregistered.
	 */
	Context ctx;
	CallStateBackHandle callHandle;
	
	public CallReceiverHandle(Context ctx)
	{
		this.ctx=ctx;
		this.callHandle=null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int state = intent.getIntExtra("state",0);
		// A missing line extra defaults to 1.
		int line = intent.getIntExtra("line", 1);
		String param = intent.getStringExtra("param");
		handleState(state,line, param);
	}
	
	public void setCallHandle(CallStateBackHandle callHandle)
	{
		this.callHandle=callHandle;
	}
	
	public interface CallStateBackHandle {		
		public void handleConnectedTimeAndStates(int line);		
		public void handleRefreshCallRecord();		
		public void onLineClosed(int line,String reason);		
		public void onConnected(int line, String nickname);		
		public void onCalloutRing(int line, String nickname);		
		public void onCalloutFalse(int line,String reason);		
		public void onChangeResolution(int line, String resolution);
		public void onStreamLost(int line);
		public void onMicOpenFalse();
		public void onChangeUI(boolean changeToBig);
	}
	
	private void handleState(int callState, int line, String param) {
		// Nothing is dispatched until setCallHandle supplies a callback. Exceptions and Errors
		// from callbacks are printed and do not leave onReceive.
		if(callHandle!=null)
		{
			try
			{
				switch (callState) {
					case State_onLineClosed:
						callHandle.onLineClosed(line,param);
						break;
					case State_onConnected:
						callHandle.onConnected(line,param);
						break;
					case State_onCalloutRing:
						callHandle.onCalloutRing(line,param);
						break;
					case State_onCalloutFalse:
						callHandle.onCalloutFalse(line,param);
						break;
					case State_handleConnectedTimeAndStates:
						callHandle.handleConnectedTimeAndStates(line);
						break;
					case State_handleRefreshCallRecord:
						callHandle.handleRefreshCallRecord();
						break;
					case State_onStreamLost:
						callHandle.onStreamLost(line);
						break;
					case State_onChangeResolution:
						callHandle.onChangeResolution(line,param);
						break;	
					case State_onChangeUI:
						// Boolean.valueOf returns true only for "true", ignoring case.
						// sendBroad_onChangeUI sends String.valueOf of the flag, so true becomes
						// "true" and back again.
						callHandle.onChangeUI(Boolean.valueOf(param));
						break;
					case State_onMicOpenFalse:
						callHandle.onMicOpenFalse();
						break;
					default:
						break;
				}
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
			catch(Error e2)
			{
				e2.printStackTrace();
			}		
		}
	}

	public void registerReceive() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SimbaConfiguration.SIMBA_BROAD_ACTION_VOIP);
		ctx.registerReceiver(this, intentFilter);
	}

	public void cancelRegisterReceive() {
		// Nulling ctx makes a second cancel do nothing. registerReceive after a cancel would need
		// ctx again, so a new instance is needed instead.
		if(ctx!=null)
		{
			ctx.unregisterReceiver(this);
			this.ctx=null;
		}
	}
	
	private static void sendBroad(int state,int line, String param)
	{
		Intent i = new Intent();
		i.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_VOIP);
		i.putExtra("state",state);
		i.putExtra("param", param);
		i.putExtra("line", line);
		SimbaApplication.mContext.sendBroadcast(i);
	}
	
	private static void sendDelayedBroad(final int state,final int line, final String param)
	{
		final Intent i = new Intent();
		i.setAction(SimbaConfiguration.SIMBA_BROAD_ACTION_VOIP);
		i.putExtra("state",state);
		i.putExtra("param", param);
		i.putExtra("line", line);
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. The broadcast goes out 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SimbaApplication.mContext.sendBroadcast(i);
			}
		}, 500);
	}
	
	public static void sendBroad_handleRefreshCallRecord(){
		// The refresh is not tied to a line, so -1 is sent as the line.
		sendBroad(State_handleRefreshCallRecord, -1, "");
	}
	
	public static void sendBroad_handleConnectedTimeAndStates(int line){
		sendBroad(State_handleConnectedTimeAndStates, line, "");
	}

	public static void sendBroad_onLineClosed(int line, String reason){
		// Only line-closed events use the delayed send, so they arrive about 500 ms after the
		// call.
		sendDelayedBroad(State_onLineClosed, line, reason);
	}

	public static void sendBroad_onConnected(int line){
		sendBroad(State_onConnected, line, "");
	}

	public static void sendBroad_onCalloutRing(int line){
		sendBroad(State_onCalloutRing, line, "");
	}

	public static void sendBroad_onCalloutFalse(int line, String reason){
		sendBroad(State_onCalloutFalse, line, reason);
	}
	
	public static void sendBroad_onIncomingCall(int line, String phoneNum){
		// This Intent is built directly with its own action string and no state extra, instead of
		// going through sendBroad.
		Intent intent = new Intent();
		intent.setAction("cn.calnotra.activity.action.voip.call");
		intent.putExtra("param", phoneNum);
		intent.putExtra("line", line);
		SimbaApplication.mContext.sendBroadcast(intent);
	}
	
	public static void sendBroadOnChangeResolution(int line, String resolution){
		sendBroad(State_onChangeResolution, line, resolution);
	}
	
	public static void sendBroadOnStreamLost(int line){
		sendBroad(State_onStreamLost, line, "");
	}
	
	public static void sendBroadOnMicOpenFalse(){
		// The mic event carries no line, so 0 is sent and never passed to onMicOpenFalse.
		sendBroad(State_onMicOpenFalse, 0, "");
	}	
	
	public static void sendBroad_onChangeUI(boolean changeToBig){
		// Line is fixed at 1; onChangeUI receives only the flag.
		sendBroad(State_onChangeUI,1,String.valueOf(changeToBig));
	}
}
