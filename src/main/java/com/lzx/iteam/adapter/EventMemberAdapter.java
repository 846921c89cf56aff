/*
 * Shows a grid of event members, each cell with a name and an avatar fetched through Universal
 * Image Loader, plus an optional trailing placeholder cell that bindData appends. A cell counts as
 * a placeholder only when it is the last entry and its user name is exactly "添加" or "暂无"; it then
 * shows a fixed drawable and ignores taps. Every other cell loads the member's image. Tapping it
 * opens ContactNameCardActivity for that user id, or shows a toast when the id is "0" or empty.
 * The adapter keeps the caller's list by reference, so entries added by bindData also appear in
 * the caller's list.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.ContactNameCardActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.net.EventMemberMsg;
import com.lzx.iteam.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EventMemberAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<EventMemberMsg> list;

    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public EventMemberAdapter(Context mContext, ArrayList<EventMemberMsg> list) {
        this.mContext = mContext;
        this.list = list;
        // Empty URIs, pending loads and failures all show default_cloud_image. Each load waits 500
        // ms, is cached in memory and on disc, is decoded with power-of-two subsampling and is
        // stored as RGB_565, which takes 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_cloud_image)
                .showImageForEmptyUri(R.drawable.default_cloud_image)
                .showImageOnFail(R.drawable.default_cloud_image)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(500)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader = ImageLoader.getInstance();
    }

    /** 绑定适配器的数据 */
    public void bindData(String addManagerTag) {

        EventMemberMsg person = new EventMemberMsg();
        person.setUserName(addManagerTag);
        list.add(person);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EventMemberMsg manager = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_grid_item,null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_grid_manager_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_grid_manager_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(manager.getUserName());
        // A recycled cell may still carry the previous member's listener, so it is cleared first.
        // The setOnClickListener call in the member branch makes the image clickable again.
        holder.img.setOnClickListener(null);
        holder.img.setClickable(false);
        // Both checks are needed: a real member named "添加" in the middle of the list is still
        // shown and tappable as a member.
        if ("添加".equals(list.get(position).getUserName()) && position == list.size()-1) {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_manager_add));
        } else if ("暂无".equals(list.get(position).getUserName()) && position == list.size()-1) {
            holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nobody_image));
        } else {
            imageLoader.displayImage(manager.getUserImg(), holder.img, options, animateFirstListener);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // A user id of "0" or an empty one is treated as unregistered, so no name card
                   // is opened.
                   if ("0".equals(manager.getUserId()) || StringUtil.isEmpty(manager.getUserId())) {
                       Toast.makeText(mContext, "对不起，该用户未注册", Toast.LENGTH_LONG).show();
                   } else {
                       Intent intent = new Intent(mContext, ContactNameCardActivity.class);
                       intent.putExtra("user_id", manager.getUserId());
                       mContext.startActivity(intent);
                   }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Kept for each adapter instance. It grows by one entry for each distinct URI whose bitmap
         * loaded, and contains is a linear scan over it.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The URI is recorded only the first time it completes; later loads of the same
                // image leave the list unchanged.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
