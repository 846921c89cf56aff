/*
 * Supplies WheelView rows as single-line TextViews whose text is computed from the index, so no
 * value list is stored. Observers registered by the wheel are told when the label changes.
 */
package com.lzx.iteam.widget.selectdate.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮的适配器：第 index 项为 minValue + index * step，按 format 格式化，后面加单位 label。
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private Context context;
	private int minValue;
	private int maxValue;
	private String format;
	private int step = 1;
	private String label = "";
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * @param step 每项之间的差，如分钟轮 0..11 步长 5 显示 00..55
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
		this(context, minValue, maxValue, format);
		this.step = step;
	}

	/** 每项后面加的单位，如 " 月" */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		// WheelView's observer re-measures the row height and redraws with the new text.
		for (DataSetObserver o : observers) {
			o.onChanged();
		}
	}

	/** 第 index 项的文字 */
	public CharSequence getItemText(int index) {
		// Out-of-range indexes return null, which getItem shows as empty text.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index * step;
		// format is a String.format pattern, e.g. "%02d" turns 5 into "05".
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return text + label;
	}

	@Override
	public int getItemsCount() {
		// Counts minValue…maxValue regardless of step, so the last shown value is minValue +
		// (maxValue − minValue) × step: min 1, max 12 and step 2 give 12 items, 1 to 23.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The wheel's cached view is reused when it is a TextView, so each draw only changes its
		// text.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : newTextView();
		CharSequence text = getItemText(index);
		tv.setText(text == null ? "" : text);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : newTextView();
		tv.setText("");
		return tv;
	}

	private TextView newTextView() {
		TextView tv = new TextView(context);
		// setText on a measured TextView reads its layout params: without them the wheel's second draw threw
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.BLACK);
		tv.setLines(1);
		// The 8 dp top and bottom padding is part of the row height WheelView measures.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Duplicates are not filtered; WheelView unregisters its observer from the old adapter
		// before switching.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
