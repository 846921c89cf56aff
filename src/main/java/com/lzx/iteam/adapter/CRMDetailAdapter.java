/*
 * Renders a customer detail screen from a flat list of CRMDetailBean rows, each either a section
 * header (type 1) or a title and value row. For value rows the type picks how the content is
 * shown: several types map getIndex into a CRMTextSelectActivity label array, types 8 and 12
 * format a timestamp in seconds, and the others show the raw content. One layout holds both forms,
 * and getView switches which half is visible on every bind.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.CRMTextSelectActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMDetailBean;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;

/**
 * 客户详情适配器
 *
 */
public class CRMDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CRMDetailBean> mListData;

    /**
     * The list must not be null, because getCount calls size on it directly.
     */
    public CRMDetailAdapter(Context mContext, ArrayList<CRMDetailBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    public void bindData(ArrayList<CRMDetailBean> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; callers read the bean list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_detail_item_layout, null);
            holder.mTopLayout = (LinearLayout) convertView.findViewById(R.id.crm_detail_item_top);
            holder.mBottomLayout = (RelativeLayout) convertView.findViewById(R.id.crm_detail_item_bottom_layout);
            holder.mClueLayout = (LinearLayout) convertView.findViewById(R.id.crm_detail_item_clue);
            holder.tvClue = (TextView) convertView.findViewById(R.id.crm_detail_item_clue_num);
            holder.topView = convertView.findViewById(R.id.crm_detail_item_view);
            holder.tvTop = (TextView) convertView.findViewById(R.id.crm_detail_item_tv_top);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.crm_detail_item_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.crm_detail_item_content);
            holder.ivImage = (RoundImageView) convertView.findViewById(R.id.crm_detail_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CRMDetailBean detailBean = mListData.get(position);
        // Type 1 rows show only the header half, with the section title.
        if (detailBean.getType() == 1) {
            //标题
            holder.mTopLayout.setVisibility(View.VISIBLE);
            holder.mBottomLayout.setVisibility(View.GONE);
            holder.tvTop.setText(detailBean.getTopTitle());
            // The divider above a header is hidden only for the first row, so every later section
            // is separated from the one above it.
            if (position == 0) {
                holder.topView.setVisibility(View.GONE);
            } else {
                holder.topView.setVisibility(View.VISIBLE);
            }

        } else {
            holder.mTopLayout.setVisibility(View.GONE);
            holder.mBottomLayout.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(detailBean.getTitle());
            // Label types use getIndex as an array index, so it must be in range for the matching
            // array.
            if (detailBean.getType() == 2) {
                //状态
                holder.tvContent.setText(CRMTextSelectActivity.status[detailBean.getIndex()]);
            } else if (detailBean.getType() == 3) {
                //性别
                holder.tvContent.setText(CRMTextSelectActivity.sex[detailBean.getIndex()]);
            } else if (detailBean.getType() == 5) {
                //来源
                holder.tvContent.setText(CRMTextSelectActivity.source[detailBean.getIndex()]);
            } else if (detailBean.getType() == 7) {
                //阶段
                holder.tvContent.setText(CRMTextSelectActivity.stage[detailBean.getIndex()]);
            } else if (detailBean.getType() == 9) {
                //类型
                holder.tvContent.setText(CRMTextSelectActivity.type[detailBean.getIndex()]);
            } else if (detailBean.getType() == 11) {
                //机会来源
                holder.tvContent.setText(CRMTextSelectActivity.chance_origin[detailBean.getIndex()]);
            } else if (detailBean.getType() == 8) {
                //日期
                holder.tvContent.setText(DateUtil.formatDate(Long.parseLong(detailBean.getContent()) * 1000L));
            } else if (detailBean.getType() == 12) {
                //详细日期
                holder.tvContent.setText(DateUtil.getDetailDate(Long.parseLong(detailBean.getContent()) * 1000L));
            }else if(detailBean.getType() == 13){
                //阶段数值
                holder.tvContent.setText(CRMTextSelectActivity.stage_num[detailBean.getIndex()]);
            }else {
                // Empty content clears the text, so a recycled row does not keep an earlier value.
                if (!StringUtil.isEmpty(detailBean.getContent())) {
                    holder.tvContent.setText(detailBean.getContent());
                } else {
                    holder.tvContent.setText("");
                }
            }
            // The image is shown and loaded only for a non-empty URL, and hidden otherwise.
            if (!StringUtil.isEmpty(detailBean.getImage())) {
                holder.ivImage.setVisibility(View.VISIBLE);
                ImageLoaderInterface.imageLoader.displayImage(detailBean.getImage(), holder.ivImage,
                        ImageLoaderInterface.optionHeadImage);
            } else {
                holder.ivImage.setVisibility(View.GONE);
            }
            // Type 10 also shows a count taken from getIndex, so index 3 shows "3"; its value text
            // comes from the raw-content branch above.
            if (detailBean.getType() == 10) {
                holder.mClueLayout.setVisibility(View.VISIBLE);
                holder.tvClue.setText("" + detailBean.getIndex());
            } else {
                holder.mClueLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout mTopLayout, mClueLayout;
        RelativeLayout mBottomLayout;
        View topView;
        TextView tvTop, tvTitle, tvContent, tvClue;
        RoundImageView ivImage;
    }
}
