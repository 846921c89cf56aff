package com.lzx.iteam;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.net.MsgCenter;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.ContactsSend;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDialerActivity extends FragmentActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Bit flags selecting the current batch mode; 0 means no batch operation. It is static, so the
	 * mode is shared by every instance of this activity.
	 */
	public static int mBatchOperationType = 0;
	
	public ArrayList<ChatContact> chatContacts;
	
	String eventReceiver;
	
	/**
	 * Static, so the group chosen for an upload stays visible to later instances.
	 */
	public static CloudGroup selectedGroup = null;

	private HashMap<String, String> mUsers;
	boolean isSingle;
	public String groupName = "";
	String chatGroupId;
	public String contactId = "";
	String userType;

	private ContactEntryAdapter mContactEntryAdapter;
	public CloudContactAdapter mCloudContactAdapter;
	
	private TwiceTextChoiceView mShowModleChiceView;
	private Context mContext;
	private String mUid;
	public long mShareContactId;
	public String mShareName;
	public String mSharePhone;
	private AttendanceData attendanceData;
	String eventId;

	public PreferenceUtil mPreferenceUtil;
	private Bundle mBundle;
	private EventListData mEventData = null;

	public int groupType;

	public String tagName = "";

	/**
	 * Handles the list's messages: 12 refreshes the selection count, 11 confirms the current batch
	 * operation, and 13 carries a filter string.
	 */
	public class BackgroundHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				// refresh the "selected" button with the current selection count
				int mBatchOperationCount;
				// The cloud-contact modes count from the cloud adapter. All other modes count
				// local contact ids.
				if (mCloudContactAdapter != null && (mBatchOperationType & 0x200000) != 0
						|| (mBatchOperationType & 0x400000) != 0
						|| (mBatchOperationType & 0x800000) != 0
						|| (mBatchOperationType & 0x1000000) != 0
						|| (mBatchOperationType & 0x2000000) != 0
						|| (mBatchOperationType & 0x8000000) != 0
						|| (mBatchOperationType & 0x10000000) != 0
						|| (mBatchOperationType & 0x20000000) != 0
						|| (mBatchOperationType & 0x40000000) != 0) {
					mBatchOperationCount = mCloudContactAdapter
							.getSelectedContacts().size();
				} else {
					mBatchOperationCount = mContactEntryAdapter
							.getSelectedContactIds().size();
				}

				// The count is appended only when non-zero, e.g. 3 selected shows the label
				// followed by "(3)".
				String btnText = "已选";
				if (mBatchOperationCount != 0) {
					btnText += "(" + mBatchOperationCount + ")";
					mShowModleChiceView.setText(btnText);
				} else {
					mShowModleChiceView.setText(btnText);
				}
				break;
			case 11:

				if ((mBatchOperationType & 0x200000) != 0) {
					// start a discussion, or add the selected people to an existing one
					List<String> startDisList = new ArrayList<String>();
					String disName = "";
					StringBuilder sb = new StringBuilder();
					int count = 0;
					if (chatContacts != null){
						// count tallies how many selected contacts are already in chatContacts.
						// When more people are selected than the chat has, it stays 0, so it
						// cannot match a non-empty selection.
						if (mCloudContactAdapter.getSelectedContacts().size() > chatContacts.size()){
							count = 0;
						} else {
							for (int i = 0; i < chatContacts.size(); i++) {
								for (ChatContact conts : mCloudContactAdapter.getSelectedContacts()) {
									if (chatContacts.get(i).equals(conts)) {
										count++;
										break;
									}
								}
								// Stops scanning once every selected contact has been found in the
								// chat.
								if (count == mCloudContactAdapter.getSelectedContacts()
										.size()) {
									break;
								}
							}
						}
					}
					
					for (ChatContact conts : mCloudContactAdapter.getSelectedContacts()) {
						sb.append(conts.getUserName()).append(",");
						startDisList.add(conts.getUserId());
					}
					
					String str = sb.toString();
					if (str.length() > 0) {
						// Drops the trailing comma, e.g. "A,B," becomes "A,B".
						disName = str.substring(0, str.length() - 1);
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else if (count == mCloudContactAdapter
							.getSelectedContacts().size()) {
						Toast.makeText(CloudDialerActivity.this, "您选择的人已加入此群组，请重新选择", Toast.LENGTH_LONG).show();
						mCloudContactAdapter.clearSelected();
						mCloudContactAdapter.notifyDataSetChanged();
					} else {
						// For a one-to-one chat, the current chat partner(s) are appended to both
						// the name and the member list. This way the new discussion includes them
						// along with the selected people.
						if (isSingle) {
							for (int i = 0; i < chatContacts.size(); i++) {
								disName += ("," + chatContacts.get(i).getUserName());
								startDisList.add(chatContacts.get(i).getUserId());
							}
							RongIM.getInstance().createDiscussion(disName, startDisList,
									new RongIMClient.CreateDiscussionCallback() {
								@Override
								public void onSuccess(String s) {
									Log.d("createDiscussion", "onSuccess" + s);
									RongIM.getInstance().startDiscussionChat(CloudDialerActivity.this, s, "");
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Log.d("createDiscussion", "" + errorCode.getValue());
								}
							});

						} else {
							// With no chatGroupId a new discussion is created. Otherwise the
							// selection is added to that discussion and its detail screen is
							// reopened on success.
							if (StringUtil.isEmpty(chatGroupId)) {
								RongIM.getInstance().createDiscussion(disName, startDisList,
										new RongIMClient.CreateDiscussionCallback() {
									@Override
									public void onSuccess(String s) {
										Log.d("createDiscussion", "onSuccess" + s);
										RongIM.getInstance().startDiscussionChat(CloudDialerActivity.this, s, "");
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
										Log.d("createDiscussion", "" + errorCode.getValue());
									}
								});
							} else {
								RongIMClient.getInstance().addMemberToDiscussion(chatGroupId, startDisList,
										new RongIMClient.OperationCallback() {
									@Override
									public void onSuccess() {
										Intent intent = new Intent(CloudDialerActivity.this, ChatGroupDetailActivity.class);
										intent.putExtra("TargetId", chatGroupId);
										intent.putExtra("isSingle", false);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {

									}
								});
							}
						}

						// Runs right after the request is issued, not after its callback, so batch
						// mode is left whether or not the server call succeeds.
						quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x2000000) != 0) {
					// pick event receivers from the cloud contacts
					if (mCloudContactAdapter.getSelectedContacts().size() == 1 && mCloudContactAdapter.getSelectedContacts().get(0).getUserId().equals(mUid)){
						Toast.makeText(CloudDialerActivity.this, "请选择除自己以外的人员", Toast.LENGTH_SHORT).show();
						break;
					}
					JSONArray jsonArray = new JSONArray();
					
					// Receivers already on the event come first. If eventReceiver fails to parse,
					// only the entries read before the error are kept.
					if (eventReceiver != null && eventReceiver.length() > 0) {
						try {
							JSONArray jsonArray1 = new JSONArray(eventReceiver);
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject user = jsonArray1.getJSONObject(i);
								jsonArray.put(user);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact chatContact = mCloudContactAdapter.getSelectedContacts().get(
								i);
						try {
							JSONObject json = new JSONObject();
							json.put("user_id", chatContact.getUserId());
							json.put("user_name", chatContact.getUserName());
							json.put("user_image",
									chatContact.getUserImg());
							json.put("contact_id",
									chatContact.getContactId());
							boolean isSame = false;
							// Duplicates are matched on user_id, user_name and user_image
							// together. contact_id is not compared.
							for (int j = 0; j < jsonArray.length(); j++) {
								if (jsonArray.getJSONObject(j).getString("user_id").equals(json.getString("user_id"))
										&& jsonArray.getJSONObject(j).getString("user_name").equals(json.getString("user_name"))
										&& jsonArray.getJSONObject(j).getString("user_image").equals(json.getString("user_image"))) {
									isSame = true;
									break;
								}
							}
							if (!isSame) {
								jsonArray.put(json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					Intent intent = new Intent();
					
					// The list is built before this check, but an empty selection only shows the
					// toast and navigates nowhere.
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}else {
						// Without an eventId, the event is still being composed. Receivers are
						// stored in mEventData and handed back in the bundle, and the app's
						// getmEventToWhere() value "1" picks which editor to return to.
						if (StringUtil.isEmpty(eventId)) {
							if("1".equals(((DialerApp)getApplication()).getmEventToWhere())){
								intent.setClass(CloudDialerActivity.this, CreateNewEventActivity.class);
							} else {
								intent.setClass(CloudDialerActivity.this, CustomEventActivity.class);
							}
							
							mEventData.setReceiver(jsonArray.toString());
							mBundle.putSerializable("event_bundle", mEventData);
							
							intent.putExtra("event_msg", mBundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							// Resets the mode directly rather than through quitBatchOperation.
							mBatchOperationType = 0;
						} else {
							// With an eventId, the receivers are applied to the existing event
							// instead.
							addReceiverToEvent(jsonArray.toString());
						}
						
					}
				} else if ((mBatchOperationType & 0x400000) != 0) {
					// add the selected contacts to the group

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					// Strips the trailing comma, e.g. "12,15," becomes "12,15". An empty selection
					// passes "" on, since this branch has no empty check.
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					setGroupContact(contactIds);
				} else if ((mBatchOperationType & 0x800000) != 0) {
					// make the selected contacts group managers

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					if (contactIds.length() <= 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {

						setGroupManager(contactIds);
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x1000000) != 0) {
					// remove the selected contacts from the group

					StringBuffer sb = new StringBuffer();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						sb.append(contact.getContactId() + ",");
					}
					String contactIds = "";
					if (sb.length() > 0) {
						contactIds = sb.substring(0, sb.length() - 1);
					}
					if (contactIds.length() <= 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {

						deleteGroupMember(contactIds);
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x8000000) != 0) {
					// schedule managers
					StringBuilder userIds = new StringBuilder();

					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						userIds.append(contact.getUserId() + ",");
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						// The empty check above means at least one "id," was appended, so there is
						// always a trailing comma to drop.
						addScheduleManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else if ((mBatchOperationType & 0x10000000) != 0) {
					// attendance group members
					JSONArray arrs = null;
					// Members already in the attendance group are kept, and new picks are merged
					// in after them.
					if (StringUtil.isEmpty(attendanceData.getMembers())){
						arrs = new JSONArray();
					} else {
						try {
							arrs = new JSONArray(attendanceData.getMembers());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < mCloudContactAdapter
							.getSelectedContacts().size(); i++) {
						ChatContact contact = mCloudContactAdapter
								.getSelectedContacts().get(i);
						try {
							JSONObject obj = new JSONObject();
							obj.put("contact_name", contact.getUserName());
							obj.put("contact_id", contact.getContactId());
							obj.put("user_id", contact.getUserId());
							obj.put("user_image", contact.getUserImg());
							boolean isSame = false;
							for (int j = 0; j < arrs.length(); j++) {
								// Contacts whose user_id is "0" are matched on name and
								// contact_id. All others are matched on user_id and name.
								if ("0".equals(obj.getString("user_id"))){
									if (arrs.getJSONObject(j).getString("contact_name").equals(obj.getString("contact_name"))
											&& arrs.getJSONObject(j).getString("contact_id").equals(obj.getString("contact_id"))) {
										isSame = true;
										break;
									}
								}
								else
								if (arrs.getJSONObject(j).getString("user_id").equals(obj.getString("user_id"))
										&& arrs.getJSONObject(j).getString("contact_name").equals(obj.getString("contact_name"))) {
									isSame = true;
									break;
								}
							}
							if (!isSame) {
								arrs.put(obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						attendanceData.setMembers(arrs.toString());
						// The count is taken from the merged list. For example, 3 existing members
						// plus 2 new distinct picks gives "5".
						attendanceData.setMemberCount(arrs.length() + "");
						Intent intent = new Intent(CloudDialerActivity.this,AttendanceSettingActivity.class);
						intent.putExtra("attendanceData", attendanceData);
						intent.putExtra("group_id", attendanceData.getGroupId());
						intent.putExtra("tag_id", "0");
						intent.putExtra("tag_name", tagName);
						intent.putExtra("group_name", groupName);
						intent.putExtra("user_type", userType);
						intent.putExtra("contact_id", contactId);
						intent.putExtra("where", "cloud");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				}else  if ((mBatchOperationType & 0x20000000) != 0) {
					// approval managers
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						StringBuilder userIds = new StringBuilder();
						for (int i = 0; i < mCloudContactAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mCloudContactAdapter
									.getSelectedContacts().get(i);
							// Approval managers are sent contact ids. The schedule and
							// weekly-report branches send user ids.
							userIds.append(contact.getContactId() + ",");
						}
						addApprovalManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				}else  if ((mBatchOperationType & 0x40000000) != 0) {
					// weekly report managers
					if (mCloudContactAdapter.getSelectedContacts().size() == 0){
						Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
					}
					else {
						StringBuilder userIds = new StringBuilder();
						for (int i = 0; i < mCloudContactAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mCloudContactAdapter
									.getSelectedContacts().get(i);
							userIds.append(contact.getUserId() + ",");
						}
						addWeeklyManager(userIds.substring(0, userIds.length()-1));
						CloudDialerActivity.this.quitBatchOperation(true, true);
					}
				} else {
					ArrayList<Long> selectedPeople = mContactEntryAdapter
									.getSelectedContactIds();
					if ((mBatchOperationType & 2) != 0 || (mBatchOperationType & 4) != 0) {
						// share by SMS to the selected local contacts
						Iterator<Long> it = selectedPeople.iterator();
						JSONArray arrs = new JSONArray();
						StringBuffer sb = new StringBuffer();
						while (it.hasNext()) {
							long contactId = it.next();
							JSONObject obj = new JSONObject();
							String phoneNum = ContactsDBReader
									.getFirstMobilePhoneNumber(
											CloudDialerActivity.this, contactId,
											true);
							if (!StringUtil.isEmpty(phoneNum)) {
								sb.append(phoneNum + ",");
								// With more than 10 people, each number is put into a JSON object
								// keyed by its contact id for the batch sender. Otherwise the
								// comma list in sb is used, and arrs gets an empty object per
								// contact.
								if (selectedPeople.size() > 10) {
									try {
										obj.put(contactId + "", phoneNum);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							arrs.put(obj);
						}
						// Shadows the String field contactId. It holds the contact whose card is
						// being shared, and -1 means there is no card to attach.
						long contactId = mShareContactId;
						if (selectedPeople.size() > 10) {
							// Without a SIM the batch send is abandoned. The break keeps batch
							// mode on and skips the cleanup below.
							if (!checkSIMCard()) {
								Toast.makeText(mContext, R.string.simcard_not_inserted,
										Toast.LENGTH_LONG).show();
								break;
							}
							PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(mContext);
							int isTwoSim = mPreferenceUtil.get("istwosim",Integer.class);
							if (isTwoSim == 1) {
								String twoSimPackage = mPreferenceUtil.getString("twosimpackage",null);
								MsgCenter mc = MsgCenter.getInstance(mContext);
								
								boolean isHaveInstalled = false;
								PackageManager pm = getPackageManager();
								try {
									// Used only to check whether the package is installed.
									// NameNotFoundException leaves isHaveInstalled false.
									pm.getApplicationIcon(twoSimPackage);
									isHaveInstalled = true;
								} catch (PackageManager.NameNotFoundException e) {
									
								}
								if (isHaveInstalled) {
									
									Intent intent = new Intent();
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							        // The plugin's activity name is the package name plus
							        // ".BatchSendSmsActivity".
							        ComponentName comp = new ComponentName(twoSimPackage, twoSimPackage+".BatchSendSmsActivity");
							        intent.setComponent(comp);
							        intent.setAction("com.hfx.twosimplugin");
							        intent.putExtra("numbers", arrs.toString());
							        startActivity(intent);
								} else {
									Intent intent = new Intent(mContext,BatchSendSmsActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("numbers", arrs.toString());
									startActivity(intent);
									// typeMsgExist returns -1 when no message with code 10008
									// exists. So at most one such message is created, and later
									// runs just mark it unread again.
									long msgId = mc.typeMsgExist(0L, 10008);
									if (msgId == -1){
										MsgCenter.MsgDataItem item = new MsgCenter.MsgDataItem();
										item.cloudId = 0L;
										item.phoneNum = null;
										item.isReaded = 0;
										item.dateTime = System.currentTimeMillis();
										item.execCode = 10008;
										item.displayText = "有双卡插件需要安装";
										item.argList = "";
										item.msgTypeDrawableId = R.drawable.ic_msg_type;
										item.nextActionDrawableId = -1;
										mc.addNewMsg(item);
									} else {
										MsgCenter.MsgDataItem item = mc.getMsgItem(msgId);
										item.isReaded = 0;
										item.msgTypeDrawableId = R.drawable.ic_msg_type;
										mc.updateMsgReaded(item);
									}
								}
							} else {

								Intent intent = new Intent(mContext,BatchSendSmsActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("numbers", arrs.toString());
								String type = mPreferenceUtil.getString("twosimtype",null);
								intent.putExtra("type", type);
								startActivity(intent);
								// Only this single-SIM path leaves batch mode. The dual-SIM paths
								// keep it.
								quitBatchOperation(true, true);
							}
						} else {
							if (selectedPeople.size() == 0){
								Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
							}
							else {
								if (null == sb || sb.equals("")
										|| sb.length() == 0) {
								} else {
									// Drops the trailing comma from the number list.
									sb.deleteCharAt(sb.length() - 1);
								}
								if (sb.length() > 0) {
									if (contactId != -1) {
										// contactId 222 sends a text built from mShareName and
										// mSharePhone instead of a stored contact's formatted
										// card.
										if (contactId == 222){
											CommonCodeUtil.launchSendMessage(CloudDialerActivity.this, sb.toString(), "姓名：" + mShareName + "\n" + mSharePhone + "\n通过“团队”发送");
										} else {
											CommonCodeUtil.launchSendMessage(
													CloudDialerActivity.this,
													sb.toString(),
													ContactsSend.getFormatedContact(
															CloudDialerActivity.this,
															contactId));
										}
									}
								} else {
									// If no selected contact has a mobile number, the composer
									// opens with no recipients and only the contact card as body.
									if (contactId != -1) {
										CommonCodeUtil
												.launchSendMessage(
														CloudDialerActivity.this,
														"",
														ContactsSend
																.getFormatedContact(
																		CloudDialerActivity.this,
																		contactId));
									}
								}
								quitBatchOperation(true, true);
							}
							
						}
					} else if ((mBatchOperationType & 0x1000) != 0) {
						// upload the selected local contacts to the cloud group
						if ((selectedGroup.groupType & 0x20) != 0){
							AllDialogUtil dialogUtil = AllDialogUtil.getInstance(CloudDialerActivity.this);
							dialogUtil.titleMsgBtnStyle("提示", "该群组添加联系人需要审核，请耐心等候您的提交结果！", "确定");
							dialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {

								@Override
								public void onConfirmClick(Dialog lDialog) {
									lDialog.dismiss();
									uploadCloudContact(mContactEntryAdapter
											.getSelectedContactIds());
								}

								@Override
								public void onCancelClick(Dialog lDialog) {
								}
								
							});
						} else {
							// A selection counts if either the contact list or the id list is
							// non-empty.
							if (mContactEntryAdapter.getSelectedContacts().size() == 0 && mContactEntryAdapter
									.getSelectedContactIds().size() == 0){
								Toast.makeText(mContext, "请至少选择一个联系人！", Toast.LENGTH_SHORT).show();
							}
							else {
								uploadCloudContact(mContactEntryAdapter
										.getSelectedContactIds());
							}
						}
					} else if ((mBatchOperationType & 0x2000) == 0
							&& (mBatchOperationType & 0x4000) == 0
							&& (mBatchOperationType & 0x4000000) != 0) {
						// pick event receivers from the local contacts
						JSONArray jsonArray = new JSONArray();
						mUsers = (HashMap<String, String>) mPreferenceUtil.getCloudContact("cloud_phone_2_useid");
						if (mUsers == null) {
							mUsers = new HashMap<String, String>();
						}
						if (eventReceiver != null && eventReceiver.length() > 0) {
							try {
								JSONArray jsonArray1 = new JSONArray(
										eventReceiver);
								for (int i = 0; i < jsonArray1.length(); i++) {
									JSONObject user = jsonArray1
											.getJSONObject(i);
									jsonArray.put(user);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						for (int i = 0; i < mContactEntryAdapter
								.getSelectedContacts().size(); i++) {
							ChatContact contact = mContactEntryAdapter.getSelectedContacts().get(
									i);
							try {
								JSONObject json = new JSONObject();
								json.put("user_name",
										contact.getUserName());
								json.put("user_image",
										"");
								// Local contacts have no account, so they are stored with user_id
								// "0" and an empty image.
								json.put("user_id", "0");
								boolean isSame = false;
								for (int j = 0; j < jsonArray.length(); j++) {
									if (jsonArray.getJSONObject(j)
											.getString("user_id")
											.equals(json.getString("user_id"))) {
										isSame = true;
										break;
									}
								}
								if (!isSame) {
									jsonArray.put(json);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						Intent intent = new Intent();
						
						if (StringUtil.isEmpty(eventId)) {
							if("1".equals(((DialerApp)getApplication()).getmEventToWhere())){
								intent.setClass(CloudDialerActivity.this, CreateNewEventActivity.class);
							} else {
								intent.setClass(CloudDialerActivity.this, CustomEventActivity.class);
							}
							
							mEventData.setReceiver(jsonArray.toString());
							mBundle.putSerializable("event_bundle", mEventData);
							
							intent.putExtra("event_msg", mBundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							mBatchOperationType = 0;
						} else {
							addReceiverToEvent(jsonArray.toString());
						}

					}
				}


				// Every path of case 11 that does not break early ends here. If a shake-share was
				// in progress, it leaves batch mode and full screen and resets both app flags.
				DialerApp app = (DialerApp) getApplication();
				if (app.mYaoyiyaoShare){
					CloudDialerActivity.this.quitBatchOperation(true, true);
					removeFullScreen();
					app.mYaoyiyaoShare = false;
					app.mYaoyiyaoShareContactId = -1;
				}
				break;
			case 13:
				String filterString = (String) msg.obj;
				
				break;
			
			default:
				break;
			}

		}
	}
	
	

	public enum ListStatus {
		ENUM_SHOW_CONTACT_INFO, ENUM_SHOW_CLOUD_CONTACT
	}

}
