/*
 * Edits the list of salary rule field names for a group and saves it to the server. The list from
 * the intent arrives with a leading entry, which is dropped for editing. When the save succeeds, a
 * fresh 基本工资 bean is put back in first place and the list is returned as the activity result.
 * Typed text lives in the rows' EditTexts, so getFieldData copies it back into mDatas before any
 * add, delete or save changes or sends the list. Saving builds an ordered JSON array and posts it
 * with the group id; mHandler then closes the wait dialog and reports the outcome.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SalaryFieldEditAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.SalaryFieldBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 薪资规则字段编辑
 */
public class SalaryFieldEditActivity extends MyBaseActivity {

    @FindViewById(id = R.id.listview_only)
    private ListView mListView;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    private SalaryFieldEditAdapter mAdapter;
    private ArrayList<SalaryFieldBean> mDatas;
    private String mGroupId;
    /**
     * Message code for the save request; the handler acts on success only for this code.
     */
    private final int SET_SALARY_FIELDS = 30001;//设置薪资规则字段

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            // On failure, obj is shown as the toast text whatever the code.
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case SET_SALARY_FIELDS:
                        showShortToast("设置成功");
                        Intent intent = new Intent();
                        // Restores the leading entry removed in initData, so the caller gets the
                        // fixed first field followed by the saved ones.
                        mDatas.add(0, new SalaryFieldBean("基本工资"));
                        intent.putExtra("salary_rule", mDatas);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.only_list_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("编辑字段");
        mTvRight.setText("保存");
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        // The caller passes the full list, including its leading entry.
        mDatas = (ArrayList<SalaryFieldBean>) intent.getSerializableExtra("salary_field");
        // With no list passed, editing starts from two default fields; otherwise the leading entry
        // is removed so it is not shown among the editable rows.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            mDatas.add(new SalaryFieldBean("岗位津贴"));
            mDatas.add(new SalaryFieldBean("奖金"));
        } else {
            mDatas.remove(0);
        }
        View footerView = LayoutInflater.from(this).inflate(R.layout.salary_footer_layout, null);
        LinearLayout addView = (LinearLayout) footerView.findViewById(R.id.ll_salary_field_add);
        // The footer holds the add control; its click reaches onClick as R.id.ll_salary_field_add.
        mListView.addFooterView(footerView);
        mAdapter = new SalaryFieldEditAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);

        addView.setOnClickListener(this);
    }

    /**
     * 添加字段
     */
    public void addField() {
        // Caps the editable list at six fields, not counting the leading entry.
        if (mDatas.size() >= 6) {
            showShortToast("");
        } else {
            // Blanks are kept (false), so positions stay aligned and unsaved text in visible rows
            // survives the adapter refresh.
            getFieldData(false);
            mDatas.add(new SalaryFieldBean(""));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除字段
     *
     * @param posotion
     */
    public void deleteField(int posotion) {
        // Rebuilt with blanks kept, so posotion still points at the same field its row showed
        // before the removal.
        getFieldData(false);
        mDatas.remove(posotion);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @param canEmpty 为true时跳过空字段
     */
    private void getFieldData(boolean canEmpty) {
        // mDatas is rebuilt entirely, one bean per field: from its row when the row is on screen,
        // else from its earlier bean; the earlier bean objects are replaced.
        ArrayList<SalaryFieldBean> beans = new ArrayList<>(mDatas);
        mDatas.clear();
        for (int i = 0; i < beans.size(); i++) {
            // Each row is a LinearLayout whose first child holds the EditText; field i is the
            // child at i less the first visible position.
            LinearLayout child = (LinearLayout) mListView.getChildAt(i - mListView.getFirstVisiblePosition());
            String s = beans.get(i).getName();
            // Example: with first visible position 2, field 3 reads row child 1. Fields 0 and 1
            // are off screen, so getChildAt returns null and they keep their stored names.
            if (child != null) {
                View view = child.getChildAt(0);
                EditText et =
                        (EditText) view.findViewById(R.id.vote_item_et_content);
                s = et.getText().toString().trim();
            }
            // A null name is turned into an empty string.
            if (StringUtil.isEmpty(s)) {
                s = "";
            }
            // canEmpty is true only when saving; it drops blank fields so they are neither sent
            // nor returned.
            if (canEmpty) {
                if (!StringUtil.isEmpty(s)) {
                    mDatas.add(new SalaryFieldBean(s));
                }
            } else {
                mDatas.add(new SalaryFieldBean(s));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.title_tv_right:
                getFieldData(true);
                // Refreshes the rows to the trimmed list, with blanks removed.
                mAdapter.notifyDataSetChanged();
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < mDatas.size(); i++) {
                        JSONObject obj = new JSONObject();
                        // order is 1-based and follows list position; for example fields A and B
                        // become [{"order":1,"name":"A"},{"order":2,"name":"B"}].
                        obj.put("order", i + 1);
                        obj.put("name", mDatas.get(i).getName());
                        jsonArray.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // mHandler closes the wait dialog when the reply arrives.
                waitDlgShow();
                setSalaryFields(jsonArray.toString());
                break;
            case R.id.ll_salary_field_add:
                addField();
                break;
        }
    }


    /**
     * 设置薪资规则字段
     *
     * @param jsonStr
     */
    private void setSalaryFields(String jsonStr) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("fields", jsonStr));
        // The Handler message carries the result back; handleMessage treats arg1 equal to 0 as
        // success.
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARY_FIELDS));
        msg.mApi = "/api/event/salary/set_salary_fields";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }
}
