/*
 * Exercises shift-scheduled attendance points and the per-point menu under Robolectric against the
 * stub server. Tests seed groups, points, shifts and duty days through signed posts to the elastic
 * paths. They then build the main, menu, roster and shift-editing activities from started intents,
 * click their views, and assert on the punches, duties and shifts in the store.
 * AttendanceSetupTest's helpers open the point list and first form, while shiftPoint and rosterRow
 * here build a two-member shift point and fetch roster rows once loaded.
 */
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

/** Punching a shift at a shift-scheduled point, and the per-point menu's alert switch. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceShiftTest {

    /**
     * Same start as AttendanceSetupTest: a running stub server and the cleared "first_started"
     * preference. READ_PHONE_STATE is also granted alongside location.
     */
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
        // The shift starts at the current hour and zero-padded minute, e.g. 9:05; the hour itself
        // is not padded.
        String start = now.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", now.get(Calendar.MINUTE));
        Calendar later = (Calendar) now.clone();
        later.add(Calendar.HOUR_OF_DAY, 3);
        // The end is three hours later. If that falls on another day of the year it gets a "-"
        // prefix, so 22:30 gives "-1:30"; on 31 December the day numbers also differ, so the rule
        // still holds.
        String end = (later.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "-" : "")
                + later.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", later.get(Calendar.MINUTE));
        String members = "[{\"contact_name\":\"me\",\"user_id\":\"" + u.id + "\",\"user_image\":\"\",\"_id\":\"m1\","
                + "\"contact_id\":\"1\"}]";
        String subForms = "[{\"sub_name\":\"早班\",\"is_quartic\":0,\"start_work_time\":\"" + start
                + "\",\"end_work_time\":\"" + end + "\"}]";
        // work_date lists all seven days, so today counts as a working day whatever the weekday.
        String reply = AttendancePunchTest.signedPost("/api/event/elastic/new", "group_id=" + groupId + "&group_name="
                + AttendancePunchTest.enc("考勤组") + "&name=" + AttendancePunchTest.enc("门店") + "&address=x&longitude="
                + AttendancePunchTest.POINT_LNG + "&latitude=" + AttendancePunchTest.POINT_LAT + "&members="
                + AttendancePunchTest.enc(members) + "&deviation=300&work_date=1,2,3,4,5,6,7&wifi=&sub_forms="
                + AttendancePunchTest.enc(subForms));
        // formId is cut from the reply by string bounds, and shiftId is the first sub-form's _id,
        // the text after "sub_forms":[{"_id": up to the comma.
        String formId = AttendancePunchTest.between(reply, "\"attendance_form_id\":", ",");
        String shiftId = AttendancePunchTest.between(reply, "\"sub_forms\":[{\"_id\":", ",");
        // day is today's local midnight. It is sent in seconds to put member "m1", matching the
        // "_id" in the members JSON, on the new shift for today with status 1.
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        reply = AttendancePunchTest.signedPost("/api/event/elastic/set", "group_id=" + groupId + "&form_id=" + formId
                + "&attendance_id=m1&status=1&sub_form_id=" + shiftId + "&date=" + day.getTimeInMillis() / 1000);
        // A sub_attendance_id in the reply shows the duty day was created.
        assertTrue(reply, reply.contains("sub_attendance_id"));

        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        final ListView rows = (ListView) main.findViewById(R.id.lv_attendance_main);
        // Waits for the three rows the screen shows for today's one shift; row 0 carries the
        // shift's name and its sign button.
        AppFlow.waitUntil("today's shift rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        ListAdapter adapter = rows.getAdapter();
        View signIn = adapter.getView(0, null, rows);
        assertEquals("早班", ((TextView) signIn.findViewById(R.id.tv_at_sub_item_name)).getText().toString());
        signIn.findViewById(R.id.tv_at_sub_item_sign).performClick();
        // Answers a confirmation dialog if the punch raises one.
        AttendancePunchTest.confirmIfAsked();
        AppFlow.waitUntil("the shift punch", () -> AttendancePunchTest.attendance().punches.size() == 1);
        AttendancePaths.Punch p = AttendancePunchTest.attendance().punches.get(0);
        // Exactly one punch, of type 1, tied to a duty (dutyId above 0), so it was recorded
        // against the scheduled shift.
        assertEquals(1, p.type);
        assertTrue(p.dutyId > 0);
        // Row 0 is re-rendered from the adapter until its sign-time text starts with the punched
        // prefix.
        AppFlow.waitUntil("the row punched", () -> ((TextView) adapter.getView(0, null, rows)
                .findViewById(R.id.tv_at_sub_item_sign_time)).getText().toString().startsWith("已打卡 "));

        // My shifts, from the per-point menu.
        main.findViewById(R.id.tv_attendance_main_manage).performClick();
        AttendanceManageActivity manage = Robolectric.buildActivity(AttendanceManageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The my-shifts entry must be visible on this shift point's menu before it can be opened.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rl_attendance_my_sub).getVisibility());
        manage.findViewById(R.id.rl_attendance_my_sub).performClick();
        AttendanceMySubActivity mine = Robolectric.buildActivity(AttendanceMySubActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        // mData is the loaded shift list, read by reflection; it must hold the one shift, named as
        // created.
        AppFlow.waitUntil("my shifts", () -> ((java.util.List<?>) org.robolectric.util.ReflectionHelpers
                .getField(mine, "mData")).size() == 1);
        assertEquals("早班", ((com.lzx.iteam.bean.AttendanceClassData) ((java.util.List<?>) org.robolectric.util
                .ReflectionHelpers.getField(mine, "mData")).get(0)).getSub_name());
    }

    /** Switching between my points, and the per-point menu's alert switch. */
    @Test
    public void switchPointsAndTurnTheAlertOff() throws Exception {
        // The first group and point come from newPoint. The second group gets a fixed-hours point
        // through the v2 path with the same user as member, so the user has two points.
        String first = AttendancePunchTest.newPoint("13800000062", "300", "");
        Store.User u = StubServer.running().store.usersByPhone.get("13800000062");
        String second = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("第二组") + "&group_type=0"), "\"group_id\":", ",");
        String members = "[{\"contact_name\":\"me\",\"user_id\":\"" + u.id + "\",\"user_image\":\"\"}]";
        AttendancePunchTest.signedPost("/api/v2/event/attendance/new", "group_id=" + second + "&group_name=x&name=y"
                + "&address=z&longitude=116.4&latitude=39.9&members=" + AttendancePunchTest.enc(members)
                + "&deviation=300&work_date=1,2,3,4,5&wifi=&start_work_time=9:00&end_work_time=18:00");
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);

        final AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        // Waits for the main screen's first load before its title is clicked.
        AttendancePunchTest.waitForFace(main);
        // The title opens a dialog listing both groups; clicking item 1 must switch the screen to
        // the second group.
        main.findViewById(R.id.ll_attendance_main_title).performClick();
        android.app.Dialog teams = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = (ListView) teams.findViewById(R.id.lv_attendance_team_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("第二组", AttendancePunchTest.text(main, R.id.tv_attendance_main_team));
        // The choice is stored under "attendance_group_id". first is the default, so a missing
        // value fails too.
        assertEquals(second, PreferenceUtil.getInstance(main).getString("attendance_group_id", first));

        main.findViewById(R.id.tv_attendance_main_manage).performClick();
        android.content.Intent menu = shadowOf(main).getNextStartedActivity();
        // The form belonging to the second group, whose id the menu intent must carry.
        AttendancePaths.Form f = AttendancePunchTest.attendance().forms.values().stream()
                .filter(x -> String.valueOf(x.group.id).equals(second)).findFirst().get();
        assertEquals(String.valueOf(f.id),
                ((com.lzx.iteam.bean.AttendanceData) menu.getSerializableExtra("attendanceData")).get_id());
        AttendanceManageActivity manage = Robolectric.buildActivity(AttendanceManageActivity.class, menu).setup()
                .get();
        manage.findViewById(R.id.rl_attendance_manage_notice).performClick();
        // The face endpoint is polled until the second group's entry reads is_alert "0". The match
        // is one contiguous substring, so it depends on that field order in the reply.
        AppFlow.waitUntil("the alert off", () -> {
            String r = AttendancePunchTest.signedPost("/api/v3/event/attendance/face", "x=1");
            return r.contains("\"group_id\":\"" + second + "\",\"group_name\":\"第二组\",\"is_alert\":\"0\"");
        });
    }

    /** A new shift for a saved shift-scheduled point goes to the server at once. */
    @Test
    public void newShiftOfASavedPointIsSaved() throws Exception {
        AppFlow.account("13800000063", "secret1");
        AppFlow.login("13800000063", "secret1");
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("考勤组") + "&group_type=0"), "\"group_id\":", ",");
        // A shift point with no members and no shifts, so the shift saved below is the store's
        // only one.
        String reply = AttendancePunchTest.signedPost("/api/event/elastic/new", "group_id=" + groupId
                + "&group_name=x&name=y&address=z&longitude=116.4&latitude=39.9&members=[]&deviation=300"
                + "&work_date=1,2,3,4,5&wifi=&sub_forms=[]");
        String formId = AttendancePunchTest.between(reply, "\"attendance_form_id\":", ",");
        // An empty sub_classes list makes this a new shift; form_id is what lets the editor post
        // it straight to the server.
        android.content.Intent edit = new android.content.Intent(RuntimeEnvironment.getApplication(),
                AttendanceSubClassEditActivity.class).putExtra("group_id", groupId).putExtra("form_id", formId)
                .putExtra("sub_classes", new java.util.ArrayList<com.lzx.iteam.bean.AttendanceClassData>());
        AttendanceSubClassEditActivity shift = Robolectric.buildActivity(AttendanceSubClassEditActivity.class, edit)
                .setup().get();
        ((android.widget.EditText) shift.findViewById(R.id.et_attendance_sub_name)).setText("晚班");
        shift.findViewById(R.id.title_tv_right).performClick();
        ApprovalFlowTest.waitFinished(shift);
        // The stored shift must have the typed name and be attached to the form created above.
        AttendancePaths.Shift saved = AttendancePunchTest.attendance().shifts.get(0);
        assertEquals("晚班", saved.name);
        assertEquals(formId, String.valueOf(saved.form.id));
    }

    /** The roster of a saved shift point, opened from the group's points: a member's day set to a shift. */
    @Test
    public void rosterGivesAMemberADay() throws Exception {
        // Two shifts are not needed here; the roster's dialog lists the one shift.
        String groupId = shiftPoint("13800000064", "13800000065", "早班");
        AttendanceCreateActivity create = AttendanceSetupTest.points(groupId);
        AttendanceSetupTest.firstPoint(create).findViewById(R.id.tv_attendance_create_edit_sub).performClick();
        android.content.Intent open = shadowOf(create).getNextStartedActivity();
        AttendanceSubClassExcleActivity roster = Robolectric.buildActivity(AttendanceSubClassExcleActivity.class, open)
                .setup().get();
        // Row 1 is the second member, since shiftPoint lists the admin first.
        View row = rosterRow(roster, 1);
        assertEquals("小王", ((TextView) row.findViewById(R.id.tv_excle_item)).getText().toString());
        // tomorrow's cell (cells and their dividers alternate), then the shift in the dialog
        ((android.view.ViewGroup) row.findViewById(R.id.ll_excle_item)).getChildAt(2).performClick();
        android.app.Dialog pick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((ListView) pick.getWindow().findViewById(R.id.lv_sub_dialog)).performItemClick(null, 0, 0);
        // Exactly one duty, for the member and not the admin, dated at the start of the day
        // 86,400,000 ms from now, i.e. tomorrow.
        AppFlow.waitUntil("the day set", () -> AttendancePunchTest.attendance().duties.size() == 1);
        AttendancePaths.Duty d = AttendancePunchTest.attendance().duties.get(0);
        assertEquals(StubServer.running().store.usersByPhone.get("13800000065").id, d.userId);
        assertEquals(AttendancePaths.dayBegin(System.currentTimeMillis() + 86400000L), d.date);

        // opened again, the roster shows the day from the server
        AttendanceSubClassExcleActivity again = Robolectric.buildActivity(AttendanceSubClassExcleActivity.class, open)
                .setup().get();
        // Rebuilt from the same intent, the roster reloads from the server, so tomorrow's cell
        // must show the shift name.
        View cell = ((android.view.ViewGroup) rosterRow(again, 1).findViewById(R.id.ll_excle_item)).getChildAt(2);
        assertEquals("早班", ((TextView) cell).getText().toString());
    }

    /** A saved shift point's form opens its shifts: one renamed and one deleted there, both on the server. */
    @Test
    public void shiftsOfASavedPointAreEditedAndDeleted() throws Exception {
        // Two shifts, so one can be renamed and the other deleted.
        String groupId = shiftPoint("13800000066", "13800000067", "早班", "晚班");
        AttendanceSettingActivity setting = AttendanceSetupTest.editFirstPoint(groupId);
        // The form's shifts row starts the shift list for a result.
        setting.findViewById(R.id.ll_attendance_setting_sub).performClick();
        android.content.Intent open = shadowOf(setting).getNextStartedActivityForResult().intent;
        AttendanceSubClassActivity shifts = Robolectric.buildActivity(AttendanceSubClassActivity.class, open).setup()
                .get();
        ListView list = (ListView) shifts.findViewById(R.id.lv_attendance_sub_class);
        assertEquals(2, list.getAdapter().getCount());

        // Item 0 opens the editor on the first shift, prefilled with its name.
        list.performItemClick(null, 0, 0);
        android.content.Intent edit = shadowOf(shifts).getNextStartedActivityForResult().intent;
        AttendanceSubClassEditActivity shift = Robolectric.buildActivity(AttendanceSubClassEditActivity.class, edit)
                .setup().get();
        android.widget.EditText name = (android.widget.EditText) shift.findViewById(R.id.et_attendance_sub_name);
        assertEquals("早班", name.getText().toString());
        name.setText("白班");
        shift.findViewById(R.id.title_tv_right).performClick();
        ApprovalFlowTest.waitFinished(shift);
        assertEquals("白班", AttendancePunchTest.attendance().shifts.get(0).name);
        // The editor's result is handed back so the list shows the new name before the delete.
        shadowOf(shifts).receiveResult(edit, shadowOf(shift).getResultCode(), shadowOf(shift).getResultIntent());

        // The long-click listener is called directly with a null view on item 1, the second shift.
        // Confirming the dialog deletes it, and both the store and the list must drop to one,
        // leaving the renamed shift.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the shift deleted", () -> AttendancePunchTest.attendance().shifts.size() == 1);
        AppFlow.waitUntil("the list", () -> list.getAdapter().getCount() == 1);
        assertEquals("白班", AttendancePunchTest.attendance().shifts.get(0).name);
    }

    /** An admin's group with a shift point (9:00-18:00 shifts) for the admin and another member, saved on the server. */
    private static String shiftPoint(String admin, String member, String... shifts) throws Exception {
        // The member's account is created but never logged in, so every post below is signed by
        // the admin.
        AppFlow.account(member, "secret1");
        AppFlow.account(admin, "secret1");
        AppFlow.login(admin, "secret1");
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("考勤组") + "&group_type=0"), "\"group_id\":", ",");
        Store store = StubServer.running().store;
        // The admin comes first and the member second, which is why roster row 1 is the member.
        String members = "[{\"contact_name\":\"老板\",\"user_id\":\"" + store.usersByPhone.get(admin).id
                + "\",\"user_image\":\"\"},{\"contact_name\":\"小王\",\"user_id\":\""
                + store.usersByPhone.get(member).id + "\",\"user_image\":\"\"}]";
        StringBuilder subForms = new StringBuilder();
        for (String s : shifts) {
            // Each shift becomes a 9:00-18:00 entry: the first opens the array with "[" and later
            // ones add ",". The closing "]" is added at the post, so two names give [{...},{...}].
            subForms.append(subForms.length() == 0 ? "[" : ",").append("{\"sub_name\":\"").append(s)
                    .append("\",\"is_quartic\":0,\"start_work_time\":\"9:00\",\"end_work_time\":\"18:00\"}");
        }
        AttendancePunchTest.signedPost("/api/event/elastic/new", "group_id=" + groupId + "&name="
                + AttendancePunchTest.enc("门店") + "&address=x&longitude=116.4&latitude=39.9&members="
                + AttendancePunchTest.enc(members) + "&deviation=300&work_date=1,2,3,4,5&wifi=&sub_forms="
                + AttendancePunchTest.enc(subForms + "]"));
        return groupId;
    }

    /** A row of the roster, once the members have come. */
    private static View rosterRow(AttendanceSubClassExcleActivity roster, int i) {
        ListView rows = (ListView) roster.findViewById(R.id.lv_sub_class_excle);
        // The roster has one row per member, so two rows means both of shiftPoint's members have
        // loaded; the row returned is built fresh from the adapter.
        AppFlow.waitUntil("the members' rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        return rows.getAdapter().getView(i, null, rows);
    }
}
