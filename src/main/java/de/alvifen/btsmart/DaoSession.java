/*
 * Session that hands out a single BTSmartDao for its database. The constructor clones the shared
 * BTSmartDao config, so the identity scope created by initIdentityScope belongs to this session
 * alone. It then builds and registers the DAO, and clear empties that scope's cached entities.
 */
package de.alvifen.btsmart;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bTSmartDaoConfig;

    private final BTSmartDao bTSmartDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        bTSmartDaoConfig = daoConfigMap.get(BTSmartDao.class).clone();
        bTSmartDaoConfig.initIdentityScope(type);

        bTSmartDao = new BTSmartDao(bTSmartDaoConfig, this);

        // Registering maps the BTSmart class to this DAO, so the base session's entity-typed
        // operations can find it.
        registerDao(BTSmart.class, bTSmartDao);
    }
    
    public void clear() {
        bTSmartDaoConfig.getIdentityScope().clear();
    }

    public BTSmartDao getBTSmartDao() {
        return bTSmartDao;
    }

}
