/*
 * Shows an in-app help page in a WebView, picked by the integer "type" extra, with the "title"
 * extra as its header. onCreate must call initView before initDatas, because initDatas writes to
 * the title view and web view that initView looks up. A wait dialog appears as soon as the view is
 * built and is dismissed when the WebView reports full load progress. The back key steps back
 * through page history before leaving, while the header's back area closes the screen at once.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.util.AllDialogUtil;

public class HelpActivity extends Activity implements View.OnClickListener{

	private LinearLayout mBack;
	private WebView mWebView;
	private TextView mTvTitle;
	private Dialog mDialog;
	private AllDialogUtil mDialogUtil;
	
	/**
	 * Page selector read from the "type" extra; a missing extra gives 0.
	 */
	private int type = 0 ;
	private String title ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initView();
		initDatas();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// Null when the extra is absent, in which case the header shows no text.
		title = intent.getStringExtra("title");
		mTvTitle.setText(title);
		// Types 0 through 20 each map to one help page; any other value loads nothing, so the
		// WebView stays blank.
		switch (type) {
		case 0:
			mWebView.loadUrl("http://203.0.113.10/app/help");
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
		case 18 :
			mWebView.loadUrl(" http://m.teamhelp.example/help/weekly_tip.html");
			break;
		case 19 :
			mWebView.loadUrl("http://m.teamhelp.example/help/weekly_man.html");
			break;
		case 20 :
			mWebView.loadUrl("http://m.teamhelp.example/help/weekly_template.html");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局
	 */
	public void initView(){
		mBack = (LinearLayout) findViewById(R.id.help_ll_back);
		mTvTitle = (TextView) findViewById(R.id.tv_help_name);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.help_web_view);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许访问JS
		mDialogUtil = AllDialogUtil.getInstance(this);
		// The dialog is shown before any page is requested, so it covers the whole first load.
		mDialog = mDialogUtil.waitDialog();
		
		// 显示加载进度圈
		mDialog.show();
		
		// 显示加载页面的进度
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 at the end of each load, including later link clicks and
				// back steps, so this can run again after the dialog is already closed.
				if(newProgress == 100){
					mDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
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
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		// Back first walks the WebView's own history: after following two links, two presses
		// return to the first page and a third leaves. Other keys, and back with no history, get
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){
			mWebView.goBack();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
