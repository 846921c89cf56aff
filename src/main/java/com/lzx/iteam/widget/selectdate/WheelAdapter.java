package com.lzx.iteam.widget.selectdate;

/**
 * 滚轮视图适配器接口
 *
 */
public interface WheelAdapter {
	
    /**
     * 返回有效的元素数
     */
    public int getItemsCount();
    
    /**
     * 获取一个元素
     */
    public String getItem(int index);
    
    /**
     * 获取有效长度的最大存在的小部件
     */
    public int getMaximumLength();
}
