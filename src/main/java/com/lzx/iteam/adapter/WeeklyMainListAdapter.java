/*
 * Feeds a pinned-section list of weekly reports that has two row kinds, a year header and a week
 * entry. A bean with empty weekly ids is a header (view type 1), which PinnedSectionListView is
 * told to pin; any other bean is a week row (type 0). getView inflates the layout for the row's
 * type and caches its views in a ViewHolder. It then fills a header with the year plus "年", or a
 * week row with a month picture and a Chinese label for the month, week number and that week's
 * first-to-last day range. bindData replaces the list and redraws it.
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
import com.lzx.iteam.bean.WeeklyDataBean;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.util.WeekUtil;
import com.lzx.iteam.widget.PinnedSectionListView;

import java.util.ArrayList;

/**
 * listview 2种条目
 */
public class WeeklyMainListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
    private Context mContext;
    private ArrayList<WeeklyDataBean> weeklyDataBeans;
    private LayoutInflater inflater;

    /**
     * Entries are indexed by number, so index 3 gives "三" and 12 gives "十二". Both the month and
     * the week count are looked up here, so each must lie between 0 and 12.
     */
    private String[] chineseNumbers=new String[] { "零", "一", "二", "三", "四", "五", "六","七", "八","九", "十", "十一", "十二" };

    public WeeklyMainListAdapter(Context context) {
        mContext=context;
        inflater=LayoutInflater.from(context);
    }

    public void bindData(ArrayList<WeeklyDataBean> weeklyDataBeans){
        this.weeklyDataBeans=weeklyDataBeans;
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType==1;
    }

    /**
     * The type depends only on the bean, so a recycled convertView always comes from a row of the
     * same type, and its tagged holder has the fields that type needs.
     */
    @Override
    public int getItemViewType(int position) {
        return StringUtil.isEmpty(weeklyDataBeans.get(position).getWeeklyIds())?1:0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list keep separate recycle pools for headers and week rows.
        return 2;
    }

    @Override
    public int getCount() {
        // Before bindData runs, the list is null and the adapter reports no rows.
        return weeklyDataBeans==null?0:weeklyDataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return weeklyDataBeans==null?null:weeklyDataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeeklyDataBean bean=weeklyDataBeans.get(position);
        ViewHolder holder=null;
        if(convertView==null){
            if(getItemViewType(position)==1){
                convertView=inflater.inflate(R.layout.weekly_main_list_year_item,null);
                holder=new ViewHolder();
                holder.tvYear= (TextView) convertView.findViewById(R.id.tv_weekly_main_list_item_year);
                convertView.setTag(holder);
            }else{
                convertView=inflater.inflate(R.layout.weekly_main_list_item,null);
                holder=new ViewHolder();
                holder.ivImage= (ImageView) convertView.findViewById(R.id.iv_weekly_main_list_image);
                holder.tvTitle= (TextView) convertView.findViewById(R.id.tv_weekly_main_list_title);
                holder.tvWeek= (TextView) convertView.findViewById(R.id.tv_weekly_main_list_week);
                convertView.setTag(holder);
            }
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        if(getItemViewType(position)==1){
            holder.tvYear.setText(bean.getWeeklyYear()+"年");
        }else{
            // A week row without a month gets no image or label set, so a recycled row keeps
            // whatever the previous bean showed.
            if(bean.getWeeklyMonth()!=null){
                // Month numbers 1 to 12 each pick their own picture, and any other number leaves
                // the image unchanged. A non-numeric month makes parseInt throw
                // NumberFormatException.
                switch (Integer.parseInt(bean.getWeeklyMonth())){
                    case 1:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_january));
                        break;
                    case 2:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_february));
                        break;
                    case 3:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_march));
                        break;
                    case 4:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_april));
                        break;
                    case 5:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_may));
                        break;
                    case 6:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_june));
                        break;
                    case 7:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_july));
                        break;
                    case 8:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_august));
                        break;
                    case 9:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_september));
                        break;
                    case 10:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_october));
                        break;
                    case 11:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_november));
                        break;
                    case 12:
                        holder.ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.week_december));
                        break;
                }
                // The label is the month in Chinese, then "月第", the week count in Chinese and "周".
                // The start and end days of the week follow; WeekUtil.getWeekDateByCount finds
                // that week from the year, month and count, and DateUtil.formatMonthDay formats
                // each day. For month 3, week 2, the label reads 三月第二周(start-end).
                holder.tvWeek.setText(chineseNumbers[Integer.parseInt(bean.getWeeklyMonth())]+"月第"+chineseNumbers[Integer.parseInt(bean.getWeekCount())]+"周("
                        + DateUtil.formatMonthDay(WeekUtil.getFirstDayOfWeek(WeekUtil.getWeekDateByCount(Integer.parseInt(bean.getWeeklyYear()), Integer.parseInt(bean.getWeeklyMonth()), Integer.parseInt(bean.getWeekCount()))))+"-"
                        + DateUtil.formatMonthDay(WeekUtil.getLastDayOfWeek(WeekUtil.getWeekDateByCount(Integer.parseInt(bean.getWeeklyYear()), Integer.parseInt(bean.getWeeklyMonth()), Integer.parseInt(bean.getWeekCount())))) + ")");
            }
        }
        return convertView;
    }

    class ViewHolder{
        ImageView ivImage;
        TextView tvTitle,tvWeek,tvYear;
    }
}
