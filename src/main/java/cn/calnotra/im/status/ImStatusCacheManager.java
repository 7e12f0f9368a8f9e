/*
 * Keeps a process-wide, thread-safe cache of user presence keyed by user id, and a second map of
 * the current user's device statuses, which is read and cleared here. Each put overload stores the
 * status, notifies the StatusSubject observers and requests a broadcast. Broadcasts are debounced:
 * at most one two-second timer is pending, and when it ends it sends broadcast code 48 and posts a
 * UserStatusEvent. Storage happens only when the notify_flag resource is 0, while notification and
 * broadcast happen either way.
 */
package cn.calnotra.im.status;

import cn.taltafen.oapro.R;
import cn.calnotra.AotImUserStatusInfo;
import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.receiver.AotImCallReceiverHandle;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pro.simba.imsdk.types.UserStatus;

import rx.Observable;
import rx.Subscriber;

public class ImStatusCacheManager {
    private static final String TAG = ImStatusCacheManager.class.getName();
    private ConcurrentHashMap<Long, AotImUserStatusInfo> mStatusHashMap;
    private ConcurrentHashMap<String, AotImUserStatusInfo> mMyDeviceStatusHashMap;

    /**
     * Created when the class is first loaded, so SimbaApplication.mContext must already be set,
     * because the constructor reads resources through it for notifiFlag.
     */
    private static ImStatusCacheManager instance = new ImStatusCacheManager();

    public void clearMyStatus() {
        this.mMyDeviceStatusHashMap.clear();
    }

    public Collection<AotImUserStatusInfo> getMyDeviceStatus(){
        return mMyDeviceStatusHashMap.values();
    }

    private ImStatusCacheManager(){
        this.mStatusHashMap = new ConcurrentHashMap<Long, AotImUserStatusInfo>();
        this.mMyDeviceStatusHashMap = new ConcurrentHashMap<>();
        this.statusSubject = new StatusSubject();

    }

    public static ImStatusCacheManager getInstance(){
        if (instance == null){
            instance = new ImStatusCacheManager();
        }
        return instance;
    }

    private void put(long userId, AotImUserStatusInfo status){
        // Any value other than 0 turns off storage, so getStatus returns null for these users even
        // though observers are still told.
        if (notifiFlag == 0){
            mStatusHashMap.put(userId, status);
        }

    }



    public void clear() {
        this.mStatusHashMap.clear();
        this.mMyDeviceStatusHashMap.clear();
    }

    /**
     * 根据id获取用户在线状态
     */
    public AotImUserStatusInfo getStatus(long uid){
        // Gives null for an unknown uid.
        AotImUserStatusInfo result = null;
        if (mStatusHashMap.containsKey(uid)){
            result = mStatusHashMap.get(uid);
        }
        return result;
    }

    // 状态变化的观察者
    private StatusSubject statusSubject;

    /**
     * True while a broadcast timer is pending.
     */
    private AtomicBoolean boolSend = new AtomicBoolean(false);

    private void sendBroadcast() {
        // Puts that arrive while a timer is pending schedule nothing. Ten puts within two seconds
        // therefore produce a single broadcast and event.
        if (!boolSend.get()) {
            Observable.timer(2, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {
                @Override
                public void onStart() {
                    super.onStart();
                    boolSend.set(true);
                }

                @Override
                public void onCompleted() {
                    AotImCallReceiverHandle.sendBroadcast(48);
                    EventBus.getDefault().post(new UserStatusEvent());
                    // The flag is cleared only after sending, so the next put starts a new
                    // two-second window.
                    boolSend.set(false);
                }

                @Override
                public void onError(Throwable e) {
                    // The flag is also cleared on error, or no later put could schedule a
                    // broadcast.
                    boolSend.set(false);
                }

                @Override
                public void onNext(Long aLong) {
                }
            });
        }

    }
    private int notifiFlag = SimbaApplication.mContext.getResources().getInteger(R.integer.notify_flag);

    public void put(AotImUserStatusInfo status){
        if (null != status){
            put(status.InnerID, status);
            statusSubject.notifyObservers(status);
            sendBroadcast();
        }
    }

    /**
     * Converts the SDK status: uid becomes InnerID, and the device-type and status enums are
     * stored as their integer values.
     */
    public void put(UserStatus status){
        if (null != status){
            AotImUserStatusInfo info = new AotImUserStatusInfo();
            info.InnerID = status.getUid();
            info.LoginType = status.getDeviceType().getValue();
            info.Status = status.getStatus().getValue();
            put(status.getUid(), info);
            statusSubject.notifyObservers(info);
            sendBroadcast();
        }
    }


}
