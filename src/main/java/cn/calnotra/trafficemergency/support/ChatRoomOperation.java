/*
 * Singleton around the native conference API used for the emergency-consultation voice room.
 * startEventLoop runs one background thread that waits on the API's queue, drains each polled pair
 * of ints, and posts them to the main thread for the callback currently held by TrafficUserEvent.
 * The room, subject, member and microphone calls wrap blocking API calls in RxJava Observables on
 * the io scheduler; they either return them or deliver results as EventBus events. startEventLoop
 * must run first for setHandfree to reach the AudioManager.
 */
package cn.calnotra.trafficemergency.support;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belnovik.AudioSession;
import com.belnovik.conf.API;
import com.belnovik.conf.RoomDesc;
import com.belnovik.conf.UserDesc;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.trafficemergency.bean.TrafficUserBean;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 应急会商的语音房间（SIPhone2的会议接口）：登录会议服务器、建房/进房、房间主题、麦克风和免提，
 * 服务器事件由后台线程取出后在主线程交给TrafficUserEvent的CallBack
 */
public class ChatRoomOperation {

	private static final String TAG = "ChatRoomOperation";
	private static ChatRoomOperation instance;

	/** 已在会商中（或已拒绝），再收到的邀请直接拒绝 */
	public volatile boolean refuseInvite;
	/** 当前发来邀请的人 */
	public volatile long currentInviteUser;

	/**
	 * Bound to the main looper, so every callback from the event thread runs on the UI thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Application context stored by startEventLoop; null until then.
	 */
	private Context mContext;
	/**
	 * Identity of the current loop thread. A thread keeps looping only while it is still this one,
	 * so a stop followed by a start leaves at most one thread draining the queue.
	 */
	private volatile Thread mEventThread;
	private volatile boolean mEventLoopRunning;
	/**
	 * Last requested speaker state, kept even when no context exists yet to apply it.
	 */
	private boolean mHandfree;

	public static synchronized ChatRoomOperation getInstance() {
		if (instance == null) {
			instance = new ChatRoomOperation();
		}
		return instance;
	}

	/** 加载会议所在的SIPhone2库 */
	public void loadConfLibrary() {
		// A missing library is only logged here instead of being thrown.
		try {
			System.loadLibrary("SIPhone2");
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "SIPhone2 not loaded", e);
		}
	}

	/**
	 * 启动事件线程：取出会议服务器事件并在主线程回调
	 */
	public synchronized void startEventLoop(Context context) {
		// The context is refreshed on every call, even when the loop is already running.
		mContext = context.getApplicationContext();
		// The synchronized check makes repeated starts harmless: only one thread is created per
		// running loop.
		if (mEventLoopRunning) {
			return;
		}
		mEventLoopRunning = true;
		mEventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int[] params = new int[2];
				// Checking the thread identity as well as the flag lets an old thread exit once
				// stopEventLoop has cleared mEventThread, even if a later start has set the flag
				// true again.
				while (mEventLoopRunning && mEventThread == Thread.currentThread()) {
					// When the wait returns false the loop just rechecks its exit condition, so a
					// stop takes effect without any queued event.
					if (!API.mq_wait(500)) {
						continue;
					}
					// After a successful wait, every queued event is drained; params is filled
					// with the event code and its argument.
					while (mEventLoopRunning && mEventThread == Thread.currentThread() && API.mq_poll(params)) {
						// Copied to finals because the next poll reuses params before the posted
						// runnable runs.
						final int code = params[0];
						final int arg = params[1];
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								// The callback is read at delivery time, so events that arrive
								// while no callback is set are dropped.
								TrafficUserEvent.CallBack callBack = TrafficUserEvent.getInstance().getCallback();
								if (callBack != null) {
									callBack.onConfEvent(code, arg);
								}
							}
						});
					}
				}
			}
		}, "conf-event");
		mEventThread.start();
	}

	public synchronized void stopEventLoop() {
		// Only signals the thread, which is not joined; it leaves at its next check of the loop
		// condition.
		mEventLoopRunning = false;
		mEventThread = null;
	}

	/** 登录会议服务器，user为自己的号码 */
	public boolean userLogon(String server, String user) {
		return API.logon(server, user);
	}

	public void setAudioMode(int mode) {
		AudioSession.instance.set_sound_mode(mode);
	}

	public void setHandfree(boolean handfree) {
		mHandfree = handfree;
		// Without a context the flag is stored but the speaker is not switched. The audio mode is
		// set to in-communication before toggling the speakerphone.
		if (mContext != null) {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(handfree);
		}
	}

	public boolean getHandfree() {
		return mHandfree;
	}

	/** 开关麦克风，结果以RefreshMicStatusEvent发出 */
	public Subscription setMicState(final boolean on) {
		// The state is read back after setting it, so the posted event carries what the API
		// reports rather than the requested value.
		return Observable.fromCallable(() -> {
			API.set_mic_on(on);
			return API.get_mic_on();
		}).subscribeOn(Schedulers.io()).subscribe(micOn ->
				EventBus.getDefault().post(new TrafficUserEvent.RefreshMicStatusEvent(micOn)), Throwable::printStackTrace);
	}

	public boolean getMicState() {
		return API.get_mic_on();
	}

	/** 建立房间并进入，失败时发出null */
	public Observable<RoomDesc> createAndEnterRoom(final String name) {
		return Observable.fromCallable(() -> {
			RoomDesc room = API.new_room(name, name, false);
			// Emits null both when the room cannot be created and when entering it fails; neither
			// case raises an error.
			return room != null && API.enter_room(room.getID()) ? room : null;
		}).subscribeOn(Schedulers.io());
	}

	public Observable<Boolean> enterChatRoom(final int roomId) {
		// A room id of 0 yields false without calling the API. No scheduler is set, so the
		// blocking call runs on whichever thread subscribes.
		return Observable.fromCallable(() -> roomId != 0 && API.enter_room(roomId));
	}

	/** 把共享的设备写入房间主题，房间里的人据此打开同一路视频 */
	public Subscription setRoomSubject(String serial, String rtmpUrl, String snapUrl, int provinceId) {
		// Serialised before the background call; a failed set is only logged.
		final String subject = new RoomSubject(serial, rtmpUrl, snapUrl, provinceId).toJson();
		return Observable.fromCallable(() -> API.set_room_subject(subject)).subscribeOn(Schedulers.io())
				.subscribe(ok -> {
					if (!ok) {
						Log.w(TAG, "set_room_subject failed");
					}
				}, Throwable::printStackTrace);
	}

	/** 读取房间主题，以RefreshSubjectEvent发出 */
	public Subscription getRoomSubject() {
		// A subject that is empty or not JSON reaches subscribers as a RefreshSubjectEvent holding
		// null.
		return Observable.fromCallable(() -> API.get_room_subject()).subscribeOn(Schedulers.io())
				.subscribe(subject -> EventBus.getDefault().post(
						new TrafficUserEvent.RefreshSubjectEvent(RoomSubject.parse(subject))), Throwable::printStackTrace);
	}

	/** 房间里的成员 */
	public Observable<List<TrafficUserBean>> getTrafficUserList(final int enterId) {
		return Observable.fromCallable(() -> {
			List<TrafficUserBean> users = new ArrayList<>();
			// The count is taken while the list is locked, and the finally unlocks it even if
			// reading a member throws.
			int count = API.lock_user_list();
			try {
				for (int i = 0; i < count; i++) {
					UserDesc desc = API.get_user_desc(i);
					// Entries with no description or a user id of 0 are skipped; every member kept
					// is marked as in the room.
					TrafficUserBean bean = desc == null ? null
							: TrafficUserBean.createTrafficUserBean(desc.getUid(), enterId, TrafficUserBean.STATUS_IN_ROOM);
					if (bean != null) {
						users.add(bean);
					}
				}
			} finally {
				API.unlock_user_list();
			}
			return users;
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Fire-and-forget: the result is ignored and errors are only printed.
	 */
	public Subscription disconnect() {
		return Observable.fromCallable(() -> {
			API.disconnect();
			return true;
		}).subscribeOn(Schedulers.io()).subscribe(ok -> {
		}, Throwable::printStackTrace);
	}

	public void requestFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
		audioManager.requestAudioFocus(listener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void abandonFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
		audioManager.abandonAudioFocus(listener);
	}

	/** 退出登录时清除会议状态 */
	public void cleanup() {
		// Resetting the invite fields lets invitations be handled afresh after the next login.
		stopEventLoop();
		refuseInvite = false;
		currentInviteUser = 0L;
		API.cleanup();
	}
}
