/*
 * Runs an online repair of one attendance record and shows its outcome behind a short progress
 * animation. initData reads the attendance id and fixData posts it with the session key. The reply
 * comes back to mHandler as MSG_FIX, which records the outcome in mFixSucccess and starts the
 * MSG_PROGRESS loop. When that loop ends, upDateView turns the outcome into the final text and
 * icon.
 */
package com.lzx.iteam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AttendanceFixProgressActivity extends MyBaseActivity implements View.OnClickListener{
	
	@FindViewById(id = R.id.ll_layout_progress)
	private LinearLayout mLayoutProgress;
	
	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	@FindViewById(id = R.id.progress_at_fix)
	private ProgressBar mProgress;
	@FindViewById(id = R.id.tv_at_fix)
	private TextView mTvFix;
	
	/**
	 * Next progress value of the animation; it starts at 0 and grows by 2 per tick.
	 */
	private int mIndex = 0;
	
	private String mAttendanceId;
	
	// 0: request failed, 1: fixed, 2: nothing to fix
	private int mFixSucccess;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The layout goes to the base class instead of setContentView; initData uses the annotated
		// views, so they must be bound before it runs.
		super.onCreate(savedInstanceState, R.layout.attendance_fix_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mTvTitle.setText("在线修复");
		mLayoutProgress.setVisibility(View.VISIBLE);
		
		mAttendanceId = getIntent().getStringExtra("attendance_id");
		mTvFix.setText("正在处理...");
		fixData();
	}
	
	private void fixData() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key",LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("cal_id",mAttendanceId));
        // The reply arrives as this MSG_FIX message. On success arg1 is 0 and obj holds the JSON
        // reply; otherwise obj holds an error string.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_FIX));
        msg.mApi = "/api/event/attendance/fix";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	
	private void upDateView(){
		mProgress.setProgress(100);
		// Any value outside 0 to 2 is shown as a failure, the same as 0.
		switch (mFixSucccess) {
		case 0:
			mTvFix.setText("修复失败");
			break;
		case 1:
			mTvFix.setText("修复完成");
			Drawable drawable = getResources().getDrawable(R.drawable.iv_green_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvFix.setCompoundDrawables(drawable, null, null, null);
            mTvFix.setCompoundDrawablePadding(Constants.dip2px(mActivity, 4.0F));//设置图片和文字之间的间距
			break;
		case 2:
			mTvFix.setText("未发现问题\n如有疑问请进行意见反馈");
			break;	
		default:
			mTvFix.setText("修复失败");
			break;
		}
	}
	
	private final int MSG_FIX = 30000;
	private final int MSG_PROGRESS = 30001;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FIX:
				// The animation starts only after the reply arrives. The tick is only queued here,
				// so the outcome below is set before upDateView can read it.
				mHandler.sendEmptyMessage(MSG_PROGRESS);
				// On success, data.ok of 1 means something was repaired and any other value means
				// nothing needed fixing. If parsing throws, mFixSucccess keeps its default 0 and
				// the screen reports failure.
				if(msg.arg1==0){
					try {
						JSONObject dataJson = ((JSONObject) msg.obj).getJSONObject("data");
						int ok = dataJson.getInt("ok");
						if(ok==1){
							mFixSucccess = 1;
						}else{
							mFixSucccess = 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					mFixSucccess = 0;
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_PROGRESS:
				// Progress is shown before the step, so the ticks show 0, 2, …, 96. After 96,
				// mIndex is 98 and the loop stops, and upDateView jumps the bar to 100. That is 49
				// ticks, 3 ms apart.
				mProgress.setProgress(mIndex);
				mIndex += 2;
				if(mIndex<=96){
					mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 3);
				}else{
					upDateView();
					mHandler.removeMessages(MSG_PROGRESS);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			finish();
			break;

		default:
			break;
		}
	}
}
