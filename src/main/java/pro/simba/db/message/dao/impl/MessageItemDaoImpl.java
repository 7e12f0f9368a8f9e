/*
 * Reads and writes chat message rows in MessageItemTable through greenDAO; rows are keyed by msgid
 * and grouped by SessionId and SessionType. Queries go to getSession() and return at once.
 * Inserts, deletes and most updates are queued on the AsyncSession from startAsyncSession() and
 * finish later on its own thread. The entity-based ShowStatus updates read matching rows
 * synchronously, change the field in memory and then queue updateInTx, whereas the three-argument
 * updateMsgShowStatus runs raw SQL on the calling thread. Paged reads combine offset and limit
 * with a Timestamp ordering.
 */
package pro.simba.db.message.dao.impl;

import com.apkfuns.logutils.LogUtils;

import java.util.Collections;
import java.util.List;

import pro.simba.db.message.MessageItemTableDao;
import pro.simba.db.message.bean.MessageItemTable;
import pro.simba.db.message.dao.IMessageItemDao;
import pro.simba.db.message.manager.MessageDaoManager;

public class MessageItemDaoImpl implements IMessageItemDao {
    @Override
    public void insert(final MessageItemTable messageItemTable) {
        // Msgid is the key passed to load and deleteByKey elsewhere, so a row without one is
        // skipped silently instead of being queued.
        if (messageItemTable == null || messageItemTable.getMsgid() == null)
            return;
        MessageDaoManager.getInstance().startAsyncSession().insertOrReplace(messageItemTable);
    }


    @Override
    public void inserts(List<MessageItemTable> list) {
        // The whole list is written in one transaction, replacing rows whose msgid already exists.
        // Unlike insert, the items are not checked for a null msgid.
        MessageDaoManager.getInstance().startAsyncSession().insertOrReplaceInTx(MessageItemTable.class, list);
    }

    @Override
    public void deleteMsgByid(final String msgid) {
        // Deletes by primary key inside the queued transaction; an unknown msgid deletes nothing.
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageDaoManager.getInstance().getSession().getMessageItemTableDao().deleteByKey(msgid);
            }
        });
    }

    /**
     * The chained where calls are ANDed, so only rows matching both SessionId and SessionType are
     * removed. Entities already cached in the identity scope stay attached.
     */
    @Override
    public void delete(final long sessionid, final int contactType) {
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                        .where(MessageItemTableDao.Properties.SessionId.eq(sessionid)).where(MessageItemTableDao.Properties.SessionType.eq(contactType)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Example: sessionid 42, contactType 1 and showStatus 2 build "update MESSAGE_ITEM_TABLE set
     * <ShowStatus column>=2 where <SessionId column>=42 and <SessionType column>=1 and <ShowStatus
     * column>=0". Only rows still at ShowStatus 0 change, and all the values are numbers, so
     * concatenating them gives valid SQL literals.
     */
    @Override
    public void updateMsgShowStatus(long sessionid, int contactType, int showStatus) {
        StringBuilder stringBuilder = new StringBuilder("update ");
        // The table name is written out by hand and must match the table the DAO uses.
        stringBuilder.append("MESSAGE_ITEM_TABLE");
        stringBuilder.append(" set ");
        stringBuilder.append(MessageItemTableDao.Properties.ShowStatus.columnName + "=" + showStatus);
        stringBuilder.append(" where ");
        stringBuilder.append(MessageItemTableDao.Properties.SessionId.columnName + "=" + sessionid);
        stringBuilder.append(" and " + MessageItemTableDao.Properties.SessionType.columnName + "=" + contactType);
        stringBuilder.append(" and " + MessageItemTableDao.Properties.ShowStatus.columnName + "=0");
        LogUtils.i(stringBuilder);
        // Runs synchronously and outside the DAO, so entities already cached in the identity scope
        // keep their old ShowStatus until reloaded.
        MessageDaoManager.getInstance().getSession().getDatabase().execSQL(stringBuilder.toString());
    }

    /**
     * Like the three-argument form but also limited to one MessageType, and done through entities:
     * rows are read now, changed in memory, and written later in one queued transaction.
     */
    @Override
    public void updateMsgShowStatus(final long sessionid, final int contactType, int msgType, final int showStatus) {

        final List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.SessionType.eq(contactType))
                .where(MessageItemTableDao.Properties.MessageType.eq(msgType))
                .where(MessageItemTableDao.Properties.ShowStatus.eq(0))
                .list();
        // Nothing matched, so no transaction is queued.
        if (list == null || list.size() == 0)
            return;
        for (MessageItemTable itemTable : list) {
            itemTable.setShowStatus(showStatus);
        }
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageDaoManager.getInstance().getSession().getMessageItemTableDao().updateInTx(list);
            }
        });
    }

    @Override
    public MessageItemTable searchByMsgid(String msgid) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().load(msgid);
    }

    /**
     * Counts in SQL without loading rows. The two where calls are ANDed, so their order does not
     * matter.
     */
    @Override
    public long searchCount(long sessionid, int contactType) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                .where(MessageItemTableDao.Properties.SessionType.eq(contactType))
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .buildCount().count();
    }

    /**
     * Returns rows oldest first by Timestamp. For example, start 40 with length 20 returns the
     * 41st to 60th oldest messages of the session.
     */
    @Override
    public List<MessageItemTable> search(long sessionid, int contactType, int start, int length) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.SessionType.eq(contactType))
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .orderAsc(MessageItemTableDao.Properties.Timestamp)
                .offset(start)
                .limit(length)
                .list();
    }

    /**
     * Searches across all sessions; searchByShow runs the same query.
     */
    @Override
    public List<MessageItemTable> searchByShowStatus(int status) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder().where(MessageItemTableDao.Properties.ShowStatus.eq(status)).list();
    }

    /**
     * Deletes through a query on the Msgid column instead of deleteByKey. Any cached entity for
     * that msgid stays attached to the identity scope.
     */
    @Override
    public void delete(final String msgid) {
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                        .where(MessageItemTableDao.Properties.Msgid.eq(msgid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Empties the whole table, for every session, in one queued transaction.
     */
    @Override
    public void deleteAllChatRecords() {
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageDaoManager.getInstance().getSession().getMessageItemTableDao().deleteAll();
            }
        });
    }

    /**
     * Sets ShowStatus from 0 to 1 for one session. The list is read now and written later by the
     * async session.
     */
    @Override
    public void updateMsgIsShow(long sessionid, int contactType) {
        List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.SessionType.eq(contactType))
                .where(MessageItemTableDao.Properties.ShowStatus.eq(0))
                .list();
        if (null == list || list.size() == 0)
            return;
        for (MessageItemTable table : list) {
            table.setShowStatus(1);
        }
        MessageDaoManager.getInstance().startAsyncSession().updateInTx(MessageItemTable.class, list);
    }

    /**
     * Same as updateMsgIsShow but across every session, so all unshown rows are held in memory at
     * once.
     */
    @Override
    public void updateAllMsgIsShow() {
        List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.ShowStatus.eq(0))
                .list();
        if (null == list || list.size() == 0)
            return;
        for (MessageItemTable table : list) {
            table.setShowStatus(1);
        }
        MessageDaoManager.getInstance().startAsyncSession().updateInTx(MessageItemTable.class, list);
    }

    /**
     * Matches the row by primary key, so the message must already carry its msgid.
     */
    @Override
    public void updateMsg(MessageItemTable message) {
        MessageDaoManager.getInstance().startAsyncSession().update(message);
    }

    /**
     * Returns the session's newest message by Timestamp, or null when the session has none;
     * limit(1) means only one row is loaded.
     */
    @Override
    public MessageItemTable searchLastSingleMsg(long sessionid, int contactType) {
        List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.SessionType.eq(contactType))
                .orderDesc(MessageItemTableDao.Properties.Timestamp)
                .limit(1)
                .list();
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Same lookup as searchByMsgid; load returns null for an unknown id.
     */
    @Override
    public MessageItemTable search(String id) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().load(id);
    }

    @Override
    public List<MessageItemTable> searchByShow(int status) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder().where(MessageItemTableDao.Properties.ShowStatus.eq(status)).list();
    }

    /**
     * Searches only MessageType 1 rows, newest first. For example, offset 0 with limit 20 gives
     * the 20 most recent matches. The characters % and _ in key act as LIKE wildcards.
     */
    @Override
    public List<MessageItemTable> searchByKey(String key, long sessionid, int offset, int limit) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.MessageType.eq(1))
                .where(MessageItemTableDao.Properties.Content.like("%" + key + "%"))
                .orderDesc(MessageItemTableDao.Properties.Timestamp)
                .offset(offset)
                .limit(limit)
                .list();
    }

    /**
     * Unlike searchByKey, the type is a parameter here; passing 1 gives the total that searchByKey
     * pages through.
     */
    @Override
    public long searchCountByKey(String key, long sessionid, int type) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.MessageType.eq(type))
                .where(MessageItemTableDao.Properties.Content.like("%" + key + "%"))
                .buildCount().count();
    }

    /**
     * ge includes a message stamped exactly at time. Rows are filtered by SessionId only, not
     * SessionType, and come oldest first, so the result is the first limit messages from time
     * onward; paired with searchPreMsgByTime, no message is returned twice for one time.
     */
    @Override
    public List<MessageItemTable> searchByMsgTime(long time, long sessionid, int limit) {
        return MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.Timestamp.ge(time))
                .orderAsc(MessageItemTableDao.Properties.Timestamp)
                .limit(limit)
                .list();
    }

    @Override
    public List<MessageItemTable> searchPreMsgByTime(long time, long sessionid, int limit) {
        // lt excludes the message at time itself. Rows are read newest first, so the limit keeps the
        // messages just before time; they are returned oldest first.
        List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao().queryBuilder()
                .where(MessageItemTableDao.Properties.SessionId.eq(sessionid))
                .where(MessageItemTableDao.Properties.Timestamp.lt(time))
                .orderDesc(MessageItemTableDao.Properties.Timestamp)
                .limit(limit)
                .list();
        // Example: with timestamps 10, 20, 30 and 40, time 35 and limit 2, the query yields 30,
        // 20, and the reversal gives 20, 30. The list from list() is reversed in place.
        Collections.reverse(list);
        return list;
    }

    /**
     * Moves every row whose ShowStatus equals oldStatus, in any session, to newStatus. For
     * example, oldStatus 0 with newStatus 1 does what updateAllMsgIsShow does.
     */
    @Override
    public void updateMsgSendStatus(int oldStatus, int newStatus) {

        List<MessageItemTable> list = MessageDaoManager.getInstance().getSession().getMessageItemTableDao()
                .queryBuilder()
                .where(MessageItemTableDao.Properties.ShowStatus.eq(oldStatus))
                .list();
        if (list == null || list.size() == 0)
            return;
        for (MessageItemTable itemTable : list) {
            itemTable.setShowStatus(newStatus);
        }
        MessageDaoManager.getInstance().startAsyncSession().updateInTx(MessageItemTable.class, list);

    }
}
