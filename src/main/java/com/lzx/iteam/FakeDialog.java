/*
 * Shows an activity styled as a dialog, with its title and message taken from intent extras. The
 * positive button opens the URL stored under "twosimdownloadurl" in preferences with a VIEW
 * intent, and shows a toast when no app can handle it. Either button then closes the activity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.util.PreferenceUtil;

/**
 * 此类是一个假的弹窗
 */
public class FakeDialog extends Activity implements View.OnClickListener {

	public static final String DIALOG_TITLE = "dialog_title";
	public static final String DIALOG_MESSAGE = "dialog_message";
	public static final String DIALOG_NUMBER = "dialog_number";
	private Button mOkBtn;
	private Button mCancel;
	private TextView mTitle;
	private TextView mMessage;
	private String mPhoneNumber;
	private PreferenceUtil mPreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fake_dialog_layout);
		mOkBtn = (Button) findViewById(R.id.positive_btn);
		mCancel = (Button) findViewById(R.id.negative_btn);
		mTitle = (TextView) findViewById(R.id.fake_dialog_title);
		mMessage = (TextView) findViewById(R.id.fake_dialog_message);
		// getIntentData writes into mTitle and mMessage, so it must run after those views are
		// looked up.
		getIntentData();
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mOkBtn.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(DIALOG_TITLE);
		String message = intent.getStringExtra(DIALOG_MESSAGE);
		mPhoneNumber = intent.getStringExtra(DIALOG_NUMBER);
		mTitle.setText(title);
		mMessage.setText(message);
	}

	/**
	 * Static, and given the preferences and context explicitly. ActivityNotFoundException is
	 * declared so the caller can report a missing browser.
	 */
	private static void getDownload(final PreferenceUtil pref,
			final Context context) throws ActivityNotFoundException {
		String uri = pref.getString("twosimdownloadurl", null);
		Intent dIntent = new Intent();
		dIntent.setData(Uri.parse(uri));
		dIntent.setAction("android.intent.action.VIEW");
		context.startActivity(dIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positive_btn:
			try {
				getDownload(mPreferenceUtil, this);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.no_browser, Toast.LENGTH_LONG)
						.show();
			}
			// Runs after the try as well, so the dialog closes whether or not a browser opened.
			finish();
			break;
		case R.id.negative_btn:
			finish();
			break;
		}

	}
}
