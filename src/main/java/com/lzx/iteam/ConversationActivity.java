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

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话界面: rong://com.lzx.iteam/conversation/<type>?targetId=...&title=...
 * 标题取地址里的 title, 会话内容由融云的 ConversationFragment 显示(它自己从地址读会话类型和 targetId)。
 * 标题栏右边的 "设置" 打开聊天设置 ChatGroupDetailActivity; 在那里退出或删除对话 (返回 112) 后本界面也关闭。
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Request code checked in onActivityResult, so only the settings screen's result can close
	 * this activity.
	 */
	private static final int REQUEST_CHAT_SETTING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);

		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.tv_title_right).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		Uri uri = getIntent().getData();
		// The title keeps the layout's default when the address or its title parameter is missing.
		if (uri != null && uri.getQueryParameter("title") != null) {
			title.setText(uri.getQueryParameter("title"));
		}

		// After recreation the fragment manager restores the old ConversationFragment, so a new
		// one is added only on first creation and two never stack up.
		if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_content, new ConversationFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		} else if (v.getId() == R.id.tv_title_right) {
			Uri uri = getIntent().getData();
			Intent intent = new Intent(this, ChatGroupDetailActivity.class);
			intent.putExtra("TargetId", uri.getQueryParameter("targetId"));
			// isSingle is true only when the address's last path segment equals PRIVATE's type
			// name; any other segment gives false.
			intent.putExtra("isSingle", Conversation.ConversationType.PRIVATE.getName().equals(uri.getLastPathSegment()));
			startActivityForResult(intent, REQUEST_CHAT_SETTING);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHAT_SETTING && resultCode == 112) {
			finish();
		}
	}
}
