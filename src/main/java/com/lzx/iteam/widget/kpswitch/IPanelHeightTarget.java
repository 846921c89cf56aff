package com.lzx.iteam.widget.kpswitch;

/**
 * 面板高度目标
 * 
 *
 */
public interface IPanelHeightTarget {

    /**
     * 刷新高度
     *
     * @param height
     */
    void refreshHeight(int height);

    /**
     * 获取高度
     *
     * @return 高度
     */
    int getHeight();

    /**
     * 键盘显示中
     *
     * @param isShowing
     */
    void onKeyboardShowing(boolean isShowing);
}
