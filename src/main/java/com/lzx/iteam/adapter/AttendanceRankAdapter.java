/*
 * Shows a ranking of members in list order, each row with a rank number, a name and work hours, on
 * alternating backgrounds. bindData replaces the list and refreshes it. The list's order is the
 * ranking, since the number shown is only the position plus one.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceRankData;

import java.util.ArrayList;

public class AttendanceRankAdapter extends BaseAdapter{

    private ArrayList<AttendanceRankData> attendanceRankDatas;
    private Context mContext;

    public AttendanceRankAdapter(Context context){
        this.mContext = context;
    }

    public void bindData(ArrayList<AttendanceRankData> attendanceRankDatas){
        this.attendanceRankDatas = attendanceRankDatas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return attendanceRankDatas == null ? 0 : attendanceRankDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return attendanceRankDatas == null ? null : attendanceRankDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        LinearLayout mLlRoot;
        TextView num,name,hour;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no null check because getCount is 0 while the list is null.
        final AttendanceRankData attendanceRankData = attendanceRankDatas.get(i);
        ViewHolder holder = null;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_attendance_rank,null);
            holder = new ViewHolder();
            holder.num = (TextView) view.findViewById(R.id.tv_attendance_rank_num);
            holder.name = (TextView) view.findViewById(R.id.tv_attendance_rank_name);
            holder.hour = (TextView) view.findViewById(R.id.tv_attendance_rank_hour);
            holder.mLlRoot = (LinearLayout) view.findViewById(R.id.attendance_rank_item_root);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Even positions get schedule_bg and odd ones white, so rank 1 at position 0 is shaded and
        // rank 2 is white.
        if (i % 2 == 0){
            holder.mLlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_bg));
        }else {
            holder.mLlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.name.setText(attendanceRankData.getUserName());
        // The rank is the position plus one, so the third row shows 3, and the list has to be
        // sorted before bindData.
        holder.num.setText(String.valueOf(i+1));
        // Work hours are shown as given, followed by the hour unit.
        holder.hour.setText(attendanceRankData.getWorkHour() + "小时");
        return view;
    }
}
