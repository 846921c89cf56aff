/*
 * Collects a suggestion or fault report and an optional reply email, then posts them to
 * "/api/user/feed". onCreate reads the "action" and "attendance_id" extras, and initView binds the
 * views and prefills the email from the cached contact list. The send button calls sendMessage
 * once the text is non-blank. FeedMessage turns the server reply into a Handler message whose arg1
 * is 0 on success or the error code otherwise. mHandler then saves a valid email back to the
 * cache, toasts and closes the screen, or shows a retry toast.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈模块
 */
public class FeedActivity extends Activity implements View.OnClickListener {
	/**
	 * Message.what tag that ties the request built in sendMessage to its branch in mHandler.
	 */
	private final int GET_USER_FEED = 1000;
	private LinearLayout mBack;
	private TextView mTvTitle;
	private TextView mSend;
	private EditText mText;
	private EditText mEmail;
	private RelativeLayout mLayout;
	private PreferenceUtil mPreferenceUtil;
	/**
	 * Cached contact list whose element at index 5 prefills the email box and is overwritten with
	 * the entered email after a successful send, so both uses require at least six entries.
	 */
	private ArrayList<String> nameCard;
	/**
	 * 进入当前activity的动作
	 * 0：意见反馈
	 * 1：故障反馈
	 */
	private int mAction;
	/**
	 * Used only in fault mode, where it is appended on its own line after the text, e.g. "crash"
	 * and "42" are sent as "crash\n42".
	 */
	private String mAttendanceId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_layout);
		Intent intent = getIntent();
		mAction = intent.getIntExtra("action", 0);
		mAttendanceId = intent.getStringExtra("attendance_id");
		initView();
	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		mBack = (LinearLayout)findViewById(R.id.feed_ll_back);
		mBack.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.tv_feed_title);
		mSend = (TextView)findViewById(R.id.feed_tv_send);
		mSend.setOnClickListener(this);
		mText = (EditText)findViewById(R.id.feed_et_text);
		mEmail = (EditText)findViewById(R.id.feed_et_email_text);
		mLayout = (RelativeLayout)findViewById(R.id.feed_ll_context);
		mLayout.setOnClickListener(this);
		
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		nameCard = (ArrayList<String>)mPreferenceUtil.getCloudContact("contact_name_card");
		if((null != nameCard) && (nameCard.size() > 5) && !StringUtil.isEmpty(nameCard.get(5)))
			mEmail.setText(nameCard.get(5));
		if(mAction != 0){
			if(mAction == 1){
				mTvTitle.setText("故障反馈");
				mText.setHint("请输入故障现象...");
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_ll_back:
			finish();
			break;
		case R.id.feed_tv_send:
			// Trimming means whitespace-only input counts as empty and only triggers the toast.
			if(StringUtil.isEmpty(mText.getText().toString().trim())){
				Toast.makeText(FeedActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
			} else {
			sendMessage();}
			break;
		case R.id.feed_ll_context:
			// Hides the keyboard on a background tap; the catch covers the case where no view
			// holds focus and getCurrentFocus returns null.
			try {
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	public void sendMessage(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The logged-in session id from LocalLogin is sent as api_key.
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		if(mAction == 0){
			nvps.add(new BasicNameValuePair("context", mText.getText().toString().trim()));
		}else if(mAction == 1){//故障反馈用问题id
			nvps.add(new BasicNameValuePair("context", mText.getText().toString().trim() + "\n" + mAttendanceId)); 
		}
		// The email parameter is sent only when the field is non-blank and PhoneNumberArea.isEmail
		// accepts it, otherwise it is omitted.
		if(!StringUtil.isEmpty(mEmail.getText().toString().trim())&&PhoneNumberArea.isEmail(mEmail.getText().toString().trim()))
		nvps.add(new BasicNameValuePair("email", mEmail.getText().toString().trim()));
		// obtainMessage binds the Message to mHandler, so sendToTarget in FeedMessage delivers it
		// to handleMessage on the main thread.
		FeedMessage message = new FeedMessage(mHandler.obtainMessage(GET_USER_FEED));
		message.mApi = "/api/user/feed";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execUserHttp(message);
	}
	
	class FeedMessage extends CcMsgStructure {
		private Message mmCallback;
		public FeedMessage(Message mCb) {
			this.mmCallback = mCb;
		}

		@Override
		public void onReceive(JSONObject jon) {
			JSONObject data = null;
			try{
				data = jon.getJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mmCallback != null) {
				// arg1 of 0 marks success whether or not a "data" object was found.
				mmCallback.arg1 = 0;
				mmCallback.sendToTarget();
			}
			
		}

		@Override
		public void onError(int errorCode,Object msg) {
			String jonmsg = null;
			if(msg != null){
				try {
					// The error body is parsed as JSON for its "msg" field; a parse failure is
					// replaced by a fixed message.
					jonmsg = new JSONObject(msg.toString()).getString("msg");//获取错误信息
			    } catch (JSONException e) {
			    	jonmsg = "服务端数据解析失败!";
			    	e.printStackTrace();
			    }
			}
			if (mmCallback != null){
				mmCallback.arg1 = errorCode;	
				// A null msg leaves jonmsg empty, so Constants.NETWORK_WRROR is passed instead.
				if(!StringUtil.isEmpty(jonmsg))
					mmCallback.obj = jonmsg;
				else
				    mmCallback.obj = Constants.NETWORK_WRROR;
				mmCallback.sendToTarget();
			}
				
		}
	}
	

	private Handler mHandler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			switch (msg.what) {
			case GET_USER_FEED:
				// Any nonzero error code keeps the screen open so the user can retry.
				if(msg.arg1 == 0){
					
				// The email field is checked again here because it may have changed after sending.
				if(!StringUtil.isEmpty(mEmail.getText().toString().trim())&&
						(PhoneNumberArea.isEmail(mEmail.getText().toString().trim()))
						&& nameCard != null && nameCard.size() > 5){
					nameCard.set(5, mEmail.getText().toString().trim());
					mPreferenceUtil.saveCloudContact("contact_name_card", nameCard);
				}
				Toast.makeText(FeedActivity.this, "反馈提交成功", Toast.LENGTH_LONG).show();
				finish();
				}else{
					Toast.makeText(FeedActivity.this, "您的反馈未提交成功，请重试", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};


	
}
