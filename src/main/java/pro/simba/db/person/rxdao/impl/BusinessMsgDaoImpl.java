/*
 * Stores and queries business message rows in the person database through the BusinessMsgTableDao
 * taken from the PersonDaoManager singleton's session. Every write (insert, delete, change of the
 * IsShow flag) is wrapped in a Runnable and passed to runInTx on a newly started async session.
 * The write therefore runs in a transaction after the method has returned, and nothing here
 * reports its outcome. Reads run directly on the caller's thread against the same session, so a
 * read made right after a write call may not yet see that write. Null string or entity arguments
 * turn writes into no-ops and make lookups return null or 0.
 */
package pro.simba.db.person.rxdao.impl;

import java.util.List;

import pro.simba.db.person.BusinessMsgTableDao;
import pro.simba.db.person.bean.BusinessMsgTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.db.person.rxdao.IBusinessMsgDao;

public class BusinessMsgDaoImpl implements IBusinessMsgDao {
    /**
     * insertOrReplace overwrites any row with the same primary key, so inserting a message that is
     * already stored updates it instead of failing.
     */
    @Override
    public void insert(final BusinessMsgTable businessMsgTable) {
        if(businessMsgTable !=null){
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().insertOrReplace(businessMsgTable);
                }
            });
        }
    }

    /**
     * The whole list is written in a single insertOrReplaceInTx call inside the queued
     * transaction; only a null list is skipped.
     */
    @Override
    public void inserts(final List<BusinessMsgTable> data) {
        if (data != null) {
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().insertOrReplaceInTx(data);
                }
            });

        }
    }

    /**
     * The message id is the table's primary key, so deleteByKey removes at most one row.
     */
    @Override
    public void deleteByMsgId(final String msgId) {
        if(msgId !=null){
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().deleteByKey(msgId);
                }
            });
        }

    }

    /**
     * Deletes every row with this business id in one SQL DELETE;
     * executeDeleteWithoutDetachingEntities leaves entities already cached in the session
     * untouched.
     */
    @Override
    public void deleteByBusId(final String businessId) {
        if(businessId !=null){
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().queryBuilder()
                            .where(BusinessMsgTableDao.Properties.BusinessId.eq(businessId))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            });
        }
    }

    /**
     * Same bulk delete as deleteByBusId, matched on BizTypeCode instead.
     */
    @Override
    public void deleteByBizType(final String bizType) {
        if(bizType !=null){
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().queryBuilder()
                            .where(BusinessMsgTableDao.Properties.BizTypeCode.eq(bizType))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
            });
        }
    }

    /**
     * Marks every message whose IsShow is 0 as 1: matching rows are loaded, changed in memory,
     * then written back together with updateInTx. Rows with any other IsShow value, for example 2,
     * are left as they are.
     */
    @Override
    public void updateAllMsgIsShow() {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                BusinessMsgTableDao tableDao = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao();
                if(tableDao!=null){
                    List<BusinessMsgTable> list = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                            .queryBuilder().where(BusinessMsgTableDao.Properties.IsShow.eq(0)).list();
                    // An empty result skips the update call, since there is nothing to write.
                    if(list!=null&&list.size()>0){
                        for(BusinessMsgTable table:list){
                            table.setIsShow(1);
                        }
                        tableDao.updateInTx(list);
                    }
                }
            }
        });
    }

    /**
     * Moves the messages of one business type from oldStatus to newStatus; with oldStatus 0 and
     * newStatus 1, every row of that type with IsShow 0 becomes 1. Equal statuses would change
     * nothing, so in that case no work is queued.
     */
    @Override
    public void updateMsgShow(final String bizTypeCode, final int oldStatus, final int newStatus) {
        if((bizTypeCode != null) && oldStatus != newStatus){
            PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    BusinessMsgTableDao tableDao = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao();
                    if(tableDao!=null){
                        List<BusinessMsgTable> businessMsgTables = tableDao.queryBuilder().where(
                                BusinessMsgTableDao.Properties.BizTypeCode.eq(bizTypeCode),
                                BusinessMsgTableDao.Properties.IsShow.eq(oldStatus)).list();
                        if(businessMsgTables!=null){
                            for(BusinessMsgTable table:businessMsgTables){
                                table.setIsShow(newStatus);
                            }
                            tableDao.updateInTx(businessMsgTables);
                        }
                    }
                }
            });
        }

    }

    /**
     * Only the first row found for this business id (limit 1) is marked shown and written back
     * with insertOrReplace; other rows with the same business id keep their IsShow value. The null
     * check runs inside the task, so a null id still queues a task that does nothing.
     */
    @Override
    public void updateMsgShowByBusid(final String businessId) {
        PersonDaoManager.getInstance().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if(businessId !=null){
                    BusinessMsgTableDao tableDao = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao();
                    if(tableDao!=null){
                        List<BusinessMsgTable> businessMsgTables = tableDao.queryBuilder().where(
                                BusinessMsgTableDao.Properties.BusinessId.eq(businessId)).limit(1).list();
                        if(businessMsgTables!=null && businessMsgTables.size()>0){
                            BusinessMsgTable businessMsgTable = businessMsgTables.get(0);
                            if(businessMsgTable!=null){
                                businessMsgTable.setIsShow(1);
                                tableDao.insertOrReplace(businessMsgTable);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronous read of every row, with no filter and no ordering.
     */
    @Override
    public List<BusinessMsgTable> searchAll() {
        return PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().loadAll();
    }

    @Override
    public List<BusinessMsgTable> searchByShow(int show) {
        return  PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                .queryBuilder().where(BusinessMsgTableDao.Properties.IsShow.eq(show)).list();
    }

    /**
     * Counts the rows of a business type whose IsShow equals the given value; a null type gives 0,
     * and the long count from the query is narrowed to int.
     */
    @Override
    public int searchUnreadMsgByBizType(String bizTypeCode,int isShow) {
        long count = 0;
        if (bizTypeCode != null) {
            count = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                    .queryBuilder().where(BusinessMsgTableDao.Properties.BizTypeCode.eq(bizTypeCode),
                            BusinessMsgTableDao.Properties.IsShow.eq(isShow)).count();
        }
        return (int) count;
    }

    /**
     * Same count, matched on the business id instead of the type.
     */
    @Override
    public int searchUnreadMsgByBusId(String busid,int isShow) {
        long count =0 ;
        if (busid != null) {
            count = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                    .queryBuilder().where(BusinessMsgTableDao.Properties.BusinessId.eq(busid),
                            BusinessMsgTableDao.Properties.IsShow.eq(isShow)).count();
        }
        return (int) count;
    }

    /**
     * Newest first by SendTime; a null type gives null, not an empty list.
     */
    @Override
    public List<BusinessMsgTable>  searchByBizType(String bizTypeCode) {
        if (bizTypeCode == null) {
            return null;
        }
        return PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                .queryBuilder().where(BusinessMsgTableDao.Properties.BizTypeCode.eq(bizTypeCode))
                .orderDesc(BusinessMsgTableDao.Properties.SendTime).list();
    }

    /**
     * Loads every row of the type sorted by SendTime descending and returns the first, which is
     * the newest; null when the type is null or has no rows.
     */
    @Override
    public BusinessMsgTable searchLastMsg(String bizTypeCode) {
        if (bizTypeCode != null) {
            List<BusinessMsgTable> businessMsgTables = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao()
                    .queryBuilder().where(BusinessMsgTableDao.Properties.BizTypeCode.eq(bizTypeCode))
                    .orderDesc(BusinessMsgTableDao.Properties.SendTime).list();
            if(businessMsgTables!=null&&businessMsgTables.size()>0){
                return businessMsgTables.get(0);
            }
        }
        return null;

    }

    /**
     * Filters on both BizTypeCode and EnterId with no ordering; a null type gives null.
     */
    @Override
    public List<BusinessMsgTable> searchByBizTypeAndEnterId(String bizTypeCode, long enterId) {
        if (bizTypeCode == null) {
            return null;
        }
        BusinessMsgTableDao tableDao = PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao();
        return tableDao.queryBuilder().where(BusinessMsgTableDao.Properties.BizTypeCode.eq(bizTypeCode),
                BusinessMsgTableDao.Properties.EnterId.eq(enterId)).list();

    }

    /**
     * Primary-key lookup; null when the id is null or no row matches.
     */
    @Override
    public BusinessMsgTable load(String msgId) {
        if(msgId==null){
            return null;
        }
        return PersonDaoManager.getInstance().getSession().getBusinessMsgTableDao().load(msgId);
    }
}
