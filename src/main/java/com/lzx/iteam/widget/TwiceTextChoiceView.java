/*
 * Builds two equal-width TextViews in a horizontal row and keeps at most one of them pressed. The
 * pressed state is both setSelected and a colour from the two colour resources, applied together
 * in press. A click presses the clicked half and then calls the listener, even if that half was
 * already pressed.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;

/**
 * 两段式选择按钮："全部" | "已选"。点一段就按下它并通知 OnChoiceChangeListener；
 * backToDefaultState 两段都不按下并把第二段恢复成 "已选"，setAllToPressedState 按下 "全部"。
 */
public class TwiceTextChoiceView extends LinearLayout implements View.OnClickListener {

	public interface OnChoiceChangeListener {
		void choiceAll();

		void choiceSelected();
	}

	private static final String SELECTED_TEXT = "已选";
	private TextView mTvAll;
	private TextView mTvSelected;
	private OnChoiceChangeListener mListener;

	public TwiceTextChoiceView(Context context) {
		this(context, null);
	}

	public TwiceTextChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mTvAll = newHalf(context, "全部");
		mTvSelected = newHalf(context, SELECTED_TEXT);
		backToDefaultState();
	}

	private TextView newHalf(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// 6 dp in pixels: at density 2 this gives 12 px top and bottom and 24 px left and right.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setOnClickListener(this);
		// A width of 0 with weight 1 splits the row evenly between the two halves.
		addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tv;
	}

	public void setOnChoiceChangeListener(OnChoiceChangeListener listener) {
		mListener = listener;
	}

	/** 第二段的文字，如 "已选(3)" */
	public void setText(String text) {
		mTvSelected.setText(text);
	}

	public void backToDefaultState() {
		mTvSelected.setText(SELECTED_TEXT);
		press(null);
	}

	public void setAllToPressedState() {
		press(mTvAll);
	}

	/**
	 * Passing null, or any view other than the two halves, leaves both halves unpressed.
	 */
	private void press(TextView pressed) {
		int on = getResources().getColor(R.color.twice_text_view_selected);
		int off = getResources().getColor(R.color.twice_text_view_unselected);
		mTvAll.setSelected(pressed == mTvAll);
		mTvSelected.setSelected(pressed == mTvSelected);
		mTvAll.setTextColor(pressed == mTvAll ? on : off);
		mTvSelected.setTextColor(pressed == mTvSelected ? on : off);
	}

	@Override
	public void onClick(View v) {
		// Only the two halves have this view as their click listener, so the cast holds.
		press((TextView) v);
		if (mListener != null) {
			if (v == mTvAll) {
				mListener.choiceAll();
			} else {
				mListener.choiceSelected();
			}
		}
	}
}
