/*
 * Lets the user type in one contact by hand, checks it, and uploads it to a cloud group. onCreate
 * binds the form, hides the image, sex, phone-note and divider rows, and reads group_id, tag_id
 * and a CloudGroup from the launching intent. Save validates the fields. addToCloud then packs the
 * contact into a one-element JSON array with Base64-encoded card fields and gzip-compresses it,
 * and addContactList posts it to /api/contact/addlist. mHandler receives the result, forwards the
 * status and counts with the CloudGroup and tag id to CreateGroupActivity, and closes this screen.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.net.AddContactListMsg;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.Base64;
import com.lzx.iteam.util.PhoneNumberArea;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactByHandActivity extends Activity implements OnClickListener {
    private EditText mEtName;
    private EditText mEtCompany;
    private EditText mEtPosition;
    private EditText mEtPhone1;
    private EditText mEtEmail;
    private EditText mEtAddress;
    private EditText mEtMessage;
    private TextView mSex;
    private LinearLayout mLlBack;
    private TextView mTvSave;
    private RelativeLayout mRlSexLayout;
    private View mSexLine;
    private View mCompanyLine;
    private View mImageLine;
    private RelativeLayout mEtImageLayout;
    private PopupWindow mSetSexPop;
    /**
     * Anchor for the sex popup, which showSetSexPop places at the bottom of this layout.
     */
    private LinearLayout mMainView;//用于popuwindow显示的界面
    /**
     * Sent as the contact's "sex" field; it stays "0" unless the popup sets "1" or "2".
     */
    private String mContactSex = "0";
    private String mGroupName;
    private TextView mPhoneNote;
    private String mGroupId;//群组id
    private String mTagId; //标签id
    private CloudGroup mCloudGroup = null;//手动添加完成后将群组名传给createGroup

    /**
     * 多张名片保存到云端消息标志
     */
    private final int MSG_ADD_CONTACT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_by_hand);
        initView();
        initIntentData();
    }

    /**
     * Binds every form view and wires the three click targets before hiding the rows this screen
     * does not use; the sex row keeps its listener even though it is hidden.
     */
    private void initView() {
        mEtImageLayout = (RelativeLayout) findViewById(R.id.edit_rl_image);
        mImageLine = findViewById(R.id.v_image_line);
        mSexLine = findViewById(R.id.v_sex_line);
        mCompanyLine = findViewById(R.id.v_company_line);
        mImageLine.setVisibility(View.GONE);
        mMainView = (LinearLayout) findViewById(R.id.add_contact_by_hand_main);
        mEtName = (EditText) findViewById(R.id.cloud_contact_name);
        mSex = (TextView) findViewById(R.id.edit_tv_sex);
        mEtPosition = (EditText) findViewById(R.id.cloud_contact_position);
        mEtPhone1 = (EditText) findViewById(R.id.cloud_contact_phone);
        mEtCompany = (EditText) findViewById(R.id.cloud_contact_company);
        mEtEmail = (EditText) findViewById(R.id.cloud_contact_email);
        mEtAddress = (EditText) findViewById(R.id.cloud_contact_address);
        mEtMessage = (EditText) findViewById(R.id.cloud_contact_note);
        mLlBack = (LinearLayout) findViewById(R.id.add_contact_back);
        mTvSave = (TextView) findViewById(R.id.add_contact_ok);
        mPhoneNote = (TextView) findViewById(R.id.edit_tv_phone_note);
        mRlSexLayout = (RelativeLayout) findViewById(R.id.edit_rl_sex);

        mRlSexLayout.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mLlBack.setOnClickListener(this);

        //去除性别、公司和图片选项
        mEtImageLayout.setVisibility(View.GONE);
        mRlSexLayout.setVisibility(View.GONE);
        mPhoneNote.setVisibility(View.GONE);
        mSexLine.setVisibility(View.GONE);
        mCompanyLine.setVisibility(View.GONE);
    }

    /**
     * Reads the extras once at creation. group_id is the upload target, tag_id is sent with the
     * upload and forwarded afterwards, and the CloudGroup is passed on to CreateGroupActivity
     * unchanged. Missing extras leave these fields null.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mTagId = intent.getStringExtra("tag_id");
        mCloudGroup = (CloudGroup) intent.getSerializableExtra(CloudGroup.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_contact_back:
                finish();
                break;
            case R.id.add_contact_ok:
                // Checks run in this order, and each failure shows its toast and breaks before
                // addToCloud: phone empty, name empty, phone not a mobile number, then email
                // malformed. The email check applies only when the trimmed email is not empty.
                // With both phone and name blank, only the phone toast appears.
                if (StringUtil.isEmpty(mEtPhone1.getText().toString().trim())) {
                    Toast.makeText(AddContactByHandActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtil.isEmpty(mEtName.getText().toString().trim())) {
                    Toast.makeText(AddContactByHandActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 手机号校验
                if (!StringUtil.isMobile(mEtPhone1.getText().toString().trim())) {
                    Toast.makeText(AddContactByHandActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 邮箱校验
                if (!StringUtil.isEmpty(mEtEmail.getText().toString().trim()) && !StringUtil.checkEmail(mEtEmail.getText().toString().trim())) {
                    Toast.makeText(AddContactByHandActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    break;
                }

                addToCloud(mGroupId);
                break;
            case R.id.edit_rl_sex://性别一行的布局
                // getCurrentFocus() returns null when no view holds focus; the catch stops that
                // from preventing the popup from opening.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSetSexPop();
                break;
        }
    }

    /**
     * 新建联系人添加到云端
     * 保存联系人的Json串
     */
    private void addToCloud(String groupId) {

        // Values are read untrimmed here, while the validation above trimmed them, so leading and
        // trailing spaces are uploaded as typed.
        String contactName = mEtName.getText().toString();
        String contactCompany = mEtCompany.getText().toString();
        String contactPosition = mEtPosition.getText().toString();
        String contactPhone1 = mEtPhone1.getText().toString();
        String contactEmail = mEtEmail.getText().toString();
        String contactAddress = mEtAddress.getText().toString();
        String contactMessage = mEtMessage.getText().toString();

        JSONArray jNameCardList = new JSONArray();
        JSONObject jCloudContact = new JSONObject();

        // Element 0 is the fixed label string and element 1 the raw phone; the user-id lookup
        // below reads index 1.
        JSONArray jPhoneNum = new JSONArray();
        jPhoneNum.put("_$!<Work>!$_");
        jPhoneNum.put(contactPhone1);

        try {
            //jNameCard
            JSONObject jNameCard = new JSONObject();
            //邮箱
            if (!StringUtil.isEmpty(contactEmail)) {
                // Each optional card field is added only when non-empty, as a two-item array of
                // the Base64 value followed by the Base64 of its fixed label. An email becomes
                // "demails": [encoded address, encoded label]. getBytes() uses the platform
                // default charset.
                org.json.simple.JSONArray email = new org.json.simple.JSONArray();
                contactEmail = Base64.encodeToString(contactEmail.getBytes(), 2);
                email.add(contactEmail);
                email.add(Base64.encodeToString("_$!<Home>!$_".getBytes(), 2));
                jNameCard.put("demails", email);
            }
            //电话号码
            if (!StringUtil.isEmpty(contactPhone1)) {
                org.json.simple.JSONArray phone = new org.json.simple.JSONArray();
                contactPhone1 = Base64.encodeToString(contactPhone1.getBytes(), 2);
                phone.add(contactPhone1);
                phone.add(Base64.encodeToString("_$!<Work>!$_".getBytes(), 2));
                jNameCard.put("dphones", phone);
            }
            //地址
            if (!StringUtil.isEmpty(contactAddress)) {
                org.json.simple.JSONArray address = new org.json.simple.JSONArray();
                contactAddress = Base64.encodeToString(contactAddress.getBytes(), 2);
                address.add(contactAddress);
                address.add(Base64.encodeToString("_$!<Work>!$_".getBytes(), 2));
                jNameCard.put("daddresses", address);
            }
            //职位
            String userId = "0";
            // userId starts at "0" and keeps that value when no phone-to-user map is stored.
            if (!StringUtil.isEmpty(contactPosition)) {
                jNameCard.put("jobtitle", Base64.encodeToString(contactPosition.getBytes(), 2));
            }
            //公司
            if (!StringUtil.isEmpty(contactCompany)) {
                jNameCard.put("organization", Base64.encodeToString(contactCompany.getBytes(), 2));
            }
            // 按号码查找已配对的用户id
            HashMap<String, String> userIdMap = (HashMap<String, String>) PreferenceUtil.getInstance(this).getCloudContact(
                    "cloud_phone_2_useid");
            // Looks up the display-formatted phone in the stored map. When the map has no entry,
            // get returns null, and org.json's put with a null value removes "user_id" rather than
            // writing "0".
            if (userIdMap != null) {
                userId = userIdMap.get(PhoneNumberArea.formatPhoneNumDisplay(jPhoneNum.getString(1)));
            }
            // contact信息
            jCloudContact.put("contact_name", StringUtil.ensureEmptyStr(contactName));
            jCloudContact.put("contact_remarks", StringUtil.ensureEmptyStr(contactMessage));
            jCloudContact.put("contact_phoneNumber", jPhoneNum);
            jCloudContact.put("contact_namecard", jNameCard);
            // 后台配对的手机联系人ID
            jCloudContact.put("user_id", userId);
            jCloudContact.put("sex", mContactSex);
            // The contact is appended last, so a JSONException anywhere above leaves the list
            // empty and "[]" is still compressed and uploaded.
            jNameCardList.put(jCloudContact);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        String contactListStr = jNameCardList.toString();
        // The request carries the gzip-compressed string produced by StringUtil, not plain JSON.
        contactListStr = StringUtil.compressByGzip(contactListStr);
        addContactList(contactListStr, groupId);
    }

    /**
     * 多张名片保存到云端消息
     */
    private void addContactList(String contactListStr, String groupId) {
        // Besides the contact list, the request sends api_key, group_id, tag_id, and fixed type
        // and contacts_num values of "1"; the count matches the single contact built in
        // addToCloud.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", groupId));
        nvps.add(new BasicNameValuePair("contacts_list", contactListStr));
        nvps.add(new BasicNameValuePair("type", "1"));
        nvps.add(new BasicNameValuePair("tag_id", mTagId));
        nvps.add(new BasicNameValuePair("contacts_num", "1"));

        // 异步添加多联系人到云端
        AddContactListMsg addContactList = new AddContactListMsg(mHandler.obtainMessage(MSG_ADD_CONTACT));
        addContactList.mApi = "/api/contact/addlist";
        addContactList.mParams = nvps;
        // Goes through execCcHttp; AddContactListMsg delivers the reply to mHandler as
        // MSG_ADD_CONTACT.
        AsynHttpClient.getInstance(this).execCcHttp(addContactList);
    }

    /***
     * 异步消息处理， 接收来自于多张名片添加联系人云端消息返回
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_CONTACT:

                    // The intent is built before the status is examined. Every branch below, error
                    // ones included, ends by adding "where" = "addContact", starting
                    // CreateGroupActivity and finishing this activity.
                    Intent toCreate = new Intent(AddContactByHandActivity.this, CreateGroupActivity.class);
                    toCreate.putExtra(CloudGroup.class.getName(), mCloudGroup);
                    // CreateGroupActivity receives the raw status in "code" alongside the count of
                    // one contact.
                    toCreate.putExtra("code", msg.arg1);
                    toCreate.putExtra("tag_id", mTagId);
                    toCreate.putExtra("contact_count", "1");//手动添加的联系人数是 1
                    // On success msg.obj is read as a map of strings. If it holds success_num, the
                    // server's err_num, success_num and failed names are copied; otherwise the
                    // single contact counts as uploaded: err_num "0", success_num "1", no names.
                    // When msg.obj is null, none of these extras are set.
                    if (msg.arg1 == 0) {
                        if (msg.obj != null) {
                            if (((HashMap<String, String>) msg.obj).get("success_num") != null) {
                                toCreate.putExtra("err_num", ((HashMap<String, String>) msg.obj).get("err_num"));
                                toCreate.putExtra("success_num", ((HashMap<String, String>) msg.obj).get("success_num"));
                                toCreate.putExtra("err_contact_names", ((HashMap<String, String>) msg.obj).get("err_contact_names"));
                            } else {//全部同步成功
                                toCreate.putExtra("err_num", "0");
                                toCreate.putExtra("success_num", "1");
                                toCreate.putExtra("err_contact_names", "");
                            }
                        }
                    } else if (msg.arg1 == 8001) {
                        // Code 8001 shows the no-network string resource; any other non-zero code
                        // shows msg.obj as the message text.
                        Toast.makeText(AddContactByHandActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();

                    } else {//其他情况
                        AddContactByHandActivity.this.finish();
                        Toast.makeText(AddContactByHandActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    toCreate.putExtra("where", "addContact");
                    startActivity(toCreate);
                    AddContactByHandActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * 设置联系人性别弹窗
     */
    public void showSetSexPop() {
        // Inflates a new popup on each call and stores it in mSetSexPop, which the three button
        // listeners below dismiss.
        View mainView = LayoutInflater.from(this).inflate(
                R.layout.edit_sex_pop_layout, null);
        Button boy = (Button) mainView.findViewById(R.id.edit_sex_boy);
        Button girl = (Button) mainView.findViewById(R.id.edit_sex_girl);
        Button cancel = (Button) mainView.findViewById(R.id.edit_sex_cancle);

        boy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" and "2" are the values later sent as "sex"; the row label shows the chosen
                // text in black in place of its hint.
                mContactSex = "1";
                mSex.setText("男");
                mSex.setTextColor(getResources().getColor(R.color.black));
                mSetSexPop.dismiss();
            }
        });

        girl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mContactSex = "2";
                mSex.setText("女");
                mSex.setTextColor(getResources().getColor(R.color.black));
                mSetSexPop.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetSexPop.dismiss();
            }
        });

        mSetSexPop = new PopupWindow(this);
        // A background drawable is set together with focusable and outside-touchable so that a
        // touch outside the popup dismisses it.
        mSetSexPop.setBackgroundDrawable(new BitmapDrawable());
        mSetSexPop.setFocusable(true);
        mSetSexPop.setTouchable(true);
        mSetSexPop.setOutsideTouchable(true);
        mSetSexPop.setContentView(mainView);
        mSetSexPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSetSexPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSetSexPop.setAnimationStyle(R.style.bottomStyle);
        mSetSexPop.showAtLocation(mMainView, Gravity.BOTTOM, 0, 0);

        mSetSexPop.update();
    }
}
