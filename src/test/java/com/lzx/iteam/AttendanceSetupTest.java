/*
 * Drives the attendance-point admin screens under Robolectric against the running StubServer and
 * checks what the server's Store and AttendancePaths hold afterwards. Each test sets up an account
 * and group, either by a signed POST or through AttendancePunchTest.newPoint, then opens the
 * activities in turn. The intent one screen starts, or the result it sets and that receiveResult
 * hands back, becomes the input of the next buildActivity. Screens the test does not need to run,
 * such as the member picker and the deviation page, are replaced by filling their output in by
 * hand. The static helpers points, firstPoint and editFirstPoint open a group's point list and the
 * edit form of its first point.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.AttendanceData;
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

import java.time.Duration;
import java.util.ArrayList;

/** An admin sets up a fixed-hours point: the list, the map picker, the rule form. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceSetupTest {

    /**
     * Runs before each test. It reaches the stub server through AppFlow.server(), grants fine and
     * coarse location so the map screens can ask for a position, and stores first_started as
     * false.
     */
    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    /**
     * Follows the whole creation path: the list, the new-point button, the map on the located
     * position, the member-picker action, the rule form and the save. It ends with the list
     * reopened from the intent the form starts.
     */
    @Test
    public void adminCreatesAPointAtTheMapsPlace() throws Exception {
        String phone = "13800000041";
        AppFlow.account(phone, "secret1");
        AppFlow.login(phone, "secret1");
        // The group reply is JSON text; group_id and contact_id are cut out of it with the key as
        // the start marker and the following comma or closing brace as the end marker.
        String reply = AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("考勤组") + "&group_type=0");
        String groupId = AttendancePunchTest.between(reply, "\"group_id\":", ",");
        String contactId = AttendancePunchTest.between(reply, "\"contact_id\":", "}");
        // The Store user is needed for its numeric id, which the member JSON below must carry.
        Store.User me = StubServer.running().store.usersByPhone.get(phone);

        // The group's points, as group management opens them.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), AttendanceCreateActivity.class)
                .putExtra("group_id", groupId).putExtra("group_name", "考勤组").putExtra("user_type", "3")
                .putExtra("contact_id", contactId);
        // Every screen in this class is opened with user_type "3", the same value the list
        // receives here.
        AttendanceCreateActivity create = Robolectric.buildActivity(AttendanceCreateActivity.class, list).setup()
                .get();
        AppFlow.waitUntil("the list", () -> true);
        ((android.view.View) ReflectionHelpers.getField(create, "mLlNew")).performClick();

        // Step 1: the map, on my position.
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        // The position is set before the map is built, so the map can resolve an address. The
        // map's intent is the one the list started when mLlNew was clicked.
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        // address is read by reflection. OK is pressed only once it is non-empty, that is after
        // the position has been turned into an address.
        AppFlow.waitUntil("my position on the map",
                () -> ((String) ReflectionHelpers.getField(map, "address")).length() > 0);
        map.findViewById(R.id.tv_attendance_map_ok).performClick();
        Intent picker = shadowOf(map).getNextStartedActivity();
        // OK on the map sets no result here. It starts the member picker by action and passes on
        // the AttendanceData collected so far.
        assertEquals("attendance_member_add", picker.getAction());

        // The member picker (the dialer's) hands on the chosen members to the rule form.
        AttendanceData data = (AttendanceData) picker.getSerializableExtra("attendanceData");
        // The picker is not run. Its output is written straight onto the same AttendanceData: the
        // member JSON uses the contact id from the group reply and the Store user's id, and the
        // count is set to match.
        data.setMembers("[{\"contact_name\":\"me\",\"contact_id\":\"" + contactId + "\",\"user_id\":\"" + me.id
                + "\",\"user_image\":\"\"}]");
        data.setMemberCount("1");
        // These extras copy the list's and add tag_id "0" and where "cloud", so the form saves
        // into this group.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), AttendanceSettingActivity.class)
                .putExtra("attendanceData", data).putExtra("group_id", groupId).putExtra("tag_id", "0")
                .putExtra("group_name", "考勤组").putExtra("user_type", "3").putExtra("contact_id", contactId)
                .putExtra("where", "cloud");
        AttendanceSettingActivity setting = Robolectric.buildActivity(AttendanceSettingActivity.class, form)
                .setup().get();
        ((EditText) setting.findViewById(R.id.et_attendance_setting_name)).setText("总部");
        setting.findViewById(R.id.tv_attendance_setting_save).performClick();
        // Waits for the form to finish; the server state below is read only after that.
        ApprovalFlowTest.waitFinished(setting);

        // This test creates only one form, so the first value in forms is the new point.
        AttendancePaths.Form f = AttendancePaths.of(StubServer.running().store).forms.values().iterator().next();
        assertEquals("总部", f.name);
        // Latitude is stored as text. It is compared as a double within 1e-6, so how the decimal
        // is written does not matter.
        assertEquals(AttendancePunchTest.POINT_LAT, Double.parseDouble(f.latitude), 1e-6);
        // No times are set in the test, so start and end are only checked to be non-empty. The
        // message shows both values if the check fails.
        assertTrue(f.start + "-" + f.end, f.start.length() > 0 && f.end.length() > 0);
        assertEquals("made off Wi-Fi, the point lists no network", "", f.wifi);

        // Back on the list, the new point is there.
        Intent back = shadowOf(setting).getNextStartedActivity();
        // The form's last started intent reopens the list, which is built fresh so it loads the
        // points again.
        AttendanceCreateActivity again = Robolectric.buildActivity(AttendanceCreateActivity.class, back).setup()
                .get();
        // The list counts as loaded once attendanceDatas, read by reflection, holds exactly one
        // point and that point is named 总部.
        AppFlow.waitUntil("the new point listed", () -> {
            ArrayList<AttendanceData> points = ReflectionHelpers.getField(again, "attendanceDatas");
            return points != null && points.size() == 1 && "总部".equals(points.get(0).getName());
        });
    }

    /** A member already in another point of the group: the server says so (5001), and on confirm moves them. */
    @Test
    public void memberOfAnotherPointIsMovedOnConfirm() throws Exception {
        // newPoint's third argument is the Wi-Fi list JSON, empty here. The first point must
        // already hold this user, because the test ends by asserting that its member list is
        // empty.
        String groupId = AttendancePunchTest.newPoint("13800000042", "300", "");
        Store.User me = StubServer.running().store.usersByPhone.get("13800000042");
        AttendancePaths att = AttendancePunchTest.attendance();
        AttendancePaths.Form first = att.forms.values().iterator().next();

        // No _id is set on this AttendanceData, and the test expects saving it to add a second
        // form. The same user is listed as its only member.
        AttendanceData data = new AttendanceData();
        data.setGroupId(groupId);
        data.setGroupName("考勤组");
        data.setAddress("北京");
        data.setLatitude("39.9");
        data.setLongitude("116.4");
        data.setMembers("[{\"contact_name\":\"me\",\"contact_id\":\"1\",\"user_id\":\"" + me.id
                + "\",\"user_image\":\"\"}]");
        data.setMemberCount("1");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), AttendanceSettingActivity.class)
                .putExtra("attendanceData", data).putExtra("group_name", "考勤组").putExtra("user_type", "3")
                .putExtra("contact_id", "1");
        AttendanceSettingActivity setting = Robolectric.buildActivity(AttendanceSettingActivity.class, form)
                .setup().get();
        ((EditText) setting.findViewById(R.id.et_attendance_setting_name)).setText("分部");
        setting.findViewById(R.id.tv_attendance_setting_save).performClick();
        // The dialog may be missing, or may be some other dialog, while the save is pending. A
        // null dialog and a null message view are both tolerated until the message text contains
        // 已在其他考勤点.
        AppFlow.waitUntil("the conflict question", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.TextView msg = d == null ? null : (android.widget.TextView) d.findViewById(R.id.dialog_edit_msg);
            return msg != null && msg.getText().toString().contains("已在其他考勤点");
        });
        // Pressing confirm resends the save. After that the store must hold two forms, and the
        // first form must no longer hold the user.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        ApprovalFlowTest.waitFinished(setting);
        assertEquals(2, att.forms.size());
        assertTrue(first.members.isEmpty());
    }

    /** Per member: allow a device change (after a bind), and a member's own deviation. */
    @Test
    public void memberMayChangeDeviceAndGetsOwnDeviation() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000043", "300", "");
        Store.User me = StubServer.running().store.usersByPhone.get("13800000043");
        // A default device is bound for this group before the member screen opens; the
        // allow-device switch below acts on that binding.
        AttendancePunchTest.signedPost("/api/event/attendance/insert_new_default_devices", "group_id=" + groupId
                + "&device_number=1&device_type=1&device_name=x");
        AttendancePaths att = AttendancePunchTest.attendance();
        AttendancePaths.Form f = att.forms.values().iterator().next();
        AttendanceData data = new AttendanceData();
        // _id is the existing form's id, so the member screen edits that point. The member JSON
        // carries its own _id and a starting deviation of 300.
        data.set_id(String.valueOf(f.id));
        data.setGroupId(groupId);
        data.setMembers("[{\"contact_name\":\"me\",\"user_id\":\"" + me.id + "\",\"user_image\":\"\",\"_id\":\"1\","
                + "\"deviation\":\"300\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceMemberActivity.class)
                .putExtra("attendanceData", data).putExtra("group_name", "考勤组").putExtra("user_type", "3")
                .putExtra("contact_id", "1");
        AttendanceMemberActivity members = Robolectric.buildActivity(AttendanceMemberActivity.class, intent).setup()
                .get();
        android.widget.ListView list = (android.widget.ListView) ReflectionHelpers.getField(members, "mLvMemberList");
        // Clicking row 0 selects the member. The device state is loaded once mAllow, read by
        // reflection, becomes "0".
        list.performItemClick(null, 0, 0);
        AppFlow.waitUntil("the device state", () -> "0".equals(ReflectionHelpers.getField(members, "mAllow")));
        members.findViewById(R.id.rl_attendance_allow_change_device).performClick();
        // Toggling the allow row must reach the server. The test asks my_devices again and again
        // until the reply contains "is_open":1.
        AppFlow.waitUntil("device change allowed", () -> AttendancePunchTest.signedPost(
                "/api/event/attendance/my_devices", "group_id=" + groupId).contains("\"is_open\":1"));

        members.findViewById(R.id.rl_attendance_deviation_change).performClick();
        // The deviation row opens a page for a result. That page is not run: RESULT_OK with
        // deviation "500" is delivered straight to the member screen.
        shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("deviation", "500"));
        members.findViewById(R.id.tv_attendance_member_ok).performClick();
        // The form's first member map in the Store must hold 500 after OK. String.valueOf lets a
        // number and a string both match.
        AppFlow.waitUntil("the member's deviation", () -> "500".equals(String.valueOf(f.members.get(0).get("deviation"))));
    }

    /** The point's Wi-Fi page: the connected Wi-Fi, added there, goes back to the form and is saved. */
    @Test
    public void connectedWifiIsSavedWithThePoint() throws Exception {
        // The point starts with one network, cafe, and the device is connected to another, office.
        // Both MACs must therefore end up in the saved text.
        String groupId = AttendancePunchTest.newPoint("13800000044", "300",
                "[{\"wifi_mac\":\"11:22:33:44:55:66\",\"wifi_name\":\"cafe\"}]");
        AttendancePunchTest.connectWifi("aa:bb:cc:dd:ee:ff", "office");
        AttendanceSettingActivity setting = editFirstPoint(groupId);
        setting.findViewById(R.id.rl_attendance_setting_wifi).performClick();
        // The request intent is kept because receiveResult later needs the same intent to match
        // the answer to its request.
        Intent page = shadowOf(setting).getNextStartedActivityForResult().intent;
        AttendanceWifiSettingActivity wifi = Robolectric.buildActivity(AttendanceWifiSettingActivity.class, page)
                .setup().get();
        View add = wifi.findViewById(R.id.iv_attendance_wifi_setting_add);
        // With office connected, the add icon must be visible; clicking it lists the connected
        // network on the page.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // title_tv_right confirms the page and sets its result. The result code and intent are
        // handed back to the form by hand.
        wifi.findViewById(R.id.title_tv_right).performClick();
        shadowOf(setting).receiveResult(page, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
        setting.findViewById(R.id.tv_attendance_setting_save).performClick();
        ApprovalFlowTest.waitFinished(setting);
        String saved = AttendancePunchTest.attendance().forms.values().iterator().next().wifi;
        // The saved text must contain both the original MAC and the added MAC; the failure message
        // shows what was saved.
        assertTrue(saved, saved.contains("11:22:33:44:55:66") && saved.contains("aa:bb:cc:dd:ee:ff"));
    }

    /** The Wi-Fi switched on for a point without Wi-Fi while none is connected: no blank network is listed or saved. */
    @Test
    public void noWifiConnectedAddsNoBlankNetwork() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000047", "300", "");
        AttendanceSettingActivity setting = editFirstPoint(groupId);
        // On a point without Wi-Fi, the Wi-Fi switch row opens the Wi-Fi page for a result.
        setting.findViewById(R.id.rl_attendance_setting_if_wifi).performClick();
        Intent page = shadowOf(setting).getNextStartedActivityForResult().intent;
        AttendanceWifiSettingActivity wifi = Robolectric.buildActivity(AttendanceWifiSettingActivity.class, page)
                .setup().get();
        // With no network connected, the page shows its empty-list view.
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ll_wifi_setting_no_data).getVisibility());
        wifi.findViewById(R.id.title_tv_right).performClick();
        // Confirming with nothing connected returns wifiMsg as an empty JSON array, not an array
        // with one blank entry.
        assertEquals("[]", shadowOf(wifi).getResultIntent().getStringExtra("wifiMsg"));
    }

    /** The map's search: a place found by keyword and picked goes back to the map, and on to the point. */
    @Test
    public void placeSearchedOnTheMapIsSavedWithThePoint() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000045", "300", "");
        // The position is set before the form opens, so the map it starts has a location to begin
        // from.
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        AttendanceSettingActivity setting = editFirstPoint(groupId);
        setting.findViewById(R.id.rl_attendance_setting_address).performClick();
        Intent toMap = shadowOf(setting).getNextStartedActivityForResult().intent;
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, toMap).setup().get();
        map.findViewById(R.id.ll_attendance_address_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search opens after the slide
        // The search page is opened for a result from the map. Its result is delivered back with
        // receiveResult after a place is picked.
        Intent toSearch = shadowOf(map).getNextStartedActivityForResult().intent;
        BaiduMapSearchActivity search = Robolectric.buildActivity(BaiduMapSearchActivity.class, toSearch).setup()
                .get();
        EditText keyword = (EditText) search.findViewById(R.id.et_map_search_input);
        keyword.setText("公司");
        // Firing the IME search action on the field starts the keyword search for 公司.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView places = (ListView) search.findViewById(R.id.lv_baidu_map_search_list);
        // Row 1 is picked below, so at least two rows are needed before going on.
        AppFlow.waitUntil("the places found", () -> places.getAdapter().getCount() > 1);
        AddressData place = (AddressData) places.getAdapter().getItem(1);
        // The click is given a row view built from the adapter, with position and id both 1, and
        // the AddressData at that row is kept for the checks.
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        shadowOf(map).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The map's address field, read by reflection, must equal the picked place's address
        // before OK is pressed.
        AppFlow.waitUntil("the place on the map", () -> ((String) ReflectionHelpers.getField(map, "address"))
                .equals(place.getAddress()));
        map.findViewById(R.id.tv_attendance_map_ok).performClick();
        shadowOf(setting).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The form shows the address the map returned.
        assertEquals(place.getAddress(), AttendancePunchTest.text(setting, R.id.tv_attendance_setting_address));
        setting.findViewById(R.id.tv_attendance_setting_save).performClick();
        ApprovalFlowTest.waitFinished(setting);
        AttendancePaths.Form f = AttendancePunchTest.attendance().forms.values().iterator().next();
        // The stored latitude and longitude text must parse to the picked place's coordinates,
        // within 1e-9.
        assertEquals(place.getLatitude(), Double.parseDouble(f.latitude), 1e-9);
        assertEquals(place.getLongitude(), Double.parseDouble(f.longitude), 1e-9);
    }

    /** The time picker: the hour wheel, redrawn as it turns, sets the start time that is saved. */
    @Test
    public void startTimeIsPickedOnTheWheel() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000046", "300", "");
        AttendanceSettingActivity setting = editFirstPoint(groupId);
        shadowOf(setting).setCurrentFocus(setting.findViewById(R.id.et_attendance_setting_name));
        setting.findViewById(R.id.rl_attendance_setting_starttime1).performClick();
        // The time picker is a PopupWindow, and its content view is taken from the latest popup
        // Robolectric recorded.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        com.lzx.iteam.widget.selectdate.WheelView hour = (com.lzx.iteam.widget.selectdate.WheelView) pop
                .findViewById(R.id.new_hour);
        // A 720×1280 ARGB bitmap gives the popup a real canvas, so the wheel can be measured, laid
        // out and drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        // The hour wheel is set to 7 and then to 8, with a full measure, layout and draw after
        // each, so it is redrawn while it turns. It is left on 8, which the check below expects as
        // 8:00.
        for (int h = 7; h <= 8; h++) {
            hour.setCurrentItem(h);
            pop.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            pop.layout(0, 0, 720, 1280);
            pop.draw(canvas);
        }
        pop.findViewById(R.id.new_set).performClick();
        // Set copies the wheel's hour, with minutes left at 00, into the first start-time row.
        assertEquals("8:00", AttendancePunchTest.text(setting, R.id.tv_attendance_setting_starttime1));
        setting.findViewById(R.id.tv_attendance_setting_save).performClick();
        ApprovalFlowTest.waitFinished(setting);
        // The server's form must hold the same start text the form displayed.
        assertEquals("8:00", AttendancePunchTest.attendance().forms.values().iterator().next().start);
    }

    /** The group's points as group management opens them for an admin, once listed. */
    static AttendanceCreateActivity points(String groupId) {
        // Opens the list with contact_id "1" rather than a real contact id.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), AttendanceCreateActivity.class)
                .putExtra("group_id", groupId).putExtra("group_name", "考勤组").putExtra("user_type", "3")
                .putExtra("contact_id", "1");
        AttendanceCreateActivity create = Robolectric.buildActivity(AttendanceCreateActivity.class, list).setup()
                .get();
        // Only a non-null attendanceDatas is awaited, so an empty list also satisfies the wait.
        AppFlow.waitUntil("the point listed",
                () -> ReflectionHelpers.getField(create, "attendanceDatas") != null);
        return create;
    }

    /** The first point's row in the list. */
    static View firstPoint(AttendanceCreateActivity create) {
        ListView points = (ListView) create.findViewById(R.id.lv_attendance_create_list);
        // The row is built from the adapter, not taken from the ListView's children, so it exists
        // without a layout pass.
        return points.getAdapter().getView(0, null, points);
    }

    /** The form of the group's one point, opened from the group's list as an admin edits it. */
    static AttendanceSettingActivity editFirstPoint(String groupId) {
        AttendanceCreateActivity create = points(groupId);
        // The edit-rule button on row 0 starts the form, and the form is built from that started
        // intent.
        firstPoint(create).findViewById(R.id.tv_attendance_create_edit_rule).performClick();
        AttendanceSettingActivity setting = Robolectric.buildActivity(AttendanceSettingActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        // The form counts as ready once mMember, read by reflection, is non-null.
        AppFlow.waitUntil("the point's members", () -> ReflectionHelpers.getField(setting, "mMember") != null);
        return setting;
    }
}
