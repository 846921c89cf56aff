/*
 * Lets the user toggle working days from Monday to Sunday and returns them as a comma-separated
 * string of day numbers. The caller passes "workdate" as numbers 1 to 7 joined by commas, and
 * getIntentData turns these into a map from list position 0–6 to a selected flag. Each list tap
 * flips a flag and redraws the list. Confirm rebuilds the string in day order and returns it under
 * "week" with RESULT_OK, but if no day is selected it shows a toast and stays open.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;

public class AttendanceSelectWeekActivity extends Activity implements View.OnClickListener{

	private LinearLayout mLlBack;
	private TextView mTvOk;
	private ListView mLvWeek;
	private WeekAdapter adapter;
	/**
	 * Keyed by list position 0–6. Every position needs an entry, because the click listener and
	 * getView unbox get() results directly.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private String[] week = new String[] {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_select_week_layout);
		initViews();
		getIntentData();
	}

	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_select_week_back);
		mTvOk = (TextView) findViewById(R.id.tv_attendance_select_week_ok);
		mLvWeek = (ListView) findViewById(R.id.lv_attendance_select_week_list);

		mLlBack.setOnClickListener(this);
		mTvOk.setOnClickListener(this);
		
		adapter = new WeekAdapter();
		mLvWeek.setAdapter(adapter);
		mLvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {
				if(isSelected.get(position)) {
					isSelected.put(position, false);
				} else {
					isSelected.put(position, true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		String weeks = intent.getStringExtra("workdate");
		// The "workdate" extra must be present. For example, "1,3,5" marks positions 0, 2 and 4;
		// tokens outside 1–7 are ignored.
		String[] split = weeks.split(",");
		// All seven keys are reset to false before marking, so unlisted days have an entry and
		// read as unselected.
		isSelected.put(0,false);
		isSelected.put(1,false);
		isSelected.put(2,false);
		isSelected.put(3,false);
		isSelected.put(4,false);
		isSelected.put(5,false);
		isSelected.put(6,false);
		for (String week:split) {
			if("1".equals(week)) {
				isSelected.put(0,true);
			} else if("2".equals(week)) {
				isSelected.put(1,true);
			} else if("3".equals(week)) {
				isSelected.put(2,true);
			} else if("4".equals(week)) {
				isSelected.put(3,true);
			} else if("5".equals(week)) {
				isSelected.put(4,true);
			} else if("6".equals(week)) {
				isSelected.put(5,true);
			} else if("7".equals(week)) {
				isSelected.put(6,true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_attendance_select_week_back:
			finish();
			break;
		case R.id.tv_attendance_select_week_ok:
			StringBuilder sb = new StringBuilder();
			// HashMap key order is not guaranteed, so the keys are sorted to emit days in
			// ascending order; positions 0, 2 and 4 give "1,3,5".
			Object[] key = isSelected.keySet().toArray();
			Arrays.sort(key);
			for (int i = 0; i<key.length; i++) {
				if(isSelected.get(key[i])) {
					// The key is parsed back to an int, and 1 is added to turn the list position
					// into a day number.
					sb.append(Integer.parseInt(key[i] + "") + 1).append(",");
				}
			}
			if(sb.length() > 0) {
				// Removes the trailing comma left by the loop.
				String weeks = sb.substring(0,sb.length() -1);
				Intent intent = new Intent();
				intent.putExtra("week",weeks);
				setResult(RESULT_OK,intent);
				Log.d("AttendanceSelectWeekActivity","所选择的星期有：" + weeks);
				finish();
			} else {
				Toast.makeText(this,"对不起，您没有选择工作日期",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	private class ViewHolder {
		public TextView text_week;
		public ImageView image_week;

		public ViewHolder(View v) {
			text_week = (TextView) v.findViewById(R.id.tv_week_select_text);
			image_week = (ImageView) v.findViewById(R.id.iv_week_select_img);
		}
	}
	
	private class WeekAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return week.length;
		}

		@Override
		public Object getItem(int i) {
			return week[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = LayoutInflater.from(AttendanceSelectWeekActivity.this).inflate(R.layout.item_week_select, viewGroup, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				// Reused rows keep their old icon state, so getView sets both the text and the
				// icon visibility on every call.
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.text_week.setText(week[i]);
			if(isSelected.get(i)) {
				viewHolder.image_week.setVisibility(View.VISIBLE);
			} else {
				viewHolder.image_week.setVisibility(View.GONE);
			}
			return view;
		}
	}

}
