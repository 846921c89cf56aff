/*
 * Checks two kinds of background work during a logged-in session. The first is how the app's JPush
 * receiver handles registration, notification-received and notification-opened broadcasts. The
 * second is how the caller-card service puts a window over an incoming call from a known number.
 * setUp creates the account, and startMain logs in and builds MainActivity from the login intent.
 * push sends a broadcast to this package only and drains the main looper, so the receivers have
 * run before anything is asserted.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.service.CommonService;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import cn.jpush.android.api.JPushInterface;

/** The caller card on an incoming call and the JPush receiver. */
@RunWith(RobolectricTestRunner.class)
public class ShellPushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtil.getInstance(app).save("first_started", false);
        AppFlow.account("13800000011", "secret1");
    }

    private MainActivity startMain() {
        Intent intent = AppFlow.login("13800000011", "secret1");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Registration broadcasts carry the value as the registration id and no extra; every other
     * action carries it as the JSON extra.
     */
    private void push(String action, String extra) {
        Intent i = new Intent(action).setPackage(app.getPackageName());
        i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, extra);
            i.removeExtra(JPushInterface.EXTRA_EXTRA);
        }
        app.sendBroadcast(i);
        // Draining the main looper runs the receivers before the caller checks what they did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesUploadIdCountUnreadAndOpenTheirScreen() throws Exception {
        MainActivity main = startMain();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // The chat tab is made current and its fragment attached, so the unread badge view exists
        // when it is read below.
        tabs.setCurrentTabByTag("聊天");
        shadowOf(Looper.getMainLooper()).idle();

        // the registration id goes up with the session under api_key, as the other callers send it
        push(JPushInterface.ACTION_REGISTRATION_ID, "reg-0042");
        final StubServer server = StubServer.running();
        // The id reaches the server asynchronously, and pushId is read while holding the store's
        // lock.
        AppFlow.waitUntil("registration id stored", () -> {
            synchronized (server.store) {
                return "reg-0042".equals(server.store.usersByPhone.get("13800000011").pushId);
            }
        });

        // an approval push counts on the 小秘书 entry of the chat tab; a 02 (attendance) push does not
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"push_type\":\"01\",\"_id\":\"ap1\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"push_type\":\"02\",\"group_id\":\"3\"}");
        TextView unread = (TextView) main.findViewById(R.id.chat_tv_secretary_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        // an opened weekly-report notification opens that report
        shadowOf(app).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"push_type\":\"05\",\"group_id\":\"7\",\"weekly_id\":\"w9\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WeeklyDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The JSON fields weekly_id and group_id must arrive as the weeklyId and groupId extras.
        assertEquals("w9", opened.getStringExtra("weeklyId"));
        assertEquals("7", opened.getStringExtra("groupId"));
    }

    @Test
    public void knownCallerShowsCardUnknownDoesNot() throws Exception {
        startMain();
        Intent started = shadowOf(app).getNextStartedService();
        // MainActivity may start several services. The loop skips ahead to the one with the
        // CommonService action, or ends at null if none was started.
        while (started != null && !"com.lzx.iteam.action.CommonService".equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("MainActivity starts the caller card service", started);
        String uid = PreferenceUtil.getInstance(app).getString("useid", "");
        // The caller is written to the local cloud database under the logged-in user's id, which
        // is where the card looks for the number.
        new CloudDBOperation(app).insertContact(uid, "13900000002", "销售经理", "研发团队", "李四", "5");
        // Robolectric only records service starts, so the service is created and started by hand
        // from the intent MainActivity sent.
        Robolectric.buildService(CommonService.class, started).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        // A number that is not stored rings first and must get no card; the call then goes idle so
        // the next ring starts fresh.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+86 139 0000 0003");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card(wm));
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        // The ringing number has a country code and spaces, yet it must match the stored plain
        // number and show that contact's name, team and job.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "+86 139 0000 0002");
        shadowOf(Looper.getMainLooper()).idle();
        View card = card(wm);
        assertNotNull(card);
        assertEquals("李四", ((TextView) card.findViewById(R.id.show_tv_contact)).getText().toString());
        assertEquals("研发团队", ((TextView) card.findViewById(R.id.show_tv_group)).getText().toString());
        assertEquals("销售经理", ((TextView) card.findViewById(R.id.show_tv_job)).getText().toString());

        // Going back to idle must take the card window away.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(card(wm));
    }

    /**
     * Returns the first window view that holds a contact field, or null when no card is showing.
     */
    private static View card(ShadowWindowManagerImpl wm) {
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.show_tv_contact) != null) {
                return v;
            }
        }
        return null;
    }
}
