/*
 * Runs the schedule screens end to end against the local server. Each step clicks real views,
 * takes the Intent the screen started through AppFlow.nextStarted and builds the next activity
 * from it, because Robolectric only records started activities. Server replies arrive
 * asynchronously, so every check polls with AppFlow.waitUntil, and calendar lists are reloaded by
 * cycling the controller through pause and resume. setUp logs in user 1; the second test logs in
 * as user 2 and back again, so the current session, and what uid() returns, follows the order of
 * the login calls. The helpers fill and submit the create form, wait for a title to appear and
 * send one signed request through the app's own client.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.widget.selectdate.WheelView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Calendar (ScheduleCalendarActivity), schedules (ScheduleCreateActivity, ScheduleDetailActivity), the permission list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScheduleTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        AppFlow.account("13800000001", "secret1");
        AppFlow.login("13800000001", "secret1");
    }

    /** Own calendar: create a schedule for today, see it, mark it done, edit it, delete it. */
    @Test
    public void createMarkDoneEditAndDeleteSchedule() {
        ActivityController<ScheduleCalendarActivity> cc = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup();
        final ScheduleCalendarActivity calendar = cc.get();
        calendar.findViewById(R.id.schedule_iv_create).performClick();
        // The calendar starts the create screen with action createSchedule; the detail screen's
        // edit later opens the same activity with editSchedule.
        Intent create = AppFlow.nextStarted(calendar);
        assertEquals("createSchedule", create.getAction());

        // With true the theme field is left as it is; fill then types the title and, since no
        // start time shows yet, picks one.
        createOrEdit(create, "周会", true);
        // Pause and resume let the calendar reload, so the list below can show the schedule just
        // saved.
        cc.pause().resume();
        final ListView list = (ListView) calendar.findViewById(R.id.calendar_lv_content);
        waitForTitle(list, "周会");

        // 完成标记: 打勾后服务器和本地都记为完成
        row(list, 0).findViewById(R.id.iv_calendar_item_done).performClick();
        AppFlow.waitUntil("done mark", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(((ScheduleData) list.getAdapter().getItem(0)).getDone());
            }
        });
        cc.pause().resume();
        // After the reload the count must be 1 and item 0 still done, so a reload that drops or
        // repeats the row fails the wait.
        AppFlow.waitUntil("done from server", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1
                        && "1".equals(((ScheduleData) list.getAdapter().getItem(0)).getDone());
            }
        });

        // 详情 → 编辑 → 日历上是新标题
        calendar.onItemClick(list, null, 0, 0);
        Intent detailIntent = AppFlow.nextStarted(calendar);
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, detailIntent).setup().get();
        assertEquals("周会", ((TextView) detail.findViewById(R.id.tv_schedule_detail_title)).getText().toString());
        detail.findViewById(R.id.tv_schedule_detail_edit).performClick();
        Intent edit = AppFlow.nextStarted(detail);
        assertEquals("editSchedule", edit.getAction());
        // The time picker reopens on the chosen start: 设置 without a turn keeps it.
        ScheduleCreateActivity editing = Robolectric.buildActivity(ScheduleCreateActivity.class, edit).setup().get();
        TextView start = (TextView) editing.findViewById(R.id.tv_schedule_create_time);
        String chosen = start.getText().toString().replaceAll("\\D", ""); // e.g. 202612151730
        editing.findViewById(R.id.rl_schedule_create_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_set).performClick();
        assertEquals(chosen, start.getText().toString().replaceAll("\\D", ""));
        ((EditText) editing.findViewById(R.id.et_schedule_create_theme)).setText("");
        // The start text is already filled from the edited schedule, so fill only sets the new
        // title and presses complete.
        fill(editing, "月会");
        // Saving the edit must also have finished the detail screen that started it.
        assertTrue(detail.isFinishing());
        cc.pause().resume();
        waitForTitle(list, "月会");

        // 长按删除
        calendar.onItemLongClick(list, null, 0, 0);
        // The long click shows a confirm dialog, and its confirm button sends the delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("deleted row", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        cc.pause().resume();
        // The empty-state view shows only once the reloaded server list is empty, and the count is
        // then checked again.
        AppFlow.waitUntil("server list after delete", new Callable<Boolean>() {
            public Boolean call() {
                return calendar.findViewById(R.id.calendar_ll_null).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Another user's calendar: user 2 lets user 1 see it; user 1 finds user 2 in "我能看谁的日程", opens the
     * calendar and arranges a schedule there; a hidden schedule of user 2 shows to user 1 without its title.
     */
    @Test
    public void arrangeScheduleInAnotherUsersCalendar() throws Exception {
        // User 1 is still logged in from setUp, so this is user 1's id; boss below is user 2's id.
        String me = uid();
        AppFlow.account("13800000002", "secret2");
        AppFlow.login("13800000002", "secret2");
        String boss = uid();
        // Sent with user 2's session, this grants user 1 sight of user 2's calendar, under the key
        // managers with user 1's id as the value.
        signed("/api/event/calendar/add_managers", "managers", me);
        ActivityController<ScheduleCalendarActivity> own = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup();
        own.get().findViewById(R.id.schedule_iv_create).performClick();
        Intent hidden = AppFlow.nextStarted(own.get());
        ScheduleCreateActivity h = Robolectric.buildActivity(ScheduleCreateActivity.class, hidden).setup().get();
        // Clicking the limit row marks this schedule hidden before it is saved as 私事.
        h.findViewById(R.id.rl_schedule_create_limit).performClick();
        fill(h, "私事");

        AppFlow.login("13800000001", "secret1");
        // Action schedule_member lists the calendars the current user may see, and user 2 must be
        // the one entry.
        ScheduleManagerActivity members = Robolectric.buildActivity(ScheduleManagerActivity.class,
                new Intent("schedule_member")).setup().get();
        final ListView people = (ListView) members.findViewById(R.id.lv_schedule_manager_list);
        AppFlow.waitUntil("calendar owners", new Callable<Boolean>() {
            public Boolean call() {
                return people.getAdapter() != null && people.getAdapter().getCount() == 1;
            }
        });
        members.onItemClick(people, null, 0, 0);
        Intent other = AppFlow.nextStarted(members);
        // The row's intent carries the owner's id as userId, and that same intent opens the
        // owner's calendar below.
        assertEquals(boss, other.getStringExtra("userId"));

        ActivityController<ScheduleCalendarActivity> cc = Robolectric.buildActivity(ScheduleCalendarActivity.class, other).setup();
        final ListView list = (ListView) cc.get().findViewById(R.id.calendar_lv_content);
        // Only the hidden schedule exists so far, and it reaches user 1 with hidden "1" and a null
        // title.
        AppFlow.waitUntil("hidden schedule", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        ScheduleData secret = (ScheduleData) list.getAdapter().getItem(0);
        assertEquals("1", secret.getHidden());
        assertEquals(null, secret.getTitle());

        cc.get().findViewById(R.id.schedule_iv_create).performClick();
        Intent create = AppFlow.nextStarted(cc.get());
        // Creating from another user's calendar passes the owner's userId on to the create screen.
        assertEquals(boss, create.getStringExtra("userId"));
        // With false the theme is emptied first; fill then types the title and picks a start time.
        createOrEdit(create, "拜访客户", false);
        cc.pause().resume();
        waitForTitle(list, "拜访客户");

        // 主人在 "谁能看我的日程" 里删掉他
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The loop above drains every recorded started intent first, so none from user 1's screens
        // stay pending.
        AppFlow.login("13800000002", "secret2");
        // Action schedule_manager lists who may see the current user's calendar; after the grant
        // that is user 1 alone.
        ScheduleManagerActivity managers = Robolectric.buildActivity(ScheduleManagerActivity.class,
                new Intent("schedule_manager")).setup().get();
        final ListView seers = (ListView) managers.findViewById(R.id.lv_schedule_manager_list);
        AppFlow.waitUntil("managers", new Callable<Boolean>() {
            public Boolean call() {
                return seers.getAdapter() != null && seers.getAdapter().getCount() == 1;
            }
        });
        // The delete icon is clicked on a row built by the adapter; the no-data view shows once
        // the list is empty.
        seers.getAdapter().getView(0, null, seers).findViewById(R.id.iv_schedule_manager_delete).performClick();
        final View none = managers.findViewById(R.id.ll_schedule_manager_no_data);
        AppFlow.waitUntil("no managers", new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** A meeting I receive shows in my calendar on its day and opens the event's detail. */
    @Test
    public void receivedMeetingShowsInCalendar() throws Exception {
        AppFlow.account(EventsTest.OTHER, "secret2");
        java.util.Calendar ten = java.util.Calendar.getInstance();
        ten.set(java.util.Calendar.HOUR_OF_DAY, 10);
        // Only the hour is set, so start is today at 10 with the current minutes and seconds, in
        // seconds since the epoch; the meeting ends an hour later.
        long start = ten.getTimeInMillis() / 1000L;
        // Published by the other account with user 1, who is logged in, as the receiver.
        EventsTest.publish(EventsTest.OTHER, "/api/event/calendar/add_meeting", "event_type=9&event_title=周会"
                + "&start_datetime=" + start + "&end_datetime=" + (start + 3600) + "&is_qrcode=0&event_address=A"
                + "&event_content=B&recv_members=" + EventsTest.enc(EventsTest.receivers("13800000001")));
        ActivityController<ScheduleCalendarActivity> cc = Robolectric.buildActivity(ScheduleCalendarActivity.class).setup();
        final ListView list = (ListView) cc.get().findViewById(R.id.calendar_lv_content);
        AppFlow.waitUntil("the meeting", () -> list.getAdapter().getCount() == 1);
        // Meetings sit in the calendar list as EventListData, not as ScheduleData.
        assertEquals("周会", ((com.lzx.iteam.bean.EventListData) list.getAdapter().getItem(0)).getEventTitle());
        cc.get().onItemClick(list, null, 0, 0);
        assertEquals(EventDetailContentActivity.class.getName(),
                AppFlow.nextStarted(cc.get()).getComponent().getClassName());
    }

    /** Multi-day picker: the days handed in (DateBean.time in seconds, as ApprovalCreateActivity keeps them) are drawn with their part and handed back. */
    @Test
    public void selectDatePickerShowsChosenDays() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int day = now.get(java.util.Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; the day's begin is used both as the map key
        // and as the DateBean time.
        long today = com.lzx.iteam.util.DateUtil.getOneDayBegin(now.get(java.util.Calendar.YEAR),
                now.get(java.util.Calendar.MONTH) + 1, day);
        java.util.HashMap<Long, com.lzx.iteam.bean.DateBean> chosen = new java.util.HashMap<Long, com.lzx.iteam.bean.DateBean>();
        // Part 1 is what the cell must draw as 上午 under the day number.
        chosen.put(today, new com.lzx.iteam.bean.DateBean(today, 1));
        Intent intent = new Intent().putExtra("group_id", "1").putExtra("select_date", chosen).putExtra("approval_type", 2);
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.calentar_gridview);
        com.lzx.iteam.widget.schedulecalendar.CalendarAdapter cal =
                (com.lzx.iteam.widget.schedulecalendar.CalendarAdapter) grid.getAdapter();
        // Day d sits d - 1 cells after getStartPositon() - 7: with a start position of 10, day 1
        // is cell 3 and day 15 is cell 17.
        int position = cal.getStartPositon() - 7 + day - 1;
        TextView cell = (TextView) cal.getView(position, null, grid);
        assertEquals(day + "\n上午", cell.getText().toString());

        // The right title button returns the chosen days as the result, and the same keys must
        // come back.
        picker.findViewById(R.id.title_tv_right).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        java.util.HashMap<?, ?> back = (java.util.HashMap<?, ?>) result.getSerializableExtra("select_date");
        assertEquals(chosen.keySet(), back.keySet());
    }

    /**
     * Reads the id saved under useid by the last login, or "" if there is none, so its value
     * changes with each login.
     */
    private static String uid() {
        return com.lzx.iteam.util.PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getString("useid", "");
    }

    /**
     * Builds the form from the given intent, then fills and submits it; when pickStart is false
     * the theme field is emptied before fill sets it.
     */
    private static void createOrEdit(Intent intent, String title, boolean pickStart) {
        ScheduleCreateActivity create = Robolectric.buildActivity(ScheduleCreateActivity.class, intent).setup().get();
        if (!pickStart) {
            ((EditText) create.findViewById(R.id.et_schedule_create_theme)).setText("");
        }
        fill(create, title);
    }

    /** 主题, 开始时间 (时间轮默认的今天), 完成 */
    private static void fill(final ScheduleCreateActivity create, String title) {
        ((EditText) create.findViewById(R.id.et_schedule_create_theme)).setText(title);
        // A start time is picked only when none shows, as on a new schedule; an edit keeps its
        // start.
        if (((TextView) create.findViewById(R.id.tv_schedule_create_time)).getText().length() == 0) {
            create.findViewById(R.id.rl_schedule_create_time).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((WheelView) pop.getContentView().findViewById(R.id.new_mins)).setCurrentItem(6); // :30
            pop.getContentView().findViewById(R.id.new_set).performClick();
        }
        // The wait ends when the create screen finishes, which the test takes as the save being
        // done.
        create.findViewById(R.id.tv_schedule_create_complete).performClick();
        AppFlow.waitUntil("schedule saved", new Callable<Boolean>() {
            public Boolean call() {
                return create.isFinishing();
            }
        });
    }

    private static View row(ListView list, int i) {
        // A fresh row view is inflated on each call, with no recycled view passed in, so it
        // reflects the adapter's current data.
        return list.getAdapter().getView(i, null, list);
    }

    private static void waitForTitle(final ListView list, final String title) {
        AppFlow.waitUntil("schedule " + title, new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                // Every row is inflated and checked on each poll, and any row with the title ends
                // the wait.
                for (int i = 0; i < a.getCount(); i++) {
                    TextView t = (TextView) row(list, i).findViewById(R.id.tv_calendar_item_title);
                    if (title.equals(t.getText().toString())) return true;
                }
                return false;
            }
        });
    }

    /** A signed request through the app's own client (set-up for what another screen would send). */
    private static void signed(String path, String key, String value) {
        // A one-slot array lets the anonymous handler set the flag that the wait polls.
        final boolean[] done = new boolean[1];
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The api_key is the current session's mSid, so the request acts as whoever logged in
        // last.
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair(key, value));
        // The handler runs on the main looper: the reply must carry arg1 0, and the handler then
        // marks the request done.
        android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
            public void handleMessage(android.os.Message m) {
                assertEquals(0, m.arg1);
                done[0] = true;
            }
        };
        // Message what 1 is wrapped with the path and the parameters and sent through the app's
        // event client.
        WithoutObjMsg msg = new WithoutObjMsg(h.obtainMessage(1));
        msg.mApi = path;
        msg.mParams = nvps;
        AsynHttpClient.getInstance(RuntimeEnvironment.getApplication()).execEventHttp(msg);
        AppFlow.waitUntil(path, new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }
}
