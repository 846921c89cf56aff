/*
 * Binds each post of the circle list to a recycled row and turns the row's taps into calls on the
 * hosting TalkListActivity. getView fills in the post, then bindPraises and bindComments rebuild
 * the reply area from the post's praise and comment maps. The reply area shows only when either
 * list is non-empty. Every action starts from newReplyMap, which stamps the current user and time.
 * The activity receives that map together with the row position.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.ContactNameCardActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.TalkListActivity;
import com.lzx.iteam.bean.TalkListData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脉圈列表: avatar, name, time, text and pictures of each post, then who praised it and its
 * comments. The praise icon likes a post not yet liked; the comment icon opens the screen's input for a comment (talk_type "2"); tapping a
 * comment answers its writer (talk_type "3"). In the contacts circle the avatar opens the
 * writer's card. The list's footer row (position == getCount()) is the ListView's own.
 */
public class TalkListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Fixed at construction and compared with TalkListActivity.CONTACTS_CIRCLE, so every row takes
	 * the same avatar branch.
	 */
	private String mAction;
	private ArrayList<TalkListData> mData;

	public TalkListAdapter(Context context, String action) {
		this.mContext = context;
		this.mAction = action;
	}

	/**
	 * Stores the reference, not a copy, and redraws; before the first call the list is empty.
	 */
	public void bindData(ArrayList<TalkListData> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.talk_list_item, null);
			holder.userImg = (ImageView) convertView.findViewById(R.id.talk_list_item_user_img);
			holder.userName = (TextView) convertView.findViewById(R.id.talk_list_item_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.talk_list_item_user_time);
			holder.content = (TextView) convertView.findViewById(R.id.talk_list_item_content);
			holder.images = (GridView) convertView.findViewById(R.id.talk_list_item_gv_image);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_talk_list_item_praise);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_talk_list_item_comment);
			holder.replyLayout = convertView.findViewById(R.id.talk_list_reply_layout);
			holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.talk_list_praise_layout);
			holder.commentList = (LinearLayout) convertView.findViewById(R.id.ll_talk_list_item_comment_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TalkListData data = mData.get(position);
		ImageLoaderInterface.imageLoader.displayImage(data.uImage, holder.userImg, ImageLoaderInterface.optionHeadImage);
		holder.userName.setText(data.uName);
		holder.time.setText(formatTime(data.createTime));
		if (StringUtil.isEmpty(data.text)) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.text);
		}
		if (StringUtil.isEmpty(data.thumbImage)) {
			holder.images.setVisibility(View.GONE);
		} else {
			holder.images.setVisibility(View.VISIBLE);
			// A new image adapter is built on every bind from the comma-split thumbnails and the
			// post id, so a recycled row never shows the previous post's pictures.
			holder.images.setAdapter(new EventImageAdapter(mContext, data.thumbImage.split(","), data.talkId));
		}
		// The selected state marks a post the user has liked ("1"), and it is set again on every
		// bind.
		holder.praiseIcon.setSelected("1".equals(data.isPraise));
		if (TalkListActivity.CONTACTS_CIRCLE.equals(mAction)) {
			holder.userImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContactNameCardActivity.class);
					intent.putExtra("user_id", data.uId);
					mContext.startActivity(intent);
				}
			});
		} else {
			// The listener is cleared, so outside the contacts circle a tap on the avatar does
			// nothing.
			holder.userImg.setOnClickListener(null);
		}
		holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a post that is already liked does nothing. The cast requires the
				// adapter's context to be a TalkListActivity; any other context throws
				// ClassCastException on tap. position tells the activity which row the praise
				// belongs to.
				if (!"1".equals(data.isPraise)) {
					((TalkListActivity) mContext).addPraise(newReplyMap(data.talkId), position);
				}
			}
		});
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = newReplyMap(data.talkId);
				// Type "2" marks a comment on the post itself, with no one being replied to.
				map.put("talk_type", "2");
				((TalkListActivity) mContext).showBottomLayout(map, position);
			}
		});
		bindPraises(holder, data.praises);
		bindComments(holder, data, position);
		boolean hasPraise = data.praises != null && data.praises.size() > 0;
		boolean hasComment = data.comments != null && data.comments.size() > 0;
		holder.replyLayout.setVisibility(hasPraise || hasComment ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 赞过的人: names joined in one line */
	private void bindPraises(ViewHolder holder, ArrayList<Map<String, String>> praises) {
		// Cleared first, because the row may be recycled from another post.
		holder.praiseLayout.removeAllViews();
		if (praises == null || praises.size() == 0) {
			holder.praiseLayout.setVisibility(View.GONE);
			return;
		}
		StringBuilder names = new StringBuilder();
		for (Map<String, String> praise : praises) {
			if (names.length() > 0) {
				// Names are joined with a full-width comma, so A and B give A，B.
				names.append("，");
			}
			names.append(praise.get("talk_user_name"));
		}
		TextView text = new TextView(mContext);
		text.setText(names.toString());
		text.setTextColor(mContext.getResources().getColor(R.color.weekly_main_orange_line));
		holder.praiseLayout.addView(text);
		holder.praiseLayout.setVisibility(View.VISIBLE);
	}

	/** 评论: "name: text" or "name 回复 name: text"; tapping one answers its writer */
	private void bindComments(ViewHolder holder, final TalkListData data, final int position) {
		holder.commentList.removeAllViews();
		if (data.comments == null || data.comments.size() == 0) {
			holder.commentList.setVisibility(View.GONE);
			return;
		}
		holder.commentList.setVisibility(View.VISIBLE);
		for (final Map<String, String> comment : data.comments) {
			TextView text = new TextView(mContext);
			String name = comment.get("talk_user_name");
			String reply = comment.get("talk_reply_name");
			// The 回复 part appears only when a reply name exists and the type is not "2". Writer A,
			// reply name B, type "3" and text ok give "A 回复 B: ok"; with type "2" the line is "A:
			// ok". A null comment text prints as empty.
			String line = name + (StringUtil.isEmpty(reply) || "2".equals(comment.get("talk_type")) ? "" : " 回复 " + reply)
					+ ": " + (comment.get("talk_comment") == null ? "" : comment.get("talk_comment"));
			text.setText(line);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = newReplyMap(data.talkId);
					// Type "3" answers the tapped comment's writer, whose id and name become the
					// reply target.
					map.put("talk_type", "3");
					map.put("talk_reply_id", comment.get("talk_user_id"));
					map.put("talk_reply_name", comment.get("talk_user_name"));
					((TalkListActivity) mContext).showBottomLayout(map, position);
				}
			});
			holder.commentList.addView(text);
		}
	}

	/** the new comment's map: the screen adds talk_about_id and talk_comment once it is sent */
	private Map<String, String> newReplyMap(String talkId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_id", talkId);
		// The user id comes from preferences under the key useid, or "-1" when it is missing. The
		// name is the literal 我. The time is the current time in whole seconds: 1400000000123 ms
		// gives "1400000000".
		map.put("talk_user_id", PreferenceUtil.getInstance(mContext).getString("useid", "-1"));
		map.put("talk_user_name", "我");
		map.put("talk_create_time", String.valueOf(System.currentTimeMillis() / 1000));
		return map;
	}

	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			// Fractional seconds are accepted and truncated to whole milliseconds; non-numeric
			// text is shown as it is.
			return DateUtil.getDetailDate((long) (Double.parseDouble(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	class ViewHolder {
		ImageView userImg;
		TextView userName;
		TextView time;
		TextView content;
		GridView images;
		ImageView praiseIcon;
		ImageView commentIcon;
		View replyLayout;
		LinearLayout praiseLayout;
		LinearLayout commentList;
	}
}
