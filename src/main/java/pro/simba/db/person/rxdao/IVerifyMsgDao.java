package pro.simba.db.person.rxdao;

import java.util.List;

import pro.simba.db.person.bean.VerifyInfoTable;

/**
 * Verification and system notices keyed by message id; result holds how a request was answered.
 */
public interface IVerifyMsgDao {

    void insert(VerifyInfoTable table);

    VerifyInfoTable search(String msgId);

    /**
     * Every stored notice, the newest first.
     */
    List<VerifyInfoTable> search();

    VerifyInfoTable searchLastMsg();

    List<VerifyInfoTable> searchByType(String bizTypeCode);

    void update(String msgId, int result);

    /**
     * Marks every notice of the business type as seen.
     */
    void updeateShow(String bizTypeCode);

    void delete(String msgId);

    void deleteByType(String bizTypeCode);

    void deleteAll();
}
