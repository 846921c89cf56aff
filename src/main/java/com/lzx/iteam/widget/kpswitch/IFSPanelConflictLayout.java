/*
 * Contract for a full-screen layout that records the keyboard state from a Window.
 */
package com.lzx.iteam.widget.kpswitch;

import android.view.Window;

/**
 * 全屏下面板切换接口
 * 
 *
 */
public interface IFSPanelConflictLayout {
    void recordKeyboardStatus(Window window);
}
