/*
 * Declares the enterprise table's operations: delete everything or one id with a boolean result,
 * single and batch insert, update, two lookups by id, and keyword search with optional offset and
 * limit plus a matching count.
 */
package pro.simba.db.enter.dao;

import java.util.List;

import pro.simba.db.enter.bean.EnterTable;

/**
 * Enterprises the account belongs to, keyed by enterprise id.
 */
public interface IEnterDao {

    boolean delete();

    boolean delete(long enterId);

    void insert(EnterTable enter);

    void inserts(List<EnterTable> enters);

    EnterTable searchByEnterid(long enterId);

    EnterTable search(long enterId);

    void update(EnterTable enter);

    List<EnterTable> searchAll();

    List<EnterTable> searchByKey(String key);

    List<EnterTable> searchByKey(String key, int limit);

    List<EnterTable> searchByKey(String key, int offset, int limit);

    int searchCountByKey(String key);

    int searchCreateOrgCount(long userNumber);
}
