/*
 * Checks binding this phone as the attendance device and the anomaly screen for a punch made from
 * another phone. The telephony shadow supplies the device id the app reads, and the devices screen
 * binds it through the stub server. A signed punch with a different device number is then stored
 * with a cheatDeviceId. The anomaly screen is opened with that id and the punching user, and must
 * show both the other phone's number and the bound one.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lzx.iteam.stubserver.AttendancePaths;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding this phone as the attendance device, and a punch from another phone shown as an anomaly. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDeviceTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Granted before any activity is built, so the device id can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void bindThenPunchFromAnotherPhone() throws Exception {
        String groupId = AttendancePunchTest.newPoint("13800000081", "300", "");
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The id the devices screen binds; it is compared below with the device stored on the
        // server.
        shadowOf(tm).setDeviceId("860000000000001");

        // The extra key here is groupId, not group_id as elsewhere.
        AttendanceDevicesActivity devices = Robolectric.buildActivity(AttendanceDevicesActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        // Waits until the private isOpen field reads 1, the state the label calls bind allowed,
        // before the bind button is pressed.
        AppFlow.waitUntil("bind allowed", () -> (Integer) org.robolectric.util.ReflectionHelpers
                .getField(devices, "isOpen") == 1);
        devices.findViewById(R.id.tv_attendance_current_devices_bind).performClick();
        ApprovalFlowTest.waitText(devices, R.id.tv_attendance_devices_state, "已绑定");
        AttendancePaths att = AttendancePunchTest.attendance();
        // The first stored device holds the number the telephony shadow supplied.
        assertEquals("860000000000001", att.devices.get(0).number);

        // A punch from another phone is flagged with that phone.
        String formId = String.valueOf(att.forms.keySet().iterator().next());
        // The device number differs from the bound one, so the stored punch gets a cheatDeviceId,
        // read below.
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", "at_form_id=" + formId + "&at_id=" + formId
                + "&attendance_type=1&form_type=0&latitude=39.915&longitude=116.404&device_name=other"
                + "&device_type=1&device_number=860000000000002");
        AttendancePaths.Punch p = att.punches.get(0);
        // Both the cheat device id and the punching user's id are passed as strings.
        Intent anomaly = new Intent().putExtra("groupId", groupId).putExtra("deviceId", String.valueOf(p.cheatDeviceId))
                .putExtra("setUid", String.valueOf(p.userId));
        AttendanceDeviceErrorActivity error = Robolectric.buildActivity(AttendanceDeviceErrorActivity.class, anomaly)
                .setup().get();
        ApprovalFlowTest.waitText(error, R.id.tv_attendance_error_devices_id, "设备号:860000000000002");
        // The bound device's number is shown next to the other phone's.
        assertEquals("设备号:860000000000001", AttendancePunchTest.text(error, R.id.tv_attendance_devices_id));
    }
}
