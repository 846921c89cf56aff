/*
 * Shows an editable grid of each group member's base salary and extra salary fields for a month,
 * then uploads it and opens the calculation screen. initData reads the group, rule and month from
 * the launching intent and requests current salaries; the handler stores the reply and setData
 * builds each member's name-to-field map plus the ordered column list mMemberField. setTitleData
 * draws the header from mMemberField and MyAdapter draws one row per member from the same list, so
 * both must be rebuilt together whenever columns change. Tapping a cell records its column and
 * row, an edit dialog writes the value back into the map, and "next" serialises every row to JSON
 * for set_salary.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.bean.SalaryFieldBean;
import com.lzx.iteam.bean.SalaryMemberSalaryBean;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMemberSalaryMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.CHScrollFieldView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalaryFieldFormActivity extends MyBaseActivity {
    @FindViewById(id = R.id.tv_title_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.tv_title_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.tv_title_right2)
    private TextView mTvEdit;
    @FindViewById(id = R.id.lv_field_excle)
    private ListView mListView;
    @FindViewById(id = R.id.ch_scroll_excle_item)
    private CHScrollFieldView mScrollViewField;
    /**
     * Scroller currently driven by the user's finger; onScrollChanged skips it so it is not
     * smooth-scrolled back to its own offset. It is public and set outside this class.
     */
    public HorizontalScrollView mTouchView;
    /**
     * Every horizontal scroller kept in step: the header first (added in initData), then each row
     * scroller registered by getView.
     */
    private List<CHScrollFieldView> mHScrollViews = new ArrayList<CHScrollFieldView>();
    @FindViewById(id = R.id.ll_excle_item)
    private LinearLayout mLayoutField;

    private SalaryRuleBean mRuleData;
    private String mGroupId;
    private DateData mSelectDate;
    private MyAdapter mAdapter;
    /**
     * One entry per member; each carries a field-name map built in setData that later lookups key
     * by column name.
     */
    private ArrayList<SalaryMemberSalaryBean> mMemberSalary = new ArrayList<SalaryMemberSalaryBean>();
    /**
     * Ordered column list shared by header, rows, click handling and saving; index 0 is treated as
     * base salary.
     */
    private ArrayList<SalaryFieldBean> mMemberField;
    /**
     * Column and row of the cell being edited, set on tap and read by upDateListData; -1 until a
     * cell is tapped.
     */
    private int mPositionX = -1, mPositionY = -1;
    /**
     * Raw reply map from get_salary, holding "salary" and "field" lists.
     */
    private Map<String, Object> mData;

    /**
     * what codes for the two network replies and the request code for the field editor.
     */
    private final int GET_SALARYS = 3000, SET_SALARYS = 3001, TO_EDIT_FIELD = 4000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both window calls must come before the base class sets the content view, or
        // requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState, R.layout.salary_field_form_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("填写基本工资");
        mTvRight.setText("下一步");
        mTvEdit.setText("编辑字段");
        mTvEdit.setVisibility(View.VISIBLE);
        // The header scrolls with the rows, as in SalaryCalculateActivity.
        mHScrollViews.add(mScrollViewField);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        mSelectDate = (DateData) intent.getSerializableExtra("month");
        // Starts the load; the grid stays empty until the GET_SALARYS reply reaches mHandler.
        getSalarys();
    }

    /**
     * Rebuilds the header row: one 79.4dp centred cell per column followed by a 0.6dp divider, the
     * same widths getView uses so header and row cells line up; three columns give six children,
     * 240dp wide.
     */
    private void setTitleData() {
        mLayoutField.removeAllViews();
        for (int i = 0; i < mMemberField.size(); i++) {  //字段信息
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Constants.dip2px(this, 79.4f), LinearLayout.LayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);

            tv.setText(mMemberField.get(i).getName());
            tv.setTextColor(getResources().getColor(R.color.black));
            mLayoutField.addView(tv);
            View line = new View(mActivity);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    Constants.dip2px(DialerApp.mContext, 0.6f), LinearLayout.LayoutParams.MATCH_PARENT);
            line.setLayoutParams(lineParams);
            line.setBackgroundResource(R.color.excle_line);
            mLayoutField.addView(line);
        }
    }

    /**
     * Turns the loaded lists into grid data and binds a fresh adapter; runs once per GET_SALARYS
     * reply.
     */
    private void setData() {
        if (mMemberSalary == null) {
            mMemberSalary = new ArrayList<>();
        }
        // With no members only a toast shows; mMemberField and the header are left untouched, but
        // the empty adapter is still bound below.
        if (mMemberSalary.size() == 0) {
            showShortToast("没有数据");
        } else {
            for (int i = 0; i < mMemberSalary.size(); i++) {
                SalaryMemberSalaryBean salaryBean = mMemberSalary.get(i);
                // LinkedHashMap keeps insertion order, with base salary always put first under its
                // own name.
                LinkedHashMap<String, SalaryFieldBean> map = new LinkedHashMap<>();
                map.put("基本工资", new SalaryFieldBean("基本工资", salaryBean.getBase_salary()));
                // Members without saved fields get two empty placeholder entries, e.g. {基本工资:
                // base, 岗位津贴: empty, 奖金: empty}.
                if (salaryBean.getSalary_fields() == null) {
                    map.put("岗位津贴", new SalaryFieldBean("岗位津贴"));
                    map.put("奖金", new SalaryFieldBean("奖金"));
                } else {
                    // A later field with a repeated name replaces the earlier one in the map.
                    for (int j = 0; j < salaryBean.getSalary_fields().length; j++) {
                        SalaryFieldBean field = salaryBean.getSalary_fields()[j];
                        map.put(field.getName(), field);
                    }
                }
                mMemberSalary.get(i).setFieldList(map);
            }
            // No column list from the server gives three default columns matching the placeholders
            // above.
            if (mMemberField == null) {
                mMemberField = new ArrayList<SalaryFieldBean>();
                mMemberField.add(new SalaryFieldBean("基本工资"));
                mMemberField.add(new SalaryFieldBean(1, "岗位津贴"));
                mMemberField.add(new SalaryFieldBean(2, "奖金"));
            } else {
                // Server columns exclude base salary, so it is inserted at index 0; [A, B] becomes
                // [基本工资, A, B].
                mMemberField.add(0, new SalaryFieldBean("基本工资"));
            }
            setTitleData();
        }
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.bindData(mMemberSalary);
    }


    /**
     * Mirrors one scroller's new offset onto all the others so header and rows move as one table.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (CHScrollFieldView scrollView : mHScrollViews) {
            // 防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right2:
                Intent fieldEdit = new Intent(mActivity, SalaryFieldEditActivity.class);
                fieldEdit.putExtra("group_id", mGroupId);
                fieldEdit.putExtra("salary_field", mMemberField);
                startActivityForResult(fieldEdit, TO_EDIT_FIELD);
                break;
            case R.id.tv_title_right:
                saveListData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_EDIT_FIELD:
                    // The edited column list comes back under the "salary_rule" key; header and
                    // rows are redrawn from it, while member maps keep all values, so renamed
                    // columns show "0" until edited.
                    mMemberField = (ArrayList<SalaryFieldBean>) data.getSerializableExtra("salary_rule");
                    setTitleData();
                    mAdapter.bindData(mMemberSalary);
                    break;
            }
        }
    }

    /**
     * Builds each row as a name cell plus one cell per column in mMemberField order, reading
     * values from the member's field map.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<SalaryMemberSalaryBean> mdata;

        public MyAdapter() {
        }

        /**
         * Rebinding the same list is how every edit and column change triggers a redraw.
         */
        public void bindData(ArrayList<SalaryMemberSalaryBean> data) {
            this.mdata = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mdata == null ? 0 : mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.salary_field_item_layout, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_excle_item);
                holder.layoutScroll = (CHScrollFieldView) convertView.findViewById(R.id.ch_scroll_excle_item);
                holder.layoutSub = (LinearLayout) convertView.findViewById(R.id.ll_excle_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Alternating shading: rows 0, 2, 4 use excle_bg, odd rows white.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.excle_bg);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
            final SalaryMemberSalaryBean bean = mdata.get(position);
            Map<String, SalaryFieldBean> fields = bean.getFieldList();

            holder.tvName.setText(bean.getUser_name());

            // Cells from the recycled row are cleared first, or columns would pile up on each
            // redraw.
            holder.layoutSub.removeAllViews();

            for (int i = 0; i < mMemberField.size(); i++) {  //字段信息
                TextView tv = new TextView(DialerApp.mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        Constants.dip2px(DialerApp.mContext, 79.4f), LinearLayout.LayoutParams.MATCH_PARENT);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.black));
                // Lookup is by column name, so a column missing from this member's map shows "0"
                // rather than failing.
                SalaryFieldBean field = fields.get(mMemberField.get(i).getName());
                if (field == null) {
                    tv.setText("0");
                } else {
                    tv.setText(field.getMoney());
                }

                // Each cell carries its column index i and row position so the tap can locate the
                // value to edit.
                tv.setOnClickListener(new MyClickLinstener(i, position));

                holder.layoutSub.addView(tv);
                View line = new View(mActivity);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        Constants.dip2px(DialerApp.mContext, 0.6f), LinearLayout.LayoutParams.MATCH_PARENT);
                line.setLayoutParams(lineParams);
                line.setBackgroundResource(R.color.excle_line);
                holder.layoutSub.addView(line);
            }

            // A new or recycled row would start at offset 0; it is moved to the header's current
            // scrollX after layout via post, since scrolling before layout has no effect.
            if (!mHScrollViews.isEmpty()) {
                mHScrollViews.size();
                final int scrollX = mScrollViewField.getScrollX();
                if (scrollX != 0) {
                    final ViewHolder finalHolder = holder;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.layoutScroll.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            // Registers this row's scroller so later header or row scrolls move it as well.
            mHScrollViews.add(holder.layoutScroll);

            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private LinearLayout layoutSub;
            private CHScrollFieldView layoutScroll;
        }

        /**
         * Per-cell tap handler holding column (x) and row (y) indices.
         */
        class MyClickLinstener implements View.OnClickListener {
            private int x_position, y_position;
            private String content;

            public MyClickLinstener(int x_position, int y_position) {
                this.x_position = x_position;
                this.y_position = y_position;
            }

            public MyClickLinstener(int x_position, int y_position, String content) {
                this.x_position = x_position;
                this.y_position = y_position;
                this.content = content;
            }

            /**
             * Saves the cell position into the activity fields before opening the dialog, because
             * the dialog callback has no other way to know which cell it edits.
             */
            @Override
            public void onClick(View view) {
                mPositionX = x_position;
                mPositionY = y_position;
                if ("0".equals(content) || "0.0".equals(content)) {
                    content = "";
                }
                showEditDialogMsg(mMemberField.get(x_position).getName(), content);
            }
        }
    }

    //修改某一条数据
    public void showEditDialogMsg(String title, String content) {
        // Shows a reusable edit dialog titled with the column name; confirm sends the trimmed text
        // to upDateListData, cancel only dismisses.
        String okText = "确定";
        String cancelText = getString(R.string.cancel);
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(mActivity);
        mDialogUtil.salaryEditStyle(title, content, okText, cancelText, null, 0);
        mDialogUtil.setOnEditDialogListener(new AllDialogUtil.EditDialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, EditText etTxt) {
                String number = etTxt.getEditableText().toString().trim();
                upDateListData(number);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog, EditText etTxt) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 修改某一条数据
     */
    private void upDateListData(String number) {
        // An empty entry is stored as "0" so the cell and later upload never hold a blank amount.
        if (StringUtil.isEmpty(number)) {
            number = "0";
        }
        // Resolves the edited value by column name in row mPositionY, adding a new map entry if
        // this member had no such field yet.
        String name = mMemberField.get(mPositionX).getName();
        if (mMemberSalary.get(mPositionY).getFieldList().get(name) == null) {
            mMemberSalary.get(mPositionY).getFieldList().put(name, new SalaryFieldBean(name, number));
        } else {
            mMemberSalary.get(mPositionY).getFieldList().get(name).setMoney(number);
        }
        mAdapter.bindData(mMemberSalary);
    }


    //整个列表保存数据
    private void saveListData() {
        // Builds the upload array: per member its attendance id, base salary, and one {order,
        // name, money} object for each column from index 1 on.
        JSONArray member_salary = new JSONArray();
        try {
            for (int i = 0; i < mMemberSalary.size(); i++) {
                SalaryMemberSalaryBean member = mMemberSalary.get(i);
                Map<String, SalaryFieldBean> fieldList = member.getFieldList();
                JSONObject object = new JSONObject();
                object.put("attendance_id", member.get_id());
                // Base salary is read from the map entry, not from a column, so the member map
                // must contain it (setData always puts it).
                object.put("base_salary", fieldList.get("基本工资").getMoney());
                JSONArray salary_fields = new JSONArray();
                LinkedHashMap<String, SalaryFieldBean> fields = new LinkedHashMap<>();
                // The member's map is rebuilt in column order, so fields not among current columns
                // are dropped after saving.
                fields.put("基本工资", fieldList.get("基本工资"));
                if (mMemberField.size() > 1) {
                    for (int j = 1; j < mMemberField.size(); j++) {
                        SalaryFieldBean bean = fieldList.get(mMemberField.get(j).getName());
                        JSONObject field = new JSONObject();
                        // A column this member never had is uploaded with money "0" and its column
                        // index as order.
                        if (bean == null) {
                            bean = new SalaryFieldBean(j, mMemberField.get(j).getName());
                            bean.setMoney("0");

                        }
                        fields.put(bean.getName(), bean);
                        // order is the column index, so base salary at index 0 is never sent
                        // inside salary_fields.
                        field.put("order", j);
                        field.put("name", bean.getName());
                        field.put("money", bean.getMoney());
                        salary_fields.put(field);
                    }
                }
                mMemberSalary.get(i).setFieldList(fields);
                object.put("salary_fields", salary_fields);
                member_salary.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("数据格式不对");
            return;
        }
        // Reached only when every member serialised, e.g. two members with three columns give two
        // objects each holding two salary_fields.
        setSalarys(member_salary.toString());
    }

    /**
     * Receives both network replies on the main thread; the wait dialog is closed first whatever
     * the outcome.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            Intent calculateIntent;
            // arg1 0 means success; otherwise obj is an error text shown as a long toast.
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case GET_SALARYS:
                        // Reply map supplies the member list and the column list, then setData
                        // builds the grid from them.
                        mData = (Map<String, Object>) msg.obj;
                        mMemberSalary = (ArrayList<SalaryMemberSalaryBean>) mData.get("salary");
                        mMemberField = (ArrayList<SalaryFieldBean>) mData.get("field");
                        setData();
                        break;
                    case SET_SALARYS:
                        // After a successful upload the calculation screen gets the same group,
                        // rule and month plus the rebuilt member maps and columns.
                        calculateIntent = new Intent(mActivity, SalaryCalculateActivity.class);
                        calculateIntent.putExtra("group_id", mGroupId);
                        calculateIntent.putExtra("salary_rule", mRuleData);
                        calculateIntent.putExtra("member_salary", mMemberSalary);
                        calculateIntent.putExtra("member_salary_fileds", mMemberField);
                        calculateIntent.putExtra("month", mSelectDate);
                        startActivity(calculateIntent);
                        break;
                }
            } else {
                Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Requests the group's saved salaries; the reply comes back to mHandler as GET_SALARYS.
     */
    private void getSalarys() {
        waitDlgShow();
        // Session id from LocalLogin is sent as api_key together with the group id.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        GetMemberSalaryMsg msg = new GetMemberSalaryMsg(mHandler.obtainMessage(GET_SALARYS));
        msg.mApi = "/api/event/salary/get_salary";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }


    /**
     * Uploads the JSON built by saveListData; success arrives as SET_SALARYS.
     */
    private void setSalarys(String member_salary) {
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        // The whole member array is sent as one JSON string parameter.
        nvps.add(new BasicNameValuePair("member_salary", member_salary));
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARYS));
        msg.mApi = "/api/event/salary/set_salary";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }
}
