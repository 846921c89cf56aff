/*
 * Shows a list of attendance shift days, each row with a weekday/date title and the shift's work
 * times, styled by whether the day is before, equal to or after the start of today. The day-start
 * value is taken once at construction, and every row's date is compared against it. bindData swaps
 * in a new list and refreshes. getView reuses inflated rows through a ViewHolder kept in the
 * view's tag, and checkTime rewrites times that carry a hyphen before they are shown.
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
import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.util.DateUtil;

import java.util.ArrayList;

public class MySubClassAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AttendanceClassData> mData;
	/**
	 * Start of the current day, read once in the constructor and not refreshed later; rows compare
	 * their date to it directly, so both must use the same unit.
	 */
	private long mTodayDate;
	
	public MySubClassAdapter(Context mContext) {
		this.mContext = mContext;
		mTodayDate = DateUtil.getDayBegin();
	}
	public void bindData(ArrayList<AttendanceClassData> mData){
		this.mData = mData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Zero rows until bindData supplies a non-null list, so getView is never asked to index a
		// null list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AttendanceClassData classData = mData.get(position); 
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(mContext).inflate(R.layout.at_my_sub_item_layout, null) ;

			// The holder caches these four lookups and is stored as the row's tag, so a recycled
			// row skips findViewById.
			holder.line = convertView.findViewById(R.id.view_my_sub_item) ;
			holder.ivCircle = (ImageView)convertView.findViewById(R.id.iv_my_sub_item_circle) ;
			holder.tvWeek = (TextView)convertView.findViewById(R.id.tv_my_sub_week) ;
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_my_sub_time) ;

			convertView.setTag(holder) ;
		}else{
			holder = (ViewHolder)convertView.getTag() ;
		}
		// Even positions get frag_bg and odd ones white, giving alternating stripes; both branches
		// set a colour because a recycled row keeps its last one.
		if(position % 2 == 0){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.frag_bg)) ;
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white)) ;
		}
		long date = classData.getDate() ;
		// Exact equality marks today, so only a date equal to the stored day start gets the blue
		// circle and the visible line; earlier and later days both use the gray circle with the
		// line hidden, differing only in text colour.
		if(date < mTodayDate){//已经过去的时间
			holder.tvWeek.setTextColor(mContext.getResources().getColor(R.color.color_999999)) ;
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_999999)) ;
			holder.line.setVisibility(View.GONE);
			holder.ivCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_circle_gray)) 	;	
		}else if(date == mTodayDate){//今天
			holder.tvWeek.setTextColor(mContext.getResources().getColor(R.color.color_333333)) ;
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_333333)) ;		
			holder.line.setVisibility(View.VISIBLE);
			holder.ivCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_circle_blue)) 	;	
		}else{//将来的时间
			holder.tvWeek.setTextColor(mContext.getResources().getColor(R.color.color_333333)) ;
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.color_333333)) ;
			holder.line.setVisibility(View.GONE);
			holder.ivCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_circle_gray)) 	;	
		}
		// The stored date is multiplied by 1000 here, so it is treated as seconds when the title
		// is built.
		holder.tvWeek.setText(DateUtil.getSubDateTitle2(date*1000)) ;

		// Stays empty when is_quartic is neither 0 nor 1, leaving the time text blank.
		String time = "";
		if(classData.getIs_quartic() == 0){//只显示上班时间-下班时间
			time = classData.getSub_name() + "\n" + classData.getStart_work_time() + "  -  " +checkTime(classData.getEnd_work_time()) ;
		}else if(classData.getIs_quartic() == 1){//显示上班、午间下班、午间上班、下班四个时间
			time = classData.getSub_name() + "\n" +classData.getStart_work_time() +" - " + checkTime(classData.getNoon_end_time())+"  "+checkTime(classData.getNoon_start_time()) + " - " +checkTime(classData.getEnd_work_time()) ;
		}

		holder.tvTime.setText(time) ;

		return convertView;
	}
	
	class ViewHolder{
		TextView tvWeek ;
		TextView tvTime ;
		ImageView ivCircle ;
		View line ;

	}
	/**
	 * Replaces every hyphen with 次日, e.g. "-02:00" becomes "次日02:00"; the argument must be
	 * non-null because contains is called on it.
	 */
	private String checkTime(String time){

		if(time.contains("-")){
			return time.replace("-","次日") ;
		}else{
			return time ;

		}
	}

}
