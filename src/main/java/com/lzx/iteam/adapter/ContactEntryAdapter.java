/*
 * Turns contact ids grouped into (section title, id list) pairs into rows of a sectioned,
 * pinned-header list. Positions are found by walking the sections and adding up their sizes. Each
 * row is filled from a cached person record when one exists, or else from the platform contacts
 * data table, with numbers, area and group labels, search highlighting, invite or checkbox state
 * and photo. When getItem yields null for a position, a footer row with match counts is built
 * instead. Taps either toggle selection, which is kept in parallel id and ChatContact lists, or
 * dial or open contact details. Preference changes update the photo and name-only display flags.
 */
package com.lzx.iteam.adapter;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.ContactDetailActivity;
import com.lzx.iteam.DialerApp;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.SkinCommonData;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.contactssearch.conversion.Addressbook;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ContactEntryAdapter extends AmazingAdapter implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnLongClickListener, View.OnClickListener {
	/**
	 * Read again from preferences on each getAmazingView call; in the shown code it is only
	 * logged.
	 */
	private String mWxIds;
	private SkinCommonData mSkin;
	/**
	 * View-type codes for header, normal and footer rows; TYPE_COUNT is the number of kinds.
	 */
	protected static final int TYPE_HEADER = 0;
	protected static final int TYPE_NORMAL = 1;
	protected static final int TYPE_FOOTER = 2;
	protected static final int TYPE_COUNT = 3;
	/**
	 * Single-section list built by changeSelectedContent from the selected ids.
	 */
	public List<Pair<String, List<Long>>> mSelectedContactsIdBySection;
	/**
	 * Copy of the full section list, taken by changeSelectedContent and copied back by
	 * changeToAllContent.
	 */
	public List<Pair<String, List<Long>>> mBackAllContactsIdBySection;
	/**
	 * The section list that count, items, sections and positions are all computed from;
	 * getAllContactsIdSize treats null as zero sections.
	 */
	List<Pair<String, List<Long>>> mAllContactsIdBySection;
	private CloudDialerActivity mContext;
	protected LayoutInflater mInflater;
	private String mMyName;
	private PreferenceUtil mPreferenceUtil;
	/**
	 * When true, a row shows only the first phone number instead of all of them.
	 */
	private boolean mDisplayNameOnly = false;
	/**
	 * Starts true and changes only through the displayphoto preference callback; the constructor
	 * does not read it.
	 */
	private boolean mIsPhotoShow = true;
	private DialerApp dialerapp;
	private boolean mIfCheckBoxShow = false;
	private PinyinSearch mPinyinSearch;
	private String mCurrentSearchText;
	/**
	 * Selected contact ids; rows read their checked state from this list, not from
	 * mContactSelected.
	 */
	private ArrayList<Long> mContactIdSelected = new ArrayList<Long>();
	/**
	 * Selected contacts as ChatContact objects; onClick keeps this list in step with
	 * mContactIdSelected, but the two select-all methods each change only one of them.
	 */
	private ArrayList<ChatContact> mContactSelected = new ArrayList<ChatContact>();
	private ArrayList<String> mNameCard = new ArrayList<String>();
	/**
	 * Contact id to a status integer; updateContactStatus rewrites an entry through
	 * AllDialogUtil.setReaded and persists the whole map.
	 */
	private HashMap<Long, Integer> mCloudUserData = new HashMap<Long, Integer>();
	/**
	 * Contact id to registered phone; a contact counts as registered when it has an entry here,
	 * which switches its row from the invite icon to the status icon.
	 */
	private HashMap<Long, String> mCloudUser = new HashMap<Long, String>();
	private HashMap<Long,String> registUsers;
	Drawable noName;
	/**
	 * Id of the row last tapped; it decides the number highlight colour during the next bind.
	 */
	Long selectedId;
	/**
	 * Checked many times in getAmazingView; when set, the row is returned early and only partly
	 * bound.
	 */
	private boolean mInterrupted = false;

	public void setNoNameDrawable(Drawable d) {
		noName = d;
	}

	/**
	 * Loads the default avatar once and caches it in noName; setNoNameDrawable can replace it
	 * beforehand.
	 */
	private Drawable getNoNameDrawable() {
		if (noName == null) {
			noName = mContext.getResources().getDrawable(
					R.drawable.default_cloud_image);
		}
		return noName;
	}

	public void setInterrupted(boolean interrupted) {
		mInterrupted = interrupted;
	}

	/**
	 * Changing checkbox mode this way also drops both selection lists and the last tapped id;
	 * setIfCheckBoxShowNoClear keeps them.
	 */
	public void setIfCheckBoxShow(boolean show) {
		mIfCheckBoxShow = show;
		mContactIdSelected.clear();
		mContactSelected.clear();
		selectedId = null;
	}

	public void setIfCheckBoxShowNoClear(boolean show) {
		mIfCheckBoxShow = show;
	}

	public void clearSelected() {
		mContactIdSelected.clear();
		mContactSelected.clear();
	}

	/**
	 * Selects all given contacts, or clears the selection if something is already selected.
	 */
	public void selectAllContacts(ArrayList<ChatContact> allContacts) {
		// The toggle depends only on mContactSelected and leaves mContactIdSelected unchanged; the
		// select-all image is turned on only when the list of contacts added is not empty.
		if (mContactSelected.size() == 0) {
			mContactSelected.addAll(allContacts);
			if(allContacts.size()!=0){
				mContext.setSelectImage(true);
			}
		} else {
			mContactSelected.clear();
			mContext.setSelectImage(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects or deselects all given contact ids.
	 */
	public void selectAllContactIds(ArrayList<Long> allContactsId, boolean select) {
		// Clearing before addAll keeps an id from appearing twice when select-all is requested
		// again; the select-all image is set only for a non-empty list.
		if (select) {
			mContactIdSelected.clear();
			mContactIdSelected.addAll(allContactsId);
			if(allContactsId.size()!=0){
				mContext.setSelectImage(true);
			}
		} else {
			mContactIdSelected.clear();
			mContext.setSelectImage(false);
		}
		notifyDataSetChanged();
	}

	public boolean getIfCheckBoxShow() {
		return mIfCheckBoxShow;
	}

	public ArrayList<ChatContact> getSelectedContacts() {
		return mContactSelected;
	}

	public ArrayList<Long> getSelectedContactIds() {
		return mContactIdSelected;
	}

	/**
	 * Reads the name-only flag once, then listens for three preference keys. The user's own name,
	 * used in invitation texts, comes from the first stored name card entry and falls back to the
	 * my_user_name preference.
	 */
	public ContactEntryAdapter(LayoutInflater inflater,
			CloudDialerActivity aContext, List<Pair<String, List<Long>>> ContactIds) {
		mContext = aContext;
		mInflater = inflater;
		mAllContactsIdBySection = ContactIds;
		mPreferenceUtil = PreferenceUtil.getInstance(mContext);
		mDisplayNameOnly = (Boolean) mPreferenceUtil.get("display_name_only",
				Boolean.class);
		mPreferenceUtil.registerOnSharedPreferenceChangeListener("displayphoto",
				this);
		mPreferenceUtil.registerOnSharedPreferenceChangeListener("name_sort", this);
		mPreferenceUtil.registerOnSharedPreferenceChangeListener(
				"display_name_only", this);
		mNameCard = (ArrayList<String>) mPreferenceUtil
				.getCloudContact("contact_name_card");
		if (mNameCard != null && mNameCard.size() > 0) {
			mMyName = (String) mNameCard.get(0);
		}
		if (StringUtil.isEmpty(mMyName)) {
			mMyName = (String) mPreferenceUtil.getString("my_user_name", "");
		}
	}

	public void setSkin(SkinCommonData skin) {
		mSkin = skin;
	}
	/**
	 * Flattens every section into one id list. When unclickable style is on, only ids with an
	 * entry in mCloudUser are kept. Example: sections {1,2} and {3} with registered ids 1 and 3
	 * give [1,3]. onClick compares the selection size with this total.
	 */
	public List<Long> getChangeContentId() {
		List<Long> mChagetId = new ArrayList<Long>();
		for (Pair<String, List<Long>> pair : mAllContactsIdBySection) {
			if(isHaveUnClickable) {
				List<Long> ids = new ArrayList<Long>();
				for(Long conId : pair.second) {
					if(!isHaveUnClickable||mCloudUser.get(conId) != null) {
						ids.add(conId);
				}
			}
				mChagetId.addAll(ids);
		} else {
			List<Long> ids = pair.second;
				mChagetId.addAll(ids);
			}
		}
		return mChagetId;
	}
	/**
	 * Replaces the section list by reference and redraws; later changes made to the given list
	 * show through.
	 */
	public void changeContent(List<Pair<String, List<Long>>> ContactIds) {
		mAllContactsIdBySection = ContactIds;
		notifyDataSetChanged();
	}

	/**
	 * Backs up the current sections, then shows one section with a fixed title holding
	 * mContactIdSelected itself. Because the pair keeps that same list object, later selection
	 * changes appear in this view without another call.
	 */
	public void changeSelectedContent() {
		if (mContactIdSelected != null) {
			if (mBackAllContactsIdBySection != null) {
				mBackAllContactsIdBySection.clear();
				mBackAllContactsIdBySection.addAll(mAllContactsIdBySection);
			} else {
				mBackAllContactsIdBySection = new ArrayList<Pair<String, List<Long>>>();
				mBackAllContactsIdBySection.addAll(mAllContactsIdBySection);
			}
			Pair<String, List<Long>> allContactPair = new Pair<String, List<Long>>(
					"\u5e38\u7528", mContactIdSelected);
			mSelectedContactsIdBySection = new ArrayList<Pair<String, List<Long>>>();
			mSelectedContactsIdBySection.add(allContactPair);
			mAllContactsIdBySection = mSelectedContactsIdBySection;
			notifyDataSetChanged();
		}
	}
	/**
	 * Empties whatever list is current, which after changeSelectedContent is the single selected
	 * section, then refills it from the backup; it does nothing if no backup was ever taken.
	 */
	public void changeToAllContent() {
		if(mBackAllContactsIdBySection != null) {
			mAllContactsIdBySection.clear();
			if(mBackAllContactsIdBySection != null) {
				mAllContactsIdBySection.addAll(mBackAllContactsIdBySection);
			}
			notifyDataSetChanged();
		}
	}
	private boolean isHaveUnClickable = false;
	/**
	 * Turns on a mode where unregistered contacts get an unclickable checkbox drawable and tapping
	 * them shows a toast instead of selecting them.
	 */
	public void setLocalContactCheckStyle(boolean isHaveUnClickable) {
		this.isHaveUnClickable = isHaveUnClickable;
		notifyDataSetChanged();
	}

	/**
	 * A null argument clears the existing map in place instead of replacing it, so the field never
	 * becomes null here.
	 */
	public void setCloudUserData(HashMap<Long, Integer> cloudUserData) {
		if (cloudUserData != null) {
			mCloudUserData = cloudUserData;
		} else {
			mCloudUserData.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Same null handling as setCloudUserData; a cleared map lets getAmazingView load it again from
	 * preferences while logged in.
	 */
	public void setCloudUser(HashMap<Long, String> cloudUser) {
		if (cloudUser != null) {
			mCloudUser = cloudUser;
		} else {
			mCloudUser.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Row view references plus bound data, stored as the row view's tag. phoneNum holds all
	 * numbers joined by newlines, keeping the trailing one, or the no-number text.
	 */
	public static final class ContactEntryHolder {
		public TextView nameTextView;
		public TextView timesContactedView;
		public ImageView contactDisturbStatus;
		public TextView numberTextView;
		public ImageView wxIcon;
		public TextView orgTextView;
		public RoundImageView quickContact;
		public CheckBox checkBox;
		public Long contactId;
		public String phoneNum;
		public ImageView inviteImg;
	}

	/**
	 * Sums the sizes of all sections; the +1 and -1 cancel, so the result is the total number of
	 * ids.
	 */
	@Override
	public int getCount() {
		int ContactIdSize = getAllContactsIdSize();
		int cursorSize = 0;
		for (int i = 0; i < ContactIdSize; i++) {
			cursorSize = cursorSize + mAllContactsIdBySection.get(i).second.size();
		}

		return cursorSize + 1 - 1; // cursor.count + footerview - headerview
	}

	// / LOAD DATA
	@Override
	public Long getItem(int position) {

		// Walks the sections, adding up sizes into offset, until the position falls inside one.
		// Example: sizes 2 and 3, position 3 gives offset 2 in the second section, so its element
		// 1 is returned. Positions outside every section return null.
		int offset = 0;
		int ContactIdSize = getAllContactsIdSize();
		for (int i = 0; i < ContactIdSize; i++) {
			if ((position >= offset)
					&& (position < offset + mAllContactsIdBySection.get(i).second.size())) {
				return mAllContactsIdBySection.get(i).second.get(position - offset);
			}
			offset = offset + mAllContactsIdBySection.get(i).second.size();
		}

		return null;
	}

	/**
	 * The row position itself serves as the id, so ids are not stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {

	}

	/**
	 * In both branches the composer_header view is made GONE; a title is still set from the row's
	 * section when displaySectionHeader is true, and the last row's header visibility is left as
	 * it is.
	 */
	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {

		if (view != null) {
			if (displaySectionHeader) {
				view.findViewById(R.id.composer_header).setVisibility(View.GONE);
				TextView lSectionTitle = (TextView) view
						.findViewById(R.id.composer_header);
				lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
			} else {

				if (position != getCount() - 1) {
					view.findViewById(R.id.composer_header).setVisibility(View.GONE);
				}
			}
		}
	}

	public void setCurrentSearchText(String searchText) {
		mCurrentSearchText = searchText;
	}

	/**
	 * Binds a contact row, or the footer when getItem yields null. Steps: reuse or inflate the
	 * view, gather numbers, labels, name and photo id from the cached person or the contacts
	 * provider, apply search highlighting, then set invite, checkbox, listeners and photo.
	 */
	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Long contactId = this.getItem(position);
		mWxIds = (String)mPreferenceUtil.getString("wx_ids_set", "");
		if (contactId != null) {
			// A convertView that is a LinearLayout is not reused; a fresh contact row is inflated
			// instead.
			if (null == convertView || convertView instanceof LinearLayout) {
				view = mInflater.inflate(R.layout.search_contact_item, null);
			} else {
				view = convertView;
			}
			// The holder is taken from the tag when present, but its view references are looked up
			// again on every bind.
			ContactEntryHolder holder = (ContactEntryHolder) view.getTag();
			if (holder == null) {
				holder = new ContactEntryHolder();
			}
			holder.contactDisturbStatus = (ImageView) view
					.findViewById(R.id.contact_disturb_status);
			holder.nameTextView = (TextView) view
					.findViewById(R.id.search_contact_name);
			holder.nameTextView.setTextColor(nameColor);
			holder.timesContactedView = (TextView) view
					.findViewById(R.id.contact_count);
			holder.timesContactedView.setTextColor(phoneColor);
			holder.numberTextView = (TextView) view
					.findViewById(R.id.search_contact_number);
			holder.numberTextView.setTextColor(phoneColor);
			holder.orgTextView = (TextView) view.findViewById(R.id.organizational);
			holder.orgTextView.setTextColor(jobTitleColor);
			holder.quickContact = (RoundImageView) view
					.findViewById(R.id.quickContact);
			// Rounds the avatar corners with a 20dp radius converted to pixels.
			holder.quickContact.setRectAdius(Constants.dip2px(mContext, 20));
			holder.checkBox = (CheckBox) view.findViewById(R.id.isSel);
			holder.inviteImg = (ImageView) view.findViewById(R.id.iv_invite_icon);
			// Returning here comes before the tag and contactId are set, so a recycled holder
			// still carries its old contact id.
			if (mInterrupted) {
				return view;
			}
			holder.contactId = contactId;
			view.setTag(holder);

			Log.d("WeiXin", "value: mWxIds  = "+mWxIds);

			// query all contact information
			StringBuilder number = null;
			int orgFlag = 0;
			StringBuilder orgnization = null;
			int groupFlag = 0;
			StringBuilder groupString = null;
			int emailFlag = 0;
			StringBuilder emailString = null;
			int areaFlag = 0;
			StringBuilder area = null;
			int noteFlag = 0;
			StringBuilder noteStr = null;
			String dispName = null;
			long photoId = 0;
			// A person cached in preferences under the decimal id string skips the provider query;
			// null means the data rows must be read.
			Addressbook.Person person = mPreferenceUtil
					.getPerson("" + contactId);
			int areaFromCloudFlag = 0;
			ArrayList<String> areaFromCloud = null;
			PhoneNumberArea numberArea = PhoneNumberArea.getInstance(mContext);
			if (person == null) {
				if (mInterrupted) {
					return view;
				}
				// Queries every data row of this contact; each row's MIME type decides which field
				// it feeds.
				Uri uriTmp = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactId);
				boolean closeFlag = false;
				Uri dataUri = Uri.withAppendedPath(
						uriTmp,
						ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
				Cursor dataCursor = null;
				// An IllegalArgumentException from the query is swallowed; dataCursor then stays
				// null and the reading loop is skipped.
				try {
					dataCursor = mContext.getContentResolver().query(
							dataUri,
							ContactsDBReader.DATA_PROJECTION,
							null, null, null);
				} catch (IllegalArgumentException e1) {

				} finally {
					if (closeFlag) {
						dataCursor.close();
					}
				}
				if (dataCursor != null) {
					try {
						while (dataCursor.moveToNext()) {

							if (mInterrupted) {
								return view;
							}

							String type = dataCursor.getString(dataCursor
									.getColumnIndex(Contacts.Data.MIMETYPE));

							// Empty numbers are skipped with continue, so they add neither an area
							// nor a line. Each distinct area name is collected once, even when
							// several numbers share it.
							if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
								String num = dataCursor
										.getString(dataCursor
												.getColumnIndex(Phone.NUMBER));
								if (!StringUtil.isEmpty(num)) {
									String groupName = numberArea.getArea(
											num, false);

									if (!StringUtil.isEmpty(groupName)) {
										if (areaFromCloudFlag == 0) {
											areaFromCloud = new ArrayList<String>();
											areaFromCloudFlag = 1;
										}
										if (!areaFromCloud.contains(groupName)) {
											areaFromCloud.add(groupName);
										}
									}
								} else {
									continue;
								}
								if (number == null) {
									number = new StringBuilder();
								}
								// Each number is formatted and ended with a newline; the last
								// newline is removed later, before the numbers are shown.
								number.append(PhoneNumberArea
										.formatPhoneNumDisplay(num)
										+ "\n");
							}
							else if (GroupMembership.CONTENT_ITEM_TYPE
									.equals(type)) {
								String groupId = dataCursor
										.getString(dataCursor
												.getColumnIndex(GroupMembership.GROUP_ROW_ID));
								String tmpName = null;
								HashMap<String, ContactsDBReader.GroupInfo> tmp = ContactsDBReader.mGroupList;
								if (tmp != null) {
									ContactsDBReader.GroupInfo groupInfo = tmp
											.get(groupId);
									if (groupInfo != null) {
										tmpName = groupInfo.mGroupTitle;
										if (!StringUtil.isEmpty(tmpName)) {
											if (groupString == null) {
												groupString = new StringBuilder();
											}
											groupString.append(tmpName);
											groupString.append(",");
										}
									}
								}
								continue;
							}
							else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
								String email = dataCursor
										.getString(dataCursor
												.getColumnIndex(Email.DATA));

								if (emailString == null) {
									emailString = new StringBuilder();

								}
								emailString.append(email);
								emailString.append(",");
							}
							else if (StructuredName.CONTENT_ITEM_TYPE
									.equals(type)) {
								// If several name rows exist, the last one read wins.
								dispName = dataCursor
										.getString(dataCursor
												.getColumnIndex(StructuredName.DISPLAY_NAME));
							}
							else if (Note.NOTE.equals(type)) {
								String groupName = dataCursor.getString(dataCursor.getColumnIndex(Contacts.Data.DATA1));
								if (noteStr==null) {
									noteStr=new StringBuilder();
								}
								noteStr.append(groupName).append(',');
							}
							else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(type)) {
								long dataId = dataCursor
										.getLong(dataCursor
												.getColumnIndex(Phone.CONTACT_ID));
								String tag = dataCursor
										.getString(dataCursor
												.getColumnIndex("data2"));
								String profileType = dataCursor
										.getString(dataCursor
												.getColumnIndex("data3"));
								if ("\u5fae\u4fe1".equals(tag)
										&& "\u804a\u5929".equals(profileType)) {

								}
								continue;
							}
						}
					} catch (Exception e) {
						Log.d(TAG, "getAmazingView" , e);
					} finally {
						dataCursor.close();
					}
				}

				// Area names are joined as "X,Y," and put in front of the group text. Example:
				// areas X and Y and group G give "X,Y,G,".
				if (areaFromCloud != null && areaFromCloud.size() > 0) {
					if (areaFlag == 0) {
						area = new StringBuilder();
						areaFlag = 1;
					}
					Iterator<String> it = areaFromCloud.iterator();
					while (it.hasNext()) {
						String name = it.next();
						area.append(name).append(",");
					}
				}
				if (area != null && area.length() > 0) {
					if (groupString == null) {
						groupString = new StringBuilder();
					}
					groupString.insert(0, area.toString());
				}
				// Note text is appended after the area and group text.
				if (noteStr!=null&&noteStr.length()>0) {
					groupString.append(noteStr);
				}
			} else {

				if (mInterrupted) {
					return view;
				}
				// Cached-person path: numbers come from the stored phone list with the same
				// newline-joined formatting as the provider path.
				List<Addressbook.Person.PhoneNumber> phoneNumList = person
						.getPhoneList();
				if (phoneNumList != null && phoneNumList.size() > 0) {
					for (int i = 0; i < phoneNumList.size(); i++) {

						if (mInterrupted) {
							return view;
						}
						String nums = phoneNumList.get(i).getNumber();
						if (number == null) {
							number = new StringBuilder();
						}
						number.append(PhoneNumberArea.formatPhoneNumDisplay(nums) + "\n");
					}
				}
				// Stored group ids are turned into titles through mGroupList; missing and empty
				// titles are dropped, and the joined text starts groupString.
				if (null != person.getGroupIdSetList()) {
					List<Addressbook.Person.GroupIdSet> groupIdSet = person
							.getGroupIdSetList();
					Iterator<Addressbook.Person.GroupIdSet> iterator = groupIdSet
							.iterator();
					StringBuilder groupNameAll = new StringBuilder();
					while (iterator.hasNext()) {

						if (mInterrupted) {
							return view;
						}
						long groupId = iterator
								.next()
								.getGroupId();
						String groupName = null;
						HashMap<String, ContactsDBReader.GroupInfo> tmp = ContactsDBReader.mGroupList;
						ContactsDBReader.GroupInfo info = tmp
								.get(Long.toString(groupId));
						if (info != null) {
							groupName = info.mGroupTitle;
						}
						if (!StringUtil.isEmpty(groupName)) {
							groupNameAll.append(groupName).append(",");
						}
					}
					if (groupNameAll.length() > 0) {
						if (groupFlag == 0) {
							groupString = new StringBuilder();

							groupFlag = 1;
						}
						groupString.append(groupNameAll
								.toString());
					}
				}
				// Organisation and email come only from the cached person; the provider path does
				// not fill them.
				String orga = person.getOrganization();
				if (!StringUtil.isEmpty(orga)) {
					if (orgFlag == 0) {
						orgnization = new StringBuilder();
						orgFlag = 1;
					}
					orgnization.append(orga);
				}
				String email = person.getEmail();
				if (!StringUtil.isEmpty(email)) {
					if (emailFlag == 0) {
						emailString = new StringBuilder();
						emailFlag = 1;
					}
					emailString.append(email);
				}
				dispName = person.getDisplayName();
				photoId = person.getPhotoId();
				if (areaFromCloudFlag == 1
						&& areaFromCloud.size() > 0) {
					if (areaFlag == 0) {
						area = new StringBuilder();
						areaFlag = 1;
					}
					Iterator<String> it = areaFromCloud.iterator();
					while (it.hasNext()) {
						String name = it.next();
						area.append(name).append(",");
					}
				}
				if (area != null && area.length() > 0) {
					if (groupString == null) {
						groupString = new StringBuilder();
					}
					groupString.insert(0, area.toString());
				}
				// The person's note is appended to the group text, creating it if no areas or
				// groups were found.
				if (person.hasNote()) {
					if (noteFlag==0) {
						noteStr=new StringBuilder();

						noteFlag=1;
					}
					if (groupString==null) {
						groupString=new StringBuilder();
					}
					groupString.append(person.getNote());
				}
			}

			if (mInterrupted) {
				return view;
			}

			// The pinyin search singleton is fetched once and kept; its per-contact node supplies
			// the contacted count, otherwise the count is queried from the provider.
			if (mPinyinSearch == null) {
				mPinyinSearch = PinyinSearch
						.getInstance(mContext.getApplicationContext());
			}
			PinyinSearch.ContactInfoNode contactNode = (PinyinSearch.ContactInfoNode) mPinyinSearch.getContactInfo().get(
					contactId);
			int contactedNumber = 0;
			if (contactNode == null) {
				contactedNumber = ContactsDBReader.getContactedNumber(
						contactId, mContext.getContentResolver());
			} else {
				contactedNumber = contactNode.contactedNumber;
			}

			if (contactedNumber > 0 && mContext.mShowTimesContacted) {
				holder.timesContactedView.setText(mContext
						.getString(R.string.call_count, contactedNumber));
				holder.timesContactedView.setVisibility(View.GONE);
			} else {
				holder.timesContactedView.setVisibility(View.GONE);
			}

			// A blank display name falls back to the unknown string, so highlighting always works
			// on a non-empty name.
			if (StringUtil.isEmpty(dispName)) {
				dispName = mContext.getString(R.string.unknown);
			}
			holder.nameTextView.setText(dispName);
			holder.nameTextView.setTextSize(mContext.mFontSizeValue);

			int blankNumber = 0;
			boolean highLightName = false;
			// Highlighting applies only while a search is active and the pinyin search has a match
			// entry for this contact. rankLevel is the match start counted over non-blank
			// characters, and matchnameLength is the match length.
			if (!StringUtil.isEmpty(mCurrentSearchText) && mPinyinSearch.mContactIdPosition!=null) {
				PinyinSearch.HighLightFormat formatNode = mPinyinSearch.mContactIdPosition
						.get(contactId);
				if (formatNode != null) {
					highLightName = true;
					Spannable wordtoSpan = new SpannableString(dispName);
					int count = 0;
					int positiontemp = -1;
					int resultt_temp = -1;
					int rank_temp = formatNode.rankLevel;
					int word_temp = formatNode.matchnameLength;
					// Map the match position onto the name with its blanks included
					if (dispName.indexOf(" ") != -1) {
						char[] c_s = dispName.toCharArray();
						for (int j = 0; j < c_s.length; j++) {
							if (!Character.isWhitespace(c_s[j])) {
								if (count == rank_temp) {
									resultt_temp = j;
									int indextemp = 0;
									for(int temp = j + 1;temp<c_s.length;temp++) {
										if (!Character.isWhitespace(c_s[temp])) {
											indextemp++;
											if(indextemp == word_temp) {
												break;
											}
										}else{
											blankNumber++;
										}
									}
									word_temp = word_temp + blankNumber;
									break;
								}
								count++;
							}
						}
						positiontemp = resultt_temp;
						rank_temp = positiontemp;
					}

					// The highlight colour is reset from the backup on every bind, because tapping
					// a row may have set it to white.
					hightLightColor = highLightColorBck;
					// A span that would run past the end of the name is clipped to the name's end.
					// Example: length 4, start 2, match 5 gives span [2,4).
					if (rank_temp < dispName.length() || word_temp <= 0) {
						if (rank_temp + word_temp > dispName.length()
								&& rank_temp < dispName.length()
								&& rank_temp >= 0) {
							wordtoSpan.setSpan(new ForegroundColorSpan(
									hightLightColor), rank_temp,
									dispName.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							wordtoSpan.setSpan(new ForegroundColorSpan(
									hightLightColor), rank_temp, (rank_temp
									+ word_temp),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					holder.nameTextView.setText(wordtoSpan);
				}
			}

			if (mInterrupted) {
				return view;
			}
			// In full mode all numbers are shown on separate lines; phoneNum keeps the trailing
			// newline, and only the shown text loses it.
			if (!mDisplayNameOnly) {
				if (number == null || number.length() <= 0) {
					String cloudAdress = mContext.getResources().getString(
							R.string.no_number);
					holder.phoneNum = cloudAdress;
					holder.numberTextView.setText(cloudAdress);
					holder.numberTextView.setVisibility(View.VISIBLE);
				} else {
					holder.phoneNum = number.toString();
					number = number.deleteCharAt(number.length() - 1);
					// Numbers are shown plain when the name already matched or no search is
					// active; otherwise the search text is looked for in the numbers.
					if (highLightName || StringUtil.isEmpty(mCurrentSearchText)) {
						holder.numberTextView.setText(number.toString());
						holder.numberTextView.setVisibility(View.VISIBLE);
					} else {
						if (!StringUtil.isEmpty(mCurrentSearchText)) {
							int foundIndex = number.toString().indexOf(
									mCurrentSearchText);
							int localCount = mCurrentSearchText.length();
							// When the search text is not inside the numbers, the whole number
							// text is highlighted instead. Example: numbers of 23 characters and
							// no match give span [0,23).
							if (foundIndex == -1) {
								foundIndex = 0;
								localCount = number.length();
							}

							if (selectedId != null) {
								if (selectedId.equals(holder.contactId)) {
									// white for the selected contact
									hightLightColor = -1;
								} else {
									hightLightColor = highLightColorBck;
								}
							} else {
								hightLightColor = highLightColorBck;
							}

							Spannable numbertoSpan = new SpannableString(number);
							numbertoSpan
									.setSpan(
											new ForegroundColorSpan(
													hightLightColor),
											foundIndex,
											foundIndex + localCount,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.numberTextView.setText(numbertoSpan);
						}
					}
				}
			} else {
				// Name-only mode shows just the first line of the numbers, while phoneNum still
				// holds all of them.
				if (number == null || number.length() <= 0) {
					String cloudAdress = mContext.getResources().getString(
							R.string.no_number);
					holder.phoneNum = cloudAdress;
					holder.numberTextView.setText(cloudAdress);
					holder.numberTextView.setVisibility(View.VISIBLE);
				} else {
					holder.phoneNum = number.toString();
					String temps[] = holder.phoneNum.split("\n");
					holder.numberTextView.setText(temps[0]);
				}
			}

			// The number is captured at bind time; in full mode it may hold several lines. The
			// invite tap sends that number a fixed invitation text that includes mMyName.
			final String num = holder.numberTextView.getText().toString();
			holder.inviteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonCodeUtil.launchSendMessage(mContext, num, "\u3010"+mMyName+"\u3011\u9080\u8bf7\u60a8\u4e0b\u8f7d\u201c\u56e2\u961f\u201d\u8f6f\u4ef6\uff0c\u70b9\u51fbhttp://app.example/download \u63a5\u53d7\u9080\u8bf7\uff0c\u514d\u8d39\u804a\u5929\u3002");
				}
			});
			String registPhone = null;
			// Registration is checked only when logged in. An empty map is loaded from the
			// regist_user preference, and a placeholder 0 entry stops it being reloaded on every
			// row when nothing is stored.
			if (LocalLogin.getInstance().isLogedin()) {
				if (mCloudUser==null||mCloudUser.size()==0) {
					mCloudUser=(HashMap<Long, String>) mPreferenceUtil.getCloudContact("regist_user");
					if(mCloudUser==null){
						mCloudUser=new HashMap<Long, String>();
						mCloudUser.put(0L, "0");
					}
				}
				registPhone=mCloudUser.get(contactId);
			}
			if (registPhone!=null) {
				 holder.inviteImg.setVisibility(View.GONE);
				 holder.contactDisturbStatus.setVisibility(View.VISIBLE);
			}else {
				 holder.inviteImg.setVisibility(View.VISIBLE);
				 holder.contactDisturbStatus.setVisibility(View.GONE);
			}

			// Checkbox mode always hides the invite icon. Unregistered contacts get the
			// unclickable drawable only when that style is on, and the checked state comes from
			// mContactIdSelected.
			if (mIfCheckBoxShow) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.inviteImg.setVisibility(View.GONE);
				if (registPhone!=null) {
					holder.checkBox.setButtonDrawable(R.drawable.checkbox_sel_bulksms);
				} else {
					if(isHaveUnClickable){
						holder.checkBox.setButtonDrawable(R.drawable.check_unclickable);
					}else{
					holder.checkBox.setButtonDrawable(R.drawable.checkbox_sel_bulksms);
					}
				}
				if (mContactIdSelected.contains(holder.contactId)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			if (LocalLogin.getInstance().isLogedin()) {
				Integer status = mCloudUserData.get(contactId);
			}

			// The adapter itself handles taps and long presses, and finds the row's data through
			// the holder tag.
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);

			// Photo ids of zero or less, or a photo that fails to load, fall back to the default
			// avatar.
			if (mIsPhotoShow) {
				if (photoId <= 0) {
					holder.quickContact.setImageDrawable(getNoNameDrawable());
				} else {
					Bitmap bitmap = ContactsDBReader.getPhoto(mContext,
							photoId);
					if (bitmap == null) {
						holder.quickContact
								.setImageDrawable(getNoNameDrawable());
					} else {
						holder.quickContact.setImageBitmap(bitmap);
					}
				}
				holder.quickContact.setVisibility(View.VISIBLE);
			} else {
				holder.quickContact.setVisibility(View.GONE);
			}
			TextView tv = (TextView) view.findViewById(R.id.composer_header);
			tv.setBackgroundColor(headerColor);
			tv.setTextColor(headerTextColor);
		} else {
			// The footer is inflated fresh each time and shows matches out of
			// ContactsDBReader.ALL_CONTACTS_NUMBER. Example: getCount() of 11 shows "10/" followed
			// by that total; zero matches shows the empty layout instead.
			view = mInflater.inflate(R.layout.search_contact_footerview, null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.footer_body);
			LinearLayout ll_null = (LinearLayout) view
					.findViewById(R.id.footer_ll_null);
			TextView tvMatch = (TextView) view.findViewById(R.id.footer_match_text);
			int matchNumber = this.getCount() - 1;
			if (matchNumber == 0) {
				ll.setVisibility(View.GONE);
				ll_null.setVisibility(View.VISIBLE);
			} else {
				ll.setVisibility(View.VISIBLE);
				ll_null.setVisibility(View.GONE);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(matchNumber).append("/")
					.append(ContactsDBReader.ALL_CONTACTS_NUMBER);
			String info = mContext.getString(R.string.footer_view_match,
					buffer.toString());
			tvMatch.setText(info);
			tvMatch.setTextColor(jobTitleColor);

			TextView tvSearch = (TextView) view.findViewById(R.id.footer_search_text);
			if (!StringUtil.isEmpty(mCurrentSearchText)) {
				info = mContext.getString(R.string.footer_view_search,
						mCurrentSearchText);
			} else {
				info = mContext.getString(R.string.footer_view_search, "");
			}
			tvSearch.setText(info);
			tvSearch.setTextColor(phoneColor);

			TextView lineText = (TextView) view.findViewById(R.id.footer_line);
			lineText.setText("_____________________");
			lineText.setTextColor(nameColor);
		}

		return view;
	}

	/**
	 * Draws the background bitmap, then overlays bitmap scaled by bl and aligned to its
	 * bottom-right corner. Example: background 100x100, icon 40x40, bl 0.5 puts a 20x20 icon at
	 * (80,80).
	 */
	private Bitmap compressIcon(Bitmap BGBitmap, Bitmap bitmap, float bl) {
		Paint paint = new Paint();
		Bitmap newBitmap = Bitmap.createBitmap(BGBitmap.getWidth(),
				BGBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Matrix matrix = new Matrix();
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(BGBitmap, matrix, paint);
		matrix.postScale(bl, bl);
		matrix.postTranslate(
				BGBitmap.getWidth() - (float) bitmap.getWidth() * bl,
				BGBitmap.getHeight() - (float) bitmap.getHeight() * bl);
		canvas.drawBitmap(bitmap, matrix, paint);
		return newBitmap;
	}

	/**
	 * A position outside every section gives -1, and the pinned header then keeps its old text.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header.findViewById(R.id.header);
		int sectionForPosition = getSectionForPosition(position);
		if (sectionForPosition!=-1) {

		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
		}
	}

	/**
	 * Clamps section into range, then sums the sizes of the sections before it. Example: sizes
	 * [2,3,4] with section 2 gives 5, and section 7 is clamped to 2, giving 5 as well. With no
	 * sections the loop never runs and 0 is returned.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0) {
			section = 0;
		}
		int ContactIdSize = getAllContactsIdSize();
		if (section >= ContactIdSize) {
			section = ContactIdSize - 1;
		}
		int c = 0;
		for (int i = 0; i < ContactIdSize; i++) {
			if (section == i) {
				return c;
			}
			c = c + mAllContactsIdBySection.get(i).second.size();
		}
		return 0;
	}

	// /GET SECTION FROM POSITION
	@Override
	public int getSectionForPosition(int position) {
		// Same offset walk as getItem, but it returns the section index, or -1 when the position
		// is past the last section.
		int offset = 0;
		int ContactIdSize = getAllContactsIdSize();
		for (int i = 0; i < ContactIdSize; i++) {
			if ((position >= offset)
					&& (position < offset + mAllContactsIdBySection.get(i).second.size())) {
				return i;
			}
			offset = offset + mAllContactsIdBySection.get(i).second.size();
		}
		return -1;
	}

	/**
	 * Null-safe section count used by every position method.
	 */
	private int getAllContactsIdSize() {
		return mAllContactsIdBySection == null ? 0 : mAllContactsIdBySection
				.size();
	}

	// GET ALL KNOW SECTIONS
	@Override
	public String[] getSections() {
		// Returns null, not an empty array, when there are no sections.
		int size = getAllContactsIdSize();
		String sections[] = null;
		if (size > 0) {
			sections = new String[size];
			for (int i = 0; i < size; i++) {
				sections[i] = mAllContactsIdBySection.get(i).first;
			}
		}
		return sections;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void destroy() {

	}

	/**
	 * Only the flags are updated and notifyDataSetChanged is not called, so new values take effect
	 * on the next bind.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (key.equals("displayphoto")) {
			mIsPhotoShow = (Boolean) mPreferenceUtil.get("displayphoto",
					Boolean.class);
		} else if (key.equals("name_sort")) {
			// nothing to update here for the sort order
		} else if ("display_name_only".equals(key)) {
			mDisplayNameOnly = (Boolean) mPreferenceUtil.get("display_name_only",
					Boolean.class);
		}
	}

	public View mTouchView = null;

	/**
	 * Every path returns true, so a long press is always consumed; checkbox mode and untagged
	 * views do nothing more. The quick_dial preference defaults to true.
	 */
	@Override
	public boolean onLongClick(View v) {
		mTouchView = v;
		ContactEntryHolder callInfo = (ContactEntryHolder) mTouchView
				.getTag();
		if (callInfo == null) {
			return true;
		}

		if (mIfCheckBoxShow) {
			return true;
		}

		boolean ifLongClickDial = mPreferenceUtil.getPreference().getBoolean(
				"quick_dial", true);
		if (ifLongClickDial) {
			String numbers = callInfo.phoneNum;
			String[] splitedNumbers = null;
			if (!StringUtil.isEmpty(numbers)) {
				splitedNumbers = numbers.split("\n");
			}
			if (splitedNumbers != null
					&& !splitedNumbers[0].equals(mContext
							.getString(R.string.no_number))) {
				String[] tmpString = callInfo.phoneNum.split("\n");
				if (tmpString.length == 0) {
					return true;
				}
				if (!TextUtils.isEmpty(mContext.getFilterText())) {
				}
			} else {
				Uri uriTmp = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						callInfo.contactId);
				Uri dataUri = Uri.withAppendedPath(
						uriTmp,
						ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
				Cursor dataCursor = null;
				dataCursor = mContext.getContentResolver().query(
						dataUri,
						ContactsDBReader.DATA_PROJECTION,
						null, null, null);
				try {
					while (dataCursor.moveToNext()) {

						String type = dataCursor.getString(dataCursor
								.getColumnIndex(Contacts.Data.MIMETYPE));
						if (Website.CONTENT_ITEM_TYPE.equals(type)) {
							String wxNum = dataCursor.getString(dataCursor
									.getColumnIndex(Contacts.Data.DATA1));
							break;
						}
					}
				} finally {
					dataCursor.close();
				}
			}
		}
		return true;
	}

	/**
	 * In checkbox mode the tap toggles selection, unless the contact is unregistered while
	 * unclickable style is on, in which case a toast is shown. Otherwise it dials the first number
	 * or opens details, depending on the activity's mLongClickDial, and then marks the contact's
	 * status as read.
	 */
	@Override
	public void onClick(View v) {
		ContactEntryHolder callInfo = (ContactEntryHolder) v
				.getTag();
		selectedId = callInfo.contactId;
		mTouchView = v;
		String numbers = callInfo.phoneNum;
		String[] splitedNumbers = null;
		if (!StringUtil.isEmpty(numbers)) {
			splitedNumbers = numbers.split("\n");
		}
		boolean longClickDial = mContext.mLongClickDial;
		if (mIfCheckBoxShow) {
			if ((mCloudUser.get(selectedId)==null)&&isHaveUnClickable) {
				Toast.makeText(mContext, "\u8be5\u7528\u6237\u672a\u6ce8\u518c\uff0c\u4e0d\u80fd\u8fdb\u884c\u5982\u4e0b\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
			} else {
				boolean isCheck = callInfo.checkBox.isChecked();
				callInfo.checkBox.setChecked(!isCheck);
				// The cloud id is the first element of the contact's set in contact_id_2_cloud_id;
				// any failure in that lookup leaves it at 0.
				long cloudId=0L;
				try {
					HashMap<Long, HashSet<Long>> contactId2CloudId = (HashMap<Long, HashSet<Long>>) PreferenceUtil
							.getInstance(mContext)
							.getCloudContact("contact_id_2_cloud_id");
					if (callInfo!=null) {
						HashSet<Long> hashSet = contactId2CloudId.get(callInfo.contactId);
						cloudId=hashSet.iterator().next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ChatContact chatContact = new ChatContact(cloudId+"", callInfo.nameTextView.getText().toString(),
						splitedNumbers[0]+"", callInfo.contactId+"");
				// isCheck holds the state before the toggle, so true means deselect. Removal from
				// mContactSelected uses ChatContact equality against the newly built object.
				if (isCheck) {
					mContactSelected.remove(chatContact);
					mContactIdSelected.remove(callInfo.contactId);
				} else {
					mContactSelected.add(chatContact);
					mContactIdSelected.add(callInfo.contactId);
				}
				mContext.sendMessageToHandler(12);
				// The select-all image turns on once the selected count reaches the number of
				// selectable ids. Example: 3 selectable and 3 selected gives true, and 2 gives
				// false.
				List<Long> getlist =  getChangeContentId();
				int sumvalid =getlist.size();
				if(mContactIdSelected.size()>=sumvalid){
					mContext.setSelectImage(true);
				}else{
					mContext.setSelectImage(false);
				}

			}
			notifyDataSetChanged();
		} else {
			if (!longClickDial) {
				// With no number, or only the no-number text, the contact's data rows are scanned
				// for a website entry instead of dialling.
				if (splitedNumbers == null
						|| splitedNumbers[0].equals(mContext.getResources().getString(
								R.string.no_number))) {
					Uri uriTmp = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI,
							callInfo.contactId);
					Uri dataUri = Uri.withAppendedPath(
							uriTmp,
							ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
					Cursor dataCursor = null;
					dataCursor = mContext.getContentResolver().query(
							dataUri,
							ContactsDBReader.DATA_PROJECTION,
							null, null, null);

					try {
						while (dataCursor.moveToNext()) {

							String type = dataCursor.getString(dataCursor
									.getColumnIndex(Contacts.Data.MIMETYPE));
							if (Website.CONTENT_ITEM_TYPE.equals(type)) {
								String wxNum = dataCursor.getString(dataCursor
										.getColumnIndex(Contacts.Data.DATA1));
								break;
							}
						}
					} finally {
						dataCursor.close();
					}
				} else {
					String number = callInfo.numberTextView.getText()
							.toString();
					String[] tmpString1 = number.split("\n");
					if (tmpString1.length == 0) {
						return;
					}
					if (!TextUtils.isEmpty(mContext.getFilterText())) {
					}
					CommonCodeUtil.launchCallByNumber(mContext, splitedNumbers[0]);
				}
			} else {
				enterDisplayCommunication(callInfo);
			}
			updateContactStatus(callInfo);
		}
		mTouchView.setSelected(false);
	}

	/**
	 * Opens contact details for the holder's contact with request code 21, so the result comes
	 * back to the activity.
	 */
	private void enterDisplayCommunication(ContactEntryHolder holder) {
		Intent intent = new Intent(mContext,
				ContactDetailActivity.class);
		intent.setAction("com.lzx.iteam.ACTION_CONTACT");
		intent.putExtra("ContactID", holder.contactId);
		mContext.startActivityForResult(intent, 21);

	}

	/**
	 * Acts only when a status is stored for the contact; it marks that status read, saves the
	 * whole map under contact_id_2_dist_status, and redraws the list.
	 */
	private void updateContactStatus(ContactEntryHolder holder) {
		Integer status = mCloudUserData.get(holder.contactId);
		if (status != null) {
			mCloudUserData.put(holder.contactId,
					AllDialogUtil.setReaded(status));
			mPreferenceUtil.saveCloudContact(
					"contact_id_2_dist_status",
					mCloudUserData);
			notifyDataSetChanged();
		}
	}
}
