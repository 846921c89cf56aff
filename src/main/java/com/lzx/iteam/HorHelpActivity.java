/*
 * Shows a help page in a WebView with JavaScript enabled under a fixed title, and covers it with a
 * wait dialog until loading completes. onCreate runs initView before initDatas, so the dialog and
 * the progress callback are in place before the page load begins. The back key walks back through
 * the WebView's history and closes the activity only when there is no earlier page.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.util.AllDialogUtil;

public class HorHelpActivity extends Activity implements View.OnClickListener {

	private LinearLayout mBack;
	private WebView mWebView;
	private TextView mTvTitle;
	private AllDialogUtil mDialogUtil;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);

		initView();
		initDatas();
	}

	public void initView() {
		mBack = (LinearLayout) this.findViewById(R.id.help_ll_back);
		mTvTitle = (TextView) this.findViewById(R.id.tv_help_name);
		mBack.setOnClickListener(this);
		mWebView = (WebView) this.findViewById(R.id.help_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mDialogUtil = AllDialogUtil.getInstance(this);
		// The wait dialog is shown before any load starts and is closed only from the progress
		// callback below, once progress reaches 100.
		mDialog = mDialogUtil.waitDialog();
		mDialog.show();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initDatas() {
		mTvTitle.setText("计薪说明");
		mWebView.loadUrl("http://m.company.example/app/attendance.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 重写按键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the page still has
		// history to go back through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
