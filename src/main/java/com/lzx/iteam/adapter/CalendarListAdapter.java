/*
 * Lists one day's items, mixing ScheduleData and EventListData, each with start time, title and an
 * address hidden when empty. bindData stores the items and the today flag, then setShowLine picks
 * the row for the "now" line, which getView shows in that row only. Only schedules get a done
 * mark, and on the user's own calendar a tap asks ScheduleCalendarActivity to flip it. The line
 * follows list order: it marks the first item by index that has not started, not the earliest one.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.ScheduleCalendarActivity;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.List;

/**
 * 某天的日程: rows are ScheduleData or EventListData (start time, title, address). On the owner's
 * calendar the done mark of a schedule toggles it through the screen's setDone. When the day is
 * today a line marks the current time above the first row that has not started yet.
 */
public class CalendarListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * True for the user's own calendar; only then is the done mark tappable.
	 */
	private boolean mIsMy;
	private List<Object> mData;
	private boolean mIsToday;
	/** row above which the "now" line is drawn, -1 for none */
	private int mLinePosition = -1;

	public CalendarListAdapter(Context context, boolean isMy) {
		this.mContext = context;
		this.mIsMy = isMy;
	}

	public void bindData(List<Object> data, boolean isToday) {
		this.mData = data;
		this.mIsToday = isToday;
		setShowLine();
		notifyDataSetChanged();
	}

	/** 重新计算当前时间线的位置 */
	public void setShowLine() {
		// Reset first, so a day that is not today, or null data, shows no line.
		mLinePosition = -1;
		if (!mIsToday || mData == null) {
			return;
		}
		// Start times are in seconds, so the clock is divided by 1000. An item starting exactly
		// now counts as not started. For example, with now = 1000 and starts 900, 1200 and 1500,
		// the line goes to row 1. If every item has started, the line stays at -1.
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < mData.size(); i++) {
			if (toLong(startTime(mData.get(i))) >= now) {
				mLinePosition = i;
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item_list_layout, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_calendar_item_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_calendar_item_title);
			holder.address = (TextView) convertView.findViewById(R.id.tv_calendar_item_address);
			holder.done = (ImageView) convertView.findViewById(R.id.iv_calendar_item_done);
			holder.line = convertView.findViewById(R.id.v_calendar_item_now_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = mData.get(position);
		long start = toLong(startTime(item));
		// The time in seconds is scaled to milliseconds for DateUtil. A start of 0, including an
		// unparseable value, shows no time.
		holder.time.setText(start > 0 ? DateUtil.getHourAndMin(start * 1000) : "");
		holder.line.setVisibility(position == mLinePosition ? View.VISIBLE : View.GONE);
		// Clears a listener left on a recycled row, so event rows and other people's calendars do
		// not keep the previous schedule's handler.
		holder.done.setOnClickListener(null);
		if (item instanceof ScheduleData) {
			final ScheduleData schedule = (ScheduleData) item;
			holder.title.setText(schedule.getTitle());
			holder.address.setText(schedule.getAddress());
			// Only "1" counts as done; null or any other value counts as not done. The tap sends
			// the opposite of the state captured at bind time, so the row must be rebound before a
			// second tap flips it back.
			final boolean done = "1".equals(schedule.getDone());
			holder.done.setVisibility(View.VISIBLE);
			holder.done.setImageResource(done ? R.drawable.img_checked : R.drawable.img_uncheck);
			if (mIsMy) {
				holder.done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ScheduleCalendarActivity) mContext).setDone(schedule.getId(), done ? "0" : "1");
					}
				});
			}
		} else {
			EventListData event = (EventListData) item;
			holder.title.setText(event.getEventTitle());
			holder.address.setText(event.getActivitySite());
			holder.done.setVisibility(View.GONE);
		}
		// Read back from the TextView, so both null and empty addresses hide the field.
		holder.address.setVisibility(StringUtil.isEmpty(holder.address.getText().toString()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private String startTime(Object item) {
		if (item instanceof ScheduleData) {
			return ((ScheduleData) item).getStartTime();
		}
		// Any item that is not ScheduleData is cast to EventListData, so other types throw
		// ClassCastException.
		return ((EventListData) item).getActivityTime();
	}

	private long toLong(String value) {
		try {
			// Parsed as a double and then truncated, so "1500.7" gives 1500. Null, empty or
			// non-numeric text throws inside the try and gives 0.
			return (long) Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	class ViewHolder {
		TextView time;
		TextView title;
		TextView address;
		ImageView done;
		View line;
	}
}
