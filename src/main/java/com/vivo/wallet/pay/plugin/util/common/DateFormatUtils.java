/*
 * Formats and parses date strings for display, mostly with Chinese year-month-day patterns in the
 * China locale. Formatting by a given pattern builds a new SimpleDateFormat on each call, while
 * the two fixed parsing formats and the year formats are shared instances. Failures are logged and
 * turned into 0, an empty string or null instead of exceptions.
 */
package com.vivo.wallet.pay.plugin.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static final String DATE_TYPE_YM = "yyyy年M月";
    public static final String DATE_TYPE_YMD = "yyyy年M月d日";
    public static final String DATE_TYPE_YMDW = "yyyy年M月d日 EEEE";
    public static final String DATE_TYPE_YMDHM = "yyyy年M月d日 HH:mm";
    public static final String DATE_TYPE_YMDHMS = "yyyy年M月d日 HH:mm:ss";
    public static final String DATE_TYPE_YMDHM_12HOUR = "yyyy年M月d日 aah:mm";
    public static final String DATE_TYPE_YMDHMS_12HOUR = "yyyy年M月d日 aah:mm:ss";
    public static final String DATE_TYPE_YMDWHMS = "yyyy年M月d日 EEEE HH:mm:ss";
    public static final String DATE_TYPE_YMDWHM = "yyyy年M月d日 EEEE HH:mm";
    public static final String DATE_TYPE_YMDWHMS_12HOUR = "yyyy年M月d日 EEEE aah:mm:ss";
    public static final String DATE_TYPE_YMDWHM_12HOUR = "yyyy年M月d日 EEEE aah:mm";
    public static final String DATE_TYPE_SIMPLE_YM = "yyyy/M";
    public static final String DATE_TYPE_SIMPLE_YMD = "yyyy/M/d";
    public static final String DATE_TYPE_SIMPLE_YMDHMS = "yyyy/M/d HH:mm:ss";
    public static final String DATE_TYPE_SIMPLE_YMDHM = "yyyy/M/d HH:mm";
    public static final String DATE_TYPE_SIMPLE_YMDHMS_12HOUR = "yyyy/M/d aah:mm:ss";
    public static final String DATE_TYPE_SIMPLE_YMDHM_12HOUR = "yyyy/M/d aah:mm";
    private static final String TAG = "DateUtil";
    /**
     * These shared SimpleDateFormat instances are not thread-safe, so each use of parseDate,
     * parseTimezoneDate or the year formatting is synchronized on the instance.
     */
    private static final SimpleDateFormat CURRENT_YEAR_FORMAT = new SimpleDateFormat("yyyy年", Locale.CHINA);
    private static final SimpleDateFormat CURRENT_SIMPLE_YEAR_FORMAT = new SimpleDateFormat("yyyy/", Locale.CHINA);
    /**
     * The offset suffix (e.g. "+08:00") is parsed as an ISO 8601 zone, so the result uses the
     * given offset, not the device time zone.
     */
    private static final SimpleDateFormat TIMEZONE_PARSE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.CHINA);
    private static final SimpleDateFormat PARSE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Returns epoch milliseconds for a date read with pattern type. Any parse failure, including a
     * null or non-matching string, gives 0, which callers cannot tell apart from the epoch itself.
     */
    public static long formatChinaDate(String date, String type) {

        SimpleDateFormat format = new SimpleDateFormat(type, Locale.CHINA);
        try {
            Date d = format.parse(date);
            return d != null ? d.getTime() : 0;
        } catch (Exception e) {
            PLog.d(TAG, e.getMessage());
        }
        return 0;
    }

    public static String formatChinaDate(Date date, String type) {
        return formatChinaDate(date, type, true);
    }

    /**
     * @param needShowYear 是否需要显示年份，false当前年份则不显示年份
     */
    public static String formatChinaDate(Date date, String type, boolean needShowYear) {
        SimpleDateFormat format = new SimpleDateFormat(type, Locale.CHINA);
        // Stays empty if formatting fails, for example on a null date or a bad pattern, and is
        // then returned as is.
        String dateStr = "";
        try {
            dateStr = format.format(date);
        } catch (Exception e) {
            PLog.d(TAG, e.getMessage());
        }

        if (!needShowYear) {
            // The current-year prefix is built in the same style as the output: output containing
            // 年 is checked against "yyyy年" and slash patterns against "yyyy/", using the device
            // clock and default time zone. Only dates in the current year lose the prefix; other
            // dates keep their year.
            SimpleDateFormat yearFormat = dateStr.contains("年") ? CURRENT_YEAR_FORMAT : CURRENT_SIMPLE_YEAR_FORMAT;
            String currentYear;
            synchronized (yearFormat) {
                currentYear = yearFormat.format(Calendar.getInstance(Locale.CHINA).getTime());
            }
            if (dateStr.startsWith(currentYear)) {
                dateStr = dateStr.replace(currentYear, "");
            }
        }
        return dateStr;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the device's default time zone, and returns null on any
     * failure.
     */
    public static Date parseDate(String dateStr) {
        try {
            synchronized (PARSE) {
                return PARSE.parse(dateStr);
            }
        } catch (Exception e) {
            PLog.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when the string lacks the offset suffix or fails to parse for any other reason.
     */
    public static Date parseTimezoneDate(String dateStr) {
        try {
            synchronized (TIMEZONE_PARSE) {
                return TIMEZONE_PARSE.parse(dateStr);
            }
        } catch (Exception e) {
            PLog.d(TAG, e.getMessage());
            return null;
        }
    }
}
