/*
 * Shows one cloud contact's card and lets the user call or text the contact, chat with them, share
 * the card, edit or delete it, and toggle two permission settings toward that person. onCreate
 * reads the ids from the launching Intent and starts up to four asynchronous HTTP requests. Each
 * request is handed a Message obtained from mHandler, so every reply comes back to handleMessage,
 * which switches on the message code, fills the views and updates shared fields such as mAccess,
 * mShield and mCloudPhoneNumbers. The more and share buttons open one popup, and its actions send
 * further requests that come back through the same handler. A shake listener, created in onResume
 * and paused in onPause, onStop and onDestroy, dials the shown number when the number is public.
 */
package com.lzx.iteam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetCloudContactAuthMsg;
import com.lzx.iteam.net.GetCloudContactMsg;
import com.lzx.iteam.net.GetCloudContactTalkPreViewMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.SendCardShakeListener;
import com.lzx.iteam.util.ShareUtil;
import com.lzx.iteam.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudContactDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Public action string that other code can use to target this screen; nothing in this class
	 * reads it.
	 */
	public static final String ACTION_CLOUD_CONTACT = "com.lzx.iteam.ACTION_CLOUD_CONTACT";
	private CloudDBOperation mCloudDBOperation;
	private Dialog mDialog;
	/**
	 * Id of the contact shown here, taken from the "contact_id" extra and sent to the get and
	 * remove APIs.
	 */
	private String mCloudContactId;
	/**
	 * Holds one entry, the contact_phone field, and is rebuilt on every setCloudContactData call;
	 * it stays null until the first contact reply arrives.
	 */
	private ArrayList<String> mCloudPhoneNumbers;
	private String mCloudContactName;
	/**
	 * Starts as an empty string so the photo click handler can split it before any contact data
	 * has loaded.
	 */
	private String mCloudImage = "";
	private String mCloudContactPosition;
	private String mCloudContactCompany;
	private String mCloudContactEmail;
	private PopupWindow mMoreWindow;

	private TextView mTvContactPhone;
	private RelativeLayout mRlPersonNote;
	private LinearLayout mLlNote;
	private LinearLayout mLlMore;
	private LinearLayout mMainLayout;
	private LinearLayout mLlBack;
	private LinearLayout mLlChatBtn;
	private LinearLayout mLlHelp;
	private CloudContact cloudContact;

	private ImageView mIvContactPhoto;
	private ImageView mIvContactStatus;
	private ImageView mIvTalkImage1;
	private ImageView mIvTalkImage2;
	private ImageView mIvTalkImage3;
	private ImageView mIvTalkImage4;
	private PreferenceUtil mPreferenceUtil;
	private String mUserId;
	private String mUserType;

	/**
	 * Message codes shared by the request helpers and mHandler; GET_CLOUD_CONTACT is also passed
	 * to setResult after a delete.
	 */
	private final int REMOVE_CLOUD_CONTACT = 10000;
	private final int GET_CLOUD_CONTACT = 10001;
	private final int MSG_AUTH_DETAIL = 10003;
	private final int MSG_AUTH_ACCESS = 10004;
	private final int MSG_AUTH_SHIELD = 10005;
	private final int MSG_TALK_PREVIEW = 10006;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reply to removeContact; the wait dialog shown in deleteContact is dismissed
				// first, whatever the outcome.
				case REMOVE_CLOUD_CONTACT:
					mDialog.dismiss();
					if (msg.arg1 == 0) {
						// The local database row is deleted on a background thread, while
						// setResult and finish run at once without waiting for it.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... arg0) {
								// Relies on setCloudContactData having filled mCloudPhoneNumbers,
								// because the local row is looked up by the first phone number for
								// the current user id.
								mCloudDBOperation
										.deleteContactByPhone(myUid, mCloudPhoneNumbers.get(0));
								return null;
							}

						}.execute();
						setResult(GET_CLOUD_CONTACT);
						finish();
					} else {
						mDialogUtil.titleMsgBtnStyle("提示", msg.obj.toString(), getString(R.string.label_btn_ok));
						mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

							@Override
							public void onConfirmClick(Dialog lDialog) {
								lDialog.dismiss();
								finish();
							}

							@Override
							public void onCancelClick(Dialog lDialog) {
							}
						});
					}
					break;
				case GET_CLOUD_CONTACT:
					// msg.obj must be a CloudContact; it is stored in cloudContact, which the edit
					// and chat actions read later.
					if (msg.arg1 == 0) {
						if (msg.obj != null) {
							cloudContact = (CloudContact) msg.obj;
							setCloudContactData(cloudContact);
							Log.i("cloudContact", cloudContact.toString());
						}
					}
					break;
				// Reply to getAuthDetail: a map whose "access" and "shield" entries hold the
				// current settings as 0 or 1.
				case MSG_AUTH_DETAIL:
					if (msg.arg1 == 0) {
						Map<String, Integer> map = (Map<String, Integer>) msg.obj;
						mAccess = map.get("access");
						mShield = map.get("shield");
						setAuthIcon();
					}
					break;
				// Reply to getAuthAccess: the map's "set_type" entry is the new value the server
				// stored, and it replaces mAccess.
				case MSG_AUTH_ACCESS:
					if (msg.arg1 == 0) {
						Map<String, Integer> map = (Map<String, Integer>) msg.obj;
						mAccess = map.get("set_type");
						setAuthIcon();
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.operate_success_layout, null);
						// 实例化Toast
						Toast toast = new Toast(getApplicationContext());
						// 设置显示位置
						toast.setGravity(Gravity.CENTER, 0, 0);
						// 设置显示时长
						toast.setDuration(Toast.LENGTH_LONG);
						// 设置用户自定义view
						toast.setView(layout);
						toast.show();
					}
					break;
				// After the shield setting changes, the talk preview is requested again so the
				// preview row matches the new setting.
				case MSG_AUTH_SHIELD:
					if (msg.arg1 == 0) {
						Map<String, Integer> map = (Map<String, Integer>) msg.obj;
						mShield = map.get("set_type");
						setAuthIcon();
						getTalkPreView(CloudContactDetailActivity.this, mHandler.obtainMessage(MSG_TALK_PREVIEW));
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.operate_success_layout, null);
						// 实例化Toast
						Toast toast = new Toast(getApplicationContext());
						// 设置显示位置
						toast.setGravity(Gravity.CENTER, 0, 0);
						// 设置显示时长
						toast.setDuration(Toast.LENGTH_LONG);
						// 设置用户自定义view
						toast.setView(layout);
						toast.show();
					}
					break;
				// Reply to getTalkPreView: msg.obj is a list of image URLs that fills up to four
				// slots.
				case MSG_TALK_PREVIEW:
					if (msg.arg1 == 0) {
						ArrayList<String> images = (ArrayList<String>) msg.obj;
						if (images.size() > 0) {
							mLlTalkImage.setVisibility(View.VISIBLE);
							// The cases fall through on purpose, so a list of 3 loads index 2 into
							// slot 3, then index 1 into slot 2, then index 0 into slot 1; a list
							// longer than four matches no case, so the row becomes visible but no
							// slot is loaded here.
							switch (images.size()) {
								case 4:
									mImageLoader.displayImage(images.get(3), mIvTalkImage4, ImageLoaderInterface.optionEventImage);
								case 3:
									mImageLoader.displayImage(images.get(2), mIvTalkImage3, ImageLoaderInterface.optionEventImage);
								case 2:
									mImageLoader.displayImage(images.get(1), mIvTalkImage2, ImageLoaderInterface.optionEventImage);
								case 1:
									mImageLoader.displayImage(images.get(0), mIvTalkImage1, ImageLoaderInterface.optionEventImage);
									break;
							}
						} else {
							mLlTalkImage.setVisibility(View.GONE);
						}
					}
					break;
			}
		}
	};
	private TextView mTvContactName;
	private TextView mTvContactNote;
	private TextView mTvContactAddress;
	private String mCloudCurrentContactId;
	private String mCloudGroupId;
	private String mCloudGroupName;
	private ImageLoader mImageLoader;
	/**
	 * Last known access setting, 0 or 1; it decides the auth icon, the popup button text and which
	 * value getAuthAccess sends.
	 */
	private int mAccess;
	/**
	 * Last known shield setting, 0 or 1, used the same way as mAccess for the "look" icon and for
	 * getAuthShield.
	 */
	private int mShield;
	private ImageView mIvAuthIn;
	private ImageView mIvAuthLook;
	private LinearLayout mLlAuthMore;
	private ImageView mIvShare;
	private ScrollView mSvCloudContact;
	/**
	 * Address built by setCloudContactData from the work address parts; the edit screen receives
	 * its text.
	 */
	private StringBuilder mCloudAddress;
	private LinearLayout mLlTalkImage;
	private RelativeLayout mRlTalkImage;
	private RelativeLayout mRlSchedule;
	private TextView mTvSchedule;
	/**
	 * Calendar permission from the contact data; only "1" opens the schedule screen.
	 */
	private String mCalendarPurview;
	/**
	 * Phone permission from the contact data; only "1" shows the number and allows calling,
	 * texting or dialling by shake.
	 */
	private String mLimitPhone;
	private int mCloudContactSex;
	private ShareUtil mShareUtil;
	private AllDialogUtil mDialogUtil;
	private ImageView mIvContactSex;
	private SendCardShakeListener mShaker;
	/**
	 * Current user's id from preferences, used as the owner key when the local contact row is
	 * deleted.
	 */
	private String myUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before parseCloudIntent, which changes mLlMore, mLlChatBtn,
		// mLlAuthMore and mIvShare, and initProperty must run before it too, because it reads
		// mUserType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_contact_detail_layout);
		initViews();
		initProperty();
		parseCloudIntent();
		// The wait dialog is not shown here; setCloudContactData still dismisses it when the
		// contact data arrives.
		getCloudContact(this, "" + mCloudContactId, mHandler.obtainMessage(GET_CLOUD_CONTACT));
		getAuthDetail(this, mHandler.obtainMessage(MSG_AUTH_DETAIL));
		// "0".equals also covers a null user_id extra; the talk preview is requested only for a
		// contact with a user id other than "0".
		if (!"0".equals(mUserId)) {
			getTalkPreView(this, mHandler.obtainMessage(MSG_TALK_PREVIEW));
		}
		SealAppContext.getInstance().pushActivity(this);
	}

	private void initViews() {
		mMainLayout = (LinearLayout) findViewById(R.id.cloud_contact_detail_main);
		mLlHelp = (LinearLayout) findViewById(R.id.cloud_contact_ll_help);
		mSvCloudContact = (ScrollView) findViewById(R.id.sv_contact_detail);
		mLlBack = (LinearLayout) findViewById(R.id.ll_cloud_contact_btn_back);
		mLlMore = (LinearLayout) findViewById(R.id.ll_cloud_contact_btn_more);
		mLlChatBtn = (LinearLayout) findViewById(R.id.ll_cloud_chat_btn);
		mLlNote = (LinearLayout) findViewById(R.id.ll_cloud_contact_detail_note);
		mRlPersonNote = (RelativeLayout) findViewById(R.id.rl_contact_detail_person_note);
		mTvSchedule = (TextView) findViewById(R.id.tv_contact_detail_schedule);
		mRlSchedule = (RelativeLayout) findViewById(R.id.rl_contact_detail_schedule);
		mTvContactName = (TextView) findViewById(R.id.cloud_contact_detail_name);
		mTvContactPhone = (TextView) findViewById(R.id.cloud_contact_detail_phone);
		mTvContactAddress = (TextView) findViewById(R.id.cloud_contact_detail_address);
		mTvContactEmail = (TextView) findViewById(R.id.cloud_contact_detail_email);
		mTvContactPosition = (TextView) findViewById(R.id.cloud_contact_detail_position);
		mTvContactCompany = (TextView) findViewById(R.id.cloud_contact_detail_company);
		mTvContactNote = (TextView) findViewById(R.id.cloud_contact_detail_note);
		mIvContactSex = (ImageView) findViewById(R.id.cloud_contact_detail_sex);
		mIvContactPhoto = (ImageView) findViewById(R.id.cloud_contact_photo);
		mIvContactStatus = (ImageView) findViewById(R.id.cloud_contact_status);
		mIvAuthIn = (ImageView) findViewById(R.id.cloud_contact_auth_in);
		mIvAuthLook = (ImageView) findViewById(R.id.cloud_contact_auth_look);
		mIvShare = (ImageView) findViewById(R.id.cloud_contact_share);
		mLlAuthMore = (LinearLayout) findViewById(R.id.cloud_contact_detail_btn);
		mIvTalkImage1 = (ImageView) findViewById(R.id.iv_contact_detail_talk_img1);
		mIvTalkImage2 = (ImageView) findViewById(R.id.iv_contact_detail_talk_img2);
		mIvTalkImage3 = (ImageView) findViewById(R.id.iv_contact_detail_talk_img3);
		mIvTalkImage4 = (ImageView) findViewById(R.id.iv_contact_detail_talk_img4);
		mLlTalkImage = (LinearLayout) findViewById(R.id.ll_contact_detail_talk_img);
		mRlTalkImage = (RelativeLayout) findViewById(R.id.rl_contact_detail_talk_img);

		// All of these clicks go to this class's onClick, which switches on the view id.
		mLlBack.setOnClickListener(this);
		mLlHelp.setOnClickListener(this);
		mLlMore.setOnClickListener(this);
		mLlChatBtn.setOnClickListener(this);
		mRlPersonNote.setOnClickListener(this);
		mIvContactPhoto.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mRlTalkImage.setOnClickListener(this);
		mRlSchedule.setOnClickListener(this);
	}

	private void initProperty() {
		mCloudDBOperation = new CloudDBOperation(this);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mDialogUtil = AllDialogUtil.getInstance(this);
		mDialog = mDialogUtil.waitDialog();
		mShareUtil = ShareUtil.getInstance(this);
		// Account type from preferences, defaulting to "1"; types "2" and "3" see the share icon,
		// and types "0" and "1" lose delete and sometimes edit in the popup.
		mUserType = mPreferenceUtil.getString("create_type", "1");
		mImageLoader = ImageLoader.getInstance();
		myUid = mPreferenceUtil.getString("useid", "－1");
	}

	private void parseCloudIntent() {
		Intent mIntent = getIntent();
		// The current contact id and group id are only passed on to the remove API and the edit
		// screen.
		mCloudCurrentContactId = mIntent.getStringExtra("current_contact_id");
		mCloudContactId = mIntent.getStringExtra("contact_id");
		mCloudGroupId = mIntent.getStringExtra("group_id");
		mCloudGroupName = mIntent.getStringExtra("group_name");
		mUserId = mIntent.getStringExtra("user_id");
		// mLlMore already got this listener in initViews, so setting it again here changes
		// nothing.
		mLlMore.setOnClickListener(this);
		// For this one group id, the more and chat buttons are made non-clickable; every other
		// group, or a null group id, leaves them active.
		if (mCloudGroupId != null)
			if (mCloudGroupId.equals("561")) {
				mLlMore.setClickable(false);
				mLlChatBtn.setClickable(false);
			}
		mLlAuthMore.setVisibility(View.VISIBLE);
		// Only account types "2" and "3" get the share icon, which opens the popup in share mode.
		if ("2".equals(mUserType) || "3".equals(mUserType)) {
			mIvShare.setVisibility(View.VISIBLE);
		} else {
			mIvShare.setVisibility(View.GONE);
		}
	}

	private String mCloudContactNote;
	private TextView mTvContactCompany;
	private TextView mTvContactPosition;
	private TextView mTvContactEmail;

	@SuppressWarnings("deprecation")
	private void setCloudContactData(CloudContact cloudContact) {
		// Copies the reply into fields, parses the contact_card JSON for company, position, email
		// and address, then fills every view and dismisses the wait dialog.
		mCalendarPurview = cloudContact.calendar_purview;
		mCloudContactSex = cloudContact.contact_sex;
		mCloudContactNote = cloudContact.contactRemarks;

		mLimitPhone = cloudContact.phone_purview;
		mCloudContactName = cloudContact.contactName;
		mCloudImage = cloudContact.contact_image;
		String phone = cloudContact.contact_phone;
		mCloudPhoneNumbers = new ArrayList<String>();
		mCloudPhoneNumbers.add(phone);
		JSONObject object = null;
		mCloudAddress = new StringBuilder();
		try {
			// If contact_card is not valid JSON, this throws, object stays null and the fallback
			// below skips the address; company, position and email then keep their earlier values.
			object = new JSONObject(cloudContact.contact_card);
			if (object != null && object.has("organization")) {
				mCloudContactCompany = object.getString("organization");
			} else {
				mCloudContactCompany = "";
			}
			if (object.has("jobtitle")) {
				mCloudContactPosition = object.getString("jobtitle");
			} else {
				mCloudContactPosition = "";
			}
			// Work email comes first and home email is appended after two spaces, so work "a@x"
			// and home "b@y" give "a@x  b@y"; with only a home email the text starts with two
			// spaces.
			if (object.has("demails")) {
				JSONObject emailObject = object.getJSONObject("demails");
				StringBuilder email = new StringBuilder();
				if (emailObject.has("_$!<Work>!$_")) {
					email.append(emailObject.getString("_$!<Work>!$_"));
				}
				if (emailObject.has("_$!<Home>!$_")) {
					email.append("  " + emailObject.getString("_$!<Home>!$_"));
				}
				mCloudContactEmail = email.toString();
			} else {
				mCloudContactEmail = "";
			}
			// Address parts are appended with no separator, in the order City, State, Street, ZIP,
			// Country, so City "X" and Street "Y" give "XY".
			if (object.has("daddresses")) {
				JSONObject address = object.getJSONObject("daddresses");
				// getJSONObject throws when the work entry is a string rather than an object,
				// which sends control to the catch block below.
				JSONObject add1 = address.getJSONObject("_$!<Work>!$_");
				if (add1.has("City"))
					mCloudAddress.append(add1.getString("City"));
				if (add1.has("State"))
					mCloudAddress.append(add1.getString("State"));
				if (add1.has("Street"))
					mCloudAddress.append(add1.getString("Street"));
				if (add1.has("ZIP"))
					mCloudAddress.append(add1.getString("ZIP"));
				if (add1.has("Country"))
					mCloudAddress.append(add1.getString("Country"));
			}
		} catch (JSONException e) {
			// the work address may be a plain string instead of an object
			try {
				if (object != null && object.has("daddresses")) {
					JSONObject address = object.getJSONObject("daddresses");
					mCloudAddress.append(address.getString("_$!<Work>!$_"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		Log.i("cloud_contact_data", "" + object);
		// Sex 0 hides the icon and 1 or 2 picks an icon; any other value leaves the icon as it
		// was.
		if (mCloudContactSex == 0) {
			mIvContactSex.setVisibility(View.GONE);
		} else if (mCloudContactSex == 1) {
			mIvContactSex.setVisibility(View.VISIBLE);
			mIvContactSex.setImageResource(R.drawable.sex_man);
		} else if (mCloudContactSex == 2) {
			mIvContactSex.setVisibility(View.VISIBLE);
			mIvContactSex.setImageResource(R.drawable.sex_lady);
		}
		// An empty company leaves whatever text the view already had, unlike the other fields,
		// which get a placeholder.
		if (!StringUtil.isEmpty(mCloudContactCompany)) {
			mTvContactCompany.setText(mCloudContactCompany);
		}
		if (!StringUtil.isEmpty(mCloudContactPosition)) {
			mTvContactPosition.setVisibility(View.VISIBLE);
			mTvContactPosition.setText(mCloudContactPosition);
		} else {
			mTvContactPosition.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(mCloudContactEmail)) {
			mTvContactEmail.setText(mCloudContactEmail);
		} else {
			mTvContactEmail.setText("资料未完善");
		}
		if (!StringUtil.isEmpty(mCloudContactName)) {
			mTvContactName.setText(mCloudContactName);
		} else {
			mTvContactName.setText("无名称");
		}
		if (!StringUtil.isEmpty(mCloudAddress.toString())) {
			mTvContactAddress.setText(mCloudAddress.toString());
		} else {
			mTvContactAddress.setText("资料未完善");
		}
		if (!StringUtil.isEmpty(mCloudContactNote)) {
			mTvContactNote.setText("  " + mCloudContactNote);
		} else {
			mTvContactNote.setText("暂无个人信息");
		}
		// cloudContact.userId must not be null here; a non-"0" id means the contact has an
		// account, and the status icon is shown.
		if (!cloudContact.userId.equals("0")) {
			mIvContactStatus.setVisibility(View.VISIBLE);
		} else {
			mIvContactStatus.setVisibility(View.GONE);
		}

		ImageLoaderInterface.imageLoader.displayImage(mCloudImage, mIvContactPhoto,
				ImageLoaderInterface.optionHeadImage);
		// With permission "1", the first entry of contactPhoneNum is shown and the number becomes
		// clickable; if that list is empty the view keeps its old text and gets no listener here.
		if ("1".equals(mLimitPhone)) {
			ArrayList<PhoneNumItem> contactPhoneNum = cloudContact.contactPhoneNum;
			if (contactPhoneNum != null && contactPhoneNum.size() > 0) {
				Log.i("cloudContact", "" + contactPhoneNum.size());
				mTvContactPhone.setText(contactPhoneNum.get(0).phoneNum);
				mTvContactPhone.setTextColor(getResources().getColor(R.color.cloud_contact_detail_blue));
				mTvContactPhone.setOnClickListener(this);
			}
		} else {
			// The placeholder text is not empty, so the shake handler still passes its empty check
			// and then stops at the permission check.
			mTvContactPhone.setText("限制号码公开");
			mTvContactPhone.setTextColor(getResources().getColor(R.color.cloud_contact_detail_light));
		}
		if ("1".equals(mCalendarPurview)) {
			mTvSchedule.setTextColor(getResources().getColor(R.color.cloud_contact_detail_dark));
		} else {
			mTvSchedule.setTextColor(getResources().getColor(R.color.schedule_unclick_text));
		}
		// Dismisses the wait dialog from onCreate's flow or from onActivityResult's reload.
		mDialog.dismiss();
	}

	private void showCallDialog() {
		// Reads the number from the text view rather than from the data, so it uses whatever
		// setCloudContactData put there.
		mDialogUtil.titleOneDialog(mTvContactPhone.getText().toString().trim(), "发短信", "打电话");
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog lDialog) {
				// The confirm button, the first label, opens the SMS composer with the number and
				// no body.
				CommonCodeUtil.launchSendMessage(CloudContactDetailActivity.this, mTvContactPhone.getText().toString().trim(), null);
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				// The cancel button, the second label, places a call to the same number.
				CommonCodeUtil.launchCallByNumber(CloudContactDetailActivity.this, mTvContactPhone.getText().toString().trim());
				lDialog.dismiss();
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showPopwindow(boolean isShare) {
		final View moreView = LayoutInflater.from(this).inflate(R.layout.detail_more_pop_layout, null);
		Button btnEdit = (Button) moreView.findViewById(R.id.detail_more_edit);
		Button btnDelete = (Button) moreView.findViewById(R.id.detail_more_delete);
		Button btnShareWx = (Button) moreView.findViewById(R.id.detail_more_wx_share);
		Button btnShareCloud = (Button) moreView.findViewById(R.id.detail_more_share);
		Button btnAuthIn = (Button) moreView.findViewById(R.id.detail_more_auth_in);
		Button btnAuthLook = (Button) moreView.findViewById(R.id.detail_more_auth_look);
		Button btnCancel = (Button) moreView.findViewById(R.id.detail_more_cancel);
		if (isShare) {
			btnShareWx.setVisibility(View.VISIBLE);
			btnShareCloud.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
			btnAuthIn.setVisibility(View.GONE);
			btnAuthLook.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
		} else {
			btnShareWx.setVisibility(View.GONE);
			btnShareCloud.setVisibility(View.GONE);
			// The labels follow the current state, so mAccess 0 offers to block and 1 offers to
			// allow; other values keep the layout's text.
			if (mAccess == 0) {
				btnAuthIn.setText("不让他看我的人脉圈");
			} else if (mAccess == 1) {
				btnAuthIn.setText("允许他看我的人脉圈");
			}
			if (mShield == 0) {
				btnAuthLook.setText("不看他的人脉圈");
			} else if (mShield == 1) {
				btnAuthLook.setText("看他的人脉圈");
			}
			// The auth buttons are hidden when this card belongs to the signed-in user.
			if (mPreferenceUtil.getString("useid", "－1").equals(mUserId)) {
				btnAuthIn.setVisibility(View.GONE);
				btnAuthLook.setVisibility(View.GONE);
			}
			// Account types "0" and "1" cannot delete and may edit only their own card; other
			// types keep both buttons.
			if ("0".equals(mUserType) || "1".equals(mUserType)) {
				btnDelete.setVisibility(View.GONE);
				if (!mPreferenceUtil.getString("useid", "－1").equals(mUserId)) {
					btnEdit.setVisibility(View.GONE);
				}
			}
		}
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CloudContactDetailActivity.this, EditCloudActivity.class);
				intent.putExtra("name", mCloudContactName);
				intent.putStringArrayListExtra("phones", mCloudPhoneNumbers);
				intent.putExtra("contact_id", mCloudContactId);
				intent.putExtra("current_contact_id", mCloudCurrentContactId);
				intent.putExtra("compan", mCloudContactCompany);
				intent.putExtra("position", mCloudContactPosition);
				intent.putExtra("email", mCloudContactEmail);
				intent.putExtra("image", mCloudImage);
				// Dereferences cloudContact, so this needs a successful contact reply to have
				// arrived first.
				intent.putExtra("phone", cloudContact.contact_phone);
				intent.putExtra("sex", mCloudContactSex);
				intent.putExtra("address", mCloudAddress.toString());
				intent.putExtra("note", mCloudContactNote);
				intent.putExtra("limit_phone", mLimitPhone);
				startActivityForResult(intent, 31);
				mMoreWindow.dismiss();
			}
		});
		btnShareCloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent shareIntent = new Intent(CloudContactDetailActivity.this, CloudDialerActivity.class);
				shareIntent.setAction("contact_detail_page_share");
				shareIntent.putExtra("contactId", 222L);
				shareIntent.putExtra("name", mCloudContactName);
				// Unlike the WeChat share below, this checks for an empty list before reading the
				// first number.
				if (mCloudPhoneNumbers != null && mCloudPhoneNumbers.size() > 0) {
					shareIntent.putExtra("phone", "电话：" + mCloudPhoneNumbers.get(0));
				} else {
					shareIntent.putExtra("phone", "");
				}
				startActivity(shareIntent);
				mMoreWindow.dismiss();
			}
		});
		btnShareWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share text is "name line, newline, phone line", and the phone line is empty
				// when no contact data has loaded.
				String phone = mCloudPhoneNumbers != null ? "电话：" + mCloudPhoneNumbers.get(0) : "";
				mShareUtil.shareToWx(null, "姓名：" + mCloudContactName + "\n" + phone, null, 1,
						null);
				mMoreWindow.dismiss();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteContact();
				mMoreWindow.dismiss();
			}
		});
		btnAuthIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("0".equals(mUserId)) {
					Toast.makeText(CloudContactDetailActivity.this, "对不起，该用户未注册,无法进行以下操作", Toast.LENGTH_LONG).show();
				} else {
					// The new value comes back through MSG_AUTH_ACCESS, which updates mAccess and
					// the icon.
					getAuthAccess(CloudContactDetailActivity.this, mHandler.obtainMessage(MSG_AUTH_ACCESS));
				}
				mMoreWindow.dismiss();
			}
		});
		btnAuthLook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("0".equals(mUserId)) {
					Toast.makeText(CloudContactDetailActivity.this, "对不起，该用户未注册,无法进行以下操作", Toast.LENGTH_LONG).show();
				} else {
					getAuthShield(CloudContactDetailActivity.this, mHandler.obtainMessage(MSG_AUTH_SHIELD));
				}
				mMoreWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMoreWindow.dismiss();
			}
		});
		// The popup is stored in mMoreWindow so each button's listener can dismiss it.
		mMoreWindow = new PopupWindow(this);
		mMoreWindow.setContentView(moreView);
		mMoreWindow.setTouchable(true);
		mMoreWindow.setFocusable(true);
		mMoreWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can close the
		// popup.
		mMoreWindow.setBackgroundDrawable(new BitmapDrawable());
		mMoreWindow.setWidth(LayoutParams.FILL_PARENT);
		mMoreWindow.setHeight(LayoutParams.FILL_PARENT);

		mMoreWindow.setAnimationStyle(R.style.bottomStyle);
		mMoreWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
		mMoreWindow.update();
		// Any touch on the popup's root view closes it; returning false lets the touch go on to
		// child views.
		moreView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mMoreWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * Asks for confirmation first; only the confirm button shows the wait dialog and sends the
	 * remove request.
	 */
	public void deleteContact() {
		String confirmToDel = getString(R.string.dialog_label_confirm_note);
		String delMsg = getString(R.string.delete_one_contact, mCloudContactName);
		String confirmBtn = getString(R.string.ok);
		String cancelBtn = getString(R.string.cancel);
		mDialogUtil.titleMsgBtnStyle(confirmToDel, delMsg, confirmBtn, cancelBtn);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				mDialog.show();
				// The outcome comes back as REMOVE_CLOUD_CONTACT, which dismisses the wait dialog.
				removeContact(mCloudContactId, mCloudCurrentContactId, mCloudGroupId);
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * 发送获取联系人请求
	 */
	private void getCloudContact(Context mContext, String cloudContactID, Message message) {
		// Authenticates with the session id from LocalLogin; the reply is handled by the
		// GET_CLOUD_CONTACT case.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("contact_id", cloudContactID));
		GetCloudContactMsg getCloudContactMsg = new GetCloudContactMsg(mContext, message);
		getCloudContactMsg.mApi = "/api/contact/get";
		getCloudContactMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execCcHttp(getCloudContactMsg);
	}

	/**
	 * 删除联系人
	 */
	private void removeContact(String contactId, String currentId, String gid) {
		// Sends the contact, the current contact and the group, so the removal is scoped to that
		// group.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("del_contact_id", contactId));
		nvps.add(new BasicNameValuePair("current_contact_id", currentId));
		nvps.add(new BasicNameValuePair("group_id", gid));
		GetMsgHttpReceiver addGroup = new GetMsgHttpReceiver(mHandler.obtainMessage(REMOVE_CLOUD_CONTACT));
		addGroup.mApi = "/api/contact/remove";
		addGroup.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(addGroup);
	}

	/**
	 * Asks the server to flip the access setting: mAccess 0 sends "1", and any other value sends
	 * "0".
	 */
	private void getAuthAccess(Context mContext, Message message) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("set_user_id", mUserId));
		if (mAccess == 0) {
			nvps.add(new BasicNameValuePair("set_type", "1"));
		} else {
			nvps.add(new BasicNameValuePair("set_type", "0"));
		}
		GetCloudContactAuthMsg getCloudContactAuthMsg = new GetCloudContactAuthMsg(mContext, message);
		getCloudContactAuthMsg.mApi = "/api/auth/access";
		getCloudContactAuthMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execUserHttp(getCloudContactAuthMsg);
	}

	/**
	 * Flips the shield setting the same way: mShield 0 sends "1", and anything else sends "0".
	 */
	private void getAuthShield(Context mContext, Message message) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("set_user_id", mUserId));
		if (mShield == 0) {
			nvps.add(new BasicNameValuePair("set_type", "1"));
		} else {
			nvps.add(new BasicNameValuePair("set_type", "0"));
		}
		GetCloudContactAuthMsg getCloudContactAuthMsg = new GetCloudContactAuthMsg(mContext, message);
		getCloudContactAuthMsg.mApi = "/api/auth/shield";
		getCloudContactAuthMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execUserHttp(getCloudContactAuthMsg);
	}

	/**
	 * Reads both settings at once; its reply fills mAccess and mShield before the popup is first
	 * opened.
	 */
	private void getAuthDetail(Context mContext, Message message) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("set_user_id", mUserId));
		GetCloudContactAuthMsg getCloudContactAuthMsg = new GetCloudContactAuthMsg(mContext, message);
		getCloudContactAuthMsg.mApi = "/api/auth/detail";
		getCloudContactAuthMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execUserHttp(getCloudContactAuthMsg);
	}

	/**
	 * Requests preview images of the contact's posts, using mUserId as the author; it is sent on
	 * the talk client rather than the contact or user clients.
	 */
	private void getTalkPreView(Context mContext, Message message) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("talk_user_id", mUserId));
		GetCloudContactTalkPreViewMsg getCloudContactTalkPreViewMsg = new GetCloudContactTalkPreViewMsg(mContext, message);
		getCloudContactTalkPreViewMsg.mApi = "/api/talk/preview";
		getCloudContactTalkPreViewMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execTalkHttp(getCloudContactTalkPreViewMsg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shaker is created once, on the first resume, and later resumes reuse it.
		if (mShaker != null) {
			mShaker.resume();
		} else {
			mShaker = initShake();
		}
		// Reports the resume to the analytics SDK, paired with onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mShaker != null) {
			mShaker.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sets a static flag on CloudContactAdapter each time this screen stops.
		CloudContactAdapter.opening = true;
		if (mShaker != null) {
			mShaker.pause();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_cloud_contact_btn_back:
				// The back button first closes the note panel and restores the scroll view and
				// chat button; only when the panel is already hidden does it close the screen.
				if (mLlNote.getVisibility() == View.VISIBLE) {
					mLlNote.setVisibility(View.GONE);
					mSvCloudContact.setVisibility(View.VISIBLE);
					mLlChatBtn.setVisibility(View.VISIBLE);
				} else {
					this.finish();
				}
				break;
			case R.id.cloud_contact_ll_help:
				Intent help = new Intent(this,WebViewActivity.class);
				help.putExtra("title","如何使用联系人详情?");
				help.putExtra("type", 17);
				this.startActivity(help);
				break;
			case R.id.ll_cloud_contact_btn_more:
				showPopwindow(false);
				break;
			// Opening the note panel hides the scroll view and chat button, which the back
			// handlers later restore.
			case R.id.rl_contact_detail_person_note:
				mSvCloudContact.setVisibility(View.GONE);
				mLlChatBtn.setVisibility(View.GONE);
				mLlNote.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_contact_detail_schedule:
				// With calendar permission "1", the schedule screen opens and this screen closes.
				if ("1".equals(mCalendarPurview)) {
					Intent calendar = new Intent(this, ScheduleCalendarActivity.class);
					calendar.putExtra("userId", mUserId);
					calendar.putExtra("userName", mCloudContactName);
					startActivity(calendar);
					finish();
				} else {
					Toast.makeText(this, "未获授权，不能查看对方日程表", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.rl_contact_detail_talk_img:
				// The personal space needs a registered user; an id of "0" stops here with a
				// toast.
				if ("0".equals(mUserId)) {
					Toast.makeText(this, "对不起，该用户未注册，无法进入其个人空间", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(this, TalkListActivity.class);
				intent.setAction(TalkListActivity.OTHER_PERSONAL_SPACE);
				intent.putExtra("set_user_id", mUserId);
				startActivity(intent);
				break;
			case R.id.ll_cloud_chat_btn:
				// Does nothing until contact data has loaded; own-card chat is refused, and an
				// unregistered contact only gets a toast.
				if (cloudContact != null) {
					if (mPreferenceUtil.getString("useid", "0").equals(cloudContact.userId)) {
						Toast.makeText(this, "对不起，您不能和自己聊天", Toast.LENGTH_LONG).show();
						return;
					}
					if (!"0".equals(cloudContact.userId) && !StringUtil.isEmpty(cloudContact.userId)) {
						// The chat target is mUserId from the Intent, while the checks above use
						// cloudContact.userId.
						RongIM.getInstance().startPrivateChat(this, mUserId, mCloudContactName);
					} else {
						Toast.makeText(this, "该用户尚未注册，请邀请他注册后再发聊天消息", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.cloud_contact_photo: {
				ArrayList<String> image = new ArrayList<String>();
				// Drops everything from the first "?" on, so "a.jpg?size=1" becomes "a.jpg"; an
				// empty mCloudImage gives a single empty URL.
				image.add(mCloudImage.split("\\?")[0]);
				intent = new Intent(this, ImagePagerActivity.class);
				intent.putExtra("image_origin", 4);
				intent.putExtra("image_urls", image);
				startActivity(intent);
				break;
			}
			case R.id.cloud_contact_share:
				showPopwindow(true);
				break;
			case R.id.cloud_contact_detail_phone:
				// Calls and texts are only offered when the number is public.
				if ("1".equals(mLimitPhone)) {
					showCallDialog();
				} else {
					Toast.makeText(this, "号码未公开", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 31:
				// Request 31 comes from the edit button; only RESULT_OK reloads the contact and
				// shows the wait dialog until setCloudContactData dismisses it.
				if (resultCode == RESULT_OK) {
					getCloudContact(this, "" + mCloudContactId, mHandler.obtainMessage(GET_CLOUD_CONTACT));
					mDialog.show();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// The back key works the same way as the on-screen back button.
			case KeyEvent.KEYCODE_BACK:
				if (mLlNote.getVisibility() == View.VISIBLE) {
					mLlNote.setVisibility(View.GONE);
					mSvCloudContact.setVisibility(View.VISIBLE);
					mLlChatBtn.setVisibility(View.VISIBLE);
				} else {
					this.finish();
				}
				break;
			default:
				break;
		}
		// Returns true for every key code, so all key presses are treated as handled here.
		return true;
	}

	/**
	 * Shaking the device dials the shown number when it is public, or shows a toast when it is
	 * not; nothing happens if the text is empty.
	 */
	public SendCardShakeListener initShake() {
		SendCardShakeListener shaker = new SendCardShakeListener(this);
		shaker.setOnShakeListener(new SendCardShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// 在这里实现摇一摇之后拨号打电话
				if (!StringUtil.isEmpty(mTvContactPhone.getText().toString().trim())) {
					if ("1".equals(mLimitPhone)) {
						CommonCodeUtil.launchCallByNumber(CloudContactDetailActivity.this, mTvContactPhone.getText().toString().trim());
					} else {
						Toast.makeText(CloudContactDetailActivity.this, "号码未公开", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return shaker;
	}

	/**
	 * Shows each auth icon when its setting is 1 and hides it when it is 0; any other value leaves
	 * the icon as it was.
	 */
	private void setAuthIcon() {
		if (mAccess == 0) {
			mIvAuthIn.setVisibility(View.GONE);
		} else if (mAccess == 1) {
			mIvAuthIn.setVisibility(View.VISIBLE);
		}
		if (mShield == 0) {
			mIvAuthLook.setVisibility(View.GONE);
		} else if (mShield == 1) {
			mIvAuthLook.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses the shaker and drops the reference, so no shake callback runs after the activity
		// is gone.
		if (mShaker != null) {
			mShaker.pause();
			mShaker = null;
		}
	}

}
