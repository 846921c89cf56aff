/*
 * Exercises punching on the attendance main screen under Robolectric, with faked location, Wi-Fi
 * and push input. newPoint logs a user in and creates a group plus a point through signed API
 * posts. locate and connectWifi plant the last known fix and the connection info in the shadows,
 * and signedPost signs requests under the session of the last login. Each test then builds
 * AttendanceMainActivity, waits for it to show the point and taps a punch button. Any late or
 * early question is answered through confirmIfAsked, and both the screen and the Store's punches
 * are checked; the other test classes reuse these helpers.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Punching at a fixed-hours attendance point. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePunchTest {

    /**
     * One degree of latitude is about 111 km, so the offsets added below are about 56 m for
     * 0.0005, 111 m for 0.001 and 1.1 km for 0.01.
     */
    static final double POINT_LAT = 39.915, POINT_LNG = 116.404;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Granted before any activity is built, so location and phone state can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void signInNearThePointIsRecordedAndShown() throws Exception {
        // The noon times make this a four-punch point, which is what shows the noon pair checked
        // below.
        String groupId = newPoint("13800000011", "300", "", "&noon_end_time=12:00&noon_start_time=13:00");
        locate(POINT_LAT + 0.0005, POINT_LNG); // about 56 m north

        final AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        final TextView title = (TextView) main.findViewById(R.id.tv_attendance_main_team);
        AppFlow.waitUntil("the point's team", new Callable<Boolean>() {
            public Boolean call() {
                return "考勤组".equals(title.getText().toString());
            }
        });
        String distance = text(main, R.id.tv_attendance_main_loc_text);
        // 5\d accepts 50 to 59 m, leaving room around the 56 m offset; 300 is the deviation given
        // to newPoint.
        assertTrue(distance, distance.matches("当前定位距离考勤地点5\\d米\\(300米内有效\\)"));

        main.findViewById(R.id.tv_attendance_main_sign_in).performClick();
        confirmIfAsked();
        final TextView done = (TextView) main.findViewById(R.id.tv_attendance_main_sign_in_ok);
        AppFlow.waitUntil("the sign-in shown", new Callable<Boolean>() {
            public Boolean call() {
                return done.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(done.getText().toString().startsWith("已打卡 "));
        AttendancePaths.Punch p = attendance().punches.get(0);
        assertEquals(1, p.type);
        // The latitude is stored as a string; it is parsed and compared within 1e-9.
        assertEquals(POINT_LAT + 0.0005, Double.parseDouble(p.latitude), 1e-9);

        // The noon pair: a four-punch point shows it; the noon sign-out is recorded as type 3.
        // It goes with the fix taken at the tap: the phone has moved since the sign-in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_attendance_noon).getVisibility());
        // Moved after the sign-in: the noon punch must carry this new latitude, not the earlier
        // fix.
        locate(POINT_LAT + 0.001, POINT_LNG); // about 111 m north
        main.findViewById(R.id.tv_attendance_main_noon_sign_out).performClick();
        confirmIfAsked();
        final TextView noonDone = (TextView) main.findViewById(R.id.tv_attendance_main_noon_sign_out_ok);
        AppFlow.waitUntil("the noon sign-out shown", new Callable<Boolean>() {
            public Boolean call() {
                return noonDone.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(3, attendance().punches.get(1).type);
        assertEquals(POINT_LAT + 0.001, Double.parseDouble(attendance().punches.get(1).latitude), 1e-9);

        // The day's rows come back from the server on the next start.
        AttendanceMainActivity again = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        final TextView doneAgain = (TextView) again.findViewById(R.id.tv_attendance_main_sign_in_ok);
        AppFlow.waitUntil("the day's sign-in", new Callable<Boolean>() {
            public Boolean call() {
                return doneAgain.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_attendance_main_noon_sign_out_ok).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_attendance_main_sign_out).getVisibility());
        assertEquals(groupId, PreferenceUtil.getInstance(again).getString("attendance_group_id", groupId));
    }

    /** Range check: beyond the deviation, or half a world away, no punch is sent. */
    @Test
    public void farFromThePointIsRefused() throws Exception {
        newPoint("13800000012", "300", "");
        // about 1.1 km north; the antipode, about 20,000 km away
        for (double[] at : new double[][] { { POINT_LAT + 0.01, POINT_LNG }, { -POINT_LAT, POINT_LNG - 180 } }) {
            locate(at[0], at[1]);
            AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
            // The point must be shown before the tap, or the range check has nothing to measure
            // against.
            waitForFace(main);
            main.findViewById(R.id.tv_attendance_main_sign_in).performClick();
            confirmIfAsked();
            String notice = latestDialogText();
            assertTrue(notice, notice.startsWith("您尚未到达考勤点附近"));
            // Dismissed so that in the next round confirmIfAsked's isShowing check skips this
            // dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither refused tap reached the server.
        assertEquals(0, attendance().punches.size());
    }

    /** Wi-Fi check: a Wi-Fi-only point punches on its Wi-Fi, wherever the fix is, and refuses off it. */
    @Test
    public void wifiOnlyPointNeedsItsWifi() throws Exception {
        // Deviation 0 and one allowed Wi-Fi, given by its MAC and name.
        newPoint("13800000013", "0", "[{\"wifi_mac\":\"aa:bb:cc:dd:ee:ff\",\"wifi_name\":\"office\"}]");
        // One degree north, about 111 km away, so only the Wi-Fi can make the punch acceptable.
        locate(POINT_LAT + 1, POINT_LNG);
        // A BSSID that does not match the point's Wi-Fi.
        connectWifi("11:22:33:44:55:66", "cafe");
        AttendanceMainActivity main = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        waitForFace(main);
        assertEquals("未连接考勤Wi-Fi", text(main, R.id.tv_attendance_main_wifi_text));
        main.findViewById(R.id.tv_attendance_main_sign_in).performClick();
        // Refused at once with a toast; no confirmation dialog is involved.
        assertEquals("考勤失败，未连上考勤Wi-Fi", ShadowToast.getTextOfLatestToast());

        connectWifi("aa:bb:cc:dd:ee:ff", "office");
        // A new screen is built after the switch; it is this one whose Wi-Fi text and punch are
        // checked.
        final AttendanceMainActivity onWifi = Robolectric.buildActivity(AttendanceMainActivity.class).setup().get();
        waitForFace(onWifi);
        assertTrue(text(onWifi, R.id.tv_attendance_main_wifi_text).startsWith("已连接考勤Wi-Fi:"));
        onWifi.findViewById(R.id.tv_attendance_main_sign_in).performClick();
        confirmIfAsked();
        AppFlow.waitUntil("the punch on the Wi-Fi", new Callable<Boolean>() {
            public Boolean call() {
                return onWifi.findViewById(R.id.tv_attendance_main_sign_in_ok).getVisibility() == View.VISIBLE;
            }
        });
        // Only the punch on the right Wi-Fi was stored.
        assertEquals(1, attendance().punches.size());
    }

    /** An attendance push, opened from the notification bar, opens the attendance screen on the point. */
    @Test
    public void attendancePushOpensThePoint() throws Exception {
        String groupId = newPoint("13800000014", "300", "");
        locate(POINT_LAT, POINT_LNG);
        // The push carries its JSON in the JPush extra and is sent only to this app's package.
        android.content.Intent push = new android.content.Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA,
                        "{\"push_type\":\"02\",\"group_id\":\"" + groupId + "\",\"group_name\":\"考勤组\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // The condition is already true; the call serves only for the processing waitUntil does,
        // letting the broadcast be delivered before the started activity is read.
        AppFlow.waitUntil("the broadcast", () -> true);
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AttendanceMainActivity.class.getName(), opened.getComponent().getClassName());
        // The screen built from the push's intent must show the point.
        waitForFace(Robolectric.buildActivity(AttendanceMainActivity.class, opened).setup().get());
    }

    // ---- helpers

    /** A user logged in as the app does, owning a group with a fixed-hours point (9:00-18:00, every day). */
    static String newPoint(String phone, String deviation, String wifi) throws Exception {
        // An empty noon part makes a two-punch point.
        return newPoint(phone, deviation, wifi, "");
    }

    static String newPoint(String phone, String deviation, String wifi, String noon) throws Exception {
        // Login sets the session that every signedPost below signs with, so it must come before
        // the group post.
        AppFlow.account(phone, "secret1");
        AppFlow.login(phone, "secret1");
        String groupId = between(signedPost("/api/group/add", "group_name=" + enc("考勤组") + "&group_type=0"),
                "\"group_id\":", ",");
        Store.User u = StubServer.running().store.usersByPhone.get(phone);
        // The member entry carries the user's id and the same deviation string as the point.
        String members = "[{\"contact_name\":\"me\",\"user_id\":\"" + u.id + "\",\"user_image\":\"\",\"_id\":\"1\","
                + "\"contact_id\":\"1\",\"deviation\":\"" + deviation + "\"}]";
        // Text and JSON values are URL-encoded while coordinates are added raw; noon is appended
        // as is, so it must begin with &.
        String reply = signedPost("/api/v2/event/attendance/new", "group_id=" + groupId + "&group_name=" + enc("考勤组")
                + "&name=" + enc("总部") + "&address=" + enc("北京") + "&longitude=" + POINT_LNG + "&latitude="
                + POINT_LAT + "&members=" + enc(members) + "&deviation=" + deviation
                + "&work_date=1,2,3,4,5,6,7&wifi=" + enc(wifi) + "&start_work_time=9:00&end_work_time=18:00" + noon);
        // The whole reply becomes the failure message when the code is not 0.
        assertTrue(reply, reply.startsWith("{\"code\":0"));
        return groupId;
    }

    static AttendancePaths attendance() {
        return AttendancePaths.of(StubServer.running().store);
    }

    static void locate(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and given a last known fix; each call replaces the
        // previous fix, which is how the tests move the phone.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Accuracy of 20 m and the current time are set on every fix.
        l.setAccuracy(20);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    static void connectWifi(String bssid, String ssid) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // A fresh WifiInfo per call, with only BSSID and SSID set, installed as the current
        // connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    static void waitForFace(final AttendanceMainActivity main) {
        AppFlow.waitUntil("the attendance point", new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the team title shows the point's group name.
                return text(main, R.id.tv_attendance_main_team).equals("考勤组");
            }
        });
    }

    /** The late or early question depends on the clock: answer yes when it is asked. */
    static void confirmIfAsked() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with both buttons and a message starting with 现在是 counts as the
        // question; any other dialog, such as the out-of-range notice, is left for the caller.
        if (d != null && d.isShowing() && d.findViewById(R.id.btn_confirm) != null
                && d.findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE
                && latestDialogText().startsWith("现在是")) {
            d.findViewById(R.id.btn_confirm).performClick();
        }
        // Waits once whether or not anything was clicked, so the click or the tap before it is
        // processed before the caller checks.
        AppFlow.waitUntil("the looper", new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.tv_message);
        // Empty when there is no dialog or it has no tv_message view.
        return msg == null ? "" : msg.getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String enc(String s) throws Exception {
        // Form encoding in UTF-8, so Chinese names and JSON survive the request body.
        return URLEncoder.encode(s, "UTF-8");
    }

    static String between(String s, String start, String end) {
        // If start is absent, indexOf gives -1 and the cut begins at start.length() - 1 instead of
        // failing.
        int i = s.indexOf(start) + start.length();
        // For a reply containing "group_id":12, start "group_id": and end , this returns 12; a
        // missing end makes substring throw.
        return s.substring(i, s.indexOf(end, i)).replace("\"", "");
    }

    /** A request signed as the app signs it, under the session of the user last logged in. */
    static String signedPost(String path, String form) throws Exception {
        // The sid left by the last login; its Store session supplies the security key for the
        // signature.
        String sid = com.lzx.iteam.net.LocalLogin.getInstance().mSid;
        Store.Session s = StubServer.running().store.sessions.get(sid);
        // The timestamp is in seconds.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature is computed with StubServer.sign from the session's sid and key, this
        // timestamp and the path, so it changes with each path.
        String body = form + "&api_key=" + enc(sid) + "&timestamp=" + ts + "&version=android/1&sign="
                + enc(StubServer.sign(s.sid, s.securityKey, ts, path));
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.running().base() + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // For an HTTP error status getInputStream throws, so a rejected request fails the test.
        InputStream in = conn.getInputStream();
        // The \A delimiter makes the whole stream one token; an empty body makes next() throw.
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return reply;
    }
}
