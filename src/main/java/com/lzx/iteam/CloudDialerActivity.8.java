package com.lzx.iteam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.adapter.CloudContactAdapter;
import com.lzx.iteam.adapter.ContactEntryAdapter;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.PullListView;
import com.lzx.iteam.widget.TwiceTextChoiceView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class CloudDialerActivity extends FragmentActivity implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private LayoutInflater mLayoutInflater;

	private TextView mNull;
	private PullListView mContactsListView;

	private ContactEntryAdapter mContactEntryAdapter;
	public PinyinSearch mPinyinSearch;

	public ListStatus mListStatus;
	private int mShowContent;

	private PopupWindow mOrderContactsWin;

	// 批量操作标志
	public boolean mIfBatchOperation = false;
	/**
	 * This field is static, so the accumulated type bits are shared by every instance of this
	 * activity and outlive any one of them. Only quitBatchOperation with clear set to true resets
	 * it.
	 */
	public static int mBatchOperationType = 0;

	private LinearLayout mBatchOpertionLayout;
	private RelativeLayout mTitleBarNormalMode;
	private RelativeLayout mTitleBarSelectMode;

	private TwiceTextChoiceView mShowModleChiceView;
	private TextView mBatchOperitonTitle;
	private LinearLayout mLayoutSelectAll;
	public CheckBox mCbSelectAll;

	private ArrayList<Long> mAllContactId = new ArrayList<Long>();
	// 参与搜索结果过滤的联系人 id

	public LinearLayout mKeyBoardMainContainer;
	private TextView mBtnSend;

	public int mSortByProperty = 0; // 1：按姓名排序，2：按联系频率排序
	public ArrayList<ChatContact> chatContacts;
	public enum ListStatus {
		ENUM_SHOW_CONTACT_INFO, // 显示本地联系人
		ENUM_SHOW_CLOUD_CONTACT // 显示远程联系人
	}

	public ArrayList<CloudContact> rootcontactList;
	public CloudContactAdapter mCloudContactAdapter;
	public String tagId = "0";
	public String groupId = "";
	public String groupName = "";
	public String contactId = "";
	public long mCloudGid;
	public int mCurrentPage = 0;
	private boolean mIsAddGroupMember;


	/**
	 * The listed actions, or a "where" extra of "cloud", open the cloud list. Any other intent
	 * shows local contacts.
	 */
	private void initListStatus(Intent intent) {
		intent.getAction();
		// 云端通讯录的入口，其余显示本地通讯录
		if (("cloud_contact_list".equals(intent.getAction()))
				|| ("set_structure_group_contact".equals(intent.getAction()))
				|| ("structure_tag_click".equals(intent.getAction()))
				|| ("manage_delete_member".equals(intent.getAction()))
				|| ("manage_add_manager".equals(intent.getAction()))
				|| ("cloud".equals(intent.getStringExtra("where")))) {
			mListStatus = ListStatus.ENUM_SHOW_CLOUD_CONTACT;
		} else {
			mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
		}

		mShowContent = 1;
	}

	private void orderContactsWindow() {
		View mainView = mLayoutInflater.inflate(R.layout.order_contacts_activity, null);
		mOrderContactsWin = new PopupWindow(this);
		// A background drawable is set so that the focusable, outside-touchable popup is dismissed
		// by touching outside it.
		mOrderContactsWin.setBackgroundDrawable(new BitmapDrawable());
		mOrderContactsWin.setFocusable(true);
		mOrderContactsWin.setTouchable(true);
		mOrderContactsWin.setOutsideTouchable(true);
		mOrderContactsWin.setContentView(mainView);
		mOrderContactsWin.setWidth(LayoutParams.MATCH_PARENT);
		mOrderContactsWin.setHeight(LayoutParams.WRAP_CONTENT);
		mOrderContactsWin.setAnimationStyle(R.style.bottomStyle);

		ImageView fre_image = (ImageView) mainView.findViewById(R.id.image_frequency_select);
		ImageView name_image = (ImageView) mainView.findViewById(R.id.image_name_select);
		// When no preference is stored, sorting defaults to 2 (frequency). A value other than 1 or
		// 2 leaves both check marks as the layout sets them.
		int type = PreferenceUtil.getInstance(this).getInt("name_sort", 2);
		if (type==2) {
			fre_image.setVisibility(View.VISIBLE);
			name_image.setVisibility(View.GONE);
		}
		else if (type==1) {
			fre_image.setVisibility(View.GONE);
			name_image.setVisibility(View.VISIBLE);
		}
		LinearLayout orderByName = (LinearLayout) mainView.findViewById(R.id.order_by_name);
		LinearLayout orderByFre = (LinearLayout) mainView.findViewById(R.id.order_by_frequency);
		Button cancel = (Button) mainView.findViewById(R.id.order_cancel);

		orderByName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mOrderContactsWin.dismiss();
				PreferenceUtil.getInstance(CloudDialerActivity.this).save("name_sort", 1);
				mSortByProperty=1;
				freshContactsByStatus();
			}
		});

		orderByFre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mOrderContactsWin.dismiss();
				PreferenceUtil.getInstance(CloudDialerActivity.this).save("name_sort", 2);
				mSortByProperty=2;
				mSortByProperty=1;

				freshContactsByStatus();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOrderContactsWin.dismiss();
			}
		});
		// The popup is anchored to the bottom of mKeyBoardMainContainer, which must already be
		// attached to the window.
		mOrderContactsWin.showAtLocation(mKeyBoardMainContainer, Gravity.BOTTOM, 0, 0);
		mOrderContactsWin.update();
		
	}

	/**
	 * The result keeps the order of rootcontactList, not the order of the id set. rootcontactList
	 * must already be loaded.
	 */
	public void changeResultGroup(LinkedHashSet<Long> allContactId) {
		ArrayList<CloudContact> contacts = new ArrayList<CloudContact>();
		for (CloudContact cloudContact : rootcontactList) {
			Long id = Long.valueOf(cloudContact.contactId);
			if (allContactId.contains(id)) {
				contacts.add(cloudContact);
			}
		}
		updateCloudContactList(contacts);
	}

	public void changeResult(LinkedHashSet<Long> allContactId) {

		List<Pair<String, List<Long>>> result = new ArrayList<Pair<String, List<Long>>>();
		if (allContactId == null || allContactId.size() == 0) {
			mNull.setVisibility(View.VISIBLE);
		} else {
			mNull.setVisibility(View.GONE);
		}
		// A newer search input makes this result stale. It is checked again after sorting and
		// before touching the adapter, so an old query never replaces the list of a newer one.
		if (!PinyinSearch.mHaveNewInput) {
			mSortByProperty = 1;
			if (mSortByProperty == 1) {

				// Only ids that also appear in mAllContactId are shown. The count in the header,
				// however, is the size of the incoming set. For example, 10 matches with 7 known
				// ids give a header of "(10)" over 7 rows.
				ArrayList<Long> contactIds = new ArrayList<Long>(allContactId.size());
				for (Iterator<Long> iterator = allContactId.iterator(); iterator.hasNext();) {
					long contactId = ((Long) iterator.next()).longValue();
					if (mAllContactId.contains(contactId)) {
						contactIds.add(contactId);
					}
				}

				MyCompartor mc = new MyCompartor();
				Collections.sort(contactIds, mc);

				if (PinyinSearch.mHaveNewInput) {
					return;
				}

				Pair<String, List<Long>> sectionPair = null;

				String sectionText;
				sectionText = getSections()[0] + "(" + allContactId.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, contactIds);
				result.add(sectionPair);
			} else if (mSortByProperty == 2) {

				Iterator<Long> iterator = allContactId.iterator();
				ArrayList<Long> contactedList = new ArrayList<Long>();
				ArrayList<Long> noContactedList = new ArrayList<Long>();

				while (iterator.hasNext()) {
					if (PinyinSearch.mHaveNewInput) {
						return;
					}
					long contactId = ((Long) iterator.next()).longValue();
					if (mAllContactId.contains(contactId)) {

						if (mPinyinSearch == null) {
							mPinyinSearch = PinyinSearch.getInstance(getApplicationContext());
						}
						PinyinSearch.ContactInfoNode memoryNode = (PinyinSearch.ContactInfoNode) mPinyinSearch.getContactInfo()
								.get(contactId);
						long contactedNumber = -1L;
						// The in-memory node is preferred, and the contact database is read only
						// for contacts not cached there. A count of 0, or -1 when nothing is
						// found, puts the contact in the second section.
						if (memoryNode == null) {
							contactedNumber = ContactsDBReader.getContactedNumber(contactId, getContentResolver());
						} else {
							contactedNumber = memoryNode.contactedNumber;
						}

						if (contactedNumber > 0L) {

							contactedList.add(contactId);

						} else {
							noContactedList.add(contactId);

						}

					}

				}

				Pair<String, List<Long>> sectionPair = null;

				String sectionText;
				sectionText = getSections()[0] + "(" + contactedList.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, contactedList);
				result.add(sectionPair);

				sectionText = getSections()[1] + "(" + noContactedList.size() + ")";
				sectionPair = new Pair<String, List<Long>>(sectionText, noContactedList);
				result.add(sectionPair);

			}

			if (!PinyinSearch.mHaveNewInput) {
				// The content is replaced before the list is rebound, so the rebound list shows
				// the new sections.
				mContactEntryAdapter.changeContent(result);
				mContactEntryAdapter.setInterrupted(false);
				mContactsListView.setAdapter(mContactEntryAdapter);
			}
		}
	}

	/**
	 * 直接添加到群组
	 */
	public void addContactToGroupDirect(long groupid) {
		// 先选择，然后再添加群成员
		mListStatus = ListStatus.ENUM_SHOW_CONTACT_INFO;
		freshContactsByStatus();
		// Type 12 keeps existing selections. mCloudGid is assigned after batch mode is entered, so
		// code run inside batchOperation still sees the previous group id.
		batchOperation(12);
		mCloudGid =groupid;
	}

	/***
	 * 进入批量操作模式，resultCode 决定操作类型
	 * 
	 * @param resultCode
	 */
	public void batchOperation(int resultCode) {
		mTitleBarSelectMode.setVisibility(View.VISIBLE);
		mTitleBarNormalMode.setVisibility(View.GONE);
		mBatchOpertionLayout.setVisibility(View.VISIBLE);
		if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {
			mBatchOperitonTitle.setText("本地通讯录");
		} else {
			mBatchOperitonTitle.setText(groupName);
		}
		// Types 12, 19 and 20 keep any contacts already checked. Every other listed type starts
		// with a cleared selection. Codes not listed here do nothing.
		if ((resultCode == 12) || (resultCode == 19) || (resultCode == 20)) {
			// 保留已选中的联系人
			enterBatchOperation(resultCode, false);
		} else if (resultCode == 21) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 22) {
			mIsAddGroupMember = true;
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 23) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 24) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 2) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 25) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 26) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 27) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 28) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 29) {
			enterBatchOperation(resultCode, true);
		} else if (resultCode == 30) {
			enterBatchOperation(resultCode, true);
		}
	}

	public void enterBatchOperation(int batchType, boolean clear) {
		updateSelectTitleSkin();
		mIfBatchOperation = true;
		// Each batch type sets its own bit, 1 << batchType, so the quit logic can test for it
		// later. For example, 21 gives 0x200000, 22 gives 0x400000, 2 gives 0x4 and 30 gives
		// 0x40000000. The bits are ORed in and build up across calls until quitBatchOperation runs
		// with clear set to true.
		mBatchOperationType |= 1 << batchType;
		if ((batchType == 20) || (batchType == 26) || (batchType == 25)) {
			mBtnSend.setText(getString(R.string.batch_operation_complete));
			mContactEntryAdapter.setLocalContactCheckStyle(true);
		} else if (batchType == 12) {
			mBtnSend.setText(getString(R.string.batch_operation_upload));
		} else if (batchType == 19) {
			mBtnSend.setText(getString(R.string.invite));
		} else if ((batchType == 21) || (batchType == 22) || (batchType == 23) || (batchType == 27) || (batchType==28)||(batchType==29)||(batchType==30)) {
			mBtnSend.setText(R.string.batch_operation_complete);
		} else if (batchType == 24) {
			mBtnSend.setText(R.string.batch_operation_delete);
		} else if (batchType == 2) {
			mBtnSend.setText(R.string.batch_operation_send);
		} else {
			mBtnSend.setText(R.string.batch_operation_complete);
		}
		if ((batchType == 21) || (batchType == 25)) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				if (batchType == 21) {
					mCloudContactAdapter.setCloudContactCheckStyle(true);
				} else {
					mCloudContactAdapter.setCloudContactCheckStyle(false);
				}
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}
		// 如果是添加团队成员
		else if (batchType == 22) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true, chatContacts);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
			
		}else if (batchType == 23) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		} else if (batchType == 24) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);

				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		} else if (batchType == 2) {
			if (clear) {
				mContactEntryAdapter.setIfCheckBoxShow(true);
			} else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(true);
			}
			mContactsListView.setAdapter(mContactEntryAdapter);
			mContactEntryAdapter.notifyDataSetChanged();
		} else if (batchType == 27) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 28) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(false);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 29) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else if (batchType == 30) {
			if (clear) {
				mCloudContactAdapter.setIfCheckBoxShow(true);
				mCloudContactAdapter.setCloudContactCheckStyle(true);
				mContactsListView.setAdapter(mCloudContactAdapter);
				mCloudContactAdapter.notifyDataSetChanged();
			}
		}else {
			if (clear) {
				mContactEntryAdapter.setIfCheckBoxShow(true);
			} else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(true);
			}
		}
	}

	public void quitBatchOperation(boolean clear, boolean clearBtn) {
		mShowModleChiceView.backToDefaultState();
		// 退出批量操作
		mLayoutSelectAll.setVisibility(View.VISIBLE);
		mCbSelectAll.setChecked(false);
		mBatchOpertionLayout.setVisibility(View.GONE);

		// 恢复选择联系人之前的现象
		if (mListStatus == ListStatus.ENUM_SHOW_CONTACT_INFO) {

			mContactEntryAdapter.changeToAllContent();
			// The backup and selection maps are emptied so that the next batch session does not
			// start with stale choices.
			if (mContactEntryAdapter.mBackAllContactsIdBySection != null) {
				mContactEntryAdapter.mBackAllContactsIdBySection.clear();
			}
			if (mContactEntryAdapter.mSelectedContactsIdBySection != null) {
				mContactEntryAdapter.mSelectedContactsIdBySection.clear();
			}
		} else {
			// 将搜索页面备选的删掉
			if (mCloudContactAdapter != null) {
				mCloudContactAdapter.changeToAllContent();
				if (mCloudContactAdapter.mBackUpContactList != null) {
					mCloudContactAdapter.mBackUpContactList.clear();
				}
				// 同时也去掉原来选取的联系人列表
				if ((mCloudContactAdapter.mSelectedContactList != null)
						&& (mCloudContactAdapter.mSelectedContactList.size() > 0)) {
					mCloudContactAdapter.mSelectedContactList.clear();
				}
			}
		}
		// The masks are 1 << type: 0x200000 is 21, 0x100000 is 20, 0x2000000 is 25, 0x4000000 is
		// 26, 0x400000 is 22, 0x4 is 2, 0x800000 is 23, 0x1000000 is 24, and 0x8000000 through
		// 0x40000000 are 27 through 30. Only the first matching branch runs, so when several bits
		// are set this order decides which list is restored.
		if ((mBatchOperationType & 0x200000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			// Cloud-side types refetch the current page from the server, with the reply delivered
			// as message 3000. Local types only put the local adapter back on the list.
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId,contactId);
		} else if ((mBatchOperationType & 0x100000) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x2000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), tagId, contactId);

		} else if ((mBatchOperationType & 0x4000000) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x400000) != 0) {
			mIsAddGroupMember = false;
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			// From here on, the cloud modes refetch with an empty tag instead of tagId.
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}
		else if ((mBatchOperationType & 0x4) != 0) {
			mContactEntryAdapter.clearSelected();
			mContactEntryAdapter.setIfCheckBoxShow(false);
			mContactsListView.setAdapter(mContactEntryAdapter);
		} else if ((mBatchOperationType & 0x800000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x1000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x8000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x10000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x20000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}else if ((mBatchOperationType & 0x40000000) != 0) {
			mCloudContactAdapter.clearSelected();
			mCloudContactAdapter.setIfCheckBoxShow(false);
			getCloudContactList(groupId, mCurrentPage, mCloudHandler.obtainMessage(3000), "",contactId);
		}

		// The normal title bar comes back only when clearBtn is set. Otherwise the select-mode bar
		// stays visible.
		if (clearBtn) {
			setSelectImage(false);
			mTitleBarSelectMode.setVisibility(View.GONE);
			mTitleBarNormalMode.setVisibility(View.VISIBLE);
		}
		mIfBatchOperation = false;
		if (clear) {
			// When clear is false, the type bits survive, and the next quit takes the same restore
			// branch again.
			mBatchOperationType = 0;
		}

		if (mContactEntryAdapter != null) {
			if (clear)
				mContactEntryAdapter.setIfCheckBoxShow(false);
			else {
				mContactEntryAdapter.setIfCheckBoxShowNoClear(false);
			}
		}

		mContactEntryAdapter.notifyDataSetChanged();
		setAddContactAble(true);
		removeFullScreen();
	}

}
