/*
 * Stores the notification, silence and vibrate switches in SharePrefs under keys prefixed with the
 * current user's id. Each unset boolean reads as true. VoIP codec and bitrate switches go through
 * voipSet and voipGet under keys built from an id the caller passes in. RTP encryption and call
 * mode use a fixed "siphone_" prefix, so those two are shared across accounts.
 */
package cn.calnotra.util;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.data.GlobalVarData;

public class SystemSetSharePrefs {
	
	public static final String NEW_MSG_NOTIFY = "new_msg_notify";//用户账号设置的新消息提醒开关
	public static final String NEW_MSG_NOTIFY_DETAIL = "new_msg_notify_detail";
	public static final String SILENCE = "silence";              //用户账号设置的静默开关
	public static final String VIBRATE = "vibrate";                //用户账号设置的震动开关
	public static final String VOIPSET_H_DECODE = "H_DECODE";
	public static final String VOIPSET_H_ENCODE = "H_ENCODE";
	public static final String VOIPSET_LOW_BIT = "LOW_BIT";
	public static final String RTP_ENCRYPT = "rtp_encrypt";
	public static final String VOIPSET_CALL_MODE = "voipset_call_mode";
	
	/**
	 * 设置新消息提醒
	 */
	public static void setNewMsgNotify(boolean value){
		// The key is built at call time from GlobalVarData, so a change of logged-in user switches
		// to a different set of stored values.
		SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + NEW_MSG_NOTIFY,value);
	}
	
	/**
	 * 获取新消息提醒
	 */
	public static boolean getNewMsgNotify(){
		return SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + NEW_MSG_NOTIFY, true);
	}

	/**
	 * 设置新消息提醒详情
	 */
	public static void setNewMsgNotifyDetail(boolean value){
		SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + NEW_MSG_NOTIFY_DETAIL,value);
	}
	
	/**
	 * 获取新消息提醒详情
	 */
	public static boolean getNewMsgNotifyDetail(){
		return SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + NEW_MSG_NOTIFY_DETAIL, true);
	}
	
	/**
	 * 设置静默
	 */
	public static void setSilence(boolean value){
		SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + SILENCE,value);
	}
	
	/**
	 * 获取静默
	 */
	public static boolean isSilence(){
		return SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + SILENCE, true);
	}
	
	/**
	 * 设置震动
	 */
	public static void setVibrate(boolean value){
		SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + VIBRATE,value);
	}
	
	/**
	 * 获取震动
	 */
	public static boolean isVibrate(){
		return SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaId()+ "_" + VIBRATE, true);
	}
	
	/**
	 * Here the id comes from the caller, not from GlobalVarData; set and get must be given the
	 * same id to reach the same entry.
	 */
	public static void setHdecode(boolean value,String simbaId){
		String key = simbaId + "_" + VOIPSET_H_DECODE;
		SharePrefs.voipSet(SimbaApplication.mContext, key, value);
	}
	
	public static boolean isHdecode(String simbaId){
		String key = simbaId + "_" + VOIPSET_H_DECODE;
		return SharePrefs.voipGet(SimbaApplication.mContext, key, true);
	}
	
	public static void setHencode(boolean value,String simbaId){
		SharePrefs.voipSet(SimbaApplication.mContext, simbaId + "_" + VOIPSET_H_ENCODE, value);
	}
	
	public static boolean isHencode(String simbaId){
		return SharePrefs.voipGet(SimbaApplication.mContext, simbaId + "_" + VOIPSET_H_ENCODE, true);
	}
	
	public static void setLowBit(boolean value,String simbaId){
		SharePrefs.voipSet(SimbaApplication.mContext, simbaId + "_" + VOIPSET_LOW_BIT, value);
	}
	
	public static boolean isLowBit(String simbaId){
		return SharePrefs.voipGet(SimbaApplication.mContext, simbaId + "_" + VOIPSET_LOW_BIT, true);
	}
	public static void setRtpEncrypt(boolean value,String simbaId){
		// The key does not include simbaId, so every id reads and writes the same entry.
		SharePrefs.voipSet(SimbaApplication.mContext, "siphone_" + RTP_ENCRYPT, value);
	}
	
	public static boolean isRtpEncrypt(String simbaId){
		return SharePrefs.voipGet(SimbaApplication.mContext,  "siphone_" + RTP_ENCRYPT, true);
	}
	
	public static void setCallMode(String mode){
		SharePrefs.voipSet(SimbaApplication.mContext,  "siphone_" + VOIPSET_CALL_MODE, mode);
	}
	
	public static String getCallMode(){
		// An unset call mode reads as "2".
		return SharePrefs.voipGet(SimbaApplication.mContext,  "siphone_" + VOIPSET_CALL_MODE, "2");
	}
	
}
