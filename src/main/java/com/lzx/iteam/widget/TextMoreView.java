/*
 * Inflates its row layout into itself, then fills the centre text from desc and, when given, the
 * left icon from image. Without image, the icon that the layout defines stays.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;

/**
 * 设置页的一行：左边图标（属性 image），中间文字（属性 desc），右边 "更多" 箭头。
 */
public class TextMoreView extends LinearLayout {
	private ImageView mIvTitle;
	private TextView mTvDesc;

	public TextMoreView(Context context) {
		this(context, null);
	}

	public TextMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this layout, so the findViewById
		// calls below must come after it.
		LayoutInflater.from(context).inflate(R.layout.text_more_layout, this, true);
		mIvTitle = (ImageView) findViewById(R.id.iv_more_title);
		mTvDesc = (TextView) findViewById(R.id.text_more_desc);
		// The one-argument constructor passes null attrs, which skips the attributes entirely.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextMoreView);
			mTvDesc.setText(a.getString(R.styleable.TextMoreView_desc));
			Drawable image = a.getDrawable(R.styleable.TextMoreView_image);
			if (image != null) {
				mIvTitle.setImageDrawable(image);
			}
			a.recycle();
		}
	}

	/** 隐藏左边的图标 */
	public void setImageGone() {
		mIvTitle.setVisibility(View.GONE);
	}
}
