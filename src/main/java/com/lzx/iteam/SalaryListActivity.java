/*
 * Shows the salary sheets of one group, handed over in the starting intent along with its salary
 * rule. Each row can be opened in SalaryCalculateActivity, or long-pressed and deleted after
 * confirmation. Both server calls go through AsynHttpClient and answer on mHandler, which replaces
 * or trims mData and refreshes the list. A delete depends on mPosition having been stored by the
 * long press that opened the dialog.
 */
package com.lzx.iteam;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.SalaryListAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.bean.SalaryListBean;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetSalaryListDataMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.AllDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SalaryListActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @FindViewById(id = R.id.top_layout_listview_only)
    private RelativeLayout mLayoutTop;
    @FindViewById(id = R.id.listview_only)
    private ListView mListView;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;

    private String mGroupId;
    /**
     * Rows backing the adapter: replaced as a whole on each list load, trimmed in place after a
     * delete.
     */
    private ArrayList<SalaryListBean> mData;
    private SalaryListAdapter mAdapter;
    /**
     * Index of the last long-pressed row; it stays -1 until the first long press and is read when
     * the delete response arrives.
     */
    private int mPosition = -1;
    private SalaryRuleBean mRuleData;

    /**
     * Values of Message.what that tell the handler which request answered.
     */
    private final int GET_SALARY_LIST = 30001;
    private final int DELETE_ONE_SALARY = 30002;

    /**
     * Receives both responses. The wait dialog is closed first for every message, since each
     * request opens one. arg1 of 0 means success; any other value means obj holds error text,
     * shown as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case GET_SALARY_LIST:
                        mData = (ArrayList<SalaryListBean>) msg.obj;
                        // A fresh adapter is built on every load, so it always wraps the list just
                        // received.
                        mAdapter = new SalaryListAdapter(mActivity, mData);
                        mListView.setAdapter(mAdapter);
                        break;
                    case DELETE_ONE_SALARY:
                        // Removes the row by the index stored at long press, not by id, then
                        // refreshes the view.
                        mData.remove(mPosition);
                        mAdapter.notifyDataSetChanged();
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
    public void initData() {
        mTvTitle.setText("工资表");

        mLayoutTop.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // The group id and rule are only passed on to the requests and to the opened sheet.
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        getSalaryList();
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
        }
    }

    /**
     * Loads every salary sheet of mGroupId, with the login session id as api_key; the result
     * arrives as GET_SALARY_LIST.
     */
    private void getSalaryList() {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));

        GetSalaryListDataMsg msg = new GetSalaryListDataMsg(mHandler.obtainMessage(GET_SALARY_LIST));
        msg.mApi = "/api/event/salary/list_all";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Asks the server to delete one sheet; the reply carries no data, so the handler only removes
     * the local row.
     */
    private void deleteOneSalaryForm(String salary_list_id) {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("salary_list_id", salary_list_id));

        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(DELETE_ONE_SALARY));
        msg.mApi = "/api/event/salary/delete";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The month is split on "_": the first part is parsed as the year and the second as the
        // month. parseInt throws if either part is not a number.
        String[] dateString = mData.get(position).getMonth().split("_");
        DateData date = new DateData();
        date.setYear(Integer.parseInt(dateString[0]));
        date.setMonth(Integer.parseInt(dateString[1]));
        Intent form = new Intent(mActivity, SalaryCalculateActivity.class);
        form.putExtra("action_type", 1);
        form.putExtra("group_id", mGroupId);
        form.putExtra("salary_rule", mRuleData);
        // The sheet id is sent along with the rule and month so the opened screen can work on that
        // sheet.
        form.putExtra("salary_id",mData.get(position).get_id());
        form.putExtra("month",date);
        startActivity(form);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the dialog opens, because the confirm callback only passes the id on.
        mPosition = position;
        showDeleteDlg(mData.get(position).get_id());
        // Returning true consumes the long press.
        return true;
    }

    /**
     * Opens a confirm dialog. Confirm closes it and sends the delete for the id captured here;
     * cancel only closes it.
     */
    public void showDeleteDlg(final String salary_list_id) {
        final AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
        String okText = getString(R.string.label_btn_ok);
        String cancelText = getString(R.string.cancel);
        String notice = "是否删除此工资单?";
        mDialogUtil.titleDeleteMsgStyle(okText, cancelText, notice);
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                lDialog.dismiss();
                deleteOneSalaryForm(salary_list_id);
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

}
