/*
 * Feeds the event list with five row layouts chosen by the event's type code. getItemViewType maps
 * the code to a view type. getView inflates and fills that type's holder on first use and reuses
 * it afterwards, binding the shared fields before the type-specific ones. Counts arrive as strings
 * and go through toInt, and times arrive as seconds and go through formatTime. Plain events add
 * their thumbnails through bindImages.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

/**
 * 事件列表. One layout per event type: 7 活动, 9 会议通知, 8 投票, 4 事件, others (公告) the plain
 * event row with its pictures. Every row shows title, update time, a new-dot while unread, the
 * reply count and the last reply. The ListView's header and footer are not counted.
 */
public class EventsListAdapter extends BaseAdapter {

	/**
	 * View type ids must stay 0 to 4 to match getViewTypeCount, because the ListView uses them as
	 * indexes into its recycling pools.
	 */
	private static final int TYPE_EVENT = 0;
	private static final int TYPE_ACTIVITY = 1;
	private static final int TYPE_REG = 2;
	private static final int TYPE_VOTE = 3;
	private static final int TYPE_TEXT = 4;
	/**
	 * At most this many thumbnails are drawn per row; the count text still reports all of them.
	 */
	private static final int MAX_IMAGES = 3;

	private Context mContext;
	private ArrayList<EventListData> mData = new ArrayList<EventListData>();

	public EventsListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<EventListData> data) {
		// The list is copied, so later changes to the caller's list show only after another
		// setData call.
		mData = new ArrayList<EventListData>(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Unknown or null codes fall through to TYPE_EVENT, so every row has a valid type.
		String type = mData.get(position).getEventType();
		if ("7".equals(type)) {
			return TYPE_ACTIVITY;
		} else if ("9".equals(type)) {
			return TYPE_REG;
		} else if ("8".equals(type)) {
			return TYPE_VOTE;
		} else if ("4".equals(type)) {
			return TYPE_TEXT;
		}
		return TYPE_EVENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		// A recycled view always comes from the same view type, so its holder already has the
		// fields this type needs. text2 and images stay null in the types that never read them.
		if (convertView == null) {
			holder = new ViewHolder();
			int layout;
			switch (viewType) {
				case TYPE_ACTIVITY:
					layout = R.layout.event_list_activity_item;
					break;
				case TYPE_REG:
					layout = R.layout.event_list_reg_item;
					break;
				case TYPE_VOTE:
					layout = R.layout.event_list_vote_item;
					break;
				case TYPE_TEXT:
					layout = R.layout.text_event_item;
					break;
				default:
					layout = R.layout.event_list_event_item;
					break;
			}
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_event_title);
			holder.updateTime = (TextView) convertView.findViewById(R.id.tv_event_update_time);
			holder.redNew = (ImageView) convertView.findViewById(R.id.iv_event_red_new);
			holder.replyCountLayout = convertView.findViewById(R.id.ll_event_reply_count_layout);
			holder.replyCount = (TextView) convertView.findViewById(R.id.tv_event_reply_count);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_event_reply);
			switch (viewType) {
				case TYPE_ACTIVITY:
					holder.text1 = (TextView) convertView.findViewById(R.id.tv_event_activity_time);
					holder.text2 = (TextView) convertView.findViewById(R.id.tv_event_activity_address);
					break;
				case TYPE_REG:
					holder.text1 = (TextView) convertView.findViewById(R.id.tv_event_reg_time);
					holder.text2 = (TextView) convertView.findViewById(R.id.tv_event_reg_address);
					break;
				case TYPE_VOTE:
					holder.text1 = (TextView) convertView.findViewById(R.id.tv_event_vote_title);
					break;
				case TYPE_TEXT:
					holder.text1 = (TextView) convertView.findViewById(R.id.text_event_desc);
					break;
				default:
					holder.text1 = (TextView) convertView.findViewById(R.id.tv_event_content);
					holder.text2 = (TextView) convertView.findViewById(R.id.tv_event_image_count);
					holder.images = (LinearLayout) convertView.findViewById(R.id.ll_event_image_layout);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventListData data = mData.get(position);
		holder.title.setText(data.getEventTitle());
		holder.updateTime.setText(formatTime(data.getUpdateTime()));
		// The dot shows when the event is unread ("0") or when the unread reply count parses to
		// more than zero. For example, hasRead "1" with unReadCount "2" still shows it.
		holder.redNew.setVisibility("0".equals(data.getHasRead()) || toInt(data.getUnReadCount()) > 0
				? View.VISIBLE : View.GONE);
		// The count layout hides at zero. That includes a missing or non-numeric count, since
		// toInt turns those into 0.
		int replyCount = toInt(data.getReplyCount());
		holder.replyCountLayout.setVisibility(replyCount > 0 ? View.VISIBLE : View.GONE);
		holder.replyCount.setText(String.valueOf(replyCount));
		if (StringUtil.isEmpty(data.getReplyLastName())) {
			holder.reply.setVisibility(View.GONE);
		} else {
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(data.getReplyLastName() + ": " + data.getReplyLastContent());
		}
		switch (viewType) {
			case TYPE_ACTIVITY:
			case TYPE_REG:
				holder.text1.setText(formatTime(data.getActivityTime()));
				holder.text2.setText(data.getActivitySite());
				break;
			case TYPE_VOTE:
				// Vote options arrive comma-terminated, so "A,B," is shown as "A,B". A null value
				// becomes empty text.
				String options = data.getContent1() == null ? "" : data.getContent1();
				if (options.endsWith(",")) {
					options = options.substring(0, options.length() - 1);
				}
				holder.text1.setText(options);
				break;
			case TYPE_TEXT:
				holder.text1.setText(data.getContent1());
				break;
			default:
				holder.text1.setText(data.getContent1());
				bindImages(holder, data.getThumbImage());
				break;
		}
		return convertView;
	}

	/** 公告的图片: up to three thumbnails and the picture count */
	private void bindImages(ViewHolder holder, String thumbs) {
		// Rows are recycled, so the previous event's thumbnails are removed before any new ones
		// are added.
		holder.images.removeAllViews();
		if (StringUtil.isEmpty(thumbs)) {
			holder.images.setVisibility(View.GONE);
			holder.text2.setVisibility(View.GONE);
			return;
		}
		// split drops trailing empty strings, so "a,b,c,d," gives four URLs. The text then reads
		// 共4张 and three 60dp images are drawn, each with a 5dp right margin.
		String[] urls = thumbs.split(",");
		holder.images.setVisibility(View.VISIBLE);
		holder.text2.setVisibility(View.VISIBLE);
		holder.text2.setText("共" + urls.length + "张");
		int size = Constants.dip2px(mContext, 60);
		for (int i = 0; i < urls.length && i < MAX_IMAGES; i++) {
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = Constants.dip2px(mContext, 5);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.images.addView(image);
			ImageLoaderInterface.imageLoader.displayImage(urls[i], image, ImageLoaderInterface.optionEventImage);
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-digit text, so
	 * both give 0.
	 */
	private int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** seconds as text → date and time; other text is shown as it is */
	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			// Fractional seconds are accepted; the product is truncated to whole milliseconds.
			return DateUtil.getDetailDate((long) (Double.parseDouble(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	class ViewHolder {
		TextView title;
		TextView updateTime;
		ImageView redNew;
		View replyCountLayout;
		TextView replyCount;
		TextView reply;
		TextView text1;
		TextView text2;
		LinearLayout images;
	}
}
