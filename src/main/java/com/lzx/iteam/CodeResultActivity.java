/*
 * Shows an event sign-in page in a WebView and lets the user sign in to that event. onCreate takes
 * the page URL from the reg_url extra, cuts the event id out of it, and shows a wait dialog until
 * the page finishes loading. Tapping the sign-in text posts the id to the server through
 * AsynHttpClient. The reply comes back on mHandler as a REG_EVENT message, which is turned into a
 * toast.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyMessage;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeResultActivity extends Activity implements View.OnClickListener{

    public static final int REG_EVENT = 1001;

    private LinearLayout mLlBack;
    private TextView mTvReg;
    private WebView mRegWeb;
    private String url;
    private String eventId;

    private Dialog mDialog;

    /**
     * Handles replies on the main thread. An arg1 of 0 carries a JSONObject, 8001 means no
     * network, and any other code carries an error string in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REG_EVENT:
                    if (msg.arg1 == 0) {
                        JSONObject result = (JSONObject) msg.obj;
                        try {
                            // The "late" code picks the toast: 0 not an attendee, 1 already signed
                            // in, 2 and 3 success, 4 sign-in not yet started, 5 sign-in ended;
                            // other values show nothing.
                            String late = result.getString("late");
                            if("0".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"您不是参会人员,不能签到",Toast.LENGTH_LONG).show();
                            }else if("1".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"您已经签过到了",Toast.LENGTH_LONG).show();
                            }else if("2".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"签到成功",Toast.LENGTH_LONG).show();
                            }else if("3".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"签到成功",Toast.LENGTH_LONG).show();
                            }else if("4".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"会议签到尚未开始,请稍后签到",Toast.LENGTH_LONG).show();
                            }else if("5".equals(late)){
                                Toast.makeText(CodeResultActivity.this,"抱歉，该会议签到已经结束",Toast.LENGTH_LONG).show();
                            }
                            // Once any reply is parsed the button is disabled, so only error
                            // replies or a missing "late" field leave it tappable for another try.
                            mTvReg.setEnabled(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (msg.arg1 == 8001) { // 无网络
                        Toast.makeText(CodeResultActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        String result = (String) msg.obj;
                        Toast.makeText(CodeResultActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_resuit_layout);

        initView();

        url = getIntent().getStringExtra("reg_url");
        // The id is everything after "event_id=", so a URL ending in "?event_id=42" gives "42".
        eventId = url.split("event_id=")[1];
        WebSettings webSettings = mRegWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The dialog is shown before loading and is dismissed from onProgressChanged when progress
        // reaches 100.
        mDialog = AllDialogUtil.getInstance(this).waitDialog();

        mDialog.show();

        mRegWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Delegates to the default handling, so page alerts behave as they would without
                // this override.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    mDialog.dismiss();
                }
            }
        });

        mRegWeb.loadUrl(url);
    }

    public void initView(){
        mLlBack = (LinearLayout) findViewById(R.id.code_ll_back);
        mTvReg = (TextView) findViewById(R.id.code_tv_reg);
        mRegWeb = (WebView) findViewById(R.id.code_wv_result);

        mLlBack.setOnClickListener(this);
        mTvReg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_ll_back:
                finish();
                break;
            case R.id.code_tv_reg:
                eventReg();
                break;
        }
    }

    public void eventReg(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The session id from LocalLogin is sent as api_key.
        params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        params.add(new BasicNameValuePair("event_id",eventId));

        // The reply message is bound to mHandler with what REG_EVENT, which is how the result
        // reaches handleMessage.
        MyMessage.EventRegMessage myMessage = new MyMessage.EventRegMessage(mHandler.obtainMessage(REG_EVENT));
        myMessage.mApi = "/api/event/reg";
        myMessage.mParams = params;
        AsynHttpClient.getInstance(this).execEventHttp(myMessage);
    }
}
