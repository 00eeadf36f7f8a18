/*
 * Derives one SQLCipher passphrase for the event databases and opens them with it. initKey keeps
 * an AES key in the Android keystore, uses it to wrap a second 256-bit key, and saves the wrapped
 * bytes and GCM IV in VcodePrefs. Each time it runs, it unwraps that key and caches its Base64
 * text in cipherKey. openDatabase, getReadableDb and getWritableDb all lazily call initKey when
 * cipherKey is null. They count open failures per database in shared counters, and the third
 * failure for a database deletes it. When the keystore entry and the saved prefs disagree,
 * deleteAllDatabases wipes every database and module file, because the old passphrase cannot be
 * rebuilt.
 */
package sqlcipher;

import android.content.Context;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.support.Log;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlcipherBaseDbHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import net.sqlcipher.database.SQLiteOpenHelper;

import app.vcode.VcodePrefs;
import tracker.common.FsUploadUtil;

public abstract class SqlCipherUtils {

    public static final String logTag = RuleUtil.genTag("SqlCipherUtils");
    /**
     * Counts failed initKey attempts across calls; the error path retries while it is below 3, and
     * initKey gives up at once at 10 or more.
     */
    public static final AtomicInteger keyInitRetryCount = new AtomicInteger(0);
    /**
     * Open failures per database. openDatabase and handleOpenError both increment these counters,
     * so failures from either path add up toward the delete threshold of 3.
     */
    public static final AtomicInteger singleEventErrorCount = new AtomicInteger();
    public static final AtomicInteger traceEventErrorCount = new AtomicInteger();
    public static final AtomicInteger fileEventErrorCount = new AtomicInteger();

    /**
     * getReadableDb and getWritableDb return null while this is false.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Base64 text of the unwrapped database key, with newlines stripped. It stays null until
     * initKey succeeds, and every open path reads it.
     */
    public static String cipherKey = null;

    /**
     * Returns null when context is null, when no key could be derived, or when opening fails. On
     * failure the per-name counter may trigger deletion of the file.
     */
    public static SQLiteDatabase openDatabase(Context context, File databaseFile, String name) {
        if (context == null) {
            return null;
        }
        SQLiteDatabase db = null;
        if (cipherKey == null) {
            initKey(context);
        }

        if (cipherKey != null) {
            try {
                // The passphrase is the UTF-8-free default-charset bytes of the Base64 text, not
                // the raw key. Page size 1024 and SQLCipher version 3 must match how the file was
                // first created, or it will not open.
                db = SQLiteDatabase.openOrCreateDatabase(databaseFile, cipherKey.getBytes(),
                        new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3),
                        null,
                        null);

                if (!TestUtil.isInnerTestMode()) {
                    //关闭sqlcipher 日志
                    Log.setLogger(0);
                }
            } catch (Exception e) {

                LogUtil.e(logTag, " get database error", e);

                // Worked case: three failed opens of VCodeSingleEvent.db move its counter 0→1→2→3.
                // Only the third reaches the threshold and deletes the file, so the next call
                // creates a fresh database. Names not listed are only logged.
                switch (name) {
                    case "VCodeSingleEvent.db":
                        if (singleEventErrorCount.incrementAndGet() >= 3) {
                            LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");

                            if (databaseFile != null) {
                                try {
                                    if (databaseFile.exists()) {
                                        databaseFile.delete();
                                    }
                                } catch (Exception ee) {
                                }
                            }
                        }
                        break;
                    case "VCodeTraceEvent.db":
                        if (traceEventErrorCount.incrementAndGet() >= 3) {
                            LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");

                            if (databaseFile != null) {
                                try {
                                    if (databaseFile.exists()) {
                                        databaseFile.delete();
                                    }
                                } catch (Exception ee) {
                                }
                            }
                        }
                        break;
                    case "VCodeFileEvent.db":
                        if (fileEventErrorCount.incrementAndGet() >= 3) {
                            LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");
                            if (databaseFile != null) {
                                try {
                                    if (databaseFile.exists()) {
                                        databaseFile.delete();
                                    }
                                } catch (Exception ee) {
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
        }

        return db;
    }

    /**
     * The helper must be a net.sqlcipher SQLiteOpenHelper. A failed cast is caught by the
     * Throwable branch and handled as an open error.
     */
    public static net.sqlcipher.database.SQLiteDatabase getReadableDb(Context context, SqlcipherBaseDbHelper dbHelper) {
        net.sqlcipher.database.SQLiteDatabase readableDatabase = null;
        //初始化
        if (initialized.get()) {
            if (cipherKey == null) {
                initKey(context);
            }

            if (cipherKey != null) {
                try {
                    // IllegalStateException is only logged and does not count toward deletion. Any
                    // other Throwable counts through handleOpenError.
                    readableDatabase = ((SQLiteOpenHelper) dbHelper).getReadableDatabase(cipherKey);
                } catch (IllegalStateException e) {
                    LogUtil.e(logTag, "getReadableDatabase error  ", e);
                } catch (Throwable e) {
                    LogUtil.e(logTag, "getReadableDatabase Unexpected error  ", e);
                    //删除db
                    handleOpenError(dbHelper);
                }
            }
        }

        return readableDatabase;
    }

    /**
     * Maps the helper's database name to its counter; unknown names change nothing. On the third
     * counted failure it asks the helper to delete its database.
     */
    public static void handleOpenError(SqlcipherBaseDbHelper dbHelper) {//删除db
        String dbName = dbHelper.getDBName();
        int whichDB = -1;
        switch (dbName) {
            case "VCodeSingleEvent.db":
                whichDB = 0;
                break;
            case "VCodeFileEvent.db":
                whichDB = 1;
                break;
            case "VCodeTraceEvent.db":
                whichDB = 2;
                break;
            default:
                break;
        }

        switch (whichDB) {
            case 0:
                if (singleEventErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");
                    dbHelper.deleteDatabase();
                }
                break;
            case 1:
                if (fileEventErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");
                    dbHelper.deleteDatabase();
                }
                break;
            case 2:
                if (traceEventErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(logTag, "getWritableDatabase Unexpected error count is max , delete db");
                    dbHelper.deleteDatabase();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Same flow as getReadableDb, but requests a writable database with the same passphrase.
     */
    public static net.sqlcipher.database.SQLiteDatabase getWritableDb(Context context, SqlcipherBaseDbHelper dbHelper) {
        //初始化
        net.sqlcipher.database.SQLiteDatabase writableDatabase = null;
        if (initialized.get()) {
            if (cipherKey == null) {
                initKey(context);
            }

            if (cipherKey != null) {
                try {
                    writableDatabase = ((SQLiteOpenHelper) dbHelper).getWritableDatabase(cipherKey);
                } catch (IllegalStateException e) {
                    LogUtil.e(logTag, "getWritableDatabase error  ", e);

                } catch (Throwable e) {
                    LogUtil.e(logTag, "getWritableDatabase Unexpected error  ", e);
                    //删除db
                    handleOpenError(dbHelper);
                }
            }
        }

        return writableDatabase;
    }

    /**
     * Runs when the keystore key and the saved wrapped key disagree. It removes the shared and
     * per-process copies of all three event databases, plus the files directly inside the module
     * upload directory.
     */
    public static void deleteAllDatabases(Context context) {
        LogUtil.i(logTag, "sqlCipher key not match delete db");


        // 单例数据库
        final File singleEventFile = context.getDatabasePath("VCodeSingleEvent.db");
        final File traceEventFile = context.getDatabasePath("VCodeTraceEvent.db");
        final File fileEventFile = context.getDatabasePath("VCodeFileEvent.db");
        // One try covers all three deletes, so an exception skips the ones after it.
        try {
            singleEventFile.delete();
            traceEventFile.delete();
            fileEventFile.delete();
        } catch (Exception e) {
            LogUtil.i(logTag, "delete db error" + e);
        }

        // 多进程数据库
        final File singleEventPrivateFile = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeSingleEvent.db"));
        final File traceEventPrivateFile = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeTraceEvent.db"));
        final File fileEventPrivateFile = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeFileEvent.db"));
        try {
            singleEventPrivateFile.delete();
            traceEventPrivateFile.delete();
            fileEventPrivateFile.delete();
        } catch (Exception e) {
            LogUtil.i(logTag, "delete db error" + e);
        }

        String fileDir = FsUploadUtil.getModuleFileDir();
        File  filePathDir =  new File(fileDir);
        if(filePathDir.exists()){
            File[]  files = filePathDir.listFiles();
            if(files!=null) {
                // Subdirectories are not walked, and File.delete leaves any that are not empty.
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Synchronized so that concurrent openers derive the key once; the lock is reentrant, so the
     * recursive retry below can take it again. On success cipherKey is set; on failure it stays as
     * it was.
     */
    public static synchronized void initKey(Context context) {
        if (keyInitRetryCount.get() >= 10) {
            return;
        }
        // Alias per app. For example, package "com.example.app" gives "sqlCipher-COM.EXAMPLE.APP".
        String KEY_NAME = "sqlCipher" + '-' + context.getPackageName().toUpperCase();

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // A missing alias yields null, which marks the key as absent.
            SecretKey secretKey = (SecretKey) keyStore.getKey(KEY_NAME, null);

            final int KEY_SIZE = 256;

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            String savedCipherKey = VcodePrefs.prefs.getString("sql_cipher_key", "");
            String ivString = VcodePrefs.prefs.getString("sql_cipher_iv", "");

            boolean alreadyHasKey = secretKey != null;
            // Both the wrapped key and its IV must be present to count as stored data.
            boolean alreadyHasDatabase = !TextUtils.isEmpty(savedCipherKey) && !TextUtils.isEmpty(ivString);

            // Exactly one side present means the wrapped key cannot be unwrapped or is gone. Old
            // databases are deleted and a new key is made, which also replaces an orphan keystore
            // entry.
            if (alreadyHasKey ^ alreadyHasDatabase) {
                deleteAllDatabases(context);
                alreadyHasKey = false;
            }

            if (alreadyHasKey) {
                byte[] iv = Base64.decode(ivString, Base64.DEFAULT);
                // 128-bit GCM tag with the saved IV, which must match the values used when the key
                // was wrapped.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            } else {
                LogUtil.d(SqlCipherUtils.logTag, "create key");
                // A fresh 256-bit AES key is generated outside the keystore, so getEncoded() below
                // returns its raw bytes.
                KeyGenerator keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES);
                keyGenerator.init(KEY_SIZE);
                secretKey = keyGenerator.generateKey();

                // The same key is then imported under the alias, allowed only for GCM with no
                // padding, so later runs can unwrap with it.
                keyStore.setEntry(KEY_NAME, new KeyStore.SecretKeyEntry(secretKey),
                        new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .build());

                // No IV is given, so the cipher picks one. It is read back from the parameters and
                // saved Base64-encoded next to the wrapped key.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                AlgorithmParameters algorithmParameters = cipher.getParameters();
                KeyProperties.BLOCK_MODE_GCM.equalsIgnoreCase(algorithmParameters.getAlgorithm());
                GCMParameterSpec gcmParameterSpec = algorithmParameters.getParameterSpec(GCMParameterSpec.class);
                ivString = Base64.encodeToString(gcmParameterSpec.getIV(), Base64.DEFAULT);
                // The key encrypts its own raw bytes. The result is the stored wrapped key, which
                // the shared code below decrypts again.
                savedCipherKey = Base64.encodeToString(cipher.doFinal(secretKey.getEncoded()), Base64.DEFAULT);

                VcodePrefs.prefs.edit().putString("sql_cipher_key", savedCipherKey).apply();
                VcodePrefs.prefs.edit().putString("sql_cipher_iv", ivString).apply();
                // After doFinal the cipher must be set up again, in decrypt mode with the same IV,
                // before the shared decrypt step.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, cipher.getParameters());
            }

            // Both paths meet here: decrypting the wrapped key gives the 32 raw key bytes, which
            // are then Base64-encoded again.
            byte[] data = Base64.encode(
                    cipher.doFinal(Base64.decode(savedCipherKey, Base64.DEFAULT)), Base64.DEFAULT);

            cipherKey = new String(data, StandardCharsets.UTF_8);
            // Base64.DEFAULT adds line breaks. The 32-byte key gives 44 characters plus a trailing
            // newline, so stripping it and trimming leaves 44 characters.
            cipherKey = cipherKey.replaceAll("\n", "");
            cipherKey = cipherKey.trim();

        } catch (Exception e) {
            LogUtil.e(logTag, "initKey error ", e);
            // Clearing both prefs makes the next attempt see no stored data and take the new-key
            // path.
            VcodePrefs.prefs.edit().putString("sql_cipher_iv", "").apply();
            VcodePrefs.prefs.edit().putString("sql_cipher_key", "").apply();

            //这里增加重试
            if (keyInitRetryCount.get() < 3) {
                keyInitRetryCount.getAndIncrement();
                initKey(context);
            }
        }
    }

    /**
     * Loads the SQLCipher native libraries and never throws UnsatisfiedLinkError to the caller.
     */
    public static void loadLibs(Context context) {
        LogUtil.i(logTag, "load sqlCipher so ");
        try {
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        } catch (UnsatisfiedLinkError error) {
            // A library already loaded by another class loader is logged at info level only; any
            // other link error is logged as an error.
            if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("already opened by ClassLoader")) {
                LogUtil.i(logTag, "load sqlCipher so already loaded", error);
            } else {
                LogUtil.e(logTag, "load sqlCipher so error", error);
            }
        }
    }

}
