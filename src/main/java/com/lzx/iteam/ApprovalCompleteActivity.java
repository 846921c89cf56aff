/*
 * Shows a fixed empty state: initData makes the title bar and the empty placeholder visible and
 * hides the list, and the class sets up no listeners and loads no data. Its layout, app_fg_layout,
 * is passed to the base class in onCreate.
 */
package com.lzx.iteam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;

public class ApprovalCompleteActivity extends MyBaseActivity {

	@FindViewById(id = R.id.ap_fg_item_iv)
	private ListView mList;
	
	@FindViewById(id = R.id.rl_title_bar)
	private RelativeLayout mTitleLayout;
	
	@FindViewById(id = R.id.ap_complete_null)
	private LinearLayout mLayoutNull;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.app_fg_layout);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		mTitleLayout.setVisibility(View.VISIBLE);
		mList.setVisibility(View.GONE);
        mLayoutNull.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	}

}
