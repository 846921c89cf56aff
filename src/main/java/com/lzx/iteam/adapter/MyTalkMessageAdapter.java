/*
 * Lists notices about the user's posts using two row layouts. getItemViewType picks the image
 * layout when the post has a thumbnail and the text layout otherwise, and getView inflates and
 * reuses each layout by that type. Both layouts share the sender's avatar, name, time and comment.
 * An empty comment marks a praise and is shown as 赞了你.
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
import com.lzx.iteam.bean.MyTalkMessageData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

/**
 * 我的消息 (人脉圈): who commented on or praised which post. A post with a picture shows its
 * thumbnail, otherwise its text.
 */
public class MyTalkMessageAdapter extends BaseAdapter {

	/**
	 * These two ids must stay 0 and 1 to match getViewTypeCount.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_TEXT = 1;

	private Context mContext;
	private ArrayList<MyTalkMessageData> mData;

	public MyTalkMessageAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<MyTalkMessageData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty or missing thumbnail picks the text layout. The same test decides which holder
		// field exists, so getView relies on it both when inflating and when binding.
		return StringUtil.isEmpty(mData.get(position).talkThumb) ? TYPE_TEXT : TYPE_IMAGE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(type == TYPE_IMAGE
					? R.layout.my_talk_message_image_item : R.layout.my_talk_message_same_item, null);
			holder.userImg = (ImageView) convertView.findViewById(R.id.talk_message_item_user_img);
			holder.userName = (TextView) convertView.findViewById(R.id.talk_message_item_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.talk_message_item_user_time);
			holder.comment = (TextView) convertView.findViewById(R.id.talk_message_item_comment);
			// Only the field for this layout is looked up. The other field stays null and is never
			// read, because a recycled view always has the same type.
			if (type == TYPE_IMAGE) {
				holder.image = (ImageView) convertView.findViewById(R.id.talk_message_item_image);
			} else {
				holder.text = (TextView) convertView.findViewById(R.id.talk_message_item_text);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyTalkMessageData data = mData.get(position);
		ImageLoaderInterface.imageLoader.displayImage(data.msgUImg, holder.userImg, ImageLoaderInterface.optionHeadImage);
		holder.userName.setText(data.msgUName);
		holder.time.setText(formatTime(data.msgCTime));
		holder.comment.setText(StringUtil.isEmpty(data.msgComment) ? "赞了你" : data.msgComment);
		if (type == TYPE_IMAGE) {
			ImageLoaderInterface.imageLoader.displayImage(data.talkThumb, holder.image, ImageLoaderInterface.optionEventImage);
		} else {
			holder.text.setText(data.text);
		}
		return convertView;
	}

	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			// Only whole seconds parse: "1400000000" becomes 1400000000000 ms. A decimal or other
			// non-integer text is shown as it is.
			return DateUtil.getDetailDate(Long.parseLong(seconds) * 1000);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	class ViewHolder {
		ImageView userImg;
		TextView userName;
		TextView time;
		TextView comment;
		ImageView image;
		TextView text;
	}
}
