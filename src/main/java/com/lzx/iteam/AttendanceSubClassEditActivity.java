/*
 * Lets the user create or edit one attendance shift: its name, a full-day or half-day mode, and up
 * to four clock times. Each time is kept twice, as an hour and minute pair that feeds the wheel
 * picker and the order checks, and as a string where a leading "-" marks the next day, shown on
 * screen as "次日". initData loads any shift passed in the intent, and showTimeSelectPop checks each
 * picked time against its neighbours before storing it. updateTypeView adjusts the times when the
 * mode changes. On save, the shift is either returned to the caller as the activity result or sent
 * to the server, and it is returned only after mHandler receives a success reply.
 */
package com.lzx.iteam;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 考勤编辑班次
 */
public class AttendanceSubClassEditActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.et_attendance_sub_name)
    private TextView mTvSubName;//班次名称
    @FindViewById(id = R.id.tv_attendance_setting_starttime1)
    private TextView mTvStartTime1;//上下班时间1
    @FindViewById(id = R.id.tv_attendance_setting_endtime1)
    private TextView mTvEndTime1;//上下班时间1
    @FindViewById(id = R.id.tv_attendance_setting_starttime2)
    private TextView mTvStartTime2;//上下班时间2
    @FindViewById(id = R.id.tv_attendance_setting_endtime2)
    private TextView mTvEndTime2;//上下班时间2
    @FindViewById(id = R.id.tv_attendance_setting_endtime_text1)
    private TextView mTvEndTimeText1;//上下班时间text1
    @FindViewById(id = R.id.tv_attendance_setting_endtime_text2)
    private TextView mTvEndTimeText2;//上下班时间text2
    @FindViewById(id = R.id.tv_attendance_setting_starttime_text1)
    private TextView mTvStartTimeText1;//上下班时间text1
    @FindViewById(id = R.id.tv_attendance_setting_starttime_text2)
    private TextView mTvStartTimeText2;//上下班时间text2
    @FindViewById(id = R.id.rl_attendance_setting_starttime1)
    private RelativeLayout mRlStartTime1;
    @FindViewById(id = R.id.rl_attendance_setting_starttime2)
    private RelativeLayout mRlStartTime2;
    @FindViewById(id = R.id.rl_attendance_setting_endtime1)
    private RelativeLayout mRlEndTime1;
    @FindViewById(id = R.id.rl_attendance_setting_endtime2)
    private RelativeLayout mRlEndTime2;
    @FindViewById(id = R.id.tv_attendance_setting_type_one)
    private TextView mTvTypeOne;//全天
    @FindViewById(id = R.id.tv_attendance_setting_type_two)
    private TextView mTvTypeTwo;//半天
    @FindViewById(id = R.id.v_attendance_setting_type_line)
    private View mTypeLine;//分隔线时间行
    @FindViewById(id = R.id.rl_attendance_setting_workdate)
    private RelativeLayout mRlWorkDate;//工作日行(隐藏)

    /**
     * Time picker popup; a new one is built on every showTimeSelectPop call, and both the set and
     * cancel buttons dismiss the current one.
     */
    private PopupWindow mTimePop;
    /**
     * Position of the edited shift among the siblings, -1 if not passed; the duplicate-name check
     * in onClick skips the sibling with this position.
     */
    private int mPosition;
    /**
     * The hour and minute wheels of the open popup; the set button reads their current items as
     * the picked hour and minute.
     */
    private WheelView hour;
    private WheelView mins;
    /**
     * Also decides which fields are saved and sent; the noon times only count when it is 1.
     */
    private int mIsQuartic;//0 全天 1半天
    /**
     * Hour and minute parts of start1, end1 (noon end), start2 (noon start) and end2; they stay
     * without the "-" next-day marker so they can be compared and used directly as wheel indexes.
     */
    private int mStartHour1 = 9, mEndHour1 = 12, mStartHour2 = 13, mEndHour2 = 18;
    private int mStartMinute1 = 0, mEndMinute1 = 0, mStartMinute2 = 30, mEndMinute2 = 0;
    /**
     * Display and save forms of the same four times; a leading "-" means next day, e.g. "-02:00"
     * is shown as "次日 02:00".
     */
    private String mStartTime1 = "9:00", mEndTime1 = "12:00", mStartTime2 = "13:30", mEndTime2 = "18:00";
    private String mSubName;
    /**
     * mFlagIsNew is 1 when a form_id was passed, and then saving goes to the server;
     * mFlagCreateOrEdit is 1 when an existing shift was passed, and then the update endpoint is
     * used with mSubId.
     */
    private int mFlagIsNew, mFlagCreateOrEdit;
    private String mSubId, mGroupId, mFormId;
    /**
     * Shift being edited; it stays null until save when creating, and it is the object handed back
     * in the result intent.
     */
    private AttendanceClassData mAttendanceClassData;
    private ArrayList<AttendanceClassData> mSubClasses;
    /**
     * Message code that links the request built in createOrEditSub to its case in mHandler.
     */
    private final int CREATE_EDIT_SUB = 30000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Hands the layout id to the base class's two-argument onCreate instead of calling
        // setContentView here.
        super.onCreate(savedInstanceState, R.layout.attendance_shift_edit_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mRlStartTime1.setOnClickListener(this);
        mRlStartTime2.setOnClickListener(this);
        mRlEndTime1.setOnClickListener(this);
        mRlEndTime2.setOnClickListener(this);
        mTvTypeOne.setOnClickListener(this);
        mTvTypeTwo.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("班次设置");
        mTvRight.setText("保存");
        mTvEndTimeText1.setText("下班时间");
        mTvStartTimeText2.setText("上班时间");
        // The work-date row is not used for a shift, so it is hidden in both create and edit mode.
        mRlWorkDate.setVisibility(View.GONE);

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");
        // -1 when creating, so no sibling's position matches and every sibling's name counts in
        // the duplicate check.
        mPosition = intent.getIntExtra("position", -1);
        if (!StringUtil.isEmpty(mFormId)) {
            mFlagIsNew = 1;//编辑状态
        }
        // May be null; the duplicate-name check in onClick then does nothing.
        mSubClasses = (ArrayList<AttendanceClassData>) intent.getSerializableExtra("sub_classes");
        mAttendanceClassData = (AttendanceClassData) intent.getSerializableExtra("sub_class");
        if (mAttendanceClassData == null) {
            mFlagCreateOrEdit = 0;//新建同步
        } else {
            mFlagCreateOrEdit = 1;//编辑同步
            mSubId = mAttendanceClassData.get_id();
            mSubName = mAttendanceClassData.getSub_name();
            mTvSubName.setText(mSubName);
            mIsQuartic = mAttendanceClassData.getIs_quartic();
            // The start time is parsed without removing "-", so it must be a plain "H:MM" or
            // "HH:MM" string; a "-" here would make parseInt throw.
            mStartTime1 = mAttendanceClassData.getStart_work_time();//9:00
            mStartHour1 = Integer.parseInt(mStartTime1.split(":")[0]);
            mStartMinute1 = Integer.parseInt(mStartTime1.split(":")[1]);
            mTvStartTime1.setText(mStartTime1);
            mEndTime2 = mAttendanceClassData.getEnd_work_time();//18:00
            // The "-" next-day marker is removed before parsing, so "-02:00" gives hour 2 and
            // minute 0, while the string keeps the marker for display and saving.
            mEndHour2 = Integer.parseInt(mEndTime2.replace("-", "").split(":")[0]);
            mEndMinute2 = Integer.parseInt(mEndTime2.replace("-", "").split(":")[1]);
            if (mEndTime2.contains("-")) {
                mTvEndTime2.setText(mEndTime2.replace("-", "次日"));
            } else {
                mTvEndTime2.setText(mEndTime2);
            }
            // The noon times are read only for a half-day shift; a full-day shift keeps the 12:00
            // and 13:30 defaults.
            if (mIsQuartic == 1) {
                mEndTime1 = mAttendanceClassData.getNoon_end_time();//12:00
                mEndHour1 = Integer.parseInt(mEndTime1.replace("-", "").split(":")[0]);
                mEndMinute1 = Integer.parseInt(mEndTime1.replace("-", "").split(":")[1]);
                if (mEndTime1.contains("-")) {
                    mTvEndTime1.setText(mEndTime1.replace("-", "次日"));
                } else {
                    mTvEndTime1.setText(mEndTime1);
                }
                mStartTime2 = mAttendanceClassData.getNoon_start_time();//13:30
                mStartHour2 = Integer.parseInt(mStartTime2.replace("-", "").split(":")[0]);
                mStartMinute2 = Integer.parseInt(mStartTime2.replace("-", "").split(":")[1]);
                if (mStartTime2.contains("-")) {
                    mTvStartTime2.setText(mStartTime2.replace("-", "次日"));
                } else {
                    mTvStartTime2.setText(mStartTime2);
                }
                // false only switches row visibility and highlights; the loaded times are kept as
                // they are and not re-checked.
                updateTypeView(false);
            }
        }
    }

    /**
     * type selects the time being edited, as mapped in onClick: 1 start1, 2 end1 (noon end), 3
     * start2 (noon start), 4 end2.
     */
    public void showTimeSelectPop(final int type) {
        // Hides the keyboard so the shift-name field's keyboard does not cover the popup; if
        // nothing has focus the call throws, and the exception is only printed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.select_time_pop_layout, null);
        hour = (WheelView) view.findViewById(R.id.new_hour);
        initHour();
        mins = (WheelView) view.findViewById(R.id.new_mins);
        initMins();
        // Hour items run 0..23 and minute items 0..59 with step 1, so an item index equals the
        // value and the stored fields preselect the wheels directly.
        if (type == 1) {
            hour.setCurrentItem(mStartHour1);
            mins.setCurrentItem(mStartMinute1);
        } else if (type == 2) {
            hour.setCurrentItem(mEndHour1);
            mins.setCurrentItem(mEndMinute1);
        } else if (type == 3) {
            hour.setCurrentItem(mStartHour2);
            mins.setCurrentItem(mStartMinute2);
        } else if (type == 4) {
            hour.setCurrentItem(mEndHour2);
            mins.setCurrentItem(mEndMinute2);
        }
        TextView setButton = (TextView) view.findViewById(R.id.new_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check a toast is shown and the method returns before dismiss, so the
                // popup stays open for another choice.
                if (type == 1) {
                    if (mIsQuartic == 0) {//全天
                        // The check is skipped when the end is next day, since any same-day start
                        // comes before it; otherwise start must be strictly earlier, so start
                        // 18:00 with end 18:00 is refused.
                        if (!mEndTime2.contains("-")) {
                            if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2,
                                    mEndMinute2)) {
                                Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能大于下班时间", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        mStartHour1 = hour.getCurrentItem();
                        mStartMinute1 = mins.getCurrentItem();
                        mStartTime1 = String.format("%02d:%02d", mStartHour1, mStartMinute1);
                        mTvStartTime1.setText(mStartTime1);
                    } else {//半天
                        // In half-day mode start1 is checked against the noon end (end1) instead
                        // of end2.
                        if (!mEndTime1.contains("-")) {
                            if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1,
                                    mEndMinute1)) {
                                Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能大于下班时间", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        mStartHour1 = hour.getCurrentItem();
                        mStartMinute1 = mins.getCurrentItem();
                        mStartTime1 = String.format("%02d:%02d", mStartHour1, mStartMinute1);
                        mTvStartTime1.setText(mStartTime1);
                    }
                } else if (type == 2) {
                    // When start2 is already next day, any time is accepted, and end1 is marked
                    // next day if it is earlier than start2's clock time: with start2 "-01:00",
                    // 00:30 becomes "-00:30", while 23:00 stays same day.
                    if (mStartTime2.contains("-")) {//下午上班次日
                        mEndHour1 = hour.getCurrentItem();
                        mEndMinute1 = mins.getCurrentItem();
                        mEndTime1 = String.format("%02d:%02d", mEndHour1, mEndMinute1);
                        if (compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2,
                                mStartMinute2)) {
                            mEndTime1 = "-" + mEndTime1;
                        }
                    } else {
                        // With a same-day start2, end1 must be strictly between start1 and start2;
                        // with 09:00 and 13:30, 12:00 passes and 14:00 is refused.
                        if (!compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour1,
                                mStartMinute1)) {
                            Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能小于上班1 时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2,
                                mStartMinute2)) {
                            Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能大于上班2 时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        mEndHour1 = hour.getCurrentItem();
                        mEndMinute1 = mins.getCurrentItem();
                        mEndTime1 = String.format("%02d:%02d", mEndHour1, mEndMinute1);
                    }
                    if (mEndTime1.contains("-")) {//下班次日
                        mTvEndTime1.setText(mEndTime1.replace("-", "次日 "));
                    } else {
                        mTvEndTime1.setText(mEndTime1);
                    }
                } else if (type == 3) {
                    // After a next-day end1, start2 is also next day and must be strictly between
                    // end1 and end2 by clock time, and it is saved with the "-" marker.
                    if (mEndTime1.contains("-")) {//次日
                        if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2,
                                mEndMinute2)) {
                            Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能大于 下班2 时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1,
                                mEndMinute1)) {
                            Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能小于 下班1 时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        mStartHour2 = hour.getCurrentItem();
                        mStartMinute2 = mins.getCurrentItem();
                        mStartTime2 = "-" + String.format("%02d:%02d", mStartHour2, mStartMinute2);
                    } else {
                        if (mEndTime2.contains("-")) {//次日
                            // When end2 is next day, a start2 that is not later than end1 is taken
                            // as next day, provided it is still earlier than end2. With end1 12:00
                            // and end2 "-02:00", 01:00 becomes "-01:00", and 11:00 is refused.
                            if (!compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1,
                                    mEndMinute1)) {
                                if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2,
                                        mEndMinute2)) {
                                    Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能小于 下班1 时间", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                mStartHour2 = hour.getCurrentItem();
                                mStartMinute2 = mins.getCurrentItem();
                                mStartTime2 = "-" + String.format("%02d:%02d", mStartHour2, mStartMinute2);
                            } else {
                                // A start2 later than end1 stays same day unless it is also
                                // earlier than end2's clock time, in which case it is marked next
                                // day.
                                mStartHour2 = hour.getCurrentItem();
                                mStartMinute2 = mins.getCurrentItem();
                                mStartTime2 = String.format("%02d:%02d", mStartHour2, mStartMinute2);
                                if (compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2,
                                        mEndMinute2)) {
                                    mStartTime2 = "-" + mStartTime2;
                                }
                            }
                        } else {
                            // With end1 and end2 both same day, start2 must be strictly between
                            // them.
                            if (!compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2,
                                    mEndMinute2)) {
                                Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能大于下午下班时间", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (!compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1,
                                    mEndMinute1)) {
                                Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能小于上午下班时间", Toast.LENGTH_LONG).show();
                                return;
                            }
                            mStartHour2 = hour.getCurrentItem();
                            mStartMinute2 = mins.getCurrentItem();
                            mStartTime2 = String.format("%02d:%02d", mStartHour2, mStartMinute2);
                        }
                    }
                    if (mStartTime2.contains("-")) {//上班次日
                        mTvStartTime2.setText(mStartTime2.replace("-", "次日 "));
                    } else {
                        mTvStartTime2.setText(mStartTime2);
                    }
                } else if (type == 4) {
                    // In full-day mode end2 is compared only with start1: with start1 09:00, 18:00
                    // stays same day, while 02:00 or exactly 09:00 becomes "-02:00" or "-09:00".
                    if (mIsQuartic == 0) {//全天
                        mEndHour2 = hour.getCurrentItem();
                        mEndMinute2 = mins.getCurrentItem();
                        mEndTime2 = String.format("%02d:%02d", mEndHour2, mEndMinute2);
                        if (compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour1,
                                mStartMinute1)) {
                            mTvEndTime2.setText(mEndTime2);
                        } else {
                            mEndTime2 = "-" + mEndTime2;
                            mTvEndTime2.setText(mEndTime2.replace("-", "次日 "));
                        }
                    } else {//半天
                        // A next-day start2 forces end2 to next day too, and end2 must then be
                        // strictly later than start2 by clock time.
                        if (mStartTime2.contains("-")) {//上班次日
                            if (!compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2,
                                    mStartMinute2)) {
                                Toast.makeText(AttendanceSubClassEditActivity.this, "当前时间不能小于下午上班时间", Toast.LENGTH_LONG).show();
                                return;
                            }
                            mEndHour2 = hour.getCurrentItem();
                            mEndMinute2 = mins.getCurrentItem();
                            mEndTime2 = "-" + String.format("%02d:%02d", mEndHour2, mEndMinute2);
                            mTvEndTime2.setText(mEndTime2.replace("-", "次日 "));
                        } else {
                            // With a same-day start2, end2 is same day if later than start2, and
                            // otherwise next day, e.g. start2 13:30 and pick 01:00 gives "-01:00".
                            mEndHour2 = hour.getCurrentItem();
                            mEndMinute2 = mins.getCurrentItem();
                            mEndTime2 = String.format("%02d:%02d", mEndHour2, mEndMinute2);
                            if (compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2,
                                    mStartMinute2)) {
                                mTvEndTime2.setText(mEndTime2);
                            } else {
                                mEndTime2 = "-" + mEndTime2;
                                mTvEndTime2.setText(mEndTime2.replace("-", "次日 "));
                            }
                        }
                    }
                }
                // Reached only after a value was stored, because every refused choice returns
                // earlier.
                mTimePop.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.new_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimePop.dismiss();
            }
        });

        // The popup fills the screen and is focusable, so it takes touches until it is dismissed.
        mTimePop = new PopupWindow(this);
        mTimePop.setBackgroundDrawable(new BitmapDrawable());
        mTimePop.setFocusable(true);
        mTimePop.setTouchable(true);
        mTimePop.setOutsideTouchable(true);
        mTimePop.setContentView(view);

        mTimePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mTimePop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mTimePop.setAnimationStyle(R.style.bottomStyle);
        mTimePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mTimePop.update();

        // The root view fills the popup, so a touch on its empty area closes it, working as
        // tap-outside-to-cancel; returning false lets the event continue.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mTimePop.dismiss();
                return false;
            }
        });
    }

    private void initHour() {
        // Items 0..23 shown two-digit, so item index equals hour; cyclic so 23 wraps to 0.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        numericWheelAdapter.setLabel(" 时");
        hour.setViewAdapter(numericWheelAdapter);
        hour.setCyclic(true);
    }

    private void initMins() {
        // Items 0..59 with step 1, so item index equals minute, which showTimeSelectPop relies on
        // when it presets and reads the wheel.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", 1);
        numericWheelAdapter.setLabel(" 分");
        mins.setViewAdapter(numericWheelAdapter);
        mins.setCyclic(true);
    }

    /**
     * Returns true only when hour:minute is strictly earlier than hour1:minute1 on one clock,
     * ignoring next-day markers: (9,0) vs (12,0) is true, and (12,0) vs (12,0) or (13,0) vs (12,0)
     * is false.
     */
    private boolean compareNextTime(int hour, int minute, int hour1, int minute1) {
        boolean flag = true;
        if (hour >= hour1) {
            if (hour == hour1) {
                if (minute >= minute1) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true only when hour:minute is strictly later than hour1:minute1: (18,0) vs (9,0) is
     * true, and equal times give false.
     */
    private boolean compareLastTime(int hour, int minute, int hour1, int minute1) {
        boolean flag = true;
        if (hour <= hour1) {
            if (hour == hour1) {
                if (minute <= minute1) {
                    flag = false;
                } else {
                    flag = true;
                }
            } else {
                flag = false;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * flag is true when the user switches mode and false when loading a half-day shift in
     * initData; in full-day mode the resets run either way.
     */
    private void updateTypeView(boolean flag) {
        if (mIsQuartic == 0) {
            mRlEndTime1.setVisibility(View.GONE);
            mRlStartTime2.setVisibility(View.GONE);
            mTypeLine.setVisibility(View.GONE);
            mTvTypeOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg1));
            mTvTypeTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg2));
            mTvTypeOne.setTextColor(getResources().getColor(R.color.orange_sign_normal));
            mTvTypeTwo.setTextColor(getResources().getColor(R.color.schedule_day_bg));
            // Full day has no noon break, so end1 and start2 go back to their 12:00 and 13:30
            // defaults, and switching back to half day starts from them.
            mEndHour1 = 12;
            mStartHour2 = 13;
            mEndMinute1 = 0;
            mStartMinute2 = 30;
            mEndTime1 = "12:00";
            mStartTime2 = "13:30";
            mTvEndTime1.setText(mEndTime1);
            mTvStartTime2.setText(mStartTime2);
            // end2 is re-checked against start1, since in half-day mode it may have been marked
            // next day relative to start2; later than start1 keeps or makes it same day, and
            // otherwise it becomes next day.
            if (compareLastTime(mEndHour2, mEndMinute2, mStartHour1, mStartMinute1)) {
                if (mEndTime2.contains("-")) {
                    mEndTime2 = mEndTime2.replace("-", "");
                    mTvEndTime2.setText(mEndTime2);
                }
            } else {
                mEndTime2 = "-" + mEndTime2.replace("-", "");
                mTvEndTime2.setText(mEndTime2.replace("-", "次日 "));
            }
        } else if (mIsQuartic == 1) {
            mRlEndTime1.setVisibility(View.VISIBLE);
            mRlStartTime2.setVisibility(View.VISIBLE);
            mTypeLine.setVisibility(View.VISIBLE);
            mTvTypeTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg1));
            mTvTypeOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg2));
            mTvTypeOne.setTextColor(getResources().getColor(R.color.schedule_day_bg));
            mTvTypeTwo.setTextColor(getResources().getColor(R.color.orange_sign_normal));
            if (flag) {
                // When switching to half-day, a start1 not earlier than a same-day end1 is reset to 9:00.
                if (!mEndTime1.contains("-") && !compareNextTime(mStartHour1, mStartMinute1, mEndHour1, mEndMinute1)) {
                    mStartHour1 = 9;
                    mStartMinute1 = 0;
                    mStartTime1 = String.format("%02d:%02d", mStartHour1, mStartMinute1);
                    mTvStartTime1.setText(mStartTime1);
                }
                // end2 is now measured from start2: with start2 13:30, end2 18:00 loses any "-",
                // while end2 01:00 gets one.
                if (compareLastTime(mEndHour2, mEndMinute2, mStartHour2, mStartMinute2)) {
                    if (mEndTime2.contains("-")) {
                        mEndTime2 = mEndTime2.replace("-", "");
                        mTvEndTime2.setText(mEndTime2);
                    }
                } else {
                    if (!mEndTime2.contains("-")) {
                        mEndTime2 = "-" + mEndTime2;
                        mTvEndTime2.setText(mEndTime2.replace("-", "次日 "));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_attendance_setting_starttime1:
                showTimeSelectPop(1);
                break;
            case R.id.rl_attendance_setting_endtime1:
                showTimeSelectPop(2);
                break;
            case R.id.rl_attendance_setting_starttime2:
                showTimeSelectPop(3);
                break;
            case R.id.rl_attendance_setting_endtime2:
                showTimeSelectPop(4);
                break;
            case R.id.tv_attendance_setting_type_one:
                // Both mode buttons set the mode before updateTypeView(true), because that method
                // reads mIsQuartic to choose the branch.
                mIsQuartic = 0;
                updateTypeView(true);
                break;
            case R.id.tv_attendance_setting_type_two:
                mIsQuartic = 1;
                updateTypeView(true);
                break;
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                // Save path: the name must be non-blank after trimming, and no other sibling may
                // use it, or a toast is shown and nothing is saved.
                mSubName = mTvSubName.getText().toString().trim();
                if (StringUtil.isEmpty(mSubName)) {
                    Toast.makeText(this, "班次名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mSubClasses != null && mSubClasses.size() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < mSubClasses.size(); i++) {
                        AttendanceClassData attendanceClassData = mSubClasses.get(i);
                        // Siblings are matched by position, so the shift being edited may keep its
                        // own name; if any sibling's name is null, equals throws.
                        if (attendanceClassData.getPositon() != mPosition &&
                                attendanceClassData.getSub_name().equals(mSubName)) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        Toast.makeText(this, "班次名称已存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mAttendanceClassData == null) {
                    mAttendanceClassData = new AttendanceClassData();
                    // A newly created shift gets position -1 before it is returned.
                    mAttendanceClassData.setPositon(-1);
                }
                mAttendanceClassData.setSub_name(mSubName);
                mAttendanceClassData.setStart_work_time(mStartTime1);
                mAttendanceClassData.setEnd_work_time(mEndTime2);
                // In full-day mode only the flag is written, so an edited object keeps whatever
                // noon times it already had.
                if (mIsQuartic == 0) {
                    mAttendanceClassData.setIs_quartic(0);
                } else if (mIsQuartic == 1) {
                    mAttendanceClassData.setIs_quartic(1);
                    mAttendanceClassData.setNoon_end_time(mEndTime1);
                    mAttendanceClassData.setNoon_start_time(mStartTime2);
                }
                // Without a form_id the shift is returned to the caller at once; with one, the
                // wait dialog is shown and the result comes back through mHandler.
                if (mFlagIsNew == 0) {
                    backActivity();
                } else {//同步到服务器
                    waitDlgShow();
                    createOrEditSub();
                }
                break;
        }
    }

    /**
     * The result carries the whole shift object under "sub_class", the same key initData reads.
     */
    private void backActivity() {
        Intent backData = new Intent();
        backData.putExtra("sub_class", mAttendanceClassData);
        setResult(RESULT_OK, backData);
        finish();
    }

    /**
     * The times are read from mAttendanceClassData, which onClick filled just before, so this must
     * run after that step; next-day times are sent with their "-" marker.
     */
    private void createOrEditSub() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        nvps.add(new BasicNameValuePair("sub_name", mSubName));
        nvps.add(new BasicNameValuePair("is_quartic", "" + mIsQuartic));
        nvps.add(new BasicNameValuePair("start_work_time", mAttendanceClassData.getStart_work_time()));
        nvps.add(new BasicNameValuePair("end_work_time", mAttendanceClassData.getEnd_work_time()));
        // The noon times are sent only for half-day shifts, which matches what onClick stores.
        if (mIsQuartic == 1) {
            nvps.add(new BasicNameValuePair("noon_end_time", mAttendanceClassData.getNoon_end_time()));
            nvps.add(new BasicNameValuePair("noon_start_time", mAttendanceClassData.getNoon_start_time()));
        }
        // The reply is delivered to mHandler as a message with what set to CREATE_EDIT_SUB.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(CREATE_EDIT_SUB));
        if (mFlagCreateOrEdit == 0) {//新建
            msg.mApi = "/api/event/elastic/new_clock";
        } else {//编辑
            // Editing also sends sub_id to the update endpoint; creating omits it, and the
            // server's reply supplies the new id.
            nvps.add(new BasicNameValuePair("sub_id", mSubId));
            msg.mApi = "/api/event/elastic/update_clock";
        }
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_EDIT_SUB:
                    waitDlgDismiss();
                    // arg1 0 is handled as success; in every other case obj is shown as an error
                    // text and the screen stays open.
                    if (msg.arg1 == 0) {
                        // A new shift has no mSubId, so its id is read from data.sub_id in the
                        // reply; if parsing fails the error is only printed and the shift is still
                        // returned without an id.
                        if (StringUtil.isEmpty(mSubId)) {
                            try {
                                JSONObject jsonObject = ((JSONObject) msg.obj).getJSONObject("data");
                                String subId = jsonObject.getString("sub_id");
                                mAttendanceClassData.set_id(subId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        backActivity();
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
}
