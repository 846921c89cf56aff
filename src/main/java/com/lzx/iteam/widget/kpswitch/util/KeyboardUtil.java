/*
 * Tracks the soft keyboard for a panel that must match its height. attach hangs a global-layout
 * listener on the activity's decor view; the listener infers the keyboard from how much of the
 * window's bottom is hidden, stores that height in shared preferences and pushes it to an
 * IPanelHeightTarget. getKeyboardHeight reads the stored value back, so a panel can be sized
 * before the keyboard has opened in this run.
 */
package com.lzx.iteam.widget.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.lzx.iteam.widget.kpswitch.IPanelHeightTarget;

/**
 * 软键盘工具：记下键盘高度，监听键盘弹出/收起，并让面板高度与键盘一致。
 */
public final class KeyboardUtil {
	private static final String PREF_NAME = "keyboard.common";
	private static final String KEY_HEIGHT = "keyboard.height";
	/** 没量到键盘时面板的默认高度（dp） */
	private static final int DEFAULT_HEIGHT_DP = 230;

	public interface OnKeyboardShowingListener {
		void onKeyboardShowing(boolean isShowing);
	}

	private KeyboardUtil() {
	}

	/** 保存量到的键盘高度（px），以后打开面板时用 */
	public static boolean saveKeyboardHeight(Context context, int height) {
		// Skipping non-positive or unchanged heights avoids a preference write on every layout
		// pass while the keyboard stays open; commit writes synchronously and its result is
		// returned.
		if (height <= 0 || getSavedHeight(context) == height) {
			return false;
		}
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_HEIGHT, height).commit();
	}

	private static int getSavedHeight(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getInt(KEY_HEIGHT, 0);
	}

	/** 面板应有的高度：量到过的键盘高度，否则默认值 */
	public static int getKeyboardHeight(Context context) {
		int h = getSavedHeight(context);
		if (h <= 0) {
			// Rounds dp to px: at density 2.75, 230 × 2.75 + 0.5 = 633.
			h = (int) (DEFAULT_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		}
		return h;
	}

	public static void showKeyboard(View view) {
		// showSoftInput acts on the focused view, so focus is taken first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 监听窗口可见区域的变化：底部被挡住超过屏幕 1/5 就当作键盘弹出，
	 * 记下键盘高度，交给面板，并通知 target 和 listener。
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity,
			final IPanelHeightTarget target, final OnKeyboardShowingListener listener) {
		final View content = activity.getWindow().getDecorView();
		ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean lastShowing;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				int screenHeight = content.getRootView().getHeight();
				// Example: root 1920 px with visible bottom 1000 gives 920, above 1920 / 5 = 384,
				// so it counts as showing.
				int keyboardHeight = screenHeight - r.bottom;
				boolean showing = screenHeight > 0 && keyboardHeight > screenHeight / 5;
				if (showing) {
					saveKeyboardHeight(activity, keyboardHeight);
					if (target != null) {
						target.refreshHeight(keyboardHeight);
					}
				}
				// Callbacks fire only on transitions, while the height refresh above runs on every
				// layout with the keyboard up; lastShowing starts false, so a first layout without
				// keyboard reports nothing.
				if (showing != lastShowing) {
					lastShowing = showing;
					if (target != null) {
						target.onKeyboardShowing(showing);
					}
					if (listener != null) {
						listener.onKeyboardShowing(showing);
					}
				}
			}
		};
		// The returned listener is the handle for removing it from the view tree observer; attach
		// never removes it itself.
		content.getViewTreeObserver().addOnGlobalLayoutListener(l);
		return l;
	}
}
