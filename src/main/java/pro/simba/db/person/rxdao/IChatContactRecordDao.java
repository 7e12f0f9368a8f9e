/*
 * Declares the storage operations for chat contact records in the person database, where a record
 * is addressed by a session id together with a session type.
 */
package pro.simba.db.person.rxdao;

import java.util.Collection;
import java.util.List;

import pro.simba.db.person.bean.ChatContactRecordTable;

public interface IChatContactRecordDao {

    /**
     * 根据(sessionKey)来检索session实体
     */
    ChatContactRecordTable load(long sessionId, int sessionType);

    List<ChatContactRecordTable> loadAll();

    List<ChatContactRecordTable> searchChatContact();

    List<ChatContactRecordTable> searchContactByIdAndType(long sessionId, int sessionType);

    List<ChatContactRecordTable> searchContactByContactType(int contactType);

    /**
     * Same contact-type filter as the overload above, plus an int orderBy argument.
     */
    List<ChatContactRecordTable> searchContactByContactType(int contactType, int orderBy);

    List<ChatContactRecordTable> loadIsTopList();

    int getSetTopCount();

    void deleteContact(ChatContactRecordTable table);

    void deleteContact(long sessionId, int sessionType);

    /**
     * Takes many session ids but a single session type, so ids of mixed types need one call per
     * type.
     */
    void deleteContacts(Collection<Long> sessionId, int sessionType);

    void deleteAllContact();

    void deleteContactByType(int sessionType);

    void insert(ChatContactRecordTable table);

    void inserts(List<ChatContactRecordTable> table);

    void updateChatContact(ChatContactRecordTable t);

    void updateChatContactByMsgStatus(ChatContactRecordTable item);

    void deleteContacts(List<ChatContactRecordTable> sl);
}
