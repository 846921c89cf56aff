/*
 * Lists attendance devices with their name and id, and forwards a tap on a row's bind text to
 * AttendanceDevicesActivity.setMyDeviceMsg with that device's id. The open flag passed at
 * construction only chooses the bind text's colour. The context has to be an
 * AttendanceDevicesActivity for the cast in the click handler to succeed.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.AttendanceDevicesActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.DeviceMsgData;

import java.util.ArrayList;

public class AttendanceDevicesAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<DeviceMsgData> list;
    /**
     * A value of 1 colours the bind text with schedule_content, and any other value uses
     * attendance_bind_unclick. The flag does not change the click handling.
     */
    private int isOpen;

    public AttendanceDevicesAdapter(Context context,int open){
        this.mContext = context;
        this.isOpen = open;
    }

    public void bindData(ArrayList<DeviceMsgData> list){
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // There is no null check because getCount is 0 while the list is null.
        final DeviceMsgData deviceMsgData = list.get(i);
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.attendance_device_list_item,null);
            holder.mTvCurDeviceName = (TextView) view.findViewById(R.id.tv_attendance_current_devices_name);
            holder.mTvCurDeviceId = (TextView) view.findViewById(R.id.tv_attendance_current_devices_id);
            holder.mTvCurDeviceBind = (TextView) view.findViewById(R.id.tv_attendance_current_devices_bind);
            holder.mLlCurDeviceBind = (LinearLayout) view.findViewById(R.id.ll_attendance_current_devices_bind);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTvCurDeviceName.setText(deviceMsgData.getDeviceName());
        holder.mTvCurDeviceId.setText("设备号:" + deviceMsgData.getDeviceId());
        if (isOpen == 1){
            holder.mTvCurDeviceBind.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
        }else {
            holder.mTvCurDeviceBind.setTextColor(mContext.getResources().getColor(R.color.attendance_bind_unclick));
        }
        // The bind layout is hidden on every row, whatever the data holds.
        holder.mLlCurDeviceBind.setVisibility(View.GONE);
        // Passes getId, not getDeviceId, to the activity. The listener is set again on each bind
        // so that a recycled row reports the device it now shows.
        holder.mTvCurDeviceBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AttendanceDevicesActivity) mContext).setMyDeviceMsg(deviceMsgData.getId());
            }
        });
        return view;
    }

    private class ViewHolder{
        LinearLayout mLlCurDeviceBind;
        TextView mTvCurDeviceName,mTvCurDeviceId,mTvCurDeviceBind;
    }
}
