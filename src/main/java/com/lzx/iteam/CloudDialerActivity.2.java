package com.lzx.iteam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.task.UpLoadContactsTask;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudDialerActivity extends FragmentActivity implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	
	public static CloudDialerActivity instance;
	public TreeFrag mTreeFrag;
    /**
     * Static and shared across instances. The schedule cases pass it on as the current group.
     */
    public static CloudGroup selectedGroup = null;
	
	/**
	 * While this is not 0, a successful group load skips the local database sync.
	 */
	public static int mBatchOperationType = 0;
	public boolean mIfBatchOperation = false;
	
	public CloudGroup mCloudGroup;
	public CloudContactAdapter mCloudContactAdapter;
	
	private Context mContext;
	public long mCloudGid;// 集团的cloudgid
	private ArrayList<CloudContact> mContactList = new ArrayList<CloudContact>();
	private PullListView mContactsListView;
	private AllDialogUtil mDialogUtil;
	private String mAction;
	private boolean mIsAddGroupMember;
	private Dialog mDialog;
	private String mUid;
	private CloudDBOperation mCloudDBOperation;
	
	private TwiceTextChoiceView mShowModleChiceView;
	
	/**
	 * Counts the non-empty pages appended so far.
	 */
	public int mCurrentPage = 0;
	private String mText = "";
	private boolean mLoading = false;
	
	boolean showDepartment = false;
	boolean usechange = true;

	public int contactCount;
	public String tagId = "0";
	public String groupId = "";
	public String groupName = "";
	public String contactId = "";
	
	public enum ListStatus {
		ENUM_SHOW_CONTACT_INFO, // 显示联系人列表页面
		ENUM_SHOW_CLOUD_CONTACT
	// 显示云讯录联系人列表页面
	};

	public ListStatus mListStatus;
	
	/**
	 * Every case reads msg.arg1 as the result code: 0 means success, 8001 means no network, and
	 * any other value comes with an error text in msg.obj.
	 */
	public Handler mCloudHandler = new Handler() {// 获取联系人列表的handler
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1789:// 上传联系人
				if (msg.arg1 == 0) {
					UpLoadContactsTask upload = new UpLoadContactsTask(mContext);
					upload.execute();
				} else if (msg.arg1 == 8001) {
					String error = getString(R.string.active_failure_no_network);
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				} else if (msg.obj != null) {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, R.string.network_server_error, Toast.LENGTH_LONG).show();
				}
				break;
			case 3009:// 成功获取活动报名人员
				if (msg.arg1 == 0) {
					// 跳转到报名人员界面
					Intent eventIntent = new Intent(CloudDialerActivity.this, EventReceiveMemberActivity.class);
					eventIntent.putExtra("event_id", eventId);
					eventIntent.putExtra("event_type", eventTypeId);
					eventIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(eventIntent);
				}
				break;
			case 3011:
				if (msg.arg1 == 0) {
					// 跳转到日程安排界面
					Intent scheduleIntent = new Intent(CloudDialerActivity.this, ScheduleManagerActivity.class);
					// On success msg.obj carries the action for the schedule screen and must not
					// be null.
					scheduleIntent.setAction(msg.obj.toString());
					scheduleIntent.putExtra("groupData", selectedGroup);
					scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(scheduleIntent);
				} else if (msg.arg1 == 8001) {
					// Durations 1 and 0 are Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;

			case 3012:
				if (msg.arg1 == 0) {
					// 跳转到日程安排界面
					Intent scheduleIntent = new Intent(CloudDialerActivity.this, ScheduleManagerActivity.class);
					scheduleIntent.setAction(msg.obj.toString());
					// This works like 3011, except the group is passed under the key "group_data"
					// instead of "groupData".
					scheduleIntent.putExtra("group_data", selectedGroup);
					scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(scheduleIntent);
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			case 3000:// 获取群组信息成功
				if (msg.arg1 == 0 || msg.arg1 == 1) {// 获取成功进行添加处理
					mContactList = (ArrayList<CloudContact>) msg.obj;
					if(mIfBatchOperation) {
						mShowModleChiceView.backToDefaultState();
						mCloudContactAdapter.changeToAllContent();
					}
					updateCloudContactList(mContactList);
					// Writing to the local database only happens for result code 1, a non-empty
					// list and mBatchOperationType 0. Code 0 only refreshes the list on screen.
					if (msg.arg1 == 1 && mContactList.size() > 0
							&& mBatchOperationType == 0) {// 仅在群组不为空时
						// The database sync runs off the UI thread so a large group does not block
						// the screen. It iterates mContactList as a field, not as a local copy.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								long time1 = System.currentTimeMillis();
								for (int i = 0; i < mContactList.size(); i++) {
									CloudContact cloudContact = mContactList.get(i);
									// The first phone number is the lookup key, so contacts
									// without any number are never written to the database.
									if (cloudContact.contactPhoneNum == null
											|| cloudContact.contactPhoneNum.size() == 0) {
										continue;
									}
									String phone = cloudContact.contactPhoneNum
											.get(0).phoneNum;
									// 搜索数据库中是否已经存在该联系人（手机号和gid）
									List<String> contact = mCloudDBOperation
											.findOneContact(mUid, phone,
													cloudContact.groupId);

									// No row for this uid, phone and group means insert. A row is
									// rewritten only when the stored group name (index 0) or work
									// field (index 2) differs. This keeps unchanged contacts from
									// causing a write on every refresh.
									if (contact.size() == 0) {// 插入
										mCloudDBOperation
												.insertContact(
														mUid,
														phone,
														cloudContact.contactWork,
														groupName,
														cloudContact.contactName,
														cloudContact.groupId);

									} else if (contact.get(0).equals(groupName) &&contact.get(2).equals(cloudContact.contactWork)) {
										continue;
									} else {
										mCloudDBOperation
												.updateContact(
														mUid,
														phone,
														cloudContact.contactWork,
														groupName,
														cloudContact.contactName,
														cloudContact.groupId);
									}
								}
								long time2 = System.currentTimeMillis();
								Log.d("GetGroupListMsg:contact", "耗时:" + (time2 - time1));

								return null;
							}

						}.execute();
					}
				} else if (msg.arg1 == 1002 || msg.arg1 == 1003) {
					// Result codes 1002 and 1003 end the session. Confirming the dialog opens the
					// login screen in a cleared task and closes this activity.
					mDialogUtil.titleMsgBtnStyle(
							"提示", (String) msg.obj, mContext.getString(R.string.ok));
					mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
						@Override
						public void onConfirmClick(Dialog v) {
							// 确定时的相应事件
							v.dismiss();
							Intent intent = new Intent(mContext, LoginActivity.class);
							//清除Activity栈，不让用户  返回
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK );
							startActivity(intent);
							finish();
						}
						@Override
						public void onCancelClick(Dialog v) {
						}
					});
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 3001:
				if (msg.arg1 == 0) {
					ArrayList<CloudContact> loadedList = (ArrayList<CloudContact>) msg.obj;
					if (loadedList != null) {
						Log.i("size", "" + loadedList.size());
					}
					updateCloudContactList(loadedList);
				}
				break;
				
			case 3006:
				if(msg.arg1 == 0) {
					//刷新主页并刷新全员通话录
			       if(mDialog!=null){
			    	   mDialog.dismiss();
			       }
					mIsAddGroupMember = false;
			    	mBatchOperationType = 0;
			    	if(mBatchOperationType == 0) {
			    	    if(mTreeFrag!=null){
							mTreeFrag.setContactNum(mCloudContactAdapter.getSelectedContacts());
			    	   }
					 quitBatchOperation(true,true);
					 freshContactsByStatus();
					 if(mCloudContactAdapter != null) {
						 mCloudContactAdapter.clearSelected();
						 mCloudContactAdapter.setIfCheckBoxShow(false);
					 }
			    	}
			    	showDepartment=true;
					if(!showDepartment){
						ivChange.setBackgroundResource(R.drawable.key_turn_selector);
					}else{
						ivChange.setBackgroundResource(R.drawable.key_search_selector);
					}
					mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
				    instance.initIntentData();
				    mTreeFrag.clearContactList();

					keyBoardVert(true,null,showDepartment);
				} else if(msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			case 3007:
				if (msg.arg1 == 0) {
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
				} else {
					Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
				}
				break;
			case 3008:
				if (msg.arg1 == 0) {
					// 删除成功，跳转到群组管理界面
					Intent mangeGroupIntent = new Intent(CloudDialerActivity.this, ManageGroupActivity.class);
					if(mCloudGroup!=null){
						// The group is only attached when one is set, so the management screen
						// must handle a missing "groupData".
						mangeGroupIntent.putExtra("groupData", mCloudGroup);
					}
					mangeGroupIntent.putExtra("where", "delete_member");
					mangeGroupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mangeGroupIntent);
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					// On failure the generic message is shown first, followed by the network or
					// server text.
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    if (msg.arg1 == 8001) {
                        Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network, 1).show();
                    } else {
                        Toast.makeText(CloudDialerActivity.this, (String) msg.obj, 0).show();
                    }
				}
				break;
			case 3003: 
				if (mListStatus == ListStatus.ENUM_SHOW_CLOUD_CONTACT) {
					mShowModleChiceView.backToDefaultState();
					if(mIfBatchOperation && mCloudContactAdapter.mIsShowSelected) {
						mCloudContactAdapter.changeToAllContent();
					}
					ArrayList<CloudContact> contactList = (ArrayList<CloudContact>) msg.obj;
					//返回数据如果不为空就在原基础添加
					if (msg.arg1 == 0) {
						if(contactList.size() > 0) {
							// The page counter advances only when the server returned rows, so an
							// empty page is asked for again on the next load.
							mCurrentPage++;
						}
						appendCloudContactList(contactList);
					}
					// The loading flag is cleared whatever the result code, but only while the
					// cloud contact list is showing.
					mLoading = false;
				}
				break;
				
			case 3002:// 导入联系人成功
				if (msg.arg1 == 0) {
					@SuppressWarnings("unchecked")
					Map<String, String> result = (Map<String, String>) msg.obj;
					StringBuilder msgNote = new StringBuilder();
					// A missing or non-numeric success_num or err_num is swallowed here, so the
					// icon, status and navigation below still run.
					try {
						if("0".equals(result.get("err_num"))) {
							// The failed names are listed only when err_num is not "0".
							msgNote.append("成功导入"+result.get("success_num")+"人,失败"+result.get("err_num")+"人");   
						} else {
							msgNote.append("成功导入"+result.get("success_num")+"人,失败"+result.get("err_num")+"人,失败的人是:"+result.get("err_contact_names"));
						}
						
						if (!"create_group_import_contact"
								.equals(mAction)) {
							mDialogUtil.titleMsgBtnStyle("提示", msgNote.toString(),
									getString(R.string.ok));
							mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener(){
								
								@Override
								public void onCancelClick(Dialog v) {
									
								}

								@Override
								public void onConfirmClick(Dialog v) {
									v.dismiss();
								}
							});
						}
						
						
						if(mTreeFrag!=null){
							mTreeFrag.addContactNum(Integer.valueOf(result.get("success_num")));
						}
					} catch (Exception e) {}
                    // The switch icon follows showDepartment: the turn icon when false, the search
                    // icon when true.
                    if(!showDepartment){
                        ivChange.setBackgroundResource(R.drawable.key_turn_selector);
                    }else{
                        ivChange.setBackgroundResource(R.drawable.key_search_selector);
                    }
					mListStatus=ListStatus.ENUM_SHOW_CLOUD_CONTACT;
					if (changebundle != null) {
						// group_id must be a numeric string. Long.parseLong is outside any try and
						// throws on anything else.
						mCloudGid = Long.parseLong(changebundle.getString("group_id"));//mCloudGid代表当前要获取联系人的组id
						//以下保存从对应的界面传来的值
						groupId = changebundle.getString("group_id");
						groupName = changebundle.getString("group_name");
						try {
							// If contact_count is missing or not a number, contactCount keeps its
							// previous value.
							contactCount = Integer.parseInt(changebundle.getString("contact_count"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// 简单的模仿参数传递配置部门列表信息
						Intent intent = new Intent();
						// Tag "-1" with the "全部成员" name asks the list to show the whole membership
						// of the group.
						intent.putExtra("tag_id", "-1");
						intent.putExtra("intent_tag_name",
								"全部成员");
						intent.putExtra("group_id", groupId);
						intent.putExtra("group_name", groupName);
						intent.putExtra("contact_count", contactCount+"");
						intent.putExtra("contact_id", contactId);
						intent.setAction("structure_tag_click");
						instance.ListRefresh(intent, -1, null);
						keyBoardVert(true, null, showDepartment);
					} else if ("create_group_import_contact".equals(mAction)) {
						// 新建group导入成员完成 回传标志给CreateGroupActivity
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("msgNote", msgNote.toString());
						intent.putExtras(bundle);
						// The caller gets the import summary under "msgNote", even though the
						// result code is RESULT_CANCELED.
						setResult(RESULT_CANCELED, intent);
						finish();
					} else if ("cloud_contact_list".equals(mAction)) {//云讯录数据
						quitBatchOperation(true,true);
						// Reloads from page 0. The reply comes back as 3000, which also resets the
						// list on screen.
						getCloudContactList(mCloudGid+"", 0, mCloudHandler.obtainMessage(3000), tagId,contactId);
					} else {
						finish();
					}
				} else if (msg.arg1 == 8001) {
					Toast.makeText(CloudDialerActivity.this, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					mDialogUtil.titleMsgBtnStyle("提示", (String) msg.obj,
							getString(R.string.ok));
					mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener(){
						
						@Override
						public void onCancelClick(Dialog v) {
							
						}

						@Override
						public void onConfirmClick(Dialog v) {
							v.dismiss();
							finish();
						}
					});
				}
				break;
				
			case 3013:
                 // Only result code 1 is handled here. Other codes leave the pull-to-refresh
                 // header unfinished.
                 if(msg.arg1 == 1) {
                    mContactList = (ArrayList<CloudContact>) msg.obj;
                    mContactsListView.onRefreshComplete("最近更新："
							+ DateUtil.getUpDateTime(System.currentTimeMillis()));
                    // 获取选中状态的联系人个数
                    if(mTreeFrag!=null){
                    	// The contacts are converted to ChatContact so TreeFrag can update its
                    	// member count from the fresh list.
                    	ArrayList<ChatContact> chatList = new ArrayList<ChatContact>();
                    	for (int i = 0; i < mContactList.size(); i++) {
                    		CloudContact cloud = mContactList.get(i);
                    		ChatContact contact = new ChatContact(
                    				cloud.userId, cloud.contactName,
                    				cloud.contactId, cloud.contact_image);
                    		chatList.add(contact);
                    	}
                    	mTreeFrag.setContactNum(chatList);
                    }
                    updateCloudContactList(mContactList);
                 }
                 break;
			default:
				break;
			}
		}
	};

	Bundle changebundle;
	String eventId;
	String eventTypeId;
	ImageView ivChange;

}
