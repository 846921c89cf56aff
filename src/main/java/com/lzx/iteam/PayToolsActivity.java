/*
 * Shows a fixed list of four paid upgrade options built in code, with no network or database
 * access. onCreate passes the layout to MyBaseActivity. initListener and initData override its
 * hooks and use the @FindViewById fields, so those views must be bound before either hook runs.
 * The back button closes the screen.
 */
package com.lzx.iteam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.adapter.PayToolsAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.PayToolsData;

import java.util.ArrayList;

public class PayToolsActivity extends MyBaseActivity implements View.OnClickListener {
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.lv_pay_tools_list)
    private ListView mLvListView;

    private PayToolsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.pay_tools_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The title is set to "付费工具" ("paid tools"), and the right-side title view is hidden.
        mTvTitle.setText("付费工具");
        mTvRight.setVisibility(View.GONE);
        // Each entry sets a name, a price string, a description, and a type code from "0" to "3"
        // in list order.
        ArrayList<PayToolsData> mDatas = new ArrayList<PayToolsData>();
        PayToolsData data = new PayToolsData();
        data.setName("员工数量升级");
        data.setPrice("¥99");
        data.setType("0");
        data.setDescription("升级增加100人");
        mDatas.add(data);

        PayToolsData data1 = new PayToolsData();
        data1.setName("考勤成员升级");
        data1.setPrice("¥99");
        data1.setType("1");
        data1.setDescription("升级增加100人");
        mDatas.add(data1);

        PayToolsData data2 = new PayToolsData();
        data2.setName("连锁店考勤点升级");
        data2.setPrice("¥49");
        data2.setType("2");
        data2.setDescription("升级增加5个");
        mDatas.add(data2);

        PayToolsData data3 = new PayToolsData();
        data3.setName("外勤功能开通");
        data3.setPrice("¥9");
        data3.setType("3");
        data3.setDescription("升级开启外勤功能");
        mDatas.add(data3);

        // The adapter is bound to the four entries once; nothing else changes the list later.
        mAdapter = new PayToolsAdapter(this);
        mAdapter.bindData(mDatas);
        mLvListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;

            default:
                break;
        }
    }
}
