/*
 * Edits the list of shifts handed in by the caller; each shift is created or changed in
 * AttendanceSubClassEditActivity. A non-empty form_id switches to edit mode (flag 1). In that mode
 * the save button is hidden, and deleting a shift needs a server request that succeeds before the
 * item leaves the list. Without a form_id, deletions are local and only the save button returns
 * the list; with one, the back control and the back key also return it. The edit screen gets the
 * item's position, or -1 for a new shift, and hands it back so onActivityResult can replace or
 * append the item.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceSubClassAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceSubClassActivity extends MyBaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;
	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;
	
	@FindViewById(id = R.id.tv_attendance_sub_create)
	private TextView mTvSubCreate;
	
	@FindViewById(id = R.id.lv_attendance_sub_class)
	private ListView mListView;

	private ArrayList<AttendanceClassData> mDatas;
	private AttendanceSubClassAdapter mAdapter;
	
	private String mGroupId;
	private String mFormId;
	private AttendanceClassData mSelectClassData;
	
	private Dialog mWaitDialog;
	/** 0代表新建 1 代表编辑页面 */
	private int mFlagIsNew;
	
	/**
	 * Used for both creating and editing, and onActivityResult tells them apart by the returned
	 * position.
	 */
	private final int REQUEST_CODE_SUB_CREATE = 200;
	
	private final int DELETE_SUB = 30000;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The item is removed only when the server reports success (arg1 0); otherwise the
			// list stays as it was and obj is shown as the error text.
			case DELETE_SUB://删除班次
				httpReqDlgDismiss();
				if (msg.arg1 == 0) {
					if(mSelectClassData != null) {
						mDatas.remove(mSelectClassData);
						mAdapter.bindData(mDatas);
						if(mDatas.size() == 0) {
							mTvSubCreate.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.attendance_shifts_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mTvSubCreate.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	public void initData() {
		mTvTitle.setText("班次设置");
		mTvRight.setText("保存");

		mAdapter = new AttendanceSubClassAdapter(this);
		mListView.setAdapter(mAdapter);
		
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra("group_id");
		mFormId = intent.getStringExtra("form_id");
		// An existing form id means the shifts already exist on the server, which switches on
		// server-side deletes and hides the save button.
		if(!StringUtil.isEmpty(mFormId)) {
			mFlagIsNew = 1;
			mTvRight.setVisibility(View.GONE);
		}
		// The list arrives serialized under "sub_class", and a missing extra becomes an empty list
		// so later size() calls work.
		mDatas = (ArrayList<AttendanceClassData>) intent.getSerializableExtra("sub_class");

		if(mDatas == null) {
			mDatas = new ArrayList<AttendanceClassData>();
		}

		if(mDatas.size() > 0) {
			mTvSubCreate.setVisibility(View.GONE);
			mAdapter.bindData(mDatas);
		} else {
			mTvSubCreate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_attendance_sub_create://创建新的班次
			createNewShift();
			break;
		case R.id.title_ll_back://返回键
			if(mFlagIsNew == 1) {
				backActivity();
			} else {
				finish();
			}
			break;
		case R.id.title_tv_right://保存
			backActivity();
			break;
		}
	}
	
	/**
	 * 返回上一页
	 */
	private void backActivity() {
		if(mDatas.size() >= 0) {
			// The whole list is returned under the same "sub_class" key it was received with.
			Intent sub = new Intent();
			sub.putExtra("sub_class",mDatas);
			setResult(RESULT_OK,sub);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,AttendanceSubClassEditActivity.class);
		AttendanceClassData data = mDatas.get(position);
		// The position is stored in the item itself so the edit screen can send it back and
		// onActivityResult can overwrite the right slot.
		data.setPositon(position);
		intent.putExtra("position", position);
		intent.putExtra("sub_class", data);
		intent.putExtra("sub_classes", mDatas);
		intent.putExtra("group_id", mGroupId);
		intent.putExtra("form_id", mFormId);
		startActivityForResult(intent, REQUEST_CODE_SUB_CREATE);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered here for the dialog text and for the removal after the delete reply arrives.
		mSelectClassData = mDatas.get(position);
		showCancelSetDlg();
		return true;
	}
	
	/**
	 * 显示删除班次的弹出框
	 */
	public void showCancelSetDlg() {
		String okText = getString(R.string.label_btn_ok);
		String cancelText = getString(R.string.cancel);
		
		final String tv = "是否确定删除\n班次" + mSelectClassData.getSub_name();
		
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, tv);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				
				// In new mode the item is dropped locally at once; in edit mode removal waits for
				// the DELETE_SUB reply.
				if(mFlagIsNew == 0) {
					mDatas.remove(mSelectClassData);
					mAdapter.bindData(mDatas);
					if(mDatas.size() == 0) {
						mTvSubCreate.setVisibility(View.VISIBLE);
					}
				} else {
					httpReqDlgShow();
					deleteSub(mSelectClassData);
				}
			}
			
			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}
	/**
	 * 创建新的班次
	 */
	public void createNewShift() {
		// Caps the list at 20 shifts; with 20 already present, creating is refused.
		if(mDatas.size() >= 20) {
			Toast.makeText(this,"最多可设置二十个班次",Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this,AttendanceSubClassEditActivity.class);
			// -1 marks a new shift, so the result will be appended instead of replacing an item.
			intent.putExtra("position", -1);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("form_id", mFormId);
			intent.putExtra("sub_classes", mDatas);
			startActivityForResult(intent, REQUEST_CODE_SUB_CREATE);
		}
	}
	
	/** 删除班次消息*/
	private void deleteSub(AttendanceClassData data) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("form_id", mFormId));
		nvps.add(new BasicNameValuePair("sub_id", data.get_id()));
		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(DELETE_SUB));
		msg.mApi = "/api/event/elastic/del_clock";
		msg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	
	/**
	 * 显示加载的Dialog
	 */
	private void httpReqDlgShow() {
		// A dialog is created and shown only when none exists, so repeated calls do not stack
		// dialogs.
		if (mWaitDialog == null) {
			mWaitDialog = mDialogUtil.waitDialog();
			if (!mWaitDialog.isShowing()) {
				mWaitDialog.show();
			}
		}
	}
	
	/**
	 * 取消加载的Dialog
	 */
	private void httpReqDlgDismiss() {
		if (mWaitDialog != null) {
			if (mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
				// Cleared after dismissal so the next show creates a new dialog.
				mWaitDialog = null;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// In edit mode the result is set before super finishes the activity; in new mode the back
		// key finishes without a result.
		if(mFlagIsNew == 1) {
			backActivity();
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit screen leaves the list unchanged; on RESULT_OK the intent is expected
		// to carry "sub_class".
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SUB_CREATE:
				AttendanceClassData backData = (AttendanceClassData) data.getSerializableExtra("sub_class");
				int position = backData.getPositon();
				// A new shift gets the index it will occupy once added; both branches give the
				// current size, so with 3 shifts it gets position 3.
				if(position == -1) {
					int count = mDatas.size();
					if(count == 0) {
						backData.setPositon(0);
					} else {
						backData.setPositon(count);
					}
					mDatas.add(backData);
				} else {
					// Replaces the edited shift in place at the position it carried through the
					// round trip.
					mDatas.set(position,backData);
				}
				if(mDatas.size() > 0) {
					mTvSubCreate.setVisibility(View.GONE);
				} else {
					mTvSubCreate.setVisibility(View.VISIBLE);
				}
				mAdapter.bindData(mDatas);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
