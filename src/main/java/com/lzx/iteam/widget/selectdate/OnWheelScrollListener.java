package com.lzx.iteam.widget.selectdate;

/**
 * 滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动激活
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮滚动结束时激活
     */
    void onScrollingFinished(WheelView wheel);
}
