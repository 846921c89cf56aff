/*
 * Shows the signed-in user's groups as one list and opens contacts, group creation or a
 * leave/dissolve flow from it. mGroupListData always has localContact at index 0 and again at the
 * last index, with the groups in between; the click handlers branch on those two positions.
 * setCloudListData fills the list from CloudGroupListCenter on every resume and installs a
 * listener that rebuilds it or reports errors. A long press on a group row asks for confirmation,
 * then posts a remove request whose reply comes back to mHandler. mHandler then drops the row at
 * mPosition and clears that group from the local database.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudGroupAdapter;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.aidl.ChatMoreMsg;
import com.lzx.iteam.bean.aidl.EventReplyNewData;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.service.aidl.NewMessageInterface;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactsFragment extends Fragment {
	private String TAG = "ContactsFragment";
	/**
	 * 当前的团队页, NetServiceManager 连上聊天服务时给它注册新消息回调; onDestroy 时清掉。
	 */
	public static ContactsFragment instance;
	private LayoutInflater mInflater;
	private MainActivity mActivity;
	private View mMainView;
	private View rootView;
	private PopupWindow mOperatePopWindow;
	private PreferenceUtil mPreferenceUtil;
	private ListView mCloudList;
	private TextView mLocalUserMsg; //用户本地消息
	private CloudGroupAdapter mAdapter;
	private CloudGroupListCenter mCenter; //云组数据中心
	/**
	 * Positions in this list are used directly as ListView positions, so the two localContact ends
	 * must stay in place whenever the list is rebuilt.
	 */
	private ArrayList<CloudGroup> mGroupListData = new ArrayList<CloudGroup>();
	/**
	 * The same object is added at both ends; only its position tells the click handler whether it
	 * means local contacts or group creation.
	 */
	private CloudGroup localContact = new CloudGroup(); //本地联系人和创建群组按钮
	private AllDialogUtil mDialogUtil;
	private Dialog mProgress;
	/**
	 * List position of the row last long-pressed, read by mHandler when the remove request
	 * succeeds.
	 */
	private int mPosition;
	private boolean isLoading = false;
	//消息
	private final int MSG_REMOVE_GROUP = 7;
	private RelativeLayout mTitleBar;

	private String mUid;
	private TextView mTvInAttendance;
	private LinearLayout mLlHelp;
	private CloudDBOperation mCloudDBOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be MainActivity, otherwise this cast throws ClassCastException.
		mActivity = (MainActivity)getActivity();
		mCenter = CloudGroupListCenter.getInstance(mActivity);
		mPreferenceUtil = PreferenceUtil.getInstance(mActivity);
		mInflater = LayoutInflater.from(mActivity);
		mDialogUtil = AllDialogUtil.getInstance(mActivity);
		// The dialog is created once here; onPause sets the field to null, after which the
		// listener's null checks skip dismissing.
		mProgress = mDialogUtil.styleProgress("请稍等...");
		mCloudDBOperation = new CloudDBOperation(mActivity);

		//第一次获取本地联系人的数量
		if(ContactsDBReader.ALL_CONTACTS_NUMBER == 0
				|| ContactsDBReader.mGroupList.isEmpty()
				|| ContactsDBReader.mNoGroupsSet.isEmpty()){
			ContactsDBReader.resetAllContactsNumber(mActivity);
		}

		//本地联系人头部
		localContact.groupName = "本地通讯录";
		// Read once per onCreate; onResume does not refresh it.
		localContact.contactCount = ContactsDBReader.ALL_CONTACTS_NUMBER;

		//获取用户ID
		mUid = mPreferenceUtil.getString("useid", "－1");
		instance = this;
		Log.i(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept across view recreation, so the listeners are attached only the
		// first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.contacts_frag_layout, container, false);

			mTitleBar = (RelativeLayout) rootView.findViewById(R.id.rl_groupfrag_titlebar);
			mTvInAttendance = (TextView) rootView.findViewById(R.id.btn_in_attendance);
			mLlHelp = (LinearLayout) rootView.findViewById(R.id.contact_ll_help);
			mLlHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra("title", "手机如何创建新团队?");
					intent.putExtra("type", 11);
					startActivity(intent);
				}
			});

			mTvInAttendance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity, AttendanceMainActivity.class);
					startActivity(intent);
				}
			});

			mCloudList = (ListView) rootView.findViewById(R.id.list_cloud);

			//设置点击和长点击事件
			mCloudList.setOnItemClickListener(new MyOnItemClickListener());
			mCloudList.setOnItemLongClickListener(new MyOnItemLongClickListeneer());
		}
		//缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要先从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A cached view still attached to its previous container must be detached, or adding it
		// again throws IllegalStateException.
		if (parent != null) {
			parent.removeView(rootView);
		}
		isLoading=false;
		Log.d("GroupFragment", "onCreateView");
		return rootView;
	}

	/**
	 * Inflates the list head layout and keeps its TextView in mLocalUserMsg.
	 */
	public View initHeadView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.cloud_group_list_head_item, null);
		mLocalUserMsg = (TextView)view.findViewById(R.id.group_use_msg);
		return view;
	}

	public View initFootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.cloud_group_list_foot_item, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// 判断是否帮助
		boolean isFirst = mPreferenceUtil.getBoolean("create_group_v1", true);
		mActivity.showHelp(isFirst);
		// Reloads the list on every resume, so groups changed in other screens appear when the
		// user returns.
		setCloudListData();
	}

	// 滚动时暂停图片加载
	private void applyScrollListener() {
		if (mActivity != null) {
			mCloudList.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		}
	}

	/**
	 * Builds the same localContact, groups, localContact layout, but takes the groups from
	 * CloudDBOperation instead of CloudGroupListCenter; the adapter is created on the first call
	 * only.
	 */
	private void initGroupListData() {
		if(mGroupListData != null) {
			mGroupListData.clear();
			mGroupListData.add(localContact);
			mGroupListData.addAll(mCloudDBOperation.getLocalGroupList(mUid));
			mGroupListData.add(localContact);
		}
		if (mAdapter != null) {
			mAdapter.updateCloudGroupList(mGroupListData);
		} else {
			mAdapter = new CloudGroupAdapter(mActivity, imageLoader);
			mCloudList.setAdapter(mAdapter);
			mAdapter.updateCloudGroupList(mGroupListData);
		}
	}

	/**
	 * Fills the list at once from whatever the center returns, then registers a listener for later
	 * results. For three groups the list holds five rows: local, g1, g2, g3, local.
	 */
	private void setCloudListData() {
		//云群组数据
		mGroupListData.clear();
		mGroupListData.add(localContact);
		mGroupListData.addAll(mCenter.getCloudGroupList(mActivity, mUid));
		mGroupListData.add(localContact);

		if (mAdapter != null) {
			mAdapter.updateCloudGroupList(mGroupListData);
		} else {
			mAdapter = new CloudGroupAdapter(mActivity, imageLoader);
			mCloudList.setAdapter(mAdapter);
			mAdapter.updateCloudGroupList(mGroupListData);
		}

		mCenter.setGroupListListener(new CloudGroupListCenter.CloudGroupDataListener() {
			@Override
			public void onChange(ArrayList<CloudGroup> groupList) {
				// Rebuilds the list around the new groups so both localContact ends keep their
				// positions.
				mGroupListData.clear();
				mGroupListData.add(localContact);
				mGroupListData.addAll(groupList);
				mGroupListData.add(localContact);

				mAdapter.updateCloudGroupList(mGroupListData);
				if (mProgress != null) {
					mProgress.dismiss();
				}
			}

			@Override
			public void onNoChange(ArrayList<CloudGroup> groupList) {
				// The argument is ignored; the adapter is only refreshed with the current list.
				mAdapter.updateCloudGroupList(mGroupListData);
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}

			@Override
			public void onError(int errNum, String obj) {
				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
				// These three codes show a dialog that leads back to login; any other code shows
				// the server text as a toast.
				if (errNum == 1002
						|| errNum == 1003
						|| errNum == 1005) {
					backToLogin(obj);
				} else {
					Toast.makeText(mActivity, obj, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void createGroup() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(mActivity, CreateGroupActivity.class));
		mActivity.startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public void showExitGroupDlg(final CloudGroup groupItem) {
		String okText  = mActivity.getString(R.string.label_btn_ok);
		String cancelText  = mActivity.getString(R.string.cancel);
		// userType "3" gets the dissolve wording and the others get the leave wording; both
		// confirm paths call the same exitGroup.
		if(groupItem.userType.equals("3")) {
			//超级群主后显示解散团队
			mDialogUtil.titleDeleteMsgStyle("解散" + groupItem.groupName + "号码簿", okText, cancelText, "号码簿解散后,所有成员将失去此号码簿。此动作不可恢复,是否确认解散?");
		}
		else {
			mDialogUtil.titleDeleteMsgStyle("退出" + groupItem.groupName + "号码簿", okText, cancelText, "退出号码簿后,所有成员将失去您的联系方式。是否确认退出?");
		}

		// The listener is set after the dialog is built, and its confirm path sends the request
		// before dismissing.
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				exitGroup(groupItem.groupId, groupItem.contactId);
				lDialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	private void exitGroup(long groupId, String contactId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		params.add(new BasicNameValuePair("group_id", String.valueOf(groupId)));
		params.add(new BasicNameValuePair("contact_id", contactId));
		// groupId is boxed into a Long in obj; mHandler casts obj back to Long on success but
		// reads it as a String message on other failures.
		Message callback = mHandler.obtainMessage(MSG_REMOVE_GROUP);
		callback.obj = groupId;
		WithoutObjMsg msg = new WithoutObjMsg(callback);
		msg.mParams = params;
		msg.mApi = "/api/group/remove";
		AsynHttpClient.getInstance(mActivity).execCcHttp(msg);
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Fast repeat taps are ignored, so one tap cannot start two activities.
			if (!Constants.isFastClick()) {
				isLoading = true;
				// If the list is still empty, it is filled here so the end-position checks below
				// have real bounds.
				if (mGroupListData.size() == 0) { //数据未加载完成
					mGroupListData.add(localContact);
					mGroupListData.addAll(mCenter.getCloudGroupList(mActivity, mUid));
					mGroupListData.add(localContact);
				}
				//点击头部
				if (i == 0) {
					Intent intent = new Intent(mActivity, CloudDialerActivity.class);
					intent.setAction("local_contact_list");
					startActivity(intent);
				} else if (i == (mGroupListData.size()-1)){
					//创建群组
					createGroup();
				} else {
					if (mGroupListData != null) {
						Adapter adapter = adapterView.getAdapter();
						CloudGroup item = (CloudGroup) adapter.getItem(i);
						// The tapped group and its position are handed over through the static
						// field before the activity starts.
						CloudDialerActivity.selectedGroup = item;
						CloudDialerActivity.selectedGroup.position = i;

						Intent intent = new Intent(mActivity, CloudDialerActivity.class);
						intent.setAction("cloud_contact_list");
						intent.putExtra("group_id", "" + mGroupListData.get(i).groupId);
						// Opens the whole group: tag id 0 with the group name as tag name, and an
						// empty pid.
						intent.putExtra("tag_id", "" + 0);
						intent.putExtra("tag_name", mGroupListData.get(i).groupName);
						intent.putExtra("group_name", mGroupListData.get(i).groupName);
						intent.putExtra("pid", "");
						intent.putExtra("contact_id", mGroupListData.get(i).contactId);
						intent.putExtra("group_img", mGroupListData.get(i).groupImg);
						intent.putExtra("group_type", mGroupListData.get(i).groupType);
						intent.putExtra("user_type", mGroupListData.get(i).userType);
						intent.putExtra("contact_count", mGroupListData.get(i).contactCount);
						startActivity(intent);
					}
				}
			}
		}
	}

	class MyOnItemLongClickListeneer implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
			// The two localContact ends are skipped, and only rows of view type 103 open the leave
			// dialog.
			if((position != 0) && (position != (mGroupListData.size()-1) )) {
				Adapter adapter = parent.getAdapter();
				if (103 == adapter.getItemViewType(position)) {
					CloudGroup item = (CloudGroup)adapter.getItem(position);
					mPosition = position;
					showExitGroupDlg(item);
				}
			}
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	}


	private void backToLogin(String messsge) {
		mDialogUtil.titleMsgBtnStyle("提示", messsge, mActivity.getString(R.string.ok));
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				Intent intent = new Intent(mActivity, LoginActivity.class);
				// CLEAR_TOP and finishing MainActivity leave the login screen as the visible
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
				mActivity.finish();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
			}
		});
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// The arg1 on this message is the request result code: 0 is success, 8001 means no
				// network, and any other value takes its message from obj.
				case MSG_REMOVE_GROUP:
					if (msg.arg1 == 0) {
						final Long reponse = (Long) msg.obj;
						final long gid = reponse;
						// The row at mPosition is removed and the adapter refreshed before the
						// database work starts, so the UI updates at once.
						mGroupListData.remove(mPosition);
						mAdapter.updateCloudGroupList(mGroupListData);
						//删除群组
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... voids) {
								mCloudDBOperation.deleteGroupByGroupId("" + String.valueOf(gid));
								mCloudDBOperation.deleteContactByGroupId(mUid, "" + String.valueOf(gid));
								return null;
							}
						}.execute();
					} else if (msg.arg1 == 8001) {
						Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Public entry point that reloads the list the same way onResume does.
	 */
	public void update() {
		setCloudListData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so a newer instance's registration is
		// kept.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 聊天服务的新消息回调; 团队页不处理这些消息。
	 */
	public class NewMessageResultImpl extends NewMessageInterface.Stub {

		@Override
		public void onNewMessage(ChatMoreMsg message) throws RemoteException {
		}

		@Override
		public void onNewEventReply(EventReplyNewData data) throws RemoteException {
		}

		@Override
		public void onNewEvent(EventReplyNewData event) throws RemoteException {
		}

		@Override
		public void onNewActivityApply(EventReplyNewData event) throws RemoteException {
		}

		@Override
		public void notifyPage(ChatMoreMsg msg) throws RemoteException {
		}
	}

}
