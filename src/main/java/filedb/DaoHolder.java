/*
 * Holds one shared FileDao instance, created when the class is initialized.
 */
package filedb;

public abstract class DaoHolder {
    public static final FileDao fileDao = new FileDao();
}
