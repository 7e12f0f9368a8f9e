package pro.simba.db.person.rxdao;

import java.util.List;

import pro.simba.db.person.bean.CallRecordTable;

import rx.Observable;

/**
 * Calls made through the app, keyed by an id the database assigns.
 */
public interface ICallRecordDao {

    /**
     * Emits every call record, the latest call first.
     */
    Observable<List<CallRecordTable>> searchAll();

    /**
     * Stores the record on the calling thread and gives it the new id.
     */
    void insert(CallRecordTable table);

    void deleteById(long id);
}
