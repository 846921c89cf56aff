/*
 * Fakes the device's contacts provider with PhoneBook, an in-memory SQLite ContentProvider
 * registered under ContactsContract.AUTHORITY, so ContactDetailActivity can load a phone contact's
 * card from seeded rows. Each test seeds contacts with PhoneBook.add, opens the card by ContactID
 * and waits for the name to render before checking fields or the chat button. The chat test also
 * fills PreferenceUtil's phone-to-user map and a stored person, showing that chat opens only once
 * the number has both a user id and an entry for the contact.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A phone contact's card (ContactDetailActivity through AyncGetContactInfo and GetContactInfo). */
@RunWith(RobolectricTestRunner.class)
public class ContactsPhoneCardTest {

    /**
     * The phone's address book for the tests: the contacts provider's tables (contacts, raw_contacts,
     * data) in an in-memory database, answering the URIs the app reads.
     */
    public static class PhoneBook extends ContentProvider {
        private static final UriMatcher M = new UriMatcher(UriMatcher.NO_MATCH);
        static {
            // Each URI shape gets a code that query turns into a table and filter; the lookup
            // shape shares code 2, so it is answered as a single contact by its last segment, the
            // numeric id.
            M.addURI(ContactsContract.AUTHORITY, "contacts", 1);
            M.addURI(ContactsContract.AUTHORITY, "contacts/#", 2);
            M.addURI(ContactsContract.AUTHORITY, "contacts/#/data", 3);
            M.addURI(ContactsContract.AUTHORITY, "raw_contacts", 4);
            M.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 5);
            M.addURI(ContactsContract.AUTHORITY, "data", 6);
            M.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*/#", 2);
        }
        private SQLiteDatabase db;

        public static PhoneBook install() {
            return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each test's provider starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts(_id integer primary key, display_name text, has_phone_number integer,"
                    + " photo_id integer, lookup text, starred integer default 0, times_contacted integer default 0,"
                    + " contact_status_ts integer, custom_ringtone text, send_to_voicemail integer default 0)");
            db.execSQL("create table raw_contacts(_id integer primary key, contact_id integer, deleted integer"
                    + " default 0, version integer default 1)");
            db.execSQL("create table data(_id integer primary key, raw_contact_id integer, contact_id integer,"
                    + " mimetype text, is_primary integer default 0, is_super_primary integer default 0, data1 text,"
                    + " data2 text, data3 text, data4 text, data5 text, data6 text, data7 text, data8 text, data9 text,"
                    + " data10 text, data11 text, data12 text, data13 text, data14 text, data15 blob)");
            // view_data joins every data row to its contact, so queries on data URIs can also ask
            // for display_name and photo_id.
            db.execSQL("create view view_data as select data.*, display_name, photo_id from data join contacts"
                    + " on contacts._id = data.contact_id");
            return true;
        }

        /** Adds a contact with its data rows: pairs of mimetype suffix and value, e.g. "phone_v2", "138...". */
        public long add(String name, String... rows) {
            ContentValues v = new ContentValues();
            v.put("display_name", name);
            boolean phone = false;
            // has_phone_number is 1 only if some pair has the phone_v2 suffix.
            for (int i = 0; i < rows.length; i += 2) phone |= rows[i].equals("phone_v2");
            v.put("has_phone_number", phone ? 1 : 0);
            long id = db.insert("contacts", null, v);
            v = new ContentValues();
            v.put("contact_id", id);
            long raw = db.insert("raw_contacts", null, v);
            // A name row is always written first, before the given pairs.
            row(id, raw, "name", name, null);
            for (int i = 0; i < rows.length; i += 2) {
                // The -1 limit keeps empty parts, so "a|" gives an empty data4 rather than none.
                String[] parts = rows[i + 1].split("\\|", -1);
                row(id, raw, rows[i], parts[0], parts.length > 1 ? parts[1] : null);
            }
            return id;
        }

        private void row(long id, long raw, String mime, String data1, String data4) {
            ContentValues v = new ContentValues();
            v.put("contact_id", id);
            v.put("raw_contact_id", raw);
            v.put("mimetype", "vnd.android.cursor.item/" + mime);
            v.put("data1", data1);
            // data2 is "2" for phone rows and "1" for every other type.
            v.put("data2", mime.equals("phone_v2") ? "2" : "1");
            v.put("data4", data4);
            db.insert("data", null, v);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder q = new SQLiteQueryBuilder();
            switch (M.match(uri)) {
                case 1: q.setTables("contacts"); break;
                case 2: q.setTables("contacts"); q.appendWhere("_id=" + uri.getLastPathSegment()); break;
                // For contacts/#/data the contact id is path segment 1.
                case 3: q.setTables("view_data"); q.appendWhere("contact_id=" + uri.getPathSegments().get(1)); break;
                case 4: q.setTables("raw_contacts"); break;
                case 5: q.setTables("raw_contacts"); q.appendWhere("_id=" + uri.getLastPathSegment()); break;
                case 6: q.setTables("view_data"); break;
                default: return null;
            }
            return q.query(db, projection, selection, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type lookups and every write do nothing and report no
            // change.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PhoneBook book;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // The provider is installed after the stub server, and a new one is made for each test.
        book = PhoneBook.install();
    }

    @Test
    public void cardShowsThePhoneContact() {
        // A first contact is seeded so the card has to pick its contact by id and not by the first
        // row.
        book.add("李雷", "phone_v2", "13900000002");
        long id = book.add("韩梅梅", "phone_v2", "13900000003", "organization", "星河科技|工程师",
                "email_v2", "mm@example.com", "postal-address_v2", "北京海淀", "note", "老同学");
        Intent intent = new Intent(ContactDetailActivity.ACTION_CONTACT).putExtra("ContactID", id);
        final ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        AppFlow.waitUntil("the card", new Callable<Boolean>() {
            public Boolean call() {
                return "韩梅梅".equals(text(card, R.id.cloud_contact_detail_name));
            }
        });
        assertEquals("星河科技", text(card, R.id.cloud_contact_detail_company));
        assertEquals("工程师", text(card, R.id.cloud_contact_detail_position));
        assertEquals("13900000003", text(card, R.id.cloud_contact_detail_phone));
        assertEquals("mm@example.com", text(card, R.id.cloud_contact_detail_email));
        assertEquals("北京海淀", text(card, R.id.cloud_contact_detail_address));
        assertEquals("老同学", text(card, R.id.contact_detail_note));
    }

    @Test
    public void chatOpensWithTheContactsName() throws Exception {
        long id = book.add("韩梅梅", "phone_v2", "13900000003");
        // what the app keeps from its contact upload and its index: which numbers belong to
        // registered users, and the contact's numbers
        com.lzx.iteam.util.PreferenceUtil prefs = com.lzx.iteam.util.PreferenceUtil.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication());
        java.util.HashMap<String, String> users = new java.util.HashMap<String, String>();
        users.put("13900000003", "2001");
        // The map is saved under cloud_phone_2_useid, with the contact's number mapped to user id
        // 2001.
        prefs.saveCloudContact("cloud_phone_2_useid", users);

        Intent intent = new Intent(ContactDetailActivity.ACTION_CONTACT).putExtra("ContactID", id);
        final ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        AppFlow.waitUntil("the card", new Callable<Boolean>() {
            public Boolean call() {
                return "韩梅梅".equals(text(card, R.id.cloud_contact_detail_name));
            }
        });
        // Not indexed yet: chat asks to invite him instead of failing.
        card.findViewById(R.id.ll_btn_chat).performClick();
        assertEquals("该用户尚未注册，请邀请他注册后再发聊天消息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Saving the person with the same number lets the second click find the user id, so chat
        // opens with 2001 as target and the contact's name as title.
        prefs.savePerson(id, com.lzx.iteam.contactssearch.conversion.Addressbook.Person.newBuilder()
                .setDisplayName("韩梅梅").addPhone(com.lzx.iteam.contactssearch.conversion.Addressbook.Person
                        .PhoneNumber.newBuilder().setNumber("13900000003")).build());
        card.findViewById(R.id.ll_btn_chat).performClick();
        Uri chat = AppFlow.nextStarted(card).getData();
        assertEquals("2001", chat.getQueryParameter("targetId"));
        assertEquals("韩梅梅", chat.getQueryParameter("title"));
    }

    static String text(android.app.Activity a, int id) {
        // Shared with ContactsNameCardsTest; assumes the view is a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
