/*
 * Static helpers for reading numbers out of loosely typed maps, comparing numeric version strings,
 * null-safe emptiness checks, joining string arrays and testing flag bits.
 */
package tracker.common;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.Collection;
import java.util.Map;

public abstract class CommonUtils {
    public static final Object lock;
    public static final String tag;

    static {
        tag = RuleUtil.genTag("CommonUtils");
        lock = new Object();
    }

    /**
     * Reads key from the map and narrows the value to an int. Long and Integer are cast, while
     * Double and Float are rounded half up, so 2.5 gives 3 and -2.5 gives -2. A missing key, a
     * null value or any other type gives 0. A Long outside int range keeps only its low 32 bits,
     * so 4294967297 gives 1.
     */
    public static Integer getIntValue(String key, Map map) {
        Object value = map.get(key);
        int result = 0;
        if(value != null) {
            synchronized(CommonUtils.lock) {
                if((value instanceof Long)) {
                    return (int)(((long)(((Long)value))));
                }

                if((value instanceof Integer)) {
                    return (int)(((Integer)value));
                }

                if((value instanceof Double)) {
                    return (int)Math.round(((Double)value).doubleValue());
                }

                if((value instanceof Float)) {
                    return Math.round(((float)(((Float)value))));
                }
            }
        }

        return result;
    }

    /**
     * Same conversion as getIntValue, but for a map keyed by Integer.
     */
    public static Integer getIntValueByKey(Map map, Integer key) {
        Object value = map.get(key);
        Integer result = 0;
        if(value != null) {
            synchronized(CommonUtils.lock) {
                if((value instanceof Long)) {
                    return (int)(((long)(((Long)value))));
                }

                if((value instanceof Integer)) {
                    return (int)(((Integer)value));
                }

                if((value instanceof Double)) {
                    return (int)Math.round(((Double)value).doubleValue());
                }

                if((value instanceof Float)) {
                    return Math.round(((float)(((Float)value))));
                }
            }
        }

        return result;
    }

    /**
     * Compares the two strings as integers, so "10" satisfies a required "9" even though it sorts
     * lower as text. Null, empty or non-numeric input on either side returns false.
     */
    public static boolean isVersionAllowed(String required, String actual) {
        if(!TextUtils.isEmpty(((CharSequence)required)) && !TextUtils.isEmpty(((CharSequence)actual))) {
            try {
                return Integer.parseInt(actual) >= Integer.parseInt(required);
            }
            catch(NumberFormatException unused_ex) {
                LogUtil.e(CommonUtils.tag, "security format error");
            }

            return false;
        }

        return false;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    /**
     * Joins two arrays into a new array with first's elements before second's. When first is null
     * or empty, second itself is returned rather than a copy.
     */
    public static String[] concatArrays(String[] first, String[] second) {
        if(first != null && first.length != 0) {
            if(second != null && second.length != 0) {
                String[] result = new String[first.length + second.length];
                int index = 0;
                for(int i = 0; i < first.length; ++i) {
                    result[index] = first[i];
                    ++index;
                }

                for(int i = 0; i < second.length; ++i) {
                    result[index] = second[i];
                    ++index;
                }

                return result;
            }

            return null;
        }

        return second;
    }

    /**
     * Like getIntValue but widens to long: Integer and Long keep their value, Double and Float are
     * rounded, and any other type or a missing value gives 0. Unlike the int readers, it does not
     * take the shared lock.
     */
    public static Long getLongValue(String key, Map map) {
        Object value = map.get(key);
        long result = 0L;
        if(value != null) {
            if((value instanceof Long)) {
                return (long)(((Long)value));
            }

            if((value instanceof Integer)) {
                return ((long)(((Integer)value)));
            }

            if((value instanceof Double)) {
                return (long)Math.round(((double)(((Double)value))));
            }

            if((value instanceof Float)) {
                return (long)Math.round(((double)(((float)(((Float)value))))));
            }
        }

        return result;
    }

    /**
     * True when the event's upload flag shares a bit with the module's, e.g. 3 and 2.
     */
    public static boolean isMatch(int moduleFlag, int eventFlag) {
        return (moduleFlag & eventFlag) != 0;
    }
}
