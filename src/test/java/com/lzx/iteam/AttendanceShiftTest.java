package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.stubserver.AttendancePaths;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Job 2: punching a shift at a shift-scheduled point, and the per-point menu's alert switch. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceShiftTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void todaysShiftIsPunched() throws Exception {
        String phone = "13800000061";
        AppFlow.account(phone, "secret1");
        AppFlow.login(phone, "secret1");
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("考勤组") + "&group_type=0"), "\"group_id\":", ",");
        Store.User u = StubServer.running().store.usersByPhone.get(phone);
        // A shift that starts this minute and ends three hours on ("-" = the next day).
        Calendar now = Calendar.getInstance();
        String start = now.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", now.get(Calendar.MINUTE));
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.HOUR_OF_DAY, 3);
        String end = (later.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "-" : "")
                + later.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", later.get(Calendar.MINUTE));
        String members = "[{\"contact_name\":\"me\",\"user_id\":\"" + u.id + "\",\"user_image\":\"\",\"_id\":\"m1\","
                + "\"contact_id\":\"1\"}]";
        String subForms = "[{\"sub_name\":\"早班\",\"is_quartic\":0,\"start_work_time\":\"" + start
                + "\",\"end_work_time\":\"" + end + "\"}]";
        String reply = AttendancePunchTest.signedPost("/api/event/elastic/new", "group_id=" + groupId + "&group_name="
                + AttendancePunchTest.enc("考勤组") + "&name=" + AttendancePunchTest.enc("门店") + "&address=x&longitude="
                + AttendancePunchTest.POINT_LNG + "&latitude=" + AttendancePunchTest.POINT_LAT + "&members="
                + AttendancePunchTest.enc(members) + "&deviation=300&work_date=1,2,3,4,5,6,7&wifi=&sub_forms="
                + AttendancePunchTest.enc(subForms));
        String formId = AttendancePunchTest.between(reply, "\"attendance_form_id\":", ",");
        String shiftId = AttendancePunchTest.between(reply, "\"sub_forms\":[{\"_id\":", ",");
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        reply = AttendancePunchTest.signedPost("/api/event/elastic/set", "group_id=" + groupId + "&form_id=" + formId
                + "&attendance_id=m1&status=1&sub_form_id=" + shiftId + "&date=" + day.getTimeInMillis() / 1000);
        assertTrue(reply, reply.contains("sub_attendance_id"));

        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        final ListView rows = (ListView) main.findViewById(R.id.lv_attendance_main);
        AppFlow.waitUntil("today's shift rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        ListAdapter adapter = rows.getAdapter();
        View signIn = adapter.getView(0, null, rows);
        assertEquals("早班", ((TextView) signIn.findViewById(R.id.tv_at_sub_item_name)).getText().toString());
        signIn.findViewById(R.id.tv_at_sub_item_sign).performClick();
        AttendancePunchTest.confirmIfAsked();
        AppFlow.waitUntil("the shift punch", () -> AttendancePunchTest.attendance().punches.size() == 1);
        AttendancePaths.Punch p = AttendancePunchTest.attendance().punches.get(0);
        assertEquals(1, p.type);
        assertTrue(p.dutyId > 0);
        AppFlow.waitUntil("the row punched", () -> ((TextView) adapter.getView(0, null, rows)
                .findViewById(R.id.tv_at_sub_item_sign_time)).getText().toString().startsWith("已打卡 "));
    }
}
