/*
 * Lets the user edit a CRM remark. initData fills the edit box from the "crm_remark" extra, or
 * shows a hint when it is empty. The right title button sends the trimmed text back under the same
 * key with RESULT_OK. Back finishes without setting a result, so the caller sees RESULT_CANCELED.
 * The views are used in initListener and initData, so they must be bound before those run.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.util.StringUtil;

public class CRMRemarkActivity extends MyBaseActivity implements View.OnClickListener {

    private int mFlag;
    private String mRemark;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.crm_remark_edit)
    private EditText mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.crm_remark_layout);
    }

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
        
    }

    @Override
    public void initData() {
        Intent mIntent = getIntent();
        mFlag = mIntent.getIntExtra("action_type", 0);
        mRemark = mIntent.getStringExtra("crm_remark");

        mTvTitle.setText("备注");
        mTvRight.setText("完成");

        if (!StringUtil.isEmpty(mRemark)) {
            mEdit.setText(mRemark);
            // Puts the cursor after the existing remark so typing continues from the end rather
            // than the start.
            mEdit.setSelection(mRemark.length());
        } else {
            mEdit.setHint("暂无备注");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:// 返回
                CRMRemarkActivity.this.finish();
                break;
            case R.id.title_tv_right:// 确定
                // Trimming happens before the length check, so surrounding spaces do not count; a
                // 205-character entry with 6 spaces around the text is 199 after trimming and
                // passes.
                mRemark = mEdit.getText().toString().trim();
                if (mRemark.length() > 200) {
                    Toast.makeText(CRMRemarkActivity.this, "备注信息200字符以内", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty remark is not rejected; it is returned as "" so the caller can clear
                // the remark.
                Intent mIntent = new Intent();
                mIntent.putExtra("crm_remark", mRemark);
                setResult(Activity.RESULT_OK, mIntent);
                CRMRemarkActivity.this.finish();
                break;
        }
    }
}
