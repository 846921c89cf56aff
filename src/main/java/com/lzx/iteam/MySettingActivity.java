/*
 * Fetches a chat token for the signed-in user, connects to RongIM with it, then goes to
 * MainActivity. getRongToken posts the request, and the reply comes back to mHandler as
 * MSG_RONG_TOKEN. The handler either reads the token and calls connectRongYun, or falls through to
 * turnToMainActivity. Every outcome of the request and the connection ends in turnToMainActivity,
 * so a chat failure never blocks entering the app.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.PreferenceUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 注册完成后的页面: 取融云 token 并连接聊天, 然后进入主界面 (同 LoginActivity.turnToMainActivity).
 */
public class MySettingActivity extends Activity {

    private static final int MSG_RONG_TOKEN = 2010;

    private PreferenceUtil mPreferenceUtil;
    /**
     * Set from the server reply before connectRongYun runs; connectRongYun saves it as rong_token
     * only after a successful connection.
     */
    private String mRongToken = "";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RONG_TOKEN) {
                // arg1 of 0 is the success path, where obj is the reply JSON; otherwise obj is an
                // error text shown as a toast.
                if (msg.arg1 == 0) {
                    try {
                        mRongToken = ((JSONObject) msg.obj).getJSONObject("data").getString("token");
                        connectRongYun();
                        // Returning here leaves the move to the main screen to the connection
                        // callbacks. A missing data or token field falls through to the call below
                        // instead.
                        return;
                    } catch (JSONException e) {
                        Log.e("JSONException", e.toString());
                    }
                } else {
                    Toast.makeText(MySettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
                turnToMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting_layout);
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        getRongToken();
    }

    private void getRongToken() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sid", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("user_id", mPreferenceUtil.getString("useid", "")));
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_RONG_TOKEN));
        msg.mApi = AsynHttpClient.API_RONG_CHAT_TOKEN;
        msg.mParams = nvps;
        msg.type = 1;
        AsynHttpClient.getInstance(this).execRongHttp(msg);
    }

    private void connectRongYun() {
        RongIM.connect(mRongToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                turnToMainActivity();
            }

            @Override
            public void onSuccess(String userid) {
                mPreferenceUtil.save("rong_token", mRongToken);
                turnToMainActivity();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                turnToMainActivity();
            }
        });
    }

    private void turnToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and drops the screens
        // above it, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
