/*
 * Callback that receives a boolean check state and the view that changed.
 */
package com.lzx.iteam.widget;

import android.view.View;

public interface OnChangedListener {
	public void OnChanged(boolean CheckState, View v);
}
