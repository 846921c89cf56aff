/*
 * Shows a list of year or month labels and marks the chosen one with an image. The type passed to
 * the constructor picks the mode: 0 is the year style with a black divider, and any other value is
 * the month style, where the chosen row's orange divider is coloured and the other rows' dividers
 * are painted white. The caller fills the labels with bindData and moves the mark with
 * setChooseYear or setChooseMonth, each of which triggers a redraw.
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

public class WeeklyChooseYearMonthAdapter extends BaseAdapter{
    private String []strings;
    private Context mContext;
    /**
     * A value of -1 matches no position, so no row is marked until a choice is set.
     */
    private int yearPostion=-1;
    private int monthPosition=-1;
    private int type;

    public WeeklyChooseYearMonthAdapter(Context context,int type) {
        this.mContext=context;
        this.type=type;

    }

    public void setChooseYear(int postion){
        yearPostion=postion;
        notifyDataSetChanged();
    }
    public void setChooseMonth(int postion){
        monthPosition=postion;
        notifyDataSetChanged();
    }

    /**
     * This does not refresh the list, so call it before the adapter is shown, because getCount
     * reads strings.length.
     */
    public void bindData(String []strings){
        this.strings=strings;
    }
    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.weekly_main_month_select_item,null);
            holder.text= (TextView) convertView.findViewById(R.id.tv_weekly_main_month_item_text);
            holder.img= (ImageView) convertView.findViewById(R.id.iv_weekly_main_month_item_img);
            holder.orangLine= convertView.findViewById(R.id.weekly_main_month_item_line_orange);
            holder.blackLine=convertView.findViewById(R.id.weekly_main_month_item_line_black);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.text.setText(strings[position]);
        // Each branch sets the visibility of both lines and the image, so a recycled row never
        // keeps the previous row's marks.
        if(type==0){
            holder.orangLine.setVisibility(View.GONE);
            holder.blackLine.setVisibility(View.VISIBLE);
            if(yearPostion==position){
                holder.img.setVisibility(View.VISIBLE);
            }else{
                holder.img.setVisibility(View.GONE);
            }
        }else{
            holder.blackLine.setVisibility(View.GONE);
            holder.orangLine.setVisibility(View.VISIBLE);
            // In month mode, only the chosen row's orange line gets the orange colour; the others
            // are painted white, so a recycled row loses the highlight.
            if(monthPosition==position){
                holder.img.setVisibility(View.VISIBLE);
                holder.orangLine.setBackgroundResource(R.color.weekly_main_orange_line);
            }else{
                holder.img.setVisibility(View.GONE);
                holder.orangLine.setBackgroundResource(R.color.white);
            }
        }
        return convertView;
    }
    class ViewHolder{
        TextView text;
        ImageView img;
        View orangLine;
        View blackLine;
    }
}
