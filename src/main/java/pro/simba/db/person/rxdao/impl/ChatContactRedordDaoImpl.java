/*
 * Keeps chat contact records in the person database through ChatContactRecordTableDao, taken from
 * the PersonDaoManager session. Writes and deletes go to runInTx on a fresh async session and
 * finish after the method returns. Queries run synchronously and build their filters with
 * greenDAO's QueryBuilder. Two rules recur: most queries keep only rows with IsDelete 0, and a
 * contact of type 1 or 2 counts only when its session id is non-zero, which insert enforces on
 * write and loadAll checks again on read. Sorted lists put higher IsTop first, then larger Time.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import pro.simba.db.person.ChatContactRecordTableDao;
import pro.simba.db.person.bean.ChatContactRecordTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IChatContactRecordDao;

public class ChatContactRedordDaoImpl implements IChatContactRecordDao{
    /**
     * validateId runs before the session-id check, so the check sees the record as validateId
     * leaves it. A type 1 or 2 contact with session id 0 is dropped without notice, while a type 4
     * contact with session id 0 is still stored with insertOrReplace.
     */
    @Override
    public void insert(final ChatContactRecordTable contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                contact.validateId();
                if (0 == contact.getSessionId()
                        && (1 == contact
                        .getContactType() || 2 == contact
                        .getContactType())) {
                    // 类型1、2且没有会话ID时不入库
                } else {
                    // 其他的直接入库
                    PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplace(contact);
                }
            }
        });

    }

    @Override
    public List<ChatContactRecordTable> loadAll() {
        QueryBuilder<ChatContactRecordTable> builder = PersonDaoManager.getInstance().getSession()
                .getChatContactRecordTableDao().queryBuilder();
        // Combined filter is IsDelete = 0 AND ((SessionId != 0 AND ContactType IN (1, 2)) OR
        // ContactType NOT IN (1, 2)). A type 2 row with session id 0 is excluded; a type 7 row
        // with session id 0 is kept.
        builder.where(ChatContactRecordTableDao.Properties.IsDelete.eq(0));
        builder.whereOr(
                builder.and(ChatContactRecordTableDao.Properties.SessionId.notEq(0),
                        ChatContactRecordTableDao.Properties.ContactType.in
                                (1, 2)),
                ChatContactRecordTableDao.Properties.ContactType.notIn
                        (1, 2));
        // Rows with a higher IsTop come first, and ties are broken by larger Time first.
        builder.orderDesc(ChatContactRecordTableDao.Properties.IsTop).orderDesc(ChatContactRecordTableDao.Properties.Time);

        return builder.list();
    }

    @Override
    public List<ChatContactRecordTable>  searchContactByContactType(int contactType) {
        return PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                .where(ChatContactRecordTableDao.Properties.ContactType.eq(contactType))
                .where(ChatContactRecordTableDao.Properties.IsDelete.eq(0))
                .orderDesc(ChatContactRecordTableDao.Properties.IsTop).orderDesc(ChatContactRecordTableDao.Properties.Time).list();
    }

    /**
     * Same query as the one-argument form, cut to limit rows after sorting.
     */
    @Override
    public List<ChatContactRecordTable> searchContactByContactType(int contactType, int limit) {
        return PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                .where(ChatContactRecordTableDao.Properties.ContactType.eq(contactType))
                .where(ChatContactRecordTableDao.Properties.IsDelete.eq(0))
                .orderDesc(ChatContactRecordTableDao.Properties.IsTop).orderDesc(ChatContactRecordTableDao.Properties.Time).limit(limit).list();

    }

    /**
     * Unsorted; returns only non-deleted rows that match both the session id and the type.
     */
    @Override
    public List<ChatContactRecordTable> searchContactByIdAndType(long sessionId, int contactType) {

        return PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                .where(ChatContactRecordTableDao.Properties.IsDelete.eq(0))
                .where(ChatContactRecordTableDao.Properties.ContactType.eq(contactType),
                        ChatContactRecordTableDao.Properties.SessionId.eq(sessionId)).list();
    }

    /**
     * Clears the whole table, including rows whose IsDelete is set.
     */
    @Override
    public void deleteAllContact() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().deleteAll();
            }
        });

    }

    /**
     * Removes the row matching the entity's key.
     */
    @Override
    public void deleteContact(final ChatContactRecordTable contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().delete(contact);
            }
        });

    }

    /**
     * Bulk SQL delete of the rows for this session id and type, whatever their IsDelete value;
     * cached entities stay attached to the session.
     */
    @Override
    public void deleteContact(final long sessionid, final int contacttype) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                        .where(ChatContactRecordTableDao.Properties.ContactType.eq(contacttype),
                                ChatContactRecordTableDao.Properties.SessionId.eq(sessionid))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });

    }

    /**
     * Same as the single-id delete, but it matches any session id in ids through an IN clause.
     */
    @Override
    public void deleteContacts(final Collection<Long> ids, final int contacttype) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                        .where(ChatContactRecordTableDao.Properties.ContactType.eq(contacttype),
                                ChatContactRecordTableDao.Properties.SessionId.in(ids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });

    }

    /**
     * Ignores IsDelete, so a row flagged as deleted is still returned. If several rows match, the
     * first in query order is returned; null means none match.
     */
    @Override
    public ChatContactRecordTable load(long sessionid, int contacttype) {

        List<ChatContactRecordTable> list = PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao()
                .queryBuilder()
                .where(ChatContactRecordTableDao.Properties.ContactType.eq(contacttype),
                        ChatContactRecordTableDao.Properties.SessionId.eq(sessionid))
                .list();
        if(list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts rows with IsTop above 0 by loading them all and taking the list size; rows whose
     * IsDelete is set are counted too.
     */
    @Override
    public int getSetTopCount() {
        List<ChatContactRecordTable> list = PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao()
                .queryBuilder()
                .where(ChatContactRecordTableDao.Properties.IsTop.gt(0))
                .list();
        if(list!=null){
            return list.size();
        }
        return 0;
    }

    /**
     * Only non-deleted contacts of types 1, 2, 4 and 7, in the usual IsTop-then-Time order.
     */
    @Override
    public List<ChatContactRecordTable> searchChatContact() {

        return PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                .where(ChatContactRecordTableDao.Properties.ContactType.in(1, 2,
                        4, 7))
                .where(ChatContactRecordTableDao.Properties.IsDelete.eq(0))
                .orderDesc(ChatContactRecordTableDao.Properties.IsTop).orderDesc(ChatContactRecordTableDao.Properties.Time).list();
    }

    /**
     * Plain insertOrReplace: unlike insert, it skips validateId and the session-id rule, so a type
     * 1 or 2 row with session id 0 is written.
     */
    @Override
    public  void updateChatContact(final ChatContactRecordTable contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplace(contact);
            }
        });

    }

    /**
     * Performs the same write as updateChatContact.
     */
    @Override
    public void updateChatContactByMsgStatus(final ChatContactRecordTable contact) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplace(contact);
            }
        });

    }

    /**
     * Only rows of this type with IsDelete 0 are removed; rows of that type already flagged as
     * deleted remain.
     */
    @Override
    public void deleteContactByType(final int contactType) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                        .where(ChatContactRecordTableDao.Properties.ContactType.eq(contactType))
                        .where(ChatContactRecordTableDao.Properties.IsDelete.eq(0))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Writes the list in one insertOrReplaceInTx call, without the per-contact rule that insert
     * applies.
     */
    @Override
    public void inserts(final List<ChatContactRecordTable> list) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().insertOrReplaceInTx(list);
            }
        });
    }

    /**
     * Removes the given entities by key in a single deleteInTx call.
     */
    @Override
    public void deleteContacts(final List<ChatContactRecordTable> removeList) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().deleteInTx(removeList);
            }
        });
    }

    /**
     * Every row with IsTop above 0, deleted or not, unsorted.
     */
    @Override
    public List<ChatContactRecordTable> loadIsTopList() {
        return PersonDaoManager.getInstance().getSession().getChatContactRecordTableDao().queryBuilder()
                .where(ChatContactRecordTableDao.Properties.IsTop.gt(0)).build().list();
    }

}
