/*
 * Shows one editable CRM form as a ListView of CRMDetailBean rows and sends it to the server. The
 * form is either a clue, a sales chance or a client, and it is either created, edited or
 * converted. initData builds the rows from the action_type extra, and each row's type decides what
 * a tap opens: a pick list in CRMTextSelectActivity, the remark editor, the date wheel dialog, the
 * map screen, or this same activity again to create a contact. Pressing save collects the rows
 * into hashMap keyed by row title, then mFlag picks one of four request builders. The builder
 * validates the fields and posts the request through AsynHttpClient with a Message from mHandler.
 * mHandler reads the outcome, with arg1 == 0 meaning success, then sets a result and finishes or
 * opens the library list.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.lzx.iteam.adapter.CRMEditAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.CRMChanceBean;
import com.lzx.iteam.bean.CRMDetailBean;
import com.lzx.iteam.bean.CRMLibraryListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CRMCreateMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.LocationUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.selectdate.OnWheelScrollListener;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新建、编辑、登记编辑
 */
public class CRMCreateEditActivity extends MyBaseActivity implements View.OnClickListener {
    @FindViewById(id = R.id.crm_edit_list)
    private ListView mListView;
    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    /**
     * Created in initData only when mListData has rows; onActivityResult calls
     * notifyDataSetChanged on it after every row change.
     */
    private CRMEditAdapter mAdapter;
    /**
     * The form itself; the click listener, the save loop, onActivityResult and the date dialog all
     * look rows up here, mostly by row type. In action_type 2 this list is replaced by the list
     * passed in the intent.
     */
    private ArrayList<CRMDetailBean> mListData = new ArrayList<CRMDetailBean>();
    /**
     * Coordinates for the address row. Null until the map returns (request 20001) or action_type 2
     * supplies one; request builders add longitude and latitude only when it is set.
     */
    private AddressData mAddressBean;
    /**
     * Read from action_type (default 1) and overwritten by the action_type a contact screen
     * returns, so an open form can move onto another save path before saving.
     */
    private int mFlag;//1=新建登记,2=编辑登记,3=登记转机会,4=新建机会,5=编辑机会,6=新建客户,7=机会转我的客户
    /**
     * From the "type" extra, default 0. It is forwarded to the contact screen this activity
     * starts, and it decides where a successful clue creation goes: 2 and 3 return the contact to
     * the caller, 0 reopens the library list.
     */
    private int mType;
    private String mClueId;//线索id
    private String mChanceId;//机会id
    /**
     * Sent as group_id with every request and passed on to the contact screen.
     */
    private String mGroupId;
    private String mClientId;
    /**
     * Chosen end date in milliseconds. It stays 0 until a date is picked or an edited chance
     * supplies one, and toChanceCRM sends it divided by 1000.
     */
    private long date;

    /**
     * Rebuilt on every save press. It maps a row title to its text for text, address and remark
     * rows, and to its selected index as a string for picker rows.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * These codes are used as Message.what values; each request builder obtains its Message with
     * one of them, and handleMessage switches on it.
     */
    private static final int CREATE_PUBLIC_CRM = 0x7531;//新建登记
    private static final int EDIT_PUBLIC_CRM = 0x7532;//编辑登记
    private static final int TO_CHANCE_CRM = 0x7533;//登记转机会
    private static final int EDIT_CHANCE_CRM = 0x7534;//编辑机会
    private static final int CREATE_CLIENT_CRM = 0x7535;//新建客户
    private static final int CONVERT_CLIENT_CRM = 0x7536;//转客户
    /**
     * The chance being edited in action_type 5, read once in initData to fill the rows.
     */
    private CRMChanceBean mCrmChanceBean;

    private Dialog mWaitDialog;
    /**
     * Created on the activity's thread, so the result handling below touches views and finishes
     * the activity there. On failure, obj is shown as a toast and the form stays open for another
     * try.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_PUBLIC_CRM://新建线索
                    if (msg.arg1 == 0) {
                        ((InputMethodManager) CRMCreateEditActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CRMCreateEditActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        CRMLibraryListData data = (CRMLibraryListData) msg.obj;
                        // Contact created on behalf of a chance form. The caller's SELECT_CONTACT
                        // branch reads action_type back as its new mFlag, so 3 keeps it on the
                        // toChanceCRM path, and clue_id becomes its mClueId.
                        if (mType == 2) {//新建机会
                            if (StringUtil.isEmpty(mChanceId)) {
                                Intent intent = new Intent();
                                intent.putExtra("action_type", 3);
                                intent.putExtra("clue_id", data.get_id());
                                intent.putExtra("contact_name", data.getName());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // With a chance id present, the whole created record is returned
                                // under "contact" and no action_type is set.
                                Intent intent = new Intent();
                                intent.putExtra("contact", data);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else if (mType == 3) {
                            // Contact created for a client form. action_type 6 keeps the caller on
                            // createClientCRM, and the returned clue_id is sent as clue_id there.
                            if (StringUtil.isEmpty(mClientId)) {//新建客户
                                Intent intent = new Intent();
                                intent.putExtra("action_type", 6);
                                intent.putExtra("clue_id", data.get_id());
                                intent.putExtra("contact_name", data.getName());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else if (mType == 0) {
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing CRMLibraryActivity back
                            // and drops the screens above it, instead of stacking a new list
                            // screen.
                            Intent intent = new Intent(mActivity, CRMLibraryActivity.class);
                            intent.putExtra("type", 0);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(CRMCreateEditActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case EDIT_PUBLIC_CRM://编辑线索
                    if (msg.arg1 == 0) {
                        ((InputMethodManager) CRMCreateEditActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CRMCreateEditActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // The caller gets the edited rows plus email, address and coordinates in a
                        // "detail" bundle. The email and address values are taken from hashMap,
                        // which the save press just filled.
                        Intent intent = new Intent();
                        intent.putExtra("crm_data", mListData);
                        Bundle bundle = new Bundle();
                        bundle.putString("email", hashMap.get("邮箱"));
                        bundle.putString("address", hashMap.get("地址"));
                        bundle.putString("longitude", String.valueOf(mAddressBean.getLongitude()));
                        bundle.putString("latitude", String.valueOf(mAddressBean.getLatitude()));
                        intent.putExtra("detail", bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(CRMCreateEditActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case TO_CHANCE_CRM://线索转机会,新建机会
                case CREATE_CLIENT_CRM://新建客户
                    if (msg.arg1 == 0) {
                        // Chance conversion, chance creation and client creation all end by
                        // returning to the library list for the current mType.
                        Intent intent = new Intent(mActivity, CRMLibraryActivity.class);
                        intent.putExtra("type", mType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(CRMCreateEditActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case CONVERT_CLIENT_CRM://机会转客户
                    if (msg.arg1 == 0) {
                        // Only the conversion form shows the notice; confirming it sets RESULT_OK
                        // and finishes (flag 1 in showNoticeDlg).
                        if (mFlag == 7) {
                            showNoticeDlg(1, "机会成功转成客户,请您进入\n【客户】进行操作");
                        }
                    } else {
                        Toast.makeText(CRMCreateEditActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case EDIT_CHANCE_CRM://编辑机会
                    if (msg.arg1 == 0) {
                        ((InputMethodManager) CRMCreateEditActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CRMCreateEditActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        // An empty result; the caller only needs RESULT_OK to know the chance
                        // changed.
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(CRMCreateEditActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class's onCreate; the fields bound by @FindViewById come
        // from that layout.
        super.onCreate(savedInstanceState, R.layout.crm_edit_layout);
    }

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Defaults: a missing action_type opens the new-clue form (1), and a missing type counts
        // as 0.
        mFlag = intent.getIntExtra("action_type", 1);
        mType = intent.getIntExtra("type", 0);
        mTvRight.setText("保存");
        mGroupId = intent.getStringExtra("group_id");

        // Row lists per form. Type 1 rows are section headers that the save loop skips. The last
        // row of several forms has an empty title, which the save loop also skips.
        switch (mFlag) {
            case 1://新建登记
                mTvTitle.setText("新建线索");
                mChanceId = intent.getStringExtra("chance_id");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("姓名", "", 1));
                mListData.add(new CRMDetailBean("手机", "", 1));
                mListData.add(new CRMDetailBean(1, "基本信息(选填)"));
                // Sex picker starts at index 0, so a new clue sends sex "0" unless the user picks
                // another value.
                mListData.add(new CRMDetailBean(3, "性别", 0));
                mListData.add(new CRMDetailBean("公司", ""));
                mListData.add(new CRMDetailBean("部门", ""));
                mListData.add(new CRMDetailBean("职务", ""));
                mListData.add(new CRMDetailBean(1, "联系信息(选填)"));
                mListData.add(new CRMDetailBean("电话", ""));
                mListData.add(new CRMDetailBean("邮箱", ""));
                mListData.add(new CRMDetailBean(4, "地址", ""));
                mListData.add(new CRMDetailBean("邮编", ""));
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                // A picker row starting at -1 means nothing is chosen. The save loop stores "-1",
                // and createPublicCRM then leaves out the origin parameter entirely.
                mListData.add(new CRMDetailBean(5, "线索来源", -1));
                mListData.add(new CRMDetailBean(6, "备注", ""));
                mListData.add(new CRMDetailBean(-1, ""));
                break;
            case 2://编辑登记
                mTvTitle.setText("编辑资料");
                mClueId = intent.getStringExtra("clue_id");
                mListData = (ArrayList<CRMDetailBean>) intent.getSerializableExtra("crm_data");
                mAddressBean = (AddressData) intent.getSerializableExtra("address");

                // Drops the latest-activity-time row so it is neither shown for editing nor sent
                // back.
                for (int i = 0; i < mListData.size(); i++) {
                    CRMDetailBean bean = mListData.get(i);
                    if (!StringUtil.isEmpty(bean.getTitle())) {
                        if (bean.getTitle().equals("最新活动记录时间")) {
                            mListData.remove(i);
                        }
                    }
                }
                // The edit form also gets the empty-title row at the end, as the creation forms
                // do.
                mListData.add(new CRMDetailBean(-1, ""));
                break;
            case 3://线索转成机会
                mTvTitle.setText("线索转成机会");
                // Conversion forms relabel the save button as the convert action.
                mTvRight.setText("转换");
                mClueId = intent.getStringExtra("clue_id");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("机会名称", "", 1));
                mListData.add(new CRMDetailBean("销售金额", "", 1));
                mListData.add(new CRMDetailBean(7, "销售阶段", 0));
                mListData.add(new CRMDetailBean(8, "结单日期", 0));
                // The contact is fixed to the clue being converted, passed in as contact_name, so
                // no contact picker row is added here.
                mListData.add(new CRMDetailBean("联系人", true, intent.getStringExtra("contact_name")));
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                mListData.add(new CRMDetailBean(9, "机会类型", -1));
                mListData.add(new CRMDetailBean(11, "机会来源", -1));
                mListData.add(new CRMDetailBean(6, "备注", ""));
                break;
            case 4://新建机会
                mTvTitle.setText("新建机会");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("机会名称", "", 1));
                mListData.add(new CRMDetailBean("销售金额", "", 1));
                // Stage starts at index 0, which toChanceCRM rejects, so the user must pick a
                // stage before saving.
                mListData.add(new CRMDetailBean(7, "销售阶段", 0));
                mListData.add(new CRMDetailBean(8, "结单日期", 0));
                // Contact picker row (type 10). A tap opens this activity as a new-clue form; on
                // return the row becomes a type 0 row holding the contact's name.
                mListData.add(new CRMDetailBean(10, "联系人", 0));
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                mListData.add(new CRMDetailBean(9, "机会类型", -1));
                mListData.add(new CRMDetailBean(11, "机会来源", -1));
                mListData.add(new CRMDetailBean(6, "备注", ""));
                break;
            case 5://编辑机会
                mTvTitle.setText("编辑机会");
                mChanceId = intent.getStringExtra("chance_id");
                mCrmChanceBean = (CRMChanceBean) intent.getSerializableExtra("crm_data");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("机会名称", mCrmChanceBean.getChance_name(), 1));
                //阶段赢单
                int stage = mCrmChanceBean.getMarket_stage();
                // statement_date may hold seconds or milliseconds. A 10-character value is taken
                // as seconds, for example "1500000000" becomes 1500000000000 ms; any other length
                // is parsed as milliseconds already.
                String time = mCrmChanceBean.getStatement_date();
                // For stage 5, amount, stage and end date are built with the (title, true, value)
                // form rather than the selector types 7 and 8 used in the else branch, so the
                // stage and date pickers are not offered.
                if (stage == 5) {
                    mListData.add(new CRMDetailBean("销售金额", true, mCrmChanceBean.getMarket_amount()));
                    // The stage label is read from CRMTextSelectActivity.stage at the stored
                    // index.
                    mListData.add(new CRMDetailBean("销售阶段", true, CRMTextSelectActivity.stage[stage]));
                    if (time.length() == 10) {
                        date = Long.parseLong(time) * 1000;
                        mListData.add(new CRMDetailBean("结单日期", true, DateUtil.formatDate(date)));
                    } else {
                        date = Long.parseLong(time);
                        mListData.add(new CRMDetailBean("结单日期", true, DateUtil.formatDate(date)));
                    }
                } else {
                    mListData.add(new CRMDetailBean("销售金额", mCrmChanceBean.getMarket_amount()));
                    mListData.add(new CRMDetailBean(7, "销售阶段", stage));
                    if (time.length() == 10) {
                        date = Long.parseLong(time) * 1000;
                        mListData.add(new CRMDetailBean(8, "结单日期", DateUtil.formatDate(date)));
                    } else {
                        date = Long.parseLong(time);
                        mListData.add(new CRMDetailBean(8, "结单日期", DateUtil.formatDate(date)));
                    }
                }

                //联系人
                if (mCrmChanceBean.getClues().size() > 0) {
                    CRMLibraryListData data = mCrmChanceBean.getClues().get(0);
                    mListData.add(new CRMDetailBean("联系人", true, data.getName()));
                }
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                // Type and source rows start at the chance's stored indices, so a save resends
                // them unless they are changed.
                mListData.add(new CRMDetailBean(9, "机会类型", mCrmChanceBean.getChance_type()));
                mListData.add(new CRMDetailBean(11, "机会来源", mCrmChanceBean.getChance_source()));
                mListData.add(new CRMDetailBean(6, "备注", mCrmChanceBean.getRemark()));
                break;
            case 6://新建客户
                mTvTitle.setText("新建客户");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("客户名称", "", 1));
                // The address row for a client form; its header marks it required, and
                // createClientCRM and convertClientCRM both reject an empty address.
                mListData.add(new CRMDetailBean(4, 1, "地址", ""));
                mListData.add(new CRMDetailBean(1, "联系信息(必填)"));
                // As in the new-chance form, a tap creates a clue. Its returned clue_id becomes
                // mClueId, which createClientCRM sends as clue_id.
                mListData.add(new CRMDetailBean(10, "联系人", 0));
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                mListData.add(new CRMDetailBean("传真", ""));
                mListData.add(new CRMDetailBean("网站", ""));
                mListData.add(new CRMDetailBean("微博", ""));
                mListData.add(new CRMDetailBean(14, "行业", -1));
                mListData.add(new CRMDetailBean("总人数", ""));
                mListData.add(new CRMDetailBean(15, "客户级别", -1));
                mListData.add(new CRMDetailBean(6, "备注", ""));
                mListData.add(new CRMDetailBean(-1, ""));
                break;
            case 7://转成我的客户
                mTvTitle.setText("转成我的客户");
                mTvRight.setText("转换");
                mChanceId = intent.getStringExtra("chance_id");
                mListData.add(new CRMDetailBean(1, "基本信息(必填)"));
                mListData.add(new CRMDetailBean("客户名称", "", 1));
                mListData.add(new CRMDetailBean(4, 1, "地址", ""));
                // Shows the source chance's name from chance_name; the chance id itself is kept in
                // mChanceId for convertClientCRM.
                mListData.add(new CRMDetailBean("销售机会", intent.getStringExtra("chance_name")));
                mListData.add(new CRMDetailBean(1, "其他信息(选填)"));
                mListData.add(new CRMDetailBean("传真", ""));
                mListData.add(new CRMDetailBean("网站", ""));
                mListData.add(new CRMDetailBean("微博", ""));
                mListData.add(new CRMDetailBean(14, "行业", -1));
                mListData.add(new CRMDetailBean("总人数", ""));
                mListData.add(new CRMDetailBean(15, "客户级别", -1));
                mListData.add(new CRMDetailBean(6, "备注", ""));
                mListData.add(new CRMDetailBean(-1, ""));
                break;
        }
        // An action_type outside 1 to 7 adds no rows, leaving the list empty and mAdapter null.
        if (mListData.size() > 0) {
            mAdapter = new CRMEditAdapter(mActivity, mListData);
            mListView.setAdapter(mAdapter);
        }

        // Each picker is opened with a request code that onActivityResult maps back to the row of
        // the same type. Pickers receive the row's current index, and the remark editor receives
        // the current text.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CRMDetailBean bean = mListData.get(position);
                if (bean.getType() == 2) {//跟进状态
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", 2);
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_STATUS);
                } else if (bean.getType() == 3) {//性别
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", 3);
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_SEX);
                } else if (bean.getType() == 5) {//线索来源
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", 5);
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_SOURCE);
                } else if (bean.getType() == 6) {//备注
                    Intent intent = new Intent(mActivity, CRMRemarkActivity.class);
                    intent.putExtra("action_type", 1);
                    intent.putExtra("crm_remark", bean.getContent());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_REMARK);
                } else if (bean.getType() == 7) {//销售阶段
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", 7);
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_STAGE);
                } else if (bean.getType() == 8) {//结单日期
                    // The end date is picked in a dialog on this screen rather than in another
                    // activity.
                    selectDateDialog();
                } else if (bean.getType() == 9) {//机会类型
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", bean.getType());
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_CHANCE_TYPE);
                } else if (bean.getType() == 11) {//机会来源
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", bean.getType());
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_CHANCE_SOURCE);
                } else if (bean.getType() == 10) {//联系人
                    // Opens a second instance of this activity as a new-clue form. It receives
                    // this form's group and type, and its mType decides which result
                    // CREATE_PUBLIC_CRM sends back here.
                    Intent intent = new Intent(CRMCreateEditActivity.this, CRMCreateEditActivity.class);
                    intent.putExtra("action_type", 1);
                    intent.putExtra("group_id", mGroupId);
                    intent.putExtra("type", mType);
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_CONTACT);
                } else if (bean.getType() == 14) {//行业
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", bean.getType());
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_INDUSTRY);
                } else if (bean.getType() == 15) {//客户级别
                    Intent intent = new Intent(mActivity, CRMTextSelectActivity.class);
                    intent.putExtra("action_select", bean.getType());
                    intent.putExtra("index", bean.getIndex());
                    CRMCreateEditActivity.this.startActivityForResult(intent, SELECT_CLIENT_LEVEL);
                }
            }
        });

        //当前日期
        c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        curDate = c.get(Calendar.DATE);
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast, sending nothing.
     * Name must be non-empty and phone must pass isMobile. Telephone and email are checked only
     * when filled in.
     */
    private void createPublicCRM(HashMap<String, String> hashMap) {
        String name = hashMap.get("姓名");
        String phone = hashMap.get("手机");
        String tel = hashMap.get("电话");
        String email = hashMap.get("邮箱");
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isMobile(phone)) {
            Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isEmpty(tel) && !StringUtil.checkPhone(tel)) {
            Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isEmpty(email) && !StringUtil.checkEmail(email)) {
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The session id from LocalLogin is sent as api_key with every request in this class.
            params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            params.add(new BasicNameValuePair("group_id", mGroupId));
            // Only editing names an existing clue; creation lets the server assign the id.
            if (mFlag == 2) {//编辑
                params.add(new BasicNameValuePair("clue_id", mClueId));
            }
            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("sex", hashMap.get("性别")));
            params.add(new BasicNameValuePair("company", hashMap.get("公司")));
            params.add(new BasicNameValuePair("department", hashMap.get("部门")));
            params.add(new BasicNameValuePair("job", hashMap.get("职务")));
            params.add(new BasicNameValuePair("telephone", tel));
            params.add(new BasicNameValuePair("email", email));
            // Coordinates are sent only together with a non-empty address and only when a location
            // has been stored.
            if (!StringUtil.isEmpty(hashMap.get("地址"))) {
                params.add(new BasicNameValuePair("address", hashMap.get("地址")));
                if (mAddressBean != null) {
                    params.add(new BasicNameValuePair("longitude", String.valueOf(mAddressBean.getLongitude())));
                    params.add(new BasicNameValuePair("latitude", String.valueOf(mAddressBean.getLatitude())));
                }
            }
            params.add(new BasicNameValuePair("address", hashMap.get("地址")));
            params.add(new BasicNameValuePair("code", hashMap.get("邮编")));
            params.add(new BasicNameValuePair("remark", hashMap.get("备注")));
            // "-1" is the unpicked marker from the initial row index, so origin is omitted rather
            // than sent as -1.
            if (!"-1".equals(hashMap.get("线索来源"))) {
                params.add(new BasicNameValuePair("origin", hashMap.get("线索来源")));
            }

            CRMCreateMsg board = null;
            if (mFlag == 1) {//新建登记
                // When a chance form asked for this contact and a chance id is known, the new clue
                // is linked to that chance through type and obj_id.
                if (mType == 2 && !StringUtil.isEmpty(mChanceId)) {
                    params.add(new BasicNameValuePair("type", mType + ""));
                    params.add(new BasicNameValuePair("obj_id", mChanceId));
                }

                // Name and phone are handed to the message object as well as being sent in params.
                board = new CRMCreateMsg(mHandler.obtainMessage(CREATE_PUBLIC_CRM), name, phone);
                board.mApi = "/api/crm/public/create";//新建公客
            } else if (mFlag == 2) {//编辑登记
                // The follow-up status index comes from the "跟进状态" row, which only the edit form's
                // passed-in rows can contain.
                params.add(new BasicNameValuePair("status", hashMap.get("跟进状态")));
                board = new CRMCreateMsg(mHandler.obtainMessage(EDIT_PUBLIC_CRM));
                board.mApi = "/api/crm/base/edit";
            }
            // handleMessage later reacts to the what code of the Message this request was built
            // with.
            board.mParams = params;
            AsynHttpClient.getInstance(this).execCRMHttp(board);
        }
    }

    /**
     * Serves forms 3, 4 and 5. An unpicked date gives 0 / 1000 = "0", and an unpicked stage gives
     * index "0"; both are rejected, as is an empty contact. For example, date 1500000000000 ms is
     * sent as statement_date "1500000000".
     */
    private void toChanceCRM(HashMap<String, String> hashMap) {
        String chanceName = hashMap.get("机会名称");
        String amount = hashMap.get("销售金额");
        String stage = hashMap.get("销售阶段");
        String date = (this.date / 1000) + "";
        String person = hashMap.get("联系人");
        if (StringUtil.isEmpty(chanceName)) {
            Toast.makeText(this, "机会名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(amount)) {
            Toast.makeText(this, "销售金额不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(stage) || "0".equals(stage)) {
            Toast.makeText(this, "销售阶段不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(date) || "0".equals(date)) {
            Toast.makeText(this, "结单日期不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(person)) {
            Toast.makeText(this, "请先选择机会联系人,再创建机会", Toast.LENGTH_SHORT).show();
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            params.add(new BasicNameValuePair("group_id", mGroupId));

            // Editing identifies the chance itself. Otherwise the clue comes from the intent (form
            // 3) or from a contact chosen on this form (form 4).
            if (mFlag == 5 && !StringUtil.isEmpty(mChanceId)) {
                params.add(new BasicNameValuePair("chance_id", mChanceId));
            } else {
                params.add(new BasicNameValuePair("clue_id", mClueId));
            }
            params.add(new BasicNameValuePair("chance_name", chanceName));
            params.add(new BasicNameValuePair("market_amount", amount));
            params.add(new BasicNameValuePair("market_stage", stage));
            params.add(new BasicNameValuePair("statement_date", date));

            // Type and source rows start at -1 on new forms, so they are omitted until picked.
            if (!"-1".equals(hashMap.get("机会类型"))) {
                params.add(new BasicNameValuePair("chance_type", hashMap.get("机会类型")));
            }
            if (!"-1".equals(hashMap.get("机会来源"))) {
                params.add(new BasicNameValuePair("chance_source", hashMap.get("机会来源")));
            }
            params.add(new BasicNameValuePair("remark", hashMap.get("备注")));
            CRMCreateMsg board;
            // Only form 5 updates; forms 3 and 4 both go through the convert endpoint, keyed by
            // clue_id.
            if (mFlag == 5) {//编辑
                board = new CRMCreateMsg(mHandler.obtainMessage(EDIT_CHANCE_CRM));
                board.mApi = "/api/crm/chance/update";//编辑机会
            } else {
                board = new CRMCreateMsg(mHandler.obtainMessage(TO_CHANCE_CRM));
                board.mApi = "/api/crm/chance/convert";//线索转机会
            }
            board.mParams = params;
            AsynHttpClient.getInstance(this).execCRMHttp(board);
        }

    }

    /**
     * Form 6 needs a name, an address and a chosen contact. The contact row only becomes readable
     * (type 0) after SELECT_CONTACT returns, and that same return supplies mClueId.
     */
    private void createClientCRM(HashMap<String, String> hashMap) {
        String name = hashMap.get("客户名称");
        String address = hashMap.get("地址");
        String contact = hashMap.get("联系人");
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(address)) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(contact)) {
            Toast.makeText(this, "请先选择客户联系人,再创建客户", Toast.LENGTH_SHORT).show();
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            params.add(new BasicNameValuePair("group_id", mGroupId));
            params.add(new BasicNameValuePair("clue_id", mClueId));
            params.add(new BasicNameValuePair("client_name", name));
            params.add(new BasicNameValuePair("address", hashMap.get("地址")));
            if (mAddressBean != null) {
                params.add(new BasicNameValuePair("longitude", String.valueOf(mAddressBean.getLongitude())));
                params.add(new BasicNameValuePair("latitude", String.valueOf(mAddressBean.getLatitude())));
            }
            params.add(new BasicNameValuePair("fax", hashMap.get("传真")));
            params.add(new BasicNameValuePair("site", hashMap.get("网站")));
            params.add(new BasicNameValuePair("weibo", hashMap.get("微博")));
            // Industry and level rows start at -1, so each is sent only after a choice is made.
            if (!"-1".equals(hashMap.get("行业"))) {
                params.add(new BasicNameValuePair("trade", hashMap.get("行业")));
            }
            params.add(new BasicNameValuePair("member_count", hashMap.get("总人数")));
            if (!"-1".equals(hashMap.get("客户级别"))) {
                params.add(new BasicNameValuePair("client_level", hashMap.get("客户级别")));
            }
            params.add(new BasicNameValuePair("remark", hashMap.get("备注")));

            CRMCreateMsg board = new CRMCreateMsg(mHandler.obtainMessage(CREATE_CLIENT_CRM));
            board.mApi = "/api/crm/client/create";//新建客户
            board.mParams = params;
            AsynHttpClient.getInstance(this).execCRMHttp(board);
        }
    }

    /**
     * Form 7 has no contact row; the chance named by mChanceId is what gets converted, so only
     * name and address are required.
     */
    private void convertClientCRM(HashMap<String, String> hashMap) {
        String name = hashMap.get("客户名称");
        String address = hashMap.get("地址");
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "客户名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(address)) {
            Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
            params.add(new BasicNameValuePair("group_id", mGroupId));
            params.add(new BasicNameValuePair("chance_id", mChanceId));
            params.add(new BasicNameValuePair("client_name", name));
            params.add(new BasicNameValuePair("address", hashMap.get("地址")));
            if (mAddressBean != null) {
                params.add(new BasicNameValuePair("longitude", String.valueOf(mAddressBean.getLongitude())));
                params.add(new BasicNameValuePair("latitude", String.valueOf(mAddressBean.getLatitude())));
            }
            params.add(new BasicNameValuePair("fax", hashMap.get("传真")));
            params.add(new BasicNameValuePair("site", hashMap.get("网站")));
            params.add(new BasicNameValuePair("weibo", hashMap.get("微博")));
            if (!"-1".equals(hashMap.get("行业"))) {
                params.add(new BasicNameValuePair("trade", hashMap.get("行业")));
            }
            params.add(new BasicNameValuePair("member_count", hashMap.get("总人数")));
            if (!"-1".equals(hashMap.get("客户级别"))) {
                params.add(new BasicNameValuePair("client_level", hashMap.get("客户级别")));
            }
            params.add(new BasicNameValuePair("remark", hashMap.get("备注")));

            CRMCreateMsg board = new CRMCreateMsg(mHandler.obtainMessage(CONVERT_CLIENT_CRM));
            board.mApi = "/api/crm/client/convert";//转客户
            board.mParams = params;
            AsynHttpClient.getInstance(this).execCRMHttp(board);
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick screens out rapid repeat taps, so a double tap cannot send the same request
        // twice.
        if (!Constants.isFastClick()) {
            switch (v.getId()) {
                case R.id.title_ll_back:
                    // Leaving the conversion form first asks for confirmation, as onBackPressed
                    // does.
                    if (mFlag == 7) {
                        showNoticeDlg(0, "放弃将机会转成客户,销售阶段\n不可以调整为赢单");
                    } else {
                        finish();
                    }
                    break;
                case R.id.title_tv_right:
                    // Starts from an empty map so values from an earlier failed save cannot leak
                    // into this one.
                    hashMap.clear();
                    for (int i = 0; i < mListData.size(); i++) {
                        CRMDetailBean bean = mListData.get(i);
                        // Headers (type 1) and rows with no title carry no field and are skipped.
                        if (bean.getType() != 1 && !StringUtil.isEmpty(bean.getTitle())) {
                            // Text, address and remark rows give their text. Picker rows give
                            // their index as text, for example a sex index of 1 becomes "1".
                            // Unpicked contact rows (type 10) give nothing.
                            if (bean.getType() == 0 || bean.getType() == 4 || bean.getType() == 6) {//文本|地址|备注
                                hashMap.put(bean.getTitle(), bean.getContent());
                            } else if (bean.getType() != 10) {//联系人除外
                                hashMap.put(bean.getTitle(), bean.getIndex() + "");
                            }
                        }
                    }
                    // Forms 1 and 2 share the clue builder and forms 3 to 5 share the chance
                    // builder; the builders branch on mFlag internally.
                    switch (mFlag) {
                        case 1:
                        case 2:
                            createPublicCRM(hashMap);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            toChanceCRM(hashMap);
                            break;
                        case 6:
                            createClientCRM(hashMap);
                            break;
                        case 7:
                            convertClientCRM(hashMap);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Request codes for the pickers started from the row click listener; the map screen uses
     * 20001.
     */
    private static final int SELECT_STATUS = 10000;
    private static final int SELECT_SEX = 10001;
    private static final int SELECT_SOURCE = 10002;
    private static final int SELECT_REMARK = 10003;
    private static final int SELECT_STAGE = 10004;
    private static final int SELECT_CHANCE_TYPE = 10005;
    private static final int SELECT_CHANCE_SOURCE = 10006;
    private static final int SELECT_CONTACT = 10007;
    private static final int SELECT_INDUSTRY = 10008;
    private static final int SELECT_CLIENT_LEVEL = 10009;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK, so the row keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CLIENT_LEVEL://客户级别
                    // Every picker case updates the first row of the matching type and stops. A
                    // missing index extra counts as 0.
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 15) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_INDUSTRY://行业
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 14) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_CONTACT://联系人
                    // The label returns to save, since a picked contact moves a conversion form
                    // onto a plain creation path.
                    mTvRight.setText("保存");
                    int f = data.getIntExtra("action_type", 1);
                    // The child's action_type becomes this form's mode (default 1). Only 4 and 6
                    // retitle the screen; a returned 3 keeps the current title but still routes
                    // saving to toChanceCRM.
                    mFlag = f;
                    if (f == 4) {
                        mTvTitle.setText("新建机会");
                    } else if (f == 6) {
                        mTvTitle.setText("新建客户");
                    }
                    mClueId = data.getStringExtra("clue_id");
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 10) {
                            // Switching the row to type 0 makes the save loop read its text as
                            // "联系人" and stops further taps from opening another contact form.
                            mListData.get(i).setType(0);
                            mListData.get(i).setContent(data.getStringExtra("contact_name"));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_CHANCE_TYPE://机会类型
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 9) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_CHANCE_SOURCE://机会来源
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 11) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_STAGE://销售机会阶段
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 7) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_REMARK://备注
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 6) {
                            mListData.get(i).setContent(data.getStringExtra("crm_remark"));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_SOURCE://线索来源
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 5) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_SEX://性别
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 3) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case SELECT_STATUS://跟进状态
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 2) {
                            mListData.get(i).setIndex(data.getIntExtra("index", 0));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 20001:
                    // The first map result creates the holder; from then on setLoction reuses
                    // these coordinates instead of geocoding again.
                    if (mAddressBean == null) {
                        mAddressBean = new AddressData();
                    }
                    // Missing extras store 0 for each coordinate.
                    mAddressBean.setLatitude(data.getDoubleExtra("latitude", 0));
                    mAddressBean.setLongitude(data.getDoubleExtra("longitude", 0));
                    for (int i = 0; i < mListData.size(); i++) {
                        if (mListData.get(i).getType() == 4) {
                            mListData.get(i).setContent(data.getStringExtra("address"));
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Stores text for the row at position, which must lie inside mListData. This keeps typed
     * values in the list that the save loop reads.
     */
    public void updateView(int position, String value) {
        mListData.get(position).setContent(value);
    }

    /**
     * Chooses where the map screen starts. Without stored coordinates, the text is geocoded:
     * success sends the text and coordinates with action CRM_update, failure sends only action
     * CRM_null. With stored coordinates, those are sent as they are. The result arrives as request
     * 20001.
     */
    public void setLoction(String value) {
        Intent intent_map = new Intent(mActivity, BaiduMapActivity.class);
        if (mAddressBean == null) {
            LatLng latLng = LocationUtil.getGeoPointBystr(value, mActivity);
            if (latLng != null) {
                intent_map.putExtra("address", value);
                intent_map.putExtra("latitude", latLng.latitude);
                intent_map.putExtra("longitude", latLng.longitude);
                intent_map.setAction("CRM_update");
                Log.d("getLoction", "value: " + latLng.toString());
            } else {
                intent_map.setAction("CRM_null");
            }
        } else {
            intent_map.putExtra("address", value);
            intent_map.putExtra("latitude", mAddressBean.getLatitude());
            intent_map.putExtra("longitude", mAddressBean.getLongitude());
            intent_map.setAction("CRM_update");
        }
        startActivityForResult(intent_map, 20001);
    }

    /**
     * 日期*
     */
    private Calendar c;
    private int curYear;//当前年
    private int curMonth;//当前月  
    private int curDate;//当前日期 
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * When the month wheel stops, the day wheel is rebuilt for that month of curYear. For example,
     * stopping on month 2 gives Constants.getDay(curYear, 2) days.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = curYear;
            int n_month = month.getCurrentItem() + 1;
            initDay(day, n_year, n_month);
        }
    };

    /**
     * 初始化年
     */
    private void initYear(WheelView year, final int curYear) {
        // Minimum and maximum are both curYear, so the wheel has one entry at position 0 and the
        // chosen date always falls in the current year.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, curYear, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);
    }

    /**
     * 初始化月
     */
    private void initMonth(WheelView month) {
        // Months 1 to 12, two-digit labels, cyclic. Only this wheel gets the scroll listener,
        // since only the month changes the day count.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
    }

    /**
     * 初始化日
     */
    private void initDay(WheelView day, int arg1, int arg2) {
        // The day wheel always starts at 1, so position p means day p + 1.
        int count = Constants.getDay(arg1, arg2);
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, count, "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);

        //当前的日期大于选择要改变的月份总日数
        if (day.getCurrentItem() + 1 > count) {
            day.setCurrentItem(0);
        }
    }

    /**
     * Builds a new dialog on each tap and points the year, month and day fields at its wheels. The
     * dialog is shown before its window is configured, because the content view is set on the
     * shown window.
     */
    private void selectDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 30%.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.setContentView(R.layout.ap_date_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.bottomStyle); // 添加动画
        year = (WheelView) window.findViewById(R.id.new_year);
        initYear(year, curYear);
        month = (WheelView) window.findViewById(R.id.new_month);
        initMonth(month);

        day = (WheelView) window.findViewById(R.id.new_day);
        // The day wheel is built for today's month before positions are set, so curDate - 1 lies
        // within its range.
        initDay(day, curYear, curMonth);

        WheelView gap_m = (WheelView) window.findViewById(R.id.new_m_a);
        // The layout's extra wheel is hidden; only year, month and day are offered.
        gap_m.setVisibility(View.GONE);

        year.setCurrentItem(0);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        TextView ok = (TextView) window.findViewById(R.id.new_set);
        TextView cancel = (TextView) window.findViewById(R.id.new_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar months are zero-based, so the month position is used directly and only
                // the day position gets + 1. Time is set to midnight. For example, positions 2 and
                // 9 give day 10 of the third month. Milliseconds are not reset by this call.
                c.set(curYear, month.getCurrentItem(), day.getCurrentItem() + 1, 0, 0, 0);
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).getType() == 8) {
                        // date is changed only when the form has a date row (type 8).
                        date = c.getTimeInMillis();
                        mListData.get(i).setContent(DateUtil.formatDate(c.getTimeInMillis()));
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout llCancel = (LinearLayout) window.findViewById(R.id.view_cancel);
        // A touch on the area outside the panel closes the dialog; returning false lets the touch
        // event continue to other handlers.
        llCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    private void httpReqDlgShow() {
        // Shows a wait dialog only when none is held, so repeated calls do not stack dialogs.
        if (mWaitDialog == null) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        }
    }

    private void httpReqDlgDismiss() {
        // Clearing the reference after dismissing lets the next show call build a new dialog.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Flag 0 leaves without a result, flag 1 leaves with RESULT_OK, and any other flag only closes
     * the dialog. mDialogUtil comes from the base activity.
     */
    public void showNoticeDlg(final int flag, String msg) {
        final String ok = mActivity.getString(R.string.label_btn_ok);
        final String no = mActivity.getString(R.string.cancel);
        // Only the confirm label is passed to the dialog style used here.
        mDialogUtil.titleMsgBtnStyle("提示", msg, ok);
        mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
            @Override
            public void onConfirmClick(Dialog lDialog) {
                if (flag == 0) {
                    finish();
                } else if (flag == 1) {
                    CRMCreateEditActivity.this.setResult(RESULT_OK);
                    finish();
                }
                lDialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog lDialog) {
                lDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The conversion form asks before leaving, as the title bar back button does; every other
        // form goes back at once.
        if (mFlag == 7) {
            showNoticeDlg(0, "放弃将机会转成客户,销售阶段\n不可以调整为赢单");
        } else {
            super.onBackPressed();
        }
    }
}
