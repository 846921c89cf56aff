/*
 * Robolectric tests of the 小秘书 system-message list, run against the stub server. Each test seeds
 * messages, either straight into the shared Store or through signed API posts as a logged-in user.
 * It then builds MainActivity, switches to the chat tab, clicks the secretary entry, and builds
 * SecretaryActivity from the intent that click started. Pages arrive asynchronously, so list
 * counts are polled with AppFlow.waitUntil before rows are read. The row and click helpers read
 * adapter items and capture the next activity started by a row click.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.stubserver.ApprovalPaths;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The 小秘书 system messages from the chat tab, paged, each opening the screen its push type names. */
@RunWith(RobolectricTestRunner.class)
public class ShellSecretaryTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Stored before any activity is built, so every activity in both tests reads first_started
        // as false.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void secretaryPagesAndOpensByPushType() throws Exception {
        AppFlow.account("13600000001", "secret88");
        Intent toMain = AppFlow.login("13600000001", "secret88");
        Store store = StubServer.running().store;
        // One hour ahead of now in epoch seconds, e.g. a clock of 1,700,000,000 s gives
        // "1700003600"; the same value fills every datetime field of the schedule payload.
        String start = String.valueOf(System.currentTimeMillis() / 1000L + 3600);
        // Adding the twelve messages while holding the store's monitor keeps them one block with
        // respect to any other code synchronized on the store.
        synchronized (store) {
            // what approvals, attendance, schedules, weekly reports and events sent this user, oldest first
            Store.User me = store.usersByPhone.get("13600000001");
            store.addSystemMessage(me, "01", "张三提交了请假审批", "{\"_id\":\"ap-1\"}");
            store.addSystemMessage(me, "05", "李四提交了周报", "{\"weekly_id\":\"wk-1\",\"group_id\":\"1001\"}");
            // Two messages before the loop, eight in it and two after make twelve, so the first
            // ten-row page leaves the two oldest for the older page.
            for (int i = 1; i <= 8; i++) {
                store.addSystemMessage(me, "02", "考勤提醒 " + i, "{\"group_id\":\"1001\",\"group_name\":\"研发部\"}");
            }
            store.addSystemMessage(me, "04", "新日程: 周会", "{\"event_id\":\"sc-1\",\"start_datetime\":\"" + start
                    + "\",\"event_title\":\"周会\",\"delegater_username\":\"王五\",\"alert_datetime\":\"" + start
                    + "\",\"remark\":\"带电脑\",\"update\":\"0\",\"update_time\":\"" + start + "\",\"create_time\":\""
                    + start + "\",\"delegate_user\":\"1002\",\"end_datetime\":\"" + start
                    + "\",\"address\":\"3楼\",\"has_read\":\"0\",\"user_id\":\"" + me.id + "\"}");
            store.addSystemMessage(me, "03", "活动已取消", "{\"event_id\":\"ev-gone\"}");
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("聊天");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.chat_rl_secretary).performClick();
        // The intent the secretary click started is captured here and used to build
        // SecretaryActivity, as a real start would.
        Intent toSecretary = AppFlow.nextStarted(main);
        final SecretaryActivity secretary = Robolectric.buildActivity(SecretaryActivity.class, toSecretary).setup().get();
        final ListView list = (ListView) secretary.findViewById(R.id.lv_secretary);
        assertEquals("小秘书", ((TextView) secretary.findViewById(R.id.title_tv_center)).getText().toString());
        AppFlow.waitUntil("the newest page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1 + 10; // the "load more" header and 10 rows
            }
        });
        // The newest page holds messages 3 to 12, oldest first under the header at position 0, so
        // row 1 is the first attendance notice and row 10 the cancelled event.
        assertEquals("考勤提醒 1", row(list, 1).getPush_title());
        assertEquals("活动已取消", row(list, 10).getPush_title());

        // Scrolled to the top while offline: no page comes, and the older page is still the one asked for later.
        ConnectivityManager cm = (ConnectivityManager) secretary.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        secretary.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Running queued main-looper work while still offline lets anything the scroll call posted
        // run without a network.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);

        // Same trigger as the offline attempt, now online; the count reaching 13 shows the earlier
        // attempt did not use up the older page.
        secretary.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // scrolled to the top
        AppFlow.waitUntil("the older page above", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1 + 12;
            }
        });
        // Prepending the two oldest messages shifts everything down by two: row 2 is the weekly
        // report, row 3 the first attendance notice, row 11 the schedule and row 12 the cancelled
        // event.
        assertEquals("张三提交了请假审批", row(list, 1).getPush_title());

        Intent approval = click(secretary, list, 1);
        assertEquals(ApprovalDetailActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("ap-1", approval.getStringExtra("approval_id"));

        Intent weekly = click(secretary, list, 2);
        assertEquals(WeeklyDetailActivity.class.getName(), weekly.getComponent().getClassName());
        assertEquals("wk-1", weekly.getStringExtra("weeklyId"));
        assertEquals("1001", weekly.getStringExtra("groupId"));

        assertNull(click(secretary, list, 3)); // 02: attendance notices open nothing

        Intent schedule = click(secretary, list, 11);
        assertEquals(ScheduleDetailActivity.class.getName(), schedule.getComponent().getClassName());
        ScheduleData data = (ScheduleData) schedule.getSerializableExtra("scheduleData");
        assertEquals("sc-1", data.getId());
        assertEquals("周会", data.getTitle());
        // The schedule payload's user_id is this user's own id, and the started intent carries
        // isMe as true.
        assertTrue(schedule.getBooleanExtra("isMe", false));

        assertNull(click(secretary, list, 12)); // 03 of an event this phone does not hold
        // The skipped event is reported only through this toast.
        assertEquals("该事件已删除", ShadowToast.getTextOfLatestToast());
    }

    /** Another user's leave request reaches its approver's 小秘书; the chat tab's count falls once read. */
    @Test
    public void anotherUsersRequestReachesTheApproversSecretary() throws Exception {
        AppFlow.account(ApprovalFlowTest.APPLICANT, "secret1");
        AppFlow.account(ApprovalFlowTest.APPROVER, "secret1");
        AppFlow.login(ApprovalFlowTest.APPROVER, "secret1");
        // The approver, logged in at this point, creates the group; its id is cut from the raw
        // JSON response between the "group_id": key and the next comma.
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("审批组") + "&group_type=0"), "\"group_id\":", ",");
        Store store = StubServer.running().store;
        // The applicant is put into the group directly in the store rather than through an API
        // call.
        ApprovalFlowTest.joinGroup(store, Long.parseLong(groupId), ApprovalFlowTest.APPLICANT);
        // Logging in as the applicant before the signed post; the approver logs back in when the
        // home controller is built below.
        AppFlow.login(ApprovalFlowTest.APPLICANT, "secret1");
        // approve_admin names the approver's store id, and approval_dates is sent URL-encoded as a
        // JSON array holding one date entry.
        AttendancePunchTest.signedPost("/api/v2/event/approval/new", "approval_group_id=" + groupId
                + "&approval_reason=x&approve_admin=" + store.usersByPhone.get(ApprovalFlowTest.APPROVER).id
                + "&approval_type=2&approval_leave_type=0&approval_dates="
                + AttendancePunchTest.enc("[{\"part\":0,\"time\":1767225600}]"));

        // The controller is kept, not just its activity, so the chat tab can be paused and resumed
        // after the message is read.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                AppFlow.login(ApprovalFlowTest.APPROVER, "secret1")).setup();
        MainActivity main = home.get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("聊天");
        shadowOf(Looper.getMainLooper()).idle();
        final TextView unread = (TextView) main.findViewById(R.id.chat_tv_secretary_unread);
        AppFlow.waitUntil("one unread message", new Callable<Boolean>() {
            public Boolean call() {
                return unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString());
            }
        });
        main.findViewById(R.id.chat_rl_secretary).performClick();
        SecretaryActivity secretary = Robolectric.buildActivity(SecretaryActivity.class, AppFlow.nextStarted(main))
                .setup().get();
        final ListView list = (ListView) secretary.findViewById(R.id.lv_secretary);
        AppFlow.waitUntil("the request's message", new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 1 && list.getHeaderViewsCount() == 0; // a short first page drops the header
            }
        });
        // With no header, the only message sits at position 0.
        assertEquals(ApprovalFlowTest.APPLICANT + "提交了请假申请", row(list, 0).getPush_title());
        Intent approval = click(secretary, list, 0);
        assertEquals(ApprovalDetailActivity.class.getName(), approval.getComponent().getClassName());
        // The expected id is the first key of the approvals map that the stub store holds.
        assertEquals(String.valueOf(ApprovalPaths.of(store).approvals.keySet().iterator().next()),
                approval.getStringExtra("approval_id"));

        secretary.finish();
        // Pausing and resuming the kept controller runs MainActivity's resume path again; the
        // badge is then polled until it is GONE.
        home.pause().resume(); // back on the chat tab
        AppFlow.waitUntil("the count gone", new Callable<Boolean>() {
            public Boolean call() {
                return unread.getVisibility() == View.GONE;
            }
        });
    }

    /**
     * The adapter behind the ListView counts header views in its positions, so while the "load
     * more" header is shown the data rows start at 1.
     */
    private static SecretaryBean row(ListView list, int position) {
        return (SecretaryBean) list.getAdapter().getItem(position);
    }

    /**
     * performItemClick gets no view and uses the position as the id as well;
     * getNextStartedActivity hands back the intent the click started, or null when none was
     * started.
     */
    private static Intent click(SecretaryActivity secretary, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(secretary).getNextStartedActivity();
    }
}
