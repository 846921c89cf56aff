/*
 * Shows the signed-in user's schedule for one month in a list and lets the user page backward and
 * forward by month. The group and form ids come from the launching intent, and initData starts at
 * the current month. Each month change updates the label and calls getSubData, which shows a wait
 * dialog and sends a request. The reply on mHandler either fills the adapter, switching to the
 * empty-data text when nothing comes back, or shows an error message.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.MySubClassAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMySubList;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceMySubActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;

    @FindViewById(id = R.id.iv_my_sub_left)
    private ImageView mIvLeft;
    @FindViewById(id = R.id.iv_my_sub_right)
    private ImageView mIvRight;
    @FindViewById(id = R.id.tv_my_sub_date)
    private TextView mTvDate;
    @FindViewById(id = R.id.lv_my_sub)
    private ListView mLvSub;
    @FindViewById(id = R.id.tv_my_sub_null)
    private TextView mTvNullData;


    private MySubClassAdapter mAdapter;
    /**
     * Replaced as a whole by each successful reply.
     */
    private ArrayList<AttendanceClassData> mData = new ArrayList<AttendanceClassData>();

    private String mGroupId;
    private String mFormId;
    /**
     * Month is 1-based, as the wrap checks at 1 and 12 in onClick show.
     */
    private int mCurYear;
    private int mCurMonth;

    /**
     * What code for the schedule reply; getSubData obtains its message with it.
     */
    private final int MSG_GET_MY_SUB = 0x7531;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_MY_SUB:
                    // The wait dialog that getSubData opened is dismissed on both success and
                    // failure.
                    waitDlgDismiss();
                    if (msg.arg1 == 0) {
                        // On success msg.obj carries the parsed list; on failure it carries the
                        // error text.
                        mData = (ArrayList<AttendanceClassData>) msg.obj;
                        mAdapter.bindData(mData);
                        // An empty month hides the list and shows the empty-data text, and a
                        // non-empty one does the reverse.
                        if(mData.size() == 0){
                            mLvSub.setVisibility(View.GONE);
                            mTvNullData.setVisibility(View.VISIBLE);
                        }else{
                            mLvSub.setVisibility(View.VISIBLE);
                            mTvNullData.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base activity receives the layout id along with the saved state.
        super.onCreate(savedInstanceState, R.layout.at_my_sub_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("我的排班");
        mAdapter = new MySubClassAdapter(this);
        mLvSub.setAdapter(mAdapter);

        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");

        // The starting month is taken from the device clock at the moment the screen opens.
        long time = System.currentTimeMillis();
        mCurYear = DateUtil.getYear(time);
        mCurMonth = DateUtil.getMonth(time);
        mTvDate.setText(mCurYear + "年" + mCurMonth + "月");
        getSubData();
    }

    private void getSubData(){
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        // The date parameter is the start of the selected month from DateUtil.getMonthBegin, sent
        // as a string.
        nvps.add(new BasicNameValuePair("date", DateUtil.getMonthBegin(mCurYear, mCurMonth) + ""));

        GetMySubList msg = new GetMySubList(mHandler.obtainMessage(MSG_GET_MY_SUB));
        msg.mApi = "/api/event/elastic/me";
        msg.mParams = nvps;

        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_sub_left:
                // Month 1 of year Y steps back to month 12 of year Y - 1.
                if (mCurMonth == 1) {
                    mCurMonth = 12;
                    mCurYear--;
                } else {
                    mCurMonth--;
                }
                mTvDate.setText(mCurYear + "年" + mCurMonth + "月");
                getSubData();
                break;

            case R.id.iv_my_sub_right:
                // Month 12 of year Y steps forward to month 1 of year Y + 1.
                if (mCurMonth == 12) {
                    mCurMonth = 1;
                    mCurYear++;
                } else {
                    mCurMonth++;
                }
                // The label is updated before the request, so it shows the new month while the
                // wait dialog is up.
                mTvDate.setText(mCurYear + "年" + mCurMonth + "月");
                getSubData();
                break;

            case R.id.title_ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
