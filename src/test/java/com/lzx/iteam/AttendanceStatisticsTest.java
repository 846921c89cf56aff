/*
 * Drives the attendance screens against the local server started by AppFlow.server(). A new point
 * gets a sign-in and a sign-out for today. The sign-in is then moved earlier in the server's
 * store, so the ranking shows a known work time. The ranking and monthly count activities are
 * polled through reflection until their lists load, and the calendar's help icon must then start
 * the rules activity, which is built once to see that it sets up.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lzx.iteam.bean.AttendanceCountData;
import com.lzx.iteam.bean.AttendanceRankData;
import com.lzx.iteam.stubserver.AttendancePaths;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The team's monthly statistics and the diligence ranking, and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceStatisticsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Stored before any activity is built, so each test starts with first_started already
        // false.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void todaysWorkCountsAndRanks() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000071", "300", "");
        AttendancePaths att = AttendancePunchTest.attendance();
        String formId = String.valueOf(att.forms.keySet().iterator().next());
        // Type 1 is posted before type 2, so punches.get(0) below is the sign-in and get(1) is the
        // sign-out.
        for (int type = 1; type <= 2; type++) {
            AttendancePunchTest.signedPost("/api/v3/event/attendance/do", "at_form_id=" + formId + "&at_id=" + formId
                    + "&attendance_type=" + type + "&form_type=0&latitude=39.915&longitude=116.404&device_name=x"
                    + "&device_type=1&device_number=1");
        }
        // The sign-in was half an hour before the sign-out (or since midnight, if sooner).
        long delta;
        // The punch is changed while holding the store's monitor, so code that synchronizes on the
        // store never sees it half-changed.
        synchronized (StubServer.running().store) {
            AttendancePaths.Punch in = att.punches.get(0);
            // The -1 keeps the sign-in on the same day: punched at 00:10:00 (600 s past midnight),
            // delta is min(1800, 599) = 599 and the sign-in lands at 00:00:01, while at noon delta
            // is 1800.
            delta = Math.min(1800, in.time - AttendancePaths.dayBegin(in.time * 1000) - 1);
            in.time -= delta;
        }
        // Read after the shift, so any gap between the two posts counts too; with delta 1800 and
        // both posts in the same second this gives "0.5", and Locale.US keeps the decimal point a
        // dot.
        String hours = String.format(Locale.US, "%.1f", (att.punches.get(1).time - att.punches.get(0).time) / 3600.0);

        AttendanceRankActivity rank = Robolectric.buildActivity(AttendanceRankActivity.class,
                new Intent().putExtra("group_id", groupId)).setup().get();
        // Both lists load asynchronously, so each one is polled until its field is filled.
        AppFlow.waitUntil("the ranking", () -> ReflectionHelpers.getField(rank, "ranks") != null);
        ArrayList<AttendanceRankData> ranks = ReflectionHelpers.getField(rank, "ranks");
        assertEquals(1, ranks.size());
        assertEquals(hours, ranks.get(0).getWorkHour());

        AttendanceCountActivity count = Robolectric.buildActivity(AttendanceCountActivity.class,
                new Intent().putExtra("group_id", groupId).putExtra("form_id", formId)).setup().get();
        AppFlow.waitUntil("the statistics", () -> {
            ArrayList<AttendanceCountData> rows = ReflectionHelpers.getField(count, "attendanceCountDatas");
            return rows.size() == 1;
        });
        AttendanceCountData row = ((ArrayList<AttendanceCountData>) ReflectionHelpers.getField(count,
                "attendanceCountDatas")).get(0);
        assertEquals("1", row.getWorkDay());
        // The total is today's day of the month, e.g. "15" on the 15th, even though only today has
        // work.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), row.getTotal());

        // The rules page, from the calendar's help icon.
        Intent cal = new Intent(RuntimeEnvironment.getApplication(), AttendanceCalendarActivity.class)
                .putExtra("group_id", groupId).putExtra("form_id", formId).putExtra("form_type", 0);
        AttendanceCalendarActivity calendar = Robolectric.buildActivity(AttendanceCalendarActivity.class, cal)
                .setup().get();
        calendar.findViewById(R.id.schedule_iv_help).performClick();
        Intent rules = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AttendanceRulesActivity.class.getName(), rules.getComponent().getClassName());
        Robolectric.buildActivity(AttendanceRulesActivity.class, rules).setup();
    }
}
