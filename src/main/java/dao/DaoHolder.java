/*
 * Holds one shared SingleEventDao instance, created when the class loads.
 */
package dao;

public abstract class DaoHolder {
    public static final SingleEventDao sqliteDao = new SingleEventDao();
}
