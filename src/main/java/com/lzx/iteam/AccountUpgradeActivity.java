/*
 * Shows the user's account tier and lets them redeem an upgrade code. On creation it requests the
 * VIP level from /api/user/vip. The reply comes back through mHandler, which switches the two tier
 * layouts and enables or disables the upgrade button. Pressing the button opens a full-screen
 * dialog; a code that passes the format check is posted to /api/user/upgrade, and a successful
 * upgrade fires the VIP request again so the screen shows the new level. Both requests send the
 * LocalLogin session id as api_key.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetUserVipMsg;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountUpgradeActivity extends MyBaseActivity implements
        OnClickListener {
    /**
     * Used as msg.what on messages obtained from mHandler, so the handler can tell the upgrade
     * reply from the VIP-level reply.
     */
    private final int MSG_UPGRADE_ACCOUNT = 1001;
    private final int MSG_GET_VIP_MSG = 1002;

    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.ll_account_upgrade_layout200)
    private LinearLayout mLayout200;
    @FindViewById(id = R.id.ll_account_upgrade_layout300)
    private LinearLayout mLayout300;
    @FindViewById(id = R.id.tv_account_upgrade_state1)
    TextView mTvState300;
    @FindViewById(id = R.id.btn_account_upgrade)
    private Button mBtnUpgrade;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.account_upgrade_layout);
        // Fires the VIP request at once; mHandler is an instance field set during construction, so
        // it already exists when this runs.
        getVipMsg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.btn_account_upgrade:
                showUpgradeWindow();
                break;
        }
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mBtnUpgrade.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("账户升级");
        mTvRight.setVisibility(View.GONE);
    }

    /**
     * 显示升级码输入界面
     */
    private void showUpgradeWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(new EditText(this));
        dialog.show();
        // The dialog is shown first and its window restyled afterwards: dimAmount 0.3 sets how
        // dark the activity behind becomes, and the placeholder EditText is replaced by the popup
        // layout stretched to the whole screen, whose views are then found through the window.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setContentView(R.layout.popwindow_accound_upgrade);
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        window.setWindowAnimations(R.style.bottomStyle);

        final EditText edit = (EditText) window.findViewById(R.id.et_accound_upgrade_edit);
        ImageView upgrade = (ImageView) window.findViewById(R.id.iv_accound_upgrade_btn);
        TextView close = (TextView) window.findViewById(R.id.tv_accound_upgrade_close);
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        upgrade.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String code = edit.getText().toString().trim();
                // matches needs the whole trimmed text to be exactly 12 lowercase letters or
                // digits. "ab12cd34ef56" passes, while "AB12CD34EF56" or an 11-character code
                // shows the format toast and sends nothing.
                if (Pattern.matches("[a-z0-9]{12}", code)) {// 验证激活码的合法性
                    // The dialog stays open while the request runs; the result arrives on mHandler
                    // as MSG_UPGRADE_ACCOUNT.
                    upgradeAccount(code);
                } else {
                    Toast.makeText(AccountUpgradeActivity.this, "升级码格式错误", Toast.LENGTH_LONG).show();
                }
            }
        });

        LinearLayout cancel = (LinearLayout) window.findViewById(R.id.view_cancel);
        cancel.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                // Returning false leaves the touch unconsumed, so the view still receives the
                // event after the dialog is cancelled.
                return false;
            }
        });
    }

    /**
     * 账户升级
     *
     * @param code
     */
    private void upgradeAccount(String code) {
        // Sends api_key and the code; GetMsgHttpReceiver delivers the reply through the message
        // obtained with MSG_UPGRADE_ACCOUNT.
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("code", code));
        GetMsgHttpReceiver message = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_UPGRADE_ACCOUNT));
        message.mApi = "/api/user/upgrade";
        message.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(message);
    }

    /**
     * 获取后台返回的vip等级
     */
    private void getVipMsg() {
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        // GetUserVipMsg fills the reply; on success the handler reads msg.obj as an Integer level.
        GetUserVipMsg message = new GetUserVipMsg(mHandler.obtainMessage(MSG_GET_VIP_MSG));
        message.mApi = "/api/user/vip";
        message.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(message);

    }

    /**
     * 升级账户的回调
     */
    private Handler mHandler = new Handler() {
        // Both replies share this one switch, so every new request type needs its own msg.what
        // constant and case here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE_ACCOUNT:
                    // arg1 0 means success, 8001 shows the no-network string resource, and any
                    // other code shows msg.obj as the error text.
                    if (msg.arg1 == 0) {
                        Toast.makeText(mActivity, "升级成功", Toast.LENGTH_LONG).show();
                        getVipMsg();//刷新当前界面的vip等级
                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case MSG_GET_VIP_MSG:
                    if (msg.arg1 == 0) {
                        // Level 0 shows both tier layouts, hides the state label and enables the
                        // button. Level 1 hides the first tier, shows the state label and disables
                        // the button. Any other level leaves the views as they were.
                        int vip = (Integer) msg.obj;
                        if (vip == 0) {
                            mLayout200.setVisibility(View.VISIBLE);
                            mLayout300.setVisibility(View.VISIBLE);
                            mTvState300.setVisibility(View.GONE);
                            mBtnUpgrade.setEnabled(true);
                        } else if (vip == 1) {
                            mLayout200.setVisibility(View.GONE);
                            mLayout300.setVisibility(View.VISIBLE);
                            mTvState300.setVisibility(View.VISIBLE);
                            mBtnUpgrade.setEnabled(false);
                        }
                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
