/*
 * Wires up to three switch views. A click either opens the panel for that switch, hiding the
 * keyboard and clearing the edit text's focus, or, when the panel is already open for the same
 * switch, closes it and brings the keyboard back. The open switch is recorded in the static mFlag,
 * which every attach in the process shares.
 */
package com.lzx.iteam.widget.kpswitch.util;

import android.view.View;
import android.widget.EditText;

/**
 * 输入框下面的面板与软键盘之间的切换。
 * 三个切换按钮依次编号 1、2、3（可为 null）：点一个按钮打开面板（收起键盘），
 * 面板开着时再点同一个按钮回到键盘；mFlag 记着当前打开面板的按钮号，0 为键盘/无。
 */
public final class KPSwitchConflictUtil {

	/** 当前打开面板的按钮号（0 = 没有面板） */
	public static int mFlag = 0;

	public interface SwitchClickListener {
		/**
		 * @param switchToPanel true 打开了面板，false 回到了键盘
		 * @param flag 被点的按钮号
		 */
		void onClickSwitch(boolean switchToPanel, int flag);
	}

	private KPSwitchConflictUtil() {
	}

	public static void attach(final View panelLayout, View switchView1, View switchView2,
			View switchView3, final EditText focusView, final SwitchClickListener listener) {
		View[] switches = {switchView1, switchView2, switchView3};
		for (int i = 0; i < switches.length; i++) {
			if (switches[i] == null) {
				continue;
			}
			// Numbers follow argument position even when earlier switches are null: if only
			// switchView2 is given, it still gets 2.
			final int flag = i + 1;
			switches[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean toPanel;
					// If the panel is open for switch 1 and switch 2 is clicked, the panel stays
					// open, mFlag becomes 2 and the listener gets (true, 2).
					if (panelLayout.getVisibility() == View.VISIBLE && mFlag == flag) {
						// 再点同一个按钮：回到键盘
						mFlag = 0;
						panelLayout.setVisibility(View.GONE);
						if (focusView != null) {
							KeyboardUtil.showKeyboard(focusView);
						}
						toPanel = false;
					} else {
						mFlag = flag;
						showPanel(panelLayout);
						if (focusView != null) {
							focusView.clearFocus();
						}
						toPanel = true;
					}
					if (listener != null) {
						listener.onClickSwitch(toPanel, flag);
					}
				}
			});
		}
	}

	/** 显示面板并收起键盘 */
	public static void showPanel(View panelLayout) {
		KeyboardUtil.hideKeyboard(panelLayout);
		panelLayout.setVisibility(View.VISIBLE);
	}

	/** 面板和键盘都收起 */
	public static void hidePanelAndKeyboard(View panelLayout) {
		// mFlag is left unchanged here; the visibility check in attach means the next click on any
		// switch opens the panel again.
		panelLayout.setVisibility(View.GONE);
		KeyboardUtil.hideKeyboard(panelLayout);
	}
}
