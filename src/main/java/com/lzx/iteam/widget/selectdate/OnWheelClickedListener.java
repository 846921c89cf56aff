package com.lzx.iteam.widget.selectdate;

/**
 * 该接口实现了同时点击滚轮激活
 *
 */
public interface OnWheelClickedListener {
    /**
     * 项目被点击时调用
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
