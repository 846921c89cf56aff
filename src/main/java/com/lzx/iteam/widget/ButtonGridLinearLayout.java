/*
 * Before letting LinearLayout place its children, resizes a ButtonGridLayout and its LinearLayout
 * sibling. The goal is that the grid's size along each axis is a multiple of its row or column
 * count, with the extra pixels along the orientation taken from the sibling. The grid is child 0
 * when horizontal and child 1 when vertical, and the sibling comes right after it. Both are
 * re-measured with exact specs built from the sizes measured in the preceding pass.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonGridLinearLayout extends LinearLayout{
	
	private int finalWidth, finalHeight;
	
	public ButtonGridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int orientation = this.getOrientation();
		int tag = 0;
		if (orientation == LinearLayout.VERTICAL) {
			tag = 1;
		}
		ButtonGridLayout bgl = (ButtonGridLayout) this.getChildAt(tag);
		LinearLayout ll = (LinearLayout) this.getChildAt(tag + 1);
		int b0_w = bgl.getMeasuredWidth(), b0_h = bgl.getMeasuredHeight();
		int b1_w = ll.getMeasuredWidth(), b1_h = ll.getMeasuredHeight();
		int w = this.getMeasuredWidth(), h = this.getMeasuredHeight();

 		int column = bgl.getColumns();
		int row = bgl.getRows();
		if (orientation == LinearLayout.VERTICAL) {
			// Rounds the grid height up to the next multiple of row. For example, 301 px with 4
			// rows leaves remainder 1, so 3 px move from the sibling to the grid, giving 304.
			int remain = b0_h % row;
			if (remain != 0) {
				b0_h += row - remain;
				b1_h -= row - remain;
			}
			
			remain = b0_w % column;
			if (remain != 0) {
				b0_w += column - remain;
			}
			
			int wms = MeasureSpec.makeMeasureSpec(b0_w, MeasureSpec.EXACTLY);
			int hms = MeasureSpec.makeMeasureSpec(b0_h, MeasureSpec.EXACTLY);
			this.getChildAt(tag).measure(wms, hms);
			
			// Vertically, the sibling takes the grid's rounded width so the stacked pair shares
			// one width.
			wms = MeasureSpec.makeMeasureSpec(b0_w, MeasureSpec.EXACTLY);
			hms = MeasureSpec.makeMeasureSpec(b1_h, MeasureSpec.EXACTLY);
			this.getChildAt(tag + 1).measure(wms, hms);
		} else {
			int remain = b0_w % column;
			if (remain != 0) {
				b0_w += column - remain;
				b1_w -= column - remain;
			}
			
			remain = b0_h % row;
			if (remain != 0) {
				b0_h += row - remain;
			}
			int wms = MeasureSpec.makeMeasureSpec(b0_w, MeasureSpec.EXACTLY);
			int hms = MeasureSpec.makeMeasureSpec(b0_h, MeasureSpec.EXACTLY);
			this.getChildAt(tag).measure(wms, hms);
			
			// Horizontally, the sibling loses the width the grid gained and takes the grid's
			// rounded height.
			wms = MeasureSpec.makeMeasureSpec(b1_w, MeasureSpec.EXACTLY);
			hms = MeasureSpec.makeMeasureSpec(b0_h, MeasureSpec.EXACTLY);
			this.getChildAt(tag + 1).measure(wms, hms);
		}
		
		// Super positions children from the measured sizes just set, so the re-measure has to come
		// first.
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
