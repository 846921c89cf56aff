/*
 * Reads and writes the Android contacts provider. It looks up contact ids, raw contact ids, names,
 * phone numbers with their type labels, group memberships and contact photos, starting from a
 * phone number, name, email, display name or id. The static caches mGroupList, ALL_CONTACTS_NUMBER
 * and mNoGroupsSet are shared state: getGroupHash fills mGroupList, and getNoGroupsSet (also run
 * at the end of resetAllContactsNumber) only treats a contact as grouped if the group is already
 * in mGroupList, so the group list must be loaded first. Write helpers create, rename and remove
 * groups, add and remove memberships, insert contacts and photos, and delete contacts. Photos are
 * scaled to a density-dependent square and rounded with one shared Canvas and Paint.
 */
package com.lzx.iteam.contactssearch;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.ContactsUtils;
import com.lzx.iteam.util.ImageUtil;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ContactsDBReader { 

    /**
     * Column positions inside COLUMNS, read by getGroupHash; they must stay in the same order as
     * that array.
     */
    public static final int ACCOUNT_NAME = 0;
    public static final int ACCOUNT_TYPE = 1;
    public static final int GROUP_ID = 2;
    public static final int TITLE = 3;
    
    /**
     * Base edge length of a scaled photo, multiplied by the screen density from
     * ImageUtil.getDensity before scaling.
     */
    static final int IMAGE_SIZE = 80;    
    
    /**
     * Cache keyed by the group row id as a decimal string; getGroupHash adds and retitles entries
     * but never removes them, and getNoGroupsSet checks membership against its keys.
     */
    public static HashMap<String, GroupInfo> mGroupList = new HashMap<String, GroupInfo>(); /*分组列表*/
    /**
     * Contact count from the last resetAllContactsNumber run; it depends on the
     * show_people_withphonenumber preference at that time.
     */
    public static int ALL_CONTACTS_NUMBER = 0;//手机总共联系人数量缓存  
    /**
     * Contact ids, as strings, that have no membership in any group cached in mGroupList;
     * getNoGroupsSet clears it and rebuilds it.
     */
    public static HashSet<String> mNoGroupsSet = new HashSet<String>();//未进入分组联系人集合
    
    public static final String VISIBLE_GROUP_SELECTION = "group_visible=1 and deleted=0";
    public static final String RAWID_CLAUSE = "contact_id=?";
    /**
     * For structured-name data rows, data2 holds the given name and data3 the family name, so
     * these match one exact name part.
     */
    public static final String SELECTION_GIVENNAME = "mimetype = ? and data2 = ? ";
    public static final String SELECTION_FAMILYNAME = "mimetype = ? and data3 = ? ";
    /**
     * For group membership rows, data1 holds the group row id, so binding a group id selects that
     * group's member rows.
     */
    public static final String RAW_CONTACTS_WHERE ="data1=? and mimetype='vnd.android.cursor.item/group_membership'";
    public static final String DATA_GROUP_TYPE = "mimetype = 'vnd.android.cursor.item/group_membership'";
    public static final String DATA_MIMETYPE_CONTACTID = "mimetype = ? and contact_id = ? ";
    public static final String DATA_MIMETYPE_RAWCONTACTID = "raw_contact_id=? AND mimetype=? ";

    /**
     * These are selection fragments, not complete selections: each starts by closing a parenthesis
     * with 1=1) and ends inside an open not in( list, so a caller must append the rest.
     */
    public static final String RAW_CONTACTS_NO_GROUP_SELECTION = "1=1) and data1 not in( ";
    public static final String RAW_CONTACTS_IN_NO_GROUP_SELECTION = "1=1) and raw_contact_id not in( "
            + "select raw_contact_id from view_data where mimetype='vnd.android.cursor.item/group_membership' ";
    
    /**
     * Positions of the columns in CONTACTS_SUMMARY_PROJECTION; changing the projection order means
     * changing these indexes too.
     */
    public static final int SUMMARY_ID_COLUMN_INDEX = 0;
    public static final int SUMMARY_NAME_COLUMN_INDEX = 1;
    public static final int SUMMARY_STARRED_COLUMN_INDEX = 2;
    public static final int SUMMARY_TIMES_CONTACTED_COLUMN_INDEX = 3;
    public static final int SUMMARY_PHOTO_ID_COLUMN_INDEX = 4;    
    public static final int SUMMARY_LOOKUP_KEY = 5;    
    public static final int SUMMARY_HAS_PHONE_COLUMN_INDEX = 6;
    public static final int SUMMARY_CONTACT_STATUS_TIMESTAMP = 7;
    
    private static ContactsDBReader mInstance = null;
    
    /**
     * Creates one shared instance lazily on the first call; setInstance replaces whatever is
     * stored, and later getInstance calls return that replacement.
     */
    public static ContactsDBReader getInstance() {
	    if (mInstance == null) {
	        mInstance = new ContactsDBReader();
	    }
	    return mInstance;
	}
	
    public static void setInstance(ContactsDBReader instance) {
	    mInstance = instance;
	}
	
    /**
     * Passed as the last argument to ImageUtil.createRoundBitmap by both photo-rounding methods.
     */
    private static final float ROUND = 5f;
   
    // Projection to load each row quickly with only the required columns
    public static final String[] CONTACTS_SUMMARY_PROJECTION = { ContactsContract.Contacts._ID, // 0
        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.STARRED, // 2
        ContactsContract.Contacts.TIMES_CONTACTED, ContactsContract.Contacts.PHOTO_ID, // 4
        ContactsContract.Contacts.LOOKUP_KEY, // 5
        ContactsContract.Contacts.HAS_PHONE_NUMBER,//6
        ContactsContract.Contacts.CONTACT_STATUS_TIMESTAMP};
    
    public final static String[] DATA_PROJECTION = new String[] {
        Data._ID,/*oIndex = 0 ;*/
        Data.RAW_CONTACT_ID,/*oIndex = 1 ;*/
        Data.CONTACT_ID,/*oIndex = 2 ;*/
        Data.MIMETYPE,/*oIndex = 3 ;*/
        Data.IS_PRIMARY,/*oIndex = 4 ;*/
        Data.IS_SUPER_PRIMARY,/*oIndex = 5 ;*/
        Phone.DATA1,/*oIndex = 6 ;*/
        Phone.DATA2,/*oIndex = 7 ;*/
        Phone.DATA3,/*oIndex = 8 ;*/
        Phone.DATA4,/*oIndex = 9 ;*/
        Phone.DATA5,/*oIndex = 10 ;*/
        Phone.DATA6,/*oIndex = 11 ;*/
        Phone.DATA7,/*oIndex = 12 ;*/
        Phone.DATA8,/*oIndex = 13 ;*/
        Phone.DATA9,/*oIndex = 14 ;*/
        Phone.DATA10,/*oIndex = 15 ;*/
        Phone.DATA11,/*oIndex = 16 ;*/
        Phone.DATA12,/*oIndex = 17 ;*/
        Phone.DATA13,/*oIndex = 18 ;*/
        Phone.DATA14,/*oIndex = 19 ;*/
        Phone.DATA15,/*oIndex = 20 ;*/
        ContactsContract.Contacts.DISPLAY_NAME
      };
    
    /**
     * Projection for getNoGroupsSet: column 0 is the contact id and column 2 is the membership's
     * group row id.
     */
    private final static String[] DATA_TYPE = new String[] {
        Data.CONTACT_ID,
        Data.MIMETYPE,
        GroupMembership.GROUP_ROW_ID,
      };
    
    private static final String[] CONTACT_ID = new String[] {
        ContactsContract.Contacts._ID,
    };
    
    private final static String[] TIME_CONTACTED = new String[] {
        ContactsContract.Contacts.TIMES_CONTACTED,
       };
    
    private final static String[] PHOTO_ID = new String[] {
        ContactsContract.Contacts.PHOTO_ID,
       };

    /**
     * Cached SDK check for getContactPeople: -1 means not yet checked, 1 means SDK 14 or higher, 0
     * means older.
     */
    private static int ifIceCreamAbove=-1;

    public final static String[] PHONE_PROJECTION = new String[] {
		Phone.DATA1,/*oIndex = 0 ;*/
		Phone.DATA2,/*oIndex = 1 ;*/
	};

	public final static String[] RAWID_VERSION = new String[] {
		RawContacts._ID,
		RawContacts.VERSION
	};

	public final static String[] RAW_CONTACTID = new String[] {
		Data.CONTACT_ID
	};

	public final static String[] PHONE_NUMBER = new String[] {
		Phone.DATA1,
		Phone.MIMETYPE,
	};

	public final static String[] RAW_PROJECTION = new String[]{
        Data.RAW_CONTACT_ID
    };

	private final static String[] NUM_LABEL = new String[] {
		Phone.DATA1,
		Phone.DATA2,
	};
    
    /**
     * Matches one row by _id; some callers bind the value, while others splice the id into the
     * text in place of the question mark.
     */
    public final static String selection =
        Data._ID + " = ? ";
    
    /**
     * Returns the times-contacted count of one contact, or 0 when no row matches or the cursor is
     * null.
     */
    public static int getContactedNumber(long id , ContentResolver resolver){
    	Cursor c = null;
    	int contactedNumber = 0;
    	try {
    		c = resolver.query(ContactsContract.Contacts.CONTENT_URI, ContactsDBReader.TIME_CONTACTED,
    				selection.replaceAll("\\?", id + ""), null, null);
    		if (c != null && c.moveToFirst()) {
    			contactedNumber = c.getInt(0);
    		}
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}
    	return contactedNumber;
    }

    /**
     * Returns the contact's photo row id, or 0 when there is no row; any exception during the
     * query is logged and also yields 0.
     */
    public static long getPhotoId(long id, Context context) {
    	Cursor c = null;
    	long photoId = 0;
    	try {
    		c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, ContactsDBReader.PHOTO_ID,
    				selection.replaceAll("\\?", id + ""), null, null);
    		if (c != null && c.moveToFirst()) {
    			// The column is read as an int and widened to long, so the id keeps its value only
    			// while it fits in an int.
    			photoId = c.getInt(0);
    		}
    	} catch (Exception e) {
    		Log.e("strPhoneNumber**", e.toString());
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}
    	return photoId;
    }
    
    /**
     * Lists every phone-number value in the contact's data directory, in the order the provider
     * returns the rows; the phone type column is read but not kept.
     */
    public static ArrayList<String> getPhoneNumbers(Uri contactUri, Context context) {
        ArrayList<String> phoneNumberList = new ArrayList<String>();
    	Uri phoneUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Data.CONTENT_DIRECTORY);


		Cursor c = context.getContentResolver().query(phoneUri, PHONE_PROJECTION,
				Phone.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, null);

		c.moveToFirst();

		boolean result = false;
		// result stays false inside the loop, so the loop visits each row by position from 0 to
		// getCount minus 1.
		for (int i = 0; i < c.getCount() && (false == result); i++) {

			c.moveToPosition(i);

            String phoneNumber = c.getString(0);
            int phoneType = c.getInt(1);

            phoneNumberList.add(phoneNumber);
        }

		c.close();
		return phoneNumberList;
    }

    /**
     * Returns every contact id that PhoneLookup matches to the number; the set is a HashSet, so a
     * contact that matches through several numbers appears once.
     */
    public static HashSet<Long> getContactIdByPhoneNumber(Context context, String phoneNumber) {
        HashSet<Long> contactIdSet = null;

        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {
                        PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID,
                        PhoneLookup.IN_VISIBLE_GROUP
                }, null, null, null);
        // A null cursor gives a null result, while a query with no matches gives an empty set;
        // getDisplayNameByNumber checks for both.
        if (cursor != null) {
            try {
                contactIdSet = new HashSet<Long>();
                while (cursor.moveToNext()) {
                	long contactId = cursor.getLong(0);
                	contactIdSet.add(contactId);
                }
            } finally {
                cursor.close();
            }
        }
        return contactIdSet;
    }
    
    /**
     * Returns -1 for an empty number or when PhoneLookup finds no match; otherwise it returns the
     * id from the first row only.
     */
    public static long getOneContactIdByPhoneNum(Context context, String phoneNumber) {
    	if(StringUtil.isEmpty(phoneNumber)) {
    		return -1;
    	}
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                new String[] {
                        PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID,
                        PhoneLookup.IN_VISIBLE_GROUP
                },null,
                null, 
                null);
        
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                	long contactId = cursor.getLong(0);
                	return contactId;
                }                
            } finally {
                cursor.close();
            }
        } 
        return -1l;
    }
    
    /**
     * Returns the display name of the first contact matching the number, or an empty string when
     * nothing matches.
     */
    public static String getContactName(Context context, String phoneNumber){
		Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
		String[] projection = new String[] { Contacts.PeopleColumns.NAME };
		// Check if the "real" ContactsProvider is available.
		try {
			// Looks up PhoneLookup.CONTENT_FILTER_URI through reflection; if the class or field
			// cannot be found, the older Contacts.Phones filter URI and its NAME column stay in
			// use.
			Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
			// Yes! Query the filter uri
			mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(mBaseUri);
			projection = new String[] { PhoneLookup.DISPLAY_NAME };
		} catch (Exception e1) {
			// fall back to the old provider
		}
		Uri personUri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
		Cursor cur = context.getContentResolver().query(personUri, projection, null, null, null);
		String strContactName = "";
		if(cur.moveToFirst()){
			strContactName = cur.getString(0);
		}
		cur.close();
		return strContactName;
    }
    
    /**
     * Exact match on the given-name part of structured-name rows; it returns an empty set when
     * nothing matches.
     */
    public static HashSet<Long> getContactIdByFirstName(Context context, String firstName) {
        HashSet<Long> contactIdSet = null;
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.CONTACT_ID }, 
                SELECTION_GIVENNAME,
                new String[] { StructuredName.CONTENT_ITEM_TYPE, firstName },
                null);
        
        try {
            contactIdSet = new HashSet<Long>();
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                contactIdSet.add(contactId);
            }
        } finally {
            cursor.close();
        }
        return contactIdSet;

    }
    
    /**
     * Same as getContactIdByFirstName, but it matches the family-name part (data3).
     */
    public static HashSet<Long> getContactIdByLastName(Context context, String lastName) {
        HashSet<Long> contactIdSet = null;
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.CONTACT_ID },
                SELECTION_FAMILYNAME,
                new String[] { StructuredName.CONTENT_ITEM_TYPE, lastName },
                null);
        
        try {
            contactIdSet = new HashSet<Long>();
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                contactIdSet.add(contactId);
            }
        } finally {
            cursor.close();
        }
        return contactIdSet;
    }
    
    /**
     * Uses the email lookup URI; a null cursor gives null and no match gives an empty set.
     */
    public static HashSet<Long> getContactIdByEmail(Context context, String email) {
        HashSet<Long> contactIdSet = null;
        Uri uri = Uri.withAppendedPath(
                CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(email));
        
        Cursor c = context.getContentResolver().query(uri, new String[]
                {
                       CommonDataKinds.Email.CONTACT_ID
                }, null, null, null);
        if (c != null) {
            try {
                 contactIdSet = new HashSet<Long>();
                while (c.moveToNext()) {
                    long contactId = c.getLong(0);
                    contactIdSet.add(contactId);
                }
            } finally {
                c.close();
            }
        }
        return contactIdSet;
    }
    
    /**
     * The value is matched against the contact display name. Returns -1 when no row matches.
     */
    public static long getContactIdByDisplayName(Context context, String displayName) {
        // No sort order is given, so when two contacts share a display name, the provider's row
        // order decides which id comes back.
        long contactId = -1l;
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                        new String[] {
                                PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_ID
                        },
                        ContactsContract.Contacts.DISPLAY_NAME + "=?",
                        new String[] { displayName },
                        null);
        try {
            if (cursor.moveToFirst()) {
            	contactId = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        return contactId;
    }
    
    /**
     * Returns the display name from PhoneLookup; null or empty input gives the fixed text below,
     * and a number with no match gives an empty string.
     */
    public static String getContactNameByNum(Context context, String phoneNum) {
    	String contactName = "";
    	if(phoneNum == null || StringUtil.isEmpty(phoneNum)) {
    		return "未知";
    	}
    	// The number is appended after Uri.decode rather than Uri.encode, so characters that have
    	// meaning in a URI path reach the filter URI as they are.
    	Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.decode(phoneNum)),
                        new String[] {
                                PhoneLookup.DISPLAY_NAME
                        },
                        null,
                        null,
                        null);
        try {
            if (cursor.moveToFirst()) {
            	contactName = cursor.getString(0);
            } else {
            	return contactName;
            }
        } finally {
            cursor.close();
        }
        return contactName;
    }
    
    /**
     * Returns the first raw contact id of a contact, with no sort order, or -1 when contactId is
     * not positive or has no raw contacts.
     */
    public static long getRawContactId(ContentResolver cr, long contactId) {
    	long rawContactId = -1;
		if (contactId > 0) {
			Cursor c = cr.query(RawContacts.CONTENT_URI, RAWID_VERSION,
					RAWID_CLAUSE, new String[] { String.valueOf(contactId) },
					null);
			try {
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					rawContactId = c.getLong(0);
			    }
			} finally {
				if (c != null) {
					c.close();
				}
			}
    	}
		return rawContactId;
    }
    
    /**
     * Writes photo bytes to the contact's first raw contact: it inserts a new photo data row when
     * the contact has no photo, and otherwise updates the existing photo row. It then returns the
     * contact id read back from that raw contact.
     */
    public long upDateOrInsertContactPhoto(Context mContext,long mContactId,byte[] photo){

    	ContentValues cv = new ContentValues();
    	ContentResolver resolver=mContext.getContentResolver();
    	long rawContactId = getRawContactId(resolver, mContactId);

    	// The presence of a decoded photo decides between insert and update, so stored bytes that
    	// fail to decode lead to an insert rather than an update.
    	Bitmap bitmap = getPhotoByContactId(mContext, mContactId);

    	// A null photo writes nothing, but the method still returns the contact id resolved from
    	// the raw contact.
    	if (photo!=null) {
    		if (bitmap==null) {
    			cv.put(Data.RAW_CONTACT_ID, rawContactId);
    			cv.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
    			cv.put(Photo.PHOTO, photo);
    			resolver.insert(Data.CONTENT_URI, cv);
    		} else {
    			cv.put(Photo.PHOTO, photo);
    			String selection = Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?";
    			String[] selectionArgs = new String[] { Long.toString(rawContactId), Photo.CONTENT_ITEM_TYPE };
    			resolver.update(Data.CONTENT_URI, cv, selection, selectionArgs);
    		}
    	}

    	return getContactIdByRaw(resolver, rawContactId+"");
    }
    
    /**
     * Collects every raw contact id of the contact; a contactId of 0 or less gives an empty set.
     */
    public static HashSet<Long> getRawContactIdSet(ContentResolver cr, long contactId) {
		HashSet<Long> set = new HashSet<Long>();
		
    	
		if (contactId > 0) {
			Cursor c = cr.query(
					RawContacts.CONTENT_URI,
					RAWID_VERSION,
					RAWID_CLAUSE, 
					new String[] { String.valueOf(contactId) },
					null);
			try {
				while (c.moveToNext()) {
					set.add(c.getLong(0));
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return set;
    }
    
    /**
     * Returns {rawContactId, version} for the first raw contact; both slots stay 0 when contactId
     * is not positive or there is no row.
     */
    public static long[] getRawContactIdAndVersion(ContentResolver cr, long contactId) {
		long[] ret = new long[2];
		if (contactId > 0) {
			Cursor c = cr.query(
					RawContacts.CONTENT_URI,
					RAWID_VERSION,
					RAWID_CLAUSE, 
					new String[] { String.valueOf(contactId) },
					null);
			try {
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					ret[0] = c.getLong(0);
					ret[1] = c.getLong(1);
			    }
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return ret;
    }
    
    /**
     * Maps raw contact ids to contact ids with a single IN query, so raw ids {7, 9} give the
     * selection "_ id in (7,9)". The array has one slot per raw id, and slots without a row stay
     * 0. Callers pass a non-empty set; getGroupContactAllNumbers returns before this call when the
     * set is empty.
     */
    public static long[] getContactIdArr(ContentResolver cr, HashSet<Long> rawIdArr) {
    	long[] contactIdArr = new long[rawIdArr.size()];
    	StringBuilder sb = new StringBuilder();
    	sb.append(RawContacts._ID).append(" in (");
    	Iterator<Long> it = rawIdArr.iterator();
    	while (it.hasNext()) {
    		sb.append(String.valueOf(it.next())).append(",");
    	}
    	// Removes the comma that follows the last id.
    	sb.deleteCharAt(sb.length() - 1);
    	sb.append(")");
		Cursor c = cr.query(
				RawContacts.CONTENT_URI,
				RAW_CONTACTID,
				sb.toString(), 
				null,
				null);
		if (c != null) {
			try {
				int j = 0;
				while (c.moveToNext()) {
					// Rows come back per raw contact, so two raw contacts of one contact put the
					// same contact id into two slots.
					contactIdArr[j] = c.getInt(0);
					j++;
				}
			} finally {
				c.close();
			}
		}
		return contactIdArr;
    }
    
    /**
     * The raw id is spliced into the selection text; the loop keeps the last row's value, and -1
     * is returned when there is no row.
     */
    public static long getContactIdByRaw(ContentResolver cr, String rawId) {
    	long contactId = -1;
    	StringBuilder sb = new StringBuilder();
    	sb.append(RawContacts._ID).append("=").append(rawId);
		Cursor c = cr.query(
				RawContacts.CONTENT_URI,
				RAW_CONTACTID,
				sb.toString(), 
				null,
				null);
		if (c != null) {
			try {
				int j = 0;
				while (c.moveToNext()) {
					contactId = c.getLong(0);
					j++;
				}
			} finally {
				c.close();
			}
		}
		return contactId;
    }
    
    /**
     * Returns every contact id, in the provider's order; it returns null only when the cursor is
     * null, and an empty array when there are no contacts.
     */
    public static long[] getAllContactsId(Context context) {
        long[] contactIdArr = null;
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                null,
                null,
                null);
        if (c != null) {
            try {
            	contactIdArr = new long[c.getCount()];
            	int i = 0;
                while (c.moveToNext()) {
                	contactIdArr[i] = c.getLong(0);
                	i++;
                }
            } finally {
                c.close();
            }
            
        }
        
        return contactIdArr;
    }
    
    /**
     * Same as getAllContactsId, but with boxed values.
     */
    public static Long[] getAllContactsIdLong(Context context) {
    	Long[] contactIdArr = null;
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                null,
                null,
                null);
        if (c != null) {
            try {
            	contactIdArr = new Long[c.getCount()];
            	int i = 0;
                while (c.moveToNext()) {
                	contactIdArr[i] = c.getLong(0);
                	i++;
                }
            } finally {
                c.close();
            }
            
        }
        
        return contactIdArr;
    }
    
    /**
     * Same as getAllContactsId, but a null cursor gives an empty list instead of null.
     */
    public static ArrayList<Long> getAllContactsIdArrayList(Context context) {
    	ArrayList<Long> contactIdArr = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                null,
                null,
                null);
        if (c != null) {
            try {
            	int i = 0;
                while (c.moveToNext()) {
                	contactIdArr.add(c.getLong(0));
                	i++;
                }
            } finally {
                c.close();
            }
            
        }
        
        return contactIdArr;
    }
    
    /**
     * The selection keeps only contacts whose HAS_PHONE_NUMBER is 1, so this returns the ids of
     * contacts that do have a number.
     */
    public static long[] getAllContactsIdWithNoPhone(Context context) {
        long[] contactIdArr = null;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
                null, 
                null);
        if (cursor != null) {
            try {
            	contactIdArr = new long[cursor.getCount()];
            	int i = 0;
                while (cursor.moveToNext()) {
                	contactIdArr[i] = cursor.getLong(0);
                	i++;
                }
            } finally {
                cursor.close();
            }
        }
        return contactIdArr;
    }
    

	/**
	 * Returns the raw contact ids, not contact ids, of every membership row for the group; a
	 * groupId of 0 or less gives an empty set.
	 */
	public static HashSet<Long> getGroupMembers(ContentResolver mContentProvider, long groupId) {
		long rawContactId;

		Cursor contacts = null;
		HashSet<Long> listRawContactIds = new HashSet<Long>();

		if (groupId > 0) {
			contacts = mContentProvider.query(ContactsContract.Data.CONTENT_URI,
					null, RAW_CONTACTS_WHERE,
					new String[] { String.valueOf(groupId) }, null);
			try {
				if (contacts != null) {
					if (contacts.moveToFirst()) {
						do {

							// All columns are fetched, so the raw contact id column is found by
							// name.
							rawContactId = contacts.getLong(contacts.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

							listRawContactIds.add(rawContactId);

						} while (contacts.moveToNext());
					}
				} 
			} catch (Exception ex) {
				// keep the ids read so far
			} finally {
				if (contacts != null) {
					contacts.close();
				}
			}
		} 
		return listRawContactIds;
	}
	
	/**
	 * Returns every phone number stored for the contact; the contact id is spliced into the
	 * selection text, and a null id gives an empty list.
	 */
	public static ArrayList<String> getContactNumbers(ContentResolver mContentProvider,
		String contactId) {
		ArrayList<String> phoneNumbers = new ArrayList<String>();
		if (contactId != null) {
			Cursor number = mContentProvider.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_NUMBER,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			if (number != null) {

				try {
					if (number.moveToFirst()) {

						do {
							String phoneNumber = number.getString(number.getColumnIndex(Phone.DATA1));
							phoneNumbers.add(phoneNumber);
						} while (number.moveToNext());
					}
				} finally {
					if (number != null) {
						number.close();
					}
				}
			}
		}

		return phoneNumbers;
	}
	
	/**
	 * Returns the phone numbers of one raw contact after replaceIpCall; it returns null when the
	 * raw contact has no data rows.
	 */
	public static ArrayList<String> getPhoneNumberByRawContactId(Context context, long rawContactId) {
    	Cursor phone = null;
    	ArrayList<String> nums =null;
    	PhoneNumberArea mPhoneNumberArea = PhoneNumberArea.getInstance(context);
    	try {
    		phone = context.getContentResolver()
    				.query(ContactsContract.Data.CONTENT_URI, // Data
    						DATA_PROJECTION, Data.RAW_CONTACT_ID + "=?",
    						new String[] { rawContactId + "" }, null);
    		if (phone != null && phone.getCount()>0) {
    			nums=new ArrayList<String>();
    			boolean isTrue = phone.moveToFirst();
    			while (isTrue) {

    				String mimetype = phone.getString(phone.getColumnIndex(Data.MIMETYPE));
    				// The query returns every data kind for the raw contact, so only phone rows
    				// are kept here.
    				if (!StringUtil.isEmpty(mimetype)
    						&& mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
    					String num = phone.getString(phone
    							.getColumnIndex(Phone.DATA1));
    					// Numbers are passed through PhoneNumberArea.replaceIpCall before they are
    					// returned, so callers get the rewritten form rather than the stored
    					// value.
    					num = mPhoneNumberArea.replaceIpCall(num);

    					nums.add(num);
    				}

    				isTrue = phone.moveToNext();
    			}
    		}
    	} catch (Exception e) {
			// On an exception, whatever numbers were gathered before the failure are still
			// returned.
			e.printStackTrace();
		} finally {
    		if (phone != null) {
    			phone.close();
    		}
    	}
    	return nums;
    }
	
	/**
	 * Despite the name, it takes a raw contact id and returns the data row _id of each phone row
	 * whose number is still non-empty after replaceIpCall.
	 */
	public static ArrayList<Long> getDataIdByPhoneNumber(Context context, long rawContactId) {
    	Cursor phone = null;
    	ArrayList<Long> result = new ArrayList<Long>();
    	PhoneNumberArea mPhoneNumberArea = PhoneNumberArea.getInstance(context);
    	try {
    		phone = context.getContentResolver()
    				.query(ContactsContract.Data.CONTENT_URI, // Data
    						DATA_PROJECTION, DATA_MIMETYPE_RAWCONTACTID,
    						new String[] { "" + rawContactId, Phone.CONTENT_ITEM_TYPE }, 
    						null);
    		if (phone != null && phone.getCount() > 0) {
    			boolean isTrue = phone.moveToFirst();
    			while (isTrue) {
    					String num = phone.getString(phone.getColumnIndex(Phone.DATA1));
    					num = mPhoneNumberArea.replaceIpCall(num);

    					if(!StringUtil.isEmpty(num)) {
    						result.add(phone.getLong(phone.getColumnIndex(Data._ID)));
    					}
    				isTrue = phone.moveToNext();
    			}
    		}
    	} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
    		if (phone != null) {
    			phone.close();
    		}
    	}
    	return result;
    }
	
	/**
	 * Returns one NumLabel per phone row of the contact, with the number and its integer type from
	 * DATA2; a null id or a null cursor gives an empty list.
	 */
	public static ArrayList<NumLabel> getOneContactNumberLabel(ContentResolver mContentProvider,
			String contactId) {
		ArrayList<NumLabel> phoneNumbers = new ArrayList<NumLabel>();
		if (contactId != null) {
			Cursor number = mContentProvider.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, NUM_LABEL,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			
			if (number != null) {
				try {
					if (number.moveToFirst()) {
						int numIndex = number.getColumnIndex(Phone.DATA1);
						int labelIndex = number.getColumnIndex(Phone.DATA2);
						do {
							NumLabel numLabel = new NumLabel();
							numLabel.num = number.getString(numIndex);
							numLabel.label = number.getInt(labelIndex);
							phoneNumbers.add(numLabel);
						} while (number.moveToNext());
					}
				} finally {
					if (number != null) {
						number.close();
					}
				}
			}
		}

		return phoneNumbers;
	}
	
	/**
	 * Same result as getOneContactNumberLabel; both read the NUM_LABEL projection for one contact
	 * id.
	 */
	public static ArrayList<NumLabel> getContactNumberLabel(ContentResolver mContentProvider,
			String contactId) {
		ArrayList<NumLabel> phoneNumbers = new ArrayList<NumLabel>();
		if (contactId != null) {
			Cursor cur = mContentProvider.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					NUM_LABEL,
					Phone.CONTACT_ID + " = " + contactId, 
					null, 
					null);
			
			if (cur != null) {
				try {
					if (cur.moveToFirst()) {
						int numIndex = cur.getColumnIndex(Phone.DATA1);
						int labelIndex = cur.getColumnIndex(Phone.DATA2);
						do {
							NumLabel numLabel = new NumLabel();
							numLabel.num = cur.getString(numIndex);
							numLabel.label = cur.getInt(labelIndex);
							phoneNumbers.add(numLabel);
						} while (cur.moveToNext());
					}
				} finally {
					if (cur != null) {
						cur.close();
					}
				}
			}
		}

		return phoneNumbers;
	}

	/**
	 * Maps each phone number of the contact to its localized type label; if one number is stored
	 * twice, the later row overwrites the earlier one.
	 */
	public static HashMap<String, String> getPhoneType(Context context, String contactId) {
		HashMap<String,String> phoneMap = new HashMap<String, String>();
		if (contactId != null) {
			Cursor number = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			if (number != null) {

				try {
					if (number.moveToFirst()) {

						do {
							String phoneNumber = number.getString(number.getColumnIndex(Phone.DATA1));
							int type =  number.getInt(number.getColumnIndex(Phone.DATA2));
							// An empty string is passed as the custom label, so a custom-typed
							// number maps to an empty label.
							String phoneLabel = CommonDataKinds.Phone.getTypeLabel(
									context.getResources(), type, "").toString();
							phoneMap.put(phoneNumber, phoneLabel);
						} while (number.moveToNext());
					}
				} finally {
					if (number != null) {
						number.close();
					}

				}

			}
		}
		return phoneMap;
	}

	/**
	 * Returns the first number, after replaceIpCall, that PhoneNumberArea.isMobilePhone accepts
	 * for its type, in provider row order; it returns null when none qualifies.
	 */
	public static String getFirstMobilePhoneNumber(Context context, long contactId, boolean isPhoneNum) {
		String phoneNumber = null;
		PhoneNumberArea phoneNumberArea = PhoneNumberArea.getInstance(
				context.getApplicationContext());

		ArrayList<NumLabel> phoneNumbers = getOneContactNumberLabel(context.getContentResolver(), Long.toString(contactId));
		for(NumLabel numberLabel : phoneNumbers) {
            String numberElement = numberLabel.num;
            int label = numberLabel.label;
            numberElement = phoneNumberArea.replaceIpCall(numberElement);
            boolean isMobilePhone = phoneNumberArea.isMobilePhone(numberElement,label);
            if(isMobilePhone){
                phoneNumber = numberElement;
                break;
            }
		}
		
	  	return phoneNumber;
	}
	
	/**
	 * Like getContactNumbers, but a null cursor is handled inside the loop condition.
	 */
	public static List<String> getContactAllNumbers(ContentResolver mContentProvider,
			String contactId) {
		List<String> listNumbers = new ArrayList<String>();
		if(contactId != null) {
			Cursor cursor = mContentProvider.query(CommonDataKinds.Phone.CONTENT_URI, PHONE_NUMBER,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			try {
				while(cursor != null && cursor.moveToNext()) {
					String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
					listNumbers.add(phoneNumber);
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} 
		return listNumbers;
	}
	
	/**
	 * Builds a map from contact id string to numbers with labels for everyone in the group; it
	 * returns null when the group has no members.
	 */
	public static Map<String, ArrayList<NumLabel>> getGroupContactAllNumbers(ContentResolver mContentProvider,
			long groupId) {
		Map<String, ArrayList<NumLabel>> allContactNubmers = null;
		HashSet<Long> rawContactIdList = getGroupMembers(mContentProvider, groupId);
		if (rawContactIdList == null || rawContactIdList.size() == 0) {
			return null;
		}
		// Membership gives raw contact ids, so they are first mapped to contact ids before phone
		// rows are read.
		long[] contactIdArray = getContactIdArr(mContentProvider, rawContactIdList);

		allContactNubmers = new HashMap<String, ArrayList<NumLabel>>();
		// Repeated contact ids map to the same key, so each contact's numbers are stored once and
		// the last write wins.
		for(Long contactId : contactIdArray) {
			String contactIdStr = String.valueOf(contactId);
			ArrayList<NumLabel> number = getContactNumberLabel(mContentProvider, contactIdStr);
			allContactNubmers.put(contactIdStr, number);
		}

		return allContactNubmers;
	}
	
	public static boolean isInBlackList(Context context, ArrayList<String> numbers) {
		boolean ret = false;
		return ret;
	}

	/**
	 * Runs one phone query per contact id; ids with no numbers map to empty lists.
	 */
	public static Map<String, ArrayList<NumLabel>> getPhoneNumberByContactId(ContentResolver cr, HashSet<String> contactsId) {
		Map<String, ArrayList<NumLabel>> allContactNubmers = new HashMap<String, ArrayList<NumLabel>>();
		for (String contactId : contactsId) {
			ArrayList<NumLabel> number = getContactNumberLabel(cr, contactId);
			allContactNubmers.put(contactId, number);
		}
		return allContactNubmers;
	}
	
	/**
	 * Gathers every number of the given contacts into one flat list in the order of the input,
	 * skipping id 0; the numbers are not deduplicated.
	 */
	public static ArrayList<String> getPhoneNumberByContactIds(ContentResolver cr, ArrayList<Long> ids) {
	    ArrayList<String> result = new ArrayList<String>();
	    for (long contactId : ids) {
	        if(contactId!=0) {
	            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, NUM_LABEL,
	                    Phone.CONTACT_ID + " = " + contactId, null, null);
	            if (cur != null) {
	                try {
	                    if (cur.moveToFirst()) {
	                        int numIndex = cur.getColumnIndex(Phone.DATA1);
	                        do {
	                            String num = cur.getString(numIndex);
	                            result.add(num);
	                        } while (cur.moveToNext());
	                    }
	                } finally {
	                    if (cur != null) {
	                        cur.close();
	                    }
	                }
	            }
	        } 
	    }
	    return result;
    }

	/**
	 * Array form of getPhoneNumberByContactId; the keys are the ids converted to strings.
	 */
	public static Map<String, ArrayList<NumLabel>> getPhoneNumberByContactId(ContentResolver mContentProvider, long[] contactIds) {
	    Map<String, ArrayList<NumLabel>> allContactNubmers = new HashMap<String, ArrayList<NumLabel>>();
		for(long contactId : contactIds) {
			String contactIdStr = String.valueOf(contactId);
			ArrayList<NumLabel> number = getContactNumberLabel(mContentProvider, contactIdStr);
			allContactNubmers.put(contactIdStr, number);
		}

		return allContactNubmers;
	}
	
	/**
	 * The summary URI of the groups table; getGroupHash reads the columns listed in COLUMNS from
	 * it.
	 */
	private final static Uri GROUP_LIST_URI = ContactsContract.Groups.CONTENT_SUMMARY_URI;

	/**
	 * The order must match ACCOUNT_NAME through TITLE (0 to 3); SUMMARY_COUNT at index 4 is
	 * fetched but not read by getGroupHash.
	 */
	private static final String[] COLUMNS =
		{
		    ContactsContract.Groups.ACCOUNT_NAME,
		    ContactsContract.Groups.ACCOUNT_TYPE,
		    ContactsContract.Groups._ID,
		    ContactsContract.Groups.TITLE,
	    	ContactsContract.Groups.SUMMARY_COUNT,
		};

	
    /**
     * A cached group record filled by getGroupHash; mMembersCount counts raw contacts in the
     * group, as computed by getGroupMembers.
     */
    public static final class GroupInfo {
		
		public GroupInfo() {
		}
		
		public long mGroupID;
		public int mSystemID;
		public String mGroupTitle;
		public String mGroupAccountName;
		public String mGroupAccountType;
		public int mMembersCount;
	}

    /**
     * One phone number with its integer type code, taken from Phone.DATA2.
     */
    public static class NumLabel {
        public int label;
        public String num;
    }
    
    /**
     * Recounts the contacts, including contacts without numbers only when the preference is true,
     * stores the count in ALL_CONTACTS_NUMBER and in preferences, and then rebuilds mNoGroupsSet.
     */
    public static void resetAllContactsNumber(Context context) {
    	PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
		boolean ifShowPeopleNoPhone = mPreferenceUtil.getBoolean("show_people_withphonenumber", false);
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				null,
				ifShowPeopleNoPhone ? null : ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",//显示选项
				null,
				null);
		if (cursor != null) {
			try {
				ALL_CONTACTS_NUMBER = cursor.getCount();
				Log.i("getCount", "====" + cursor.getCount() + "");
			} finally {
				cursor.close();
			}
		}

		// The count is saved as a string under contact_numbers.
		mPreferenceUtil.save("contact_numbers", "" + ALL_CONTACTS_NUMBER);

		// getNoGroupsSet reads mGroupList, so the result only reflects groups loaded by an earlier
		// getGroupHash.
		getNoGroupsSet(context);
	}
    
    /**
     * Loads every non-deleted group into mGroupList, renames the listed system groups to localized
     * titles, and then sets each cached group's member count.
     */
    public static void getGroupHash(ContentResolver cr){
    	// Rows are sorted by account type, then account name, then localized title, but mGroupList
    	// is a HashMap and does not keep that order.
    	Cursor cursor = cr.query(GROUP_LIST_URI, COLUMNS, "deleted=0", null, "account_type, account_name, title COLLATE LOCALIZED ASC");
    	
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					
					String accountName = cursor.getString(ACCOUNT_NAME);
					String accountType = cursor.getString(ACCOUNT_TYPE);
					long groupId = cursor.getLong(GROUP_ID);
					String title = cursor.getString(TITLE);
					// Only these exact English system titles are replaced; any other title is
					// kept, and an empty or null title becomes an empty string.
					if (!TextUtils.isEmpty(title)) {
				      	if (title.equals("System Group: My Contacts")) {
				      		title = "我的联系人";
				    	} else if (title.equals("System Group: Coworkers")) {
				      		title = "同事";
				    	} else if (title.equals("System Group: Family")) {
				      		title = "家人";
				    	} else if (title.equals("System Group: Friends")) {
				    		title = "朋友";
					    } else if (title.equals("Starred in Android")) {
					    	title = "关注";
					    }
				    } else {
				    	title = "";
				    }
					
					// A new id gets a new GroupInfo; a known id only has its title refreshed, so
					// the account fields set earlier stay as they are.
					if(!mGroupList.containsKey(Long.toString(groupId))) {
					    GroupInfo group = new GroupInfo();
					    group.mGroupAccountName = accountName;
					    group.mGroupAccountType = accountType;
					    group.mGroupID = groupId;
					    group.mGroupTitle = title;
					    mGroupList.put(Long.toString(groupId), group);
					} else {
						GroupInfo groupInfo = mGroupList.get(Long.toString(groupId));
						//For common group,sync raw group rename.
						if (groupInfo.mGroupTitle != title) {
							groupInfo.mGroupTitle = title;
						}
					}
					
				}
			} finally {
				cursor.close();
			}
		}
		
    	//分组成员总数
    	for (String key : mGroupList.keySet()) {
    		// Runs one membership query per cached group, including groups that no longer appear
    		// in the provider, whose rows were added by earlier calls.
    		GroupInfo group = mGroupList.get(key);
    		group.mMembersCount = ContactsDBReader.getGroupMembers(cr, group.mGroupID).size();
		}
    }
    
    /**
     * Rebuilds mNoGroupsSet in three queries: first contacts with a membership in a cached group,
     * then, when the preference is false, contacts without a phone number, and finally the
     * candidate contacts, keeping those found in neither set.
     */
    public static void getNoGroupsSet(Context c) {

		Set<String> groupIds = new HashSet<String>();
		Set<String> noPhoneNumGroup = new HashSet<String>();
		mNoGroupsSet.clear();
		Cursor gmCursor = c.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				DATA_TYPE, DATA_GROUP_TYPE, null, null);

		if (gmCursor != null) {
			try {
				if (gmCursor.getCount() > 0) {
					while (gmCursor.moveToNext()) {
						// Column 2 holds the membership's group row id, not a title; ids equal to
						// -1 and ids missing from mGroupList are ignored.
						String groupTitle = gmCursor.getString(2);
						if (groupTitle != null && !"-1".equals(groupTitle)) {
							if (mGroupList != null) {
								if (mGroupList.keySet().contains(groupTitle)) {
									groupIds.add(gmCursor.getString(0));
								}
							}
						}
					}
				}
			} finally {
				if (gmCursor != null) {
					gmCursor.close();
				}
			}
		}
		PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(c);
		boolean ifShowPeopleNoPhone = mPreferenceUtil.
				get("show_people_withphonenumber", Boolean.class);
		
		// When the preference is false, contacts without numbers are gathered so that they can be
		// excluded below.
		if(ifShowPeopleNoPhone == false) {
			gmCursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					CONTACT_ID, 
					ContactsContract.Contacts.HAS_PHONE_NUMBER+"=0",
					null, null);
			
			try {
				while(gmCursor != null && gmCursor.moveToNext()) {
					noPhoneNumGroup.add(String.valueOf(gmCursor.getLong(0)));
				}
			} finally {
				if(gmCursor != null) {
					gmCursor.close();
				}
			}
		}
		
		// The candidates are all contacts when the preference is true, and only contacts with a
		// number when it is false.
		gmCursor = c.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				CONTACT_ID, 
				ifShowPeopleNoPhone ? null : ContactsContract.Contacts.HAS_PHONE_NUMBER+"=1" ,// 0 没有电话号码的 1 有电话号码的'
				null, null);
		if (gmCursor != null) {
			try {
				if (gmCursor.getCount() > 0) {
					// The extra exclusion against the no-phone set only applies when that set was
					// filled.
					if(noPhoneNumGroup.size()>0) {
						while (gmCursor.moveToNext()) {
							String id = gmCursor.getString(0);
							if (!mNoGroupsSet.contains(id) && !groupIds.contains(id) &&!noPhoneNumGroup.contains(id) ) {
								mNoGroupsSet.add(id);
							}
						}
					} else {
						while (gmCursor.moveToNext()) {
							String id = gmCursor.getString(0);
							if (!mNoGroupsSet.contains(id) && !groupIds.contains(id)) {
								mNoGroupsSet.add(id);
							}
						}
					}
				}
			} finally {
				if (gmCursor != null) {
					gmCursor.close();
				}
			}
		}

		groupIds.clear();
		noPhoneNumGroup.clear();
	}
    
    /**
     * Inserts a group with an empty source id, the given title and visibility; a non-null account
     * is attached through query parameters on the URI. It returns the new group row id.
     */
    public long createGroupWithAccount(ContentResolver cr, Account account, String title, int visible) {
    	ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.SOURCE_ID, "");
		values.put(ContactsContract.Groups.TITLE, title);
		values.put(ContactsContract.Groups.GROUP_VISIBLE, visible);
		Uri uri = ContactsContract.Groups.CONTENT_URI;
		if (account != null) {
			uri = uri.buildUpon()
				.appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
				.appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type)
				.build();
		}
        return ContentUris.parseId(cr.insert(uri, values));
    }
    
    /**
     * Returns the first non-empty structured display name among the contacts matching the number,
     * and falls back to the number itself.
     */
    public static String getDisplayNameByNumber(Context c, String phoneNum) {
    	String displayName = phoneNum;
    	HashSet<Long> contactIdSet = ContactsDBReader.getContactIdByPhoneNumber(c, phoneNum);
    	if(contactIdSet == null || contactIdSet.size() == 0) {
    		return displayName;
    	}
    	for(Long contactId : contactIdSet) {
    		String name = ContactsDBReader.getContactNameByContactId(c.getContentResolver(), contactId);
    		if(!TextUtils.isEmpty(name)) {
    			displayName = name;
    			break;
    		}
    	}
    	return displayName;
    }

    /**
     * 创建group
     * @param cr
     * @param groupName
     * @return
     */
    public static long createGroup(ContentResolver cr, String groupName) {
    	ContentValues values = new ContentValues();
    	values.put(ContactsContract.Groups.TITLE, groupName);
    	Uri groupUri = cr.insert(ContactsContract.Groups.CONTENT_URI, values);
        return ContentUris.parseId(groupUri);
    }
    
    /**
     * Deletes the group row and then every membership row that points to it; it returns true if
     * either delete removed at least one row.
     */
    public static boolean removeGroup(ContentResolver cr, long groupRowId) {
		int counter = 0;
    	String groupRowIdStr = String.valueOf(groupRowId);
    	counter += cr.delete(
    		ContactsContract.Groups.CONTENT_URI, 
    		ContactsContract.Groups._ID + "=?", 
    		new String[] {groupRowIdStr});
    	
    	counter += cr.delete(
        		ContactsContract.Data.CONTENT_URI, 
        		GroupMembership.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?", 
        		new String[] {GroupMembership.CONTENT_ITEM_TYPE,groupRowIdStr});
    	
		return counter > 0;
    }
    
  /**
   * Deletes the contact in one batch; it returns false only when applyBatch throws one of the two
   * caught exceptions.
   */
  public static boolean removeContactByContactId(ContentResolver cr, long contactId) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		boolean result = true;
    	ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    	// The delete is flagged as coming from a sync adapter through CALLER_IS_SYNCADAPTER=true.
    	Uri uri = contactUri.buildUpon().appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        ops.add(ContentProviderOperation.newDelete(uri).build());
        try{
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        }catch(RemoteException e){
        	e.printStackTrace();
        	result = false;
        }catch(OperationApplicationException e){
        	e.printStackTrace();
        	result = false;
        }
        return result;
	}

	/**
	 * 把联系人加入分组
	 * @param cr
	 * @param contactId
	 * @param groupId
	 * @return
	 */
	public static Uri addToGroup(ContentResolver cr, long contactId, long groupId) {
	    // Membership is added to the contact's first raw contact only; it returns null when the
	    // contact has no raw contact.
	    long rawContactId = getRawContactId(cr, contactId);
	    if(rawContactId == -1) {
	        return null;
	    } else {
	    	ContentValues values = new ContentValues();
	        values.put(Data.RAW_CONTACT_ID, rawContactId);
	        values.put(GroupMembership.GROUP_ROW_ID, groupId);
	        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
	        return cr.insert(ContactsContract.Data.CONTENT_URI, values);
	    }
	}
	
	/**
	 * 通过rawContactId 加入到组
	 * @param cr
	 * @param rawContactId
	 * @param groupId
	 * @return
	 */
	public static Uri addToGroupByRawId(ContentResolver cr, long rawContactId, long groupId) {
		// Inserts a membership row with no check for an existing one, and returns the URI of the
		// new data row.
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(GroupMembership.GROUP_ROW_ID, groupId);
		values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		return cr.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * Removes only the membership row that matches the first raw contact, the mimetype and the
	 * group; nothing happens when no raw contact exists.
	 */
	public static void removeFromGroup(ContentResolver cr, long contactId, long groupId) {
	    long rawContactId = getRawContactId(cr, contactId);
	    if(rawContactId != -1) {
	        cr.delete(
	        	ContactsContract.Data.CONTENT_URI,
	        	Data.RAW_CONTACT_ID + "=? AND " + GroupMembership.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
	        	new String[] { String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) });
	    }
	}

	/**
	 * 根据联系人id获取所有组id
	 * @param cr
	 * @param contactId
	 * @return
	 */
	public static ArrayList<Long> getGroupIdByContactId(ContentResolver cr, long contactId) {
		// Returns the group ids of the contact's first raw contact only, or null when the contact
		// has no raw contact.
		ArrayList<Long> groups = null;
		long rawContactId = getRawContactId(cr, contactId);
		if (rawContactId == -1) {
			return null;
		} else {
			groups = new ArrayList<Long>();
			Cursor cursor = cr.query(
					ContactsContract.Data.CONTENT_URI, 
					new String[] {GroupMembership.GROUP_ROW_ID}, 
					DATA_MIMETYPE_RAWCONTACTID, 
					new String[] { String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE}, 
					null);
			try {
				while (cursor.moveToNext()) {
					long groupId =  cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
					groups.add(groupId);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return groups;
		}
	}

	/**
	 * 根据原始联系人id获取所有组id
	 * @param cr
	 * @param rawContactId
	 * @return
	 */
	public static ArrayList<String> getGroupIdByRawContactId(ContentResolver cr, long rawContactId) {
		// Same lookup as getGroupIdByContactId, starting from a raw contact id, with the ids
		// returned as strings and no null return.
		ArrayList<String> groups = new ArrayList<String>();

		Cursor cursor = cr.query(
				ContactsContract.Data.CONTENT_URI,
				new String[]{GroupMembership.GROUP_ROW_ID},
				DATA_MIMETYPE_RAWCONTACTID,
				new String[]{String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE},
				null);
		try {
			while (cursor.moveToNext()) {
				String groupId = cursor.getString(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
				groups.add(groupId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * 分组重命名
	 * @param cr
	 * @param groupId
	 * @param newName
	 */
	public static void renameGroup(ContentResolver cr, long groupId, String newName) {
	    // -1 is treated as no group and skipped; any other id updates the title through the
	    // group's own URI.
	    if(groupId != -1) {
	    	ContentValues values = new ContentValues();
	        values.put(ContactsContract.Groups.TITLE, newName);
	        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, groupId);
	        cr.update(groupUri, values, null, null);
	    }
	}
    
  /**
   * 查询联系人姓名
   * @param cr
   * @param contactId
   * @return
   */
	public static String getContactNameByContactId(ContentResolver cr, long contactId) {
	    // Returns the structured-name display name from the first name row in the contact's data
	    // directory, or null when there is none.
	    final Uri methodUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
	    String[] whereNameParams = new String[] { StructuredName.CONTENT_ITEM_TYPE, String.valueOf(contactId) };
	    Cursor nameCur = cr.query(methodUri, new String[] { StructuredName.DISPLAY_NAME }, DATA_MIMETYPE_CONTACTID, whereNameParams, null);
	    try {
	        while (nameCur.moveToNext()) {
	            return nameCur.getString(nameCur.getColumnIndex(StructuredName.DISPLAY_NAME));
	        }
	    } finally {
	        nameCur.close();
	    }
	    return null;
	}
	
	/**
	   * 查询联系人姓名
	   * @param cr
	   * @param 	contactId
	   * @return
	   */
		public static String getDisplayNameFromContacts(ContentResolver cr, long contactId) {
		    // Binds contactId to the shared "_ id = ?" selection and returns the aggregate
		    // DISPLAY_NAME of the first row, or null.
		    String[] whereNameParams = new String[] { String.valueOf(contactId) };
		    Cursor nameCur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, selection, whereNameParams, null);
		    try {
		        while (nameCur.moveToNext()) {
		            return nameCur.getString(nameCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        }
		    } finally {
		        nameCur.close();
		    }
		    return null;
		}
		
		/**
		 * True when the contact's structured name has a non-empty family, given or middle part.
		 */
		public static boolean checkContactNameExistByID(ContentResolver cr, long contactId) {
		    final String[] whereNameParams = new String[] { StructuredName.CONTENT_ITEM_TYPE, String.valueOf(contactId) };
		    final Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI, null, DATA_MIMETYPE_CONTACTID, whereNameParams, null);
		    String familyName = null;
		    String givenName = null;
			String middleName = null;
		    try {
		        // With several name rows, the values from the last row are the ones tested.
		        while (nameCur.moveToNext()) {
		            familyName = nameCur.getString(nameCur.getColumnIndex(StructuredName.FAMILY_NAME));
		            givenName = nameCur.getString(nameCur.getColumnIndex(StructuredName.GIVEN_NAME));
					middleName = nameCur.getString(nameCur.getColumnIndex(StructuredName.MIDDLE_NAME));
		        }
		    } finally {
		    	nameCur.close();
		    }
			return !StringUtil.isEmpty(familyName) || !StringUtil.isEmpty(givenName) || !StringUtil.isEmpty(middleName);
		}
	
	/**
	 * One Canvas and Paint are shared by getPhoto and getRoundPhotoByContactId, so every rounding
	 * call draws with these same objects.
	 */
	private static Canvas mCanvas = new Canvas();
	private static Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Loads a photo through ContactsUtils, scales it to a square and rounds it; it returns null
	 * when nothing loads.
	 */
	public static Bitmap getPhoto(Context context, long aPhotoId) {
		Bitmap bitmap = null;
		try {
			bitmap = ContactsUtils.loadContactPhoto(context, aPhotoId, null);

			if (bitmap == null) {
				return null;
			}

			// With a density of 2.0 the edge is 80 × 2.0 = 160 pixels; the cast truncates any
			// fraction.
			int sImageSize = (int) (ContactsDBReader.IMAGE_SIZE * ImageUtil
					.getDensity(context));

			RectF mRect = new RectF(0, 0, sImageSize, sImageSize);

			Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, sImageSize,
					sImageSize, true);

			// Each intermediate bitmap is recycled as soon as the next one exists, to free its
			// memory early.
			bitmap.recycle();
			bitmap = ImageUtil.createRoundBitmap(scaledBmp, mCanvas, mPaint, mRect, ROUND);
			scaledBmp.recycle();

		} catch (OutOfMemoryError error) {
			// on OOM, return whatever bitmap is at hand
			return (bitmap != null && bitmap.isRecycled()) ? null : bitmap;
		}

		return bitmap;
	}
	
	/**
	 * Decodes the contact's photo blob, then scales and rounds it like getPhoto; it returns null
	 * when there is no photo row, the blob is null, or decoding fails.
	 */
	public static Bitmap getRoundPhotoByContactId(Context context, long contactId) {
		Bitmap photo = null;
		Uri photoUri = Uri.withAppendedPath(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						Long.toString(contactId)),
				ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

		Cursor photoCursor = context.getContentResolver().query(photoUri,
				new String[] { ContactsContract.Contacts.Photo.PHOTO },
				ContactsContract.Data.MIMETYPE + "=?",
				new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
				null);

		photoCursor.moveToFirst();

		// The row must exist and its photo column must be non-null before the blob is decoded.
		if (photoCursor != null && photoCursor.moveToFirst()
				&& !photoCursor.isNull(0)) {
			byte[] photoData = photoCursor.getBlob(0);
			photo = BitmapFactory.decodeByteArray(photoData, 0,
					photoData.length, null);
		}

		photoCursor.close();
		if (photo == null) {
			return null;
		}

		int sImageSize = (int) (ContactsDBReader.IMAGE_SIZE * ImageUtil
				.getDensity(context));

		RectF mRect = new RectF(0, 0, sImageSize, sImageSize);

		Bitmap scaledBmp = Bitmap.createScaledBitmap(photo, sImageSize,
				sImageSize, true);

		photo.recycle();
		photo = ImageUtil.createRoundBitmap(scaledBmp, mCanvas, mPaint, mRect,
				ROUND);
		scaledBmp.recycle();

		return photo;
	}
	
	/**
	 * Returns the decoded photo at its stored size, or null; upDateOrInsertContactPhoto uses this
	 * result to choose between insert and update.
	 */
	public static Bitmap getPhotoByContactId(Context context, long contactId) {
		Bitmap photo = null;
		Uri photoUri = Uri.withAppendedPath(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
						Long.toString(contactId)),
				ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

		Cursor photoCursor = context.getContentResolver().query(photoUri,
				new String[] { ContactsContract.Contacts.Photo.PHOTO },
				ContactsContract.Data.MIMETYPE + "=?",
				new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE },
				null);

		photoCursor.moveToFirst();

		if (photoCursor != null && photoCursor.moveToFirst()
				&& !photoCursor.isNull(0)) {
			byte[] photoData = photoCursor.getBlob(0);
			photo = BitmapFactory.decodeByteArray(photoData, 0,
					photoData.length, null);
		}
		photoCursor.close();
		return (photo != null ? photo : null);
	}
	
	public static void insertCommunicationRule(ContentResolver cr, List<String> phoneNumbers, long contactID, 
			String contactName, boolean insertToBlacklist) {
	}
	
	public static void insertCommunicationRule(ContentResolver cr, String phoneNumber, long contactID, 
			String contactName, int pattern) {
	}
	
	public static void deleteCommunicationRule(ContentResolver cr, long contactId) {
	}

	public static List<NumberType> selectCommunicationRuleAllPhones(ContentResolver cr) {
		List<NumberType> allNumbers = new ArrayList<NumberType>();
		return allNumbers;
	}
	
	/**
	 * A phone number with an integer type; an empty or null phone leaves the field as an empty
	 * string.
	 */
	public static class NumberType{
		public String phone = "";
		public int type = 0;
		public NumberType(String phone,int type){
			if(!TextUtils.isEmpty(phone)){
				this.phone = phone;
			}
			this.type = type;
		}
	}
	
	public static void deleteCommunicationRule(ContentResolver cr, String phoneNumber, String name) {
	}

	/**
	 * 根据筛选情况得到联系人列表
	 * */
	public static LinkedHashSet<Long> getContactPeople(ContentResolver cr, ArrayList<String> searchCase, TreeMap<Integer, ArrayList<Long>> contactedIdMap) {
		
		// Returns contacts whose number matches the search cases, in cursor order without
		// duplicates; it returns null for a null list or when no row matches. The list must be
		// non-empty, since the last entry is read directly.
		LinkedHashSet<Long> contactIds = null;
		
		if (searchCase == null)
			return null;
			
		StringBuilder sb = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		int count = searchCase.size();
		/*查询加入数字格式筛选项*/
		for (int i = 0; i < count; i++)
		{
			// For cases {"138", "0138"} the selection becomes "number like ? OR number like ? OR
			// data4 LIKE ?" with the arguments "%138%", "0138%" and "%0138%".
			String caseStr = searchCase.get(i);
			sb.append(Phone.NUMBER);
			sb.append(" like ?");
			// Only the first case may match anywhere in the number; the later cases must match at
			// its start.
			if (i == 0)
				args.add("%" + caseStr + "%");
			else
				args.add(caseStr + "%");
			sb.append(" OR ");
		}
		/*查询加入data4筛选条件*/
		sb.append("data4 LIKE ?");
		// The last search case alone is matched against data4.
		String number = searchCase.get(count - 1);

		// The SDK check runs on the first call only, and its result is cached in ifIceCreamAbove.
		if (ifIceCreamAbove == -1) {
	    	if(Build.VERSION.SDK_INT >= 14) {
	    		ifIceCreamAbove = 1;
	    	} else {
	    		ifIceCreamAbove = 0;
	    	}
	    }
		// older providers store data4 reversed
		String numberPart = "";
	    if(ifIceCreamAbove == 1) {
	    	numberPart = number;
	    } else if (ifIceCreamAbove == 0) {
	    	numberPart = new StringBuffer(number).reverse().toString();
	    }
		// On older SDKs "0138" becomes "%8310%".
		args.add("%" + numberPart + "%");
		Cursor phonesCursor = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				Constants.SEARCH_PHONENUMBER_COLUMNS, 
				sb.toString(), 
				args.toArray(new String[args.size()]), 
				null);
		if (phonesCursor != null) {
			try {
				// Column 0 of Constants.SEARCH_PHONENUMBER_COLUMNS is read as the contact id.
				while (phonesCursor != null && phonesCursor.moveToNext()) {
					long contactId = phonesCursor.getLong(0);
					if (contactIds == null)
						contactIds = new LinkedHashSet<Long>();
					contactIds.add(contactId);
				}
			} finally {
				phonesCursor.close();
			}
	    }
		return contactIds;
	}

	/**
	 * Creates a raw contact with no account, then a given-name row, and, when a number is given, a
	 * phone row of the home type.
	 */
	public static void insertContact(ContentResolver cr, String name, String number) {
	    ContentValues cv = new ContentValues();
	    // The first insert uses empty values, so the raw contact gets provider defaults; its new
	    // id links the data rows that follow.
	    Uri rawContactUri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, cv);
	    long rawContactId = ContentUris.parseId(rawContactUri);
	    cv.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
	    cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
	    cv.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
	    cr.insert(ContactsContract.Data.CONTENT_URI, cv);
	    // cv still holds the name fields here, so it must be cleared before the phone values are
	    // added.
	    if(!StringUtil.isEmpty(number)) {
	    	cv.clear();
	    	cv.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
	    	cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
	    	cv.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
	    	cv.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
		    cr.insert(ContactsContract.Data.CONTENT_URI, cv); 
	    }
	}
	
	/**
	 * Adds a placeholder contact with a fixed name for the number, but only when PhoneLookup finds
	 * no contact for it.
	 */
	public static void insertNumber(Context context, 
			String num) {
		long contactId = getOneContactIdByPhoneNum(context, num);
		if(contactId == -1) {
			String name = "电话已接通，请接听...";
		    insertContact(context.getContentResolver(), name, num);
		}
	}

	// Builds the call log values only; nothing is inserted.
	public static void insertFakeCallLog(ContentResolver cr, String number) {
	    ContentValues cv = new ContentValues();
	    
	    cv.put(CallLog.Calls.NUMBER, number);
	    cv.put(CallLog.Calls.DATE, System.currentTimeMillis());
	    cv.put(CallLog.Calls.DURATION, "0");
	    cv.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
	    cv.put(CallLog.Calls.NEW, 1);
	}

	public static void removeAllCallLogByNumber(Context context, 
			String number) {
		long contactId = getOneContactIdByPhoneNum(context, number);
		if(contactId != -1) {
		}
	}
}
