/*
 * Drives the salary screens end to end under Robolectric against the stub server's Store, which
 * setUp fills with a team of two contacts, the logged-in boss first and 小李 second. Activities are
 * never chained directly: each step reads the Intent the previous screen started and builds the
 * next screen from it through start, which parcels the extras. Most tests run the same path: main
 * waits for the team, fillBaseSalary types a base salary and returns the calculate Intent, and
 * runWizard clicks through the payroll steps. Assertions read spreadsheet cells by column index,
 * so they depend on the column order the screens lay out.
 */
package com.lzx.iteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.bean.SalaryRuleBean;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Salary, from SalaryMainActivity (the 工作 grid's 薪酬 cell) through the payroll wizard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SalaryTest {

    /**
     * The team created in setUp; tests pass its id in intents and server posts.
     */
    private Store.Group group;

    @Before
    public void setUp() throws Exception {
        AppFlow.server();
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).save("first_started", false);
        AppFlow.account("13800000011", "secret1");
        AppFlow.account("13800000012", "secret2");
        // Two accounts exist so that tests can later log in as 小李 and post as that member; the
        // boss is logged in by default.
        AppFlow.login("13800000011", "secret1");
        // Test set-up: a team owned by the boss with one more registered member.
        Store store = StubServer.running().store;
        // The store comes from the running stub server, so changes to it are made while holding
        // its lock, as the later tests also do.
        synchronized (store) {
            group = new Store.Group();
            group.id = store.newId();
            group.name = "薪酬团队";
            store.groups.put(group.id, group);
            // Contacts are added boss first, and the payroll sheets show them as row 0 and row 1
            // in that order.
            addContact(store, store.usersByPhone.get("13800000011"), "老板", "3");
            addContact(store, store.usersByPhone.get("13800000012"), "小李", "1");
        }
    }

    /**
     * Links a new contact to the team and to the user's id; callers hold the store's lock.
     */
    private void addContact(Store store, Store.User u, String name, String type) {
        Store.Contact c = new Store.Contact();
        c.id = store.newId();
        c.group = group;
        c.userId = u.id;
        c.name = name;
        c.userType = type;
        group.contacts.add(c);
    }

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Extras cross a parcel as they do between activities on a device.
        android.os.Parcel p = android.os.Parcel.obtain();
        // Writing the Intent and rewinding to position 0 before reading is needed, or
        // createFromParcel would read from the end of the data; Serializable extras come out as
        // new objects, so the started activity never shares one with the test.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // setup() takes the activity through create, start and resume and makes it visible before
        // the test touches its views.
        return Robolectric.buildActivity(cls, copy).setup().get();
    }

    private SalaryMainActivity main() {
        final SalaryMainActivity main = start(SalaryMainActivity.class, new Intent());
        // The team label is only set once the team list has been loaded, and every later click on
        // the main screen depends on it, so this polls until it reads 薪酬团队.
        AppFlow.waitUntil("the salary teams", new Callable<Boolean>() {
            public Boolean call() {
                return "薪酬团队".equals(text(main, R.id.tv_salary_main_team));
            }
        });
        return main;
    }

    /** Opens a cell of the main grid (0 rules, 1 insurance, 2 tax) and returns what it starts. */
    private Intent fromGrid(int position) {
        // Builds a fresh main screen each time, so reopening a cell after saving shows what was
        // stored rather than what an old screen held.
        SalaryMainActivity main = main();
        ListViewClick.grid(main, R.id.gv_salary_main, position);
        return AppFlow.nextStarted(main);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitRows(final ListView list, final int rows) {
        // The message is built once, so the toast it shows is the latest one when the wait begins,
        // not when it times out.
        AppFlow.waitUntil(rows + " rows (toast: " + ShadowToast.getTextOfLatestToast() + ")", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        // Idling the main looper lets the list lay out its rows; getChildAt only returns rows that
        // have views, which is why the class uses a tall 2000dp screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a layout frame
        assertTrue("rows laid out: " + list.getChildCount() + " h=" + list.getHeight(), list.getChildCount() >= rows);
    }

    /** The col-th cell of a spreadsheet row (cells alternate with divider views). */
    private static TextView cell(ListView list, int row, int col) {
        LinearLayout cells = (LinearLayout) list.getChildAt(row).findViewById(R.id.ll_excle_item);
        // Dividers sit between cells, so column col is child col × 2; column 3, for instance, is
        // child 6.
        return (TextView) cells.getChildAt(col * 2);
    }

    private static void typeInDialog(String value) {
        // Assumes the last click opened the edit dialog, so it must directly follow the cell
        // click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(value);
        d.findViewById(R.id.edit_confirm_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static void waitFinished(final Activity a) {
        AppFlow.waitUntil(a.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Base salaries up to their save: 5000 for the boss, then the calculate screen it opens. */
    private Intent fillBaseSalary() {
        return fillBaseSalary("5000");
    }

    /**
     * Row 0, column 0 is the boss's base salary; saving the form starts the next screen, whose
     * Intent is returned for the caller to open.
     */
    private Intent fillBaseSalary(String base) {
        SalaryMainActivity main = main();
        main.findViewById(R.id.tv_salary_calculate).performClick();
        SalaryFieldFormActivity form = start(SalaryFieldFormActivity.class, AppFlow.nextStarted(main));
        ListView list = (ListView) form.findViewById(R.id.lv_field_excle);
        waitRows(list, 2);
        cell(list, 0, 0).performClick();
        typeInDialog(base);
        assertEquals(base, cell(list, 0, 0).getText().toString());
        form.findViewById(R.id.tv_title_right).performClick();
        return AppFlow.nextStarted(form);
    }

    /** The wizard from attendance to the saved sheet; returns the step-4 screen. */
    private SalaryCalculateActivity runWizard(Intent calculate) {
        final SalaryCalculateActivity calc = start(SalaryCalculateActivity.class, calculate);
        ListView list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 2);
        // 全勤 fills attendance first, and 下一步 needs it; the short idle lets the step change before
        // the same title button is clicked again as 生成工资表.
        calc.findViewById(R.id.tv_title_right2).performClick(); // 全勤
        calc.findViewById(R.id.tv_title_right).performClick(); // 下一步
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        calc.findViewById(R.id.tv_title_right).performClick(); // 生成工资表
        // A full idle runs every pending task, so the saved sheet is ready before the caller reads
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return calc;
    }

    // ---- jobs ----

    @Test
    public void workTabGridOpensSalaryAndWeekly() {
        Intent login = AppFlow.login("13800000011", "secret1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        android.support.v4.app.FragmentTabHost tabs = (android.support.v4.app.FragmentTabHost) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("工作");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        home.findViewById(R.id.iv_create_events).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.gv_send_grid);
        // Clears the started-activity queue so the next read returns what the grid click starts,
        // not an earlier start.
        shadowOf(home).clearNextStartedActivities();
        // Grid cell 8 starts the salary screen and cell 7 the weekly one.
        grid.performItemClick(grid.getChildAt(8), 8, 0);
        assertEquals(SalaryMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The create panel is opened again before the second cell is clicked.
        home.findViewById(R.id.iv_create_events).performClick();
        grid.performItemClick(grid.getChildAt(7), 7, 0);
        assertEquals(WeeklyMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickTeamAndMonth() {
        SalaryMainActivity main = main();
        Calendar c = Calendar.getInstance();
        // The main screen starts on the previous month, so the expected label is built from the
        // current date minus one month.
        c.add(Calendar.MONTH, -1);
        assertEquals(String.format("选择时间：%s年%s月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1),
                text(main, R.id.tv_salary_date));
        main.findViewById(R.id.ll_salary_date_select).performClick();
        ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_dialog);
        waitRows(months, 3);
        months.performItemClick(months.getChildAt(2), 2, 0);
        // Item 2 of the month list is two months before the default: in May the default is April,
        // and item 2 gives February.
        c.add(Calendar.MONTH, -2);
        main.findViewById(R.id.tv_salary_calculate).performClick();
        Intent next = AppFlow.nextStarted(main);
        assertEquals(SalaryFieldFormActivity.class.getName(), next.getComponent().getClassName());
        // The calculate button passes the team id as a string and the chosen month as a DateData.
        assertEquals(String.valueOf(group.id), next.getStringExtra("group_id"));
        DateData month = (DateData) next.getSerializableExtra("month");
        assertEquals(c.get(Calendar.MONTH) + 1, month.getMonth());
        assertEquals(c.get(Calendar.YEAR), month.getYear());
    }

    @Test
    public void allowancesAndFines() {
        SalaryRuleActivity rule = start(SalaryRuleActivity.class, fromGrid(0));
        ListView list = (ListView) rule.findViewById(R.id.lv_salary_rule);
        // Row 1 is the meal allowance and row 5 the late fine; the other rows are left alone, so
        // leave fine stays 0.
        waitRows(list, 8);
        ((EditText) list.getChildAt(1).findViewById(R.id.ed_rule_item)).setText("20");
        ((EditText) list.getChildAt(5).findViewById(R.id.ed_rule_item)).setText("50");
        rule.findViewById(R.id.title_tv_right).performClick();
        waitFinished(rule);
        // The rule is read from the Intent a fresh main screen sends, which shows what was saved,
        // not the screen's own copy.
        SalaryRuleBean saved = (SalaryRuleBean) fromGrid(0).getSerializableExtra("salary_rule");
        assertEquals(20f, saved.getMeal_allowance(), 0.001f);
        assertEquals(50f, saved.getLate_fine(), 0.001f);
        assertEquals(0f, saved.getLeave_fine(), 0.001f);
    }

    @Test
    public void insuranceBasesAndRates() {
        SalaryWXYJFromActivity from = start(SalaryWXYJFromActivity.class, fromGrid(1));
        ListView list = (ListView) from.findViewById(R.id.lv_sub_class_excle);
        waitRows(list, 2);
        // Unset bases fall back to 2834; the personal pension is 8 % of it.
        assertEquals("226.72", cell(list, 0, 3).getText().toString());
        // Column 0 holds the pension base; after 3000 is typed, the personal pension in column 3
        // becomes 8 % of it, 240.
        cell(list, 0, 0).performClick();
        typeInDialog("3000");
        assertEquals("240", cell(list, 0, 3).getText().toString());
        // The personal unemployment share is taken from the pension base as well: 0.2 % of 3000.
        assertEquals("6", cell(list, 0, 5).getText().toString());
        from.findViewById(R.id.tv_title_right).performClick();
        waitFinished(from);

        // Rates: personal pension 10 % instead of 8 %.
        from = start(SalaryWXYJFromActivity.class, fromGrid(1));
        list = (ListView) from.findViewById(R.id.lv_sub_class_excle);
        waitRows(list, 2);
        // The base typed before saving is still shown in a new screen.
        assertEquals("3000", cell(list, 0, 0).getText().toString());
        // The second title button opens the rate screen from the insurance form.
        from.findViewById(R.id.tv_title_right2).performClick();
        SalaryWXYJActivity rates = start(SalaryWXYJActivity.class, AppFlow.nextStarted(from));
        ListView rateList = (ListView) rates.findViewById(R.id.lv_wxyj);
        waitRows(rateList, 13);
        ((EditText) rateList.getChildAt(1).findViewById(R.id.ed_wxyj_item_number)).setText("10");
        rates.findViewById(R.id.title_tv_right).performClick();
        waitFinished(rates);
        SalaryRuleBean rule = (SalaryRuleBean) fromGrid(1).getSerializableExtra("salary_rule");
        assertEquals(0.10f, rule.getP_pension_pc(), 0.0001f);
    }

    @Test
    public void taxOnOff() {
        Intent intent = fromGrid(2);
        SalaryTaxActivity tax = start(SalaryTaxActivity.class, intent);
        ListView list = (ListView) tax.findViewById(R.id.lv_salary_tax);
        waitRows(list, 11);
        // The top bracket shows the rate the payroll uses (45 %).
        assertTrue(viewText(list.getChildAt(8)).contains("45"));
        list.performItemClick(list.getChildAt(9), 9, 0); // 扣税
        tax.findViewById(R.id.title_tv_right).performClick();
        waitFinished(tax);
        assertEquals(1, fromGrid(2).getIntExtra("salary_tax", -1));
    }

    @Test
    public void baseSalaryAndFields() {
        Intent calculate = fillBaseSalary();
        assertEquals(SalaryCalculateActivity.class.getName(), calculate.getComponent().getClassName());

        // Rename 奖金 to 绩效 in the field editor; the form then shows the new column.
        SalaryMainActivity main = main();
        main.findViewById(R.id.tv_salary_calculate).performClick();
        SalaryFieldFormActivity form = start(SalaryFieldFormActivity.class, AppFlow.nextStarted(main));
        ListView list = (ListView) form.findViewById(R.id.lv_field_excle);
        waitRows(list, 2);
        // The 5000 typed by fillBaseSalary is read back from storage.
        assertEquals("5000", cell(list, 0, 0).getText().toString());
        form.findViewById(R.id.tv_title_right2).performClick();
        Intent editIntent = AppFlow.nextStarted(form);
        SalaryFieldEditActivity edit = start(SalaryFieldEditActivity.class, editIntent);
        ListView fields = (ListView) edit.findViewById(R.id.listview_only);
        waitRows(fields, 3);
        ((EditText) fields.getChildAt(1).findViewById(R.id.vote_item_et_content)).setText("绩效");
        edit.findViewById(R.id.title_tv_right).performClick();
        waitFinished(edit);
        // The edit screen's result is delivered to the form by hand, since the two activities were
        // built separately and Robolectric does not route the result between them.
        shadowOf(form).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        LinearLayout header = (LinearLayout) form.findViewById(R.id.ll_excle_item);
        // Header child 4 is column 2, as header cells alternate with dividers like the rows.
        assertEquals("绩效", ((TextView) header.getChildAt(4)).getText().toString());
    }

    /** On a phone held sideways six fields do not all fit on the screen: each of them is still saved. */
    @Test
    @Config(qualifiers = "w480dp-h320dp")
    public void fieldsBeyondTheScreenAreSaved() {
        SalaryMainActivity main = main();
        main.findViewById(R.id.tv_salary_calculate).performClick();
        SalaryFieldFormActivity form = start(SalaryFieldFormActivity.class, AppFlow.nextStarted(main));
        waitRows((ListView) form.findViewById(R.id.lv_field_excle), 2);
        form.findViewById(R.id.tv_title_right2).performClick();
        SalaryFieldEditActivity edit = start(SalaryFieldEditActivity.class, AppFlow.nextStarted(form));
        ListView fields = (ListView) edit.findViewById(R.id.listview_only);
        waitRows(fields, 3);
        for (int row = 2; row < 6; row++) {
            // While the list holds row field rows, child row is the footer: from 2 rows, four
            // clicks add one row each, leaving six fields.
            fields.getChildAt(row).findViewById(R.id.ll_salary_field_add).performClick(); // the footer, below the rows
            waitRows(fields, row + 1);
            ((EditText) fields.getChildAt(row).findViewById(R.id.vote_item_et_content)).setText("补贴" + row);
        }
        edit.findViewById(R.id.title_tv_right).performClick();
        waitFinished(edit);
        java.util.List<?> saved = (java.util.List<?>) shadowOf(edit).getResultIntent()
                .getSerializableExtra("salary_rule");
        // The saved list carries the base salary plus the six fields, seven entries.
        assertEquals("基本工资 + 6", 7, saved.size());
    }

    @Test
    public void payrollWizardAndSave() {
        SalaryCalculateActivity calc = start(SalaryCalculateActivity.class, fillBaseSalary());
        ListView list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 2);
        LinearLayout header = (LinearLayout) calc.findViewById(R.id.ll_excle_item);
        // Step 2: column 6 holds the early-leave count and column 7 the late count.
        assertEquals("早退", ((TextView) header.getChildAt(12)).getText().toString());
        assertEquals("迟到", ((TextView) header.getChildAt(14)).getText().toString());
        // A second fillBaseSalary gives a new calculate Intent, and the wizard is run on that one;
        // the first screen only served for the header check.
        calc = runWizard(fillBaseSalary());
        list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 3);
        // Full attendance: 5000 gross; minus pension 226.72, medical 88.04, unemployment 5.67,
        // fund 235 (1955 × 12 % rounded); no tax.
        int cols = ((LinearLayout) list.getChildAt(0).findViewById(R.id.ll_excle_item)).getChildCount() / 2;
        assertEquals("5000", cell(list, 0, cols - 7).getText().toString());
        // 5000 - 226.72 - 88.04 - 5.67 - 235 = 4444.57.
        assertEquals("4444.57", cell(list, 0, cols - 1).getText().toString());
        // On the last step the same title button is 完成: it saves, shows the toast and goes back to
        // the main screen.
        calc.findViewById(R.id.tv_title_right).performClick(); // 完成
        Intent back = AppFlow.nextStarted(calc);
        assertEquals(SalaryMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** The wizard opens with last month's attendance: both members punched, one of them also took a paid leave. */
    @Test
    public void payrollWizardStartsFromTheMonthsAttendance() throws Exception {
        Store store = StubServer.running().store;
        long boss = store.usersByPhone.get("13800000011").id, li = store.usersByPhone.get("13800000012").id;
        // A point of both, every day 0:00-23:59: a sign-in is late and a sign-out early.
        String members = "[{\"contact_name\":\"老板\",\"user_id\":\"" + boss + "\",\"_id\":\"\",\"deviation\":\"300\"},"
                + "{\"contact_name\":\"小李\",\"user_id\":\"" + li + "\",\"_id\":\"\",\"deviation\":\"300\"}]";
        // The form id is cut from the server's JSON reply, between the attendance_form_id key and
        // the closing brace.
        String formId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/v2/event/attendance/new",
                "group_id=" + group.id + "&name=" + AttendancePunchTest.enc("总部") + "&address=x&longitude=116.404"
                + "&latitude=39.915&members=" + AttendancePunchTest.enc(members) + "&deviation=300"
                + "&work_date=1,2,3,4,5,6,7&wifi=&start_work_time=0:00&end_work_time=23:59"),
                "\"attendance_form_id\":", "}");
        // Punch type 1 is the sign-in and 2 the sign-out: the boss does both, while 小李, logged in
        // next, only signs in.
        String punch = "at_form_id=" + formId + "&latitude=39.915&longitude=116.404&device_number=1&attendance_type=";
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", punch + "1");
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", punch + "2");
        AppFlow.login("13800000012", "secret2");
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", punch + "1");
        // The punches were last month's; 小李's annual leave (type 2) on another day of it, agreed by the boss.
        Calendar last = Calendar.getInstance();
        synchronized (store) {
            // Each punch is moved back one calendar month so that it falls in the month the wizard
            // opens by default.
            for (com.lzx.iteam.stubserver.AttendancePaths.Punch p : AttendancePunchTest.attendance().punches) {
                last.setTimeInMillis(p.time * 1000);
                last.add(Calendar.MONTH, -1);
                p.time = last.getTimeInMillis() / 1000;
            }
        }
        // After the loop last holds the final shifted punch, whose month gives the day count and
        // the leave date.
        int days = last.getActualMaximum(Calendar.DAY_OF_MONTH);
        long leaveDay = com.lzx.iteam.util.DateUtil.getOneDayBegin(last.get(Calendar.YEAR),
                last.get(Calendar.MONTH) + 1, last.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // 小李 is still logged in, so this leave is 小李's request, naming the boss as approver.
        AttendancePunchTest.signedPost("/api/v2/event/approval/new", "approval_group_id=" + group.id
                + "&approval_reason=x&approve_admin=" + boss + "&approval_type=2&approval_leave_type=2"
                + "&approval_dates=" + AttendancePunchTest.enc("[{\"part\":0,\"time\":" + leaveDay + "}]"));
        AppFlow.login("13800000011", "secret1");
        // The approval store holds only this one request, so its first key is the leave; the boss,
        // logged in again, approves it with status 1.
        String leave = com.lzx.iteam.stubserver.ApprovalPaths.of(store).approvals.keySet().iterator().next().toString();
        AttendancePunchTest.signedPost("/api/v2/event/approval/action", "approval_id=" + leave + "&status=1");

        SalaryCalculateActivity calc = start(SalaryCalculateActivity.class, fillBaseSalary());
        ListView list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 2);
        // 工作日, 在岗, 出差, 带薪假期, 请假, 外出, 早退, 迟到, 旷工, 加班
        assertEquals(java.util.Arrays.asList((float) days, 1f, 0f, 0f, 0f, 0f, 1f, 1f, days - 1f, 0f), row(list, 0));
        assertEquals(java.util.Arrays.asList((float) days, 1f, 0f, 1f, 0f, 0f, 0f, 1f, days - 2f, 0f), row(list, 1));
    }

    /** A day with no work due: its punches count as overtime, not as late or early, in the statistics and the payroll. */
    @Test
    public void punchesOnADayOffAreOvertimeNotLateOrEarly() throws Exception {
        long boss = StubServer.running().store.usersByPhone.get("13800000011").id;
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String workDate = "";
        // Calendar counts Sunday as 1, and (DAY_OF_WEEK + 5) % 7 + 1 turns that into Monday as 1
        // through Sunday as 7: Wednesday, 4, becomes 3 and Sunday, 1, becomes 7.
        for (int day = 1; day <= 7; day++) {
            boolean off = day == (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
                    || day == (last.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            // Days still due are joined with commas; the first one gets no leading comma.
            workDate += off ? "" : (workDate.isEmpty() ? "" : ",") + day;
        }
        String formId = AttendancePunchTest.between(AttendancePunchTest.signedPost("/api/v2/event/attendance/new",
                "group_id=" + group.id + "&name=" + AttendancePunchTest.enc("总部") + "&address=x&longitude=116.404"
                + "&latitude=39.915&members=" + AttendancePunchTest.enc("[{\"contact_name\":\"老板\",\"user_id\":\""
                + boss + "\",\"_id\":\"\",\"deviation\":\"300\"}]") + "&deviation=300&work_date=" + workDate
                + "&wifi=&start_work_time=0:00&end_work_time=23:59"), "\"attendance_form_id\":", "}");
        String punch = "at_form_id=" + formId + "&latitude=39.915&longitude=116.404&device_number=1&attendance_type=";
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", punch + "1");
        AttendancePunchTest.signedPost("/api/v3/event/attendance/do", punch + "2");

        AttendanceCountActivity count = start(AttendanceCountActivity.class, new Intent()
                .putExtra("group_id", String.valueOf(group.id)).putExtra("form_id", formId));
        // The statistics list is private, so it is read by reflection until the server's answer
        // has filled it.
        AppFlow.waitUntil("the statistics", () -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers
                .getField(count, "attendanceCountDatas")).isEmpty());
        com.lzx.iteam.bean.AttendanceCountData stats = ((java.util.List<com.lzx.iteam.bean.AttendanceCountData>)
                org.robolectric.util.ReflectionHelpers.getField(count, "attendanceCountDatas")).get(0);
        // The punched day counts as 1 work day with no late or early entries.
        assertEquals(java.util.Arrays.asList("1", "0", "0"), java.util.Arrays.asList(stats.getWorkDay(),
                stats.getWorkBeLateDay(), stats.getWorkLeaveEarlyDay()));

        // The same punches last month, in the payroll wizard: 在岗 0, 早退 0, 迟到 0, 加班 1.
        synchronized (StubServer.running().store) {
            for (com.lzx.iteam.stubserver.AttendancePaths.Punch p : AttendancePunchTest.attendance().punches) {
                // Each punch moves back by the same gap, now minus the same moment last month, so
                // it lands on a date whose weekday was also left out.
                p.time -= (Calendar.getInstance().getTimeInMillis() - last.getTimeInMillis()) / 1000;
            }
        }
        SalaryCalculateActivity calc = start(SalaryCalculateActivity.class, fillBaseSalary());
        ListView list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 2);
        java.util.List<Float> bossRow = row(list, 0);
        // Indices 1, 6, 7 and 9 are 在岗, 早退, 迟到 and 加班 in the column order given above the earlier
        // payroll assertions.
        assertEquals(java.util.Arrays.asList(0f, 0f, 0f, 1f), java.util.Arrays.asList(bossRow.get(1), bossRow.get(6),
                bossRow.get(7), bossRow.get(9)));
    }

    /**
     * Parses the first ten cells of a row, the attendance columns of the wizard's first step, as
     * floats.
     */
    private static java.util.List<Float> row(ListView list, int row) {
        java.util.List<Float> values = new java.util.ArrayList<Float>();
        for (int col = 0; col < 10; col++) {
            values.add(Float.valueOf(cell(list, row, col).getText().toString()));
        }
        return values;
    }

    @Test
    public void savedPayrolls() {
        SalaryCalculateActivity calc = runWizard(fillBaseSalary());
        waitRows((ListView) calc.findViewById(R.id.lv_salary_excle), 3);
        calc.findViewById(R.id.tv_title_right).performClick();
        AppFlow.nextStarted(calc);

        SalaryMainActivity main = main();
        main.findViewById(R.id.tv_salary_main_form).performClick();
        SalaryListActivity saved = start(SalaryListActivity.class, AppFlow.nextStarted(main));
        ListView list = (ListView) saved.findViewById(R.id.listview_only);
        waitRows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = AppFlow.nextStarted(saved);
        // The saved list opens a sheet with action_type 1, which the calculate screen gets in
        // place of a new sheet.
        assertEquals(1, view.getIntExtra("action_type", 0));
        SalaryCalculateActivity one = start(SalaryCalculateActivity.class, view);
        ListView rows = (ListView) one.findViewById(R.id.lv_salary_excle);
        waitRows(rows, 3);
        // Two member rows are followed by the 合计 row, row 2.
        assertEquals("合计", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_excle_item)).getText().toString());
        int cols = ((LinearLayout) rows.getChildAt(0).findViewById(R.id.ll_excle_item)).getChildCount() / 2;
        assertEquals("4444.57", cell(rows, 0, cols - 1).getText().toString());

        // Long press deletes after confirming.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.edit_confirm_btn).performClick();
        final ListView l = list;
        AppFlow.waitUntil("the list to empty", new Callable<Boolean>() {
            public Boolean call() {
                return l.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void payrollFinesFollowTheirColumnsAndTaxUsesTheTable() {
        Intent calculate = fillBaseSalary("12000");
        // The rule from the Intent is changed and put back before start; since start parcels the
        // extras, the screen gets its own copy with tax on and the two fines set.
        SalaryRuleBean rule = (SalaryRuleBean) calculate.getSerializableExtra("salary_rule");
        rule.setSalary_tax(1);
        rule.setLate_fine(50);
        rule.setLeave_fine(20);
        calculate.putExtra("salary_rule", rule);
        SalaryCalculateActivity calc = start(SalaryCalculateActivity.class, calculate);
        ListView list = (ListView) calc.findViewById(R.id.lv_salary_excle);
        waitRows(list, 2);
        calc.findViewById(R.id.tv_title_right2).performClick(); // 全勤
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        LinearLayout header = (LinearLayout) calc.findViewById(R.id.ll_excle_item);
        // Picks the late column by its header: column 6 if header child 12 reads 迟到, otherwise
        // column 7.
        int late = ((TextView) header.getChildAt(12)).getText().toString().equals("迟到") ? 6 : 7;
        cell(list, 0, late).performClick();
        typeInDialog("2"); // two late arrivals typed under "迟到"
        calc.findViewById(R.id.tv_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitRows(list, 2);
        // Column 5 holds the late fine, 2 × 50 shown as -100, and column 6 the early-leave fine,
        // 0.
        assertEquals("-100", cell(list, 0, 5).getText().toString()); // 迟到扣款 2 × 50
        assertEquals("0", cell(list, 0, 6).getText().toString()); // 早退扣款
        calc.findViewById(R.id.tv_title_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitRows(list, 3);
        // Pre-tax 12000 - 100 - 226.72 - 88.04 - 5.67 - 235 = 11344.57; taxable 7844.57 → 20 % - 555.
        int cols = ((LinearLayout) list.getChildAt(0).findViewById(R.id.ll_excle_item)).getChildCount() / 2;
        // 7844.57 × 0.2 - 555 = 1013.914, shown as -1013.91; the net is 11344.57 - 1013.91 =
        // 10330.66.
        assertEquals("-1013.91", cell(list, 0, cols - 2).getText().toString());
        assertEquals("10330.66", cell(list, 0, cols - 1).getText().toString());
    }

    /**
     * Joins the text of every TextView below v, depth first, with a space after each child; a view
     * that is neither gives an empty string.
     */
    private static String viewText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(viewText(g.getChildAt(i))).append(' ');
        }
        return sb.toString();
    }

    /** Clicks a grid cell as a tap would. */
    static final class ListViewClick {
        static void grid(Activity a, int id, int position) {
            android.widget.AbsListView grid = (android.widget.AbsListView) a.findViewById(id);
            grid.performItemClick(grid.getChildAt(position), position, 0);
        }
    }
}
