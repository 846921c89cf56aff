/*
 * Builds and submits an approval request: a business trip, leave, an outing or an attendance
 * appeal, chosen by the approval type in the intent's ApprovalData. initData reads the intent and
 * any prefilled start time, and setData relabels the form for that type. The start row opens
 * SelectDateActivity, whose map of picked dates getSelectDate sorts, totals and groups into runs
 * for display. The end row opens a wheel dialog, and the approver comes back from
 * ScheduleManagerActivity. Submit runs checkMessage, then createApproval, whose server reply
 * arrives in mHandler; the selection fields are shared state across all of these steps.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.bean.DateBean;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.RoundImageView;
import com.lzx.iteam.widget.selectdate.OnWheelScrollListener;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalCreateActivity extends MyBaseActivity
        implements View.OnClickListener {

    /**
     * Calendar reused by the wheel dialog to turn a picked month and day in the current year into
     * midnight epoch seconds.
     */
    private Calendar c;
    /**
     * Leave-type dialog; a new one is created by showReasonDialog on each open and dismissed from
     * onClick.
     */
    private AlertDialog mDialogReason;

    @FindViewById(id = R.id.approval_create_ll_back)//返回
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.approval_create_tv_title)//标题
    private TextView mTvTitle;

    //审批类型
    @FindViewById(id = R.id.ap_create_rl_type)//请假类型
    private RelativeLayout mRlLeaveType;
    @FindViewById(id = R.id.ap_create_tv_type)//审批类型
    private TextView mTvLeaveType;
    //选择时间
    @FindViewById(id = R.id.ap_create_rl_start)//开始时间
    private RelativeLayout mRlStartTime;
    @FindViewById(id = R.id.ap_create_tv_start)//开始时间
    private TextView mTvStart;
    @FindViewById(id = R.id.ap_create_tv_end)//结束
    private TextView mTvEnd;
    @FindViewById(id = R.id.ap_create_rl_end)//结束时间
    private RelativeLayout mRlEndTime;
    @FindViewById(id = R.id.ap_create_tv_start_title)
    private TextView mTvStartTitle;
    //分割
    @FindViewById(id = R.id.ap_create_view) private View mViewMagin;
    //外出天数
    @FindViewById(id = R.id.ap_create_rl_days)
    private RelativeLayout mRlDays;
    @FindViewById(id = R.id.ap_create_day)
    private TextView mTvOutDay;
    @FindViewById(id = R.id.ap_create_tv_days) private TextView mTvDays;
    //出差地点
    @FindViewById(id = R.id.ap_create_rl_place)
    private RelativeLayout mRlLeavePlace;
    @FindViewById(id = R.id.ap_create_et_place)//地点
    private EditText mEtLeavePlace;
    @FindViewById(id = R.id.ap_create_tv_reason)//事由标题
    private TextView mTvReason;
    @FindViewById(id = R.id.ap_create_et_reason)//输入请假事由
    private EditText mEtReason;
    //审批人
    @FindViewById(id = R.id.ap_create_rl_member)//审批人
    private RelativeLayout mRlMember;
    @FindViewById(id = R.id.ap_admin_iv_head)//审批人
    private RoundImageView mIvMember;
    @FindViewById(id = R.id.ap_create_tv_member)//审批人
    private TextView mTvMember;
    //申请
    @FindViewById(id = R.id.ap_create_tv_submit)//申请
    private TextView mTvSubmit;

    /**
     * Source of the approval type, group id, prefilled start time and address; the start, approver
     * and submit paths read the group id from it again.
     */
    private ApprovalData mApData;
    /**
     * Epoch seconds; every DateUtil call multiplies by 1000 to get milliseconds.
     */
    private long mStartDate, mEndDate;//开始日期 时间戳
    /**
     * Months 1–12 and days 1–31 as shown on the wheels; parts are 1 for morning and 2 for
     * afternoon, and 0 means not yet set.
     */
    private int mStartMonth, mEndMonth, mStartDay, mEndDay, mStartpart,
            mEndPart;// 开始 结束 月 日 上下午
    /**
     * Dates returned by SelectDateActivity; it is sent back on each reopen so the picker starts
     * from the earlier choice.
     */
    private HashMap<Long, DateBean> mSelectMapDates = new HashMap<>();//选中的时间
    /**
     * Runs of consecutive full days built by getSelectDate; setTimeShow prints one line per run.
     */
    private ArrayList<ArrayList<DateBean>> mTimeData = new ArrayList<>();//时间合并用的
    /**
     * Sorted values of mSelectMapDates; this list is what checkMessage counts and createApproval
     * sends as approval_dates.
     */
    private ArrayList<DateBean> mSelectDate = new ArrayList<>();//选中不连续的时间
    public static final int SELECT_LEADER_REQUESTCODE = 30001;
    /**
     * One day in seconds (86400), the exact gap that makes two full-day DateBeans consecutive in
     * getSelectDate.
     */
    private long mOneDayTime = 24*60*60;
    public static final int CREATE_APPROVAL = 30002;
    public static final int SELECT_DATE = 30003;
    /**
     * 1 trip, 2 leave, 3 outing, 4 appeal, -1 when the intent had no ApprovalData; setData,
     * checkMessage, createApproval and the wheel rules all branch on it.
     */
    private int mApprovalType = -1;//审批类型
    /**
     * 0–4 for the five reason rows in the dialog; -1 blocks submission of a leave request.
     */
    private int mLeaveType = -1;// 请假类型
    private String mLeaveReason;
    /**
     * Filled only when the activity is launched with the attendance_to_approval action;
     * createApproval sends them for an appeal.
     */
    private String mAttenRecordId, mAttenCalendarId;//补申请用的
    private String mLeaderUid, mLeaderImage;//直接领导的id和头像
    private String mApprovalName;// 事由名称 出差 请假
    /**
     * Indexed by a DateBean part: 0 (full day) adds no label, 1 adds morning and 2 adds afternoon.
     */
    private String[] mDayPart = {"", "上午", "下午"};// 时间段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.approval_create_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mRlLeaveType.setOnClickListener(this);
        mRlStartTime.setOnClickListener(this);
        mRlEndTime.setOnClickListener(this);
        mRlMember.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Coming from the attendance screen, the start row is disabled so the date supplied by the
        // attendance record stays as given.
        if ("attendance_to_approval".equals(action)) {//从签到界面进入
            mRlStartTime.setEnabled(false);
            mAttenRecordId = intent.getStringExtra("atten_record_id");
            mAttenCalendarId = intent.getStringExtra("atten_calendar_id");
        } else if ("create_approval".equals(action)) {//从审批首页进入
            mRlStartTime.setEnabled(true);
        }
        mApData = (ApprovalData) intent.getSerializableExtra("approvalData");
        if (mApData != null) {//看是否有出差类型信息 如果有就赋值
            mApprovalType = mApData.getApproval_type();
            String time = mApData.getApproval_start_time();
            if (!StringUtil.isEmpty(time)) {//开始时间
                // The start time is stored in seconds; a string that is not a number throws
                // NumberFormatException here.
                mStartDate = Long.parseLong(mApData.getApproval_start_time());
                mStartpart = mApData.getApproval_start_part();
            }
        }
        mIvMember.setRectAdius(Constants.dip2px(mActivity, 18));
        // setData needs only mApData and mApprovalType, so it can run before the calendar fields
        // below are filled.
        setData();

        c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDate = c.get(Calendar.DATE);

        // getSelectDate sorts with mComparator, so it must exist before any date result comes
        // back.
        mComparator = new SizeComparator();
    }

    private void setData() {
        // Without ApprovalData the type stays -1 and no case matches, so the layout keeps its
        // defaults.
        switch (mApprovalType) {
            case 1://出差
                mApprovalName = "出差";
                mTvTitle.setText("出差申请");
                mRlLeavePlace.setVisibility(View.VISIBLE);
                // Reached only for type 1, which can only be set from a non-null mApData, so the
                // address read here has a source.
                mTravelPlace = mApData.getApproval_address();
                if (!StringUtil.isEmpty(mTravelPlace)) {
                    mEtLeavePlace.setText(mTravelPlace);
                }
                mTvStartTitle.setText("出差时间");
                mTvDays.setText("出差天数");
                mTvReason.setText("出差事由");
                mEtReason.setHint("请输入出差的理由");
                break;
            case 2://请假
                mApprovalName = "请假";
                mTvTitle.setText("请假申请");
                mRlLeaveType.setVisibility(View.VISIBLE);
                mTvStartTitle.setText("请假时间");
                mTvReason.setText("请假事由");
                mEtReason.setHint("请输入请假的理由");
                break;
            case 3://外出
                mApprovalName = "外出";
                mTvTitle.setText("外出申请");
                mTvStartTitle.setText("外出时间");
                mTvDays.setText("外出天数");
                mTvReason.setText("外出事由");
                mEtReason.setHint("请输入外出的理由");
                break;
            case 4://申诉
                mApprovalName = "申诉";
                mTvStartTitle.setText("签到异常时间");
                mTvTitle.setText("签到申诉");
                mRlDays.setVisibility(View.GONE);
                mViewMagin.setVisibility(View.VISIBLE);
                mRlDays.setVisibility(View.GONE);
                mTvReason.setText("签到异常原因");
                mEtReason.setHint("请输入申诉的理由");
                break;
        }

        // mStartDate is nonzero only when the intent supplied a start time; part 1 shows as
        // morning and any other value as afternoon.
        if (mStartDate != 0) {

            mStartMonth = DateUtil.getMonth(mStartDate * 1000);
            mStartDay = DateUtil.getDay(mStartDate * 1000);
            mStartpart = mApData.getApproval_start_part();

            String s = (mStartpart == 1 ? " 上午" : " 下午");

            mTvStart.setText(DateUtil.formatDate(mStartDate * 1000) + s);
        }
    }

    private String mTravelPlace;

    @Override
    public void onClick(View v) {
        // A single listener serves both the activity's views and the rows inside the reason
        // dialog, which register this activity as well.
        switch (v.getId()) {
            case R.id.view_cancel:
                mDialogReason.dismiss();
                break;
            case R.id.approval_create_ll_back:// 返回
                finish();
                break;
            case R.id.ap_create_rl_type:// 选择请假类型
                // Hides the keyboard before a picker opens; getCurrentFocus can return null, and
                // the catch absorbs that.
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showReasonDialog();
                break;
            case R.id.ap_create_rl_start:// 到选择开始时间的界面
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The current selection map goes out with the request, and the result is handled
                // by the SELECT_DATE branch of onActivityResult.
                Intent dateSelect = new Intent(mActivity, SelectDateActivity.class);
                dateSelect.putExtra("group_id", mApData.getApproval_group_id());
                dateSelect.putExtra("select_date", mSelectMapDates);
                dateSelect.putExtra("approval_type", mApprovalType);
                startActivityForResult(dateSelect, ApprovalCreateActivity.SELECT_DATE);
                break;
            case R.id.ap_create_rl_end:

                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The end-time wheel compares against mStartDate, so a start must exist first.
                if (mStartDate == 0) {
                    showShortToast("请先选择开始时间");
                    return;
                }

                // false makes the wheel dialog edit the end fields rather than the start fields.
                showMorningAndAfter(false);
                break;
            case R.id.ap_create_rl_member:// 选择领导
                Intent leaderSel = new Intent(mActivity, ScheduleManagerActivity.class);
                leaderSel.setAction("approval_leader_select");
                leaderSel.putExtra("group_id", mApData.getApproval_group_id());
                startActivityForResult(leaderSel, ApprovalCreateActivity.SELECT_LEADER_REQUESTCODE);
                break;
            case R.id.ap_create_tv_submit:// 提交
                // checkMessage returns 1 only when every check passes; the wait dialog shown here
                // is dismissed in mHandler when the reply arrives.
                int check = checkMessage();
                if (check == 1) {
                    waitDlgShow();
                    createApproval();
                }
                break;
            // Rows 1–5 map to leave codes 0–4, which createApproval sends as approval_leave_type.
            case R.id.ap_reason_1:// 选择事由
                mTvLeaveType.setText(getString(R.string.ap_reason_1));
                mLeaveType = 0;
                mDialogReason.dismiss();
                break;
            case R.id.ap_reason_2:
                mTvLeaveType.setText(getString(R.string.ap_reason_2));
                mLeaveType = 1;
                mDialogReason.dismiss();
                break;
            case R.id.ap_reason_3:
                mTvLeaveType.setText(getString(R.string.ap_reason_3));
                mLeaveType = 2;
                mDialogReason.dismiss();
                break;
            case R.id.ap_reason_4:
                mTvLeaveType.setText(getString(R.string.ap_reason_4));
                mLeaveType = 3;
                mDialogReason.dismiss();
                break;
            case R.id.ap_reason_5:
                mTvLeaveType.setText(getString(R.string.ap_reason_5));
                mLeaveType = 4;
                mDialogReason.dismiss();
                break;
            case R.id.ap_reason_cancle:
                mDialogReason.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 选择请假类型
     */
    private void showReasonDialog() {
        // The dialog is shown first so its window exists, then that window's content is replaced
        // with the custom layout, filling the screen and sliding in from the bottom.
        mDialogReason = new AlertDialog.Builder(mActivity).create();
        mDialogReason.show();
        Window window = mDialogReason.getWindow();
        WindowManager.LayoutParams lp = mDialogReason.getWindow().getAttributes();
        lp.dimAmount = 0.3F;
        window.setAttributes(lp);
        window.setContentView(R.layout.approval_reason_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.bottomStyle);

        TextView tvReason1, tvReason2, tvReason3, tvReason4, tvReason5, tvCancle;
        tvReason1 = (TextView) window.findViewById(R.id.ap_reason_1);
        tvReason2 = (TextView) window.findViewById(R.id.ap_reason_2);
        tvReason3 = (TextView) window.findViewById(R.id.ap_reason_3);
        tvReason4 = (TextView) window.findViewById(R.id.ap_reason_4);
        tvReason5 = (TextView) window.findViewById(R.id.ap_reason_5);
        tvCancle = (TextView) window.findViewById(R.id.ap_reason_cancle);
        LinearLayout layoutCancel = (LinearLayout) window.findViewById(R.id.view_cancel);
        tvReason1.setOnClickListener(this);
        tvReason2.setOnClickListener(this);
        tvReason3.setOnClickListener(this);
        tvReason4.setOnClickListener(this);
        tvReason5.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);
    }

    /**
     * 检测信息
     */
    private int checkMessage() {
        // Stops at the first failing check with a toast and returns -1, or returns 1; it also
        // caches the trimmed place and reason that createApproval sends.
        int isCheck = -1;
        mTravelPlace = mEtLeavePlace.getText().toString().trim();
        mLeaveReason = mEtReason.getText().toString().trim();
        // Type-specific checks run first: a trip needs a place and leave needs a leave type.
        switch (mApprovalType) {
            case 1:
                if (StringUtil.isEmpty(mTravelPlace)) {
                    showShortToast("请填写出差地点");
                    return isCheck;
                }
                break;
            case 2:
                if (mLeaveType == -1) {
                    showShortToast("请选择请假类型");
                    return isCheck;
                }
                break;
        }
        // An appeal skips the date check because it is identified by the attendance record ids;
        // the other types need at least one selected date.
        if (mApprovalType != 4
                && (mSelectDate == null || (mSelectDate != null && mSelectDate.size() == 0))) {
            showShortToast("请选择" + mApprovalName + "时间");
        } else if (StringUtil.isEmpty(mLeaveReason)) {
            showShortToast("请填写" + mApprovalName + "的理由");
        } else if (StringUtil.isEmpty(mLeaderUid)) {
            showShortToast("请选择审批人");
        } else {
            isCheck = 1;
        }
        return isCheck;
    }

    /**
     * 创建审批
     */
    private void createApproval() {
        // Parameters shared by both endpoints: session key, group, reason text and the chosen
        // approver's uid.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("approval_group_id", mApData.getApproval_group_id()));
        nvps.add(new BasicNameValuePair("approval_reason", mLeaveReason));
        nvps.add(new BasicNameValuePair("approve_admin", mLeaderUid));
        // The request carries a message for mHandler with what CREATE_APPROVAL; handleMessage
        // reads arg1 and obj from the reply.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(CREATE_APPROVAL));
        if (mApprovalType != 4) {
            nvps.add(new BasicNameValuePair("approval_type", "" + mApprovalType));
            JSONArray array = new JSONArray();
            // Each selected date becomes an object with "part" and "time", e.g. a full day gives
            // {"part":0,"time":t}, in ascending time order.
            for (int i = 0; i < mSelectDate.size(); i++) {
                DateBean bean = mSelectDate.get(i);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("part", bean.getPart());
                    obj.put("time", bean.getTime());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            nvps.add(new BasicNameValuePair("approval_dates", array.toString()));
            if (mApprovalType == 1) {
                nvps.add(new BasicNameValuePair("approval_address", mTravelPlace));
            } else if (mApprovalType == 2) {
                nvps.add(new BasicNameValuePair("approval_leave_type", "" + mLeaveType));
            }
            msg.mApi = "/api/v2/event/approval/new";
        } else {
            // An appeal sends only the attendance record and calendar ids and goes to a separate
            // endpoint.
            nvps.add(new BasicNameValuePair("approval_atten_record_id", mAttenRecordId));
            nvps.add(new BasicNameValuePair("approval_atten_calendar_id", mAttenCalendarId));
            msg.mApi = "/api/v2/event/approval/atten_state";
        }
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Filled in initData; the year wheel offers only curYear, and all picked dates are built in
     * that year.
     */
    private int curYear, curMonth, curDate;//系统当前的年、月、日  

    /**
     * Wheel dialog for a month, day and half-day; isStart selects whether the start or the end
     * fields are read and written.
     */
    private void showMorningAndAfter(final boolean isStart) {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3F;
        window.setAttributes(lp);
        window.setContentView(R.layout.ap_date_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.bottomStyle);

        // The wheels are kept in fields so that scrollListener can resize the day wheel when the
        // month changes.
        year = (WheelView) window.findViewById(R.id.new_year);
        initYear(year, curYear);
        month = (WheelView) window.findViewById(R.id.new_month);
        initMonth(month);
        day = (WheelView) window.findViewById(R.id.new_day);
        // The day wheel is first sized for the month selected below (the current month when none).
        int shownMonth = isStart ? mStartMonth : mEndMonth;
        // The day wheel is first sized for the month about to be selected, or the current month
        // when none is set.
        initDay(day, curYear, shownMonth != 0 ? shownMonth : curMonth);
        morning_After = (WheelView) window.findViewById(R.id.new_m_a);
        initRain(morning_After);

        // The year wheel has one item, curYear, so index 0 is its only position.
        year.setCurrentItem(0);
        if (isStart) {
            if (mStartMonth != 0) {
                month.setCurrentItem(mStartMonth - 1);
            } else {
                month.setCurrentItem(curMonth - 1);
            }
            if (mStartDay != 0) {
                day.setCurrentItem(mStartDay - 1);
            } else {
                day.setCurrentItem(curDate - 1);
            }
            if (mStartpart != 0) {
                morning_After.setCurrentItem(mStartpart - 1);
            } else {
                morning_After.setCurrentItem(0);
            }
        } else {
            if (mEndMonth != 0) {
                month.setCurrentItem(mEndMonth - 1);
            } else {
                month.setCurrentItem(curMonth - 1);
            }
            if (mEndDay != 0) {
                day.setCurrentItem(mEndDay - 1);
            } else {
                day.setCurrentItem(curDate - 1);
            }
            // With no end part yet, a trip or leave defaults to afternoon; mEndPart is written
            // here even if the dialog is then cancelled.
            if (mEndPart != 0) {
                morning_After.setCurrentItem(mEndPart - 1);
            } else if (mApprovalType == 1 || mApprovalType == 2) {
                mEndPart = 2;
                morning_After.setCurrentItem(mEndPart - 1);
            } else {
                morning_After.setCurrentItem(0);
            }
        }

        TextView confirm = (TextView) window.findViewById(R.id.new_set);
        TextView cancel = (TextView) window.findViewById(R.id.new_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Half-day wheel index 0 means morning and 1 means afternoon; the stored part is
                // index + 1.
                int index = morning_After.getCurrentItem();
                String m_a;
                if (index == 0) {
                    m_a = " 上午";
                } else {
                    m_a = " 下午";
                }
                if (isStart) {
                    int sMonth = month.getCurrentItem() + 1;
                    int sDay = day.getCurrentItem() + 1;
                    // An appeal may not start after today; e.g. with today as 10 May, picking 11
                    // May, or any June date, is refused and the dialog still closes.
                    if (mApprovalType == 4 && (sMonth > curMonth ||
                            (sMonth == curMonth && sDay > curDate))) {
                        showShortToast("申诉时间不能超过今天，请重新选择");
                    } else {
                        mStartMonth = month.getCurrentItem() + 1;
                        mStartDay = day.getCurrentItem() + 1;
                        // Midnight of the picked day in local time, divided by 1000 to store
                        // seconds.
                        c.set(curYear, mStartMonth - 1, mStartDay, 0, 0, 0);
                        mStartDate = c.getTimeInMillis() / 1000;
                        mTvStart.setText(DateUtil.formatDate(mStartDate * 1000) + m_a);
                        mStartpart = (index + 1);
                        // An outing mirrors its start into the end, which counts as half a day
                        // until an end is chosen.
                        if (mApprovalType == 3) {
                            mEndMonth = mStartMonth;
                            mEndDay = mStartDay;
                            mEndPart = mStartpart;
                            mEndDate = mStartDate;
                            mTvEnd.setText(DateUtil.getDate(mEndDate * 1000) + m_a);
                            mTvOutDay.setText("0.5");
                        }
                    }
                } else {
                    int sMonth = month.getCurrentItem() + 1;
                    int sDay = day.getCurrentItem() + 1;
                    c.set(curYear, sMonth - 1, sDay, 0, 0, 0);
                    long end = c.getTimeInMillis() / 1000;
                    int part = index + 1;
                    // An outing must end on its start day; a different day closes the dialog with
                    // a toast and changes nothing.
                    if (mApprovalType == 3 && (mStartMonth != sMonth || mStartDay != sDay)) {
                        showShortToast("外出时长不能跨天，请重新选择");
                        dialog.cancel();
                        return;
                    }
                    // Dates compare first, then parts; e.g. a start of 10 May afternoon (part 2)
                    // with an end of 10 May morning (part 1) is refused.
                    if (end < mStartDate || (end == mStartDate && mStartpart > part)) {
                        showShortToast("结束时间小于开始时间，请重新选择");
                    } else {
                        mEndMonth = sMonth;
                        mEndDay = sDay;
                        mEndDate = end;
                        mTvEnd.setText(DateUtil.getDate(mEndDate * 1000) + m_a);
                        mEndPart = part;
                        // Outing length: the same half-day gives 0.5, and morning to afternoon
                        // gives 1.
                        if (mApprovalType == 3) {
                            if (mStartpart == mEndPart) {
                                mTvOutDay.setText("0.5");
                            } else {
                                mTvOutDay.setText("1");
                            }
                        }
                    }
                }
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout layout = (LinearLayout) window.findViewById(R.id.view_cancel);
        // Touching the backdrop cancels the dialog; returning false leaves the event unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView morning_After;

    /**
     * 初始化年
     */

    private void initYear(WheelView year, int curYear) {
        // Range curYear to curYear gives a single fixed item, so requests cannot cross into
        // another year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, curYear, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);
    }

    /**
     * 初始化月
     */

    private void initMonth(WheelView month) {
        // Months 1–12 shown with two digits; the scroll listener rebuilds the day wheel after each
        // month change.
        NumericWheelAdapter numericWheelAdapter2 =
                new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        // After the month wheel settles, the day wheel is rebuilt for that month of the current
        // year.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = curYear;
            int n_month = month.getCurrentItem() + 1;

            initDay(day, n_year, n_month);
        }
    };

    /**
     * 初始化日
     */

    private void initDay(WheelView wheelDay, int selectedYear, int selectedMonth) {

        // The last day on the wheel is the count returned by Constants.getDay for this year and
        // month.
        int selectedDay = Constants.getDay(selectedYear, selectedMonth);
        NumericWheelAdapter numericWheelAdapter3 =
                new NumericWheelAdapter(this, 1, selectedDay, "%02d");
        numericWheelAdapter3.setLabel(" 日");
        wheelDay.setViewAdapter(numericWheelAdapter3);
        wheelDay.setCyclic(true);
        // Keeps the selection in range, e.g. day 31 (index 30) after switching to a 30-day month
        // resets to index 0, day 1.
        if (wheelDay.getCurrentItem() + 1 > selectedDay) {
            wheelDay.setCurrentItem(0);
        }
    }

    /**
     * 初始化上午下午
     */

    private void initRain(WheelView wheel) {
        // Two items, 0 and 1, matching the morning and afternoon indexes read by the confirm
        // handler.
        NumericWheelAdapter numericWheelAdapter4 =
                new NumericWheelAdapter(this, 0, 1);
        wheel.setViewAdapter(numericWheelAdapter4);
        wheel.setCyclic(false);
    }

    @Override
    protected void onDestroy() {
        // Clears the selection index that ScheduleManagerActivity keeps in a static field, so the
        // next approver picker starts unselected.
        ScheduleManagerActivity.mSelectPosition = -1;
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_APPROVAL:// 创建审批的反馈
                    waitDlgDismiss();
                    // arg1 0 means the request was created and the screen closes; otherwise obj
                    // carries the error text to show.
                    if (msg.arg1 == 0) {
                        showShortToast("创建成功");
                        finish();
                    } else {
                        showShortToast((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getSelectDate() {
        // Rebuilds the list from the map's values on every date result, so it always matches the
        // latest selection.
        mSelectDate.clear();
        DateBean dateBean;
        Iterator<Long> iter = mSelectMapDates.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            dateBean = mSelectMapDates.get(key);
            mSelectDate.add(dateBean);
        }

        // Ascending by time; the run grouping below relies on this order.
        Collections.sort(mSelectDate, mComparator);

        mTimeData.clear();
        mOutDays = 0;
        // A part 0 date adds a full day and a part 1 or 2 date adds half; e.g. two full days plus
        // one morning give 2.5.
        for (int i = 0; i < mSelectDate.size(); i++) {
            DateBean curBean = mSelectDate.get(i);
            int part = curBean.getPart();
            switch (part) {
                case 0:
                    mOutDays += 1;
                    break;
                case 1:
                case 2:
                    mOutDays+=0.5f;
                    break;
            }
            if (i == 0) {
                ArrayList<DateBean> time = new ArrayList<>();
                time.add(curBean);
                mTimeData.add(time);
            } else {
                DateBean lastBean = mSelectDate.get(i - 1);
                // A date joins the previous run only when both are full days exactly 86400 seconds
                // apart; e.g. full days t, t+86400, t+259200 give runs [t, t+86400] and
                // [t+259200], and each half day starts its own run.
                if ((curBean.getTime() - lastBean.getTime()) == mOneDayTime &&
                        lastBean.getPart() == 0 && curBean.getPart() == 0) {
                    mTimeData.get(mTimeData.size() - 1).add(curBean);
                } else {
                    ArrayList<DateBean> time = new ArrayList<>();
                    time.add(mSelectDate.get(i));
                    mTimeData.add(time);
                }
            }
        }

        // The start row shows one line per run, and the days row shows the total.
        mTvStart.setText(setTimeShow());
        mTvOutDay.setText(mOutDays+"");
    }

    private float mOutDays;
    private SizeComparator mComparator;
    public class SizeComparator implements Comparator<DateBean> {
        public int compare(DateBean item, DateBean item2) {
            // Orders by ascending time, the order getSelectDate needs for grouping runs.
            return item.getTime() > item2.getTime() ? 1 : -1;
        }
    }

    private String setTimeShow() {
        String timeShow;
        StringBuilder selectTime = new StringBuilder();
        // A single-date run prints its full date plus a half-day label; a longer run prints its
        // first and last dates, and the end drops its year when both dates share one.
        for (int i = 0; i < mTimeData.size(); i++) {
            ArrayList<DateBean> time = mTimeData.get(i);
            timeShow = "";
            if (time.size() > 0) {
                if (time.size() == 1) {
                    timeShow = DateUtil.getAppYandMandD(time.get(0).getTime() * 1000)
                            + mDayPart[time.get(0).getPart()];
                } else {
                    long startTime = time.get(0).getTime();
                    long endTime = time.get(time.size() -1).getTime();
                    if (DateUtil.getYear(startTime * 1000) == DateUtil.getYear(endTime * 1000)) {
                        timeShow = DateUtil.getAppYandMandD(startTime * 1000) + " - "
                                + DateUtil.getAppMandD(endTime * 1000);
                    } else {
                        timeShow = DateUtil.getAppYandMandD(startTime * 1000) + " - "
                                + DateUtil.getAppYandMandD(endTime * 1000);
                    }
                }
            }
            // Runs are joined by newlines, with none after the last one.
            if (i == mTimeData.size() - 1) {
                selectTime.append(timeShow);
            } else {
                selectTime.append(timeShow + "\n");
            }
        }
        return selectTime.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ApprovalCreateActivity.SELECT_LEADER_REQUESTCODE:// 接收选择领导的返回值
                    ScheduleManager leader;
                    // The approver's uid is what checkMessage requires and createApproval sends;
                    // the avatar replaces the placeholder text.
                    leader = (ScheduleManager) data.getSerializableExtra("leader");
                    if (leader != null) {
                        mLeaderUid = leader.getUserId();
                        mLeaderImage = leader.getAvatar();
                        ImageLoaderInterface.imageLoader.displayImage(
                                mLeaderImage, mIvMember, ImageLoaderInterface.optionHeadImage);
                        mTvMember.setVisibility(View.GONE);
                    }
                    Log.d("leader_msg", " leader_msg == " + mLeaderUid + mLeaderImage);
                    break;
                case ApprovalCreateActivity.SELECT_DATE:// 选择开始和结束时间的返回值
                    // The returned map replaces the previous one entirely, and then the list, runs
                    // and day total are recomputed.
                    mSelectMapDates = (HashMap<Long, DateBean>)
                            data.getSerializableExtra("select_date");
                    if (mSelectMapDates != null) {
                        getSelectDate();
                    }
                    break;
            }
        } else {
            // When a picker is cancelled before any approver is chosen, the picker's static
            // selection index is reset.
            if (StringUtil.isEmpty(mLeaderUid)) {
                ScheduleManagerActivity.mSelectPosition = -1;
            }
        }
    }
}
