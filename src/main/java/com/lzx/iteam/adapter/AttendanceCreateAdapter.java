/*
 * Lists attendance forms, each row showing the form's name, a same-day update note, and either its
 * shift-schedule label or its fixed work hours and days. Taps on a row's two edit buttons go to
 * the AttendanceEditListener given to setEditListener, which has to be set before a row is tapped.
 * bindData replaces the list and refreshes it, and setWorkDate turns a comma-separated day-number
 * string into weekday names.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class AttendanceCreateAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<AttendanceData> attendanceDatas;
    /**
     * Receives both edit taps and is set through setEditListener.
     */
    private AttendanceEditListener mListener;
    /**
     * Holds date strings keyed by form id, which getView reads to decide whether to show the
     * update note.
     */
    private PreferenceUtil mPreferenceUtil;

    public AttendanceCreateAdapter(Context context){
        this.mContext = context;
        mPreferenceUtil = PreferenceUtil.getInstance(context);
    }

    public void bindData(ArrayList<AttendanceData> attendanceDatas){
        this.attendanceDatas = attendanceDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attendanceDatas == null ? 0 : attendanceDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return attendanceDatas == null ? null : attendanceDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder{
        TextView name,workDate,startTime,endTime,updateNote,editRule,editSub;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no null check because getCount is 0 while the list is null.
        final AttendanceData attendanceData = attendanceDatas.get(i);
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.attendance_create_list_item_layout,null);
            holder.name = (TextView) view.findViewById(R.id.tv_attendance_create_list_name);
            holder.workDate = (TextView) view.findViewById(R.id.tv_attendance_create_list_work_date);
            holder.startTime = (TextView) view.findViewById(R.id.tv_attendance_create_list_start_time);
            holder.endTime = (TextView) view.findViewById(R.id.tv_attendance_create_list_end_time);
            holder.updateNote = (TextView) view.findViewById(R.id.tv_attendance_create_list_update_note);
            holder.editRule = (TextView) view.findViewById(R.id.tv_attendance_create_edit_rule);
            holder.editSub = (TextView) view.findViewById(R.id.tv_attendance_create_edit_sub);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(attendanceData.getName());
        // The note shows only when the value stored under this form's id equals today's date as
        // formatted by DateUtil.getYearDate. A missing key yields "" and hides the note.
        if (DateUtil.getYearDate(System.currentTimeMillis()).equals(mPreferenceUtil.getString(attendanceData.get_id(),""))){
            holder.updateNote.setVisibility(View.VISIBLE);
        }else {
            holder.updateNote.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on each bind so that a recycled row reports the form it now shows.
        holder.editRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置规则
                mListener.editRule(attendanceData);
            }
        });
        holder.editSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置班次
                mListener.editSubClass(attendanceData);
            }
        });
        //班次考勤
        if (attendanceData.getFormType() == 1){
            // Form type 1 hides the start and end times and shows the shift button, and every
            // other type does the reverse. Each branch sets all three visibilities so that a
            // recycled row of the other type is corrected.
            holder.editSub.setVisibility(View.VISIBLE);
            holder.startTime.setVisibility(View.GONE);
            holder.endTime.setVisibility(View.GONE);
            holder.workDate.setText("排班考勤");
        //固定考勤
        }else {
            holder.editSub.setVisibility(View.GONE);
            holder.startTime.setVisibility(View.VISIBLE);
            holder.endTime.setVisibility(View.VISIBLE);
            holder.startTime.setText("上班：" + attendanceData.getStartWorkTime());
            holder.endTime.setText("下班：" + attendanceData.getEndWorkTime());
            if (!StringUtil.isEmpty(attendanceData.getWorkDate())){
                holder.workDate.setText(setWorkDate(attendanceData.getWorkDate()));
            }
        }
        return view;
    }

    /**
     * Maps the exact string "1,2,3,4,5" to the workday label; "5,4,3,2,1" does not match.
     * Otherwise each token from 1 to 7 becomes a weekday name, with 1 as Monday and 7 as Sunday,
     * followed by a comma, and unknown tokens are skipped. For example, "1,3,6" gives 周一,周三,周六.
     */
    private String setWorkDate(String workDate){
        if ("1,2,3,4,5".equals(workDate)){
            return "工作日";
        }
        StringBuilder sb = new StringBuilder();
        String[] days = workDate.split(",");
        for (String day : days){
            if ("1".equals(day)){
                sb.append("周一").append(",");
            }else if ("2".equals(day)){
                sb.append("周二").append(",");
            }else if ("3".equals(day)){
                sb.append("周三").append(",");
            }else if ("4".equals(day)){
                sb.append("周四").append(",");
            }else if ("5".equals(day)){
                sb.append("周五").append(",");
            }else if ("6".equals(day)){
                sb.append("周六").append(",");
            }else if ("7".equals(day)){
                sb.append("周日").append(",");
            }
        }
        // Drops the comma added after the last name.
        return sb.toString().substring(0,sb.toString().length() - 1);
    }

    /**
     * Callbacks for a row's two edit buttons, each given that row's form.
     */
    public interface AttendanceEditListener{
        void editRule(AttendanceData attendanceData);
        void editSubClass(AttendanceData attendanceData);
    }
    public void setEditListener(AttendanceEditListener listener){
        this.mListener = listener;
    }
}
