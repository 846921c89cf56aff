/*
 * Renders one row per member of an attendance summary, filling a recycled row with that member's
 * day counts and colouring nonzero leave, late, early-leave and absence counts. The host must be
 * an AttendanceCountActivity: the constructor casts the context to get the shared dialog helper,
 * and a tap on the name area calls back into that activity. bindData replaces the list and
 * refreshes the view, and until it is called the list shows no rows. Tapping a row's leave cell
 * builds a per-type breakdown and shows it through showVacationDay in a one-button dialog.
 */
package com.lzx.iteam.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.AttendanceCountActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceCountData;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class AttendanceCountAdapter extends BaseAdapter{

    /**
     * Rows in display order, held by reference rather than copied. It is null until bindData runs,
     * and getCount treats null as zero rows.
     */
    private ArrayList<AttendanceCountData> attendanceCountDatas;
    /**
     * Dialog helper fetched once in the constructor and reused by every leave popup.
     */
    private AllDialogUtil mDialogUtil;
    private Context mContext;
    private String mGroupId;
    private String mAttendanceFormId;

    /**
     * Requires context to be an AttendanceCountActivity, because any other Context makes the cast
     * below throw ClassCastException.
     */
    public AttendanceCountAdapter(Context context,String groupId,String attendanceFormId){
        this.mContext = context;
        this.mAttendanceFormId = attendanceFormId;
        this.mGroupId = groupId;
        mDialogUtil = AllDialogUtil.getInstance((AttendanceCountActivity) context);
    }

    public void bindData(ArrayList<AttendanceCountData> attendanceCountDatas){
        this.attendanceCountDatas = attendanceCountDatas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return attendanceCountDatas == null ? 0 : attendanceCountDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return attendanceCountDatas == null ? null : attendanceCountDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across bindData calls.
        return i;
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder{
        LinearLayout root,nameLayout,vacationCount;
        TextView name,count1,count2,count3,count4,count5,count6,countAll,countUnWork,countLegWork;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no null check here because getCount reports 0 while the list is null, so the
        // list view never asks for a row then.
        final AttendanceCountData attendanceCountData = attendanceCountDatas.get(i);
        ViewHolder holder = null;
        // A null view means a fresh row. Otherwise the holder saved in the tag is reused, so every
        // value set below must be set on each call or a recycled row keeps the previous member's
        // text, colour and listeners.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_attendance_count,null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_attendance_count_name);
            holder.nameLayout = (LinearLayout) view.findViewById(R.id.ll_attendance_count_name);
            holder.count1 = (TextView) view.findViewById(R.id.tv_attendance_count_onguard);
            holder.count2 = (TextView) view.findViewById(R.id.tv_attendance_count_business);
            holder.count3 = (TextView) view.findViewById(R.id.tv_attendance_count_vacation);
            holder.count4 = (TextView) view.findViewById(R.id.tv_attendance_count_goout);
            holder.countLegWork = (TextView) view.findViewById(R.id.tv_attendance_count_legwork);
            holder.count5 = (TextView) view.findViewById(R.id.tv_attendance_count_belate);
            holder.count6 = (TextView) view.findViewById(R.id.tv_attendance_count_early);
            holder.countUnWork = (TextView) view.findViewById(R.id.tv_attendance_count_un_work);
            holder.countAll = (TextView) view.findViewById(R.id.tv_attendance_count_all);
            holder.vacationCount = (LinearLayout) view.findViewById(R.id.ll_attendance_count_vacation);
            holder.root = (LinearLayout) view.findViewById(R.id.attendance_count_item_root);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Stripes alternate by position: row 0 gets schedule_bg, row 1 white, and row 2
        // schedule_bg again.
        if (i % 2 == 0){
            holder.root.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_bg));
        }else {
            holder.root.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.name.setText(attendanceCountData.getUserName());
        // Both branches put the same text on screen. The zero test matters only for the fields
        // whose colour changes below.
        if ("0".equals(attendanceCountData.getWorkDay())){
            holder.count1.setText("0");
        }else {
            holder.count1.setText(attendanceCountData.getWorkDay());
        }
        holder.count1.setTextColor(mContext.getResources().getColor(R.color.schedule_content));

        // Each count below follows one rule: the value is always shown, and the colour is set in
        // both branches because a recycled row would otherwise keep the colour it had before.
        if ("0".equals(attendanceCountData.getBusinessDay())){
            holder.count2.setText("0");
            holder.count2.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.count2.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
            holder.count2.setText(attendanceCountData.getBusinessDay());
        }
        if ("0".equals(attendanceCountData.getLeaveDay())){
            holder.count3.setText("0");
            holder.count3.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            // Nonzero leave is shown in blue, and tapping this cell opens the breakdown built in
            // the click listener below.
            holder.count3.setTextColor(mContext.getResources().getColor(R.color.attendance_count_blue1));
            holder.count3.setText(attendanceCountData.getLeaveDay());
        }
        if ("0".equals(attendanceCountData.getOutDay())){
            holder.count4.setText("0");
            holder.count4.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.count4.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
            holder.count4.setText(attendanceCountData.getOutDay());
        }
        if ("0".equals(attendanceCountData.getLegworkCount())){
            holder.countLegWork.setText("0");
            holder.countLegWork.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.countLegWork.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
            holder.countLegWork.setText(attendanceCountData.getLegworkCount());
        }
        if ("0".equals(attendanceCountData.getWorkBeLateCount())){
            holder.count5.setText("0");
            holder.count5.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            // Late, early-leave and absence counts turn red when they are not "0".
            holder.count5.setTextColor(mContext.getResources().getColor(R.color.attendance_count_red));
            holder.count5.setText(attendanceCountData.getWorkBeLateCount());
        }
        if ("0".equals(attendanceCountData.getWorkLeaveEarlyCount())){
            holder.count6.setText("0");
            holder.count6.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.count6.setTextColor(mContext.getResources().getColor(R.color.attendance_count_red));
            holder.count6.setText(attendanceCountData.getWorkLeaveEarlyCount());
        }
        if ("0".equals(attendanceCountData.getUnWorkDay())){
            holder.countUnWork.setText("0");
            holder.countUnWork.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.countUnWork.setTextColor(mContext.getResources().getColor(R.color.attendance_count_red));
            holder.countUnWork.setText(attendanceCountData.getUnWorkDay());
        }
        if ("0".equals(attendanceCountData.getTotal())){
            holder.countAll.setText("0");
        }else {
            holder.countAll.setText(attendanceCountData.getTotal());
        }
        holder.countAll.setTextColor(mContext.getResources().getColor(R.color.schedule_content));

        // The listener captures this row's data, so it is set again on every bind to replace the
        // one left from the row's previous member.
        holder.vacationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();

                // When total leave is "0" the tap does nothing. Otherwise each leave type that is
                // not "0" adds one line holding its label, its count and the day unit. For
                // example, types 0 and 2 at "1" and "3" give a two-line message.
                if (!"0".equals(attendanceCountData.getLeaveDay())){
                    if (!"0".equals(attendanceCountData.getLeaveType0())){
                        sb.append("事假"+attendanceCountData.getLeaveType0()+"天"+"\n");
                    }
                    if (!"0".equals(attendanceCountData.getLeaveType1())){
                        sb.append("病假"+attendanceCountData.getLeaveType1()+"天"+"\n");
                    }
                    if (!"0".equals(attendanceCountData.getLeaveType2())){
                        sb.append("年假"+attendanceCountData.getLeaveType2()+"天"+"\n");
                    }
                    if (!"0".equals(attendanceCountData.getLeaveType3())){
                        sb.append("婚假"+attendanceCountData.getLeaveType3()+"天"+"\n");
                    }
                    if (!"0".equals(attendanceCountData.getLeaveType4())){
                        sb.append("产假"+attendanceCountData.getLeaveType4()+"天"+"\n");
                    }
                    showVacationDay(sb.toString());
                }
            }
        });

        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AttendanceCountActivity)mContext).setGuideGone();
                // An empty user id or "0" marks a member who has not registered, so a toast is
                // shown instead of opening that member's calendar.
                if (StringUtil.isEmpty(attendanceCountData.getUserId()) || "0".equals(attendanceCountData.getUserId())){
                 Toast.makeText(mContext,"对不起,该成员未注册,无法查看他的考勤记录",Toast.LENGTH_LONG).show();
                }else {
                    ((AttendanceCountActivity)mContext).toAttendanceCalendarActivity(attendanceCountData);
                }
            }
        });
        return view;
    }

    /**
     * Shows msg in the shared one-button dialog, then sets a listener whose confirm and cancel
     * handlers both just dismiss the dialog.
     */
    private void showVacationDay(String msg){
        mDialogUtil.dialogOneBtnStyle(msg,"确定");
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                lDialog.dismiss();
            }
            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }
}
