/*
 * Shows an editable table of each member's social insurance and housing fund bases for a group,
 * and computes the personal and company contributions from a rate rule. The rule arrives in the
 * launching intent, fills a fixed header row, and the member list is then fetched and turned into
 * one list row per member. Tapping one of the first three cells opens an edit dialog, and the new
 * base recomputes that row's contributions on the device. Save sends every member's three bases
 * back to the server. The header and the rows each scroll sideways and are kept in step through a
 * shared list of scrollers.
 */
package com.lzx.iteam;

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
import com.lzx.iteam.bean.SalaryBaseBean;
import com.lzx.iteam.bean.SalaryFieldBean;
import com.lzx.iteam.bean.SalaryRuleBean;
import com.lzx.iteam.bean.SalaryWXYJBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetSalaryDataMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WithoutObjMsg;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.CHScrollWXYJView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 五险一金基数
 */
public class SalaryWXYJFromActivity extends MyBaseActivity implements View.OnClickListener {

    @FindViewById(id = R.id.tv_title_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.tv_title_right2)
    private TextView mTvEdit;
    @FindViewById(id = R.id.ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.tv_title_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.lv_sub_class_excle)
    private ListView mListView;
    @FindViewById(id = R.id.ch_scroll_sub_class_excle)
    private CHScrollWXYJView mScrollViewWXYJ;
    @FindViewById(id = R.id.ll_sub_class_excle_date)
    private LinearLayout mLayoutWXYJ;

    /**
     * Every horizontal scroller to keep in step: the header's, added by setTitleData, plus one per
     * row each time getView binds one.
     */
    private List<CHScrollWXYJView> mHScrollViews = new ArrayList<CHScrollWXYJView>();
    private MyAdapter mAdapter;
    /**
     * One map per member, at the same index as mDatas, holding the bean under "user" and its
     * computed SalaryWXYJBean under "content"; upDateListData relies on the two lists sharing
     * indexes.
     */
    private ArrayList<Map<String, Object>> mContentDatas = new ArrayList<Map<String, Object>>();
    private ArrayList<SalaryFieldBean> mMemberField = new ArrayList<>();
    private ArrayList<SalaryBaseBean> mDatas = new ArrayList<>();
    public HorizontalScrollView mTouchView;
    /**
     * Dialog titles for the editable columns, indexed by column 0 to 2 in the same order as the
     * first three header cells.
     */
    private String[] mBaseTitle = {"养老基数", "医疗基数", "公积金基数"};
    /**
     * Column and row of the cell last tapped; both stay -1 until a MyClickLinstener sets them.
     */
    private int mPositionX = -1;
    private int mPositionY = -1;

    private final int GET_SALARY_WXYJ = 30001;
    private final int SET_SALARY_WXYJ = 30002;
    private final int ACTICITY_REQUEST_WXYJ = 40000;

    private SalaryRuleBean mRuleData;
    private String mGroupId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features are set before the base class's onCreate, which receives the layout,
        // because requestWindowFeature must run before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState, R.layout.salary_wxyj_form_layout);
    }

    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTvTitle.setText("五险一金");
        mTvRight.setText("保存");
        mTvEdit.setText("缴纳比例");
        mTvEdit.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // The salary_rule extra must be present, because setTitleData dereferences mRuleData
        // straight away.
        mGroupId = intent.getStringExtra("group_id");
        mRuleData = (SalaryRuleBean) intent.getSerializableExtra("salary_rule");
        // The header is built before the request starts, so its scroller is registered before any
        // row binds and reads its offset.
        setTitleData();
        getWXYJData();
    }

    /**
     * Builds 13 header cells: three base names, then four personal and six company contributions
     * labelled with their rates. A rate of 0.08 becomes 8 before StringUtil.floatFormat, then gets
     * a "%" suffix. Personal medical also shows its fixed amount after "%+".
     */
    private void setTitleData() {
        mMemberField.clear();
        mMemberField.add(new SalaryFieldBean("养老基数"));
        mMemberField.add(new SalaryFieldBean("医疗基数"));
        mMemberField.add(new SalaryFieldBean("公积金基数"));
        mMemberField.add(new SalaryFieldBean("个人养老", StringUtil.floatFormat(mRuleData.getP_pension_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("个人医疗", StringUtil.floatFormat(mRuleData.getP_medical_pc() * 100) + "%+" +
                StringUtil.floatFormat(mRuleData.getP_medical_count())));
        mMemberField.add(new SalaryFieldBean("个人失业", StringUtil.floatFormat(mRuleData.getP_unemployment_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("个人公积金", StringUtil.floatFormat(mRuleData.getP_provident_fund_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业养老", StringUtil.floatFormat(mRuleData.getC_pension_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业失业", StringUtil.floatFormat(mRuleData.getC_unemployment_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业工伤", StringUtil.floatFormat(mRuleData.getC_injury_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业生育", StringUtil.floatFormat(mRuleData.getC_birth_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业医疗", StringUtil.floatFormat(mRuleData.getC_medical_pc() * 100) + "%"));
        mMemberField.add(new SalaryFieldBean("企业公积金", StringUtil.floatFormat(mRuleData.getC_provident_fund_pc() * 100) + "%"));

        // The header is rebuilt from scratch so a changed rule does not leave old cells behind.
        mLayoutWXYJ.removeAllViews();
        for (int i = 0; i < mMemberField.size(); i++) {
            SalaryFieldBean bean = mMemberField.get(i);
            TextView tv = new TextView(SalaryWXYJFromActivity.this);
            // Each cell is 79.4dp wide followed by a 0.6dp divider, the same sizes getView uses,
            // so header and row columns line up.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(SalaryWXYJFromActivity.this, 79.4f), ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            String money = bean.getMoney();
            // Only columns from index 3 on show a second line with the rate; the three base cells
            // are built without a rate and show just the name.
            if (!StringUtil.isEmpty(money) && i >= 3) {
                tv.setText(bean.getName() + "\n" + bean.getMoney());
            } else {
                tv.setText(bean.getName());
            }
            tv.setTextColor(getResources().getColor(R.color.black));
            mLayoutWXYJ.addView(tv);

            View line = new View(mActivity);
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 0.6f), ViewGroup.LayoutParams.MATCH_PARENT);
            line.setLayoutParams(paramsLine);
            line.setBackgroundResource(R.color.excle_line);
            mLayoutWXYJ.addView(line);
        }
        // Registers the header scroller; onActivityResult clears the list before calling this
        // again, so the scroller is not added twice.
        mHScrollViews.add(mScrollViewWXYJ);
    }

    /**
     * Rebuilds every row model from mDatas and creates the adapter on first use, after which only
     * a refresh is needed. With no members, a toast is shown and any rows already listed stay as
     * they were.
     */
    private void setContentData() {
        if (mDatas != null && mDatas.size() > 0) {
            mContentDatas.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                SalaryBaseBean bean = mDatas.get(i);
                map.put("user", bean);
                map.put("content", setWXYJData(bean));
                mContentDatas.add(map);
            }
            if (mAdapter == null) {
                mAdapter = new MyAdapter();
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showShortToast("暂无考勤成员");
        }
    }

    /**
     * Computes one member's contributions as rate times base. With pension base 5000 and a
     * personal pension rate of 0.08, personal pension is 400. Personal medical is rate times
     * medical base plus the fixed amount, for example 0.02 × 5000 + 3 = 103, but it is 0 when the
     * medical base is 0, so the fixed amount is not charged. Unemployment uses the pension base,
     * and injury and birth use the medical base.
     */
    private SalaryWXYJBean setWXYJData(SalaryBaseBean bean) {
        SalaryWXYJBean content = new SalaryWXYJBean();
        float pension_base = bean.getPension_base();
        float medical_base = bean.getMedical_base();
        float provident_fund_base = bean.getProvident_fund_base();
        content.setPension_base(pension_base);
        content.setMedical_base(medical_base);
        content.setProvident_fund_base(provident_fund_base);
        content.setP_pension_pc(mRuleData.getP_pension_pc() * pension_base);
        if (medical_base == 0) {
            content.setP_medical_pc(0);
        } else {
            content.setP_medical_pc((mRuleData.getP_medical_pc() * medical_base + mRuleData.getP_medical_count()));
        }
        // Both provident fund amounts are passed through StringUtil.floatFormatToInt, unlike the
        // other amounts, which keep the raw product.
        float p_provident_fund_pc = StringUtil.floatFormatToInt(mRuleData.getP_provident_fund_pc() * provident_fund_base);
        content.setP_provident_fund_pc(p_provident_fund_pc);

        content.setP_unemployment_pc(mRuleData.getP_unemployment_pc() * pension_base);
        content.setC_pension_pc(mRuleData.getC_pension_pc() * pension_base);
        content.setC_medical_pc(mRuleData.getC_medical_pc() * medical_base);
        float c_provident_fund_pc = StringUtil.floatFormatToInt(mRuleData.getC_provident_fund_pc() * provident_fund_base);
        content.setC_provident_fund_pc(c_provident_fund_pc);
        content.setC_unemployment_pc(mRuleData.getC_unemployment_pc() * pension_base);
        content.setC_injury_pc(mRuleData.getC_injury_pc() * medical_base);
        content.setC_birth_pc(mRuleData.getC_birth_pc() * medical_base);
        return content;
    }

    /**
     * Applies an edited base to the cell last tapped. mPositionX 0, 1 and 2 select the pension,
     * medical and provident fund bases; other values change nothing but still recompute the row.
     * Empty input is stored as 0; text that is not a number changes nothing.
     */
    private void upDateListData(String number) {
        // Stays 0 when the input is empty, so clearing the field sets the base to 0.
        float value = 0;
        if (!StringUtil.isEmpty(number)) {
            try {
                value = Float.parseFloat(number);
            } catch (NumberFormatException e) {
                showShortToast("数据格式不对");
                return;
            }
        }
        switch (mPositionX) {
            case 0:
                mDatas.get(mPositionY).setPension_base(value);
                break;
            case 1:
                mDatas.get(mPositionY).setMedical_base(value);
                break;
            case 2:
                mDatas.get(mPositionY).setProvident_fund_base(value);
                break;
        }
        // Reads the bean back so the row is recomputed with the new base, then replaces only that
        // row's "content" entry before the list refreshes.
        SalaryBaseBean bean = mDatas.get(mPositionY);
        mContentDatas.get(mPositionY).put("content", setWXYJData(bean));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 编辑框Msg
     */
    public void showEditDialogMsg(String title, String content) {
        String ok = "确定";
        String cancel = getString(R.string.cancel);
        // The dialog comes from the shared AllDialogUtil instance, and its listener is set again
        // on every call so confirm always updates the cell tapped last.
        AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(mActivity);
        mDialogUtil.salaryEditStyle(title, content, ok, cancel, null, 0);
        mDialogUtil.setOnEditDialogListener(new AllDialogUtil.EditDialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog, EditText ed) {
                // The text is trimmed before parsing, so input with surrounding spaces still
                // parses.
                String number = ed.getEditableText().toString().trim();
                upDateListData(number);
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog, EditText ed) {
                lDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right2:
                // Opens the rate screen with the current rule; its result comes back through
                // onActivityResult.
                Intent wxyj = new Intent(mActivity, SalaryWXYJActivity.class);
                wxyj.putExtra("group_id", mGroupId);
                wxyj.putExtra("salary_rule", mRuleData);
                startActivityForResult(wxyj, ACTICITY_REQUEST_WXYJ);
                break;
            case R.id.tv_title_right:
                saveWXYIData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked. On RESULT_OK the returned rule replaces mRuleData, and
        // header and rows are rebuilt so every contribution uses the new rates.
        switch (resultCode) {
            case RESULT_OK:
                mRuleData = (SalaryRuleBean) data.getSerializableExtra("salary_rule");
                // Clears the scroller list before setTitleData registers the header again; rows
                // re-register as they bind.
                mHScrollViews.clear();
                setTitleData();
                setContentData();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContentDatas == null ? 0 : mContentDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the holder when possible, but always clears and rebuilds the 13 cells, because
         * their text and click targets depend on the position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.salary_wxyj_item_layout, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_excle_item);
                holder.layoutScroll = (CHScrollWXYJView) convertView.findViewById(R.id.ch_scroll_excle_item);
                holder.layoutSub = (LinearLayout) convertView.findViewById(R.id.ll_excle_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Even positions get the excle_bg colour and odd ones white, which gives the striped
            // look.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.excle_bg);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            Map<String, Object> content = mContentDatas.get(position);
            SalaryBaseBean user = (SalaryBaseBean) content.get("user");
            holder.tvName.setText(user.getUser_name());
            SalaryWXYJBean bean = (SalaryWXYJBean) content.get("content");
            // Cell order must match the header built by setTitleData: three bases, personal
            // pension, medical, unemployment and provident fund, then company pension,
            // unemployment, injury, birth, medical and provident fund.
            ArrayList<String> items = new ArrayList<>();
            items.add(bean.getPension_base() + "");
            items.add(bean.getMedical_base() + "");
            items.add(bean.getProvident_fund_base() + "");

            items.add(bean.getP_pension_pc() + "");
            items.add(bean.getP_medical_pc() + "");
            items.add(bean.getP_unemployment_pc() + "");
            items.add(bean.getP_provident_fund_pc() + "");

            items.add(bean.getC_pension_pc() + "");
            items.add(bean.getC_unemployment_pc() + "");
            items.add(bean.getC_injury_pc() + "");
            items.add(bean.getC_birth_pc() + "");
            items.add(bean.getC_medical_pc() + "");
            items.add(bean.getC_provident_fund_pc() + "");
            holder.layoutSub.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                TextView tv = new TextView(DialerApp.mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 79.4f), ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setText(StringUtil.floatFormat(items.get(i)));
                // only the three base columns are editable
                if (i < 3) {
                    tv.setOnClickListener(new MyClickLinstener(i, position, true));
                } else {
                    tv.setOnClickListener(new MyClickLinstener(i, position, false));
                }
                holder.layoutSub.addView(tv);

                View line = new View(SalaryWXYJFromActivity.this.mActivity);
                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(Constants.dip2px(DialerApp.mContext, 0.6f), ViewGroup.LayoutParams.MATCH_PARENT);
                line.setLayoutParams(paramsLine);
                line.setBackgroundResource(R.color.excle_line);
                holder.layoutSub.addView(line);
            }
            // A newly bound row starts at offset 0, so it is moved to the header's current offset.
            // The move is posted so it runs after getView returns and the row is in the list.
            if (!mHScrollViews.isEmpty()) {
                final int scrollX = mScrollViewWXYJ.getScrollX();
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
            // Every bind adds this row's scroller, so later scroll changes reach it.
            mHScrollViews.add(holder.layoutScroll);
            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private LinearLayout layoutSub;
            private CHScrollWXYJView layoutScroll;
        }
    }

    class MyClickLinstener implements View.OnClickListener {

        /**
         * Column and row of the cell this listener belongs to; x_position indexes mBaseTitle when
         * the cell is editable.
         */
        private int x_position, y_position;
        private boolean isCanEdit;
        private String content;
        public MyClickLinstener(int x_position, int y_position, boolean edit) {
            this.x_position = x_position;
            this.y_position = y_position;
            this.isCanEdit = edit;
        }

        public MyClickLinstener(int x_position, int y_position, boolean edit, String content) {
            this.x_position = x_position;
            this.y_position = y_position;
            this.isCanEdit = edit;
            this.content = content;
        }

        @Override
        public void onClick(View view) {
            // The position is stored on the activity before the dialog opens, because
            // upDateListData reads it after confirm.
            mPositionX = x_position;
            mPositionY = y_position;
            if (isCanEdit) {
                // A zero value is shown as an empty field, so the user types a new number instead
                // of editing "0".
                if ("0".equals(content) || "0.0".equals(content)) {
                    content = "";
                }
                // Only columns 0 to 2 are created with edit true, so x_position is always a valid
                // mBaseTitle index here.
                showEditDialogMsg(mBaseTitle[x_position], content);
            }
        }
    }

    /**
     * Moves every registered scroller to the given offset except mTouchView, which keeps header
     * and rows in step.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (CHScrollWXYJView scrollView : mHScrollViews) {
            //防止重复滑动
            if (mTouchView != scrollView)
                scrollView.smoothScrollTo(l, t);

        }
    }


    /**
     * 保存
     */
    private void saveWXYIData() {
        // Builds one object per member with attendance_id and the three bases; the computed
        // contributions are not sent.
        JSONArray members = new JSONArray();

        try {
            for (int i = 0; i < mDatas.size(); i++) {
                SalaryBaseBean bean = mDatas.get(i);
                JSONObject obj = new JSONObject();
                obj.put("attendance_id", bean.get_id());
                obj.put("pension_base", bean.getPension_base());
                obj.put("medical_base", bean.getMedical_base());
                obj.put("provident_fund_base", bean.getProvident_fund_base());
                members.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls the String overload, which sends the request; the SalaryBaseBean overload only
        // computes a row.
        setWXYJData(members.toString());
    }

    /**
     * 获取五险一金
     */
    private void getWXYJData() {
        // The wait dialog is dismissed by mHandler when the reply arrives.
        waitDlgShow();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        // The reply comes back on mHandler as a GET_SALARY_WXYJ message carrying the member list
        // in obj.
        GetSalaryDataMsg msg = new GetSalaryDataMsg(mHandler.obtainMessage(GET_SALARY_WXYJ));
        msg.mApi = "/api/event/salary/wxyj_list";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * 设置五险一金
     */
    private void setWXYJData(String members) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("members", members));
        // WithoutObjMsg is used because only success or failure matters here; the reply arrives as
        // SET_SALARY_WXYJ.
        WithoutObjMsg msg = new WithoutObjMsg(mHandler.obtainMessage(SET_SALARY_WXYJ));
        msg.mApi = "/api/event/salary/set_wxyj_base";
        msg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(msg);
    }

    /**
     * Created on the main thread as an activity field, so replies are handled on the UI thread.
     * arg1 of 0 means success; otherwise obj is an error string shown in a long toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            waitDlgDismiss();
            if (msg.arg1 == 0) {
                switch (msg.what) {
                    case GET_SALARY_WXYJ:
                        // The fetched list replaces mDatas, and every row is rebuilt from it.
                        mDatas = (ArrayList<SalaryBaseBean>) msg.obj;
                        setContentData();
                        break;
                    case SET_SALARY_WXYJ:
                        showShortToast("保存成功");
                        // A successful save closes the screen.
                        SalaryWXYJFromActivity.this.finish();
                        break;
                }
            } else {
                Toast.makeText(SalaryWXYJFromActivity.this.mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
