/*
 * Exercises the work tab's event feed against the stub server: paging, the type filter, the unread
 * reply badge, leaving or deleting an event, and the "+" grid of screens. Its static helpers are
 * shared with the other test classes. publish signs and posts a form request over HTTP as any
 * account, and receivers builds the recv_members JSON from stored users. workTab starts
 * MainActivity and switches to the work tab, and item reads feed rows past the leading row. Tests
 * publish first, then log in, open the tab and wait for the adapter to reach an expected count;
 * lastMain keeps the last MainActivity controller so a test can drive its lifecycle.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.net.EventListCenter;
import com.lzx.iteam.stubserver.EventPaths;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The 工作 tab: the event feed, its type filter, paging, deleting or leaving an event, and the "+" grid. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * ME is the account that views; OTHER publishes. setUp creates both, each with its own
     * password.
     */
    static final String ME = "13800000011";
    static final String OTHER = "13800000012";

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        ReflectionHelpers.setStaticField(EventListCenter.class, "sInstance", null);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account(ME, "secret1");
        AppFlow.account(OTHER, "secret2");
    }

    @Test
    public void feedFiltersPagesAndLeaves() throws Exception {
        // 12 announcements plus 1 vote make 13 events: the first page holds 10 and the second adds
        // the remaining 3.
        for (int i = 0; i < 12; i++) {
            publish(OTHER, "/api/event/add", "event_type=1&event_title=公告" + i
                    + "&event_content=" + enc("[{\"init_title\":\"\",\"content\":\"内容" + i + "\"}]")
                    + "&recv_members=" + enc(receivers(ME)) + "&attachment=&event_templ_name=公告&author=王");
        }
        // Published last, the vote is the newest event and is expected at the top of the feed.
        publish(OTHER, "/api/event/add_vote", "event_type=8&event_title=午饭&max_choice_count=1&event_content="
                + enc("[{\"init_title\":\"A\",\"content\":\"面\"},{\"init_title\":\"B\",\"content\":\"饭\"}]")
                + "&recv_members=" + enc(receivers(ME)));

        Intent mainIntent = AppFlow.login(ME, "secret1");
        // 一条推送来的未读回复 (聊天服务收到后存入本地回复表)
        com.lzx.iteam.bean.aidl.EventReplyNewData pushed = new com.lzx.iteam.bean.aidl.EventReplyNewData();
        synchronized (StubServer.running().store) {
            // The loop leaves pushed pointing at whichever event the map yields last; only the
            // reply's existence and unread flag matter for the badge.
            for (EventPaths.Event e : EventPaths.current().events.values()) pushed.setEventId(String.valueOf(e.id));
        }
        pushed.setUserName(OTHER);
        pushed.setContent("大家投票");
        pushed.setUpdateTime("1");
        pushed.setIsReaded(false);
        // Written to the local reply table before the tab opens, so the badge count below comes
        // from local data, not from the server.
        new com.lzx.iteam.provider.EventsMsgDB(RuntimeEnvironment.getApplication()).insertEventReply(pushed);

        final EventsFragment events = workTab(mainIntent);
        final ListView list = (ListView) events.getView().findViewById(R.id.lv_events_list);
        AppFlow.waitUntil("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 == 10;
            }
        });
        assertEquals("午饭", item(list, 0).getEventTitle());
        // 回到工作页 (如从详情返回): 按本地的事件和回复显示未读数
        lastMain.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainActivity main = (MainActivity) events.getActivity();
        assertEquals(View.VISIBLE, main.mAllEventReplyUnReadMsg.getVisibility());
        assertEquals("1", main.mAllEventReplyUnReadMsg.getText().toString());

        // 滚到底部: 取第 2 页
        ReflectionHelpers.setField(events, "is_scrolling", true);
        events.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppFlow.waitUntil("the second page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 13;
            }
        });

        // 筛选 "投票"
        events.getView().findViewById(R.id.tv_choose_btn).performClick();
        ListView choose = (ListView) events.getView().findViewById(R.id.lv_choose_list);
        // Position 3 of the filter list must select votes; the single remaining item has to be of
        // type "8".
        choose.performItemClick(null, 3, 3);
        AppFlow.waitUntil("only votes", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 1;
            }
        });
        assertEquals("8", item(list, 0).getEventType());

        // 长按删除并退出
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        // With the filter on votes, leaving the only vote empties the list, and the list is then
        // hidden.
        AppFlow.waitUntil("the vote left", new Callable<Boolean>() {
            public Boolean call() {
                return list.getVisibility() == View.GONE;
            }
        });
        // Leaving removes ME from the vote's members on the server.
        synchronized (StubServer.running().store) {
            for (EventPaths.Event e : EventPaths.current().events.values()) {
                if ("8".equals(e.type)) assertTrue(e.members.isEmpty());
            }
        }
    }

    @Test
    public void plusGridStartsEachScreen() throws Exception {
        EventsFragment events = workTab(AppFlow.login(ME, "secret1"));
        MainActivity main = (MainActivity) events.getActivity();
        GridView grid = (GridView) events.getView().findViewById(R.id.gv_send_grid);
        // Entries are in grid order, positions 0 to 9. Each holds the started activity's simple
        // name and, after a colon, the event type the bundle must carry.
        String[] screens = { "CreateNewEventActivity:1", "CreateNewEventActivity:7", "CreateNewEventActivity:8",
                "CreateNewEventActivity:9", "ScheduleCalendarActivity", "ApprovalActivity", "AttendanceMainActivity",
                "WeeklyMainActivity", "SalaryMainActivity", "CreateNewEventActivity:4" };
        // Discards any activity recorded during setup, so each loop pass reads only the launch
        // caused by its own grid click.
        shadowOf(main).getNextStartedActivity();
        for (int i = 0; i < screens.length; i++) {
            // The "+" button has to reopen the grid on every pass, which the visibility check
            // confirms.
            events.getView().findViewById(R.id.iv_create_events).performClick();
            assertEquals(View.VISIBLE, grid.getVisibility());
            grid.performItemClick(null, i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            String[] want = screens[i].split(":");
            // The simple name is resolved in MainActivity's package, for example
            // "CreateNewEventActivity" becomes that package plus ".CreateNewEventActivity".
            assertEquals(MainActivity.class.getPackage().getName() + "." + want[0], next.getComponent().getClassName());
            if (want.length > 1) {
                EventListData d = (EventListData) next.getBundleExtra("event_msg").getSerializable("event_bundle");
                assertEquals(want[1], d.getEventType());
                // 发布页读得懂它
                Robolectric.buildActivity(CreateNewEventActivity.class, next).setup();
            }
        }
        // Position 10 lies past the ten listed screens, so clicking it must start nothing.
        events.getView().findViewById(R.id.iv_create_events).performClick();
        grid.performItemClick(null, 10, 10);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eventRemovedMeanwhileIsDroppedLocally() throws Exception {
        publish(OTHER, "/api/event/add", "event_type=4&event_title=报修&event_content="
                + enc("[{\"init_title\":\"\",\"content\":\"三楼\"}]") + "&recv_members=" + enc(receivers(ME))
                + "&attachment=&event_templ_name=事件");
        final EventsFragment events = workTab(AppFlow.login(ME, "secret1"));
        final ListView list = (ListView) events.getView().findViewById(R.id.lv_events_list);
        AppFlow.waitUntil("the event", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - 2 == 1;
            }
        });
        // 发布者先删了它
        String id = String.valueOf(item(list, 0).getEventId());
        // The publisher removes the event on the server while ME's feed still shows it.
        publish(OTHER, "/api/event/remove", "event_id=" + id);
        // ME then deletes it locally; the server no longer knows the event, so a toast is shown
        // and the event is dropped from the list and the local database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the gone event dropped", new Callable<Boolean>() {
            public Boolean call() {
                return list.getVisibility() == View.GONE;
            }
        });
        assertEquals("该事件已被删除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The local query for type "0" must come back empty after the drop.
        assertTrue(new com.lzx.iteam.provider.CloudDBOperation(events.getActivity()).findEventsByType("0").isEmpty());
    }

    // ---- helpers ----

    static org.robolectric.android.controller.ActivityController<MainActivity> lastMain;

    static EventsFragment workTab(Intent mainIntent) {
        // setup() runs create, start and resume; the controller is kept in lastMain for later
        // lifecycle calls.
        lastMain = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        MainActivity main = lastMain.get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("工作");
        // Idling the looper and executing pending transactions attaches the tab's fragment before
        // it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        EventsFragment f = (EventsFragment) main.getSupportFragmentManager().findFragmentByTag("工作");
        assertNotNull(f);
        return f;
    }

    static EventListData item(ListView list, int i) {
        // The + 1 skips the adapter's leading row, so i = 0 is the first event.
        return (EventListData) list.getAdapter().getItem(i + 1);
    }

    /**
     * Returns null for an unknown phone; receivers would then throw a NullPointerException on
     * u.name.
     */
    static Store.User user(String phone) {
        synchronized (StubServer.running().store) {
            return StubServer.running().store.usersByPhone.get(phone);
        }
    }

    /**
     * Builds a JSON array with one object per phone, holding the stored name and id, an empty
     * image and contact_id "0".
     */
    static String receivers(String... phones) {
        StringBuilder sb = new StringBuilder("[");
        for (String p : phones) {
            Store.User u = user(p);
            // A comma goes in only when the builder holds more than "[", so receivers(A, B) gives
            // [{A},{B}] with no leading comma.
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"user_name\":\"").append(u.name).append("\",\"user_id\":\"").append(u.id)
                    .append("\",\"user_image\":\"\",\"contact_id\":\"0\"}");
        }
        return sb.append(']').toString();
    }

    static String enc(String s) throws Exception {
        // Form encoding in UTF-8: non-ASCII text becomes %XX bytes and spaces become '+'.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** 另一个用户在他自己的设备上发的请求 (签名同应用) */
    static String publish(String phone, String path, String form) throws Exception {
        // Each call opens a fresh server session for the given user, so requests are signed as
        // that user regardless of who is logged in on the app.
        Store store = StubServer.running().store;
        Store.Session s;
        synchronized (store) {
            s = store.newSession(user(phone));
        }
        // The timestamp is in epoch seconds and is signed together with the session id, key and
        // path, so the path passed here must be the one posted to.
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        String body = form + "&api_key=" + enc(s.sid) + "&timestamp=" + ts + "&version=android/1&sign="
                + enc(StubServer.sign(s.sid, s.securityKey, ts, path));
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.running().base() + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the body written below.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty body
        // throws NoSuchElementException.
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Any reply not starting with code 0 fails the test, and the reply text becomes the
        // failure message.
        assertTrue(reply, reply.startsWith("{\"code\":0"));
        assertFalse(reply.isEmpty());
        return reply;
    }
}
