/*
 * Covers the screens reached from MainActivity's me tab. Each test logs in its own account, so
 * server state from one test does not reach another. The tests cover: the QR popup and the update
 * check, first with no release in the store and then with one added while Wi-Fi shows as
 * connected; redeeming an upgrade code the store issues; two feedbacks, the second sent from the
 * attendance-fix screen; and the paid team tool with its member limit. Helpers open a screen by
 * its tab item, wait for activities to finish, read the latest dialog and send signed HTTP posts
 * as the logged-in user.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The settings hub, account upgrade and feedback, paid tools. */
@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {

    private PreferenceUtil prefs;
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.save("first_started", false);
        // The running server's data; reads and writes happen under its lock.
        store = StubServer.running().store;
    }

    @Test
    public void settingsHubFromMeTab() throws Exception {
        MainActivity main = loggedInMain("13700000001");
        // Waits until the user's own name card is saved in preferences before opening settings;
        // the QR popup below must show the phone number.
        AppFlow.waitUntil("the own name card", new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getCloudContact("contact_name_card") != null;
            }
        });
        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);

        setting.findViewById(R.id.tm_qrcode).performClick();
        // The last popup shown anywhere in the application, expected to be the QR card just
        // opened.
        PopupWindow qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        assertEquals("13700000001", ((TextView) qr.getContentView().findViewById(R.id.function_pop_name)).getText().toString());
        assertNotNull(((ImageView) qr.getContentView().findViewById(R.id.dimension_code)).getDrawable());
        qr.dismiss();

        setting.findViewById(R.id.setting_tm_check).performClick();
        // With no release in the store yet, the check ends in the up-to-date toast.
        AppFlow.waitUntil("the up-to-date notice", new Callable<Boolean>() {
            public Boolean call() {
                return "已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Adds a higher release under the lock. Each log line shows up in the dialog message
        // followed by a newline, so one line reads "新的小秘书\n".
        synchronized (store) {
            store.release = new Store.Release();
            store.release.version = "9.9";
            store.release.download = "http://download.teamapp.example/iteam-9.9.apk";
            store.release.log.add("新的小秘书");
        }
        // Reports a connected Wi-Fi network before the second check; the test expects the
        // new-version prompt on that network.
        ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        setting.findViewById(R.id.setting_tm_check).performClick();
        AppFlow.waitUntil("the new version prompt (on Wi-Fi)", new Callable<Boolean>() {
            public Boolean call() {
                // dialogText stays null until a dialog is showing, so this polls until the prompt
                // appears.
                return "发现新版本：9.9".equals(dialogText(R.id.tv_title));
            }
        });
        assertEquals("新的小秘书\n", dialogText(R.id.tv_message));

        setting.findViewById(R.id.function_tm_help).performClick();
        // Help opens with type 0 and contact with -1. webType returns 99 when the extra is
        // missing, so a missing type fails both checks.
        assertEquals(0, webType(setting, "操作帮助"));
        setting.findViewById(R.id.setting_tm_ask).performClick();
        assertEquals(-1, webType(setting, "联系我们"));
    }

    @Test
    public void accountUpgradeByCode() throws Exception {
        MainActivity main = loggedInMain("13700000002");
        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);
        setting.findViewById(R.id.function_tm_upgrade).performClick();
        final AccountUpgradeActivity upgrade = Robolectric.buildActivity(AccountUpgradeActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        final View button = upgrade.findViewById(R.id.btn_account_upgrade);
        final View upgraded = upgrade.findViewById(R.id.tv_account_upgrade_state1);
        // Level 0 means the upgraded label is hidden and the upgrade layout is visible.
        AppFlow.waitUntil("level 0 shown", new Callable<Boolean>() {
            public Boolean call() {
                return upgraded.getVisibility() == View.GONE
                        && upgrade.findViewById(R.id.ll_account_upgrade_layout200).getVisibility() == View.VISIBLE;
            }
        });
        String code;
        synchronized (store) {
            // A single-use code: once redeemed it must be gone from upgradeCodes.
            code = store.issueUpgradeCode();
        }

        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.getWindow().findViewById(R.id.et_accound_upgrade_edit);
        edit.setText(code.toUpperCase()); // the code is lower case: this one is refused before sending
        dialog.getWindow().findViewById(R.id.iv_accound_upgrade_btn).performClick();
        // Refused on the phone, so the code is still unused for the next try.
        assertEquals("升级码格式错误", ShadowToast.getTextOfLatestToast());
        edit.setText(code);
        dialog.getWindow().findViewById(R.id.iv_accound_upgrade_btn).performClick();
        // Level 1 shows the upgraded label and disables the button; both must hold before the
        // asserts below.
        AppFlow.waitUntil("level 1 shown", new Callable<Boolean>() {
            public Boolean call() {
                return upgraded.getVisibility() == View.VISIBLE && !button.isEnabled();
            }
        });
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ll_account_upgrade_layout200).getVisibility());
        synchronized (store) {
            // Both sides are checked: the user's level rose to 1 and the code was used up.
            assertEquals(1, store.usersByPhone.get("13700000002").vipLevel);
            assertFalse(store.upgradeCodes.contains(code));
        }
    }

    @Test
    public void feedbackFromSettingsAndFromAttendanceFix() throws Exception {
        MainActivity main = loggedInMain("13700000003");
        SettingActivity setting = openFromMeTab(main, R.id.tm_setting, SettingActivity.class);
        setting.findViewById(R.id.function_tm_question).performClick();
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, shadowOf(setting).getNextStartedActivity())
                .setup().get();
        ((EditText) feed.findViewById(R.id.feed_et_text)).setText("打卡很好用");
        ((EditText) feed.findViewById(R.id.feed_et_email_text)).setText("me@example.com");
        feed.findViewById(R.id.feed_tv_send).performClick();
        // FeedActivity finishes itself after a successful send, so polling isFinishing covers the
        // asynchronous reply.
        waitFinished(feed);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());

        // fault feedback: AttendanceFixDataActivity hands on its attendance id
        AttendanceFixDataActivity fix = Robolectric.buildActivity(AttendanceFixDataActivity.class,
                new Intent().putExtra("attendance_id", "att-42")).setup().get();
        // The fix screen starts FeedActivity with its attendance id. The sent text is the typed
        // text, a newline, then that id, as the second feedback shows.
        fix.findViewById(R.id.tm_at_feed).performClick();
        FeedActivity fault = Robolectric.buildActivity(FeedActivity.class, shadowOf(fix).getNextStartedActivity())
                .setup().get();
        ((EditText) fault.findViewById(R.id.feed_et_text)).setText("没有记录");
        ((EditText) fault.findViewById(R.id.feed_et_email_text)).setText("");
        // An empty email field arrives at the server as null, not as an empty string.
        fault.findViewById(R.id.feed_tv_send).performClick();
        waitFinished(fault);

        synchronized (store) {
            // Feedbacks are kept in send order, so index 0 is the settings one.
            assertEquals(2, store.feedbacks.size());
            assertEquals("打卡很好用", store.feedbacks.get(0).context);
            assertEquals("me@example.com", store.feedbacks.get(0).email);
            assertEquals("没有记录\natt-42", store.feedbacks.get(1).context);
            assertEquals(null, store.feedbacks.get(1).email);
        }
    }

    @Test
    public void payToolsShowTheTeamsAndTheirLimits() throws Exception {
        MainActivity main = loggedInMain("13700000004");
        // Creates exactly one group before opening the tool, so the team list below has one row.
        post("/api/group/add", "group_name=" + java.net.URLEncoder.encode("研发部", "UTF-8") + "&group_type=0");
        PayToolsActivity tools = openFromMeTab(main, R.id.tm_pay_tools, PayToolsActivity.class);
        ListView list = (ListView) tools.findViewById(R.id.lv_pay_tools_list);
        // Four tools; the row built for position 0, the staff-count upgrade, is clicked directly
        // rather than through the list.
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick(); // 员工数量升级

        Intent toTeams = shadowOf(tools).getNextStartedActivity();
        assertEquals(PayToolsTeamActivity.class.getName(), toTeams.getComponent().getClassName());
        PayToolsTeamActivity teams = Robolectric.buildActivity(PayToolsTeamActivity.class, toTeams).setup().get();
        final ListView teamList = (ListView) teams.findViewById(R.id.pay_tools_lv);
        AppFlow.waitUntil("the teams", new Callable<Boolean>() {
            public Boolean call() {
                return teamList.getAdapter().getCount() == 1;
            }
        });
        assertEquals("员工数量升级", ((TextView) teams.findViewById(R.id.title_tv_center)).getText().toString());
        // The price and the limit line (50 now, 150 after upgrading) are checked as rendered text.
        assertEquals("¥99 付费升级", ((TextView) teams.findViewById(R.id.pay_tools_tv)).getText().toString());
        View row = teamList.getAdapter().getView(0, null, teamList);
        assertEquals("研发部", ((TextView) row.findViewById(R.id.pay_group_item_tv_name)).getText().toString());
        assertEquals("当前人数上限为50人,升级后为150人",
                ((TextView) row.findViewById(R.id.pay_group_item_tv_msg)).getText().toString());
    }

    // ---- helpers ----

    /** A signed request of the logged-in user to the server stand-in, as another of the user's clients sends it. */
    private void post(String path, String form) throws Exception {
        // Signs like the app does: session id from LocalLogin, its security key from the store,
        // the timestamp in whole seconds, and StubServer.sign over sid, key, timestamp and path.
        String sid = com.lzx.iteam.net.LocalLogin.getInstance().mSid;
        String key;
        synchronized (store) {
            key = store.sessions.get(sid).securityKey;
        }
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        // Only the added values are URL-encoded here; the form passed in must already be encoded,
        // as the pay-tools test does.
        String body = form + "&api_key=" + enc(sid) + "&timestamp=" + ts + "&version=android/test&sign="
                + enc(StubServer.sign(sid, key, ts, path));
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                StubServer.running().base() + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes("UTF-8"));
        String reply = new String(conn.getInputStream().readAllBytes(), "UTF-8");
        // The reply is the failure message, so a refused call shows what the server answered.
        assertTrue(reply, reply.contains("\"code\":0"));
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Polls until the activity has called finish.
     */
    private static void waitFinished(final Activity a) {
        AppFlow.waitUntil(a.getClass().getSimpleName() + " done", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Creates the account on the server, then builds MainActivity from the login intent; every
     * caller shares one password.
     */
    private MainActivity loggedInMain(String phone) throws Exception {
        AppFlow.account(phone, "secret77");
        return Robolectric.buildActivity(MainActivity.class, AppFlow.login(phone, "secret77")).setup().get();
    }

    /**
     * Switches to the me tab and idles so its fragment views exist, then clicks the item. It
     * checks that the started intent targets the expected screen and returns that screen fully set
     * up with the same intent.
     */
    private static <T extends Activity> T openFromMeTab(MainActivity main, int item, Class<T> screen) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("我");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(item).performClick();
        Intent next = AppFlow.nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The WebViewActivity the screen just started: checks its title and returns its type. */
    private static int webType(Activity from, String title) {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(title, web.getStringExtra("title"));
        // 99 is returned when the intent carries no type.
        return web.getIntExtra("type", 99);
    }

    /**
     * Reads only the most recent dialog; null when none was shown, when it is no longer showing,
     * or when it lacks the view.
     */
    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }
}
