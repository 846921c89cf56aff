/*
 * Hosts the form for composing a team event of one of several numbered types. The form is filled
 * from an EventListData passed under the event_msg bundle and published through the app's async
 * HTTP client. getIntentData decides which rows, labels and hints show for the event type, and
 * onClick then drives the receiver grid, the start and end time pop-ups, the image strip, and the
 * publish and discard paths. Selected photo paths live in the shared static list
 * Bimp.tempSelectBitmap; setImageMsg redraws it on every resume, and publishing, saving a draft
 * and discarding each empty it or hand it on. Publishing validates by type, then, if images exist,
 * requests upload tokens for fresh keys while the create request already lists those keys;
 * mHandler receives both replies and, on success, stores the event locally and returns to
 * MainActivity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.VoteAdapter;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CreateEventMsg;
import com.lzx.iteam.net.GetQnTokenMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.EventsMsgDB;
import com.lzx.iteam.selectimage.Bimp;
import com.lzx.iteam.selectimage.Res;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.FileUtils;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.PhotoUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;
import com.lzx.iteam.widget.gridimg.AllEasyGridView;
import com.lzx.iteam.widget.gridimg.EasyGridView;
import com.lzx.iteam.widget.gridimg.ImageAdapter;
import com.lzx.iteam.widget.kpswitch.util.KPSwitchConflictUtil;
import com.lzx.iteam.widget.selectdate.OnWheelScrollListener;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the receiver grid's add and delete callbacks (addImage, delImage) and the vote
 * list's add and remove callbacks (onUpdateAdd, onUpdateRemove), so both widgets change this
 * activity's own state.
 */
public class CreateNewEventActivity extends Activity implements OnClickListener, EasyGridView.IHandleGridView, VoteAdapter.OnUpdateLinster {

    /**
     * Values for Message.what: the token request and every create request are given a message from
     * mHandler carrying one of these, and handleMessage switches on them.
     */
    private static final int GET_QN_TOKEN = 1000;
    private static final int CREATE_NEW_EVENT = 1001;

    /**
     * Local database access used for drafts in showSavePop and for storing the created event after
     * a successful publish.
     */
    private CloudDBOperation mCloudDBOperation;

    private RelativeLayout mCreateEventTitle;
    private ScrollView mCreateEventLayout;
    private LinearLayout mEventReceiverBack;
    private RelativeLayout mEventReceiverLayout;

    private EditText mCreateEventTheme;
    private EditText mCreateEventContent;
    private EditText mEventAddress;
    private EditText mEventPart1;
    private RelativeLayout mRlEventTitle;
    private RelativeLayout mRlEventReceiver;
    private RelativeLayout mRlEventAuthor;
    private RelativeLayout mRlEventActiviteTime;
    private RelativeLayout mRlEventActiviteAddress;
    private LinearLayout mLayoutPart1;
    private TextView mTvTitle;
    private TextView mTvNoticeTitle;
    private TextView mTvNote;
    private TextView mCreateEventOk;
    private TextView mTvEventTime;
    private TextView mCreateEventContentTitle;
    private TextView mTvCreateEventTime;
    private TextView mTvCreateEventAddress;
    private TextView mCreateEventCancle;
    private ImageView mCreateEventAddReceiverArrow;
    private ImageView mCreateEventAddReceiver;
    private View mViewPart1;
    private RelativeLayout mRlMoreVoteNumber;
    private RelativeLayout mRlEndTime;
    private RelativeLayout mRlOpenQrcode;

    private MyListView mVoteList;

    /**
     * Backing list for the vote option rows. It is refilled from the row EditTexts before each add
     * or remove and held to at most 10 entries by onUpdateAdd.
     */
    private ArrayList<String> mVoteData;
    private TextView mTvVoteNumber;
    /**
     * 最多选几项
     */
    public int mMaxVoteNumber = 1;

    /**
     * JSON array text of the chosen receivers, each object carrying user_name, user_id, user_image
     * and contact_id. It is sent as recv_members, passed on to the contact chooser, and rewritten
     * by delImage.
     */
    private String mReceiverMsg = "";

    private TextView mCreateEventReceiverName;

    private EditText mEventAuthor;


    /**
     * Receiver avatar grid. Each time the receiver list changes it is re-initialised with a new
     * ImageAdapter and the new item list.
     */
    private AllEasyGridView easyGridView;

    private ImageAdapter adapter;

    /**
     * One {"type":"1","data":key} object per selected image, built when publishing. Its length is
     * the number of upload completions that setPhoto waits for.
     */
    private JSONArray imageArray;

    private CreateNewEventActivity mActivity;

    private PopupWindow mMoreWindow;

    private LinearLayout mLlCreateEventImage;

    /**
     * Read from the "avatar" preference in getIntentData and passed to every CreateEventMsg.
     */
    private String mEventAvatar;

    /**
     * One single-entry map per selected image, from upload key to compressed bytes, filled on
     * publish and read once the token reply arrives. The map is empty when the path could not be
     * decoded.
     */
    private List<Map<String, byte[]>> keyByte = new ArrayList<>();

    /**
     * 选择图片
     */
    private ImageView mSelectIv;
    /**
     * 拍照
     */
    private ImageView mIvTakePhoto;

    /**
     * 选择图片所在的容器
     */
    private HorizontalScrollView mImageHScrollView;
    /**
     * 横向的Iamge的存放位置
     */
    private LinearLayout mImageHLinearLayout;
    /**
     * Wrapper around the image strip; it is hidden together with the form while the receiver panel
     * is open.
     */
    private LinearLayout mShowImageLayout;

    /**
     * 拍照保存的图片路径
     */
    private String mFilePath;


    /**
     * Help row; its click opens a help page chosen by event type.
     */
    private LinearLayout mLayoutHelp;

    /**
     * 数据库id
     */
    private String mEventId;

    /**
     * Created in onCreate.
     */
    private EventsMsgDB mEventDB;

    /**
     * Duration chooser for the end time; rebuilt on each open of showContinueDateSelectPop.
     */
    private PopupWindow mTimeContinuePop;

    /**
     * Shows only the end hour and minute, e.g. "  15:40", never the end date.
     */
    private TextView mTvEndTime;

    /**
     * 是否二维码  0是关闭  1是开启
     */
    private String isQrcode = "1";
    /**
     * Its checked state is the one source for is_qrcode: getNotice reads it, while setNotice and
     * the row click change it. initView starts it checked, matching the "1" default of isQrcode.
     */
    private ToggleButton mTbQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. The preference helper is read by getIntentData, the
        // current date fields seed every picker, and the views must exist before getIntentData
        // fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_event_layout);
        mActivity = this;
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        mCloudDBOperation = new CloudDBOperation(this);
        mEventDB = new EventsMsgDB(this);
        c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March (2) is kept as 3; the wheels and every c.set
        // subtract 1 again.
        curMonth = c.get(Calendar.MONTH) + 1;
        curDate = c.get(Calendar.DAY_OF_MONTH);
        curHour = c.get(Calendar.HOUR_OF_DAY);
        curMinute = c.get(Calendar.MINUTE);
        initView();
        Res.init(this);
        getIntentData();
    }

    /**
     * Only looks up views and wires clicks. Which rows are visible for each event type is decided
     * later in getIntentData.
     */
    private void initView() {

        mCreateEventTitle = (RelativeLayout) findViewById(R.id.rl_create_event_title);
        mEventReceiverLayout = (RelativeLayout) findViewById(R.id.event_receiver_layout);
        mCreateEventLayout = (ScrollView) findViewById(R.id.sv_create_event);
        mCreateEventCancle = (TextView) findViewById(R.id.create_event_cancle);
        mCreateEventOk = (TextView) findViewById(R.id.create_event_ok);
        mCreateEventReceiverName = (TextView) findViewById(R.id.tv_create_event_receiver_name);
        mCreateEventTheme = (EditText) findViewById(R.id.tv_create_event_theme_name);
        mCreateEventContentTitle = (TextView) findViewById(R.id.tv_create_event_content);
        mCreateEventContent = (EditText) findViewById(R.id.tv_create_event_content_name);
        mCreateEventAddReceiver = (ImageView) findViewById(R.id.iv_create_event_receiver_add);
        mCreateEventAddReceiverArrow = (ImageView) findViewById(R.id.iv_create_event_receiver_add_arrow);
        mEventReceiverBack = (LinearLayout) findViewById(R.id.event_receiver_back);
        easyGridView = (AllEasyGridView) findViewById(R.id.aegv_event_receiver);
        mRlEventTitle = (RelativeLayout) findViewById(R.id.rl_event_title);
        mRlEventReceiver = (RelativeLayout) findViewById(R.id.rl_create_event_receiver);
        mRlEventAuthor = (RelativeLayout) findViewById(R.id.rl_event_public_title);
        mTvNoticeTitle = (TextView) findViewById(R.id.tv_create_event_theme);
        mEventAuthor = (EditText) findViewById(R.id.tv_create_event_public_theme_name);

        mRlEventReceiver.setOnClickListener(this);
        mCreateEventContentTitle.setOnClickListener(this);
        mEventReceiverBack.setOnClickListener(this);
        mCreateEventCancle.setOnClickListener(this);
        mCreateEventOk.setOnClickListener(this);
        mCreateEventAddReceiver.setOnClickListener(this);


        mTvNote = (TextView) findViewById(R.id.create_event_tv_note);
        mLayoutHelp = (LinearLayout) findViewById(R.id.event_ll_help);
        mLayoutHelp.setOnClickListener(this);

        mEventPart1 = (EditText) findViewById(R.id.et_event_part1);
        mLayoutPart1 = (LinearLayout) findViewById(R.id.ll_event_part1);
        mTvTitle = (TextView) findViewById(R.id.create_event_title);
        mViewPart1 = findViewById(R.id.view_event_part1);

        mRlEventActiviteTime = (RelativeLayout) findViewById(R.id.rl_create_event_active_time);
        mRlEventActiviteAddress = (RelativeLayout) findViewById(R.id.rl_event_active_layout);

        mTvEventTime = (TextView) findViewById(R.id.tv_create_event_active_time);
        mEventAddress = (EditText) findViewById(R.id.tv_create_event_active_address);


        mRlEventActiviteTime.setOnClickListener(this);
        mVoteList = (MyListView) findViewById(R.id.creat_vote_list);


        mSelectIv = (ImageView) findViewById(R.id.create_event_iv_select);
        mSelectIv.setOnClickListener(this);
        mIvTakePhoto = (ImageView) findViewById(R.id.create_event_iv_photo);
        mIvTakePhoto.setOnClickListener(this);
        mImageHScrollView = (HorizontalScrollView) findViewById(R.id.create_event_h_scrollview);
        mImageHLinearLayout = (LinearLayout) findViewById(R.id.create_event_h_gallery);
        mShowImageLayout = (LinearLayout) findViewById(R.id.create_add_image_layout);

        mRlMoreVoteNumber = (RelativeLayout) findViewById(R.id.rl_create_event_vote_more);
        mTvVoteNumber = (TextView) findViewById(R.id.tv_create_event_vote_num);
        mRlMoreVoteNumber.setOnClickListener(this);

        mRlEndTime = (RelativeLayout) findViewById(R.id.rl_create_event_active_endtime);
        mRlOpenQrcode = (RelativeLayout) findViewById(R.id.rl_event_qrcode_notice);
        mRlEndTime.setOnClickListener(this);
        mRlOpenQrcode.setOnClickListener(this);
        mTvCreateEventTime = (TextView) findViewById(R.id.tv_event_active_time);
        mTvCreateEventAddress = (TextView) findViewById(R.id.tv_active_address);

        mLlCreateEventImage = (LinearLayout) findViewById(R.id.event_ll_image_select);


        mTvEndTime = (TextView) findViewById(R.id.tv_create_event_active_endtime);
        mTbQrcode = (ToggleButton) findViewById(R.id.tb_qrcode_notice);
        mTbQrcode.setChecked(true);
    }

    /**
     * 设置是否开启二维码
     *
     * @param s
     */
    private void setNotice(String s) {
        // Any value other than "0" or "1" leaves the toggle as it is.
        if ("0".equals(s)) {
            mTbQrcode.setChecked(false);
        } else if ("1".equals(s)) {
            mTbQrcode.setChecked(true);
        }
    }

    /**
     * 返回二维码状态
     *
     * @return
     */
    private String getNotice() {
        // Maps the toggle to the "1"/"0" text sent as is_qrcode and stored in drafts.
        String s = "";
        if (mTbQrcode.isChecked()) {
            s = "1";
        } else {
            s = "0";
        }
        return s;
    }

    /* 动态展示数据初始化内容
    */
    @SuppressWarnings("unchecked")
    private void getIntentData() {
        // All form state comes from the incoming intent. Without an event_msg bundle nothing below
        // runs, and the fields keep their defaults.
        Intent intent = getIntent();
        mEventAvatar = mPreferenceUtil.getString("avatar", "");


        // A draft and a form handed to the contact chooser both use this event_msg/event_bundle
        // layout, the same keys addImage and the receiver-add click write.
        if (intent.getBundleExtra("event_msg") != null) {
            Bundle bundle = intent.getBundleExtra("event_msg");
            EventListData eventData = (EventListData) bundle.getSerializable("event_bundle");
            mEventId = eventData.getEventId();
            mEventType = eventData.getEventType();
            mEventName = eventData.getEventName();
            mReceiverMsg = eventData.getReceiver();
            mEventTheme = eventData.getEventTitle();
            mPart1 = eventData.getContent1();
            mHintPart1 = eventData.getInitTitle1();
            //投票选项集合的字符串
            mPassVoteData = eventData.getContent1();
            // An empty maximum, as in a brand-new vote, falls back to one allowed choice.
            if (!StringUtil.isEmpty(eventData.getVoteMaxNumber())) {
                mMaxVoteNumber = Integer.parseInt(eventData.getVoteMaxNumber());
            } else {
                mMaxVoteNumber = 1;
            }
            //如果是草稿处理图片的
            images = eventData.getThumbImage();
            // Stored images are a comma list. String.split drops trailing empty strings, so
            // "a.jpg,b.jpg," as built by the discard check gives two paths.
            if (!StringUtil.isEmpty(images)) {
                String[] str = images.split(",");
                for (String s : str) {
                    Bimp.tempSelectBitmap.add(s);
                }
            }

            String time = eventData.getActivityTime();
            String endTime = eventData.getEndTime();
            String qrcode = eventData.getIsQrcode();
            // "0" is what the draft and chooser paths write when no start was chosen ("" +
            // mStartTime with mStartTime 0), so it is treated as no start.
            if (!StringUtil.isEmpty(time) && !"0".equals(time)) {
                mStartTime = Long.parseLong(time);
                mEventActiviteTime = DateUtil.getAllTime(mStartTime);
                mStartMonth = DateUtil.getMonth(mStartTime);
                mStartDay = DateUtil.getDay(mStartTime);
            }

            // The end label is set only when the end clock is not 00:00. This matches
            // createNewReg, which sends end_datetime "0" for an end at 00:00.
            if (!StringUtil.isEmpty(endTime)) {
                mEndTime = Long.parseLong(endTime);
                mEndHour = DateUtil.getHour(mEndTime);
                mEndMinute = DateUtil.getMinute(mEndTime);
                if (mEndHour != 0 || mEndMinute != 0) {
                    mEventEndTime = DateUtil.getHourAndMin(mEndTime);
                }
            }

            if (!StringUtil.isEmpty(qrcode)) {
                isQrcode = qrcode;
            }

            mEventActiviteAddress = eventData.getActivitySite();
            mAuthor = eventData.getAuthor();
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            try {
                // Each receiver object becomes a grid item map (text, user_id, icon, contact_id),
                // and its name is appended to the label list. If mReceiverMsg is not a JSON array,
                // or the array is empty so substring(0, -1) throws, the catch leaves the label
                // unset; the grid below is still built from the items parsed so far.
                JSONArray arr = new JSONArray(mReceiverMsg);
                for (int i = 0; i < arr.length(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    JSONObject object = arr.getJSONObject(i);
                    builder.append(object.get("user_name") + ",");
                    map.put("text", object.get("user_name"));
                    map.put("user_id", object.getString("user_id"));
                    map.put("icon", object.get("user_image").toString());
                    map.put("contact_id", object.get("contact_id"));
                    list.add(map);
                }
                // Drops the last comma, e.g. "A,B," becomes "A,B".
                mCreateEventReceiverName.setText(builder.substring(0, builder.length() - 1));
                if (mCreateEventReceiverName.getText().toString().trim().length() > 0) {
                    Message message = mHandler.obtainMessage(0);
                    message.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The screen title is the event name, which createNewEvent later turns into
            // event_templ_name.
            mTvTitle.setText(mEventName);

            // The theme row shows whenever a theme exists. For type "4" it shows even when the
            // theme is empty.
            if (!StringUtil.isEmpty(mEventTheme)) {
                mRlEventTitle.setVisibility(View.VISIBLE);
                mCreateEventTheme.setText(mEventTheme);
            } else if (mEventType.equals("4")) {
                mRlEventTitle.setVisibility(View.VISIBLE);
                mCreateEventTheme.setText("");
            }

            // Each type branch sets the note text, the label texts and which rows show. Type 1
            // adds the author row; 7 and 9 add time and address rows; 8 replaces the content box
            // with the vote list; 9 also adds the end time and QR rows and hides the image picker.
            // Any other type gets a six-line content box.
            if (mEventType.equals("1")) {
                mTvNote.setText(getString(R.string.event_an));
                mRlEventTitle.setVisibility(View.VISIBLE);
                mTvNoticeTitle.setText("公告标题: ");
                mRlEventAuthor.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(mAuthor)) {
                    mEventAuthor.setText(mAuthor);
                }
                mLayoutPart1.setVisibility(View.VISIBLE);
                mViewPart1.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(mPart1)) {
                    mEventPart1.setText(mPart1);
                } else {
                    mEventPart1.setHint("公告内容");
                }
            } else if (mEventType.equals("7")) {
                mTvNote.setText(getString(R.string.event_active));
                mRlEventTitle.setVisibility(View.VISIBLE);
                mTvNoticeTitle.setText("活动主题: ");
                mRlEventActiviteTime.setVisibility(View.VISIBLE);
                mRlEventActiviteAddress.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(mAuthor)) {
                    mEventAuthor.setText(mAuthor);
                }
                if (!StringUtil.isEmpty(mEventActiviteTime)) {
                    mTvEventTime.setText(mEventActiviteTime);
                }
                if (!StringUtil.isEmpty(mEventActiviteAddress)) {
                    mEventAddress.setText(mEventActiviteAddress);
                }
                mLayoutPart1.setVisibility(View.VISIBLE);
                mViewPart1.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(mPart1)) {
                    mEventPart1.setText(mPart1);
                } else {
                    mEventPart1.setHint("活动内容");
                }
            } else if (mEventType.equals("8")) {
                mTvNote.setText(getString(R.string.event_vote));
                mTvVoteNumber.setText("最多选" + mMaxVoteNumber + "项");
                mRlEventTitle.setVisibility(View.VISIBLE);
                mRlMoreVoteNumber.setVisibility(View.VISIBLE);
                mTvNoticeTitle.setText("投票标题: ");
                mVoteList.setVisibility(View.VISIBLE);
                mVoteData = new ArrayList<>();
                // split with limit -1 keeps empty options, so "x,,y" restores three rows. An empty
                // string or a lone comma gives the two blank rows that a new vote starts with.
                if (StringUtil.isEmpty(mPassVoteData) || ",".equals(mPassVoteData)) {
                    mVoteData.add("");
                    mVoteData.add("");
                } else {
                    String[] mVoteStr = mPassVoteData.split(",", -1);
                    for (int i = 0; i < mVoteStr.length; i++) {
                        mVoteData.add(mVoteStr[i]);
                    }
                }
                // The adapter reports row add and remove taps back through onUpdateAdd and
                // onUpdateRemove.
                mVoteAdapter = new VoteAdapter(mVoteData, this);
                mVoteAdapter.setOnUpdateLinster(this);
                mVoteList.setAdapter(mVoteAdapter);
            } else if (mEventType.equals("9")) {
                mTvNote.setText(getString(R.string.event_reg));
                mTvNoticeTitle.setText("签到主题: ");
                mTvCreateEventTime.setText("签到时间: ");
                mTvCreateEventAddress.setText("地点: ");
                mLlCreateEventImage.setVisibility(View.GONE);
                mRlEventActiviteTime.setVisibility(View.VISIBLE);
                mRlEventActiviteAddress.setVisibility(View.VISIBLE);
                mRlEndTime.setVisibility(View.VISIBLE);
                mRlOpenQrcode.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(mEventActiviteTime)) {
                    mTvEventTime.setText(mEventActiviteTime);
                }
                if (!StringUtil.isEmpty(mEventEndTime)) {
                    mTvEndTime.setText(mEventEndTime);
                }
                setNotice(isQrcode);
                if (!StringUtil.isEmpty(mEventActiviteAddress)) {
                    mEventAddress.setText(mEventActiviteAddress);
                }
                mLayoutPart1.setVisibility(View.VISIBLE);
                mViewPart1.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(mPart1)) {
                    mEventPart1.setText(mPart1);
                } else {
                    mEventPart1.setHint("备注");
                }
            } else {
                mTvNote.setText(getString(R.string.event_normal));
                mLayoutPart1.setVisibility(View.VISIBLE);
                // Types without their own rows get a taller content box instead.
                mEventPart1.setMinLines(6);
                mViewPart1.setVisibility(View.GONE);
                if (!StringUtil.isEmpty(mPart1)) {
                    mEventPart1.setText(mPart1);
                } else if (!StringUtil.isEmpty(mHintPart1)) {
                    mEventPart1.setHint("请填写" + mHintPart1);
                } else {
                    mEventPart1.setHint("请填写内容");
                }
            }

            // The grid is set up after the type branches with whatever receivers were parsed, and
            // this activity handles its add and delete callbacks.
            adapter = new ImageAdapter(this, true);
            easyGridView.initData(false, list, adapter);
            easyGridView.setHandleGridView(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any receiver, typed text, chosen time or selected image counts as unsaved work and
            // opens the draft pop-up. Otherwise the photo state is dropped and the screen closes.
            case R.id.create_event_cancle:  //取消
                //如果有发件人 和内容 或标题 内容其中的一个 说明有更改
                if ((mCreateEventReceiverName.getText().toString().length() > 0) ||
                        (mCreateEventTheme.getText().toString().length() > 0) ||
                        (mEventPart1.getText().toString().length() > 0) ||
                        (mTvEventTime.getText().toString().length() > 0) ||
                        (mEventAddress.getText().toString().length() > 0) ||
                        (mEventAuthor.getText().toString().length() > 0) ||
                        (Bimp.tempSelectBitmap.size() > 0)
                        ) {
                    // Builds the comma list with a trailing comma; showSavePop stores it as the
                    // draft's thumbnails, and getIntentData splits it back.
                    StringBuilder sb = new StringBuilder();
                    if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                        for (String key : Bimp.tempSelectBitmap) {
                            sb.append(key + ",");
                        }
                        images = sb.toString();
                    } else {
                        images = "";
                    }
                    showSavePop();
                } else {
                    Bimp.deleteAllPhoto();
                    finish();
                }
                // getCurrentFocus() returns null when no view has focus. The catch keeps that from
                // stopping the click once the pop-up is already shown.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //帮助
            case R.id.event_ll_help:
                // Each known type maps to a help page title and a page type number for
                // WebViewActivity. An unknown type sends an empty title and type 0.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                String title = "";
                int type = 0;
                if ("4".equals(mEventType)) {
                    title = "如何发布事件?";
                    type = 9;
                } else if ("1".equals(mEventType)) {
                    title = "如何发布公告?";
                    type = 6;
                } else if ("7".equals(mEventType)) {
                    title = "如何发布活动?";
                    type = 6;
                } else if ("8".equals(mEventType)) {
                    title = "如何发布投票?";
                    type = 7;
                } else if ("9".equals(mEventType)) {
                    title = "如何发布会议通知?";
                    type = 8;
                }
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            /**
             * 发布
             */
            case R.id.create_event_ok: {
                // Checks run in order, and the first failure shows a toast and returns before any
                // dialog or request. The order is: receivers, theme, then for types 7 and 9 the
                // start time, for 9 the end time, and the address; then content, and for votes at
                // least two options.
                if (mCreateEventReceiverName.getText().toString().length() == 0) {
                    Toast.makeText(this, "对不起，您至少要选择一位收件人", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isEmpty(mCreateEventTheme.getText().toString())) {
                    Toast.makeText(this, "对不起，主题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEventType.equals("7") || mEventType.equals("9")) { //活动和签到
                    if (StringUtil.isEmpty(mEventActiviteTime)) {
                        Toast.makeText(this, "对不起，时间不能不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mStartTime < System.currentTimeMillis()) {
                        Toast.makeText(this, "对不起，时间已经过时", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (mEventType.equals("9")) {
                        // For 9, an end of 0 means none was chosen, or the end picker rejected its
                        // input and cleared it.
                        if (mEndTime == 0) {
                            Toast.makeText(this, "对不起，结束时间不能不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (mEndTime < mStartTime) {
                            Toast.makeText(this, "结束时间小于签到时间，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (StringUtil.isEmpty(mEventAddress.getText().toString())) {
                        Toast.makeText(this, "对不起，地点不能不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Votes carry their text in the option rows, and type 9 treats the content box as
                // an optional note, so only the other types require content.
                if (!mEventType.equals("8") && !mEventType.equals("9") && StringUtil.isEmpty(mEventPart1.getText().toString().trim())) {
                    Toast.makeText(this, "对不起，内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> data = new ArrayList<>();

                // Empty options are dropped here, so blanks between filled rows do not count.
                // "A,,B" gives two options and passes; "A,," gives one and fails.
                if (mEventType.equals("8")) {
                    //解析投票内容
                    mPassVoteData = getPassVoteData();
                    String[] str = mPassVoteData.split(",");
                    for (int i = 0; i < str.length; i++) {
                        if (!StringUtil.isEmpty(str[i])) {
                            data.add(str[i]);
                        }
                    }
                    if (data.size() < 2) {
                        Toast.makeText(this, "至少填写两项", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                //上传图片
                httpReqDlgShow();
                // For each selected path: decode, compress, give it a fresh key, and record key
                // and bytes in keyByte and the key in imageArray. imageArray and the counters are
                // reset first so an earlier publish attempt leaves nothing behind.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    imageArray = new JSONArray();
                    keyByte.clear();
                    mImageCount = 0;
                    mUploadFailed = false;

                    StringBuilder sb = new StringBuilder();
                    for (String key : Bimp.tempSelectBitmap) {
                        Map<String, byte[]> mm = new HashMap<>();
                        // The key is a random UUID text followed by the current milliseconds, so
                        // two images handled in the same millisecond still get different keys.
                        String imageKey = UUID.randomUUID().toString() + System.currentTimeMillis();
                        // Only one decoded bitmap is held at a time: the previous one is recycled
                        // before the next path is read.
                        if (mBitMap != null) {
                            if (!mBitMap.isRecycled()) {
                                mBitMap.recycle();
                            }
                            mBitMap = null;
                        }
                        mBitMap = PhotoUtil.readBitmapFromPath(this, key,true);
                        // A path that decodes to nothing leaves mm empty, but its key is still
                        // listed in sb and imageArray.
                        if (mBitMap != null && !mBitMap.isRecycled()) {
                            byte[] vv = PhotoUtil.compressImage(mBitMap);
                            mm.put(imageKey, vv);
                        }
                        sb.append(imageKey + ",");
                        keyByte.add(mm);
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("type", "1");
                            obj.put("data", imageKey);
                            imageArray.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Strips the trailing comma, e.g. "k1,k2," becomes "k1,k2". The create request
                    // below is sent right away with these keys as its attachment; the bytes are
                    // uploaded only after the token reply reaches mHandler.
                    getQnToken(sb.substring(0, sb.length() - 1));
                }

                /**
                 * 新增活动
                 */
                if (mEventType.equals("7")) {
                    // Each of types 7, 8 and 9 has its own request builder. The returns keep
                    // createNewEvent, which handles every other type, from also running.
                    createNewActive();
                    return;
                }

                if (mEventType.equals("8")) {
                    createNewVote(data);
                    return;
                }

                if (mEventType.equals("9")) {
                    createNewReg();
                    return;
                }

                //新增普通事项公告
                createNewEvent();
            }
            break;
            /**
             * 发件人发布
             */
            case R.id.rl_create_event_receiver:
                // The receiver panel replaces the form only when at least one receiver is named.
                // The back button in the panel, or the back key, brings the form back.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCreateEventReceiverName.getText().toString().length() > 0) {
                    mCreateEventTitle.setVisibility(View.GONE);
                    mEventReceiverLayout.setVisibility(View.VISIBLE);
                    mCreateEventLayout.setVisibility(View.GONE);
                    mShowImageLayout.setVisibility(View.GONE);
                }
                break;
            /**
             * 加号跳转到添加人
             */
            case R.id.iv_create_event_receiver_add:
                ((DialerApp) getApplication()).setmEventToWhere("1");
                // Packs the whole form into the same event_msg/event_bundle layout that
                // getIntentData reads before opening the chooser.
                Intent receiverIntent = new Intent(this, ChooseContactByTeamActivity.class);
                receiverIntent.setAction("events_add_receiver");
                Bundle bundle = new Bundle();

                EventListData eventData = new EventListData();
                eventData.setEventType(mEventType);
                eventData.setEventId(mEventId);
                eventData.setEventName(mTvTitle.getText().toString().trim());
                if (mReceiverMsg == null) {
                    eventData.setReceiver("");
                } else {
                    eventData.setReceiver(mReceiverMsg);
                }
                eventData.setEventTitle(mCreateEventTheme.getText().toString().trim());
                eventData.setContent1(mEventPart1.getText().toString().trim());
                // content2 and content3 get the same text as content1.
                eventData.setContent2(mEventPart1.getText().toString().trim());
                eventData.setContent3(mEventPart1.getText().toString().trim());
                eventData.setInitTitle1(mHintPart1);
                eventData.setAuthor(mEventAuthor.getText().toString().trim());
                eventData.setActivityTime("" + mStartTime);
                eventData.setVoteMaxNumber("" + mMaxVoteNumber);
                // mEndTime is rebuilt from the current year, the start month and day, and the end
                // hour and minute. It is not taken from the stored end fields.
                c.set(curYear, mStartMonth - 1, mStartDay, mEndHour, mEndMinute, 0);
                mEndTime = c.getTimeInMillis();
                eventData.setEndTime("" + mEndTime);
                eventData.setIsQrcode(getNotice());
                eventData.setActivitySite(mEventAddress.getText().toString());

                // For votes, content1 holds the joined option texts instead of the unused content
                // box.
                if (mEventType.equals("8")) {
                    eventData.setContent1(getPassVoteData());
                }

                bundle.putSerializable("event_bundle", eventData);
                receiverIntent.putExtra("event_msg", bundle);
                startActivity(receiverIntent);
                break;
            /**
             * 开始时间
             */
            case R.id.rl_create_event_active_time:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDateSelectPop();
                break;
            /**
             * 结束时间
             */
            case R.id.rl_create_event_active_endtime:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An end time needs a start, because every duration choice is added to mStartTime.
                if (mStartTime == 0) {
                    Toast.makeText(mActivity, "请先选择签到时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showContinueDateSelectPop();
                break;
            /**
             * 二维码
             */
            case R.id.rl_event_qrcode_notice:
                // Tapping the row flips the toggle, which is what getNotice reads later.
                mTbQrcode.toggle();
                break;
            /**
             * 多组投票
             */
            case R.id.rl_create_event_vote_more:
                // The chosen count comes back in onActivityResult under the same request code
                // 10001, in the "number" extra.
                Intent voteNum = new Intent(mActivity, EventVoteNumActivity.class);
                voteNum.putExtra("number", mMaxVoteNumber);
                startActivityForResult(voteNum, 10001);
                break;

            case R.id.tv_create_event_content:
                // Tapping the content label focuses the content field and toggles the soft
                // keyboard.
                mCreateEventContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) mCreateEventContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            /**
             * 选择图片
             */
            case R.id.create_event_iv_select:

                // Started without a result code; onResume's setImageMsg redraws the strip from the
                // shared list when this screen returns.
                Intent wxApi = new Intent(this, ImageFileActivity.class);
                startActivity(wxApi);
                break;
            //拍一张照片
            case R.id.create_event_iv_photo:
                // Keeps the returned path for the request code 3023 branch of onActivityResult,
                // which reads the photo from it.
                mFilePath = PhotoUtil.doTakePhotoEvent(this);
                break;
            /**
             * 点击发件人返回
             */
            case R.id.event_receiver_back:
                // Restores the form, title and image strip that the receiver row click hid.
                mCreateEventTitle.setVisibility(View.VISIBLE);
                mEventReceiverLayout.setVisibility(View.GONE);
                mCreateEventLayout.setVisibility(View.VISIBLE);
                mShowImageLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * 显示草稿箱对话框
     */
    private void showSavePop() {

        // Offers three choices: save a draft, discard, or stay. Saving keeps the image files and
        // only empties the shared list; discarding deletes them through Bimp.deleteAllPhoto.
        View mainView = LayoutInflater.from(this).inflate(R.layout.event_save_pop_layout, null);

        Button yes = (Button) mainView.findViewById(R.id.event_save_yes);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存到草稿箱
                EventListData bean = new EventListData();
                // The draft bean gets a new id from the current milliseconds. mEventId only
                // decides below whether an existing draft row is updated.
                bean.setUserId(mPreferenceUtil.getString("useid", ""));
                bean.setEventType(mEventType);
                bean.setEventName(mTvTitle.getText().toString());
                bean.setReceiver(mReceiverMsg);
                bean.setEventTitle(mCreateEventTheme.getText().toString().trim());
                bean.setEventId("" + System.currentTimeMillis());
                bean.setUpdateTime(System.currentTimeMillis() + "");
                bean.setVoteMaxNumber("" + mMaxVoteNumber);
                if (mEventType.equals("8")) {
                    bean.setContent1(getPassVoteData());
                } else {
                    bean.setInitTitle1(mHintPart1);
                    bean.setContent1(mEventPart1.getText().toString().trim());
                }
                bean.setAuthor(mEventAuthor.getText().toString().trim());
                bean.setActivityTime("" + mStartTime);
                // End time and QR setting are stored only for type 9. The end is rebuilt from the
                // start day and the end clock, as in the receiver-add click.
                if (mEventType.equals("9")) {
                    c.set(curYear, mStartMonth - 1, mStartDay, mEndHour, mEndMinute, 0);
                    mEndTime = c.getTimeInMillis();
                    bean.setEndTime("" + mEndTime);
                    bean.setIsQrcode(getNotice());
                }
                bean.setThumbImage(images);
                bean.setActivitySite(mEventAddress.getText().toString().trim());
                // A form opened from a draft whose row still exists updates that row. A new form,
                // or an id with no draft row, inserts a new one.
                if (StringUtil.isEmpty(mEventId)) {
                    mCloudDBOperation.insertEventDrafts(bean);
                } else if (mCloudDBOperation.queryEventDraftsById(mEventId)) {
                    mCloudDBOperation.updataEventDrafts(mEventId, bean);
                } else {
                    mCloudDBOperation.insertEventDrafts(bean);
                }
                // The unread draft counter goes up on every save, including updates of an existing
                // draft.
                int unRead = mPreferenceUtil.getInt("draft_event_unread", 0);
                mPreferenceUtil.save("draft_event_unread", unRead + 1);
                mMoreWindow.dismiss();
                Toast.makeText(CreateNewEventActivity.this, "草稿保存成功", Toast.LENGTH_SHORT).show();
                Bimp.tempSelectBitmap.clear();
                finish();
            }
        });

        Button no = (Button) mainView.findViewById(R.id.event_save_no);
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreWindow.dismiss();
                // Discarding also clears the draft_event_id preference.
                mPreferenceUtil.save("draft_event_id", "");
                Bimp.deleteAllPhoto();
                finish();
            }
        });

        Button cancel = (Button) mainView.findViewById(R.id.event_save_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreWindow.dismiss();
            }
        });

        //实例化PopupWindow
        mMoreWindow = new PopupWindow(this);
        // A background drawable together with focusable and outside-touchable lets the PopupWindow
        // close on a tap outside it or on the back key.
        mMoreWindow.setBackgroundDrawable(new BitmapDrawable());
        mMoreWindow.setFocusable(true);
        mMoreWindow.setTouchable(true);
        mMoreWindow.setOutsideTouchable(true);

        //设置显示内容
        mMoreWindow.setContentView(mainView);
        mMoreWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mMoreWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mMoreWindow.setAnimationStyle(R.style.bottomStyle);

        //在底端显示
        mMoreWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
        //刷新状态
        mMoreWindow.update();

        //触摸外部销毁
        mainView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMoreWindow.dismiss();
                return false;
            }
        });
    }


    private PopupWindow mDateSelectPop;

    /**
     * Builds fresh wheels on each call and preselects the previous pick, or the current date and
     * time when there is none. Confirming writes the five start fields and keeps the result only
     * if isOverTime finds the moment still ahead.
     */
    public void showDateSelectPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.select_date_pop_layout, null);
        year = (WheelView) view.findViewById(R.id.new_year);
        initYear(curYear);
        month = (WheelView) view.findViewById(R.id.new_month);
        initMonth();
        day = (WheelView) view.findViewById(R.id.new_day);
        // The day wheel starts sized for the chosen start's month (the current month when none)
        // and changes when the month wheel scrolls.
        initDay(mStartYear != 0 ? mStartYear : curYear, mStartMonth != 0 ? mStartMonth : curMonth);

        if (mStartYear != 0) {
            // The year wheel holds only curYear and curYear + 1, so the item is the year minus
            // curYear; next year is item 1.
            year.setCurrentItem(mStartYear - curYear);
        } else {
            year.setCurrentItem(0);
        }
        if (mStartMonth != 0) {
            month.setCurrentItem(mStartMonth - 1);
        } else {
            month.setCurrentItem(curMonth - 1);
        }
        if (mStartDay != 0) {
            day.setCurrentItem(mStartDay - 1);
        } else {
            day.setCurrentItem(curDate - 1);
        }

        hour = (WheelView) view.findViewById(R.id.new_hour);
        initHour();

        mins = (WheelView) view.findViewById(R.id.new_mins);
        initMins();
        // The hour item equals the hour (0–23). A stored start hour of 0 counts as unset here, so
        // that case reopens at the current hour.
        if (mStartHour != 0) {
            hour.setCurrentItem(mStartHour);
        } else {
            hour.setCurrentItem(curHour);
        }
        int current;
        if (mStartMinute != 0) {
            current = mStartMinute / 5 - 1;
        } else {
            current = curMinute / 5;
        }
        // Minute item i stands for i × 5 minutes, as read back at 978. A chosen minute reopens
        // unchanged (one is taken above for the advance below). For a new start the picker
        // preselects the next 5-minute slot: 14:37 gives 37 / 5 = 7, item 8, ":40". Minutes 55–59
        // (slot 11) wrap to item 0, ":00", and the hour wheel is not moved.
        if (current == 11) {
            mins.setCurrentItem(0);
        } else {
            mins.setCurrentItem(current + 1);
        }


        TextView bt = (TextView) view.findViewById(R.id.new_set);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wheel items count from 0: month and day add 1, the hour is the item itself, and
                // minutes are the item × 5.
                mStartYear = year.getCurrentItem() + curYear;
                mStartMonth = month.getCurrentItem() + 1;
                mStartDay = day.getCurrentItem() + 1;
                mStartHour = hour.getCurrentItem();
                mStartMinute = mins.getCurrentItem() * 5;
                if (isOverTime()) {
                    // The label is the date with year, month and day characters, followed by the
                    // clock padded to two digits, e.g. a pick of 9:05 ends in "  09:05".
                    String mDate = mStartYear + "年" + mStartMonth + "月" + mStartDay + "日";
                    String mtime = String.format("  %02d:%02d", mStartHour, mStartMinute);
                    mEventActiviteTime = mDate + mtime;
                    mTvEventTime.setText(mEventActiviteTime);
                    // For type 9 the end defaults to one hour after the start, at the same minute.
                    // A start at 23:40 gives day + 1 at 00:40; the lenient Calendar rolls a day
                    // past the month's end into the next month, e.g. day 32 of a 31-day month
                    // becomes the 1st.
                    if (mEventType.equals("9")) {
                        mEndYear = mStartYear;
                        mEndMonth = mStartMonth;
                        if (mStartHour == 23) {
                            mEndDay = mStartDay + 1;
                            mEndHour = 0;
                        } else {
                            mEndDay = mStartDay;
                            mEndHour = hour.getCurrentItem() + 1;
                        }
                        mEndMinute = mins.getCurrentItem() * 5;
                        c.set(mEndYear, mEndMonth - 1, mEndDay, mEndHour, mEndMinute, 0);
                        mEndTime = c.getTimeInMillis();
                        String hourStr = String.format("  %02d:%02d", mEndHour, mEndMinute);
                        mTvEndTime.setText(hourStr);
                    }
                } else {
                    // A moment not after the current time is rejected. The start is cleared to 0
                    // and the label emptied, so publishing asks for a new time.
                    Toast.makeText(CreateNewEventActivity.this, "时间过时了，请重新选择", Toast.LENGTH_LONG).show();
                    mStartTime = 0;
                    mTvEventTime.setText("");
                }
                mDateSelectPop.dismiss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.new_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelectPop.dismiss();
            }
        });

        //实例化PopupWindow
        mDateSelectPop = new PopupWindow(this);
        mDateSelectPop.setBackgroundDrawable(new BitmapDrawable());
        mDateSelectPop.setFocusable(true);
        mDateSelectPop.setTouchable(true);
        mDateSelectPop.setOutsideTouchable(true);

        //设置显示内容
        mDateSelectPop.setContentView(view);
        mDateSelectPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mDateSelectPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDateSelectPop.setAnimationStyle(R.style.bottomStyle);

        //在底端显示
        mDateSelectPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //刷新状态
        mDateSelectPop.update();

        //触摸外部销毁
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDateSelectPop.dismiss();
                return false;
            }
        });


    }


    /**
     * Offers fixed durations added to mStartTime, or opens the clock-only end picker. Each fixed
     * choice fills the end fields and the label through setEndTime.
     */
    public void showContinueDateSelectPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.continue_time_pop_layout, null);
        TextView continueTime1 = (TextView) view.findViewById(R.id.continue_time1);
        TextView continueTime2 = (TextView) view.findViewById(R.id.continue_time2);
        TextView continueTime3 = (TextView) view.findViewById(R.id.continue_time3);
        TextView continueTime4 = (TextView) view.findViewById(R.id.continue_time4);
        TextView continueTimeOther = (TextView) view.findViewById(R.id.continue_time_other);
        TextView continueTimeCancle = (TextView) view.findViewById(R.id.continue_time_cancle);

        //30分钟
        continueTime1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 800 000 ms is 30 × 60 000, so a start at 14:40 ends at 15:10. The other
                // choices below use 1, 2 and 3 hours in milliseconds.
                mEndTime = mStartTime + 1800000;
                setEndTime();
                mTimeContinuePop.dismiss();
            }
        });
        //1小时
        continueTime2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndTime = mStartTime + 3600000;
                setEndTime();
                mTimeContinuePop.dismiss();
            }
        });
        //2小时
        continueTime3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndTime = mStartTime + 7200000;
                setEndTime();
                mTimeContinuePop.dismiss();
            }
        });
        //3小时
        continueTime4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndTime = mStartTime + 10800000;
                setEndTime();
                mTimeContinuePop.dismiss();
            }
        });

        //其他
        continueTimeOther.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other-duration choice opens showEndDateSelectPop, which reuses
                // mDateSelectPop and the shared hour and mins wheel fields.
                showEndDateSelectPop();
                mTimeContinuePop.dismiss();
            }
        });

        //取消
        continueTimeCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeContinuePop.dismiss();
            }
        });

        mTimeContinuePop = new PopupWindow(this);
        mTimeContinuePop.setBackgroundDrawable(new BitmapDrawable());
        mTimeContinuePop.setFocusable(true);
        mTimeContinuePop.setTouchable(true);
        mTimeContinuePop.setOutsideTouchable(true);
        mTimeContinuePop.setContentView(view);
        mTimeContinuePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mTimeContinuePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mTimeContinuePop.setAnimationStyle(R.style.bottomStyle);
        mTimeContinuePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        mTimeContinuePop.update();
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTimeContinuePop.dismiss();
                return false;
            }
        });

    }

    /**
     * Derives all five end fields from mEndTime, so a duration that crosses midnight moves the end
     * day as well. For example, 3 hours from 22:30 gives 01:30 on the next day, though the label
     * shows only "01:30".
     */
    private void setEndTime() {
        mEndYear = DateUtil.getYear(mEndTime);
        mEndMonth = DateUtil.getMonth(mEndTime);
        mEndDay = DateUtil.getDay(mEndTime);
        mEndHour = DateUtil.getHour(mEndTime);
        mEndMinute = DateUtil.getMinute(mEndTime);
        mTvEndTime.setText(DateUtil.getHourAndMin(mEndTime));
    }


    /**
     * 这个代码是判断选择时间是否大于当前时间
     *
     * @return
     */
    private boolean isOverTime() {
        // This is also where a wheel pick becomes mStartTime. A moment equal to or earlier than
        // the current time returns false and leaves mStartTime unchanged.
        boolean overTime = false;
        long cruTime = System.currentTimeMillis();
        c.set(mStartYear, mStartMonth - 1, mStartDay, mStartHour, mStartMinute, 0);
        long msTime = c.getTimeInMillis();

        if (msTime > cruTime) {
            mStartTime = msTime;
            overTime = true;
        }
        return overTime;
    }

    /**
     * 结束时间设定
     */
    public void showEndDateSelectPop() {
        // Picks only an end hour and minute, on the end date set with the start. An end clock
        // earlier than the start clock is rejected and clears all end fields.
        View view = LayoutInflater.from(this).inflate(R.layout.select_time_pop_layout, null);
        // The minute item is mEndMinute / 5, so 45 preselects item 9. An end at hour 0 or minute 0
        // counts as unset and opens at the current time.
        hour = (WheelView) view.findViewById(R.id.new_hour);
        initHour();

        mins = (WheelView) view.findViewById(R.id.new_mins);
        initMins();
        if (mEndHour != 0) {
            hour.setCurrentItem(mEndHour);
        } else {
            hour.setCurrentItem(curHour);
        }
        if (mEndMinute != 0) {
            mins.setCurrentItem(mEndMinute / 5);
        } else {
            mins.setCurrentItem(curMinute / 5);
        }

        TextView bt = (TextView) view.findViewById(R.id.new_set);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEndHour = hour.getCurrentItem();
                mEndMinute = mins.getCurrentItem() * 5;
                // Only hour and minute are compared with the start. An end at 15:10 against a
                // start at 15:20 is rejected, while 15:20 against 15:20 is accepted.
                if (mEndHour < mStartHour || (mEndHour == mStartHour
                        && mEndMinute < mStartMinute)) {
                    Toast.makeText(CreateNewEventActivity.this, "结束时间小于开始时间，请重新选择", Toast.LENGTH_LONG).show();
                    mEndHour = 0;
                    mEndMinute = 0;
                    mEndTime = 0;
                    mTvEndTime.setText("");
                } else {
                    mEventEndTime = String.format("  %02d:%02d", mEndHour, mEndMinute);
                    mTvEndTime.setText(mEventEndTime);
                    // The accepted clock is placed on the end date fields that the start picker or
                    // setEndTime left.
                    c.set(mEndYear, mEndMonth - 1, mEndDay, mEndHour, mEndMinute, 0);
                    mEndTime = c.getTimeInMillis();
                }
                mDateSelectPop.dismiss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.new_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateSelectPop.dismiss();
            }
        });

        //实例化PopupWindow
        mDateSelectPop = new PopupWindow(this);
        mDateSelectPop.setBackgroundDrawable(new BitmapDrawable());
        mDateSelectPop.setFocusable(true);
        mDateSelectPop.setTouchable(true);
        mDateSelectPop.setOutsideTouchable(true);

        //设置显示内容
        mDateSelectPop.setContentView(view);
        mDateSelectPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mDateSelectPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDateSelectPop.setAnimationStyle(R.style.bottomStyle);

        //在底端显示
        mDateSelectPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //刷新状态
        mDateSelectPop.update();

        //触摸外部销毁
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDateSelectPop.dismiss();
                return false;
            }
        });
    }


    /**
     * Returns the day count for a 1-based month. Every year divisible by 4 gets a 29-day February,
     * e.g. 2024 gives 29 and 2023 gives 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }


    /**
     * Shared Calendar used for every time computation. Each use sets year through second before
     * reading the time, so earlier uses do not carry over.
     */
    private Calendar c;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView mins;
    /**
     * Snapshot of the current time taken once in onCreate. Pickers opened later still default to
     * and range from these values.
     */
    private int curYear;
    private int curMonth;
    private int curDate;
    private int curHour;
    private int curMinute;
    //开始时间
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mStartHour;
    private int mStartMinute;

    //结束时间
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    private int mEndHour;
    private int mEndMinute;

    /**
     * Milliseconds since the epoch; 0 means no valid start has been chosen. Both are sent to the
     * server divided by 1000.
     */
    private long mStartTime;
    private long mEndTime;

    private String mEventActiviteTime;
    private String mEventEndTime;

    /**
     * Two selectable years, year1 and year1 + 1, which is why the items are offsets from curYear.
     */
    private void initYear(int year1) {
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, year1, year1 + 1);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);//是否可循环滑动
    }

    /**
     * The month wheel wraps around, and its scroll listener resizes the day wheel when scrolling
     * stops.
     */
    private void initMonth() {
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
    }

    /**
     * Rebuilds the day wheel for the month's length. A selection past the new end goes back to the
     * first day; e.g. day 31 (item 30) with a 30-day month resets to item 0.
     */
    private void initDay(int arg1, int arg2) {
        int mDay = getDay(arg1, arg2);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, mDay, "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
        if (day.getCurrentItem() + 1 > mDay) {
            day.setCurrentItem(0);
        }
    }

    private void initHour() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        numericWheelAdapter.setLabel(" 时");
        hour.setViewAdapter(numericWheelAdapter);
        hour.setCyclic(true);
    }

    /**
     * Twelve minute items; the confirm handlers read item × 5 as the minute.
     */
    private void initMins() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 11, "%02d", 5);
        numericWheelAdapter.setLabel(" 分");
        mins.setViewAdapter(numericWheelAdapter);
        mins.setCyclic(true);
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // The day count uses curYear and the month shown, whichever year the year wheel shows.
        public void onScrollingFinished(WheelView wheel) {
            int xuanYear = curYear;
            int xuanMonth = month.getCurrentItem() + 1;
            initDay(xuanYear, xuanMonth);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the camera photo (3023), the vote count chooser (10001) and an image result
        // (10098).
        switch (requestCode) {
            //拍照
            case 3023:
                // A camera photo is added only while fewer than 9 images are selected.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK) {
                    Bitmap bm = PhotoUtil.readBitmapFromPath(this, mFilePath,false);
                    int degree = PhotoUtil.getExifOrientation(mFilePath);
                    // A photo whose EXIF orientation is not 0 is rotated upright and saved as a
                    // new file under /Yun/Images on external storage. The original file is
                    // deleted, and the new path replaces mFilePath.
                    if (degree != 0) {
                        //把图片旋转为正的方向
                        bm = PhotoUtil.rotaingImageView(bm, degree);
                        FileUtils.deleteFolderFile(mFilePath, true);
                        mFilePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/Yun/Images/" + PhotoUtil.saveBitmaptoSdCard(bm, "/Yun/Images");
                    }
                    Bimp.tempSelectBitmap.add(mFilePath);
                    setImageMsg();
                }
                break;

            case 10001:
                if (resultCode == RESULT_OK) {
                    // A missing or non-positive count leaves the previous maximum and label
                    // unchanged.
                    int number = data.getIntExtra("number", 0);
                    if (number > 0) {
                        mMaxVoteNumber = number;
                        mTvVoteNumber.setText("最多选" + mMaxVoteNumber + "项");
                    }
                }
                break;

            case 10098:
                // RESULT_OK only redraws the strip. Result code 100 also adds the path from the
                // "imagePath" extra.
                if (resultCode == Activity.RESULT_OK) {
                    setImageMsg();
                } else if (resultCode == 100) {
                    String imagePath = data.getStringExtra("imagePath");
                    Bimp.tempSelectBitmap.add(imagePath);
                    setImageMsg();
                }
                break;


        }
    }

    /**
     * Redraws the whole strip from the shared list, removing old views first so nothing is shown
     * twice. Each thumbnail gets a delete button and a click that opens the full-size pager.
     */
    private void setImageMsg() {
        if (Bimp.tempSelectBitmap != null) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                mImageHScrollView.setVisibility(View.VISIBLE);
                mImageHLinearLayout.removeAllViews();
                for (int index = 0; index < Bimp.tempSelectBitmap.size(); index++) {
                    final String image = Bimp.tempSelectBitmap.get(index);
                    final int position = index;
                    final View view = LayoutInflater.from(this)
                            .inflate(R.layout.ho_list_item, mImageHLinearLayout, false);
                    ImageView mIvDelete = (ImageView) view.findViewById(R.id.event_iv_item_delete);
                    ImageView mIvImage = (ImageView) view.findViewById(R.id.event_iv_item_image);

                    //加载图片
                    ImageLoader.getInstance().displayImage("file://" + image, mIvImage, ImageLoaderInterface.optionEventImage);
                    mIvDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除图片，进行删除图片的代码
                            Bimp.deletePhoto(image);
                            // Deleting removes the file through Bimp, the path from the list, and
                            // only this view, without a full redraw; the strip hides once the list
                            // is empty.
                            Bimp.tempSelectBitmap.remove(image);
                            mImageHLinearLayout.removeView(view);
                            if ((Bimp.tempSelectBitmap.size() <= 0)) {
                                showImageLayout(false);
                            } else {
                                showImageLayout(true);
                            }
                        }
                    });

                    //大图
                    mIvImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CreateNewEventActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_origin", 2);
                            // The pager gets the whole path list and this item's index at the time
                            // the strip was drawn.
                            intent.putExtra("image_urls", Bimp.tempSelectBitmap);
                            intent.putExtra("image_index", position);
                            startActivity(intent);
                        }
                    });
                    mImageHLinearLayout.addView(view);
                }
            } else {
                mImageHScrollView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void queryImage(int position) {

    }

    private Dialog mWaitDialog;

    /**
     * A dialog is created and shown only when none is held. httpReqDlgDismiss drops the reference
     * only after dismissing a dialog that is showing.
     */
    private void httpReqDlgShow() {
        if (null == mWaitDialog) {
            mWaitDialog = AllDialogUtil.getInstance(mActivity).waitDialog();
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        }
    }

    private void httpReqDlgDismiss() {
        if (null != mWaitDialog) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        }
    }

    /**
     * The grid's add tile opens the contact chooser exactly as the receiver-add icon does in
     * onClick, with the same form snapshot and end time rebuild.
     */
    @Override
    public void addImage() {
        ((DialerApp) getApplication()).setmEventToWhere("1");
        Intent receiverIntent = new Intent(this, ChooseContactByTeamActivity.class);
        receiverIntent.setAction("events_add_receiver");
        Bundle bundle = new Bundle();
        EventListData eventData = new EventListData();
        eventData.setEventType(mEventType);
        eventData.setEventId(mEventId);
        eventData.setEventName(mTvTitle.getText().toString().trim());
        if (mReceiverMsg == null) {
            eventData.setReceiver("");
        } else {
            eventData.setReceiver(mReceiverMsg);
        }
        eventData.setEventTitle(mCreateEventTheme.getText().toString().trim());
        eventData.setContent1(mEventPart1.getText().toString().trim());
        eventData.setContent2(mEventPart1.getText().toString().trim());
        eventData.setContent3(mEventPart1.getText().toString().trim());
        eventData.setInitTitle1(mHintPart1);
        eventData.setAuthor(mEventAuthor.getText().toString().trim());
        eventData.setActivityTime("" + mStartTime);
        eventData.setVoteMaxNumber("" + mMaxVoteNumber);
        c.set(curYear, mStartMonth - 1, mStartDay, mEndHour, mEndMinute, 0);
        mEndTime = c.getTimeInMillis();
        eventData.setEndTime("" + mEndTime);
        eventData.setIsQrcode(getNotice());
        eventData.setActivitySite(mEventAddress.getText().toString());

        if ("8".equals(mEventType)) {
            eventData.setContent1(getPassVoteData());
        }

        bundle.putSerializable("event_bundle", eventData);
        receiverIntent.putExtra("event_msg", bundle);
        startActivity(receiverIntent);
    }

    @Override
    public void delImage(int position) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            JSONArray arr = new JSONArray(mReceiverMsg);
            JSONArray newArr = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                if (!object.get("user_id").equals(easyGridView.getData().get(position).get("user_id"))) {
                    HashMap<String, Object> map = new HashMap<>();
                    newArr.put(object);
                    builder.append(object.get("user_name") + ",");
                    map.put("text", object.get("user_name"));
                    map.put("icon", object.get("user_image").toString());
                    map.put("user_id", object.getString("user_id"));
                    map.put("contact_id", object.get("contact_id"));
                    list.add(map);
                } else if ("0".equals(object.get("user_id")) &&
                        !object.get("user_name").equals(easyGridView.getData().get(position).get("text"))) {
                    HashMap<String, Object> map = new HashMap<>();
                    newArr.put(object);
                    builder.append(object.get("user_name") + ",");
                    map.put("text", object.get("user_name"));
                    map.put("icon", object.get("user_image").toString());
                    map.put("user_id", object.getString("user_id"));
                    map.put("contact_id", object.get("contact_id"));
                    list.add(map);
                }
            }
            if (builder.length() > 0) {
                mCreateEventReceiverName.setText(builder.substring(0, builder.length() - 1));
                mCreateEventAddReceiverArrow.setVisibility(View.VISIBLE);
                mCreateEventAddReceiver.setVisibility(View.GONE);
            } else {
                mCreateEventReceiverName.setText("");
                mCreateEventAddReceiverArrow.setVisibility(View.GONE);
                mCreateEventAddReceiver.setVisibility(View.VISIBLE);
            }
            mReceiverMsg = newArr.toString();
            adapter = new ImageAdapter(this, true);
            easyGridView.initData(false, list, adapter);
            easyGridView.setHandleGridView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The single decoded bitmap held during publish; it is recycled before the next image is read.
     */
    private Bitmap mBitMap;

    /**
     * 创建普通事件发送http
     */
    public void createNewEvent() {

        // event_content is a one-element JSON array {init_title, content}. Unlike the other
        // builders, attachment is always sent, as an empty string when there are no images.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        //事件类型
        nvps.add(new BasicNameValuePair("event_type", mEventType));
        //内容
        JSONObject content1 = new JSONObject();
        try {
            content1.put("init_title", mHintPart1);
            content1.put("content", mEventPart1.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(content1);
        //接收人
        nvps.add(new BasicNameValuePair("recv_members", mReceiverMsg));
        //主题
        nvps.add(new BasicNameValuePair("event_title", mCreateEventTheme.getText().toString()));
        //事件内容
        nvps.add(new BasicNameValuePair("event_content", jsonArray.toString()));
        //附件图片字符串
        if (imageArray != null && imageArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", imageArray.toString()));
        } else {
            nvps.add(new BasicNameValuePair("attachment", ""));
        }

        //事件名称
        String eventTypeName = mTvTitle.getText().toString().replace("发", "");
        nvps.add(new BasicNameValuePair("event_templ_name", eventTypeName));
        //公告作者
        if (mEventType.equals("1")) {
            nvps.add(new BasicNameValuePair("author", mEventAuthor.getText().toString()));
        }
        CreateEventMsg http = new CreateEventMsg(mHandler.obtainMessage(CREATE_NEW_EVENT),
                this, mEventType, eventTypeName, mEventAvatar);
        http.mApi = "/api/event/add";
        http.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(http);
    }

    /**
     * 创建新的活动
     */
    public void createNewActive() {
        // Start times are sent in whole seconds (mStartTime / 1000); attachment is added only when
        // images exist.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        //事件类型
        nvps.add(new BasicNameValuePair("event_type", "7"));
        //接收人
        nvps.add(new BasicNameValuePair("recv_members", mReceiverMsg));
        //主题
        nvps.add(new BasicNameValuePair("event_title", mCreateEventTheme.getText().toString()));
        //活动时间
        nvps.add(new BasicNameValuePair("event_date", mStartTime / 1000 + ""));
        //活动地点
        nvps.add(new BasicNameValuePair("event_address", mEventAddress.getText().toString()));
        //活动内容
        nvps.add(new BasicNameValuePair("event_content", mEventPart1.getText().toString()));
        //附件
        if (imageArray != null && imageArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", imageArray.toString()));
        }

        CreateEventMsg http = new CreateEventMsg(mHandler.obtainMessage(CREATE_NEW_EVENT),
                this, mEventType, "", mEventAvatar);
        http.mApi = "/api/event/add_active";
        http.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(http);
    }

    /**
     * 创建投票
     *
     * @param data
     */
    public void createNewVote(ArrayList<String> data) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        //事件类型
        nvps.add(new BasicNameValuePair("event_type", "8"));
        //接收人
        nvps.add(new BasicNameValuePair("recv_members", mReceiverMsg));
        //主题
        nvps.add(new BasicNameValuePair("event_title", mCreateEventTheme.getText().toString()));
        //数量
        nvps.add(new BasicNameValuePair("max_choice_count", "" + mMaxVoteNumber));
        //投票内容
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = null;
        for (int i = 0; i < data.size(); i++) {
            obj = new JSONObject();
            try {
                // Option titles are letters from 65, the code of 'A': option 0 is "A" and option 1
                // is "B". The limit of 10 options keeps them within "A" to "J".
                obj.put("init_title", "" + (char) (i + 65));
                obj.put("content", data.get(i));
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        nvps.add(new BasicNameValuePair("event_content", jsonArray.toString()));
        //附件图片
        if (imageArray != null && imageArray.length() > 0) {
            nvps.add(new BasicNameValuePair("attachment", imageArray.toString()));
        }

        CreateEventMsg http = new CreateEventMsg(mHandler.obtainMessage(CREATE_NEW_EVENT),
                this, mEventType, "", mEventAvatar);
        http.mApi = "/api/event/add_vote";
        http.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(http);
    }

    /**
     * 新增会议
     */
    public void createNewReg() {
        // Sends start and end in seconds, the QR choice, the address and the note. No attachment
        // is sent, matching the image picker being hidden for type 9.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        //事件类型
        nvps.add(new BasicNameValuePair("event_type", "9"));
        //接收人
        nvps.add(new BasicNameValuePair("recv_members", mReceiverMsg));
        //主题
        nvps.add(new BasicNameValuePair("event_title", mCreateEventTheme.getText().toString()));
        //开始时间
        nvps.add(new BasicNameValuePair("start_datetime", mStartTime / 1000 + ""));
        // An end whose clock reads 00:00 is sent as "0", the same case getIntentData treats as no
        // end time.
        if (DateUtil.getHour(mEndTime) == 0 && DateUtil.getMinute(mEndTime) == 0) {
            nvps.add(new BasicNameValuePair("end_datetime", "0"));
        } else {
            nvps.add(new BasicNameValuePair("end_datetime", mEndTime / 1000 + ""));
        }
        nvps.add(new BasicNameValuePair("is_qrcode", getNotice()));
        //地点和备注
        nvps.add(new BasicNameValuePair("event_address", mEventAddress.getText().toString()));
        nvps.add(new BasicNameValuePair("event_content", mEventPart1.getText().toString()));

        CreateEventMsg http = new CreateEventMsg(mHandler.obtainMessage(CREATE_NEW_EVENT),
                this, mEventType, "", mEventAvatar);
        http.mApi = "/api/event/calendar/add_meeting";
        http.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(http);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //如果点开了选人
                if (mEventReceiverLayout.getVisibility() == View.VISIBLE) {
                    // Closing the panel consumes the key, so the activity stays open.
                    mCreateEventTitle.setVisibility(View.VISIBLE);
                    mEventReceiverLayout.setVisibility(View.GONE);
                    mCreateEventLayout.setVisibility(View.VISIBLE);
                    return true;
                }

                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //如果有发件人 和内容 或标题 内容其中的一个 说明有更改
                StringBuilder sb = new StringBuilder();
                if ((mCreateEventReceiverName.getText().toString().length() > 0) ||
                        (mCreateEventTheme.getText().toString().length() > 0) ||
                        (mEventPart1.getText().toString().length() > 0) ||
                        (mTvEventTime.getText().toString().length() > 0) ||
                        (mEventAddress.getText().toString().length() > 0) ||
                        (mEventAuthor.getText().toString().length() > 0) ||
                        (Bimp.tempSelectBitmap.size() > 0)
                        ) {
                    if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                        for (String key : Bimp.tempSelectBitmap) {
                            sb.append(key + ",");
                        }
                        images = sb.toString();
                    } else {
                        images = "";
                    }
                    showSavePop();
                    // Returning true keeps the default back handling from closing the screen while
                    // the draft pop-up is shown. With an empty form, finish() has already run.
                    return true;
                } else {
                    Bimp.deleteAllPhoto();
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 发送http获取七牛token
     */
    public void getQnToken(String keys) {
        // Requests one token per key. The comma-joined keys go in "key", and the reply map, keyed
        // by the same keys, reaches mHandler as GET_QN_TOKEN.
        List<NameValuePair> mList = new ArrayList<>();
        mList.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        mList.add(new BasicNameValuePair("key", keys));
        GetQnTokenMsg http = new GetQnTokenMsg(mHandler.
                obtainMessage(GET_QN_TOKEN));
        http.mApi = "/api/qn/get_event_token";
        http.mParams = mList;
        AsynHttpClient.getInstance(this).execUserHttp(http);
    }

    /**
     * 上传七牛
     */
    public void setPhoto(String token, final byte[] file, final String fileName) {
        // Logs the token and key, then hands the bytes to the app-wide Qiniu upload manager from
        // DialerApp under that key.
        Log.d("七牛--token", token);
        Log.d("七牛--fileName", fileName);

        DialerApp.getUploadManager(this).put(file, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.d("七牛--info.isOk()", info.isOK() + "--response" + response);
                        if (!info.isOK()) {
                            mUploadFailed = true;
                        }
                        mImageCount++;
                        // mImageCount counts every finished upload, whether info.isOK() or not.
                        // Once it equals the number of keys, the shared photo state (kept when an
                        // upload failed) and NEW_EVENT_ID (set at 1844) are cleared 3 seconds later.
                        if (imageArray.length() == mImageCount) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mUploadFailed) {
                                        Bimp.deleteAllPhotoAfterSend();
                                    }
                                    Constants.NEW_EVENT_ID = "";
                                }
                            }, 3000);

                        }
                    }
                }, null);
    }

    private String mEventName;

    private String mEventTheme;

    private String mPart1;

    private String mEventType;

    private String mAuthor;

    private String mEventActiviteAddress;

    private String mHintPart1;

    private String mPassVoteData;

    private PreferenceUtil mPreferenceUtil;

    private String images;

    /**
     * Created while the activity is constructed on the main thread, so every reply and the delayed
     * cleanup run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //获取七牛token
                case GET_QN_TOKEN:
                    // A token reply with a non-zero arg1 starts no uploads for this publish.
                    if (msg.arg1 == 0) {
                        Map<String, Object> map = (HashMap<String, Object>) msg.obj;
                        // Starts one upload per key that has bytes; an empty map from an
                        // undecodable image starts none.
                        for (int index = 0; index < keyByte.size(); index++) {
                            Map<String, byte[]> mm = keyByte.get(index);
                            for (String key : mm.keySet()) {
                                setPhoto((String) map.get(key), mm.get(key), key);
                            }
                        }
                    }
                    break;
                //新增事件/会议/公告
                case CREATE_NEW_EVENT:
                    // The wait dialog is closed before the result is checked, so an error toast
                    // leaves the form usable for another try.
                    httpReqDlgDismiss();
                    if (msg.arg1 == 0) {
                        EventListData eventData = (EventListData) msg.obj;
                        if ("8".equals(mEventType)) {
                            eventData.setVoteMaxNumber("" + mMaxVoteNumber);
                        }
                        Constants.NEW_EVENT_ID = eventData.getEventId();
                        // The event counter is stored as text and parsed back before adding one,
                        // e.g. "4" becomes "5".
                        mPreferenceUtil.save("event_count", "" + (Integer.parseInt(mPreferenceUtil.getString("event_count", "0")) + 1));
                        mCloudDBOperation.insertEvent(eventData);
                        Intent intentMain = new Intent(CreateNewEventActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and
                        // removes the screens above it.
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentMain);
                        // A form opened from a draft deletes that draft once the event exists.
                        if (!StringUtil.isEmpty(mEventId)) {
                            mCloudDBOperation.deleteEventDraftsByEventId(mEventId);
                        }
                        // mPictureData is replaced with the just-published paths before the shared
                        // selection is emptied.
                        if (Bimp.mPictureData.size() > 0) {
                            Bimp.mPictureData.clear();
                        }
                        for (String data : Bimp.tempSelectBitmap) {
                            Bimp.mPictureData.add(data);
                        }
                        Bimp.tempSelectBitmap.clear();
                        finish();
                    } else if (msg.arg1 == 8001) {
                        Toast.makeText(CreateNewEventActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CreateNewEventActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Reset on each publish with images: the completed upload count and whether any upload failed.
     */
    private int mImageCount;
    private boolean mUploadFailed;

    @Override
    public void onUpdateAdd(int position) {
        if (mVoteData.size() >= 10) {
            Toast.makeText(this, "最多10个选项", Toast.LENGTH_SHORT).show();
        } else {
            getVoteData();
            mVoteData.add("");
            mVoteAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onUpdateRemove(int position) {
        // The typed texts are read back before removing, so the remaining rows keep what was
        // typed; position indexes mVoteData.
        getVoteData();
        mVoteData.remove(position);
        mVoteAdapter.notifyDataSetChanged();
    }

    private VoteAdapter mVoteAdapter;


    /**
     * Joins the trimmed text of each option row with commas, e.g. rows "Red", "" and "Blue" give
     * "Red,,Blue". The empty middle entry is kept here and dropped only when publishing.
     */
    public String getPassVoteData() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mVoteList.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) mVoteList.getChildAt(i);
            EditText et = (EditText) layout.getChildAt(0).findViewById(R.id.vote_item_et_content);
            sb.append(et.getText().toString().trim()).append(",");
        }
        return sb.toString().substring(0, sb.length() - 1);
    }


    /**
     * Reads the same row EditTexts as getPassVoteData but stores each text in mVoteData instead of
     * joining them.
     */
    public void getVoteData() {
        mVoteData.clear();
        for (int i = 0; i < mVoteList.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) mVoteList.getChildAt(i);
            EditText et = (EditText) layout.getChildAt(0).findViewById(R.id.vote_item_et_content);
            mVoteData.add(et.getText().toString().trim());
        }
    }

    /**
     * 是否显示图片的位置
     *
     * @param hasImg
     */
    public void showImageLayout(boolean hasImg) {
        // Called after a thumbnail delete to hide the strip once no image is left.
        if (hasImg) mImageHScrollView.setVisibility(View.VISIBLE);
        else mImageHScrollView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including from the chooser, the image picker and the
        // camera. It redraws the image strip and switches between the add icon and the arrow
        // depending on whether receivers are named.
        super.onResume();
        setImageMsg();
        if (mCreateEventReceiverName.getText().toString().length() > 0) {
            mCreateEventAddReceiverArrow.setVisibility(View.VISIBLE);
            mCreateEventAddReceiver.setVisibility(View.GONE);
            if (mCreateEventTheme.getText().toString().length() > 0) {
                Message message = mHandler.obtainMessage(0);
                message.sendToTarget();
            }
        } else {
            mCreateEventAddReceiverArrow.setVisibility(View.GONE);
            mCreateEventAddReceiver.setVisibility(View.VISIBLE);
        }
        Log.d("InstanceState", "-- onResume  ==  ");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //处于横屏状态下,或则处于横竖屏切换的过程中
            Log.d("InstanceState", "--InstanceState  ==  heng ping ");
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            //处于竖屏状态下,或则处于横竖屏切换的过程中
            Log.d("InstanceState", "--InstanceState  ==  shu ping ");
        }
    }

    /**
     * Keeps what a process restart would lose: the camera photo path still needed by
     * onActivityResult, the start and end times with their labels, and the selected image paths.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("pic_path", mFilePath);
        outState.putLong("start_time", mStartTime);
        outState.putLong("end_time", mEndTime);
        outState.putString("start_time_date", mEventActiviteTime);
        outState.putString("end_time_date", mEventEndTime);
        outState.putStringArrayList("images", Bimp.tempSelectBitmap);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so the restored values overwrite what
        // getIntentData set, and setImageMsg in onResume draws the restored list.
        mFilePath = savedInstanceState.getString("pic_path");
        mStartTime = savedInstanceState.getLong("start_time");
        mEndTime = savedInstanceState.getLong("end_time");
        mEventActiviteTime = savedInstanceState.getString("start_time_date");
        mEventEndTime = savedInstanceState.getString("end_time_date");
        if (!StringUtil.isEmpty(mEventActiviteTime)) {
            mTvEventTime.setText(mEventActiviteTime);
        }
        if (!StringUtil.isEmpty(mEventEndTime)) {
            mTvEndTime.setText(mEventEndTime);
        }
        ArrayList<String> lst = savedInstanceState.getStringArrayList("images");
        // The shared list is replaced only when the saved list is non-empty, so an empty saved
        // list keeps what getIntentData loaded.
        if (lst != null && lst.size() > 0) {
            Bimp.tempSelectBitmap.clear();
            Bimp.tempSelectBitmap.addAll(savedInstanceState.getStringArrayList("images"));
        }
        LocalLogin.getInstance().login(this);
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("InstanceState", "--onRestoreInstanceState  ==  " + KPSwitchConflictUtil.mFlag);
    }

}
