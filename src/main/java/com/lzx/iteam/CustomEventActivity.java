/*
 * Edits a custom event template: the type, the receivers, a subject and up to three hint lines,
 * all prefilled from the "event_msg" bundle of the starting intent. onCreate binds the views
 * first, then getData copies the bundle into the fields and inputs, and builds the receiver grid
 * from the receiver JSON. Adding a receiver hands the current form to the contact chooser under
 * the same keys that getData reads. Preview passes the form to the event creation screen. Save
 * checks that the type is unique, posts the template to the server, and on success stores it
 * locally through mHandler and closes.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyMessage;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.gridimg.AllEasyGridView;
import com.lzx.iteam.widget.gridimg.EasyGridView;
import com.lzx.iteam.widget.gridimg.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:自定义事件模板编辑界面
 */
public class CustomEventActivity extends Activity implements
        View.OnClickListener, EasyGridView.IHandleGridView{
    private EditText mEtEventType;      // 事件类型输入框

    /**
     * Shows the receiver names joined by commas; its text being empty or not decides whether the
     * add icon or the right arrow is shown.
     */
    private TextView mEtEventMember;    // 收件人

    private EditText mEtEventTitle;     // 主题输入框

    private EditText mEtEventPart1;     // 说明1输入框

    private EditText mEtEventPart2;     // 说明2输入框

    private EditText mEtEventPart3;     // 说明3输入框

    private TextView mTvTitle;          // 头部标题

    private TextView mTvPreView;        // 预览

    private TextView mTvSave;           // 保存

    private LinearLayout mBack;         // 返回按钮

    private LinearLayout mLlEventMember;// 收件人点击区域

    private ImageView mIvReAdd;         // 收件人添加图片

    private ImageView mIvReRight;       // 收件人向右图片

    private ScrollView mSvCustomEventLayout;// 模板编辑布局

    /**
     * Receiver avatar grid, shown in place of the scroll form when the receiver row is tapped; its
     * callbacks come back through the IHandleGridView methods below.
     */
    private AllEasyGridView mEventReceiverGrid;

    private ImageAdapter adapter;       // 收件人图片适配器

    private String mType;               // 事件类型

    /**
     * JSON array text in which each element has user_id, user_name and user_image; it is empty or
     * null when there are no receivers.
     */
    private String mMember;             // 收件人

    private String mTitle;              // 主题

    private String mPart1;              // 说明

    private String mPart2;

    private String mPart3;

    /**
     * Non-empty hint lines in order, with blanks squeezed out; getContent rebuilds it, so it is
     * null until getContent has run once.
     */
    private ArrayList<String> mPart;

    private CloudDBOperation mCloudDBOperation;

    private PreferenceUtil mPreferenceUtil;

    /**
     * Null for a new template; it is set from the server's tmp_event_id after a save, and it
     * selects between a local update and an insert.
     */
    private String mEventId;

    private String mEventTime;

    private static final int MAKE_TEMPLATES = 3001;// 发布消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_event_layout_test);
        mCloudDBOperation = new CloudDBOperation(this);
        mPreferenceUtil=PreferenceUtil.getInstance(this);
        // initView must run before getData, because getData writes straight into the views it
        // binds.
        initView();
        getData();
    }

    /**
     * @Description初始化布局控件
     * */
    public void initView() {
        mBack = (LinearLayout)findViewById(R.id.custom_event_ll_back);
        mTvPreView = (TextView) findViewById(R.id.custom_event_tv_preview);
        mTvSave = (TextView) findViewById(R.id.custom_event_tv_save);
        mTvTitle = (TextView) findViewById(R.id.custom_event_title);
        mEtEventType = (EditText) findViewById(R.id.custom_event_et_type);
        mEtEventMember = (TextView) findViewById(R.id.custom_event_et_member);
        mEtEventTitle = (EditText) findViewById(R.id.custom_event_et_title);
        mEtEventPart1 = (EditText) findViewById(R.id.custom_event_et_part1);
        mEtEventPart2 = (EditText) findViewById(R.id.custom_event_et_part2);
        mEtEventPart3 = (EditText) findViewById(R.id.custom_event_et_part3);
        mLlEventMember = (LinearLayout) findViewById(R.id.ll_custom_event_receiver);
        mEventReceiverGrid = (AllEasyGridView) findViewById(R.id.aegv_custom_event_receiver);
        mSvCustomEventLayout = (ScrollView)findViewById(R.id.sv_custom_event_layout);
        mIvReAdd = (ImageView) findViewById(R.id.custom_event_iv_add);
        mIvReRight = (ImageView) findViewById(R.id.custom_event_iv_right);
        mBack.setOnClickListener(this);
        mTvPreView.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvReAdd.setOnClickListener(this);
        mLlEventMember.setOnClickListener(this);
    }

    /**
     * @Description获取上个界面带过来的数据
     * */
    public void getData() {
        // With no bundle the form stays empty and no grid adapter is set; the icon toggle below
        // still runs.
        Bundle b = getIntent().getBundleExtra("event_msg");
        if(b!=null){
            mEventId = b.getString("event_tmp_id");
            mType = b.getString("event_type");
            mMember = b.getString("event_receiver");
            // 收件人选择页把选中的收件人写在 "event_bundle" 里带回
            if (b.getSerializable("event_bundle") != null) {
                mMember = ((EventListData) b.getSerializable("event_bundle")).getReceiver();
            }
            mTitle = b.getString("event_theme");
            mPart1 = b.getString("event_hint1");
            mPart2 = b.getString("event_hint2");
            mPart3 = b.getString("event_hint3");
            Log.d("receiver_back", mEventId+mMember+mType );
            // Only non-empty values are written, so any text already in an input is kept when a
            // key is missing.
            if(!StringUtil.isEmpty(mType)){
                mEtEventType.setText(mType);
             }
            if(!StringUtil.isEmpty(mTitle)){
                mEtEventTitle.setText(mTitle);
            }
            if(!StringUtil.isEmpty(mPart1)){
                mEtEventPart1.setText(mPart1);
            }
            if(!StringUtil.isEmpty(mPart2)){
                mEtEventPart2.setText(mPart2);
            }
            if(!StringUtil.isEmpty(mPart3)){
                mEtEventPart3.setText(mPart3);
            }

            // Each map keeps the name under "text", along with "user_id" and "icon", which are the
            // keys that delImage later reads back from the grid.
            ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String,Object>>();
            if(!StringUtil.isEmpty(mMember)){
                StringBuilder s = new StringBuilder();
                try {
                    // For receivers Ann and Bob the builder holds "Ann,Bob,", and the substring
                    // cuts the last comma to give "Ann,Bob".
                    JSONArray mUserIds = new JSONArray(mMember);
                    for(int i=0;i<mUserIds.length();i++){
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        JSONObject json = mUserIds.getJSONObject(i);
                        s.append((json.get("user_name") + ","));
                        map.put("text", json.get("user_name"));
                        map.put("user_id", json.getString("user_id"));
                        map.put("icon", json.get("user_image").toString());
                        list2.add(map);
                  }
                    mEtEventMember.setText(s.substring(0, s.length()-1));

                } catch (Exception e) {
                    // A failed parse is only logged; the grid is still built from whatever entries
                    // were added before the failure.
                    e.printStackTrace();
                }

            }

            // The grid gets a new adapter on each load, and this activity handles its add and
            // delete callbacks.
            adapter = new ImageAdapter(CustomEventActivity.this,true);
            mEventReceiverGrid.initData(false,list2 ,adapter );
            mEventReceiverGrid.setHandleGridView(this);
        }

        // The arrow opens the receiver grid once there are receivers; otherwise the add icon,
        // which starts the chooser, is shown.
        if(mEtEventMember.getText().toString().trim().length()>0){
            mIvReRight.setVisibility(View.VISIBLE);
            mIvReAdd.setVisibility(View.GONE);
        }else{
            mIvReRight.setVisibility(View.GONE);
            mIvReAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description获取输入框内容
     * */
    public void getContent() {
        // Reads the inputs back into the fields, trimmed, so each action works on what is on
        // screen and not on the values the screen opened with.
        mType = mEtEventType.getText().toString().trim();
        mTitle = mEtEventTitle.getText().toString().trim();
        mPart1 = mEtEventPart1.getText().toString().trim();
        mPart2 = mEtEventPart2.getText().toString().trim();
        mPart3 = mEtEventPart3.getText().toString().trim();
        mPart = new ArrayList<String>();
        if(!StringUtil.isEmpty(mPart1)){
            mPart.add(mPart1);
        }
        if(!StringUtil.isEmpty(mPart2)){
            mPart.add(mPart2);
        }
        if(!StringUtil.isEmpty(mPart3)){
            mPart.add(mPart3);
        }
    }

    /**
     * @param eventId
     * @Description数据本地存储
     * */
    public void insertOrUpdataData(String eventId) {
        // Expects getContent to have run first, since it reads mPart; the user id comes from the
        // "useid" preference, with an empty default.
        EventListData eventData=new EventListData();
        eventData.setUserId(mPreferenceUtil.getString("useid", ""));
        eventData.setEventId(eventId);
        eventData.setEventName(mType);
        eventData.setEventTitle(mTitle);
        eventData.setReceiver(mMember);
        // The hint slots are filled from the squeezed list, so with only hints two and three typed
        // they are stored as slots one and two, and slot three stays unset.
        if(mPart.size()==3){
            eventData.setInitTitle1(mPart.get(0));
            eventData.setInitTitle2(mPart.get(1));
            eventData.setInitTitle3(mPart.get(2));
        }else if(mPart.size()==2){
            eventData.setInitTitle1(mPart.get(0));
            eventData.setInitTitle2(mPart.get(1));
        }else if(mPart.size()==1){
            eventData.setInitTitle1(mPart.get(0));
        }
        // Updates the row when one with this id already exists and inserts a new one otherwise, so
        // repeated saves of the same template don't add rows.
        if(mCloudDBOperation.queryEventModelById(eventId)){
            mCloudDBOperation.updataEventModel(eventId,eventData);
        }else{
            mCloudDBOperation.insertEventModel(eventData);
        }

    }

    /**
     * @param v
     * @Description()点击事件监听
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_event_ll_back:
                // Back first closes the receiver grid and restores the editor title; only a second
                // back, with the grid hidden, leaves the screen.
                if(mEventReceiverGrid.getVisibility()==View.VISIBLE){
                    mEventReceiverGrid.setVisibility(View.GONE);
                    mSvCustomEventLayout.setVisibility(View.VISIBLE);
                    mTvTitle.setText("模板编辑");

                }else{
                    finish();
                }
                break;
            case R.id.ll_custom_event_receiver:
                try{
                    // getCurrentFocus() returns null when no view has focus; the catch keeps that
                    // from ending the click before the grid check.
                    InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The grid only opens when there is at least one receiver name to show.
                if(mEtEventMember.getText().toString().trim().length()>0){
                    mTvTitle.setText("收件人");
                    mSvCustomEventLayout.setVisibility(View.GONE);
                    mEventReceiverGrid.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.custom_event_iv_add:
                ((DialerApp) CustomEventActivity.this.getApplication()).setmEventToWhere("2");
                // The typed values are captured first so the chooser gets them back in the bundle
                // and nothing is lost on return.
                getContent();
                Intent resetI = new Intent(CustomEventActivity.this,ChooseContactByTeamActivity.class);
                resetI.setAction("events_add_receiver");
                Bundle b1 = new Bundle();
                b1.putString("type", "5");
                b1.putString("event_type", mType);
                // A missing receiver list is sent as "" and not as null, and the same value goes
                // into the "event_bundle" object.
                if(StringUtil.isEmpty(mMember)){
                    b1.putString("event_receiver", "");

                }else{
                    b1.putString("event_receiver", mMember);
                }
                // Passes the template id through, so the returned form still edits the same
                // template.
                b1.putString("event_tmp_id", mEventId);
                b1.putString("event_theme", mTitle);
                b1.putString("event_hint1", mPart1);
                b1.putString("event_hint2", mPart2);
                b1.putString("event_hint3", mPart3);
                // 收件人选择页读 "event_bundle" 里的 EventListData
                EventListData receivers = new EventListData();
                receivers.setReceiver(b1.getString("event_receiver"));
                b1.putSerializable("event_bundle", receivers);
                resetI.putExtra("event_msg", b1);
                startActivity(resetI);
                break;
            case R.id.custom_event_tv_preview:
                Intent intent = new Intent(CustomEventActivity.this, CreateNewEventActivity.class);
                // Preview builds its bundle from the inputs but does not save anything.
                getContent();
                Bundle b = new Bundle();
                b.putString("type", "5");
                // The type is prefixed with "发" for the preview title; for type "Meeting" both the
                // string key and the template object get "发Meeting".
                b.putString("event_type", "发"+mType);
                b.putString("event_theme", mTitle);
                b.putString("event_receiver", mMember);
                // All three hint keys are always present, padded with "" after the squeezed
                // entries; one typed hint in slot two becomes hint1, with hint2 and hint3 as "".
                if(mPart.size()==3){
                    b.putString("event_hint1", mPart.get(0));
                    b.putString("event_hint2", mPart.get(1));
                    b.putString("event_hint3", mPart.get(2));
                }else if(mPart.size()==2){
                    b.putString("event_hint1", mPart.get(0));
                    b.putString("event_hint2", mPart.get(1));
                    b.putString("event_hint3", "");
                }else if(mPart.size()==1){
                    b.putString("event_hint1", mPart.get(0));
                    b.putString("event_hint2", "");
                    b.putString("event_hint3", "");
                }else if(mPart.size()==0){
                    b.putString("event_hint1", "");
                    b.putString("event_hint2", "");
                    b.putString("event_hint3", "");
                }
                b.putBoolean("is_show", true);
                // 发布页读 "event_bundle" 里的 EventListData: 模板发为事件 (类型 4)
                EventListData template = new EventListData();
                template.setEventType("4");
                template.setEventName("发" + mType);
                template.setReceiver(StringUtil.isEmpty(mMember) ? "" : mMember);
                template.setEventTitle(mTitle);
                template.setInitTitle1(b.getString("event_hint1"));
                template.setInitTitle2(b.getString("event_hint2"));
                template.setInitTitle3(b.getString("event_hint3"));
                b.putSerializable("event_bundle", template);
                intent.putExtra("event_msg", b);
                // The bundle is built even with an empty type, but the screen starts only when a
                // type is given.
                if(StringUtil.isEmpty(mType)){
                    Toast.makeText(CustomEventActivity.this, "事件类型不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(intent);
                }
                break;
            case R.id.custom_event_tv_save:
                getContent();
                // Save rules: the type must be non-empty, and a new template may not reuse any
                // stored type.
                if(StringUtil.isEmpty(mType)){
                    Toast.makeText(CustomEventActivity.this, "事件类型不能为空", Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(mEventId)&&mCloudDBOperation.queryEventByType(mType)){
                    Toast.makeText(CustomEventActivity.this, "已有此事件类型，请重新填写类型", Toast.LENGTH_SHORT).show();
                }else if(!StringUtil.isEmpty(mEventId)&&mCloudDBOperation.queryEventByType(mType)&&!mCloudDBOperation.findEventModeByEventId(mEventId).getEventName().equals(mType)){
                    Toast.makeText(CustomEventActivity.this, "已有此事件类型，请重新填写类型", Toast.LENGTH_SHORT).show();
                }else{
                    // Nothing is written locally here; the local write waits for the server reply
                    // in mHandler.
                    sendMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description传递参数发送消息
     * */
    public void sendMessage() {
        // Sends the form as form parameters; the server's reply comes back to mHandler as a
        // MAKE_TEMPLATES message.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        // This is null for a new template, and the id the server returns is what gets stored.
        nvps.add(new BasicNameValuePair("tmp_event_id", mEventId));
        nvps.add(new BasicNameValuePair("event_temp_name", mType));
        // Receivers are left out altogether when there are none, not sent empty.
        if(!StringUtil.isEmpty(mMember)){
            nvps.add(new BasicNameValuePair("init_recv_uids", mMember));
        }
        nvps.add(new BasicNameValuePair("event_title", mTitle));
        // Empty hints are skipped, so typing only hints one and three gives
        // [{"init_title":hint1},{"init_title":hint3}].
        JSONArray array = new JSONArray();
        if(!StringUtil.isEmpty(mPart1)){
            JSONObject json = new JSONObject();
            try {
                json.put("init_title", mPart1);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(!StringUtil.isEmpty(mPart2)){
            JSONObject json = new JSONObject();
            try {
                json.put("init_title", mPart2);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(!StringUtil.isEmpty(mPart3)){
            JSONObject json = new JSONObject();
            try {
                json.put("init_title", mPart3);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        nvps.add(new BasicNameValuePair("event_contents", array.toString()));
        // The message comes from mHandler, so the HTTP client's reply is handled on the thread
        // that owns this handler.
        MyMessage.MakeCustomModelMessage make = new MyMessage.MakeCustomModelMessage(mHandler.obtainMessage(MAKE_TEMPLATES));
        make.mApi = "/api/event/make_templates";
        make.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(make);
    }

    /**
     * Created when the activity is built, so it binds to that thread's looper and its callbacks
     * may touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JSONObject object = null;
            switch (msg.what) {
                case MAKE_TEMPLATES:

                    // Only arg1 of 0 is handled; any other value leaves the screen open with
                    // nothing saved.
                    if (msg.arg1 == 0) {

                        object = (JSONObject) msg.obj;
                        try {
                            // The id returned by the server replaces mEventId, so a new template
                            // is stored locally under its server id.
                            mEventId = object.getString("tmp_event_id");
                            insertOrUpdataData(mEventId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The screen closes after a success reply even when reading the id failed,
                        // and in that case nothing is stored locally.
                        finish();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加图片
     */
    @Override
    public void addImage() {
        ((DialerApp) CustomEventActivity.this.getApplication()).setmEventToWhere("2");
        // Same chooser hand-off as the add icon in onClick, started here from the grid's add cell.
        getContent();
        Intent resetI = new Intent(CustomEventActivity.this,ChooseContactByTeamActivity.class);
        resetI.setAction("events_add_receiver");
        Bundle b1 = new Bundle();
        b1.putString("type", "5");
        b1.putString("event_type", mType);
        if(StringUtil.isEmpty(mMember)){
            b1.putString("event_receiver", "");

        }else{
            b1.putString("event_receiver", mMember);

        }
        b1.putString("event_tmp_id", mEventId);
        b1.putString("event_theme", mTitle);
        b1.putString("event_hint1", mPart1);
        b1.putString("event_hint2", mPart2);
        b1.putString("event_hint3", mPart3);
        EventListData receivers = new EventListData();
        receivers.setReceiver(b1.getString("event_receiver"));
        b1.putSerializable("event_bundle", receivers);
        resetI.putExtra("event_msg", b1);
        startActivity(resetI);
    }
    /**
     * 删除图片
     */
    @Override
    public void delImage(int position) {
        // Rebuilds both the receiver JSON and the grid without the tapped entry, since the grid
        // data and mMember must stay in step.
        ArrayList<HashMap<String, Object>> list2 = new ArrayList<HashMap<String,Object>>();
        StringBuilder s = new StringBuilder();
        try{
            // With no receivers mMember is empty, so parsing fails and the catch leaves everything
            // unchanged.
            JSONArray mUserIds = new JSONArray(mMember);
            JSONArray mUserIds2 = new JSONArray();
            for(int i=0;i<mUserIds.length();i++){

                JSONObject json = mUserIds.getJSONObject(i);
                // Entries whose user_id differs from the tapped one are kept; a matching id drops
                // the entry, except id "0", which is dropped only when the name also matches.
                if(json.get("user_id").equals(mEventReceiverGrid.getData().get(position).get("user_id"))){
                    // 用户 id 为 "0" 时按名字区分
                    if("0".equals(json.get("user_id"))){
                        if(!json.get("user_name").equals(mEventReceiverGrid.getData().get(position).get("text"))){
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            mUserIds2.put(json);
                            s.append((json.get("user_name") + ","));
                            map.put("text", json.get("user_name"));
                            map.put("icon", json.get("user_image").toString());
                            map.put("user_id", json.getString("user_id"));
                            list2.add(map);
                        }
                    }

                }else{
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    mUserIds2.put(json);
                    s.append((json.get("user_name") + ","));
                    map.put("text", json.get("user_name"));
                    map.put("icon", json.get("user_image").toString());
                    map.put("user_id", json.getString("user_id"));
                    list2.add(map);
                }
            }
            // Removing the last receiver clears the text and brings back the add icon in place of
            // the arrow.
            if(s.length()>0){
                mEtEventMember.setText(s.substring(0, s.length()-1));
            }else{
                mEtEventMember.setText("");
                mIvReAdd.setVisibility(View.VISIBLE);
                mIvReRight.setVisibility(View.GONE);
            }
            // An empty result is stored as "" and not as "[]", so the emptiness checks elsewhere
            // treat it as no receivers.
            if(mUserIds2.length()==0){
                mMember="";
            }else{
                mMember = mUserIds2.toString();
            }
            // A new adapter is built so the grid shows the reduced list.
            adapter = new ImageAdapter(CustomEventActivity.this,true);
            mEventReceiverGrid.initData(false,list2,adapter);
            mEventReceiverGrid.setHandleGridView(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a receiver image needs no action on this screen.
     */
    @Override
    public void queryImage(int position) {

    }

}
