/*
 * Lists cloud groups for the user to choose from, or instead shows a single centered notice row. A
 * flag decides the mode. updateCloudGroupNoticeItem switches to the notice and empties the list,
 * and updateCloudGroupList switches back with fresh data. Both modes report their view type
 * through getItemViewType, and getView builds a recycled group row or a freshly inflated notice
 * row from it.
 */
package com.lzx.iteam.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CloudGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChooseCloudGroupAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_NOTICE = 101;
    public static final int ITEM_TYPE_CLOUD_GROUP_ITEM = 103;

    /**
     * The adapter's own list, filled by copying; getCloudGroupList hands out this live instance,
     * so anyone changing it must refresh the view.
     */
    private ArrayList<CloudGroup> mCloudGroupList = new ArrayList<CloudGroup>();

    /**
     * When true the adapter has exactly one row, the notice, whatever the list holds.
     */
    private boolean mShowCloudGroupNoticeItem = false;
    private String mCloudGroupNoticeItemText = null;

    private Activity mContext;
    private LayoutInflater mLayoutInflater;

    public ChooseCloudGroupAdapter(Activity c, ImageLoader imageLoader) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
    }

    public ArrayList<CloudGroup> getCloudGroupList() {
        return mCloudGroupList;
    }

    public void updateCloudGroupNoticeItem(String str) {
        mCloudGroupList.clear();
        mShowCloudGroupNoticeItem = true;
        mCloudGroupNoticeItemText = str;
        this.notifyDataSetChanged();
    }

    /**
     * Copies the given groups, so the caller's list can change afterwards without affecting the
     * rows.
     */
    public void updateCloudGroupList(ArrayList<CloudGroup> cloudGroupList) {
        mCloudGroupList.clear();
        mCloudGroupList.addAll(cloudGroupList);
        mShowCloudGroupNoticeItem = false;
        this.notifyDataSetChanged();
    }

    /**
     * Leaves the notice flag alone, so in notice mode the count stays 1.
     */
    public void clearCloudGroupList() {
        mCloudGroupList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mShowCloudGroupNoticeItem ? ITEM_TYPE_NOTICE : ITEM_TYPE_CLOUD_GROUP_ITEM;
    }

    @Override
    public int getCount() {
        // Example: notice mode gives 1 row; list mode with 4 groups gives 4.
        return mShowCloudGroupNoticeItem ? 1 : (mCloudGroupList != null ? mCloudGroupList.size()
                : 0);
    }

    @Override
    public CloudGroup getItem(int position) {
        // Returns null in notice mode, so callers must not assume a group for every row.
        return (ITEM_TYPE_CLOUD_GROUP_ITEM == getItemViewType(position)
                && mCloudGroupList != null) ? (CloudGroup) mCloudGroupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (ITEM_TYPE_CLOUD_GROUP_ITEM == getItemViewType(position)) {
            final CloudGroup groupItem = getItem(position);
            ViewHodler hodler;
            // A notice row has no tag, so the tag check keeps a recycled notice view from being
            // reused as a group row.
            if (convertView != null && convertView.getTag() != null) {
                rowView = convertView;
                hodler = (ViewHodler) convertView.getTag();
            } else {
                hodler = new ViewHodler();
                rowView = mLayoutInflater.inflate(R.layout.choose_cloud_group_item, null);
                hodler.groupName = (TextView) rowView.findViewById(R.id.group_choose_name);
                hodler.groupUseMsg = (TextView) rowView.findViewById(R.id.group_choose_use_msg);
                rowView.setTag(hodler);
            }
            hodler.groupName.setText(groupItem.groupName);
            // With 12 contacts and 3 members this reads "12个联系人 (3人在用)".
            hodler.groupUseMsg.setText(groupItem.contactCount + "个联系人 (" + groupItem.memberCount
                    + "人在用)");
            
        } else {
            rowView = bindCloudGroupNoticeItem(parent);
        }
        return rowView;
    }

    static class ViewHodler {
        TextView groupName;
        TextView groupUseMsg;
    }

    /**
     * Inflated anew on each call and never tagged, so it is never taken from the recycle path
     * above.
     */
    private View bindCloudGroupNoticeItem(ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.title, parent, false);
        TextView item = (TextView) convertView.findViewById(R.id.title);
        item.setText(mCloudGroupNoticeItemText);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.color.white);
        return convertView;
    }
}
