/*
 * Turns attendance classes into one text line each for a dialog list, built from each class's
 * name, work times and noon times. is_quartic picks the format: 0 gives a single start-to-end
 * span, 1 gives two spans split at noon, and -1 gives the rest-day label. Any other value leaves
 * the title empty. Times carrying a "-" are rewritten by checkTime into a next-day form.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceClassData;

import java.util.ArrayList;

public class SubDialogListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AttendanceClassData> mData;
	
	public SubDialogListAdapter(Context context,ArrayList<AttendanceClassData> data) {
		mContext=context;
		mData=data;
	}

	@Override
	public int getCount() {
		return mData==null?0:mData.size();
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
		ViewHolder holder;
		AttendanceClassData classData=mData.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.sub_dialog_item_layout, null);
			holder.textView=(TextView) convertView.findViewById(R.id.tv_sub_dialog_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String title="";
		if(classData.getIs_quartic()==0){
			// Single span: name, start time and end time, with only the end time passed through
			// checkTime.
			title=classData.getSub_name()+"  "+classData.getStart_work_time()+"    "+checkTime(classData.getEnd_work_time());
		}else if(classData.getIs_quartic()==1){
			// A noon end time with a "-" falls on the next day, so the second span goes on its own
			// line; otherwise both spans share one line.
			if(classData.getNoon_end_time().contains("-")){
				title=classData.getSub_name()+"  "+classData.getStart_work_time()+" - "+checkTime(classData.getNoon_end_time())+
				"\n"+checkTime(classData.getNoon_start_time())+" - "+checkTime(classData.getEnd_work_time());
			}else{
				title=classData.getSub_name()+"  "+classData.getStart_work_time()+" - "+checkTime(classData.getNoon_end_time())+"  "+checkTime(classData.getNoon_start_time())+" - "+checkTime(classData.getEnd_work_time());
			}
		}else if(classData.getIs_quartic()==-1){
			title="休息";
		}
		holder.textView.setText(title);
		return convertView;
	}
	
	// a "-" in the time marks the next day
	private String checkTime(String time){
		// replace swaps every "-" in the string, e.g. "-02:00" becomes "次日02:00"; a null time
		// throws NullPointerException here.
		if(time.contains("-")){
			return time.replace("-", "次日");
		}else{
			return time;
		}
	}
	
	class ViewHolder{
		TextView textView;
	}

}
