/*
 * Carries data from the call process to the main process as package-limited broadcasts. The static
 * senders build intents on two actions, one with a type extra for a text message or the call
 * state, and one for saving a call record. An instance registered in the main process receives
 * them, sends the message, updates the talking flag, or stores the record in the database and the
 * cache and then posts a change event.
 */
package cn.calnotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.cache.CallRecordCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.AotImUtils;
import cn.calnotra.util.RegexUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.db.person.bean.CallRecordTable;
import pro.simba.utils.mapper.CallRecordMapper;

/**
 * @description : 网络电话进程发给主进程的数据: 发文字消息、通话状态、保存通话记录。
 * 静态方法在网络电话进程里发广播, 主进程(AotImService)注册本接收者处理
 */
public class IPCdataReceiverHandle extends BroadcastReceiver {
	/**
	 * Inside the SIMBA_BROAD_SIP_PROCESS action, this extra chooses between the two payloads
	 * below.
	 */
	private static final String KEY_TYPE = "type";
	private static final String TYPE_SEND_MSG = "sendMsg";
	private static final String TYPE_CALL_STATE = "callState";

	private final Context context;
	private boolean isRegister = false;

	public IPCdataReceiverHandle(Context context) {
		this.context = context;
	}

	/** 给简吧号发一条文字消息(来电时"短信回复") */
	public static void siphone_sendMsg(String simbaNum, String content) {
		// The number is sent as a string and parsed to an int when received.
		Intent intent = new Intent(SimbaConfiguration.SIMBA_BROAD_SIP_PROCESS);
		intent.putExtra(KEY_TYPE, TYPE_SEND_MSG);
		intent.putExtra("simbaNum", simbaNum);
		intent.putExtra("content", content);
		// Both senders go through send, so the package restriction is always applied.
		send(intent);
	}

	/** 是否在通话中 */
	public static void siphoneNoteCallstate(boolean isTalking) {
		Intent intent = new Intent(SimbaConfiguration.SIMBA_BROAD_SIP_PROCESS);
		intent.putExtra(KEY_TYPE, TYPE_CALL_STATE);
		intent.putExtra("isTalking", isTalking);
		send(intent);
	}

	/**
	 * 保存一条通话记录
	 * @param isIncoming 来电
	 * @param isTalking 接通过
	 * @param duration 通话时长(秒)
	 */
	public static void siphone_sendBroadSavaRecord(String number, String name, boolean isIncoming, boolean isTalking,
			long duration, String param, boolean isVideo) {
		// Records use their own action, so they carry no type extra.
		Intent intent = new Intent(SimbaConfiguration.SIMBA_BROAD_SIP_SAVE_RECORD);
		intent.putExtra("number", number);
		intent.putExtra("name", name);
		intent.putExtra("isIncoming", isIncoming);
		intent.putExtra("isTalking", isTalking);
		intent.putExtra("duration", duration);
		intent.putExtra("param", param);
		intent.putExtra("isVideo", isVideo);
		send(intent);
	}

	private static void send(Intent intent) {
		// Limiting the broadcast to this app's package means only this app's receivers get it.
		intent.setPackage(SimbaApplication.mContext.getPackageName());
		SimbaApplication.mContext.sendBroadcast(intent);
	}

	public void registerReceive() {
		if (!isRegister) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(SimbaConfiguration.SIMBA_BROAD_SIP_PROCESS);
			filter.addAction(SimbaConfiguration.SIMBA_BROAD_SIP_SAVE_RECORD);
			// From API 33, a receiver registered at runtime must declare whether it is exported.
			// Not exported is enough here because the senders are inside the same app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, filter);
			}
			isRegister = true;
		}
	}

	public void cancelRegisterReceive() {
		if (isRegister) {
			context.unregisterReceiver(this);
			isRegister = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// The action is checked first, then the type. An unknown type on the message action is
		// ignored.
		if (SimbaConfiguration.SIMBA_BROAD_SIP_PROCESS.equals(intent.getAction())) {
			String type = intent.getStringExtra(KEY_TYPE);
			if (TYPE_SEND_MSG.equals(type)) {
				// The number string is turned into an int by RegexUtils.getInt before the message
				// is sent.
				AotImUtils.sendTextImMessage(RegexUtils.getInt(intent.getStringExtra("simbaNum")), intent.getStringExtra("content"));
			} else if (TYPE_CALL_STATE.equals(type)) {
				// A missing extra is read as not talking.
				GlobalVarData.getInstance().setIsTalking(intent.getBooleanExtra("isTalking", false));
			}
		} else if (SimbaConfiguration.SIMBA_BROAD_SIP_SAVE_RECORD.equals(intent.getAction())) {
			saveRecord(intent);
		}
	}

	/** 通话类型沿用系统通话记录的值: 1 呼入, 2 呼出, 3 未接 */
	static int callType(boolean isIncoming, boolean isTalking) {
		// Outgoing calls are always 2. Incoming calls are 1 if they were answered and 3 if not.
		// For example, incoming and not answered gives 3.
		if (!isIncoming) {
			return 2;
		}
		return isTalking ? 1 : 3;
	}

	private void saveRecord(Intent intent) {
		boolean isIncoming = intent.getBooleanExtra("isIncoming", false);
		boolean isTalking = intent.getBooleanExtra("isTalking", false);
		// The time stored is when the broadcast is handled here. A missing duration is stored as
		// 0.
		CallRecordTable table = new CallRecordTable(null, GlobalVarData.getInstance().getCurrentUserId(),
				intent.getStringExtra("number"), intent.getStringExtra("name"), callType(isIncoming, isTalking),
				System.currentTimeMillis(), intent.getLongExtra("duration", 0));
		DaoFactory.getInstance().getCallRecordDao().insert(table);
		// The cache gets the same row that was inserted, mapped to a bean, so the two stay alike.
		CallRecordCacheManager.getInstance().addCallRecordItem(CallRecordMapper.TableToBean(table));
		// Posted after the database and cache updates, so subscribers read the new record.
		EventBus.getDefault().post(EventConstant.EventPhoneDB.CALLS_RECORD_CHANGE);
	}
}
