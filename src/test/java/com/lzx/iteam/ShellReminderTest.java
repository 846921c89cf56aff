/*
 * Tests the reminder ticker. After login a repeating alarm is scheduled, and sending its pending
 * intent makes a receiver compare stored reminders with the current minute and start AlarmService
 * for a due one, which adds a reminder box window. Each test cancels any ticker left from an
 * earlier test, logs in the same stub account, and fires the alarm by hand instead of waiting.
 * Receiver state lives in static fields, which the tests overwrite by reflection to imitate a new
 * process or a late tick.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lzx.iteam.alarm.AcceptWarnReceiver;
import com.lzx.iteam.alarm.AlarmService;
import com.lzx.iteam.alarm.StartTimerReceiver;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The 60 s reminder ticker and the reminder box. */
@RunWith(RobolectricTestRunner.class)
public class ShellReminderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // Cancels any ticker left by an earlier test, so each test sees only the alarm its own
        // login sets.
        StartTimerReceiver.onCancelAlarm();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtil.getInstance(app).save("first_started", false);
        AppFlow.account("13800000021", "secret1");
    }

    private static ScheduleData reminder(String id, String title, long alertMillis) {
        ScheduleData s = new ScheduleData();
        s.setId(id);
        s.setTitle(title);
        // Alert times are stored as whole seconds in a string, so milliseconds are divided by
        // 1000; for example, 90,500 ms becomes "90".
        s.setAlertTime(String.valueOf(alertMillis / 1000));
        return s;
    }

    @Test
    public void dueReminderShowsItsBox() throws Exception {
        Intent intent = AppFlow.login("13800000021", "secret1");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The ticker matches reminders to the minute of the real clock: stay clear of a minute's end.
        while (System.currentTimeMillis() % 60000 > 50000) {
            Thread.sleep(200);
        }
        long now = System.currentTimeMillis();
        CloudDBOperation db = new CloudDBOperation(app);
        // One reminder is an hour ahead and must not fire; the other is due this minute.
        db.insertAlarmWarnData(reminder("e1", "明天的周会", now + 3600 * 1000L));
        db.insertAlarmWarnData(reminder("e2", "给客户回电话", now));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(am).getNextScheduledAlarm();
        assertNotNull("the logged-in start sets the reminder ticker", tick);
        assertEquals(StartTimerReceiver.WARNING_RATE, tick.getIntervalMs());

        // Sending the alarm's pending intent runs what the tick would run, and idling the looper
        // delivers it.
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = alarmServiceStarted();
        assertNotNull("the due reminder starts AlarmService", started);
        // Only the due reminder, e2, reaches AlarmService, as the serialized alarm extra.
        assertEquals("e2", ((ScheduleData) started.getSerializableExtra("alarm")).getId());

        // The service is started by hand with the captured intent, and its box is then looked for
        // among the views the shadow window manager holds.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View box = box(wm);
        assertNotNull(box);
        assertEquals("给客户回电话", ((TextView) box.findViewById(R.id.tv_alarm_message)).getText().toString());
        // Closing the box removes its window.
        box.findViewById(R.id.btn_close_alarm).performClick();
        assertNull(box(wm));
    }

    @Test
    public void cancelAfterProcessRestartStopsTheTicker() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppFlow.login("13800000021", "secret1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm scheduled, unlike getNextScheduledAlarm.
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());

        // a new process starts with the receiver's static fields unset, while the system keeps the alarm
        ReflectionHelpers.setStaticField(StartTimerReceiver.class, "am", null);
        ReflectionHelpers.setStaticField(StartTimerReceiver.class, "sender", null);
        // Cancelling with both static fields null must still remove the alarm the system kept.
        StartTimerReceiver.onCancelAlarm();
        assertNull("cancel stops the ticker", shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void lateTickShowsTheReminderOfTheMinuteItSkipped() throws Exception {
        Robolectric.buildActivity(MainActivity.class, AppFlow.login("13800000021", "secret1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf(am).getNextScheduledAlarm();

        // the tick before came two minutes ago; the reminder's minute fell between the two ticks
        long minute = System.currentTimeMillis() / 60000;
        // With lastMinute two minutes back, the minute in between was never checked, and the
        // reminder is placed 30 s into it. For example, at minute 1000, lastMinute is 998 and the
        // alert is 999*60000+30000 ms.
        ReflectionHelpers.setStaticField(AcceptWarnReceiver.class, "lastMinute", minute - 2);
        new CloudDBOperation(app).insertAlarmWarnData(reminder("e3", "交周报", (minute - 1) * 60000 + 30000));
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = alarmServiceStarted();
        assertNotNull("the late tick starts AlarmService", started);
        assertEquals("e3", ((ScheduleData) started.getSerializableExtra("alarm")).getId());
    }

    private Intent alarmServiceStarted() {
        // getNextStartedService consumes each intent, so other started services are skipped until
        // AlarmService is found; returns null when none was started.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !AlarmService.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    private static View box(ShadowWindowManagerImpl wm) {
        // The box is the added view that holds tv_alarm_message; null is returned once it has been
        // removed.
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.tv_alarm_message) != null) {
                return v;
            }
        }
        return null;
    }
}
