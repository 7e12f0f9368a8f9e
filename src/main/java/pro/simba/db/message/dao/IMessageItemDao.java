/*
 * Declares the message store's operations: single and batch inserts, deletes by message id, by
 * session pair or of every record, and bulk rewrites of the show and send status fields. It also
 * declares lookups by id, by page within a session, by status, by keyword and around a given time.
 */
package pro.simba.db.message.dao;

import java.util.List;

import pro.simba.db.message.bean.MessageItemTable;

/**
 * Chat messages of one account, keyed by msgid; a session is the pair of session id and type.
 */
public interface IMessageItemDao {

    void insert(MessageItemTable message);

    void inserts(List<MessageItemTable> messages);

    void deleteMsgByid(String msgid);

    /**
     * Overloaded with delete(String). The argument types alone decide which form runs: a session
     * id and int type pair here, a single string id there.
     */
    void delete(long sessionid, int contactType);

    void delete(String msgid);

    void deleteAllChatRecords();

    void updateMsgShowStatus(long sessionid, int contactType, int showStatus);

    void updateMsgShowStatus(long sessionid, int contactType, int msgType, int showStatus);

    void updateMsgIsShow(long sessionid, int contactType);

    void updateAllMsgIsShow();

    void updateMsg(MessageItemTable message);

    void updateMsgSendStatus(int oldStatus, int newStatus);

    MessageItemTable searchByMsgid(String msgid);

    MessageItemTable search(String id);

    long searchCount(long sessionid, int contactType);

    /**
     * start and length select a slice of one session's messages. The interface does not state the
     * order of the returned list.
     */
    List<MessageItemTable> search(long sessionid, int contactType, int start, int length);

    List<MessageItemTable> searchByShowStatus(int status);

    List<MessageItemTable> searchByShow(int status);

    MessageItemTable searchLastSingleMsg(long sessionid, int contactType);

    List<MessageItemTable> searchByKey(String key, long sessionid, int offset, int limit);

    long searchCountByKey(String key, long sessionid, int type);

    List<MessageItemTable> searchByMsgTime(long time, long sessionid, int limit);

    List<MessageItemTable> searchPreMsgByTime(long time, long sessionid, int limit);
}
