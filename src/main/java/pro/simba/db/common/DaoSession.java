/*
 * Gives each DAO of the shared account database its own copy of the master's config, set to the
 * identity scope chosen for this session, and exposes the two DAOs built on those copies.
 */
package pro.simba.db.common;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.common.bean.ConfigInfoTable;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accountTableDaoConfig;
    private final DaoConfig configInfoTableDaoConfig;

    private final AccountTableDao accountTableDao;
    private final ConfigInfoTableDao configInfoTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope stays separate from other
        // sessions made from the same master. A DAO missing from the map would make get return
        // null and the clone fail.
        accountTableDaoConfig = daoConfigMap.get(AccountTableDao.class).clone();
        accountTableDaoConfig.initIdentityScope(type);

        configInfoTableDaoConfig = daoConfigMap.get(ConfigInfoTableDao.class).clone();
        configInfoTableDaoConfig.initIdentityScope(type);

        accountTableDao = new AccountTableDao(accountTableDaoConfig, this);
        configInfoTableDao = new ConfigInfoTableDao(configInfoTableDaoConfig, this);

        // Registering each DAO by entity class lets the session's generic insert, load and delete
        // calls find the right DAO.
        registerDao(AccountTable.class, accountTableDao);
        registerDao(ConfigInfoTable.class, configInfoTableDao);
    }

    public AccountTableDao getAccountTableDao() {
        return accountTableDao;
    }

    public ConfigInfoTableDao getConfigInfoTableDao() {
        return configInfoTableDao;
    }

}
