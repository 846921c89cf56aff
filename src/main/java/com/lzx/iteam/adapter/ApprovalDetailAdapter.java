/*
 * Shows the steps of one approval as a vertical list. Each row has the person's avatar and name, a
 * status text with a matching icon and color, an optional refusal reason and an optional time.
 * Rows at positions 0 and 2 always get the passed icon and color, and the other rows are styled
 * from their status string. The divider below a row is hidden on the last expected row, which
 * depends on whether the list has two entries. Avatars load through the shared
 * ImageLoaderInterface loader with its head-image options.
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
import com.lzx.iteam.bean.ApprovalBean;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.List;

public class ApprovalDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<ApprovalBean> mList;

	/**
	 * Keeps the list by reference, so changes to it appear after a refresh.
	 */
	public ApprovalDetailAdapter(Context mContext, List<ApprovalBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read rows from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_lv_item_layout, null);
			holder.image = (RoundImageView) convertView.findViewById(R.id.ap_iv_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.ap_item_tv_name);
			holder.state = (TextView) convertView.findViewById(R.id.ap_item_tv_state);
			holder.time = (TextView) convertView.findViewById(R.id.ap_item_tv_time);
			holder.reason = (TextView) convertView.findViewById(R.id.ap_item_tv_reson);
			holder.status = (ImageView) convertView.findViewById(R.id.ap_lv_iv_mid);
			holder.line = convertView.findViewById(R.id.ap_lv_line_botton);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ApprovalBean bean = mList.get(position);

		// Positions 0 and 2 ignore the status text. Elsewhere, "已同意" shows the pass icon and "已拒绝"
		// the refuse icon. Anything else, including null, shows the waiting icon in the note
		// color.
		if (position == 0 || position == 2) {
			holder.status.setImageResource(R.drawable.ap_item_pass_iv);
			holder.state.setTextColor(mContext.getResources().getColor(R.color.ap_detail_pass));
		} else {
			if ("已同意".equals(bean.getStatus())) {
				holder.status.setImageResource(R.drawable.ap_item_pass_iv);
				holder.state.setTextColor(mContext.getResources().getColor(R.color.ap_detail_pass));
			} else if ("已拒绝".equals(bean.getStatus())) {
				holder.status.setImageResource(R.drawable.ap_item_refause_iv);
				holder.state.setTextColor(mContext.getResources().getColor(R.color.ap_detail_refause));
			} else {
				holder.status.setImageResource(R.drawable.ap_item_wait_iv);
				holder.state.setTextColor(mContext.getResources().getColor(R.color.namecard_note));
			}
		}

		// With two entries the divider hides under position 1. With any other count it hides only
		// under position 3. Every other row shows it, which also restores it on recycled rows.
		if (mList.size() == 2) {
			if (position == 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
		} else {
			if (position == 3) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
		}

		holder.name.setText(bean.getName());
		holder.state.setText(bean.getStatus());

		String refuseReason = bean.getRefuseReason();
		// Rows 1 and 3 put a shorter run of leading spaces before the bracketed reason than the
		// other rows do. An empty or missing reason hides the view.
		if (!StringUtil.isEmpty(refuseReason)) {
			holder.reason.setVisibility(View.VISIBLE);
			if (position == 1 || position == 3) {
				holder.reason.setText("             （" + refuseReason + "）");
			}else{
				holder.reason.setText("               （" + refuseReason + "）");	
			}
		} else {
			holder.reason.setVisibility(View.GONE);
		}

		// The time is in seconds and is shown only when positive. For example, 1600000000 is
		// passed on as 1600000000000 ms.
		if (bean.getTime() > 0) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getApprovalDate(bean.getTime() * 1000));
		} else {
			holder.time.setVisibility(View.GONE);
		}

		ImageLoaderInterface.imageLoader.displayImage(bean.getImage(), holder.image, ImageLoaderInterface.optionHeadImage);

		return convertView;
	}

	class ViewHolder {
		RoundImageView image;
		TextView name;
		TextView state;
		TextView reason;
		TextView time;
		ImageView status; // 同意，拒绝，待审批

		View line;
	}

}
