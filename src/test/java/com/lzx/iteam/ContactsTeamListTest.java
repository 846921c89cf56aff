/*
 * Opens CloudDialerActivity on one team's members and checks listing, letter and T9 search, the
 * department tree, and call or SMS from a member's card. A third member and a department tag are
 * written straight into the stub store before the activity starts. The names and row helpers read
 * CloudContact items from the list adapter and are shared with the picker test.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lzx.iteam.bean.CloudContact;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A team's members in CloudDialerActivity (cloud_contact_list), search, department, call/SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFontPaint.class)
public class ContactsTeamListTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
    }

    @Test
    public void membersAreListedSearchedByDepartmentAndCalled() throws Exception {
        ContactsTeamsTest.loggedIn();
        Store store = StubServer.running().store;
        Store.Group g = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
        // A third member is added and renamed, so the list should hold three people in the order
        // shown below.
        Store.Contact li = ContactsTeamsTest.member(g, null, "1");
        li.name = "李四";
        li.phone = "13900000003";
        // The department is written directly into the store; its path is its own id, and setting
        // tagId on the new member places that member inside it.
        Store.Tag sales = new Store.Tag();
        sales.id = store.newId();
        sales.group = g;
        sales.name = "销售";
        sales.path = String.valueOf(sales.id);
        g.tags.add(sales);
        li.tagId = sales.id;
        Store.Contact me = store.memberOf(g, store.usersByPhone.get(ContactsTeamsTest.ME));
        // as ContactsFragment starts it for a tapped team
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloudDialerActivity.class)
                .setAction("cloud_contact_list").putExtra("group_id", "" + g.id).putExtra("tag_id", "0")
                .putExtra("tag_name", g.name).putExtra("group_name", g.name).putExtra("pid", "")
                .putExtra("contact_id", String.valueOf(me.id)).putExtra("group_img", "")
                .putExtra("group_type", 0).putExtra("user_type", "3").putExtra("contact_count", 3);
        final CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, start).setup().get();
        final ListView list = (ListView) cda.findViewById(R.id.contactslist);
        AppFlow.waitUntil("members", () -> names(list).size() == 3);
        // The expected order is me, then the OTHER member, then the one just added.
        assertEquals("[王小明, 张三, 李四]", names(list).toString());

        // letters on the letter pad: the server's /api/pys/zm search
        AppFlow.waitUntil("letter pad", () -> cda.findViewById(R.id.dial_btn_Z) != null);
        // Pressing Z then S narrows the list to 张三 alone; the result comes from the server search,
        // so it is awaited.
        cda.findViewById(R.id.dial_btn_Z).performClick();
        cda.findViewById(R.id.dial_btn_S).performClick();
        AppFlow.waitUntil("letter search", () -> names(list).toString().equals("[张三]"));
        // Two deletes remove both letters, and the empty query lists all three members again.
        cda.findViewById(R.id.btn_delete).performClick();
        cda.findViewById(R.id.btn_delete).performClick();
        AppFlow.waitUntil("all again", () -> names(list).size() == 3);

        // the department tree: 销售 holds 李四
        cda.findViewById(R.id.ll_change).performClick();
        AppFlow.waitUntil("departments", () -> {
            ListView t = (ListView) cda.findViewById(R.id.lv_group_treeview);
            // The tree needs at least three rows before row 2, the department holding the added
            // member, can be tapped.
            return t != null && t.getAdapter() != null && t.getAdapter().getCount() >= 3;
        });
        final ListView tree = (ListView) cda.findViewById(R.id.lv_group_treeview);
        // Tapping that department row filters the member list to the one member tagged with it.
        tree.performItemClick(tree.getAdapter().getView(2, null, tree), 2, 0);
        AppFlow.waitUntil("department members", () -> names(list).toString().equals("[李四]"));

        // a member's row opens the card, whose phone offers SMS and call
        android.view.View row = row(list, "李四");
        row.performClick();
        Intent card = AppFlow.nextStarted(cda);
        assertEquals(CloudContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(String.valueOf(li.id), card.getStringExtra("contact_id"));
        final CloudContactDetailActivity detail = Robolectric.buildActivity(CloudContactDetailActivity.class, card)
                .setup().get();
        AppFlow.waitUntil("the card", () -> li.phone.equals(ContactsPhoneCardTest.text(detail, R.id.cloud_contact_detail_phone)));
        detail.findViewById(R.id.cloud_contact_detail_phone).performClick();
        // The phone opens a two-button dialog: the confirm button starts an sms: Intent and the
        // cancel button a tel: Intent, both for the member's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_one_confirm).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals("sms:" + li.phone, sms.getDataString());
        detail.findViewById(R.id.cloud_contact_detail_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_one_cancle).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertNotNull(call);
        assertEquals("tel:" + li.phone, call.getDataString());
    }

    @Test
    public void t9PadSearchesNamesAndNumbersOnTheServer() throws Exception {
        ContactsTeamsTest.loggedIn();
        Store store = StubServer.running().store;
        Store.Group g = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
        Store.Contact me = store.memberOf(g, store.usersByPhone.get(ContactsTeamsTest.ME));
        // Saving this preference as true makes the activity show the numeric T9 pad, whose buttons
        // are awaited below.
        com.lzx.iteam.util.PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("is_t9_vertial", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CloudDialerActivity.class)
                .setAction("cloud_contact_list").putExtra("group_id", "" + g.id).putExtra("tag_id", "0")
                .putExtra("tag_name", g.name).putExtra("group_name", g.name)
                .putExtra("contact_id", String.valueOf(me.id)).putExtra("user_type", "3");
        final CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, start).setup().get();
        final ListView list = (ListView) cda.findViewById(R.id.contactslist);
        AppFlow.waitUntil("members", () -> names(list).size() == 2);
        AppFlow.waitUntil("T9 pad", () -> cda.findViewById(R.id.dial_btn_num9) != null);
        // On a phone keypad Z is on 9 and S on 7, so 9 then 7 matches the same member as the
        // letter search.
        cda.findViewById(R.id.dial_btn_num9).performClick();
        cda.findViewById(R.id.dial_btn_num7).performClick();
        AppFlow.waitUntil("zs by T9", () -> names(list).toString().equals("[张三]"));
        // digits of a number: 0012 is in 13800000012 only
        for (int id : new int[] { R.id.dial_btn_delete, R.id.dial_btn_delete }) cda.findViewById(id).performClick();
        for (int id : new int[] { R.id.dial_btn_num0, R.id.dial_btn_num0, R.id.dial_btn_num1, R.id.dial_btn_num2 }) {
            cda.findViewById(id).performClick();
        }
        AppFlow.waitUntil("number by T9", () -> names(list).toString().equals("[张三]"));
    }

    /**
     * Non-CloudContact items in the adapter are skipped, and a list with no adapter yet gives an
     * empty list so the polling conditions can be checked early.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CloudContact) out.add(((CloudContact) o).contactName);
        }
        return out;
    }

    /**
     * Returns a fresh row view built by the adapter for the first item with that name; an unlisted
     * name fails the test with an AssertionError.
     */
    static android.view.View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof CloudContact && name.equals(((CloudContact) o).contactName)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
