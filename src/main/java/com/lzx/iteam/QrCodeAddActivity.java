/*
 * Adds a contact read from a scanned QR code to one of the user's teams. The contact fields come
 * from the "data" string-list extra, and the teams are listed from the local database. onCreate
 * runs initView, initProperty and getData in that order. A team row click sets mGroupId, which the
 * save button requires before it posts the scanned phone number to the server. InsertMessage turns
 * the server reply or error into a MESSAGE message for mHandler. That handler toasts the outcome,
 * closes the progress dialog and finishes the page on success. toSaveContactInfo writes the
 * scanned fields into the device contacts, and initHeadView builds a header showing the local
 * contact count.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.QrGroupAdapter;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描添加联系人
 */
public class QrCodeAddActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message what-code used for the add-contact server reply.
	 */
	public static final int MESSAGE = 1250;
	/** 联系人数据 */
	private ArrayList<String> mDatas;
	/** 返回 */
	private LinearLayout mBack;
	/** 保存联系人 */
	private TextView mSave;
	/** 团队列表 */
	private ListView mContactList;
	/** 图片加载器 */
	private ImageLoader mImageLoader;
	/** 团队列表适配器 */
	private QrGroupAdapter mAdapter;
	private boolean isLocal = true;
	/** 进度条 */
	private Dialog mDialog;
	/** 扫描联系人姓名 */
	private String mName;
	/** 扫描联系人电话 */
	private String mPhone;
	/** 更多电话 */
	private String mPhoneMore;
	/** 公司 */
	private String mCompany;
	/** 部门 */
	private String mDepartment;
	/** 职位 */
	private String mJob;
	/** 邮箱 */
	private String mEmail;
	/** 地址 */
	private String mAddress;
	/** 用户登录凭证 */
	private String mSid;
	/** 联系人标签 */
	private String mTagId;
	private CloudGroupListCenter mCenter;
	/** 选中的团队ID */
	private String mGroupId;
	/** 本地团队列表 */
	private ArrayList<CloudGroup> mGroupListData;
	/** 本地联系人数量 */
	private TextView mLocalUserMsg;
	/** 头部选择图标 */
	private ImageView mIvSelect;
	/**
	 * Created on the main thread, so the network callback's UI work (toasts, dialog, finish) runs
	 * there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE:
				// With arg1 0, obj is the reply JSON. getString throws if there is no "data"
				// field, so the success toast and finish happen only when that field exists.
				// Otherwise the trace is printed and the page stays open.
				if (msg.arg1 == 0) {
					JSONObject obj = (JSONObject) msg.obj;
					try {
						obj.getString("data");
						Toast.makeText(QrCodeAddActivity.this, "添加成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.arg1 == 8001) {
					Toast.makeText(QrCodeAddActivity.this,
							R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(QrCodeAddActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				// The dialog is closed for every outcome, including a reply that lacks "data".
				mDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_layout);
		// initView must run before initProperty, because initProperty sets the adapter on the
		// ListView found in initView.
		initView();
		initProperty();
		getData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		mContactList = (ListView) findViewById(R.id.qrcode_lv);
		mBack = (LinearLayout) findViewById(R.id.qrcode_ll_back);
		mBack.setOnClickListener(this);
		mSave = (TextView) findViewById(R.id.qrcode_tv_save);
		mSave.setOnClickListener(this);
	}

	/**
	 * 初始化属性
	 */
	public void initProperty() {
		mImageLoader = ImageLoader.getInstance();
		mAdapter = new QrGroupAdapter(this, mImageLoader);
		// The teams are read from the local database for the stored user id, with "" used when no
		// id is saved.
		String uid = PreferenceUtil.getInstance(this).getString("useid", "");
		CloudDBOperation mCloudDBOperation = new CloudDBOperation(this);
		mGroupListData = mCloudDBOperation.getLocalGroupList(uid);
		mContactList.setAdapter(mAdapter);
		mContactList.setOnItemClickListener(this);
		// onItemClick indexes mGroupListData by raw list position, so adapter rows must match this
		// list one to one. Adding a header view to the list would shift every position by one.
		mAdapter.updateCloudGroupList(mGroupListData);
		// 进度条初始化
		mDialog = AllDialogUtil.getInstance(this).waitDialog();
	}

	public View initHeadView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.qrcode_group_head_item, null);
		mLocalUserMsg = (TextView) view.findViewById(R.id.group_use_msg);
		// The count is reloaded when any cached ContactsDBReader value is zero or empty. Both
		// branches then show the same "N个联系人" text.
		if (ContactsDBReader.ALL_CONTACTS_NUMBER == 0
				|| ContactsDBReader.mGroupList.isEmpty()
				|| ContactsDBReader.mNoGroupsSet.isEmpty()) {
			ContactsDBReader.resetAllContactsNumber(this);
			mLocalUserMsg.setText(ContactsDBReader.ALL_CONTACTS_NUMBER
					+ "个联系人");
		} else {
			mLocalUserMsg.setText(ContactsDBReader.ALL_CONTACTS_NUMBER
					+ "个联系人");
		}
		mIvSelect = (ImageView) view.findViewById(R.id.qrcode_head_select);
		return view;
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// The list must hold at least seven entries, or a get below throws. Entry 2 is not read,
		// and null entries become "".
		mDatas = getIntent().getStringArrayListExtra("data");
		// 名字
		mName = mDatas.get(0) == null ? "" : mDatas.get(0);
		// 号码
		mPhone = mDatas.get(1) == null ? "" : mDatas.get(1);
		// 公司
		mCompany = mDatas.get(3) == null ? "" : mDatas.get(3);
		// 职位
		mJob = mDatas.get(4) == null ? "" : mDatas.get(4);
		// 邮箱
		mEmail = mDatas.get(5) == null ? "" : mDatas.get(5);
		// 地址
		mAddress = mDatas.get(6) == null ? "" : mDatas.get(6);
		// 部门
		mDepartment = "";
		// Tag "0" is what is sent as tag_id.
		mTagId = "0";
		// The session id is captured once, when the page loads.
		mSid = LocalLogin.getInstance().mSid;
		Log.i("QRCODE_DATA", mDatas.toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qrcode_ll_back:
			finish();
			break;
		case R.id.qrcode_tv_save:
			// mGroupId is set only in onItemClick, so saving stays blocked until an allowed team
			// is picked.
			if (!StringUtil.isEmpty(mGroupId)) {
				mDialog.show();
				insertContact();
			} else {
				Toast.makeText(this, "请选择团队", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 将扫描到的联系人加入选中的团队
	 */
	public void insertContact() {
		// Only the team, tag, phone and session are sent. The server adds the contact by phone
		// number, and the other scanned fields are not posted.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("tag_id", mTagId));
		nvps.add(new BasicNameValuePair("user_phone", mPhone));
		nvps.add(new BasicNameValuePair("sid", mSid));
		// The callback targets mHandler with what MESSAGE, so both success and error are handled
		// in handleMessage.
		InsertMessage message = new InsertMessage(mHandler.obtainMessage(MESSAGE));
		message.mApi = "/api/contact/add_by_scaning";
		message.mParams = nvps;
		AsynHttpClient.getInstance(this).execCcHttp(message);
	}

	/**
	 * Adapts the CcMsgStructure callbacks into the single Message it was built with. An Android
	 * Message can be sent only once, so each instance must report at most one result.
	 */
	class InsertMessage extends CcMsgStructure {
		private Message mmCallback;

		public InsertMessage(Message callback) {
			mmCallback = callback;
		}

		@Override
		public void onReceive(JSONObject data) {
			if (mmCallback != null) {
				// arg1 keeps the 0 it got from obtainMessage, which the handler reads as success.
				mmCallback.obj = data;
				mmCallback.sendToTarget();
			}
		}

		@Override
		public void onError(int error, Object ret) {
			// The text comes from the "msg" field of ret parsed as JSON, and a parse failure uses
			// a fixed text. A null ret leaves it null, so Constants.NETWORK_WRROR is sent instead.
			String errorMsg = null;
			if (ret != null) {
				try {
					errorMsg = (new JSONObject(ret.toString()))
							.getString("msg");
				} catch (JSONException e) {
					errorMsg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if (mmCallback != null) {
				// The error code goes in arg1, which the handler checks against 8001.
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

	/**
	 * 保存联系人资料
	 */
	private void toSaveContactInfo() {

		// An empty RawContacts row is inserted first to get its id. Each Data row below is linked
		// to that id through RAW_CONTACT_ID.
		ContentValues values = new ContentValues();
		// 获取插入的URI
		Uri rawContactUri = getContentResolver().insert(
				ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// The same ContentValues is reused and cleared before each row, so columns from one MIME
		// type do not carry into the next insert.
		values.clear();
		// 值为首次插入的URI返回的ID
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// 联系人姓名
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				mName);
		getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, values);

		// 联系人组织信息
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		// 联系人职位
		values.put(
				ContactsContract.CommonDataKinds.Organization.TITLE,
				mJob);
		// 联系人公司
		values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
				mCompany);
		// 组织类型
		values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
				ContactsContract.CommonDataKinds.Organization.TYPE_WORK);

		getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, values);

		// Email and address rows are written only when not empty. Name, organization and phone
		// rows are always written, even with "" values.
		if (!StringUtil.isEmpty(mEmail)) {
			// 联系人邮件
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			// 联系人邮件地址
			values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, mEmail);
			// 联系人邮件类型
			values.put(ContactsContract.CommonDataKinds.Email.TYPE,
					ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
		}

		// 联系人手机
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		// 联系人手机号码
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mPhone);
		// 联系人手机号码类型
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
		getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, values);

		if (!StringUtil.isEmpty(mAddress)) {
			// 联系人地址
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(
					ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.DATA,
					mAddress);
			// 联系人地址类型
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
					ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
			getContentResolver()
					.insert(ContactsContract.Data.CONTENT_URI, values);
		}

		values.clear();
		// 保存成功后
		mDialog.dismiss();
		Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Users of type "2" or "3" may pick any team, and other users only teams whose groupType
		// is 1. For example, userType "1" with groupType 2 only toasts and leaves any earlier
		// mGroupId in place.
		int groupType = mGroupListData.get(position).groupType;
		String userType = mGroupListData.get(position).userType;
		if (userType.equals("2") || userType.equals("3")) {
			mAdapter.setSelect(position);
			// The numeric team id is turned into a string by concatenating it with "".
			mGroupId = "" + mGroupListData.get(position).groupId;
		} else {
			if (groupType == 1) {
				mAdapter.setSelect(position);
				mGroupId = "" + mGroupListData.get(position).groupId;
			} else {
				Toast.makeText(this, "不允许添加新人", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
