/*
 * Draws a timeline of check-in records. Each row shows the check-in time, the address, an optional
 * image grid, and vertical line segments whose layout depends on whether the row is the last one.
 * Data arrives through bindData, which replaces the list and refreshes the view; until then, or
 * while the list is empty, a single "今日暂无签到" row is shown. During getView, each record's
 * attachment JSON is parsed into thumbnail and original URIs, which feed a new EventImageAdapter
 * for that row's grid. The height of the last row's line container depends on whether the last one
 * or two records carry attachments.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.gridimg.MyGridView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegworkRecordListAdapter extends BaseAdapter{

    private Context mContext;
    private ImageLoadingListener animateFirstListener;
    private ArrayList<LegworkRecordData> mRecordDatas;

    /**
     * Overwritten for each row that has images, so it holds only the adapter of the row bound most
     * recently; each grid keeps its own adapter.
     */
    private EventImageAdapter mImageAdapter;

    public LegworkRecordListAdapter(Context context) {
        this.mContext = context;
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * Stores the caller's list by reference; passing null or an empty list brings back the
     * placeholder row.
     */
    public void bindData(ArrayList<LegworkRecordData> datas) {
        mRecordDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so the placeholder message can be shown;
        // getItem returns null for that row.
        return (mRecordDatas == null || mRecordDatas.size() == 0) ? 1 : mRecordDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return (mRecordDatas == null || mRecordDatas.size() == 0) ? null : mRecordDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Stays null in the placeholder case, which later selects the wrap_content line height.
        LegworkRecordData bean = null;
        LegworkRecordData last = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.legwork_sign_item, null);
            holder.view1 = (ImageView) convertView.findViewById(R.id.legwork_sign_line_view_1);
            holder.view2 = (ImageView) convertView.findViewById(R.id.legwork_sign_line_view_2);
            holder.view3 = (ImageView) convertView.findViewById(R.id.legwork_sign_line_view_3);
            holder.view4 = (ImageView) convertView.findViewById(R.id.legwork_sign_line_view_4);
            holder.tvTime = (TextView) convertView.findViewById(R.id.legwork_sign_tv_time);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.legwork_sign_tv_address);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.legwork_sign_line_layout);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.legwork_sign_gv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mRecordDatas == null || mRecordDatas.size() == 0) {
            holder.tvTime.setText("今日暂无签到");
            holder.tvAddress.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
        } else {
            bean = mRecordDatas.get(position);
            // last is set only when there are exactly two records and the second one is being
            // bound; with three or more records it stays null.
            if (getCount() == 2 && position == 1) {
                last = mRecordDatas.get(0);
            }
            // The time is stored in seconds; multiplying by 1000 gives milliseconds, e.g. "3600"
            // becomes 3600000, which is then formatted as hour and minute.
            holder.tvTime.setText("打卡时间" + DateUtil.getHourAndMin(Long.parseLong(bean.getTime()) * 1000));
            holder.tvAddress.setText(bean.getAddress());
            try {
                if (!StringUtil.isEmpty(bean.getAttachment())) {
                    // The attachment is a JSON array of objects, each holding a "thumb" URI and an
                    // "ori" URI. A malformed string or a missing key throws JSONException, which
                    // is only printed, and the grid keeps whatever visibility it had when the
                    // exception was thrown.
                    JSONArray jsonArray = new JSONArray(bean.getAttachment());
                    if (jsonArray.length() > 0) {
                        holder.gridView.setVisibility(View.VISIBLE);
                        ArrayList<String> oriImages = new ArrayList<String>();
                        String[] thumImageDatas = new String[jsonArray.length()];
                        StringBuilder thumImages = new StringBuilder();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            thumImageDatas[i] = json.getString("thumb");
                            oriImages.add(json.getString("ori"));
                            // Thumbnails are also joined with commas for the pager, e.g. "a" and
                            // "b" give "a,b,". The trailing comma is cut below, which works
                            // because the array has at least one entry here.
                            thumImages.append(json.getString("thumb")).append(",");
                        }
                        // bean.getId() is passed as the event id, so EventImageAdapter compares it
                        // with Constants.NEW_EVENT_ID and NEW_LEGWORK_ID. Its cells are clickable
                        // because oriImages is not null.
                        mImageAdapter = new EventImageAdapter(mContext, thumImageDatas, oriImages, thumImages.substring(0, thumImages.length() -1), bean.getId());
                        holder.gridView.setAdapter(mImageAdapter);
                        // The grid itself is disabled; taps reach the image cells through the
                        // listeners EventImageAdapter puts on them.
                        holder.gridView.setEnabled(false);
                        holder.gridView.setClickable(false);
                    } else {
                        holder.gridView.setVisibility(View.GONE);
                    }
                } else {
                    holder.gridView.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The address is shown again because the placeholder branch may have hidden it in a
            // recycled row.
            holder.tvAddress.setVisibility(View.VISIBLE);
        }

        // The last row ends the timeline: view3 is hidden, view4 is shown, and the line container
        // gets a height chosen below instead of filling the row.
        if (position == getCount() - 1) {
            LinearLayout.LayoutParams lineParams;
            // With two records and neither has attachments, the last line is 140 dp tall. It is
            // 100 dp when the last record has no attachments but the first of two records does, or
            // when there are three or more records. When there is a single row, or the last record
            // has attachments, the container wraps its content.
            if (getCount() > 1 && bean != null && StringUtil.isEmpty(bean.getAttachment())) {
                if (last != null && StringUtil.isEmpty(last.getAttachment())) {
                    lineParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, Constants.dip2px(mContext, 140));
                } else {
                    lineParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, Constants.dip2px(mContext, 100));
                }
            } else {
                lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            holder.lineLayout.setLayoutParams(lineParams);
            holder.view3.setVisibility(View.GONE);
            holder.view4.setVisibility(View.VISIBLE);

        } else {
            // Every other row stretches its line container to the row's full height and shows
            // view3 instead of view4.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.lineLayout.setLayoutParams(lineParams);
            holder.view3.setVisibility(View.VISIBLE);
            holder.view4.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView view1;
        ImageView view2;
        ImageView view3;
        ImageView view4;

        TextView tvTime;
        TextView tvAddress;
        LinearLayout lineLayout;
        MyGridView gridView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the recorded URIs are shared by every instance of this adapter and kept for
         * as long as the class stays loaded.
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
