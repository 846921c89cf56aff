/*
 * Runs the login screen: it checks the phone number and password, posts a login request, and on
 * success chains a push registration call, a chat token request, a chat connection and finally the
 * switch to MainActivity. Each network call gets a Message obtained from mHandler; the network
 * classes fill arg1 (0 means success) and obj, then send it back, so all follow-up steps run in
 * handleMessage on the main thread. LoginMessage.onReceive must store the sid in LocalLogin and
 * the user id in mUserId before MSG_LOGIN is handled, because getRongToken reads both. It also
 * records the soft keyboard height in preferences from layout changes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.ResizeLinerLayout;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements
        View.OnClickListener
{

    private Context mContext;
    private EditText mEtLoginCountry;
    private EditText mEtLoginPhoneNumber;
    private EditText mEtLoginPassword;
    private Button mBtnLogin;
    private TextView mTvForgetPassword, mTvNoAccount, mTvLoginDesc;

    /**
     * Shared HTTP client; the exec method picked (user, Rong, event, Cc) chooses which backend a
     * request goes to.
     */
    private AsynHttpClient mAsynClient;
    private PreferenceUtil mPreferenceUtil;

    private Dialog mProgressDialog;
    private AllDialogUtil mDialog;
    private CloudDBOperation mCloudDBOperation;
    /**
     * True when the screen was opened with the "regist" extra; "no account" then just returns, and
     * a finished login also closes RegisterActivity.instance.
     */
    private boolean isRegist;
	/**
	 * Chat token from the MSG_RONG_TOKEN reply; still null when that reply failed, and
	 * turnToMainActivity saves it either way.
	 */
	private String mRongToken;
    private ResizeLinerLayout mRootLayout;
    private ImageView mIvCloudLogo;
    /**
     * mUserId is written by LoginMessage.onReceive; mPhoneNum and mPasswd are captured on the
     * login click and saved again once the reply arrives.
     */
    private String mUserId, mCountryCode, mPhoneNum, mPasswd;

    /**
     * Static handle to the live screen, set in onCreate so other code can reach it.
     */
    public static LoginActivity instance = null;

    /**
     * ERROR_PARSE and ERR_LOGIN are arg1 error values in the login reply, while the other
     * constants are Message.what codes.
     */
    public static final int ERROR_PARSE = 2001;
    public static final int MSG_LOGIN = 2003;
    private static final int ERR_LOGIN = 2002;
    private static final int MSG_SET_REGISTRATION_ID = 2000;
    private static final int MSG_GET_EVENT_LIST = 2007;
    private static final int MSG_GET_CLOUD_GROUP_LIST = 2009;
    private static final int MSG_RONG_TOKEN = 2010;

    /**
     * MSG_RESIZE carries BIGGER or SMALLER in arg1, posted by MyResizeListener.
     */
    private static final int MSG_RESIZE = 2006;
    private static final int BIGGER = 2005;
    private static final int SMALLER = 2004;

    private String mSecurityKey;

    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            switch (what) {
                case MSG_LOGIN:
                    // Failure handling lives in handleLoginDone; the saves below run on both
                    // success and failure.
                    handleLoginDone(msg);
                    mPreferenceUtil.save("team_sid", LocalLogin.getInstance().mSid);
                    mPreferenceUtil.save("user_phone", mPhoneNum);
                    LocalLogin.getInstance().mPassWord = mPasswd;
                    break;
                case MSG_GET_EVENT_LIST:
                    if (msg.arg1 == 0) {

                    }
                    break;
                case MSG_GET_CLOUD_GROUP_LIST:
                    if (msg.arg1 == 0) {

                    }
                    break;
                case MSG_RONG_TOKEN://融云
				// Any outcome, including a missing "data" or "token" field, ends in MainActivity,
				// so login completes even without a chat connection.
				if (msg.arg1 == 0) {
					 try {
						 JSONObject obj = (JSONObject) msg.obj;
						 JSONObject item = obj.getJSONObject("data");
						 mRongToken = item.getString("token");
						 connectRongYun();
					 } catch (JSONException e) {
						 Log.e("JSONException", e.toString());
						 turnToMainActivity();
					 }
				} else {

					// On failure obj holds the error text, so it is cast to String for the toast.
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
					turnToMainActivity();
				}
				break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        mContext = this;
        instance = this;
        // The dialog, client and preference helpers are fetched with getInstance and shared with
        // the rest of the app.
        mDialog = AllDialogUtil.getInstance(this);
        mAsynClient = AsynHttpClient.getInstance(mContext);
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        mCloudDBOperation = new CloudDBOperation(mContext);

        // Defaults to false when the extra is absent, i.e. a normal launch.
        isRegist = getIntent().getBooleanExtra("regist", false);
        initView();
        saveKeyBoardHeight();

    }

    private void initView()
    {
        mRootLayout = (ResizeLinerLayout) findViewById(R.id.ll_root);
        mRootLayout.setOnResizeListener(new MyResizeListener());

        mIvCloudLogo = (ImageView) findViewById(R.id.iv_cloud_logo);
        mTvLoginDesc = (TextView) findViewById(R.id.tv_login_desc);
        mEtLoginCountry = (EditText) findViewById(R.id.et_login_country);
        mEtLoginPhoneNumber = (EditText) findViewById(R.id.et_login_phone);
        // Prefills the number saved by the last login attempt.
        mEtLoginPhoneNumber.setText(mPreferenceUtil.getString("last_number",""));
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvNoAccount = (TextView) findViewById(R.id.tv_no_account);
        mTvNoAccount.setOnClickListener(this);

        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvForgetPassword.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    private void saveKeyBoardHeight()
    {
        final View decorView = getWindow().getDecorView();
        // The listener stays registered, so it runs on every layout pass, including each time the
        // keyboard opens or closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //decorView是window的顶级view，可以从window中通过getDecorView获取到decorView。
                //通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getRootView().getHeight();
                //计算屏幕高度与可见区域高度之差
                int heightDifference = screenHeight - (r.bottom - r.top);
                Log.e("KeyboardSize", "KeyboardSize:  " + heightDifference);
                // Only differences above 200 px are taken as an open keyboard; with the numbers
                // above, 892 - 72 = 820 is saved.
                if (heightDifference > 200) {
                    //键盘高度需要减掉可见区域顶部的偏移。
                    KeyboardUtil.saveKeyboardHeight(mContext, heightDifference - r.top);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.btn_login:
                // Both inputs are trimmed, so spaces around the password are not counted toward
                // its length.
                mPhoneNum = mEtLoginPhoneNumber.getText().toString().trim();
                mPasswd = mEtLoginPassword.getText().toString().trim();
                if (!StringUtil.isMobile(mPhoneNum)) {
                    Toast.makeText(mContext, R.string.validate_china_phone_num, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mPasswd) || mPasswd.length() < 6) {
                    Toast.makeText(mContext, R.string.validate_passwd, Toast.LENGTH_LONG).show();
                } else {
                    // LoginMessage.onReceive reads this phone number to decide whether the login
                    // is valid, so it must be set before the request goes out.
                    LocalLogin.getInstance().mPhoneNum = mPhoneNum;
                    login(LocalLogin.getInstance().mPhoneNum, mPasswd);
                    // Saved as soon as the request is sent, even if the login later fails.
                    mPreferenceUtil.save("last_number", mPhoneNum);
                }
                break;
            case R.id.tv_no_account:
                if (isRegist) {
                    finish();
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_forget_password:
                Intent forget = new Intent(this, ForgetActivity.class);
                startActivity(forget);
                break;
            default:
                break;
        }
    }

    public void login(String phoneNum, String passwd)
    {

        TelephonyManager tManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The device id gets an "a_" prefix and is sent as device_no.
        String devId = "a_" + tManager.getDeviceId();

        // The value from Constants.getVersionName is sent as app_version.
        String osVersion = Constants.getVersionName(this);

        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("phone", phoneNum));
        mList.add(new BasicNameValuePair("password", passwd));
        mList.add(new BasicNameValuePair("type", "1"));
        mList.add(new BasicNameValuePair("device_name", "Android " + Build.VERSION.RELEASE));
        mList.add(new BasicNameValuePair("device_no", devId));
        mList.add(new BasicNameValuePair("app_version", osVersion));
        // The blocking dialog stays up until a login failure or turnToMainActivity dismisses it.
        httpReqDlgShow();
        LoginMessage loginMsg = new LoginMessage(this, mHandler.obtainMessage(MSG_LOGIN));
        // type 2 is handed to execUserHttp unchanged; its meaning is decided inside the client.
        loginMsg.type = 2;
        loginMsg.mParams = mList;
        loginMsg.mApi = "/api/user/login";
        mAsynClient.execUserHttp(loginMsg);

    }

    private void httpReqDlgShow()
    {

        // A dialog is built only when none is held; httpReqDlgDismiss clears the field, so a retry
        // after a failed login gets a new one.
        if (mProgressDialog == null) {
            mProgressDialog = AllDialogUtil.getInstance(LoginActivity.this).styleProgress("请稍后...");
            mProgressDialog.setCancelable(false);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

    }
	/**
	 * Requests the chat token with the sid and user id stored by LoginMessage.onReceive; the reply
	 * comes back as MSG_RONG_TOKEN.
	 */
	private void getRongToken(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("user_id", mUserId));

		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_RONG_TOKEN));
		msg.mApi = "/user/token";
		msg.mParams = nvps;
		msg.type = 1;
		AsynHttpClient.getInstance(this).execRongHttp(msg);
	}

	/**
	 * Uses the token stored from the MSG_RONG_TOKEN reply.
	 */
	private void connectRongYun(){
		RongIM.connect(mRongToken, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				// A rejected token triggers a new token request, whose reply connects again
				// through the MSG_RONG_TOKEN branch.
				getRongToken();
				Log.d("融云connect", "--onTokenIncorrect");
			}

			@Override
			public void onSuccess(String userid) {
				Log.d("融云connect", "--onSuccess" + userid);
				turnToMainActivity();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.d("融云connect", "--onError" + errorCode);
				// A connection error still lets the user into the app.
				turnToMainActivity();
			}
		});
	}

	/**
	 * Final step of every completed login path: it closes the dialog, saves the logged-in flags
	 * and token, and replaces this screen with MainActivity.
	 */
	private void turnToMainActivity() {
		httpReqDlgDismiss();
		mPreferenceUtil.save("isLogin", "yes");
		mPreferenceUtil.save("Other_login", 0);
		mPreferenceUtil.save("rong_token", mRongToken);
		Log.d("融云connect_token", "saved: " + !TextUtils.isEmpty(mPreferenceUtil.getString("rong_token", "")));
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		if (isRegist) {
			RegisterActivity.instance.finish();
		}
	}

    /**
     * arg1 0 means success, since onReceive leaves arg1 at the 0 a freshly obtained Message has;
     * any other value is an error code.
     */
    private void handleLoginDone(Message msg)
    {
        if (msg.arg1 == 0) {
            // Marks the session as logged in before the chat token is requested.
            LocalLogin.getInstance().login(mContext);
            getRongToken();


        } else {
            httpReqDlgDismiss();
            String str = null;
            // 8001 gets the no-network text; other codes show the server or fallback text from
            // obj.
            if (msg.arg1 == 8001) {
                str = getString(R.string.active_failure_no_network);
            } else
                str = (String) msg.obj;
            mDialog.titleMsgBtnStyle("登录失败", str, "确定");
            mDialog.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

                @Override
                public void onConfirmClick(Dialog lDialog)
                {
                    lDialog.dismiss();
                }

                @Override
                public void onCancelClick(Dialog lDialog)
                {

                }
            });

        }
    }

    private void httpReqDlgDismiss()
    {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Inner, not static, so onReceive writes the activity fields mUserId and mSecurityKey
     * directly; it answers through the Message it was built with.
     */
    public class LoginMessage extends CcMsgStructure
    {
        private Message mmCallback;
        private Context mmContext;
        private PreferenceUtil mPreferenceUtil;

        public LoginMessage(Context context, Message callback)
        {
            mmCallback = callback;
            mmContext = context;
            mPreferenceUtil = PreferenceUtil.getInstance(mmContext);
        }

        @Override
        public void onReceive(JSONObject data)
        {

            try {
                // getString throws when "sid" or "user_id" is missing, which routes to ERROR_PARSE
                // below.
                JSONObject result = data.getJSONObject("data");
                LocalLogin.getInstance().mSid = result.getString("sid");
                mUserId = result.getString("user_id");
                mPreferenceUtil.save("useid" ,mUserId);
                // security_key is optional; the stored key is left untouched when the reply has
                // none.
                if (result.has("security_key")) {
                    mSecurityKey = result.getString("security_key");
                    mPreferenceUtil.save("security_key" ,mSecurityKey);
                }
                Log.i("my_useid", "uid ===   " + mUserId);

                Log.d("login", "RegistrationID=" + JPushInterface.getRegistrationID(mmContext));
                // Starts a separate request whose MSG_SET_REGISTRATION_ID reply goes to the
                // default branch of the handler.
                setRegistrationId(JPushInterface.getRegistrationID(mmContext));
                // An empty phone number or sid turns the reply into ERR_LOGIN; otherwise both are
                // written to "key.obj".
                if (TextUtils.isEmpty(LocalLogin.getInstance().mPhoneNum) || TextUtils.isEmpty(LocalLogin.getInstance().mSid) == true) {

                    if (mmCallback != null) {
                        mmCallback.arg1 = ERR_LOGIN;
                    }
                } else {
                    StorageData storageData = new StorageData(
                            LocalLogin.getInstance().mPhoneNum,
                            LocalLogin.getInstance().mSid);
                    storageData.writeIn(mmContext, "key.obj");
                }
            } catch (JSONException e) {
                if (mmCallback != null) {
                    mmCallback.arg1 = ERROR_PARSE;
                }
            }
            // The callback is sent exactly once, whether parsing succeeded or not.
            if (mmCallback != null) {
                mmCallback.sendToTarget();
            }
        }

        @Override
        public void onError(int error, Object ret)
        {

            String errorMsg = null;
            if (ret != null) {
                try {
                    // The error body is expected to be JSON with a "msg" field; a body that cannot
                    // be parsed gets a fixed parse-failure message.
                    errorMsg = new JSONObject(ret.toString()).getString("msg");
                } catch (JSONException e) {
                    errorMsg = "服务端数据解析失败!";
                    e.printStackTrace();
                }
            }
            if (mmCallback != null) {
                mmCallback.arg1 = error;
                // A null body or empty "msg" falls back to Constants.NETWORK_WRROR, so obj is
                // never empty for the error dialog.
                if (!StringUtil.isEmpty(errorMsg)) {
                    mmCallback.obj = errorMsg;
                } else {
                    mmCallback.obj = Constants.NETWORK_WRROR;
                }
                mmCallback.sendToTarget();
            }
        }

    }

    public void getEventsList(String type, int pageIndex)
    {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The login sid is sent as api_key.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("event_type", type));
        // The list is always fetched as page 1 with a size of pageIndex * 10; pageIndex 3 asks for
        // the first 30 events in one request.
        nvps.add(new BasicNameValuePair("pagesize", (pageIndex * 10) + ""));
        nvps.add(new BasicNameValuePair("pageindex", "1"));
        EventDataMessage.GetEventListData eventListData = new EventDataMessage.GetEventListData(mHandler.obtainMessage(MSG_GET_EVENT_LIST),
                mContext, type, 1);
        eventListData.mApi = "/api/event/list_v3";
        eventListData.mParams = nvps;
        AsynHttpClient.getInstance(mContext).execEventHttp(eventListData);
    }

    public void getCloudGroupList()
    {

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The group list call also authenticates only with the sid as api_key.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        GetGroupListMsg getGroup = new GetGroupListMsg(
                mContext, mHandler.obtainMessage(MSG_GET_CLOUD_GROUP_LIST));
        getGroup.mApi = "/api/group/list";
        getGroup.mParams = nvps;
        AsynHttpClient.getInstance(mContext).execCcHttp(getGroup);
    }


    /**
     * Sends the push registration id from JPush together with the sid so the server can target
     * this device.
     */
    private void setRegistrationId(String registrationId)
    {

        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("registration_id", registrationId));
        GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_SET_REGISTRATION_ID));
        message.mApi = "/api/app/android_push";
        message.mParams = mList;
        AsynHttpClient.getInstance(mContext).execUserHttp(message);

    }


    /**
     * Watches size changes of the root layout; a shrinking height is taken as the keyboard
     * opening.
     */
    private class MyResizeListener implements ResizeLinerLayout.OnResizeListener
    {


        @Override
        public void onResize(int w, int h, int oldw, int oldh)
        {
            int change = BIGGER;

            if (h < oldh) {
                change = SMALLER;
                // Example: oldh 1700 and h 1000 store 700 as key_board_h.
                mPreferenceUtil.save("key_board_h",oldh- h);
            }
            Message message = Message.obtain();
            message.what = MSG_RESIZE;
            message.arg1 = change;
            // Tells mHandler whether the layout grew or shrank through arg1.
            mHandler.sendMessage(message);
        }
    }

}
