/*
 * Places visible children left to right with their margins and starts a new line when the next
 * child would overflow the width inside the padding. Measuring and layout apply the same wrap rule
 * separately, and layoutLine shifts each finished line according to gravity. The layout-params
 * overrides make sure every child carries MarginLayoutParams, which the casts in measure and
 * layout depend on.
 */
package com.lzx.iteam.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lzx.iteam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子视图从左到右排，一行放不下就换行。
 * 属性 gravity（R.styleable.TagFlowLayout_gravity）：-1 靠左（默认），0 居中，1 靠右。
 */
public class FlowLayout extends ViewGroup {
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	private int mGravity = LEFT;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
			mGravity = a.getInt(R.styleable.TagFlowLayout_gravity, LEFT);
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int available = sizeWidth - getPaddingLeft() - getPaddingRight();
		int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child wraps only if the line already holds something, so a single child wider than
			// the space sits on its own line instead of leaving an empty one. With an unspecified
			// width, everything stays on one line. For example, with 300 px available and children
			// 120, 120 and 100 wide, the third child would bring the line to 340 and so starts
			// line two.
			if (modeWidth != MeasureSpec.UNSPECIFIED && lineWidth + cw > available && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// The last line never wraps inside the loop, so it is added here. An exact width spec
		// overrides the measured width, and an exact height spec overrides the summed line
		// heights.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
						? MeasureSpec.getSize(heightMeasureSpec) : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		List<View> line = new ArrayList<View>();
		int lineWidth = 0, lineHeight = 0;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth + cw > available && lineWidth > 0) {
				// A line is laid out only once the next child proves it full; the final line is
				// laid out after the loop.
				layoutLine(line, lineWidth, top, available);
				top += lineHeight;
				line.clear();
				lineWidth = 0;
				lineHeight = 0;
			}
			line.add(child);
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		layoutLine(line, lineWidth, top, available);
	}

	private void layoutLine(List<View> line, int lineWidth, int top, int available) {
		int left = getPaddingLeft();
		if (mGravity == CENTER) {
			// With 300 px available and a 240-wide line, centre gravity adds 30 px and right
			// gravity adds 60 px.
			left += (available - lineWidth) / 2;
		} else if (mGravity == RIGHT) {
			left += available - lineWidth;
		}
		for (View child : line) {
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * Returning false for other params makes the framework convert them through
	 * generateLayoutParams(LayoutParams).
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
