/*
 * Drives the chat-group and event-receiver pickers against the stub server. The first test opens
 * ChooseContactByTeamActivity with an empty member list. It taps the first of the two teams and
 * checks the Intent that starts CloudDialerActivity. It then builds that activity from the same
 * Intent, picks one person, confirms, and reads the created RongCloud discussion back through
 * RongIMClient. The second test starts CloudDialerActivity directly with the event action. It
 * checks that the picked person comes back inside the event's receiver JSON.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.bean.ChatContact;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Pick a team, then people from it, for a chat (ChooseContactByTeamActivity, CloudDialerActivity's picker). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFontPaint.class)
public class ContactsPickerTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh stub server, so the teams and users made below exist only
        // for this test.
        AppFlow.server();
    }

    @Test
    public void pickingATeamOpensItsPeopleForTheChat() throws Exception {
        ContactsTeamsTest.loggedIn();
        // The first test creates two teams so the team list must reach a count of 2, and the row
        // tapped at position 0 is expected to be this one.
        Store.Group dev = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
        ContactsTeamsTest.team("销售部", ContactsTeamsTest.OTHER, ContactsTeamsTest.ME);
        // This is my membership row inside the team, not my user record; its id is what the picker
        // must forward as contact_id.
        Store.Contact me = StubServer.running().store.memberOf(dev,
                StubServer.running().store.usersByPhone.get(ContactsTeamsTest.ME));
        ArrayList<ChatContact> members = new ArrayList<ChatContact>();
        // The member list starts empty and isSingle is true; the test expects both the action and
        // isSingle to reach CloudDialerActivity unchanged.
        Intent intent = new Intent("create_chat_group").putExtra("member", members).putExtra("isSingle", true);
        final ChooseContactByTeamActivity choose = Robolectric.buildActivity(ChooseContactByTeamActivity.class, intent)
                .setup().get();
        assertEquals("发起群聊", ((TextView) choose.findViewById(R.id.tv_create_group_name)).getText().toString());
        final ListView list = (ListView) choose.findViewById(R.id.group_cloud_list);
        AppFlow.waitUntil("the teams", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is set and filled after setup returns, so both a null adapter and a
                // partial count are treated as not ready.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        ContactsTeamsTest.later();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The team row's click must start exactly one activity; its Intent is reused below to
        // build CloudDialerActivity.
        Intent pick = AppFlow.nextStarted(choose);
        assertEquals(CloudDialerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("create_chat_group", pick.getAction());
        // Ids travel as strings, so the expected values are built with String.valueOf rather than
        // compared as numbers.
        assertEquals(String.valueOf(dev.id), pick.getStringExtra("group_id"));
        assertEquals("研发部", pick.getStringExtra("group_name"));
        assertEquals(String.valueOf(me.id), pick.getStringExtra("contact_id"));
        assertEquals("cloud", pick.getStringExtra("where"));
        assertTrue(pick.getBooleanExtra("isSingle", false));

        // choose 张三 and confirm: a RongCloud discussion is created and its chat opened
        final CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, pick).setup().get();
        final ListView people = (ListView) cda.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the people", new Callable<Boolean>() {
            public Boolean call() {
                // Two people are expected, me and the OTHER user, matching the two numbers given
                // when the team was made.
                return ContactsTeamListTest.names(people).size() == 2;
            }
        });
        ContactsTeamListTest.row(people, "张三").performClick();
        cda.findViewById(R.id.mainactivity_btn_send).performClick();
        // A one-element array lets the anonymous Callable store the Intent it finds, since a local
        // captured by it must be effectively final.
        final Intent[] chat = new Intent[1];
        AppFlow.waitUntil("the chat", new Callable<Boolean>() {
            public Boolean call() {
                chat[0] = org.robolectric.Shadows.shadowOf(cda).getNextStartedActivity();
                return chat[0] != null;
            }
        });
        android.net.Uri uri = chat[0].getData();
        assertEquals("rong://" + cda.getPackageName() + "/conversation/discussion", uri.toString().split("\\?")[0]);
        final io.rong.imlib.model.Discussion[] made = new io.rong.imlib.model.Discussion[1];
        // The discussion is fetched by the targetId from the chat Uri, so this checks what the
        // confirm button actually created.
        io.rong.imlib.RongIMClient.getInstance().getDiscussion(uri.getQueryParameter("targetId"),
                new io.rong.imlib.RongIMClient.ResultCallback<io.rong.imlib.model.Discussion>() {
                    public void onSuccess(io.rong.imlib.model.Discussion d) {
                        made[0] = d;
                    }

                    // An error leaves made[0] null, so only the wait below notices that the lookup
                    // failed.
                    public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                    }
                });
        AppFlow.waitUntil("the discussion", new Callable<Boolean>() {
            public Boolean call() {
                return made[0] != null;
            }
        });
        Store store = StubServer.running().store;
        // With one person picked, the discussion takes that person's name.
        assertEquals("张三", made[0].getName());
        // The members are listed as a Java List's toString, me first and then the picked user; for
        // ids 5 and 6 this reads "[5, 6]".
        assertEquals("[" + store.usersByPhone.get(ContactsTeamsTest.ME).id + ", "
                + store.usersByPhone.get(ContactsTeamsTest.OTHER).id + "]", made[0].getMemberIdList().toString());
    }

    @Test
    public void pickedEventReceiversReturnToTheEventForm() throws Exception {
        ContactsTeamsTest.loggedIn();
        Store.Group dev = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
        Store store = StubServer.running().store;
        Store.Contact me = store.memberOf(dev, store.usersByPhone.get(ContactsTeamsTest.ME));
        // as CreateNewEventActivity asks, forwarded by ChooseContactByTeamActivity for a tapped team
        ((DialerApp) org.robolectric.RuntimeEnvironment.getApplication()).setmEventToWhere("1");
        com.lzx.iteam.bean.EventListData event = new com.lzx.iteam.bean.EventListData();
        // The receiver starts as an empty string, so a one-entry array afterwards shows the picked
        // person alone was added.
        event.setReceiver("");
        android.os.Bundle msg = new android.os.Bundle();
        msg.putSerializable("event_bundle", event);
        msg.putString("where", "cloud");
        // The team picker step is skipped: this Intent carries the extras the picker would
        // forward, plus the event bundle under event_msg.
        Intent pick = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CloudDialerActivity.class)
                .setAction("events_add_receiver").putExtra("group_id", "" + dev.id).putExtra("tag_id", "0")
                .putExtra("group_name", dev.name).putExtra("user_type", "3").putExtra("contact_id", String.valueOf(me.id))
                .putExtra("where", "cloud").putExtra("event_msg", msg);
        final CloudDialerActivity cda = Robolectric.buildActivity(CloudDialerActivity.class, pick).setup().get();
        final ListView people = (ListView) cda.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the people", new Callable<Boolean>() {
            public Boolean call() {
                return ContactsTeamListTest.names(people).size() == 2;
            }
        });
        ContactsTeamListTest.row(people, "张三").performClick();
        cda.findViewById(R.id.mainactivity_btn_send).performClick();
        // Confirming with the events action returns to CreateNewEventActivity and does not open a
        // chat.
        Intent back = AppFlow.nextStarted(cda);
        assertEquals(CreateNewEventActivity.class.getName(), back.getComponent().getClassName());
        com.lzx.iteam.bean.EventListData got = (com.lzx.iteam.bean.EventListData) back.getBundleExtra("event_msg")
                .getSerializable("event_bundle");
        // The receiver comes back as a JSON array string whose entries carry user_name and
        // user_id.
        org.json.JSONArray receivers = new org.json.JSONArray(got.getReceiver());
        assertEquals(1, receivers.length());
        assertEquals("张三", receivers.getJSONObject(0).getString("user_name"));
        // user_id holds the picked person's user id, not the contact id of their membership row.
        assertEquals(String.valueOf(store.usersByPhone.get(ContactsTeamsTest.OTHER).id),
                receivers.getJSONObject(0).getString("user_id"));
    }
}
