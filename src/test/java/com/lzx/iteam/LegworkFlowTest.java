/*
 * Drives the legwork screens end to end against the running stub server. setUp starts the server,
 * grants location permissions and creates an attendance point whose group id and first form id
 * every test passes to the legwork screens. The tests then cover signing at a nearby place,
 * opening the entry from the attendance screen, keyword search, refusing a distant sign and
 * drawing a day's track. Results are read in two ways: from the stub store's legwork records, and
 * from the activities' private lists, which are fetched with ReflectionHelpers and polled with
 * AppFlow.waitUntil until background loading fills them.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.stubserver.AttendancePaths;
import com.lzx.iteam.stubserver.LegworkPaths;
import com.lzx.iteam.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Legwork, signing at a nearby place and seeing the day's records. */
@RunWith(RobolectricTestRunner.class)
public class LegworkFlowTest {

    /**
     * Set in setUp before each test; formId is the key of the first form the stub store holds
     * after the point is created.
     */
    String groupId, formId;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Both location permissions are granted so the legwork and attendance screens can request
        // a position without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        groupId = AttendancePunchTest.newPoint("13800000031", "300", "");
        // Takes the first key of the store's forms map, so the tests expect the point created just
        // above to have added exactly one form.
        formId = String.valueOf(AttendancePaths.of(StubServer.running().store).forms.keySet().iterator().next());
    }

    @Test
    public void signAtANearbyPlaceShowsInTodaysRecords() {
        // The device is placed exactly on the attendance point, so the first search result is at
        // zero distance and passes the sign screen's range check.
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegworkMainActivity.class)
                .putExtra("group_id", groupId).putExtra("form_id", formId);
        ActivityController<LegworkMainActivity> c = Robolectric.buildActivity(LegworkMainActivity.class, intent)
                .setup();
        final LegworkMainActivity main = c.get();
        final List<AddressData> places = ReflectionHelpers.getField(main, "mAddressDatas");
        // The list starts empty and is filled asynchronously; more than one entry means the search
        // results have arrived after the own-position entry.
        AppFlow.waitUntil("the nearby places", () -> places.size() > 1);
        // My position first, then the nearest places from the search's first page.
        assertEquals("我的位置", places.get(0).getName());
        assertEquals("公司 1", places.get(1).getName());

        ListView list = (ListView) main.findViewById(R.id.lv_legwork_main_address_list);
        // Position 1 is the first search result ("公司 1"), not the own-position entry at 0; the
        // click is expected to start the sign screen with that place.
        list.performItemClick(null, 1, 1);
        Intent signIntent = shadowOf(main).getNextStartedActivity();
        LegworkSignActivity sign = Robolectric.buildActivity(LegworkSignActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.legwork_et_sign)).setText("见客户");
        // The remark must be set before the click, because the request sent on sign carries it and
        // the store record is checked for it below.
        sign.findViewById(R.id.legwork_tv_sign).performClick();
        ApprovalFlowTest.waitFinished(sign);
        // Reads the store directly instead of the UI, so this confirms the request reached the
        // server and that the first stored record is this sign.
        LegworkPaths.Record rec = LegworkPaths.of(StubServer.running().store).records.get(0);
        assertEquals("见客户", rec.remark);
        // The stored latitude must equal the chosen place's latitude, not the device's, to within
        // 1e-9.
        assertEquals(places.get(1).getLatitude(), rec.latitude, 1e-9);

        // The wait below depends on the resumed screen reloading mRecordDatas; without the
        // pause/resume cycle the new record is not expected to appear.
        c.pause().resume();
        AppFlow.waitUntil("today's record", () -> {
            ArrayList<LegworkRecordData> r = ReflectionHelpers.getField(main, "mRecordDatas");
            // A null check comes first because the field may still be unset before the first load
            // finishes.
            return r != null && r.size() == 1;
        });
        ArrayList<LegworkRecordData> records = ReflectionHelpers.getField(main, "mRecordDatas");
        assertEquals("见客户", records.get(0).getRemark());

        // The record pager shows it.
        ((ListView) main.findViewById(R.id.lv_legwork_main_sign_record_list)).performItemClick(null, 0, 0);
        LegworkDetailActivity detail = Robolectric.buildActivity(LegworkDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail
                .findViewById(R.id.vp_legwork_detail);
        // The pager builds its pages lazily, so the remark view is only searched for once it
        // exists.
        AppFlow.waitUntil("the record page", () -> pager.findViewById(R.id.legwork_tv_remark) != null);
        assertEquals("见客户", ((android.widget.TextView) pager.findViewById(R.id.legwork_tv_remark)).getText()
                .toString());
    }

    /** The attendance screen's legwork entry: refused while the team has no legwork, open once it is bought. */
    @Test
    public void legworkEntryNeedsTheTeamsLegwork() throws Exception {
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT, AttendancePunchTest.POINT_LNG);
        // No upgrade code has been redeemed yet, so the team has no legwork and the entry must
        // show a toast instead of starting anything.
        AttendanceMainActivity closed = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        AttendancePunchTest.waitForFace(closed);
        closed.findViewById(R.id.tv_attendance_main_legwork_in).performClick();
        assertEquals("该团队尚未开通外勤功能", ShadowToast.getTextOfLatestToast());
        // A null next-started activity proves the refusal stopped navigation, not just that a
        // toast appeared.
        assertNull(shadowOf(closed).getNextStartedActivity());

        // The store is shared with the server thread, so the code is added under its lock before
        // the redeem request reads it.
        synchronized (StubServer.running().store) {
            StubServer.running().store.teamUpgradeCodes.add("abc-abcd12341234");
        }
        // Redeeming a code the store already knows turns on legwork for groupId; a fresh
        // attendance screen is built afterwards so it loads the new state.
        AttendancePunchTest.signedPost("/api/permission/upgrade_code", "group_id=" + groupId
                + "&code=abc-abcd12341234");
        AttendanceMainActivity open = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        AttendancePunchTest.waitForFace(open);
        open.findViewById(R.id.tv_attendance_main_legwork_in).performClick();
        Intent legwork = AppFlow.nextStarted(open);
        assertEquals(LegworkMainActivity.class.getName(), legwork.getComponent().getClassName());
        assertEquals(groupId, legwork.getStringExtra("group_id"));
        // The entry must forward the same group and form ids that setUp produced.
        assertEquals(formId, legwork.getStringExtra("form_id"));
    }

    /** Searching a place by keyword lists the nearest ones first. */
    @Test
    public void searchAPlaceByKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegworkMapSearchActivity.class)
                .putExtra("latitude", AttendancePunchTest.POINT_LAT).putExtra("longitude", AttendancePunchTest.POINT_LNG)
                .putExtra("group_id", groupId).putExtra("form_id", formId);
        LegworkMapSearchActivity search = Robolectric.buildActivity(LegworkMapSearchActivity.class, intent).setup()
                .get();
        EditText et = (EditText) search.findViewById(R.id.et_map_search_input);
        et.requestFocusFromTouch();
        // Without this the activity's reported focus stays unset, and the editor action handler
        // may not see the field as the focused input.
        shadowOf(search).setCurrentFocus(et); // Robolectric keeps the focus an activity reports apart
        et.setText("银行");
        // The search is triggered through the IME search action, the same path as the keyboard's
        // search key, not through a button.
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final List<AddressData> found = ReflectionHelpers.getField(search, "mAddressDatas");
        AppFlow.waitUntil("the places found", () -> found.size() > 0);
        // The nearest match is first; the stub's results carry numbered names, and "银行 1" is the
        // one closest to the point.
        assertEquals("银行 1", found.get(0).getName());
        ((ListView) search.findViewById(R.id.lv_baidu_map_search_list)).performItemClick(null, 0, 0);
        Intent sign = shadowOf(search).getNextStartedActivity();
        assertEquals(LegworkSignActivity.class.getName(), sign.getComponent().getClassName());
        // The chosen AddressData travels to the sign screen as the serializable extra
        // "addressData".
        assertEquals("银行 1", ((AddressData) sign.getSerializableExtra("addressData")).getName());
    }

    /** A place 1000 m or more from my position is refused; nothing reaches the server. */
    @Test
    public void signFarFromThePlaceIsRefused() {
        AttendancePunchTest.locate(AttendancePunchTest.POINT_LAT + 0.01, AttendancePunchTest.POINT_LNG); // ~1.1 km
        // The place sits exactly on the point while the device is about 0.01 degrees of latitude
        // north of it, which puts the distance over the 1000 m limit.
        AddressData place = new AddressData();
        place.setName("公司");
        place.setAddress("北京");
        place.setLatitude(AttendancePunchTest.POINT_LAT);
        place.setLongitude(AttendancePunchTest.POINT_LNG);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegworkSignActivity.class)
                .putExtra("group_id", groupId).putExtra("form_id", formId).putExtra("addressData", place);
        LegworkSignActivity sign = Robolectric.buildActivity(LegworkSignActivity.class, intent).setup().get();
        sign.findViewById(R.id.legwork_tv_sign).performClick();
        // The refusal is shown in a dialog whose text mentions the limit; the test waits for it
        // rather than checking at once.
        AppFlow.waitUntil("the refusal", () -> AttendancePunchTest.latestDialogText().contains("大于1000米"));
        // An empty record list in the store shows the sign request was never sent.
        assertTrue(LegworkPaths.of(StubServer.running().store).records.isEmpty());
    }

    /** The day's track: a numbered marker per record and the line through them. */
    @Test
    public void daysTrackDrawsMarkersAndLine() {
        ArrayList<LegworkRecordData> day = new ArrayList<LegworkRecordData>();
        // Three records one hour apart, each 0.001 degrees of latitude further north, so the track
        // has three distinct points to mark and join.
        for (int i = 0; i < 3; i++) {
            LegworkRecordData r = new LegworkRecordData();
            r.setTime(String.valueOf(1767225600L + i * 3600));
            r.setAddress("地点 " + i);
            r.setRemark("");
            r.setLatitude(AttendancePunchTest.POINT_LAT + i * 0.001);
            r.setLongitude(AttendancePunchTest.POINT_LNG);
            day.add(r);
        }
        LegworkMapRecordActivity track = Robolectric.buildActivity(LegworkMapRecordActivity.class,
                new Intent().putExtra("recordData", day)).setup().get();
        AppFlow.waitUntil("the track", () -> true);
        // The map instance is read from the activity's private field so its overlays can be
        // counted.
        com.baidu.mapapi.map.BaiduMap map = ReflectionHelpers.getField(track, "mBaiduMap");
        int markers = 0, lines = 0;
        for (com.baidu.mapapi.map.Overlay o : map.getOverlays()) {
            if (o instanceof com.baidu.mapapi.map.Marker) markers++;
            if (o instanceof com.baidu.mapapi.map.Polyline) lines++;
        }
        // One marker per record and a single polyline through all of them; any other overlay types
        // are ignored by the count.
        assertEquals(3, markers);
        assertEquals(1, lines);
    }
}
