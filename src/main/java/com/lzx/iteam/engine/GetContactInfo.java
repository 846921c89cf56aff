/*
 * Reads one contact's data rows from the Android contacts provider and gathers them into a
 * ContactInfo. getInfo resets the per-lookup fields, queries the contact's data directory, and
 * routes each row by its mimetype into maps, lists and a Bundle. It then copies the non-empty
 * results onto the ContactInfo, along with ringtone title, lookup URI, group names, blacklist
 * flag, photo and an Intent that packages the Bundle for QR encoding. getAllNumbers is a lighter
 * pass over many contacts that keeps only phone numbers, in local collections. The scratch
 * collections are instance fields reused from one getInfo call to the next, which is why each call
 * begins by clearing them.
 */
package com.lzx.iteam.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.ContactInfo;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.dimensioncode.Contents;
import com.lzx.iteam.util.ContactsUtils;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Context used for every provider query, plus scratch state that getInfo fills row by
 * row and then hands to the ContactInfo it returns.
 */
public class GetContactInfo {

    private Context mContext;
    /**
     * -1 means no matching row was seen; getInfo copies these ids onto the result only when a row
     * replaced the -1.
     */
    private long mWxFriendId = -1;
    private long mWxChatId = -1;
    /**
     * 联系人名字
     */
    private String mName;
    /**
     * Keeps every non-empty number in row order, duplicates included, unlike map_phoneNumbers,
     * which is keyed by the number.
     */
    private ArrayList<String> mPhoneNumbers;
    /**
     * Number to localized type text; an empty string is stored when the type label is empty or the
     * literal "null".
     */
    private HashMap<String, String> map_phoneNumbers;
    private HashMap<String, String> map_emails;
    private HashMap<String, String> map_address;
    private HashMap<String, String> map_iMs;
    private ArrayList<String> array_websites;
    private ArrayList<String> array_notes;
    private ArrayList<String> array_nickName;

    private ArrayList<String> companys;
    private ArrayList<String> positions;
    /**
     * Lookup URI of the contact's raw contact, used both to read the ringtone and as the result's
     * row lookup URI.
     */
    private Uri mRowPhoneLookUpUri;

    /**
     * Rebuilt on every getInfo call and carries the Bundle of encodable fields as extras.
     */
    private Intent mDataIntent;
    /**
     * Group titles of the raw contact, or the non_group label when a membership points to an
     * unknown group.
     */
    private StringBuilder groupString;


    public GetContactInfo(Context context) {
        mContext = context;
    }


    /**
     * Fields that are still null stay null and are created lazily by the first row of that kind.
     * mPhoneNumbers and groupString get fresh instances, while the other collections are emptied
     * in place.
     */
    public void clearArrays() {
        if (mPhoneNumbers != null) {
            mPhoneNumbers = new ArrayList<String>();
        }
        if (map_phoneNumbers != null) {
            map_phoneNumbers.clear();
        }
        if (map_emails != null) {
            map_emails.clear();
        }
        if (map_address != null) {
            map_address.clear();
        }
        if (map_iMs != null) {
            map_iMs.clear();
        }
        if (array_websites != null) {
            array_websites.clear();
        }
        if (array_nickName != null) {
            array_nickName.clear();
        }
        if (array_notes != null) {
            array_notes.clear();
        }
        if (companys != null) {
            companys.clear();
        }
        if (positions != null) {
            positions.clear();
        }
        if (groupString != null) {
            groupString = new StringBuilder();
        }
    }

    /**
     * Returns null when the query yields no cursor or no rows. Otherwise, every data row is
     * visited once, and only the kinds that produced a value are set on the result.
     */
    public ContactInfo getInfo(long contactId) throws IllegalArgumentException {

        // Resets all scratch state so values from the previous contact do not leak into this one.
        clearArrays();
        mName = null;
        mWxFriendId = -1;
        mWxChatId = -1;
        // For contact id 42 this yields the contacts URI with "/42/data" appended, which lists
        // every data row of every raw contact merged into that contact.
        Uri methodUri = getMethodUri(getContactUri(contactId));
        ContactInfo iContact = null;
        Cursor methodCursor = null;
        try {
            methodCursor = mContext.getContentResolver().query(methodUri, ContactsDBReader.DATA_PROJECTION, null, null, null);
            if (methodCursor != null && methodCursor.getCount() > 0) {
                iContact = new ContactInfo();
                // A single raw contact id, used below to accept only that raw contact's group
                // memberships and to build the lookup URI.
                long lRowId = getRowId(contactId);
                boolean first = methodCursor.moveToFirst();
                mDataIntent = new Intent();
                Bundle bundle = new Bundle();
                // The two counters always advance together, so they index matching slots in the
                // phone key and phone type key arrays.
                int phoneIndex = 0;
                int phoneTypeIndex = 0;

                int emailIndex = 0;
                int emailTypeIndex = 0;
                // contactId is always stored, so the bundle is never empty once a row exists.
                bundle.putLong("contactId", contactId);
                // moveToFirst primes the loop and moveToNext advances it; the loop ends when the
                // cursor runs past the last row.
                for (; first; first = methodCursor.moveToNext()) {
                    String mime = methodCursor.getString(methodCursor.getColumnIndex("mimetype"));
                    if ("vnd.android.cursor.item/phone_v2".equals(mime)) {
                        int typeColumn = methodCursor.getColumnIndex("data2");
                        int phoneNumberColumn = methodCursor.getColumnIndex("data1");
                        int labelColumn = methodCursor.getColumnIndex("data3");
                        int type = methodCursor.getInt(typeColumn);
                        String label = methodCursor.getString(labelColumn);
                        String phoneNumber = methodCursor.getString(phoneNumberColumn);
                        // getTypeLabel turns the numeric type into localized text, falling back to
                        // the custom label in data3 when the type is custom.
                        String localPhoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(), type, label).toString();
                        if (!StringUtil.isEmpty(phoneNumber)) {
                            PhoneNumberArea.getInstance(mContext);
                            StringBuffer typeString = new StringBuffer();
                            if (!"null".equalsIgnoreCase(localPhoneType) && !StringUtil.isEmpty(localPhoneType)) {
                                typeString.append(localPhoneType);
                            }
                            if (map_phoneNumbers == null) {
                                map_phoneNumbers = new HashMap<String, String>();
                            }
                            // A number that appears twice keeps only the type of its last row in
                            // the map, while the list below keeps both entries.
                            map_phoneNumbers.put(phoneNumber, typeString.toString());
                            if (mPhoneNumbers == null) {
                                mPhoneNumbers = new ArrayList<String>();
                            }
                            mPhoneNumbers.add(phoneNumber);
                            // Only the first 20 non-empty numbers are written into the bundle;
                            // later numbers still reach the map and the list.
                            if (phoneIndex < 20 && phoneTypeIndex < 20) {
                                bundle.putString(Contents.PHONE_TYPE_KEYS[phoneTypeIndex], label);
                                bundle.putString(Contents.PHONE_KEYS[phoneIndex], massageContactData(phoneNumber));
                                phoneIndex++;
                                phoneTypeIndex++;

                            }
                        }
                    } else if ("vnd.android.cursor.item/email_v2".equals(mime)) {
                        int emailNumberColumn = methodCursor.getColumnIndex("data1");
                        int typeColumn = methodCursor.getColumnIndex("data2");
                        String email = methodCursor.getString(emailNumberColumn);
                        int type = methodCursor.getInt(typeColumn);
                        String label = methodCursor.getString(methodCursor.getColumnIndex("data3"));
                        String emailType = ContactsContract.CommonDataKinds.Email.getTypeLabel(mContext.getResources(), type, label).toString();
                        if (!StringUtil.isEmpty(email)) {
                            if (map_emails == null) {
                                map_emails = new HashMap<String, String>();
                            }
                            // Unlike phones, emails past the first 20 are dropped from both the
                            // bundle and map_emails.
                            if (emailTypeIndex < 20 && emailIndex < 20) {
                                bundle.putString(Contents.EMAIL_TYPE_KEYS[emailTypeIndex], emailType);
                                bundle.putString(Contents.EMAIL_KEYS[emailIndex], massageContactData(email));
                                map_emails.put(email, emailType);
                                emailIndex++;
                                emailTypeIndex++;
                            }
                        }
                    } else if ("vnd.android.cursor.item/website".equals(mime)) {
                        int websiteColumn = methodCursor.getColumnIndex("data1");
                        String website = methodCursor.getString(websiteColumn);
                        if (!StringUtil.isEmpty(website)) {
                            if (array_websites == null) {
                                array_websites = new ArrayList<String>();
                            }
                            array_websites.add(website);
                            // Each website overwrites URL_KEY, so the bundle holds the last one
                            // while array_websites keeps them all.
                            bundle.putString("URL_KEY", website);
                        }
                    } else if ("vnd.android.cursor.item/nickname".equals(mime)) {
                        int nickNameColumn = methodCursor.getColumnIndex("data1");
                        String nickName = methodCursor.getString(nickNameColumn);
                        if (!StringUtil.isEmpty(nickName)) {
                            if (array_nickName == null) {
                                array_nickName = new ArrayList<String>();
                            }
                            array_nickName.add(nickName);
                        }
                    } else if ("vnd.android.cursor.item/im".equals(mime)) {
                        int numberColumn = methodCursor.getColumnIndex("data1");
                        String number = methodCursor.getString(numberColumn);
                        if (!StringUtil.isEmpty(number)) {
                            // For IM rows, data1 is the handle, data5 the protocol code and data3
                            // the custom protocol name; getProtocolLabel combines the last two
                            // into readable text.
                            int protocolColumn = methodCursor.getColumnIndex("data5");
                            int customColumn = methodCursor.getColumnIndex("data3");
                            int protocol = methodCursor.getInt(protocolColumn);
                            String custom = methodCursor.getString(customColumn);
                            String chat_type = ContactsContract.CommonDataKinds.Im.getProtocolLabel(mContext.getResources(), protocol, custom).toString();
                            if (map_iMs == null) {
                                map_iMs = new HashMap<String, String>();
                            }
                            // Keyed by handle, so the same handle under two protocols keeps only
                            // the last protocol label.
                            map_iMs.put(number, chat_type);
                        }
                    } else if ("vnd.android.cursor.item/postal-address_v2".equals(mime)) {
                        int addressNumberColumn = methodCursor.getColumnIndex("data1");
                        int typeColumn = methodCursor.getColumnIndex("data2");
                        String address = methodCursor.getString(addressNumberColumn);
                        int type = methodCursor.getInt(typeColumn);
                        String label = methodCursor.getString(methodCursor.getColumnIndex("data3"));

                        String addressType = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(mContext.getResources(), type, label).toString();
                        if (!StringUtil.isEmpty(address)) {
                            if (map_address == null) {
                                map_address = new HashMap<String, String>();
                            }
                            // The bundle keeps only the last address, with line breaks flattened;
                            // the map keeps each distinct address with its type label.
                            bundle.putString("postal", massageContactData(address));
                            map_address.put(address, addressType);
                        }
                    } else if ("vnd.android.cursor.item/organization".equals(mime)) {
                        int companyColumn = methodCursor.getColumnIndex("data1");
                        int positionColumn = methodCursor.getColumnIndex("data4");
                        String companyString = methodCursor.getString(companyColumn);
                        String positionString = methodCursor.getString(positionColumn);
                        if (!StringUtil.isEmpty(companyString)) {
                            if (companys == null) {
                                companys = new ArrayList<String>();
                            }
                            companys.add(companyString);
                            // job_title is written only alongside a non-empty company, and a later
                            // organization row overwrites both keys.
                            bundle.putString("company", companyString);
                            bundle.putString("job_title", positionString);
                        }
                        // Positions are collected independently of the company check, so a row
                        // with a title but no company still adds to positions.
                        if (!StringUtil.isEmpty(positionString)) {
                            if (positions == null) {
                                positions = new ArrayList<String>();
                            }
                            positions.add(positionString);
                        }
                    } else if ("vnd.android.cursor.item/note".equals(mime)) {
                        int noteNumberColumn = methodCursor.getColumnIndex("data1");
                        String noteString = methodCursor.getString(noteNumberColumn);
                        if (!StringUtil.isEmpty(noteString)) {
                            if (array_notes == null) {
                                array_notes = new ArrayList<String>();
                            }
                            array_notes.add(noteString);
                        }
                    } else if ("vnd.android.cursor.item/name".equals(mime)) {
                        int nameColumn = methodCursor.getColumnIndex("data1");
                        // Each name row overwrites mName. When it is empty, the bundle gets the
                        // placeholder text while mName stays empty, so setName is skipped below.
                        mName = methodCursor.getString(nameColumn);
                        if (!StringUtil.isEmpty(mName)) {
                            Log.d("same_contact", "name " + mName);
                            bundle.putString("name", massageContactData(mName));
                        } else {
                            bundle.putString("name", massageContactData("无名称"));
                        }
                    } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(mime)) {
                        // For these profile rows, data2 holds a tag and data3 an action. When both
                        // match the given strings, the row's own _id is kept, and a later match
                        // replaces an earlier one.
                        String wx_tag = methodCursor.getString(methodCursor.getColumnIndex("data2"));
                        String wx_type = methodCursor.getString(methodCursor.getColumnIndex("data3"));
                        if (("微信".equals(wx_tag)) && ("聊天".equals(wx_type) || "发送消息".equals(wx_type))) {
                            mWxChatId = methodCursor.getLong(methodCursor.getColumnIndex("_id"));
                        }
                    } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline".equals(mime)) {
                        String wx_tag = methodCursor.getString(methodCursor.getColumnIndex("data2"));
                        String wx_type = methodCursor.getString(methodCursor.getColumnIndex("data3"));
                        if (("微信".equals(wx_tag)) && ("朋友圈".equals(wx_type) || "查看朋友圈".equals(wx_type))) {
                            mWxFriendId = methodCursor.getLong(methodCursor.getColumnIndex("_id"));
                        }
                    } else if ("vnd.android.cursor.item/group_membership".equals(mime)) {
                        // Membership rows from other raw contacts merged into this contact are
                        // ignored, as is everything when getRowId returned -1.
                        long lRawContactId = methodCursor.getLong(
                                methodCursor.getColumnIndex("raw_contact_id"));

                        if (lRawContactId != -1 && lRawContactId == lRowId) {
                            String group_id = methodCursor.getString(methodCursor.getColumnIndex("data1"));
                            HashMap<String, ContactsDBReader.GroupInfo> groupList = ContactsDBReader.mGroupList;
                            // Loads the shared static group table on first use. If it is still
                            // unavailable, membership rows add nothing.
                            boolean initSucc = isInitGroup();
                            if (initSucc) {
                                ContactsDBReader.GroupInfo groupInfo = groupList.get(group_id);
                                if (groupInfo != null) {
                                    String mTitle = groupInfo.mGroupTitle;
                                    if (!StringUtil.isEmpty(mTitle)) {
                                        if (groupString == null) {
                                            groupString = new StringBuilder();
                                        }
                                        groupString.append(mTitle);
                                        groupString.append(",");
                                    }
                                } else {
                                    // An unknown group id discards any titles gathered so far and
                                    // leaves only the non_group label.
                                    groupString = new StringBuilder();
                                    groupString.append(mContext.getResources().getString(R.string.non_group));
                                }
                                // Removes the last character from gathered titles while leaving
                                // the non_group label intact; this runs after every membership
                                // row, not once at the end.
                                if (groupString != null && !(groupString.toString()
                                        .equals(mContext.getResources().getString(R.string.non_group)))) {
                                    groupString.deleteCharAt(groupString.length() - 1);
                                }
                            }
                        }
                    }
                }
                // Only non-empty collections are set, so kinds the contact lacks stay at whatever
                // ContactInfo holds by default.
                if (map_address != null && map_address.size() > 0) {
                    iContact.setAddresses(map_address);
                }
                if (map_phoneNumbers != null && map_phoneNumbers.size() > 0) {
                    iContact.setPhoneNumbers(map_phoneNumbers);

                }
                if (map_emails != null && map_emails.size() > 0) {
                    iContact.setEmails(map_emails);
                }
                if (map_iMs != null && map_iMs.size() > 0) {
                    iContact.setiMs(map_iMs);
                }
                if (companys != null && companys.size() > 0) {
                    iContact.setCompanys(companys);
                }
                if (positions != null && positions.size() > 0) {
                    iContact.setPositions(positions);
                }
                if (array_websites != null && array_websites.size() > 0) {
                    iContact.setWebsites(array_websites);
                }
                if (array_notes != null && array_notes.size() > 0) {
                    iContact.setNotes(array_notes);
                }
                if (array_nickName != null && array_nickName.size() > 0) {
                    iContact.setNicknames(array_nickName);
                }
                if (!StringUtil.isEmpty(mName)) {
                    iContact.setName(mName);
                }
                if (mWxFriendId != -1) {
                    iContact.setWxFriendId(mWxFriendId);
                }
                if (mWxChatId != -1) {

                    iContact.setWxChatId(mWxChatId);
                }
                // Resolves the raw contact id to a lookup URI, which can be null if the provider
                // does not find that raw contact.
                if (lRowId != -1) {
                    mRowPhoneLookUpUri = getRowLookUpUri(lRowId);
                }
                if (mRowPhoneLookUpUri != null) {
                    // Sets the ringtone title only when getRing produced text; the lookup URI is
                    // stored either way.
                    String ring = getRing(mRowPhoneLookUpUri, contactId);
                    if (!StringUtil.isEmpty(ring)) {
                        iContact.setRingtongName(ring);
                    }
                    iContact.setRowLookupUri(mRowPhoneLookUpUri);
                }
                if (groupString != null && groupString.length() > 0) {
                    String groups_name = groupString.toString();
                    if (!StringUtil.isEmpty(groups_name)) {
                        iContact.setGroupName(groups_name);
                    }
                }
                // The blacklist is checked against the full ordered list, duplicates included. A
                // contact with no numbers is marked as not blacklisted without a query.
                if (mPhoneNumbers != null && mPhoneNumbers.size() > 0) {
                    iContact.setArrayphoneNumbers(mPhoneNumbers);
                    boolean isInBlackNumber = ContactsDBReader.isInBlackList(mContext, mPhoneNumbers);
                    iContact.setInBlackList(isInBlackNumber);
                } else {
                    iContact.setInBlackList(false);
                }

                // Because contactId is always in the bundle, this branch runs whenever the contact
                // had data rows. The extras mark the payload as contact data for QR encoding, with
                // vCard output turned off.
                if (bundle != null && bundle.size() > 0) {
                    mDataIntent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");
                    mDataIntent.putExtra("ENCODE_DATA", bundle);
                    if (!StringUtil.isEmpty(mName)) {
                        mDataIntent.putExtra("name", mName);
                    }
                    mDataIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                    mDataIntent.putExtra("USE_VCARD", false);
                    iContact.setIntent(mDataIntent);
                }

                // The photo comes from a separate lookup by contact id, not from the data rows
                // read above.
                Bitmap bitmap = ContactsDBReader.getPhotoByContactId(mContext, contactId);

                iContact.setPhoto(bitmap);
                Log.d("same_contact", "_______________");
            }
        } finally {
            if (methodCursor != null) {
                methodCursor.close();
            }
        }
        return iContact;
    }

    /**
     * Only local collections are used here, so the fields shared with getInfo are left untouched.
     * The progress bar must be non-null and receives 0, 1, 2 and so on before each contact is
     * read. For example, if ids 5 and 9 have two numbers and one number, the result is {5: both
     * numbers}.
     */
    public Map<Long, ArrayList<String>> getAllNumbers(long[] contactId, RoundProgressBar mRoundProgressBar) {
        Map<Long, ArrayList<String>> mapAll = new HashMap<Long, ArrayList<String>>();

        int i =0;
        for (long id : contactId) {
            Log.d("same_contact", "_____________");
            mRoundProgressBar.setProgress(i++);
            Uri methodUri = getMethodUri(getContactUri(id));
            Cursor methodCursor = null;
            try {
                methodCursor = mContext.getContentResolver().query(methodUri, ContactsDBReader.DATA_PROJECTION, null, null, null);
                if (methodCursor != null && methodCursor.getCount() > 0) {
                    boolean first = methodCursor.moveToFirst();
                    ArrayList<String> allNumbers = new ArrayList<String>();
                    // Only phone rows are read. A null or empty number is skipped, but duplicates
                    // within one contact are kept.
                    for (; first; first = methodCursor.moveToNext()) {
                        String mime = methodCursor.getString(methodCursor.getColumnIndex("mimetype"));
                        if ("vnd.android.cursor.item/phone_v2".equals(mime)) {
                            String phoneNumber = methodCursor.getString(methodCursor.getColumnIndex("data1"));
                            if (phoneNumber != null && phoneNumber.length() > 0) {
                                allNumbers.add(phoneNumber);
                                Log.d("same_contact", "phoneNumber " + phoneNumber);
                            }
                        }
                    }
                    // Contacts with one number or none are left out of the map, so only contacts
                    // holding several numbers appear.
                    if (allNumbers != null && allNumbers.size() > 1) {
                        mapAll.put(id, allNumbers);
                    }
                }
            } finally {
                if (methodCursor != null) {
                    methodCursor.close();
                }
            }
            // Each contact gets its own cursor, closed in the finally block before the next id.
            Log.d("same_contact", "_____________");
        }
        return mapAll;
    }

    /**
     * Fills the shared group table on demand and reports whether it exists afterwards; the caller
     * skips group rows when this returns false.
     */
    private boolean isInitGroup() {
        if (ContactsDBReader.mGroupList == null) {
            ContactsDBReader.getGroupHash(mContext.getContentResolver());
        }
        return !(ContactsDBReader.mGroupList == null);
    }


    /**
     * Returns null when the lookup row is missing, the default label when no custom ringtone is
     * set, the ringtone title when it resolves, and otherwise the raw ringtone URI string.
     */
    private String getRing(Uri rowLookUpUri, long id) {
        String ring = null;
        Uri contactUri = getContactUri(id);
        if (contactUri == null) {
            return ring;
        }
        ContentResolver resolver = mContext.getContentResolver();
        final Cursor cursor = resolver.query(rowLookUpUri,
                new String[]{
                        "custom_ringtone", "send_to_voicemail"
                }, null, null, null);
        try {
            // Column 0 is custom_ringtone, matching the first entry of the projection above.
            if (cursor.moveToFirst()) {
                ring = cursor.getString(0);
                if (ring == null) {
                    ring = mContext.getResources().getString(
                            R.string.moren);
                } else {
                    // The stored value is a URI string; RingtoneManager maps it to a Ringtone
                    // whose title is shown in place of the URI.
                    final Uri ringtoneUri = Uri.parse(ring);
                    final Ringtone r = RingtoneManager
                            .getRingtone(mContext, ringtoneUri);
                    if (r != null) {
                        ring = r.getTitle(mContext);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return ring;

    }

    /**
     * Builds the contacts URI with the id appended, such as ".../contacts/42" for id 42.
     */
    private Uri getContactUri(long contactId) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /**
     * Appends the data directory segment, so the query returns the contact's data rows rather than
     * the contact row itself.
     */
    private Uri getMethodUri(Uri contactUri) {
        return Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
    }

    /**
     * Looks up the raw contact id through ContactsUtils; getInfo treats -1 as not found.
     */
    private long getRowId(long contactId) {
        ContentResolver resolver = mContext.getContentResolver();
        long mRowId = ContactsUtils.queryForRawContactId(resolver, contactId);
        return mRowId;
    }

    private Uri getRowUri(long mRowId) {
        return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, mRowId);
    }

    /**
     * Converts a raw contact id into the contact's lookup URI via RawContacts.getContactLookupUri,
     * which getInfo and getRing rely on.
     */
    private Uri getRowLookUpUri(long rowId) {
        ContentResolver resolver = mContext.getContentResolver();
        Uri rowUri = getRowUri(rowId);
        return ContactsContract.RawContacts.getContactLookupUri(resolver, rowUri);
    }


    /**
     * Expects non-null input. Each line break becomes one space, so "a\r\nb" becomes "a  b" with
     * two spaces, which keeps bundle values on a single line.
     */
    private static String massageContactData(String data) {
        // Replace line breaks with spaces.
        if (data.indexOf('\n') >= 0) {
            data = data.replace("\n", " ");
        }
        if (data.indexOf('\r') >= 0) {
            data = data.replace("\r", " ");
        }
        return data;
    }

}
