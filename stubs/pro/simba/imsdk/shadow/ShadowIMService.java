/*
 * Each method runs on the server's chats store or on the server itself, then reports through an
 * IIMServiceHandler callback. Both file-record queries report through onGetFileRecordResult, and
 * disconnectLong reports through onKickoutResult. The push subscriptions pass only a provider tag
 * and the app credentials, dropping subStatus, userId and status. getRoamingMsg drops force_all.
 * makeUniqueMsgId returns its value directly, with no callback.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.IMService;
import pro.simba.imsdk.types.FileListType;
import pro.simba.imsdk.types.IMStatus;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.imsdk.types.SessionType;

/**
 * Robolectric shadow standing in for the native imsdk library's IMService: each call goes to the in-memory IM server, which answers through IIMServiceHandler with the returned reqid.
 */
@Implements(value = IMService.class, isInAndroidSdk = false)
public class ShadowIMService {

    @Implementation
    public static int sendMessage(String msg_id, int session_id, SessionType session_type, MessageType msg_type, String body, String extension) {
        return ImServer.get().call((s, c) -> s.chats.sendMessage(c, msg_id, session_id, session_type, msg_type, body, extension),
                (h, id, r) -> h.getIMServiceHandler().onSendMessageResult(id, r));
    }

    @Implementation
    public static int getSyncMessage(int session_id, SessionType session_type, long start_msg_id, long end_msg_id, byte fetch_count) {
        return ImServer.get().call((s, c) -> s.chats.getSyncMessage(c, session_id, session_type, start_msg_id, end_msg_id, fetch_count),
                (h, id, r) -> h.getIMServiceHandler().onGetSyncMessageResult(id, r));
    }

    @Implementation
    public static int getRoamingMsg(int session_id, SessionType session_type, long last_serial_id, boolean force_all, byte fetch_count) {
        return ImServer.get().call((s, c) -> s.chats.getRoamingMsg(c, session_id, session_type, last_serial_id, fetch_count),
                (h, id, r) -> h.getIMServiceHandler().onGetRoamingMsgResult(id, r));
    }

    @Implementation
    public static int getFileRecord(SessionType roomType, int floorType, int pageSize, long startTime, long endTime, boolean isIncrement) {
        return ImServer.get().call((s, c) -> s.chats.getFileRecord(c, roomType, floorType, pageSize, startTime, endTime, isIncrement),
                (h, id, r) -> h.getIMServiceHandler().onGetFileRecordResult(id, r));
    }

    @Implementation
    public static int getFileRecordTotal(SessionType roomType, FileListType filter, int count, long startTime, long endTime, boolean isIncrement) {
        return ImServer.get().call((s, c) -> s.chats.getFileRecordTotal(c, roomType, filter, count, startTime, endTime, isIncrement),
                (h, id, r) -> h.getIMServiceHandler().onGetFileRecordResult(id, r));
    }

    @Implementation
    public static int getSessionList(long start_id) {
        return ImServer.get().call((s, c) -> s.chats.getSessionList(c, start_id),
                (h, id, r) -> h.getIMServiceHandler().onGetSessionListResult(id, r));
    }

    @Implementation
    public static int recentSessionMaintain(int sessionId, RecentSessionType type, RecentSessionOption option) {
        return ImServer.get().call((s, c) -> s.chats.recentSessionMaintain(c, sessionId, type, option),
                (h, id, r) -> h.getIMServiceHandler().onRecentSessionMaintainResult(id, r));
    }

    @Implementation
    public static int sessionClearAllBadge() {
        return ImServer.get().call((s, c) -> s.chats.sessionClearAllBadge(c),
                (h, id, r) -> h.getIMServiceHandler().onSessionClearAllBadge(id, r));
    }

    @Implementation
    public static int subscribePushByHuaWei(String appId, String appSecret, boolean subStatus, int userId, int status) {
        return ImServer.get().call((s, c) -> s.subscribe(c, "huawei", appId, appSecret),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int unSubscribePushByHuaWei() {
        return ImServer.get().call((s, c) -> s.unsubscribe(c, "huawei"),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int subscribePushByXiaoMi(String appId, String appSecret, boolean subStatus, int userId, int status) {
        return ImServer.get().call((s, c) -> s.subscribe(c, "xiaomi", appId, appSecret),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int unSubscribePushByXiaoMi() {
        return ImServer.get().call((s, c) -> s.unsubscribe(c, "xiaomi"),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int subscribePushByOther(String appId, String appSecret, boolean subStatus, int userId, int status) {
        return ImServer.get().call((s, c) -> s.subscribe(c, "other", appId, appSecret),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int unSubscribePushByOther() {
        return ImServer.get().call((s, c) -> s.unsubscribe(c, "other"),
                (h, id, r) -> h.getIMServiceHandler().onSubscribePushNotifyResult(id, r));
    }

    @Implementation
    public static int disconnectLong() {
        return ImServer.get().call((s, c) -> s.disconnectLong(c),
                (h, id, r) -> h.getIMServiceHandler().onKickoutResult(id, r));
    }

    @Implementation
    public static int changeStatus(IMStatus state) {
        return ImServer.get().call((s, c) -> s.changeStatus(c, state),
                (h, id, r) -> h.getIMServiceHandler().onChangeStatusResult(id, r));
    }

    @Implementation
    public static String makeUniqueMsgId() {
        return ImServer.get().chats.makeUniqueMsgId();
    }
}
