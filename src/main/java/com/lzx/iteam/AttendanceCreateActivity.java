/*
 * Lists the attendance rules of a group and lets the user add, edit or delete them. onCreate
 * builds the list with a footer "new" row, reads group and user details from the Intent, then
 * requests the rule list. Replies for listing and deleting both arrive through mHandler, told
 * apart by message code. Deleting goes through a long press, a confirm dialog, a wait dialog and a
 * request. The row index kept in mPosition is removed from the local list only after the server
 * reports success. Adding and editing pass the group ID, group name, user type and contact ID on
 * to the next screen.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceCreateAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetAttendanceList;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceCreateActivity extends Activity implements
		View.OnClickListener, AttendanceCreateAdapter.AttendanceEditListener {

	private LinearLayout mLlBack;	// 返回
	private LinearLayout mLlNew;	// 底部新增（跳到创建考勤点）
	private ListView mLvList;		// 显示考勤规则列表
	private ImageView mIvGuide;		// 新手指引
	
	private AttendanceCreateAdapter mAdapter;	// 显示考勤规则列表的适配器
	private String mGroupId = "";		// 租群ID
	private String mGroupName;			// 群组名字
	private String mUserType;			// 用户类型
	private String mContactId;		// 联系人ID
	/**
	 * Null until the first successful list reply. After that it is the list the adapter shows, and
	 * the list that rows are removed from on delete.
	 */
	private ArrayList<AttendanceData> attendanceDatas;		// 考勤点集合
	/**
	 * Read from the "create_at_guide" preference; 0 means the guide has not yet been shown.
	 */
	private int mShowGuide;					// 是否显示引导：0显示1不显示
	private AllDialogUtil mDialogUtil;		// 通用对话框
	/**
	 * Index of the row long-pressed for deletion, read again when the delete reply arrives.
	 */
	private int mPosition;					// 考勤列表的数据位置
	/**
	 * Non-null only while a request started from the delete dialog is pending.
	 */
	private Dialog mWaitDialog;				// 加载等待对话框
	private PreferenceUtil mPreferenceUtil;	// 保存标志位
    private final int GET_ATTENDANCE_LIST = 1000;	// 消息处理：获取考勤规则列表
    private final int DEL_ATTENDANCE_MSG = 1001;	// 消息处理：删除考勤规则
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attendance_create_layout);

		initView();
		getIntentData();
		// Runs after getIntentData because the request needs mGroupId.
		getAttendanceList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mDialogUtil = AllDialogUtil.getInstance(this);
		
		//记录引导页是否出现
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		
		//获取每个布局
		mLvList = (ListView) findViewById(R.id.lv_attendance_create_list);
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_create_back);
		// The footer view is inflated and added before setAdapter. Its list position equals the
		// number of rules, which the long-press handler uses to skip it.
		View view = (View) LayoutInflater.from(this).inflate(
				R.layout.attendance_create_footer, null);
		mLlNew = (LinearLayout) view.findViewById(R.id.ll_attendance_create_new);
		mIvGuide = (ImageView) findViewById(R.id.iv_create_hand_guide);
		mLvList.addFooterView(view);
		
		//设置显示列表的适配器
		mAdapter = new AttendanceCreateAdapter(AttendanceCreateActivity.this);
		mAdapter.setEditListener(this);
		mLvList.setAdapter(mAdapter);
		
		//为每个控件设置监听
		mLlBack.setOnClickListener(this);
		mLlNew.setOnClickListener(this);
		mLvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				// 底部新增项或数据未加载时不处理
				if (attendanceDatas == null || i >= attendanceDatas.size()) {
					return false;
				}
				mPosition = i;	//记录位置
				showDeleteAttendanceDlg(attendanceDatas.get(i).get_id());
				return true;
			}
		});
	}

	/**
	 * 接收Intent传来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra("group_id");
		mGroupName = intent.getStringExtra("group_name");
		mUserType = intent.getStringExtra("user_type");
		mContactId = intent.getStringExtra("contact_id");
	}

	/**
	 * 获取该群的所有考勤规则列表
	 */
	private void getAttendanceList() {
		String api_key = LocalLogin.getInstance().mSid;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", api_key));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		GetAttendanceList getAttendanceList = new GetAttendanceList(mHandler
				.obtainMessage(GET_ATTENDANCE_LIST), this);
		getAttendanceList.mApi = "/api/v3/event/attendance/list";
		getAttendanceList.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getAttendanceList);
	}
	
	/**
	 * 删除考勤规则
	 * @param attendanceFormId
	 */
	private void delAttendance(String attendanceFormId) {
		String api_key=LocalLogin.getInstance().mSid;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", api_key));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("attendance_form_id", attendanceFormId));
		GetMsgHttpReceiver getMsgHttpReceiver=new GetMsgHttpReceiver(
				mHandler.obtainMessage(DEL_ATTENDANCE_MSG));
		// Delete sends the same api_key and group_id as listing, plus the form ID of the chosen
		// rule; the reply is posted as DEL_ATTENDANCE_MSG.
		getMsgHttpReceiver.mApi = "/api/event/attendance/del";
		getMsgHttpReceiver.mParams=nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}
	
	/**
	 * 显示删除考勤的对话框
	 * @param attendanceFormId
	 */
	public void showDeleteAttendanceDlg(final String attendanceFormId) {
		String okText = getString(R.string.label_btn_delete);
		String cancelText = getString(R.string.cancel);
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, "删除该考勤点？");
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			
			@Override
			public void onConfirmClick(Dialog lDialog) {
				// Shows the wait dialog before sending the request; the delete reply handler
				// closes it.
				httpReqDlgShow();
				delAttendance(attendanceFormId);
				lDialog.dismiss();
			}
			
			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_attendance_create_new:	// 新增考勤点
			// A new rule starts on the map screen with only the group ID and name filled in.
			AttendanceData attendanceData = new AttendanceData();
			attendanceData.setGroupId(mGroupId);
			attendanceData.setGroupName(mGroupName);
			Intent intent = new Intent(AttendanceCreateActivity.this,
					BaiduMapActivity.class);
			intent.putExtra("attendanceData", attendanceData);
			intent.putExtra("group_name", mGroupName);
			intent.putExtra("user_type", mUserType);
			intent.putExtra("contact_id", mContactId);
			startActivity(intent);
			break;
		case R.id.ll_attendance_create_back:	// 返回
			// When the "isLogin" preference is "yes", the main screen is started before this one
			// closes; otherwise this screen simply finishes. onKeyDown repeats this for the back
			// key.
			if("yes".equals(mPreferenceUtil.getString("isLogin", ""))) {
				Intent blackIntent = new Intent(AttendanceCreateActivity.this,
						MainActivity.class);
				startActivity(blackIntent);
				finish();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void httpReqDlgShow() {
		// Creates the wait dialog only if none is open, so repeated calls show a single dialog.
		if (null == mWaitDialog) {
			mWaitDialog = AllDialogUtil.getInstance(this).waitDialog();
			mWaitDialog.show();
		}
	}

	/**
	 * 监听返回键（跳转回主界面）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if("yes".equals(mPreferenceUtil.getString("isLogin", ""))) {
				Intent blackIntent = new Intent(AttendanceCreateActivity.this,MainActivity.class);
				startActivity(blackIntent);
				finish();
			} else {
				finish();
			}
			break;
		}
		// True is returned for every key code, so all key presses reaching this method are
		// reported as handled.
		return true;
	}
	
	/**
	 * 关闭等待对话框
	 */
	private void httpReqDlgDismiss() {
		if (null != mWaitDialog && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			// Cleared so the next httpReqDlgShow builds a fresh dialog.
			mWaitDialog = null;
		}
	}

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// 获取所有考勤点
			case GET_ATTENDANCE_LIST:
				if (msg.arg1 == 0) {
					// The reply list replaces the field outright. An arg1 of 0 means msg.obj is
					// that list; any other code means msg.obj is an error string.
					attendanceDatas = (ArrayList<AttendanceData>) msg.obj;
					mAdapter.bindData(attendanceDatas);
					mShowGuide = mPreferenceUtil.getInt("create_at_guide", 0);
					// The guide is shown only if the group has no rules and the flag is still 0.
					// The flag is set to 1 after every successful load, so the guide can appear
					// only on the first successful load.
					if(attendanceDatas.size() == 0 && mShowGuide == 0) {	//第一次进入且不存在考勤点时
						mIvGuide.setVisibility(View.VISIBLE);
					} else {
						mIvGuide.setVisibility(View.GONE);
					}
					mPreferenceUtil.save("create_at_guide", 1);
				} else {
					Toast.makeText(AttendanceCreateActivity.this,
							(String) msg.obj, 1).show();
				}
				break;
			// 删除考勤点
			case DEL_ATTENDANCE_MSG:
				httpReqDlgDismiss();
				if(msg.arg1 == 0) {
					// The size check keeps an out-of-range mPosition from throwing; with two rules
					// and mPosition 1, the second rule is removed and the list is rebound.
					if(attendanceDatas.size() > mPosition) {
						attendanceDatas.remove(mPosition);
					}
					if(mAdapter != null) {
						mAdapter.bindData(attendanceDatas);
					}
				} else {
					Toast.makeText(AttendanceCreateActivity.this, (String)msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 隐藏引导界面
	 */
	@Override
	protected void onStop() {
		// Hides the guide whenever the screen stops, so it stays hidden when the screen is shown
		// again.
		mIvGuide.setVisibility(View.GONE);
		super.onStop();
	}

	@Override
	public void editRule(AttendanceData attendanceData) {
		//编辑考勤规则
		Intent intent = new Intent(AttendanceCreateActivity.this,
				AttendanceSettingActivity.class);
		// The group ID and name are written onto the passed rule object itself before it is put in
		// the Intent.
		attendanceData.setGroupId(mGroupId);
		attendanceData.setGroupName(mGroupName);
		intent.putExtra("attendanceData", attendanceData);
		intent.putExtra("group_name", mGroupName);
		intent.putExtra("user_type", mUserType);
		intent.putExtra("contact_id", mContactId);
		startActivity(intent);
	}

	@Override
	public void editSubClass(AttendanceData attendanceData) {
		//编辑子类表格规则
		Intent sub = new Intent(AttendanceCreateActivity.this,
				AttendanceSubClassExcleActivity.class);
		sub.putExtra("group_id", mGroupId);
		// The rule's own ID becomes form_id, and its sub forms are passed as sub_class.
		sub.putExtra("form_id", attendanceData.get_id());
		sub.putExtra("group_name", mGroupName);
		sub.putExtra("user_type", mUserType);
		sub.putExtra("contact_id", mContactId);
		sub.putExtra("sub_class", attendanceData.getSubForms());
		startActivity(sub);
	}
}
