package com.lzx.iteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.bean.SkinDirData;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.ResultListManager;
import com.lzx.iteam.net.CloudGroupListCenter;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.skin.GetSkinResource;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TextImageButton;

import io.rong.imageloader.core.ImageLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CloudDialerActivity extends FragmentActivity implements View.OnClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * 云通讯录列表显示状态
	 *
	 */
	public enum ListStatus {
		/**
		 * 显示通讯录
		 */
		ENUM_SHOW_CONTACT_INFO, /**
		 * 显示云通讯录
		 */
		 ENUM_SHOW_CLOUD_CONTACT
	}
	/**
	 * 选中的云通讯录分组
	 */
	public static CloudGroup selectedGroup =null;


	/**
	 * 筛选键盘当前的朝向，2是横屏，其他为竖屏
	 */
	public int mKeyboardOri = 0;
	private PullListView mContactsListView;
	/**
	 * 全选搜索结果或者取消全选图标
	 */
	public CheckBox mCbSelectAll;

	private int mShowContent;

	private boolean mIsDisplayUnderPanel = true;
	/**
	 * 是否显示没有电话号码的手机联系人
	 */
	public boolean mIfShowPeopleNoPhone = true;

	/**
	 * 竖屏键盘
	 */
	public KeyboardVertFrag mKeyboardVertFrag;
	/**
	 * 横屏键盘
	 */
	public KeyboardHoriFrag mKeyboardHoriFrag;


	private Context mContext;
	private LayoutInflater mLayoutInflater;
	

	/**
	 * 皮肤
	 */
	public SkinCommonData mSkinCommon;
	
	/**
	 * 后台查询联系人
	 */
	private BackgroundQueryHandler mBackgroundQueryHandler;
	/**
	 * This list is reused by every load and cleared on the background thread at the start of each
	 * one.
	 */
	private ArrayList<Long> mAllContactId = new ArrayList<Long>();
	
	/**
	 * 1 orders by name and 2 orders by times contacted.
	 */
	public int mSortByProperty = 0;

	/**
	 * 正在加载联系人时为true
	 */
	public boolean whileLock = false;

	private ArrayList<Long> mSelectedListContactId;

	private TextView mNull;
	private Handler mHandler;

	/**
	 * 滑动列表时候获取的down坐标
	 */
	private float mListDownY;

	/**
	 * Counts the loaded contacts whose contacted count is above zero; it is reset at each load.
	 */
	int contactedPeople = 0;
	/**
	 * 对搜索结果进行操作
	 */
	private ResultListManager mListManager = null;

	/**
	 * 注册用户
	 */
	private HashMap<Long,String> mCloudUser = new HashMap<Long, String>();
	private ContactEntryAdapter mContactEntryAdapter;

	
	/**
	 * 弹出的添加联系人菜单
	 */
	private PopupWindow mAddContactsWin;
	
	/**
	 * 选择云通讯录显示的内容
	 */
	public ListStatus mListStatus;
	
	/**
	 * 云通讯录适配器
	 */
	public CloudContactAdapter mCloudContactAdapter;
	/**
	 * 当前选择的分组ID
	 */
	public long mCloudGid;
	/**
	 * 通讯录类型
	 */
	public int groupType;
	
	/**
	 * 传给添加联系人界面的tag_id
	 */
	public String tagId = "0";
	
	/**
	 *存放组群id的变量
	 */
	public String groupId = "";
	
	public String contactId = "";
	
	/**
	 *存放企业用户的userType
	 */
	String userType;
	
	public PreferenceUtil mPreferenceUtil;
	
	// 云通讯录联系人比较器
	class CloudCompartor implements Comparator<CloudContact>{
		@Override
		public int compare(CloudContact o1, CloudContact o2) {
			// Contacts whose userId is not "0" sort before those whose userId is "0". Within the
			// same group they are ordered by Chinese collation of contactName. userId must not be
			// null.
			if (!o1.userId.equals("0") && o2.userId.equals("0")) {
				return -1;
			} else if (o1.userId.equals("0") && !o2.userId.equals("0")) {
				return 1;
			} else {
				String nameValue1 = o1.contactName;
				String nameValue2 = o2.contactName;

				Comparator cmp = Collator.getInstance(Locale.CHINA);
				return cmp.compare(nameValue1, nameValue2);
			}
		}
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 刷新云通讯录列表
	 * 
	 * @param cloudContacts
	 */
	public void updateCloudContactList(ArrayList<CloudContact> cloudContacts) {

		if (cloudContacts!=null) {
			CloudCompartor mc = new CloudCompartor();
			Collections.sort(cloudContacts, mc);
		}
		
		// selectedGroup is static, so this default group with id 0 is shared by every instance
		// until another group is chosen.
		if(selectedGroup == null){
			selectedGroup = new CloudGroup();
			selectedGroup.groupId = 0L;
			selectedGroup.groupName = "企业";
			selectedGroup.contactCount = 10;
		}
		
		if (mCloudContactAdapter == null && selectedGroup!=null) {
			mCloudContactAdapter = new CloudContactAdapter(this,selectedGroup,cloudContacts,imageLoader);
			
			mCloudContactAdapter.setColor(
					mSkinCommon.nameColor, mSkinCommon.jobTitleColor, 
					mSkinCommon.phoneColor, mSkinCommon.listTextHightLightColor, 
					mSkinCommon.listSectionColor, mSkinCommon.barTitleColor);
			mCloudContactAdapter.setInterrupted(false);
			
		}else if(selectedGroup!=null){
			mCloudContactAdapter.setInterrupted(false);
			mCloudContactAdapter.updateCloudGroup(selectedGroup);
			// The second argument is true only when the filter text contains "*".
			mCloudContactAdapter.updateData(cloudContacts,getFilterText().contains("*"));
			
		}
		
		// A null list leaves the no-data view as it was; only an empty list shows it.
		if (cloudContacts!=null) {
			if (cloudContacts.size() == 0) {
				setNoData(true);
			} else {
				setNoData(false);
			}
		}
		
		mContactsListView.setAdapter(mCloudContactAdapter);
	}
	
	
	/**
	 * 根据返回码刷新云通讯录
	 * 
	 * @param resultCode
	 */
	private void freshCloudContactFromResult(int resultCode) {
		if(mListStatus==ListStatus.ENUM_SHOW_CLOUD_CONTACT){
		
		}
		// Only result code 10001 triggers a reload.
		if (resultCode == 10001) {
			
			freshCloudContact();
		}
	}

	/**
	 * 
	 * @return String
	 */
	public String getFilterText(){
		String filter = "";
		// Orientation 2 reads the landscape keyboard; any other value reads the portrait one,
		// which must already exist.
		if(mKeyboardOri==2){
			filter = mKeyboardHoriFrag.getFilterText();
		}else{
			filter = mKeyboardVertFrag.getFilterText();
		}
		return CloudGroupListCenter.searchReplace(filter);
	}

	public static void setBgAndScalType(ImageButton ib, SkinCommonData skin){
		ib.setScaleType(skin.scaleType);
		ib.setBackgroundColor(skin.backgroundColor);
	}




	/**
	 * 显示添加联系人的弹框
	 * @param isInCloud 创建的是否为云通讯录联系人
	 */
	public void showPlusButtonWindow(boolean isInCloud){

		if (isInCloud) {
			// Adding is refused when groupType is not 1 and userType is "1", and always for group
			// "561".
			if(groupType!=1&&"1".equals(userType)){
				Toast.makeText(this, "对不起，该号码簿不允许成员添加新人", Toast.LENGTH_LONG).show();
				return;
			}
			if(groupId.equals("561")){
				Toast.makeText(this, "对不起，该号码簿不允许成员添加新人", Toast.LENGTH_LONG).show();
				return;
			}
			View mainView = mLayoutInflater.inflate(R.layout.alert_dialog_menu_layout, null);
			if (isInCloud) {
				View upload_view = mainView.findViewById(R.id.btn_add_contacts_by_upload);
				TextView create_view = (TextView)mainView.findViewById(R.id.text_create);
				create_view.setText("添加新成员");
				upload_view.setVisibility(View.VISIBLE);
			}
			mAddContactsWin = new PopupWindow(this);
			// A background is set so the outside-touchable popup can be dismissed by touching
			// outside it on older platform versions.
			mAddContactsWin.setBackgroundDrawable(new BitmapDrawable());
			mAddContactsWin.setFocusable(true);
			mAddContactsWin.setTouchable(true);
			mAddContactsWin.setOutsideTouchable(true);
			mAddContactsWin.setContentView(mainView);
			mAddContactsWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mAddContactsWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mAddContactsWin.setAnimationStyle(R.style.bottomStyle);
			((Button)mainView.findViewById(R.id.btn_add_contacts_by_upload)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mAddContactsWin.dismiss();
					
					// This switches to the local contact list and reloads it before the batch
					// operation starts.
					mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
					freshContactsByStatus();
					batchOperation(12);
					setNoData(false);
			}});
			((Button)mainView.findViewById(R.id.btn_add_contacts_by_manual)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAddContactsWin.dismiss();
					setNoData(false);
					Intent editContact = new Intent(CloudDialerActivity.this, AddContactByHandActivity.class);
					// The group id is passed as a string.
					editContact.putExtra("group_id", mCloudGid+"");
					editContact.putExtra("tag_id", tagId);
					editContact.putExtra(CloudGroup.class.getName(),selectedGroup);
					startActivity(editContact);
					
				}
			});

			((Button)mainView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAddContactsWin.dismiss();
				}
			});
			mAddContactsWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
			mAddContactsWin.update();
			// Any touch that reaches the full-screen content view dismisses the popup. Returning
			// false leaves the event to the view's own handling.
			mainView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mAddContactsWin.dismiss();
					return false;
				}
			});
		}
	}
	

	/**
	 * 更新标题皮肤
	 */
	@SuppressWarnings("deprecation")
	private void updateSelectTitleSkin(){
		
		View.OnTouchListener left = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.isSelected()){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.left[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.left[0]);
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.left[0]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.left[1]);
					}
				}
				
				// Returning false lets the view still handle the click after its background is
				// swapped.
				return false;
			}
		};
		
		View.OnTouchListener right = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(v.isSelected()){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.right[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.right[0]);
					}
				}else{
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundDrawable(mSkinCommon.right[1]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						v.setBackgroundDrawable(mSkinCommon.right[0]);
					}
				}
				
				return false;
			}
		};
		
		// The eight values are x and y radii for the four corners, each 12 px.
		RoundRectShape rr = new RoundRectShape(new float[] {12, 12, 12, 12, 12,12, 12, 12 },null,null);
		ShapeDrawable sd = new ShapeDrawable(rr);
		sd.getPaint().setColor(mSkinCommon.tintColor);
		
		View.OnTouchListener plus = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					((TextImageButton)v).setImageResource(R.drawable.navigation_btn_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					((TextImageButton)v).setImageResource(R.drawable.navigation_btn_normal);
					break;
				}
				return false;
			}
		};
		
	}

	private ArrayList<SkinDirData> getSkinData(){
		GetSkinResource gr = new GetSkinResource(this);
		return gr.getSkinDir(this);
	}

	public void sendMessageToHandler(int what) {
		// obtainMessage takes a Message from the handler's pool instead of allocating a new one.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取当前列表标志
	 * 
	 * @return
	 */
	public int getListFlag() {
		return mListManager.getListFlag();
	}

	public void afterQueryComplete() {
		if (LocalLogin.getInstance().isLogedin()) {
			// The cloud contact listener is registered only for a logged-in user.
			mPreferenceUtil.registerCloudContactListener(this); // 注册云通讯录联系人监听
		}
	}

	/**
	 * 全选搜索结果或者取消全选
	 */
	public void setSelectImage(boolean image) {
		mCbSelectAll.setChecked(image);
	}

	public boolean getIsDisplayUnderPanel() {
		return mIsDisplayUnderPanel;
	}

	/**
	 * 通讯录分组标题
	 * 
	 * @return
	 */
	public String[] getSections() {
		// A value of 1 selects the name section titles; any other value selects the call-log
		// titles.
		return mSortByProperty == 1 ? Constants.ORDER_BY_NAME : Constants.ORDER_BY_CALL_LOG;
	}

	/**
	 * 实例化对联系人的操作
	 */
	private void initListManager(Intent intent) {
		// The adapter starts with no sections; startUp fills it once the query returns.
		List<Pair<String, List<Long>>> contactIds = new ArrayList<Pair<String, List<Long>>>();
		mContactEntryAdapter = new ContactEntryAdapter(mLayoutInflater, this,contactIds);
		if (mListManager == null) {
			mListManager = new ResultListManager(this, mContactsListView,mShowContent);
		}
		// mListManager is assigned just above, so freshContactsByStatus will not call back into
		// initListManager and the two methods cannot recurse.
		freshContactsByStatus();
		mContactsListView.setAdapter(mContactEntryAdapter);
		mContactsListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mListDownY = event.getY();

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mListDownY = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					float deltaY = event.getY() - mListDownY;
					// Movement is compared against a 16 px threshold. Returning false below lets
					// the list keep scrolling.
					if (Math.abs(deltaY) > 16.0F) {
					}
					break;
				default:
					break;
				}
				return false;
			}

		});

	}
	
	public void startUp(final Cursor cursor) {
		if (whileLock == false) {
			whileLock = true;
			new AsyncTask<Void, Void, ArrayList<Long>>() {
				@Override
				protected ArrayList<Long> doInBackground(Void... params) {
					contactedPeople = 0;
					mAllContactId.clear();
					ContactsDBReader.resetAllContactsNumber(mContext);
					try {
						// Rewinds before the loop so every row is read even if the cursor was
						// already moved. Column 0 is taken as the contact id and column 3 as the
						// contacted count.
						cursor.moveToPosition(-1);

						while (cursor.moveToNext()) {
							long contactId = cursor.getLong(0);
							mAllContactId.add(contactId);
							int contactedNumber = cursor.getInt(3);
							if (contactedNumber > 0) {
								contactedPeople++;
							}
						}
						// Both fields refer to the same list, so the next load's clear() also
						// empties mSelectedListContactId.
						mSelectedListContactId = mAllContactId;
					} finally {
						// The cursor is closed even if reading a row throws.
						cursor.close();
					}

					return mAllContactId;
				}

				@Override
				protected void onPostExecute(ArrayList<Long> mAllContactId2) {
					if (mAllContactId2 != null) {

						if (mAllContactId2.size() == 0) {
							mNull.setVisibility(View.VISIBLE);
						} else {
							mNull.setVisibility(View.GONE);
						}

						// mCloudUser为空时从mPreferenceUtil中重新读取
						if (LocalLogin.getInstance().isLogedin()) {
							if (mCloudUser == null || mCloudUser.size()== 0) {
								mCloudUser = (HashMap<Long, String>) mPreferenceUtil.getCloudContact("regist_user");
								if (mCloudUser == null) {
									// IS NULL from PREF, may have no REGIST USERS
									mCloudUser = new HashMap<Long, String>();
									// A placeholder entry keeps the map non-empty, so preferences
									// are not re-read on every load when no registered users were
									// stored.
									mCloudUser.put((long) 0, "0");
								} 
							}
						}
						
						MyCompartor mc = new MyCompartor();
						Collections.sort(mAllContactId2, mc);
						List<Pair<String, List<Long>>> res = new ArrayList<Pair<String, List<Long>>>();

						String title;
						// Forced to 1, so one section holds every id, titled ORDER_BY_NAME[0] plus
						// the count. For 250 contacts that is "...(250)".
						mSortByProperty = 1;
						if (mSortByProperty == 1) {
							title = getSections()[0] + "(" + mAllContactId2.size() + ")";
							Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2);
							res.add(sectionPair);
						} else if (mSortByProperty == 2) {
							// This needs contacted contacts sorted to the front. For 250 ids with
							// 40 contacted, the sections are the first 40 ids "(40)" and the
							// remaining 210 "(210)".
							if (contactedPeople > 0) {
								try {
									title = getSections()[0] + "(" + contactedPeople + ")";
									Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2.subList(0, contactedPeople));
									res.add(sectionPair);
									title = getSections()[1] + "(" + (mAllContactId2.size()  - contactedPeople) + ")";
									Pair<String, List<Long>> sectionPair1 = new Pair<String, List<Long>>(title, mAllContactId2.subList(contactedPeople, mAllContactId2.size()));
									res.add(sectionPair1);
								} catch (Exception e) {
									e.printStackTrace();
									// On failure the lock and start-up flag are cleared so a later
									// startUp can run again.
									whileLock = false;
									Constants.IS_START_UP = false;
									return;
								}
							} else {
								title = getSections()[1] + "(" + mAllContactId2.size() + ")";
								Pair<String, List<Long>> sectionPair = new Pair<String, List<Long>>(title, mAllContactId2);
								res.add(sectionPair);
							}
						}
						HashMap<Long, String> computerDistStatus =(HashMap<Long, String>) mPreferenceUtil.getCloudContact("contact_id_2_dist_status");
						HashMap<Long, String> cloudUser =(HashMap<Long, String>) mPreferenceUtil.getCloudContact("regist_user");
						mContactEntryAdapter.changeContent(res);
						// The adapter gets a fresh read of "regist_user", not the mCloudUser map
						// filled above.
						mContactEntryAdapter.setCloudUser(cloudUser);
						mContactsListView.setAdapter(mContactEntryAdapter);
						mContactEntryAdapter.notifyDataSetChanged();
						String filterText = getFilterText();
						// With a non-empty filter, the search is re-run against the newly loaded
						// ids.
						if (!TextUtils.isEmpty(filterText)) {
							mContactEntryAdapter.setCurrentSearchText(filterText);
							if (mListManager != null) {
								mListManager.onRefresh(filterText, mIfShowPeopleNoPhone);
							}
						}
					} else {
						mNull.setVisibility(View.VISIBLE);
					}
					// whileLock is released only here and in the catch branch, so a second startUp
					// call is ignored until the running load has posted its result.
					whileLock = false;
					Constants.IS_START_UP = false;

				}

			}.execute();
		}
	}
	/**
	 * 根据列表状态刷新通讯录
	 */
	public void freshContactsByStatus() {
		if (mListManager == null) {
			initListManager(getIntent());
		}
		// mListStatus must be set before this call, because a null enum in a switch throws.
		switch (mListStatus) {
		case ENUM_SHOW_CONTACT_INFO:
			if (mContactEntryAdapter != null) {
				mContactsListView.setAdapter(mContactEntryAdapter);
			}
			mSortByProperty = 1;
			if (mSortByProperty == 1) {
				// Query token 300. When people without numbers are hidden, only rows with
				// has_phone_number=1 are kept; a null selection returns all contacts.
				mBackgroundQueryHandler.startQuery(300, null, 
							ContactsContract.Contacts.CONTENT_URI, 
							ContactsDBReader.CONTACTS_SUMMARY_PROJECTION, 
							mIfShowPeopleNoPhone ? null :"has_phone_number=1", null, " sort_key ASC");
			} else if (mSortByProperty == 2) {
				// Most-contacted contacts come first, with ties ordered by sort_key.
				mBackgroundQueryHandler.startQuery(300, null, 
						ContactsContract.Contacts.CONTENT_URI, 
						ContactsDBReader.CONTACTS_SUMMARY_PROJECTION, 
						mIfShowPeopleNoPhone ? null : "has_phone_number=1", null,
						"times_contacted DESC, sort_key ASC");
			}
			mListManager.setListFlag(1);
			break;
		default:
			break;
		}
	}
	public void isRefreshable(){
		if(mListStatus==ListStatus.ENUM_SHOW_CLOUD_CONTACT){
		}
	}
}
