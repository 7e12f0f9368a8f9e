package pro.simba.db.enter.dao;

import java.util.List;

import pro.simba.db.enter.bean.EnterConfigTable;

/**
 * Per-enterprise URL settings, keyed by enterprise id and URL type.
 */
public interface IEnterConfigDao {

    void insert(EnterConfigTable table);

    void inserts(List<EnterConfigTable> tables);

    void delete(long enterId, String urlType);

    void update(EnterConfigTable table);

    EnterConfigTable search(long enterId, String urlType);

    List<EnterConfigTable> searchAll(long enterId);
}
