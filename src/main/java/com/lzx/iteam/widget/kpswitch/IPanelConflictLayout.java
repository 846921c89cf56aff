package com.lzx.iteam.widget.kpswitch;

/**
 * 面板切换接口
 *
 */
public interface IPanelConflictLayout {

    /**
     * 是否显示中
     *
     * @return
     */
    boolean isVisible();

    /**
     * 是否键盘显示中
     *
     * @return
     */
    boolean isKeyboardShowing();

    /**
     * 显示处理
     */
    void handleShow();

    /**
     * 隐藏处理
     */
    void handleHide();

    /**
     * recommend height can be ignored
     * 忽略建议的高度
     *
     * @param is
     */
    void setIgnoreRecommendHeight(boolean is);

}
