/*
 * Shows a QR code image whose address comes from the "code_image" extra, loaded through the shared
 * ImageLoaderInterface loader. The back row closes the page.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzx.iteam.util.ImageLoaderInterface;

/**
 * 显示二维码图片页面
 */
public class RegCodeActivity extends Activity implements View.OnClickListener {
	/** 返回 */
	private LinearLayout mLlBack;
	/** 二维码 */
	private ImageView mIvCode;
	/** 二维码图片地址 */
	private String codeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_code_layout);
		initView();
		// initView must run first, so that mIvCode exists when displayImage is called with this
		// address.
		codeImage = getIntent().getStringExtra("code_image");
		ImageLoaderInterface.imageLoader.displayImage(codeImage, mIvCode);
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		mLlBack = (LinearLayout) findViewById(R.id.code_ll_back);// 返回
		mIvCode = (ImageView) findViewById(R.id.code_iv_reg);// 二维码
		// The back row's click is handled in onClick, which finishes the page.
		mLlBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_ll_back:
			finish();
			break;
		}

	}
}
