/*
 * Builds one data-access session over a database for six DAO types. For each type it clones the
 * shared template DaoConfig, gives the clone an identity cache of the requested scope type,
 * constructs the DAO on that clone and registers the DAO under its entity class. The getters hand
 * back those same instances, so every caller of one session shares each DAO and its cache. The
 * constructor must run in three stages: configs, then DAOs, then registration. Each DAO is built
 * from its finished config, and registration needs the built DAO.
 */
package pro.simba.db.enter;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.bean.DepartmentTable;
import pro.simba.db.enter.bean.DeptMemberTable;
import pro.simba.db.enter.bean.EnterConfigTable;
import pro.simba.db.enter.bean.EnterVersionTable;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the template configs. Each carries this session's identity
     * scope, so caches are not shared with other sessions built from the same map.
     */
    private final DaoConfig enterTableDaoConfig;
    private final DaoConfig enterUserTableDaoConfig;
    private final DaoConfig departmentTableDaoConfig;
    private final DaoConfig deptMemberTableDaoConfig;
    private final DaoConfig enterConfigTableDaoConfig;
    private final DaoConfig enterVersionTableDaoConfig;

    /**
     * Each DAO keeps a reference back to this session, passed in when it is constructed below.
     */
    private final EnterTableDao enterTableDao;
    private final EnterUserTableDao enterUserTableDao;
    private final DepartmentTableDao departmentTableDao;
    private final DeptMemberTableDao deptMemberTableDao;
    private final EnterConfigTableDao enterConfigTableDao;
    private final EnterVersionTableDao enterVersionTableDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for every DAO class read here. A missing entry yields null,
        // and the clone call then throws NullPointerException. Cloning keeps the template left in
        // the map free of this session's identity scope.
        enterTableDaoConfig = daoConfigMap.get(EnterTableDao.class).clone();
        enterTableDaoConfig.initIdentityScope(type);

        enterUserTableDaoConfig = daoConfigMap.get(EnterUserTableDao.class).clone();
        enterUserTableDaoConfig.initIdentityScope(type);

        departmentTableDaoConfig = daoConfigMap.get(DepartmentTableDao.class).clone();
        departmentTableDaoConfig.initIdentityScope(type);

        deptMemberTableDaoConfig = daoConfigMap.get(DeptMemberTableDao.class).clone();
        deptMemberTableDaoConfig.initIdentityScope(type);

        enterConfigTableDaoConfig = daoConfigMap.get(EnterConfigTableDao.class).clone();
        enterConfigTableDaoConfig.initIdentityScope(type);

        enterVersionTableDaoConfig = daoConfigMap.get(EnterVersionTableDao.class).clone();
        enterVersionTableDaoConfig.initIdentityScope(type);

        // Built only after all configs are ready, because each DAO takes its config at
        // construction.
        enterTableDao = new EnterTableDao(enterTableDaoConfig, this);
        enterUserTableDao = new EnterUserTableDao(enterUserTableDaoConfig, this);
        departmentTableDao = new DepartmentTableDao(departmentTableDaoConfig, this);
        deptMemberTableDao = new DeptMemberTableDao(deptMemberTableDaoConfig, this);
        enterConfigTableDao = new EnterConfigTableDao(enterConfigTableDaoConfig, this);
        enterVersionTableDao = new EnterVersionTableDao(enterVersionTableDaoConfig, this);

        // Registration maps each entity class to its DAO. This lets the base session's
        // entity-typed operations find the right DAO from a plain entity object.
        registerDao(EnterTable.class, enterTableDao);
        registerDao(EnterUserTable.class, enterUserTableDao);
        registerDao(DepartmentTable.class, departmentTableDao);
        registerDao(DeptMemberTable.class, deptMemberTableDao);
        registerDao(EnterConfigTable.class, enterConfigTableDao);
        registerDao(EnterVersionTable.class, enterVersionTableDao);
    }

    /**
     * Returns the instance built in the constructor; no DAO is created per call.
     */
    public EnterTableDao getEnterTableDao() {
        return enterTableDao;
    }

    public EnterUserTableDao getEnterUserTableDao() {
        return enterUserTableDao;
    }

    public DepartmentTableDao getDepartmentTableDao() {
        return departmentTableDao;
    }

    public DeptMemberTableDao getDeptMemberTableDao() {
        return deptMemberTableDao;
    }

    public EnterConfigTableDao getEnterConfigTableDao() {
        return enterConfigTableDao;
    }

    public EnterVersionTableDao getEnterVersionTableDao() {
        return enterVersionTableDao;
    }

}
