/*
 * Shows a help or information page in a WebView. The page is chosen by the "type" extra, and the
 * header shows the "title" extra. A wait dialog shown during setup is dismissed when loading
 * reports 100 percent. The back key steps back through the WebView's history before it closes the
 * activity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.util.AllDialogUtil;

/**
 * 帮助中心
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	/** 设置Web **/
	private WebView mWebView;
	/** 返回按钮 **/
	private LinearLayout mBack;
	/** 帮助中心标题 **/
	private TextView mTvTitle;

	/** 该类型表示显示帮助中心界面 **/
	private int type = 0;
	/** 帮助页面标题 **/
	private String title;
	/** dialog工具类对象 **/
	private AllDialogUtil mDialogUtil;
	/** 等待框 **/
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initView(); // 实例化控件
		initDatas(); // 初始化帮助页面的数据
	}

	/***
	 * 初始化控件
	 */
	public void initView() {
		mBack = (LinearLayout) findViewById(R.id.help_ll_back);
		mTvTitle = (TextView) findViewById(R.id.tv_help_name);
		mBack.setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.help_web_view);
		// 启用支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The dialog is shown before any URL is loaded, so it covers the whole first page load.
		mDialogUtil = AllDialogUtil.getInstance(this);
		mDialog = mDialogUtil.waitDialog();
		mDialog.show();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress can report 100 more than once; dismissing a dialog that is already
				// closed has no effect.
				if (newProgress == 100) {
					mDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 根据帮助类型加载相应的页面。
	 */
	private void initDatas() {
		Intent intent = getIntent();
		// A missing extra means 0, the main help page.
		type = intent.getIntExtra("type", 0);
		title = intent.getStringExtra("title");
		mTvTitle.setText(title);
		// Types 0 to 20 pick help pages, -1 and -2 pick pages on the app host, and any other value
		// loads no page.
		switch (type) {
		case 0:
			mWebView.loadUrl("http://app.teamhelp.example/app/help");
			break;
		case 1:
			mWebView.loadUrl("http://m.teamhelp.example/help/calendar_table.html");
			break;
		case 2:
			mWebView.loadUrl("http://m.teamhelp.example/help/attendance.html");
			break;
		case 3:
			mWebView.loadUrl("http://m.teamhelp.example/help/approval.html");
			break;
		case 4:
			mWebView.loadUrl("http://m.teamhelp.example/help/work.html");
			break;
		case 5:
			mWebView.loadUrl("http://m.teamhelp.example/help/announcement.html");
			break;
		case 6:
			mWebView.loadUrl("http://m.teamhelp.example/help/action.html ");
			break;
		case 7:
			mWebView.loadUrl("http://m.teamhelp.example/help/vote.html");
			break;
		case 8:
			mWebView.loadUrl("http://m.teamhelp.example/help/metting.html");
			break;
		case 9:
			mWebView.loadUrl("http://m.teamhelp.example/help/event.html");
			break;
		case 10:
			mWebView.loadUrl("http://m.teamhelp.example/help/calendar.html");
			break;
		case 11:
			mWebView.loadUrl("http://m.teamhelp.example/help/new_team.html");
			break;
		case 12:
			mWebView.loadUrl("http://m.teamhelp.example/help/tag_tip.html");
			break;
		case 13:
			mWebView.loadUrl("http://m.teamhelp.example/help/team_manage.html");
			break;
		case 14:
			mWebView.loadUrl("http://m.teamhelp.example/help/friend.html");
			break;
		case 15:
			mWebView.loadUrl("http://m.teamhelp.example/help/drafts.html");
			break;
		case 16:
			mWebView.loadUrl("http://m.teamhelp.example/help/approval_admin.html");
			break;
		case 17:
			mWebView.loadUrl("http://m.teamhelp.example/help/contact.html");
			break;
		case 18:
			mWebView.loadUrl(" http://m.teamhelp.example/help/weekly_tip.html");
			break;
		case 19:
			mWebView.loadUrl("http://m.teamhelp.example/help/weekly_man.html");
			break;
		case 20:
			mWebView.loadUrl("http://m.teamhelp.example/help/weekly_template.html");
			break;
		case -2:
			mWebView.loadUrl("http://app.teamhelp.example/app/agreement");
			break;
		case -1:
			mWebView.loadUrl("http://app.teamhelp.example/app/contact");
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The header's back button closes the activity even when the WebView has history to go
		// back to.
		case R.id.help_ll_back:
			finish();
			break;
		}
	}

	/**
	 * 返回键：WebView能后退时返回上一页面，否则交给系统处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
