/*
 * Backs a pinned-header list of cloud-directory contacts for CloudDialerActivity. Each
 * CloudContact is bound into a recycled row with an avatar, a highlighted name, an invite icon and
 * an optional checkbox. Rows come from the constructor, updateData, appendData or changeContent;
 * taps either open the contact detail screen or, in checkbox mode, toggle selection. Selection
 * lives in two parallel lists, mSelectedContactList of CloudContact and mContactIdSelected of
 * ChatContact; most selection paths update both and then recount whether every eligible row is
 * selected, which drives the activity's select-all box. Tapping the invite icon sends a request
 * whose reply comes back through mHandler.
 */
package com.lzx.iteam.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.CloudContactDetailActivity;
import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.PhoneNumItem;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetInviteContactMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.CommonCodeUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudContactAdapter extends AmazingAdapter implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * The host activity. Its mCbSelectAll, mFontSizeValue, mShowTimesContacted, setSelectImage,
	 * sendMessageToHandler and appendCloudContactListReq are used directly, so this adapter only
	 * works inside CloudDialerActivity.
	 */
	private CloudDialerActivity mContext;

    /**
     * The group's contact count from CloudGroup, shown as the total in the footer text.
     */
    private int mTotalCount;
	/**
	 * Rows currently displayed; getCount, getItem and every select-all recount read it. The
	 * constructor and updateData copy into it, but changeContent replaces the reference with the
	 * caller's list.
	 */
	private ArrayList<CloudContact> mContactList = new ArrayList<CloudContact>();
	/**
	 * Selected contacts as CloudContact objects, matched by contactId in most loops; public so the
	 * activity can read it directly.
	 */
	public ArrayList<CloudContact> mSelectedContactList = new ArrayList<CloudContact>();
	/**
	 * Snapshot of mContactList taken by changeSelectedContent and put back by changeToAllContent.
	 */
	public ArrayList<CloudContact> mBackUpContactList = new ArrayList<CloudContact>();

    /**
     * Selected contacts as ChatContact objects. getAmazingView checks each row against it with
     * ChatContact.equals, and getSelectedContacts hands out this same list object.
     */
    private ArrayList<ChatContact> mContactIdSelected = new ArrayList<ChatContact>();

    private LayoutInflater mInflater;
    private int mGroupType;
    private String mGroupName;
    private long mGroupId;
    private View mTouchedView;
    private String contactId;
    private String section;
    /**
     * Name-card strings loaded from preferences; only the first entry is used, as the sender name
     * in invitation texts.
     */
    private ArrayList<String> mNameCard = new ArrayList<String>();
	private String mMyName;
    /**
     * Checkbox mode switch: when true, a tap toggles selection instead of opening the detail
     * screen.
     */
    private boolean mIfCheckBoxShow = false;

    /**
     * True while mContactList shows only the selection; unchecking a row in that state also
     * removes it from mContactList.
     */
    public boolean mIsShowSelected = false;
    /**
     * When true, getAmazingView skips binding and only hides the avatar.
     */
    private boolean mInterrupted;
    private boolean mIsFuzzy;
    /**
     * Shared by all instances. onClick clears it before opening a detail screen, so repeated taps
     * open at most one screen until something sets it true again.
     */
    public static boolean opening = true;
    
    private static final int MSG_INVITE_CONTACT = 1000;
    /**
     * Receives the invite reply on the thread that created the adapter. When arg1 is 0, obj must
     * be a CloudContact; a text message to its phone is composed with mMyName and mGroupName. When
     * arg1 is 1, a toast is shown. Any other value does nothing.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
	        switch (msg.what) {
	        case MSG_INVITE_CONTACT:
	        	if(msg.arg1 == 0){
	        		 CloudContact item = (CloudContact) msg.obj;
	                 CommonCodeUtil.launchSendMessage(mContext, item.contact_phone,"【"+mMyName+"】"+"邀请你加入【"+mGroupName+"】，点击http://invite.example/download 接受邀请，加入企业，免费聊天。");
	        	}
               else if(msg.arg1==1){
	             Toast.makeText(mContext,"对不起，该成员号码限制公开",Toast.LENGTH_LONG).show();
               }
	            break;
	        default:
	        	break;
	        }
        }
    };

    /**
     * When true, contacts whose userId is "0" are kept out of selection. They get a disabled
     * checkbox drawable, tapping them only shows a toast, select-all skips them, and the recount
     * treats them as already satisfied.
     */
    private boolean isHaveUnClickable = false;


    /**
     * Shared image options: a fallback drawable for empty or failed URIs, memory and disk caching,
     * power-of-two downsampling, and RGB_565, which uses two bytes per pixel instead of four for
     * ARGB_8888.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader;

    private ImageLoadingListener animateFirstListener;
    private PreferenceUtil prefUtil;

    /**
     * cloudGroup must be non-null because its fields are read here; a null list leaves the adapter
     * empty. mGroupType is not set here, so it stays 0 until updateCloudGroup is called.
     */
    public CloudContactAdapter(CloudDialerActivity c, CloudGroup cloudGroup, ArrayList<CloudContact> list, ImageLoader imgloader) {
    	this.mContext = c;
        mInflater = LayoutInflater.from(c);
        if (list != null) {
            mContactList.addAll(list);
        }
        else{
        	mContactList.clear();
        }

        prefUtil = PreferenceUtil.getInstance(mContext);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_cloud_image)
                .showImageOnFail(R.drawable.default_cloud_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader = imgloader;
        
    	this.mTotalCount = cloudGroup.contactCount;
    	this.mGroupName = cloudGroup.groupName;
    	this.mGroupId = cloudGroup.groupId;

		// Sender name resolution: the first name-card entry, else the "my_user_name" preference,
		// else an empty string.
		mNameCard = (ArrayList<String>) prefUtil.getCloudContact("contact_name_card");
		if(mNameCard!=null&&mNameCard.size()>0){
			this.mMyName = mNameCard.get(0);
		}
		if(StringUtil.isEmpty(mMyName)){
			mMyName = PreferenceUtil.getInstance(mContext).getString("my_user_name", "");
		}
    }

    /**
     * Stored only to be passed as the current_contact_id extra when the detail screen opens.
     */
    public void setCurrentContactId(String contactId){
    	this.contactId = contactId;
    }
    
    public void setInterrupted(boolean interrupted){
    	this.mInterrupted = interrupted;
    }
    
	/**
	 * Call when the group changes. Unlike the constructor, this also sets mGroupType, which
	 * getAmazingView checks.
	 */
	public void updateCloudGroup(CloudGroup cloudGroup){
		this.mTotalCount = cloudGroup.contactCount;
		this.mGroupType = cloudGroup.groupType;
		this.mGroupName = cloudGroup.groupName;
		this.mGroupId = cloudGroup.groupId;
	}

	/**
	 * A null list is ignored entirely, leaving the rows, the fuzzy flag and the select-all box
	 * untouched. Otherwise the rows are copied and the select-all box is recounted.
	 */
	public void updateData(ArrayList<CloudContact> list, boolean isFuzzy) {
		if (list != null) {
			mContactList.clear();
			mContactList.addAll(list);
			this.mIsFuzzy = isFuzzy;
			
			// Recount example: with isHaveUnClickable true and rows A (userId "0"), B and C where
			// B and C are selected, invalidsum 1 plus validsum 2 equals size 3, so the box is
			// checked. If C were unselected, 2 would not equal 3 and the box unchecks. An empty
			// list gives 0 == 0, which checks the box.
			int validsum = 0;
			int invalidsum = 0;
			
			ArrayList<CloudContact> cloudContacts = mContactList;
			
			for (CloudContact exsitone : cloudContacts) {
				
				String userId = exsitone.userId;
				// Rows with userId "0" count as satisfied only when isHaveUnClickable is set;
				// otherwise they must be selected like any other row.
				if(isHaveUnClickable){
					if(userId.equals("0")){
						invalidsum++;
						continue;
					}
				}
				
				// Linear scan by contactId, so the recount costs rows times selected entries.
				for (CloudContact mysize : mSelectedContactList) {
					
					if (mysize.contactId.equals(exsitone.contactId)) {
						validsum++;
						break;
					} else {
						continue;
					}
				}
			}
			
			if (invalidsum+validsum == cloudContacts.size()) {
				mContext.mCbSelectAll.setChecked(true);
			} else {
				mContext.mCbSelectAll.setChecked(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends the next page in place. The list must be non-null, and the select-all box is not
	 * recounted here.
	 */
	public void appendData(ArrayList<CloudContact> list) {
		mContactList.addAll(list);
		notifyDataSetChanged();
	}

	public void setSection(String tag_string) {
		this.section = tag_string;
	}

	@Override
	public String[] getSections() {
		String[] sect = new String[1];
		if (!StringUtil.isEmpty(section)) {
			sect[0] = section;
		}
		else{
			sect[0] = "云通讯录";
		}

		return sect;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getCount() {
		return (mContactList != null) ? mContactList.size() : 0;
	}

	@Override
	public CloudContact getItem(int position) {
		// Every position maps straight into mContactList, because getItemViewType returns 1 for
		// all positions.
		if (getItemViewType(position) == 1) {
			return (mContactList != null) ? mContactList.get(position) : null;
		} else {
			return null;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {

	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		// Section titles are never shown; the header is hidden instead.
		if (false) {
			TextView textView = (TextView) view.findViewById(R.id.composer_header);
			if (textView == null) {
				TextView textView2 = (TextView) view.findViewById(R.id.header);
				if (textView2 != null) {
					textView2.setText((getSections()[getSectionForPosition(position)]));
				}
			} else {
				textView.setText(getSections()[getSectionForPosition(position)]);
			}
		} else if (2 != getItemViewType(position)) {
			// Looks for composer_header first and falls back to R.id.header, hiding whichever one
			// the row has.
			TextView textView = (TextView) view.findViewById(R.id.composer_header);
			if (textView == null) {
				textView = (TextView) view.findViewById(R.id.header);
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
			} else {
				textView.setVisibility(View.GONE);
			}
		}

	}

    @Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
        View resultView;

        final int p = getItemViewType(position);

        if (p == 1) {
        	final CloudContact cloudContact = getItem(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cloud_contact_item, null);
            }

            // Populate the corresponding fields.
            ContactEntryHolder holder = (ContactEntryHolder) convertView.getTag();
            if (holder == null) {
                holder = new ContactEntryHolder();
            }

            holder.nameTextView = (TextView) convertView.findViewById(R.id.search_contact_name);
            holder.nameTextView.setTextColor(nameColor);
            // Font size follows the activity's mFontSizeValue on every bind, so a size change
            // shows on the next redraw.
            holder.nameTextView.setTextSize(mContext.mFontSizeValue);

            holder.timesContactedView = (TextView) convertView.findViewById(R.id.contact_count);
            
            holder.numberTextView = (TextView) convertView.findViewById(R.id.search_contact_number);
            holder.numberTextView.setTextColor(phoneColor);
            holder.orgTextView = (TextView) convertView.findViewById(R.id.organizational);
            holder.orgTextView.setTextColor(jobTitleColor);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.isSel);
            holder.quickContact = (RoundImageView) convertView.findViewById(R.id.quickContact);
            holder.quickContact.setRectAdius(Constants.dip2px(mContext, 20));
            holder.cloudStatus = (ImageView) convertView.findViewById(R.id.iv_cloud_status);
            holder.inviteImg = (ImageView) convertView.findViewById(R.id.iv_invite_icon);

            // The tag carries the holder; onClick and onLongClick read holder.item from the
            // clicked row through it.
            convertView.setTag(holder);

            // In the interrupted state, the row keeps whatever text, checkbox and listeners the
            // recycled view already had.
            if (mInterrupted) {
            	
            	holder.quickContact.setVisibility(View.INVISIBLE);
            	
                resultView = convertView;
            } else {
                // contactId must parse as a long; Long.valueOf throws NumberFormatException
                // otherwise.
                holder.contactId = Long.valueOf(cloudContact.contactId);
                
                // Passes the row's contactId, which inviteContact sends as the contact_id
                // parameter.
                holder.inviteImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						inviteContact(cloudContact.contactId);
					}
				});

                holder.quickContact.setVisibility(View.VISIBLE);

                // When keyType is 0, the name is colored from keyStartLocation for keyCount
                // characters; any other keyType shows it plain.
                if (cloudContact.keyType == 0) {
                    Spannable hlName = hightLightMatch(cloudContact.contactName, hightLightColor, cloudContact.keyStartLocation, cloudContact.keyCount);
                    holder.nameTextView.setText(hlName);
                } else {
                    holder.nameTextView.setText(cloudContact.contactName);
                }

                // Both branches end with the number, organization and count views GONE. For group
                // type 1 with a non-empty list and mShowTimesContacted set, the count text is
                // filled with the row total first.
                if (mGroupType == 1) {
                    holder.numberTextView.setVisibility(View.GONE);
                    holder.orgTextView.setVisibility(View.GONE);
                    
        	        if (mContactList.size() > 0 &&  mContext.mShowTimesContacted) {
        	        	holder.timesContactedView.setText(mContext.getString(R.string.call_count,
        	        			mContactList.size()));
        	        	holder.timesContactedView.setVisibility(View.GONE);
        	        } else {
        	        	holder.timesContactedView.setVisibility(View.GONE);
        	        }
                } else {
                	holder.numberTextView.setVisibility(View.GONE);
                	holder.orgTextView.setVisibility(View.GONE);
                	holder.timesContactedView.setVisibility(View.GONE);
                }

                // Rows whose userId is "0" show the invite icon in place of the status icon.
                if ((cloudContact.userId).equals("0")) {
					holder.inviteImg.setVisibility(View.VISIBLE);
					holder.cloudStatus.setVisibility(View.GONE);
                } else {
					holder.inviteImg.setVisibility(View.GONE);
					holder.cloudStatus.setVisibility(View.VISIBLE);
				}

				// Checkbox mode hides the invite icon. The box is reset to unchecked, then
				// rechecked if a ChatContact built from this row equals any entry in
				// mContactIdSelected, so in this mode the checked state comes from that list
				// rather than the recycled view.
				if (mIfCheckBoxShow) {
        			holder.checkBox.setVisibility(View.VISIBLE);
        			holder.inviteImg.setVisibility(View.GONE);
        			holder.checkBox.setChecked(false);
        			// Drawable choice: a userId "0" row gets check_unclickable only when
        			// isHaveUnClickable is set; every other row gets the normal box.
        			if (!(cloudContact.userId).equals("0")) {
    					holder.checkBox.setButtonDrawable(R.drawable.checkbox_sel_bulksms);
        			}else{
        				if(isHaveUnClickable){
        					holder.checkBox.setButtonDrawable(R.drawable.check_unclickable);
        				}else{
        					holder.checkBox.setButtonDrawable(R.drawable.checkbox_sel_bulksms);
        				}
        			}
    				ChatContact chatContact = new ChatContact(""+(cloudContact.userId), cloudContact.contactName,""+cloudContact.contactId);
    				for(int i=0;i<mContactIdSelected.size();i++)
    				{
    					if(chatContact.equals(mContactIdSelected.get(i)))
    					{
    						holder.checkBox.setChecked(true);
    					}
    				}
    			}else{
    				holder.checkBox.setVisibility(View.GONE);
    			}
				
                // A null contact_image is treated as empty, and displayImage is only called for a
                // non-empty URL; the options supply the fallback drawable for failed loads.
                String imgUrl = (cloudContact.contact_image == null)?"":cloudContact.contact_image;
    		    if (!StringUtil.isEmpty(imgUrl)) {
                    imageLoader.displayImage(imgUrl, holder.quickContact, options, animateFirstListener);
                }

                holder.item = cloudContact;
                
                // The adapter itself is the click and long-click listener for every bound row.
                convertView.setOnClickListener(this);
                convertView.setOnLongClickListener(this);

                resultView = convertView;
            }
        } else if (p == 0) {
        	resultView = mInflater.inflate(R.layout.item_composer_header, null);
        	TextView sectionText = (TextView) resultView.findViewById(R.id.header);
            int section = getSectionForPosition(position);
            sectionText.setText(getSections()[section].toString());
            bindSectionHeader(resultView, position, true);
        } else {
            // Footer row: shows getCount() - 2 loaded rows out of mTotalCount plus a prompt, and
            // tapping it calls appendCloudContactListReq on the activity.
            resultView = mInflater.inflate(R.layout.search_contact_footerview, null);

            resultView.setBackgroundResource(R.drawable.list_selector);

            TextView footerLine = (TextView) resultView.findViewById(R.id.footer_line);
			TextView footerText = (TextView) resultView.findViewById(R.id.footer_match_text);
			TextView searchText = (TextView) resultView.findViewById(R.id.footer_search_text);

			footerLine.setTextColor(nameColor);
			footerLine.setText("_____________________");
			
			footerText.setTextColor(jobTitleColor);
            footerText.setText(mContext.getString(R.string.cloud_contact_count, (getCount() - 2), mTotalCount));
			searchText.setTextColor(phoneColor);
            searchText.setText(mContext.getString(R.string.for_more));
            
            resultView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    mContext.appendCloudContactListReq();
				}
			});
        }
        return resultView;
    }

    private String getPhoneNumStr(ArrayList<PhoneNumItem> phoneNums) {
        if (phoneNums== null || phoneNums.size() == 0) {
            return "";
        }

        StringBuilder phoneNumBuilder = new StringBuilder();
        phoneNumBuilder.append(phoneNums.get(0).phoneNum);
        for (int i = 1; i < phoneNums.size(); i++) {
            phoneNumBuilder.append('\n').append(phoneNums.get(i).phoneNum);
        }
        return phoneNumBuilder.toString();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Section 0 starts at position 0; any later section reports -1, meaning absent.
        return sectionIndex > 0 ? -1 : 0;
    }
    
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    
    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 (gone) for a negative position or an empty list. Otherwise
        // getPositionForSection(1) is -1, so for example position 5 of 20 rows returns 1
        // (visible).
        if (position < 0 || getCount() == 0) {
            // header gone
            return 0;
        }

        int realPosition = position;
        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            // header pushed up
            return 2;
        }

        // header visible
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

    /**
     * Colors one range of a SpannableString, with the case chosen by start and count. Start 0 with
     * count 0 colors nothing. A start at or past the end with count above 0 only logs. A range
     * running past the end is clamped and logged: for a 5-character name, start 3 and count 4
     * color 3..5. Otherwise, start 1 and count 2 color 1..3.
     */
    public static Spannable hightLightMatch(String orig, int hlColor, int start, int count) {
        Spannable wordtoSpan = new SpannableString(orig);
        if (start < 1 && count < 1) {
        } else if (start >= orig.length() && count > 0) {
            Log.w(TAG, "unexpected keyStart: " + start + " keyCount: " + count);
        } else if (start+count > orig.length() && start < orig.length() && start >= 0) {
            wordtoSpan.setSpan(new ForegroundColorSpan(hlColor), start, orig.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.w(TAG, "unexpected keyStart: " + start + " keyCount: " + count);
        } else {
            wordtoSpan.setSpan(new ForegroundColorSpan(hlColor), start, start+count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return wordtoSpan;
    }

    private void dial(CloudContact cloudContact) {
    }

    private void displayCommunicationActivity(CloudContact cloudContact) {
        // Opens CloudContactDetailActivity for result with request code 21. It passes the row's
        // contact, group and user ids, the group name, and the id set through setCurrentContactId.
        Intent intent = new Intent(mContext, CloudContactDetailActivity.class);
        intent.setAction("com.lzx.iteam.ACTION_CLOUD_CONTACT");
        intent.putExtra("contact_id", cloudContact.contactId);
        intent.putExtra("current_contact_id", contactId);
        intent.putExtra("group_id", cloudContact.groupId);
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("user_id", cloudContact.userId);
        mContext.startActivityForResult(intent, 21);
    }

    @Override
    public boolean onLongClick(View v) {
        // Mirrors the tap path. With the quick_dial preference true (the default), a long press
        // goes to dial; with it false, a long press opens the detail screen. Returning true
        // consumes the long press, so no click follows it. This also applies in checkbox mode.
        ContactEntryHolder holder = (ContactEntryHolder) v.getTag();
        CloudContact cloudContact = holder.item;
        boolean ifLongClickDial = prefUtil.getPreference().getBoolean("quick_dial", true);
        if(ifLongClickDial){
        	dial(cloudContact);
        }else {
        	displayCommunicationActivity(cloudContact);
		}
        return true;
        
    }

    @Override
    public void onClick(View v) {
        // In checkbox mode a tap toggles selection; otherwise it opens the detail screen or dials.
        ContactEntryHolder holder = (ContactEntryHolder) v.getTag();
        mTouchedView = v;
        CloudContact cloudContact = holder.item;
        if (mIfCheckBoxShow) {
        	// A userId "0" row with isHaveUnClickable set only shows a toast; otherwise the toggle
        	// that follows is identical to the one for other rows.
        	if((cloudContact.userId).equals("0")){
        		
        		if(isHaveUnClickable){
        			
        			Toast.makeText(mContext, "该用户未注册，不能进行如下操作", Toast.LENGTH_SHORT).show();
        		}else{
        			// The checkbox's current state decides the direction of the toggle, so this
        			// relies on getAmazingView having set it from mContactIdSelected.
        			boolean currentChecked = holder.checkBox.isChecked();
        			holder.checkBox.setChecked(!currentChecked);
        			ChatContact chatContact = new ChatContact(""+(cloudContact.userId), cloudContact.contactName,""+cloudContact.contactId,cloudContact.contact_image);
        			if (currentChecked) {
        				for(ChatContact tContact : mContactIdSelected){
        					if(tContact.contactId.equals(chatContact.contactId)){
        						// Removing and then breaking at once keeps the for-each iterator
        						// from throwing ConcurrentModificationException.
        						mContactIdSelected.remove(tContact);
        						break;
        					}
        				}
        				for(CloudContact cloudContacts : mSelectedContactList){
        					if(cloudContacts.contactId.equals(cloudContact.contactId)){
        						mSelectedContactList.remove(cloudContacts);
        						// In the selected-only view, the unchecked row also leaves
        						// mContactList, so it disappears after notifyDataSetChanged.
        						if(mIsShowSelected){
        							mContactList.remove(cloudContacts);
        						}
        						break;
        					}
        				}
        			}else{
        				// In single-choice mode both lists are cleared before the add, so at most
        				// one contact stays selected.
        				if (CloudDialerActivity.isSingleChoose) {
        					mContactIdSelected.clear();
        					mSelectedContactList.clear();
						}
        				mContactIdSelected.add(chatContact);
        				mSelectedContactList.add(cloudContact);
        			}
        			// Notifies the activity through its handler with code 12. The select-all
        			// recount below is skipped in the selected-only view.
        			mContext.sendMessageToHandler(12);
        			if (!mIsShowSelected) {
        				int validsum = 0;
        				int invalidsum = 0;
        				
        				ArrayList<CloudContact> cloudContacts = mContactList;
            			
            			for (CloudContact exsitone : cloudContacts) {
            				
            				String userId = exsitone.userId;
            				if(isHaveUnClickable){
            					if(userId.equals("0")){
            						invalidsum++;
            						continue;
            					}
            				}
            				
            				for (CloudContact mysize : mSelectedContactList) {
            					
            					if (mysize.contactId.equals(exsitone.contactId)) {
            						validsum++;
            						break;
            					} else {
            						continue;
            					}
            				}
            			}
            			
            			if (invalidsum+validsum == cloudContacts.size()) {
            				mContext.mCbSelectAll.setChecked(true);
            			} else {
            				mContext.mCbSelectAll.setChecked(false);
            			}
					}
        		}
        	}else{
        		boolean currentChecked = holder.checkBox.isChecked();
        		holder.checkBox.setChecked(!currentChecked);
        		ChatContact chatContact = new ChatContact(""+(cloudContact.userId), cloudContact.contactName,""+cloudContact.contactId,cloudContact.contact_image);
        		if (currentChecked) {
        			for(ChatContact tContact : mContactIdSelected){
        				if(tContact.contactId.equals(chatContact.contactId)){
        					mContactIdSelected.remove(tContact);
        					break;
        				}
        			}
        			for(CloudContact cloudContacts : mSelectedContactList){
        				if(cloudContacts.contactId.equals(cloudContact.contactId)){
        					mSelectedContactList.remove(cloudContacts);
        					if(mIsShowSelected){
        						mContactList.remove(cloudContacts);
        					}
        					break;
        				}
        			}
        		}else{
        			if (CloudDialerActivity.isSingleChoose) {
        				mContactIdSelected.clear();
        				mSelectedContactList.clear();
					}
        			mContactIdSelected.add(chatContact);
        			mSelectedContactList.add(cloudContact);
        		}
        		mContext.sendMessageToHandler(12);
        		
        		if (!mIsShowSelected) {
    				int validsum = 0;
    				int invalidsum = 0;
    				
    				ArrayList<CloudContact> cloudContacts = mContactList;
        			
        			for (CloudContact exsitone : cloudContacts) {
        				
        				String userId = exsitone.userId;
        				if(isHaveUnClickable){
        					if(userId.equals("0")){
        						invalidsum++;
        						continue;
        					}
        				}
        				
        				for (CloudContact mysize : mSelectedContactList) {
        					
        					if (mysize.contactId.equals(exsitone.contactId)) {
        						validsum++;
        						break;
        					} else {
        						continue;
        					}
        				}
        			}
        			
        			if (invalidsum+validsum == cloudContacts.size()) {
        				mContext.mCbSelectAll.setChecked(true);
        			} else {
        				mContext.mCbSelectAll.setChecked(false);
        			}
				}
        	}
        	// Redraws so every checkbox re-reads mContactIdSelected.
        	notifyDataSetChanged();
        } else {
        	boolean ifLongClickDial = prefUtil.getPreference().getBoolean("quick_dial", true);
            // A tap dials when quick_dial is false and opens the detail screen when it is true
            // (the default), the reverse of onLongClick.
            if(!ifLongClickDial){
        	    dial(cloudContact);
        	}else {
        	    if (opening) {
					opening = false;
	        	    displayCommunicationActivity(cloudContact);
				}
        	}
        	mTouchedView = v;
        }
    }
    
    public ArrayList<ChatContact> getSelectedContacts() {
    	// Returns the live list, not a copy, so later toggles change what the caller holds.
    	return mContactIdSelected;
    }
    
    public void clearSelected(){
    	// Clears only mContactIdSelected and does not redraw. mSelectedContactList keeps its
    	// entries, so later select-all recounts still see them.
    	mContactIdSelected.clear();
    }
    
    /**
     * With true, adds each row not already selected by contactId, skipping userId "0" rows when
     * isHaveUnClickable is set; setSelectImage(true) runs only if at least one row was added. With
     * false, each eligible row removes the first entry with the same userId from both lists, then
     * setSelectImage(false) runs. Selecting matches on contactId, while deselecting matches on
     * userId.
     */
    public void selectAllContactIds(boolean bSelectAll) {
    	if(bSelectAll){
    		ArrayList<ChatContact> listContact = new ArrayList<ChatContact>();
        	for(CloudContact cloudContact : mContactList){
        		String itemcontactId = cloudContact.contactId;
        		String userId = cloudContact.userId;
        		
        		if(isHaveUnClickable){
        			if(userId.equals("0")){
        				continue;
        			}
        		}
        		
        		boolean find = false;
        		for(CloudContact cloudContact2 : mSelectedContactList){
        			if(cloudContact2.contactId.equals(itemcontactId)){
        				find = true;
        				break;
        			}
        		}
        		if(!find){
					String userName = cloudContact.contactName;
					String contactId = cloudContact.contactId + "";
					String userImg = cloudContact.contact_image + "";
					
					ChatContact chatContact = new ChatContact(userId, userName, contactId, userImg);
					
					listContact.add(chatContact);
        			mSelectedContactList.add(cloudContact);
        		}
        	}
        	// The new ChatContact entries are collected during the loop and added in one batch
        	// afterwards.
        	mContactIdSelected.addAll(listContact);
        	if (listContact.size() != 0) {
				mContext.setSelectImage(true);
			}
    	}else{
    		for(CloudContact cloudContact : mContactList){
        		String userId = cloudContact.userId;
        		
        		if(isHaveUnClickable){
        			if(userId.equals("0")){
        				continue;
        			}
        		}
        		
		    	for(CloudContact cloudContactTemp : mSelectedContactList){
		    		if(cloudContactTemp.userId.equals(userId)){
		    			mSelectedContactList.remove(cloudContactTemp);
		    			break;
		    		}
		    	}
		    	
		    	for(ChatContact temp : mContactIdSelected){
		    		if(temp.userId.equals(userId)){
        				mContactIdSelected.remove(temp);
        				break;
        			}
		    	}
        	}
    		
        	mContext.setSelectImage(false);
    	}
    	Log.i("size++", mContactList.size()+"");
    	notifyDataSetChanged();
    }
    
    public void changeContent(ArrayList<CloudContact> mList) {
    	// Keeps the caller's list as the backing list itself, so later clear and addAll calls
    	// here, such as in changeSelectedContent, modify the caller's list.
    	this.mContactList = mList;
    	notifyDataSetChanged();
	}
    
    public void changeSelectedContent(){
    	// Switches to the selected-only view: saves the full list to mBackUpContactList, fills
    	// mContactList with the selection, and rebuilds mContactIdSelected from it. Calls must
    	// alternate with changeToAllContent; a second call in a row overwrites the backup with the
    	// selection.
    	mIsShowSelected = true;
    	mBackUpContactList.clear();
    	mBackUpContactList.addAll(mContactList);
    	mContactList.clear();
    	mContactList.addAll(mSelectedContactList);
    	ArrayList<ChatContact> listContact = new ArrayList<ChatContact>();
    	mContactIdSelected.clear();
    	for (CloudContact cloudContact : mContactList) {
    		String userId = cloudContact.userId;
			String userName = cloudContact.contactName;
			String contactId = cloudContact.contactId + "";
			String userImg = cloudContact.contact_image + "";
			
			ChatContact chatContact1 = new ChatContact(userId, userName, contactId, userImg);
			
			listContact.add(chatContact1);
		}
		mContactIdSelected.addAll(listContact);
    	notifyDataSetChanged();
    }
    
    public void changeToAllContent(){
    	// Puts the full list back only when the selected view is active. It then rebuilds
    	// mContactIdSelected from mSelectedContactList so both lists agree, notifies the activity
    	// with code 12, and recounts the select-all box the same way updateData does.
    	if(mIsShowSelected){
        	mContactList.clear();
        	mContactList.addAll(mBackUpContactList);
        	mIsShowSelected = false;
    	}
    	ArrayList<ChatContact> listContact = new ArrayList<ChatContact>();
    	for (CloudContact cloudContact : mSelectedContactList) {
    		String userId = cloudContact.userId;
			String userName = cloudContact.contactName;
			String contactId = cloudContact.contactId + "";
			String userImg = cloudContact.contact_image + "";
			
			ChatContact chatContact1 = new ChatContact(userId, userName, contactId, userImg);
			
			listContact.add(chatContact1);
		}
    	mContactIdSelected.clear();
		mContactIdSelected.addAll(listContact);
		mContext.sendMessageToHandler(12);

		int validsum = 0;
		int invalidsum = 0;
		
		ArrayList<CloudContact> cloudContacts = mContactList;
    	
    	for (CloudContact exsitone : cloudContacts) {
    		
    		String userId = exsitone.userId;
    		if(isHaveUnClickable){
    			if(userId.equals("0")){
    				invalidsum++;
    				continue;
    			}
    		}

    		for (CloudContact mysize : mSelectedContactList) {
    			
    			if (mysize.contactId.equals(exsitone.contactId)) {
    				validsum++;
    				break;
    			} else {
    				continue;
    			}
    		}
		}

		if (invalidsum+validsum == cloudContacts.size()) {
			mContext.mCbSelectAll.setChecked(true);
		} else {
			mContext.mCbSelectAll.setChecked(false);
		}

		notifyDataSetChanged();
	}

    public void selectContactIds(ArrayList<ChatContact> userList) {
        // Replaces only mContactIdSelected with the given ChatContacts. mSelectedContactList is
        // left as it is, so checkboxes follow the new list while the select-all recount does not.
        if (mSelectedContactList == null) {
            mSelectedContactList = new ArrayList<CloudContact>();
        }
        mContactIdSelected.clear();
        mContactIdSelected.addAll(userList);
        notifyDataSetChanged();
    }

    public void setIfCheckBoxShow(boolean ifcheckBoxShow) {
		// Clears only mContactIdSelected, and rows are not rebound until notifyDataSetChanged is
		// called.
		this.mIfCheckBoxShow = ifcheckBoxShow;
		mContactIdSelected.clear();
	}
    
    public void setIfCheckBoxShow(boolean ifcheckBoxShow, ArrayList<ChatContact> list) {
		// Enters or leaves checkbox mode preloaded with list. mSelectedContactList is rebuilt as
		// CloudContact objects carrying only contactId, name, userId and image, which is what the
		// contactId and userId matching elsewhere reads.
		this.mIfCheckBoxShow = ifcheckBoxShow;
		mContactIdSelected.clear();
		mContactIdSelected.addAll(list);
		mSelectedContactList.clear();
		if (list!=null&&list.size()>0) {
			for(int i=0;i<list.size();i++){
				CloudContact cloudContact = new CloudContact();
				cloudContact.contactId = list.get(i).contactId;
				cloudContact.contactName = list.get(i).userName;
				cloudContact.userId = list.get(i).userId;
				cloudContact.contact_image=list.get(i).getUserImg();
				mSelectedContactList.add(cloudContact);
			}
		}
		mContext.sendMessageToHandler(12);
	}
    
    public void setCloudContactCheckStyle(boolean isHaveUnClickable){
    	// Takes effect on rows and counts only at the next bind or recount.
    	this.isHaveUnClickable = isHaveUnClickable;
    }


    /**
     * View holder stored as a row's tag; getAmazingView fills it, and the click handlers read item
     * from it.
     */
    public static final class ContactEntryHolder {
        public TextView nameTextView;
        public TextView timesContactedView;
        public TextView numberTextView;
        public ImageView contactDisturbStatus;
        public TextView orgTextView;
        public CheckBox checkBox;
        public CloudContact item;
        public String phoneNum;
        public RoundImageView quickContact;
        public Long contactId;
        public ImageView cloudStatus;
        public ImageView inviteImg;
		public ImageView wxIcon;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so one list is shared by every adapter instance and is safe to
         * touch from loader threads.
         */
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
     * Sends /api/contact/invite with the LocalLogin session id as api_key and the given id as
     * contact_id. The request carries a message obtained from mHandler with MSG_INVITE_CONTACT,
     * which handleMessage expects back with arg1 set and a CloudContact in obj.
     */
    private void inviteContact(String userId) {

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key",LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("contact_id",userId));

        GetInviteContactMsg getInviteContactMsg = new GetInviteContactMsg(mHandler.obtainMessage(MSG_INVITE_CONTACT));
        getInviteContactMsg.mApi = "/api/contact/invite";
        getInviteContactMsg.mParams = nvps;
		AsynHttpClient.getInstance(mContext).execCcHttp(getInviteContactMsg);
	}

}
