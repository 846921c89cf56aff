/*
 * Lists the registrations for an event. Each row shows the registrant's round avatar, name and
 * registration time, and a late registration gets a visible label and a different time color.
 * Tapping the avatar opens ContactNameCardActivity for the registrant, unless the uid is "0" or
 * empty, in which case a toast is shown instead.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.ContactNameCardActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.EventRegBean;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;

public class EventRegAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<EventRegBean> mData;

    public EventRegAdapter(Context context, ArrayList<EventRegBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers must read rows from
        // the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final EventRegBean bean = mData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_list_item_layout, null);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.reg_item_image);
            // The corner radius is set once, when the row is inflated, at 20 dp converted to
            // pixels; recycled rows keep it.
            holder.mIvHead.setRectAdius(Constants.dip2px(mContext, 20));
            holder.mTvName = (TextView) convertView.findViewById(R.id.reg_item_name);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.reg_item_time);
            holder.mTvTimeOut = (TextView) convertView.findViewById(R.id.reg_item_time_out);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderInterface.imageLoader.displayImage(bean.getImage(), holder.mIvHead, ImageLoaderInterface.optionHeadImage);
        holder.mTvName.setText(bean.getName());
        // The registration time is read as seconds and multiplied by 1000 to get milliseconds,
        // e.g. "1500000000" becomes 1500000000000. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        holder.mTvTime.setText(DateUtil.getReplyDate(Long.parseLong(bean.getRegTime()) * 1000));
        // Both branches set the label visibility and the time color, because a recycled row may
        // come from the other state.
        if (bean.isTimeOut()) {
            holder.mTvTimeOut.setVisibility(View.VISIBLE);
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.event_reg_color_2));
        } else {
            holder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.talk_item_time1));
            holder.mTvTimeOut.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so it closes over the current row's bean and
        // not over the bean of the row the view was recycled from.
        holder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(bean.getUid()) || StringUtil.isEmpty(bean.getUid())) {
                    Toast.makeText(mContext, "对不起，该用户未注册", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, ContactNameCardActivity.class);
                    intent.putExtra("user_id", bean.getUid());
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private RoundImageView mIvHead;
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvTimeOut;
    }
}
