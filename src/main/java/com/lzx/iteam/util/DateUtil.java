/*
 * Formats and splits millisecond timestamps in the device's default time zone, and builds
 * second-based day boundaries. Every formatter and Calendar is created fresh per call, so the
 * methods share no mutable state. Several public methods produce the same pattern under different
 * names.
 */
package com.lzx.iteam.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。所有 long 型时间参数都是毫秒 (服务器给的秒要先乘 1000)。
 */
public class DateUtil {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * SimpleDateFormat is not thread-safe, so a new instance is built on each call. Locale.CHINA
     * keeps the output independent of the device locale.
     */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    /** 1-12 */
    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    /** 0-23 */
    public static int getHour(long time) {
        return calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long time) {
        return calendar(time).get(Calendar.MINUTE);
    }

    /** 星期几, 如 "星期一" */
    public static String getWeek(long time) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
        // starting at its Sunday entry.
        return WEEKS[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 今天星期几: 1=周一 ... 7=周日 */
    public static int getWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's Sunday-first numbering: SUNDAY (1) becomes 7, MONDAY (2) becomes 1,
        // and SATURDAY (7) becomes 6.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** HH:mm */
    public static String getHourAndMin(long time) {
        return format("HH:mm", time);
    }

    /** yyyy-MM-dd */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDetailDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 精确到天, 也用来判断是不是同一天 */
    public static String getYearDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getYearDate1(long time) {
        return format("yyyy年MM月dd日", time);
    }

    public static String getAllTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 刷新时间 */
    public static String getUpDateTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** 今天只显示时间, 今年显示月日, 更早的带年份 */
    public static String getChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar c = calendar(time);
        // The year is checked before the day of year. The same day of year in another year
        // therefore still gets the full form, while yesterday in the same year gets MM-dd HH:mm.
        if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm", time);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != c.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", time);
        }
        return format("HH:mm", time);
    }

    public static String getAppYandMandD(long time) {
        return format("yyyy年M月d日", time);
    }

    public static String getAppMandD(long time) {
        return format("M月d日", time);
    }

    /** 排班表表头: 月/日 */
    public static String getSubClassDate(long time) {
        return format("M/d", time);
    }

    public static String getApprovalTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String getApprovalDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getReplyDate(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** 如 "3月7日 星期六" */
    public static String getSubDateTitle2(long time) {
        return format("M月d日", time) + " " + getWeek(time);
    }

    /** 如 "3.7" */
    public static String formatMonthDay(Date date) {
        return new SimpleDateFormat("M.d", Locale.CHINA).format(date);
    }

    /** 日程表名后缀, 不补零, 如 "2015_3_7" */
    public static String getScheduleTime(long time) {
        Calendar c = calendar(time);
        // Calendar.MONTH is 0-based, hence the +1. Fields are joined without padding, so month 3
        // and day 7 give 3_7 rather than 03_07.
        return c.get(Calendar.YEAR) + "_" + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** 某天零点, 单位秒; month 为 1-12 */
    public static long getOneDayBegin(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes hour, minute, second and millisecond. Without it, set would keep the
        // current time of day and the result would not be midnight.
        c.clear();
        // Calendar is lenient by default, so out-of-range values roll over. Month 13 becomes
        // January of the next year, and day 0 becomes the last day of the previous month.
        c.set(year, month - 1, day);
        // Integer division by 1000 truncates to whole seconds.
        return c.getTimeInMillis() / 1000;
    }

    /** 某月 1 日零点, 单位秒; month 为 1-12 */
    public static long getMonthBegin(int year, int month) {
        return getOneDayBegin(year, month, 1);
    }

    /** 今天零点, 单位秒 */
    public static long getDayBegin() {
        Calendar c = Calendar.getInstance();
        // Reads today's fields in the default time zone, and adds 1 to the month because
        // getOneDayBegin expects 1-12.
        return getOneDayBegin(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 服务器时间转毫秒: 10 位数字是秒, 更长的数字是毫秒, 否则按 "yyyy-MM-dd HH:mm:ss" 解析; 解析不了为 0
     */
    public static long jsonTime2Mills(String time) {
        if (StringUtil.isEmpty(time)) {
            return 0;
        }
        // Only plain digit strings take this path. A sign or a decimal point falls through to date
        // parsing, which then fails and gives 0.
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // Up to 10 digits is read as seconds, so 1500000000 becomes 1500000000000. A 13-digit
            // value is used as milliseconds unchanged.
            return time.length() <= 10 ? value * 1000 : value;
        }
        try {
            // parse reads from the start and ignores trailing text, so extra characters after the
            // seconds still parse. Any other text gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
