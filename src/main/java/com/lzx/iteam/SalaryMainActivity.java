/*
 * Entry screen of the salary feature. On start it builds the three months before the current one
 * and loads the user's salary groups. The handler then restores the group saved in preferences, or
 * falls back to the first group, and takes that group's rule. The group id, rule and chosen month
 * are handed to the sheet list, the calculator and the three rule screens. Those rule screens are
 * opened for a result, and whenever one returns the rule is fetched again. An empty group list
 * leaves mGroupId unset, and every action that checks it then only shows a notice.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceCountMonthAdapter;
import com.lzx.iteam.adapter.CRMMainAdapter;
import com.lzx.iteam.adapter.SalaryGroupAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.bean.SalaryGroupBean;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetSalaryGroupsMsg;
import com.lzx.iteam.net.GetSalaryRuleMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.DividerGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SalaryMainActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @FindViewById(id = R.id.ll_salary_main_back)
    private LinearLayout mLayoutBack;

    @FindViewById(id = R.id.ll_salary_main_title)
    private LinearLayout mLayouTeams;

    @FindViewById(id = R.id.tv_salary_main_form)
    private TextView mTvForm;

    @FindViewById(id = R.id.tv_salary_calculate)
    private TextView mTvCalculate;

    @FindViewById(id = R.id.tv_salary_main_team)
    private TextView mTvTeams;

    @FindViewById(id = R.id.tv_salary_date)
    private TextView mTvDate;

    @FindViewById(id = R.id.gv_salary_main)
    private DividerGridView mGridView;

    @FindViewById(id = R.id.iv_salary_arrow)
    private ImageView mIvArrow;

    @FindViewById(id = R.id.iv_salary_date_arrow)
    private ImageView mIvDateArrow;

    @FindViewById(id = R.id.ll_salary_date_select)
    private LinearLayout mLayoutDate;

    /**
     * Feeds the grid with the labels and icons below.
     */
    private CRMMainAdapter mAdapter;
    /**
     * Built anew each time the group picker opens.
     */
    private Dialog mTeamDialog;
    /**
     * Groups from the last GET_SALARY_GROUPS response; null or empty disables the group picker.
     */
    private ArrayList<SalaryGroupBean> mGroups;
    /**
     * mGroup and mGroupId always change together, either when groups load or when the user picks a
     * group.
     */
    private SalaryGroupBean mGroup;
    private String mGroupId;

    /**
     * Parallel to mImageArray. The index order here must match the positions handled in
     * onItemClick: 0 rule, 1 five insurances and housing fund, 2 tax.
     */
    private String mTextArray[] = {"考勤规定", "五险一金", "个人税务"};
    private int mImageArray[] = {R.drawable.iv_salary_attendance, R.drawable.iv_salary_five, R.drawable.iv_salary_tax};

    /**
     * Rule of the current group. It is first taken from the group bean and then replaced by a
     * non-null get_rule response.
     */
    private SalaryRuleBean mRuleData;
    /**
     * Three months before the current one, most recent first, filled once in initData.
     */
    private ArrayList<DateData> mDateDatas = new ArrayList<>();
    private DateData mSelectDate;
    /**
     * Created on the first opening of the month picker and reused afterwards.
     */
    private PopupWindow mDatePop;

    private final int GET_SALARY_GROUPS = 1000;
    /**
     * Request code for the three rule screens; any result with it triggers a rule reload.
     */
    private final int ACTIVITY_REQUEST = 10001;
    private final int GET_SALARY_RULE = 30001;

    /**
     * Handles the group and rule responses. The wait dialog is closed on every message. An arg1
     * other than 0 means obj holds error text for a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case GET_SALARY_GROUPS:
                        mGroups = (ArrayList<SalaryGroupBean>) msg.obj;

                        if (mGroups != null && mGroups.size() > 0) {
                            mIvArrow.setVisibility(View.VISIBLE);
                            // Restores the group chosen last time; the default is "" when nothing
                            // has been saved.
                            mGroupId = PreferenceUtil.getInstance(mActivity).getString("salary_group_id", "");
                            if (!StringUtil.isEmpty(mGroupId)) {
                                for (int i = 0; i < mGroups.size(); i++) {
                                    SalaryGroupBean bean = mGroups.get(i);
                                    // A saved id counts only if it is still in the returned list;
                                    // otherwise mGroup is not set here.
                                    if (mGroupId.equals(bean.getGroup_id())) {
                                        mGroup = bean;
                                        mGroupId = mGroup.getGroup_id();
                                        break;
                                    }
                                }
                            }
                            // Falls back to the first group when no id was saved or the saved one
                            // was not found.
                            if (StringUtil.isEmpty(mGroupId) || mGroup == null) {
                                mGroup = mGroups.get(0);
                                mGroupId = mGroup.getGroup_id();
                            }

                            mTvTeams.setText(mGroup.getGroup_name());
                            // Uses the rule embedded in the group until a separate rule request
                            // replaces it.
                            mRuleData = mGroup.getGroup_rule();
                        } else {
                            // The arrow is hidden and mGroupId is left unassigned, so the form,
                            // calculator and grid actions show the notice instead.
                            mIvArrow.setVisibility(View.GONE);
                        }
                        break;

                    case GET_SALARY_RULE:
                        // A null rule keeps the previous mRuleData instead of clearing it.
                        if (msg.obj == null) {
                            Log.d("My_Rule", " rule = null");
                        } else {
                            mRuleData = (SalaryRuleBean) msg.obj;
                        }
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.salary_main_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mLayouTeams.setOnClickListener(this);
        mTvForm.setOnClickListener(this);
        mTvCalculate.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mLayoutDate.setOnClickListener(this);
    }


    @Override
    public void initData() {
        mAdapter = new CRMMainAdapter(mActivity, mTextArray, mImageArray);
        mGridView.setAdapter(mAdapter);
        Calendar c = Calendar.getInstance();
        int temp_year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        int temp_month = c.get(Calendar.MONTH) + 1;
        // Each pass steps back one month, wrapping January to December of the year before. For a
        // current month of February this gives January, then December and November of the previous
        // year.
        for (int i = 0; i < 3; i++) {
            DateData dateData1 = new DateData();
            if (temp_month == 1) {
                temp_month = 12;
                temp_year = temp_year - 1;
                dateData1.setMonth(temp_month);
                dateData1.setYear(temp_year);
            } else {
                temp_month = temp_month - 1;
                dateData1.setMonth(temp_month);
                dateData1.setYear(temp_year);
            }
            mDateDatas.add(dateData1);
        }

        // The default choice is the month just before the current one.
        mSelectDate = mDateDatas.get(0);
        mTvDate.setText("选择时间：" + String.format("%s年%s月", mSelectDate.getYear(), mSelectDate.getMonth()));
        // getGroups opens no wait dialog itself, so it is opened here and the handler closes it.
        waitDlgShow();
        getGroups();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code and data are ignored; returning from any of the three rule screens
            // reloads the rule for mGroupId.
            case ACTIVITY_REQUEST:
                getSalaryRule();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_salary_main_back:
                finish();
                break;

            case R.id.ll_salary_main_title:
                if (mGroups != null && mGroups.size() > 0) {
                    // The arrow icon serves as the open/closed flag: its drawable state is
                    // compared with arrow_up. If it already points up, it is only flipped back.
                    // Otherwise it is set up and the picker opens, and closing the picker resets
                    // it to down.
                    if (mIvArrow.getDrawable().getCurrent().getConstantState().equals(
                            getResources().getDrawable(R.drawable.arrow_up).getConstantState())) {
                        mIvArrow.setImageResource(R.drawable.arrow_down);
                    } else {
                        mIvArrow.setImageResource(R.drawable.arrow_up);
                        showTeamDialog();
                    }
                } else {
                    // The same notice is shown wherever no group is available.
                    showShortToast("薪酬计算器仅提供给企业老板使用");
                }
                break;
            case R.id.tv_salary_main_form:
                if (!StringUtil.isEmpty(mGroupId)) {
                    Intent form = new Intent(mActivity, SalaryListActivity.class);
                    form.putExtra("group_id", mGroupId);
                    // The rule travels with the group id so the list can pass it on to each sheet
                    // it opens.
                    form.putExtra("salary_rule", mRuleData);
                    startActivity(form);
                } else {
                    showShortToast("薪酬计算器仅提供给企业老板使用");
                }
                break;
            case R.id.ll_salary_date_select:
                // The arrow is flipped by whether the month popup is showing; dismissing the popup
                // resets it to iv_turn_up.
                if (mDatePop != null && mDatePop.isShowing()) {
                    mIvDateArrow.setImageResource(R.drawable.iv_turn_up);
                } else {
                    mIvDateArrow.setImageResource(R.drawable.iv_turn_down);
                    showMonthPopwindow();
                }
                break;

            case R.id.tv_salary_calculate:
                if (!StringUtil.isEmpty(mGroupId)) {
                    Intent calculate = new Intent(mActivity, SalaryFieldFormActivity.class);
                    calculate.putExtra("group_id", mGroupId);
                    calculate.putExtra("salary_rule", mRuleData);
                    // The calculator gets the month chosen in the month popup, which defaults to
                    // the previous month.
                    calculate.putExtra("month",mSelectDate);
                    startActivity(calculate);
                } else {
                    showShortToast("薪酬计算器仅提供给企业老板使用");
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (StringUtil.isEmpty(mGroupId)) {
            showShortToast("薪酬计算器仅提供给企业老板使用");
        } else {
            switch (position) {
                case 0:
                    Intent rule = new Intent(mActivity, SalaryRuleActivity.class);
                    rule.putExtra("group_id", mGroupId);
                    rule.putExtra("salary_rule", mRuleData);
                    startActivityForResult(rule, ACTIVITY_REQUEST);
                    break;
                case 1:
                    Intent wxyj = new Intent(mActivity, SalaryWXYJFromActivity.class);
                    wxyj.putExtra("group_id", mGroupId);
                    wxyj.putExtra("salary_rule", mRuleData);
                    startActivityForResult(wxyj, ACTIVITY_REQUEST);
                    break;
                case 2:
                    Intent tax = new Intent(mActivity, SalaryTaxActivity.class);
                    tax.putExtra("group_id", mGroupId);
                    // The tax screen gets only the tax part of the rule, or null when no rule is
                    // loaded yet.
                    tax.putExtra("salary_tax", mRuleData == null ? null : mRuleData.getSalary_tax());
                    startActivityForResult(tax, ACTIVITY_REQUEST);
                    break;
            }
        }
    }

    private void showTeamDialog() {
        // The custom layout is set after show() because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        mTeamDialog = new AlertDialog.Builder(this).create();
        mTeamDialog.show();
        Window window = mTeamDialog.getWindow();
        WindowManager.LayoutParams lp = mTeamDialog.getWindow().getAttributes();
        // Dims what lies behind the full-screen picker to 30 percent.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setContentView(R.layout.attendance_team_pop_layout);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.Ap_Pop_Style);
        ListView listView = (ListView) window.findViewById(R.id.lv_attendance_team_list);
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.dialog_cancel);
        SalaryGroupAdapter adapter = new SalaryGroupAdapter(mActivity, mGroups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a group saves its id so the next group load restores it. It then shows
                // the rule from the group at once and requests the current rule from the server.
                mGroup = mGroups.get(i);
                mGroupId = mGroup.getGroup_id();
                PreferenceUtil.getInstance(mActivity).save("salary_group_id", mGroupId);
                mTvTeams.setText(mGroup.getGroup_name());
                mRuleData = mGroup.getGroup_rule();
                getSalaryRule();
                mTeamDialog.dismiss();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTeamDialog.dismiss();
            }
        });

        mTeamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIvArrow.setImageResource(R.drawable.arrow_down);
            }
        });

    }

    private void showMonthPopwindow() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_list_layout, null);
        // The popup is 160 dp wide.
        int popWidth = Constants.dip2px(this, 160);
        if (mDatePop == null) {
            mDatePop = new PopupWindow(popView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDatePop.setFocusable(true);
            mDatePop.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can close the popup.
            mDatePop.setBackgroundDrawable(new ColorDrawable(0x0000));
        }
        // Centers the popup across the screen: (screen width - popup width) / 2. For example, a
        // 1080 px screen at density 3 gives a popup width of 480 px and an offset of 300 px.
        int xOffSet = (int) ((getWindowManager().getDefaultDisplay().getWidth() - popWidth) / 2);
        int yOffSet = Constants.dip2px(this, 174);
        // The negative y offset raises the popup 174 dp from its drop-down position below
        // mLayoutDate.
        mDatePop.showAsDropDown(mLayoutDate, xOffSet, -yOffSet);

        ListView listView = (ListView) popView.findViewById(R.id.lv_dialog);
        AttendanceCountMonthAdapter adapter = new AttendanceCountMonthAdapter(mActivity);
        adapter.bindData(mDateDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only changes the chosen month and its label; nothing is loaded here, since the
                // month is read only when the calculator opens.
                mSelectDate = mDateDatas.get(i);
                mTvDate.setText("选择时间：" + String.format("%s年%s月", mSelectDate.getYear(), mSelectDate.getMonth()));
                mDatePop.dismiss();

            }
        });
        mDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mIvDateArrow.setImageResource(R.drawable.iv_turn_up);
            }
        });
    }


    /**
     * Loads the groups of the logged-in user with only the session id; the answer arrives as
     * GET_SALARY_GROUPS.
     */
    private void getGroups() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        GetSalaryGroupsMsg msg = new GetSalaryGroupsMsg(mHandler.obtainMessage(GET_SALARY_GROUPS));
        msg.mApi = "/api/event/salary/my_groups";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Fetches the rule of the current mGroupId, showing the wait dialog that the handler closes.
     */
    private void getSalaryRule() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));

        GetSalaryRuleMsg msg = new GetSalaryRuleMsg(mHandler.obtainMessage(GET_SALARY_RULE));
        msg.mApi = "/api/event/salary/get_rule";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }
}
