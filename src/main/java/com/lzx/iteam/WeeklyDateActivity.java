/*
 * Lists five consecutive weeks of the current year, starting with the week before the current one,
 * and returns the one the user taps. initData fills mData with WeeklyDateBean items built by
 * weekFirst. Tapping a row stores its start time in mFristDate and its index in mPosition, and the
 * adapter marks whichever row's start matches mFristDate. The done button returns the tapped bean
 * with RESULT_OK; without a tap it closes without a result, even when the caller's week is marked.
 */
package com.lzx.iteam;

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

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.WeeklyDateBean;
import com.lzx.iteam.util.WeekUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeeklyDateActivity extends MyBaseActivity implements View.OnClickListener{
	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	@FindViewById(id = R.id.weekly_date_lv)
	private ListView mListView;
	/**
	 * Week start in seconds: -1 when the caller passes none, otherwise it is replaced by the start
	 * of each row tapped.
	 */
	private long mFristDate;            //保存某周第一天
	private int mPosition = -1;          //记录选中的item
	
	private WeeklyDateAdapter mAdapter;
	private List<WeeklyDateBean> mData = new ArrayList<WeeklyDateBean>();
	
	private int curYear;
	private int curMonth;
	private int curDay;
	
	private SimpleDateFormat sdf;
	/**
	 * Numeral labels indexed by month or by week-of-month. Its 13 entries let values 1 through 12
	 * index it directly.
	 */
	private String[] count = {"零","一","二","三","四","五","六","七"
			,"八","九","十","十一","十二"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_date_layout);
	}
	@Override
	public void initListener() {
		mTvRight.setOnClickListener(this);
		mLayoutBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTvTitle.setText("日期");
		mTvRight.setText("完成");
		
		mFristDate = getIntent().getLongExtra("fristDate", -1);
		sdf = new SimpleDateFormat("M月d日");
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH) + 1;
		curDay = c.get(Calendar.DAY_OF_MONTH);
		// The loop covers weeks number-1 to number+3. For example, week 20 gives weeks 19, 20, 21,
		// 22 and 23.
		int number = WeekUtil.getDateWeekOfYear();
		//添加五条数据 
		for(int i=0;i<5;i++){
			mData.add(weekFirst(number-1+i));
		}
		
		mAdapter = new WeeklyDateAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mFristDate = mData.get(position).getFirstDate();
				mPosition = position;
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}
	/**
	 * Takes the month and week-of-month from the week's last day, not its first.
	 */
	private String weekLast(int number){
		Date first = WeekUtil.getFirstDayOfWeek(curYear, number);
		Date last1 = WeekUtil.getLastDayOfWeek(curYear, number);
		Date last2 = WeekUtil.getLastDayOfWeek(first);
		
		int month = last1.getMonth() + 1;
		int monthNumber = WeekUtil.getWeekOfMonth(last1);
		String weeklyDate =  String.format("（%s月第%s周）%s    %s", 
				count[month],
				count[monthNumber],
				sdf.format(first),
				sdf.format(last2));
		
		Log.d("WeeklyMouldActivity", "number === "+number);
		Log.d("WeeklyMouldActivity", "weeklyDate === "+weeklyDate);
		return weeklyDate;
	}
	/**
	 * The week-of-month comes from the day of month of the week's first day. If
	 * WeekUtil.getWeekdayOfMonth gives 1 for that month, it is day/7+1, otherwise (day-1)/7+1. For
	 * example, a first day on the 7th gives 7/7+1 = 2 in the first case and 6/7+1 = 1 in the
	 * second.
	 */
	private WeeklyDateBean weekFirst(int number){
		Date first = WeekUtil.getFirstDayOfWeek(curYear, number);
		Date last = WeekUtil.getLastDayOfWeek(curYear, number);
		
		// Date.getMonth is zero-based, hence the +1 before indexing the numeral table.
		int month = first.getMonth() + 1;
		int dayOfWeek =    WeekUtil.getWeekdayOfMonth(curYear, month);
		int monthNumber;
		if(dayOfWeek == 1){
			monthNumber = (first.getDate())/7 + 1;
		} else {
			monthNumber = (first.getDate() - 1)/7 + 1;
		}
		
		String weeklyDate =  String.format("（%s月第%s周）%s—%s", 
				count[month],
				count[monthNumber],
				sdf.format(first),
				sdf.format(last));
		
		WeeklyDateBean dateBean = new WeeklyDateBean(weeklyDate, first.getTime()/1000, monthNumber);
		return dateBean;
	}
	
	class WeeklyDateAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mData.size();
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
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.weekly_date_item_layout, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_weekly_date);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_weekly_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mData.get(position).getDate());
			// Start times are compared in units of 100 seconds. For example, 1,700,000,050 and
			// 1,700,000,099 both become 17,000,000 and count as the same week.
			if(mFristDate/100 == mData.get(position).getFirstDate()/100){
				holder.image.setVisibility(View.VISIBLE);
				holder.text.setTextColor(mActivity.getResources().getColor(R.color.weekly_main_orange_line));
			} else {
				holder.image.setVisibility(View.GONE);
				holder.text.setTextColor(mActivity.getResources().getColor(R.color.schedule_content));
			}
			
			return convertView;
		}
		
		class ViewHolder {
			private TextView text;
			private ImageView image;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;
		case R.id.title_tv_right:
			// 未选择任何一周时不返回结果
			if (mPosition < 0) {
				finish();
				break;
			}
			// The bean goes back under weekly_date, and the caller reads it in onActivityResult.
			Intent intent = new Intent();
			intent.putExtra("weekly_date", mData.get(mPosition));
			intent.putExtra("fristDate", mData.get(mPosition).getFirstDate());
			setResult(RESULT_OK,intent);
			finish();
			break;

		default:
			break;
		}
	}
}
