/*
 * Decides whether an incoming message should trigger a sound and a vibration. prompt(MessageBean)
 * drops synced messages, types 5 and 10, muted sessions or groups, and chat messages from contacts
 * other than the open chat. The private prompt() then checks do-not-disturb and settings before
 * calling player() and vibrator(). These share static timestamps and the playEnd flag, which limit
 * how often sound and vibration repeat.
 */
package cn.calnotra.util;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.MessageBean;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.CurrentChatData;
import cn.calnotra.data.GlobalVarData;

/** 
 * 描述：提示消息
 */

public class MsgPromptUtil {
    public static final long VIBRATORTIME = 100;
    /**
     * The window in milliseconds used to throttle both sound and vibration.
     */
    private static final long TIME = 2000;
    private static long prePlaytime = 0;
    private static long preVibratortime = 0;
    /**
     * Set false when a sound starts; the completion listener sets it back to true.
     */
    private static boolean playEnd = true;
    
    /**
     * 总的判断是否要提示。
     */
    private static void prompt(){
    	
    	if(NoDisturbingUtil.getInstance().validateNoDisturbing())return;
    	
    	// Sound plays only when isSilence() returns true, isTalking() is false and new-message
    	// notification is on; vibration is checked separately.
    	if(SystemSetSharePrefs.isSilence())
    	{
    		if(!GlobalVarData.getInstance().isTalking()){
	    		if(SystemSetSharePrefs.getNewMsgNotify()){
	    			player();
	    		}
    		}
    	}
    	if(SystemSetSharePrefs.isVibrate()){
    		if(SystemSetSharePrefs.getNewMsgNotify()){
    			vibrator();
    		}
    	}
    }
    
    
    /**
     * 收到一个消息。进行prompt判断
     * @param msg
     */
	public static void prompt(MessageBean msg)
	{
		if (null != msg)
		{
		    //同步回来的消息不进行提示
		    if(msg.isSyncMsg())
		        return;
			if(msg instanceof SimbaChatMessage){
				boolean prompt = true;
				
				SimbaChatMessage chatMsg = (SimbaChatMessage) msg;
				//类型为 5 和 10 的消息不进行提示
				if(chatMsg.mMsgType==5 || chatMsg.mMsgType ==10)
				{
					return;
				}
				
				switch (chatMsg.mContactType) {
				case ContactType.USERTYPE:
					// The key joins current user id, session id and "_prompt", e.g.
					// "u1_s9_prompt"; an unset key counts as true.
					prompt = SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentUserId()+"_"+chatMsg.mSessionid+"_prompt", true);
					break;

				// The group case falls through into default, which only breaks; an uncached group
				// still prompts.
				case ContactType.GROUPTYPE:
					GroupBean groupBean = GroupCacheManager.getInstance().getGroup(chatMsg.mSessionid);
					if (groupBean!=null && !groupBean.isReminder) //不消息提醒
						prompt  = false;
					else
						prompt = true;
				default:
					break;
				}
				if(prompt){//当前会话的提醒开关是否打开
					//没有当前聊天窗口，或消息属于当前聊天窗口时提示
					if(CurrentChatData.getInstance().getCurrentChatContact()!=null){
						if(!CurrentChatData.getInstance().getCurrentChatContact().equals(chatMsg.getContact())){
							 prompt = false;
						}if(prompt){
							prompt();
						}
					}else{
						if(prompt){
							prompt();
						}
					}
					
				}
			}else{
				// Non-chat messages skip every per-session filter.
				prompt();
			}
		}
	}
	
	private synchronized static void player(){
		// If creating or starting the player throws, the error is ignored and playEnd stays false,
		// so the next sound waits for the 2000 ms window.
		try {
			// A new sound plays if the last one finished or more than 2000 ms have passed: after a
			// sound starts at t=0 that has not completed, a message at 1500 ms is silent and one
			// at 2500 ms plays.
			if (playEnd || System.currentTimeMillis() - prePlaytime > TIME) {
				prePlaytime = System.currentTimeMillis();
				playEnd = false;
				AudioManager mAudioManager = (AudioManager) SimbaApplication.mContext
						.getSystemService(Context.AUDIO_SERVICE);
				// Sound plays only in normal ringer mode.
				boolean isSimbaWork = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL ? true
						: false;
				if(isSimbaWork){
					final MediaPlayer mPlayer = MediaPlayer.create(SimbaApplication.mContext, R.raw.newmsg);
					mPlayer.setOnCompletionListener(mp -> { 
						mp.release();
						playEnd = true;
					});
					// Returning false makes MediaPlayer call the completion listener after an
					// error, so the player is released and playEnd is reset then as well.
					mPlayer.setOnErrorListener((mp, what, extra) -> {
						return false;
					});
					mPlayer.start();
				}
			}
		} catch (Exception | Error e) {
		}
	}
	
	private synchronized static void vibrator(){
		// Vibration repeats at most once per 2000 ms, regardless of the sound's state.
		if (System.currentTimeMillis() - preVibratortime > TIME) {
			preVibratortime = System.currentTimeMillis();
			Vibrator vibrator = (Vibrator) SimbaApplication.mContext
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATORTIME);
		}
	}


	/**
	 * 简单震动
	 */
	public static void justVib() {
		// Skips do-not-disturb and the new-message setting, but the vibrator's 2000 ms throttle
		// still applies.
		if (SystemSetSharePrefs.isVibrate()) {
			MsgPromptUtil.vibrator();
		}
	}
	
}
