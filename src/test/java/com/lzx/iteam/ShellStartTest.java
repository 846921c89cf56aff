/*
 * Follows a first launch. The guide's start button, visible on the last pager page, opens
 * MainActivity and stores first_started as false. MainActivity then sends a user with no session
 * to RegisterActivity. Unlike the other shell tests, setUp does not set first_started, so the
 * guide path is the one under test.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's last page starts the app, which sends a user without a session to registration. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
    }

    @Test
    public void guideLastPageStartsMainWhichOpensRegisterWithoutSession() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View start = guide.findViewById(R.id.btn_guide_start);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.container_viewpage);
        // Jumps to the last page, the one where the start button must be visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Defaults to true, so this fails unless the guide actually saved false.
        assertFalse(PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("first_started", true));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // No account is logged in, so the first screen MainActivity starts is registration.
        Intent next = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
