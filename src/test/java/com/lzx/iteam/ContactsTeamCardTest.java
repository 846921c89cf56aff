/*
 * Exercises a team contact's card, CloudContactDetailActivity, and the actions reached from its
 * "more" popup. These are editing through EditCloudActivity, circle permission, chat and deletion.
 * The card helper builds the Intent a tapped list row would send and first saves my role under
 * create_type; the second test shows which popup items that role reveals. Editing returns through
 * startActivityForResult, and the result is passed back to the card by hand. The last test
 * publishes a talk post as the OTHER user and toggles the shield twice to watch the image preview
 * hide and return.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A team contact's card, edited with EditCloudActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTeamCardTest {

    /**
     * Built again before every test on a fresh stub server, so deleting a contact in one test does
     * not affect another.
     */
    Store.Group team;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        ContactsTeamsTest.loggedIn();
        team = ContactsTeamsTest.team("研发部", ContactsTeamsTest.ME, ContactsTeamsTest.OTHER);
    }

    /**
     * What the team list sends for a tapped row (CloudContactAdapter.displayCommunicationActivity), after
     * the list saved my role in the team as "create_type".
     */
    static Intent card(Store.Group g, String name, String myType) {
        Store store = StubServer.running().store;
        Store.Contact me = store.memberOf(g, store.usersByPhone.get(ContactsTeamsTest.ME));
        // The loop keeps the last contact with the given name; with no match c stays null and the
        // Intent building below throws.
        Store.Contact c = null;
        for (Store.Contact x : g.contacts) {
            if (x.name.equals(name)) c = x;
        }
        // The role must be saved before the activity is built, as the card reads it when it
        // starts; the tests use "3", which may edit and delete others, and "1", which may not.
        com.lzx.iteam.util.PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("create_type", myType);
        return new Intent(RuntimeEnvironment.getApplication(), CloudContactDetailActivity.class)
                .setAction(CloudContactDetailActivity.ACTION_CLOUD_CONTACT).putExtra("contact_id", String.valueOf(c.id))
                .putExtra("current_contact_id", String.valueOf(me.id)).putExtra("group_id", String.valueOf(g.id))
                .putExtra("group_name", g.name).putExtra("user_id", String.valueOf(c.userId));
    }

    @Test
    public void cardShowsEditsAndDeletesATeamContact() throws Exception {
        Intent open = card(team, "张三", "3");

        final CloudContactDetailActivity card = Robolectric.buildActivity(CloudContactDetailActivity.class, open)
                .setup().get();
        AppFlow.waitUntil("the card", new Callable<Boolean>() {
            public Boolean call() {
                return "张三".equals(ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_name));
            }
        });
        // The phone field shows the OTHER number, so this card belongs to the OTHER user's
        // contact.
        assertEquals(ContactsTeamsTest.OTHER, ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_phone));
        // An empty e-mail is shown as a placeholder text rather than left blank.
        assertEquals("资料未完善", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_email));

        // edit: company, position, e-mail, address, note; hide the phone
        card.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.detail_more_edit).performClick();
        // The edit screen is started for a result, so the Intent is taken from the result queue
        // and used to build EditCloudActivity.
        Intent editIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        EditCloudActivity edit = Robolectric.buildActivity(EditCloudActivity.class, editIntent).setup().get();
        assertEquals(ContactsTeamsTest.OTHER, ((EditText) edit.findViewById(R.id.cloud_contact_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.cloud_contact_company)).setText("星河科技");
        ((EditText) edit.findViewById(R.id.cloud_contact_position)).setText("工程师");
        ((EditText) edit.findViewById(R.id.cloud_contact_email)).setText("zs@example.com");
        ((EditText) edit.findViewById(R.id.cloud_contact_address)).setText("北京海淀");
        ((EditText) edit.findViewById(R.id.cloud_contact_note)).setText("负责后台");
        // Tapping this row switches the phone to hidden, which the card later shows as the limit
        // text instead of the number.
        edit.findViewById(R.id.rl_limit_phone).performClick();
        edit.findViewById(R.id.cloud_edit_ll_ok).performClick();
        final EditCloudActivity e = edit;
        AppFlow.waitUntil("the edit saved", new Callable<Boolean>() {
            public Boolean call() {
                return e.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not carry the result between separately built activities, so RESULT_OK
        // is handed to the card, which then reloads.
        shadowOf(card).receiveResult(editIntent, Activity.RESULT_OK, null);
        AppFlow.waitUntil("the card reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return "星河科技".equals(ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_company));
            }
        });
        assertEquals("工程师", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_position));
        assertEquals("zs@example.com", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_email));
        assertEquals("北京海淀", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_address));
        // The note field shows the saved note with two leading spaces added.
        assertEquals("  负责后台", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_note));
        assertEquals("限制号码公开", ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_phone));

        // circle permission: he may not see my circle
        card.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.detail_more_auth_in).performClick();
        AppFlow.waitUntil("the permission set", new Callable<Boolean>() {
            public Boolean call() {
                // The permission is set through the server, so the wait is for the card's
                // indicator to become visible.
                return card.findViewById(R.id.cloud_contact_auth_in).getVisibility() == View.VISIBLE;
            }
        });

        // chat with him
        card.findViewById(R.id.ll_cloud_chat_btn).performClick();
        android.net.Uri chat = AppFlow.nextStarted(card).getData();
        // Index 1 of the team's contacts is the OTHER member; the chat targets that user id, not
        // the contact id.
        assertEquals(String.valueOf(team.contacts.get(1).userId), chat.getQueryParameter("targetId"));
        assertEquals("张三", chat.getQueryParameter("title"));

        // delete him from the team
        card.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.detail_more_delete).performClick();
        // Deleting asks for confirmation in a dialog, and only the confirm button sends the
        // request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        AppFlow.waitUntil("the contact deleted", new Callable<Boolean>() {
            public Boolean call() {
                return card.isFinishing();
            }
        });
        // The test reads the stub store's own team object, so the deletion shows up as its contact
        // list shrinking from 2 to 1.
        assertEquals(1, team.contacts.size());
        assertFalse(team.contacts.get(0).name.equals("张三"));
        // The card finishes with result code 10001, which the caller can use to refresh its list.
        assertTrue(shadowOf(card).getResultCode() == 10001);
    }

    /**
     * With role "1", another member's card hides edit and delete but keeps the circle permission
     * item. My own card shows edit and hides delete and permission.
     */
    @Test
    public void aMemberMayEditOnlyHisOwnCardAndDeleteNone() throws Exception {
        final CloudContactDetailActivity other = Robolectric.buildActivity(CloudContactDetailActivity.class,
                card(team, "张三", "1")).setup().get();
        other.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, more.findViewById(R.id.detail_more_edit).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.detail_more_delete).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.detail_more_auth_in).getVisibility());

        final CloudContactDetailActivity mine = Robolectric.buildActivity(CloudContactDetailActivity.class,
                card(team, "王小明", "1")).setup().get();
        mine.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.detail_more_edit).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.detail_more_delete).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.detail_more_auth_in).getVisibility());
    }

    /** His card previews the images of his talk posts; shielding his circle hides them, unshielding shows them again. */
    @Test
    public void talkImagesFollowTheShield() throws Exception {
        // The post is sent as the OTHER user with one image item in its content, so his card has
        // an image to preview.
        EventsTest.publish(ContactsTeamsTest.OTHER, "/api/talk/add", "text=x&content="
                + EventsTest.enc("[{\"type\":\"1\",\"data\":\"k1\"}]"));
        final CloudContactDetailActivity card = Robolectric.buildActivity(CloudContactDetailActivity.class,
                card(team, "张三", "1")).setup().get();
        AppFlow.waitUntil("the card", () -> "张三".equals(ContactsPhoneCardTest.text(card, R.id.cloud_contact_detail_name)));
        final View images = card.findViewById(R.id.ll_contact_detail_talk_img);
        // The preview appears only after the card has loaded his posts, so visibility is awaited
        // and not read at once.
        AppFlow.waitUntil("his images", () -> images.getVisibility() == View.VISIBLE);
        // Each tap on auth_look toggles the shield, so the order matters: the first tap expects
        // GONE and the second VISIBLE again.
        for (final int shown : new int[] {View.GONE, View.VISIBLE}) {
            card.findViewById(R.id.ll_cloud_contact_btn_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.detail_more_auth_look).performClick();
            // The loop variable is captured by the lambda, which is allowed because the enhanced
            // for declares it final.
            AppFlow.waitUntil("the preview " + shown, () -> images.getVisibility() == shown);
        }
    }
}
