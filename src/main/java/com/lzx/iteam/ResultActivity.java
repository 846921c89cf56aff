/*
 * Shows contact details passed in the launching intent as string extras (name, phone, company,
 * job, address, email) on a card. When the add button is tapped, it forwards them as an ordered
 * string list to QrCodeAddActivity. onCreate must run getData before initView and setData, because
 * setData both fills the views from the fields and builds the list from them.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class ResultActivity extends Activity implements View.OnClickListener {
	/** 二维码内容 */
	public static final String QRCODE_DATA = "data";
	private String mName;
	private String mPhone;
	private String mPhoneMore;
	private String mCompany;
	private String mJob;
	private String mAddress;
	private String mEmail;
	/** 二维码数据集合 */
	private ArrayList<String> mDataList;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvCompany;
	private TextView mTvJob;
	private TextView mTvEmail;
	private TextView mTvAddress;
	private Button mBtnAdd;
	private ImageView mIvAvatar;
	private LinearLayout mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_card_layout);
		mDataList = new ArrayList<String>();
		getData();
		initView();
		setData();
	}

	/**
	 * Any missing extra leaves its field null.
	 */
	public void getData() {
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mPhone = intent.getStringExtra("phone");
		mCompany = intent.getStringExtra("company");
		mJob = intent.getStringExtra("job");
		mAddress = intent.getStringExtra("address");
		mEmail = intent.getStringExtra("email");
	}

	public void initView() {
		mTvName = (TextView) findViewById(R.id.cloud_contact_detail_name);
		mTvPhone = (TextView) findViewById(R.id.cloud_contact_detail_phone);
		mTvCompany = (TextView) findViewById(R.id.cloud_contact_detail_company);
		mTvJob = (TextView) findViewById(R.id.cloud_contact_detail_position);
		mTvEmail = (TextView) findViewById(R.id.cloud_contact_detail_email);
		mTvAddress = (TextView) findViewById(R.id.cloud_contact_detail_address);
		mBtnAdd = (Button) findViewById(R.id.result_btn_add);
		mBtnAdd.setOnClickListener(this);
		mIvAvatar = (ImageView) findViewById(R.id.result_card_photo);
		mBack = (LinearLayout) findViewById(R.id.result_ll_back);
		mBack.setOnClickListener(this);
	}

	public void setData() {
		mTvName.setText(mName);
		// Name and phone are set every time; the other four are set only when non-empty, so
		// otherwise the layout's own text stays.
		mTvPhone.setText(mPhone);
		if (!StringUtil.isEmpty(mCompany)) {
			mTvCompany.setText(mCompany);
		}
		if (!StringUtil.isEmpty(mJob)) {
			mTvJob.setText(mJob);
		}
		if (!StringUtil.isEmpty(mEmail)) {
			mTvEmail.setText(mEmail);
		}
		if (!StringUtil.isEmpty(mAddress)) {
			mTvAddress.setText(mAddress);
		}
		addData();
	}

	/**
	 * The list is positional and has seven entries: name at 0, phone at 1, a fixed empty string at
	 * 2, then company, job, email and address at 3 to 6. Missing extras go in as null. It is
	 * filled once, from setData in onCreate.
	 */
	public void addData() {
		mDataList.add(mName);
		mDataList.add(mPhone);
		mDataList.add("");
		mDataList.add(mCompany);
		mDataList.add(mJob);
		mDataList.add(mEmail);
		mDataList.add(mAddress);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_ll_back:
			/** 返回上一个页面 */
			finish();
			break;
		case R.id.result_btn_add:
			/** 点击添加按钮跳转到补全信息页面 */
			Intent intent = new Intent(this, QrCodeAddActivity.class);
			// Passes the list built in addData, so the add screen gets the same values shown here.
			intent.putStringArrayListExtra(QRCODE_DATA, mDataList);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
