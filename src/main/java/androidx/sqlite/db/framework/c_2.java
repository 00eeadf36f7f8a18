package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * The wrapper kept for one framework SQLiteDatabase ({@code r}), reused while that database is
 * the same.
 */
public final class c_2 {
    /**
     * Set once in the constructor and never reassigned by this class.
     */
    public final SQLiteDatabase r;

    public c_2(SQLiteDatabase database) {
        this.r = database;
    }
}
