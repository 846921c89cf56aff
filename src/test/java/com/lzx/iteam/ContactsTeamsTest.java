/*
 * Robolectric tests for the contacts tab of MainActivity, run against the StubServer started by
 * AppFlow.server and the phone book installed by ContactsPhoneCardTest.PhoneBook. Each test
 * creates accounts through AppFlow, writes teams straight into the server's Store with team and
 * member, then builds MainActivity and polls with AppFlow.waitUntil until the asynchronously
 * loaded list reaches the expected row count. Screens started by taps are read back with
 * AppFlow.nextStarted, and later must come before each tap that the app's fast-click check would
 * otherwise swallow.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

import java.util.concurrent.Callable;

/** The 团队 tab (ContactsFragment). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTeamsTest {

    /**
     * Both numbers get server accounts in loggedIn; other tests, such as EventsComposeTest, use
     * EventsTest.ME and EventsTest.OTHER instead.
     */
    static final String ME = "13800000011";
    static final String OTHER = "13800000012";

    /** A team on the server stand-in: creator first, then the given users as members (set-up). */
    static Store.Group team(String name, String creator, String... members) {
        // The store is locked while the group is built so the server thread never sees a group
        // with only some of its contacts.
        Store store = StubServer.running().store;
        synchronized (store) {
            Store.Group g = new Store.Group();
            g.id = store.newId();
            g.name = name;
            store.groups.put(g.id, g);
            // The creator's row always comes first with user type "3" and every other member gets
            // "1"; tabShowsAddressBookAndTeamsAndLeavesOne expects "3" as the user_type extra when
            // ME opens a team ME created.
            member(g, store.usersByPhone.get(creator), "3");
            for (String m : members) {
                member(g, store.usersByPhone.get(m), "1");
            }
            return g;
        }
    }

    static Store.Contact member(Store.Group g, Store.User u, String userType) {
        Store store = StubServer.running().store;
        Store.Contact c = new Store.Contact();
        c.id = store.newId();
        c.group = g;
        // A phone with no account (u null) still yields a row, with userId 0 and empty name and
        // phone, so teams can hold people who never registered.
        c.userId = u == null ? 0 : u.id;
        c.name = u == null || u.name == null ? "" : u.name;
        c.phone = u == null ? "" : u.phone;
        c.userType = userType;
        g.contacts.add(c);
        return c;
    }

    /** Logs in as ME (OTHER also has an account) and returns the MainActivity intent. */
    static Intent loggedIn() throws Exception {
        // Marks the app as already started before any activity is built.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account(ME, "secret1");
        AppFlow.account(OTHER, "secret2");
        Store store = StubServer.running().store;
        // Names are set on the server users after the accounts exist and before login, so whatever
        // the app loads at login already carries them.
        store.usersByPhone.get(ME).name = "王小明";
        store.usersByPhone.get(OTHER).name = "张三";
        return AppFlow.login(ME, "secret1");
    }

    private ContactsPhoneCardTest.PhoneBook book;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        // The phone book is installed fresh for every test, so entries added with book.add never
        // carry over.
        book = ContactsPhoneCardTest.PhoneBook.install();
    }

    @Test
    public void tabShowsAddressBookAndTeamsAndLeavesOne() throws Exception {
        book.add("李雷", "phone_v2", "13900000002");
        book.add("韩梅梅", "phone_v2", "13900000003");
        // An entry with no number; row 0 below reports "2个联系人" for three entries, so only the two
        // with phone_v2 numbers are counted.
        book.add("无号码");
        Intent mainIntent = loggedIn();
        final Store.Group mine = team("研发部", ME, OTHER);
        final Store.Group theirs = team("销售部", OTHER, ME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.list_cloud);
        AppFlow.waitUntil("the teams", new Callable<Boolean>() {
            public Boolean call() {
                // Four rows: the local address book, the two teams, and a last row for creating a
                // team.
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        View local = row(list, 0);
        assertEquals("本地通讯录", ((TextView) local.findViewById(R.id.group_name)).getText().toString());
        assertEquals("2个联系人", ((TextView) local.findViewById(R.id.group_use_msg)).getText().toString());
        assertEquals("研发部", ((TextView) row(list, 1).findViewById(R.id.group_name)).getText().toString());
        // Row 2 is 销售部, holding OTHER and ME, both with accounts, hence two contacts and two in
        // use.
        assertEquals("2个联系人 (2人在用)",
                ((TextView) row(list, 2).findViewById(R.id.group_use_msg)).getText().toString());

        // a team opens its contact list
        later();
        // row builds a detached view, so the click is routed by the position argument rather than
        // by the view.
        list.performItemClick(row(list, 1), 1, 1);
        Intent open = AppFlow.nextStarted(main);
        assertEquals("cloud_contact_list", open.getAction());
        assertEquals(String.valueOf(mine.id), open.getStringExtra("group_id"));
        assertEquals("3", open.getStringExtra("user_type"));

        // the last row creates a team
        later();
        list.performItemClick(row(list, 3), 3, 3);
        assertEquals(CreateGroupActivity.class.getName(), AppFlow.nextStarted(main).getComponent().getClassName());

        // long press on a team I only belong to: leave it
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_edit_title)).getText().toString().startsWith("退出"));
        dialog.findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the team left", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(1, theirs.contacts.size());
        assertTrue(StubServer.running().store.groups.containsKey(theirs.id));

        // long press on my own team: dissolve it
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_edit_title)).getText().toString().startsWith("解散"));
        dialog.findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the team dissolved", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertFalse(StubServer.running().store.groups.containsKey(mine.id));
    }

    @Test
    public void anEndedSessionSendsTheUserBackToLogin() throws Exception {
        Intent mainIntent = loggedIn();
        // Clearing every server session makes ME's stored login invalid before MainActivity makes
        // its first request.
        StubServer.running().store.sessions.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        AppFlow.waitUntil("the notice", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.tv_message) != null
                        && "登录已失效, 请重新登录".equals(((TextView) d.findViewById(R.id.tv_message)).getText().toString());
            }
        });
        // drop what MainActivity itself started on the way
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) {
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), AppFlow.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Waits out the app's fast-click window (Constants.isFastClick, 800 ms of wall time) before the next tap. */
    static void later() throws InterruptedException {
        // 850 ms is 50 ms past the 800 ms window, so the next tap is never taken for a double tap.
        Thread.sleep(850);
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new row each call; views returned here are
        // not attached to the list.
        return list.getAdapter().getView(i, null, list);
    }
}
