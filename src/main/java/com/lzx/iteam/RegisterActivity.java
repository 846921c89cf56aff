/*
 * Drives phone-number registration: the user enters a number, requests a verification code, then
 * submits the code and a password to create an account. Clicks pass through localCheck, then
 * either sendVerifyCode or, after a confirmation dialog, mobileActive. Each request carries a
 * Message from mHandler that the response object fills in and sends back, so results are handled
 * on the thread that owns mHandler. On a successful register reply, MobileActiveMessage stores the
 * session id, user id and security key, writes the phone and sid to a file, logs in and reports
 * the push registration id; the handler then saves login flags and opens MySettingActivity. Phone,
 * sid and password are shared through the LocalLogin singleton and PreferenceUtil.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lzx.iteam.net.StorageData;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.TimeButton;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码注册激活页面
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "RegisterActivity";

	/**
	 * The "what" codes for mHandler messages; each request obtains a Message with one of these so
	 * handleMessage can route the reply to the right case.
	 */
	private static final int MSG_SEND_VERIFY_CODE = 2000;

	private static final int MSG_SET_REGISTRATION_ID = 1000;

	private static final int MSG_GET_EVENT_LIST = 2007;

	private static final int MSG_GET_CLOUD_GROUP_LIST = 2009;

	/**
	 * Preference key holding the number a code was last requested for; initViewDisplay reads it to
	 * prefill the phone field.
	 */
	public static final String LAST_NUMBER = "last_number";
	private static final int MSG_ACTIVE = 2001;
	/**
	 * arg1 value sent when the register reply cannot be read or carries an empty sid.
	 */
	public static final int ERROR_PARSE = 1003;
	private Button mBtnReg;
	private TimeButton mRegTimeBtn;
	private EditText mPhoneNumberEt;
	/**
	 * Set in onCreate to the most recently created instance, so other classes can reach this
	 * screen without holding a reference.
	 */
	public static RegisterActivity instance = null;
	private EditText mVerifycodeEt;
	private PreferenceUtil mPreferenceUtil;
	private AsynHttpClient mAsynClient;
	private LocalLogin loginer;
	/**
	 * mPasswd and mPhoneNum are filled by localCheck and read later by mobileActive and the
	 * MSG_ACTIVE handler case.
	 */
	private String mPasswd;
	/**
	 * Created lazily by httpReqDlgShow and set back to null on dismiss.
	 */
	private Dialog mProgressDialog;
	private String mPhoneNum;
	private EditText mSetPasswdEt;

    private TextView mAgreement;
    private TextView mBack;
    private TextView mTvLogin;
    private TextView mTvForget;
	private CheckBox mCheckArgreement;
    private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user_layout);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		loginer = LocalLogin.getInstance();
		// init must run first because it assigns mRegTimeBtn and the other view fields used below.
		init();
		saveKeyBoardHeight();
        instance = this;
		mRegTimeBtn.onCreate(savedInstanceState);
		mRegTimeBtn.setOnClickListener(this);
		// Countdown of 60 * 1000 ms, i.e. 60 seconds, during which the button shows the "seconds
		// until retry" text.
		mRegTimeBtn.setTextBefore("获取验证码").setTextAfter("秒后重新获取")
				.setLenght(60 * 1000);
	}

	private void init() {
		mCheckArgreement = (CheckBox) findViewById(R.id.privacy_agreement_check);
		mBtnReg = (Button) findViewById(R.id.btn_reg);
		mRegTimeBtn = (TimeButton) findViewById(R.id.reg_btn_time);
		mPhoneNumberEt = (EditText) findViewById(R.id.phonenumber);
		mVerifycodeEt = (EditText) findViewById(R.id.verifycode);
		mSetPasswdEt = (EditText) findViewById(R.id.set_passwd);
        mTitle = (TextView) findViewById(R.id.regist_tv_title);

        mAgreement = (TextView) findViewById(R.id.privacy_agreement_tv);

        mAgreement.setOnClickListener(this);
		mAsynClient = AsynHttpClient.getInstance(this);
		mPhoneNumberEt.setFocusable(true);
		mPhoneNumberEt.setFocusableInTouchMode(true);
		// Gives the phone field focus so typing starts there.
		mPhoneNumberEt.requestFocus();
		mBtnReg.setOnClickListener(this);

		mTvLogin = (TextView)findViewById(R.id.tv_no_account);
		mTvForget = (TextView)findViewById(R.id.tv_forget_password);

		mTvLogin.setOnClickListener(this);
		mTvForget.setOnClickListener(this);
	}

	private void initViewDisplay() {
		// Called from onResume, so a number saved when a code was requested is restored each time
		// the screen comes back.
		String number = mPreferenceUtil.getString(LAST_NUMBER, "");
		if (!TextUtils.isEmpty(number)) {
			mPhoneNumberEt.setText(number);
		}
	}

	/**
	 * 获取屏幕键盘高度
	 */
	private void saveKeyBoardHeight() {
		// The listener fires on every global layout and estimates the keyboard height as the root
		// view height minus the visible frame height.
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// 用户区域大小
						Rect rect = new Rect();
						decorView.getWindowVisibleDisplayFrame(rect);

						// 屏幕高度
						int screenHeight = decorView.getRootView().getHeight();
						// Example: root height 1920, visible frame top 72 and bottom 1100 gives
						// 1920 - 1028 = 892; since 892 > 200, 892 - 72 = 820 is saved.
						final int kbSize = screenHeight - (rect.bottom - rect.top);
						Log.e("KeyboardSize", "KeyboardSize:  " + kbSize);
						// 判定键盘是否弹出
						if (kbSize > 200) {
							KeyboardUtil.saveKeyboardHeight(RegisterActivity.this, kbSize - rect.top);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initViewDisplay();
	}

	private void sendVerifyCode() {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		// Reads the phone from LocalLogin, which localCheck set just before this call.
		mList.add(new BasicNameValuePair("phone", LocalLogin.getInstance().mPhoneNum));
		mList.add(new BasicNameValuePair("type", "1"));
		// The reply arrives on mHandler as MSG_SEND_VERIFY_CODE with arg1 0 on success.
		SendVerifyCodeMessage mobileActiveMsg = new SendVerifyCodeMessage(mHandler.obtainMessage(MSG_SEND_VERIFY_CODE));
		mobileActiveMsg.type = 2;
		mobileActiveMsg.mParams = mList;
		mobileActiveMsg.mApi = "/api/user/send_code";
		mAsynClient.execUserHttp(mobileActiveMsg);
	}

	/**
	 * Non-static because onReceive uses mPreferenceUtil, loginer and RegisterActivity.this.
	 */
	class MobileActiveMessage extends CcMsgStructure {

		private Message mmCallback;
		private Context mmContext;

		public MobileActiveMessage(Context context, Message callback) {
			this.mmCallback = callback;
			mmContext = context;
		}

		@Override
		public void onReceive(JSONObject data) {
			try {
				// 直接登录成功
				JSONObject result = data.getJSONObject("data");
				LocalLogin.getInstance().mSid = result.getString("sid");
				String useId = result.getString("user_id");
				Log.i("my_useid", "uid ===   " + useId);
				mPreferenceUtil.save("useid", useId);
				String securityKey = result.getString("security_key");
				mPreferenceUtil.save("security_key",securityKey);
				// The push registration id is sent here, using the sid stored two lines above,
				// before the sid is checked for emptiness.
				setRegistrationId(JPushInterface.getRegistrationID(mmContext));
				if (!StringUtil.isEmpty(LocalLogin.getInstance().mSid)) {
					// The phone and sid are persisted to "key.obj" and a login is started before
					// the handler is told of success.
					StorageData storageData = new StorageData(LocalLogin.getInstance().mPhoneNum,
							LocalLogin.getInstance().mSid);
					storageData.writeIn(mmContext, "key.obj");
					loginer.login(RegisterActivity.this);
					mmCallback.arg1 = 0;
					mmCallback.obj = data;
				} else {
					// An empty sid reports ERROR_PARSE without setting obj.
					mmCallback.arg1 = ERROR_PARSE;
				}
			} catch (Exception e) {
				if (mmCallback != null) {
					mmCallback.arg1 = ERROR_PARSE;
					mmCallback.obj = "服务端数据解析失败!";
				}
			}
			// The callback is sent once, whichever branch ran.
			if (mmCallback != null) {
				mmCallback.sendToTarget();
			}
		}

		@Override
		public void onError(int error, Object ret) {
			// Takes the "msg" field from the error body; if ret is null or msg is empty, obj falls
			// back to Constants.NETWORK_WRROR, and arg1 carries the error code as given.
			String errorMsg = null;
			if (ret != null) {
				try {
					errorMsg = (new JSONObject(ret.toString())).getString("msg");
				} catch (JSONException e) {
					errorMsg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (mmCallback != null) {
				mmCallback.arg1 = error;
				if (!StringUtil.isEmpty(errorMsg)) {
					mmCallback.obj = errorMsg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Static and holds only the callback; success sends arg1 0 with no obj.
	 */
	static class SendVerifyCodeMessage extends CcMsgStructure {

		private Message mmCallback;

		public SendVerifyCodeMessage( Message callback) {
			this.mmCallback = callback;
		}

		@Override
		public void onReceive(JSONObject data) {

			try {
				if (mmCallback != null) {
					mmCallback.arg1 = 0;
					mmCallback.sendToTarget();
				}
			}catch (Exception e) {
				if (mmCallback != null) {
					// 8002 is sent if delivering the success message throws.
					mmCallback.arg1 = 8002;
					mmCallback.sendToTarget();
				}

			}
		}

		@Override
		public void onError(int error, Object ret) {
			// Same error mapping as MobileActiveMessage.onError: server "msg" text when present,
			// else the network error constant.
			String errorMsg = null;
			if (ret != null) {
				try {
					errorMsg = (new JSONObject(ret.toString())).getString("msg");
				} catch (JSONException e) {
					errorMsg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (mmCallback != null) {
				mmCallback.arg1 = error;
				if (!StringUtil.isEmpty(errorMsg)) {
					mmCallback.obj = errorMsg;
				} else {
					mmCallback.obj = Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Called for every MSG_ACTIVE reply; arg1 0 means registration succeeded.
	 */
	private void handleActiveDone(Message msg) {
		if (msg.arg1 == 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the focused view's window token before leaving the screen.
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			httpReqDlgDismiss();
			mPreferenceUtil.save("isLogin", "yes");
			mPreferenceUtil.save("Other_login", 0);
			Intent intent = new Intent();
			intent.setClass(this, MySettingActivity.class);
			// SINGLE_TOP with CLEAR_TOP reuses an existing MySettingActivity in the back stack and
			// clears the activities above it; finish then removes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			httpReqDlgDismiss();
			// Resets the countdown so the user can request a new code at once after a failure.
			mRegTimeBtn.onClearTask();
			// A code of 8001 shows the active_failure_no_network resource instead of the text in
			// msg.obj.
			if (msg.arg1 == 8001) {
				Toast.makeText(this, R.string.active_failure_no_network, 1).show();
			} else {
				Toast.makeText(this, (String) msg.obj, 1).show();
			}
            AllDialogUtil util = new AllDialogUtil(this);
            util.titleMsgBtnStyle("错误","注册失败!","确定");
			mRegTimeBtn.onClearTask();
			util.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
				@Override
				public void onConfirmClick(Dialog lDialog) {
					lDialog.dismiss();
				}

				@Override
				public void onCancelClick(Dialog lDialog) {

				}
			});
		}
	}

	/**
	 * checkcode is false when requesting a code, so only the phone, its format and the agreement
	 * box are checked; true when registering adds the code and password rules.
	 */
	private boolean localCheck(boolean checkcode) {
		boolean valid = false;
		mPhoneNum = mPhoneNumberEt.getText().toString().trim();
		mPasswd = mSetPasswdEt.getText().toString().trim();
		String code = mVerifycodeEt.getText().toString().trim();
		// Stored in LocalLogin before any check, so it is set even when validation fails.
		LocalLogin.getInstance().mPhoneNum = mPhoneNum;
		if (TextUtils.isEmpty(mPhoneNum)) {
			Toast.makeText(this, R.string.validate_phone_num, Toast.LENGTH_LONG).show();
			return valid;
		}
		if (checkcode) {
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, R.string.active_code_empty, Toast.LENGTH_LONG).show();
				return valid;
			} else if (code.length() < 4) {
				Toast.makeText(this, R.string.active_code_error, Toast.LENGTH_LONG).show();
				return valid;
			} else if (TextUtils.isEmpty(mPasswd) || mPasswd.length() < 6) {
				Toast.makeText(this, R.string.validate_passwd,
						Toast.LENGTH_LONG).show();
				return valid;
			}
		}
		// The format and agreement checks come after the code and password checks, so an empty
		// code is reported before a bad number.
		if (StringUtil.isMobile(mPhoneNum) == false) {
			Toast.makeText(this, R.string.validate_china_phone_num, Toast.LENGTH_LONG).show();
			return valid;
		}if (!mCheckArgreement.isChecked()){
			Toast.makeText(this, R.string.validate_privacy_agreement, Toast.LENGTH_LONG).show();
			return valid;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.container_back://返回
                finish();
				break;
			case R.id.tv_no_account://点击，跳转到登录页面
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("regist",true);
				startActivity(i);
				break;
			case R.id.tv_forget_password://点击，跳转到忘记密码页面
				Intent intent = new Intent(this, ForgetActivity.class);
				startActivity(intent);
				break;

			case R.id.reg_btn_time:
				// The countdown starts and the number is saved only after validation passes and a
				// connection is present.
				if (localCheck(false)) {
					if (Constants.isConnect(this)) {
						sendVerifyCode();
						mRegTimeBtn.startTime();
						mPreferenceUtil.save(LAST_NUMBER, mPhoneNum);
					} else {
						Toast.makeText(this, R.string.active_failure_no_network, 0).show();
					}

				}
				break;

            case R.id.privacy_agreement_tv:
                // isFastClick guards against opening the agreement page twice from quick repeated
                // taps.
                if (!Constants.isFastClick()) {
                    Intent intentAgree = new Intent(this,WebViewActivity.class);
                    intentAgree.putExtra("title","使用条款和隐私政策");
                    intentAgree.putExtra("type", -2);
                    startActivity(intentAgree);
                }
                break;
            case R.id.btn_reg:
                // Registration needs both localCheck(true) and confirmation in showConfirmDialog.
                if (localCheck(true)) {
                    showConfirmDialog();
                }
                break;
			default:
				break;
		}
	}

    /**
     * Confirm re-reads the code field without trimming and starts mobileActive; cancel opens the
     * terms and privacy page instead.
     */
    private void showConfirmDialog() {
        String title = getString(R.string.active_tongxingzheng_tv1);
        String message = getString(R.string.active_tongxingzheng_tv2);
        AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
        dialogUtil.titleMsgBtnStyle(title, message, getString(R.string.active), getString(R.string.active_read_agreement));
        dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                lDialog.dismiss();
                String code = mVerifycodeEt.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    mobileActive(code);
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.active_code_empty,Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
                showPrivacyAgreement();
            }
        });
    }
    private void showPrivacyAgreement() {
        Intent intentAgree = new Intent(this,WebViewActivity.class);
        intentAgree.putExtra("title","使用条款和隐私政策");
        intentAgree.putExtra("type", -2);
        startActivity(intentAgree);
    }
	/**
	 * Sends the register request with the phone from LocalLogin and mPasswd, both set by the
	 * localCheck(true) call made before the confirm dialog.
	 */
	public void mobileActive(String verifyCode) {
		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is prefixed with "a_"; getDeviceId needs the phone-state permission.
		String devId = "a_" + tManager.getDeviceId();
		// The value sent as app_version comes from Constants.getVersionName.
		String osVersion = Constants.getVersionName(this);
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("phone",
				LocalLogin.getInstance().mPhoneNum));
		mList.add(new BasicNameValuePair("password",
				mPasswd));
		mList.add(new BasicNameValuePair("type", "1"));
		mList.add(new BasicNameValuePair("device_name", "Android "
				+ Build.VERSION.RELEASE));
		mList.add(new BasicNameValuePair("device_no", devId));
		mList.add(new BasicNameValuePair("app_version", osVersion));
		mList.add(new BasicNameValuePair("code",
				verifyCode));

		// The progress dialog is shown before sending and dismissed in handleActiveDone.
		httpReqDlgShow();
		MobileActiveMessage mobileActiveMsg = new MobileActiveMessage(this,
				mHandler.obtainMessage(MSG_ACTIVE));
		mobileActiveMsg.type = 2;
		mobileActiveMsg.mParams = mList;
		mobileActiveMsg.mApi = "/api/user/register";
		mAsynClient.execUserHttp(mobileActiveMsg);
	}

	private void httpReqDlgShow() {
		// Reuses the dialog while it exists; not cancelable, so back cannot close it during a
		// request.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).styleProgress("请稍后...");
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	private void httpReqDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Cleared so the next httpReqDlgShow builds a new dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * Shown after a code has been sent successfully; it has a single OK button that just closes
	 * it.
	 */
	private void showAlertDialog() {
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
		String title = this.getString(R.string.alert_title);
		String message = this.getString(R.string.alert_message);
		dialogUtil.titleMsgBtnStyle(title, message, this.getString(R.string.ok));
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {

			}
		});


	}
	@Override
	protected void onDestroy() {
		// Passes the end of the lifecycle to the TimeButton, matching the onCreate call made on
		// it.
		mRegTimeBtn.onDestroy();
		super.onDestroy();
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs messages
	 * on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			switch (key) {
				case MSG_SEND_VERIFY_CODE:
					if (msg.arg1 == 0) {
						showAlertDialog();
					} else {
						mRegTimeBtn.onClearTask();
						if (msg.arg1 == 8001) {
							Toast.makeText(RegisterActivity.this, R.string.active_failure_no_network, 1).show();
						} else {
							Toast.makeText(RegisterActivity.this, (String) msg.obj, 1).show();
						}
					}
					break;
				case MSG_ACTIVE:
					// Saves the sid and phone and sets the LocalLogin password before
					// handleActiveDone, whether arg1 reports success or failure.
					mPreferenceUtil.save("team_sid",LocalLogin.getInstance().mSid);
					mPreferenceUtil.save("user_phone",mPhoneNum);
					LocalLogin.getInstance().mPassWord = mPasswd;
					handleActiveDone(msg);

					break;
				// Performs the same save-and-navigate steps as the success branch of
				// handleActiveDone.
				case MSG_GET_EVENT_LIST:
					httpReqDlgDismiss();
					mPreferenceUtil.save("isLogin", "yes");
					mPreferenceUtil.save("Other_login", 0);
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, MySettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

					break;
				// Replies to the group list and push registration requests are received but not
				// acted on.
				case MSG_GET_CLOUD_GROUP_LIST:
					break;
				case MSG_SET_REGISTRATION_ID:
					break;

			}
		}
	};

	public void getEventsList(String type,int pageIndex){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("event_type", type));
		// The page size is pageIndex * 10 with pageindex fixed at 1; for example pageIndex 3 asks
		// for a single page of 30 events.
		nvps.add(new BasicNameValuePair("pagesize", pageIndex*10 +""));
		nvps.add(new BasicNameValuePair("pageindex", "1"));
		// The reply comes back as MSG_GET_EVENT_LIST, which marks the user logged in and opens
		// MySettingActivity.
		EventDataMessage.GetEventListData eventListData = new EventDataMessage.GetEventListData(mHandler.obtainMessage(MSG_GET_EVENT_LIST),this,type,1);
		eventListData.mApi = "/api/event/list_v3";
		eventListData.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(eventListData);
	}

	public void getCloudGroupList(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Uses the sid from LocalLogin as api_key, so a register or login must already have set
		// it.
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		GetGroupListMsg getGroup = new GetGroupListMsg(this, mHandler.obtainMessage(MSG_GET_CLOUD_GROUP_LIST));
		getGroup.mApi = "/api/group/list";
		getGroup.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(getGroup);
	}


	/**
	 * Posts the push registration id along with the sid; called from MobileActiveMessage.onReceive
	 * once the sid is stored.
	 */
	private void setRegistrationId(String registrationId) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("registration_id", registrationId));
		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_SET_REGISTRATION_ID));
		msg.mApi = "/api/app/android_push";
		msg.mParams = mList;
		AsynHttpClient.getInstance(this).execUserHttp(msg);
	}


}
