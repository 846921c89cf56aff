/*
 * Lets the user edit a group name that arrives in the "old_name" extra. Confirming returns the
 * text as "new_name" with RESULT_OK, while back closes without setting a result. An empty name
 * shows a toast and keeps the screen open.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.util.StringUtil;

/**
 * 
 * @ClassName: UpdateGroupNameActivity
 * @Description: 修改群名称Activity
 */
public class UpdateGroupNameActivity extends Activity implements View.OnClickListener {

	private Context mContext;

	/** 返回按钮 **/
	private LinearLayout mLlBack;
	/** 确定按钮 **/
	private TextView mTvConfirm;
	/** 群名称输入框 **/
	private EditText mEtName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_groupname_layout);

		mContext = this;
		initView();
	}

	private void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.update_groupname_btn_back);
		mLlBack.setOnClickListener(this);
		mTvConfirm = (TextView) findViewById(R.id.tv_confrim);
		mTvConfirm.setOnClickListener(this);
		mEtName = (EditText) findViewById(R.id.et_new_group_name);
		// 将原来的群名称显示在输入框上
		mEtName.setText(getIntent().getStringExtra("old_name"));
		// Puts the cursor after the prefilled name so that typing continues at its end.
		mEtName.setSelection(mEtName.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_groupname_btn_back:
			finish();
			break;
		case R.id.tv_confrim:
			String newName = mEtName.getText().toString();
			// Returning here skips setResult and finish, so the user can correct the name.
			if (StringUtil.isEmpty(newName)) {
				Toast.makeText(mContext, "号码簿名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("new_name", newName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
