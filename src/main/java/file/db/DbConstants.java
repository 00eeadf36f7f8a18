/*
 * Chooses which file event storage backend to hand out. The WCDB check comes first, then
 * SQLCipher, and otherwise the plain SQLite DAO is used. Each branch returns a shared static
 * instance, so repeated calls give the same object for the same backend.
 */
package file.db;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.DbBase;
import com.vivo.vcodeimpl.db.interf.DbSelector;
import com.vivo.vcodeimpl.db.interf.TraceDao;

import fileevent.FileDaoHolder;
import filedb.DaoHolder;
import file.sqlite.SqliteFileDaoProvider;

public final class DbConstants extends DbBase {

    public static final String TAG = RuleUtil.genTag("FileDao");

    @Override
    public final TraceDao initDb() {
        LogUtil.d(TAG, "start init file db");
        // The order of these checks decides which backend wins if both flags are true.
        if (DbSelector.isWcdb()) {
            LogUtil.d(TAG, "start init file wcdb db!");
            return FileDaoHolder.fileDao;
        }
        if (DbSelector.isSqlCipher()) {
            LogUtil.d(TAG, "start init file sqlcipher db!");
            return DaoHolder.fileDao;
        }
        LogUtil.d(TAG, "start init file sqlite db!");
        return SqliteFileDaoProvider.dao;
    }
}
