/*
 * Holds one shared DbConstants instance, created when this class loads.
 */
package file.db;

public abstract class EventDao {

    public static final DbConstants dao = new DbConstants();
}
