package com.lzx.iteam;

/*
 * 清单中需要的声明 (RongIM.startPrivateChat / startDiscussionChat 按地址打开本界面):
 *
 * <activity android:name="com.lzx.iteam.ConversationActivity"
 *     android:windowSoftInputMode="stateHidden|adjustResize">
 *     <intent-filter>
 *         <action android:name="android.intent.action.VIEW" />
 *         <category android:name="android.intent.category.DEFAULT" />
 *         <data android:scheme="rong" android:host="com.lzx.iteam"
 *             android:pathPrefix="/conversation/" />
 *     </intent-filter>
 * </activity>
 */

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 融云会话界面: rong://com.lzx.iteam/conversation/<type>?targetId=...&title=...
 * 标题取地址里的 title, 会话内容由融云的 ConversationFragment 显示(它自己从地址读会话类型和 targetId)。
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);

		findViewById(R.id.ll_back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		Uri uri = getIntent().getData();
		if (uri != null && uri.getQueryParameter("title") != null) {
			title.setText(uri.getQueryParameter("title"));
		}

		if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_content, new ConversationFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}
