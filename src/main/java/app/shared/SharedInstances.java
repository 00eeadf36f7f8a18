/*
 * Holds one SqliteTraceDao created when the class is initialized and shared by all callers.
 */
package app.shared;

public abstract class SharedInstances {
    public static final SqliteTraceDao shared;

    static {
        shared = new SqliteTraceDao();
    }
}
