/*
 * Drives the team screens under Robolectric against the stub server, then checks both the views
 * and the server's Store: creating a team, adding a contact by hand, managing, dissolving and
 * leaving a team, approval leaders and plan upgrades. Each test starts from setUp's logged-in
 * creator, usually builds a team with createTeam, and reads it back with onlyGroup, which assumes
 * the store holds just that one group. Extra members are put straight into Store.Group.contacts
 * while the store's lock is held. Asynchronous screen updates are awaited with waitText,
 * waitVisible and waitToast, which all poll through AppFlow.waitUntil. Started intents are taken
 * from the shadow and rebuilt by hand, and results are handed back with receiveResult, so every
 * hop between screens is written out.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.stubserver.StubServer;
import com.lzx.iteam.stubserver.Store;
import com.lzx.iteam.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Add a contact by hand, create a team, manage a team. */
@RunWith(RobolectricTestRunner.class)
public class ContactsManageTest {

    /**
     * Phone numbers serve as account names: CREATOR is logged in by setUp and becomes contact 0 of
     * every team createTeam makes, and OTHER is a second account that tests register when they
     * need a member with a user id.
     */
    private static final String CREATOR = "13800000021";
    private static final String OTHER = "13800000022";

    @Before
    public void setUp() throws Exception {
        // The stub server is started before the account is registered and logged in, because both
        // calls go to it; first_started is saved before any activity is built.
        AppFlow.server();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account(CREATOR, "secret1");
        AppFlow.login(CREATOR, "secret1");
    }

    @Test
    public void createTeamThenSetUpAttendance() {
        // createTeam leaves the attendance option alone, so the team is stored with type 1;
        // toggling rl_creat_attendance, as the next test does, gives type 0.
        final CreateGroupActivity a = createTeam("研发部");
        Store.Group g = onlyGroup();
        assertEquals("研发部", g.name);
        assertEquals(1, g.type);
        assertEquals("研发部\n企业创建成功", text(a, R.id.tv_newgroup_desc));
        assertEquals("下一步", text(a, R.id.tv_btn_desc));

        // On the success panel the ok button becomes a next step: it opens
        // AttendanceCreateActivity with the group id and the creator's contact id as string
        // extras, then finishes this screen.
        a.findViewById(R.id.ll_creategroup_btn_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendanceCreateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(g.id), next.getStringExtra("group_id"));
        assertEquals(String.valueOf(g.contacts.get(0).id), next.getStringExtra("contact_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void createTeamWithoutAttendanceOffersImport() {
        CreateGroupActivity a = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // The first click has an empty name, so only the toast appears and no group reaches the
        // store.
        a.findViewById(R.id.ll_creategroup_btn_ok).performClick();
        assertEquals("名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(onlyGroupOrNull() == null);

        ((EditText) a.findViewById(R.id.name_edit)).setText("销售部");
        // The attendance toggle is clicked before submitting, which is what makes the stored type
        // 0 and the button read as finish instead of next step.
        a.findViewById(R.id.rl_creat_attendance).performClick();
        a.findViewById(R.id.ll_creategroup_btn_ok).performClick();
        waitVisible(a, R.id.ll_create_success);
        assertEquals(0, onlyGroup().type);
        assertEquals("完成", text(a, R.id.tv_btn_desc));

        a.findViewById(R.id.tv_import_contact).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The import request goes out as an action, not a component, with group_id as a long extra
        // (the other screens use a string) and the CloudGroup stored under its class name.
        assertEquals("create_group_import_contact", next.getAction());
        assertEquals(onlyGroup().id, next.getLongExtra("group_id", -1));
        CloudGroup group = (CloudGroup) next.getSerializableExtra(CloudGroup.class.getName());
        assertEquals("销售部", group.groupName);

        // the dialer's import reply comes back as the result's msgNote
        shadowOf(a).receiveResult(next, Activity.RESULT_CANCELED, new Intent().putExtra("msgNote", "成功导入2人,失败0人"));
        // The result code here is RESULT_CANCELED, yet a dialog is still expected, so that code
        // alone does not suppress the reply dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
    }

    @Test
    public void addContactByHandShowsImportResult() {
        createTeam("研发部");
        Store.Group g = onlyGroup();
        CloudGroup cg = new CloudGroup();
        cg.groupId = g.id;
        cg.groupName = g.name;
        // The hand-entry screen is given group_id and tag_id as strings, together with the
        // CloudGroup it adds to.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddContactByHandActivity.class);
        in.putExtra("group_id", String.valueOf(g.id));
        in.putExtra("tag_id", "0");
        in.putExtra(CloudGroup.class.getName(), cg);
        AddContactByHandActivity a = Robolectric.buildActivity(AddContactByHandActivity.class, in).setup().get();
        ((EditText) a.findViewById(R.id.cloud_contact_name)).setText("王小明");
        ((EditText) a.findViewById(R.id.cloud_contact_phone)).setText("13900001111");
        ((EditText) a.findViewById(R.id.cloud_contact_company)).setText("星光公司");
        ((EditText) a.findViewById(R.id.cloud_contact_position)).setText("工程师");
        ((EditText) a.findViewById(R.id.cloud_contact_email)).setText("wang@example.com");
        a.findViewById(R.id.add_contact_ok).performClick();
        // Submitting starts another activity; AppFlow.nextStarted hands back that intent, which
        // carries the import summary rendered below.
        Intent result = AppFlow.nextStarted(a);

        // Index 1, because contact 0 is the creator who was added when the team was made.
        Store.Contact c = g.contacts.get(1);
        assertEquals("王小明", c.name);
        assertEquals("13900001111", c.phone);
        assertEquals("星光公司", c.company);
        assertEquals("工程师", c.job);
        assertEquals("wang@example.com", c.email);

        // The hand-entry result is fed into a fresh CreateGroupActivity, which in this mode shows
        // the import title and counts; with no failures the failure block is INVISIBLE rather than
        // GONE.
        CreateGroupActivity shown = Robolectric.buildActivity(CreateGroupActivity.class, result).setup().get();
        assertEquals("导入联系人", text(shown, R.id.creategroup_title));
        assertEquals("已成功导入1个联系人,失败0人", text(shown, R.id.import_contact_msg));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.ll_import_failure_msg).getVisibility());

        // the same number again is refused by the team, and the result names it
        a = Robolectric.buildActivity(AddContactByHandActivity.class, in).setup().get();
        ((EditText) a.findViewById(R.id.cloud_contact_name)).setText("王二");
        ((EditText) a.findViewById(R.id.cloud_contact_phone)).setText("13900001111");
        a.findViewById(R.id.add_contact_ok).performClick();
        shown = Robolectric.buildActivity(CreateGroupActivity.class, AppFlow.nextStarted(a)).setup().get();
        assertEquals("已成功导入0个联系人,失败1人", text(shown, R.id.import_contact_msg));
        // The refused contact is listed by the name typed in, and the team still holds only the
        // creator and the first contact, 2 in all.
        assertEquals("王二", text(shown, R.id.import_failure_contacts));
        assertEquals(2, g.contacts.size());
    }

    @Test
    public void addContactByHandChecksTheForm() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddContactByHandActivity.class);
        // No extras at all: the form checks run before anything reads group_id, so none of these
        // clicks starts another screen.
        AddContactByHandActivity a = Robolectric.buildActivity(AddContactByHandActivity.class, in).setup().get();
        a.findViewById(R.id.add_contact_ok).performClick();
        // Each click reports only the first failing check, in the fixed order empty phone, empty
        // name, phone format, email format; so "12345" is flagged as a bad number only once a name
        // is present.
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.cloud_contact_phone)).setText("12345");
        a.findViewById(R.id.add_contact_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.cloud_contact_name)).setText("王");
        a.findViewById(R.id.add_contact_ok).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.cloud_contact_phone)).setText("13900001111");
        ((EditText) a.findViewById(R.id.cloud_contact_email)).setText("wang@");
        a.findViewById(R.id.add_contact_ok).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no failing form ever reached the server.
        assertTrue(shadowOf(a).getNextStartedActivity() == null);
    }

    @Test
    public void manageTeam() throws Exception {
        createTeam("研发部");
        final Store.Group g = onlyGroup();
        final Store.Contact creator = g.contacts.get(0);
        // OTHER is registered first so the injected contact can take that user's id; userType "2"
        // is the value the screen shows as manager, while the creator holds "3" and a plain member
        // "1".
        AppFlow.account(OTHER, "secret2");
        Store.Contact manager = new Store.Contact();
        // The store is shared with the stub server, so it is locked while contacts are added, as
        // every other access in these tests does.
        synchronized (StubServer.running().store) {
            manager.id = StubServer.running().store.newId();
            manager.group = g;
            manager.name = "李经理";
            manager.phone = OTHER;
            manager.userId = StubServer.running().store.usersByPhone.get(OTHER).id;
            manager.userType = "2";
            g.contacts.add(manager);
        }
        final ManageGroupActivity a = Robolectric.buildActivity(ManageGroupActivity.class, manageIntent(g)).setup().get();
        // The manager's name comes in after a server reply, so the test waits for it before it
        // reads the creator label.
        waitText(a, R.id.tv_group_manager, "李经理");
        assertEquals(CREATOR, text(a, R.id.tv_group_creator));

        // the creator's card
        a.findViewById(R.id.rl_group_creator).performClick();
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudContactDetailActivity.class.getName(), card.getComponent().getClassName());
        // The card is opened with the creator's contact id and user id, both as strings.
        assertEquals(String.valueOf(creator.id), card.getStringExtra("contact_id"));
        assertEquals(String.valueOf(creator.userId), card.getStringExtra("user_id"));

        // rename
        a.findViewById(R.id.rl_group_name).performClick();
        Intent rename = shadowOf(a).getNextStartedActivity();
        UpdateGroupNameActivity u = Robolectric.buildActivity(UpdateGroupNameActivity.class, rename).setup().get();
        assertEquals("研发部", ((EditText) u.findViewById(R.id.et_new_group_name)).getText().toString());
        ((EditText) u.findViewById(R.id.et_new_group_name)).setText("研发中心");
        u.findViewById(R.id.tv_confrim).performClick();
        // Robolectric does not deliver results between activities built on their own, so the
        // rename screen's result code and intent are copied back to the management screen by hand.
        shadowOf(a).receiveResult(rename, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        waitText(a, R.id.tv_group_name, "研发中心");
        // The rename must reach the store as well as the label.
        assertEquals("研发中心", g.name);

        // avatar: gallery, crop, Qiniu upload with a token for this team
        a.findViewById(R.id.rl_group_head).performClick();
        // The head row opens a popup window, not an activity; its gallery button starts the
        // picker.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.btn_check_from_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The picked URI leads to a crop request, and the 40x40 bitmap put in the crop result's
        // data extra is what gets uploaded.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload runs in the background, so the test polls g.img while holding the store's
        // lock until the server has recorded a URL, which must point at the stub server's /file/
        // path.
        AppFlow.waitUntil("the avatar upload", new Callable<Boolean>() {
            public Boolean call() {
                synchronized (StubServer.running().store) {
                    return g.img.length() > 0;
                }
            }
        });
        assertTrue(g.img.startsWith(StubServer.running().base() + "/file/"));

        // remove the manager from the grid
        a.findViewById(R.id.rl_group_manager).performClick();
        // Clicking the manager row shows the grid; delImage(0) removes its first entry, after
        // which the server sets the contact back to userType "1" and the label shows the
        // no-manager text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.aegv_group_manager).getVisibility());
        a.delImage(0);
        waitText(a, R.id.tv_group_manager, "无");
        assertEquals("1", manager.userType);

        // delete members goes to the dialer's delete mode for this team
        a.findViewById(R.id.managegroup_btn_back).performClick();
        a.findViewById(R.id.rl_group_delete).performClick();
        // Deleting members does not delete anything here: it starts the dialer with a delete
        // action and the team's CloudGroup under groupData.
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals("manage_delete_member", delete.getAction());
        assertEquals(g.id, ((CloudGroup) delete.getSerializableExtra("groupData")).groupId);

        // dissolve
        a.findViewById(R.id.rl_group_dissolve).performClick();
        // Dissolving asks for confirmation in a dialog; only the confirm click starts the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        Intent main = AppFlow.nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After dissolving, the app returns to MainActivity and the group is gone from the store,
        // so onlyGroupOrNull gives null.
        assertTrue(onlyGroupOrNull() == null);
    }

    @Test
    public void creatorAddsManagersAndDeletesMembersFromTheTeamList() throws Exception {
        createTeam("研发部");
        final Store.Group g = onlyGroup();
        AppFlow.account(OTHER, "secret2");
        Store.Contact member = new Store.Contact();
        Store.Contact guest = new Store.Contact();
        // member has OTHER's user id and guest has no account, which is what sets them apart when
        // managers are picked below.
        synchronized (StubServer.running().store) {
            member.id = StubServer.running().store.newId();
            member.group = g;
            member.name = "李经理";
            member.phone = OTHER;
            member.userId = StubServer.running().store.usersByPhone.get(OTHER).id;
            g.contacts.add(member);
            guest.id = StubServer.running().store.newId();
            guest.group = g;
            guest.name = "访客";
            guest.phone = "13900009999";
            g.contacts.add(guest);
        }
        ManageGroupActivity m = Robolectric.buildActivity(ManageGroupActivity.class, manageIntent(g)).setup().get();
        // No one is a manager yet, so the label shows the no-manager text before addImage is
        // called.
        waitText(m, R.id.tv_group_manager, "无");
        // addImage is called directly instead of through the grid, and starts the dialer with the
        // add-manager action.
        m.addImage();
        Intent pick = shadowOf(m).getNextStartedActivity();
        assertEquals("manage_add_manager", pick.getAction());

        // Only create() is run on the dialer; that is enough for its list to load the team.
        final CloudDialerActivity d = Robolectric.buildActivity(CloudDialerActivity.class, pick).create().get();
        final android.widget.ListView list = (android.widget.ListView) d.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the team's contacts", new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ListAdapter ad = list.getAdapter();
                // A list with header views wraps its adapter in HeaderViewListAdapter, so the real
                // adapter is unwrapped before counting; 3 rows are the creator, the member and the
                // guest.
                if (ad instanceof android.widget.HeaderViewListAdapter) {
                    ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
                }
                return ad != null && ad.getCount() == 3;
            }
        });
        d.findViewById(R.id.select_all).performClick();
        d.findViewById(R.id.mainactivity_btn_send).performClick();
        // The dialer finishes once the managers are saved, so isFinishing marks the end of the
        // request.
        AppFlow.waitUntil("managers set", new Callable<Boolean>() {
            public Boolean call() {
                return d.isFinishing();
            }
        });
        // Selecting all promotes only the contact who has an account: the guest ends as "1" and
        // the creator keeps "3".
        assertEquals("2", member.userType);
        assertEquals("1", guest.userType);
        assertEquals("3", g.contacts.get(0).userType);

        // back on the management screen the new manager shows
        ManageGroupActivity again = Robolectric.buildActivity(ManageGroupActivity.class, manageIntent(g)).setup().get();
        waitText(again, R.id.tv_group_manager, "李经理");

        // delete members: everyone selected, the creator stays
        again.findViewById(R.id.rl_group_delete).performClick();
        final CloudDialerActivity del = Robolectric.buildActivity(CloudDialerActivity.class,
                shadowOf(again).getNextStartedActivity()).create().get();
        final android.widget.ListView rows = (android.widget.ListView) del.findViewById(R.id.contactslist);
        AppFlow.waitUntil("the team's contacts", new Callable<Boolean>() {
            public Boolean call() {
                android.widget.ListAdapter ad = rows.getAdapter();
                if (ad instanceof android.widget.HeaderViewListAdapter) {
                    ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
                }
                return ad != null && ad.getCount() == 3;
            }
        });
        // Select all covers the creator too, yet only the other two are removed: the team is left
        // with one contact, still of type "3".
        del.findViewById(R.id.select_all).performClick();
        del.findViewById(R.id.mainactivity_btn_send).performClick();
        Intent back = AppFlow.nextStarted(del);
        assertEquals(ManageGroupActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, g.contacts.size());
        assertEquals("3", g.contacts.get(0).userType);
    }

    /** Approval leaders: chosen through the dialer's picker from the management screen, picked on the approval form. */
    @Test
    public void approvalLeadersAreChosenThenPickedOnTheForm() throws Exception {
        createTeam("研发部");
        final Store.Group g = onlyGroup();
        AppFlow.account(OTHER, "secret2");
        // joinGroup adds OTHER as contact 1 of the team; the name is then set so the picker row
        // can be found by it.
        ApprovalFlowTest.joinGroup(StubServer.running().store, g.id, OTHER);
        Store.Contact leader = g.contacts.get(1);
        leader.name = "李经理";
        ManageGroupActivity m = Robolectric.buildActivity(ManageGroupActivity.class, manageIntent(g)).setup().get();
        m.findViewById(R.id.rl_group_approve_setting).performClick();
        ScheduleManagerActivity setting = Robolectric.buildActivity(ScheduleManagerActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        // The setting screen starts with no approvers, and the empty text appears only after its
        // first load.
        waitText(setting, R.id.tv_schedule_manager_no_data, "还没有审批人");
        setting.findViewById(R.id.tv_schedule_manager_add).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        assertEquals("approval_leader_add", pick.getAction());

        final CloudDialerActivity d = Robolectric.buildActivity(CloudDialerActivity.class, pick).create().get();
        final android.widget.ListView people = (android.widget.ListView) d.findViewById(R.id.contactslist);
        // Two rows, the creator and the new member, must be present before the row is looked up by
        // name.
        AppFlow.waitUntil("the team's contacts", () -> ContactsTeamListTest.names(people).size() == 2);
        ContactsTeamListTest.row(people, "李经理").performClick();
        d.findViewById(R.id.mainactivity_btn_send).performClick();
        ScheduleManagerActivity shown = Robolectric.buildActivity(ScheduleManagerActivity.class,
                AppFlow.nextStarted(d)).setup().get();
        assertEquals("李经理", leaderNames(shown).get(0));

        // the approval form's leader picker lists him, and hands him back
        Intent select = new Intent(RuntimeEnvironment.getApplication(), ScheduleManagerActivity.class)
                .setAction("approval_leader_select").putExtra("group_id", String.valueOf(g.id));
        ScheduleManagerActivity picker = Robolectric.buildActivity(ScheduleManagerActivity.class, select).setup().get();
        assertEquals(1, leaderNames(picker).size());
        ((android.widget.ListView) picker.findViewById(R.id.lv_schedule_manager_list)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_schedule_manager_add).performClick();
        com.lzx.iteam.bean.ScheduleManager chosen = (com.lzx.iteam.bean.ScheduleManager) shadowOf(picker)
                .getResultIntent().getSerializableExtra("leader");
        assertEquals(String.valueOf(leader.userId), chosen.getUserId());

        // removed on the setting screen, he is gone from the form's picker
        android.widget.ListView rows = (android.widget.ListView) shown.findViewById(R.id.lv_schedule_manager_list);
        // The row is made fresh by the adapter rather than taken from the list, so this click runs
        // the delete listener the adapter sets on every row.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_schedule_manager_delete).performClick();
        waitText(shown, R.id.tv_schedule_manager_no_data, "还没有审批人");
        // A new picker built from the same select intent also shows the empty text, so the removal
        // was saved on the server and not just on the screen.
        ScheduleManagerActivity again = Robolectric.buildActivity(ScheduleManagerActivity.class, select).setup().get();
        waitText(again, R.id.tv_schedule_manager_no_data, "还没有审批人");
    }

    @Test
    public void memberLeavesTeamButCannotRename() throws Exception {
        createTeam("研发部");
        Store.Group g = onlyGroup();
        AppFlow.account(OTHER, "secret2");
        Store.Contact member = new Store.Contact();
        synchronized (StubServer.running().store) {
            member.id = StubServer.running().store.newId();
            member.group = g;
            member.name = "小张";
            member.phone = OTHER;
            member.userId = StubServer.running().store.usersByPhone.get(OTHER).id;
            g.contacts.add(member);
        }
        // Logged in as OTHER, the copied team data is changed to member role "1" and OTHER's
        // contact id, which the screen uses to decide what to offer.
        AppFlow.login(OTHER, "secret2");
        Intent in = manageIntent(g);
        CloudGroup cg = (CloudGroup) in.getSerializableExtra("groupData");
        cg.userType = "1";
        cg.contactId = String.valueOf(member.id);
        ManageGroupActivity a = Robolectric.buildActivity(ManageGroupActivity.class, in).setup().get();
        waitText(a, R.id.tv_group_creator, CREATOR);
        assertEquals("退出团队", text(a, R.id.disband_group));
        // For a member the manager-only block is GONE and the name row cannot be clicked, so
        // renaming is out of reach.
        assertEquals(View.GONE, a.findViewById(R.id.ll_not_manager_gone).getVisibility());
        assertFalse(a.findViewById(R.id.rl_group_name).isClickable());

        // For a member the same dissolve row and dialog leave the team: only OTHER's contact is
        // removed and the group stays.
        a.findViewById(R.id.rl_group_dissolve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.nextStarted(a);
        assertEquals(1, g.contacts.size());
        assertTrue(onlyGroupOrNull() != null);
    }

    @Test
    public void teamPermissionsAndUpgradeCode() {
        createTeam("研发部");
        final Store.Group g = onlyGroup();
        final ManageGroupActivity m = Robolectric.buildActivity(ManageGroupActivity.class, manageIntent(g)).setup().get();
        m.findViewById(R.id.rl_group_permission).performClick();
        Intent in = shadowOf(m).getNextStartedActivity();
        assertEquals(String.valueOf(g.id), in.getStringExtra("group_id"));
        final TeamPermissionActivity a = Robolectric.buildActivity(TeamPermissionActivity.class, in).setup().get();
        // The capacity comes from a server reply, so it is awaited; a team on the first plan shows
        // 50 and legwork off.
        waitText(a, R.id.tv_team_contact_count, "50人");
        assertEquals("关闭", text(a, R.id.tv_legwork_state));

        synchronized (StubServer.running().store) {
            // Codes the server will accept are added to the store while its lock is held.
            StubServer.running().store.teamUpgradeCodes.add("abc-abcd12341234");
        }
        enterCode(a, "abc12");
        // A malformed code is rejected at once with a toast, so no wait is needed here, unlike the
        // server replies below.
        assertEquals("升级码格式错误", ShadowToast.getTextOfLatestToast());
        enterCode(a, "abc-abcd12341234");
        waitToast("升级成功");
        // A valid code sets the group's plan to 1; using it a second time fails, so each code can
        // be spent only once.
        assertEquals(1, g.plan);
        enterCode(a, "abc-abcd12341234");
        waitToast("升级失败");

        TeamPermissionActivity again = Robolectric.buildActivity(TeamPermissionActivity.class, in).setup().get();
        // A new screen reads the upgraded plan from the server: 500 and legwork on.
        waitText(again, R.id.tv_team_contact_count, "500人");
        assertEquals("开启", text(again, R.id.tv_legwork_state));
    }

    // ---------------------------------------------------------------------------------------

    private void enterCode(TeamPermissionActivity a, String code) {
        // The title's right button opens the upgrade dialog; its field and button are looked up
        // through the dialog's window.
        a.findViewById(R.id.title_tv_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.getWindow().findViewById(R.id.et_accound_upgrade_edit)).setText(code);
        d.getWindow().findViewById(R.id.iv_accound_upgrade_btn).performClick();
    }

    private static void waitToast(final String text) {
        // Only the latest toast is compared, so an earlier toast with the same text would satisfy
        // the wait at once.
        AppFlow.waitUntil("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The names the leader list shows, once it has come. */
    private static java.util.List<String> leaderNames(ScheduleManagerActivity a) {
        final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.lv_schedule_manager_list);
        AppFlow.waitUntil("the leaders", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_schedule_manager_name)).getText().toString());
        }
        return names;
    }

    /**
     * Builds the intent as the creator sees it: userType "3", contact 0 as the current contact, an
     * empty image and where set to structure.
     */
    private static Intent manageIntent(Store.Group g) {
        CloudGroup cg = new CloudGroup();
        cg.groupId = g.id;
        cg.groupName = g.name;
        cg.groupType = g.type;
        cg.userType = "3";
        cg.contactId = String.valueOf(g.contacts.get(0).id);
        cg.groupImg = "";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ManageGroupActivity.class);
        in.putExtra("groupData", cg);
        in.putExtra("where", "structure");
        return in;
    }

    /** Creates a team through CreateGroupActivity (members may add, attendance on). */
    private static CreateGroupActivity createTeam(String name) {
        CreateGroupActivity a = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.name_edit)).setText(name);
        a.findViewById(R.id.rl_add_member).performClick();
        a.findViewById(R.id.ll_creategroup_btn_ok).performClick();
        waitVisible(a, R.id.ll_create_success);
        return a;
    }

    private static void waitVisible(final Activity a, final int id) {
        AppFlow.waitUntil("view shown", new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitText(final Activity a, final int id, final String text) {
        AppFlow.waitUntil("text " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /**
     * Assumes the view is a TextView; another type throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Store.Group onlyGroup() {
        Store.Group g = onlyGroupOrNull();
        // Fails the test at once if the store holds no group.
        assertNotNull(g);
        return g;
    }

    private static Store.Group onlyGroupOrNull() {
        synchronized (StubServer.running().store) {
            // Returns whichever group the map's values yield first; the tests keep a single group,
            // so that is the team just created.
            return StubServer.running().store.groups.isEmpty() ? null
                    : StubServer.running().store.groups.values().iterator().next();
        }
    }
}
