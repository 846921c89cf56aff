/*
 * Tests the phone-contacts features against PhoneBook, an in-memory SQLite ContentProvider that
 * setUp registers under ContactsContract.AUTHORITY. The features covered are batch SMS through
 * BatchSendSmsActivity and BatchSendSmsService, the pinyin/T9 search index built by
 * NameConvertService and PinyinSearch, importing phone contacts into a new team, and marking
 * registered numbers. Contacts are added with PhoneBook.add, and the app later reads them back
 * through PhoneBook's query. Index passes are counted by their broadcast_status_change broadcasts,
 * and list contents are read through rows, which strips a HeaderViewListAdapter wrapper. The
 * private helpers search, highlighted, radio and notification read the dialer list, the highlight
 * span, the SMS sent intents and posted notifications.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import com.android.internal.telephony.ISms;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;
import android.telephony.TelephonyManager;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.widget.ChatGroupLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.stubserver.Store;
import android.widget.ListAdapter;

import com.lzx.iteam.contactssearch.conversion.NameConvertService;
import com.lzx.iteam.contactssearch.conversion.PersistWorker;
import com.lzx.iteam.contactssearch.conversion.PinyinSearch;

/** The phone's contacts, their search, and batch SMS to them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsLocalTest {

    private Context context;

    /**
     * Each test gets a freshly created PhoneBook. Its onCreate opens an in-memory database, so no
     * contacts carry over from one test to the next.
     */
    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        context = RuntimeEnvironment.getApplication();
        PreferenceUtil.getInstance(context).save("first_started", false);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void batchSmsGoesToEachPersonInTurn() throws Exception {
        long zhang = PhoneBook.add(context, "张三", "13812345678");
        long li = PhoneBook.add(context, "李四", "13987654321");
        long wang = PhoneBook.add(context, "王五", "13700001111");
        Intent in = new Intent(context, BatchSendSmsActivity.class);
        // NUMBERS_KEY takes a JSON array of objects with one entry each, mapping contact id to
        // number, listed in send order.
        in.putExtra(BatchSendSmsActivity.NUMBERS_KEY, "[{\"" + zhang + "\":\"13812345678\"},{\"" + li
                + "\":\"13987654321\"},{\"" + wang + "\":\"13700001111\"}]");
        in.putExtra(BatchSendSmsActivity.TEXT_KEY, "明天九点开会");
        BatchSendSmsActivity a = Robolectric.buildActivity(BatchSendSmsActivity.class, in).setup().get();
        // The header shows the first name and the number of others, so three recipients give 张三
        // +2.
        assertEquals("张三 +2", ((TextView) a.findViewById(R.id.batch_send_sms_more)).getText().toString());

        // 查看全部 slides the recipients panel open; drop 王五 there, then send
        a.personsOperation(null);
        // After personsOperation the container must be on page 0.
        assertEquals(0, ((ChatGroupLayout) a.findViewById(R.id.batchsms_container)).getCurrentPage());
        ListView persons = (ListView) a.findViewById(R.id.batchsms_persons_list);
        // populateItems makes the ListView create its child rows, so getChildAt works without a
        // real layout.
        shadowOf(persons).populateItems();
        assertEquals("王五", ((TextView) persons.getChildAt(2).findViewById(R.id.batchsms_name)).getText().toString());
        persons.getChildAt(2).findViewById(R.id.batchsms_delete).performClick();
        // Deleting 王五's row leaves the two other recipients in the adapter.
        assertEquals(2, persons.getAdapter().getCount());
        a.findViewById(R.id.batch_send_sms_send).performClick();
        assertTrue(a.isFinishing());
        Intent start = shadowOf(a).getNextStartedService();
        // Sending finishes the activity and starts BatchSendSmsService. The service is then run by
        // hand from that start intent.
        assertEquals(BatchSendSmsService.class.getName(), start.getComponent().getClassName());

        // a phone that can send SMS
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The SMS service handle is set to a dynamic proxy with the handle cache flag switched on.
        // The proxy answers getPreferredSmsSubscription with 1. Every other method returns false,
        // 0, 0L or null, chosen by its return type.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getPreferredSmsSubscription")) return 1;
                        if (m.getReturnType() == boolean.class) return false;
                        if (m.getReturnType() == int.class) return 0;
                        if (m.getReturnType() == long.class) return 0L;
                        return null;
                    }
                }));
        // The service is only created. onStartCommand is then called directly, with startId 1 here
        // and 2 later, so the test controls when each batch arrives.
        BatchSendSmsService service = Robolectric.buildService(BatchSendSmsService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Only the first recipient's message has gone out; the next one waits for this message's
        // sent result.
        assertEquals("13812345678", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("明天九点开会", sms.getLastSentMultipartTextMessageParams().getParts().get(0));

        // a second batch while this one runs waits in the queue
        service.onStartCommand(start, 0, 2);
        assertEquals("已加入发送队列,请稍候...", ShadowToast.getTextOfLatestToast());

        // Every part of 张三's message reports RESULT_OK. The service then sends to 李四 and posts
        // 张三发送完毕 under SEND_SMS_ID.
        radio(sms, Activity.RESULT_OK);
        assertEquals("13987654321", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("张三发送完毕", notification(BatchSendSmsService.SEND_SMS_ID).tickerText.toString());
        // SEND_SMS_ID is saved now because the service raises it when the queued batch starts, as
        // the later check shows.
        int firstBatch = BatchSendSmsService.SEND_SMS_ID;
        // The second message fails with RESULT_ERROR_RADIO_OFF, which ends the batch. The summary
        // under the first batch's id counts 1 success and 1 failure.
        radio(sms, SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals("群发短信完毕,成功:1条,失败:1条", notification(firstBatch).tickerText.toString());

        // the queued batch starts under its own notification; cancelling it from the notification stops it
        assertEquals(firstBatch + 1, BatchSendSmsService.SEND_SMS_ID);
        assertEquals("13812345678", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        Intent cancelIntent = new Intent(context, CancelBatchSendSmsActivity.class);
        // The cancel activity shows a confirm dialog, and confirming it clears
        // BatchSendSmsService.running.
        Robolectric.buildActivity(CancelBatchSendSmsActivity.class, cancelIntent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(BatchSendSmsService.running);
        // The result of the message already in flight still arrives after the cancel. Only then is
        // the cancelled notice posted and the service stopped by itself.
        radio(sms, Activity.RESULT_OK);
        assertEquals("群发短信已取消", notification(firstBatch + 1).tickerText.toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void localContactsAreFoundByPinyinT9AndNumber() {
        final long zhang = PhoneBook.add(context, "张三", "13812345678");
        final long li = PhoneBook.add(context, "李四", "13987654321");
        PhoneBook.add(context, "Tom", "13700001111");

        // the search index, built as MainActivity starts it
        Intent ni = new Intent("com.lzx.iteam.contactssearch.NameConvertService.START").setPackage(context.getPackageName());
        // The index counts as built when PinyinSearch holds all three contacts and PersistWorker
        // reports it is no longer running.
        Robolectric.buildService(NameConvertService.class, ni).create().startCommand(0, 1);
        AppFlow.waitUntil("the search index", new Callable<Boolean>() {
            public Boolean call() {
                return PinyinSearch.getInstance(context).getContactInfo().size() == 3
                        && !PersistWorker.getInstance(context).isRun();
            }
        });

        Intent in = new Intent(context, CloudDialerActivity.class).setAction("local_contact_list");
        // The activity is only created. The list fills later, so the test waits for all three
        // rows.
        final CloudDialerActivity a = Robolectric.buildActivity(CloudDialerActivity.class, in).create().get();
        final ListView list = (ListView) a.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the phone's contacts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 3;
            }
        });

        // what the dial pad's digits field hands on: T9 of the pinyin initials, of a whole syllable, and a number
        assertEquals(Arrays.asList(zhang), search(a, list, "97"));
        // Both initials matched, so the single highlight span covers both characters, 张三; for the
        // syllable li only 李 is highlighted.
        assertEquals("张三", highlighted(list));
        assertEquals(Arrays.asList(li), search(a, list, "54"));
        assertEquals("李", highlighted(list));
        assertEquals(Arrays.asList(li), search(a, list, "13987"));
        assertEquals(Arrays.asList(zhang), search(a, list, "zhang"));
        // a fuzzy search ('*' first) for a bracket finds no one, and later searches still run
        a.mTextWatcher.afterTextChanged(new SpannableStringBuilder("*["));
        // The list must drop to zero rows for *[.
        AppFlow.waitUntil("no results for *[", () -> rows(list).getCount() == 0);
        // The same search as before still gives 张三 afterwards.
        assertEquals(Arrays.asList(zhang), search(a, list, "97"));
    }

    @Test
    public void phoneContactsAreUploadedToANewTeam() throws Exception {
        AppFlow.account("13800000031", "secret1");
        AppFlow.login("13800000031", "secret1");
        PhoneBook.add(context, "张三", "13812345678");
        PhoneBook.add(context, "李四", "13987654321");
        // The team is created through the real screen. The success view becomes visible once the
        // server has answered.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.name_edit)).setText("研发部");
        create.findViewById(R.id.ll_creategroup_btn_ok).performClick();
        final View success = create.findViewById(R.id.ll_create_success);
        AppFlow.waitUntil("the new team", new Callable<Boolean>() {
            public Boolean call() {
                return success.getVisibility() == View.VISIBLE;
            }
        });
        create.findViewById(R.id.tv_import_contact).performClick();
        // The import button starts the dialer. Its intent is used to build the dialer and later to
        // deliver the dialer's result back.
        Intent importIntent = shadowOf(create).getNextStartedActivity();

        final CloudDialerActivity a = Robolectric.buildActivity(CloudDialerActivity.class, importIntent).create().get();
        final ListView list = (ListView) a.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the phone's contacts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 2;
            }
        });
        // Select-all takes both phone contacts; send uploads them, and the dialer finishes when
        // the upload is done.
        a.findViewById(R.id.select_all).performClick();
        a.findViewById(R.id.mainactivity_btn_send).performClick();
        AppFlow.waitUntil("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        Store.Group g;
        // The Store is read inside a block synchronized on the Store itself.
        synchronized (StubServer.running().store) {
            g = StubServer.running().store.groups.values().iterator().next();
        }
        // There are three contacts, and the two imported ones sit at index 1 and 2 in the order
        // they were added; index 0 is not checked.
        assertEquals(3, g.contacts.size());
        assertEquals("张三", g.contacts.get(1).name);
        assertEquals("13987654321", g.contacts.get(2).phone);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("成功导入2人,失败0人", result.getStringExtra("msgNote"));

        // The dialer's result is handed back to CreateGroupActivity, which shows the same message
        // in a dialog.
        shadowOf(create).receiveResult(importIntent, shadowOf(a).getResultCode(), result);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("成功导入2人,失败0人", ((TextView) note.findViewById(R.id.tv_message)).getText().toString());
    }

    /** At start MainActivity sends the phone's numbers; the registered ones lose their invite button. */
    @Test
    public void registeredNumbersAreMarkedAtStart() throws Exception {
        AppFlow.account("13800000032", "secret1");
        AppFlow.account("13800000033", "secret1");
        // The friend's number is stored with spaces, yet it must still be recognised as the
        // registered 13800000033. 赵六's number has no account.
        final long friend = PhoneBook.add(context, "王五", "138 0000 0033");
        PhoneBook.add(context, "赵六", "13900000034");
        Intent main = AppFlow.login("13800000032", "secret1");
        Robolectric.buildActivity(MainActivity.class, main).setup();
        final PreferenceUtil prefs = PreferenceUtil.getInstance(context);
        AppFlow.waitUntil("the registered numbers", new Callable<Boolean>() {
            public Boolean call() {
                // MainActivity sends the numbers when it starts. The check waits until regist_user
                // has been saved.
                return prefs.getCloudContact("regist_user") != null;
            }
        });
        long friendId = StubServer.running().store.usersByPhone.get("13800000033").id;
        // cloud_phone_2_useid maps the bare number, without spaces, to the server's user id as
        // text.
        assertEquals(String.valueOf(friendId),
                ((java.util.Map<?, ?>) prefs.getCloudContact("cloud_phone_2_useid")).get("13800000033"));
        java.util.Map<?, ?> registered = (java.util.Map<?, ?>) prefs.getCloudContact("regist_user");
        // regist_user is keyed by local contact id and holds only the friend.
        assertEquals(Arrays.asList(friend), new ArrayList<Object>(registered.keySet()));

        Intent in = new Intent(context, CloudDialerActivity.class).setAction("local_contact_list");
        CloudDialerActivity a = Robolectric.buildActivity(CloudDialerActivity.class, in).create().get();
        final ListView list = (ListView) a.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the phone's contacts", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 2;
            }
        });
        for (int i = 0; i < 2; i++) {
            View row = rows(list).getView(i, null, list);
            // getItem returns the row's contact id, which is compared with the friend's id to
            // decide which icon state to expect.
            boolean isFriend = (Long) rows(list).getItem(i) == friend;
            assertEquals(isFriend ? View.GONE : View.VISIBLE, row.findViewById(R.id.iv_invite_icon).getVisibility());
        }
    }

    /** The index's later passes keep the contacts that can be messaged on WeChat. */
    @Test
    public void weChatContactsStayMarkedAfterALaterPass() {
        long zhang = PhoneBook.add(context, "张三", "13812345678");
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, zhang); // the stand-in gives raw and contact the same id
        // A data row with the WeChat chatting-profile MIME type is attached to 张三, so the index
        // sees 张三 as reachable on WeChat.
        v.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile");
        v.put(ContactsContract.Data.DATA2, "微信");
        v.put(ContactsContract.Data.DATA3, "发送消息");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
        Intent ni = new Intent(NameConvertService.ACTION_START).setPackage(context.getPackageName());
        // The PersistWorker singleton is cleared so this test does not reuse an instance left over
        // from an earlier test.
        ReflectionHelpers.setStaticField(PersistWorker.class, "mPersistWorker", null);
        ServiceController<NameConvertService> s = Robolectric.buildService(NameConvertService.class, ni).create()
                .startCommand(0, 1);
        passes(1);
        // wx_ids_set keeps ids wrapped in commas. With contact id 1 it would be ",1,".
        assertEquals("," + zhang + ",", PreferenceUtil.getInstance(context).getString("wx_ids_set", ""));
        // A second start runs a second pass, and the mark must survive it unchanged.
        s.startCommand(0, 2);
        passes(2);
        assertEquals("," + zhang + ",", PreferenceUtil.getInstance(context).getString("wx_ids_set", ""));
    }

    /** Sorted by how often they are called, a frequent contact's match is highlighted as anyone's. */
    @Test
    public void frequentContactIsHighlightedLikeAnyOther() {
        PhoneBook.add(context, "张华", "13812345678");
        PhoneBook.add(context, "李四", "13987654321");
        ((PhoneBook) context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY)
                .getLocalContentProvider()).db.execSQL("UPDATE contacts SET times_contacted = 3 WHERE display_name = '张华'");
        // 张华's times_contacted is raised directly in the provider's table, and name_sort is saved
        // before the index is built.
        PreferenceUtil.getInstance(context).save("name_sort", 2);
        Intent ni = new Intent(NameConvertService.ACTION_START).setPackage(context.getPackageName());
        ReflectionHelpers.setStaticField(PersistWorker.class, "mPersistWorker", null);
        Robolectric.buildService(NameConvertService.class, ni).create().startCommand(0, 1);
        passes(1);

        Intent in = new Intent(context, CloudDialerActivity.class).setAction("local_contact_list");
        CloudDialerActivity a = Robolectric.buildActivity(CloudDialerActivity.class, in).create().get();
        final ListView list = (ListView) a.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the phone's contacts", () -> rows(list) != null && rows(list).getCount() == 2);
        // z is 9 and h is 4, the initials of zhang hua. 李四 (l and s, which are 5 and 7) does not
        // match, so one row remains.
        a.mTextWatcher.afterTextChanged(new SpannableStringBuilder("94"));
        AppFlow.waitUntil("results for 94", () -> rows(list).getCount() == 1);
        assertEquals("张华", highlighted(list));
    }

    /** A contact deleted from the phone leaves the search index, though its name holds a space. */
    @Test
    public void deletedContactWithASpaceLeavesTheIndex() {
        // The space in 张 三 is stored as part of the display name.
        long zhang = PhoneBook.add(context, "张 三", "13700001111");
        PhoneBook.add(context, "李四", "13987654321");
        Intent ni = new Intent(NameConvertService.ACTION_START).setPackage(context.getPackageName());
        ReflectionHelpers.setStaticField(PersistWorker.class, "mPersistWorker", null);
        ServiceController<NameConvertService> s = Robolectric.buildService(NameConvertService.class, ni).create()
                .startCommand(0, 1);
        passes(1);
        // The first pass must have indexed the contact before it is deleted.
        assertTrue(PinyinSearch.getInstance(context).getContactInfo().containsKey(zhang));
        ((PhoneBook) context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY)
                .getLocalContentProvider()).db.execSQL("DELETE FROM contacts WHERE _id = ?", new Object[] { zhang });
        // The row is removed with SQL on db, because the provider's delete() changes nothing. The
        // second pass must notice that the contact is gone.
        s.startCommand(0, 2);
        passes(2);
        assertFalse(PinyinSearch.getInstance(context).getContactInfo().containsKey(zhang));
    }

    /** Waits until the search index has ended its n-th pass (each ends with this broadcast). */
    private void passes(final int n) {
        AppFlow.waitUntil("pass " + n, () -> {
            int ended = 0;
            // Every broadcast with that action since the test began is counted, so n is cumulative
            // and the second pass is awaited with n = 2.
            for (Intent i : shadowOf((android.app.Application) context).getBroadcastIntents()) {
                if ("broadcast_status_change".equals(i.getAction())) ended++;
            }
            return ended >= n;
        });
    }

    /**
     * Clears the filter, waits for all three rows, then types the query and waits for a count
     * strictly between 0 and 3 before returning the row ids. It only works with exactly three
     * contacts, and a query that matches none or all of them never ends the wait.
     */
    private static List<Long> search(CloudDialerActivity a, final ListView list, String typed) {
        // the field is cleared first: the whole list comes back
        a.mTextWatcher.afterTextChanged(new SpannableStringBuilder(""));
        AppFlow.waitUntil("the whole list", new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == 3;
            }
        });
        a.mTextWatcher.afterTextChanged(new SpannableStringBuilder(typed));
        AppFlow.waitUntil("results for " + typed, new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() > 0 && rows(list).getCount() < 3;
            }
        });
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            ids.add((Long) rows(list).getItem(i));
        }
        return ids;
    }

    /** The list's rows without its pull-to-refresh header. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Without a header the adapter is returned as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The part of the first row's name shown in the highlight colour. */
    private static String highlighted(ListView list) {
        View row = rows(list).getView(0, null, list);
        CharSequence name = ((TextView) row.findViewById(R.id.search_contact_name)).getText();
        // The name must be a Spanned; plain text would fail this cast.
        Spanned sp = (Spanned) name;
        ForegroundColorSpan[] spans = sp.getSpans(0, sp.length(), ForegroundColorSpan.class);
        // Exactly one ForegroundColorSpan is required; its start and end give the returned text.
        assertEquals(1, spans.length);
        return name.subSequence(sp.getSpanStart(spans[0]), sp.getSpanEnd(spans[0])).toString();
    }

    /** The radio reports the sent state of each part of the last message. */
    private void radio(ShadowSmsManager sms, int result) throws Exception {
        ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
        // One sent intent per part is expected. Each is fired with the given result code, and the
        // main looper is drained so the service handles it before the next one.
        List<PendingIntent> sent = new java.util.ArrayList<PendingIntent>(last.getSentIntents());
        for (int i = 0; i < last.getParts().size(); i++) {
            sent.get(i).send(context, result, null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under that id from the shadow NotificationManager; it is
        // null if none was posted.
        return shadowOf(nm).getNotification(id);
    }

    // ---------------------------------------------------------------------------------------

    /**
     * Stand-in for the phone's contacts provider (a device part): raw contacts, their data rows and the
     * aggregated contacts, kept in SQLite, answering the ContactsContract URIs the app reads.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * Codes UriMatcher returns for each supported ContactsContract path; query and insert
         * switch on them.
         */
        private static final int CONTACTS = 1, CONTACT_DATA = 2, DATA = 3, PHONES = 4, RAW = 5, GROUPS = 6,
                CONTACT = 7, ENTITIES = 8, LOOKUP = 9;
        private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
        static {
            URIS.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
            URIS.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
            URIS.addURI(ContactsContract.AUTHORITY, "contacts/#/data", CONTACT_DATA);
            URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
            URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
            URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW);
            URIS.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
            URIS.addURI(ContactsContract.AUTHORITY, "raw_contact_entities", ENTITIES);
            URIS.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        }
        /**
         * The in-memory database opened in onCreate. Tests also reach it directly to edit or
         * delete rows with SQL.
         */
        private SQLiteDatabase db;

        /** Adds a contact as a contacts app does: a raw contact, then its name and phone rows. */
        static long add(Context c, String name, String phone) {
            // A raw contact is inserted first, because insert gives each raw contact a contact row
            // of the same id. The name and phone rows then refer to that raw id.
            long raw = ContentUris.parseId(c.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                    new ContentValues()));
            ContentValues v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            v.put(StructuredName.DISPLAY_NAME, name);
            c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, phone);
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
            c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
            // The aggregate contact id is read back from raw_contacts. It equals the raw id, since
            // insert sets contact_id = _id.
            Cursor k = c.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { "contact_id" }, "_id=" + raw, null, null);
            k.moveToFirst();
            long id = k.getLong(0);
            k.close();
            return id;
        }

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory SQLite database.
            db = SQLiteDatabase.create(null);
            StringBuilder cols = new StringBuilder();
            // Builds data1 to data14 as TEXT and data15 as BLOB. StructuredName.DISPLAY_NAME and
            // Phone.NUMBER both live in data1.
            for (int i = 1; i <= 15; i++) {
                cols.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
            }
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
                    + " times_contacted INTEGER DEFAULT 0, photo_id INTEGER, lookup TEXT,"
                    + " has_phone_number INTEGER DEFAULT 0, contact_status_ts INTEGER, sort_key TEXT,"
                    + " in_visible_group INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                    + " data_version INTEGER DEFAULT 0" + cols + ")");
            db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER DEFAULT 0,"
                    + " account_name TEXT, account_type TEXT, system_id TEXT, group_visible INTEGER DEFAULT 1)");
            // view_data joins each data row to its raw contact and contact, and leaves out rows of
            // raw contacts marked deleted.
            db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                    + " contacts.display_name AS display_name, contacts.photo_id AS photo_id,"
                    + " contacts.times_contacted AS times_contacted, contacts.starred AS starred,"
                    + " contacts.has_phone_number AS has_phone_number, contacts.lookup AS lookup"
                    + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                    + " JOIN contacts ON contacts._id = raw_contacts.contact_id WHERE raw_contacts.deleted = 0");
            StringBuilder dataCols = new StringBuilder();
            for (int i = 1; i <= 15; i++) {
                dataCols.append(", data.data").append(i).append(" AS data").append(i);
            }
            // raw_contact_entities uses a LEFT JOIN, so a raw contact with no data still gives one
            // row. The account, sync and res fields are constant NULL or 0.
            db.execSQL("CREATE VIEW raw_contact_entities AS SELECT raw_contacts._id AS _id,"
                    + " raw_contacts.contact_id AS contact_id, NULL AS account_name, NULL AS account_type,"
                    + " NULL AS data_set, 0 AS dirty, raw_contacts.version AS version, NULL AS sourceid,"
                    + " NULL AS sync1, NULL AS sync2, NULL AS sync3, NULL AS sync4, raw_contacts.deleted AS deleted,"
                    + " 0 AS starred, data._id AS data_id, NULL AS res_package, data.mimetype AS mimetype,"
                    + " data.is_primary AS is_primary, data.is_super_primary AS is_super_primary,"
                    + " data.data_version AS data_version, NULL AS group_sourceid, NULL AS data_sync1,"
                    + " NULL AS data_sync2, NULL AS data_sync3, NULL AS data_sync4" + dataCols
                    + " FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder q = new SQLiteQueryBuilder();
            switch (URIS.match(uri)) {
            case CONTACTS:
                q.setTables("contacts");
                break;
            case CONTACT:
                q.setTables("contacts");
                // The id comes from the last path segment.
                q.appendWhere("_id=" + ContentUris.parseId(uri));
                break;
            case CONTACT_DATA:
                q.setTables("view_data");
                // In contacts/<id>/data, path segment 1 is the contact id.
                q.appendWhere("contact_id=" + uri.getPathSegments().get(1));
                break;
            case DATA:
                q.setTables("view_data");
                break;
            case PHONES:
                q.setTables("view_data");
                q.appendWhere("mimetype='" + Phone.CONTENT_ITEM_TYPE + "'");
                break;
            case RAW:
                q.setTables("raw_contacts");
                break;
            case GROUPS:
                q.setTables("groups");
                break;
            case ENTITIES:
                q.setTables("raw_contact_entities");
                // Entities are always ordered by raw contact id, whatever sort the caller asked
                // for.
                sort = "_id";
                break;
            case LOOKUP:
                // the contacts that have this number, spaces and hyphens left out
                q.setTables("contacts");
                // The caller's selection and args are replaced. For example, phone_lookup/138 0000
                // 0033 and a stored 138-0000-0033 both compare as 13800000033.
                selection = "_id IN (SELECT contact_id FROM view_data WHERE mimetype = ?"
                        + " AND replace(replace(data1, ' ', ''), '-', '') = ?)";
                args = new String[] { Phone.CONTENT_ITEM_TYPE,
                        uri.getLastPathSegment().replace(" ", "").replace("-", "") };
                break;
            default:
                // Unmatched URIs get null rather than an exception.
                return null;
            }
            // Groups and limits are not used, and the sort is passed through except for entities.
            return q.query(db, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            switch (URIS.match(uri)) {
            case RAW: {
                // A new raw contact gets a contact row with the same _id and the lookup key
                // lookup<id>. contact_id is then pointed at that row, so each raw contact is its
                // own contact.
                ContentValues v = new ContentValues();
                v.putNull("contact_id");
                long raw = db.insert("raw_contacts", null, v);
                ContentValues c = new ContentValues();
                c.put("_id", raw);
                c.put("lookup", "lookup" + raw);
                db.insert("contacts", null, c);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { raw });
                return ContentUris.withAppendedId(uri, raw);
            }
            case DATA: {
                long id = db.insert("data", null, values);
                // RAW_CONTACT_ID is required: getAsLong gives null without it, and unboxing null
                // to long throws.
                long raw = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
                // After each data row, the contact's display_name is recomputed from its
                // StructuredName data1, and has_phone_number from whether a phone row exists. With
                // no name row yet, display_name becomes NULL.
                db.execSQL("UPDATE contacts SET display_name = (SELECT data1 FROM data WHERE raw_contact_id = ? AND"
                        + " mimetype = ?), has_phone_number = EXISTS (SELECT 1 FROM data WHERE raw_contact_id = ?"
                        + " AND mimetype = ?) WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                        new Object[] { raw, StructuredName.CONTENT_ITEM_TYPE, raw, Phone.CONTENT_ITEM_TYPE, raw });
                // sort_key is copied from display_name for every contact, not just this one, and
                // the raw contact's version is then raised by one.
                db.execSQL("UPDATE contacts SET sort_key = display_name");
                db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[] { raw });
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                return null;
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update report zero rows and change nothing; tests remove or edit contacts
            // with SQL on db instead.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
