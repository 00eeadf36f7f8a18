/*
 * Picks the DAO behind the single-event store on each initDb call: WCDB when DbSelector reports
 * it, otherwise SQLCipher, otherwise the plain SQLite DAO held by DaoHolder.
 */
package storage;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbBase;
import com.vivo.vcodeimpl.db.interf.DbSelector;
import com.vivo.vcodeimpl.db.interf.TraceDao;
import com.vivo.vcodeimpl.db.sqlcipher.single.SqlcipherSingleDao;
import com.vivo.vcodeimpl.db.wcdb.single.WCDBSingleDao;

import dao.DaoHolder;

/**
 * The single event store: WCDB, SQLCipher or SQLite as DbSelector decides.
 */
public final class EventDatabase extends DbBase {
    public static final EventDatabase INSTANCE = new EventDatabase();

    @Override
    public TraceDao initDb() {
        // WCDB is checked before SQLCipher, so WCDB wins if DbSelector reports both.
        if (DbSelector.isWcdb()) {
            LogUtil.d("VCode/SingleDb", "start init single wcdb db!");
            return WCDBSingleDao.getInstance();
        }
        if (DbSelector.isSqlCipher()) {
            LogUtil.d("VCode/SingleDb", "start init single sqlcipher db!");
            return SqlcipherSingleDao.getInstance();
        }
        LogUtil.d("VCode/SingleDb", "start init single sqlite db!");
        // This is the fallback when neither WCDB nor SQLCipher is selected.
        return DaoHolder.sqliteDao;
    }
}
