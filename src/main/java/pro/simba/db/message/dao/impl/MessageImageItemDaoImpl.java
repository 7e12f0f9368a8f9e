/*
 * Serves the picture rows through the table DAO of the session that MessageDaoManager returns,
 * fetched again on every call, so this object holds no state of its own. The one read filters on
 * session id and the type's getValue() and sorts by timestamp. The timestamp update and the
 * deletes by message id or by session run inside runnables, and deleteAll uses the async session's
 * bulk delete. A read issued right after one of these writes can therefore still see the old rows.
 */
package pro.simba.db.message.dao.impl;

import java.util.List;

import pro.simba.db.message.MessageImageItemTableDao;
import pro.simba.db.message.bean.MessageImageItemTable;
import pro.simba.db.message.dao.IMessageImageItemDao;
import pro.simba.db.message.manager.MessageDaoManager;
import pro.simba.imsdk.types.SessionType;

/**
 * Reads run on the caller's thread; writes are queued on the async session in a transaction.
 */
public class MessageImageItemDaoImpl implements IMessageImageItemDao {

    @Override
    public List<MessageImageItemTable> search(SessionType sessionType, long sessionid) {
        // Runs synchronously and returns an empty list when the session has no pictures. A null
        // sessionType throws at getValue() before any query runs.
        return MessageDaoManager.getInstance().getSession().getMessageImageItemTableDao().queryBuilder()
                .where(MessageImageItemTableDao.Properties.Sessionid.eq(sessionid),
                        MessageImageItemTableDao.Properties.SessionType.eq(sessionType.getValue()))
                .orderAsc(MessageImageItemTableDao.Properties.Timestamp).list();
    }

    /**
     * A message without a stored picture is skipped.
     */
    @Override
    public void updateTimeByMsgId(final String msgid, final long timestamp) {
        // runInTx only enqueues the runnable, so this method returns before the new timestamp is
        // written.
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                MessageImageItemTableDao dao = MessageDaoManager.getInstance().getSession().getMessageImageItemTableDao();
                MessageImageItemTable table = dao.load(msgid);
                if (table != null) {
                    table.setTimestamp(timestamp);
                    dao.update(table);
                }
            }
        });
    }

    @Override
    public void deleteBySession(final long sessionid, final SessionType sessionType) {
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Deletes all the session's rows with one SQL statement but leaves any
                // already-loaded entities for them in the session's identity scope. A later load
                // of such a msgid may therefore still return the cached object.
                MessageDaoManager.getInstance().getSession().getMessageImageItemTableDao().queryBuilder()
                        .where(MessageImageItemTableDao.Properties.Sessionid.eq(sessionid),
                                MessageImageItemTableDao.Properties.SessionType.eq(sessionType.getValue()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void deleteByMsgid(final String msgid) {
        MessageDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Deleting a msgid that has no row changes nothing and raises no error.
                MessageDaoManager.getInstance().getSession().getMessageImageItemTableDao().deleteByKey(msgid);
            }
        });
    }

    @Override
    public void deleteAll() {
        // Queued on a fresh async session like the other writes, but as the library's bulk delete
        // rather than inside runInTx.
        MessageDaoManager.getInstance().startAsyncSession().deleteAll(MessageImageItemTable.class);
    }
}
