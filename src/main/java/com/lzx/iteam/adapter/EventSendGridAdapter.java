/*
 * Shows a grid of cells, each an icon drawable resource with a name, both taken from an
 * EventListData item. The caller's list is kept by reference and read again on every count and
 * bind.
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
import com.lzx.iteam.bean.EventListData;

import java.util.List;

public class EventSendGridAdapter extends BaseAdapter{
    private Context mContext;

    private List<EventListData> mResultData;


    public EventSendGridAdapter(Context mContext, List<EventListData> mResultData) {
        this.mContext = mContext;
        this.mResultData = mResultData;
    }

    @Override
    public int getCount() {
        return mResultData.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventListData item = mResultData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.send_event_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_send_event_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_send_event_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // -1 marks an item with no drawable resource. Such a cell is left untouched, so a recycled
        // view keeps the icon and name it showed before.
        if (item.getEventTitleHead() != -1) {
            // getEventTitleHead is a drawable resource id, resolved through the context's
            // resources on every bind.
            holder.img.setImageDrawable(mContext.getResources().getDrawable(item.getEventTitleHead()));
            holder.name.setText(item.getEventName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }
}
