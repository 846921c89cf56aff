package com.lzx.iteam.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CloudGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QrGroupAdapter extends BaseAdapter
{
    public static final int ITEM_TYPE_NOTICE = 101;

    public static final int ITEM_TYPE_CLOUD_GROUP_ITEM = 103;

    private Activity mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Same default image while loading, for an empty URL and on failure; cached in memory and on
     * disk, decoded with power-of-two sampling and RGB_565, which uses two bytes per pixel instead
     * of four.
     */
    private DisplayImageOptions options;

    /**
     * 群组列表
     */
    private ArrayList<CloudGroup> mCloudGroupList = new ArrayList<CloudGroup>();

    /**
     * 是否"展示云群提示条目"
     */
    private boolean mShowCloudGroupNoticeItem = false;

    private ImageLoadingListener animateFirstListener;

    protected ImageLoader imageLoader;

    /**
     * 云群提示信息
     */
    private String mCloudGroupNoticeItemText = null;

    /**
     * Position of the highlighted row; -1 means no row is highlighted.
     */
    private int isSelect = -1;

    public QrGroupAdapter(Activity c, ImageLoader imageLoader) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);

        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_cloud_image).showImageForEmptyUri(R.drawable.default_cloud_image)
                .showImageOnFail(R.drawable.default_cloud_image).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        animateFirstListener = new AnimateFirstDisplayListener();
        this.imageLoader = imageLoader;
    }

    /**
     * Returns the internal list itself, so edits by a caller change what the adapter shows once it
     * next refreshes.
     */
    public ArrayList<CloudGroup> getCloudGroupList() {
        return mCloudGroupList;
    }

    public void updateCloudGroupNoticeItem(String str) {
        // Groups are dropped so only the notice row remains; getCount reports 1 while the flag is
        // set.
        mCloudGroupList.clear();
        mShowCloudGroupNoticeItem = true;
        mCloudGroupNoticeItemText = str;
        notifyDataSetChanged();
    }

    public void updateCloudGroupList(ArrayList<CloudGroup> list) {
        mCloudGroupList.clear();
        // The incoming list must be non-null, since addAll is called on it.
        mCloudGroupList.addAll(list);
        mShowCloudGroupNoticeItem = false;
        notifyDataSetChanged();
    }

    /* 清空群组列表 */
    public void clearCloudGroupList() {
        // Leaves the notice flag untouched, so in notice mode the single notice row is still
        // shown.
        mCloudGroupList.clear();
        notifyDataSetChanged();
    }

    /**
     * 根据是否展示云群提示条目判断item 类型
     *
     * @param position
     * @return item 类型
     */
    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the result depends only on the mode flag, not
        // on the position.
        return mShowCloudGroupNoticeItem ? ITEM_TYPE_NOTICE : ITEM_TYPE_CLOUD_GROUP_ITEM;
    }

    @Override
    public int getCount() {
        // Notice mode reports exactly one row however many groups are stored.
        return mShowCloudGroupNoticeItem ? 1 : (mCloudGroupList != null ? mCloudGroupList.size() : 0);
    }

    @Override
    public CloudGroup getItem(int position) {
        if (ITEM_TYPE_CLOUD_GROUP_ITEM == getItemViewType(position)) {
            return mCloudGroupList != null ? mCloudGroupList.get(position) : null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (ITEM_TYPE_CLOUD_GROUP_ITEM == getItemViewType(position)) {
            CloudGroup groupItem = getItem(position);
            ViewHodler hodler = null;
            // The tag check matters because notice rows are inflated without a tag; a recycled
            // notice view is replaced by a fresh group row instead of being cast.
            if (convertView != null && convertView.getTag() != null) {
                hodler = (ViewHodler) convertView.getTag();
            } else {
                hodler = new ViewHodler();
                convertView = mLayoutInflater.inflate(R.layout.qr_group_list_item, null);
                hodler.groupType = (ImageView) convertView.findViewById(R.id.group_type);
                hodler.groupName = (TextView) convertView.findViewById(R.id.group_name);
                hodler.groupUseMsg = (TextView) convertView.findViewById(R.id.group_use_msg);
                hodler.groupSelect = (ImageView) convertView.findViewById(R.id.cloud_group_select);
                hodler.mask = convertView.findViewById(R.id.qrcode_mask);
                convertView.setTag(hodler);
            }
            /**
             * 加载云群头像
             */
            String imageUrl = groupItem.groupImg;
            imageLoader.displayImage(imageUrl, hodler.groupType, options, animateFirstListener);
            hodler.groupName.setText(groupItem.groupName);
            hodler.groupUseMsg.setText(groupItem.contactCount + "个联系人" + " (" + groupItem.memberCount + "人在用)");
            // Both branches set visibility so a recycled row does not keep another row's
            // highlight.
            if (position == isSelect) {
                hodler.groupSelect.setVisibility(View.VISIBLE);// 高亮
            } else {
                hodler.groupSelect.setVisibility(View.GONE);
            }
            // For group type 0 the mask is hidden only when userType is "2" or "3"; any other user
            // type, including null, shows it. Other group types never show the mask.
            if (groupItem.groupType == 0) {
                if ("2".equals(groupItem.userType) || "3".equals(groupItem.userType)) {
                    hodler.mask.setVisibility(View.GONE);
                } else {
                    hodler.mask.setVisibility(View.VISIBLE);
                }
            } else {
                hodler.mask.setVisibility(View.GONE);
            }
            return convertView;
        } else {
            // Notice rows are inflated fresh on every call and never reuse convertView.
            return bindCloudGroupNoticeItem(parent);
        }
    }

    public void setSelect(int select) {
        isSelect = select;
        notifyDataSetChanged();
    }

    /**
     * 绑定云群提示条目
     */
    private View bindCloudGroupNoticeItem(ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so the root's layout parameters are
        // resolved for the list while the list itself adds the view.
        View convertView = mLayoutInflater.inflate(R.layout.title, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(mCloudGroupNoticeItemText);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundResource(R.color.white);
        return convertView;
    }

    static class ViewHodler {
        ImageView groupType;
        TextView groupName;
        TextView groupUseMsg;
        ImageView groupSelect;
        View mask;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so one list is shared by every adapter instance for the life of the process;
         * entries are only added, never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                @SuppressWarnings("unused") ImageView imageView = (ImageView) view;
                // A URI is recorded only the first time a non-null bitmap for it completes; later
                // loads find it already present.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
