/*
 * Reuses the base month grid but changes the selection source. Selected days come from
 * bindSelectData instead of the shared Constants date, and their second line names the chosen part
 * of the day. bindData marks days that carry an AtDateBean.
 */
package com.lzx.iteam.widget.schedulecalendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.lzx.iteam.bean.AtDateBean;
import com.lzx.iteam.bean.DateBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择日期（可多选）的月历：已选的日子画圆底，下面写 全天/上午/下午；
 * 有审批状态（出差、请假等）的日子下面有一个点。
 */
public class SelectCalendarAdapter extends CalendarAdapter {
	private static final String[] PARTS = {"全天", "上午", "下午"};
	/** 本月已选的日子 -> 时段（0 全天，1 上午，2 下午） */
	private HashMap<Integer, Integer> selected = new HashMap<Integer, Integer>();

	public SelectCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c) {
		super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
	}

	public SelectCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, String groupId) {
		super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c, groupId);
	}

	/** 服务器给的本月数据：键为日子的项是 AtDateBean */
	public void bindData(HashMap<String, Object> datas) {
		marks.clear();
		if (datas != null) {
			for (Map.Entry<String, Object> e : datas.entrySet()) {
				// Entries of other types are skipped, and so are keys that are not plain day
				// numbers, which putMark ignores.
				if (e.getValue() instanceof AtDateBean) {
					putMark(e.getKey(), Color.parseColor("#f5a623"));
				}
			}
		}
		notifyDataSetChanged();
	}

	/** 已选的日子（DateBean.time 为当天零点的秒数） */
	public void bindSelectData(HashMap<Long, DateBean> dates) {
		selected.clear();
		if (dates != null) {
			Calendar c = Calendar.getInstance();
			for (DateBean bean : dates.values()) {
				// Seconds to milliseconds; the day is read in the default time zone, and Calendar
				// months are 0-based, hence the + 1.
				c.setTimeInMillis(bean.getTime() * 1000L);
				if (c.get(Calendar.YEAR) == showYear && c.get(Calendar.MONTH) + 1 == showMonth) {
					// Beans in other months are ignored; two beans on one day leave whichever the
					// map iterates last.
					selected.put(c.get(Calendar.DAY_OF_MONTH), bean.getPart());
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected boolean isSelectedDay(int day) {
		return selected.containsKey(day);
	}

	@Override
	protected String getSubText(int day) {
		Integer part = selected.get(day);
		// A missing or out-of-range part falls back to the base mark dot or blank.
		if (part != null && part >= 0 && part < PARTS.length) {
			return PARTS[part];
		}
		return super.getSubText(day);
	}
}
