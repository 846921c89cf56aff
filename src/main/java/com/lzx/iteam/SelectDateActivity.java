/*
 * Lets the user pick several calendar days, each marked as a whole day, morning or afternoon, and
 * hands them back to the calling screen as a map. initData reads the group id, any preselected
 * days and the approval type from the intent, builds a SelectCalendarAdapter for today's month and
 * asks the server for that month's approval calendar; mHandler stores the reply in mDatas and
 * rebinds the adapter. Tapping a day checks it against mDatas and opens a popup whose buttons call
 * setSelectDate, which edits mSelectDates. Arrow clicks and flings page at most one month either
 * side of today, and the confirm button returns the map with RESULT_OK.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AtDateBean;
import com.lzx.iteam.bean.DateBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetApprovalCalendarMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.widget.CustomGridView;
import com.lzx.iteam.widget.schedulecalendar.SelectCalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 多选日期
 */
public class SelectDateActivity extends MyBaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.calendar_iv_previous)
    private ImageView mIvPrevious;
    @FindViewById(id = R.id.calendar_iv_next)
    private ImageView mIvNext;
    @FindViewById(id = R.id.calendar_tv_year)
    private TextView mTvYear;
    @FindViewById(id = R.id.calendar_tv_month1)
    private TextView mTvMonth1;
    @FindViewById(id = R.id.calendar_tv_month2)
    private TextView mTvMonth2;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.calentar_gridview)
    private CustomGridView mGridView;

    /**
     * Server reply for the shown month, with keys "form_type", "date" and day numbers as strings
     * mapping to AtDateBean; it stays null until the first reply, and while null, item clicks do
     * nothing.
     */
    private HashMap<String, Object> mDatas;
    /**
     * Copied from the reply; when it is 0, item clicks reject days whose weekday digit is missing
     * from the "date" string.
     */
    private int mFormType;
    private String mGroupId;

    private SelectCalendarAdapter calV = null;
    /**
     * Offset in months of the shown page from today's month, kept between -1 and 1 by changeView
     * and onFling; jumpYear is passed to the adapter but never changed here.
     */
    private int jumpMonth = 0;
    private int jumpYear = 0;
    /**
     * Today's year, month and day, parsed once in initData; every adapter is built from them plus
     * jumpMonth.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    private String scheduleYear;
    private String scheduleMonth;
    private String scheduleDay;
    /**
     * mYear and mMonth follow the shown page and are sent to the server; mDay is the last tapped
     * day, which setSelectDate later combines with them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private GestureDetector gestureDetector = null;
    private Calendar c = null;
    private PopupWindow mSelectPopupWindow;
    /**
     * Chosen days keyed by the day's start time from DateUtil.getOneDayBegin, so choosing the same
     * day again replaces its entry instead of adding one.
     */
    private HashMap<Long, DateBean> mSelectDates = new HashMap<>();
    /**
     * Read from the intent with -1 as default; the value 3 limits the selection to a single day.
     */
    private int mApprovalType = -1;

    /**
     * One marker image per week column; the popup shows only the one at the tapped column.
     */
    private int[] mIds = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7};
    private final int GET_CALENDAR_LIST = 30000;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CALENDAR_LIST:
                    // arg1 of 0 means obj holds the parsed map; otherwise obj holds an error text
                    // to show.
                    if (msg.arg1 == 0) {
                        mDatas = (HashMap<String, Object>) msg.obj;
                        // Unboxing cast, so the reply map must contain "form_type".
                        mFormType = (int) mDatas.get("form_type");
                        calV.bindData(mDatas);
                        // Rebinding the selection after the new data keeps the chosen days marked
                        // on the refreshed month.
                        calV.bindSelectData(mSelectDates);
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.select_date_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mIvPrevious.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("日期选择");
        mTvRight.setText("确定");

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        // Preselected days from the caller replace the empty default map, so returning the result
        // keeps them unless removed.
        if (intent.getSerializableExtra("select_date") != null) {
            mSelectDates = (HashMap<Long, DateBean>) intent.getSerializableExtra("select_date");
        }
        mApprovalType = intent.getIntExtra("approval_type", -1);

        c = Calendar.getInstance();
        Date date = new Date();
        // Pattern without padding; splitting the formatted text on "-" yields year, month and day
        // as three parts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);  //当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        mYear = year_c;
        mMonth = month_c;
        mDay = day_c;

        // Receives the grid's touches through the listener set in addGridView; only onFling acts
        // on them.
        gestureDetector = new GestureDetector(this);

        // Only this first adapter gets the group id; the one built in updateView does not.
        calV = new SelectCalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c, mGroupId);
        if (mSelectDates != null) {
            calV.bindSelectData(mSelectDates);
        }
        mGridView.setAdapter(calV);
        addTextToTopTextView();
        addGridView();
        getCalendarList();
    }

    /**
     * 获取日历列表
     */
    private void getCalendarList() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        // Month is sent as the year and unpadded month joined by an underscore, matching the page
        // shown.
        nvps.add(new BasicNameValuePair("month", mYear + "_" + mMonth));

        // The reply is delivered as a GET_CALENDAR_LIST message to mHandler, so handleMessage runs
        // with the result.
        GetApprovalCalendarMsg msg = new GetApprovalCalendarMsg(mHandler.obtainMessage(GET_CALENDAR_LIST));
        msg.mApi = "/api/event/attendance/approval_calendar";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calendar_iv_previous:
                changeView(false);
                break;
            case R.id.calendar_iv_next:
                changeView(true);
                break;
            // The popup's four buttons are routed here as well: 0 whole day, 1 morning, 2
            // afternoon, -1 remove.
            case R.id.tv_date_all:
                setSelectDate(0);
                break;
            case R.id.tv_date_AM:
                setSelectDate(1);
                break;
            case R.id.tv_date_PM:
                setSelectDate(2);
                break;
            case R.id.tv_date_cancel:
                setSelectDate(-1);
                break;
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                savaSelectDate();
                break;
        }
    }

    /**
     * 选择日期
     */
    private void setSelectDate(int type) {
        // Uses the shown page's year and month with the day from the last tap, giving the same key
        // the tap computed.
        long time = DateUtil.getOneDayBegin(mYear, mMonth, mDay);
        //取消操作
        if (type == -1) {
            mSelectDates.remove(time);
        } else {
            DateBean bean = new DateBean(time, type);
            mSelectDates.put(time, bean);
        }
        // Runs only from popup buttons, so the popup has been created by then.
        mSelectPopupWindow.dismiss();
        calV.bindSelectData(mSelectDates);
    }

    /**
     * 保存选择的日期对象
     */
    private void savaSelectDate() {
        Intent intent = new Intent();
        intent.putExtra("select_date", mSelectDates);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //gridview中的每一个item的点击事件
    private void addGridView() {
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            //将gridview中的触摸事件回传给gestureDetector
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //gridView中的每一个的item的点击事件
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //在6周中，存在上个月和下个月的日期，点击的时候没有反应
                if (mDatas == null) {
                    return;
                }
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // Accepts positions from startPosition - 7 up to endPosition - 7; with start 10
                // and end 40, positions 3 to 33 react.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // The item text's part before the first "." is the day number.
                    scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
                    scheduleYear = calV.getShowYear();
                    scheduleMonth = calV.getShowMonth();
                    int year = Integer.parseInt(scheduleYear);
                    int month = Integer.parseInt(scheduleMonth);
                    mDay = Integer.parseInt(scheduleDay);
                    long time = DateUtil.getOneDayBegin(year, month, mDay);
                    // With approval type 3, once a day is chosen any other day is refused, while
                    // the chosen day can still be reopened to change or remove it.
                    if (mApprovalType == 3 && mSelectDates.size() > 0 && mSelectDates.get(time) == null) {
                        showShortToast("外出日期仅限制在一天内");
                    } else {
                        // Column number of the tap, with column 0 counted as 7; position 13 gives
                        // 6, position 14 gives 7.
                        int weekDay = position % 7;
                        if (weekDay == 0) {
                            weekDay = 7;
                        }
                        // Weekdays open for work, checked below by whether the string contains the
                        // weekday digit.
                        String workDay = (String) mDatas.get("date");
                        //如果仅周一至周五的工作日则不可选择周末
                        if (mFormType == 0 && !workDay.contains("" + (weekDay)) &&
                                !(weekDay == 6 && workSaturday(scheduleMonth + mDay))) {
                            showShortToast("非工作日不可选择");
                        } else {
                            /**状态 3出差 4请假 5外出 7加班 不可选择*/
                            AtDateBean bean = (AtDateBean) mDatas.get(mDay + "");
                            if (bean != null) {
                                int status = bean.getStatus();
                                if (status == 3 || status == 4 || status == 5 || status == 7) {
                                    showShortToast("出差、请假、外出、加班 不可以选择");
                                } else {
                                    showPopupwindow(view, position % 7);
                                }
                            } else {
                                showPopupwindow(view, position % 7);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 需要上班的周六，格式为月份加日期
     */
    private boolean workSaturday(String selectDay) {
        // Compares the joined month-and-day text, which has no separator, against a fixed list of
        // Saturdays that count as work days.
        return selectDay.equals("24") || selectDay.equals("41")
                || selectDay.equals("527") || selectDay.equals("930");
    }

    /**
     * 更新gridveiw
     */
    private void updateView() {
        // Listeners are set again on each refresh.
        addGridView();    //刷新日期块
        // The selection is not bound to this new adapter here; it is rebound when the month's
        // reply reaches mHandler.
        calV = new SelectCalendarAdapter(this, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        mGridView.setAdapter(calV);    //刷新GridView
        addTextToTopTextView();
        Log.d("Year and Month", "changeView  Month == " + mMonth + "   Year  == " + mYear);
        getCalendarList();
    }

    //gridView中向前向后翻的方法
    private void changeView(boolean flag) {
        // true pages forward; jumpMonth stops at 1 ahead or 1 back, and the month wraps into the
        // next or previous year, so December plus one becomes January of the following year.
        if (flag) {
            if (jumpMonth == 1) {
                return;
            }
            jumpMonth++;
            mMonth += 1;
            if (mMonth > 12) {
                mMonth = 1;
                mYear += 1;
            }
        } else {
            if (jumpMonth == -1) {
                return;
            }
            jumpMonth--;
            mMonth -= 1;
            if (mMonth < 1) {
                mMonth = 12;
                mYear -= 1;
            }
        }
        updateView();
    }

    /**
     * Splits the month into tens and units digits for the two views; 9 shows "0" and "9", 12 shows
     * "1" and "2".
     */
    public void addTextToTopTextView() {
        mTvYear.setText(calV.getShowYear() + "年");
        int month = Integer.parseInt(calV.getShowMonth());
        int month1 = month / 10;
        int month2 = month % 10;
        mTvMonth1.setText(month1 + "");
        mTvMonth2.setText(month2 + "");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A drag of more than 120 px to the left pages forward and more than 120 px to the right
        // pages back, with the same bounds and wrapping as changeView; at a bound the fling is
        // still consumed.
        if (e1.getX() - e2.getX() > 120) {
            //像左滑动
            if (jumpMonth == 1) {
                return true;
            }
            jumpMonth++;
            mMonth += 1;
            if (mMonth > 12) {
                mMonth = 1;
                mYear += 1;
            }
            updateView();
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            //向右滑动
            if (jumpMonth == -1) {
                return true;
            }
            jumpMonth--;
            mMonth -= 1;
            if (mMonth < 1) {
                mMonth = 12;
                mYear -= 1;
            }
            updateView();
            return true;
        }
        return false;
    }

    /**
     * position is the tapped column, 0 to 6, used to pick which marker image to show.
     */
    private void showPopupwindow(View view, int position) {
        //加载弹出框的布局
        View mainView = LayoutInflater.from(this).inflate(R.layout.pop_select_date_layout, null);
        ImageView image = (ImageView) mainView.findViewById(mIds[position]);
        image.setVisibility(View.VISIBLE);

        TextView tvAll = (TextView) mainView.findViewById(R.id.tv_date_all);
        TextView tvAM = (TextView) mainView.findViewById(R.id.tv_date_AM);
        TextView tvPM = (TextView) mainView.findViewById(R.id.tv_date_PM);
        TextView tvCancel = (TextView) mainView.findViewById(R.id.tv_date_cancel);

        //为弹出框的每个按钮设置点击事件
        tvAll.setOnClickListener(this);
        tvAM.setOnClickListener(this);
        tvPM.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        //设置弹出框的宽和高
        mSelectPopupWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow焦点
        mSelectPopupWindow.setFocusable(true);
        //设置popupwindow外部可点击
        mSelectPopupWindow.setOutsideTouchable(true);
        // A fully transparent background drawable, together with the outside-touchable flag, lets
        // a touch outside close the popup.
        mSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchored under the tapped cell and shifted up 24 px.
        mSelectPopupWindow.showAsDropDown(view, 0, -24);
    }
}
