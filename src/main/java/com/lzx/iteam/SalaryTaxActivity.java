/*
 * Lets the user choose a 0 or 1 tax state for a group and saves the choice. initData reads the
 * group id and the current state from the intent, builds a fixed list of SalaryTaxBean rows and
 * gives both to the adapter. Tapping a row of type 3 or 4 changes mTaxState and rebinds the
 * adapter. Save posts that state, and mHandler closes the screen when the reply succeeds.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SalaryTaxAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.SalaryTaxBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SalaryTaxActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.lv_salary_tax)
    private ListView mListView;

    private SalaryTaxAdapter mAdapter;
    private ArrayList<SalaryTaxBean> mDatas = new ArrayList<>();
    private String mGroupId;
    /**
     * Holds 1 or 0. It starts from the "salary_tax" extra, or 1 when that extra is absent, and
     * changes only through row taps or setTaxState; setSalaryTax sends it as text, so 1 goes out
     * as "1".
     */
    private int mTaxState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.salary_tax_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("工资扣税");
        mTvRight.setText("保存");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mTaxState = intent.getIntExtra("salary_tax", 1);
        // The rows are fixed here rather than loaded: one each of types 0 and 1, seven of type 2
        // holding two display strings each, and then the rows of types 3 and 4, whose taps set the
        // state.
        mDatas.add(new SalaryTaxBean(0));
        mDatas.add(new SalaryTaxBean(1));
        mDatas.add(new SalaryTaxBean(2, "3500", "3"));
        mDatas.add(new SalaryTaxBean(2, "5000", "10"));
        mDatas.add(new SalaryTaxBean(2, "8000", "20"));
        mDatas.add(new SalaryTaxBean(2, "12500", "25"));
        mDatas.add(new SalaryTaxBean(2, "38500", "30"));
        mDatas.add(new SalaryTaxBean(2, "58500", "35"));
        mDatas.add(new SalaryTaxBean(2, "83500以上", "45"));
        mDatas.add(new SalaryTaxBean(3));
        mDatas.add(new SalaryTaxBean(4));
        mAdapter = new SalaryTaxAdapter(mActivity, mTaxState, mDatas);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                setSalaryTax();
                break;
        }
    }

    /**
     * Applies the same mapping as onItemClick, where type 3 gives 1 and type 4 gives 0. For any
     * other type it still rebinds the adapter, leaving the state unchanged.
     */
    public void setTaxState(SalaryTaxBean data) {
        if (data.getType() == 3) {
            mTaxState = 1;
        } else if (data.getType() == 4) {
            mTaxState = 0;
        }
        mAdapter.bindData(mTaxState);
    }

    /**
     * position indexes mDatas directly, so the list order must match mDatas. A tap on a row of any
     * type other than 3 or 4 returns without rebinding.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SalaryTaxBean data = mDatas.get(position);
        if (data.getType() == 3) {
            mTaxState = 1;
        } else if (data.getType() == 4) {
            mTaxState = 0;
        } else {
            return;
        }
        mAdapter.bindData(mTaxState);
    }

    private void setSalaryTax() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("salary_tax", mTaxState + ""));
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARY_TAX));
        msg.mApi = "/api/event/salary/set_group_tax";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(SalaryTaxActivity.this).execEventHttp(msg);
    }

    /**
     * Tags the save reply so mHandler can recognise it in msg.what.
     */
    private final int SET_SALARY_TAX = 30001;

    /**
     * An arg1 of 0 means success: a toast, then finish without setting a result. Otherwise obj
     * holds the error text, which is shown as a long toast. The wait dialog is dismissed for every
     * message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case SET_SALARY_TAX:
                        showShortToast("修改成功");
                        SalaryTaxActivity.this.finish();
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
