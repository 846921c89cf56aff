/*
 * Binds a list of ApprovalData records to rows that show an icon and title for the approval kind,
 * a status label, a pending marker and a formatted time. mListType is fixed at construction and
 * changes how the rows read: type 1 titles each row as the user's own and shows the pending marker
 * on waiting items, and type 2 colors the status red. bindData swaps in a new list and refreshes,
 * and until it is called the adapter has no rows. getView reuses recycled rows through ViewHolder.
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
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.util.DateUtil;

import java.util.ArrayList;

public class ApprovalDataAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Compared against 1 and 2 in getView. Any other value gets the other-user title, no pending
	 * marker and the normal status color.
	 */
	private int mListType;

	private ArrayList<ApprovalData> mList = new ArrayList<ApprovalData>();

	public ApprovalDataAdapter(Context mContext, int listType) {
		super();
		this.mContext = mContext;
		this.mListType = listType;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
	 * next refresh.
	 */
	public void bindData(ArrayList<ApprovalData> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row brings its views
		// in the ViewHolder stored as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.app_fg_item_layout, null);
			holder = new ViewHolder();
			holder.apType = (ImageView) convertView.findViewById(R.id.ap_fg_item_iv);
			holder.apName = (TextView) convertView.findViewById(R.id.ap_tv_name);
			holder.apStatus = (TextView) convertView.findViewById(R.id.ap_tv_status);
			holder.apTime = (TextView) convertView.findViewById(R.id.ap_tv_time);
			holder.apWait = (ImageView) convertView.findViewById(R.id.ap_iv_wait);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ApprovalData data = mList.get(position);

		int type = data.getApproval_type();
		// Types 1 to 4 pick the icon and the name string. With list type 1 the title reads "我的"
		// plus the kind; otherwise it is the applicant's user name plus "的" plus the kind. Any
		// other type sets neither view.
		switch (type) {
		case 1:
			holder.apType.setImageResource(R.drawable.approval_travel_iv);
			if(1 == mListType){
				holder.apName.setText("我的" + mContext.getString(R.string.approval_travel));
			}else{
				holder.apName.setText(data.getUser_name() + "的" + mContext.getString(R.string.approval_travel));
			}
			break;
		case 2:
			holder.apType.setImageResource(R.drawable.approval_leave_iv);
			if(1 == mListType){
				holder.apName.setText("我的" + mContext.getString(R.string.approval_leave));
			}else{
				holder.apName.setText(data.getUser_name() + "的" + mContext.getString(R.string.approval_leave));
			}
			break;
		case 3:
			holder.apType.setImageResource(R.drawable.approval_out_iv);
			if(1 == mListType){
				holder.apName.setText("我的" + mContext.getString(R.string.approval_out));
			}else{
				holder.apName.setText(data.getUser_name() + "的" + mContext.getString(R.string.approval_out));
			}
			break;
		case 4:
			holder.apType.setImageResource(R.drawable.approval_sign_iv);
			if(1 == mListType){
				holder.apName.setText("我的" + mContext.getString(R.string.approval_sign));
			}else{
				holder.apName.setText(data.getUser_name() + "的" + mContext.getString(R.string.approval_sign));
			}
			break;
		default:
			break;
		}

		int status = data.getApproval_status();
		// 0 is waiting, 1 is approved and 2 is refused. Any other value leaves the label as it
		// was.
		switch (status) {
		case 0:
			holder.apStatus.setText("等待审批");
			break;
		case 1:
			holder.apStatus.setText("审批完成（同意）");
			break;
		case 2:
			holder.apStatus.setText("审批完成（拒绝）");
			break;
		default:
			break;
		}
		
		// The waiting marker shows only in list type 1 and only for status 0. Every other
		// combination hides it, which also clears it from a recycled row.
		if(mListType == 1){
			if(status == 0){
				holder.apWait.setVisibility(View.VISIBLE);
			}else{
				holder.apWait.setVisibility(View.GONE);
			}
		}else{
			holder.apWait.setVisibility(View.GONE);
		}
		
		if(mListType == 2){
			holder.apStatus.setTextColor(mContext.getResources().getColor(R.color.attendance_calendar_red));
		}else{
			holder.apStatus.setTextColor(mContext.getResources().getColor(R.color.namecard_note));
		}

		// approval_time is a string of seconds. Long.parseLong throws on null, empty or
		// non-numeric text. For example, "1500000000" becomes 1500000000000 ms. A zero time clears
		// the time view.
		long time = Long.parseLong(data.getApproval_time());
		if (time != 0) {
			holder.apTime.setText(DateUtil.getTime(time * 1000));
		} else {
			holder.apTime.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView apType;
		TextView apName;
		TextView apStatus;
		TextView apTime;
		ImageView apWait;
	}

}
