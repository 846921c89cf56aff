/*
 * Binds each event reply to a recycled row. getView fills in the avatar, name, time and text,
 * hides both attachment areas, then calls bindAttachments. bindAttachments parses the reply's JSON
 * attachment array and shows an image grid, a voice clip, both or neither. Rows are reused through
 * the ViewHolder kept in the view's tag, so every field is set again on every bind. Voice clips in
 * all rows share one MediaPlayUtil instance.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件回复: avatar, name, time and text of each reply, with its attachments (type "1" images as a
 * grid, otherwise a voice clip that plays on tap). The reply just sent shows its local images
 * while Constants.NEW_EVENT_REPLY_TIME still names it.
 */
public class EventReplyAdapter extends BaseAdapter {

	private Context mContext;
	private List<EventReplyNewData> mData;
	/**
	 * Shared player from MediaPlayUtil.getInstance(). A tap on any row's voice area first checks
	 * whether anything is playing. So a tap while another row's clip plays stops that clip instead
	 * of starting this one.
	 */
	private MediaPlayUtil mMediaPlayUtil = MediaPlayUtil.getInstance();

	public EventReplyAdapter(List<EventReplyNewData> data, Context context) {
		this.mData = data;
		this.mContext = context;
	}

	public void bindData(List<EventReplyNewData> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_reply_layout, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.reply_iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.reply_tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.reply_tv_time);
			holder.content = (TextView) convertView.findViewById(R.id.reply_tv_content);
			holder.images = (GridView) convertView.findViewById(R.id.reply_image_layout);
			holder.voice = (LinearLayout) convertView.findViewById(R.id.reply_ll_voice);
			holder.duration = (TextView) convertView.findViewById(R.id.reply_tv_voice_len);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventReplyNewData data = mData.get(position);
		ImageLoaderInterface.imageLoader.displayImage(data.getAvatar(), holder.avatar, ImageLoaderInterface.optionHeadImage);
		holder.name.setText(data.getUserName());
		holder.time.setText(formatTime(data.getUpdateTime()));
		if (StringUtil.isEmpty(data.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.getContent());
		}
		// Both attachment areas start hidden on every bind, because a recycled row may still show
		// the previous reply's grid or voice. bindAttachments shows only what this reply has.
		holder.images.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		bindAttachments(holder, data);
		return convertView;
	}

	private void bindAttachments(ViewHolder holder, EventReplyNewData data) {
		if (StringUtil.isEmpty(data.getAttachments())) {
			return;
		}
		try {
			// Each element is an object with a "type". Type "1" is an image: its "thumb" and "ori"
			// URLs go into two parallel lists at the same index. Any other type with a non-empty
			// "ori" is treated as voice; if there are several, the last one's clip and duration
			// are the ones shown.
			JSONArray array = new JSONArray(data.getAttachments());
			ArrayList<String> thumbs = new ArrayList<String>();
			ArrayList<String> oris = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				if ("1".equals(object.optString("type"))) {
					thumbs.add(object.optString("thumb"));
					oris.add(object.optString("ori"));
				} else if (!StringUtil.isEmpty(object.optString("ori"))) {
					final String voice = object.optString("ori");
					holder.voice.setVisibility(View.VISIBLE);
					holder.duration.setText(object.optString("duration") + "\"");
					holder.voice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mMediaPlayUtil.isPlaying()) {
								mMediaPlayUtil.stop();
							} else {
								mMediaPlayUtil.play(voice);
							}
						}
					});
				}
			}
			if (thumbs.size() > 0) {
				// Thumbnails reach the image adapter both as an array and as one comma-joined
				// string with a trailing comma. For example, a and b give "a,b,".
				String[] thumbArray = thumbs.toArray(new String[thumbs.size()]);
				StringBuilder joined = new StringBuilder();
				for (String thumb : thumbs) {
					joined.append(thumb).append(",");
				}
				EventImageAdapter adapter;
				// The reply whose update time equals Constants.NEW_EVENT_REPLY_TIME gets the
				// constructor with the true flag; every other reply gets its event id. An empty
				// constant matches no reply.
				if (!StringUtil.isEmpty(Constants.NEW_EVENT_REPLY_TIME)
						&& Constants.NEW_EVENT_REPLY_TIME.equals(data.getUpdateTime())) {
					adapter = new EventImageAdapter(mContext, thumbArray, oris, joined.toString(), true);
				} else {
					adapter = new EventImageAdapter(mContext, thumbArray, oris, joined.toString(), data.getEventId());
				}
				holder.images.setVisibility(View.VISIBLE);
				holder.images.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seconds may carry a fraction: "1400000000.5" becomes 1400000000500 ms before formatting.
	 * Text that is not a number is shown unchanged, and empty input gives an empty string.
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

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		GridView images;
		LinearLayout voice;
		TextView duration;
	}
}
