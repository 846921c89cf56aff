/*
 * Callback for a WheelView whose value changed, passing both the old and the new value.
 */
package com.lzx.iteam.widget.selectdate;

/**
 * 该接口是新的滚轮发生变化的时候
 * 
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
