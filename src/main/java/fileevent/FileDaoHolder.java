/*
 * Holds one shared FileDao instance, created when the class loads.
 */
package fileevent;

public abstract class FileDaoHolder {
    public static final FileDao fileDao = new FileDao();
}
