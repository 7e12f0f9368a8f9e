/*
 * Declares the calls on business message rows: inserts, deletes by message id, business id or type
 * code, show-flag updates, and lookups. Every method returns plain values or lists rather than an
 * Observable as ICallRecordDao.searchAll does, so results come back from the call itself.
 */
package pro.simba.db.person.rxdao;

import java.util.List;

import pro.simba.db.person.bean.BusinessMsgTable;

/**
 * Business messages keyed by message id; isShow tells whether one has been seen.
 */
public interface IBusinessMsgDao {

    void insert(BusinessMsgTable table);

    void inserts(List<BusinessMsgTable> tables);

    void deleteByMsgId(String msgId);

    void deleteByBusId(String businessId);

    void deleteByBizType(String bizTypeCode);

    void updateAllMsgIsShow();

    void updateMsgShow(String bizTypeCode, int oldStatus, int newStatus);

    void updateMsgShowByBusid(String businessId);

    List<BusinessMsgTable> searchAll();

    /**
     * Takes the show flag as an int, as the two unread searches below do.
     */
    List<BusinessMsgTable> searchByShow(int show);

    int searchUnreadMsgByBizType(String bizTypeCode, int isShow);

    int searchUnreadMsgByBusId(String businessId, int isShow);

    List<BusinessMsgTable> searchByBizType(String bizTypeCode);

    BusinessMsgTable searchLastMsg(String bizTypeCode);

    List<BusinessMsgTable> searchByBizTypeAndEnterId(String bizTypeCode, long enterId);

    BusinessMsgTable load(String msgId);
}
