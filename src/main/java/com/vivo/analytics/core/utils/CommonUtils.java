/*
 * Static helpers for the analytics core: a pool size derived from the CPU count, readable labels
 * for mode codes and identifier bit flags, quiet closing of streams, splitting of bracketed comma
 * lists and a timestamp as bytes. They hold no state and do not call each other.
 */
package com.vivo.analytics.core.utils;

import android.text.TextUtils;

import com.vivo.analytics.log.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps one less than the core count into 2..4: 8 cores give min(7,4)=4, and a single core
     * gives max(2,0)=2.
     */
    public static final int POOL_SIZE =
            Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * Any code other than the four listed, including 0 and negatives, falls through to "unKnow".
     */
    public static String getModeName(int apiMode) {
        switch (apiMode) {
            case 101:
                return "trace";
            case 102:
                return "single";
            case 103:
                return "monitor";
            case 104:
                return "warn";
        }
        return "unKnow";
    }


    /**
     * Each bit is tested on its own and its name is appended with a trailing comma that stays
     * before the closing bracket; the 0x200 bit is read first but appended last. For example 0x211
     * gives "[imei,oaid,sn,]", and zero or any negative value gives "[]".
     */
    public static String describeIdentifierFlags(int flags) {
        if (flags <= 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        boolean sn = (flags & 0x200) == 0x200;
        boolean imei = (flags & 0x1) == 0x1;
        if (imei) {
            sb.append("imei,");
        }
        boolean emmcId = (flags & 0x2) == 0x2;
        if (emmcId) {
            sb.append("emmc_id,");
        }
        boolean userId = (flags & 0x4) == 0x4;
        if (userId) {
            sb.append("user_id,");
        }
        boolean aaid = (flags & 0x8) == 0x8;
        if (aaid) {
            sb.append("aaid,");
        }
        boolean oaid = (flags & 0x10) == 0x10;
        if (oaid) {
            sb.append("oaid,");
        }
        boolean vaid = (flags & 0x20) == 0x20;
        if (vaid) {
            sb.append("vaid,");
        }
        boolean udid = (flags & 0x40) == 0x40;
        if (udid) {
            sb.append("udid,");
        }
        boolean gaid = (flags & 0x80) == 0x80;
        if (gaid) {
            sb.append("gaid,");
        }
        boolean guid = (flags & 0x100) == 0x100;
        if (guid) {
            sb.append("guid,");
        }
        // sn 排在最后
        if (sn) {
            sb.append("sn,");
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * For example 255 gives "255[0xff]", and -1 gives "-1[0xffffffff]" because negatives print in
     * two's complement.
     */
    public static String toHexLabel(int value) {
        return value + "[0x" + Integer.toHexString(value) + "]";
    }

    /**
     * Null is ignored and an IOException from close is logged, not thrown; other exceptions still
     * propagate.
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "closeIO Exception:", e);
                } else {
                    Logger.info(TAG, "closeIO Exception:" + e.getMessage());
                }
            }
        }
    }

    // 分割 A,B 结构的字符串
    public static List<String> splitToList(String text) {
        // Only space characters and square brackets are stripped, and empty pieces are dropped: "
        // [a, b,,c] " gives [a, b, c]. Null or blank input gives an empty list, never null.
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll(" |\\[|\\]", ""); // 去除空格和[ ]
            if (!TextUtils.isEmpty(text)) {
                // 使用","分割，如果没有","直接结果
                if (!text.contains(",")) {
                    list.add(text);
                } else {
                    String[] collection = text.split(",");
                    if (collection != null && collection.length > 0) {
                        for (String strObj : collection) {
                            if (!TextUtils.isEmpty(strObj)) {
                                list.add(strObj);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Formats the clock time at the call in the default locale and time zone, then encodes it in
     * the platform default charset.
     */
    public static byte[] formatCurrentTime(long millis) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date).getBytes();
    }
}
