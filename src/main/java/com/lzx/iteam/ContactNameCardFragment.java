/*
 * Renders one group's version of a contact's card as a page in ContactNameCardActivity's pager.
 * newInstance stores the CloudContact in the arguments, onCreate reads it back, and onCreateView
 * inflates the layout and calls updataData. updataData parses the contact_card JSON and fills each
 * field, using placeholder texts for missing values. When phone_purview is "1" the first number
 * becomes tappable for an SMS/call dialog. A shake listener, created on the first onResume and
 * paused on pause, stop and destroy, also calls the shown number.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.SendCardShakeListener;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactNameCardFragment extends Fragment implements
		View.OnClickListener {
	private static final String ARG_POSITION = "position";
	private static final String ARG_USERID = "user_id";
	private static final String ARG_GROUPINFO = "group_info";

	private CloudContact mGroupInfo;

	private View rootView;
	private TextView mTvName, mTvPosition, mTvCompany, mTvPhone, mTvEmail,
			mTvAddress;
	private String mName;
	private String mCompany;
	private String mPhone;
	private String mPosition;
	private String mEmail;
	private String mLimitPhone;
	private StringBuilder mAddress;
	private SendCardShakeListener mShaker;
	private ContactNameCardActivity mActivity;
	
	private AllDialogUtil mDialogUtil;

	public static ContactNameCardFragment newInstance(CloudContact groupInfo) {
		ContactNameCardFragment f = new ContactNameCardFragment();
		Bundle b = new Bundle();
		// Stored under "contact_card", not the ARG_ constants; onCreate must read back the same
		// key.
		b.putSerializable("contact_card", groupInfo);
		f.setArguments(b);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupInfo = (CloudContact) getArguments().getSerializable("contact_card");
		// The cast means this fragment can only be hosted by ContactNameCardActivity.
		mActivity = (ContactNameCardActivity) getActivity();
		mDialogUtil = AllDialogUtil.getInstance(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.contact_namecard_fragment,
				container, false);
		mTvCompany = (TextView) rootView
				.findViewById(R.id.tv_contact_namecard_company);
		mTvName = (TextView) rootView.findViewById(R.id.tv_contact_namecard_name);
		mTvPosition = (TextView) rootView
				.findViewById(R.id.tv_contact_namecard_position);
		mTvPhone = (TextView) rootView.findViewById(R.id.tv_contact_namecard_phone);
		mTvEmail = (TextView) rootView.findViewById(R.id.tv_contact_namecard_email);
		mTvAddress = (TextView) rootView
				.findViewById(R.id.tv_contact_namecard_address);
		updataData();
		return rootView;
	}

	public void updataData() {
		Log.i("ContactNameCardFragment", "groupInfo" + mGroupInfo);
		JSONObject object = null;
		try {
			// If the JSON does not parse, object stays null and the phone, name and purview
			// assignments in this try are skipped, so the later checks fall back to placeholders
			// and the restricted-phone text.
			object = new JSONObject(mGroupInfo.contact_card);
			mPhone = mGroupInfo.contact_phone;
			mName = mGroupInfo.contactName;
			mLimitPhone = mGroupInfo.phone_purview;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mAddress = new StringBuilder();
		try {
			if (object != null && object.has("organization")) {
				mCompany = object.getString("organization");
			} else {
				mCompany = "";
			}
			if (object != null && object.has("jobtitle")) {
				mPosition = object.getString("jobtitle");
			} else {
				mPosition = "";
			}
			if (object != null && object.has("demails")) {
				JSONObject emailObject = object.getJSONObject("demails");
				StringBuilder email = new StringBuilder();
				// The work address comes first and the home address is appended after two spaces,
				// so values W and H give "W  H".
				if (emailObject.has("_$!<Work>!$_")) {
					email.append(emailObject.getString("_$!<Work>!$_"));
				}
				if (emailObject.has("_$!<Home>!$_")) {
					email.append("  " + emailObject.getString("_$!<Home>!$_"));
				}
				mEmail = email.toString();
			} else {
				mEmail = "";
			}
			// address
			mAddress = new StringBuilder();
			// Parts are joined with no separator in the order City, State, Street, ZIP, Country.
			if (object != null && object.has("daddresses")) {
				JSONObject add = object.getJSONObject("daddresses")
						.getJSONObject("_$!<Work>!$_");
				if (add.has("City")) {
					mAddress.append(add.getString("City"));
				}
				if (add.has("State")) {
					mAddress.append(add.getString("State"));
				}
				if (add.has("Street")) {
					mAddress.append(add.getString("Street"));
				}
				if (add.has("ZIP")) {
					mAddress.append(add.getString("ZIP"));
				}
				if (add.has("Country")) {
					mAddress.append(add.getString("Country"));
				}
			}

		} catch (JSONException e) {
			// Any JSONException from the block above lands here, e.g. when the work address is a
			// plain string, so getJSONObject throws; the whole string is then appended as the
			// address.
			try {
				if (object.has("daddresses")) {
					JSONObject address = object.getJSONObject("daddresses");
					mAddress.append(address.getString("_$!<Work>!$_"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Company has no placeholder; when it is empty the layout's own text stays.
		if (!StringUtil.isEmpty(mCompany)) {
			mTvCompany.setText(mCompany);
		}
		if (!StringUtil.isEmpty(mPosition)) {
			mTvPosition.setVisibility(View.VISIBLE);
			mTvPosition.setText(mPosition);
		} else {
			mTvPosition.setText("资料未完善");
		}
		if (!StringUtil.isEmpty(mEmail)) {
			mTvEmail.setText(mEmail);
		} else {
			mTvEmail.setText("资料未完善");
		}
		if (!StringUtil.isEmpty(mName)) {
			mTvName.setText(mName);
		} else {
			mTvName.setText("无名称");
		}
		if (!StringUtil.isEmpty(mAddress.toString())) {
			mTvAddress.setText(mAddress.toString());
		} else {
			mTvAddress.setText("资料未完善");
		}
		// Only "1" shows the first number in blue and makes it clickable; null or any other value
		// shows the restricted text and registers no click listener.
		if ("1".equals(mLimitPhone)) {
			ArrayList<PhoneNumItem> contactPhoneNum = mGroupInfo.contactPhoneNum;
			if (contactPhoneNum != null && contactPhoneNum.size() > 0) {
				mTvPhone.setText(contactPhoneNum.get(0).phoneNum.toString()
						.trim());
				mTvPhone.setTextColor(getResources().getColor(
						R.color.cloud_contact_detail_blue));
				mTvPhone.setOnClickListener(this);
			}
		} else {
			mTvPhone.setText("限制号码公开");
			mTvPhone.setTextColor(getResources().getColor(
					R.color.cloud_contact_detail_light));
		}
	}
	
	private void showCallDialog(){
		// Confirm sends an SMS and cancel places a call, both to the number shown, then the dialog
		// is dismissed.
		mDialogUtil.titleOneDialog(mTvPhone.getText().toString().trim(), "发短信", "打电话");
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog lDialog) {
				CommonCodeUtil
						.launchSendMessage(
								mActivity,
								mTvPhone.getText()
										.toString().trim(),
								null);
				lDialog.dismiss();
			}
	
			@Override
			public void onCancelClick(Dialog lDialog) {
				CommonCodeUtil
						.launchCallByNumber(
								mActivity,
								mTvPhone.getText()
										.toString().trim());
				lDialog.dismiss();
			}
		});
	}

	public SendCardShakeListener initShake() {
		SendCardShakeListener _shaker = new SendCardShakeListener(
				mActivity);
		_shaker.setOnShakeListener(new SendCardShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// When the number is restricted, the text view holds the non-empty placeholder, so
				// a shake reaches the "number not public" toast instead of calling.
				if (!StringUtil.isEmpty(mTvPhone.getText().toString()
						.trim())) {
					if ("1".equals(mLimitPhone)) {
						CommonCodeUtil
								.launchCallByNumber(
										mActivity,
										mTvPhone.getText()
												.toString().trim());
					} else {
						Toast.makeText(
								mActivity,
								"号码未公开", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		return _shaker;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contact_namecard_phone:
			if ("1".equals(mLimitPhone)) {
				showCallDialog();
			} else {
				Toast.makeText(mActivity, "号码未公开", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is created lazily on the first resume and reused afterwards, so a shake
		// only acts while the fragment is resumed.
		if (mShaker != null) {
			mShaker.resume();
		} else {
			mShaker = initShake();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mShaker != null) {
			mShaker.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mShaker != null) {
			mShaker.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pausing before dropping the reference stops shake callbacks once the fragment is gone;
		// the next onResume builds a new listener.
		if (mShaker != null) {
			mShaker.pause();
			mShaker = null;
		}
	}
}
