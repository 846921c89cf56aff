/*
 * Applies the same rounding as the vertical case of ButtonGridLinearLayout, but with the grid
 * fixed at child 1 and its LinearLayout sibling at child 0. The grid's height and width are
 * rounded up to multiples of its rows and columns. The sibling's height shrinks by the height
 * added, and both are re-measured at the grid's rounded width before the normal layout runs.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonGridLinearLayoutForAbc extends LinearLayout{
	
	public ButtonGridLinearLayoutForAbc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int tag = 1;
		
		ButtonGridLayout bgl = (ButtonGridLayout) this.getChildAt(tag);
		LinearLayout ll = (LinearLayout) this.getChildAt(tag - 1);
		int b0_w = bgl.getMeasuredWidth(), b0_h = bgl.getMeasuredHeight();
		int b1_w = ll.getMeasuredWidth(), b1_h = ll.getMeasuredHeight();
		int w = this.getMeasuredWidth(), h = this.getMeasuredHeight();

 		int column = bgl.getColumns();
		int row = bgl.getRows();
		int remain = b0_h % row;
		if (remain != 0) {
			b0_h += row - remain;
			// Keeps the sum of the two measured heights unchanged.
			b1_h -= row - remain;
		}
		
		remain = b0_w % column;
		if (remain != 0) {
			b0_w += column - remain;
		}
		
		int wms = MeasureSpec.makeMeasureSpec(b0_w, MeasureSpec.EXACTLY);
		int hms = MeasureSpec.makeMeasureSpec(b0_h, MeasureSpec.EXACTLY);
		this.getChildAt(tag).measure(wms, hms);
		
		wms = MeasureSpec.makeMeasureSpec(b0_w, MeasureSpec.EXACTLY);
		hms = MeasureSpec.makeMeasureSpec(b1_h, MeasureSpec.EXACTLY);
		this.getChildAt(tag - 1).measure(wms, hms);
		
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
