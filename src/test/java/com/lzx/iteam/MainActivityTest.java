/*
 * Checks what MainActivity opens at start: the guide on a fresh install, and the four-tab home for
 * a logged-in user once the first-start flag is cleared.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
    }

    @Test
    public void firstStartOpensGuide() {
        // Preferences are empty here, so first_started is unset and the main screen forwards to
        // the guide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInUserSeesFourTabs() throws Exception {
        // Clearing first_started skips the guide, so the tabs below are actually built.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account("13800000001", "secret1");
        // The intent from AppFlow.login is used to start MainActivity, so the screen opens as the
        // account just registered.
        Intent intent = AppFlow.login("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        for (String tab : new String[] { "团队", "聊天", "工作", "我" }) {
            // Each tag is used as the assertion message, so a failure names the missing tab.
            assertNotNull(tab, shadowOf(tabs).getSpecByTag(tab));
        }
        // 团队 is the tab selected when the screen opens.
        assertEquals("团队", tabs.getCurrentTabTag());
    }
}
