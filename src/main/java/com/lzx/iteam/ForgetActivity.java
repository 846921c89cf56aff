/*
 * Drives a reset-password screen: the user enters a phone number, asks for a code, then submits
 * the code with a new password. localCheck copies the phone number into the shared LocalLogin
 * singleton, and the request builders read it from there, so localCheck must run before
 * sendVerifyCode or forgot. Each server reply comes back to mHandler as a Message, routed by its
 * what code. A successful reset stores the session id, user id and security key, then chains an
 * event-list request, a chat token request and a RongIM connection. Only a successful connection
 * opens MainActivity and closes this screen.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.EventDataMessage;
import com.lzx.iteam.net.GetGroupListMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.NameCardMessage;
import com.lzx.iteam.net.StorageData;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.TimeButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ForgetActivity";
	/**
	 * Result code that ForgotMessage puts in arg1 when the reply lacks a field or the sid is
	 * empty; handleActiveDone treats it like any other nonzero code.
	 */
	public static final int ERROR_PARSE = 1003;

	/**
	 * Preference key for the last phone number a code was requested for; onResume loads it back
	 * into the phone field.
	 */
	public static final String LAST_NUMBER = "last_number";

	// 按钮
	private Button mBtnReg;
	/**
	 * Countdown button that requests the code; onCreate sets its labels and its 60-second length.
	 */
	private TimeButton mRegTimeBtn;
	private PreferenceUtil mPreferenceUtil;

	private EditText mPhoneNumberEt;
	private EditText mVerifycodeEt;
	private EditText mSetPasswdEt;

	private TextView mBack;

	// 用户输入的数据
	private String mPhoneNum;
	/**
	 * Trimmed password set by localCheck; forgot sends it, and the MSG_ACTIVE case copies it into
	 * LocalLogin.
	 */
	private String mPasswd;

	private AsynHttpClient mAsynClient;

	private LocalLogin loginer;

	/**
	 * Values for the what field; each request obtains its callback Message with one of these codes
	 * so that handleMessage can route the reply.
	 */
	private static final int MSG_SEND_VERIFY_CODE = 2000;
	private static final int MSG_ACTIVE = 2001;
	private boolean isStop;

	private Dialog mProgressDialog;

	private final static int MSG_GET_NAMECARD = 1789;
	private final static int MSG_SET_REGISTRATION_ID = 1000;
	private final static int MSG_GET_EVENT_LIST = 2007;
	private final static int MSG_GET_CLOUD_GROUP_LIST = 2009;
	private final static int MSG_RONG_TOKEN = 2010;
	/**
	 * Token read from the MSG_RONG_TOKEN reply; connectRongYun passes it to RongIM.connect, so it
	 * must be set before that call.
	 */
	private String mRongToken;

	/**
	 * Receives each request's callback Message on the main thread; arg1 is 0 on success or an
	 * error id, and obj holds an error text or, for the token, the JSON reply.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 发送验证码数据处理
			case MSG_SEND_VERIFY_CODE:

				// arg1 of 0 means the code was sent; otherwise the countdown is cleared so the
				// user can ask again at once. 8001 gets the fixed no-network text, and any other
				// code shows the server's message.
				if (msg.arg1 == 0) {
					showAlertDialog();

				} else {
					isStop = true;
					mRegTimeBtn.onClearTask();
					if (msg.arg1 == 8001) {
						Toast.makeText(ForgetActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgetActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
				}

				break;
			case MSG_ACTIVE:
				// These are saved before arg1 is checked, so the sid and phone number are stored
				// even when the reset failed.
				mPreferenceUtil.save("team_sid", LocalLogin.getInstance().mSid);
				mPreferenceUtil.save("user_phone", mPhoneNum);
				LocalLogin.getInstance().mPassWord = mPasswd;
				// 找回密码结果处理
				handleActiveDone(msg);
				break;
			// obj is expected to be the full JSON reply holding data.token; a parse failure or a
			// nonzero arg1 ends the flow by dismissing the progress dialog.
			case MSG_RONG_TOKEN:
				if (msg.arg1 == 0) {
					try {
						JSONObject json = (JSONObject) msg.obj;
						JSONObject object = json.getJSONObject("data");
						mRongToken = object.getString("token");
						connectRongYun();

					} catch (JSONException e) {
						Log.e("JSONException", e.toString());
						httpReqDlgDismiss();
					}
				} else {
					httpReqDlgDismiss();
					Toast.makeText(DialerApp.mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				}

				break;
			case MSG_GET_EVENT_LIST:
				if (msg.arg1 == 0) {

				}
				break;

			case MSG_GET_CLOUD_GROUP_LIST:
				if (msg.arg1 == 0) {

				}
				break;
			// 获取名片数据处理
			case MSG_GET_NAMECARD:

				// Only failures are shown; a nonzero arg1 carries the server message in obj.
				if (msg.arg1 != 0) {
					Toast.makeText(ForgetActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	// 初始化
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_ps_layout);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		loginer = LocalLogin.getInstance();
		init();
		// Hands the saved state to the TimeButton; this must come after init has looked the button
		// up.
		mRegTimeBtn.onCreate(savedInstanceState);

		mRegTimeBtn.setOnClickListener(this);
		// Label before and during the countdown, and a length of 60 * 1000 = 60000 ms.
		mRegTimeBtn.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60 * 1000);
		// is_run from the launching Intent, 0 when absent; when it differs from the shared
		// Constants.REG_ACTION, the countdown is cleared and the new value is recorded.
		int flag = getIntent().getIntExtra("is_run", 0);

		if (flag != Constants.REG_ACTION) {
			mRegTimeBtn.onClearTask();
			Constants.REG_ACTION = flag;
		}

	}

	// 初始化xml界面视图，按钮、数据等视图控件
	private void init() {

		// Looks up the views from forget_ps_layout; onCreate relies on mRegTimeBtn being set here
		// before it configures the button.
		mBtnReg = (Button) findViewById(R.id.btn_forget);
		mRegTimeBtn = (TimeButton) findViewById(R.id.forget_btn_time);

		mPhoneNumberEt = (EditText) findViewById(R.id.phonenumber);
		mVerifycodeEt = (EditText) findViewById(R.id.verifycode);
		mSetPasswdEt = (EditText) findViewById(R.id.set_passwd);

		mBack = (TextView) findViewById(R.id.container_back);
		mBack.setOnClickListener(this);

		mAsynClient = AsynHttpClient.getInstance(this);

		// Starts with the cursor in the phone field.
		mPhoneNumberEt.setFocusable(true);
		mPhoneNumberEt.setFocusableInTouchMode(true);
		mPhoneNumberEt.requestFocus();

		mBtnReg.setOnClickListener(this);
	}

	private void initViewDisplay() {
		// Refills the phone field from LAST_NUMBER on each resume; an empty saved value leaves the
		// field as it is.
		String number = mPreferenceUtil.getString(LAST_NUMBER, "");
		if (!TextUtils.isEmpty(number))
			mPhoneNumberEt.setText(number);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initViewDisplay();
	}

	/**
	 * Asks the server to text a code to LocalLogin's phone number, which localCheck set just
	 * before, along with the fixed type value 1; the reply comes back as MSG_SEND_VERIFY_CODE.
	 */
	private void sendVerifyCode() {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();

		// 发送请求的参数输入为 电话号码，和url
		mList.add(new BasicNameValuePair("phone", LocalLogin.getInstance().mPhoneNum));
		mList.add(new BasicNameValuePair("type", "1"));

		SendVerifyCodeMessage mobileActiveMsg = new SendVerifyCodeMessage(mHandler.obtainMessage(MSG_SEND_VERIFY_CODE));

		// 调用http请求方法去获取服务器的 html数据，json解析的结果刷界面，否则解析错误提示
		mobileActiveMsg.type = 2;
		mobileActiveMsg.mParams = mList;
		mobileActiveMsg.mApi = "/api/user/send_code_password";
		mAsynClient.execUserHttp(mobileActiveMsg);
	}

	// 获取服务器返回的找回密码数据，处理后显示
	private void handleActiveDone(Message msg) {

		// On success the progress dialog stays up while the event-list and token requests follow;
		// it is dismissed only when the token step or the RongIM step ends.
		if (msg.arg1 == 0) {
			getEventsList("0", 1);
			getRongToken();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 关闭软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		} else {
			// On failure, closes the progress dialog, stops the countdown, shows a toast and then
			// a confirm-only error dialog.
			httpReqDlgDismiss();
			mRegTimeBtn.onClearTask();
			if (msg.arg1 == 8001) {
				Toast.makeText(ForgetActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ForgetActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
			AllDialogUtil allDialogUtil = new AllDialogUtil(ForgetActivity.this);
			allDialogUtil.titleMsgBtnStyle("错误", "密码找回失败!", "确定");
			mRegTimeBtn.onClearTask();
			isStop = true;
			allDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
				@Override
				public void onConfirmClick(Dialog lDialog) {
					lDialog.dismiss();
				}

				// 取消点击事件
				@Override
				public void onCancelClick(Dialog lDialog) {

				}
			});

		}
	}

	// 输入判断
	private boolean localCheck(boolean checkcode) {
		// ret starts false and becomes true only at the end, after the mobile-format check passes;
		// each failed check shows its own toast.
		boolean ret = false;
		mPhoneNum = mPhoneNumberEt.getText().toString().trim();
		mPasswd = mSetPasswdEt.getText().toString().trim();
		String verify = mVerifycodeEt.getText().toString().trim();

		// The phone number is copied into LocalLogin on every call, even when a later check fails.
		LocalLogin.getInstance().mPhoneNum = mPhoneNum;

		if (TextUtils.isEmpty(mPhoneNum)) {// 空
			Toast.makeText(this, R.string.validate_phone_num, Toast.LENGTH_LONG).show();
		} else {
			// With checkcode false (the code button), only the phone number is checked. With true
			// (the submit button), the code needs at least 4 characters and the password at least
			// 6; for example, the code "123" is rejected as too short.
			if (checkcode) {
				if (TextUtils.isEmpty(verify)) {
					Toast.makeText(this, R.string.active_code_empty, Toast.LENGTH_LONG).show();
					return ret;
				}
				if (verify.length() < 4) {
					Toast.makeText(this, R.string.active_code_error, Toast.LENGTH_LONG).show();
					return ret;
				}
				if (TextUtils.isEmpty(mPasswd) || mPasswd.length() < 6) {
					Toast.makeText(this, R.string.validate_passwd, Toast.LENGTH_LONG).show();
					return ret;

				}
			}
			// The number's format is checked last, after the code and password checks.
			if (!StringUtil.isMobile(mPhoneNum))// 格式正确性
			{
				Toast.makeText(this, R.string.validate_china_phone_num, Toast.LENGTH_LONG).show();
			} else {
				ret = true;
			}

		}
		return ret;
	}

	// 点击按钮响应事件
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.container_back:
			finish();
			break;
		case R.id.forget_btn_time: // 发送验证码
			// The request is sent, the countdown started and the number saved only when validation
			// passes and a network is present.
			if (localCheck(false)) {
				if (Constants.isConnect(this)) {
					sendVerifyCode();
					mRegTimeBtn.startTime();
					mPreferenceUtil.save(LAST_NUMBER, mPhoneNum);
				} else {
					Toast.makeText(this, R.string.active_failure_no_network, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_forget:// 忘记
			if (localCheck(true)) {
				forgot(mVerifycodeEt.getText().toString());
			}
			break;
		case R.id.privacy_agreement_tv:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "使用条款和隐私政策");
			intent.putExtra("type", -2);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends the phone number, new password, type and code to the reset API after showing a
	 * non-cancelable progress dialog; ForgotMessage routes the reply to mHandler as MSG_ACTIVE.
	 */
	public void forgot(String code) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();

		// 发送请求的参数输入为 电话号码和密码，和url
		mList.add(new BasicNameValuePair("phone", LocalLogin.getInstance().mPhoneNum));
		mList.add(new BasicNameValuePair("password", mPasswd));
		mList.add(new BasicNameValuePair("type", "1"));
		mList.add(new BasicNameValuePair("code", code));

		httpReqDlgShow();
		ForgotMessage mobileActiveMsg = new ForgotMessage(this, mHandler.obtainMessage(MSG_ACTIVE));

		// 调用http请求方法去获取服务器的 html数据，json解析的结果刷界面，否则解析错误提示
		mobileActiveMsg.type = 2;
		mobileActiveMsg.mParams = mList;
		mobileActiveMsg.mApi = "/api/user/forget_pass";
		mAsynClient.execUserHttp(mobileActiveMsg);
	}

	// 提示信息 弹框显示
	private void httpReqDlgShow() {
		// The dialog is built once and reused until httpReqDlgDismiss drops it;
		// setCancelable(false) keeps the user from backing out while the request runs.
		if (this.mProgressDialog == null) {
			this.mProgressDialog = AllDialogUtil.getInstance(this).styleProgress("请稍后...");
			mProgressDialog.setCancelable(false);
		}
		this.mProgressDialog.show();
	}

	// 销毁提示信息
	private void httpReqDlgDismiss() {
		// The field is cleared only when the dialog was showing, so a dialog that was created but
		// is hidden is kept for reuse by httpReqDlgShow.
		if (this.mProgressDialog != null) {
			if (this.mProgressDialog.isShowing()) {
				this.mProgressDialog.dismiss();
				this.mProgressDialog = null;
			}
		}
	}

	// 验证码发送成功时，提示信息
	private void showAlertDialog() {
		// Confirm-only dialog built from string resources; confirming just closes it.
		AllDialogUtil allDialogUtil = AllDialogUtil.getInstance(this);
		String title = getString(R.string.alert_title);
		String message = getString(R.string.alert_message);
		String str = getString(R.string.ok);

		allDialogUtil.titleMsgBtnStyle(title, message, str);

		allDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
			}

			// 取消点击事件
			@Override
			public void onCancelClick(Dialog lDialog) {

			}
		});
	}

	// 销毁
	protected void onDestroy() {
		mRegTimeBtn.onDestroy();
		super.onDestroy();
	}

	/**
	 * Callback for the code request: any reply that reaches onReceive counts as success (arg1 0)
	 * without the JSON being read, while onError forwards the error id and a message.
	 */
	static class SendVerifyCodeMessage extends CcMsgStructure {
		private Message mmCallback;

		public SendVerifyCodeMessage(Message callback) {
			this.mmCallback = callback;
		}

		public void onReceive(JSONObject json) {
			try {

				if (this.mmCallback != null) {
					this.mmCallback.arg1 = 0;
					this.mmCallback.sendToTarget();
				}
			} catch (Exception e) {
				if (this.mmCallback != null) {
					this.mmCallback.arg1 = 8002;
					mmCallback.sendToTarget();
				}
			}
		}

		/**
		 * Reads msg from detail parsed as JSON; a parse failure, including a missing msg key,
		 * substitutes a fixed text, and a null detail falls back to Constants.NETWORK_WRROR. For
		 * example, detail {"msg":"code expired"} gives obj "code expired" with arg1 set to
		 * errorId.
		 */
		public void onError(int errorId, Object detail) {
			JSONObject subJS = null;
			String msg = null;
			try {
				if (detail != null) {
					subJS = new JSONObject(detail.toString());
					msg = subJS.getString("msg");
				}
			} catch (JSONException e) {
				msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
			if (this.mmCallback != null) {
				this.mmCallback.arg1 = errorId;

				if (!StringUtil.isEmpty(msg)) {
					this.mmCallback.obj = msg;
				} else {
					this.mmCallback.obj = Constants.NETWORK_WRROR;
				}
				this.mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * An inner class because onReceive uses the activity's mPreferenceUtil and loginer.
	 */
	class ForgotMessage extends CcMsgStructure {
		private Context mmContext;
		private Message mmCallback;
		private String useId;

		public ForgotMessage(Context context, Message callback) {
			this.mmCallback = callback;
			this.mmContext = context;
		}

		/**
		 * Reads data.sid, data.user_id and data.security_key; any missing key throws JSONException
		 * and reports ERROR_PARSE. The sid goes into LocalLogin before setRegistrationId runs,
		 * because that request sends it as api_key.
		 */
		public void onReceive(JSONObject json) {

			try {

				JSONObject data = json.getJSONObject("data");

				// 将sessionid存储到LocalLogin
				LocalLogin.getInstance().mSid = data.getString("sid");
				useId = data.getString("user_id");
				mPreferenceUtil.save("useid", useId);
				String security_key = data.getString("security_key");
				mPreferenceUtil.save("security_key", security_key);
				setRegistrationId(JPushInterface.getRegistrationID(mmContext));

				// 将手机号码和sessionid存储到本地
				if (!StringUtil.isEmpty(LocalLogin.getInstance().mSid)) {
					StorageData storage = new StorageData(LocalLogin.getInstance().mPhoneNum,
							LocalLogin.getInstance().mSid);
					storage.writeIn(mmContext, "key.obj");
					loginer.login(ForgetActivity.this);
					mmCallback.arg1 = 0;
				} else {
					this.mmCallback.arg1 = ERROR_PARSE;
				}
				if (mmCallback != null) {
					mmCallback.sendToTarget();
				}
			} catch (JSONException e) {
				Log.e(TAG, "MobileActiveMessage: " + e.toString());
				if (mmCallback != null) {
					mmCallback.arg1 = ERROR_PARSE;

				}
				if (mmCallback != null) {
					mmCallback.sendToTarget();
				}
			}

		}

		/**
		 * Same error mapping as SendVerifyCodeMessage.onError.
		 */
		public void onError(int errorId, Object detail) {
			JSONObject subJS = null;
			String msg = null;
			try {
				if (detail != null) {
					subJS = new JSONObject(detail.toString());
					msg = subJS.getString("msg");
				}
			} catch (JSONException e) {
				msg = "服务端数据解析失败!";
				e.printStackTrace();
			}
			if (this.mmCallback != null) {
				this.mmCallback.arg1 = errorId;

				if (!StringUtil.isEmpty(msg)) {
					this.mmCallback.obj = msg;
				} else {
					this.mmCallback.obj = Constants.NETWORK_WRROR;
				}
				this.mmCallback.sendToTarget();
			}
		}
	}

	// 获取图文消息
	public void getEventsList(String type, int i) {
		// The page size is i * 10, so the call from handleActiveDone with i = 1 asks for 10 items
		// of event_type "0" from page 1; the reply is routed as MSG_GET_EVENT_LIST.
		List<NameValuePair> nvps;
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("event_type", type));
		nvps.add(new BasicNameValuePair("pagesize", "" + i * 10));
		nvps.add(new BasicNameValuePair("pageindex", "1"));

		EventDataMessage.GetEventListData gl = new EventDataMessage.GetEventListData(mHandler.obtainMessage(MSG_GET_EVENT_LIST), this, type, 1);
		gl.mApi = "/api/event/list_v3";
		gl.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(gl);
	}

	// 获取 云群列表
	public void getCloudGroupList() {
		// Requests the group list with the session id as api_key; the reply is routed as
		// MSG_GET_CLOUD_GROUP_LIST.
		List<NameValuePair> nvps;
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		GetGroupListMsg getgroup = new GetGroupListMsg(this, mHandler.obtainMessage(MSG_GET_CLOUD_GROUP_LIST));
		getgroup.mApi = "/api/group/list";
		getgroup.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(getgroup);
	}

	// 上传名片到服务器
	private void uploadNameCard() {
		// Sends the session id as api_key; the reply is routed as MSG_GET_NAMECARD, where only
		// failures are shown.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();

		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		NameCardMessage msg = new NameCardMessage(mHandler.obtainMessage(MSG_GET_NAMECARD), this);

		// 调用http请求方法去获取服务器的 html数据，json解析的结果刷界面，否则解析错误提示
		msg.mApi = "/api/user/mynamecard";
		msg.mParams = mList;
		AsynHttpClient.getInstance(this).execUserHttp(msg);

	}

	// 将推送的设备号传到服务器
	private void setRegistrationId(String regid) {
		// Called from ForgotMessage.onReceive right after the sid is stored, because the sid is
		// sent as api_key together with the JPush registration id.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();

		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("registration_id", regid));

		GetMsgHttpReceiver getMessages = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_SET_REGISTRATION_ID));

		// 调用http请求方法去获取服务器的 html数据，json解析的结果刷界面，否则解析错误提示
		getMessages.mApi = "/api/app/android_push";
		getMessages.mParams = mList;
		AsynHttpClient.getInstance(this).execUserHttp(getMessages);
	}

	/**
	 * Sends the sid and the user id that ForgotMessage saved as useid, or an empty string if useid
	 * was never saved, through execRongHttp; the reply is routed as MSG_RONG_TOKEN.
	 */
	private void getRongToken() {
		List<NameValuePair> nvps;
		nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("user_id", mPreferenceUtil.getString("useid", "")));

		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_RONG_TOKEN));
		msg.mApi = "/user/token";
		msg.mParams = nvps;
		msg.type = 1;
		AsynHttpClient.getInstance(this).execRongHttp(msg);

	}

	private void connectRongYun() {
		// Every outcome dismisses the progress dialog. Only onSuccess marks the user as logged in,
		// opens MainActivity with CLEAR_TOP and SINGLE_TOP, and finishes both this screen and any
		// open LoginActivity.
		RongIM.connect(mRongToken, new RongIMClient.ConnectCallback() {

			// Token 失效
			@Override
			public void onTokenIncorrect() {
				Log.d("融云connect", "--onTokenIncorrect");
				httpReqDlgDismiss();

			}

			// 连接融云成功
			@Override
			public void onSuccess(String userid) {

				Log.d("融云connect", "--onSuccess" + userid);
				httpReqDlgDismiss();
				mPreferenceUtil.save("isLogin", "yes");
				mPreferenceUtil.save("Other_login", 0);
				Intent intent = new Intent();
				intent.setClass(ForgetActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				if (LoginActivity.instance != null) {
					LoginActivity.instance.finish();
				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.d("融云connect", "--onError" + errorCode);
				httpReqDlgDismiss();
			}
		});
	}

}
