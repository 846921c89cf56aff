/*
 * Lists saved drafts of events, each with a heading, its last update time and a content preview.
 * Vote drafts have their comma-separated options relabelled with letters. The adapter reads the
 * caller's list directly, so changes to that list appear after the next refresh.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.List;

public class DraftAdapter extends BaseAdapter {
    private List<EventListData> mList;
    private Context mContext;

    public DraftAdapter(List<EventListData> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.draft_item_layout, null);
            holder.type = (TextView) view.findViewById(R.id.draft_item_type);
            holder.time = (TextView) view.findViewById(R.id.draft_item_time);
            holder.content = (TextView) view.findViewById(R.id.draft_item_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EventListData event = mList.get(i);
        // Falls back to the event name when the title is empty.
        if (StringUtil.isEmpty(event.getEventTitle())) {
            holder.type.setText(event.getEventName());
        } else {
            holder.type.setText(event.getEventTitle());
        }
        String content1 = event.getContent1();
        if (!StringUtil.isEmpty(content1)) {
            // vote drafts list their options as A, B, C...
            if ("8".equals(event.getEventType())) {
                // Example: "red,blue" becomes "选项A:red  选项B:blue  ", as 65 is 'A' and each index
                // adds one letter.
                String[] t = content1.toString().split(",");
                StringBuilder tempString = new StringBuilder();
                for (int o = 0; o < t.length; o++)
                    tempString.append("选项" + (char) (65 + o) + ":"
                            + t[o]).append("  ");
                holder.content.setText(tempString.toString());
            } else {
                holder.content.setText(content1);
            }
        } else {
            // A fixed placeholder is shown for empty content, so a recycled row never keeps older
            // text.
            holder.content.setText("内容空");
        }
        // The update time must be a decimal long, since parseLong throws on null or non-numeric
        // text.
        holder.time.setText(DateUtil.getChatTime(Long.parseLong(event.getUpdateTime())));
        return view;
    }

    class ViewHolder {
        TextView type, time, content;
    }
}
