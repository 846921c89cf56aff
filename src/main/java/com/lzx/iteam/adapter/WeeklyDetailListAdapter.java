/*
 * Turns each weekly report into a list row showing the avatar, the writer's name, a "月第…周" label,
 * a formatted time, the parsed content lines and the comments. getView reuses rows through
 * ViewHolder, so every bind step first clears or resets whatever a recycled row still holds. The
 * host Context must be a WeeklyDetailListActivity, because the comment, popup-background and
 * delete actions are cast to it. Until bindData is called, getCount returns 0 and no rows are
 * built.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.WeeklyCreateActivity;
import com.lzx.iteam.WeeklyDetailListActivity;
import com.lzx.iteam.bean.WeeklyDetailListData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 周报列表: writer, week, time, the filled fields ([{field, order, value}]) and the comments of
 * each report. "评论" opens the screen's comment input; on the user's own reports "更多" offers
 * edit (WeeklyCreateActivity with weeklyDetailData) and delete.
 */
public class WeeklyDetailListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * When this is "my_weekly", the "更多" button shows on every row; otherwise it shows only on
	 * rows written by the current user.
	 */
	private String mAction;
	/**
	 * Stays null until bindData runs; getCount treats null as an empty list.
	 */
	private ArrayList<WeeklyDetailListData> mData;

	public WeeklyDetailListAdapter(Context context, String action) {
		this.mContext = context;
		this.mAction = action;
	}

	/**
	 * Keeps the caller's list reference and redraws at once, so later changes to that list appear
	 * after the next notifyDataSetChanged.
	 */
	public void bindData(ArrayList<WeeklyDetailListData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Relies on bindData having run; positions come from getCount, so they stay inside the
		// list.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once the list is rebound with
		// different data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weekly_detail_list_item_layout, null);
			holder.userImg = (ImageView) convertView.findViewById(R.id.iv_weekly_detail_list_item_user_img);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_weekly_detail_list_item_user_name);
			holder.week = (TextView) convertView.findViewById(R.id.tv_weekly_detail_list_item_week);
			holder.time = (TextView) convertView.findViewById(R.id.tv_weekly_detail_list_item_time);
			holder.content = (LinearLayout) convertView.findViewById(R.id.ll_weekly_detail_list_item_content);
			holder.commentList = (LinearLayout) convertView.findViewById(R.id.ll_weekly_detail_list_item_comment_list);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_weekly_detail_list_item_comment);
			holder.more = (TextView) convertView.findViewById(R.id.tv_weekly_detail_list_item_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder may belong to a recycled row, so every field below is set again for this
		// position.
		final WeeklyDetailListData data = mData.get(position);
		ImageLoaderInterface.imageLoader.displayImage(data.userImg, holder.userImg, ImageLoaderInterface.optionHeadImage);
		holder.userName.setText(data.userName);
		// For example, weeklyMonth 3 and weeklyCount 2 give "3月第2周".
		holder.week.setText(data.weeklyMonth + "月第" + data.weeklyCount + "周");
		holder.time.setText(formatTime(data.createTime));
		bindContent(holder.content, data.content);
		bindComments(holder.commentList, data.comments);
		// The listener is replaced on every bind so a recycled row reports this row's weeklyId and
		// position, not the old ones.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((WeeklyDetailListActivity) mContext).showBottomLayout(data.weeklyId, position);
			}
		});
		// Reads the stored "useid" preference, falling back to "-1", and compares it with the
		// report's userId.
		String myId = PreferenceUtil.getInstance(mContext).getString("useid", "-1");
		if ("my_weekly".equals(mAction) || myId.equals(data.userId)) {
			holder.more.setVisibility(View.VISIBLE);
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showOperatePop(v, data, position);
				}
			});
		} else {
			holder.more.setVisibility(View.GONE);
			// Clears the old listener so a recycled row that is now hidden cannot still open the
			// popup for its previous report.
			holder.more.setOnClickListener(null);
		}
		return convertView;
	}

	/** 周报内容: one "field: value" line per filled field */
	private void bindContent(LinearLayout layout, String content) {
		// Recycled rows still hold the previous report's lines, so they are removed first.
		layout.removeAllViews();
		if (StringUtil.isEmpty(content)) {
			return;
		}
		try {
			// Expects an array of objects; only "field" and "value" are read, and array order is
			// display order. For example, [{"field":"本周工作","value":"A"}] gives one line "本周工作: A".
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				TextView text = new TextView(mContext);
				text.setText(item.optString("field") + ": " + item.optString("value"));
				layout.addView(text);
			}
		} catch (JSONException e) {
			TextView text = new TextView(mContext);
			text.setText(content);
			layout.addView(text);
		}
	}

	private void bindComments(LinearLayout layout, ArrayList<Map<String, String>> comments) {
		layout.removeAllViews();
		// The comment area is hidden when there are no comments, so an empty block takes no space.
		if (comments == null || comments.size() == 0) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		for (Map<String, String> comment : comments) {
			TextView text = new TextView(mContext);
			// A missing key makes Map.get return null, and string concatenation then prints
			// "null".
			text.setText(comment.get("comment_user_name") + ": " + comment.get("comment_content"));
			layout.addView(text);
		}
	}

	private void showOperatePop(View anchor, final WeeklyDetailListData data, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.weekly_operate_pop_layout, null);
		// The popup is created focusable, and together with a background and outside touch, a tap
		// outside it or the back key dismisses it.
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		// The background dim is cleared on every kind of dismiss, whether by an action or by an
		// outside tap.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((WeeklyDetailListActivity) mContext).ifShowPopBg(false);
			}
		});
		view.findViewById(R.id.ll_weekly_operate_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first fires onDismiss, which clears the background dim before the
				// edit screen opens.
				pop.dismiss();
				Intent intent = new Intent(mContext, WeeklyCreateActivity.class);
				intent.putExtra("weeklyDetailData", data);
				mContext.startActivity(intent);
			}
		});
		view.findViewById(R.id.ll_weekly_operate_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				((WeeklyDetailListActivity) mContext).showDeleteDialog(data.weeklyId, position);
			}
		});
		((WeeklyDetailListActivity) mContext).ifShowPopBg(true);
		// The background dim is switched on just before this call, and the popup opens just below
		// the "更多" view.
		pop.showAsDropDown(anchor);
	}

	/**
	 * Takes seconds as text, which may be fractional. For example, "1500000000.5" becomes
	 * 1500000000500 ms. Empty input gives "", and text that is not a number is returned unchanged.
	 */
	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			return DateUtil.getDetailDate((long) (Double.parseDouble(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView userImg;
		TextView userName;
		TextView week;
		TextView time;
		LinearLayout content;
		LinearLayout commentList;
		TextView comment;
		TextView more;
	}
}
