/*
 * Tests the weekly-report screens against StubServer. setUp puts one team straight into the Store:
 * group 周报团队, with contact 老王 as user 13800000021. Every activity is built from an intent that has
 * first gone through a Parcel, so an extra that cannot be marshalled fails here as it would on a
 * real launch. writeWeekly goes hub → create → week picker → publish and returns the intent that
 * publishing started. The tests then follow that intent into the detail list, comments, editing,
 * deleting, notices, templates and reader permissions. AppFlow.login switches accounts between
 * steps to check what each user may see or do.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Weekly report jobs: the hub (the 工作 grid's 周报 cell), writing a weekly for a picked week, my weeklies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class WeeklyTest {

    /**
     * The team built in setUp. Tests that add a second member or pass a group id reuse it.
     */
    private Store.Group group;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account("13800000021", "secret1");
        AppFlow.login("13800000021", "secret1");
        Store store = StubServer.running().store;
        // The Store is changed under its own lock, because the server reads it from its own
        // threads while answering requests.
        synchronized (store) {
            group = new Store.Group();
            // The group and each contact get their ids from store.newId(), and the group is
            // registered under that id in store.groups.
            group.id = store.newId();
            group.name = "周报团队";
            store.groups.put(group.id, group);
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.group = group;
            // The contact is tied to the logged-in account by its user id, which makes that
            // account a member of the team.
            c.userId = store.usersByPhone.get("13800000021").id;
            c.name = "老王";
            c.userType = "3";
            group.contacts.add(c);
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Writing the intent into a Parcel and reading it back gives a copy whose extras went
        // through real marshalling. setDataPosition(0) rewinds before the read, and recycle()
        // returns the Parcel.
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return Robolectric.buildActivity(cls, copy).setup().get();
    }

    private static void waitRows(final ListView list, final int rows) {
        AppFlow.waitUntil(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                // At least rows, not exactly, because some lists may already hold more.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        // After the count is reached, the main looper runs for 100 ms more, so posted layout and
        // follow-up work finish before getChildAt is used.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static String viewText(View v) {
        // A TextView yields its text. A group yields its children's texts depth first, each
        // followed by a space. Any other view yields "". Unlike a visibility filter, hidden views
        // are included.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(viewText(g.getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    /** Writes a weekly from the hub's create button: picks this week, fills the first field, publishes. */
    private Intent writeWeekly(String text) {
        final WeeklyMainActivity main = start(WeeklyMainActivity.class, new Intent());
        // The team name appears only after the hub has loaded the team, and the create button
        // needs that team.
        AppFlow.waitUntil("the weekly team", new Callable<Boolean>() {
            public Boolean call() {
                return "周报团队".equals(((TextView) main.findViewById(R.id.tv_weekly_main_team)).getText().toString());
            }
        });
        main.findViewById(R.id.ll_weekly_create).performClick();
        WeeklyCreateActivity create = start(WeeklyCreateActivity.class, AppFlow.nextStarted(main));
        ListView fields = (ListView) create.findViewById(R.id.weekly_cr_lv);
        // The create screen starts with at least 3 field rows. The tall screen set by @Config lets
        // all of them be laid out, so getChildAt finds them.
        waitRows(fields, 3);

        create.findViewById(R.id.weekly_cr_tv_time).performClick();
        // pick is kept because receiveResult must be given the same intent that the result
        // answers.
        Intent pick = AppFlow.nextStarted(create);
        WeeklyDateActivity date = start(WeeklyDateActivity.class, pick);
        ListView weeks = (ListView) date.findViewById(R.id.weekly_date_lv);
        waitRows(weeks, 5);
        // Position 1 is taken as this week. Passing the laid-out child lets the list's item
        // listener see the row view.
        weeks.performItemClick(weeks.getChildAt(1), 1, 0); // this week
        date.findViewById(R.id.title_tv_right).performClick();
        // Activities built one by one do not pass results to each other, so the picker's result
        // intent is handed to the create screen's onActivityResult by hand.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(date).getResultIntent());

        ((EditText) fields.getChildAt(0).findViewById(R.id.weekly_et_content)).setText(text);
        create.findViewById(R.id.title_tv_right).performClick();
        // The intent started by the publish button is returned for the caller to follow.
        return AppFlow.nextStarted(create);
    }

    @Test
    public void writeWeeklyForPickedWeekThenMyWeeklies() {
        Intent mine = writeWeekly("完成了薪酬模块");
        assertEquals(WeeklyDetailListActivity.class.getName(), mine.getComponent().getClassName());
        // Publishing leads to WeeklyDetailListActivity with the action my_weekly, meaning the
        // writer's own list.
        assertEquals("my_weekly", mine.getAction());
        WeeklyDetailListActivity list = start(WeeklyDetailListActivity.class, mine);
        ListView rows = (ListView) list.findViewById(R.id.lv_weekly_detail_list_list);
        waitRows(rows, 1);
        // The rows' text is the assertion message, so a failure shows what the list held.
        assertTrue(viewText(rows), viewText(rows).contains("完成了薪酬模块"));
    }

    @Test
    public void hubListsTheTeamsWeeks() {
        writeWeekly("周报内容");
        final WeeklyMainActivity main = start(WeeklyMainActivity.class, new Intent());
        final ListView weeks = (ListView) main.findViewById(R.id.lv_weekly_main_list);
        AppFlow.waitUntil("the team's weeks", new Callable<Boolean>() {
            public Boolean call() {
                return weeks.getAdapter() != null && weeks.getAdapter().getCount() >= 2; // year header + week
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Only the presence of 周 is checked, since the week labels depend on the current date.
        assertTrue(viewText(weeks), viewText(weeks).contains("周"));

        // Year filter: last year shows nothing, this year shows the week again (the week picked is
        // this week, so its year is this year except in a year's first days).
        if (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR) > 7) {
            ListView years = (ListView) main.findViewById(R.id.lv_weekly_main_year_list);
            main.findViewById(R.id.ll_weekly_main_year).performClick();
            // The year list's items are clicked directly after opening it with
            // ll_weekly_main_year. After position 1 the list is empty. After position 0 the count
            // must be 2 again: the year header plus the one week.
            years.performItemClick(null, 1, 0);
            assertEquals(0, weeks.getAdapter().getCount());
            main.findViewById(R.id.ll_weekly_main_year).performClick();
            years.performItemClick(null, 0, 0);
            assertEquals(2, weeks.getAdapter().getCount());
        }
    }

    private static WeeklyDetailListActivity myWeeklies(Intent mine, int rows) {
        // Builds my-weeklies from the given intent and waits until it shows at least rows rows.
        WeeklyDetailListActivity list = start(WeeklyDetailListActivity.class, mine);
        waitRows((ListView) list.findViewById(R.id.lv_weekly_detail_list_list), rows);
        return list;
    }

    @Test
    public void commentEditAndDeleteMyWeekly() {
        Intent mine = writeWeekly("第一版");
        WeeklyDetailListActivity list = myWeeklies(mine, 1);
        final ListView rows = (ListView) list.findViewById(R.id.lv_weekly_detail_list_list);

        // Comment
        rows.getChildAt(0).findViewById(R.id.tv_weekly_detail_list_item_comment).performClick();
        ((EditText) list.findViewById(R.id.et_weekly_detail_list_input)).setText("写得好");
        // The comment goes into the list screen's shared input and is sent. The wait looks for its
        // text anywhere in the rows.
        list.findViewById(R.id.tv_weekly_detail_list_send).performClick();
        AppFlow.waitUntil("the comment", new Callable<Boolean>() {
            public Boolean call() {
                return viewText(rows).contains("写得好");
            }
        });

        // Edit through the row's menu; the saved weekly comes back in my list.
        rows.getChildAt(0).findViewById(R.id.tv_weekly_detail_list_item_more).performClick();
        // The row's more button shows a PopupWindow, and the application shadow's latest popup is
        // that menu.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_weekly_operate_edit).performClick();
        // The edit intent comes from the list. Its fields arrive pre-filled with the saved weekly,
        // so the first field must hold 第一版.
        WeeklyCreateActivity edit = start(WeeklyCreateActivity.class, AppFlow.nextStarted(list));
        ListView fields = (ListView) edit.findViewById(R.id.weekly_cr_lv);
        waitRows(fields, 3);
        EditText first = (EditText) fields.getChildAt(0).findViewById(R.id.weekly_et_content);
        assertEquals("第一版", first.getText().toString());
        first.setText("第二版");
        edit.findViewById(R.id.title_tv_right).performClick();
        // Saving starts my-weeklies again. A new screen is built from that intent, and rows2 is
        // read from it rather than from the old list.
        list = myWeeklies(AppFlow.nextStarted(edit), 1);
        final ListView rows2 = (ListView) list.findViewById(R.id.lv_weekly_detail_list_list);
        AppFlow.waitUntil("the edited weekly", new Callable<Boolean>() {
            public Boolean call() {
                return viewText(rows2).contains("第二版");
            }
        });

        // Delete after confirming.
        rows2.getChildAt(0).findViewById(R.id.tv_weekly_detail_list_item_more).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.ll_weekly_operate_delete).performClick();
        // Delete asks through a dialog, and its confirm button sends the delete.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the weekly to go", new Callable<Boolean>() {
            public Boolean call() {
                return rows2.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void commentNoticeOpensTheWeekly() throws Exception {
        // A member writes a weekly; the owner (who may read it) comments on it; the member sees the notice.
        AppFlow.account("13800000022", "secret2");
        Store store = StubServer.running().store;
        synchronized (store) {
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.group = group;
            c.userId = store.usersByPhone.get("13800000022").id;
            c.name = "小张";
            // 小张 joins the same team as a plain contact, without the userType that 老王 was given.
            group.contacts.add(c);
        }
        AppFlow.login("13800000022", "secret2");
        Intent mine = writeWeekly("小张的周报");
        // Called while 小张 is logged in, since the grant is sent with the current session's key. It
        // lets 老王's id read 小张's weeklies.
        grantReader(store.usersByPhone.get("13800000021").id);

        AppFlow.login("13800000021", "secret1");
        final WeeklyMainActivity main = start(WeeklyMainActivity.class, new Intent());
        final ListView weeks = (ListView) main.findViewById(R.id.lv_weekly_main_list);
        AppFlow.waitUntil("the team's weeks", new Callable<Boolean>() {
            public Boolean call() {
                return weeks.getAdapter() != null && weeks.getAdapter().getCount() >= 2;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Position 1 is the first week under the year header. It opens that week's team list with
        // the action weekly_list.
        weeks.performItemClick(weeks.getChildAt(1), 1, 0);
        Intent week = AppFlow.nextStarted(main);
        assertEquals("weekly_list", week.getAction());
        WeeklyDetailListActivity list = myWeeklies(week, 1);
        ListView rows = (ListView) list.findViewById(R.id.lv_weekly_detail_list_list);
        assertTrue(viewText(rows).contains("小张的周报"));
        // The row shows the writer's name, not the name of the logged-in reader.
        assertEquals("小张", viewText(rows.getChildAt(0).findViewById(R.id.tv_weekly_detail_list_item_user_name)));
        rows.getChildAt(0).findViewById(R.id.tv_weekly_detail_list_item_comment).performClick();
        ((EditText) list.findViewById(R.id.et_weekly_detail_list_input)).setText("收到");
        list.findViewById(R.id.tv_weekly_detail_list_send).performClick();
        final ListView r = rows;
        AppFlow.waitUntil("the comment", new Callable<Boolean>() {
            public Boolean call() {
                return viewText(r).contains("收到");
            }
        });

        AppFlow.login("13800000022", "secret2");
        // WeeklyMsgActivity reads the group id from the extra "groupId" as a string, the same as
        // WeeklyCreateActivity below.
        Intent msgs = new Intent().putExtra("groupId", String.valueOf(group.id));
        WeeklyMsgActivity notices = start(WeeklyMsgActivity.class, msgs);
        ListView lv = (ListView) notices.findViewById(R.id.weekly_msg_lv);
        waitRows(lv, 1);
        assertTrue(viewText(lv), viewText(lv).contains("收到"));
        // The notice is from 老王, the commenter.
        assertEquals("老王", viewText(lv.getChildAt(0).findViewById(R.id.talk_message_item_user_name)));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Clicking the notice opens WeeklyDetailActivity for the weekly that was commented on.
        final WeeklyDetailActivity detail = start(WeeklyDetailActivity.class, AppFlow.nextStarted(notices));
        AppFlow.waitUntil("the weekly", new Callable<Boolean>() {
            public Boolean call() {
                return viewText(detail.findViewById(R.id.ll_weekly_detail_list_item_content)).contains("小张的周报");
            }
        });
        assertEquals("小张", viewText(detail.findViewById(R.id.tv_weekly_detail_list_item_user_name)));
    }

    @Test
    public void templatesCreateSetDefaultDelete() {
        // The template screens read "group_id", unlike the "groupId" extra of the create and
        // message screens.
        Intent manage = new Intent().putExtra("group_id", String.valueOf(group.id));
        WeeklyTemplateActivity templates = start(WeeklyTemplateActivity.class, manage);
        final ListView list = (ListView) templates.findViewById(R.id.weekly_date_lv);
        waitRows(list, 1); // the built-in one

        // The title's right button opens the template editor for a new template.
        templates.findViewById(R.id.title_tv_right).performClick();
        Intent create = AppFlow.nextStarted(templates);
        final WeeklyTemplateEditActivity edit = start(WeeklyTemplateEditActivity.class, create);
        ListView fields = (ListView) edit.findViewById(R.id.weekly_date_lv);
        // Only two of the at least 3 field rows are filled. The weekly later built from this
        // template is expected to have exactly 2 fields, so the empty row does not count.
        waitRows(fields, 3);
        ((EditText) edit.findViewById(R.id.weekly_edit_tv)).setText("研发周报");
        ((EditText) fields.getChildAt(0).findViewById(R.id.vote_item_et_content)).setText("本周代码");
        ((EditText) fields.getChildAt(1).findViewById(R.id.vote_item_et_content)).setText("下周计划");
        edit.findViewById(R.id.title_tv_right).performClick();
        AppFlow.waitUntil("the editor to finish", new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The editor's result is delivered by hand with RESULT_OK and no data. The list must then
        // reload to 2 rows.
        shadowOf(templates).receiveResult(create, Activity.RESULT_OK, null);
        waitRows(list, 2);
        assertTrue(viewText(list), viewText(list).contains("研发周报"));

        // Make it the default; a new weekly then starts from its fields.
        int mine = viewText(list.getChildAt(0)).contains("研发周报") ? 0 : 1;
        list.getChildAt(mine).findViewById(R.id.weekly_mould_click).performClick();
        // A weekly built for the group after weekly_mould_click takes its fields from the new
        // default, 2 rows with 本周代码 among them.
        final WeeklyCreateActivity weekly = start(WeeklyCreateActivity.class,
                new Intent().putExtra("groupId", String.valueOf(group.id)));
        final ListView rows = (ListView) weekly.findViewById(R.id.weekly_cr_lv);
        AppFlow.waitUntil("the default template's fields", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(viewText(rows), viewText(rows).contains("本周代码"));

        // Long press deletes it after confirming.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(mine), mine, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("the template to go", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void aMembersTemplateIsRefused() throws Exception {
        AppFlow.account("13800000022", "secret2");
        // Adds 13800000022 to the group through ApprovalFlowTest.joinGroup, so this account is a
        // member but neither the creator nor an admin.
        ApprovalFlowTest.joinGroup(StubServer.running().store, group.id, "13800000022");
        AppFlow.login("13800000022", "secret2");
        WeeklyTemplateActivity templates = start(WeeklyTemplateActivity.class,
                new Intent().putExtra("group_id", String.valueOf(group.id)));
        waitRows((ListView) templates.findViewById(R.id.weekly_date_lv), 1);
        templates.findViewById(R.id.title_tv_right).performClick();
        WeeklyTemplateEditActivity edit = start(WeeklyTemplateEditActivity.class, AppFlow.nextStarted(templates));
        ListView fields = (ListView) edit.findViewById(R.id.weekly_date_lv);
        waitRows(fields, 3);
        ((EditText) edit.findViewById(R.id.weekly_edit_tv)).setText("我的周报");
        ((EditText) fields.getChildAt(0).findViewById(R.id.vote_item_et_content)).setText("本周");
        edit.findViewById(R.id.title_tv_right).performClick();
        AppFlow.waitUntil("the refusal", new Callable<Boolean>() {
            public Boolean call() {
                // The refusal arrives as a toast with this text, and the editor must stay open
                // afterwards.
                return "只有团队的创建者和管理员可以设置周报模板".equals(
                        org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!edit.isFinishing());
    }

    /**
     * "谁能看我的周报": adds a reader as the contact picker's weekly branch does (CloudDialerActivity
     * addWeeklyManager: the user ids, comma-joined, through the app's own sender).
     */
    private void grantReader(long userId) {
        // Set on the main looper by the handler below. The wait reads it from the Callable.
        final boolean[] done = new boolean[1];
        android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper()) {
            public void handleMessage(android.os.Message m) {
                // Any arg1 other than 0 fails the assertion inside handleMessage.
                assertEquals(0, m.arg1);
                done[0] = true;
            }
        };
        java.util.List<org.apache.http.NameValuePair> nvps = new java.util.ArrayList<org.apache.http.NameValuePair>();
        // api_key is the current session's mSid, so the grant is made by whoever is logged in when
        // this runs.
        nvps.add(new org.apache.http.message.BasicNameValuePair("api_key", com.lzx.iteam.net.LocalLogin.getInstance().mSid));
        nvps.add(new org.apache.http.message.BasicNameValuePair("group_id", String.valueOf(group.id)));
        // A single user id. The picker's branch joins several ids with commas.
        nvps.add(new org.apache.http.message.BasicNameValuePair("reviewers", String.valueOf(userId)));
        com.lzx.iteam.net.WithoutObjMsg msg = new com.lzx.iteam.net.WithoutObjMsg(h.obtainMessage(3012));
        msg.mApi = "/api/event/weekly/permission_user_add";
        msg.mParams = nvps;
        // Sent through the app's own AsynHttpClient, so the reply comes back through the same path
        // as the app's own requests, to h on the main looper.
        com.lzx.iteam.net.AsynHttpClient.getInstance(RuntimeEnvironment.getApplication()).execEventHttp(msg);
        AppFlow.waitUntil("the reader added", new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }

    @Test
    public void whoMayReadMyWeeklies() throws Exception {
        AppFlow.account("13800000022", "secret2");
        Store store = StubServer.running().store;
        synchronized (store) {
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.group = group;
            c.userId = store.usersByPhone.get("13800000022").id;
            c.name = "小张";
            group.contacts.add(c);
        }
        // 老王 is still logged in from setUp and writes the weekly that 小张 will be allowed to read.
        writeWeekly("老王的周报");
        grantReader(store.usersByPhone.get("13800000022").id);

        // The hub's manage button opens the readers list; 小张 is on it and is removed.
        final WeeklyMainActivity main = start(WeeklyMainActivity.class, new Intent());
        AppFlow.waitUntil("the weekly team", new Callable<Boolean>() {
            public Boolean call() {
                return "周报团队".equals(((TextView) main.findViewById(R.id.tv_weekly_main_team)).getText().toString());
            }
        });
        main.findViewById(R.id.iv_weekly_main_manage).performClick();
        // The hub's manage button starts ScheduleManagerActivity, which lists this team's readers.
        ScheduleManagerActivity readers = start(ScheduleManagerActivity.class, AppFlow.nextStarted(main));
        final ListView list = (ListView) readers.findViewById(R.id.lv_schedule_manager_list);
        waitRows(list, 1);
        assertTrue(viewText(list), viewText(list).contains("小张"));

        // While on the list, 小张 sees the week; after removal he no longer does.
        AppFlow.login("13800000022", "secret2");
        // weeksSeen() builds a fresh hub as 小张. While he is on the list, he sees the one week.
        assertEquals(1, weeksSeen());
        // The delete is sent as 老王 by the list screen built earlier while 老王 was logged in.
        AppFlow.login("13800000021", "secret1");
        list.getChildAt(0).findViewById(R.id.iv_schedule_manager_delete).performClick();
        AppFlow.waitUntil("the reader removed", new Callable<Boolean>() {
            public Boolean call() {
                // The list may be hidden once it is empty, so either condition ends the wait.
                return list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() == 0;
            }
        });
        AppFlow.login("13800000022", "secret2");
        // Once 小张 has been removed, a fresh hub shows him no weeks.
        assertEquals(0, weeksSeen());
    }

    /** The weeks the logged-in user's hub lists (year headers not counted). */
    private int weeksSeen() {
        // It is set to true before the hub starts, so the wait below ends only after this hub's
        // load clears it. A value left false by an earlier hub would end the wait at once.
        WeeklyMainActivity.isLoad = true; // the hub clears it when the team's list has come back
        final WeeklyMainActivity main = start(WeeklyMainActivity.class, new Intent());
        final ListView weeks = (ListView) main.findViewById(R.id.lv_weekly_main_list);
        AppFlow.waitUntil("the team's weeks", new Callable<Boolean>() {
            public Boolean call() {
                return !WeeklyMainActivity.isLoad;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int n = weeks.getAdapter() == null ? 0 : weeks.getAdapter().getCount();
        // One row is taken as the year header: a header plus 1 week gives 1, and an empty or
        // missing adapter gives 0.
        return n == 0 ? 0 : n - 1;
    }
}
