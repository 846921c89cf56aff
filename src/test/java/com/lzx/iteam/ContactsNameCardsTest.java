/*
 * Checks that ContactNameCardActivity, opened with another user's id, pages one
 * ContactNameCardFragment per team that the logged-in user shares with that person, in team order,
 * each with that team's job and phone. It also checks that the chat button opens a conversation
 * URI for that user. Teams and memberships come from ContactsTeamsTest helpers that write into the
 * stub server's Store. Fragment views are found through the activity's FragmentManager and matched
 * to pages by their tags.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Someone's cards in all the teams I share with him (ContactNameCardActivity, ContactNameCardFragment). */
@RunWith(RobolectricTestRunner.class)
public class ContactsNameCardsTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
    }

    @Test
    public void oneCardPerSharedTeam() throws Exception {
        ContactsTeamsTest.loggedIn();
        Store store = StubServer.running().store;
        Store.Group dev = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
        Store.Group sales = ContactsTeamsTest.team("销售部", ContactsTeamsTest.OTHER, ContactsTeamsTest.ME);
        // This team has only OTHER and not the logged-in user, so it must not get a page.
        ContactsTeamsTest.team("董事会", ContactsTeamsTest.OTHER);
        Store.User other = store.usersByPhone.get(ContactsTeamsTest.OTHER);
        store.memberOf(dev, other).job = "工程师";
        store.memberOf(sales, other).job = "销售经理";

        android.content.Intent intent = new android.content.Intent().putExtra("user_id", String.valueOf(other.id));
        final ContactNameCardActivity cards = Robolectric.buildActivity(ContactNameCardActivity.class, intent)
                .setup().get();
        final ViewPager pager = (ViewPager) cards.findViewById(R.id.vp_namecard_viewpager);
        AppFlow.waitUntil("the cards", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set only when the cards arrive from the server, so its presence
                // marks the load as done.
                return pager.getAdapter() != null;
            }
        });
        assertEquals("张三", ContactsPhoneCardTest.text(cards, R.id.tv_contact_namecard_username));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("研发部", pager.getAdapter().getPageTitle(0));
        assertEquals("销售部", pager.getAdapter().getPageTitle(1));
        assertEquals("工程师", text(pager, 0, R.id.tv_contact_namecard_position));
        assertEquals(ContactsTeamsTest.OTHER, text(pager, 0, R.id.tv_contact_namecard_phone).trim());
        // The second page's fragment may not be showing yet, so the test waits until its position
        // text can be read.
        pager.setCurrentItem(1);
        AppFlow.waitUntil("the second page", new Callable<Boolean>() {
            public Boolean call() {
                return "销售经理".equals(text(pager, 1, R.id.tv_contact_namecard_position));
            }
        });

        cards.findViewById(R.id.ll_contact_namecard_chat_btn).performClick();
        android.net.Uri chat = AppFlow.nextStarted(cards).getData();
        assertEquals(String.valueOf(other.id), chat.getQueryParameter("targetId"));
        assertEquals("张三", chat.getQueryParameter("title"));
    }

    /** The text of a view on the pager's page at that position. */
    static String text(ViewPager pager, int page, int id) {
        // Checks only fragments whose view is a child of this pager and whose tag gives the
        // asked-for position; returns null when none matches, for example for a page not yet made.
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) pager.getContext())
                .getSupportFragmentManager();
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f instanceof ContactNameCardFragment && f.getView() != null
                    && pager.indexOfChild(f.getView()) >= 0 && page == pagePosition(pager, f)) {
                View v = f.getView().findViewById(id);
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    static int pagePosition(ViewPager pager, android.support.v4.app.Fragment f) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"
        String tag = f.getTag();
        // A fragment with no tag gives -1 and never matches; for a tag ending in ":1" the text
        // after the last colon parses to page 1.
        return tag == null ? -1 : Integer.parseInt(tag.substring(tag.lastIndexOf(':') + 1));
    }
}
