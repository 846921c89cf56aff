/*
 * Week arithmetic for weekly reports, built on java.util.Calendar in the default time zone. Every
 * method normalises through monday, which moves a date back to 00:00 of its Monday. Week-of-year
 * numbers count whole weeks from the Monday on or before 1 January, and month weeks count from the
 * month's first Monday.
 */
package com.lzx.iteam.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 周报用的周计算。一周从周一开始; 一年的第 1 周是 1 月 1 日所在的那一周,
 * 一个月的第 n 周是该月第 n 个周一开始的那一周。
 */
public class WeekUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** date 所在周的周一零点 */
    private static Calendar monday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so a Wednesday (4) gives (4+5)%7 = 2 and
        // steps back two days.
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一 0 ... 周日 6
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    private static Calendar firstMondayOfYear(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return monday(c.getTime());
    }

    /** 今天是今年的第几周 */
    public static int getDateWeekOfYear() {
        Calendar now = Calendar.getInstance();
        // Rounding absorbs a daylight-saving hour between the two Mondays. If 1 January is a
        // Thursday, week 1 starts on the preceding 29 December, and Monday 5 January is 7 days
        // later, so it is week 2.
        long days = Math.round((monday(now.getTime()).getTimeInMillis()
                - firstMondayOfYear(now.get(Calendar.YEAR)).getTimeInMillis()) / (double) DAY);
        return (int) (days / 7) + 1;
    }

    public static Date getFirstDayOfWeek(int year, int week) {
        Calendar c = firstMondayOfYear(year);
        c.add(Calendar.DAY_OF_MONTH, (week - 1) * 7);
        return c.getTime();
    }

    public static Date getLastDayOfWeek(int year, int week) {
        return getLastDayOfWeek(getFirstDayOfWeek(year, week));
    }

    public static Date getFirstDayOfWeek(Date date) {
        return monday(date).getTime();
    }

    /** 所在周的周日 */
    public static Date getLastDayOfWeek(Date date) {
        Calendar c = monday(date);
        c.add(Calendar.DAY_OF_MONTH, 6);
        return c.getTime();
    }

    /** 所在周是当月的第几周 (以周一计, 周一在上月时为 0) */
    public static int getWeekOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Requiring all 7 days makes a month's week 1 begin on its first Monday, so days before it
        // count as week 0.
        c.setMinimalDaysInFirstWeek(7);
        return c.get(Calendar.WEEK_OF_MONTH);
    }

    /** 某月 1 日是星期几: 1=周一 ... 7=周日; month 为 1-12 */
    public static int getWeekdayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** 某月第 weekCount 周的周一; month 为 1-12 */
    public static Date getWeekDateByCount(int year, int month, int weekCount) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Days to the first Monday plus whole weeks: a month starting on a Wednesday (3) gives
        // (8-3)%7 = 5, the 6th, while one starting on a Monday gives 0, the 1st.
        c.add(Calendar.DAY_OF_MONTH, (8 - getWeekdayOfMonth(year, month)) % 7 + (weekCount - 1) * 7);
        return c.getTime();
    }
}
