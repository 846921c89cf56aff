/*
 * Runs a stepwise monthly payroll screen laid out as a spreadsheet: a fixed name column, plus a
 * horizontally scrolling strip of cells for each member that moves in step with the header strip.
 * mStep picks the stage. Step 2 shows attendance fetched from the server. Step 3 derives pay items
 * from attendance, base salary fields and rule rates. Step 4 adds gross pay, deductions, tax, net
 * pay and a totals row, then posts the sheet. Step 5 only views a saved sheet. mDatas is the one
 * list the adapter renders, and its element type depends on the step. mDataAttendance and
 * mDataSalary keep earlier steps so back navigation can restore them, and server replies come back
 * through mHandler.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.bean.SalaryAllBean;
import com.lzx.iteam.bean.SalaryAttendanceBean;
import com.lzx.iteam.bean.SalaryFieldBean;
import com.lzx.iteam.bean.SalaryMemberSalaryBean;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetSalaryAllDataMsg;
import com.lzx.iteam.net.GetSalaryAttendanceMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.CHScrollCalculateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalaryCalculateActivity extends MyBaseActivity {

    /**
     * The annotated view fields are never assigned in this class, so they must be bound from their
     * layout ids before initListener and initData touch them.
     */
    @FindViewById(id = R.id.ll_back)
    private LinearLayout mLayoutBack;
    /**
     * Header row container; setListData clears it and rebuilds one cell plus divider per entry of
     * mTitleData.
     */
    @FindViewById(id = R.id.ll_excle_item)
    private LinearLayout mLayoutTitle;
    @FindViewById(id = R.id.lv_salary_excle)
    private ListView mListView;
    @FindViewById(id = R.id.tv_title_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.tv_title_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.tv_title_right2)
    private TextView mTvEdit;
    /**
     * Header scroller; each newly bound row copies its scrollX so a row that appears mid-scroll
     * lines up with the header.
     */
    @FindViewById(id = R.id.ch_scroll_excle_item)
    private CHScrollCalculateView mScrollViewCalculate;
    private MyAdapter mAdapter;
    /**
     * Every scroller that follows horizontal scrolling: the header, added by each title builder,
     * plus each row scroller bound in getView. A recycled row is added again on every rebind, so
     * the list grows while the user scrolls until a forward step clears it.
     */
    private List<CHScrollCalculateView> mHScrollViews = new ArrayList<CHScrollCalculateView>();
    /**
     * Scroller currently driving the scroll; onScrollChanged skips it. It is public and not
     * assigned anywhere in this class.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Set only when action_type is 1, and sent as group_salary by getMemberSalary.
     */
    private String mSalaryId;
    private ArrayList<SalaryAttendanceBean> mAttendanceData = new ArrayList<>();
    private ArrayList<SalaryMemberSalaryBean> mMemberSalary = new ArrayList<>();
    /**
     * Base salary beans keyed by get_id; checkAttendanceForm looks them up by attendance id, so
     * both lists must use the same ids.
     */
    private LinkedHashMap<String, SalaryMemberSalaryBean> mMemberSalaryMap = new LinkedHashMap<>();
    private ArrayList<SalaryFieldBean> mMemberField = new ArrayList<>();
    /**
     * Rows shown by the adapter: SalaryAttendanceBean in step 2 and SalaryAllBean in steps 3 to 5.
     * In steps 4 and 5 the last element is the totals row.
     */
    private ArrayList<Object> mDatas = new ArrayList<>();
    /**
     * Copy of the step-2 rows taken when step 3 is entered; restored when going back to step 2.
     */
    private ArrayList<Object> mDataAttendance = new ArrayList<>();
    /**
     * Copy of the step-3 rows taken before the totals row is appended. The same row objects then
     * get gross, tax and net set in step 4, and those values remain after going back.
     */
    private ArrayList<Object> mDataSalary = new ArrayList<>();
    /**
     * Header labels. A cell's column index also selects the dialog title here, so the order must
     * match the order of cells built in getView.
     */
    private ArrayList<String> mTitleData = new ArrayList<>();
    private SalaryRuleBean mRuleData;
    private DateData mSelectDate;
    /**
     * Current stage, 2 to 5; starts at 2 unless initData sees action_type 1.
     */
    private int mStep = 2;
    private SalaryAllBean mSumBean;
    /**
     * Column and row of the last tapped cell, held here because the dialog's confirm callback
     * reads them only later.
     */
    private int mPositionX = -1;
    private int mPositionY = -1;
    private String mGroupId;
    /**
     * action_type extra; 1 opens a saved sheet in step 5, and any other value starts the step-2
     * flow.
     */
    private int mFlag;
    /**
     * Request codes passed as Message.what and dispatched in mHandler.
     */
    private final int GET_ATTENDANCE_LIST = 30001;
    private final int SAVE_MEMBER_SALARY = 30002;
    private final int GET_MEMBER_SALARY = 30003;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate sets the content view,
        // which is the reason for this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState, R.layout.salary_calculate_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    /**
     * Reads the launch extras and starts one of two flows: a saved sheet (action_type 1, step 5),
     * or the editable flow, which needs the member_salary and member_salary_fileds extras. The
     * editable flow fills mMemberSalaryMap and then requests attendance. setStepData runs at once,
     * so the title shows before any reply arrives.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        mSelectDate = (DateData) intent.getSerializableExtra("month");
        mFlag = intent.getIntExtra("action_type", 0);
        if (mFlag == 1) {
            mStep = 5;
            mSalaryId = intent.getStringExtra("salary_id");
            getMemberSalary();
        } else {
            // Both lists must be present in this flow; a missing extra leaves null and the loop
            // below throws on size().
            mMemberSalary = (ArrayList<SalaryMemberSalaryBean>) intent.getSerializableExtra("member_salary");
            mMemberField = (ArrayList<SalaryFieldBean>) intent.getSerializableExtra("member_salary_fileds");
            mMemberSalaryMap.clear();
            // Keys the salary beans by id for lookup during checkAttendanceForm; a duplicate id
            // keeps the later bean.
            for (int i = 0; i < mMemberSalary.size(); i++) {
                SalaryMemberSalaryBean bean = mMemberSalary.get(i);
                mMemberSalaryMap.put(bean.get_id(), bean);
            }
            getAttendanceList();
        }
        setStepData();
    }

    /**
     * Ten labels in the same order as the ten cells getView builds in step 2. The first label sits
     * over getTotal and the second over getWork_day. Cell taps pass this column index to
     * SalaryAttendanceBean.setData.
     */
    private void setAttendanceTitle() {
        mHScrollViews.add(mScrollViewCalculate);
        mTitleData.clear();
        mTitleData.add("工作日");
        mTitleData.add("在岗");
        mTitleData.add("出差");
        mTitleData.add("带薪假期");
        mTitleData.add("请假");
        mTitleData.add("外出");
        mTitleData.add("早退");
        mTitleData.add("迟到");
        mTitleData.add("旷工");
        mTitleData.add("加班");
        setListData();
    }

    /**
     * Nine labels matching the step-3 cells. The last column, the plus-or-minus adjustment, is the
     * only editable one.
     */
    private void setCheckTitle() {
        mHScrollViews.add(mScrollViewCalculate);
        mTitleData.clear();
        mTitleData.add("日薪");
        mTitleData.add("出勤工资");
        mTitleData.add("饭补");
        mTitleData.add("出差补贴");
        mTitleData.add("加班补贴");
        mTitleData.add("迟到扣款");
        mTitleData.add("早退扣款");
        mTitleData.add("旷工扣款");
        mTitleData.add("工资增减项");
        setListData();
    }

    /**
     * Custom field names come first, one per entry of mMemberField, followed by fifteen fixed
     * labels. This matches step-4/5 cells, which list each member's field map and then fifteen
     * computed values. Two fields with the same name collapse to one map entry, which shifts the
     * columns.
     */
    private void setSalaryFormTitle() {
        mHScrollViews.add(mScrollViewCalculate);
        mTitleData.clear();
        for (int i = 0; i < mMemberField.size(); i++) {
            mTitleData.add(mMemberField.get(i).getName());
        }
        mTitleData.add("出勤工资");
        mTitleData.add("饭补");
        mTitleData.add("出差补贴");
        mTitleData.add("加班补贴");
        mTitleData.add("迟到扣款");
        mTitleData.add("早退扣款");
        mTitleData.add("旷工扣款");
        mTitleData.add("工资增减项");
        mTitleData.add("工资合计");
        mTitleData.add("个人养老");
        mTitleData.add("个人医疗");
        mTitleData.add("个人失业");
        mTitleData.add("公积金");
        mTitleData.add("扣税");
        mTitleData.add("实发工资");
        setListData();
    }

    /**
     * Header cells use the same 79.4dp width and 0.6dp divider as row cells in getView, so the
     * columns line up. A new adapter is set each time, so the list rebinds against the current
     * mStep and mDatas.
     */
    private void setListData() {
        mLayoutTitle.removeAllViews();
        for (int i = 0; i < mTitleData.size(); i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(
                    SalaryCalculateActivity.this, 79.4f), LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            tv.setText(mTitleData.get(i));
            tv.setTextColor(getResources().getColor(R.color.black));
            mLayoutTitle.addView(tv);
            View line = new View(mActivity);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Constants.dip2px(
                    DialerApp.mContext, 0.6f), LinearLayout.LayoutParams.MATCH_PARENT);
            line.setLayoutParams(lineParams);
            line.setBackgroundResource(R.color.excle_line);
            mLayoutTitle.addView(line);
        }
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Turns each attendance row into a SalaryAllBean of pay items. Every attendance id must have
     * an entry in mMemberSalaryMap, because salaryBean is dereferenced without a check.
     */
    private void checkAttendanceForm() {
        if (mMemberSalaryMap == null) {
            showShortToast("基本工资数据出错");
            return;
        }
        // Saves the attendance rows before mDatas is refilled, so going back restores them.
        mDataAttendance.clear();
        mDataAttendance.addAll(mDatas);
        mDatas.clear();
        for (int i = 0; i < mDataAttendance.size(); i++) {
            SalaryAttendanceBean attendance = (SalaryAttendanceBean) mDataAttendance.get(i);
            String attendance_id = attendance.get_id();
            SalaryAllBean allData = new SalaryAllBean();
            allData.set_id(attendance_id);
            allData.setUser_name(attendance.getUser_name());
            SalaryMemberSalaryBean salaryBean = mMemberSalaryMap.get(attendance_id);
            LinkedHashMap<String, SalaryFieldBean> fileds = salaryBean.getFieldList();
            float baseAllSalary = 0;
            Iterator<String> iterator = fileds.keySet().iterator();
            // Base pay is the sum of all field amounts, and an empty amount counts as 0. For
            // example, fields of 5000 and 1000 give 6000.
            while (iterator.hasNext()) {
                String key = iterator.next();
                SalaryFieldBean filed = fileds.get(key);
                String money = filed.getMoney();
                if (StringUtil.isEmpty(money)) {
                    baseAllSalary = baseAllSalary + 0;
                } else {
                    baseAllSalary = baseAllSalary + Float.parseFloat(money);
                }
            }
            allData.setFileds(fileds);

            float day_salary = 0;
            float total = attendance.getTotal();
            // total is the month's working-day count. When it is 0, day_salary stays 0 and no
            // division happens. For example, 6000 / 22 = 272.73 a day.
            if (total != 0) {
                day_salary = baseAllSalary / total;
            }
            allData.setDay_salary(day_salary);

            // Paid days are work, paid holiday, business trip and approved outing. With 20+1+1+0 =
            // 22 and 272.73 a day, this gives 6000.
            float work_salary = day_salary * (attendance.getWork_day() + attendance.getPaid_holidays() + attendance.getApproval_business() + attendance.getApproval_out());
            allData.setWork_salary(work_salary);

            // The meal allowance counts work days and outings only, times a flat rule amount per
            // day.
            float meal_allowance = (attendance.getWork_day() + attendance.getApproval_out()) * mRuleData.getMeal_allowance();
            allData.setMeal_allowance(meal_allowance);

            float business_allowance = (attendance.getApproval_business()) * mRuleData.getBusiness_allowance();
            allData.setBusiness_allowance(business_allowance);

            // Overtime and absence scale with day_salary times a rule factor. Late and early-leave
            // fines are a count times a flat amount.
            float overtime_allowance = attendance.getOver_time() * day_salary * mRuleData.getOvertime_allowance();
            allData.setOvertime_allowance(overtime_allowance);

            float late_fine = attendance.getWork_be_late_count() * mRuleData.getLate_fine();
            allData.setLate_fine(late_fine);

            float leave_fine = attendance.getWork_leave_early_count() * mRuleData.getLeave_fine();
            allData.setLeave_fine(leave_fine);

            float absent_fine = attendance.getUn_work() * day_salary * mRuleData.getAbsent_fine();
            allData.setAbsent_fine(absent_fine);

            float pension = salaryBean.getPension_base() * mRuleData.getP_pension_pc();
            allData.setPension(pension);

            float medical = 0;
            // Medical is 0 when the base is 0. Otherwise it is the base times the rule rate plus a
            // fixed rule amount.
            if (salaryBean.getMedical_base() != 0) {
                medical = salaryBean.getMedical_base() * mRuleData.getP_medical_pc() + mRuleData.getP_medical_count();
            }
            allData.setMedical(medical);
            float unemployment = salaryBean.getPension_base() * mRuleData.getP_unemployment_pc();
            allData.setUnemployment(unemployment);
            // Provident fund goes through floatFormatToInt before it is stored.
            allData.setProvident_fund(StringUtil.floatFormatToInt(salaryBean.getProvident_fund_base() * mRuleData.getP_provident_fund_pc()));
            mDatas.add(allData);
        }
    }

    /**
     * Computes gross, tax and net for each row, then appends a totals row. mDataSalary is copied
     * first so it keeps the rows without the totals row.
     */
    private void createSalaryForm() {
        mDataSalary.clear();
        mDataSalary.addAll(mDatas);
        float sum_sum_salary = 0;
        float sum_actual_salary = 0;
        mSumBean = new SalaryAllBean();
        for (int i = 0; i < mDatas.size(); i++) {
            SalaryAllBean allData = (SalaryAllBean) mDatas.get(i);
            // The totals row borrows the first member's field map, so it has the same number of
            // field columns as the other rows.
            if (i == 0) {
                mSumBean.setFileds(allData.getFileds());
            }
            // Gross = work salary + meal + overtime + business trip allowance − late, early-leave
            // and absence fines, plus the manual adjustment set in step 3.
            float sum_salary = allData.getWork_salary() + allData.getMeal_allowance() + allData.getOvertime_allowance()
                    + allData.getBusiness_allowance() - allData.getLate_fine() - allData.getLeave_fine() - allData.getAbsent_fine();
            if (allData.getPlus_or_minus() != 0) {
                sum_salary = sum_salary + allData.getPlus_or_minus();
            }
            ((SalaryAllBean) mDatas.get(i)).setSum_salary(sum_salary);
            sum_sum_salary = sum_sum_salary + sum_salary;
            float salary_tax = 0;
            int tax = mRuleData.getSalary_tax();
            float actual_salary = 0;
            // Pension, medical, unemployment and provident fund are taken out before tax.
            float actualSalaryBeforeTax = sum_salary - allData.getPension() - allData.getMedical()
                    - allData.getUnemployment() - allData.getProvident_fund();
            // Tax applies only when the rule's salary_tax is 1; any other value leaves tax at 0.
            // 3500 is subtracted first, then the bracket is chosen from the top down. For example,
            // 8000 becomes 4500, which hits the 0.20 branch: 4500×0.20−555 = 345, so the net is
            // 7655. A result below 0 matches no branch, so the tax is 0.
            if (tax == 1) {
                float salaryBeforeTax = actualSalaryBeforeTax - 3500;
                if (salaryBeforeTax >= 80000) {
                    salary_tax = salaryBeforeTax * 0.45f - 13505;
                } else if (salaryBeforeTax >= 55000) {
                    salary_tax = salaryBeforeTax * 0.35f - 5505;
                } else if (salaryBeforeTax >= 35000) {
                    salary_tax = salaryBeforeTax * 0.30f - 2755;
                } else if (salaryBeforeTax >= 9000) {
                    salary_tax = salaryBeforeTax * 0.25f - 1005;
                } else if (salaryBeforeTax >= 4500) {
                    salary_tax = salaryBeforeTax * 0.20f - 555;
                } else if (salaryBeforeTax >= 1500) {
                    salary_tax = salaryBeforeTax * 0.10f - 105;
                } else if (salaryBeforeTax >= 0) {
                    salary_tax = salaryBeforeTax * 0.03f;
                }
            }
            ((SalaryAllBean) mDatas.get(i)).setSalary_tax(salary_tax);
            actual_salary = actualSalaryBeforeTax - salary_tax;
            ((SalaryAllBean) mDatas.get(i)).setActual_salary(actual_salary);
            sum_actual_salary = sum_actual_salary + actual_salary;
        }
        // Only gross and net are totalled. The other totals-row cells keep the bean's defaults,
        // and getView blanks those that show as 0.
        if (mDatas.size() > 0) {
            mSumBean.setUser_name("合计");
            mSumBean.set_id("0");
            mSumBean.setSum_salary(sum_sum_salary);
            mSumBean.setActual_salary(sum_actual_salary);
            mDatas.add(mSumBean);
        }
    }

    /**
     * Renders mDatas according to mStep. getItem returns null and getItemId returns 0, so callers
     * must not rely on them.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder of a recycled row, but the cells inside layoutSub are rebuilt on
            // every bind.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.salary_scroll_item_layout, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_excle_item);
                holder.layoutScroll = (CHScrollCalculateView) convertView.findViewById(R.id.ch_scroll_excle_item);
                holder.layoutSub = (LinearLayout) convertView.findViewById(R.id.ll_excle_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Alternate row shading by row parity.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.excle_bg);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            // Cell texts for this row. Their order must follow mTitleData, because column indexes
            // are shared with the header and the edit dialog.
            ArrayList<String> items = new ArrayList<>();
            switch (mStep) {
                case 2:
                    SalaryAttendanceBean bean = (SalaryAttendanceBean) mDatas.get(position);
                    holder.tvName.setText(bean.getUser_name());
                    items.add("" + bean.getTotal());
                    items.add("" + bean.getWork_day());
                    items.add("" + bean.getApproval_business());
                    items.add("" + bean.getPaid_holidays());
                    items.add("" + bean.getApproval_leave());
                    items.add("" + bean.getApproval_out());
                    items.add("" + bean.getWork_leave_early_count());
                    items.add("" + bean.getWork_be_late_count());
                    items.add("" + bean.getUn_work());
                    items.add("" + bean.getOver_time());
                    break;
                case 3:
                    SalaryAllBean allBean = (SalaryAllBean) mDatas.get(position);
                    holder.tvName.setText(allBean.getUser_name());

                    items.add("" + allBean.getDay_salary());
                    items.add("" + allBean.getWork_salary());
                    items.add("" + allBean.getMeal_allowance());
                    items.add("" + allBean.getBusiness_allowance());
                    items.add("" + allBean.getOvertime_allowance());
                    // Fines and deductions are shown negated so they read as minus amounts.
                    items.add("" + -allBean.getLate_fine());
                    items.add("" + -allBean.getLeave_fine());
                    items.add("" + -allBean.getAbsent_fine());
                    items.add("" + allBean.getPlus_or_minus());
                    break;
                case 4:
                case 5:
                    SalaryAllBean allDataDeleteTax = (SalaryAllBean) mDatas.get(position);
                    holder.tvName.setText(allDataDeleteTax.getUser_name());
                    Map<String, SalaryFieldBean> fileds = allDataDeleteTax.getFileds();
                    Iterator<String> iterator = fileds.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String money = fileds.get(key).getMoney();
                        // Field amounts show "0" when empty and on the last row, which is the
                        // totals row in steps 4 and 5.
                        if (!StringUtil.isEmpty(money) && position != mDatas.size()-1) {
                            items.add(money);
                        } else {
                            items.add("0");
                        }
                    }
                    items.add("" + allDataDeleteTax.getWork_salary());
                    items.add("" + allDataDeleteTax.getMeal_allowance());
                    items.add("" + allDataDeleteTax.getBusiness_allowance());
                    items.add("" + allDataDeleteTax.getOvertime_allowance());
                    items.add("" + -allDataDeleteTax.getLate_fine());
                    items.add("" + -allDataDeleteTax.getLeave_fine());
                    items.add("" + -allDataDeleteTax.getAbsent_fine());
                    items.add("" + allDataDeleteTax.getPlus_or_minus());
                    items.add("" + allDataDeleteTax.getSum_salary());
                    items.add("" + -allDataDeleteTax.getPension());
                    items.add("" + -allDataDeleteTax.getMedical());
                    items.add("" + -allDataDeleteTax.getUnemployment());
                    items.add("" + -allDataDeleteTax.getProvident_fund());
                    items.add("" + -allDataDeleteTax.getSalary_tax());
                    items.add("" + allDataDeleteTax.getActual_salary());
                    break;
            }
            holder.layoutSub.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                TextView tv = new TextView(DialerApp.mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(
                        DialerApp.mContext, 79.4f), LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.black));
                // Every text passes through StringUtil.floatFormat; the zero check below compares
                // against that formatted text.
                tv.setText(StringUtil.floatFormat(items.get(i)));
                // In step 2 every cell opens the edit dialog as type 0. In step 3 only the last
                // (adjustment) cell does, as type 1. Steps 4 and 5 have no editable cells.
                if (mStep == 2) {
                    tv.setOnClickListener(new MyClickLinstener(i, position, 0));
                } else if (mStep == 3 && (i == items.size() - 1)) {
                    tv.setOnClickListener(new MyClickLinstener(i, position, 1));
                } else if (position == mDatas.size() - 1 && (mStep == 4 || mStep == 5)
                        && StringUtil.floatFormat(items.get(i)).equals("0")) {
                    tv.setText("");
                }
                holder.layoutSub.addView(tv);
                View line = new View(mActivity);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Constants.dip2px(
                        DialerApp.mContext, 0.6f), LinearLayout.LayoutParams.MATCH_PARENT);
                line.setLayoutParams(lineParams);
                line.setBackgroundResource(R.color.excle_line);
                holder.layoutSub.addView(line);
            }
            // A row bound while the table is scrolled gets the header's offset. The scroll is
            // posted to the list, so it runs after this bind returns.
            if (!mHScrollViews.isEmpty()) {
                int size = mHScrollViews.size();
                int scrollX = mScrollViewCalculate.getScrollX();
                if (scrollX != 0) {
                    final ViewHolder finalHolder = holder;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.layoutScroll.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            // Registers the row scroller so onScrollChanged moves it along with the others.
            mHScrollViews.add(holder.layoutScroll);
            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private LinearLayout layoutSub;
            private CHScrollCalculateView layoutScroll;
        }

        /**
         * Records which cell was tapped and which dialog type to open. getView uses the
         * three-argument constructor, so content stays null, and the "0" reset below applies only
         * to the four-argument form.
         */
        class MyClickLinstener implements View.OnClickListener {
            private int x_position;
            private int y_position;
            private String content;
            private int type;

            public MyClickLinstener(int x_position, int y_position, int type) {
                this.x_position = x_position;
                this.y_position = y_position;
                this.type = type;
            }

            public MyClickLinstener(int x_position, int y_position, String content, int type) {
                this.x_position = x_position;
                this.y_position = y_position;
                this.content = content;
                this.type = type;
            }

            @Override
            public void onClick(View view) {
                mPositionX = x_position;
                mPositionY = y_position;
                if ("0".equals(content) || "0.0".equals(content)) {
                    content = "";
                }
                // The dialog title is the header label of the tapped column.
                showEditDialogMsg(mTitleData.get(x_position), content, type);
            }
        }
    }

    /**
     * The back arrow repeats onBackPressed. The right title button moves forward, or saves in step
     * 4. The second title button fills in full attendance in step 2 only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                switch (mStep) {
                    case 2:
                        finish();
                        break;
                    case 3:
                        // Going back restores the saved snapshot before rebuilding the header,
                        // because setListData attaches a new adapter over mDatas.
                        mStep = 2;
                        setStepData();
                        mDatas.clear();
                        mDatas.addAll(mDataAttendance);
                        setAttendanceTitle();
                        break;
                    case 4:
                        mStep = 3;
                        setStepData();
                        mDatas.clear();
                        mDatas.addAll(mDataSalary);
                        setCheckTitle();
                        break;
                    case 5:
                        finish();
                        break;
                }
                break;
            case R.id.tv_title_right:
                switch (mStep) {
                    case 2:
                        mStep = 3;
                        // Stale row scrollers are dropped. The title builder re-adds the header,
                        // and getView adds the rows again.
                        mHScrollViews.clear();
                        setStepData();
                        // The new rows must exist in mDatas before setCheckTitle creates the
                        // adapter.
                        checkAttendanceForm();
                        setCheckTitle();
                        break;
                    case 3:
                        mStep = 4;
                        mHScrollViews.clear();
                        setStepData();
                        createSalaryForm();
                        setSalaryFormTitle();
                        break;
                    // Step 5 has no case, so the right button does nothing there; its text is
                    // empty.
                    case 4:
                        savaListData();
                        break;
                }
                break;
            case R.id.tv_title_right2:
                if (mStep == 2) {
                    upDateListAllData();
                }
                break;
        }
    }

    /**
     * Must stay the same as the ll_back branch of onClick. Steps 2 and 5 close the screen, and
     * steps 3 and 4 step back one stage.
     */
    @Override
    public void onBackPressed() {
        switch (mStep) {
            case 2:
                finish();
                break;
            case 3:
                mStep = 2;
                setStepData();
                mDatas.clear();
                mDatas.addAll(mDataAttendance);
                setAttendanceTitle();
                break;
            case 4:
                mStep = 3;
                setStepData();
                mDatas.clear();
                mDatas.addAll(mDataSalary);
                setCheckTitle();
                break;
            case 5:
                finish();
                break;
        }
    }

    /**
     * 监听横向滚动，同步其他行的滚动位置
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Every registered scroller except the one being touched follows to the new offset, so no
        // scroller is fed back its own position.
        for (CHScrollCalculateView scrollView : mHScrollViews) {
            if (mTouchView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Any reply first dismisses the wait dialog. arg1 0 means success. Otherwise obj is shown as
     * an error text.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case GET_ATTENDANCE_LIST:
                        // Attendance rows are appended to mDatas, not replacing it, and then the
                        // step-2 header and adapter are built.
                        mAttendanceData = (ArrayList<SalaryAttendanceBean>) msg.obj;
                        for (int i = 0; i < mAttendanceData.size(); i++) {
                            mDatas.add(mAttendanceData.get(i));
                        }
                        setAttendanceTitle();
                        break;
                    case GET_MEMBER_SALARY:
                        ArrayList<SalaryAllBean> mSalaryAllData = (ArrayList<SalaryAllBean>) msg.obj;
                        // An empty saved sheet shows a toast and returns before any header is
                        // built.
                        if (mSalaryAllData == null || mSalaryAllData.size() <= 0) {
                            showShortToast("暂无数据");
                            return;
                        }
                        mMemberField.clear();
                        // The base salary column always comes first, followed by the custom field
                        // titles from the first row. Each row's map below uses the same order so
                        // the cells line up with these titles.
                        mMemberField.add(new SalaryFieldBean("基本工资"));
                        SalaryFieldBean[] fieldTitles = mSalaryAllData.get(0).getSalary_fields();
                        int i;
                        for (i = 0; i < fieldTitles.length; i++) {
                            mMemberField.add(fieldTitles[i]);
                        }
                        float sum_sum_salary = 0;
                        float sum_actual_salary = 0;
                        mSumBean = new SalaryAllBean();
                        for (i = 0; i < mSalaryAllData.size(); i++) {
                            SalaryAllBean allData = mSalaryAllData.get(i);
                            LinkedHashMap<String, SalaryFieldBean> memberFields = new LinkedHashMap<String, SalaryFieldBean>();
                            memberFields.put("基本工资", new SalaryFieldBean("基本工资", "" + allData.getBase_salary()));
                            SalaryFieldBean[] fields = allData.getSalary_fields();
                            for (int j = 0; j < fields.length; j++) {
                                memberFields.put(fields[j].getName(), fields[j]);
                            }
                            allData.setFileds(memberFields);
                            // Set on every pass, so the totals row ends up with the last member's
                            // field map. Its field cells are shown as zeros and blanked anyway.
                            mSumBean.setFileds(memberFields);

                            // For a saved sheet, gross and net come from the server and are only
                            // summed, not recomputed.
                            sum_sum_salary = sum_sum_salary + allData.getSum_salary();
                            sum_actual_salary = sum_actual_salary + allData.getActual_salary();
                            mDatas.add(allData);
                        }
                        if (mSalaryAllData.size() > 0) {
                            mSumBean.setUser_name("合计");
                            mSumBean.set_id("0");
                            mSumBean.setSum_salary(sum_sum_salary);
                            mSumBean.setActual_salary(sum_actual_salary);
                            mDatas.add(mSumBean);
                        }
                        setSalaryFormTitle();
                        break;
                    case SAVE_MEMBER_SALARY:
                        showShortToast("保存成功");
                        // CLEAR_TOP with SINGLE_TOP returns to an existing SalaryMainActivity and
                        // closes the screens above it, then this one finishes.
                        Intent intent = new Intent(mActivity, SalaryMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        break;
                }

            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    /**
     * Sets the title and buttons for the current mStep. The month comes from mSelectDate, and the
     * full-attendance button shows only in step 2.
     */
    private void setStepData() {
        switch (mStep) {
            case 2:
                mTvTitle.setText("核对" + mSelectDate.getMonth() + "月份考勤");
                mTvEdit.setVisibility(View.VISIBLE);
                mTvEdit.setText("全勤");
                mTvRight.setText("下一步");
                break;
            case 3:
                mTvTitle.setText("核对" + mSelectDate.getMonth() + "月份工资表");
                mTvEdit.setVisibility(View.GONE);
                mTvRight.setText("生成工资表");
                break;
            case 4:
                mTvTitle.setText(mSelectDate.getMonth() + "月份工资表");
                mTvEdit.setVisibility(View.GONE);
                mTvRight.setText("完成");
                break;
            case 5:
                mTvTitle.setText(mSelectDate.getMonth() + "月份工资表");
                mTvEdit.setVisibility(View.GONE);
                mTvRight.setText("");
                break;
        }
    }

    /**
     * Opens the edit dialog for one cell. The value goes to the attendance row in step 2 or to the
     * adjustment in step 3, and it is applied at mPositionY and mPositionX.
     */
    public void showEditDialogMsg(String title, String content, final int type) {
        String okText = "确定";
        String cancelText = getString(R.string.cancel);
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(mActivity);
        mDialogUtil.salaryEditStyle(title, content, okText, cancelText, null, type);
        mDialogUtil.setOnEditDialogListener(new AllDialogUtil.EditDialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog, EditText ed) {
                // The dialog closes before validation, so bad input needs another tap on the cell.
                lDialog.dismiss();
                String number = ed.getEditableText().toString().trim();
                // An empty entry counts as 0, so clearing a cell resets it.
                if (StringUtil.isEmpty(number)) {
                    number = "0";
                }
                if (!StringUtil.isDecimal(number)) {
                    showShortToast("数据格式不对");
                } else if (mStep == 2) {
                    upDateListData(number);
                } else if (mStep == 3) {
                    upSalaryDateListData(number);
                }
            }

            @Override
            public void onCancelClick(Dialog lDialog, EditText ed) {
                lDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation and finishes the activity on OK; cancel only closes the dialog.
     */
    public void showCancelDlg() {
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
        String okText = getString(R.string.label_btn_ok);
        String cancelText = getString(R.string.cancel);
        String notice = "是否取消生成工资表?";
        mDialogUtil.titleDeleteMsgStyle(okText, cancelText, notice);
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                lDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

    /**
     * Passes the column index and the raw text to SalaryAttendanceBean.setData; the bean maps the
     * index to a field. Callers run it only in step 2.
     */
    private void upDateListData(String data) {
        ((SalaryAttendanceBean) mDatas.get(mPositionY)).setData(mPositionX, data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Full attendance: each row's work days become its total, and every other count becomes 0.
     * Only valid in step 2, where the rows are SalaryAttendanceBean.
     */
    private void upDateListAllData() {
        for(int i=0;i<mDatas.size();i++) {
            float total = ((SalaryAttendanceBean) mDatas.get(i)).getTotal();
            ((SalaryAttendanceBean) mDatas.get(i)).setWork_day(total);
            ((SalaryAttendanceBean) mDatas.get(i)).setApproval_business(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setPaid_holidays(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setApproval_out(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setApproval_leave(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setWork_leave_early_count(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setWork_be_late_count(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setUn_work(0);
            ((SalaryAttendanceBean) mDatas.get(i)).setOver_time(0);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adjustment is stored as a float; the text has already passed isDecimal in the dialog.
     * Gross picks it up when createSalaryForm runs.
     */
    private void upSalaryDateListData(String data) {
        ((SalaryAllBean) mDatas.get(mPositionY)).setPlus_or_minus(Float.parseFloat(data));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the JSON sent by saveMemberSalary, with one object per member.
     */
    private void savaListData() {
        if (mDatas.size() == 0) {
            return;
        }
        JSONArray member_salary = new JSONArray();
        try {
            // Stops one short of the end so the totals row is never sent.
            for (int i = 0; i < mDatas.size() - 1; i++) {
                SalaryAllBean allData = (SalaryAllBean) mDatas.get(i);
                JSONObject member = new JSONObject();
                member.put("attendance_id", allData.get_id());
                member.put("user_name", allData.getUser_name());
                // A copy, so removing the base salary key does not change the row's own map. A row
                // without that key throws here, which lands in the catch, so nothing is sent.
                LinkedHashMap<String, SalaryFieldBean> fileds = new LinkedHashMap<>(allData.getFileds());
                // Base salary is sent on its own, then removed from this copy of the map so it is
                // not repeated in salary_fields.
                member.put("base_salary", fileds.get("基本工资").getMoney());
                fileds.remove("基本工资");
                JSONArray salary_fields = new JSONArray();
                Iterator<String> iterator = fileds.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    SalaryFieldBean fieldBean = fileds.get(key);
                    JSONObject field = new JSONObject();
                    field.put("order", fieldBean.getOrder());
                    field.put("name", fieldBean.getName());
                    // An empty amount is sent as 0. Non-numeric text throws and ends in the
                    // "数据格式不对" toast.
                    field.put("money", StringUtil.isEmpty(fieldBean.getMoney()) ? 0 : Float.parseFloat(fieldBean.getMoney()));
                    salary_fields.put(field);
                }
                member.put("salary_fields", salary_fields);

                member.put("work_salary", allData.getWork_salary());
                member.put("meal_allowance", allData.getMeal_allowance());
                member.put("business_allowance", allData.getBusiness_allowance());
                member.put("overtime_allowance", allData.getOvertime_allowance());
                member.put("late_fine", allData.getLate_fine());
                member.put("leave_fine", allData.getLeave_fine());
                member.put("absent_fine", allData.getAbsent_fine());
                member.put("sum_salary", allData.getSum_salary());
                member.put("pension", allData.getPension());
                member.put("medical", allData.getMedical());
                member.put("unemployment", allData.getUnemployment());
                member.put("provident_fund", allData.getProvident_fund());
                member.put("plus_or_minus", allData.getPlus_or_minus());
                member.put("salary_tax", allData.getSalary_tax());
                member.put("actual_salary", allData.getActual_salary());

                member_salary.put(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("数据格式不对");
            return;
        }
        saveMemberSalary(member_salary.toString());
    }

    /**
     * Requests the group's attendance for the selected month. The month is sent as year and month
     * joined by an underscore, and the reply comes back as GET_ATTENDANCE_LIST.
     */
    private void getAttendanceList() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("month", mSelectDate.getYear() + "_" + mSelectDate.getMonth()));
        GetSalaryAttendanceMsg msg = new GetSalaryAttendanceMsg(
                mHandler.obtainMessage(GET_ATTENDANCE_LIST));
        msg.mApi = "/api/event/salary/attendance_list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Posts the sheet with the same month format. SAVE_MEMBER_SALARY success returns to
     * SalaryMainActivity.
     */
    private void saveMemberSalary(String member_salary) {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("str_month", mSelectDate.getYear() + "_" + mSelectDate.getMonth()));
        nvps.add(new BasicNameValuePair("member_salary", member_salary));
        WithoutObjMsg msg = new WithoutObjMsg(
                mHandler.obtainMessage(SAVE_MEMBER_SALARY));
        msg.mApi = "/api/event/salary/save";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Loads a saved sheet identified by mSalaryId for viewing in step 5. The reply is handled
     * under GET_MEMBER_SALARY.
     */
    private void getMemberSalary() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("str_month", mSelectDate.getYear() + "_" + mSelectDate.getMonth()));
        nvps.add(new BasicNameValuePair("group_salary", mSalaryId));
        GetSalaryAllDataMsg msg = new GetSalaryAllDataMsg(
                mHandler.obtainMessage(GET_MEMBER_SALARY));
        msg.mApi = "/api/event/salary/list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }


}
