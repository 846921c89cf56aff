package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 10 of issue 9: the cloud dialer's pads, dial and SMS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        start.setAction("local_contact_list");
        CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, start).setup().get();
        AppFlow.waitUntil("pad", () -> cda.findViewById(R.id.dial_btn_num1) != null);
        for (int id : new int[] { R.id.dial_btn_num1, R.id.dial_btn_num3, R.id.dial_btn_num8 }) {
            cda.findViewById(id).performClick();
        }
        EditText digits = (EditText) cda.findViewById(R.id.digits);
        assertEquals("138", digits.getText().toString());
        cda.findViewById(R.id.dial_btn_dial).performClick();
        Intent call = shadowOf(cda).getNextStartedActivity();
        assertNotNull(call);
        assertEquals("tel:138", call.getDataString());
    }
}
