/*
 * Holds one shared trace DAO, created when the class loads.
 */
package app.trace;

public abstract class TraceDaoHolder {
    public static final WcdbTraceDao traceDao = new WcdbTraceDao();

}
