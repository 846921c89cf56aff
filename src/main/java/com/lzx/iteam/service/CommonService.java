package com.lzx.iteam.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AndroidRomUtil;
import com.lzx.iteam.util.PhoneNumberUtils;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.List;

/**
 * Started-only service: it watches call state and shows a draggable floating card for a known
 * incoming caller, remembering where the user left it.
 */
public class CommonService extends Service {

	private static final String SHOW_CONTACT_X = "show_contact_x";
	private static final String SHOW_CONTACT_Y = "show_contact_y";
	public static final int CALL_SHOW_CONTACT_DISPLAY = 11;
	public static final int CALL_SHOW_CONTACT_CANCEL = 12;
	private float mShowContactX;
	private float mShowContactY;
	private CloudDBOperation mCloudDBOperation;
	private TelephonyManager mTelManager;
	private PhoneCallListener mListener;
	private View mContactInfoView = null;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mParams = null;
	private String mUid;
	private PreferenceUtil mPreferenceUtil;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mCloudDBOperation = new CloudDBOperation(this);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mTelManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mListener = new PhoneCallListener();
		// Call-state callbacks keep arriving until onDestroy unregisters this listener.
		mTelManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		if(AndroidRomUtil.isMIUI()){
			mParams.type = LayoutParams.TYPE_TOAST;
		}else{
			mParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		}
		mParams.format = PixelFormat.TRANSLUCENT;
		// The card must not take key focus, so the call screen keeps its input.
		mParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;//不获取焦点
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes x and y plain screen offsets, which the drag code and its
        // clamping rely on.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        int tempX = mPreferenceUtil.getInt(SHOW_CONTACT_X, 0);
        int tempY = mPreferenceUtil.getInt(SHOW_CONTACT_Y, 0);
        // A stored position of exactly (0, 0) reads as "never saved", so the card opens at (30,
        // 30) instead.
        if(tempX ==0 && tempY ==0){
        	mParams.x = 30;
        	mParams.y = 30;
            Log.d("CommonService", mParams.x + "   default  " + mParams.y);
        }else{
        	mParams.x = tempX;
            mParams.y = tempY;
            Log.d("CommonService", mParams.x + "  old  " + mParams.y);
        }
        Log.d("CommonService", "onCreate");
	}
	
	
	/**
	 * Call-state events are routed through this handler, so every add, update and remove of the
	 * card runs on the service's looper thread.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CALL_SHOW_CONTACT_DISPLAY:
				String incomming = (String) msg.obj;
				Log.d("CommonService", incomming);
				showCallView(incomming);
				break;
			case CALL_SHOW_CONTACT_CANCEL:
				// IDLE also arrives when no card is showing; then there is nothing to remove and
				// no position is saved.
				if(mContactInfoView != null){
					mWindowManager.removeViewImmediate(mContactInfoView);
					mContactInfoView = null;
					// The position is saved only as the card closes, so the next call opens it
					// where it was last dragged.
					mPreferenceUtil.save(SHOW_CONTACT_X, mParams.x);
					mPreferenceUtil.save(SHOW_CONTACT_Y, mParams.y);
					Log.d("CommonService", mParams.x + "   save  " + mParams.y);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private void showCallView(String incomming){
		try {
			mUid = mPreferenceUtil.getString("useid", "－1");
			// The number is normalised before lookup so it matches the stored form.
			String incommings = PhoneNumberUtils.cutPlus86Formatter(incomming);
			List<String> list = mCloudDBOperation.findOneContact(mUid, incommings);
			Log.d("CommonService", list.toString());
			// An empty result means an unknown caller, and no card is shown.
			if(list.size()>0){
				LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				if(mContactInfoView != null){
					mWindowManager.removeViewImmediate(mContactInfoView);
					mContactInfoView = null;
				}
				mContactInfoView = inflater.inflate(R.layout.show_contact_layout, null);
				TextView tv_phone = (TextView) mContactInfoView.findViewById(R.id.show_tv_contact);
				// Entries 0 to 2 of the lookup result feed the group, contact and job fields; the
				// job field keeps its layout default when entry 2 is empty.
				tv_phone.setText(list.get(1));
				TextView tv_group = (TextView) mContactInfoView.findViewById(R.id.show_tv_group);
				tv_group.setText(list.get(0));
				if(!StringUtil.isEmpty(list.get(2))){
					TextView tv_job = (TextView) mContactInfoView.findViewById(R.id.show_tv_job);
					tv_job.setText(list.get(2));
				}
				
				mContactInfoView.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View paramView, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Raw screen coordinates are used because the card itself moves;
							// view-relative coordinates would shift under the finger.
							mShowContactX = (int) event.getRawX();
							mShowContactY = (int) event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE:
							float newX = event.getRawX();
							float newY = event.getRawY();
							float dX = newX - mShowContactX;
							float dY = newY - mShowContactY;
							// The compound assignment truncates the float delta into the int.
							// Example: x=100 and the finger moves from 200 to 250.7 gives x=150.
							mParams.x += dX;
							mParams.y += dY;
							// The card is clamped to the range [0, display size minus card size]
							// on both axes, so it stays fully on screen.
							if (mParams.x < 0)
								mParams.x = 0;
							if (mParams.y < 0)
								mParams.y = 0;
							if (mParams.x > mWindowManager.getDefaultDisplay().getWidth() - mContactInfoView.getWidth()) {
								mParams.x = mWindowManager.getDefaultDisplay().getWidth() - mContactInfoView.getWidth();
							}
							if (mParams.y > mWindowManager.getDefaultDisplay().getHeight() - mContactInfoView.getHeight()) {
								mParams.y = mWindowManager.getDefaultDisplay().getHeight() - mContactInfoView.getHeight();
							}
							mWindowManager.updateViewLayout(mContactInfoView, mParams);
							// Each move is measured from the previous event, not from the first
							// touch.
							mShowContactX = event.getRawX();
							mShowContactY = event.getRawY();
							break;
						}
						// Returning true on ACTION_DOWN is what keeps the MOVE events coming to
						// this listener.
						return true;
					}
				});
				mWindowManager.addView(mContactInfoView, mParams);
			}
		} catch (Exception e) {
			if(mContactInfoView != null && mContactInfoView.getParent() == null){
				mContactInfoView = null;
			}
			e.printStackTrace();
		}
		
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTelManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
	}

	public class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				mHandler.sendEmptyMessage(CALL_SHOW_CONTACT_CANCEL);
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				// No card is shown for an empty number; this path returns before the super call.
				if (!StringUtil.isEmpty(incomingNumber)) {
					Message message = Message.obtain();
					message.what = CALL_SHOW_CONTACT_DISPLAY;
					message.obj = incomingNumber;
					mHandler.sendMessage(message);
					Log.d("CommonService", incomingNumber);
				} else {
					return;
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	
	
	
}
