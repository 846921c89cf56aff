/*
 * Shows a user's groups in one list, with a local group row first, cloud groups in the middle and
 * a create-group row last. It can also show a single notice row instead. updateCloudGroupList and
 * updateCloudGroupNoticeItem switch between these modes by setting a flag that getCount,
 * getItemViewType and getView all read. Middle rows load each group's image through the injected
 * ImageLoader, and their manage button hands the chosen group to the management screen. It does
 * this through a static field on CloudDialerActivity and through intent extras.
 */
package com.lzx.iteam.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.ManageGroupActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.util.ImageLoaderInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CloudGroupAdapter extends BaseAdapter {
    public static final int GROUP_TYPE_PUBLIC = 0;
    public static final int GROUP_TYPE_PRIVATE = 1;
    public static final int GROUP_TYPE_YELLOWPAGE = 128;

    public static final int ITEM_TYPE_NOTICE = 101;
    public static final int ITEM_TYPE_CLOUD_GROUP_ITEM = 103;

    /**
     * Holds the caller's list by reference after updateCloudGroupList, so clearing it here also
     * clears the caller's list; null is tolerated and counts as empty.
     */
    private ArrayList<CloudGroup> mCloudGroupList = new ArrayList<CloudGroup>();

    private boolean mShowCloudGroupNoticeItem = false;
    private String mCloudGroupNoticeItemText = null;

    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Used to load images for middle rows, so it must be non-null whenever the list has three or
     * more entries.
     */
    protected ImageLoader imageLoader = null;


    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public CloudGroupAdapter(Activity c, ImageLoader imageLoader) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_cloud_image)
                .showImageForEmptyUri(R.drawable.default_cloud_image)
                .showImageOnFail(R.drawable.default_cloud_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        animateFirstListener = new AnimateFirstDisplayListener();
        this.imageLoader = imageLoader;
    }

    public ArrayList<CloudGroup> getCloudGroupList() {
        return mCloudGroupList;
    }

    /**
     * Does not call notifyDataSetChanged, so the notice shows only after a later refresh of the
     * list.
     */
    public void updateCloudGroupNoticeItem(String str) {
        if (mCloudGroupList != null) {
            mCloudGroupList.clear();
        }
        mShowCloudGroupNoticeItem = true;
        mCloudGroupNoticeItemText = str;
    }

    public void updateCloudGroupList(ArrayList<CloudGroup> cloudGroupList) {
        // The list is not copied, so later changes by the caller show on the next refresh.
        mCloudGroupList = cloudGroupList;
        mShowCloudGroupNoticeItem = false;
        this.notifyDataSetChanged();
        Log.d("CloudGroupAdapter", "notifyDataSetChanged");
    }

    /**
     * Does not reset the notice flag, so a notice on screen stays there.
     */
    public void clearCloudGroupList() {
        if (mCloudGroupList != null) {
            mCloudGroupList.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mShowCloudGroupNoticeItem ? ITEM_TYPE_NOTICE : ITEM_TYPE_CLOUD_GROUP_ITEM;
    }

    @Override
    public int getCount() {
        return mShowCloudGroupNoticeItem ? 1 : (mCloudGroupList != null ? mCloudGroupList.size()
                : 0);
    }

    @Override
    public CloudGroup getItem(int position) {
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
            if (convertView != null && convertView.getTag() != null) {
                rowView = convertView;
                hodler = (ViewHodler) convertView.getTag();
            } else {
                hodler = new ViewHodler();
                rowView = mLayoutInflater.inflate(R.layout.cloud_group_list_item, null);
                hodler.groupType = (ImageView) rowView.findViewById(R.id.group_type);
                hodler.groupName = (TextView) rowView.findViewById(R.id.group_name);
                hodler.groupUseMsg = (TextView) rowView.findViewById(R.id.group_use_msg);
                hodler.groupManage = (ImageView) rowView.findViewById(R.id.cloud_group_manage);
                hodler.groupIsCreator = (ImageView) rowView.findViewById(R.id.group_is_creator);
                hodler.createLayout = (LinearLayout) rowView.findViewById(R.id.ll_group_create_layout);
                hodler.normalLayout = (RelativeLayout) rowView.findViewById(R.id.rl_normal_group);
                rowView.setTag(hodler);
            }

            // Row roles depend only on position. For 5 entries, position 0 is the local group, 1
            // to 3 are cloud groups and 4 is the create row. With a single entry, position 0 is
            // checked first, so no create row appears.
            if (position == 0) {
                // Sets a fixed icon; a recycled middle row's loaded image is replaced here.
                hodler.groupType.setImageResource(R.drawable.local_group_icon);
                hodler.groupName.setText(groupItem.groupName);
                hodler.groupUseMsg.setText(groupItem.contactCount + "个联系人");
                hodler.groupManage.setVisibility(View.GONE);
                hodler.groupIsCreator.setVisibility(View.GONE);
                hodler.normalLayout.setVisibility(View.VISIBLE);
                hodler.createLayout.setVisibility(View.GONE);
            } else if (position == getCount() - 1) {
                hodler.normalLayout.setVisibility(View.GONE);
                hodler.createLayout.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set again here because a recycled view may come from the local
                // row, which hid the manage button, or from the create row.
                hodler.normalLayout.setVisibility(View.VISIBLE);
                hodler.groupManage.setVisibility(View.VISIBLE);
                hodler.createLayout.setVisibility(View.GONE);
                String url = groupItem.groupImg;
                // Uses the shared head-image options and the first-display listener; a null or
                // empty URL falls back to whatever those options define.
                imageLoader.displayImage(url,
                        hodler.groupType, ImageLoaderInterface.optionHeadImage,
                        animateFirstListener);

                hodler.groupName.setText(groupItem.groupName);
                hodler.groupUseMsg.setText(groupItem.contactCount + "个联系人 (" + groupItem.memberCount
                        + "人在用)");
                // Only a user type of "3" shows the creator badge; every other value hides it,
                // which clears a badge left on a recycled view.
                if ("3".equals(groupItem.userType)) {
                    hodler.groupIsCreator.setVisibility(View.VISIBLE);

                } else {
                    hodler.groupIsCreator.setVisibility(View.GONE);
                }
                hodler.groupManage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The selected group is handed over through a static field that also
                        // carries this row's position, and it is sent as an extra too. CloudGroup
                        // must therefore be Serializable or Parcelable for putExtra to accept it.
                        CloudDialerActivity.selectedGroup = groupItem;
                        CloudDialerActivity.selectedGroup.position = position;
                        Intent intent = new Intent(mContext, ManageGroupActivity.class);
                        intent.putExtra("groupData", groupItem);
                        // Tells ManageGroupActivity which screen opened it.
                        intent.putExtra("where", "structure");
                        mContext.startActivity(intent);
                    }
                });
            }

        } else {

            rowView = bindCloudGroupNoticeItem(parent);
        }
        return rowView;
    }

    static class ViewHodler {
        ImageView groupType;
        TextView groupName;
        TextView groupUseMsg;
        ImageView groupManage;
        ImageView groupNew;
        ImageView groupIsCreator;
        LinearLayout createLayout;
        RelativeLayout normalLayout;
    }

    /**
     * Inflated with its parent but not attached; it has no tag, so the group branch never recycles
     * it.
     */
    private View bindCloudGroupNoticeItem(ViewGroup parent) {
        View convertView = mLayoutInflater.inflate(R.layout.title, parent, false);
        TextView item = (TextView) convertView.findViewById(R.id.title);
        item.setText(mCloudGroupNoticeItemText);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundResource(R.color.white);
        return convertView;
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so one record of displayed URIs is shared by every instance of this adapter.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
