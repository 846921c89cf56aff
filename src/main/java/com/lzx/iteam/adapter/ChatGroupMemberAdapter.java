/*
 * Shows the members of a chat group as grid cells, each with an avatar and a name. Members come in
 * through bindData, which may append one trailing entry. getView draws that entry as an add button
 * and every other cell as a member whose avatar opens a name card. Views are recycled through a
 * ViewHolder kept in the view tag, so every bind resets the image, the click listener and the text
 * for the row it now shows.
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
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatGroupMemberAdapter extends BaseAdapter {

    /**
     * Owned copy of the members plus, when any were given, the trailing button entry; its order is
     * the grid order.
     */
    private ArrayList<ChatContact> list;
    private Context mContext;
    public int type;
    /**
     * Records the URI of each image that loads with a bitmap; the list is kept per listener
     * instance.
     */
    private ImageLoadingListener animateFirstListener;



    public ChatGroupMemberAdapter(Context context) {
        mContext = context;
        list = new ArrayList<ChatContact>();
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * Copies the members into the adapter's own list, so later changes to the caller's list are
     * not seen. The trailing entry is only added when at least one member was given; an empty input
     * leaves the list empty. The view is refreshed in both cases.
     */
    public void bindData(ArrayList<ChatContact> list, String name) {
        this.list.clear();
        this.list.addAll(list);
        if (list.size() > 0) {
            // trailing entry that acts as the add button
            ChatContact c = new ChatContact();
            c.userName = name;
            this.list.add(c);
        }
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
        ViewHolder holder = null;
        // Read once so the click listener below captures this row's contact and not whatever the
        // recycled view shows later.
        final ChatContact chatContact = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.group_grid_item, null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.iv_grid_manager_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_grid_manager_name);
            holder.delete = (ImageView) convertView
                    .findViewById(R.id.iv_grid_delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set for every cell, the button entry included, so its label comes from the
        // name passed to bindData.
        holder.name.setText(list.get(position).getUserName());
        // Because && binds tighter than ||, a cell is drawn as the add button only when it is the
        // last cell and its name equals one of the two fixed labels. For example, 3 members plus a
        // trailing entry give 4 cells, and only position 3 gets the button. A member at position 0
        // with the same name still gets an avatar.
        if (!"添加".equals(chatContact.getUserName())
                && !"发起群聊".equals(chatContact.getUserName()) || position != list.size() - 1) {
            String imgUrl = chatContact.getUserImg();
            if (!StringUtil.isEmpty(imgUrl)) {
                ImageLoaderInterface.imageLoader.displayImage(imgUrl, holder.img, ImageLoaderInterface.optionHeadImage);
            } else {
                // Passing null still goes through the loader, which clears any image left by a
                // recycled cell and shows the empty-URI image from the options.
                ImageLoaderInterface.imageLoader.displayImage(null, holder.img, ImageLoaderInterface.optionHeadImage);
            }
            // A new listener is set on each bind, which replaces one left on a recycled view by
            // another member.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user id of "0" or an empty id is treated as unregistered: a toast is shown
                    // and no screen opens.
                    if ("0".equals(chatContact.getUserId())
                            || StringUtil.isEmpty(chatContact.getUserId())) {
                        Toast.makeText(mContext, "对不起，该用户未注册",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mContext,
                                ContactNameCardActivity.class);
                        intent.putExtra("user_id", chatContact.getUserId());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            // Cancels a load that may be pending on this recycled ImageView, so a late avatar
            // cannot overwrite the button icon.
            ImageLoaderInterface.imageLoader.cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.selector_manager_add));
            // Android marks a view clickable when a listener is set, so clickability is turned off
            // explicitly after the listener is removed.
            holder.img.setOnClickListener(null);
            holder.img.setClickable(false);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img, delete;
        TextView name;
    }


    /**
     * Adds each URI to displayedImages the first time a non-null bitmap for it completes; repeats
     * are not added again.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because load callbacks can come from other threads than the one that reads
         * the list.
         */
        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
