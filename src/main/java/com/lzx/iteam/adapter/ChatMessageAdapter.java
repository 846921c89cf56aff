/*
 * Renders a group chat's ChatMoreMsg list with two row layouts: right for messages whose sender id
 * equals the stored user id, left for the rest. Each bind hides the text, image and voice views,
 * then shows the one the message type needs: 102 voice, 103 image, anything else text. The send
 * indicator shows only while the message's send time is in ChatActivity.tags and the flag for its
 * kind is on. The three flag setters do not notify, so a change appears at the next refresh.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzx.iteam.ChatActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群聊消息: text (101), voice (102, content "path" + "tuandui@lzx" + seconds) and image (103)
 * messages, the user's own on the right. A message still in ChatActivity.tags is being sent: it
 * shows the indicator its kind has switched on (text, voice progress, image percentage). A message
 * that failed shows the failure mark.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;
	/**
	 * Separator between the file path and the seconds inside voice content.
	 */
	private static final String VOICE_SPLIT = "tuandui@lzx";

	private Context mContext;
	private ImageLoader mImageLoader;
	private List<ChatMoreMsg> mData;
	private String mUserId;
	private boolean mShowTextProgress;
	private boolean mShowProgress;
	private boolean mShowPercent;

	public ChatMessageAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.mImageLoader = imageLoader;
		// Read once here, so a later change to the stored id is not seen by this adapter.
		this.mUserId = PreferenceUtil.getInstance(context).getString("useid", "－1");
	}

	public void bindData(List<ChatMoreMsg> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	/** 文字消息发送中 */
	public void setShowTextProgress(boolean show) {
		mShowTextProgress = show;
	}

	/** 语音消息上传中 */
	public void setShowProgress(boolean show) {
		mShowProgress = show;
	}

	/** 图片消息上传中 */
	public void setShowPercent(boolean show) {
		mShowPercent = show;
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
		// Two types keep left and right rows from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mUserId.equals(mData.get(position).getSenderID()) ? TYPE_RIGHT : TYPE_LEFT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The side is chosen only at inflation. getItemViewType guarantees that a recycled
			// view already has the right side.
			int layout = getItemViewType(position) == TYPE_RIGHT ? R.layout.chat_msg_item_right
					: R.layout.chat_msg_item_left;
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.chat_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.chat_item_time);
			holder.text = (TextView) convertView.findViewById(R.id.chat_item_text);
			holder.image = (ImageView) convertView.findViewById(R.id.chat_item_image);
			holder.voice = (TextView) convertView.findViewById(R.id.chat_item_voice);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
			holder.fail = (ImageView) convertView.findViewById(R.id.chat_item_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMoreMsg msg = mData.get(position);
		// The avatar is loaded on every bind, because a recycled row still shows the previous
		// sender.
		mImageLoader.displayImage(msg.getSenderImg(), holder.avatar);
		holder.name.setText(msg.getSenderName());
		holder.time.setText(formatTime(msg.getSendTime()));
		// All content views and the voice listener are reset, because a recycled row may have held
		// another kind of message.
		holder.text.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		holder.voice.setVisibility(View.GONE);
		holder.voice.setOnClickListener(null);
		boolean indicator;
		switch (msg.getMsgType()) {
			case 102:
				bindVoice(holder, msg.getVoiceContent());
				indicator = mShowProgress;
				break;
			case 103:
				holder.image.setVisibility(View.VISIBLE);
				String thumb = msg.getImageThumbnails();
				mImageLoader.displayImage(StringUtil.isEmpty(thumb) ? msg.getImageContent()
						: (thumb.startsWith("http") ? thumb : "file://" + thumb), holder.image);
				indicator = mShowPercent;
				break;
			default:
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(msg.getTextContent());
				indicator = mShowTextProgress;
				break;
		}
		// Pending state is keyed by send time, so two messages with the same send time share it.
		boolean pending = ChatActivity.tags.contains(msg.getSendTime());
		holder.progress.setVisibility(pending && indicator ? View.VISIBLE : View.GONE);
		// Pending and failed exclude each other, so a message still sending never shows the
		// failure mark.
		holder.fail.setVisibility(!pending && !msg.isSuccess() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private void bindVoice(ViewHolder holder, String content) {
		if (content == null) {
			content = "";
		}
		final String path;
		String duration = "";
		// For example, "a.amr" + VOICE_SPLIT + "5" gives path "a.amr" and label 5". Without the
		// separator the whole content is the path and the label is just ".
		int split = content.indexOf(VOICE_SPLIT);
		if (split >= 0) {
			path = content.substring(0, split);
			duration = content.substring(split + VOICE_SPLIT.length());
		} else {
			path = content;
		}
		holder.voice.setVisibility(View.VISIBLE);
		holder.voice.setText(duration + "\"");
		holder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayUtil player = MediaPlayUtil.getInstance();
				// The player is shared, so tapping any voice message while audio plays stops it
				// instead of starting this one.
				if (player.isPlaying()) {
					player.stop();
				} else {
					player.play(path);
				}
			}
		});
	}

	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			// Send time is in seconds and may be fractional: "1.5" gives 1500 ms. Non-numeric text
			// is returned unchanged.
			return DateUtil.getDetailDate((long) (Double.parseDouble(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView text;
		ImageView image;
		TextView voice;
		ProgressBar progress;
		ImageView fail;
	}
}
