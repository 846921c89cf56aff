/*
 * Shows an editable grid of shift assignments, with one row per member and one column per day, and
 * writes changes back through the elastic list and set endpoints. initData reads the shift
 * definitions from the launching intent, builds 30 day columns starting today and fetches the
 * first page. The Handler turns each JSON reply into row maps in mData and rebinds MyAdapter.
 * Horizontal scrolling is kept in step by copying one offset across the header and every row's
 * CHScrollView, while onScrollRight and onScrollLeft fetch more days. Tapping a future cell opens
 * showSubDialog, whose choice sets mPositionX, mPositionY, mPositionClass and mSetStatus;
 * setSubClass and the SUB_CLASS_SET reply then read those fields.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SubDialogListAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.bean.ElasticClassData;
import com.lzx.iteam.bean.ElasticUserData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.CHScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceSubClassExcleActivity extends MyBaseActivity implements View.OnClickListener{

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.ll_sub_class_excle_date) //标题日期布局
    private LinearLayout mLayoutDate;
    @FindViewById(id = R.id.ch_scroll_sub_class_excle) //日期的横动布局
    private CHScrollView mScrollViewDate;
    @FindViewById(id = R.id.lv_sub_class_excle)
    private ListView mListView;

    /**
     * Created on the first successful list reply; the handler uses its being null to tell a first
     * load from an appended page.
     */
    private MyAdapter mAdapter;

    private String mGroupId;//班组id
    private String mFormId;
    /**
     * mGroupName, mUserType and mContactId are only read when returning to
     * AttendanceCreateActivity.
     */
    private String mGroupName;
    private String mUserType;
    private String mContactId;
    /**
     * Row map of the last tapped editable cell, set in MyClickLinstener; setSubClass reads its
     * "user" and "classes" entries.
     */
    private Map<String, Object> mClicksubClass;

    /**
     * onScrollChanged skips this view when it copies offsets to the other scroll views.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Holds the header scroll view first, then each row scroll view handed out by
     * MyAdapter.getView; all of them receive the same horizontal offset.
     */
    private List<CHScrollView> mHScrollViews = new ArrayList<>();

    /**
     * Holds the seconds at local midnight from getDayBegin; only columns with a strictly later
     * date are editable.
     */
    private long mTodayDate;//今天的日期
    /**
     * Each row map holds "user" (an ElasticUserData) and "classes" (a map from the server's date
     * string to ElasticClassData); row order follows the key order of the first reply.
     */
    private ArrayList<Map<String, Object>> mData = new ArrayList<>(); //用户和班次
    private ElasticUserData mUserData;
    /**
     * Column dates in epoch seconds: 30 after any reset, 60 once a right-scroll page has been
     * appended; indexes match the cells' x positions.
     */
    private ArrayList<Long> mDates = new ArrayList<>();//日期

    /**
     * Shift definitions; mPositionClass indexes into this list, and grid cells show a shift name
     * by matching their sub_form_id against each _id.
     */
    private ArrayList<AttendanceClassData> mSubClass = new ArrayList<>();//班次
    /**
     * Column index into mDates, row index into mData and chosen index into mSubClass; all are -1
     * until the first tap.
     */
    private int mPositionX = -1, mPositionY = -1, mPositionClass = -1;
    /**
     * showSubDialog's type 0 means no shifts are defined, not rest, but an item click copies the
     * type into this field unchanged.
     */
    private int mSetStatus = -1;//-1：不设置   0:休息   1：设置班次  2：休息设置班次
    /**
     * One day in seconds (86400), matching the seconds unit of mDates and mTodayDate.
     */
    private long mOneDayTime = 24 * 60 * 60L;
    /**
     * True from getBeforeSubClassList until its reply is handled; it makes setDateLayout clear the
     * old columns and blocks a second backward request.
     */
    private boolean mFlagLeft;

    /**
     * The request code for AttendanceSubClassEditActivity; the three what values below route the
     * Handler replies.
     */
    private final int REQUEST_CODE_SUB_CREATE = 200;//新建班次
    private final int SUB_CLASS_LIST = 30000;//班次的列表
    private final int SUB_CLASS_SET = 30001;//设置班次
    private final int SUB_BEFORE_CLASS_LIST = 30002;//历史班次列表

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.sub_class_excle_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("点击表格修改排班");
        mTvRight.setText("增加班次");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");
        mGroupName = intent.getStringExtra("group_name");
        mUserType = intent.getStringExtra("user_type");
        mContactId = intent.getStringExtra("contact_id");
        // sub_class is a JSON array string of shift definitions; a missing or empty extra leaves
        // mSubClass empty, so every cell tap then shows the type 0 dialog.
        String subForms = intent.getStringExtra("sub_class");
        if (!StringUtil.isEmpty(subForms)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(subForms);
                mSubClass.clear();
                for (int i = 0; i < jsonArray.length(); i ++) {
                    JSONObject sub = jsonArray.getJSONObject(i);
                    AttendanceClassData data = new AttendanceClassData();
                    data.setSub_name(sub.getString("sub_name"));
                    data.set_id(sub.getString("_id"));
                    data.setIs_quartic(sub.getInt("is_quartic"));
                    data.setStart_work_time(sub.getString("start_work_time"));
                    data.setEnd_work_time(sub.getString("end_work_time"));
                    // Noon times are read only for is_quartic == 1 shifts; getString throws on a
                    // missing key, so a malformed entry ends the loop and only the shifts parsed
                    // before it are kept.
                    if (sub.getInt("is_quartic") == 1) {
                        data.setNoon_end_time(sub.getString("noon_end_time"));
                        data.setNoon_start_time(sub.getString("noon_start_time"));
                    }
                    mSubClass.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mSubClass == null) {
            mSubClass = new ArrayList<>();
        }

        // Columns start at today's midnight, so the first column is today and is not editable.
        mTodayDate = (long) getDayBegin();
        setDateLayout(mTodayDate);

        // The header is registered first, so the row views added later by getView follow its
        // offset.
        mHScrollViews.add(mScrollViewDate);
        getSubClassList(mTodayDate);
    }

    /**
     * 设置日期布局
     * @param firstTime : 开始的第一天
     */
    private void setDateLayout(long firstTime) {

        // Only a backward page replaces the columns; otherwise the 30 new days are appended, which
        // is how a right-scroll page grows mDates from 30 to 60.
        if (mFlagLeft) {
            mDates.clear();
            mLayoutDate.removeAllViews();
        }
        for (int i = 0; i < 30; i ++) {
            // With a midnight value T, the loop produces T, T+86400, and so on up to T+29*86400
            // seconds; DateUtil receives milliseconds, hence the *1000.
            long time = firstTime + mOneDayTime * i;
            mDates.add(time);
            TextView tv = new TextView(this);
            // The 79.4dp cell width and 0.6dp divider width match those in MyAdapter.getView, so
            // header and row columns line up.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(this, 79.4f), Constants.dip2px(this, 40));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            tv.setText(DateUtil.getSubClassDate(time * 1000));
            tv.setTextColor(getResources().getColor(R.color.black));
            mLayoutDate.addView(tv);
            View line = new View(mActivity);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 0.6f), Constants.dip2px(DialerApp.mContext, 40));
            line.setLayoutParams(lineParams);
            line.setBackgroundResource(R.color.excle_line);
            mLayoutDate.addView(line);
        }

    }

    /**
     * Copies one scroll offset to every registered view except mTouchView, which keeps the header
     * and rows in step.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (CHScrollView scrollView : mHScrollViews) {
            //防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    public void onScrollRight() {
        // Only the first right-edge event after a 30-day reset fetches; the request date is the
        // day after the last column, so a last column of T+29 days asks for T+30 days.
        if (mDates.size() == 30) {
            getSubClassList(mDates.get(mDates.size() - 1) + mOneDayTime);
        }
    }

    public void onScrollLeft() {
        // No new request is sent while a backward one is pending; the request date is seven days
        // before the first column.
        if (!mFlagLeft) {
            getBeforeSubClassList(mDates.get(0) - 7 * mOneDayTime);
        }
    }

    /**
     * 获取班次列表
     */
    private void getSubClassList(long time) {
        waitDlgShow();
        // Clearing mFlagLeft here makes the later setDateLayout call in the reply append columns
        // rather than replace them.
        mFlagLeft = false;
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        nvps.add(new BasicNameValuePair("status", "1"));
        // The date is sent as a decimal string of epoch seconds.
        nvps.add(new BasicNameValuePair("date", time + ""));
        // The reply comes back to mHandler as SUB_CLASS_LIST, with arg1 equal to 0 on success.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(
                mHandler.obtainMessage(SUB_CLASS_LIST));
        msg.mApi = "/api/event/elastic/list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * 滑动到历史时间
     * @param time  开始时间
     */
    private void getBeforeSubClassList(long time) {
        waitDlgShow();
        // Set before the reply arrives, so the setDateLayout call in the SUB_BEFORE_CLASS_LIST
        // case clears the old columns.
        mFlagLeft = true;
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        nvps.add(new BasicNameValuePair("status", "1"));
        nvps.add(new BasicNameValuePair("date", time + ""));
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(
                mHandler.obtainMessage(SUB_BEFORE_CLASS_LIST));
        msg.mApi = "/api/event/elastic/list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * 设置班次
     */
    private void setSubClass() {

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        // Nothing is sent before a cell has been tapped; by then mClicksubClass holds the tapped
        // row.
        if (mPositionX != -1 && mPositionY != -1) {
            ElasticUserData userData = (ElasticUserData) mClicksubClass.get("user");
            nvps.add(new BasicNameValuePair("attendance_id", userData.getAttendance_id()));
            Map<String, ElasticClassData> classDatas = (Map<String, ElasticClassData>) mClicksubClass.get("classes");
            // classData is null for an empty cell. Status 1 is only chosen for such cells and does
            // not read it, while statuses 0 and 2 only come from cells that hold an entry.
            ElasticClassData classData = classDatas.get(mDates.get(mPositionX) + "");
            if (mSetStatus == 0) { //休息
                nvps.add(new BasicNameValuePair("sub_attendance_id", classData.getSub_attendance_id()));
            } else if (mSetStatus == 1) { //选择班次无砖状态的（没有休息）
                nvps.add(new BasicNameValuePair("sub_form_id", mSubClass.get(mPositionClass).get_id()));
            } else if (mSetStatus == 2){ //选择班次有砖状态的（有休息）
                nvps.add(new BasicNameValuePair("sub_attendance_id", classData.getSub_attendance_id()));
                nvps.add(new BasicNameValuePair("sub_form_id", mSubClass.get(mPositionClass).get_id()));
            } else {
                // Any other status, such as -1, returns before a request is built.
                return;
            }
            nvps.add(new BasicNameValuePair("status", mSetStatus + ""));
            // Only a new assignment needs the column date; the other statuses name the existing
            // entry by sub_attendance_id.
            if (mSetStatus == 1)
                nvps.add(new BasicNameValuePair("date", mDates.get(mPositionX) + ""));
            if (mSetStatus != -1)
                waitDlgShow();
            GetMsgHttpReceiver msg = new GetMsgHttpReceiver(
                    mHandler.obtainMessage(SUB_CLASS_SET));
            msg.mApi = "/api/event/elastic/set";
            msg.mParams = nvps;
            AsynHttpClient.getInstance(this).execEventHttp(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                toAttendanceCreateActivity();
                break;
            case R.id.title_tv_right:
                createNewShift();
                break;
            default:
        }
    }

    /**
     * The Handler is bound to the main looper because the field is initialised while the activity
     * is constructed, so each case can touch views directly. arg1 0 means success with a
     * JSONObject in obj; any other value means obj holds a message string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUB_CLASS_LIST:    //获取班次列表
                {
                    // firstRight is set to true before the result is checked, so it is set on
                    // failure too.
                    CHScrollView.firstRight = true;
                    if (msg.arg1 == 0) {    //请求成功
                        // Once a right page has been appended there are 60 columns, and later
                        // replies are ignored; this caps the grid at 60 days.
                        if (mDates.size() == 60) {
                            return;
                        }

                        if (msg.obj != null) {
                            JSONObject object = (JSONObject) msg.obj;
                            try {
                                JSONObject data = object.getJSONObject("data");
                                JSONObject sub = data.getJSONObject("sub_attendances");
                                // Keys take the form "name:attendanceId"; they are copied to a
                                // list so that index i can address the rows.
                                Iterator it = sub.keys();
                                List<String> keyListstr = new ArrayList<>();
                                while (it.hasNext()) {
                                    keyListstr.add(it.next().toString());
                                }

                                for (int i = 0; i < keyListstr.size(); i ++) {
                                    Map<String, Object> map = new HashMap<>();
                                    String key = keyListstr.get(i);
                                    // The key is split at the last colon, so a name may itself
                                    // contain colons; each key must contain one, because index -1
                                    // makes substring throw.
                                    int index = key.lastIndexOf(":");
                                    String name = key.substring(0, index);
                                    String attenadanceId = key.substring(index + 1);
                                    // A first load builds one row map per key. Later pages only
                                    // merge new dates into the existing row at the same index i,
                                    // so the server must return users in the same order and count.
                                    if (mAdapter == null) {
                                        mUserData = new ElasticUserData();
                                        mUserData.setName(name);
                                        mUserData.setAttendance_id(attenadanceId);
                                        map.put("user", mUserData);
                                        Map<String, ElasticClassData> classDatas = new HashMap<>();
                                        JSONArray array = sub.getJSONArray(key);
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j ++) {
                                                JSONObject classData = array.getJSONObject(j);
                                                ElasticClassData classBean = new ElasticClassData();
                                                String date = classData.getString("date");
                                                classBean.setDate(date);
                                                classBean.setSub_attendance_id(classData.getString("sub_attendance_id"));
                                                classBean.setSub_form_id(classData.getString("sub_form_id"));
                                                // Entries are keyed by the server's date string,
                                                // which getView looks up as the decimal seconds of
                                                // each column; a mismatched format leaves cells
                                                // blank.
                                                classDatas.put(date, classBean);
                                            }
                                        }
                                        map.put("classes", classDatas);
                                        mData.add(map);
                                    } else {
                                        JSONArray array = sub.getJSONArray(key);
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j ++) {
                                                JSONObject classData = array.getJSONObject(j);
                                                ElasticClassData classBean = new ElasticClassData();
                                                String date = classData.getString("date");
                                                classBean.setDate(date);
                                                classBean.setSub_attendance_id(classData.getString("sub_attendance_id"));
                                                classBean.setSub_form_id(classData.getString("sub_form_id"));
                                                ((Map<String, ElasticClassData>)(mData.get(i).get("classes"))).put(date, classBean);
                                            }
                                        }
                                    }
                                }

                                if (mAdapter == null) {
                                    mAdapter = new MyAdapter();
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    // A later page adds the 30 columns after the current last one,
                                    // so mDates goes from 30 to 60 entries.
                                    setDateLayout(mDates.get(mDates.size() - 1) + mOneDayTime);
                                }

                                // bindData points the adapter at the same mData list and redraws
                                // every row.
                                mAdapter.bindData(mData);
                                waitDlgDismiss();
                            } catch (JSONException e) {
                                Log.e("My_Exception", " ====  " + e.toString());
                            }
                        }
                    } else {//否则跳出提示信息
                        waitDlgDismiss();
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                }
                    break;
                case SUB_CLASS_SET:     //设置班次
                {
                if (msg.arg1 == 0) {    //请求成功
                    // Local state is patched instead of refetched: rest removes the cell's entry,
                    // and a shift choice puts one in for the tapped column and row.
                    if (mSetStatus == 0) { //休息
                        ((Map<String, ElasticClassData>) mData.get(mPositionY).get("classes")).remove(mDates.get(mPositionX) + "");
                        mAdapter.bindData(mData);
                        waitDlgDismiss();
                    } else if (mSetStatus == 1 || mSetStatus == 2) { //选择班次
                        JSONObject object = (JSONObject) msg.obj;
                        String sub_attendance_id = "";
                        try {
                            JSONObject data = object.getJSONObject("data");
                            // If data or sub_attendance_id is missing, the entry is still stored
                            // with an empty id, and a later rest request would send that id.
                            sub_attendance_id = data.getString("sub_attendance_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ElasticClassData elasticClassData = new ElasticClassData();
                        elasticClassData.setSub_form_id(mSubClass.get(mPositionClass).get_id());
                        elasticClassData.setSub_attendance_id(sub_attendance_id);
                        elasticClassData.setDate(mDates.get(mPositionX) + "");
                        ((Map<String, ElasticClassData>) mData.get(mPositionY).get("classes")).put(mDates.get(mPositionX) + "", elasticClassData);
                        mAdapter.bindData(mData);
                        waitDlgDismiss();
                    }
                } else {//否则跳出提示信息
                    waitDlgDismiss();
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
            }
                    break;
                case SUB_BEFORE_CLASS_LIST: //往前获取班次列表
                {
                    // firstLeft is set to true whatever the result.
                    CHScrollView.firstLeft = true;
                    if (msg.arg1 == 0) {    //请求成功
                        if (msg.obj != null) {
                            // A backward page replaces all rows instead of merging them, because
                            // the whole column range changes.
                            mData.clear();
                            JSONObject object = (JSONObject) msg.obj;
                            try {
                                JSONObject data = object.getJSONObject("data");
                                JSONObject sub = data.getJSONObject("sub_attendances");
                                Iterator it = sub.keys();
                                List<String> keyListstr = new ArrayList<>();
                                while (it.hasNext()) {
                                    keyListstr.add(it.next().toString());
                                }

                                for (int i = 0; i < keyListstr.size(); i ++) {
                                    Map<String, Object> map = new HashMap<>();
                                    String key = keyListstr.get(i);
                                    int index = key.lastIndexOf(":");
                                    String name = key.substring(0, index);
                                    String attenadanceId = key.substring(index + 1);

                                    mUserData = new ElasticUserData();
                                    mUserData.setName(name);
                                    mUserData.setAttendance_id(attenadanceId);
                                    map.put("user", mUserData);
                                    Map<String, ElasticClassData> classDatas = new HashMap<>();
                                    JSONArray array = sub.getJSONArray(key);
                                    if (array.length() > 0) {
                                        for (int j = 0; j < array.length(); j ++) {
                                            JSONObject classData = array.getJSONObject(j);
                                            ElasticClassData classBean = new ElasticClassData();
                                            String date = classData.getString("date");
                                            classBean.setDate(date);
                                            classBean.setSub_attendance_id(classData.getString("sub_attendance_id"));
                                            classBean.setSub_form_id(classData.getString("sub_form_id"));
                                            classDatas.put(date, classBean);
                                        }
                                    }
                                    map.put("classes", classDatas);
                                    mData.add(map);
                                }

                                // mFlagLeft is still true here, so setDateLayout clears and
                                // rebuilds 30 columns; the argument is evaluated before the clear.
                                // An old first column T gives the range T-7 days to T+22 days.
                                setDateLayout(mDates.get(0) - mOneDayTime * 7);
                                mAdapter.bindData(mData);
                                // Cleared only after the new columns exist, which allows the next
                                // backward request.
                                mFlagLeft = false;
                                waitDlgDismiss();
                            } catch (JSONException e) {
                                Log.e("My_Exception", " ====  " + e.toString());
                            }
                        }

                    } else {//否则跳出提示信息
                        waitDlgDismiss();
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                }
                    break;
            }
        }
    };

    /**
     * Draws one row per mData entry: a name cell plus one cell per mDates column. It reads the
     * activity's mDates, mSubClass and mTodayDate directly, so it must be rebound whenever they
     * change.
     */
    class MyAdapter extends BaseAdapter{

        ArrayList<Map<String, Object>> mData;

        private int x = -1, y = -1;

        public MyAdapter() {
        }

        public void bindData(ArrayList<Map<String, Object>> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public void setSelectItemBackground(int x, int y) {
            this.x = x;
            this.y = y;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.sub_class_lv_item_layout,null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_excle_item);
                holder.layoutScroll = (CHScrollView) convertView.findViewById(R.id.ch_scroll_excle_item);
                holder.layoutSub = (LinearLayout) convertView.findViewById(R.id.ll_excle_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> classes = mData.get(position);

            ElasticUserData user = (ElasticUserData) classes.get("user");
            holder.tvName.setText(user.getName());

            // Cells are rebuilt on every bind because the column count changes between 30 and 60.
            holder.layoutSub.removeAllViews();
            for (int i = 0; i < mDates.size(); i ++) {
                final long date = mDates.get(i);
                TextView tv = new TextView(DialerApp.mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 79.4f), Constants.dip2px(DialerApp.mContext, 40));
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.black));
                HashMap<String, ElasticClassData> subClass = (HashMap<String, ElasticClassData>) classes.get("classes");
                if (subClass != null) {
                    ElasticClassData data = subClass.get(date + "");
                    if (data != null) {
                        // The shift name is found by sub_form_id; an entry whose id matches no
                        // definition leaves the cell blank.
                        for (int j = 0; j < mSubClass.size(); j ++) {
                            if (data.getSub_form_id().equals(mSubClass.get(j).get_id())) {
                                tv.setText(mSubClass.get(j).getSub_name());
                                break;
                            }
                        }
                    } else {
                        tv.setText("");
                    }
                } else {
                    tv.setText("");
                }

                // 绘制表格背景
                if (date > mTodayDate) {
                    if (position % 2 == 0) {
                        tv.setBackgroundResource(R.color.excle_bg);
                    } else {
                        tv.setBackgroundResource(R.color.white);
                    }
                    // The listener captures column i and row position, which become mPositionX and
                    // mPositionY on tap.
                    tv.setOnClickListener(new MyClickLinstener(i, position, true));
                } else {
                    tv.setBackgroundResource(R.color.color_aaa);
                    tv.setOnClickListener(new MyClickLinstener(i, position, false));
                }
                holder.layoutSub.addView(tv);
                View line = new View(mActivity);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 0.6f), Constants.dip2px(DialerApp.mContext, 40));
                line.setLayoutParams(lineParams);
                line.setBackgroundResource(R.color.excle_line);
                holder.layoutSub.addView(line);
            }
            // 绘制表格背景
            if (position % 2 == 0) {
                holder.tvName.setBackgroundResource(R.color.excle_bg);
            } else {
                holder.tvName.setBackgroundResource(R.color.white);
            }

            if (!mHScrollViews.isEmpty()) {// 解决ListView重新载入数据后横向滚动条的现实
                int size = mHScrollViews.size();
                // A new or recycled row starts at offset 0, so it is moved to the header's offset;
                // posting defers the scroll until after the current layout pass.
                final int scrollX = mScrollViewDate.getScrollX();// 获取当前滚动条的坐标值
                if (scrollX != 0) {
                    final ViewHolder finalHolder = holder;
                    mListView.post(new Runnable() {// ListView 刷新完调用，防止报错出现空指针异常
                        @Override
                        public void run() {
                            finalHolder.layoutScroll.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            // Each call registers the row's scroll view so onScrollChanged moves it with the
            // header; a recycled view can be registered more than once.
            mHScrollViews.add(holder.layoutScroll);

            return convertView;
        }

        class ViewHolder{
            private TextView tvName;
            private LinearLayout layoutSub;
            private CHScrollView layoutScroll;
        }
    }

    class MyClickLinstener implements View.OnClickListener{

        private int x_position;
        private int y_position;
        private boolean isCanEdit;

        public MyClickLinstener(int x_position, int y_position, boolean edit) {
            this.x_position = x_position;
            this.y_position = y_position;
            this.isCanEdit = edit;
        }

        @Override
        public void onClick(View view) {
            // Positions are stored even for cells that can't be edited, though no request follows
            // for them.
            mPositionX = x_position;
            mPositionY = y_position;
            if (isCanEdit) {
                //弹出对话框选择班次
                if (mSubClass != null && mSubClass.size() != 0) {
                    mClicksubClass  = mData.get(mPositionY);
                    Map<String, ElasticClassData> classDatas = (Map<String, ElasticClassData>) mClicksubClass.get("classes");
                    ElasticClassData classData = classDatas.get(mDates.get(mPositionX) + "");
                    if (classData == null) {    //当天没班次
                        showSubDialog(1);
                    } else {    //当天有班次
                        showSubDialog(2);
                    }
                } else {    //没有班次
                    showSubDialog(0);
                }
            } else {
                Toast.makeText(mActivity, "班次不可编辑", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 获取一天开始的时间（秒）
     */
    public long getDayBegin() {
        // Called at 15:20 local time, the calendar becomes 00:00:00.001 of the same day, and the
        // division drops the millisecond, leaving midnight in whole seconds.
        Calendar cal = Calendar.getInstance();// 使用默认时区和语言环境获得一个日历。
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 1);
        long mill = cal.getTimeInMillis();
        return mill / 1000;
    }

    /**
     * 弹出班次对话框
     * @param type  设置班次类型   0,无班次   1：设置班次  2：休息设置班次
     */
    private void showSubDialog(final int type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when first shown, which would replace a view set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f; // 弹窗透明度
        window.setAttributes(lp);
        window.setContentView(R.layout.sub_dialog_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) window.findViewById(R.id.lv_sub_dialog);
        // The list always shows the full mSubClass; the tapped index becomes mPositionClass.
        SubDialogListAdapter adapter = new SubDialogListAdapter(mActivity, mSubClass);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                mPositionClass = i;
                // The dialog type becomes the status, so type 1 sends a new assignment and type 2
                // replaces an existing one.
                mSetStatus = type;
                setSubClass();
            }
        });

        View cancelLayout = window.findViewById(R.id.view_sub_cancel);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView tvRestOrNull = (TextView) window.findViewById(R.id.tv_sub_dialog);
        View line = (View) window.findViewById(R.id.view_sub_dialog);
        // The top text reads "not set" for type 0, is hidden for type 1, and reads "rest" for type
        // 2.
        if (type == 0) {
            tvRestOrNull.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvRestOrNull.setText("暂未设置班次");
        } else if (type == 1) { //当天没班次,哪来的休息
            tvRestOrNull.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {    //当天有班次，可能休息
            tvRestOrNull.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvRestOrNull.setText("休息");
        }
        tvRestOrNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only type 2 sends a request here, with status 0; tapping the type 0 text just
                // clears the status.
                if (type == 2) { //设置休息
                    mSetStatus = 0;
                    setSubClass();
                } else { //不设置
                    mSetStatus = -1;
                }
            }
        });
    }

    /**
     * 新建班次
     */
    public void createNewShift() {
        // Shift definitions are capped at 20; the toast duration 0 equals Toast.LENGTH_SHORT.
        if (mSubClass.size() >= 20) {
            Toast.makeText(mActivity, "最多可设置二十个班次", 0).show();
            return;
        }
        Intent intent = new Intent(this, AttendanceSubClassEditActivity.class);
        // Position -1 together with the current list asks the edit screen for a new shift.
        intent.putExtra("position", -1);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("form_id", mFormId);
        intent.putExtra("sub_classes", mSubClass);
        startActivityForResult(intent, REQUEST_CODE_SUB_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUB_CREATE:
                    // The returned definition is appended; grid cells refer to shifts by id, so
                    // existing cells don't change and the new shift appears in the next dialog.
                    AttendanceClassData backData = (AttendanceClassData) data.getSerializableExtra("sub_class");
                    mSubClass.add(backData);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Starts AttendanceCreateActivity and finishes this screen before the default back
        // handling runs.
        toAttendanceCreateActivity();
        super.onBackPressed();
    }

    private void toAttendanceCreateActivity() {
        Intent intent = new Intent(mActivity, AttendanceCreateActivity.class);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("group_name", mGroupName);
        intent.putExtra("user_type", mUserType);
        intent.putExtra("contact_id", mContactId);
        // CLEAR_TOP brings an AttendanceCreateActivity already in the task to the front and
        // removes the activities above it; the ids are passed again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
