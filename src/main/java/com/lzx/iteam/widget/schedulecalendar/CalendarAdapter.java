/*
 * Builds a month grid for an AbsListView. The constructor works out the shown month from the given
 * date plus a jump and fills dayNumber with whole weeks. bindData fills marks from the records of
 * that month only, and getView turns each dayNumber string back into a two-line TextView, choosing
 * background and text colour from selection, today and marks. Subclasses change selection and the
 * second line through isSelectedDay and getSubText.
 */
package com.lzx.iteam.widget.schedulecalendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.bean.AttendanceCalendarData;
import com.lzx.iteam.bean.ScheduleListData;
import com.lzx.iteam.util.Constants;

import java.util.HashMap;
import java.util.List;

/**
 * 月历表格的适配器：从星期日开始，每格一天，前后空位补上个月/下个月的日子（灰色，不可点）。
 * 今天蓝字，Constants.zYear/zMonth/zDay 记下的选中日画圆底，有日程/考勤的日子下面有一个点。
 * 第 position 格的日期为 dayNumber[position]，格式 "日.标记"（1 本月，0 非本月）。
 */
public class CalendarAdapter extends BaseAdapter {
	/** 格子高度（dp），与页面 setVisibleHeight(46) 留出的一行一致 */
	private static final int CELL_HEIGHT_DP = 46;

	protected Context context;
	protected Resources res;
	protected String groupId;
	protected int showYear, showMonth;
	protected int daysOfMonth;
	/** 本月 1 日前面空出的格数（0 = 星期日） */
	protected int dayOfWeek;
	protected String[] dayNumber;
	private int curYear, curMonth, curDay;
	/** 有标记的日子 -> 点的颜色 */
	protected HashMap<Integer, Integer> marks = new HashMap<Integer, Integer>();

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		curYear = year_c;
		curMonth = month_c;
		curDay = day_c;
		// jumpMonth 可能跨年：先换算成从 0 年 0 月起的月数
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		showYear = months / 12;
		showMonth = months % 12 + 1;
		SpecialCalendar sc = new SpecialCalendar();
		daysOfMonth = sc.getDaysOfMonth(sc.isLeapYear(showYear), showMonth);
		dayOfWeek = sc.getWeekdayOfMonth(showYear, showMonth);
		int lastMonth = showMonth == 1 ? 12 : showMonth - 1;
		int lastYear = showMonth == 1 ? showYear - 1 : showYear;
		int lastDays = sc.getDaysOfMonth(sc.isLeapYear(lastYear), lastMonth);
		// Whole weeks needed: dayOfWeek 5 with 31 days gives (5 + 31 + 6) / 7 = 6 rows, 42 cells.
		int rows = (dayOfWeek + daysOfMonth + 6) / 7;
		dayNumber = new String[rows * 7];
		for (int i = 0; i < dayNumber.length; i++) {
			if (i < dayOfWeek) {
				// Leading cells count up to the previous month's last day: lastDays 30 and
				// dayOfWeek 5 give 26…30 in cells 0…4.
				dayNumber[i] = (lastDays - dayOfWeek + 1 + i) + ".0";
			} else if (i < dayOfWeek + daysOfMonth) {
				dayNumber[i] = (i - dayOfWeek + 1) + ".1";
			} else {
				// Trailing cells restart at 1: in the 42-cell example cell 36 holds day 1.
				dayNumber[i] = (i - dayOfWeek - daysOfMonth + 1) + ".0";
			}
		}
	}

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, String groupId) {
		this(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
		this.groupId = groupId;
	}

	/** 标出有日程的日子 */
	public void bindData(List<ScheduleListData> list) {
		// Clearing first makes each call replace the marks; a day listed twice keeps the last
		// record's colour.
		marks.clear();
		if (list != null) {
			for (ScheduleListData d : list) {
				// Only records of the shown month whose state is "1" are marked.
				if (isShownMonth(d.getYear(), d.getMonth()) && "1".equals(d.getState())) {
					putMark(d.getDay(), Color.parseColor("#4a90e2"));
				}
			}
		}
		notifyDataSetChanged();
	}

	/** 标出有考勤记录的日子；type 1 为考勤日历 */
	public void bindData(List<AttendanceCalendarData> list, int type) {
		marks.clear();
		if (list != null) {
			for (AttendanceCalendarData d : list) {
				if (isShownMonth(d.getYear(), d.getMonth())) {
					// A cheat value of "1" marks the day red; any other value uses the same colour
					// as the schedule overload.
					putMark(d.getDay(), "1".equals(d.getCheat()) ? Color.RED : Color.parseColor("#4a90e2"));
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An unparseable year or month counts as another month; leading zeros parse fine, so "03"
	 * matches 3.
	 */
	protected boolean isShownMonth(String year, String month) {
		try {
			return Integer.parseInt(year) == showYear && Integer.parseInt(month) == showMonth;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected void putMark(String day, int color) {
		try {
			marks.put(Integer.parseInt(day), color);
		} catch (NumberFormatException e) {
			// 日子不是数字的记录不标
		}
	}

	/** 本月 1 日的位置（加 7，调用方比较时再减回） */
	public int getStartPositon() {
		return dayOfWeek + 7;
	}

	/** 本月最后一天的位置（加 7，调用方比较时再减回） */
	public int getEndPosition() {
		return dayOfWeek + daysOfMonth + 7 - 1;
	}

	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 是否画成选中日 */
	protected boolean isSelectedDay(int day) {
		// Compares decimal strings, so the shared Constants values must hold the numbers without
		// padding to match.
		return Constants.zYear.equals("" + showYear) && Constants.zMonth.equals("" + showMonth)
				&& Constants.zDay.equals("" + day);
	}

	/** 日子下面的第二行文字（默认是标记点） */
	protected String getSubText(int day) {
		return marks.containsKey(day) ? "•" : " ";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are recycled, so every path below resets the background and sets a text colour;
		// otherwise a reused cell would keep another day's circle or colour.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					Constants.dip2px(context, CELL_HEIGHT_DP)));
		}
		// split takes a regex, hence the escaped dot.
		String[] parts = dayNumber[position].split("\\.");
		int day = Integer.parseInt(parts[0]);
		boolean inMonth = "1".equals(parts[1]);
		tv.setBackgroundDrawable(null);
		if (!inMonth) {
			tv.setText(parts[0] + "\n ");
			tv.setTextColor(Color.LTGRAY);
			return tv;
		}
		tv.setText(parts[0] + "\n" + getSubText(day));
		boolean today = showYear == curYear && showMonth == curMonth && day == curDay;
		if (isSelectedDay(day)) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(Color.parseColor("#4a90e2"));
			tv.setBackgroundDrawable(circle);
			tv.setTextColor(Color.WHITE);
		} else if (marks.containsKey(day) && !today) {
			tv.setTextColor(marks.get(day));
		} else {
			tv.setTextColor(today ? Color.parseColor("#4a90e2") : Color.BLACK);
		}
		return tv;
	}
}
