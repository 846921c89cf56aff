/*
 * Fills a grid of image cells, one for each entry of the string array it is built with. For each
 * cell it chooses between loading that entry as a URI and loading a local file path from the
 * shared Bimp.mPictureData list. The choice depends on which constructor filled the adapter: a
 * talk or event id that matches the current Constants.NEW_* id, or the boolean flag, switches the
 * cells to local files. When a list of original images was supplied, tapping a cell opens
 * ImagePagerActivity at that cell's index, passing the originals and the thumbnail string.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lzx.iteam.ImagePagerActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class EventImageAdapter extends BaseAdapter {
    /**
     * Reused by every getView call, so it only ever holds the holder of the cell currently being
     * bound.
     */
    private ViewHolder holder = null;
    private Context mContext;
    private String[] mImageDatas;


    private String mEventId;

    private ArrayList<String> mOriImages;
    /**
     * Handed unchanged to the pager as "thume_images"; LegworkRecordListAdapter fills it with
     * thumbnail URIs joined by commas.
     */
    private String mThumeImages;
    private String mTalkId;

    /**
     * Set only by the constructor that takes a boolean; when true, every cell loads from
     * Bimp.mPictureData.
     */
    private boolean mIsNew;

    /**
     * Event variant: getView compares mEventId with Constants.NEW_EVENT_ID and NEW_LEGWORK_ID.
     * Cells get no click listener because mOriImages stays null.
     */
    public EventImageAdapter(Context mContext, String eventId, String[]imageDatas) {
        this.mContext = mContext;
        mImageDatas = imageDatas;
        mEventId = eventId;
    }

    /**
     * Talk variant: a match with Constants.NEW_TALK_ID selects local files. As in the event
     * variant, cells are not clickable.
     */
    public EventImageAdapter(Context mContext, String[]imageDatas, String talkId) {
        this.mContext = mContext;
        mImageDatas = imageDatas;
        mTalkId = talkId;
    }

    public EventImageAdapter(Context mContext, String[]imageDatas, ArrayList<String> oriImages, String thumeImages) {
        this.mContext = mContext;
        mImageDatas = imageDatas;
        mOriImages = oriImages;
        mThumeImages = thumeImages;
    }

    public EventImageAdapter(Context mContext, String[]imageDatas, ArrayList<String> oriImages, String thumeImages, boolean value) {
        this.mContext = mContext;
        mImageDatas = imageDatas;
        mOriImages = oriImages;
        mThumeImages = thumeImages;
        mIsNew = value;
    }

    /**
     * LegworkRecordListAdapter passes a record id as eventId here, so a record whose id equals a
     * Constants.NEW_* id also shows local files.
     */
    public EventImageAdapter(Context mContext, String[]imageDatas, ArrayList<String> oriImages, String thumeImages, String eventId) {
        this.mContext = mContext;
        mImageDatas = imageDatas;
        mOriImages = oriImages;
        mThumeImages = thumeImages;
        mEventId = eventId;
    }

    @Override
    public int getCount() {
        // The array length sets the cell count even in the local-file branches, where the array
        // entries themselves are never displayed.
        return mImageDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String imgData = mImageDatas[position];
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.event_image_item, null);
            holder.img = (ImageView)convertView.findViewById(R.id.event_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Stays empty when Bimp.mPictureData has fewer than position + 1 entries, and is then
        // passed to the loader as is.
        String key = "";
        // Branches are tried in the order talk, event, legwork, flag, and the first match wins, so
        // a talk id match applies even when mIsNew is true.
        if (!StringUtil.isEmpty(Constants.NEW_TALK_ID) && !StringUtil.isEmpty(mTalkId)
                && mTalkId.equals(Constants.NEW_TALK_ID)) {
            if (Bimp.mPictureData.size() - 1 >= position) {
                key = "file://" + Bimp.mPictureData.get(position);
            }
            ImageLoaderInterface.imageLoader.displayImage(key, holder.img, ImageLoaderInterface.optionEventImage);
            Log.d("talk_list_send_da", ""+Bimp.mPictureData.size() + "  none    "+key);
        }else if (!StringUtil.isEmpty(Constants.NEW_EVENT_ID) && !StringUtil.isEmpty(mEventId)
                && mEventId.equals(Constants.NEW_EVENT_ID)) {
            if (Bimp.mPictureData.size() - 1 >= position) {
                key = "file://" + Bimp.mPictureData.get(position);
            }
            ImageLoaderInterface.imageLoader.displayImage(key, holder.img, ImageLoaderInterface.optionEventImage);
            Log.d("event_list","none");
        }else if (!StringUtil.isEmpty(Constants.NEW_LEGWORK_ID) && !StringUtil.isEmpty(mEventId)
                && mEventId.equals(Constants.NEW_LEGWORK_ID)) {
            if (Bimp.mPictureData.size() - 1 >= position) {
                key = "file://" + Bimp.mPictureData.get(position);
            }
            ImageLoaderInterface.imageLoader.displayImage(key, holder.img, ImageLoaderInterface.optionEventImage);
            Log.d("event_list","none");
        } else if(mIsNew){
            if (Bimp.mPictureData.size() - 1 >= position) {
                key = "file://" + Bimp.mPictureData.get(position);
            }
            ImageLoaderInterface.imageLoader.displayImage(key, holder.img, ImageLoaderInterface.optionEventImage);
            Log.d("event_new_reply","none");
        }else {
            // Remote case: the array entry itself is the image URI.
            ImageLoaderInterface.imageLoader.displayImage(imgData, holder.img, ImageLoaderInterface.optionEventImage);
            Log.d("talk_list","show");
        }
        // The click handler is installed only when originals exist. mOriImages is fixed for each
        // adapter, so every cell of one adapter is treated the same way.
        if (mOriImages != null) {
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_origin", 4);
                    intent.putExtra("image_urls", mOriImages);
                    intent.putExtra("thume_images", mThumeImages);
                    // position is captured as final, so the pager opens at the tapped cell,
                    // counting from 0.
                    intent.putExtra("image_index", position);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
    }


}
