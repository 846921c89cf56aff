/*
 * Takes one contact id and reads that contact's rows from the Android Contacts provider twice:
 * first to add its display name to the shared PinyinSearch dictionary, then to gather phones,
 * group memberships, emails, organization, notes and name into a Person record. The gathered text
 * is also turned into a fuzzy search string, which is registered with PinyinSearch and stored in
 * the Person saved through PreferenceUtil. startBuildContacts runs the indexing step before the
 * build step, and both do nothing for id -1. The PinyinSearch singleton's hanzi-pinyin table is
 * loaded only for indexing and cleared afterwards, while its first-letter table is loaded once and
 * kept. Each completed build ends with a "broadcast_status_change" broadcast.
 */
package com.lzx.iteam.contactssearch;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.lzx.iteam.R;
import com.lzx.iteam.contactssearch.conversion.Addressbook.Person;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class will generate pinyin index and build contact data(except icon
 * bitmap data) to local address book memory cache.
 */

public class BuildContacts {
    /** Preference storage for the built contact data **/
    private PreferenceUtil mPreferenceUtil;

    /** A context object **/
    private Context mContext = null;

    /**
     * Create this class
     *
     * @param context
     *            A context object for operation DB
     */
    public BuildContacts(Context context) {
        super();
        mContext = context;
        // PreferenceUtil is obtained as a shared instance; both the Person records and the
        // "wx_ids_set" value are written through it.
        mPreferenceUtil = PreferenceUtil.getInstance(mContext);
    }

    /**
     * Generates the pinyin index and builds the contact data.
     *
     * @param cid
     *            Contact id
     */
    public void startBuildContacts(long cid) {
        // generate name pinyin index
        generatePinyinIndex(cid);
        // real process of build contact data
        buildContact(cid);

    }

    /**
     * Adds one dictionary entry to PinyinSearch for each row the data query returns, passing the
     * row's name, contacted count and whether it has a phone.
     */
    private void generatePinyinIndex(long cid) {
        // -1 stands for "no contact"; the method then does nothing.
        if (cid != -1L) {
            Uri thisContactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, cid);
            Uri nameFetchUri = Uri.withAppendedPath(thisContactUri, Contacts.Data.CONTENT_DIRECTORY);
            // When the "show_people_withphonenumber" preference is true, no selection is passed
            // and every row is read; when false, the query is limited to rows with
            // has_phone_number=1.
            boolean ifShowPeopleNoPhone = mPreferenceUtil.getBoolean(
                    "show_people_withphonenumber", false);
            Cursor c = mContext.getContentResolver().query(nameFetchUri,
                    ContactsDBReader.CONTACTS_SUMMARY_PROJECTION,
                    ifShowPeopleNoPhone ? null : ("has_phone_number=1"), null, null);
            PinyinSearch mPinyinSearch = PinyinSearch.getInstance(mContext);
            // The pinyin table is loaded on demand and set back to null after the loop, so it is
            // held in memory only while indexing.
            if (mPinyinSearch.mHanziPinyin == null) {
                mPinyinSearch.mHanziPinyin = StringUtil.getHanziPinyin(mContext, null);
            }
            while (c.moveToNext()) {
                // Columns 1, 3 and 6 of the summary projection are read as the display name, the
                // contacted count and the has-phone flag.
                String DisplayName = c.getString(1);
                int contactedNumber = c.getInt(3);
                int hasPhone = c.getInt(6);
                // A contact with a phone is always indexed, and an empty name is replaced by the
                // "unknown" string resource. A contact without a phone is indexed only if
                // ContactsDBReader confirms a name exists for the id, and its name is passed
                // unchanged.
                if (hasPhone == 1) {
                    if (StringUtil.isEmpty(DisplayName)) {
                        DisplayName = mContext.getString(R.string.unknown);
                    }
                    mPinyinSearch.addPinyinDict(DisplayName, cid, null, contactedNumber,
                            hasPhone == 1);
                } else {
                    ContentResolver resolver = mContext.getContentResolver();
                    if (ContactsDBReader.checkContactNameExistByID(resolver, cid)) {
                        mPinyinSearch.addPinyinDict(DisplayName, cid, null, contactedNumber,
                                hasPhone == 1);
                    }
                }
            }
            c.close();
            mPinyinSearch.mHanziPinyin = null;
        }
    }

    /**
     * Walks every data row of the contact and sorts values by MIME type into local collections. It
     * then builds the fuzzy string and the Person record, replaces the stored record and
     * broadcasts the change.
     */
    private void buildContact(long cid) {
        if (cid != -1L) {
            ArrayList<String> mobileList = new ArrayList<String>();
            ArrayList<String> phoneList = new ArrayList<String>();
            HashSet<String> groupids = new HashSet<String>();
            StringBuilder organization = new StringBuilder();
            StringBuilder emailList = new StringBuilder();
            StringBuilder noteList = new StringBuilder();
            String contactName = null;
            String company = null;
            String email = null;
            String note = null;
            // Collects the contact id plus a comma for each matching third-party data row; two
            // matching rows give "42,42," for contact 42.
            StringBuffer wx_ids = new StringBuffer();
            long photoId = 0;
            long rawId = 0;
            long version = 0;
            int type = 0;
            int index = 0;
            String selection = null;
            Uri thisContactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, cid);
            Uri nameFetchUri = Uri.withAppendedPath(thisContactUri, Contacts.Data.CONTENT_DIRECTORY);

            PinyinSearch mPinyinSearch = PinyinSearch.getInstance(mContext);
            // The first-letter table is loaded once and kept on the singleton, unlike the pinyin
            // table in generatePinyinIndex.
            if (mPinyinSearch.mFirstLetterStr == null) {
                mPinyinSearch.mFirstLetterStr = StringUtil.getFirstLetterStr(mContext);
            }
            Cursor c = null;
            // If the query throws IllegalArgumentException, c stays null, the row loop is skipped,
            // and the method continues with empty collections, so a Person with an empty name is
            // still saved.
            try {
                c = mContext.getContentResolver().query(nameFetchUri,
                        ContactsDBReader.DATA_PROJECTION, selection, null, null);
            } catch (IllegalArgumentException e) {
                if (c != null) {
                    c.close();
                }
            }

            if (c != null) {
                try {
                    boolean isTrue = c.moveToFirst();
                    // The branch is chosen by each row's MIME type; rows of any other type are
                    // passed over.
                    while (isTrue) {
                        index = c.getColumnIndex(Contacts.Data.MIMETYPE);
                        String Mimimetype = c.getString(index);
                        if (Phone.CONTENT_ITEM_TYPE.equals(Mimimetype)) {
                            index = c.getColumnIndex(Phone.NUMBER);
                            String phoneNumber = c.getString(index);
                            // Each phone number is kept in order and later added to the Person
                            // when it is not empty.
                            mobileList.add(phoneNumber);
                        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(Mimimetype)) {
                            int colGroupsRow = c.getColumnIndex(GroupMembership.GROUP_ROW_ID);
                            String groupId = c.getString(colGroupsRow);
                            if (groupId != null) {
                                // A group id is kept only when ContactsDBReader's shared group map
                                // knows it; the HashSet drops repeated memberships.
                                if ((null != ContactsDBReader.mGroupList)) {
                                    ContactsDBReader.GroupInfo gi = ContactsDBReader.mGroupList.get(groupId);
                                    if (gi != null) {
                                        groupids.add(groupId);
                                    }
                                }
                            }
                        } else if (Email.CONTENT_ITEM_TYPE.equals(Mimimetype)) {
                            index = c.getColumnIndex(Email.ADDRESS);
                            // Each address is followed by a comma, so two rows give "a@x,b@y,".
                            emailList.append(c.getString(index));
                            emailList.append(",");
                        } else if (Organization.CONTENT_ITEM_TYPE.equals(Mimimetype)) {
                            index = c.getColumnIndex(Organization.COMPANY);
                            String strCompany = c.getString(index);
                            index = c.getColumnIndex(Organization.TITLE);
                            String strTitle = c.getString(index);
                            // The title comes first, then a comma and a space-prefixed company.
                            // For example, "Dev" with "Corp" gives "Dev, Corp", and a company
                            // alone gives " Corp", whose space is removed later when the fuzzy
                            // string is built.
                            if (!StringUtil.isEmpty(strTitle)) {
                                organization.append(strTitle);
                            }
                            if (!StringUtil.isEmpty(strCompany)) {
                                if (organization.length() > 0) {
                                    organization.append(",");
                                }
                                organization.append(" " + strCompany);
                            }
                        } else if (Note.CONTENT_ITEM_TYPE.equals(Mimimetype)) {
                            index = c.getColumnIndex(Note.NOTE);
                            // Notes are joined with a trailing comma each, the same way as emails.
                            noteList.append(c.getString(index)).append(',');
                        } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(Mimimetype)) {
                            index = c.getColumnIndex(Data.DATA2);
                            String wx_tag = c.getString(index);
                            index = c.getColumnIndex(Data.DATA3);
                            String wx_type = c.getString(index);
                            if ("\u5fae\u4fe1".equals(wx_tag) && "\u804a\u5929".equals(wx_type)) {
                                wx_ids.append("" + cid);
                                wx_ids.append(",");
                            }
                        } else if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                                .equals(Mimimetype)) {
                            index = c.getColumnIndex(Contacts.Data.DATA1);
                            // DATA1 of a structured-name row is used as the name; if several such
                            // rows exist, the last one read wins.
                            contactName = c.getString(index);
                        }
                        isTrue = c.moveToNext();
                    }
                    // Rewritten on every build, so the stored value reflects only the most
                    // recently built contact: it is deleted when nothing matched, otherwise it is
                    // replaced.
                    if (StringUtil.isEmpty(wx_ids.toString())) {
                        mPreferenceUtil.delete("wx_ids_set");
                    } else {
                        mPreferenceUtil.save("wx_ids_set", wx_ids.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }
            if (organization != null) {
                company = organization.toString();
            }
            if (emailList != null) {
                email = emailList.toString();
            }
            // The fuzzy string is built from converted phone areas, the name, the company via
            // trasferGOJ, phone areas again at the front, and the notes, separated by commas.
            StringBuilder fuzzyStringSb = new StringBuilder();
            if (phoneList != null) {
                for (String area : phoneList) {
                    if (!StringUtil.isEmpty(area)) {
                        fuzzyStringSb.append(StringUtil.trasferDisplayName(mContext, new StringBuffer(area),
                                mPinyinSearch.mFirstLetterStr));
                        fuzzyStringSb.append(",");
                    }
                }
            }
            if (!StringUtil.isEmpty(contactName)) {
                StringBuffer contactNamesb = new StringBuffer(contactName);
                fuzzyStringSb.append(StringUtil.trasferDisplayName(mContext, contactNamesb
                        , mPinyinSearch.mFirstLetterStr));
                fuzzyStringSb.append(",");
            }
            if (!StringUtil.isEmpty(company)) {
                StringBuffer companyDefaultNumber = new StringBuffer(company);
                fuzzyStringSb.append(StringUtil.trasferGOJ(mContext, companyDefaultNumber,
                        mPinyinSearch.mFirstLetterStr));
            }
            if (phoneList != null) {
                for (String area : phoneList) {
                    String defaultArea = StringUtil.trasferDisplayName(mContext,
                            new StringBuffer(area), mPinyinSearch.mFirstLetterStr);
                    defaultArea = defaultArea + ",";
                    // Inserting at position 0 puts each area before everything already built, so
                    // the areas appear in reverse order at the start.
                    fuzzyStringSb.insert(0, defaultArea);
                }
            }
            if (noteList != null) {
                note = noteList.toString();
            }
            if (!TextUtils.isEmpty(note)) {
                StringBuffer noteStringBuffer = new StringBuffer(note);
                fuzzyStringSb.append(StringUtil.trasferDisplayName(mContext, noteStringBuffer,
                        mPinyinSearch.mFirstLetterStr));
            }
            // Every space is removed, including the leading space added in front of company names.
            String fuzzyString = fuzzyStringSb.toString().replaceAll(" ", "");
            // The PinyinSearch singleton receives the same fuzzy string that is stored in the
            // Person below.
            mPinyinSearch.addFuzzyString(cid, fuzzyString);
            // type is still 0 at this point, so the Person record is built and saved.
            if (!(type == 3)) {
                Person.Builder builder = Person.newBuilder();
                if (!StringUtil.isEmpty(contactName)) {
                    builder.setDisplayName(contactName);
                } else {
                    builder.setDisplayName("");
                }
                // photoId, rawId and version are still 0 here, and the contacted count is set to
                // 0.
                builder.setPhotoId(photoId);
                builder.setRawId(rawId);
                builder.setOrganization(company == null ? "" : company);
                builder.setEmail(email == null ? "" : email);
                builder.setFuzzyString(fuzzyString);
                builder.setContactedNumber(0);
                builder.setVersion(version);
                // note is never null at this point because it comes from noteList.toString(); with
                // no note rows it is "".
                builder.setNote(note);
                if (mobileList != null) {
                    for (String phoneNumber : mobileList) {
                        if (!StringUtil.isEmpty(phoneNumber)) {
                            builder.addPhone(Person.PhoneNumber.newBuilder().setNumber(phoneNumber));
                        }
                    }
                }
                if (phoneList != null) {
                    for (String area : phoneList) {
                        if (!StringUtil.isEmpty(area)) {
                            builder.addPhoneNumberArea(Person.PhoneNumberArea.newBuilder()
                                    .setArea(area));
                        }
                    }

                }
                if (groupids != null) {
                    Iterator<String> it = groupids.iterator();
                    while (it.hasNext()) {
                        String groupid = it.next();
                        // Group ids are parsed with Long.parseLong outside the try block, so a
                        // non-numeric id would throw out of buildContact before the record is
                        // saved.
                        builder.addGroupIdSet(Person.GroupIdSet.newBuilder()
                                .setGroupId(Long.parseLong(groupid)));
                    }
                }
                Person person = builder.build();
                // The old record is deleted before the new one is saved, so the stored Person for
                // this cid is replaced as a whole.
                mPreferenceUtil.deletePerson(cid);
                mPreferenceUtil.savePerson(cid, person);
            }

            // The broadcast is sent whenever cid is not -1, even if the query failed and only an
            // empty record was saved.
            Intent intent = new Intent("broadcast_status_change");
            mContext.sendBroadcast(intent);

        }

    }
}
