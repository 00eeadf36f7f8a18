package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for WCDB's native library loading (com.tencent.wcdb.database.SQLiteGlobal): the JVM
 * has no libwcdb, so nothing is loaded; WCDB's databases are served by ShadowWcdbDatabase.
 */
@Implements(className = "com.tencent.wcdb.database.SQLiteGlobal", isInAndroidSdk = false)
public class ShadowWcdbGlobal {
    public static void __staticInitializer__() {
    }

    @Implementation
    protected static void loadLib() {
    }
}
