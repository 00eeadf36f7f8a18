package stubs;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

/**
 * Stand-in for WCDB's database (com.tencent.wcdb.database.SQLiteDatabase), whose engine is native
 * code the JVM can't load: each WCDB database hands its calls on to a framework SQLite database in
 * the same file (the cipher key and spec are not applied).
 */
@Implements(className = "com.tencent.wcdb.database.SQLiteDatabase", isInAndroidSdk = false)
public class ShadowWcdbDatabase {
    private android.database.sqlite.SQLiteDatabase db;

    /** A framework cursor as WCDB's Cursor. */
    public static final class WcdbCursor extends CursorWrapper implements Cursor {
        WcdbCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    @Implementation
    protected static SQLiteDatabase openOrCreateDatabase(File file, byte[] password, SQLiteCipherSpec cipher,
                                                         SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        file.getParentFile().mkdirs();
        SQLiteDatabase database = ReflectionHelpers.callConstructor(SQLiteDatabase.class,
                ClassParameter.from(String.class, file.getPath()),
                ClassParameter.from(int.class, SQLiteDatabase.CREATE_IF_NECESSARY),
                ClassParameter.from(SQLiteDatabase.CursorFactory.class, factory),
                ClassParameter.from(DatabaseErrorHandler.class, errorHandler));
        ShadowWcdbDatabase shadow = Shadow.extract(database);
        // The framework database is opened without the caller's cursor factory or error handler,
        // so neither takes part in queries or error handling here, unlike in WCDB.
        shadow.db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        return database;
    }

    @Implementation
    protected void beginTransaction() {
        db.beginTransaction();
    }

    @Implementation
    protected void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Implementation
    protected void endTransaction() {
        db.endTransaction();
    }

    @Implementation
    protected void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Implementation
    protected void execSQL(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    @Implementation
    protected int getVersion() {
        return db.getVersion();
    }

    @Implementation
    protected void setVersion(int version) {
        db.setVersion(version);
    }

    @Implementation
    protected boolean isOpen() {
        return db.isOpen();
    }

    @Implementation
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    @Implementation
    protected int delete(String table, String where, String[] whereArgs) {
        return db.delete(table, where, whereArgs);
    }

    @Implementation
    protected int update(String table, ContentValues values, String where, String[] whereArgs) {
        return db.update(table, values, where, whereArgs);
    }

    @Implementation
    protected Cursor rawQuery(String sql, Object[] args) {
        return new WcdbCursor(db.rawQuery(sql, strings(args)));
    }

    @Implementation
    protected Cursor query(String table, String[] columns, String selection, Object[] args,
                           String groupBy, String having, String orderBy) {
        return new WcdbCursor(db.query(table, columns, selection, strings(args), groupBy, having, orderBy));
    }

    @Implementation
    protected Cursor query(String table, String[] columns, String selection, Object[] args,
                           String groupBy, String having, String orderBy, String limit) {
        return new WcdbCursor(db.query(table, columns, selection, strings(args), groupBy, having, orderBy, limit));
    }

    @Implementation
    protected Cursor query(boolean distinct, String table, String[] columns, String selection, Object[] args,
                           String groupBy, String having, String orderBy, String limit) {
        return new WcdbCursor(db.query(distinct, table, columns, selection, strings(args), groupBy, having, orderBy, limit));
    }

    @Implementation
    protected void onAllReferencesReleased() {
        db.close();
    }

    /**
     * Each non-null argument is bound as String.valueOf of it, whereas WCDB binds numbers and byte
     * arrays by their type.
     */
    private static String[] strings(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }
}
