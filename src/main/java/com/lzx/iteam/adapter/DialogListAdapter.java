/*
 * Backs a dialog's option list. It shows the given strings and then appends a cancel row, styled
 * in a darker color, when there is at least one option.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;

public class DialogListAdapter extends BaseAdapter {

    private String[] mData;
    private LayoutInflater mInflater;

    public DialogListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the list first asks for its count, since getCount reads mData.length
     * without a null check; the list is not refreshed here.
     */
    public void setData(String[] data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // For 3 options this gives 4 rows with cancel at position 3; an empty array gives 0 rows
        // and no cancel row.
        return (mData.length > 0) ? (mData.length + 1) : mData.length;
    }

    @Override
    public String getItem(int position) {
        // Returns null for the cancel row.
        return (position < mData.length) ? mData[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView tvItem = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_dialog_list, null);
            tvItem = (TextView) view.findViewById(R.id.tv_item_btn);
            // The tag holds the TextView itself, since it is the only view each row needs.
            view.setTag(tvItem);
        } else {
            view = convertView;
            tvItem = (TextView) view.getTag();
        }

        // the extra last row is the cancel entry
        if (position == mData.length) {
            // Both branches set the color, so a recycled row never keeps the other style.
            tvItem.setTextColor(0xFF333333);
            tvItem.setText("取消");
        } else {
            tvItem.setTextColor(0xFF0061A9);
            tvItem.setText(getItem(position));
        }
        return view;
    }

}
