/*
 * Maps annotated fields of a subclass onto one SharedPreferences file, reading every field from
 * the file and writing fields back either all together or by group. The constructor builds the
 * file name, opens the file and wipes it when the stored version differs from versionCode. readAll
 * must run before commitGroup, applyGroup, commitAll or applyAll, because it builds the
 * key-to-field map that buildEditor needs; before that they write nothing. Fields marked for
 * encryption are String values stored as AesCipher ciphertext, and cipher failures are logged and
 * reported. readAll and the write methods synchronize on the shared lock.
 */
package com.vivo.analytics.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.analytics.core.crypt.AesCipher;
import com.vivo.analytics.core.utils.FBEUtil;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.warn.WarnExceptionCacheManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PreferenceCache {
    /**
     * Values for LogIdKey.group(); commitGroup and applyGroup write only fields whose group equals
     * the argument, and NO_GROUP (-1) matches every field.
     */
    public static final int GROUP_PRIMARY = 0;
    public static final int GROUP_ALT = GROUP_PRIMARY + 1;
    public static final int GROUP_SECONDARY = GROUP_PRIMARY + 2;

    private static final String TAG = "Cache";
    private static final int NO_GROUP = -1;

    /**
     * This key carries no version suffix, so it is found whatever versionCode is; its int value is
     * the versionCode the file was last reset for, and it reads as 0 when absent.
     */
    private static final String VERSION_KEY = "cache-version";

    /**
     * Maps each preference key, already suffixed with versionCode, to its field metadata; stays
     * null until the first readAll builds it.
     */
    private Map<String, FieldInfo> fieldMap;

    protected final Object lock = new Object();
    /**
     * Once true, readAll does nothing more, whatever forceUpdate is, so fields are loaded from the
     * file only once per instance.
     */
    private boolean allRead;

    private final String cacheSuffix;
    private String prefsName;
    protected Context context;
    private SharedPreferences preferences;
    private final int versionCode;

    public PreferenceCache(Context context, String cachePrefsName, String fileName) {
        // Uses versionCode 0, which adds no key suffix and matches a file that has no stored
        // version.
        this(context,cachePrefsName, fileName, 0);
    }

    /**
     * Fetched on each encrypt or decrypt, passing the context and the cachePrefsName suffix.
     */
    private AesCipher getCipher() throws Exception {
        return AesCipher.getInstance(this.context,cacheSuffix);
    }

    public PreferenceCache(Context context,String cachePrefsName, String fileName, int versionCode) {
        cacheSuffix = cachePrefsName;
        this.context = context;
        allRead = false;
        this.versionCode = versionCode;

        // The name is built as annotation value, fileName, then suffix, joined by "-" and skipping
        // empty parts: LogIdTable "cfg", fileName "user" and suffix "main" give "cfg-user-main".
        String resolveName = resolveFileName();
        if (!TextUtils.isEmpty(fileName)) {
            if (!TextUtils.isEmpty(resolveName)) {
                prefsName = resolveName + "-" + fileName;
            } else {
                prefsName = fileName;
            }
        } else {
            prefsName = resolveName;
        }

        // With neither a LogIdTable annotation nor a fileName there is no file to open, so
        // construction fails.
        if (TextUtils.isEmpty(prefsName)) {
            throw new IllegalAccessError("must set preference file name!!");
        }
        if (!TextUtils.isEmpty(this.cacheSuffix)) {
            prefsName = prefsName + "-" + this.cacheSuffix;
        }
        // A failed open is tried once more; if that also throws, preferences stays null, reads
        // then return field defaults and writes produce no editor.
        try {
            preferences = FBEUtil.getSharedPreferences(this.context, prefsName, Context.MODE_PRIVATE);
        } catch (Throwable preThrowable) {
            try {
                preferences = FBEUtil.getSharedPreferences(this.context, prefsName, Context.MODE_PRIVATE);
            } catch (Throwable preThrowable1) {
                preferences = null;
                if (Logger.debugEnabled) {
                    Logger.warn(TAG, "getSharedPreferences exception:", preThrowable);
                } else {
                    Logger.warn(TAG, "getSharedPreferences exception:" + preThrowable);
                }
            }
        }

        if (preferences != null) {
            // A missing version reads as 0, so the default versionCode 0 leaves a fresh file
            // alone; with versionCode 2 and a stored 0, updateVersion clears the file and stores
            // 2.
            int version = preferences.getInt(VERSION_KEY, 0);
            if (version != this.versionCode) {
                if (!updateVersion(version, this.versionCode)) {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "onVersionCodeChange(" + version + ", " + this.versionCode + ") failed!!");
                    }
                }
            }
        } else {
            if (Logger.debugEnabled) {
                Logger.warn(TAG, "getSharedPreferences() is null!");
            }
        }
    }


    /**
     * Walks from the concrete class up toward PreferenceCache and returns the first LogIdTable
     * value found, so a subclass annotation wins over one on its parent; returns "" when none is
     * found.
     */
    private String resolveFileName() {
        Class<?> objClass = this.getClass();
        do {
            if (objClass.isAnnotationPresent(LogIdTable.class)) {
                LogIdTable meta = objClass.getAnnotation(LogIdTable.class);
                if (meta != null) {
                    return meta.value();
                }
            }
            objClass = objClass.getSuperclass();
        } while (objClass != null && objClass != PreferenceCache.class);

        return "";
    }

    /**
     * Collects LogIdKey fields from the concrete class and each superclass below PreferenceCache;
     * fields with an empty key are ignored, and a field type that typeOf rejects throws from here,
     * that is from the first readAll.
     */
    private Map<String, FieldInfo> buildFieldMap() {
        Class<?> objClass = this.getClass();
        Map<String, FieldInfo> fieldMap = new HashMap<>();
        do {
            for (Field field : objClass.getDeclaredFields()) {
                if (field.isAnnotationPresent(LogIdKey.class)) {
                    LogIdKey meta = field.getAnnotation(LogIdKey.class);
                    String prefsKey = meta.value();
                    int group = meta.group();
                    boolean isEncrypt = meta.encrypt();
                    if (!TextUtils.isEmpty(prefsKey)) {
                        // Versioned keys keep values from different versions apart: key "token"
                        // with versionCode 3 is stored as "token-3".
                        if (versionCode > 0) {
                            prefsKey = prefsKey + "-" + versionCode;
                        }
                        // Two fields mapping to one key, even across the class hierarchy, fail at
                        // once instead of overwriting each other.
                        if (fieldMap.containsKey(prefsKey)) {
                            throw new IllegalArgumentException(" preference key: " + prefsKey + ", has exist!!");
                        }
                        int fieldType = typeOf(field.getType());
                        // A primitive field captures the value it holds at the first readAll as
                        // its read default, since the unboxing in readValue needs a non-null
                        // default; object fields default to null.
                        Object dfltValue = field.getType().isPrimitive() ? getField(field) : null;
                        fieldMap.put(prefsKey, new FieldInfo(group, field, fieldType, isEncrypt, dfltValue));
                    }
                }
            }

            objClass = objClass.getSuperclass();
        } while (objClass != null && objClass != PreferenceCache.class);
        return fieldMap;
    }

    /**
     * Returns defaultValue when the file could not be opened or the key is absent.
     */
    private Object readValue(String prefsKey, int fieldType, boolean isEncrypt, Object defaultValue) {
        Object value = defaultValue;
        if (preferences == null) {
            return value;
        }
        switch (fieldType) {
            case TYPE_STRING:
                if (!isEncrypt) {
                    value = preferences.getString(prefsKey, ((String) defaultValue));
                } else {
                    // Ciphertext is read with "" as default, so an absent or empty entry skips
                    // decryption and yields defaultValue.
                    String encryptValue = preferences.getString(prefsKey, "");
                    if (!TextUtils.isEmpty(encryptValue)) {
                        try {
                            value = decryptValue(encryptValue);
                        } catch (Exception e) {
                            Logger.warn(TAG, "read decrypt exception:" + e);
                            // An undecryptable entry is overwritten with "", so the next read
                            // takes the empty branch instead of failing again; value stays
                            // defaultValue.
                            preferences.edit().putString(prefsKey, "").apply();
                            reportCipherException(e);
                        }
                    } else {
                        value = defaultValue;
                    }
                }
                break;
            case TYPE_BOOLEAN:
                value = preferences.getBoolean(prefsKey, ((Boolean) defaultValue));
                break;
            case TYPE_SHORT:
                // Shorts are stored as int, so they are read with getInt and a default widened
                // through Number.
                value = preferences.getInt(prefsKey, ((Number) defaultValue).intValue());
                break;
            case TYPE_INT:
                // A key stored as long makes getInt throw ClassCastException; the read then
                // retries with getLong, widening an Integer or Long default.
                try {
                    value = preferences.getInt(prefsKey, ((Integer) defaultValue));
                } catch (ClassCastException e) {
                    if (Logger.debugEnabled) {
                        Logger.warn(TAG, "read key: " + prefsKey + ", type: " +
                                fieldType, e);
                    } else {
                        Logger.warn(TAG, "read key: " + prefsKey + ", type: " +
                                fieldType + " exception: " + e.getMessage());
                    }
                    long oldValue = 0;
                    if (defaultValue instanceof Integer) {
                        oldValue = (Integer) defaultValue;
                    } else if (defaultValue instanceof Long) {
                        oldValue = (Long) defaultValue;
                    }
                    value = preferences.getLong(prefsKey, oldValue);
                }
                break;
            case TYPE_LONG:
                // Mirror of the int case: a value stored as int is read with getInt, with a Long
                // default narrowed by intValue().
                try {
                    value = preferences.getLong(prefsKey, ((Long) defaultValue));
                } catch (ClassCastException e) {
                    if (Logger.debugEnabled) {
                        Logger.warn(TAG, "read key: " + prefsKey + ", type: " +
                                fieldType, e);
                    }
                    Logger.warn(TAG, "read key: " + prefsKey + ", type: " +
                            fieldType + " exception: " + e.getMessage());

                    int oldValue = 0;
                    if (defaultValue instanceof Long) {
                        oldValue = ((Long) defaultValue).intValue();
                    } else if (defaultValue instanceof Integer) {
                        oldValue = (Integer) defaultValue;
                    }
                    value = preferences.getInt(prefsKey, oldValue);
                }
                break;
            case TYPE_FLOAT:
                value = preferences.getFloat(prefsKey, ((Float) defaultValue));
                break;
            case TYPE_STRING_SET:
                value = preferences.getStringSet(prefsKey, ((Set<String>) defaultValue));
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    /**
     * Returns defaultValue, not the plaintext, when encryption fails, after reporting the failure.
     */
    private String encryptValue(String sourceData, String defaultValue) {
        String result;
        try {
            result = getCipher().encryptString(sourceData);
        } catch (final Exception e) {
            reportCipherException(e);
            if (Logger.debugEnabled) {
                Logger.warn(TAG, "encrypt exception:", e);
            } else {
                Logger.warn(TAG, "encrypt exception:" + e);
            }
            result = defaultValue;
        }
        return result;
    }

    private void writeValue(SharedPreferences.Editor editor, String prefsKey, int fieldType, boolean isEncrypt, Object value) {
        switch (fieldType) {
            case TYPE_STRING:
                if (!isEncrypt) {
                    editor.putString(prefsKey, ((String) value));
                } else {
                    String v = (String) value;
                    // Null or empty plaintext is stored as "" without encryption, which readValue
                    // later treats as absent.
                    String r = "";
                    if (!TextUtils.isEmpty(v)) {
                        r = encryptValue(v, r);
                    }
                    editor.putString(prefsKey, r);
                }
                break;
            case TYPE_BOOLEAN:
                editor.putBoolean(prefsKey, ((Boolean) value));
                break;
            case TYPE_SHORT:
            case TYPE_INT:
                // Short and int fields are both stored as int.
                editor.putInt(prefsKey, ((Number) value).intValue());
                break;
            case TYPE_LONG:
                editor.putLong(prefsKey, ((Long) value));
                break;
            case TYPE_FLOAT:
                editor.putFloat(prefsKey, ((Float) value));
                break;
            case TYPE_STRING_SET:
                editor.putStringSet(prefsKey, ((Set<String>) value));
                break;
        }
    }

    private String decryptValue(String cipherData) throws Exception {
        try {
            return getCipher().decryptString(cipherData);
        } catch (Exception e) {
            Logger.error(TAG, "decrypt exception:", e);
            throw e;
        }
    }

    /**
     * clear() removes every key, including values under old version suffixes, and the new version
     * is written in the same synchronous commit; any exception counts as failure.
     */
    private boolean updateVersion(int oldVersion, int newVersion) {
        boolean result;
        try {
            result = preferences.edit().clear().putInt(VERSION_KEY, newVersion).commit();
        } catch (final Exception e) {
            result = false;
            Logger.warn(TAG, "onVersionCodeChange exception:" + e);
        }
        return result;
    }

    /**
     * Both commitAll and applyAll pass NO_GROUP, so every mapped field is written.
     */
    public boolean commitAll() {
        return commitGroup(NO_GROUP);
    }

    public void applyAll() {
        applyGroup(NO_GROUP);
    }

    /**
     * Copies the current value of each selected field into one editor; returns null while the file
     * is unopened or readAll has not yet built fieldMap.
     */
    private SharedPreferences.Editor buildEditor(int group) {
        SharedPreferences prefs = preferences;
        if (prefs == null || fieldMap == null) {
            return null;
        }

        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, FieldInfo> entry : fieldMap.entrySet()) {
            String prefsKey = entry.getKey();
            FieldInfo fieldInfo = entry.getValue();
            // With a concrete group, keys of other groups are left as they are in the file rather
            // than rewritten.
            if (group != NO_GROUP && FieldInfo.getGroup(fieldInfo) != group) {
                continue;
            }
            Object value = getField(FieldInfo.getField(fieldInfo));
            writeValue(editor, prefsKey, FieldInfo.getType(fieldInfo), FieldInfo.isEncrypted(fieldInfo), value);
        }
        return editor;
    }

    public PreferenceCache readAll() {
        return readAll(false);
    }

    /**
     * The field map is built under lock, so concurrent first calls build it only once; the debug
     * log is written outside the lock.
     */
    public PreferenceCache readAll(boolean forceUpdate) {
        StringBuilder sb = new StringBuilder("readAll:");
        sb.append(prefsName);
        synchronized (lock) {

            if (fieldMap == null) {
                fieldMap = buildFieldMap();
            }

            if (!allRead) {
                for (Map.Entry<String, FieldInfo> entry : fieldMap.entrySet()) {
                    String prefsKey = entry.getKey();
                    FieldInfo fieldInfo = entry.getValue();
                    if (forceUpdate) {
                        // the field's current value becomes the default for the read below
                        Object currentValue = getField(FieldInfo.getField(fieldInfo));
                        FieldInfo.setValue(fieldInfo, currentValue);
                    }
                    // Without forceUpdate a missing key sets non-primitive fields to null, and
                    // primitive fields keep the value they held when fieldMap was built.
                    Object value = readValue(prefsKey, FieldInfo.getType(fieldInfo), FieldInfo.isEncrypted(fieldInfo), FieldInfo.getValue(fieldInfo));
                    sb.append("\nkey:").append(prefsKey).append(",").append("value:").append(value);
                    setField(FieldInfo.getField(fieldInfo), value);
                }
                // Set even when some reads or assignments failed, since those failures are only
                // logged.
                allRead = true;
            }
        }
        if (Logger.debugEnabled) {
            Logger.info(TAG, sb.toString());
        }
        return this;
    }

    public String describeValues() {
        return describe(true);
    }

    /**
     * Concise output lists name:value pairs; otherwise each name carries its key and the file name
     * is appended, as in "{token@token-3:abc;}->cfg-user-main.xml". fieldMap is read without the
     * lock, and the result is "{}" before readAll.
     */
    private String describe(boolean concise) {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        Map<String, FieldInfo> fieldMap = this.fieldMap;
        if (fieldMap != null) {
            for (Map.Entry<String, FieldInfo> entry : fieldMap.entrySet()) {
                String prefsKey = entry.getKey();
                FieldInfo fieldInfo = entry.getValue();
                sb.append(FieldInfo.getField(fieldInfo).getName());
                if (!concise) {
                    sb.append("@").append(prefsKey);
                }
                sb.append(":");
                Object value = getField(FieldInfo.getField(fieldInfo));
                if (!(value instanceof Set)) {
                    sb.append(value);
                } else {
                    sb.append(value.toString());
                }
                sb.append(";");
            }
        }
        sb.append("}");
        if (!concise) {
            sb.append("->").append(prefsName).append(".xml");
        }
        return sb.toString();
    }

    /**
     * setAccessible lets private subclass fields be written; a failure, such as a value the field
     * type rejects, is logged and the field keeps its old value.
     */
    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(this, value);
        } catch (Throwable t) {
            Logger.warn(TAG, "set exception: " + t);
        }
    }

    /**
     * Returns null, after logging, when reflection fails.
     */
    private Object getField(Field field) {
        Object result = null;
        try {
            field.setAccessible(true);
            result = field.get(this);
        } catch (Throwable t) {
            Logger.warn(TAG, "get exception: " + t);
        }
        return result;
    }

    /**
     * Writes the selected group synchronously and returns the commit result; returns false when no
     * editor can be built.
     */
    public boolean commitGroup(int group) {
        synchronized (lock) {
            SharedPreferences.Editor editor = buildEditor(group);
            return editor == null ? false : editor.commit();
        }
    }

    /**
     * Same selection as commitGroup, but the write goes through apply(), which returns no result.
     */
    public void applyGroup(int group) {
        synchronized (lock) {
            SharedPreferences.Editor editor = buildEditor(group);
            if (editor != null) {
                editor.apply();
            }
        }
    }

    @Override
    public String toString() {
        return describe(false);
    }

    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_STRING = TYPE_UNKNOWN + 1;
    private static final int TYPE_BOOLEAN = TYPE_UNKNOWN + 2;
    private static final int TYPE_SHORT = TYPE_UNKNOWN + 3;
    private static final int TYPE_INT = TYPE_UNKNOWN + 4;
    private static final int TYPE_LONG = TYPE_UNKNOWN + 5;
    private static final int TYPE_FLOAT = TYPE_UNKNOWN + 6;
    private static final int TYPE_STRING_SET = TYPE_UNKNOWN + 7;

    /**
     * Only String, raw Set, and the primitives boolean, short, int, long and float are accepted;
     * wrapper types such as Integer throw.
     */
    private int typeOf(final Class<?> fieldType) {
        if (fieldType == String.class) {
            return TYPE_STRING;
        } else if (fieldType == boolean.class) {
            return TYPE_BOOLEAN;
        } else if (fieldType == short.class) {
            return TYPE_SHORT;
        } else if (fieldType == int.class) {
            return TYPE_INT;
        } else if (fieldType == long.class) {
            return TYPE_LONG;
        } else if (fieldType == float.class) {
            return TYPE_FLOAT;
        } else if (fieldType == Set.class) {
            return TYPE_STRING_SET;
        }
        throw new IllegalArgumentException("Unsupported field type for: " + fieldType.getName());
    }

    /**
     * Logs the cipher failure and records it with WarnExceptionCacheManager under this cache's
     * suffix and the tag "cipher".
     */
    private void reportCipherException(final Exception e) {
        Logger.error(TAG,"uploadCipherException： ", e);
        WarnExceptionCacheManager.addException( context, cacheSuffix, "cipher", e);
    }

    /**
     * Value is the default used for reads; it is the initial value for primitive fields, else null,
     * until a forceUpdate read copies the field into it.
     */
    public static class FieldInfo {
        private final int group;
        private final Field field;
        private final int type;
        private final boolean encrypted;
        private Object value;

        private FieldInfo(int group, Field field, int type, boolean encrypted, Object dfltValue) {
            this.group = group;
            this.field = field;
            this.type = type;
            this.encrypted = encrypted;
            this.value = dfltValue;
        }

        /**
         * Static accessors take the FieldInfo explicitly; the outer class reads and updates
         * entries only through them.
         */
        public static Object getValue(FieldInfo fi) {
            return fi.value;
        }

        public static Field getField(FieldInfo fi) {
            return fi.field;
        }

        public static int getType(FieldInfo fi) {
            return fi.type;
        }

        public static boolean isEncrypted(FieldInfo fi) {
            return fi.encrypted;
        }

        public static int getGroup(FieldInfo fi) {
            return fi.group;
        }

        public static Object setValue(FieldInfo fieldInfo, Object value) {
            return fieldInfo.value = value;
        }
    }
}
