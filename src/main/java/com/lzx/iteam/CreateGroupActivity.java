/*
 * Creates a new team from a typed name by posting it to the server, then turns the same screen
 * into a success panel. If the activity is launched with a "where" extra, it opens straight on an
 * import-result panel instead. onCreate binds the views in initView and then reads the launch
 * extras in initIntent. The create response comes back through mHandler on the main thread, which
 * fills mGroupId, mGroupName, mContactId and the shared mCloudGroup that the later import and
 * attendance steps reuse. The create, success and import panels are switched by visibility, and
 * onClick picks its Ok branch from whether the create panel is visible.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends Activity implements View.OnClickListener{
	/**创建分组*/
	private static final int MSG_CREATEGROUP = 101;
	private String mContactId;
	private Context mContext;
	private EditText mNameEdit;
	/**
	 * Set from the create response; it is passed on as a string to attendance creation and as a
	 * long to the contact import.
	 */
	private long mGroupId; 
	private LinearLayout mBack;
	private LinearLayout mOk;
	private RelativeLayout mAddMember;
	private RelativeLayout mRlCreateAttendance;
	private LinearLayout mLlCreateAttendance;
	private LinearLayout mLlCreateLayout;
	private LinearLayout mLlCreateSuccLayout;
	private LinearLayout mLlImportLayout;
	private LinearLayout mLlImportFailureMsg;
	private TextView mTvImportContact;
	private TextView mTvNewGroupDesc;
	private ToggleButton mTbAllowAddMember;
	private ToggleButton mTbCreateAttendance;
	private CloudGroupListCenter listCenter;
	private ProgressDialog mProgressDialog;
	private CloudGroup mCloudGroup; // 有些操作需要在团队创建完成之后带着团队业务信息
	private String createGroupName; //创建团队的名称
	private String mGroupName;
	
	private TextView mTvTitle;//标题
	private TextView mTvButtonDesc;//按钮上的文字描述
	private TextView mTvImportContactMsg;
	private TextView mTvImportFailureContacts;
	private TextView mTvImportFailureReason2;
	private View import_failure_line1;
	private View import_failure_line2;
	
	//从哪个界面点击进来的
	private String where;
	private int type;//type为1时隐藏返回按钮并禁止按键返回
	private int contactCount; // 联系人的数量
    /**
     * 是否需要审核加入团队
     */
	public static final int REQUIRE_AUDIT_FOR_ADD_CONTACT = 1<<5;
    /**
     * Written only by getIfAttendance; onClick checks it together with the button text before
     * going to attendance creation.
     */
    private int inAttendance;// 0--否   1--是
						
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initIntent, because initIntent changes the visibility of views
		// that initView looks up and may replace mCloudGroup.
		setContentView(R.layout.create_number_group);
		initView();
		initIntent();
	}
	
	private void initView(){
		mContext= this;
		// Starts as an empty group so that saveCloudGroup can fill it in; initIntent replaces it
		// with the group passed in from the import flow.
		mCloudGroup = new CloudGroup();
		listCenter = CloudGroupListCenter.getInstance(this);
		mBack = (LinearLayout)findViewById(R.id.ll_creategroup_btn_back);
		mOk = (LinearLayout)findViewById(R.id.ll_creategroup_btn_ok);
		mNameEdit = (EditText)findViewById(R.id.name_edit);
		mTbAllowAddMember = (ToggleButton)findViewById(R.id.tb_add_newmember);
		mTbCreateAttendance = (ToggleButton)findViewById(R.id.tb_creat_attendance);
		mAddMember = (RelativeLayout)findViewById(R.id.rl_add_member);
		mRlCreateAttendance = (RelativeLayout)findViewById(R.id.rl_creat_attendance);
		mBack.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mAddMember.setOnClickListener(this);
		mRlCreateAttendance.setOnClickListener(this);
	    //==========for创建成功==================
		mTbCreateAttendance.setChecked(true);
		mLlCreateAttendance = (LinearLayout)findViewById(R.id.ll_create_attendance);
		mLlCreateLayout = (LinearLayout)findViewById(R.id.ll_create_layout);
		mLlCreateSuccLayout = (LinearLayout)findViewById(R.id.ll_create_success);
		mLlImportLayout = (LinearLayout)findViewById(R.id.ll_improt_contact_msg);
		mLlImportFailureMsg = (LinearLayout)findViewById(R.id.ll_import_failure_msg);
		mTvImportContact = (TextView)findViewById(R.id.tv_import_contact);
		mTvNewGroupDesc = (TextView)findViewById(R.id.tv_newgroup_desc);
		mTvImportContact.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(R.id.creategroup_title);
		mTvButtonDesc = (TextView)findViewById(R.id.tv_btn_desc);
	    //=========for导入结果界面显示===============
		mTvImportContactMsg = (TextView)findViewById(R.id.import_contact_msg);
		mTvImportFailureContacts = (TextView)findViewById(R.id.import_failure_contacts);
		mTvImportFailureReason2 = (TextView)findViewById(R.id.import_failure_reason2);
		import_failure_line1 = (View)findViewById(R.id.import_failure_line1);
		import_failure_line2 = (View)findViewById(R.id.import_failure_line2);
	}
	
	/**
	 * 根据传入的where和type决定显示创建界面还是导入结果界面
	 * */
	private void initIntent(){
		Intent intent = getIntent();
		where = intent.getStringExtra("where");
		type = intent.getIntExtra("type",0);
		// Type 1 hides the back button, and onKeyDown also swallows every key press.
		if(type==1){
			mBack.setVisibility(View.GONE);
		}else{
			mBack.setVisibility(View.VISIBLE);
		}
		// Both import sources show only the import panel, so pressing Ok takes the non-create
		// branch in onClick and finishes.
		if("addContact".equals(where) || "createAddContact".equals(where)){
			mCloudGroup = (CloudGroup)intent.getSerializableExtra(CloudGroup.class.getName());
			mLlCreateLayout.setVisibility(View.GONE);
			mLlCreateSuccLayout.setVisibility(View.GONE);
			mLlImportLayout.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.GONE);
			mTvTitle.setText("导入联系人");
			mTvButtonDesc.setText("完成");
			// A code of 0 shows the success and failure counts; any other code, or a missing code
			// (-1), shows a failure line that reads groupName from the passed-in group.
			if(intent.getIntExtra("code", -1) == 0){
				mTvImportContactMsg.setText("已成功导入"+intent.getStringExtra("success_num")+
						"个联系人,失败"+intent.getStringExtra("err_num")+"人");
				mTvImportFailureContacts.setText(intent.getStringExtra("err_contact_names"));
			}else{
				mTvImportContactMsg.setText(mCloudGroup.groupName + "\n号码簿导入联系人失败");
			}
			// The failure list is hidden only when err_num is exactly "0"; INVISIBLE keeps its
			// space in the layout.
			if("0".equals(intent.getStringExtra("err_num"))){
				mLlImportFailureMsg.setVisibility(View.INVISIBLE);
				import_failure_line1.setVisibility(View.INVISIBLE);
				import_failure_line2.setVisibility(View.INVISIBLE);
			}
			// Reason 2 is hidden for both import sources and shown again just below only for
			// "addContact".
			mTvImportFailureReason2.setVisibility(View.GONE);
		}
		if("addContact".equals(intent.getStringExtra("where"))){
			mTvImportFailureReason2.setVisibility(View.VISIBLE);
		}
		contactCount = intent.getIntExtra("contact_count", 0);
	}
	
	/**是不是同意加入*/
	private int getGroupType(){
		// Sets bit 1 when the allow-add switch is on, so the request sends group_type "1" if
		// checked and "0" if not.
		int type;
		type = 0;
		if(mTbAllowAddMember.isChecked()){
			type |= 1;
		}
		return type;
	}
	
	/**
	 * Besides returning 1 or 0, this rewrites the button text, so calling it after a panel change
	 * overrides any text set earlier.
	 */
	private int getIfAttendance(){
		if(mTbCreateAttendance.isChecked()){
			inAttendance = 1;
			mTvButtonDesc.setText("下一步");
		}else{
			inAttendance = 0;
			mTvButtonDesc.setText("完成");
		}
		return inAttendance;
	}


	/**
	 * Any value other than 1 unchecks the switch.
	 */
	private void setIfAttendance(int type){
		//type为1的时候是选中状态,其他时候是未选中状态
		if(type == 1){
			mTbCreateAttendance.setChecked(true);
		}else{
			mTbCreateAttendance.setChecked(false);
		}
	}
		

	
	/**
	 * The dialog cannot be cancelled, so it stays up until mHandler dismisses it when the response
	 * arrives.
	 */
	private void waitingDialog(String msg){
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle("请等待..");
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	/**发送创建团队的消息*/
	private void createGroup(String name, String type) {
		// Stored so that the success text shows the name exactly as it was sent.
		createGroupName = name;
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		param.add(new BasicNameValuePair("group_name", name));
        param.add(new BasicNameValuePair("group_type", type));
        // The response is delivered to mHandler as a MSG_CREATEGROUP message, with the status in
        // arg1 and the payload in obj.
        GetMsgHttpReceiver resp = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_CREATEGROUP));
        resp.mApi = "/api/group/add";
        resp.mParams = param;
        AsynHttpClient.getInstance(mContext).execCcHttp(resp);

    }


   /** 组织群组信息*/
	private void saveCloudGroup(Long groupId){
		// The name is read from the edit box again at response time; the member and contact counts
		// and the update time all start at 0.
		mGroupId = groupId;
        mCloudGroup.groupId = groupId;
        mCloudGroup.groupName = mNameEdit.getText().toString();
        mCloudGroup.groupType = getGroupType();
        mCloudGroup.contactCount = 0;
        mCloudGroup.memberCount = 0;
        mCloudGroup.updateTime = 0L;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_creategroup_btn_back:
			finish();
			break;
		case R.id.ll_creategroup_btn_ok:
			// The first press while the create panel is shown sends the request; later presses
			// come from the success or import panel.
			if (mLlCreateLayout.getVisibility() == View.VISIBLE) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null when no view has focus; the catch ignores
					// whatever this throws.
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

				} catch (Exception e) {

				}
				// The emptiness check uses the trimmed text but the untrimmed name is sent, so "
				// " is rejected while " A " is sent with its spaces.
				if (!StringUtil.isEmpty(mNameEdit.getText().toString().trim())) {
					waitingDialog("正在创建..");
					createGroup(mNameEdit.getText().toString(), String.valueOf(getGroupType()));
				} else {
					Toast.makeText(mContext, "名称不能为空!", Toast.LENGTH_SHORT).show();
				}
			} else {
				//如果是下一步的话就跳转到考勤签到创建的界面中
				if(inAttendance == 1 && "下一步".equals(mTvButtonDesc.getText())){
					Intent intent = new Intent(this, AttendanceCreateActivity.class);
					// The group id goes in as a string by concatenation, for example 123 becomes
					// "123".
					intent.putExtra("group_id", ""+mGroupId);
					intent.putExtra("group_name", mGroupName);
					intent.putExtra("user_type", "3");
					intent.putExtra("contact_id", mContactId);
					startActivity(intent);
					// Both branches reset CloudDialerActivity.mBatchOperationType to 0 before
					// finishing.
					CloudDialerActivity.mBatchOperationType = 0;
					finish();
				}else{
					CloudDialerActivity.mBatchOperationType = 0;
					finish();
				}
			}
			break;
		case R.id.rl_add_member:
			mTbAllowAddMember.toggle();
			break;
		case R.id.tv_import_contact:
			// Opens the dialer in import mode with the created group; any returned note is shown
			// by onActivityResult.
			Intent intent = new Intent(this,CloudDialerActivity.class);
			intent.setAction("create_group_import_contact");
			intent.putExtra("group_id", mGroupId);
			intent.putExtra(CloudGroup.class.getName(), mCloudGroup);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_creat_attendance:
			// Toggle first, then refresh inAttendance and the button text from the new state.
			mTbCreateAttendance.toggle();
			getIfAttendance();
			break;
		default:
			break;
		}
		
	}
	private void showSuccessLayout() {
		mLlCreateLayout.setVisibility(View.GONE);
		mLlCreateSuccLayout.setVisibility(View.VISIBLE);
		mLlImportLayout.setVisibility(View.GONE);
		mBack.setVisibility(View.GONE);
		mTvTitle.setText("创建成功");
		mTvButtonDesc.setText("完成");
		mTvNewGroupDesc.setText(createGroupName+"\n"+"企业创建成功");
		// 根据考勤开关设置按钮文字
		getIfAttendance();
	}
	
	/**
	 * Shows the same panel arrangement that initIntent sets up for the import sources.
	 */
	private void showImportCompleteLayout() {
		mLlCreateLayout.setVisibility(View.GONE);
		mLlCreateSuccLayout.setVisibility(View.GONE);
		mLlImportLayout.setVisibility(View.VISIBLE);
		mBack.setVisibility(View.GONE);
		mTvTitle.setText("导入联系人");
		mTvButtonDesc.setText("完成");
	}
	
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CREATEGROUP:
				// arg1 of 0 means the server accepted the request; the ids and name come from its
				// "data" object.
				if(msg.arg1 == 0){
                    try {
                        JSONObject obj =  ((JSONObject)msg.obj).getJSONObject("data");
                        mGroupId = obj.getLong("group_id");
                        mGroupName = obj.getString("group_name");
                        mContactId = obj.getString("contact_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveCloudGroup(mGroupId);
                    if(listCenter != null){
                        mProgressDialog.dismiss();
                        // Result code 102 tells the calling activity that a team was created.
                        setResult(102);
                        getIfAttendance();
                        showSuccessLayout();
                    }
				}else{
					mProgressDialog.dismiss();
					// Code 8001 shows the no-network string resource; for any other code obj is
					// treated as the error text.
					if(msg.arg1 == 8001){
						Toast.makeText(CreateGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(CreateGroupActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
					}
				}
				break;

			default:
				break;
			}
		}
		
		
	};

	/**
	 * type为1时,点击返回按钮的时候禁止返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for every key while type is 1 keeps the activity from handling back.
		if(type == 1){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored; any returned data has its msgNote shown in a
		// single-button dialog that only dismisses itself.
		if(data != null){
			String msgNote = data.getExtras().getString("msgNote");
			AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);
			dialogUtil.titleMsgBtnStyle("提示", msgNote, getString(R.string.ok));
			dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
				
				@Override
				public void onConfirmClick(Dialog lDialog) {
					lDialog.dismiss();
					
				}
				
				@Override
				public void onCancelClick(Dialog lDialog) {
					
				}
			});
		}
	}
}
