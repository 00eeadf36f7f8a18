/*
 * Static SQLite file DAO instance handed out by DbConstants.initDb.
 */
package file.sqlite;

public abstract class SqliteFileDaoProvider {

    public static final SqliteFileDao dao = new SqliteFileDao();
}
