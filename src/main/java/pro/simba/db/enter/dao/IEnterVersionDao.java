package pro.simba.db.enter.dao;

import pro.simba.db.enter.bean.EnterVersionTable;

/**
 * The version of each enterprise's downloaded organisation file.
 */
public interface IEnterVersionDao {

    /**
     * Returns null when no version is stored for the enterprise.
     */
    EnterVersionTable search(long enterId);
}
