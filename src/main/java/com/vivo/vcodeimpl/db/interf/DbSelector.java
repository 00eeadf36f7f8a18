package com.vivo.vcodeimpl.db.interf;

/**
 * Chooses the event stores' backend: WCDB when the app carries it, else SQLCipher when the app
 * carries that, otherwise the platform's SQLite.
 */
public final class DbSelector {
    private DbSelector() {
    }

    public static boolean isWcdb() {
        // Only checks that the class is present to this class loader.
        return hasClass("com.tencent.wcdb.database.SQLiteDatabase");
    }

    public static boolean isSqlCipher() {
        return hasClass("net.sqlcipher.database.SQLiteDatabase");
    }

    private static boolean hasClass(String name) {
        try {
            // Passing false means the library's static initializers do not run just to test
            // whether it is present.
            Class.forName(name, false, DbSelector.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
