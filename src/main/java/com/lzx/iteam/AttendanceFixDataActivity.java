/*
 * Menu page for an attendance record that offers two choices, online repair progress and feedback.
 * It takes the attendance id from the starting intent and passes it to whichever screen is opened.
 * The view fields are bound through their FindViewById ids, initListener attaches the click
 * handlers, and initData sets the title and reads the id.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.widget.TextMoreView;

/**
 * 在线修复页面
 */
public class AttendanceFixDataActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;

    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;


    @FindViewById(id = R.id.ll_layout_action)
    private LinearLayout mLayoutItem;

    @FindViewById(id = R.id.tm_at_fix)
    private TextMoreView mMoreFix;//在线修复

    @FindViewById(id = R.id.tm_at_feed)
    private TextMoreView mMoreFeed;//意见反馈

    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;

    /**
     * Read in initData and forwarded unchanged to both target screens.
     */
    private String mAttendanceId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.attendance_fix_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mMoreFix.setOnClickListener(this);
        mMoreFeed.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("在线修复");
        mLayoutItem.setVisibility(View.VISIBLE);
        // Hides the image part of both menu rows.
        mMoreFix.setImageGone();
        mMoreFeed.setImageGone();
        mAttendanceId = getIntent().getStringExtra("attendance_id");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tm_at_fix://在线修复进度
                intent = new Intent(AttendanceFixDataActivity.this,AttendanceFixProgressActivity.class);
                intent.putExtra("attendance_id",mAttendanceId);
                startActivity(intent);
                break;
            case R.id.tm_at_feed://意见反馈
                intent = new Intent(AttendanceFixDataActivity.this,FeedActivity.class);
                // Action 1 is passed to the feedback screen together with the attendance id.
                intent.putExtra("action",1);
                intent.putExtra("attendance_id",mAttendanceId);
                startActivity(intent);
                break;
            case R.id.title_ll_back:
                finish();
                break;
            default:
                break;
        }
    }

}
