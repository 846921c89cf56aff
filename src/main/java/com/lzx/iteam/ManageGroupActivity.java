/*
 * Shows and edits the settings of one team, starting from the CloudGroup passed in the "groupData"
 * extra. The current user's role string decides which rows are clickable and whether the manager
 * grid can be edited. Each onResume asks the server for the member list, and mHandler fills in the
 * creator, the managers, the name, the image and the type from the reply. Edits go out through
 * groupUpdate, exitGroup and removeManager. A new avatar goes through these steps: camera or
 * gallery, then crop, then compress, then a token request, then an upload. Every network reply
 * comes back as a Message to mHandler on the UI thread, keyed by its what code.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.GroupGridAdapter;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.GroupManageCreate;
import com.lzx.iteam.bean.GroupMemberData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CcMsgStructure;
import com.lzx.iteam.net.GetGroupInfoMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.gridimg.AllEasyGridView;
import com.lzx.iteam.widget.gridimg.EasyGridView;
import com.lzx.iteam.widget.gridimg.ImageAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHandleGridView so that the editable manager grid can call addImage and delImage here
 * when its add or delete cells are used.
 */
public class ManageGroupActivity extends Activity implements View.OnClickListener, EasyGridView.IHandleGridView {

	/**
	 * Group type as delivered in CloudGroup. Bit 4 is read for the allow-add flag: for 16,
	 * (16>>4)%2 is 1, so it is true; for 1, it is 0.
	 */
	private	int mGroupType;
	private	boolean mIsAllowAddMember;
	/**
	 * The current user's contact id in this team. It is sent as contact_id when leaving the team
	 * and when removing a manager.
	 */
	private String mContactId;
	private String mGroupImg;
	/**
	 * Adapter for the editable manager grid, which only the role "3" gets. It is rebuilt on every
	 * group fetch.
	 */
	private ImageAdapter adapter;
	/**
	 * Adapter for the read-only manager grid shown to other roles. It is only set when at least
	 * one manager exists.
	 */
	private GroupGridAdapter adapter1;
	/**
	 * Role code of the current user. "3" gets the dissolve wording and the editable grid, "2" can
	 * edit but leaves instead of dissolving, and "1"/"-1" get a restricted view. A fetch can raise
	 * "1" to "2".
	 */
	private String mCreateType;
	private	LinearLayout mGroupBack;
	private int mContactCount;

	private TextView mManageGroupTitle;
	/**
	 * Origin tag from the "where" extra. "add_manager" and "structurebackgrid" open straight in
	 * the manager grid. "structureback" and "structurebackgrid" make leaving return result 10097
	 * with the group id.
	 */
	private String mWhere;
	private LinearLayout mMainView;
	private LinearLayout mLlHelp;
	private ImageView mIvHelp;


	private String mGroupId;

	private ImageView mGroupHead;
	private TextView mGroupName;
	private TextView mGroupCreator;
	private TextView mGroupManager;
	private Context mContext;
	private ToggleButton mGroupAllowAdd;
	/**
	 * Managers (userType "2") from the last successful fetch, in server order. The grid map list
	 * is filled in the same loop, so a grid position indexes this list directly.
	 */
	private ArrayList<GroupManageCreate> managerData;
	private RelativeLayout mGroupAllowAddLayout;
	private RelativeLayout mGroupDelete;
	private RelativeLayout mGroupCreateLayout;
	private LinearLayout mNotMangerGone;
	private RelativeLayout mGroupDissolve;
	private RelativeLayout mGroupNameLayout;
	private RelativeLayout mGroupManagerLayout;
	private Button mBtnUpdate;
	/**
	 * Name at launch, used for titles, dialog text and extras. A rename updates the on-screen
	 * TextView but not this field.
	 */
	private String mOriginalGroupName;
	/**
	 * Creator's user and contact ids, set only when a fetch returns a "3" entry. It is null before
	 * the first successful reply, yet the creator row click reads it.
	 */
	private GroupMemberData createrData;
	private RelativeLayout mRlPhotoLayout;
	private GridView mNormalGrid;
	private AllEasyGridView mGroupManagerGrid;
	/**
	 * Set when a gallery pick or crop result arrives.
	 */
	private boolean mIsUpdateImag;
	/**
	 * Stored user id. It is compared with each manager's userId to detect that the current user is
	 * a manager.
	 */
	private String mUid;
	private RelativeLayout mRlAttendanceSetting;
	private RelativeLayout mRlPermission;
	private RelativeLayout mApproveSetting;
	private ScrollView mManageGroupMain;
	private CloudGroup mCloudGroup;
	private RelativeLayout mWeeklyMould;

	private CloudDBOperation mCloudDBOperation;


	/**
	 * what codes for mHandler. Each request obtains a Message with its code, and the response
	 * object fills arg1 (0 means success) and obj before sending it.
	 */
	private	static final int MSG_UPDATEGROUP = 102;
	private static final int MSG_EXIT_GROUP = 103;
	private static final int MSG_REMOVE_GROUP = 104;
	private static final int MSG_REMOVE_MANAGER = 107;
	private static final int MSG_GET_GROUPINFO = 108;


	private LayoutInflater mLayoutInflater;
	private PopupWindow mSetPhotoPop;
	/**
	 * Request codes for startActivityForResult. CROP_PHOTO follows a camera shot, PHOTO_RESOULT
	 * follows a gallery pick, and REQUEST_NEW_GROUP_NAME returns from the rename screen.
	 */
	private static final int CROP_PHOTO = 109;
	private static final int PHOTO_PICKED_WITH_DATA = 3821;
	private static final int CAMERA_WITH_DATA = 3824;
	public static final int REQUEST_NEW_GROUP_NAME = 3825;
	private final int PHOTO_RESOULT = 1111;
	/**
	 * The camera writes here. It is replaced by a rotated copy when the EXIF orientation is not 0.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Cropped bitmap, kept until the upload completes so that it can be shown in the header then.
	 */
	private Bitmap imageBitmap;
	private PreferenceUtil mPreferenceUtil;
	private DisplayImageOptions options;
	private static final int GET_QN_TOKEN = 1000;

	/**
	 * Used as outputX/outputY so that both crop intents return a 96x96 bitmap.
	 */
	private static final int ICON_SIZE = 96;//头像大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_number_group);
		mContext = this;
		// The order matters. getIntentData writes to views bound in initViews and uses the image
		// options, listener and preferences made in initProperty.
		initViews();
		initProperty();
		getIntentData();

	}

	/**
	 * Binds every view and routes row clicks to onClick. The allow-add toggle starts checked, but
	 * setGroupType overwrites it as soon as the intent data is read.
	 */
	private void initViews() {
		this.mMainView = (LinearLayout)findViewById(R.id.mainview);
		mIvHelp = (ImageView) findViewById(R.id.iv_manage_group_help);
		mLlHelp = (LinearLayout) findViewById(R.id.manage_group_ll_help);
		this.mLlHelp.setOnClickListener(this);
		mRlPhotoLayout = (RelativeLayout) findViewById(R.id.rl_group_head);
		mRlPhotoLayout.setOnClickListener(this);
		mGroupHead = (ImageView) findViewById(R.id.iv_group_head);
		mGroupName = (TextView) findViewById(R.id.tv_group_name);
		mGroupCreator = (TextView) findViewById(R.id.tv_group_creator);
		mGroupManager = (TextView) findViewById(R.id.tv_group_manager);
		mManageGroupTitle = (TextView) findViewById(R.id.managegroup_title);
		// 是否允许成员加人
		mGroupAllowAdd = (ToggleButton) findViewById(R.id.tb_group_allow_add);
		mGroupAllowAddLayout = (RelativeLayout) findViewById(R.id.rl_group_allow_add);
		mGroupDelete  = (RelativeLayout) findViewById(R.id.rl_group_delete);
		mGroupCreateLayout  = (RelativeLayout) findViewById(R.id.rl_group_creator);
		mNotMangerGone  = (LinearLayout) findViewById(R.id.ll_not_manager_gone);
		mGroupDissolve  = (RelativeLayout) findViewById(R.id.rl_group_dissolve);
		mGroupNameLayout = (RelativeLayout) findViewById(R.id.rl_group_name);
		mGroupManagerLayout = (RelativeLayout) findViewById(R.id.rl_group_manager);
		mRlAttendanceSetting = (RelativeLayout) findViewById(R.id.rl_group_attendance_setting);
		mRlPermission = (RelativeLayout) findViewById(R.id.rl_group_permission);
		mGroupBack = (LinearLayout) findViewById(R.id.managegroup_btn_back);
		mBtnUpdate = (Button) findViewById(R.id.managergroup_btn_comfrim);
		mBtnUpdate.setOnClickListener(this);
		mApproveSetting = (RelativeLayout) findViewById(R.id.rl_group_approve_setting);
		mApproveSetting.setOnClickListener(this);
		mWeeklyMould = (RelativeLayout) findViewById(R.id.rl_weekly_mould);
		mWeeklyMould.setOnClickListener(this);
		mManageGroupMain = (ScrollView) findViewById(R.id.scroll_manage_group_main);
		mGroupManagerGrid = (AllEasyGridView) findViewById(R.id.aegv_group_manager);
		mNormalGrid = (GridView) findViewById(R.id.gv_group_manager);
		mGroupAllowAdd.setChecked(true);
		mGroupAllowAdd.setTag("mAllowMemberAdd");
		mGroupAllowAddLayout.setOnClickListener(this);
		mGroupDelete.setOnClickListener(this);
		mGroupCreateLayout.setOnClickListener(this);
		mGroupDissolve.setOnClickListener(this);
		mGroupBack.setOnClickListener(this);
		mGroupNameLayout.setOnClickListener(this);
		mGroupManagerLayout.setOnClickListener(this);
		mRlAttendanceSetting.setOnClickListener(this);
		mRlPermission.setOnClickListener(this);
	}

	/**
	 * Sets up image display with the default cloud image for stub, empty and failed loads, both
	 * caches on, power-of-two subsampling and RGB_565 (2 bytes per pixel instead of 4). It also
	 * creates the DB helper and reads the stored user id.
	 */
	public void initProperty(){
		mLayoutInflater = getLayoutInflater();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_cloud_image)
				.showImageForEmptyUri(R.drawable.default_cloud_image)
				.showImageOnFail(R.drawable.default_cloud_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		animateFirstListener = new AnimateFirstDisplayListener();
		mCloudDBOperation = new CloudDBOperation(this);
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		mUid = mPreferenceUtil.getString("useid", "－1");

	}




	/**
	 * Requires the serializable "groupData" extra. Without it mCloudGroup is null and the first
	 * field read throws. The view mode is then chosen from the "where" extra.
	 */
	private void getIntentData() {
		Intent intent = getIntent();

		mCloudGroup = (CloudGroup) intent.getSerializableExtra("groupData");
		mOriginalGroupName = mCloudGroup.groupName;
		mGroupId = mCloudGroup.groupId+"";
		mGroupType = mCloudGroup.groupType;
		mCreateType = mCloudGroup.userType;
		mGroupImg = mCloudGroup.groupImg;
		mContactCount = mCloudGroup.contactCount;
		mContactId = mCloudGroup.contactId;

		mWhere = intent.getStringExtra("where");
		mGroupName.setText(mOriginalGroupName);
		setGroupType(mGroupType);
		// Bit 4 of the type becomes the allow-add flag. For example, type 17 is binary 10001, and
		// 17>>4 = 1, 1%2 = 1, so the flag is true.
		mIsAllowAddMember = (mGroupType>>4)%2 == 1;
		// The loader is only called for a non-empty image URI. Otherwise the header keeps whatever
		// the layout shows.
		if(mGroupImg != null && !StringUtil.isEmpty(mGroupImg)) {
			String uri = null;
			uri = mGroupImg == null ? "":mGroupImg;
			imageLoader.displayImage(uri, mGroupHead, options, animateFirstListener);
		}
		// Role-based title and clickability are applied before the view mode below, which may
		// overwrite the title with "管理员".
		setInfoView(mCreateType);
		// "add_manager" always shows the editable grid. "structurebackgrid" picks the grid by role
		// like the manager row click does. Any other origin shows the main settings scroll.
		if("add_manager".equals(mWhere)){
			mManageGroupMain.setVisibility(View.GONE);
			mIvHelp.setVisibility(View.GONE);
			mGroupManagerGrid.setVisibility(View.VISIBLE);
			mNormalGrid.setVisibility(View.GONE);
		}else if("structurebackgrid".equals(mWhere)){
			mManageGroupMain.setVisibility(View.GONE);
			mIvHelp.setVisibility(View.GONE);
			if("3".equals(mCreateType)){
				mGroupManagerGrid.setVisibility(View.VISIBLE);
				mNormalGrid.setVisibility(View.GONE);
			}else{
				mNormalGrid.setVisibility(View.VISIBLE);
				mGroupManagerGrid.setVisibility(View.GONE);
			}
			mManageGroupTitle.setText("管理员");
		}else{
			mManageGroupMain.setVisibility(View.VISIBLE);
			mIvHelp.setVisibility(View.VISIBLE);
			mGroupManagerGrid.setVisibility(View.GONE);
			mNormalGrid.setVisibility(View.GONE);
		}
		// A non-empty "err_name" extra names a contact who could not be made manager. Duration 1
		// equals Toast.LENGTH_LONG.
		if (intent.getStringExtra("err_name") != null && !"".equals(intent.getStringExtra("err_name"))) {
			Toast.makeText(this, "对不起,不能设置"+intent.getStringExtra("err_name")+"为管理员", 1).show();
		}
	}

	/**
	 * Refetches on every return to the screen, so changes made in the rename, add-manager or
	 * delete-member screens show up here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		groupGet(mGroupId);
	}

	/**
	 * Roles "2" and "3" get the manage title. "-1" and "1" lose the manager-only section and
	 * cannot open the name, photo or manager rows. "2" also sees the leave wording on the dissolve
	 * row.
	 */
	private void setInfoView(String mCreateType) {
		if("2".equals(mCreateType) || "3".equals(mCreateType)){
			mManageGroupTitle.setText(getResources().getString(R.string.manage_number_group));
		}else{
			mManageGroupTitle.setText(getResources().getString(R.string.number_group_detail));
		}
		if("-1".equals(mCreateType) || "1".equals(mCreateType)){
			mNotMangerGone.setVisibility(View.GONE);
			TextView textView = (TextView) findViewById(R.id.disband_group);
			textView.setText("退出团队");
			mGroupNameLayout.setClickable(false);
			mRlPhotoLayout.setClickable(false);
			mGroupManagerLayout.setClickable(false);
		}else{
			mNotMangerGone.setVisibility(View.VISIBLE);
			if("2".equals(mCreateType)){
				TextView textView = (TextView) findViewById(R.id.disband_group);
				textView.setText("退出团队");
			}
			mGroupNameLayout.setClickable(true);
			mRlPhotoLayout.setClickable(true);
			mGroupManagerLayout.setClickable(true);
		}

	}

	/**
	 * Only the exact value 1 checks the toggle. Server type "1" checks it; "0" or "17" unchecks
	 * it.
	 */
	private void setGroupType(int type){
		if(type == 1){
			mGroupAllowAdd.setChecked(true);
		}else{
			mGroupAllowAdd.setChecked(false);
		}
	}

	/**
	 * Inverse of setGroupType: returns 1 when checked and 0 otherwise. The result is sent as
	 * group_type.
	 */
	private int getGroupType(){
		int type = 0;
		if(mGroupAllowAdd.isChecked()){
			type = 1;
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.managegroup_btn_back:
				// Same logic as the Back key in onKeyDown. From either manager grid it returns to
				// the main scroll. Otherwise it leaves the activity.
				if(mGroupManagerGrid.getVisibility()==View.VISIBLE || mNormalGrid.getVisibility()==View.VISIBLE){
					mManageGroupMain.setVisibility(View.VISIBLE);
					mIvHelp.setVisibility(View.VISIBLE);
					mGroupManagerGrid.setVisibility(View.GONE);
					mNormalGrid.setVisibility(View.GONE);
					mManageGroupTitle.setText(getResources().getString(R.string.manage_number_group));
				}else{
					if("structureback".equals(mWhere) || "structurebackgrid".equals(mWhere)){
						Intent data = new Intent();
						data.putExtra("group_id", mGroupId);
						// Callers from the structure screens get result code 10097 with the group
						// id.
						setResult(10097,data);
						finish();
					}else{
						// Resets the static batch mode of CloudDialerActivity to 0 before leaving.
						CloudDialerActivity.mBatchOperationType = 0;
						finish();
					}
				}
				break;
			case R.id.manage_group_ll_help:
				Intent intent1 = new Intent(this,WebViewActivity.class);
				intent1.putExtra("title", "团队有哪些管理功能?");
				intent1.putExtra("type", 13);
				startActivity(intent1);
				break;
			case R.id.managergroup_btn_comfrim:
				String groupName = mGroupName.getText().toString();
				boolean allowAdd = mGroupAllowAdd.isChecked();

				// 判断数据是否改变
				if (groupName.equals(mOriginalGroupName) && allowAdd == mIsAllowAddMember&&mIsUpdateImag) {
				}

				break;
			case R.id.rl_group_head:
				showSetPhotoPop();
				break;
			// The new name comes back in onActivityResult under REQUEST_NEW_GROUP_NAME, which
			// sends it with groupUpdate.
			case R.id.rl_group_name:
				Intent intent = new Intent(this,UpdateGroupNameActivity.class);
				intent.putExtra("old_name",mGroupName.getText().toString());
				startActivityForResult(intent,REQUEST_NEW_GROUP_NAME);
				break;
			case R.id.rl_group_creator:
				Intent intent21 = new Intent(mContext,CloudContactDetailActivity.class);
				intent21.setAction("com.lzx.iteam.ACTION_CLOUD_CONTACT");
				intent21.putExtra("",createrData.getUser_id());
				intent21.putExtra("group_id", mGroupId);
				intent21.putExtra("contact_id",createrData.getContact_id());
				intent21.putExtra("current_contact_id",mContactId);
				intent21.putExtra("group_id", mGroupId);
				intent21.putExtra("group_name", mOriginalGroupName);
				intent21.putExtra("user_id", createrData.getUser_id());
				intent21.putExtra("user_type",mCreateType);
				startActivity(intent21);
				break;
			// Role "3" gets the editable grid with add/delete cells. Every other role gets the
			// read-only grid filled by the last fetch.
			case R.id.rl_group_manager:
				mManageGroupMain.setVisibility(View.GONE);
				mIvHelp.setVisibility(View.GONE);
				if("3".equals(mCreateType)){
					mGroupManagerGrid.setVisibility(View.VISIBLE);
					mNormalGrid.setVisibility(View.GONE);
				}else{
					mNormalGrid.setVisibility(View.VISIBLE);
					mGroupManagerGrid.setVisibility(View.GONE);
				}
				mManageGroupTitle.setText("管理员");
				break;
			case R.id.rl_group_permission:
				Intent permissonIntent = new Intent(this, TeamPermissionActivity.class);
				permissonIntent.putExtra("group_id", mGroupId);
				startActivity(permissonIntent);
				break;
			case R.id.rl_group_allow_add:
				// The toggle is flipped first, so getGroupType reports the new state. The server
				// reply then reapplies the type through updateGroupInfo.
				mGroupAllowAdd.toggle();
				groupUpdate(mGroupId+"",null,String.valueOf(getGroupType()),null);
				break;
			case R.id.rl_group_attendance_setting:
				Intent intent2 = new Intent(this,AttendanceCreateActivity.class);
				intent2.putExtra("group_id",mGroupId);
				intent2.putExtra("group_name",mOriginalGroupName);
				intent2.putExtra("user_type",mCreateType);
				intent2.putExtra("contact_id",mContactId);
				startActivity(intent2);
				break;
			case R.id.rl_group_approve_setting://审批流
				Intent intent5 = new Intent(this, ScheduleManagerActivity.class);
				intent5.putExtra("groupData", mCloudGroup);
				intent5.setAction("approval_leader_add");
				startActivity(intent5);
				break;
			case R.id.rl_weekly_mould:
				Intent intent3 = new Intent(this, WeeklyTemplateActivity.class);
				intent3.putExtra("group_id", mGroupId);
				startActivity(intent3);
				break;
			case R.id.rl_group_delete:
				Intent intent4 = new Intent(this,CloudDialerActivity.class);
				intent4.setAction("manage_delete_member");
				intent4.putExtra("contact_id",mContactId);
				intent4.putExtra("groupData", mCloudGroup);
				startActivity(intent4);
				break;
			case R.id.rl_group_dissolve:
				showExitGroupDlg();
				break;
			default:
				break;
		}
	}

	/**
	 * Adds only the non-null fields, so each caller changes a single property. For example, a
	 * rename passes (id, name, null, null) and sends api_key, group_id and group_name. The reply
	 * arrives as MSG_UPDATEGROUP through UpdateGroupMessage.
	 */
	private void groupUpdate(String groupId, String groupName,String groupType,String groupImg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("group_id", groupId));
		if(groupName != null){
			params.add(new BasicNameValuePair("group_name", groupName));
		}
		if(groupType != null){
			params.add(new BasicNameValuePair("group_type", groupType));
		}

		if(groupImg != null){
			params.add(new BasicNameValuePair("group_img", groupImg));
		}
		UpdateGroupMessage msg = new UpdateGroupMessage(mHandler.obtainMessage(MSG_UPDATEGROUP));
		msg.mApi = "/api/group/update";
		msg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(msg);
	}


	@Override
	public void addImage() {
		Intent intent1 = new Intent(this,CloudDialerActivity.class);
		intent1.putExtra("group_id",mGroupId);
		intent1.putExtra("group_name",mOriginalGroupName);
		intent1.putExtra("intent_tag_name", mOriginalGroupName);
		intent1.putExtra("contact_count", mContactCount);
		intent1.putExtra("contact_id", mContactId);
		intent1.putExtra("create_type", mCreateType);
		intent1.setAction("manage_add_manager");
		startActivity(intent1);
	}

	@Override
	public void delImage(int position) {
		removeManager(managerData.get(position).contactId);
	}

	@Override
	public void queryImage(int position) {

	}


	/**
	 * Turns a /api/group/update reply into a GroupInfo and forwards it on the callback Message.
	 */
	static class UpdateGroupMessage extends CcMsgStructure {

		private Message mmCallback;

		public UpdateGroupMessage(Message callback) {
			super();
			mmCallback = callback;
		}

		@Override
		public void onReceive(JSONObject data) {
			try {
				JSONObject dataJson = data.getJSONObject("data");
				String groupName = dataJson.getString("group_name");
				String groypType = dataJson.getString("group_type");
				String groupImg = dataJson.getString("group_img");
				GroupInfo info = new GroupInfo(groupName, groypType, groupImg);
				if(mmCallback != null) {
					mmCallback.obj = info;
					mmCallback.sendToTarget();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int errorCode, Object data) {
			String errorMsg = null;
			if(data != null) {
				try {
					errorMsg = new JSONObject(data.toString()).getString("msg");
				} catch (JSONException e) {
					errorMsg = "服务端数据解析失败!";
					e.printStackTrace();
				}
			}
			if(mmCallback != null) {
				mmCallback.arg1 = errorCode;
				if(!StringUtil.isEmpty(errorMsg)){
					mmCallback.obj = errorMsg;
				}else{
					mmCallback.obj =  Constants.NETWORK_WRROR;
				}
				mmCallback.sendToTarget();
			}
		}
	}

	/**
	 * Holds the three fields from an update reply.
	 */
	static class GroupInfo{
		String groupName;
		String groupType;
		String groupImg;

		public GroupInfo(String groupName, String groupType, String groupImg) {
			this.groupName = groupName;
			this.groupType = groupType;
			this.groupImg = groupImg;
		}
	}

	/**
	 * Applies each non-empty field. A new name is also written to the local cloud database. The
	 * type goes through Integer.parseInt, so a non-numeric string throws NumberFormatException
	 * here on the UI thread.
	 */
	public void updateGroupInfo(GroupInfo info){
		if(info != null){
			if(!StringUtil.isEmpty(info.groupName)){
				mGroupName.setText(info.groupName);
				mCloudDBOperation.updateCloudGrupName(mGroupId, info.groupName);
			}
			if(!StringUtil.isEmpty(info.groupImg)){
				String uri = null;
				uri = info.groupImg == null ? "":info.groupImg;
				imageLoader.displayImage(uri, mGroupHead, options, animateFirstListener);
			}
			if(!StringUtil.isEmpty(info.groupType)){
				setGroupType(Integer.parseInt(info.groupType));
			}
		}
	}

	/**
	 * Builds a new full-screen popup each time, anchored to the bottom of mMainView. The
	 * background drawable is set so that outside touches dismiss it. Touches that reach the root
	 * layout outside the three buttons also dismiss it, and returning false leaves them
	 * unconsumed.
	 */
	private void showSetPhotoPop(){
		View mainView = mLayoutInflater.inflate(R.layout.alert_setphoto_menu_layout, null);

		Button btnTakePhoto = (Button)mainView.findViewById(R.id.btn_take_photo);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPhotoPop.dismiss();
				doTakePhoto();
			}
		});

		Button btnCheckFromGallery = (Button)mainView.findViewById(R.id.btn_check_from_gallery);
		btnCheckFromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPhotoPop.dismiss();
				doPickPhotoFromGallery();
			}
		});

		Button btnCancle = (Button)mainView.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetPhotoPop.dismiss();
			}
		});


		mSetPhotoPop = new PopupWindow(this);
		mSetPhotoPop.setBackgroundDrawable(new BitmapDrawable());
		mSetPhotoPop.setFocusable(true);
		mSetPhotoPop.setTouchable(true);
		mSetPhotoPop.setOutsideTouchable(true);
		mSetPhotoPop.setContentView(mainView);
		mSetPhotoPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mSetPhotoPop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		mSetPhotoPop.setAnimationStyle(R.style.bottomStyle);
		mSetPhotoPop.showAtLocation(mMainView, Gravity.BOTTOM, 0, 0);
		mSetPhotoPop.update();
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSetPhotoPop.dismiss();
				return false;
			}
		});
	}

	/**
	 * The camera writes a full-size image to the fixed file "image" under /Yun/Images on external
	 * storage, and each shot overwrites it. onActivityResult reads that file rather than the
	 * result intent.
	 */
	protected void doTakePhoto() {
		try {

			File Directory = new File(Environment.getExternalStorageDirectory() + "/Yun/Images");
			if (!Directory.exists()) {
				Directory.mkdirs();
			}
			mCurrentPhotoFile = new File(Directory, "image");
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			this.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}


	/**
	 * The file is registered with the media scanner before the crop activity opens. Any exception,
	 * such as no activity handling the crop action, shows the picker-not-found toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			// Add the image to the media store
			MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() }, new String[] { null }, null);

			// call the standard crop action intent (the user device may not support it)
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CROP_PHOTO);
		} catch (Exception e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * Asks for a 1:1 crop at 96x96 with return-data true, so the bitmap comes back in the "data"
	 * extra instead of a file.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * The picked image URI comes back under PHOTO_PICKED_WITH_DATA and is passed to
	 * startPhotoZoom.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose a photo
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}
	/*****
	 * 从调用系统图库的Intent。
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		return intent;
	}

	/***
	 * 将从系统图库选择的图片进行裁剪处理
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :截图的宽高比例 int
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 输出图片的宽高 int
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera, picker or crop does nothing. The
		// chains are CAMERA_WITH_DATA, then rotate, then CROP_PHOTO, then upload; and
		// PHOTO_PICKED_WITH_DATA, then PHOTO_RESOULT, then upload.
		if (resultCode == RESULT_OK) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			switch (requestCode) {
				case CAMERA_WITH_DATA: {
					Bitmap bitmap = PhotoUtil.readBitmapFromPath(this,mCurrentPhotoFile.getAbsolutePath(),false);
					// A non-zero EXIF orientation, such as 90 for a portrait shot, rotates the
					// bitmap and saves it as a new file. The crop then works on the upright copy.
					int degree = PhotoUtil.getExifOrientation(mCurrentPhotoFile.getAbsolutePath());
					if (degree != 0) {
						// 旋转图片
						bitmap = PhotoUtil.rotaingImageView(bitmap, degree);
						mCurrentPhotoFile = PhotoUtil.saveBitmaptoSdCard(bitmap, this, "/Yun/Images");
					}
					doCropPhoto(mCurrentPhotoFile);
					break;
				}
				// 调用Gallery返回的
				case PHOTO_PICKED_WITH_DATA: {
					mIsUpdateImag = true;
					Uri uri = data.getData();

					startPhotoZoom(uri);
					break;
				}
				case CROP_PHOTO:
					mIsUpdateImag = true;
					// With return-data set, the cropped bitmap comes back as the "data" parcelable
					// extra. It is compressed into bytes for upload.
					imageBitmap = data.getParcelableExtra("data");

					byte[] qnImageData = PhotoUtil.compressAvatarImage(imageBitmap);

					getQnToken(qnImageData);
					break;
				case PHOTO_RESOULT:
					// Null extras mean no bitmap was returned, so nothing is uploaded.
					Bundle extras = data.getExtras();
					if (extras != null) {
						imageBitmap = extras.getParcelable("data");
						qnImageData = PhotoUtil.compressAvatarImage(imageBitmap);
						getQnToken(qnImageData);
					}
					break;
				case REQUEST_NEW_GROUP_NAME:
					Bundle content = data.getExtras();
					String newGroupName = (String) content.getString("new_name");
					// An empty new name is ignored, and no request is sent.
					if(!StringUtil.isEmpty(newGroupName)){
						groupUpdate(mGroupId+"", newGroupName,null,null);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends the current user's contact id to /api/group/remove. It serves both leaving and
	 * dissolving. On success, mHandler returns to MainActivity with CLEAR_TOP|SINGLE_TOP, which
	 * drops the activities above an existing MainActivity and reuses it.
	 */
	private void exitGroup(String groupId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("group_id",groupId));
		params.add(new BasicNameValuePair("contact_id", mContactId));

		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_REMOVE_GROUP));
		msg.mApi = "/api/group/remove";
		msg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(msg);
	}

	/**
	 * contact_id is the current user's contact and manager_contact_id is the manager being
	 * removed. On success, mHandler refetches the group to rebuild both grids.
	 */
	private void removeManager(String contactId){
		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(MSG_REMOVE_MANAGER));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("contact_id", mContactId));
		params.add(new BasicNameValuePair("manager_contact_id", contactId));
		msg.mApi = "/api/group/remove_manager";
		msg.mParams = params;
		AsynHttpClient.getInstance(this).execCcHttp(msg);
	}

	/**
	 * Role "3" gets dissolve wording, and every other role gets leave wording. Confirming calls
	 * exitGroup in both cases. mCreateType must be non-null here because equals is called on it.
	 */
	public void showExitGroupDlg(){
		AllDialogUtil dialogUtil = AllDialogUtil.getInstance(this);

		String okText = mContext.getString(R.string.label_btn_ok);
		String cancelText = mContext.getString(R.string.cancel);
		if(mCreateType.equals("3")){
			dialogUtil.titleDeleteMsgStyle(
					"解散"+mOriginalGroupName+"团队",
					okText,
					cancelText,
					"团队簿解散后,所有成员将失去此团队\n此动作不可恢复,是否确认解散?");
		}else{
			dialogUtil.titleDeleteMsgStyle(
					"退出"+mOriginalGroupName+"团队",
					okText,
					cancelText,
					"团队团队后,所有成员将失去您的联系方式\n是否确认退出?");
		}


		dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

			@Override
			public void onConfirmClick(Dialog lDialog) {
				exitGroup(mGroupId);
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * Called from onResume and after a manager is removed. GetGroupInfoMsg delivers a
	 * List<GroupManageCreate> with arg1 0 on success.
	 */
	private void groupGet(String groupId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("group_id", groupId));
		GetGroupInfoMsg msg = new GetGroupInfoMsg(mHandler.obtainMessage(MSG_GET_GROUPINFO));
		msg.mApi = "/api/group/get";
		msg.mParams = params;
		AsynHttpClient.getInstance(mContext).execCcHttp(msg);
	}

	/**
	 * Created as a field, so it is bound to the main looper and every reply updates views on the
	 * UI thread. Failure branches show the no-network string for 8001 and otherwise the String in
	 * obj.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATEGROUP:
					if (msg.arg1 == 0) {
						GroupInfo info = (GroupInfo) msg.obj;
						updateGroupInfo(info);
					} else {
						if(msg.arg1 == 8001){
							Toast.makeText(ManageGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ManageGroupActivity.this, (String)msg.obj , 1).show();
						}

					}
					break;
				case MSG_EXIT_GROUP:
					if (msg.arg1 == 0) {
						Toast.makeText(ManageGroupActivity.this, "退出团队成功", 1).show();
						Intent intent = new Intent(ManageGroupActivity.this,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						if(msg.arg1 == 8001){
							Toast.makeText(ManageGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ManageGroupActivity.this, (String)msg.obj , 1).show();
						}
					}
					break;
				case MSG_REMOVE_GROUP:
					if (msg.arg1 == 0) {
						Toast.makeText(ManageGroupActivity.this, "退出团队成功", 1).show();
						Intent intent = new Intent(ManageGroupActivity.this,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						if(msg.arg1 == 8001){
							Toast.makeText(ManageGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ManageGroupActivity.this, (String)msg.obj , 1).show();
						}

					}
					break;

				case MSG_REMOVE_MANAGER:
					if (msg.arg1 == 0) {
						groupGet(mGroupId);
					} else {
						if(msg.arg1 == 8001){
							Toast.makeText(ManageGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ManageGroupActivity.this, (String)msg.obj , 1).show();
						}

					}
					break;
				case MSG_GET_GROUPINFO:
					if (msg.arg1 == 0) {
						// Each member is sorted by userType. "3" fills the creator row and
						// createrData. "2" goes into managerData plus a text/icon map for the
						// editable grid. Other types are skipped.
						List<GroupManageCreate> mResult = (List<GroupManageCreate>)msg.obj;
						ArrayList<HashMap<String ,Object>> list = new ArrayList<HashMap<String ,Object>>();
						managerData = new ArrayList<GroupManageCreate>();
						for(int i=0;i<mResult.size();i++){
							GroupManageCreate bean = (GroupManageCreate)mResult.get(i);
							if(bean.getUserType().equals("3")){
								mGroupCreator.setText(bean.getContactName());
								createrData = new GroupMemberData();
								createrData.user_id = bean.userId;
								createrData.contact_id = bean.contactId;
							}else if(bean.getUserType().equals("2")){
								managerData.add(bean);
								HashMap<String ,Object> map = new HashMap<String ,Object>();
								map.put("text", bean.getContactName());
								map.put("icon", bean.getContactImage());
								list.add(map);
								// If a role-"1" user finds their own userId among the managers,
								// the role becomes "2" and setInfoView reruns to unlock the
								// manager rows.
								if("1".equals(mCreateType) && bean.userId.equals(mUid)){
									mCreateType = "2";
									setInfoView(mCreateType);
								}
							}
						}
						// Joins the manager names with commas and drops the trailing one. For
						// example, "A,B," becomes "A,B". With no managers the row shows "无".
						StringBuilder names = new StringBuilder();
						if(managerData != null && managerData.size() != 0) {
							for (int i = 0; i < managerData.size(); i++) {
								names.append(managerData.get(i).getContactName()).append(",");
							}
						}
						if(names.length() > 0 ) {
							mGroupManager.setText(names.substring(0, names.length() - 1));
						} else {
							mGroupManager.setText("无");
						}
						// The creator always gets the editable grid, even when it is empty. Other
						// roles get the read-only grid only when managers exist; otherwise the
						// manager row stops being clickable.
						if("3".equals(mCreateType)){
							adapter = new ImageAdapter(ManageGroupActivity.this,true);
							mGroupManagerGrid.initData(false, list, adapter);
							mGroupManagerGrid.setHandleGridView(ManageGroupActivity.this);
						}else{
							if(managerData.size() > 0 && managerData!=null){
								adapter1 = new GroupGridAdapter(ManageGroupActivity.this);
								adapter1.bindData(3, managerData);
								mNormalGrid.setAdapter(adapter1);
							}else{
								mGroupManagerLayout.setClickable(false);
							}
						}

						// Group name, image and type are taken from the first list entry only, and
						// each is applied only when non-empty.
						if(mResult.size()>0 ){
							if(!StringUtil.isEmpty(mResult.get(0).getGroupName())){
								mGroupName.setText(mResult.get(0).getGroupName());
							}
							if(!StringUtil.isEmpty(mResult.get(0).getGroupImg())){
								String uri = null;
								uri = mResult.get(0).getGroupImg() == null ? "":mResult.get(0).getGroupImg();
								imageLoader.displayImage(uri, mGroupHead, options, animateFirstListener);
							}
							if(!StringUtil.isEmpty(mResult.get(0).getGroupType())){
								setGroupType(Integer.parseInt(mResult.get(0).getGroupType()));
							}

						}
					} else {
						if(msg.arg1 == 8001){
							Toast.makeText(ManageGroupActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(ManageGroupActivity.this, (String)msg.obj , 1).show();
						}

					}
					break;
				case GET_QN_TOKEN:
					// obj is a map holding the upload token, the compressed bytes and the
					// generated file name. A non-zero arg1 is dropped without a toast.
					if(msg.arg1 == 0){
						Map<String,Object> map = (HashMap<String,Object>)msg.obj;
						String token =(String) map.get("token");
						byte[] file = (byte[])(byte[]) map.get("file");
						String fileName = (String) map.get("fileName");
						setPhoto(token,file,fileName);
					}
					break;
			}
		}

	};

	/**
	 * The upload key is a random UUID followed by the current milliseconds. The bytes and key ride
	 * inside GetQnTokenMsg and come back with the token under GET_QN_TOKEN. This request uses
	 * execUserHttp, unlike the others here.
	 */
	public void getQnToken(byte[] file){
		String fileName = UUID.randomUUID().toString() + System.currentTimeMillis();

		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		mList.add(new BasicNameValuePair("key",fileName));
		mList.add(new BasicNameValuePair("gid",mGroupId));

		GetQnTokenMsg msg = new GetQnTokenMsg(mHandler.obtainMessage(GET_QN_TOKEN),file,fileName);
		msg.mApi = "/api/qn/get_group_token";
		msg.mParams = mList;
		AsynHttpClient.getInstance(this).execUserHttp(msg);

	}

	/**
	 * Uploads the bytes under fileName with the token through the application's upload manager.
	 * The completion handler logs the response and shows the locally cropped imageBitmap in the
	 * header.
	 */
	public void setPhoto(String token, byte[] file,String fileName){
		Log.d("七牛--fileName",fileName);
		DialerApp.getUploadManager(this).put(file, fileName, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						Log.d("七牛--info.isOk()",info.isOK()+"--response"+response);
						mGroupHead.setImageBitmap(imageBitmap);
					}
				}, null);
	}


	/**
	 * Records each URI the first time a non-null bitmap loads for it. The list is static and
	 * synchronized, so it is shared across instances and its adds are serialized.
	 */
	private	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Initialized as a field, so it already exists when getIntentData displays the header image
	 * during onCreate.
	 */
	protected ImageLoader		imageLoader	= ImageLoader.getInstance();

	private ImageLoadingListener	animateFirstListener;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				if(mGroupManagerGrid.getVisibility()==View.VISIBLE || mNormalGrid.getVisibility()==View.VISIBLE){
					mManageGroupMain.setVisibility(View.VISIBLE);
					mIvHelp.setVisibility(View.VISIBLE);
					mGroupManagerGrid.setVisibility(View.GONE);
					mNormalGrid.setVisibility(View.GONE);
					mManageGroupTitle.setText(getResources().getString(R.string.manage_number_group));
				}else{
					if("structureback".equals(mWhere) || "structurebackgrid".equals(mWhere)){
						Intent data = new Intent();
						data.putExtra("group_id", mGroupId);
						setResult(10097,data);
						finish();
					}else{
						CloudDialerActivity.mBatchOperationType = 0;
						finish();
					}
				}
				break;
		}
		return true;
	}
}
