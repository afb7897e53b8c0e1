/*
 * Converts date-time strings between a slash form (yyyy/MM/dd HH:mm:ss) and a compact form
 * (yyyyMMdd HH:mm:ss), and to or from epoch milliseconds. Each converter tries one pattern and
 * falls back to the other, so either form is accepted as input. The converters and parsers share
 * two static SimpleDateFormat instances, while the two formatting methods create a new one on each
 * call.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.util.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 定义时间处理的工具类
 */
public final class DateUtils {

    // 斜杠日期时间格式
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    // 紧凑日期时间格式
    private static DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);

    /**
     * 转为斜杠日期时间格式
     * @param date
     * @return 日期字符串
     */
    public static String toSlashDateTime(final String date) {
        // An empty input yields the current time in slash form; input that neither pattern parses
        // is returned unchanged.
        String strDate = date;

        if (StringUtil.isEmpty(date)) {
            // 空转为当前时间
            strDate = dateFormat.format(new Date());
        } else {
            // 非空需转换格式
            Date d = new Date();
            // Compact parse first; a slash string fails here because the pattern expects digits
            // right after the year, which sends it to the fallback.
            try {
                // 紧凑格式解析为date
                d = compactDateFormat.parse(date);
                // 日期转为斜杠格式字符串
                strDate = dateFormat.format(d);
            } catch (ParseException e) {
                // Slash input is only validated by parsing and is returned exactly as given, not
                // reformatted.
                try {
                    // 解析不成功，尝试斜杠格式
                    d = dateFormat.parse(date);
                    strDate = date;
                } catch (ParseException e1) {
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return strDate;
    }

    /**
     * 转为紧凑日期时间格式
     * @param date
     * @return 日期字符串
     */
    public static String toCompactDateTime(final String date) {
        // Unlike toSlashDateTime, unparseable input does not come back unchanged: d keeps its
        // initial new Date(), so the current time is returned in compact form.
        String strDate = "";

        if (StringUtil.isEmpty(date)) {
            // 空转为当前时间
            strDate = compactDateFormat.format(new Date());
        } else {
            // 非空需转换格式
            Date d = new Date();
            try {
                // 斜杠格式解析为date
                d = dateFormat.parse(date);
            } catch (ParseException e) {
                try {
                    // 解析不成功，为紧凑格式
                    d = compactDateFormat.parse(date);
                } catch (ParseException e1) {
                }
            }

            // 日期转为紧凑格式字符串
            strDate = compactDateFormat.format(d);
        }

        return strDate;
    }

    /**
     * 将斜杠日期时间字符串转为时间
     * @param date 日期字符串
     * @return 日期时间 long
     */
    public static long parseDateTimeMillis(final String date) {
        // Slash pattern first, compact second; returns 0 when the string fits neither.
        long datetime = 0;

        try {
            datetime = dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            try {
                datetime = compactDateFormat.parse(date).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * 将紧凑日期时间字符串转为时间
     * @param date 日期字符串
     * @return 日期时间 long
     */
    public static long parseCompactDateTimeMillis(final String date) {
        long datetime = 0;

        // Same as parseDateTimeMillis with the pattern order reversed; 0 when neither fits.
        try {
            datetime = compactDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            try {
                datetime = dateFormat.parse(date).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * 将时间格式化为斜杠日期时间字符串
     * @param d 时间毫秒
     * @return 斜杠日期时间字符串
     */
    public static String formatSlashDateTime(final long d) {
        String str = "";
        // The empty string is returned only if formatting throws.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        try {
            str = df.format(new Date(d));
        } catch (Exception e) {
        }

        return str;
    }

    /**
     * 将时间格式化为紧凑日期时间字符串
     * @param d 时间毫秒
     * @return 紧凑日期时间字符串
     */
    public static String formatCompactDateTime(final long d) {
        String str = "";
        DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
        try {
            str = df.format(new Date(d));
        } catch (Exception e) {
        }

        return str;
    }
}
