/*
 * Scans the device contacts provider, fills the pinyin and fuzzy search indexes held by
 * PinyinSearch, and keeps a per-contact Person cache in PreferenceUtil so that later passes can
 * skip contacts that have not changed. getChangesList is the entry point. Under a shared lock it
 * queries the contact summary and runs generatePinyinIndex, then generateFuzzyIndex, over the same
 * cursor. It then saves the inserted, updated and deleted ids as '|'-joined preference strings and
 * broadcasts a status change. The fuzzy pass compares each contact's raw-contact version with the
 * cached Person, and treats cached ids missing from the scan as deleted. Both passes stop early
 * when PinyinSearch.mPersistInterrupted is set.
 */
package com.lzx.iteam.contactssearch.conversion;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.lzx.iteam.DialerApp;
import com.lzx.iteam.R;
import com.lzx.iteam.contactssearch.ContactsDBReader;
import com.lzx.iteam.engine.observer.FreshContactObserver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 持久化联系人工具类.
 */
public class PersistWorker {

    private static final String TAG = "PersistWorker";

    private ContentResolver mResolver;
    private Context mContext;
    private DialerApp mDialerApp;
    private PreferenceUtil mPreferenceUtil = null;

    /**
     * Set at the start of each run. When true, contacts whose version has not changed are rebuilt
     * and re-saved instead of being skipped.
     */
    public boolean mServiceStartup = false;
    /**
     * True from entry into the lock until the end of getChangesList. isRun reads it without
     * synchronization.
     */
    public boolean isRunning = false;

    private PinyinSearch mPinyinSearch;
    private static PersistWorker mPersistWorker;

    /**
     * Ids, as strings, of the contacts indexed in the current pass. This set is saved as
     * "all_persist_contactId" and becomes the next pass's baseline for spotting new and deleted
     * contacts.
     */
    static HashSet<String> currentContactIds = new HashSet<String>();
    /**
     * These static scratch buffers are cleared at the top of each contact iteration in
     * generateFuzzyIndex. They are only touched from inside getChangesList's lock.
     */
    static ArrayList<String> phoneNumArr = new ArrayList<String>();
    static ArrayList<String> phoneNumberAreaArr = new ArrayList<String>();
    static HashSet<String> groupIdSet = new HashSet<String>();
    static StringBuilder orgnization = new StringBuilder();
    static StringBuilder emailString = new StringBuilder();
    static StringBuilder noteString = new StringBuilder();
    static StringBuilder wxFlag = new StringBuilder();

    /**
     * Created fresh only when LocalLogin reports a logged-in user. generateFuzzyIndex records into
     * them only when they are non-null.
     */
    private HashSet<Long> mContactInsert;
    private HashSet<Long> mContactUpdate;
    private HashSet<String> mContactDelete;

    /**
     * Comma-terminated ids of contacts with matching chat-profile rows, for example "12,40,". It
     * is saved with a leading comma as ",12,40," so that a check such as contains(",40,") matches
     * whole ids only.
     */
    private StringBuffer wx_ids = new StringBuffer();

    /**
     * Private so that instances come only from getInstance. It caches the resolver and the
     * preference and PinyinSearch singletons.
     */
    private PersistWorker(Context context) {
        mResolver = context.getContentResolver();
        mContext = context;
        mDialerApp = (DialerApp) context.getApplicationContext();
        mPreferenceUtil = PreferenceUtil.getInstance(context);
        mPinyinSearch = PinyinSearch.getInstance(context);
    }

    /**
     * Creates the single instance lazily under Constants.InstanceLock. It passes the application
     * context so that no Activity context is held by the static field.
     */
    public static PersistWorker getInstance(Context context) {
        synchronized (Constants.InstanceLock) {
            if (mPersistWorker == null) {
                mPersistWorker = new PersistWorker(context.getApplicationContext());
            }
        }
        return mPersistWorker;
    }

    /**
     * When the "show_people_withphonenumber" flag is false, only rows with has_phone_number=1 are
     * returned. When it is true, no selection is applied and every contact is returned.
     */
    private Cursor queryContacts() {
        Cursor cursor = null;
        boolean ifShowPeopleNoPhone = mPreferenceUtil.getBoolean(
                "show_people_withphonenumber", false);
        cursor = mResolver.query(ContactsContract.Contacts.CONTENT_URI,
                ContactsDBReader.CONTACTS_SUMMARY_PROJECTION,
                ifShowPeopleNoPhone ? null : "has_phone_number=1", null,
                null);
        return cursor;
    }

    /**
     * Runs one full indexing pass. Constants.persisWorkerlock serializes passes, and the shared
     * static buffers and the cached id set depend on that.
     */
    public final void getChangesList(boolean serviceStartup) {

        synchronized (Constants.persisWorkerlock) {
            isRunning = true;
            mServiceStartup = serviceStartup;
            Cursor cursor = queryContacts();
            // With no rows, the method returns before any index or preference work. A null or
            // empty query therefore never marks cached contacts as deleted.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                isRunning = false;
                return;
            }

            if (LocalLogin.getInstance().isLogedin()) {
                mContactInsert = new HashSet<Long>();
                mContactUpdate = new HashSet<Long>();
                mContactDelete = new HashSet<String>();
            }

            long time = System.currentTimeMillis();
            Log.d(TAG, "getChangesList begin: " + time);
            // Publishes the size of the scanned set for other readers.
            ContactsDBReader.ALL_CONTACTS_NUMBER = cursor.getCount();

            // The pinyin pass runs before the fuzzy pass. Each pass rewinds the shared cursor
            // itself with moveToPosition(-1).
            generatePinyinIndex(cursor);
            generateFuzzyIndex(cursor, mContactInsert, mContactUpdate, mContactDelete);

            // Ids are joined with a trailing separator, so {5, 9} becomes "5|9|". The order
            // follows HashSet iteration and is not fixed.
            if (mContactInsert != null && mContactInsert.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator<Long> it = mContactInsert.iterator();
                while (it.hasNext()) {
                    sb.append(it.next()).append('|');
                }
                mPreferenceUtil.save("contact_insert", sb.toString());
            }
            if (mContactUpdate != null && mContactUpdate.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator<Long> it = mContactUpdate.iterator();
                while (it.hasNext()) {
                    sb.append(it.next()).append('|');
                }
                mPreferenceUtil.save("contact_updated", sb.toString());
                // 名片对应的联系人有更新时做标记
                long contactid = mPreferenceUtil.getLong("contactid", -1L);
                if (mContactUpdate.contains(contactid)) {
                    mPreferenceUtil.save("namecard_changed", true);
                }
            }
            // Deleted ids are kept as strings because they come straight from the persisted id
            // set.
            if (mContactDelete != null && mContactDelete.size() > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> it = mContactDelete.iterator();
                while (it.hasNext()) {
                    sb.append(it.next()).append('|');
                }
                mPreferenceUtil.save("contact_deleted", sb.toString());
            }

            Log.d(TAG, "getChangesList end: "
                    + (System.currentTimeMillis() - time));
            Log.d("FreshContactObserver", "value: persistwork");

            // The cursor is closed before listeners are told that the contact data changed.
            cursor.close();
            Intent intent = new Intent("broadcast_status_change");
            mContext.sendBroadcast(intent);
            isRunning = false;
            FreshContactObserver.ENTRANCE_ONECE = false;
        }
    }

    public boolean isRun() {
        return isRunning;
    }

    /**
     * @Title: generatePinyinIndex
     * @Description: 生成拼音索引
     */
    private void generatePinyinIndex(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToPosition(-1);
            if (mPinyinSearch.mHanziPinyin == null) {
                mPinyinSearch.mHanziPinyin = StringUtil.getHanziPinyin(mContext, null);
            }
            while (cursor.moveToNext()) {
                if (PinyinSearch.mPersistInterrupted) {
                    return;
                }
                long contactId = cursor.getLong(0);
                String displayName = cursor
                        .getString(1);
                int contactedNumber = cursor
                        .getInt(3);
                int hasPhoneNumber = cursor.getInt(6);
                // Contacts with a phone number get the "unknown" string when their name is empty.
                // Contacts without a phone number are indexed only if checkContactNameExistByID
                // confirms a name, and they keep their name as read.
                if (hasPhoneNumber == 1) {
                    if (StringUtil.isEmpty(displayName)) {
                        displayName = mContext.getString(R.string.unknown);
                    }
                    mPinyinSearch.addPinyinDict(displayName, contactId, null, contactedNumber,
                            hasPhoneNumber == 1);
                } else {
                    if (ContactsDBReader.checkContactNameExistByID(mResolver, contactId)) {
                        mPinyinSearch.addPinyinDict(displayName, contactId, null, contactedNumber,
                                hasPhoneNumber == 1);
                    }
                }
            }
            mPinyinSearch.mHanziPinyin = null;
        }
    }

    /**
     * Builds one fuzzy string and one cached Person for each contact. The persisted id set is
     * mutated while scanning: each matched id is removed, so the ids left at the end are those no
     * longer present, and they are purged from the caches.
     */
    private void generateFuzzyIndex(Cursor cursor, HashSet<Long> contactInsert,
                                    HashSet<Long> contactUpdate, HashSet<String> contactDelete) {
        HashSet<String> persistedContactId = (HashSet<String>) mPreferenceUtil
                .getObject("all_persist_contactId");
        // The WeChat ids saved by the last pass, kept for the contacts skipped below as unchanged.
        String savedWxIds = mPreferenceUtil.getString("wx_ids_set", "");
        // Both collections are reset so that they describe only this pass.
        currentContactIds.clear();
        wx_ids.setLength(0);
        if (!PinyinSearch.mPersistInterrupted) {
            // The first-letter table is loaded once per pass and cleared near the end of the
            // method.
            if (mPinyinSearch.mFirstLetterStr == null) {
                mPinyinSearch.mFirstLetterStr = StringUtil.getFirstLetterStr(mContext);
            }
            cursor.moveToPosition(-1);

            // Becomes true when a new contact (type 0) is found. It forces the id set to be
            // rewritten even when nothing was deleted.
            boolean needSave = false;
            while (cursor.moveToNext()) {
                if (PinyinSearch.mPersistInterrupted) {
                    // On interruption, the ids gathered so far are saved only if new contacts were
                    // seen. The deletion purge below is not reached.
                    if (needSave) {
                        mPreferenceUtil.saveObject("all_persist_contactId", currentContactIds);
                    }
                    return;
                }

                String fuzzyString = null;
                String organizationName = null;
                String email = null;
                String note = null;
                phoneNumArr.clear();
                phoneNumberAreaArr.clear();
                groupIdSet.clear();
                emailString.setLength(0);
                orgnization.setLength(0);
                noteString.setLength(0);

                String fullName = cursor.getString(1);
                long contactId = cursor.getLong(0);
                long photoId = cursor.getLong(4);
                int hasPhoneNumber = cursor.getInt(6);
                // This applies the same phoneless-contact filter as the pinyin pass, so both
                // indexes cover the same contacts.
                if (hasPhoneNumber == 0) {
                    if (!ContactsDBReader.checkContactNameExistByID(mResolver, contactId)) {
                        continue;
                    }
                }

                if (StringUtil.isEmpty(fullName)) {
                    fullName = mContext.getString(R.string.unknown);
                }

                // The result holds the raw contact id in slot 0 and its version in slot 1. The
                // version is the value used for change detection.
                long[] ret = ContactsDBReader.getRawContactIdAndVersion(mResolver, contactId);
                long rawId = ret[0];
                long version = ret[1];
                // 0 means new, 1 means changed and 3 means unchanged. For example, a cached
                // version of 4 against a provider version of 5 gives type 1.
                int type = 0;
                if (persistedContactId != null
                        && persistedContactId.contains(Long.toString(contactId))) {
                    Addressbook.Person person = mPreferenceUtil.getPerson(contactId);
                    if (person != null) {
                        persistedContactId.remove(Long.toString(contactId));

                        if (person.getVersion() != version) {
                            type = 1;
                        } else {
                            type = 3;
                            // 非第一次启动service，之前该id已持久化，就没必要重新持久化
                            if (!mServiceStartup) {
                                currentContactIds.add(Long.toString(contactId));
                                // This carries over the saved chat flag for a skipped contact.
                                // With savedWxIds ",12,40,", contact 40 matches ",40," and is
                                // appended again.
                                if (savedWxIds.contains("," + contactId + ",")) {
                                    wx_ids.append(contactId).append(",");
                                }
                                continue;
                            }
                        }
                    } else {
                        // An id that is listed as persisted but has no cached Person is handled as
                        // new.
                        type = 0;
                        needSave = true;
                    }
                } else {
                    type = 0;
                    needSave = true;
                }
                // The id is recorded before the data query. A contact whose query throws below is
                // therefore still counted as present.
                currentContactIds.add(Long.toString(contactId));
                // 查找联系人的数据项
                Uri contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, contactId);
                Uri methodUri = Uri.withAppendedPath(contactUri,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
                Cursor phoneCursor = null;
                // If the query throws IllegalArgumentException, this contact is skipped without
                // updating its index or cache.
                try {
                    phoneCursor = mContext.getContentResolver().query(methodUri,
                            ContactsDBReader.DATA_PROJECTION, null, null, null);
                } catch (IllegalArgumentException e) {
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                    continue;
                }
                if (phoneCursor != null) {
                    try {
                        // Walks all data rows of the contact and dispatches on the MIME type.
                        for (boolean isTrue = phoneCursor.moveToFirst(); isTrue; isTrue = phoneCursor
                                .moveToNext()) {
                            String mime = phoneCursor.getString(phoneCursor
                                    .getColumnIndex(Data.MIMETYPE));
                            if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                                String phoneNumber = phoneCursor.getString(phoneCursor
                                        .getColumnIndex(Phone.NUMBER));
                                phoneNumArr.add(phoneNumber);

                            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
                                String groupId = phoneCursor.getString(phoneCursor
                                        .getColumnIndex(GroupMembership.GROUP_ROW_ID));
                                // A group membership row is kept only if its row id is a key in
                                // ContactsDBReader.mGroupList.
                                if (groupId != null && ContactsDBReader.mGroupList != null) {
                                    ContactsDBReader.GroupInfo group = ContactsDBReader.mGroupList.get(groupId);
                                    if (group != null) {
                                        groupIdSet.add(groupId);
                                    }
                                }
                            } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                                emailString.append(phoneCursor.getString(phoneCursor
                                        .getColumnIndex(Email.ADDRESS)));
                                emailString.append(",");

                            } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                                // DATA1 holds the company and DATA4 holds the job title. The title
                                // comes first, then a comma and a space before the company, giving
                                // "Manager, Acme", or " Acme" when there is only a company.
                                String company = phoneCursor.getString(phoneCursor
                                        .getColumnIndex(Data.DATA1));
                                String post = phoneCursor.getString(phoneCursor
                                        .getColumnIndex(Data.DATA4));
                                if (!StringUtil.isEmpty(post)) {
                                    orgnization.append(post);
                                }

                                if (!StringUtil.isEmpty(company)) {
                                    if (orgnization.length() > 0) {
                                        orgnization.append(",");
                                    }

                                    orgnization.append(" " + company);
                                }
                            } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                                noteString.append(
                                                phoneCursor.getString(phoneCursor.getColumnIndex(Data.DATA1)))
                                        .append(',');
                            } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile".equals(mime)) {

                                // Only rows whose DATA2 tag and DATA3 action match the fixed
                                // strings add this contact's id to wx_ids.
                                String wx_tag = phoneCursor.getString(phoneCursor.getColumnIndex(Data.DATA2));
                                String wx_type = phoneCursor.getString(phoneCursor.getColumnIndex(Data.DATA3));

                                if ("微信".equals(wx_tag) && ("发送消息".equals(wx_type) || "聊天".equals(wx_type))) {

                                    wx_ids.append(contactId + "");
                                    wx_ids.append(",");
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        phoneCursor.close();
                    }
                }
                if (orgnization != null) {
                    organizationName = orgnization.toString();
                }
                if (emailString != null) {
                    email = emailString.toString();
                }
                // Assembly order: area entries, then the display name converted by
                // trasferDisplayName, then the organization converted by trasferGOJ, then area
                // entries inserted again at the front, then the note.
                StringBuilder fuzzyStringSb = new StringBuilder();
                if (phoneNumberAreaArr != null) {
                    Iterator<String> iter = phoneNumberAreaArr.iterator();
                    while (iter.hasNext()) {
                        String element = iter.next();
                        if (!StringUtil.isEmpty(element)) {
                            fuzzyStringSb
                                    .append(StringUtil.trasferDisplayName(mContext,
                                            new StringBuffer(element), mPinyinSearch.mFirstLetterStr));
                            fuzzyStringSb.append(",");
                        }
                    }
                }

                if (!StringUtil.isEmpty(fullName)) {
                    StringBuffer sb = new StringBuffer(fullName);
                    fuzzyStringSb.append(
                            StringUtil.trasferDisplayName(mContext, sb, mPinyinSearch.mFirstLetterStr));
                    fuzzyStringSb.append(",");
                }

                if (!StringUtil.isEmpty(organizationName)) {
                    StringBuffer sb = new StringBuffer(organizationName);
                    fuzzyStringSb.append(
                            StringUtil.trasferGOJ(mContext, sb, mPinyinSearch.mFirstLetterStr));
                }

                if (phoneNumberAreaArr != null) {
                    Iterator<String> iter = phoneNumberAreaArr.iterator();
                    while (iter.hasNext()) {
                        String element = iter.next();
                        String e = StringUtil.trasferDisplayName(mContext,
                                new StringBuffer(element), mPinyinSearch.mFirstLetterStr);
                        e = e + ",";
                        fuzzyStringSb.insert(0, e);
                    }
                }

                if (noteString != null) {
                    note = noteString.toString();
                }
                if (!TextUtils.isEmpty(note)) {
                    fuzzyStringSb
                            .append(StringUtil.trasferDisplayName(mContext,
                                    new StringBuffer(note), mPinyinSearch.mFirstLetterStr));
                }
                // 模糊搜索时字符串去掉所有空格
                fuzzyString = fuzzyStringSb.toString().replaceAll(" ", "");
                // Every processed contact gets its fuzzy string replaced in the index. Only
                // unchanged contacts skipped earlier keep their old entry.
                mPinyinSearch.addFuzzyString(contactId, fuzzyString);
                // Inserts and updates are recorded only when the sets exist, which means only for
                // logged-in runs.
                if (type == 0 && contactInsert != null) {
                    contactInsert.add(contactId);
                } else if (type == 1 && contactUpdate != null) {
                    contactUpdate.add(contactId);
                }
                // A Person is rebuilt for new and changed contacts, and for unchanged ones when
                // mServiceStartup is set. The contacted count is stored as 0. The old record is
                // deleted before the new one is saved.
                if (type != 3) {
                    Addressbook.Person.Builder builder = Addressbook.Person.newBuilder();
                    builder.setDisplayName(fullName);
                    builder.setPhotoId(photoId);
                    builder.setRawId(rawId);
                    if (organizationName == null) {
                        organizationName = "";
                    }
                    builder.setOrganization(organizationName);
                    if (email == null) {
                        email = "";
                    }
                    builder.setEmail(email);
                    builder.setFuzzyString(fuzzyString);
                    builder.setContactedNumber(0);
                    builder.setVersion(version);
                    builder.setNote(note);
                    if (phoneNumArr != null) {
                        Iterator<String> iter = phoneNumArr.iterator();
                        while (iter.hasNext()) {
                            String element = iter.next();
                            if (!StringUtil.isEmpty(element)) {
                                builder.addPhone(
                                        Addressbook.Person.PhoneNumber.newBuilder().setNumber(element));
                            }
                        }

                    }

                    if (phoneNumberAreaArr != null) {
                        Iterator<String> iter = phoneNumberAreaArr.iterator();
                        while (iter.hasNext()) {
                            String element = iter.next();
                            if (!StringUtil.isEmpty(element)) {
                                builder.addPhoneNumberArea(
                                        Addressbook.Person.PhoneNumberArea.newBuilder().setArea(element));
                            }
                        }
                    }
                    if (groupIdSet != null) {
                        Iterator<String> iter = groupIdSet.iterator();
                        while (iter.hasNext()) {
                            String groupId = iter.next();
                            // Group row ids are stored as strings in groupIdSet and parsed to long
                            // here.
                            builder.addGroupIdSet(Addressbook.Person.GroupIdSet.newBuilder()
                                    .setGroupId(Long.parseLong(groupId)));
                        }
                    }
                    Addressbook.Person person = builder.build();
                    mPreferenceUtil.deletePerson(contactId);
                    mPreferenceUtil.savePerson(contactId, person);

                }
            }

            // Ids still left in the persisted set were not found in this scan, so they are
            // reported as deletions.
            if (persistedContactId != null && contactDelete != null) {
                contactDelete.addAll(persistedContactId);
            }

            // Each deleted id is removed from the pinyin dictionary using its cached display name
            // (null when no Person is cached), from the Person cache, and from the contact info
            // map.
            HashSet<String> contactIdToDel = persistedContactId;
            if (contactIdToDel != null && contactIdToDel.size() > 0) {
                Iterator<String> it = contactIdToDel.iterator();
                mPinyinSearch.mHanziPinyin = StringUtil.getHanziPinyin(mContext, null);
                while (it.hasNext()) {
                    if (PinyinSearch.mPersistInterrupted) {
                        if (needSave) {
                            mPreferenceUtil.saveObject("all_persist_contactId", currentContactIds);
                        }
                        return;
                    }

                    String contactId = it.next();
                    Addressbook.Person person = mPreferenceUtil.getPerson(contactId);
                    String fullName = null;
                    if (person != null) {
                        fullName = person.getDisplayName();
                    }
                    mPinyinSearch.delPinyinDict(fullName, Long.parseLong(contactId));
                    mPreferenceUtil.deletePerson(contactId);
                    mPinyinSearch.getContactInfo().remove(contactId);
                }
                mPinyinSearch.mHanziPinyin = null;
            }

            mPinyinSearch.mFirstLetterStr = null;
            // The id set is rewritten only when new contacts appeared or deletions were purged. A
            // pass with only changed or unchanged contacts leaves the stored set as it was.
            if (needSave || (contactIdToDel != null && contactIdToDel.size() > 0)) {
                mPreferenceUtil.saveObject("all_persist_contactId", currentContactIds);
            }

            // An empty list removes the key. Otherwise a leading comma is added so that every id
            // is wrapped in commas for the containment check above.
            if (StringUtil.isEmpty(wx_ids.toString())) {
                mPreferenceUtil.delete("wx_ids_set");
            } else {
                String format_wx_ids = "," + wx_ids.toString();
                mPreferenceUtil.save("wx_ids_set", format_wx_ids);
            }
        }
    }

}
