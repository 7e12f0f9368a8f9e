/*
 * Stores every message in a list per conversation, keyed "u:smaller:larger" for one-to-one chats
 * or "g:groupId" for groups, with strictly increasing microsecond timestamps and serial ids.
 * sendMessage picks the receivers (the other group members, or the peer unless the sender writes
 * to itself), stores the message, applies any recall and updates the sender's recent entry. It
 * then hands the message to deliver for each receiver. deliver updates that receiver's recent
 * session and unread count, then pushes the message if the receiver is online or queues it for
 * flushOffline otherwise. System and business notices are stored and delivered the same way as
 * messages from SYSTEM_SESSION. History queries walk the lists from newest to oldest and skip
 * recalled messages, and file-record queries read a separate list that store fills for file
 * messages.
 */
package pro.simba.imsdk.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetOfflineFileRecordResult;
import pro.simba.imsdk.handler.result.GetRoamingMsgResult;
import pro.simba.imsdk.handler.result.GetSessionListResult;
import pro.simba.imsdk.handler.result.GetSyncMsgResult;
import pro.simba.imsdk.handler.result.SendMessageResult;
import pro.simba.imsdk.types.FileListType;
import pro.simba.imsdk.types.FixStickInfo;
import pro.simba.imsdk.types.MessageItem;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.OfflineFile;
import pro.simba.imsdk.types.RecentSessionInfo;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionSyncType;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.imsdk.types.SessionType;

/**
 * Part of the IM server stand-in: chat messages (one-to-one and group), delivery to the
 * receiving accounts (pushed when online, queued until their next login otherwise), recent
 * sessions with unread counts and pinning, sync and roaming history, recall and offline-file
 * records.
 */
public class Chats {
    private static final int MAX_SYNC = 50;

    public static class Stored {
        String msgid;
        int from;
        SessionType sessionType;
        /**
         * 单聊为接收者，群聊为群号
         */
        int target;
        MessageType type;
        String body;
        String extension;
        long timestamp;
        long serialId;
        boolean recalled;
    }

    public static class Recent {
        int sessionId;
        SessionType type;
        int unread;
        Stored last;
        boolean removed;
        long stickTime;
        long updateTime;
    }

    public static class FileRecord {
        Stored message;
        String fileName;
        String filePath;
        long fileSize;
    }

    private final ImServer server;
    private final Map<String, List<Stored>> conversations = ImServer.map();
    private final Map<Integer, Map<String, Recent>> recents = ImServer.map();
    private final Map<Integer, List<Stored>> offline = ImServer.map();
    private final List<FileRecord> files = new ArrayList<>();
    private long lastTimestamp;
    private long serial;
    private long msgSeq;

    Chats(ImServer server) {
        this.server = server;
    }

    public String makeUniqueMsgId() {
        synchronized (server) {
            return Long.toHexString(ImServer.nowMillis()) + "-" + (++msgSeq) + "-" + server.newKey().substring(0, 8);
        }
    }

    private long nextTimestamp() {
        long now = ImServer.nowMicros();
        lastTimestamp = Math.max(now, lastTimestamp + 1);
        return lastTimestamp;
    }

    private static String key(SessionType type, int a, int b) {
        if (type == SessionType.SESSION_TYPE_GROUP) {
            return "g:" + b;
        }
        return "u:" + Math.min(a, b) + ":" + Math.max(a, b);
    }

    /**
     * 从 viewer 一方看的消息：单聊的会话号是对方，群聊是群号
     */
    static MessageItem view(Stored s, int viewer) {
        MessageItem item = new MessageItem();
        item.setMsgid(s.msgid);
        item.setSessionType(s.sessionType);
        item.setSessionId(s.sessionType == SessionType.SESSION_TYPE_GROUP || s.from == viewer ? s.target : s.from);
        item.setSenderId(s.from);
        item.setMessageType(s.type);
        item.setContent(s.body);
        item.setExtension(s.extension);
        item.setTimestamp(s.timestamp);
        item.setSerialId(s.serialId);
        return item;
    }

    private Recent recent(int user, SessionType type, int sessionId) {
        Map<String, Recent> map = recents.get(user);
        if (map == null) {
            map = ImServer.ordered();
            recents.put(user, map);
        }
        String k = type.getValue() + ":" + sessionId;
        Recent r = map.get(k);
        if (r == null) {
            r = new Recent();
            r.sessionId = sessionId;
            r.type = type;
            map.put(k, r);
        }
        return r;
    }

    public SendMessageResult sendMessage(ImServer.Client client, String msgId, int sessionId, SessionType sessionType,
                                  MessageType msgType, String body, String extension) {
        Accounts.Account sender = server.accounts.login(client);
        if (sender == null) {
            return ImServer.fail(new SendMessageResult(), ImServer.NOT_LOGIN, "未登录");
        }
        List<Integer> receivers = new ArrayList<>();
        if (sessionType == SessionType.SESSION_TYPE_GROUP) {
            Groups.Group group = server.groups.group(sessionId);
            if (group == null || !group.members.containsKey(sender.userNumber)) {
                return ImServer.fail(new SendMessageResult(), ImServer.FORBIDDEN, "你不在该群中");
            }
            receivers.addAll(group.members.keySet());
            receivers.remove((Integer) sender.userNumber);
        } else {
            if (server.accounts.get(sessionId) == null) {
                return ImServer.fail(new SendMessageResult(), ImServer.NOT_FOUND, "用户不存在");
            }
            if (sessionId != sender.userNumber) {
                receivers.add(sessionId);
            }
        }
        Stored s = store(sender.userNumber, msgId, sessionId, sessionType, msgType, body, extension);
        if (msgType == MessageType.MSGTYPE_RECALL_MSG) {
            recall(s);
        }
        recent(sender.userNumber, sessionType, sessionId).last = s;
        for (int receiver : receivers) {
            deliver(s, receiver);
        }
        SendMessageResult result = ImServer.ok(new SendMessageResult());
        result.setMsgid(s.msgid);
        result.setTimestamp(s.timestamp);
        return result;
    }

    private Stored store(int from, String msgId, int target, SessionType sessionType, MessageType msgType,
                         String body, String extension) {
        Stored s = new Stored();
        s.msgid = msgId == null || msgId.isEmpty() ? makeUniqueMsgId() : msgId;
        s.from = from;
        s.sessionType = sessionType;
        s.target = target;
        s.type = msgType == null ? MessageType.MSGTYPE_MSG : msgType;
        s.body = body;
        s.extension = extension;
        s.timestamp = nextTimestamp();
        s.serialId = ++serial;
        String k = key(sessionType, from, target);
        List<Stored> list = conversations.get(k);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(k, list);
        }
        list.add(s);
        if (s.type == MessageType.MSGTYPE_OFFLINE_FILE || s.type == MessageType.MSGTYPE_GROUP_FILE) {
            recordFile(s);
        }
        return s;
    }

    /**
     * 撤回：消息体里写着发送者自己在该会话中的某条消息 Id 时，那条消息从记录中撤下
     */
    private void recall(Stored recall) {
        List<Stored> list = conversations.get(key(recall.sessionType, recall.from, recall.target));
        for (Stored s : list) {
            if (s != recall && s.from == recall.from && recall.body != null && recall.body.contains(s.msgid)) {
                s.recalled = true;
            }
        }
    }

    private void deliver(Stored s, int receiver) {
        Recent r = recent(receiver, s.sessionType, s.sessionType == SessionType.SESSION_TYPE_GROUP ? s.target : s.from);
        r.removed = false;
        r.last = s;
        r.updateTime = s.timestamp;
        if (s.type != MessageType.MSGTYPE_RECALL_MSG && s.type != MessageType.MSGTYPE_RECEIPT_MSG) {
            r.unread++;
        }
        if (server.isOnline(receiver)) {
            MessageItem item = view(s, receiver);
            server.push(receiver, h -> h.getNotifyHandler().onReceivedMessage(item));
        } else {
            List<Stored> queue = offline.get(receiver);
            if (queue == null) {
                queue = new ArrayList<>();
                offline.put(receiver, queue);
            }
            queue.add(s);
        }
    }

    /**
     * 账号登录后推送离线期间收到的消息
     */
    public void flushOffline(int userNumber) {
        List<Stored> queue = offline.remove(userNumber);
        if (queue == null) {
            return;
        }
        for (Stored s : queue) {
            // 系统通知不在这里推送: 登录后应用从会话列表里取到系统会话的最新通知
            if (!s.recalled && s.type != MessageType.MSGTYPE_SYSTEM_NOTIFY) {
                MessageItem item = view(s, userNumber);
                server.push(userNumber, h -> h.getNotifyHandler().onReceivedMessage(item));
            }
        }
    }

    /**
     * 系统通知（好友、群、企业的验证消息），由系统会话发给 userNumber
     */
    public void notice(int userNumber, String bizTypeCode, String eventCode, String content, String data) {
        notice(userNumber, 1, bizTypeCode, eventCode, content, data);
    }

    /**
     * 同步通知(msgType 0): 客户端据此改本地数据(如 friend_add 加好友)，不显示
     */
    public void sync(int userNumber, String bizTypeCode, String eventCode, String data) {
        notice(userNumber, 0, bizTypeCode, eventCode, "", data);
    }

    /**
     * 业务通知(noticeType 1，如 oa_notice 的公告)：业务系统经系统会话以自定义消息发给 userNumber，linkUrl 为详情页
     */
    public void businessNotice(int userNumber, String bizTypeCode, String subject, String content, String linkUrl) {
        try {
            String msgid = makeUniqueMsgId();
            JSONObject json = new JSONObject();
            json.put("msgType", 1);
            json.put("noticeType", 1);
            json.put("bizTypeCode", bizTypeCode);
            // 分组-类型-模板的版本
            json.put("version", Configs.VERSION + "-" + Configs.VERSION + "-" + Configs.VERSION);
            json.put("businessId", msgid);
            json.put("subject", subject);
            json.put("content", content);
            json.put("linkUrl", linkUrl);
            json.put("sendTime", ImServer.nowMillis() / 1000);
            deliver(store(ImServer.SYSTEM_SESSION, msgid, userNumber, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_USER_DEFINE, json.toString(), ""), userNumber);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void notice(int userNumber, int msgType, String bizTypeCode, String eventCode, String content, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", msgType);
            json.put("noticeType", 0);
            json.put("bizTypeCode", bizTypeCode);
            json.put("eventCode", eventCode);
            // 业务分组与业务类型的版本(分组-类型), 与 getBizType/getBizGroup 给的版本相同
            json.put("version", Configs.VERSION + "-" + Configs.VERSION);
            json.put("content", content);
            json.put("data", data);
            json.put("sendTime", ImServer.nowMillis() / 1000);
            Stored s = store(ImServer.SYSTEM_SESSION, null, userNumber, SessionType.SESSION_TYPE_USER,
                    MessageType.MSGTYPE_SYSTEM_NOTIFY, json.toString(), "");
            deliver(s, userNumber);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Stored> conversation(int user, int sessionId, SessionType type) {
        List<Stored> list = conversations.get(key(type, user, sessionId));
        return list == null ? ImServer.<Stored>empty() : list;
    }

    /**
     * 同步 (end, begin] 之间的消息（微秒时间戳，begin 为 0 表示到现在），从新到旧最多 count 条
     */
    public GetSyncMsgResult getSyncMessage(ImServer.Client client, int sessionId, SessionType type, long begin, long end, byte count) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.fail(new GetSyncMsgResult(), ImServer.NOT_LOGIN, "未登录");
        }
        int max = count <= 0 ? MAX_SYNC : Math.min(count, MAX_SYNC);
        List<Stored> list = conversation(a.userNumber, sessionId, type);
        ArrayList<MessageItem> out = new ArrayList<>();
        boolean more = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            Stored s = list.get(i);
            if ((begin > 0 && s.timestamp > begin) || s.timestamp <= end || s.recalled) {
                continue;
            }
            if (out.size() == max) {
                more = true;
                break;
            }
            out.add(view(s, a.userNumber));
        }
        GetSyncMsgResult result = ImServer.ok(new GetSyncMsgResult());
        result.setMessages(out);
        result.setHasMore(more);
        return result;
    }

    /**
     * 漫游消息：lastSerialId 为 0 时取最新的，否则取时间戳在它之前的(应用以已取到的最早时间戳翻页)，最多 count 条，新的在前
     */
    public GetRoamingMsgResult getRoamingMsg(ImServer.Client client, int sessionId, SessionType type, long lastSerialId, byte count) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.fail(new GetRoamingMsgResult(), ImServer.NOT_LOGIN, "未登录");
        }
        int max = Math.max(1, Math.min(count, 20));
        List<Stored> list = conversation(a.userNumber, sessionId, type);
        ArrayList<MessageItem> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && out.size() < max; i--) {
            Stored s = list.get(i);
            if (!s.recalled && (lastSerialId <= 0 || s.timestamp < lastSerialId)) {
                out.add(view(s, a.userNumber));
            }
        }
        GetRoamingMsgResult result = ImServer.ok(new GetRoamingMsgResult());
        result.setMessages(out);
        return result;
    }

    public GetSessionListResult getSessionList(ImServer.Client client, long startId) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.fail(new GetSessionListResult(), ImServer.NOT_LOGIN, "未登录");
        }
        ArrayList<RecentSessionInfo> sessions = new ArrayList<>();
        ArrayList<FixStickInfo> sticks = new ArrayList<>();
        long updated = 0;
        long stickUpdated = 0;
        Map<String, Recent> map = recents.get(a.userNumber);
        if (map != null) {
            for (Recent r : map.values()) {
                if (r.updateTime <= startId && startId > 0) {
                    continue;
                }
                RecentSessionInfo info = new RecentSessionInfo();
                info.setSessionId(r.sessionId);
                info.setSessionType(r.type == SessionType.SESSION_TYPE_GROUP ? RecentSessionType.GROUP : RecentSessionType.USER);
                info.setSyncType(r.removed ? RecentSessionSyncType.SessionSync_Remove : RecentSessionSyncType.SessionSync_Update);
                info.setUnreadMsgCount(r.unread);
                info.setMessage(r.last == null ? null : view(r.last, a.userNumber));
                sessions.add(info);
                updated = Math.max(updated, r.updateTime);
                if (r.stickTime > 0) {
                    FixStickInfo stick = new FixStickInfo();
                    stick.setSessionId(r.sessionId);
                    stick.setSessionType(r.type);
                    stick.setTimestamp(r.stickTime);
                    sticks.add(stick);
                    stickUpdated = Math.max(stickUpdated, r.stickTime);
                }
            }
        }
        GetSessionListResult result = ImServer.ok(new GetSessionListResult());
        result.setSessionList(sessions);
        result.setFixStickList(sticks);
        result.setUpdateTimestamp(updated);
        result.setFixStickUpdateTime(stickUpdated);
        return result;
    }

    public BaseResult recentSessionMaintain(ImServer.Client client, int sessionId, RecentSessionType type, RecentSessionOption option) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (type == null || type == RecentSessionType.UNKNOWN || option == null) {
            return ImServer.fail(ImServer.PARAM_ERROR, "参数错误");
        }
        SessionType st = type == RecentSessionType.GROUP ? SessionType.SESSION_TYPE_GROUP : SessionType.SESSION_TYPE_USER;
        Recent r = recent(a.userNumber, st, sessionId);
        r.updateTime = nextTimestamp();
        switch (option) {
            case REMOVE_CONTACT:
                r.removed = true;
                r.unread = 0;
                break;
            case CLEAR_BADGE:
                r.unread = 0;
                break;
            case FIX_STICK:
                r.stickTime = r.updateTime;
                break;
            case UNDO_FIX_STICK:
                r.stickTime = 0;
                break;
        }
        server.updateSession(a.userNumber, sessionId, st, option);
        return ImServer.ok();
    }

    public BaseResult sessionClearAllBadge(ImServer.Client client) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        Map<String, Recent> map = recents.get(a.userNumber);
        if (map != null) {
            for (Recent r : map.values()) {
                r.unread = 0;
            }
        }
        server.push(a.userNumber, h -> h.getNotifyHandler().onSessionClearAllBadge());
        return ImServer.ok();
    }

    // ---------------------------------------------------------------- 离线文件

    private void recordFile(Stored s) {
        FileRecord f = new FileRecord();
        f.message = s;
        try {
            JSONObject json = new JSONObject(s.body);
            f.fileName = json.optString("filename");
            f.filePath = json.optString("url", json.optString("filepath"));
            f.fileSize = json.optLong("filesize");
        } catch (Exception e) {
            f.fileName = s.body;
            f.filePath = "";
        }
        files.add(f);
    }

    private boolean visible(FileRecord f, int user, SessionType type) {
        Stored s = f.message;
        if (s.recalled || s.sessionType != type) {
            return false;
        }
        if (type == SessionType.SESSION_TYPE_GROUP) {
            Groups.Group g = server.groups.group(s.target);
            return g != null && g.members.containsKey(user);
        }
        return s.from == user || s.target == user;
    }

    private List<FileRecord> files(int user, SessionType type, FileListType filter, int sessionId, long start, long end) {
        List<FileRecord> out = new ArrayList<>();
        for (FileRecord f : files) {
            Stored s = f.message;
            long t = s.timestamp / 1000;
            if (!visible(f, user, type) || (start > 0 && t < start) || (end > 0 && t > end)) {
                continue;
            }
            if (sessionId > 0 && view(s, user).getSessionId() != sessionId) {
                continue;
            }
            if (filter == FileListType.TOTAL_SEND && s.from != user || filter == FileListType.TOTAL_RECEIVE && s.from == user) {
                continue;
            }
            out.add(f);
        }
        return out;
    }

    private static OfflineFile toOfflineFile(FileRecord f, int user) {
        OfflineFile file = new OfflineFile();
        file.setFileName(f.fileName);
        file.setFilePath(f.filePath);
        file.setFileSize(f.fileSize);
        file.setSendTime(f.message.timestamp / 1000);
        file.setSenderId(f.message.from);
        file.setSessionId(view(f.message, user).getSessionId());
        file.setSessionType(f.message.sessionType);
        return file;
    }

    public GetOfflineFileRecordResult getFileRecord(ImServer.Client client, SessionType type, int sessionId, int pageSize,
                                             long start, long end, boolean increment) {
        return fileRecord(client, type, FileListType.TOTAL, sessionId, pageSize, start, end, increment);
    }

    /**
     * 该账号所有会话里的文件(filter 选发出的或接收的)，每页 count 条
     */
    public GetOfflineFileRecordResult getFileRecordTotal(ImServer.Client client, SessionType type, FileListType filter,
                                                  int count, long start, long end, boolean increment) {
        return fileRecord(client, type, filter == null ? FileListType.TOTAL : filter, 0, count, start, end, increment);
    }

    private GetOfflineFileRecordResult fileRecord(ImServer.Client client, SessionType type, FileListType filter, int sessionId,
                                                  int pageSize, long start, long end, boolean increment) {
        Accounts.Account a = server.accounts.login(client);
        if (a == null) {
            return ImServer.fail(new GetOfflineFileRecordResult(), ImServer.NOT_LOGIN, "未登录");
        }
        if (pageSize <= 0) {
            return ImServer.fail(new GetOfflineFileRecordResult(), ImServer.PARAM_ERROR, "参数错误");
        }
        List<FileRecord> list = files(a.userNumber, type, filter, sessionId, start, end);
        if (!increment) {
            java.util.Collections.reverse(list);
        }
        ArrayList<OfflineFile> out = new ArrayList<>();
        for (int i = 0; i < list.size() && i < pageSize; i++) {
            out.add(toOfflineFile(list.get(i), a.userNumber));
        }
        GetOfflineFileRecordResult result = ImServer.ok(new GetOfflineFileRecordResult());
        result.setFiles(out);
        result.setHasMore(list.size() > pageSize);
        result.setTotal(list.size());
        return result;
    }
}
