/*
 * Edits personal and company contribution rates for a group, starting from a SalaryRuleBean in the
 * intent, posts them, and hands the updated bean back to the caller. initData turns the bean into
 * SalaryTaxBean rows: type 0 section rows, type 1 personal rates, one type 3 personal value and
 * type 2 company rates. Tapping save runs saveData, which parses each row's text from the list
 * views into mPerson or mCompany and calls setSalaryWXYJ only when both maps hold values. On a
 * successful reply, mHandler writes the maps back into mRuleData and returns it with RESULT_OK
 * under "salary_rule".
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SalaryWXYJAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.bean.SalaryTaxBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SalaryWXYJActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.lv_wxyj)
    private MyListView mListView;

    private String mGroupId;
    private SalaryWXYJAdapter mAdapter;
    private ArrayList<SalaryTaxBean> mDatas = new ArrayList<>();
    /**
     * Must be present in the intent, because initData calls its getters without a null check. It
     * is also the object returned to the caller after a successful save, so the new values land in
     * this same instance.
     */
    private SalaryRuleBean mRuleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.salary_wxyj_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("五险一金比例");
        mTvRight.setText("保存");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        // Row order matters because saveData reads row i from list child i. Several labels appear
        // in both sections, which is why personal and company values go into separate maps keyed
        // by label.
        mDatas.add(new SalaryTaxBean(0, "个人缴纳"));
        mDatas.add(new SalaryTaxBean(1, "养老", mRuleData.getP_pension_pc() + ""));
        mDatas.add(new SalaryTaxBean(1, "失业", mRuleData.getP_unemployment_pc() + ""));
        mDatas.add(new SalaryTaxBean(1, "医疗", mRuleData.getP_medical_pc() + ""));
        mDatas.add(new SalaryTaxBean(3, "医疗+", mRuleData.getP_medical_count() + ""));
        mDatas.add(new SalaryTaxBean(1, "公积金", mRuleData.getP_provident_fund_pc() + ""));
        mDatas.add(new SalaryTaxBean(0, "公司缴纳"));
        mDatas.add(new SalaryTaxBean(2, "养老", mRuleData.getC_pension_pc() + ""));
        mDatas.add(new SalaryTaxBean(2, "失业", mRuleData.getC_unemployment_pc() + ""));
        mDatas.add(new SalaryTaxBean(2, "工伤", mRuleData.getC_injury_pc() + ""));
        mDatas.add(new SalaryTaxBean(2, "生育", mRuleData.getC_birth_pc() + ""));
        mDatas.add(new SalaryTaxBean(2, "医疗", mRuleData.getC_medical_pc() + ""));
        mDatas.add(new SalaryTaxBean(2, "公积金", mRuleData.getC_provident_fund_pc() + ""));
        mAdapter = new SalaryWXYJAdapter(mActivity);
        mAdapter.bindData(mDatas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Both maps are keyed by the row label as displayed and are never cleared. A later save
     * overwrites each key, and values from earlier taps stay until then.
     */
    private HashMap<String, Float> mPerson = new HashMap<>();
    private HashMap<String, Float> mCompany = new HashMap<>();

    /**
     * Walks mDatas, skipping type 0 rows, and reads each remaining row's label and text from child
     * view i of the list, so the list children must line up with mDatas positions. A blank field
     * counts as "0", which parses to 0.0.
     */
    private void saveData() {
        for (int i = 0; i < mDatas.size(); i++) {
            SalaryTaxBean data = mDatas.get(i);
            if (data.getType() != 0) {
                RelativeLayout rl_content = (RelativeLayout) ((LinearLayout) mListView.getChildAt(i))
                        .findViewById(R.id.rl_wxyj_item_content);
                TextView tv_name = (TextView) rl_content.findViewById(R.id.tv_wxyj_item_name);
                String name = tv_name.getText().toString();
                EditText ed = (EditText) rl_content.findViewById(R.id.ed_wxyj_item_number);
                String value = ed.getText().toString().trim();
                if (StringUtil.isEmpty(value)) {
                    value = "0";
                }
                // Percentages are stored as fractions, so entering 8 stores 0.08. The type 3 value
                // is kept as entered. Text that is not a number shows an error and nothing is sent.
                try {
                    if (data.getType() == 1) {
                        mPerson.put(name, Float.parseFloat(value) / 100);
                    } else if (data.getType() == 3) {
                        mPerson.put(name, Float.parseFloat(value));
                    } else if (data.getType() == 2) {
                        mCompany.put(name, Float.parseFloat(value) / 100);
                    }
                } catch (NumberFormatException e) {
                    showShortToast("数据错误");
                    return;
                }
            }
        }
        // Each map gets entries only when at least one row of its side was read; if either map is
        // empty, an error toast is shown in place of the request.
        if (mPerson.size() == 0 || mCompany.size() == 0) {
            showShortToast("数据错误");
        } else {
            setSalaryWXYJ();
        }
        // Logs both maps after every pass that gets past parsing, whether or not the request was
        // sent.
        Log.d("My_data", "person" + mPerson.toString() + "\n company" + mCompany.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                saveData();
                break;
        }
    }

    /**
     * Each value is sent as Float text. A personal rate entered as 8 goes out as "0.08", the type
     * 3 value entered as 8 goes out as "8.0", and a blank field goes out as "0.0".
     */
    private void setSalaryWXYJ() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("p_pension_pc", mPerson.get("养老") + ""));
        nvps.add(new BasicNameValuePair("p_medical_pc", mPerson.get("医疗") + ""));
        nvps.add(new BasicNameValuePair("p_medical_count", mPerson.get("医疗+") + ""));
        nvps.add(new BasicNameValuePair("p_provident_fund_pc", mPerson.get("公积金") + ""));
        nvps.add(new BasicNameValuePair("p_unemployment_pc", mPerson.get("失业") + ""));
        nvps.add(new BasicNameValuePair("c_pension_pc", mCompany.get("养老") + ""));
        nvps.add(new BasicNameValuePair("c_medical_pc", mCompany.get("医疗") + ""));
        nvps.add(new BasicNameValuePair("c_provident_fund_pc", mCompany.get("公积金") + ""));
        nvps.add(new BasicNameValuePair("c_unemployment_pc", mCompany.get("失业") + ""));
        nvps.add(new BasicNameValuePair("c_injury_pc", mCompany.get("工伤") + ""));
        nvps.add(new BasicNameValuePair("c_birth_pc", mCompany.get("生育") + ""));
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARY_WXYJ));
        msg.mApi = "/api/event/salary/set_wxyj_pc";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(SalaryWXYJActivity.this).execEventHttp(msg);
    }

    /**
     * Only needs to differ from the other what values handled by this activity's own mHandler.
     */
    private final int SET_SALARY_WXYJ = 30001;

    /**
     * On success it copies the parsed map values into mRuleData before finishing, so the caller
     * receives exactly what was sent. On failure the error text in obj is shown as a long toast,
     * and the wait dialog is dismissed for every message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case SET_SALARY_WXYJ:
                        showShortToast("修改成功");
                        mRuleData.setP_pension_pc(mPerson.get("养老"));
                        mRuleData.setP_medical_pc(mPerson.get("医疗"));
                        mRuleData.setP_medical_count(mPerson.get("医疗+"));
                        mRuleData.setP_provident_fund_pc(mPerson.get("公积金"));
                        mRuleData.setP_unemployment_pc(mPerson.get("失业"));
                        mRuleData.setC_pension_pc(mCompany.get("养老"));
                        mRuleData.setC_medical_pc(mCompany.get("医疗"));
                        mRuleData.setC_provident_fund_pc(mCompany.get("公积金"));
                        mRuleData.setC_unemployment_pc(mCompany.get("失业"));
                        mRuleData.setC_injury_pc(mCompany.get("工伤"));
                        mRuleData.setC_birth_pc(mCompany.get("生育"));
                        // The caller reads the updated bean from the "salary_rule" extra of this
                        // result. Leaving through the back control calls finish without setResult,
                        // so the caller then gets no data.
                        Intent intent = new Intent();
                        intent.putExtra("salary_rule", mRuleData);
                        setResult(RESULT_OK, intent);
                        SalaryWXYJActivity.this.finish();
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
