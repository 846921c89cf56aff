/*
 * Robolectric tests for composing events on CreateNewEventActivity, with EventVoteNumActivity for
 * the vote limit, CustomEventActivity for templates and DraftsActivity for drafts, all run against
 * the StubServer. setUp resets the static state the screens keep between tests, then logs in
 * EventsTest.ME with EventsTest.OTHER as a second account. Each test fills a form, taps publish,
 * and then either waits for the event to appear in EventPaths.current() or checks the toast that
 * refused it. Screens that in the app hand data back to one another are rebuilt by hand:
 * withReceiver plays the contact chooser, takePhoto and MediaScanner play the camera and the media
 * provider, and receiveResult delivers results between activities built separately.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.net.EventListCenter;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.stubserver.EventPaths;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Composing and publishing events (CreateNewEventActivity, EventVoteNumActivity) and drafts (DraftsActivity). */
@RunWith(RobolectricTestRunner.class)
public class EventsComposeTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // EventListCenter keeps a static singleton; nulling sInstance makes each test create a new
        // one instead of reusing one bound to the previous test's state.
        ReflectionHelpers.setStaticField(EventListCenter.class, "sInstance", null);
        // Bimp.tempSelectBitmap is a static list of picked photos; it is cleared so the size check
        // after takePhoto starts from zero.
        Bimp.tempSelectBitmap.clear();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account(EventsTest.ME, "secret1");
        AppFlow.account(EventsTest.OTHER, "secret2");
        AppFlow.login(EventsTest.ME, "secret1");
    }

    @Test
    public void publishAnnouncementWithReceiverAndPhoto() throws Exception {
        // Type "1" is the 公告 entry of the grid; the receiver is OTHER, whose server user id is
        // checked against the event's first member.
        CreateNewEventActivity compose = withReceiver(fromGrid("1", "公告"), EventsTest.OTHER);
        ((EditText) compose.findViewById(R.id.tv_create_event_theme_name)).setText("放假通知");
        ((EditText) compose.findViewById(R.id.et_event_part1)).setText("周五放假");
        ((EditText) compose.findViewById(R.id.tv_create_event_public_theme_name)).setText("行政部");
        takePhoto(compose);
        // One entry means the camera result was turned into a selected photo before publishing.
        assertEquals(1, Bimp.tempSelectBitmap.size());

        compose.findViewById(R.id.create_event_ok).performClick();
        final EventPaths.Event[] made = new EventPaths.Event[1];
        AppFlow.waitUntil("published with its photo uploaded", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    // Keeps the last event iterated; the store is locked because the server thread
                    // writes events and uploads while this polls.
                    for (EventPaths.Event e : EventPaths.current().events.values()) made[0] = e;
                    // Publishing is only complete once the photo's upload key is both on the event
                    // and present in the store's uploads.
                    return made[0] != null && made[0].imageKeys.size() == 1
                            && StubServer.running().store.uploads.containsKey(made[0].imageKeys.get(0));
                }
            }
        });
        assertTrue(compose.isFinishing());
        assertEquals("1", made[0].type);
        assertEquals("放假通知", made[0].title);
        assertEquals("行政部", made[0].author);
        assertEquals(EventsTest.user(EventsTest.OTHER).id, made[0].members.get(0).userId);
        assertTrue(made[0].content.contains("周五放假"));
        // The published event is also written to the local database, carrying the server's event
        // id as a string.
        EventListData local = new CloudDBOperation(compose).findEventsByType("1").get(0);
        assertEquals(String.valueOf(made[0].id), local.getEventId());
    }

    @Test
    public void publishVoteWithChosenLimit() throws Exception {
        CreateNewEventActivity compose = withReceiver(fromGrid("8", "投票"), EventsTest.OTHER);
        ((EditText) compose.findViewById(R.id.tv_create_event_theme_name)).setText("午饭");

        compose.findViewById(R.id.rl_create_event_vote_more).performClick();
        // The limit screen is started for a result, so the intent is taken from the for-result
        // queue and the screen is built from it.
        Intent numIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        EventVoteNumActivity num = Robolectric.buildActivity(EventVoteNumActivity.class, numIntent).setup().get();
        ListView rows = (ListView) num.findViewById(R.id.weekly_date_lv);
        // Choosing position 1 is expected to come back as a maximum choice of "2", as asserted on
        // the published vote.
        rows.performItemClick(null, 1, 1);
        num.findViewById(R.id.title_tv_right).performClick();
        assertTrue(num.isFinishing());
        // The two activities are built independently, so the limit screen's result code and data
        // are delivered to the compose screen by hand.
        shadowOf(compose).receiveResult(numIntent, shadowOf(num).getResultCode(), shadowOf(num).getResultIntent());

        ListView options = (ListView) compose.findViewById(R.id.creat_vote_list);
        // Runs pending main-thread work so the option ListView has laid out its rows; getChildAt
        // would return null before that.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) options.getChildAt(0).findViewById(R.id.vote_item_et_content)).setText("面");
        ((EditText) options.getChildAt(1).findViewById(R.id.vote_item_et_content)).setText("饭");
        compose.findViewById(R.id.create_event_ok).performClick();
        final EventPaths.Event[] made = new EventPaths.Event[1];
        AppFlow.waitUntil("the vote", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    for (EventPaths.Event e : EventPaths.current().events.values()) made[0] = e;
                }
                return made[0] != null;
            }
        });
        assertEquals("8", made[0].type);
        assertEquals("2", made[0].maxChoice);
        // The event content must quote "B" and contain the second option's text; the content
        // itself is the failure message.
        assertTrue(made[0].content, made[0].content.contains("\"B\"") && made[0].content.contains("饭"));
    }

    /** 活动 (add_active) 和会议通知 (calendar/add_meeting): 时间轮选明年 3月15日 09:30, 会议再选 "2小时", 签到二维码默认开. */
    @Test
    public void publishActivityAndMeetingWithPickedTimes() throws Exception {
        java.util.Calendar at = java.util.Calendar.getInstance();
        // Calendar months count from zero, so 2 is March; seconds are zeroed but milliseconds are
        // not, which the division below drops.
        at.set(at.get(java.util.Calendar.YEAR) + 1, 2, 15, 9, 30, 0);
        // The server stores times in seconds, so start is compared directly with the event's
        // start.
        long start = at.getTimeInMillis() / 1000L;
        // Each row holds the type, the grid label and the address; the loop publishes one event
        // per row with the same form values.
        String[][] kinds = {{"7", "活动", "山脚"}, {"9", "会议通知", "三楼会议室"}};
        for (String[] k : kinds) {
            final CreateNewEventActivity compose = withReceiver(fromGrid(k[0], k[1]), EventsTest.OTHER);
            ((EditText) compose.findViewById(R.id.tv_create_event_theme_name)).setText("周会");
            ((EditText) compose.findViewById(R.id.tv_create_event_active_address)).setText(k[2]);
            ((EditText) compose.findViewById(R.id.et_event_part1)).setText("带水");
            compose.findViewById(R.id.rl_create_event_active_time).performClick();
            android.view.View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Each pair is a wheel and the index to set; together they must land on exactly the
            // instant in start, or the assertion on e.start fails.
            int[][] picks = {{R.id.new_year, 1}, {R.id.new_month, 2}, {R.id.new_day, 14}, {R.id.new_hour, 9}, {R.id.new_mins, 6}};
            for (int[] p : picks) {
                ((com.lzx.iteam.widget.selectdate.WheelView) wheels.findViewById(p[0])).setCurrentItem(p[1]);
            }
            wheels.findViewById(R.id.new_set).performClick();
            // For a meeting the end time is picked separately: 11:30 is start plus 7200 seconds,
            // which the check on e.end expects, while an activity leaves end at 0.
            if ("9".equals(k[0])) { // 结束: 其他 → 11:30
                compose.findViewById(R.id.rl_create_event_active_endtime).performClick();
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                        .findViewById(R.id.continue_time_other).performClick();
                android.view.View end = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                ((com.lzx.iteam.widget.selectdate.WheelView) end.findViewById(R.id.new_hour)).setCurrentItem(11);
                ((com.lzx.iteam.widget.selectdate.WheelView) end.findViewById(R.id.new_mins)).setCurrentItem(6);
                end.findViewById(R.id.new_set).performClick();
            }
            compose.findViewById(R.id.create_event_ok).performClick();
            AppFlow.waitUntil("the " + k[1] + " published", new Callable<Boolean>() {
                public Boolean call() {
                    // Stops waiting on either outcome, so a refused publish surfaces as the toast
                    // text in the next assertion instead of a timeout.
                    return compose.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null;
                }
            });
            assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            synchronized (StubServer.running().store) {
                EventPaths.Event e = null;
                // Relies on the newest event being the last one iterated, since the second pass
                // leaves two events on the server.
                for (EventPaths.Event x : EventPaths.current().events.values()) e = x;
                assertEquals(k[0], e.type);
                assertEquals(start, e.start);
                assertEquals("9".equals(k[0]) ? start + 7200 : 0, e.end);
                // Only the meeting carries the check-in QR flag "1"; the activity leaves it null.
                assertEquals("9".equals(k[0]) ? "1" : null, e.isQrcode);
                assertEquals(k[2], e.address);
                assertEquals(EventsTest.user(EventsTest.OTHER).id, e.members.get(0).userId);
            }
        }
    }

    @Test
    public void draftSavedListedReopenedAndRemovedOnPublish() throws Exception {
        CreateNewEventActivity compose = Robolectric.buildActivity(CreateNewEventActivity.class, fromGrid("1", "公告"))
                .setup().get();
        ((EditText) compose.findViewById(R.id.tv_create_event_theme_name)).setText("草稿公告");
        ((EditText) compose.findViewById(R.id.et_event_part1)).setText("还没写完");
        // Cancelling a filled form opens a popup asking whether to save; choosing yes stores a
        // draft, finishes the screen and sets the unread draft counter to 1.
        compose.findViewById(R.id.create_event_cancle).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.event_save_yes).performClick();
        assertTrue(compose.isFinishing());
        assertEquals(1, PreferenceUtil.getInstance(compose).getInt("draft_event_unread", 0));

        // 我 tab → 草稿箱
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.support.v4.app.FragmentTabHost tabs = (android.support.v4.app.FragmentTabHost) main
                .findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("我");
        main.getSupportFragmentManager().executePendingTransactions();
        // Discards whatever switching tabs started, so the next started activity is the one opened
        // by the draft entry.
        shadowOf(main).getNextStartedActivity();
        main.getSupportFragmentManager().findFragmentByTag("我").getView().findViewById(R.id.tm_draft).performClick();
        Intent draftsIntent = shadowOf(main).getNextStartedActivity();
        final DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class, draftsIntent).setup().get();
        final ListView list = (ListView) drafts.findViewById(R.id.draft_lv_list);
        AppFlow.waitUntil("the draft listed", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // Opening the drafts screen resets the unread counter to 0; the default of -1 tells a
        // missing key apart from a reset one.
        assertEquals(0, PreferenceUtil.getInstance(drafts).getInt("draft_event_unread", -1));

        // 重新打开, 选收件人, 发布: 草稿删除
        list.performItemClick(null, 0, 0);
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        // The reopened draft must go through the receiver chooser too, since the draft was saved
        // without receivers.
        CreateNewEventActivity again = withReceiver(reopen, EventsTest.OTHER);
        assertEquals("草稿公告", ((EditText) again.findViewById(R.id.tv_create_event_theme_name)).getText().toString());
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_event_part1)).getText().toString());
        again.findViewById(R.id.create_event_ok).performClick();
        final CloudDBOperation db = new CloudDBOperation(again);
        final String me = PreferenceUtil.getInstance(again).getString("useid", "");
        AppFlow.waitUntil("the draft removed", new Callable<Boolean>() {
            public Boolean call() {
                // Polled because publishing is asynchronous; the draft row for this user is
                // deleted only after the server accepts the event.
                return db.findAllEventsDrafts(me).isEmpty();
            }
        });
        synchronized (StubServer.running().store) {
            // Exactly one event proves the draft was published once and the earlier save sent
            // nothing to the server.
            assertEquals(1, EventPaths.current().events.size());
        }
    }

    @Test
    public void draftDeletedByLongPress() throws Exception {
        // A draft is written straight into the local database with minimal fields, skipping the
        // compose screen entirely.
        EventListData d = new EventListData();
        String me = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("useid", "");
        d.setUserId(me);
        d.setEventType("4");
        d.setEventName("事件");
        d.setEventId("1");
        d.setUpdateTime("1");
        d.setEventTitle("一个草稿");
        CloudDBOperation db = new CloudDBOperation(RuntimeEnvironment.getApplication());
        db.insertEventDrafts(d);
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        final ListView list = (ListView) drafts.findViewById(R.id.draft_lv_list);
        AppFlow.waitUntil("the draft listed", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        // Checked without waiting, so deleting a draft updates the list and the database within
        // the click.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(db.findAllEventsDrafts(me).isEmpty());
    }

    @Test
    public void customTemplateReachesReceiversAndCompose() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class);
        Bundle fresh = new Bundle();
        // Type "5" in a fresh bundle opens the template editor empty.
        fresh.putString("type", "5");
        start.putExtra("event_msg", fresh);
        CustomEventActivity custom = Robolectric.buildActivity(CustomEventActivity.class, start).setup().get();
        ((EditText) custom.findViewById(R.id.custom_event_et_type)).setText("报修");
        ((EditText) custom.findViewById(R.id.custom_event_et_title)).setText("报修单");
        ((EditText) custom.findViewById(R.id.custom_event_et_part1)).setText("地点");

        // 收件人: 选择页 (CloudDialerActivity) 读 event_bundle, 写回选中的收件人, 回到模板页
        custom.findViewById(R.id.custom_event_iv_add).performClick();
        Intent chooser = shadowOf(custom).getNextStartedActivity();
        assertEquals("events_add_receiver", chooser.getAction());
        // Tapping add records "2" on the application as where the chooser should send its result.
        assertEquals("2", ((DialerApp) custom.getApplication()).getmEventToWhere());
        Bundle bundle = chooser.getBundleExtra("event_msg");
        EventListData picked = (EventListData) bundle.getSerializable("event_bundle");
        // A new template starts with an empty receiver string, never null.
        assertEquals("", picked.getReceiver());
        picked.setReceiver(EventsTest.receivers(EventsTest.OTHER));
        bundle.putSerializable("event_bundle", picked);
        Intent back = new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class);
        back.putExtra("event_msg", bundle);
        // A new CustomEventActivity built from the returned bundle plays the chooser's return; the
        // title typed earlier survives because it travels inside the same bundle.
        custom = Robolectric.buildActivity(CustomEventActivity.class, back).setup().get();
        assertEquals(EventsTest.OTHER, ((android.widget.TextView) custom.findViewById(R.id.custom_event_et_member))
                .getText().toString());
        assertEquals("报修单", ((EditText) custom.findViewById(R.id.custom_event_et_title)).getText().toString());

        // 预览: 发布页按模板打开, 可直接发布
        custom.findViewById(R.id.custom_event_tv_preview).performClick();
        Intent preview = shadowOf(custom).getNextStartedActivity();
        CreateNewEventActivity compose = Robolectric.buildActivity(CreateNewEventActivity.class, preview).setup().get();
        // The compose screen takes its title from the template name, "发" plus 报修, and its hint
        // from the first field's label, "请填写" plus 地点.
        assertEquals("发报修", ((android.widget.TextView) compose.findViewById(R.id.create_event_title)).getText().toString());
        assertEquals("请填写地点", ((EditText) compose.findViewById(R.id.et_event_part1)).getHint().toString());
        ((EditText) compose.findViewById(R.id.et_event_part1)).setText("三楼");
        compose.findViewById(R.id.create_event_ok).performClick();

        // 保存模板
        custom.findViewById(R.id.custom_event_tv_save).performClick();
        final CustomEventActivity saving = custom;
        AppFlow.waitUntil("the event published and the template saved", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    return EventPaths.current().events.size() == 1 && saving.isFinishing();
                }
            }
        });
        synchronized (StubServer.running().store) {
            EventPaths.Event e = EventPaths.current().events.values().iterator().next();
            // An event made from a template is published as type "4", carrying the template name
            // separately from its title.
            assertEquals("4", e.type);
            assertEquals("报修", e.templName);
            assertEquals("报修单", e.title);
            assertEquals(1, e.members.size());
            EventPaths.Template t = EventPaths.current().templates.values().iterator().next();
            assertEquals("报修", t.name);
            assertTrue(t.receivers, t.receivers.contains(EventsTest.OTHER));
            assertTrue(t.contents, t.contents.contains("地点"));
        }
        // Saving the template also records it in the local database under its name.
        assertTrue(new CloudDBOperation(custom).queryEventByType("报修"));
    }

    @Test
    public void incompleteFormsAreRefusedBeforeAnyRequest() throws Exception {
        CreateNewEventActivity noReceiver = Robolectric.buildActivity(CreateNewEventActivity.class, fromGrid("1", "公告"))
                .setup().get();
        ((EditText) noReceiver.findViewById(R.id.tv_create_event_theme_name)).setText("放假");
        noReceiver.findViewById(R.id.create_event_ok).performClick();
        // Each refusal shows a toast before any request is sent, which the empty event map at the
        // end confirms.
        assertEquals("对不起，您至少要选择一位收件人", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        CreateNewEventActivity noTheme = withReceiver(fromGrid("1", "公告"), EventsTest.OTHER);
        noTheme.findViewById(R.id.create_event_ok).performClick();
        assertEquals("对不起，主题不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        CreateNewEventActivity pastActivity = withReceiver(fromGrid("7", "活动"), EventsTest.OTHER);
        ((EditText) pastActivity.findViewById(R.id.tv_create_event_theme_name)).setText("爬山");
        pastActivity.findViewById(R.id.create_event_ok).performClick();
        assertEquals("对不起，时间不能不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        CreateNewEventActivity oneOption = withReceiver(fromGrid("8", "投票"), EventsTest.OTHER);
        ((EditText) oneOption.findViewById(R.id.tv_create_event_theme_name)).setText("午饭");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView options = (ListView) oneOption.findViewById(R.id.creat_vote_list);
        ((EditText) options.getChildAt(1).findViewById(R.id.vote_item_et_content)).setText("饭");
        oneOption.findViewById(R.id.create_event_ok).performClick();
        assertEquals("至少填写两项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        synchronized (StubServer.running().store) {
            assertTrue(EventPaths.current().events.isEmpty());
        }
    }

    // ---- helpers ----

    /** The compose screen as the 工作 tab's "+" grid starts it. */
    static Intent fromGrid(String type, String name) {
        // Only the name and type are set; the compose screen reads this object from the
        // "event_bundle" key inside the "event_msg" bundle.
        EventListData d = new EventListData();
        d.setEventName(name);
        d.setEventType(type);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CreateNewEventActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("event_bundle", d);
        i.putExtra("event_msg", b);
        return i;
    }

    /**
     * Taps "+" for receivers and comes back as the contact chooser (CloudDialerActivity) hands the picked
     * receivers back: the same bundle with its receiver JSON set, into a fresh compose screen (CLEAR_TOP).
     */
    static CreateNewEventActivity withReceiver(Intent start, String phone) {
        CreateNewEventActivity first = Robolectric.buildActivity(CreateNewEventActivity.class, start).setup().get();
        first.findViewById(R.id.iv_create_event_receiver_add).performClick();
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals(ChooseContactByTeamActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("events_add_receiver", chooser.getAction());
        Bundle bundle = chooser.getBundleExtra("event_msg");
        ((EventListData) bundle.getSerializable("event_bundle")).setReceiver(EventsTest.receivers(phone));
        Intent back = new Intent(RuntimeEnvironment.getApplication(), CreateNewEventActivity.class);
        back.putExtra("event_msg", bundle);
        // CLEAR_TOP matches how the chooser brings the compose screen back; the first screen built
        // here is simply dropped.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CreateNewEventActivity compose = Robolectric.buildActivity(CreateNewEventActivity.class, back).setup().get();
        Store.User u = EventsTest.user(phone);
        // The receiver row shows the chosen user's server name, proving the receiver JSON was
        // parsed.
        assertEquals(u.name, ((android.widget.TextView) compose.findViewById(R.id.tv_create_event_receiver_name))
                .getText().toString());
        return compose;
    }

    /** The camera writes its picture where the screen asked, and answers RESULT_OK. */
    static void takePhoto(Activity compose) throws Exception {
        takePhoto(compose, R.id.create_event_iv_photo);
    }

    static void takePhoto(Activity compose, int button) throws Exception {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers a provider under the media authority so the compose screen's request for the
        // camera's output location reaches this class.
        MediaScanner scanner = Robolectric.buildContentProvider(MediaScanner.class).create(info).get();
        compose.findViewById(button).performClick();
        Intent camera = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // scanned is set only by call, so the photo button must have reached call before this line
        // or new File throws a NullPointerException.
        File out = new File(scanner.scanned);
        out.getParentFile().mkdirs();
        // A small 40 by 30 bitmap, saved as a JPEG at quality 90, gives the app a real image file
        // to decode and upload.
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3366cc);
        FileOutputStream fos = new FileOutputStream(out);
        bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
        // No data intent is passed; the screen must find the picture at the location it chose
        // before starting the camera.
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The device's media provider: Android hands it the camera's output file to get a content URI for it. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Holds the last path passed to call; null until the screen asks for one.
         */
        String scanned;

        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + new File(arg).getName()));
            return b;
        }
    }
}
