/*
 * Draws the members of a schedule manager list, each with avatar, name and an optional job line,
 * in a mode chosen by the flag passed to bindData. In mode 4 the trailing icon becomes a right
 * arrow and the delete label is hidden. In every other mode, tapping the icon asks the hosting
 * ScheduleManagerActivity to delete that member. Mode 3 also hides the icon, marks the row whose
 * position equals the activity's static mSelectPosition and masks members whose attendance is "0".
 * That static field is read directly, so a new selection shows only after the activity changes it
 * and the list redraws.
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
import com.lzx.iteam.ScheduleManagerActivity;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;

public class ScheduleManagerAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ScheduleManager> list;
	/**
	 * Display mode set by bindData; the values 3 and 4 change the row layout, and other values
	 * keep the default delete icon.
	 */
	private int mFlag;
	
	public ScheduleManagerAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<ScheduleManager> list,int flag) {
		this.list = list;
		mFlag=flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views in the row tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		RoundImageView userImage;
		TextView userName;
		TextView userPosition;
		ImageView delete;
		ImageView select;
		View mask;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ScheduleManager memberMsg = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_manager_item, null);
			holder.userImage=(RoundImageView) convertView.findViewById(R.id.iv_schedule_manager_image);
			holder.userName=(TextView) convertView.findViewById(R.id.tv_schedule_manager_name);
			holder.userPosition=(TextView) convertView.findViewById(R.id.tv_schedule_manager_position);
			holder.delete=(ImageView) convertView.findViewById(R.id.iv_schedule_manager_delete);
			holder.select=(ImageView) convertView.findViewById(R.id.iv_ap_leader);
			holder.mask=convertView.findViewById(R.id.select_mask);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userName.setText(memberMsg.getUserName());
		ImageLoaderInterface.imageLoader.displayImage(memberMsg.getAvatar(), holder.userImage, ImageLoaderInterface.optionHeadImage);
		// The job line is collapsed when empty and made visible again otherwise, since a recycled
		// row may arrive with it collapsed.
		if(StringUtil.isEmpty(memberMsg.getJob())){
			holder.userPosition.setVisibility(View.GONE);
		}else{
			holder.userPosition.setVisibility(View.VISIBLE);
			holder.userPosition.setText(memberMsg.getJob());
		}
		if(mFlag==4){
			holder.delete.setImageResource(R.drawable.arrow_right_black);
			convertView.findViewById(R.id.tv_schedule_manager_delete).setVisibility(View.GONE);
		}else{
			// The cast requires the adapter's Context to be a ScheduleManagerActivity; the
			// listener captures this row's member, so a recycled view gets a fresh listener for
			// its new data.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ScheduleManagerActivity)mContext).delScheduleManager(memberMsg.getUserId(),memberMsg.getContact_id());
				}
			});
		}
		if(mFlag==3){
			holder.delete.setVisibility(View.GONE);
			// Selection is kept in the activity as a list position, not per member, so the marked
			// row follows the index.
			if(ScheduleManagerActivity.mSelectPosition==position){
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.GONE);
			}
			// Only an attendance value of exactly "0" shows the mask; any other value, including
			// an empty one, hides it.
			if(!StringUtil.isEmpty(memberMsg.getAttendance())&&"0".equals(memberMsg.getAttendance())){
				holder.mask.setVisibility(View.VISIBLE);
			}else{
				holder.mask.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
