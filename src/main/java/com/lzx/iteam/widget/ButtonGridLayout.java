/*
 * Lays out a fixed grid of TextImageButton children sized from styled attributes. The constructor
 * reads gap, rows and columns, and onFinishInflate caches the first rows*columns children.
 * onLayout divides the inner area into equal cells, measures each button to span its width field
 * in cells, then places the buttons row by row. Only the two-argument constructor reads the
 * attributes and allocates the child array.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lzx.iteam.R;

public class ButtonGridLayout extends ViewGroup {
	private static final String TAG = "ButtonGridLayout";
	private static final boolean DBG = false;

	private int mButtonWidth;
	private int mButtonHeight;
	private int mWidth, mHeight;
	private float mGap;

	private int rows;
	private int columns;
	private int num_children;
	private View[] mButtons;
	private Context context;

	public ButtonGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonGrid);
		// attribute indices: 0 = gap, 1 = column count, 2 = row count
		mGap = a.getDimension(0, 1f);
		rows = a.getInteger(2, 1);
		columns = a.getInteger(1, 1);

		// The array is sized for a full grid. getChildAt returns null past the child count, so
		// with fewer children the trailing slots stay null and the layout loops skip them.
		num_children = rows * columns;
		mButtons = new View[num_children];

		a.recycle();
	}

	public ButtonGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		View[] view = mButtons;
		for (int i=0; i < num_children; ++i) {
			view[i] = getChildAt(i);
		}
	}

	public void setChildrenBackgroundResource(int resource) {
		View[] view = mButtons;
		for (int i = 0; i < num_children; ++i) {
			// Requires every slot to hold a child, since each one is dereferenced.
			view[i].setBackgroundResource(resource);
		}
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {

		mWidth = r - l;
		mHeight = b - t;
		Log.d(TAG, "value: ");
		// Subtracting mHeight from itself leaves t equal to the top padding, so rows start at
		// local coordinates whatever bounds were passed in.
		t = mHeight - mHeight + getPaddingTop();
		// For an ordinary pixel gap, getSize returns the value unchanged, because it only strips
		// the mode bits.
		int gap = (int)View.MeasureSpec.getSize((int)mGap);
		// Example: 300 px wide, no padding, 3 columns and gap 6 give (300 - 12) / 3 = 96 px per
		// cell. Integer division drops any remainder.
		mButtonWidth = (mWidth - getPaddingLeft() - getPaddingRight() - (columns - 1) * gap) / columns;
		mButtonHeight = (mHeight - getPaddingTop() - getPaddingBottom() - (rows - 1) * gap) / rows;

		int wms = MeasureSpec.makeMeasureSpec(mButtonWidth, MeasureSpec.EXACTLY);
		int hms = MeasureSpec.makeMeasureSpec(mButtonHeight, MeasureSpec.EXACTLY);
        for(int i=0;i<num_children;i++){
        	TextImageButton view = (TextImageButton) mButtons[i];
			if (view != null) {
				// A button whose width field is 2 is measured 2*96 + 6 = 198 px wide, covering two
				// cells and the gap between them. Its height is always one cell.
				view.measure(MeasureSpec.makeMeasureSpec(mButtonWidth * view.width + (view.width - 1) * gap, MeasureSpec.EXACTLY), hms );
			}
		}
		int index = 0;
		View[] buttons = mButtons;
		l = this.getPaddingLeft();
		final int width = mButtonWidth;
		final int height = mButtonHeight;
		TextImageButton button;
		for (int i = 0; i < rows; i++) {
			int px = l;
			for (int j = 0; j < columns; j++) {
				button = (TextImageButton) buttons[index];
				if (button != null) {
					button.layout(px, t, px + width*button.width + (button.width - 1) * gap, t + height);
					px += (width + gap) * button.width;
					// Skips the extra cells this button covers; with the loop's own increment, j
					// advances by button.width. j counts cells while index counts buttons, so the
					// two advance at different rates.
					j += button.width - 1;
					index++;
				}
			}
			// Each row moves down one cell plus the gap.
			t += height + gap;
		}
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getColumns() {
		return columns;
	}
	public int getRows() {
		return rows;
	}
}
