/*
 * Checks the personal attendance calendar and the online repair of a punch against the stub
 * server. The first test punches through the API, opens the calendar, reads its private datas
 * list, then appeals the punch through the create screen. It checks that the approval points back
 * to the punch and its calendar row. The second test makes a late punch and has it appealed and
 * approved entirely through signed API calls, then runs the repair screens twice. waitProgress
 * advances the main looper's clock because the progress screen works on delayed messages.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lzx.iteam.bean.AttendanceCalendarMsgData;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.stubserver.ApprovalPaths;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** My attendance calendar shows the day's punch, and the punch can be appealed. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCalendarTest {

    @Before
    public void setUp() throws Exception {
        // Must run before StubServer.running() is read in the tests.
        AppFlow.server();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void todaysPunchIsListedAndAppealed() throws Exception {
        // Logs the user in and creates a group with one point: 300 m deviation, no Wi-Fi, 9:00 to
        // 18:00.
        String groupId = AttendancePunchTest.newPoint("13800000051", "300", "");
        Store store = StubServer.running().store;
        // The Store has only this point's form, so its first key is the form id.
        String formId = String.valueOf(AttendancePaths.of(store).forms.keySet().iterator().next());
        // The form id is sent as both at_form_id and at_id, and the position is the point itself,
        // so the punch is in range and accepted with null data.
        String reply = AttendancePunchTest.signedPost("/api/v3/event/attendance/do", "at_form_id=" + formId
                + "&at_id=" + formId + "&attendance_type=1&form_type=0&latitude=39.915&longitude=116.404"
                + "&device_name=x&device_type=1&device_number=1");
        assertEquals("{\"code\":0,\"msg\":\"\",\"data\":null}", reply);

        // "My statistics" from the attendance screen's menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceCalendarActivity.class)
                .putExtra("group_id", groupId).putExtra("form_id", formId).putExtra("form_type", 0)
                .putExtra("sub_name", "");
        // These extras are what the calendar reads: group, form, form type 0 and an empty sub
        // name.
        final AttendanceCalendarActivity calendar = Robolectric.buildActivity(AttendanceCalendarActivity.class, intent)
                .setup().get();
        // datas is private and filled when the month loads; exactly one row is expected for the
        // one punch.
        AppFlow.waitUntil("today's punch", () -> {
            List<Object> rows = ReflectionHelpers.getField(calendar, "datas");
            return rows != null && rows.size() == 1;
        });
        List<Object> rows = ReflectionHelpers.getField(calendar, "datas");
        AttendanceCalendarMsgData punch = (AttendanceCalendarMsgData) rows.get(0);
        AttendancePaths.Punch p = AttendancePaths.of(store).punches.get(0);
        // The row's id is the Store punch id as a string, and its part is the string "1".
        assertEquals(String.valueOf(p.id), punch.get_id());
        assertEquals("1", punch.getPart());

        // Appeal it, as the row's appeal link does.
        calendar.sendApproval(punch);
        ApprovalCreateActivity appeal = Robolectric.buildActivity(ApprovalCreateActivity.class,
                shadowOf(calendar).getNextStartedActivity()).setup().get();
        ((EditText) appeal.findViewById(R.id.ap_create_et_reason)).setText("忘带手机");
        appeal.findViewById(R.id.ap_create_rl_member).performClick();
        // The appeal goes to the same user, and only the id is set on the approver.
        ScheduleManager leader = new ScheduleManager();
        leader.setUserId(String.valueOf(store.usersByPhone.get("13800000051").id));
        shadowOf(appeal).receiveResult(shadowOf(appeal).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("leader", leader));
        appeal.findViewById(R.id.ap_create_tv_submit).performClick();
        ApprovalFlowTest.waitFinished(appeal);
        ApprovalPaths.Approval ap = ApprovalPaths.of(store).approvals.values().iterator().next();
        // The appeal must carry type 4 and the punch and calendar row ids it came from.
        assertEquals(4, ap.type);
        assertEquals(punch.get_id(), ap.attenRecordId);
        assertEquals(punch.getAtten_calendar_id(), ap.attenCalendarId);
    }

    /** Online repair: after an appeal is approved the day's late punch is repaired; a second repair finds nothing. */
    @Test
    public void approvedAppealIsRepairedOnline() throws Exception {
        // The point starts at 9:00 to 18:00 here; the update below moves the start to midnight.
        String groupId = AttendancePunchTest.newPoint("13800000052", "300", "");
        Store store = StubServer.running().store;
        Store.User u = store.usersByPhone.get("13800000052");
        String formId = String.valueOf(AttendancePaths.of(store).forms.keySet().iterator().next());
        // The members JSON resends the user so the update keeps them at the point.
        String members = "[{\"contact_name\":\"me\",\"user_id\":\"" + u.id + "\",\"user_image\":\"\"}]";
        // Work starts at midnight, so the sign-in is late.
        AttendancePunchTest.signedPost("/api/v2/event/attendance/update", "attendance_form_id=" + formId + "&group_id="
                + groupId + "&name=a&address=b&longitude=116.404&latitude=39.915&members="
                + AttendancePunchTest.enc(members) + "&deviation=300&work_date=1,2,3,4,5,6,7&wifi="
                + "&start_work_time=0:00&end_work_time=23:59");
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", "at_form_id=" + formId + "&at_id=" + formId
                + "&attendance_type=1&form_type=0&latitude=39.915&longitude=116.404&device_number=1");
        AttendancePaths.Punch p = AttendancePaths.of(store).punches.get(0);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Month as year and unpadded month joined by an underscore, for example 2026_1.
        String month = now.get(java.util.Calendar.YEAR) + "_" + (now.get(java.util.Calendar.MONTH) + 1);
        String cal = AttendancePunchTest.signedPost("/api/v3/event/attendance/user_statistics", "month=" + month
                + "&attendance_form_id=" + formId + "&group_id=" + groupId + "&attendance_uid=" + u.id);
        // The first calendar row's _id, read up to the next comma, is the day the appeal is tied
        // to.
        String calId = AttendancePunchTest.between(cal, "\"attendance_calendars\":[{\"_id\":", ",");
        // The appeal's approver is the user themselves, so the same session can approve it in the
        // next call without logging in again.
        AttendancePunchTest.signedPost("/api/v2/event/approval/atten_state", "approval_group_id=" + groupId
                + "&approval_reason=x&approve_admin=" + u.id + "&approval_atten_record_id=" + p.id
                + "&approval_atten_calendar_id=" + calId);
        long approvalId = ApprovalPaths.of(store).approvals.keySet().iterator().next();
        AttendancePunchTest.signedPost("/api/v2/event/approval/action", "approval_id=" + approvalId + "&status=1");
        // p is the live Store punch, so the approval's change to its status is seen directly.
        assertEquals(1, p.status);

        Intent fix = new Intent(RuntimeEnvironment.getApplication(), AttendanceFixDataActivity.class)
                .putExtra("attendance_id", calId);
        AttendanceFixDataActivity data = Robolectric.buildActivity(AttendanceFixDataActivity.class, fix).setup().get();
        // The fix button starts the progress screen, which is built from the recorded intent.
        data.findViewById(R.id.tm_at_fix).performClick();
        AttendanceFixProgressActivity progress = Robolectric.buildActivity(AttendanceFixProgressActivity.class,
                shadowOf(data).getNextStartedActivity()).setup().get();
        waitProgress(progress, "修复完成");
        // The repair changed the punch's stored status from 1 to 6.
        assertEquals(6, p.status);

        // A second repair of the same calendar row, opened directly with only its id.
        AttendanceFixProgressActivity again = Robolectric.buildActivity(AttendanceFixProgressActivity.class,
                new Intent().putExtra("attendance_id", calId)).setup().get();
        waitProgress(again, "未发现问题\n如有疑问请进行意见反馈");
    }

    /** The progress bar runs on delayed messages: let the looper's clock move on while waiting. */
    static void waitProgress(final Activity a, final String text) {
        // Each poll moves the main looper's clock on by 50 ms before reading the text, so the
        // delayed messages that drive the progress get to run.
        AppFlow.waitUntil(text, () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return text.equals(AttendancePunchTest.text(a, R.id.tv_at_fix));
        });
    }
}
