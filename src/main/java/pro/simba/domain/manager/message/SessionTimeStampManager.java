package pro.simba.domain.manager.message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.simba.db.message.bean.SessionTimeStampTable;
import pro.simba.db.message.manager.MessageDaoManager;

/**
 * 记录每个会话已同步到的消息时间戳；会话0/类型0记录会话列表本身的更新时间
 */
public class SessionTimeStampManager {

    private static final SessionTimeStampManager ourInstance = new SessionTimeStampManager();

    private final Map<String, Long> timestamps = new ConcurrentHashMap<>();

    public static SessionTimeStampManager getInstance() {
        return ourInstance;
    }

    private SessionTimeStampManager() {
    }

    private static String key(long sessionId, int sessionType) {
        return sessionId + "_" + sessionType;
    }

    /**
     * 从当前用户的消息库加载已保存的时间戳
     */
    public void load() {
        timestamps.clear();
        List<SessionTimeStampTable> tables = MessageDaoManager.getInstance().getSession().getSessionTimeStampTableDao().loadAll();
        for (SessionTimeStampTable table : tables) {
            timestamps.put(table.getId(), table.getTimestamp());
        }
    }

    /**
     * 只保存比已记录时间更新的时间戳
     */
    public void save(long sessionId, int sessionType, long timestamp) {
        String key = key(sessionId, sessionType);
        Long old = timestamps.get(key);
        if (old != null && old >= timestamp) {
            return;
        }
        timestamps.put(key, timestamp);
        MessageDaoManager.getInstance().getSession().getSessionTimeStampTableDao()
                .insertOrReplace(new SessionTimeStampTable(key, sessionId, sessionType, timestamp));
    }

    /**
     * 该会话上次同步到的时间，没有记录时为0
     */
    public long getBeginTimestamp(long sessionId, int sessionType) {
        Long timestamp = timestamps.get(key(sessionId, sessionType));
        return timestamp == null ? 0 : timestamp;
    }

    public void clear() {
        timestamps.clear();
    }
}
