/*
 * Lists vote options for a ListView, labelling each row with a letter prefix and, when check boxes
 * are shown, ticking rows that match the default index in EventDetailContentActivity or any index
 * in the static isSelected list. Because isSelected is static, every instance shares one selection
 * list, and getView reads it on each bind, so changes appear once the list redraws.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lzx.iteam.EventDetailContentActivity;
import com.lzx.iteam.R;

import java.util.ArrayList;
import java.util.List;

public class VoteTopAdapter extends BaseAdapter {

	//已选择的项的索引
	public static List<Integer> isSelected = new ArrayList<Integer>();
	private Context mContext;
	// 数据源
	private ArrayList<String> mData;
	private boolean isShowCheck;

	private int[] mColors = new int[] { R.drawable.progress_bg_item1,
			R.drawable.progress_bg_item2, R.drawable.progress_bg_item3,
			R.drawable.progress_bg_item4, R.drawable.progress_bg_item5 };


	public VoteTopAdapter(Context mContext,
			ArrayList<String> mData,boolean isShowCheck) {
		this.mContext = mContext;
		this.mData = mData;
		this.isShowCheck=isShowCheck;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, View,
	 *      ViewGroup)
	 **/
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.vote_item_top_layput, null);

			mHolder.mTitle = (TextView) convertView
					.findViewById(R.id.vote_item_title);
			mHolder.mCheck = (CheckBox) convertView
					.findViewById(R.id.vote_item_check);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The label prefix comes from the position: position 0 gives "A: " plus the option text,
		// and position 2 gives "C: ".
		mHolder.mTitle.setText((char)('A'+position)+": "+this.mData.get(position));
		if (!isShowCheck) {
			mHolder.mCheck.setVisibility(View.GONE);
		}else {
			mHolder.mCheck.setVisibility(View.VISIBLE);
			//默认勾选的
			if(EventDetailContentActivity.index==position){
				mHolder.mCheck.setChecked(true);
			}else{
				mHolder.mCheck.setChecked(false);
			}
			// If isSelected is empty, the box is cleared, even on the default row. Otherwise, a
			// position found in isSelected is checked, and any other row keeps the result of the
			// default-index test above.
			if(isSelected.size()!=0){
				//获取当前所有勾选的索引，再进行比对
			for(int i=0;i<isSelected.size();i++){
				if(position==isSelected.get(i)){
					mHolder.mCheck.setChecked(true);
					break;
				}
			}
			}else 
			mHolder.mCheck.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView mTitle;
		public CheckBox mCheck;
	}

	/**
	 * This only stores the flag; rows already on screen keep their old box visibility until the
	 * adapter redraws them.
	 */
	public void setShowCheck(boolean b) {
		isShowCheck=b;

	}

}
