/*
 * Holds one process-wide CallBack that receives conference-server and IM consultation events, plus
 * plain event classes that carry refreshed data to the consultation screens. getInstance creates
 * the singleton lazily, and setCallback, unsetCallback and getCallback all synchronize on it, so a
 * dispatcher always reads a whole callback reference. A screen registers itself on entry and
 * passes itself to unsetCallback on exit. The nested event classes only carry public fields set in
 * their constructors.
 */
package cn.calnotra.trafficemergency.support;

import java.util.List;

import cn.calnotra.trafficemergency.bean.TrafficUserBean;
import cn.calnotra.trafficemergency.service.model.DeviceInfo;
import cn.calnotra.trafficemergency.service.model.ProvinceInfo;

/**
 * 应急会商的事件：会议服务器事件和IM邀请事件交给当前的CallBack，数据刷新通过EventBus发出下面的事件
 */
public class TrafficUserEvent {

	/**
	 * Created on the first getInstance call; the synchronized factory keeps two threads from
	 * making two instances.
	 */
	private static TrafficUserEvent instance;
	/**
	 * Null while no screen listens, so callers of getCallback must check for null before
	 * dispatching.
	 */
	private CallBack mCallback;

	public static synchronized TrafficUserEvent getInstance() {
		if (instance == null) {
			instance = new TrafficUserEvent();
		}
		return instance;
	}

	public interface CallBack {
		/** 会议服务器事件，code见com.belnovik.conf.API.EVENT_* */
		void onConfEvent(int eventCode, int arg);

		/** IM会商消息：111拒绝，222同意 */
		void onUserImEvent(int eventCode, int roomId, int userId);
	}

	public synchronized void setCallback(CallBack callback) {
		mCallback = callback;
	}

	/** 只在callback仍是当前的时候清除 */
	public synchronized void unsetCallback(CallBack callback) {
		// Reference comparison: if screen A exits after screen B has already registered, A's call
		// leaves B's callback in place.
		if (mCallback == callback) {
			mCallback = null;
		}
	}

	public synchronized CallBack getCallback() {
		return mCallback;
	}

	public static class RefreshProvinceEvent {
		public List<ProvinceInfo> provinceInfos;

		public RefreshProvinceEvent(List<ProvinceInfo> provinceInfos) {
			this.provinceInfos = provinceInfos;
		}
	}

	public static class RefresDeviceEvent {
		public List<DeviceInfo> deviceInfos;

		public RefresDeviceEvent(List<DeviceInfo> deviceInfos) {
			this.deviceInfos = deviceInfos;
		}
	}

	public static class RefreshUserEvent {
		public long userId;
		public int userStatus;
		public int userOpera;

		public RefreshUserEvent(long userId, int userStatus, int userOpera) {
			this.userId = userId;
			this.userStatus = userStatus;
			this.userOpera = userOpera;
		}
	}

	public static class RtmpUrlEvent {
		public String serial;
		public String rtmpUrl;

		public RtmpUrlEvent(String serial, String rtmpUrl) {
			this.serial = serial;
			this.rtmpUrl = rtmpUrl;
		}
	}

	public static class RefreshSubjectEvent {
		public RoomSubject roomSubject;

		public RefreshSubjectEvent(RoomSubject roomSubject) {
			this.roomSubject = roomSubject;
		}
	}

	public static class RefreshMicStatusEvent {
		public boolean micStatus;

		public RefreshMicStatusEvent(boolean micStatus) {
			this.micStatus = micStatus;
		}
	}
}
