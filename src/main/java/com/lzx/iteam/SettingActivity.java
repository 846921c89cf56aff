/*
 * Settings screen that sends taps on its rows to other screens, to external manual links, to a
 * QR-code popup of the user's stored name card, to a version check and to logout. Logout and the
 * version check both go through AsynHttpClient.execUserHttp with a Message obtained from mHandler.
 * The network reply therefore comes back to handleMessage, keyed by MSG_DEACTIVE or
 * MSG_GET_VERSION, with arg1 set to zero on success. The QR popup needs onClick to fill nameCard,
 * mMyName and mMyAvatar before showQrCodePop runs. showQrCodePop in turn must set mIvDimension
 * before setQrCode draws into it.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lzx.iteam.bean.AppMessage;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.GetAppMessageMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.ChannelUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.QrCodeUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.TextMoreView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently generated QR bitmap, replaced each time the popup opens.
	 */
	private Bitmap bmp = null;
	private LinearLayout mBack;
	private TextMoreView mResetPw, mCheck, mQuestion, mHelp, mAsk, mQrCode, mManager,
			mUser, mUpgrade;
	private ImageView mIvDimension;
	private TextView mOut,mTvVersion;
	private PopupWindow mQrCodeWindow;
	/**
	 * Name card list read from preferences when the QR row is tapped; index 0 is shown as the name
	 * and index 7 as the avatar.
	 */
	private ArrayList<String> nameCard;
	private String mMyName, mMyAvatar;
	/**
	 * Values for Message.what; each request's Message is obtained with one of these so
	 * handleMessage can tell the replies apart.
	 */
	private final int MSG_DEACTIVE = 2002, MSG_GET_VERSION = 1792;
	private PreferenceUtil mPreferenceUtil;
	private AllDialogUtil dialogUtil;
	private AsynHttpClient mAsynClient;
	private CloudDBOperation mCloudDBOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mCloudDBOperation = new CloudDBOperation(this);
		// initView must run before the version text is set below, because it binds mTvVersion.
		initView();
		initProperty();
		// Prefixes the installed version name, so a version name of 2.3 is shown as "V 2.3".
		mTvVersion.setText("V "+Constants.getVersionName(this));
		// The channel is only read for the debug log here.
		String channel = ChannelUtil.getChannel(this);
		Log.d("My_channel", "channel == "+channel);
	}

	/**
	 * Binds every row, makes this activity the click handler for each row and hides each row's
	 * image with setImageGone; the version text view gets no listener.
	 */
	public void initView() {
		mBack = (LinearLayout) findViewById(R.id.setting_ll_back);
		mBack.setOnClickListener(this);
		mResetPw = (TextMoreView) findViewById(R.id.setting_tm_pw);
		mResetPw.setOnClickListener(this);
		mResetPw.setImageGone();
		mCheck = (TextMoreView) findViewById(R.id.setting_tm_check);
		mCheck.setOnClickListener(this);
		mCheck.setImageGone();
		mOut = (TextView) findViewById(R.id.setting_out);
		mOut.setOnClickListener(this);
		mAsk = (TextMoreView) findViewById(R.id.setting_tm_ask);
		mAsk.setOnClickListener(this);
		mAsk.setImageGone();
		mManager = (TextMoreView) findViewById(R.id.setting_tm_manager);
		mManager.setOnClickListener(this);
		mManager.setImageGone();
		mUser = (TextMoreView) findViewById(R.id.setting_tm_user);
		mUser.setOnClickListener(this);
		mUser.setImageGone();
		mHelp = (TextMoreView) findViewById(R.id.function_tm_help);
		mHelp.setOnClickListener(this);
		mHelp.setImageGone();
		mQuestion = (TextMoreView) findViewById(R.id.function_tm_question);
		mQuestion.setOnClickListener(this);
		mQuestion.setImageGone();
		mQrCode = (TextMoreView) findViewById(R.id.tm_qrcode);
		mQrCode.setOnClickListener(this);
		mQrCode.setImageGone();
		mUpgrade = (TextMoreView) findViewById(R.id.function_tm_upgrade);
		mUpgrade.setOnClickListener(this);
		mUpgrade.setImageGone();
		mTvVersion = (TextView) findViewById(R.id.setting_tv_version);
	}

	/**
	 * Fetches the shared dialog helper and HTTP client; both must be set before any click shows a
	 * dialog or sends a request.
	 */
	public void initProperty() {
		dialogUtil = AllDialogUtil.getInstance(this);
		mAsynClient = AsynHttpClient.getInstance(this);
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id; ids not listed reach default and do nothing.
		switch (view.getId()) {
		case R.id.setting_ll_back:
			finish();
			break;
		case R.id.function_tm_upgrade:
			Intent upgrade = new Intent(SettingActivity.this,
					AccountUpgradeActivity.class);
			startActivity(upgrade);
			break;
		case R.id.function_tm_help:// 操作帮助
			Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
			intent.putExtra("title", "操作帮助");
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.function_tm_question:// 意见反馈
			Intent intent1 = new Intent(SettingActivity.this, FeedActivity.class);
			startActivity(intent1);
			break;
		case R.id.tm_qrcode: // 二维码
			// The stored card may be absent; in that case a toast asks the user to set up a card
			// first and no popup opens.
			nameCard = (ArrayList<String>) mPreferenceUtil.getCloudContact("contact_name_card");
			if (nameCard == null) {
				Toast.makeText(this, "名片信息为空，请先设置名片", Toast.LENGTH_SHORT)
						.show();
			return;
		  }
			// The name comes from index 0 and the avatar from index 7, so the list must hold at
			// least eight entries.
			mMyName = nameCard.get(0);
			mMyAvatar = nameCard.get(7);
			showQrCodePop();
			break;
		case R.id.setting_tm_pw: // 修改密码
			Intent intent3 = new Intent(SettingActivity.this, ResetPswActivity.class);
			startActivity(intent3);
			break;
		case R.id.setting_tm_check: //检查更新
			// Only sends the request; any dialog appears later from mHandler when the reply
			// arrives.
			getVersionMessage();
			break;
		case R.id.setting_tm_ask: // 联系我们
			Intent ask = new Intent(SettingActivity.this, WebViewActivity.class);
			ask.putExtra("title", "联系我们");
			ask.putExtra("type", -1);
			startActivity(ask);
			break;
		case R.id.setting_tm_manager: // 管理员操作手册
			// Opens the manual PDF through an implicit VIEW intent, so the system picks the
			// viewer.
			Intent web = new Intent();        
			web.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("http://files.example/pdf/the-administrator-installation-manual.pdf");   
			web.setData(content_url);  
			startActivity(web);
			break;
		case R.id.setting_tm_user: //员工操作手册
			Intent web2 = new Intent();        
			web2.setAction("android.intent.action.VIEW");    
			Uri content_url2 = Uri.parse("http://files.example/pdf/iTeam-training-manual-for-employees.pdf");   
			web2.setData(content_url2);  
			startActivity(web2);
			break;
		case R.id.setting_out:
			// Logout is only requested after the user confirms in the dialog.
			showAlarmDialog();
			break;
		default:
			break;
		}
	}

	// 显示二维码
	private void showQrCodePop() {
		// Builds a full-screen popup from a freshly inflated layout on every call, so nothing from
		// an earlier popup is reused.
		View mainView = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.function_qrcode_pop_layout, null);
		ImageView head = (ImageView) mainView.findViewById(R.id.function_pop_head);
		ImageLoaderInterface.imageLoader.displayImage(
				mMyAvatar, head, ImageLoaderInterface.optionHeadImage);
		mIvDimension = (ImageView) mainView.findViewById(R.id.dimension_code);
		// Relies on mIvDimension having just been assigned from this layout.
		setQrCode(nameCard);
		TextView mName = (TextView) mainView.findViewById(R.id.function_pop_name);
		mName.setText(mMyName);
		LinearLayout qrcode = (LinearLayout) mainView
				.findViewById(R.id.function_pop_qrcode);
		mQrCodeWindow = new PopupWindow(SettingActivity.this);
		// A background drawable is set together with outside-touchable, which PopupWindow needs
		// before touches outside it can dismiss it.
		mQrCodeWindow.setBackgroundDrawable(new BitmapDrawable());
		mQrCodeWindow.setFocusable(true);
		mQrCodeWindow.setTouchable(true);
		mQrCodeWindow.setOutsideTouchable(true);
		mQrCodeWindow.setContentView(mainView);
		mQrCodeWindow.setWidth(LayoutParams.MATCH_PARENT);
		mQrCodeWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Shown centred with zero offsets; it covers the screen because both sizes are
		// MATCH_PARENT.
		mQrCodeWindow.showAtLocation(mainView, Gravity.CENTER, 0, 0);
		mQrCodeWindow.update();
		Animation alpha = AnimationUtils.loadAnimation(SettingActivity.this,
				R.anim.alpha_in);
		mainView.startAnimation(alpha);
		// The card area consumes every touch, so tapping the card does not reach the root listener
		// below and close the popup.
		qrcode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Any touch that reaches the root, meaning outside the card area, dismisses the popup.
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mQrCodeWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 设置二维码
	 */
	public void setQrCode(ArrayList<String> nameCard) {
		// Encodes the whole card list into one string, then renders that string as a bitmap for
		// the popup's image view.
		String qrcodeString = QrCodeUtil.enQrCodeOneContact(nameCard);
		bmp = QrCodeUtil.createQrcode(qrcodeString, SettingActivity.this);// 二维码信息每次都要重新生成
		mIvDimension.setImageBitmap(bmp);
		mIvDimension.setBackgroundResource(R.color.transbg);
	}

	/**
	 * Shows a confirm/cancel dialog, then registers its listener on the shared helper; confirm
	 * starts logout and dismisses, while cancel only dismisses.
	 */
	public void showAlarmDialog() {
		String stopAlarm = "提示";
		String message = "是否退出当前账号";
		dialogUtil.titleMsgBtnClick(stopAlarm, message, "确定", "取消");
		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog lDialog) {
				mobileDeactive();
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the logout request with the session id as api_key. The reply arrives at mHandler as
	 * MSG_DEACTIVE, and local account state is only cleared there on success.
	 */
	public void mobileDeactive() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		MobileDeactiveMessage mobileDeactiveMsg = new MobileDeactiveMessage(
				mHandler.obtainMessage(MSG_DEACTIVE));
		mobileDeactiveMsg.mParams = nvps;
		mobileDeactiveMsg.mApi = "/api/user/logout";
		mAsynClient.execUserHttp(mobileDeactiveMsg);
	}

	/**
	 * Adapts the HTTP client's callbacks to a Handler message: success sets arg1 to 0, and failure
	 * sets arg1 to the error code and obj to a display text.
	 */
	class MobileDeactiveMessage extends CcMsgStructure {

		private Message mmCallback;

		public MobileDeactiveMessage(Message callback) {
			mmCallback = callback;
		}

		@Override
		public void onReceive(JSONObject data) {
			if (mmCallback != null) {
				mmCallback.arg1 = 0;
			}
			mmCallback.sendToTarget();
		}

		@Override
		public void onError(int error, Object ret) {
			// The error text comes from the "msg" field of a JSON reply, and a reply that cannot
			// be parsed gives a fixed parse-failure text.
			String errorMsg = null;
			if (ret != null) {
				try {
					JSONObject jObj = new JSONObject(ret.toString());
					errorMsg = jObj.getString("msg");
				} catch (JSONException e) {
					errorMsg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (mmCallback != null) {
				mmCallback.arg1 = error;
				// A null or empty error text falls back to Constants.NETWORK_WRROR, so the toast
				// in handleMessage always gets a string.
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
	 * Created on the activity's thread, so replies from the HTTP client are handled and shown on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DEACTIVE: {
				// On success the local account is cleared and push is stopped before navigating.
				// The login screen is then brought forward with CLEAR_TOP and SINGLE_TOP, and both
				// MainActivity's static instance and this screen are finished.
				if (msg.arg1 == 0) {
					// 注销本地账号
					LocalLogin.getInstance().localDeactive(SettingActivity.this);
					JPushInterface.stopPush(getApplicationContext());
					Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					MainActivity.mActivity.finish();
					SettingActivity.this.finish();
				} else {
					// Error code 8001 shows a fixed string resource; any other code shows the text
					// onError put in obj.
					if (msg.arg1 == 8001) {
						Toast.makeText(SettingActivity.this,
								R.string.active_failure_no_network,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SettingActivity.this, (String) msg.obj,
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			case MSG_GET_VERSION:
				// Only a successful reply is acted on, and an empty version string means no update
				// is offered.
				if (msg.arg1 == 0) {
					AppMessage am = (AppMessage) msg.obj;
					if (StringUtil.isEmpty(am.getVersion())) {
						Toast.makeText(SettingActivity.this, "已经是最新版本",
								Toast.LENGTH_LONG).show();
					}else {
						checkVersion(am.getVersion(), // 版本号
								am.getVersionLog(), // 一些修改日志
								am.getDownload()); // 下载地址
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Offers an update only while Wi-Fi is connected and only when the server's version string
	 * differs from the installed version name. Any difference counts: server 2.1 against installed
	 * 2.0 shows the dialog, and 2.0 against 2.0 shows nothing. Exceptions from this check are
	 * printed and swallowed.
	 */
	public void checkVersion(final String versionCode,
			String versionLog, final String downloadUrl) {
		MobclickAgent.updateOnlineConfig(this);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi.isConnected()) {// WIFI
			try {
				if (!versionCode.equals(Constants.getVersionName(SettingActivity.this))) {
					dialogUtil.titleMsgBtnStyle("发现新版本："+versionCode,
							versionLog ,
							"现在下载", "以后再说");
					dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
						@Override
						public void onConfirmClick(Dialog lDialog) {
							lDialog.dismiss();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// The download URL is handed to whichever app handles VIEW for it.
							Uri content_Uri = Uri.parse(downloadUrl);
							intent.setData(content_Uri);
							startActivity(intent);
						}
						@Override
						public void onCancelClick(Dialog lDialog) {
							lDialog.dismiss();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//获取版本信息	
	private void getVersionMessage(){
		// Sends the session id, client type 1 and the installed version name under both
		// app_version and version. GetAppMessageMsg parses the reply, which reaches mHandler as
		// MSG_GET_VERSION.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("client_type", "1"));
		mList.add(new BasicNameValuePair("app_version",  Constants.getVersionName(this)));
		mList.add(new BasicNameValuePair("version",  Constants.getVersionName(this)));
		GetAppMessageMsg message = new GetAppMessageMsg(
				mHandler.obtainMessage(MSG_GET_VERSION));
		message.mApi = "/api/app/version";
		message.mParams = mList;
		AsynHttpClient.getInstance(this).execUserHttp(message);
	}
	
}
