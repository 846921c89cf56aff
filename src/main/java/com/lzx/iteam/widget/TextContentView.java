/*
 * Compound view that shows a title and a content text from text_content_layout. The texts are set
 * with setTitleText and setContentText.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.R;

public class TextContentView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvContent;

    public TextContentView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied.
        // addView then gives it LinearLayout default parameters.
        View mView = inflater.inflate(R.layout.text_content_layout, null);

        // The lookups search the inflated child, so both ids must exist in text_content_layout for
        // the setters to work.
        this.mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        this.mTvContent = (TextView) mView.findViewById(R.id.tv_content);
        addView(mView);
    }

    /**
     * This constructor inflates the same layout as the one-argument constructor, so setTitleText
     * and setContentText work for views declared in XML.
     */
    public TextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.text_content_layout, null);

        this.mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        this.mTvContent = (TextView) mView.findViewById(R.id.tv_content);
        addView(mView);
    }

    public void setTitleText(String desc) {
        mTvTitle.setText(desc);
    }

    public void setContentText(String desc) {
        mTvContent.setText(desc);
    }
}
