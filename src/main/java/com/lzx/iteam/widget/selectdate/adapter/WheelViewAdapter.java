package com.lzx.iteam.widget.selectdate.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelViewAdapter {
    /**
     * 获取有效的项目计数
     */
    int getItemsCount();
    
    /**
     * 获得一个元素视图子项目
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取要显示的空项目
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册适配器的观察者对象
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消注册适配器的观察者对象
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
