/*
 * Loads an enterprise's version row by primary key through the current user's enterprise DAO
 * session.
 */
package pro.simba.db.enter.dao.impl;

import pro.simba.db.enter.bean.EnterVersionTable;
import pro.simba.db.enter.dao.IEnterVersionDao;
import pro.simba.db.enter.manager.EnterDaoManager;

public class EnterVersionDaoImpl implements IEnterVersionDao {

    @Override
    public EnterVersionTable search(long enterId) {
        return EnterDaoManager.getInstance().getSession().getEnterVersionTableDao().load(enterId);
    }
}
