/*
 * Binds a list of CRM communication records to a list with two row layouts. Rows with flag 0 show
 * a user's comment with its origin, avatar, text, image grid or voice clip, and other rows show a
 * system message. getView also reads the row above to decide whether to show a month heading, and
 * it hides the bottom divider on the last row. Tapping a voice block goes through AnimClick, which
 * uses the shared MediaPlayUtil player and the fields mPosition, mViewHolder and mImageAnim to
 * track the playing row, so starting another clip stops the one already playing.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.CRMContactActivity;
import com.lzx.iteam.CRMTextSelectActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMCommentData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.MediaPlayUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;
import com.lzx.iteam.widget.gridimg.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户沟通适配器
 *
 */

public class CRMContactAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CRMCommentData> mListData;
    /**
     * Chinese numerals indexed by month number, used for the month heading; index 0 is never
     * shown, because month 0 hides the heading.
     */
    private String[] count = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    /**
     * Rebuilt in getView for each row that has attachments and handed to a new EventImageAdapter;
     * slots for non-image attachments stay null.
     */
    String[] mImageThumb;
    private MediaPlayUtil mMediaPlayUtil;
    private EventImageAdapter mImageAdapter;
    private ArrayList<String> mImageOri;
    StringBuilder mImages;
    /**
     * Position of the row whose voice block was last clicked; it starts at 0 and is set at the end
     * of every click.
     */
    private int mPosition;
    /**
     * Animation last started by startAnim; a later click stops it before playback is switched or
     * stopped.
     */
    private AnimationDrawable mImageAnim;
    /**
     * Holder of the last clicked row, used to restore that row's static speaker icon when another
     * row starts playing.
     */
    private ViewHolder mViewHolder;

    public CRMContactAdapter(Context mContext) {
        this.mContext = mContext;
        // The player comes from a singleton, so its playing state is shared beyond this adapter.
        mMediaPlayUtil = MediaPlayUtil.getInstance();
    }

    public void bindData(ArrayList<CRMCommentData> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData == null ? null : mListData.get(position);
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
        // ListView needs a value below getViewTypeCount, so each flag is expected to be 0 (comment
        // layout) or 1 (system layout).
        return mListData.get(position).getFlag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CRMCommentData data = mListData.get(position);
        CRMCommentData befroeData = null;
        // The row above is needed for the month heading; the first row has none, which makes its
        // heading show whenever it has a time.
        if (position != 0) {
            befroeData = mListData.get(position - 1);
        }
        if (convertView == null) {
            // Each layout only looks up its own views, and the unused holder fields stay null;
            // this holds because ListView only recycles a view into a row of the same view type.
            if (getItemViewType(position) == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_contact_item1_layout, null);
                holder = new ViewHolder();
                holder.mTvOrigin = (TextView) convertView.findViewById(R.id.reply_tv_origin);
                holder.mTvName = (TextView) convertView.findViewById(R.id.reply_tv_name);
                holder.mIvAvtar = (RoundImageView) convertView.findViewById(R.id.reply_iv_avatar);
                holder.mTvComment = (TextView) convertView.findViewById(R.id.reply_tv_content);
                holder.mTvDuration = (TextView) convertView.findViewById(R.id.reply_tv_voice_len);
                holder.mGvImage = (MyGridView) convertView.findViewById(R.id.reply_image_layout);
                holder.mLayoutVoice = (LinearLayout) convertView.findViewById(R.id.reply_ll_voice);
                holder.mIvVoice = (ImageView) convertView.findViewById(R.id.reply_iv_voice_image);
                holder.mIvVoiceAnim = (ImageView) convertView.findViewById(R.id.reply_iv_voice_image_anim);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_contact_item2_layout, null);
                holder = new ViewHolder();
                holder.mTvSystem = (TextView) convertView.findViewById(R.id.reply_tv_system);
            }
            // These views exist in both layouts, so they are looked up for either type.
            holder.mTvTime = (TextView) convertView.findViewById(R.id.reply_tv_time);
            holder.month = (TextView) convertView.findViewById(R.id.crm_tv_month);
            holder.topLine = convertView.findViewById(R.id.crm_item_view_top);
            holder.bottomLine = convertView.findViewById(R.id.crm_item_view_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String time = data.getcTime();
        if (!StringUtil.isEmpty(time)) {
            // The time is only set when cTime is non-empty; otherwise the label is cleared, so a
            // recycled row does not keep another row's time.
            holder.mTvTime.setText(DateUtil.getUpDateTime(Long.parseLong(time) * 1000L));
        } else {
            holder.mTvTime.setText("");
        }
        if (data.getFlag() == 0) {
            //0表示添加评论
            holder.mTvOrigin.setText("来自" + CRMTextSelectActivity.origin[data.getType()]);
            // Only a non-empty avatar URL is loaded; an empty one is just logged.
            if (StringUtil.isEmpty(data.getUserImage())) {
                Log.d("data.getAvatar()", "  kong  de  ");
            } else {
                ImageLoaderInterface.imageLoader.displayImage(data.getUserImage(), holder.mIvAvtar,
                        ImageLoaderInterface.optionHeadImage);
            }
            holder.mTvName.setText(data.getUserName());
            if (!StringUtil.isEmpty(data.getContent())) {
                holder.mLayoutVoice.setVisibility(View.GONE);
                holder.mTvComment.setVisibility(View.VISIBLE);
                holder.mTvComment.setText(data.getContent());
                // The cast requires this adapter to be built with a CRMContactActivity; returning
                // false leaves the long press unconsumed.
                holder.mTvComment.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((CRMContactActivity) mContext).showCopyPop(v, data.getContent());
                        return false;
                    }
                });
            } else {
                holder.mTvComment.setVisibility(View.GONE);
            }
            if (data.getAttachments() != null) {
                try {
                    // Each attachment is a JSON object; type "1" is an image with ori and thumb
                    // URLs, and any other type is treated as voice with ori and duration.
                    JSONArray jsonArray = new JSONArray(data.getAttachments());
                    mImageThumb = new String[jsonArray.length()];
                    mImageOri = new ArrayList<>();
                    mImages = new StringBuilder();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        // Image and voice entries toggle the same views, so when both kinds appear
                        // in one array, the last entry's kind decides whether the grid or the
                        // voice block is visible.
                        if ("1".equals(jsonObject.getString("type"))) {
                            holder.mGvImage.setVisibility(View.VISIBLE);
                            holder.mLayoutVoice.setVisibility(View.GONE);
                            mImageOri.add(jsonObject.getString("ori"));
                            mImageThumb[k] = jsonObject.getString("thumb");
                            // Thumbs are joined with a trailing comma, so thumbs a and b give
                            // "a,b,".
                            mImages.append(jsonObject.getString("thumb")).append(",");
                        } else {
                            holder.mLayoutVoice.setVisibility(View.VISIBLE);
                            holder.mTvComment.setVisibility(View.GONE);
                            holder.mGvImage.setVisibility(View.GONE);
                            if (!StringUtil.isEmpty(jsonObject.getString("ori"))) {// voice
                                holder.mTvDuration.setText(jsonObject.getString("duration") + "\"");
                                // Icons are only changed while a clip plays: the row at mPosition
                                // shows the animated icon and the others show the static one.
                                if (mMediaPlayUtil.isPlaying()) {
                                    if (mPosition != position) {
                                        holder.mIvVoice.setVisibility(View.VISIBLE);
                                        holder.mIvVoiceAnim.setVisibility(View.GONE);
                                    } else {
                                        holder.mIvVoice.setVisibility(View.GONE);
                                        holder.mIvVoiceAnim.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The listener keeps this row's holder, its voice URL and its
                                // position for use on click.
                                holder.mLayoutVoice.setOnClickListener(new AnimClick(holder,
                                        jsonObject.getString("ori"), position));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, and the grid below is still given whatever the
                    // fields hold at that point.
                    e.printStackTrace();
                }
                // The stored user id, or "-1" when none is stored.
                String uid = PreferenceUtil.getInstance(mContext).getString("useid", "-1");
                // The constructor with true is used only for a row whose time equals
                // Constants.NEW_CRM_REPLY_TIME and whose author is the current user; every other
                // row passes an empty string instead.
                if (!StringUtil.isEmpty(Constants.NEW_CRM_REPLY_TIME)
                        && Constants.NEW_CRM_REPLY_TIME.equals(data.getcTime())
                        && uid.equals(data.getUserId())) {
                    Log.d("crm_new_reply", "  one int  here  " + Constants.NEW_CRM_REPLY_TIME
                            + "  ====  " + data.getcTime());
                    mImageAdapter = new EventImageAdapter(mContext, mImageThumb, mImageOri,
                            mImages.substring(0, mImages.length()), true);
                } else {
                    mImageAdapter = new EventImageAdapter(mContext, mImageThumb, mImageOri,
                            mImages.substring(0, mImages.length()), "");
                }
                holder.mGvImage.setAdapter(mImageAdapter);
            } else {
                // Without attachments, both the voice block and the grid are hidden.
                holder.mLayoutVoice.setVisibility(View.GONE);
                holder.mGvImage.setVisibility(View.GONE);
            }
        } else {
            // System rows show only their content text.
            holder.mTvSystem.setText(data.getContent());
        }

        // A non-empty cTime must be a numeric string. Seconds become milliseconds, e.g. 1500000000
        // becomes 1500000000000. An empty cTime gives month 0, which getMonth never returns.
        int mon = StringUtil.isEmpty(time) ? 0 : DateUtil.getMonth(Long.parseLong(time) * 1000L);//显示月份用
        // The month label appears on the first row and wherever a row's month differs from the row
        // above. If the previous row is in month 3, a row in month 3 hides the label and a row in
        // month 4 shows it. A row without a time shows no label.
        if (mon == 0) {
            holder.month.setVisibility(View.GONE);
        } else if (befroeData == null) {
            holder.month.setVisibility(View.VISIBLE);
            holder.month.setText(count[mon] + "月");
        } else {
            int befreMonth = StringUtil.isEmpty(befroeData.getcTime()) ? 0
                    : DateUtil.getMonth(Long.parseLong(befroeData.getcTime()) * 1000L);
            if (mon != befreMonth ) {
                holder.month.setVisibility(View.VISIBLE);
                holder.month.setText(count[mon] + "月");
            } else {
                holder.month.setVisibility(View.GONE);
            }
        }
        // Only the last row hides its bottom divider; every other row shows it again, which
        // matters for recycled views.
        if (position == mListData.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the views of both layouts; fields of the layout a row does not use stay null.
     */
    class ViewHolder {
        TextView month, mTvTime, mTvDuration, mTvSystem, mTvComment, mTvName, mTvOrigin;
        ImageView mIvVoice, mIvVoiceAnim;
        MyGridView mGvImage;
        RoundImageView mIvAvtar;
        LinearLayout mLayoutVoice;
        View topLine, bottomLine;
    }

    /**
     * 点击播放声音
     */
    class AnimClick implements View.OnClickListener {
        private ViewHolder viewHolder;
        private String voiceData;
        private int position;

        public AnimClick(ViewHolder viewHolder, String voiceData, int position) {
            this.viewHolder = viewHolder;
            this.voiceData = voiceData;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click on the last clicked row toggles: it stops the clip if one is playing,
            // otherwise it starts this row's clip again. A click on another row stops any current
            // clip, restores the previous row's icon through mViewHolder, then plays.
            if (position == mPosition) {
                if (mMediaPlayUtil.isPlaying()) {
                    mMediaPlayUtil.stop();
                    mImageAnim.stop();// 停止播放
                    //恢复小喇叭，并停止动画
                    viewHolder.mIvVoice.setVisibility(View.VISIBLE);
                    viewHolder.mIvVoiceAnim.setVisibility(View.GONE);
                } else {
                    // 播放动画
                    startAnim(viewHolder);
                    mMediaPlayUtil.play(voiceData);
                }
            } else {// 切换另一个语音播放
                if (mMediaPlayUtil.isPlaying()) {
                    mMediaPlayUtil.stop();
                    mImageAnim.stop();// 停止播放
                    //恢复小喇叭，并停止动画
                    mViewHolder.mIvVoice.setVisibility(View.VISIBLE);
                    mViewHolder.mIvVoiceAnim.setVisibility(View.GONE);
                }
                startAnim(viewHolder);
                mMediaPlayUtil.play(voiceData);
            }
            // Recording the row after every click lets the next click tell whether the same row
            // was tapped again.
            mPosition = position;
            mViewHolder = viewHolder;
        }
    }

    public void startAnim(final ViewHolder viewHolder) {
        // The animated icon's background must be an AnimationDrawable, or this cast fails.
        mImageAnim = (AnimationDrawable) viewHolder.mIvVoiceAnim.getBackground();
        viewHolder.mIvVoiceAnim.setVisibility(View.VISIBLE);
        viewHolder.mIvVoice.setVisibility(View.GONE);
        mImageAnim.start();
        // 播放结束后恢复小喇叭
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                viewHolder.mIvVoice.setVisibility(View.VISIBLE);
                viewHolder.mIvVoiceAnim.setVisibility(View.GONE);
            }
        });
    }
}
