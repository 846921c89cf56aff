/*
 * Gregorian calendar arithmetic used to lay out the month grid.
 */
package com.lzx.iteam.widget.schedulecalendar;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几。
 */
public class SpecialCalendar {

	/** 是否为闰年 */
	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** 某月的总天数（month 为 1-12） */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Any other value, including ones outside 1–12, yields 31.
			return 31;
		}
	}

	/** 某月第一天为星期几：0 星期日 … 6 星期六，即月历第一行前面空出的格数 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// clear() drops the current time fields; DAY_OF_WEEK runs Sunday 1 to Saturday 7, hence
		// the − 1.
		cal.clear();
		cal.set(year, month - 1, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
