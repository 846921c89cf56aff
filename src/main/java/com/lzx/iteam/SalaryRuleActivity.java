/*
 * Turns a SalaryRuleBean passed in the intent into an editable list of allowance and deduction
 * amounts for one group, then posts the edited amounts to the server. initData reads the group id
 * and the bean and calls setRuleData, which builds eight SalaryRuleEditBean rows and gives them to
 * SalaryRuleAdapter. A tap on the save title first calls getRuleData, which copies the entered
 * text into mMapRules keyed by each row's displayed name. It then calls setSalaryRule, which reads
 * that map by fixed names to build the request, and mHandler closes the screen when the reply
 * succeeds.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SalaryRuleAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.bean.SalaryRuleEditBean;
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

public class SalaryRuleActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.lv_salary_rule)
    private MyListView mListView;

    private SalaryRuleAdapter mAdapter;
    private ArrayList<SalaryRuleEditBean> mRules;
    /**
     * Maps each row name to its entered amount and is rebuilt on every save by getRuleData.
     * setSalaryRule looks entries up by the same six names that setRuleData puts on the rows, so a
     * row label and its key here must stay identical.
     */
    private HashMap<String, String> mMapRules = new HashMap<>();
    private String mGroupId;
    /**
     * Must be present in the intent, because setRuleData calls its getters with no null check, so
     * a missing "salary_rule" extra throws when the screen starts.
     */
    private SalaryRuleBean mRuleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.salary_rule_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("考勤规定");
        mTvRight.setText("保存");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        setRuleData();
    }

    /**
     * This order fixes the positions getRuleData relies on, since it reads row i of mRules from
     * child view i of the list. Two rows are built from a single int; the other six carry a name,
     * a count label, the current amount and an int.
     */
    private void setRuleData() {
        mRules = new ArrayList<>();
        mRules.add(new SalaryRuleEditBean(1));
        mRules.add(new SalaryRuleEditBean("餐补", "考勤天数", mRuleData.getMeal_allowance(), 0));
        mRules.add(new SalaryRuleEditBean("出差补贴", "出差天数", mRuleData.getBusiness_allowance(), 0));
        mRules.add(new SalaryRuleEditBean("加班补贴", "加班天数", mRuleData.getOvertime_allowance(), 2));
        mRules.add(new SalaryRuleEditBean(2));
        mRules.add(new SalaryRuleEditBean("迟到扣款", "迟到次数", mRuleData.getLate_fine(), 1));
        mRules.add(new SalaryRuleEditBean("早退扣款", "早退次数", mRuleData.getLeave_fine(), 1));
        mRules.add(new SalaryRuleEditBean("旷工扣款", "旷工天数", mRuleData.getAbsent_fine(), 2));
        mAdapter = new SalaryRuleAdapter(mActivity, mRules);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                // getRuleData must run first, because setSalaryRule only reads the map that
                // getRuleData fills; in the other order the request would carry the map as it
                // stood before this tap.
                getRuleData();
                setSalaryRule();
                break;
        }
    }

    /**
     * Walks the list's child views rather than the adapter and pairs child i with mRules.get(i),
     * which holds only while child index equals list position. Only rows whose type is 0 are read,
     * and the text of tv_rule_item_name becomes the key.
     */
    private void getRuleData() {
        mMapRules.clear();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (mRules.get(i).getType() == 0) {
                LinearLayout ll_content = (LinearLayout) ((RelativeLayout) mListView.getChildAt(i))
                        .findViewById(R.id.ll_rule_item_content);
                RelativeLayout rl_edit = (RelativeLayout) ll_content.findViewById(R.id.rl_rule_item_edit);
                TextView tv_name = (TextView) ll_content.findViewById(R.id.tv_rule_item_name);
                String name = tv_name.getText().toString();
                EditText ed_value = (EditText) rl_edit.findViewById(R.id.ed_rule_item);
                String value = ed_value.getText().toString().trim();
                // A blank field is sent as "0", so clearing a box sets that amount to zero rather
                // than dropping the key.
                if (StringUtil.isEmpty(value)) {
                    value = "0";
                }
                mMapRules.put(name, value);
            }
        }
    }

    private void setSalaryRule() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("meal_allowance", mMapRules.get("餐补")));
        nvps.add(new BasicNameValuePair("business_allowance", mMapRules.get("出差补贴")));
        nvps.add(new BasicNameValuePair("overtime_allowance", mMapRules.get("加班补贴")));
        nvps.add(new BasicNameValuePair("late_fine", mMapRules.get("迟到扣款")));
        nvps.add(new BasicNameValuePair("leave_fine", mMapRules.get("早退扣款")));
        nvps.add(new BasicNameValuePair("absent_fine", mMapRules.get("旷工扣款")));
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARY_RULE));
        msg.mApi = "/api/event/salary/set_rule";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(SalaryRuleActivity.this).execEventHttp(msg);
    }

    private final int SET_SALARY_RULE = 3002;

    /**
     * Treats arg1 of 0 as success; otherwise obj holds an error text that is shown as a long
     * toast. The wait dialog opened in setSalaryRule is closed for every message, whatever its
     * result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case SET_SALARY_RULE:
                        showShortToast("保存成功");
                        SalaryRuleActivity.this.finish();
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
