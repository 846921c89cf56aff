/*
 * Lets a signed-in user change their password. The confirm button checks the old and new entries,
 * then modifyPasswd posts both with the session key to the reset endpoint, and a SetPasswdMessage
 * reports back through mHandler. The progress dialog shown before the request is closed only when
 * the handler receives MSG_MODIFY_PASSWD, after it has set up the result dialog. On success the
 * message arrives with arg1 still at 0; a failure carries the error code in arg1 and a display
 * text in obj.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPswActivity extends Activity implements View.OnClickListener{
	private LinearLayout mBack;
	private Context mContext;
	/**
	 * What code tags the callback message; mHandler reacts to no other value.
	 */
	public static final int MSG_MODIFY_PASSWD = 2006;
	private EditText mEtOldPsw;
	private EditText mEtNewPsw;
	private Button mBtnConfirm;
	private Button mBtnBack;
	public static final int PASSWORD_ERROR = -1069023211;
	private AsynHttpClient mAsynClient;
	private AllDialogUtil dialogUtil;
	private Dialog mProgressDialog;
	/**
	 * Created as a field initializer on the activity's thread, so the result dialogs and the
	 * dismissal run on the UI thread, whatever thread the network callback used.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_MODIFY_PASSWD:
					// arg1 is 0 when onReceive sent the message unchanged, since obtainMessage
					// starts arg1 at 0; any other value was set by onError.
					if (msg.arg1 == 0) {
						dialogUtil.titleMsgBtnStyle("提示", getString(R.string.modify_passwd_success), getString(R.string.ok));
						dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
							
							@Override
							public void onConfirmClick(Dialog lDialog) {
								lDialog.dismiss();
							}
							
							@Override
							public void onCancelClick(Dialog lDialog) {
								
							}
						});
					} else {
						String str = null;
						// 8001: no network connection
						if (msg.arg1 == 8001) {
							str = getString(R.string.active_failure_no_network);
						} else {
							// For other codes obj holds one of three texts chosen in onError: the
							// server's msg text, the parse-failure text or
							// Constants.NETWORK_WRROR.
							str = (String)msg.obj;
						}
						dialogUtil.titleMsgBtnStyle("修改失败", str, getString(R.string.ok));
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
					// Sits after both branches, so the blocking progress dialog closes on success
					// and on failure alike.
					httpReqDlgDismiss();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_psw_layout);
		mContext = this;
		mAsynClient = AsynHttpClient.getInstance(mContext);
		dialogUtil = AllDialogUtil.getInstance(this);
		initView();
	}
	
	private void initView() {
		
		mEtOldPsw = (EditText)findViewById(R.id.et_old_psw);
		mEtNewPsw = (EditText)findViewById(R.id.et_new_psw);
		mBack = (LinearLayout) findViewById(R.id.reset_ll_back);
		mBack.setOnClickListener(this);
		mBtnConfirm = (Button) findViewById(R.id.btn_resetpsw_confirm);
		mBtnConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reset_ll_back:
				finish();
				break;
			case R.id.btn_resetpsw_confirm :
				String oldPsw = mEtOldPsw.getText().toString();
				String newPsw = mEtNewPsw.getText().toString();
				// Checks run in order: empty old password, then an empty or short new password, then
				// new equal to old. Each shows one toast and stops before any request is sent.
				if (StringUtil.isEmpty(oldPsw) || StringUtil.isEmpty(newPsw) || newPsw.length() < 6 || newPsw.equals(oldPsw)) {
					if (StringUtil.isEmpty(oldPsw)) {
						Toast.makeText(mContext, "原始密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					} else if(StringUtil.isEmpty(newPsw) || newPsw.length() < 6) {
						Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
						break;
					} else if (newPsw.equals(oldPsw)) {
						Toast.makeText(mContext, "修改失败，新密码和原密码一致", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Reached only when the old password is non-empty and the new one has at least 6
				// characters and differs from it; for example old "abc" with new "abc123" passes.
				modifyPasswd(oldPsw, newPsw);
				break;
		}
	}
	private void modifyPasswd(String oldPasswd, String newPasswd) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		// The session id from the shared LocalLogin instance goes in as api_key, next to the old
		// and new passwords as typed.
		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("raw_password", oldPasswd));
		mList.add(new BasicNameValuePair("new_password", newPasswd));
		httpReqDlgShow();
		// The callback Message comes from mHandler, so sendToTarget in SetPasswdMessage delivers
		// it back to handleMessage.
		SetPasswdMessage setpasswdMsg = new SetPasswdMessage(mHandler.obtainMessage(MSG_MODIFY_PASSWD));
		setpasswdMsg.mParams = mList;
		setpasswdMsg.mApi = "/api/user/reset_pass";
		mAsynClient.execUserHttp(setpasswdMsg);
	}
	private void httpReqDlgShow() {
		if (mProgressDialog == null) {
			// Built once and kept until httpReqDlgDismiss clears it; it is not cancelable, so the
			// user cannot back out of the wait while the request runs.
			mProgressDialog = AllDialogUtil.getInstance(this).styleProgress("请稍后...");
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}
	private void httpReqDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Nulled so that the next httpReqDlgShow builds a fresh dialog.
			mProgressDialog = null;
		}
	}
	/**
	 * Turns the client's callbacks into one Handler message; each request gets its own instance
	 * holding its own Message.
	 */
	class SetPasswdMessage extends CcMsgStructure {
		private Message mmCallback;
		public SetPasswdMessage(Message callback) {
			mmCallback = callback;
		}
		@Override
		public void onReceive(JSONObject data) {
			if (mmCallback != null) {
				mmCallback.sendToTarget();
			}
		}
		
		@Override
		public void onError (int error, Object ret) {
			String errorMsg = null;
			if (ret != null) {
				try {
					JSONObject object = new JSONObject(ret.toString());
					errorMsg = object.getString("msg"); 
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
}
