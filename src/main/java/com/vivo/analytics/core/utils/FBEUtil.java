/*
 * Keeps SharedPreferences files and SQLite databases usable across direct boot. While the user's
 * credential-encrypted storage is locked, a named store is moved into device-protected storage and
 * a flag file is left for it. After unlock, a store whose flag exists is moved back and the flag
 * is deleted. Flag files sit under vivo_data_fbe_dir in device-protected storage, so they can be
 * checked before unlock. Two per-process maps record each handled name, so a store migrates at
 * most once per process; the maps also serve as locks. The public methods migrate first, then
 * return the storage context that matches the lock state.
 */
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import com.vivo.analytics.config2.ManifestParser;
import com.vivo.analytics.log.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FBEUtil {
    /**
     * Directory name for flag files, created inside the device-protected files directory.
     */
    public static final String FBE_DIR_NAME = "vivo_data_fbe_dir";
    private static final String TAG = "FBEUtil";
    private static final String SP_FLAG_PREFIX = "vivo_analytics_fbe_sp_";
    private static final String SQLITE_FLAG_PREFIX = "vivo_analytics_fbe_sqlite_";
    /**
     * Keys are store names already migrated in this process; only the presence of a key is
     * checked. The map object is also the lock for preference moves.
     */
    private static ConcurrentHashMap<String, Boolean> movedSharedPreferences = new ConcurrentHashMap(12);
    private static ConcurrentHashMap<String, Boolean> movedDatabases = new ConcurrentHashMap(12);
 
    /**
     * Returns true, so getSharedPreferences and prepareRenamedDatabaseContext always run the
     * migration step.
     */
    private static boolean isFbeEnabled() {
        
        return true;
    }

    private static boolean renameDatabaseFile(Context context, String oldName, String newName) {
        File file = context.getDatabasePath(oldName);
        // A missing file returns false without renaming; dest is placed in the same directory as
        // the source.
        if (file != null && file.exists()) {
            File dest = new File(file.getParentFile(), newName);
            boolean ret = file.renameTo(dest);
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "rename database file from " + oldName + " to " + newName + ", result: " + ret);
            }

            return ret;
        } else {
            return false;
        }
    }

    public static Context getDatabaseContext(Context context, String dbName) {
        // Migrating before choosing the context makes the returned context's database directory
        // already hold the data for dbName.
        moveDatabaseIfNeeded(context, dbName);
        return getStorageContext(context);
    }

    private static boolean hasFbeFlagFile(Context context, String flagName) {
        File file = getFbeFlagFile(context, flagName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private static boolean moveDatabaseIfNeeded(Context context, String dbName) {
        // Direct-boot moves run only above API 24, and a manifest debug flag disables them
        // entirely.
        if (Build.VERSION.SDK_INT > 24) {
            
            if (ManifestParser.getInstance(context).isDebugFlag()) {
                return false;
            }
            // Cheap check without the lock first; the same test is repeated under the lock below
            // so two threads cannot both move the same database.
            if (movedDatabases.get(dbName) != null) {
                return false;
            }
            String flagName = "vivo_analytics_fbe_sqlite_" + dbName;
            if (isCeStorageLocked(context)) {
                // A missing flag while locked means the database is still in credential storage,
                // so it is moved into device-protected storage.
                if (!hasFbeFlagFile(context, flagName)) {
                    synchronized (movedDatabases) {
                        if (movedDatabases.get(dbName) == null) {
                            boolean ret = false;
                            if (context.isDeviceProtectedStorage()) {
                                ret = context.moveDatabaseFrom(context.getApplicationContext(), dbName);
                            } else {
                                Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
                                ret = deviceProtectedContext.moveDatabaseFrom(context, dbName);
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(TAG, "moveDatabaseFrom ce to de");
                            }
                            
                            // The flag and map entry are written even when ret is false, so a
                            // failed move is not retried in this process, and after unlock a later
                            // run takes the move-back path.
                            createFbeFlagFile(context, flagName);
                            movedDatabases.put(dbName, true);
                            return ret;
                        }
                    }
                } else {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                // After unlock a flag means the file was used from device-protected storage; the
                // data is moved back and the flag is removed.
                if (hasFbeFlagFile(context, flagName)) {
                    synchronized (movedDatabases) {
                        if (movedDatabases.get(dbName) == null) {
                            if (!context.isDeviceProtectedStorage()) {
                                // Moves the database out of device-protected storage back into
                                // this context's credential storage.
                                context.moveDatabaseFrom(context.createDeviceProtectedStorageContext(), dbName);
                            }
                            
                            removeFbeFlagFile(context, flagName);

                            movedDatabases.put(dbName, true);
                            return true;
                        }
                    }
                } else {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                    }
                }
            }
        }
        return false;
    }

    private static boolean moveSharedPreferencesIfNeeded(Context context, String spName) {
        if (Build.VERSION.SDK_INT > 24) {
            
            if (ManifestParser.getInstance(context).isDebugFlag()) {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "moveSharedPreferencesFrom DefaultToDeviceProtectedStorage");
                }
                return false;
            }
            if (movedSharedPreferences.get(spName) != null) {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "moveSharedPreferencesFrom moved");
                }
                return false;
            }
            String flagName = "vivo_analytics_fbe_sp_" + spName;
            // Same scheme as for databases: move in while locked, then move back and drop the
            // flag once unlocked.
            if (isCeStorageLocked(context)) {
                if (!hasFbeFlagFile(context, flagName)) {
                    synchronized (movedSharedPreferences) {
                        if (movedSharedPreferences.get(spName) == null) {
                            boolean ret = false;
                            if (context.isDeviceProtectedStorage()) {
                                ret = context.moveSharedPreferencesFrom(context.getApplicationContext(), spName);
                            } else {
                                Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
                                ret = deviceProtectedContext.moveSharedPreferencesFrom(context, spName);
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(TAG, "moveSharedPreferencesFrom ce to de " + (ret ? "ok" : "failed"));
                            }
                            
                            // As with databases, the flag is set regardless of ret, so a later run
                            // after unlock moves the preferences back.
                            createFbeFlagFile(context, flagName);
                            movedSharedPreferences.put(spName, true);
                            return ret;
                        }
                    }
                } else {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                    }
                }
            } else {
                if (hasFbeFlagFile(context, flagName)) {
                    synchronized (movedSharedPreferences) {
                        if (movedSharedPreferences.get(spName) == null) {
                            
                            // A device-protected context already reads from that storage, so only
                            // the flag is removed.
                            if (!context.isDeviceProtectedStorage()) {
                                context.moveSharedPreferencesFrom(context.createDeviceProtectedStorageContext(), spName);
                            }
                            removeFbeFlagFile(context, flagName);
                            if (Logger.debugEnabled) {
                                Logger.debug(TAG, "moveSharedPreferencesFrom de to ce ");
                            }
                            movedSharedPreferences.put(spName, true);
                            return true;
                        }
                    }
                }
            }
        } else if (Logger.debugEnabled) {
            Logger.debug(TAG, "moveSharedPreferencesFrom sdk int <= N!");
        }
        return false;
    }

    private static void removeFbeFlagFile(Context context, String flagName) {
        File file = getFbeFlagFile(context, flagName);
        try {
            // delete reports failure by returning false rather than throwing, so a flag that is
            // not removed triggers the move-back again in a later process.
            file.delete();
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "rmFbeFlagFile Exception:", e);
            } else {
                Logger.error(TAG, "rmFbeFlagFile Exception:" + e.getMessage());
            }
        }
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        if (isFbeEnabled()) {
            // Migration runs before the context is chosen so the preferences file is read from
            // where it now lives.
            moveSharedPreferencesIfNeeded(context, name);
            context = getStorageContext(context);
        }
        return context.getSharedPreferences(name, mode);
    }

    private static boolean isCeStorageLocked(Context ctx) {
        // Before API 25, storage is treated as always unlocked.
        if (Build.VERSION.SDK_INT <= 24) {
            return false;
        }
        // A device-protected context is never considered locked, because its storage is available
        // before unlock.
        if (ctx.isDeviceProtectedStorage()) {
            return false;
        }

        try {
            UserManager um = (UserManager) ctx.getSystemService(UserManager.class);
            // A null UserManager counts as locked, while an exception below counts as unlocked.
            if (um != null && um.isUserUnlocked()) {
                return false;
            } else {
                
                return true;
            }
        } catch (Throwable th) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "isUnlock Exception:", th);
            } else {
                Logger.error(TAG, "isUnlock Exception:" + th);
            }
        }
        
        return false;
    }

    public static Context prepareRenamedDatabaseContext(Context context, String dbName, String newName) {
        // An empty dbName means no rename, and only newName is migrated. Example: dbName a.db and
        // newName b.db migrates a.db, then renames a.db to b.db inside whichever storage context
        // was chosen.
        boolean ignoreDB = TextUtils.isEmpty(dbName);
        String checkDBName = ignoreDB ? newName : dbName;
        if (isFbeEnabled()) {
            
            moveDatabaseIfNeeded(context, checkDBName);
            
            context = getStorageContext(context);
        }
        if (!ignoreDB) {
            renameDatabaseFile(context, dbName, newName);
        }
        return context;
    }

    private static Context getStorageContext(Context context) {
        if (Build.VERSION.SDK_INT > 24) {
            // Device-protected storage is returned only while credential storage is locked; after
            // unlock the caller's own context is used.
            if (isCeStorageLocked(context)) {
                return context.createDeviceProtectedStorageContext();
            }
        }
        return context;
    }

    private static Context getDeviceProtectedContext(Context context) {
        // Reuses the context when it already points at device-protected storage.
        return context.isDeviceProtectedStorage() ? context : context.createDeviceProtectedStorageContext();
    }

    private static void createFbeFlagFile(Context context, String flagName) {
        File file = getFbeFlagFile(context, flagName);
        try {
            // createNewFile returns false when the flag already exists; an IOException is logged
            // and the flag is left missing.
            file.createNewFile();
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "createFbeFlagFile Exception:", e);
            } else {
                Logger.error(TAG, "createFbeFlagFile Exception:" + e.getMessage());
            }
        }
    }

    private static File getFbeFlagFile(Context context, String name) {

        // The device-protected files directory is used even for a credential context, so the flag
        // can be read while locked. mkdir creates only the last directory level.
        File ceFile = getDeviceProtectedContext(context).getFilesDir();
        File fbeFileDir = new File(ceFile, "vivo_data_fbe_dir");
        if (!fbeFileDir.exists()) {
            fbeFileDir.mkdir();
        }
        File file = new File(fbeFileDir, name);
        return file;
    }

}
