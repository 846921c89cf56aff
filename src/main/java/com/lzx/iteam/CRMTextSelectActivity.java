/*
 * Shows a single-choice list of CRM options, picked from the static arrays by the "action_select"
 * flag, and returns the choice as "index". Flags 2, 5, 9 and 15 list the whole array, so a list
 * position equals the array index. Flags 3, 7, 11, 14 and 16 skip element 0. For those, the
 * incoming index is lowered by one on entry and raised by one on return. Under flag 16, tapping
 * "赢单" asks for confirmation and opens CRMCreateEditActivity to turn the chance into a client. If
 * that screen returns OK, this page returns index 5 and finishes.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzx.iteam.adapter.CRMTextAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.CRMTextBean;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;

/*
 * 跟进状态、性别、线索来源、销售阶段、行业、机会类型、机会来源、客户级别选择页面
 */
public class CRMTextSelectActivity extends MyBaseActivity implements View.OnClickListener {
    public static String[] status = { "未处理", "已联系", "关闭" };
    public static String[] sex = { "请选择", "男", "女" };
    public static String[] source = { "其他", "广告", "研讨会", "搜索引擎", "客户介绍" };
    public static String[] stage = { "请选择", "初步接洽", "需求确定", "方案报价", "谈判审核", "赢单" };
    /**
     * Parallel to stage by position, with the same length 6: stage_num[i] is the percentage for
     * stage[i], e.g. stage[3] "方案报价" goes with "60%", and the placeholder goes with "".
     */
    public static String[] stage_num = { "","10%", "30%", "60%", "80%", "100%" };
    public static String[] type = { "新用户", "老用户" };
    public static String[] chance_origin = { "其他", "公海库", "线索库", "老客户", "自建" };
    public static String[] industry = { "其他", "金融", "政府", "咨询", "娱乐", "媒体", "零售", "能源", "服务", "制造业", "高科技", "教育", "电信", "公用事业", "非盈利事业" };
    public static String[] client_level = { "重点", "普通", "非优先" };
    public static String[] origin = { "公海库", "线索库", "机会库", "客户库" };

    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.weekly_date_lv)
    private ListView mListView;
    private CRMTextAdapter mAdapter;
    private static final int CRM_CHANCE_TO_CLIENT = 10001;
    /**
     * After initData this holds a list position, not an array index; -1 means nothing is selected.
     */
    private int mIndex = -1;
    private ArrayList<CRMTextBean> mListData = new ArrayList<CRMTextBean>();

    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.weekly_date_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvRight.setText("完成");
        Intent mIntent = getIntent();
        mFlag = mIntent.getIntExtra("action_select", 0);
        mIndex = mIntent.getIntExtra("index", -1);
        // Cleared first so a second initData call rebuilds the list instead of appending
        // duplicates.
        mListData.clear();
        if (mFlag == 2) {
            mTvTitle.setText("跟进状态");

            for (int i = 0; i < status.length; i++) {
                mListData.add(new CRMTextBean(i, status[i]));
            }

        } else if (mFlag == 3) {
            mTvTitle.setText("性别");
            // Starting at 1 leaves out the "请选择" placeholder, so list position p stands for sex[p
            // + 1].
            for (int i = 1; i < sex.length; i++) {
                mListData.add(new CRMTextBean(i, sex[i]));
            }

        } else if (mFlag == 5) {
            mTvTitle.setText("线索来源");
            for (int i = 0; i < source.length; i++) {
                mListData.add(new CRMTextBean(i, source[i]));
            }
        } else if (mFlag == 7) {
            mTvTitle.setText("销售阶段");
            // Flag 7 also drops the last entry, so only the four stages from 初步接洽 to 谈判审核 can be
            // picked; "赢单" is offered only under flag 16.
            for (int i = 1; i < stage.length-1; i++) {
                mListData.add(new CRMTextBean(i, stage[i]));
            }
        } else if (mFlag == 9) {
            mTvTitle.setText("机会类型");
            for (int i = 0; i < type.length; i++) {
                mListData.add(new CRMTextBean(i, type[i]));
            }
        } else if (mFlag == 11) {
            mTvTitle.setText("机会来源");
            // Starting at 1 leaves out "其他", so that value cannot be picked here even though it is
            // array index 0.
            for (int i = 1; i < chance_origin.length; i++) {
                mListData.add(new CRMTextBean(i, chance_origin[i]));
            }
        } else if (mFlag == 14) {
            mTvTitle.setText("行业");
            for (int i = 1; i < industry.length; i++) {
                mListData.add(new CRMTextBean(i, industry[i]));
            }
        } else if (mFlag == 15) {
            mTvTitle.setText("客户级别");
            for (int i = 0; i < client_level.length; i++) {
                mListData.add(new CRMTextBean(i, client_level[i]));
            }
        } else if (mFlag == 16) {
            mTvTitle.setText("销售阶段");
            for (int i = 1; i < stage.length; i++) {
                mListData.add(new CRMTextBean(i, stage[i]));
            }
        }
        // An unrecognised flag leaves the list empty, but the adapter is still attached and the
        // done button still returns an index.
        mAdapter = new CRMTextAdapter(mActivity, mListData);
        mListView.setAdapter(mAdapter);

        // Example for flag 3: index 2 ("女") highlights position 1 and mIndex becomes 1. Index 0
        // (the placeholder) gives updateView(-1) and mIndex -1, so nothing is selected.
        if (mFlag == 2 || mFlag == 5 || mFlag == 9 || mFlag == 15) {
            mAdapter.updateView(mIndex);
        } else {
            mAdapter.updateView(mIndex - 1); // 列表从下标1开始，传入的index需要-1
            if (mIndex >= 0) {
                mIndex = mIndex - 1; // keep mIndex as a list position
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on "赢单" under flag 16 takes this branch; mIndex is left unchanged, so
                // pressing done afterwards returns the previous choice.
                if (mFlag == 16 && "赢单".equals(mListData.get(position).getContent())) {
                    String msg = getResources().getString(R.string.CRM_turn_client);
                    mDialogUtil.titleDeleteMsgStyle("提示", "确定", "取消", msg);
                    mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
                        @Override
                        public void onConfirmClick(Dialog lDialog) {
                            Intent mIntent = new Intent(mActivity, CRMCreateEditActivity.class);
                            mIntent.putExtra("action_type", 7); // 机会转客户
                            mIntent.putExtra("type", 2);
                            // group_id, chance_id and chance_name are forwarded unchanged from
                            // this page's own intent.
                            mIntent.putExtra("group_id", getIntent().getStringExtra("group_id"));
                            mIntent.putExtra("chance_id", getIntent().getStringExtra("chance_id"));
                            mIntent.putExtra("chance_name", getIntent().getStringExtra("chance_name"));
                            startActivityForResult(mIntent, CRM_CHANCE_TO_CLIENT);
                            lDialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(Dialog lDialog) {
                            lDialog.dismiss();
                        }
                    });
                } else {
                    mIndex = position;
                    mAdapter.updateView(mIndex);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                CRMTextSelectActivity.this.finish();
                break;
            case R.id.title_tv_right:
                Intent mIntent = new Intent();
                // Example for flag 16: picking "方案报价" at list position 2 returns 3, which is its
                // index in stage.
                if (mFlag == 2 || mFlag == 5 || mFlag == 9 || mFlag == 15) {
                    mIntent.putExtra("index", mIndex);
                } else {
                    // With no selection and no index passed in, mIndex is still -1, so flags like 3
                    // return 0, the "请选择" placeholder.
                    mIntent.putExtra("index", mIndex + 1); // 列表从下标1开始，返回时需要+1
                }
                setResult(Activity.RESULT_OK, mIntent);
                CRMTextSelectActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; the only request started here is CRM_CHANCE_TO_CLIENT, so
        // any OK result is taken as a finished conversion. A cancelled conversion leaves this page
        // open.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent mIntent = new Intent();
            // This matches what a normal flag 16 pick of "赢单" would return: list position 4 plus 1
            // gives 5, its index in stage.
            mIntent.putExtra("index", 5); // 5 对应“赢单”
            setResult(Activity.RESULT_OK, mIntent);
            CRMTextSelectActivity.this.finish();
        }
    }
}
