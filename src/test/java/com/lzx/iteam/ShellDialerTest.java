/*
 * Runs CloudDialerActivity's keypads under the ShadowFontPaint shadow, which the pads'
 * text-fitting loops need in order to finish. The tests pick a pad through a saved preference and
 * the start intent's action. They click key views, read the digit fields and check the URIs of the
 * intents that the dial and message keys start. The last test writes a team straight into the stub
 * Store and opens the dialer on it. It then shows the department tree and changes to landscape
 * through the activity controller to reach the QWERTY and T9 boards.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import android.widget.ListView;

import com.lzx.iteam.bean.ElementData;
import com.lzx.iteam.keyboard.SkbContainer;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;

import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The cloud dialer's pads, dial and SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFontPaint.class)
public class ShellDialerTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
    }

    @Test
    public void t9PadDialsAndTexts() throws Exception {
        // the user's last pad was T9 (KeyboardHoriFrag.switchKeyboard saves it)
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("is_t9_vertial", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloudDialerActivity.class);
        // Unlike the cloud_contact_list start below, this action comes with no team extras.
        start.setAction("local_contact_list");
        CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, start).setup().get();
        // The pad appears only after setup, so the test waits for its first key to exist.
        AppFlow.waitUntil("pad", () -> cda.findViewById(R.id.dial_btn_num1) != null);
        // Clicking 1, 3 and 8 in order must add them to the digits field as "138".
        for (int id : new int[] { R.id.dial_btn_num1, R.id.dial_btn_num3, R.id.dial_btn_num8 }) {
            cda.findViewById(id).performClick();
        }
        // the built-in skin (R.raw.ios_colors) colours the keys
        assertEquals(Color.rgb(245, 245, 245),
                ((ColorDrawable) cda.findViewById(R.id.dial_btn_num1).getBackground()).getColor());
        EditText digits = (EditText) cda.findViewById(R.id.digits);
        assertEquals("138", digits.getText().toString());
        cda.findViewById(R.id.dial_btn_dial).performClick();
        // The dial key must start an activity whose data is the tel: URI of the typed digits; the
        // message key's data must end with the same digits.
        Intent call = shadowOf(cda).getNextStartedActivity();
        assertNotNull(call);
        assertEquals("tel:138", call.getDataString());
        cda.findViewById(R.id.dial_btn_send_msg).performClick();
        Intent sms = shadowOf(cda).getNextStartedActivity();
        assertNotNull(sms);
        assertTrue(sms.getDataString(), sms.getDataString().endsWith("138"));
    }

    @Test
    public void letterPadIsTheFirstPadAndTypesLetters() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloudDialerActivity.class);
        start.setAction("local_contact_list");
        CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, start).setup().get();
        // No pad preference is saved in this test, so the letter pad must come up by itself; the
        // wait is for its Z key.
        AppFlow.waitUntil("letter pad", () -> cda.findViewById(R.id.dial_btn_Z) != null);
        cda.findViewById(R.id.dial_btn_Z).performClick();
        cda.findViewById(R.id.dial_btn_S).performClick();
        // Compared in lower case, so the letter case of the keys does not matter.
        assertEquals("zs", ((EditText) cda.findViewById(R.id.digits_words_vertical)).getText().toString().toLowerCase());
        // Delete removes only the last letter.
        cda.findViewById(R.id.btn_delete).performClick();
        assertEquals("z", ((EditText) cda.findViewById(R.id.digits_words_vertical)).getText().toString().toLowerCase());
    }

    /** A team of the user (as /api/group/add and /api/tags/add leave it) with one department and one member in it. */
    private static long team(String phone) {
        // The server thread reads these maps, so the team is written while holding the store's
        // lock. The user must already exist, since its id goes into the first contact.
        Store store = StubServer.running().store;
        synchronized (store) {
            Store.User me = store.usersByPhone.get(phone);
            Store.Group g = new Store.Group();
            g.id = store.newId();
            g.name = "测试团队";
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.group = g;
            c.userId = me.id;
            c.name = "我";
            c.phone = phone;
            c.userType = "3";
            g.contacts.add(c);
            Store.Tag t = new Store.Tag();
            t.id = store.newId();
            t.group = g;
            t.name = "研发部";
            // The department's path is just its own id, and the second contact is placed in it
            // through tagId.
            t.path = String.valueOf(t.id);
            g.tags.add(t);
            Store.Contact m = new Store.Contact();
            m.id = store.newId();
            m.group = g;
            m.name = "王五";
            m.phone = "13700000005";
            m.tagId = t.id;
            g.contacts.add(m);
            store.groups.put(g.id, g);
            return g.id;
        }
    }

    @Test
    public void departmentTreeThenLandscapeT9AndQwertyPads() throws Exception {
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account("13800000031", "secret1");
        AppFlow.login("13800000031", "secret1");
        long gid = team("13800000031");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloudDialerActivity.class);
        start.setAction("cloud_contact_list");
        start.putExtra("group_id", String.valueOf(gid));
        start.putExtra("group_name", "测试团队");
        // The extras name the seeded team, and user_type matches the userType given to the user's
        // own contact in team().
        start.putExtra("tag_id", "-1");
        start.putExtra("user_type", "3");
        // The controller is kept so that the same activity can be given a configuration change
        // later.
        ActivityController<CloudDialerActivity> c = Robolectric.buildActivity(CloudDialerActivity.class, start).setup();
        CloudDialerActivity cda = c.get();

        // the switch in the title bar shows the department tree in place of the pad
        cda.findViewById(R.id.ll_change).performClick();
        // The tree fills asynchronously. Each poll scans the adapter's items for an ElementData
        // with the seeded department's name.
        AppFlow.waitUntil("department tree", () -> {
            ListView tree = (ListView) cda.findViewById(R.id.lv_group_treeview);
            if (tree == null || tree.getAdapter() == null) return false;
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                Object item = tree.getAdapter().getItem(i);
                if (item instanceof ElementData && "研发部".equals(((ElementData) item).getContentText())) return true;
            }
            return false;
        });

        // the user's last landscape board was QWERTY (KeyboardHoriFrag saves the choice)
        PreferenceUtil.getInstance(cda).save("is_t9_vertial", false);
        // The controller passes the landscape configuration to the running activity. The same cda
        // is then expected to show the horizontal pad container and hide the vertical one.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(cda.getResources().getConfiguration());
        AppFlow.waitUntil("landscape pad", () -> cda.findViewById(R.id.skbcontainer) != null);
        assertEquals(View.VISIBLE, cda.findViewById(R.id.keypad_hori_container).getVisibility());
        assertEquals(View.GONE, cda.findViewById(R.id.keypad_vert_container).getVisibility());

        // a tap on the QWERTY board's first key types "q"
        SkbContainer qwerty = (SkbContainer) cda.findViewById(R.id.skbcontainer);
        assertEquals(View.VISIBLE, qwerty.getVisibility());
        // The board has no size until it is measured and laid out, so it is given 800 by 200 by
        // hand; a touch at (10, 10) then falls on the top-left key.
        qwerty.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        qwerty.layout(0, 0, 800, 200);
        // A down and an up at the same point, 10 ms apart, make one tap.
        qwerty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        qwerty.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("q", ((EditText) cda.findViewById(R.id.digits_h_allword)).getText().toString());

        // the switch key brings the T9 board: type 5 0 and dial
        cda.findViewById(R.id.btn_displayt9orwords).performClick();
        // The looper is drained so the board swap is done before the T9 keys are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] { R.id.dial_btn_num_h_5, R.id.dial_btn_num_h_0 }) {
            cda.findViewById(id).performClick();
        }
        assertEquals("50", ((EditText) cda.findViewById(R.id.digits_h)).getText().toString());
        cda.findViewById(R.id.dial_btn_h_dial).performClick();
        // The landscape dial key must start the same kind of tel: intent as the portrait pad.
        assertEquals("tel:50", shadowOf(cda).getNextStartedActivity().getDataString());
    }
}
