/*
 * Drives the approval screens under Robolectric against the in-process stub server, checking both
 * what the screens show and what the server's Store recorded. Each test registers accounts and has
 * one user create a group through a signed API post. The other user is then written straight into
 * the group in the Store, and AppFlow.login switches sessions whenever the story changes hands.
 * Because replies arrive asynchronously, the helpers at the bottom poll the UI through
 * AppFlow.waitUntil. Private fields such as mGridView and mFragmentList are reached by reflection.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.bean.DateBean;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.stubserver.ApprovalPaths;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Approvals, from the request through the approver's decision to the applicant's cancel. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

    /**
     * Both numbers serve as login names and as contact names; each test that uses them registers
     * them with AppFlow.account before logging in.
     */
    static final String APPLICANT = "13800000021", APPROVER = "13800000022";

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches StubServer.running(), which the tests read afterwards for
        // its store.
        AppFlow.server();
        // Stored before any activity is built, so every screen in the test reads first_started as
        // false.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
    }

    @Test
    public void outRequestIsApprovedThenCancelled() throws Exception {
        // The store is the server's live state: assertions below read approvals from it directly
        // instead of asking the API.
        final Store store = StubServer.running().store;
        AppFlow.account(APPLICANT, "secret1");
        AppFlow.account(APPROVER, "secret1");
        // The approver logs in first so that the group post below is signed under the approver's
        // session and the approver owns the group.
        AppFlow.login(APPROVER, "secret1");
        // between() cuts the value after "group_id": up to the next comma out of the raw JSON
        // reply and strips quotes, so the id works whether the server quotes it or not.
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("审批组") + "&group_type=0"), "\"group_id\":", ",");
        // Membership is written into the Store rather than going through an invite, so the
        // applicant sees the group with no accept step.
        joinGroup(store, Long.parseLong(groupId), APPLICANT);
        long approverId = store.usersByPhone.get(APPROVER).id;

        // The applicant asks to go out for a whole day and half of the next.
        AppFlow.login(APPLICANT, "secret1");
        ApprovalActivity home = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        // Waiting for the team name means the group has loaded before the create button and the
        // type grid are used.
        waitText(home, R.id.approval_tv_team, "审批组");
        home.findViewById(R.id.approval_ll_create).performClick();
        GridView grid = ReflectionHelpers.getField(home, "mGridView");
        // Grid position 2 is the type whose create screen is titled as asserted below; the Store
        // check later expects type 3 for this request.
        grid.performItemClick(null, 2, 2);
        // Robolectric records started activities without launching them, so each next screen is
        // built by hand from the recorded intent.
        Intent createIntent = shadowOf(home).getNextStartedActivity();
        ApprovalCreateActivity create = Robolectric.buildActivity(ApprovalCreateActivity.class, createIntent).setup()
                .get();
        assertEquals("外出申请", ((TextView) create.findViewById(R.id.approval_create_tv_title)).getText().toString());
        long day = 1767225600L; // 2026-01-01 00:00 UTC
        // Keys are day starts in seconds; part 0 marks the first day whole and part 1 the next day
        // half, which the detail later totals as 1.5 days.
        HashMap<Long, DateBean> dates = new HashMap<Long, DateBean>();
        dates.put(day, new DateBean(day, 0));
        dates.put(day + 86400, new DateBean(day + 86400, 1));
        create.findViewById(R.id.ap_create_rl_start).performClick();
        // The date picker's result is fed back directly under the select_date extra, as if the
        // user had picked these two days.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("select_date", dates));
        // Only the id and name are set, which is all the create screen is given for the approver.
        ScheduleManager leader = new ScheduleManager();
        leader.setUserId(String.valueOf(approverId));
        leader.setUserName(APPROVER);
        create.findViewById(R.id.ap_create_rl_member).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("leader", leader));
        ((EditText) create.findViewById(R.id.ap_create_et_reason)).setText("拜访客户");
        create.findViewById(R.id.ap_create_tv_submit).performClick();
        // Submitting posts to the server and finishes the screen only after the reply, so the
        // toast and the Store are checked after isFinishing turns true.
        waitFinished(create);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // This is the only approval in the Store, so the first value is the one just created.
        ApprovalPaths.Approval ap = ApprovalPaths.of(store).approvals.values().iterator().next();
        assertEquals(3, ap.type);
        assertEquals(approverId, ap.approveAdmin);

        // The approver sees it waiting, with its badge, and agrees.
        AppFlow.login(APPROVER, "secret1");
        final ApprovalActivity approverHome = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        waitText(approverHome, R.id.approval_tv_team, "审批组");
        // Page 1 of the fragment list holds approvals waiting for me; page 0 holds my own
        // applications.
        final ListView toApprove = listOf(approverHome, 1);
        AppFlow.waitUntil("the request to approve", new Callable<Boolean>() {
            public Boolean call() {
                return toApprove.getAdapter() != null && toApprove.getAdapter().getCount() == 1;
            }
        });
        // Checked after the list has its single row, so the red dot reflects the pending request.
        assertEquals(View.VISIBLE, approverHome.findViewById(R.id.tv_approval_red_dot).getVisibility());
        toApprove.performItemClick(null, 0, 0);
        ApprovalDetailActivity detail = Robolectric.buildActivity(ApprovalDetailActivity.class,
                shadowOf(approverHome).getNextStartedActivity()).setup().get();
        // The condition is already true, so this call serves only for the processing waitUntil
        // does before returning; the days text is read afterwards.
        AppFlow.waitUntil("the detail", () -> true);
        assertEquals("1.5天", ((TextView) detail.findViewById(R.id.tv_days)).getText().toString());
        detail.findViewById(R.id.ap_detail_tv_agree).performClick();
        // ap is the live Store object, so the server's handling of the agree request changes its
        // status in place and the poll sees it.
        AppFlow.waitUntil("the approval agreed", () -> ap.status == 1);
        // Once a decision is recorded, the agree and refuse buttons must be hidden.
        AppFlow.waitUntil("the buttons gone", () -> detail.findViewById(R.id.ap_detail_ll_operate)
                .getVisibility() == View.GONE);

        // The applicant, opening it by id as from the calendar, cancels it with a reason.
        AppFlow.login(APPLICANT, "secret1");
        // Only the approval id, as a string, and the "attendance" action are passed, so the detail
        // screen has to fetch the approval by id.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ApprovalDetailActivity.class)
                .setAction("attendance").putExtra("approval_id", String.valueOf(ap.id));
        final ApprovalDetailActivity mine = Robolectric.buildActivity(ApprovalDetailActivity.class, byId).setup()
                .get();
        AppFlow.waitUntil("the cancel button", () -> mine.findViewById(R.id.ap_detail_tv_cancel)
                .getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.ap_detail_tv_cancel).performClick();
        // The cancel click opens a reason dialog; its EditText and confirm button are found by
        // walking its decor view.
        Dialog reason = ShadowDialog.getLatestDialog();
        EditText et = findEdit(reason.getWindow().getDecorView());
        et.setText("行程取消");
        clickText(reason.getWindow().getDecorView(), "确定");
        // Polls the Store until the server has recorded the cancel request; the reason is then
        // compared with what was typed.
        AppFlow.waitUntil("the cancel asked", () -> ap.cancel == 0);
        assertEquals("行程取消", ap.cancelReason);
        // After the cancel is asked, the cancel button must disappear from the detail.
        AppFlow.waitUntil("the cancel step shown", () -> mine.findViewById(R.id.ap_detail_tv_cancel)
                .getVisibility() == View.GONE);
    }

    /** Long-pressing my application deletes it from my list; the approver still has it. */
    @Test
    public void longPressDeletesFromMyList() throws Exception {
        final Store store = StubServer.running().store;
        AppFlow.account(APPLICANT, "secret1");
        AppFlow.account(APPROVER, "secret1");
        AppFlow.login(APPROVER, "secret1");
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("审批组") + "&group_type=0"), "\"group_id\":", ",");
        joinGroup(store, Long.parseLong(groupId), APPLICANT);
        AppFlow.login(APPLICANT, "secret1");
        // The application is created straight through the API under the applicant's session;
        // approval_dates is a URL-encoded JSON array of part and day-start time.
        AttendancePunchTest.signedPost("/api/v2/event/approval/new", "approval_group_id=" + groupId
                + "&approval_reason=x&approve_admin=" + store.usersByPhone.get(APPROVER).id + "&approval_type=3"
                + "&approval_dates=" + AttendancePunchTest.enc("[{\"part\":0,\"time\":1767225600}]"));

        // Built after the post, so its first load already includes the application.
        ApprovalActivity home = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
        waitText(home, R.id.approval_tv_team, "审批组");
        final ListView mine = listOf(home, 0);
        AppFlow.waitUntil("my application", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        // The long-click listener is called directly; position 0 selects the only row.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
        // Confirms the delete in the dialog the long press opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_confirm_btn).performClick();
        AppFlow.waitUntil("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, mine.getAdapter().getCount());
        // list_type=1 is the applicant's own list: after the delete it must be exactly empty.
        String left = AttendancePunchTest.signedPost("/api/event/approval/list", "group_id=" + groupId + "&list_type=1");
        assertEquals("{\"code\":0,\"msg\":\"\",\"data\":{\"attendances\":[]}}", left);
        // Logging in again changes the session that signedPost signs with, so the next list is the
        // approver's.
        AppFlow.login(APPROVER, "secret1");
        String theirs = AttendancePunchTest.signedPost("/api/event/approval/list", "group_id=" + groupId
                + "&list_type=2");
        // The message of the failed assertion is the whole reply, for diagnosis.
        assertTrue(theirs, theirs.contains("\"approval_reason\":\"x\""));
    }

    /** The date picker refuses a day I already asked to go out, and takes another day's afternoon. */
    @Test
    public void datePickerRefusesRequestedDays() throws Exception {
        AppFlow.account(APPLICANT, "secret1");
        AppFlow.login(APPLICANT, "secret1");
        // A single user is both applicant and approver here, so no second account is needed.
        String groupId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/group/add",
                "group_name=" + AttendancePunchTest.enc("审批组") + "&group_type=0"), "\"group_id\":", ",");
        java.util.Calendar now = java.util.Calendar.getInstance();
        int year = now.get(java.util.Calendar.YEAR), month = now.get(java.util.Calendar.MONTH) + 1;
        // The other day is the 1st, or the 2nd when today is the 1st; for example today 15 gives 1
        // and today 1 gives 2, so it never equals today and stays in this month.
        int today = now.get(java.util.Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1;
        // A whole-day request (part 0) for today, so the picker must treat today as taken.
        AttendancePunchTest.signedPost("/api/v2/event/approval/new", "approval_group_id=" + groupId
                + "&approval_reason=x&approve_admin=" + StubServer.running().store.usersByPhone.get(APPLICANT).id
                + "&approval_type=3&approval_dates=" + AttendancePunchTest.enc("[{\"part\":0,\"time\":"
                + com.lzx.iteam.util.DateUtil.getOneDayBegin(year, month, today) + "}]"));

        // An empty selection, with the group id the picker uses to look up the existing requests.
        final SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, new Intent()
                .putExtra("group_id", groupId).putExtra("select_date", new HashMap<Long, DateBean>())
                .putExtra("approval_type", 2)).setup().get();
        // mDatas is private; non-null means the month has loaded.
        AppFlow.waitUntil("the month", () -> ReflectionHelpers.getField(picker, "mDatas") != null);
        GridView grid = (GridView) picker.findViewById(R.id.calentar_gridview);
        // first + n is used as the grid position of day n of this month, based on the adapter's
        // start position.
        int first = ((com.lzx.iteam.widget.schedulecalendar.CalendarAdapter) grid.getAdapter()).getStartPositon() - 8;
        grid.performItemClick(grid.getChildAt(first + today), first + today, 0);
        // Tapping the already-requested day is refused with a toast and adds nothing to the
        // selection.
        assertEquals("出差、请假、外出、加班 不可以选择", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(first + other), first + other, 0);
        // Tapping a free day opens a popup for the part of the day; choosing PM is stored as part
        // 2, asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_date_PM).performClick();
        // The title's right button returns the selection as the result intent.
        picker.findViewById(R.id.title_tv_right).performClick();
        HashMap<?, ?> back = (HashMap<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("select_date");
        assertEquals(2, ((DateBean) back.get(com.lzx.iteam.util.DateUtil.getOneDayBegin(year, month, other))).getPart());
        // Only the free day is in the result; the refused day was never added.
        assertEquals(1, back.size());
    }

    // ---- helpers

    static void joinGroup(Store store, long groupId, String phone) {
        // Holds the Store's monitor while changing the group, so this does not interleave with
        // other code that synchronizes on the same store.
        synchronized (store) {
            // An unknown group id or phone leaves g or u null and fails the test with a
            // NullPointerException.
            Store.Group g = store.groups.get(groupId);
            Store.User u = store.usersByPhone.get(phone);
            Store.Contact c = new Store.Contact();
            c.id = store.newId();
            c.group = g;
            // The contact is tied to the user only by id; name and phone are both set to the phone
            // number.
            c.userId = u.id;
            c.name = phone;
            c.phone = phone;
            g.contacts.add(c);
        }
    }

    /**
     * Polls until the fragment at that page exists and has a view containing the list, then
     * returns it.
     */
    static ListView listOf(final ApprovalActivity home, final int page) {
        // One-element array so the anonymous Callable can hand the found list back to this method.
        final ListView[] lv = new ListView[1];
        AppFlow.waitUntil("the fragment " + page, new Callable<Boolean>() {
            public Boolean call() {
                List<Fragment> list = ReflectionHelpers.getField(home, "mFragmentList");
                // The list may be shorter than page, or the fragment's view may not exist yet;
                // both count as not ready.
                View v = list.size() > page ? list.get(page).getView() : null;
                lv[0] = v == null ? null : (ListView) v.findViewById(R.id.ap_fg_item_iv);
                return lv[0] != null;
            }
        });
        return lv[0];
    }

    static void waitText(final Activity a, final int id, final String text) {
        AppFlow.waitUntil(text, new Callable<Boolean>() {
            public Boolean call() {
                // Exact, whole-text comparison; the view at id must be a TextView or the cast
                // throws.
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    static void waitFinished(final Activity a) {
        AppFlow.waitUntil(a.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true once finish() has been called, before the activity is
                // destroyed.
                return a.isFinishing();
            }
        });
    }

    /**
     * Depth-first in child order: returns the first EditText found, or null when the tree has
     * none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    static boolean clickText(View v, String text) {
        // Only a shown TextView with exactly this text is clicked; buttons are TextViews, so they
        // match too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            // performClick returns false when no click listener ran, and then the search goes on
            // to the remaining views.
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
