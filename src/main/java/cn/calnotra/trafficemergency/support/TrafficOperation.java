/*
 * Static entry points to the traffic video service and to meeting invitations. Each list or
 * address request runs HttpManager.get on the io scheduler, parses the JSON body and posts the
 * result as a TrafficUserEvent event, or the same event with null on any failure. Device lists
 * also replace deviceInfosCache, which getDeviceRtmpUrl and filteDeviceBySerial search by serial.
 * Results are posted from the background thread, not the main thread. inviteUser sends one IM
 * meeting message per user.
 */
package cn.calnotra.trafficemergency.support;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calnotra.trafficemergency.service.HttpManager;
import cn.calnotra.trafficemergency.service.model.DeviceInfo;
import cn.calnotra.trafficemergency.service.model.ProvinceInfo;
import pro.simba.AotImClient;
import pro.simba.domain.interactor.im.subscriber.SendMettingMessageSubscriber;
import pro.simba.domain.manager.message.MessageManager;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 路况视频服务的操作：省份、设备列表、设备直播地址（结果通过TrafficUserEvent的事件发出），
 * 以及通过IM邀请成员加入会商
 */
public class TrafficOperation {

	/** 最近取到的设备 */
	public static final List<DeviceInfo> deviceInfosCache = new CopyOnWriteArrayList<>();

	/** 省份列表，最前面是“全部”（id为-1） */
	public static Subscription getTrafficProvince() {
		// With "全部" added first, a response listing two provinces yields three items. A failure
		// posts a RefreshProvinceEvent with null instead of an empty list, so subscribers can tell
		// an error from no data.
		return Observable.create(new Observable.OnSubscribe<List<ProvinceInfo>>() {
			@Override
			public void call(Subscriber<? super List<ProvinceInfo>> subscriber) {
				try {
					// Null params means the request is just base/province/list with no query.
					JSONArray array = data(HttpManager.getInstance().get("province/list", null));
					List<ProvinceInfo> provinces = new ArrayList<>();
					provinces.add(new ProvinceInfo(-1, "全部"));
					for (int i = 0; i < array.length(); i++) {
						provinces.add(new ProvinceInfo(array.getJSONObject(i)));
					}
					subscriber.onNext(provinces);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(provinces ->
				EventBus.getDefault().post(new TrafficUserEvent.RefreshProvinceEvent(provinces)), e -> {
			e.printStackTrace();
			EventBus.getDefault().post(new TrafficUserEvent.RefreshProvinceEvent(null));
		});
	}

	/**
	 * Both list calls send the same five query parameters and differ only in path.
	 */
	public static Subscription getAllVideoList(int enterId, int deptId, int page, int pageSize, int provinceId) {
		return loadDevices("device/list", enterId, deptId, page, pageSize, provinceId);
	}

	public static Subscription getVideoByProvinceId(int enterId, int deptId, int page, int pageSize, int provinceId) {
		return loadDevices("device/province", enterId, deptId, page, pageSize, provinceId);
	}

	private static Subscription loadDevices(final String path, int enterId, int deptId, int page, int pageSize,
			int provinceId) {
		// Values are turned into strings once here and captured by the anonymous class, so every
		// subscription sends the same query.
		final Map<String, String> params = new HashMap<>();
		params.put("enterId", String.valueOf(enterId));
		params.put("deptId", String.valueOf(deptId));
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("provinceId", String.valueOf(provinceId));
		return Observable.create(new Observable.OnSubscribe<List<DeviceInfo>>() {
			@Override
			public void call(Subscriber<? super List<DeviceInfo>> subscriber) {
				try {
					JSONArray array = data(HttpManager.getInstance().get(path, params));
					List<DeviceInfo> devices = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						devices.add(new DeviceInfo(array.getJSONObject(i)));
					}
					subscriber.onNext(devices);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(devices -> {
			// The cache is replaced only after a successful load; a failure leaves the previous
			// devices in place. Clear and addAll are separate steps, so a concurrent reader can
			// briefly see an empty cache.
			deviceInfosCache.clear();
			deviceInfosCache.addAll(devices);
			EventBus.getDefault().post(new TrafficUserEvent.RefresDeviceEvent(devices));
		}, e -> {
			e.printStackTrace();
			EventBus.getDefault().post(new TrafficUserEvent.RefresDeviceEvent(null));
		});
	}

	/**
	 * 向流媒体服务器申请设备的直播地址，结果以RtmpUrlEvent发出
	 */
	public static void getDeviceRtmpUrl(final String serial, String cmsUrl, int channel, Context context) {
		// A null serial or cmsUrl is sent as an empty value by HttpManager.get.
		final Map<String, String> params = new HashMap<>();
		params.put("serial", serial);
		params.put("cmsUrl", cmsUrl);
		params.put("channel", String.valueOf(channel));
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					JSONObject json = new JSONObject(HttpManager.getInstance().get("device/rtmp", params));
					JSONObject data = json.optJSONObject("data");
					// The address is read from a nested data object when there is one, else from
					// the top level; a missing key gives an empty string, not an error.
					subscriber.onNext(data != null ? data.optString("rtmp") : json.optString("rtmp"));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(url -> {
			// Storing the address on the cached device lets later lookups by serial reuse it. A
			// device not in the cache still gets its RtmpUrlEvent.
			DeviceInfo device = filteDeviceBySerial(serial);
			if (device != null) {
				device.setRtmp(url);
			}
			// The event carries the serial so subscribers can match the address to the device they
			// asked for.
			EventBus.getDefault().post(new TrafficUserEvent.RtmpUrlEvent(serial, url));
		}, e -> {
			e.printStackTrace();
			EventBus.getDefault().post(new TrafficUserEvent.RtmpUrlEvent(serial, null));
		});
	}

	/**
	 * 通过IM向成员发出加入会商的邀请
	 */
	public static void inviteUser(int roomId, String snapUrl, long userId, int enterId, int deptId) {
		// Each invitation gets a fresh message id, which is also passed to the subscriber that
		// handles the send result.
		String msgId = AotImClient.getInstance().makeUniqueMsgId();
		MessageManager.sendMeetingMsg(msgId, roomId, snapUrl, userId, AotImClient.getInstance().getNowTimeSeconds(),
				0, enterId, deptId)
				.subscribe(new SendMettingMessageSubscriber(msgId, userId, "已邀请加入应急会商"));
	}

	public static void inviteUsers(int roomId, String snapUrl, long[] userIds, int enterId, int deptId) {
		// Sends one message per id with no de-duplication, so an id listed twice is invited twice.
		for (long userId : userIds) {
			inviteUser(roomId, snapUrl, userId, enterId, deptId);
		}
	}

	/** 按序列号在最近取到的设备中查找 */
	public static DeviceInfo filteDeviceBySerial(String serial) {
		// Returns the first cached device whose serial matches; a null serial or no match gives
		// null.
		if (serial == null) {
			return null;
		}
		for (DeviceInfo device : deviceInfosCache) {
			if (serial.equals(device.getSerial())) {
				return device;
			}
		}
		return null;
	}

	/** 响应中的列表：{"data":[...]} 或直接是数组 */
	static JSONArray data(String body) throws Exception {
		// " [..] " is parsed as the array itself; {"data":[..]} yields that array; {"code":1}
		// yields an empty array. A body that is not JSON throws, and the callers turn that into
		// their null event.
		String trimmed = body.trim();
		if (trimmed.startsWith("[")) {
			return new JSONArray(trimmed);
		}
		JSONArray array = new JSONObject(trimmed).optJSONArray("data");
		return array == null ? new JSONArray() : array;
	}
}
