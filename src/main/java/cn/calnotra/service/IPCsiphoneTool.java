/*
 * Carries VoIP commands across a Messenger between two sides that share the key and WHAT constants
 * below. On the sending side, onMainProgressHandle takes an EventBeanSiphone and picks a sender by
 * its what_willToSiphone code. Each sender packs a Bundle under those keys into a Message and
 * sends it. On the receiving side, onSiphoneProgressHandle (called from VoipService's handler)
 * unpacks the Bundle by the same keys and hands the values to Phone, VoipService or
 * SimbaVoipUtils. The static voipServer and stunServer are cached by init and reused by
 * reRegister; when no voipServer is known, both request the configuration instead of sending.
 */
package cn.calnotra.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.login.LoginProxy;
import cn.calnotra.util.SimbaVoipUtils;
import cn.calnotra.util.TextUtil;

import com.belnovik.Phone;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.domain.interactor.config.subscriber.GetNoLoginConfigsSubscriber;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;

public class IPCsiphoneTool {
	private static final String TAG = IPCsiphoneTool.class.getName();

	/**
	 * Bundle keys; sender and receiver must use the same constant for each value. The type in a
	 * name is not always the stored type: isMd5 is written and read as an int.
	 */
	private static final String KEY_str_name = "name";
	private static final String KEY_str_phonenumber = "phonenumber";
	private static final String KEY_int_calltype = "calltype";
	private static final String KEY_long_userid = "userid";
	private static final String KEY_long_simbaid = "simbaid";
	private static final String KEY_str_password = "password";
	private static final String KEY_str_isMd5 = "isMd5";
	private static final String KEY_str_token = "token";
	private static final String KEY_str_userMobile = "userMobile";

	private static final String KEY_str_username = "username";
	private static final String KEY_str_callnumber = "callnumber";
	private static final String KEY_str_sip_srv = "sip_srv";
	private static final String KEY_str_stun_srv = "stun_srv";

	/**
	 * Unknown codes reach default and send nothing; every path that would send checks
	 * sendMessenger for null first.
	 */
	public static void onMainProgressHandle(Messenger sendMessenger, EventBeanSiphone eventBeanSiphone) {
		switch (eventBeanSiphone.what_willToSiphone) {
		case WHAT_init:
			onInit(sendMessenger);
			break;
		case WHAT_call:
			onCall(sendMessenger, eventBeanSiphone);
			break;
		case WHAT_call_video:
			onCallVideo(sendMessenger, eventBeanSiphone);
			break;
		case WHAT_exit:
			onExit(sendMessenger);
			break;
		case WHAT_logout:
			onLogout(sendMessenger);
			break;
		case WHAT_reRegister:
			reRegister(sendMessenger);
			break;
		default:
			break;
		}
	}

	/**
	 * Message.what codes used by both dispatch switches, so a new command needs a case in each.
	 */
	public static final int WHAT_init = 1;
	public static final int WHAT_call = 2;
	public static final int WHAT_call_video = 3;
	public static final int WHAT_exit = 4;
	public static final int WHAT_logout = 5;
	public static final int WHAT_reRegister = 7;

	/**
	 * Minimum gap in ms between accepted init attempts; lastTime holds the last accepted one and
	 * starts at 0, so the first attempt always passes.
	 */
	static final long initTimeInterval = 1500;
	static long lastTime = 0;
	/**
	 * Server addresses loaded from SimbaVoipUtils by onInit, refilled by reRegister when empty,
	 * and shared by both.
	 */
	private static String voipServer;
	private static String stunServer;

	/**
	 * Synchronized so two threads cannot both pass the time check. lastTime is set before the user
	 * checks, so an attempt that sends nothing still blocks the next 1500 ms: after an accepted
	 * call at t, a call at t+1000 is ignored and one at t+1600 proceeds.
	 */
	private synchronized static void onInit(Messenger sendMessenger) {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastTime > initTimeInterval) {
			lastTime = nowTime;
			UserInfoBean currentUserInfo = GlobalVarData.getInstance().getCurrentUser();
			AccountTable accountTable = GlobalVarData.getInstance().getAccount();
			// Only a logged-in user with auto-login on is initialized; otherwise nothing is sent
			// or requested.
			if (currentUserInfo != null && accountTable != null && accountTable.isAutoLogin()) {
				String password = LoginProxy.getInstance().getPassWord();
				voipServer = SimbaVoipUtils.getVoipProxy();
				stunServer = SimbaVoipUtils.getStun();
				if (!TextUtil.isEmpty(voipServer)) {
						// isMd5 is passed as 1; the receiver forwards it unchanged to
						// Phone._initOnly.
						onInit(sendMessenger, currentUserInfo, password, 1, voipServer, stunServer);
				} else {
					//请求voipServer等配置
					new GetConfigsNoLoginRequest().getConfigsNoLogin(0).subscribe(new GetNoLoginConfigsSubscriber());
				}
			}
		}
	}

	/**
	 * The userid and simbaid keys are both filled from currentUserInfo.userid; the receiver
	 * assigns them to separate fields.
	 */
	private static void onInit(Messenger sendMessenger, UserInfoBean currentUserInfo, String password, int isMd5, String sip_srv, String stun_srv) {
		if (sendMessenger == null) {
			return;
		}
		Message message = Message.obtain(null, WHAT_init);
		// replyTo gives the receiver a Messenger back to this side; VoipService's handler stores
		// it from each message it gets.
		message.replyTo = sendMessenger;
		Bundle data = new Bundle();
		data.putLong(KEY_long_userid, currentUserInfo.userid);
		data.putString(KEY_str_sip_srv, sip_srv);
		data.putString(KEY_str_stun_srv, stun_srv);
		data.putString(KEY_str_password, password);
		data.putLong(KEY_long_simbaid, currentUserInfo.userid);
		data.putInt(KEY_str_isMd5, isMd5);
		data.putString(KEY_str_userMobile, currentUserInfo.mobile);
		data.putString(KEY_str_username, GlobalVarData.getInstance().getCurrentUserName());
		// The token key is left out when empty, so the receiver's getString yields null for it.
		String token = AotImCom.getInstance().getToken();
		if (!TextUtil.isEmpty(token)) {
			data.putString(KEY_str_token, token);
		}
		message.setData(data);
		// On RemoteException the message is dropped after the stack trace is printed, with no
		// retry.
		try {
			sendMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * simbaid travels with voice calls only; onCallVideo leaves it out.
	 */
	private static void onCall(Messenger sendMessenger, EventBeanSiphone eventBeanSiphone) {
		if (sendMessenger == null || eventBeanSiphone == null) {
			return;
		}

		Message message = Message.obtain(null, WHAT_call);
		message.replyTo = sendMessenger;
		Bundle data = new Bundle();
		data.putString(KEY_str_name, eventBeanSiphone.name);
		data.putString(KEY_str_phonenumber, eventBeanSiphone.phoneNumber);
		data.putLong(KEY_long_simbaid, eventBeanSiphone.simbaid);
		message.setData(data);
		try {
			sendMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void onCallVideo(Messenger sendMessenger, EventBeanSiphone eventBeanSiphone) {
		if (sendMessenger == null || eventBeanSiphone == null) {
			return;
		}

		Message message = Message.obtain(null, WHAT_call_video);
		message.replyTo = sendMessenger;
		Bundle data = new Bundle();
		data.putString(KEY_str_name, eventBeanSiphone.name);
		data.putString(KEY_str_phonenumber, eventBeanSiphone.phoneNumber);
		message.setData(data);
		try {
			sendMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void onExit(Messenger sendMessenger) {
		if (sendMessenger == null) {
			return;
		}
		Message message = Message.obtain(null, WHAT_exit);
		message.replyTo = sendMessenger;
		try {
			sendMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void onLogout(Messenger sendMessenger) {
		if (sendMessenger == null) {
			return;
		}

		Message message = Message.obtain(null, WHAT_logout);
		message.replyTo = sendMessenger;
		try {
			sendMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike onInit, there is no time throttle and no user check here; the receiver's
	 * flush_register applies its own 105 s gap.
	 */
	private static void reRegister(Messenger sendMessenger) {
		if (sendMessenger == null) {
			return;
		}
		// Each address is reloaded only when empty, so values cached by onInit are reused.
		if (TextUtil.isEmpty(voipServer)) {
			voipServer = SimbaVoipUtils.getVoipProxy();
		}
		if(TextUtil.isEmpty(stunServer)){
			stunServer = SimbaVoipUtils.getStun();
		}
		// Without a voipServer nothing is sent. A stunServer that is still empty is sent as is.
		if (TextUtil.isEmpty(voipServer)) {
			//请求voipServer等配置
			new GetConfigsNoLoginRequest().getConfigsNoLogin(0).subscribe(new GetNoLoginConfigsSubscriber());
		} else {
			Message message = Message.obtain(null, WHAT_reRegister);
			message.replyTo = sendMessenger;
			Bundle data = new Bundle();
			data.putString(KEY_str_sip_srv, voipServer);
			data.putString(KEY_str_stun_srv, stunServer);
			message.setData(data);
			try {
				sendMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receiving side of the same codes; unknown codes are ignored and nothing is sent back.
	 */
	public static void onSiphoneProgressHandle(Message msg, Context self) {
		switch (msg.what) {
		case WHAT_init:
			onSiphoneInit(msg, self);
			break;
		case WHAT_call:
			onSiphoneCall(msg, self);
			break;
		case WHAT_call_video:
			onSiphoneCallVideo(msg, self);
			break;
		case WHAT_exit:
			onSiphoneExit(msg);
			break;
		case WHAT_logout:
			onSiphoneLogout(msg);
			break;
		case WHAT_reRegister:
			onSiphoneReRegister(msg);
			break;
		default:
			break;
		}
	}

	private static void onSiphoneReRegister(Message msg) {
		Bundle data = msg.getData();
		String sip_srv = data.getString(KEY_str_sip_srv);
		String stun_srv = data.getString(KEY_str_stun_srv);
		VoipService.flush_register(sip_srv, stun_srv);
	}

	/**
	 * Missing keys read as 0 or null. The identity goes into VoipService's shared CurrentUserInfo,
	 * with simbaid as a decimal string. The token is set on Phone before _initOnly starts it with
	 * the numeric simbaid, password, isMd5 and both servers.
	 */
	private static void onSiphoneInit(Message msg, Context context) {
		Bundle data = msg.getData();
		long userid = data.getLong(KEY_long_userid);
		long simbaid = data.getLong(KEY_long_simbaid);
		String pass = data.getString(KEY_str_password);
		String sip_srv = data.getString(KEY_str_sip_srv);
		String stun_srv = data.getString(KEY_str_stun_srv);
		String token = data.getString(KEY_str_token);
		String username = data.getString(KEY_str_username);
		String userMobile = data.getString(KEY_str_userMobile);
		int isMd5 = data.getInt(KEY_str_isMd5);
		VoipService.getCurrentUserInfo().mobile = userMobile;
		VoipService.getCurrentUserInfo().name = username;
		VoipService.getCurrentUserInfo().simbaId = "" + simbaid;
		VoipService.getCurrentUserInfo().userid = userid;
		Phone.getInstanceOpt().token = token;
		Phone.getInstanceOpt()._initOnly(simbaid, pass, isMd5, sip_srv, stun_srv);
	}

	/**
	 * A missing simbaid reads as -1 rather than 0, and that value is passed on to startCall.
	 */
	private static void onSiphoneCall(Message msg, Context context) {
		Bundle data = msg.getData();
		if (data != null) {
			String name = data.getString(KEY_str_name);
			String phoneNumber = data.getString(KEY_str_phonenumber);
			long simbaid = data.getLong(KEY_long_simbaid, -1);
			SimbaVoipUtils.startCall(name, phoneNumber, simbaid, context);
		}
	}

	private static void onSiphoneCallVideo(Message msg, Context context) {
		Bundle data = msg.getData();
		if (data != null) {
			String name = data.getString(KEY_str_name);
			String phoneNumber = data.getString(KEY_str_phonenumber);
			SimbaVoipUtils.startVideoCall(name, phoneNumber, context);
		}
	}

	/**
	 * Exit and logout use no message data.
	 */
	private static void onSiphoneExit(Message msg) {
		Phone.getInstanceOpt()._exit();
	}

	private static void onSiphoneLogout(Message msg) {
		Phone.getInstanceOpt()._logOut();
	}

	private static void siphone_requestSaveRecord(String fromNumber, String toNum, boolean isSendingMsg, boolean isSpeak,
			long duration, boolean isVideoCall) {
	}

}
