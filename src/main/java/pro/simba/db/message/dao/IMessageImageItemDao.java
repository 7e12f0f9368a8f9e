package pro.simba.db.message.dao;

import java.util.List;

import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.imsdk.types.SessionType;

/**
 * The pictures sent in chats, keyed by the message id, so a chat's pictures can be browsed together.
 */
public interface IMessageImageItemDao {

    /**
     * The session's pictures, oldest first.
     */
    List<MessageImageItemTable> search(SessionType sessionType, long sessionid);

    void updateTimeByMsgId(String msgid, long timestamp);

    void deleteBySession(long sessionid, SessionType sessionType);

    void deleteByMsgid(String msgid);

    void deleteAll();
}
