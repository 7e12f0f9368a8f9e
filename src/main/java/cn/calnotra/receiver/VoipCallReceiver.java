/*
 * Reacts to an incoming-call broadcast by opening a call screen for the number in the param extra.
 * It opens the video screen when the phone's current line is in video mode, and the incoming-call
 * screen otherwise. In both cases the number is first stored as the current line's number and user
 * name.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnotra.activitys.call.IncomingActivity;
import cn.calnotra.activitys.sip.VideoActivity;

import com.belnovik.Phone;

public class VoipCallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state extra is read and thrown away; only line and param are used.
		intent.getIntExtra("state", 0);
		int line = intent.getIntExtra("line", 1);
		String param = intent.getStringExtra("param");
		
		// The line is passed on, but onIncomingRing does not use it.
		onIncomingRing(context, line, param);
	}

	public void onIncomingRing(Context context, int line, String phoneNum) {	
		// Video mode is checked on the phone's current line, not on the line from the broadcast.
		if (Phone.getInstanceOpt().isVideoMode(Phone.getInstanceOpt().currentLine)) {
			// 视频通话，弹出通话框
			Intent intent = new Intent(context, VideoActivity.class);
			intent.putExtra("isIncoming", true);	
			// NEW_TASK is needed to start an activity from a receiver's Context. SINGLE_TOP reuses
			// the screen if it is already on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneNum(phoneNum);
			// The phone number is also stored as the user name.
			Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(phoneNum);
			context.startActivity(intent);
		} else {
			// 弹出拨入窗口
			Intent intent = new Intent(context, IncomingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneNum(phoneNum);
			Phone.getInstanceOpt().getCurrentLineState().setCurrentPhoneUserName(phoneNum);
			context.startActivity(intent);
		}
	}
}
